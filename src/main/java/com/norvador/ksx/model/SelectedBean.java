/*
 * Holds a title, question type and selection flag. setSelected changes only the flag, and the
 * public fields can also be set directly or through the constructor.
 */
package com.norvador.ksx.model;

public class SelectedBean {
    public String title;
    public String questionType;
    public boolean isSelected;

    public SelectedBean(){}

    public SelectedBean(String title, String questionType, boolean isSelected) {
        this.title = title;
        this.questionType = questionType;
        this.isSelected = isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
