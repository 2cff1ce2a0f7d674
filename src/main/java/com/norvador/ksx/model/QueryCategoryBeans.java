/*
 * Wraps a list of first- and second-level categories, where each entry carries a name, an id, a
 * selection flag and a parent id.
 */
package com.norvador.ksx.model;

import java.util.List;

public class QueryCategoryBeans {

    /**
     * 用来传递 一级目录查询type需要的参数
     */
    public List<ListCategorys> listCategorys;

    public static class ListCategorys {

        /**
         * 一级目录、二级目录 名字
         */
        public String name;
        /**
         * 一级目录、二级目录 id
         */
        public String id;

        public boolean isSelected ;

        /**
         * 二级目录才有
         */
        public  int parentid;

        /**
         * The no-argument constructor leaves isSelected false and parentid 0, while the
         * two-argument constructor sets only name and id.
         */
        public ListCategorys() {
        }

        public ListCategorys(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }


}
