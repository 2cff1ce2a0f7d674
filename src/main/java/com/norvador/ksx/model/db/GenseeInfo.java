/*
 * Holds the data of one video entry as plain fields with getters and setters, extending CacheItem
 * and Serializable like CCInfo. Alongside the same id, duration, position and progress fields, it
 * carries domain, roomNumber, vodPassword and serviceType strings, and it has no playUrl,
 * definition or desp. Unlike CCInfo, equals covers every declared field including deleteStatus,
 * and hashCode mixes in the same set. Setting that flag therefore changes both the equality and
 * the hash of an entry.
 */
package com.norvador.ksx.model.db;

import com.norvador.ksx.modules.cache.item.CacheItem;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Only fields declared here take part in equals and hashCode, as neither method consults super.
 * With no serialVersionUID the runtime derives one from the class, so field changes break reading
 * copies serialized before them.
 */
public class GenseeInfo extends CacheItem implements Serializable {
    private int id;
    private String classHourID;//课时id
    private String videoID;//视频id
    private String videoTitle;//视频标题
    private String videoImg;//视频封面图
    private int videoTime;//视频时长
    /**
     * Stored as a long and folded to 32 bits by XOR of its halves in hashCode, as is downLength.
     */
    private long videoLength;
    private int playTime;//已播放时长
    private int number;
    private Timestamp startTime;
    private String moduleID;
    private String chapterID;
    private String partID;
    private long downLength;
    private int state;
    private String videoPath;// 视频存放地址
    private String userID;
    private String domain;
    private String roomNumber;
    private String vodPassword;
    private String serviceType;
    /**
     * Compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f.
     */
    private float progress;
    /**
     * Starts false and is part of equals and hashCode. Changing it while the instance is a HashMap
     * key or HashSet member leaves it in the wrong bucket, and later lookups miss it.
     */
    private boolean deleteStatus = false;

    @Override
    public boolean equals(Object o) {
        // The same instance matches before any field is read.
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain GenseeInfo
        // in either direction.
        if (o == null || getClass() != o.getClass()) return false;

        GenseeInfo that = (GenseeInfo) o;

        // Primitive and boolean fields are checked first; the first mismatch of any field returns
        // false at once.
        if (id != that.id) return false;
        if (videoTime != that.videoTime) return false;
        if (videoLength != that.videoLength) return false;
        if (playTime != that.playTime) return false;
        if (number != that.number) return false;
        if (downLength != that.downLength) return false;
        if (state != that.state) return false;
        // Float.compare keeps this check in line with hashCode, which gives all NaNs one hash and
        // gives both zeros 0.
        if (Float.compare(that.progress, progress) != 0) return false;
        // An entry and a copy that differs only by being marked deleted are unequal.
        if (deleteStatus != that.deleteStatus) return false;
        // Each string field is compared null-safely: two nulls match, a null and a non-null never
        // do, and otherwise String.equals decides.
        if (classHourID != null ? !classHourID.equals(that.classHourID) : that.classHourID != null)
            return false;
        if (videoID != null ? !videoID.equals(that.videoID) : that.videoID != null) return false;
        if (videoTitle != null ? !videoTitle.equals(that.videoTitle) : that.videoTitle != null)
            return false;
        if (videoImg != null ? !videoImg.equals(that.videoImg) : that.videoImg != null)
            return false;
        // Timestamp.equals also compares nanoseconds, so times in the same millisecond with
        // different nanos are unequal.
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
            return false;
        if (moduleID != null ? !moduleID.equals(that.moduleID) : that.moduleID != null)
            return false;
        if (chapterID != null ? !chapterID.equals(that.chapterID) : that.chapterID != null)
            return false;
        if (partID != null ? !partID.equals(that.partID) : that.partID != null) return false;
        if (videoPath != null ? !videoPath.equals(that.videoPath) : that.videoPath != null)
            return false;
        if (userID != null ? !userID.equals(that.userID) : that.userID != null) return false;
        if (domain != null ? !domain.equals(that.domain) : that.domain != null) return false;
        if (roomNumber != null ? !roomNumber.equals(that.roomNumber) : that.roomNumber != null)
            return false;
        if (vodPassword != null ? !vodPassword.equals(that.vodPassword) : that.vodPassword != null)
            return false;
        // The last check returns its result directly, applying the same null rule to serviceType.
        return serviceType != null ? serviceType.equals(that.serviceType) : that.serviceType == null;
    }

    @Override
    public int hashCode() {
        // Starts from id, then for each later field multiplies by 31 and adds that field's hash,
        // with null strings adding 0 and overflow wrapping. Example: id 1 and a null classHourID
        // give 31*1+0 = 31 before videoID is mixed in.
        int result = id;
        result = 31 * result + (classHourID != null ? classHourID.hashCode() : 0);
        result = 31 * result + (videoID != null ? videoID.hashCode() : 0);
        result = 31 * result + (videoTitle != null ? videoTitle.hashCode() : 0);
        result = 31 * result + (videoImg != null ? videoImg.hashCode() : 0);
        result = 31 * result + videoTime;
        // XOR of the high and low halves; for 0x100000001 both halves are 1, so the term is 0.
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
        // The != +0.0f test is false for -0.0f too, so both zeros add 0, while floatToIntBits maps
        // every NaN to one pattern.
        result = 31 * result + (progress != +0.0f ? Float.floatToIntBits(progress) : 0);
        // The flag adds 1 when true and 0 when false; a running result of 100 becomes 3101 or
        // 3100.
        result = 31 * result + (deleteStatus ? 1 : 0);
        return result;
    }

    public String getChapterID() {
        return chapterID;
    }

    public String getClassHourID() {
        return classHourID;
    }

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

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setClassHourID(String classHourID) {
        this.classHourID = classHourID;
    }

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

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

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
        // Prints every field declared here including deleteStatus; string values are wrapped in
        // single quotes, so a null prints as 'null'.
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
