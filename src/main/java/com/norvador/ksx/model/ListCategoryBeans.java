/*
 * Two-level category tree: each ListCategory has an id, a name and a child list of id and name
 * pairs, beside result and flag strings.
 */
package com.norvador.ksx.model;

import java.util.List;

public class ListCategoryBeans {

    public String result;
    public String flag;
    public List<ListCategory> listCategory;

    public static class ListCategory {

        public String id;
        public String name;
        public List<ListChild> child;

        public static class ListChild {

            public String id;
            public String name;
        }
    }
}
