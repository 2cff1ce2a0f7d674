/*
 * Two-level title/id model: a group with a title and an id holds a list of child entries, and each
 * child is again just a title and an id.
 */
package com.norvador.ksx.model;

import java.util.ArrayList;
import java.util.List;

public class MajorSelectBeans {
    public String title;
    public int id;

    /**
     * Starts as an empty list, so it is non-null unless a caller assigns null. The full
     * constructor appends to it rather than keeping the caller's list.
     */
    public List<MajorListBean> majorListBeanList = new ArrayList<>();

    public MajorSelectBeans(String title, int id, List<MajorListBean> majorListBeanList) {
        this.title = title;
        this.id = id;
        // addAll copies the elements, so later changes to the argument list do not show here. A
        // null argument throws NullPointerException.
        this.majorListBeanList.addAll(majorListBeanList);
    }

    public MajorSelectBeans() {
    }

    public static class MajorListBean {
        public String title;
        public int id;

        public MajorListBean(String title, int id) {
            this.title = title;
            this.id = id;
        }
    }
}
