/*
 * Navigation response extending BaseModel: a list of entries, each with a title, picture, link,
 * message and an operation type string kept exactly as received.
 */
package com.norvador.ksx.model;

import java.util.List;

public class NavListModel extends BaseModel {

    public List<Nav> navList;

    public static class Nav{

        public String url;
        public String title;
        public String picUrl;
        public String optType;
        public String msg;


    }
}
