/*
 * Holds one live-lecture download record as a CacheItem that can also be serialized. Its fields
 * cover the lesson, the video, its place in module, chapter and part, download progress and state,
 * and the live room details. equals and hashCode both use every field declared here, in matching
 * order, so two records with the same values are equal and hash alike. toString prints all of
 * these fields under the label GenseeInfo.
 */
package com.norvador.ksx.modules.db;

import com.norvador.ksx.modules.cache.item.CacheItem;

import java.io.Serializable;
import java.sql.Timestamp;

public class CCLiveDownLoadInfo extends CacheItem implements Serializable {

    private int id;
    private String classHourID;//课时ID
    private String videoID;//视频ID
    private String videoTitle;//视频标题
    private String videoImg;//视频封面
    private int videoTime;//课时时长
    private long videoLength;
    private int playTime;//上次播放位置
    private int number;//排序
    private Timestamp startTime;//开播时间
    private String moduleID;//所属模块ID
    private String chapterID;//所属章节ID
    private String partID;//所属部分ID
    private long downLength;//已下载长度
    private int state;//下载状态
    private String videoPath;//视频保存地址
    private String userID;//用户ID
    private String domain;
    private String roomNumber;//房间id
    private String vodPassword;//观看点播需要的观看密码  访问码
    private String serviceType;
    /**
     * Included in equals through Float.compare and in hashCode through its bit pattern.
     */
    private float progress;
    /**
     * Every new record starts with this set to false; only setDeleteStatus changes it.
     */
    private boolean deleteStatus = false;

    /**
     * Objects of different runtime classes, subclasses included, are never equal because getClass
     * must match. Fields inherited from CacheItem are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CCLiveDownLoadInfo that = (CCLiveDownLoadInfo) o;

        // The cheap primitive fields are compared first, so most mismatches return before any
        // string comparison.
        if (id != that.id)
            return false;
        if (videoTime != that.videoTime)
            return false;
        if (videoLength != that.videoLength)
            return false;
        if (playTime != that.playTime)
            return false;
        if (number != that.number)
            return false;
        if (downLength != that.downLength)
            return false;
        if (state != that.state)
            return false;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. For example,
        // progress 0.0f and -0.0f make two records unequal.
        if (Float.compare(that.progress, progress) != 0)
            return false;
        if (deleteStatus != that.deleteStatus)
            return false;
        // Each string or timestamp check counts two nulls as equal, and a null and a non-null
        // value as different.
        if (classHourID != null ? !classHourID.equals(that.classHourID) : that.classHourID != null)
            return false;
        if (videoID != null ? !videoID.equals(that.videoID) : that.videoID != null)
            return false;
        if (videoTitle != null ? !videoTitle.equals(that.videoTitle) : that.videoTitle != null)
            return false;
        if (videoImg != null ? !videoImg.equals(that.videoImg) : that.videoImg != null)
            return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
            return false;
        if (moduleID != null ? !moduleID.equals(that.moduleID) : that.moduleID != null)
            return false;
        if (chapterID != null ? !chapterID.equals(that.chapterID) : that.chapterID != null)
            return false;
        if (partID != null ? !partID.equals(that.partID) : that.partID != null)
            return false;
        if (videoPath != null ? !videoPath.equals(that.videoPath) : that.videoPath != null)
            return false;
        if (userID != null ? !userID.equals(that.userID) : that.userID != null)
            return false;
        if (domain != null ? !domain.equals(that.domain) : that.domain != null)
            return false;
        if (roomNumber != null ? !roomNumber.equals(that.roomNumber) : that.roomNumber != null)
            return false;
        if (vodPassword != null ? !vodPassword.equals(that.vodPassword) : that.vodPassword != null)
            return false;
        // The last field's result is returned directly, so true means every field matched.
        return serviceType != null ? serviceType.equals(that.serviceType) : that.serviceType == null;

    }

    public String getChapterID() {
        return chapterID;
    }

    public String getClassHourID() {
        return classHourID;
    }

    /**
     * A boolean getter named with get rather than is.
     */
    public boolean getDeleteStatus() {
        return deleteStatus;
    }

    public String getDomain() {
        return domain;
    }

    public long getDownLength() {
        return downLength;
    }

    public int getId() {
        return id;
    }

    public String getModuleID() {
        return moduleID;
    }

    public int getNumber() {
        return number;
    }

    public String getPartID() {
        return partID;
    }

    public int getPlayTime() {
        return playTime;
    }

    public float getProgress() {
        return progress;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * Returns the stored Timestamp object itself, so changing it changes this record's equality
     * and hash.
     */
    public Timestamp getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getUserID() {
        return userID;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVodPassword() {
        return vodPassword;
    }

    /**
     * Folds each field in with the usual multiply-by-31 pattern. Every field that equals compares
     * is used, so equal records always produce the same hash.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (classHourID != null ? classHourID.hashCode() : 0);
        result = 31 * result + (videoID != null ? videoID.hashCode() : 0);
        result = 31 * result + (videoTitle != null ? videoTitle.hashCode() : 0);
        result = 31 * result + (videoImg != null ? videoImg.hashCode() : 0);
        result = 31 * result + videoTime;
        // A long is reduced to an int by XOR-ing its high and low halves. For example, videoLength
        // 4294967301 (2^32 + 5) gives 5 XOR 1 in the low bits, so it contributes 4.
        result = 31 * result + (int) (videoLength ^ (videoLength >>> 32));
        result = 31 * result + playTime;
        result = 31 * result + number;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (moduleID != null ? moduleID.hashCode() : 0);
        result = 31 * result + (chapterID != null ? chapterID.hashCode() : 0);
        result = 31 * result + (partID != null ? partID.hashCode() : 0);
        result = 31 * result + (int) (downLength ^ (downLength >>> 32));
        result = 31 * result + state;
        result = 31 * result + (videoPath != null ? videoPath.hashCode() : 0);
        result = 31 * result + (userID != null ? userID.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (roomNumber != null ? roomNumber.hashCode() : 0);
        result = 31 * result + (vodPassword != null ? vodPassword.hashCode() : 0);
        result = 31 * result + (serviceType != null ? serviceType.hashCode() : 0);
        // Both -0.0f and +0.0f contribute 0 here. That is allowed because unequal objects may
        // share a hash. NaN goes through floatToIntBits, which gives every NaN the same bits,
        // matching Float.compare in equals.
        result = 31 * result + (progress != +0.0f ? Float.floatToIntBits(progress) : 0);
        result = 31 * result + (deleteStatus ? 1 : 0);
        return result;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setClassHourID(String classHourID) {
        this.classHourID = classHourID;
    }

    /**
     * deleteStatus is part of equals and hashCode, so changing it while the record sits in a
     * hash-based collection makes it hard to find again.
     */
    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDownLength(long downLength) {
        this.downLength = downLength;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPartID(String partID) {
        this.partID = partID;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Keeps the caller's Timestamp object rather than a copy, so later changes to it show up in
     * this record.
     */
    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    /**
     * state takes part in equals and hashCode like every other field, so updating it changes how
     * the record compares.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    /**
     * Both videoLength and downLength are longs and are folded into the hash the same way.
     */
    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVodPassword(String vodPassword) {
        this.vodPassword = vodPassword;
    }

    @Override
    public String toString() {
        // Lists every field declared in this class in declaration order. String values are wrapped
        // in single quotes, and null fields print as null.
        return "GenseeInfo{" +
                "id=" + id +
                ", classHourID='" + classHourID + '\'' +
                ", videoID='" + videoID + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", videoImg='" + videoImg + '\'' +
                ", videoTime=" + videoTime +
                ", videoLength=" + videoLength +
                ", playTime=" + playTime +
                ", number=" + number +
                ", startTime=" + startTime +
                ", moduleID='" + moduleID + '\'' +
                ", chapterID='" + chapterID + '\'' +
                ", partID='" + partID + '\'' +
                ", downLength=" + downLength +
                ", state=" + state +
                ", videoPath='" + videoPath + '\'' +
                ", userID='" + userID + '\'' +
                ", domain='" + domain + '\'' +
                ", roomNumber='" + roomNumber + '\'' +
                ", vodPassword='" + vodPassword + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", progress=" + progress +
                ", deleteStatus=" + deleteStatus +
                '}';
    }
}
