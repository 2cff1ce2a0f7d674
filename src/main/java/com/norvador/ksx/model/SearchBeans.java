/*
 * Wraps a list of classroom search results. Each entry is Serializable while the wrapper is not,
 * and price is a float while buyCount and markPrice stay strings.
 */
package com.norvador.ksx.model;

import java.io.Serializable;
import java.util.List;

public class SearchBeans {

    public List<ListClassrooms> listClassrooms;

    public static class ListClassrooms implements Serializable {
        public String largepicture;
        public String middlepicture;
        public String smallpicture;
        public float price;
        public String buyCount;
        public String markPrice;
        public String id;
        public String title; //课程名字
        public String targetType; //课程不同状况:normal:普通课程,其它:直播课程

    }
}
