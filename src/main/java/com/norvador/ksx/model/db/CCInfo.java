/*
 * Holds the data of one video entry as plain fields reached through getters and setters, and
 * extends CacheItem so instances can be stored and serialized. Equality is by value: equals and
 * hashCode cover the same set of fields, which is every field declared here except deleteStatus.
 * Two copies that differ only in that flag are therefore equal and hash alike. toString prints the
 * same set for logging.
 */
package com.norvador.ksx.model.db;

import com.norvador.ksx.modules.cache.item.CacheItem;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Only fields declared here take part in equals and hashCode, because neither method calls its
 * super version, so any CacheItem state is ignored. No serialVersionUID is declared, so the
 * serialization runtime derives one from the class shape. Adding or changing fields therefore
 * makes earlier serialized copies fail to deserialize.
 */
public class CCInfo extends CacheItem implements Serializable {
    private int id;
    private String classHourID;//课时id
    private String videoID;//视频id
    private String videoTitle;//视频标题
    private String videoImg;//视频封面图
    private int videoTime;//视频时长
    /**
     * Stored as a long, so hashCode folds its upper and lower 32 bits together instead of adding
     * it directly; downLength is handled the same way.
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
    private String userID;
    private String playUrl;
    private String videoPath;// 视频存放地址
    private int definition;
    private String desp;
    /**
     * Compared with Float.compare in equals, so NaN equals NaN while 0.0f and -0.0f count as
     * different.
     */
    private float progress;
    /**
     * Starts false and is left out of equals, hashCode and toString, so setting it changes neither
     * equality, hash nor printed form.
     */
    private boolean deleteStatus = false;

    @Override
    public boolean equals(Object o) {
        // The same instance matches before any field is read.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // CCInfo in either direction.
        if (o == null || getClass() != o.getClass()) return false;

        CCInfo ccInfo = (CCInfo) o;

        // Primitive fields are checked first; the first mismatch of any field returns false
        // without reading the rest.
        if (id != ccInfo.id) return false;
        if (videoTime != ccInfo.videoTime) return false;
        if (videoLength != ccInfo.videoLength) return false;
        if (playTime != ccInfo.playTime) return false;
        if (number != ccInfo.number) return false;
        if (downLength != ccInfo.downLength) return false;
        if (state != ccInfo.state) return false;
        if (definition != ccInfo.definition) return false;
        if (Float.compare(ccInfo.progress, progress) != 0) return false;
        // Each string field is compared null-safely: two nulls match, a null and a non-null never
        // do, and otherwise String.equals decides.
        if (classHourID != null ? !classHourID.equals(ccInfo.classHourID) : ccInfo.classHourID != null)
            return false;
        if (videoID != null ? !videoID.equals(ccInfo.videoID) : ccInfo.videoID != null)
            return false;
        if (videoTitle != null ? !videoTitle.equals(ccInfo.videoTitle) : ccInfo.videoTitle != null)
            return false;
        if (videoImg != null ? !videoImg.equals(ccInfo.videoImg) : ccInfo.videoImg != null)
            return false;
        // Timestamp.equals also compares nanoseconds, so two start times in the same millisecond
        // but with different nanos are unequal.
        if (startTime != null ? !startTime.equals(ccInfo.startTime) : ccInfo.startTime != null)
            return false;
        if (moduleID != null ? !moduleID.equals(ccInfo.moduleID) : ccInfo.moduleID != null)
            return false;
        if (chapterID != null ? !chapterID.equals(ccInfo.chapterID) : ccInfo.chapterID != null)
            return false;
        if (partID != null ? !partID.equals(ccInfo.partID) : ccInfo.partID != null) return false;
        if (userID != null ? !userID.equals(ccInfo.userID) : ccInfo.userID != null) return false;
        if (playUrl != null ? !playUrl.equals(ccInfo.playUrl) : ccInfo.playUrl != null)
            return false;
        if (videoPath != null ? !videoPath.equals(ccInfo.videoPath) : ccInfo.videoPath != null)
            return false;
        // The last check returns its result directly, applying the same null rule to desp.
        return desp != null ? desp.equals(ccInfo.desp) : ccInfo.desp == null;

    }

    @Override
    public int hashCode() {
        // Starts from id, then for each later field multiplies by 31 and adds that field's hash,
        // with null strings adding 0 and overflow simply wrapping. Example: id 2 followed by a
        // null classHourID gives 31*2+0 = 62 before videoID is mixed in. It uses the same fields
        // as equals, so equal objects hash alike.
        int result = id;
        result = 31 * result + (classHourID != null ? classHourID.hashCode() : 0);
        result = 31 * result + (videoID != null ? videoID.hashCode() : 0);
        result = 31 * result + (videoTitle != null ? videoTitle.hashCode() : 0);
        result = 31 * result + (videoImg != null ? videoImg.hashCode() : 0);
        result = 31 * result + videoTime;
        // XOR of the high and low halves, the same fold Long.hashCode uses; for videoLength
        // 0x100000001 both halves are 1, so the term is 0.
        result = 31 * result + (int) (videoLength ^ (videoLength >>> 32));
        result = 31 * result + playTime;
        result = 31 * result + number;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (moduleID != null ? moduleID.hashCode() : 0);
        result = 31 * result + (chapterID != null ? chapterID.hashCode() : 0);
        result = 31 * result + (partID != null ? partID.hashCode() : 0);
        result = 31 * result + (int) (downLength ^ (downLength >>> 32));
        result = 31 * result + state;
        result = 31 * result + (userID != null ? userID.hashCode() : 0);
        result = 31 * result + (playUrl != null ? playUrl.hashCode() : 0);
        result = 31 * result + (videoPath != null ? videoPath.hashCode() : 0);
        result = 31 * result + definition;
        result = 31 * result + (desp != null ? desp.hashCode() : 0);
        // The != +0.0f test is also false for -0.0f, so both zeros add 0, and floatToIntBits maps
        // every NaN to one bit pattern. This matches the Float.compare check in equals, where all
        // NaNs are equal.
        result = 31 * result + (progress != +0.0f ? Float.floatToIntBits(progress) : 0);
        return result;
    }

    public String getChapterID() {
        return chapterID;
    }

    public String getClassHourID() {
        return classHourID;
    }

    public int getDefinition() {
        return definition;
    }

    public boolean getDeleteStatus() {
        return deleteStatus;
    }

    public String getDesp() {
        return desp;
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

    public String getPlayUrl() {
        return playUrl;
    }

    public float getProgress() {
        return progress;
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

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setClassHourID(String classHourID) {
        this.classHourID = classHourID;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setDesp(String desp) {
        this.desp = desp;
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

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setProgress(float progress) {
        this.progress = progress;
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

    @Override
    public String toString() {
        // Prints every field except deleteStatus; string values are wrapped in single quotes, so a
        // null string prints as 'null'.
        return "CCInfo{" +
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
                ", userID='" + userID + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", definition=" + definition +
                ", desp='" + desp + '\'' +
                ", progress=" + progress +
                '}';
    }
}
