/*
 * Data for a paper course: a course summary and its practice lessons, each carrying the test paper
 * id, library id and exam type used to open an exam. Each class implementing MultiItemEntity
 * returns a fixed item type code that a multi-type adapter can use to pick a row layout.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class PaperCourse implements MultiItemEntity{
    public PaperSubCourse course;
    public List<PaperSubLesson> nearCourseLesson;
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Type 5 marks the lesson rows that PaperBottomFragment appends after its header; that
     * fragment also rewrites title with a lesson-number prefix.
     */
    static class PaperSubLesson implements MultiItemEntity{
        public String title;
        public PaperInfo paperInfo;

        public String testpaperid;
        public String libraryid;
        public String examType;

        @Override
        public int getItemType() {
            return 5;
        }
    }

    static class PaperInfo {
        public int isFirst;
    }

    /**
     * Type 4 marks the course summary; its lessonnum is copied into the list header.
     */
    static class PaperSubCourse implements MultiItemEntity {
        public int lessonnum;
        public String title;
        @Override
        public int getItemType() {
            return 4;
        }
    }

}
