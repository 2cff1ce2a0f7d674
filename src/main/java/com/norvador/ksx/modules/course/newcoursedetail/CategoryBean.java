/*
 * Serializable pair of a grouping tag and a display name, such as tag "A" with a word that starts
 * with that letter. The fixed serialVersionUID keeps serialized forms readable as long as the
 * fields stay the same.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import java.io.Serializable;

public class CategoryBean implements Serializable{

    private String categoryName;
    private String tag;
    private static final long serialVersionUID = 5136218664701666396L;
    public CategoryBean(String tag, String categoryName) {
        this.tag = tag;
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTag() {
        return tag;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
