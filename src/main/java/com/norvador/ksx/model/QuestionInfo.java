/*
 * Holds a question's title, content and int image reference; one constructor sets all three, and
 * the empty one leaves them to be assigned directly.
 */
package com.norvador.ksx.model;

import java.io.Serializable;

public class QuestionInfo implements Serializable {

    public String title;
    public String content;
    public int imageSrc;

    public QuestionInfo(){}

    public QuestionInfo(String title, String content, int imageSrc) {
        this.title = title;
        this.content = content;
        this.imageSrc = imageSrc;
    }
}
