package com.norvador.ksx.model;

/**
 * Share link of a course or paper, read from the top level of the response.
 */
public class RoomShareBeans {

    public String url;
    public String title;
    public String content;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
