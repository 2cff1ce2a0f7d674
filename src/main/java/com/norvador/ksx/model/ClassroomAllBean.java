/*
 * Wraps a list of classroom entries with picture texts, title, types, counts and prices.
 */
package com.norvador.ksx.model;

import java.io.Serializable;
import java.util.List;

public class ClassroomAllBean  {

    public List<ListClassrooms> listClassrooms;

    /**
     * Serializable, unlike the outer wrapper, so single entries can go through Java serialization
     * while the wrapper cannot.
     */
    public static class ListClassrooms implements Serializable {
        public String middlepicture;
        public String id;
        public String largepicture;
        public String title;
        public String smallpicture;
        public List<String> types;
        public String targetType;
        public String lessonNum;
        public String buyCount;
        public String fitcrowd;
        /**
         * price is a float while markPrice, lessonNum and buyCount are strings, so arithmetic on
         * those needs parsing first.
         */
        public float price;
        public String markPrice;
    }

}
