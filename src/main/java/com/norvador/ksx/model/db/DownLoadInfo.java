/*
 * Wraps one download entry around a SubjectInfo plus one source object, and each of the three
 * constructors sets a different source: CCInfo, GenseeInfo or CCLiveDownLoadInfo. The subject's
 * vod type decides which source identifies the entry: type 1 reads the class hour id from ccInfo,
 * and any other type reads it from genseeInfo. When that source is absent, ccLiveInfo is used
 * instead. equals, hashCode and toString all follow the same choice, so entries for one class hour
 * collapse to a single entry in hash-based collections.
 */
package com.norvador.ksx.model.db;

import android.text.TextUtils;

import com.bokecc.sdk.mobile.download.Downloader;
import com.norvador.ksx.modules.db.CCLiveDownLoadInfo;

public class DownLoadInfo {
    private int indexInUI;//当前下载视频在列表中的位置
    private SubjectInfo subjectInfo;
    private CCInfo ccInfo;
    /**
     * No constructor sets this; it stays null until setCcDownloader is called.
     */
    private Downloader ccDownloader;
    private GenseeInfo genseeInfo;
    /**
     * Set only through its setter and not read by equals, hashCode or toString.
     */
    private String genseeVid;
    private CCLiveDownLoadInfo ccLiveInfo;//ccLive视频下载信息
    private boolean isSuccess;//是否下载成功

    /**
     * The other two sources stay null. With vod type 1 the entry is keyed by ccInfo's class hour
     * id; with any other type it falls back to identity, because genseeInfo and ccLiveInfo are
     * both null.
     */
    public DownLoadInfo(SubjectInfo subjectInfo, CCInfo ccInfo) {
        this.subjectInfo = subjectInfo;
        this.ccInfo = ccInfo;
    }

    public DownLoadInfo(SubjectInfo subjectInfo, GenseeInfo genseeInfo) {
        this.subjectInfo = subjectInfo;
        this.genseeInfo = genseeInfo;
    }

    /**
     * Neither ccInfo nor genseeInfo is set, so equality and hashing go through ccLiveInfo.
     */
    public DownLoadInfo(SubjectInfo subjectInfo, CCLiveDownLoadInfo ccLiveInfo) {
        this.subjectInfo = subjectInfo;
        this.ccLiveInfo = ccLiveInfo;
    }

    public CCInfo getCcInfo() {
        return ccInfo;
    }

    public Downloader getCcDownloader() {
        return ccDownloader;
    }

    public void setCcDownloader(Downloader ccDownloader) {
        this.ccDownloader = ccDownloader;
    }

    public void setCcInfo(CCInfo ccInfo) {
        this.ccInfo = ccInfo;
    }

    public SubjectInfo getSubjectInfo() {
        return subjectInfo;
    }

    public void setSubjectInfo(SubjectInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    public CCLiveDownLoadInfo getCCLiveInfo() {
        return ccLiveInfo;
    }

    public GenseeInfo getGenseeInfo() {
        return genseeInfo;
    }

    public void setGenseeInfo(GenseeInfo genseeInfo) {
        this.genseeInfo = genseeInfo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getIndexInUI() {
        return indexInUI;
    }

    public void setIndexInUI(int indexInUI) {
        this.indexInUI = indexInUI;
    }

    public String getGenseeVid() {
        return genseeVid;
    }

    public void setGenseeVid(String genseeVid) {
        this.genseeVid = genseeVid;
    }

    /**
     * Needs subjectInfo set. Shows the class hour id of ccInfo when the vod type is 1, otherwise of
     * genseeInfo; an entry without that info shows its ccLiveInfo.
     */
    @Override
    public String toString() {
        // The ternary picks the source this vod type needs. If that source is null, the result is
        // String.valueOf(ccLiveInfo), which is the text null when ccLiveInfo is null too.
        if (subjectInfo.getVodType() == 1 ? ccInfo == null : genseeInfo == null) {
            return String.valueOf(ccLiveInfo);
        }
        return subjectInfo.getVodType() == 1 ? ccInfo.getClassHourID() : genseeInfo.getClassHourID();
    }

    /**
     * Entries match on vod type and class hour id alone, or on ccLiveInfo when the class hour id
     * is not available. Index, success flag and downloader are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DownLoadInfo) {
            DownLoadInfo info = (DownLoadInfo) o;
            // A null subjectInfo on either side, or differing vod types, falls through to the
            // final false.
            if (info.getSubjectInfo() != null && this.getSubjectInfo() != null) {
                if (info.getSubjectInfo().getVodType() == this.getSubjectInfo().getVodType()) {
                    if (subjectInfo.getVodType() == 1 && ccInfo != null && info.getCcInfo() != null) {
                        // TextUtils.equals treats two null ids as equal.
                        return TextUtils.equals(info.getCcInfo().getClassHourID(), ccInfo.getClassHourID());
                    } else if (subjectInfo.getVodType() != 1 && genseeInfo != null && info.getGenseeInfo() != null) {
                        return TextUtils.equals(info.getGenseeInfo().getClassHourID(), genseeInfo.getClassHourID());
                    } else {
                        // Reached when the source this vod type needs is missing on either side.
                        // Without a ccLiveInfo only the same instance matches, which the identity
                        // fallback in hashCode mirrors.
                        return ccLiveInfo != null ? ccLiveInfo.equals(info.getCCLiveInfo()) : this == info;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // An entry without subjectInfo hashes to 0.
        if (subjectInfo == null) {
            return 0;
        }
        int type = subjectInfo.getVodType();
        String id;
        if (type == 1 && ccInfo != null) {
            id = ccInfo.getClassHourID();
        } else if (type != 1 && genseeInfo != null) {
            id = genseeInfo.getClassHourID();
        } else {
            // Mirrors the fallback branch of equals: ccLiveInfo's own hash, or the identity hash
            // when only the same instance can match.
            return ccLiveInfo != null ? ccLiveInfo.hashCode() : System.identityHashCode(this);
        }
        // Mixing in the vod type makes the same id hash differently per type; for type 1 and id
        // "a" this gives 31*1 + 97 = 128.
        return 31 * type + (id == null ? 0 : id.hashCode());
    }
}
