/*
 * Holds an app update notice: a force flag, the latest version with its title and content, and a
 * download URL. Each sits behind plain getters and setters with no checks, and toString prints all
 * five in declaration order.
 */
package com.norvador.ksx.model;

public class UpdateInfo {
    //forceFlag: 0:强制更新,标识必须更新全部品类APP;1:普通更新

    private String forceFlag;
    private String lastVersion;
    private String lastVersionTitle;
    private String lastVersionContent;
    private String downLoadUrl;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getForceFlag() {
        return forceFlag;
    }

    /**
     * lastVersion is also a string, so comparing versions needs parsing elsewhere. Plain text
     * order would put "10" before "9".
     */
    public String getLastVersion() {
        return lastVersion;
    }

    public String getLastVersionContent() {
        return lastVersionContent;
    }

    public String getLastVersionTitle() {
        return lastVersionTitle;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setForceFlag(String forceFlag) {
        this.forceFlag = forceFlag;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setLastVersionContent(String lastVersionContent) {
        this.lastVersionContent = lastVersionContent;
    }

    public void setLastVersionTitle(String lastVersionTitle) {
        this.lastVersionTitle = lastVersionTitle;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "forceFlag='" + forceFlag + '\'' +
                ", lastVersion='" + lastVersion + '\'' +
                ", lastVersionTitle='" + lastVersionTitle + '\'' +
                ", lastVersionContent='" + lastVersionContent + '\'' +
                ", downLoadUrl='" + downLoadUrl + '\'' +
                '}';
    }
}
