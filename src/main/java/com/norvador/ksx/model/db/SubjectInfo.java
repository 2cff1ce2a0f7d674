/*
 * Plain mutable record for one subject entry, carrying subject, module, chapter and part
 * identifiers and names, two sequence numbers, two module counters, a vodType and a user id, each
 * read and written through its own getter and setter. It plugs into a multi-item list adapter
 * through getItemType, which gives every instance the same type. Value equality and hashing cover
 * all 17 fields, the local id and userID included. So two rows describing the same subject for
 * different users, or with different ids, are distinct objects in sets and maps.
 */
package com.norvador.ksx.model.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * No constructor is declared, so a new instance starts with every int at 0 and every String null
 * until the setters fill it.
 */
public class SubjectInfo implements MultiItemEntity {
    /**
     * id takes part in equals and hashCode like every other field, so a copy whose id is still 0
     * never equals a copy with a nonzero id.
     */
    private int id;
    private String subjectID;
    private String subjectType;
    private int chapterSeq;
    private int partSeq;
    private String subjectName;
    private String moduleID;
    private String moduleName;
    private String moduleImg;
    private int moduleCount;
    private int moduleDownloadCount;
    private String chapterID;
    private String chapterName;
    private String partID;
    private String partName;
    private int vodType;
    private String userID;

    /**
     * Always 0, so a multi-item adapter sees a single view type for every SubjectInfo; giving rows
     * different layouts means returning different values here.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public int getChapterSeq() {
        return chapterSeq;
    }

    public void setChapterSeq(int chapterSeq) {
        this.chapterSeq = chapterSeq;
    }

    public int getPartSeq() {
        return partSeq;
    }

    public void setPartSeq(int partSeq) {
        this.partSeq = partSeq;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleImg() {
        return moduleImg;
    }

    public void setModuleImg(String moduleImg) {
        this.moduleImg = moduleImg;
    }

    public int getModuleCount() {
        return moduleCount;
    }

    public void setModuleCount(int moduleCount) {
        this.moduleCount = moduleCount;
    }

    public int getModuleDownloadCount() {
        return moduleDownloadCount;
    }

    public void setModuleDownloadCount(int moduleDownloadCount) {
        this.moduleDownloadCount = moduleDownloadCount;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getPartID() {
        return partID;
    }

    public void setPartID(String partID) {
        this.partID = partID;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public int getVodType() {
        return vodType;
    }

    public void setVodType(int vodType) {
        this.vodType = vodType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Strings are wrapped in single quotes, so a null field prints as 'null' and looks the same as
     * a field holding the four-letter text null.
     */
    @Override
    public String toString() {
        return "SubjectInfo{" +
                "id=" + id +
                ", subjectID='" + subjectID + '\'' +
                ", subjectType='" + subjectType + '\'' +
                ", chapterSeq=" + chapterSeq +
                ", partSeq=" + partSeq +
                ", subjectName='" + subjectName + '\'' +
                ", moduleID='" + moduleID + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", moduleImg='" + moduleImg + '\'' +
                ", moduleCount=" + moduleCount +
                ", moduleDownloadCount=" + moduleDownloadCount +
                ", chapterID='" + chapterID + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", partID='" + partID + '\'' +
                ", partName='" + partName + '\'' +
                ", vodType=" + vodType +
                ", userID='" + userID + '\'' +
                '}';
    }

    /**
     * Compares the six int fields first, then the eleven String fields, stopping at the first
     * difference; any change to the field list has to be made here and in hashCode together, or
     * equal objects could hash apart.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass is never equal to a plain
        // SubjectInfo, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        SubjectInfo that = (SubjectInfo) o;

        if (id != that.id) return false;
        if (chapterSeq != that.chapterSeq) return false;
        if (partSeq != that.partSeq) return false;
        if (moduleCount != that.moduleCount) return false;
        if (moduleDownloadCount != that.moduleDownloadCount) return false;
        if (vodType != that.vodType) return false;
        // Null-safe comparison: two nulls count as equal, while null against any String, even an
        // empty one, counts as different.
        if (subjectID != null ? !subjectID.equals(that.subjectID) : that.subjectID != null)
            return false;
        if (subjectType != null ? !subjectType.equals(that.subjectType) : that.subjectType != null)
            return false;
        if (subjectName != null ? !subjectName.equals(that.subjectName) : that.subjectName != null)
            return false;
        if (moduleID != null ? !moduleID.equals(that.moduleID) : that.moduleID != null)
            return false;
        if (moduleName != null ? !moduleName.equals(that.moduleName) : that.moduleName != null)
            return false;
        if (moduleImg != null ? !moduleImg.equals(that.moduleImg) : that.moduleImg != null)
            return false;
        if (chapterID != null ? !chapterID.equals(that.chapterID) : that.chapterID != null)
            return false;
        if (chapterName != null ? !chapterName.equals(that.chapterName) : that.chapterName != null)
            return false;
        if (partID != null ? !partID.equals(that.partID) : that.partID != null) return false;
        if (partName != null ? !partName.equals(that.partName) : that.partName != null)
            return false;
        return userID != null ? userID.equals(that.userID) : that.userID == null;

    }

    /**
     * Folds the same 17 fields that equals checks, in declaration order, each step multiplying the
     * running value by 31 and adding the next field's hash, with 0 for a null String; int overflow
     * simply wraps. Because every field is mutable, changing one after the object is put in a
     * HashSet or used as a HashMap key changes its hash, and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        // Seeding with id means an instance whose ints are all 0 and Strings all null hashes to 0;
        // setting only id to 1 gives 1 here, and each of the 16 later steps multiplies that by 31.
        int result = id;
        result = 31 * result + (subjectID != null ? subjectID.hashCode() : 0);
        result = 31 * result + (subjectType != null ? subjectType.hashCode() : 0);
        result = 31 * result + chapterSeq;
        result = 31 * result + partSeq;
        result = 31 * result + (subjectName != null ? subjectName.hashCode() : 0);
        result = 31 * result + (moduleID != null ? moduleID.hashCode() : 0);
        result = 31 * result + (moduleName != null ? moduleName.hashCode() : 0);
        result = 31 * result + (moduleImg != null ? moduleImg.hashCode() : 0);
        result = 31 * result + moduleCount;
        result = 31 * result + moduleDownloadCount;
        result = 31 * result + (chapterID != null ? chapterID.hashCode() : 0);
        result = 31 * result + (chapterName != null ? chapterName.hashCode() : 0);
        result = 31 * result + (partID != null ? partID.hashCode() : 0);
        result = 31 * result + (partName != null ? partName.hashCode() : 0);
        result = 31 * result + vodType;
        result = 31 * result + (userID != null ? userID.hashCode() : 0);
        return result;
    }
}
