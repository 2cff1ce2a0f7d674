/*
 * Wraps share popup data: an image URL, an int isShow flag and a content URL.
 */
package com.norvador.ksx.model;

public class SharePopupBeans {

    public SharePopupBean data;

    public static class SharePopupBean {
        public String imgUrl;
        public int isShow;
        public String contentUrl;
    }
}
