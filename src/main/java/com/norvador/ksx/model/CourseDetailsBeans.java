/*
 * Holds a course list response: a buy flag, message, success code and a list of ListCoursesBean
 * entries. Each entry can be written into an Android Parcel and rebuilt from it, so it can travel
 * in Intents or Bundles; the outer class itself is not Parcelable. writeToParcel and the Parcel
 * constructor walk the same 22 values in the same order, and the remaining members are plain
 * getters and setters on private fields.
 */
package com.norvador.ksx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseDetailsBeans {

    private boolean isbuy;
    private String msg;
    private int success;
    /**
     * Null until setListCourses is called; getListCourses returns this same list, not a copy.
     */
    private List<ListCoursesBean> listCourses;

    public boolean isIsbuy() {
        return isbuy;
    }

    public void setIsbuy(boolean isbuy) {
        this.isbuy = isbuy;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<ListCoursesBean> getListCourses() {
        return listCourses;
    }

    public void setListCourses(List<ListCoursesBean> listCourses) {
        this.listCourses = listCourses;
    }

    /**
     * Apart from the accessors, only the Parcel constructor and writeToParcel read or write these
     * private fields, so the parcel layout lives in those two methods.
     */
    public static class ListCoursesBean implements Parcelable {

        private int showCount;
        private int totalPage;
        private int totalResult;
        private int currentPage;
        private int currentResult;
        private int currentPageForApp;
        private int currentResultForApp;
        private boolean entityOrField;
        private String pageStr;
        private boolean export;
        private int id;
        private String title;
        private String serializeMode;
        private String type;
        private String smallPicture;
        private String middlePicture;
        private String largePicture;
        private int lessoncount;
        private int lessonfinishedcount;
        private String userid;
        private int currentPageOfBeforeQuery;
        private int haveFreeLesson;
        /**
         * examNum and about are public and outside the parcel layout: neither writeToParcel nor
         * the Parcel constructor touches them, so a rebuilt entry has them null.
         */
        public String examNum;
        public String about;

        /**
         * Leaves ints 0, booleans false and strings null; the setters fill the rest.
         */
        public ListCoursesBean() {
        }

        /**
         * Reads values in exactly the order writeToParcel wrote them; a Parcel carries no field
         * names, so swapping two reads would shift later values into the wrong fields or misread
         * their types.
         */
        protected ListCoursesBean(Parcel in) {
            showCount = in.readInt();
            totalPage = in.readInt();
            totalResult = in.readInt();
            currentPage = in.readInt();
            currentResult = in.readInt();
            currentPageForApp = in.readInt();
            currentResultForApp = in.readInt();
            // Booleans travel as one byte: true is written as 1 and any non-zero byte reads back
            // as true, so export false writes 0 and reads 0 != 0, which is false.
            entityOrField = in.readByte() != 0;
            // readString returns null when writeString was given null, so unset strings stay null
            // across the round trip.
            pageStr = in.readString();
            export = in.readByte() != 0;
            id = in.readInt();
            title = in.readString();
            serializeMode = in.readString();
            type = in.readString();
            smallPicture = in.readString();
            middlePicture = in.readString();
            largePicture = in.readString();
            lessoncount = in.readInt();
            lessonfinishedcount = in.readInt();
            userid = in.readString();
            currentPageOfBeforeQuery = in.readInt();
            haveFreeLesson = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order here must match the constructor: seven ints, a byte, pageStr, a byte, id, six
            // strings, two ints, userid, then two ints; a new field has to go in at the same spot
            // in both methods.
            dest.writeInt(showCount);
            dest.writeInt(totalPage);
            dest.writeInt(totalResult);
            dest.writeInt(currentPage);
            dest.writeInt(currentResult);
            dest.writeInt(currentPageForApp);
            dest.writeInt(currentResultForApp);
            dest.writeByte((byte) (entityOrField ? 1 : 0));
            dest.writeString(pageStr);
            dest.writeByte((byte) (export ? 1 : 0));
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(serializeMode);
            dest.writeString(type);
            dest.writeString(smallPicture);
            dest.writeString(middlePicture);
            dest.writeString(largePicture);
            dest.writeInt(lessoncount);
            dest.writeInt(lessonfinishedcount);
            dest.writeString(userid);
            dest.writeInt(currentPageOfBeforeQuery);
            dest.writeInt(haveFreeLesson);
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcelable framework looks up this static CREATOR field to rebuild entries;
         * createFromParcel calls the Parcel constructor above.
         */
        public static final Creator<ListCoursesBean> CREATOR = new Creator<ListCoursesBean>() {
            @Override
            public ListCoursesBean createFromParcel(Parcel in) {
                return new ListCoursesBean(in);
            }

            @Override
            public ListCoursesBean[] newArray(int size) {
                return new ListCoursesBean[size];
            }
        };

        public int getShowCount() {
            return showCount;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotalResult() {
            return totalResult;
        }

        public void setTotalResult(int totalResult) {
            this.totalResult = totalResult;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getCurrentResult() {
            return currentResult;
        }

        public void setCurrentResult(int currentResult) {
            this.currentResult = currentResult;
        }

        public int getCurrentPageForApp() {
            return currentPageForApp;
        }

        public void setCurrentPageForApp(int currentPageForApp) {
            this.currentPageForApp = currentPageForApp;
        }

        public int getCurrentResultForApp() {
            return currentResultForApp;
        }

        public void setCurrentResultForApp(int currentResultForApp) {
            this.currentResultForApp = currentResultForApp;
        }

        public boolean isEntityOrField() {
            return entityOrField;
        }

        public void setEntityOrField(boolean entityOrField) {
            this.entityOrField = entityOrField;
        }

        public String getPageStr() {
            return pageStr;
        }

        public void setPageStr(String pageStr) {
            this.pageStr = pageStr;
        }

        public boolean isExport() {
            return export;
        }

        public void setExport(boolean export) {
            this.export = export;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSerializeMode() {
            return serializeMode;
        }

        public void setSerializeMode(String serializeMode) {
            this.serializeMode = serializeMode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSmallPicture() {
            return smallPicture;
        }

        public void setSmallPicture(String smallPicture) {
            this.smallPicture = smallPicture;
        }

        public String getMiddlePicture() {
            return middlePicture;
        }

        public void setMiddlePicture(String middlePicture) {
            this.middlePicture = middlePicture;
        }

        public String getLargePicture() {
            return largePicture;
        }

        public void setLargePicture(String largePicture) {
            this.largePicture = largePicture;
        }

        public int getLessoncount() {
            return lessoncount;
        }

        public void setLessoncount(int lessoncount) {
            this.lessoncount = lessoncount;
        }

        public int getLessonfinishedcount() {
            return lessonfinishedcount;
        }

        public void setLessonfinishedcount(int lessonfinishedcount) {
            this.lessonfinishedcount = lessonfinishedcount;
        }

        /**
         * userid is a String here and is parceled with writeString, so changing its type means
         * changing both parcel methods too.
         */
        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public int getCurrentPageOfBeforeQuery() {
            return currentPageOfBeforeQuery;
        }

        public void setCurrentPageOfBeforeQuery(int currentPageOfBeforeQuery) {
            this.currentPageOfBeforeQuery = currentPageOfBeforeQuery;
        }

        /**
         * haveFreeLesson is read and written as an int and reads 0 when unset.
         */
        public int getHaveFreeLesson() {
            return haveFreeLesson;
        }

        public void setHaveFreeLesson(int haveFreeLesson) {
            this.haveFreeLesson = haveFreeLesson;
        }
    }
}
