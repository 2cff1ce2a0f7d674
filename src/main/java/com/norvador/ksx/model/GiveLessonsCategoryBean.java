/*
 * A list of category entries, each with a category id, name and image plus a course id and type,
 * all as strings.
 */
package com.norvador.ksx.model;

import java.util.List;

public class GiveLessonsCategoryBean {

    public List<RegistCategory> list;

    public static class RegistCategory {

        public String categoryId;
        public String categoryName;
        public String categoryImage;
        public String courseid;
        public String type;
    }
}
