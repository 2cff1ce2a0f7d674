/*
 * Single-lesson response holding one nested record with an id, title, course id, start time and
 * number.
 */
package com.norvador.ksx.model;

public class OnceCourseBeans extends BaseModel {


    public OnceCourseBean live;

    /**
     * An inner, non-static class, so each OnceCourseBean created directly needs an enclosing
     * OnceCourseBeans instance.
     */
    public class OnceCourseBean {
        public int id;
        public String title;
        public int courseid;
        public int starttime;
        public int number;
    }
}
