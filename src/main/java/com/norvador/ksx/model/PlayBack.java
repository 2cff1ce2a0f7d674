/*
 * Holds one playback record as plain mutable state. Each field has a getter and setter pair with
 * no checks, and toString prints every field for logging. It is Serializable and all its fields
 * are strings or longs, so a whole record can pass through Java serialization.
 */
package com.norvador.ksx.model;

import java.io.Serializable;

/**
 * Fields follow Java defaults until a setter runs: strings start as null, and time and length
 * start at 0. Readers must therefore handle a record that is only partly filled.
 */
public class PlayBack implements Serializable {

    /**
     * 回放名称
     */
    private String videoName;
    /**
     * 直播ID
     */
    private String liveId;
    /**
     * 回放类型
     */
    private String type;
    /**
     * 回放ID
     */
    private String recordId;
    /**
     * 开始时间
     */
    private long time;
    /**
     * 直播时长
     */
    private long length;
    /**
     * token
     */
    private String token;
    /**
     * 图片地址
     */
    private String videoPic;
    /**
     * 播放标志
     */
    private String palyFlag;

    /**
     * Returns length exactly as stored, with no unit conversion, so the unit is whatever the
     * caller passed to setLength.
     */
    public long getLength() {
        return length;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getPalyFlag() {
        return palyFlag;
    }

    public String getRecordId() {
        return recordId;
    }

    public long getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setPalyFlag(String palyFlag) {
        this.palyFlag = palyFlag;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Stores the start time unchanged, with no range or sign check, so zero or a negative value is
     * kept as given.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    /**
     * Joins all nine fields in declaration order and quotes the string fields. A null string
     * appears as the word null inside the quotes, so an unset name prints as videoName='null'.
     */
    @Override
    public String toString() {
        return "PlayBack{" +
                "videoName='" + videoName + '\'' +
                ", liveId='" + liveId + '\'' +
                ", type='" + type + '\'' +
                ", recordId='" + recordId + '\'' +
                ", time=" + time +
                ", length=" + length +
                ", token='" + token + '\'' +
                ", videoPic='" + videoPic + '\'' +
                ", palyFlag='" + palyFlag + '\'' +
                '}';
    }
}
