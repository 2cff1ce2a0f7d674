/*
 * Mutable holder for a response with a success code, a message and one ListCoursesBean, which in
 * turn holds a purchase flag and a list of ListBean rows. Each private field is reached only
 * through its getter and setter pair, which store and return the same reference with no copying or
 * checks. Unset ints read 0, booleans false and references null, so callers must check for null
 * before walking listCourses or its list.
 */
package com.norvador.ksx.model;

import java.util.List;

public class ClassRoomBagBeans {

    /**
     * Null until setListCourses is called.
     */
    private ListCoursesBean listCourses;
    private String msg;
    private int success;

    /**
     * Returns the stored object itself, so changes made through it show in this bean.
     */
    public ListCoursesBean getListCourses() {
        return listCourses;
    }

    public void setListCourses(ListCoursesBean listCourses) {
        this.listCourses = listCourses;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Second level of the response: one buy flag plus the list of rows.
     */
    public static class ListCoursesBean {

        private boolean isbuy;
        private List<ListBean> list;

        /**
         * Named isIsbuy because the field itself is called isbuy and boolean getters take an is
         * prefix.
         */
        public boolean isIsbuy() {
            return isbuy;
        }

        public void setIsbuy(boolean isbuy) {
            this.isbuy = isbuy;
        }

        /**
         * Returns the live list, not a copy; adding or removing rows through it changes this bean,
         * and it is null until setList is called.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row of the list: identity fields such as id, code, name, parentid and path, the
         * orgcode and orgid pair, and paging counters such as currentPage and totalPage.
         */
        public static class ListBean {

            private String code;
            /**
             * The paging counters are plain ints with no checks tying them together; nothing here
             * keeps currentPage within totalPage or currentResult within totalResult.
             */
            private int currentPage;
            private int currentPageForApp;
            private int currentPageOfBeforeQuery;
            private int currentResult;
            private int currentResultForApp;
            private String description;
            private boolean entityOrField;
            private boolean export;
            private int groupid;
            private String icon;
            private int id;
            private String name;
            private String orgcode;
            private int orgid;
            private String pageStr;
            private int parentid;
            private String path;
            private int showCount;
            /**
             * Typed as Object, so its runtime type is whatever the code that fills the bean
             * stores; callers must check the type before casting.
             */
            private Object siteids;
            private int totalPage;
            private int totalResult;
            private int weight;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public int getCurrentPage() {
                return currentPage;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            public int getCurrentPageForApp() {
                return currentPageForApp;
            }

            public void setCurrentPageForApp(int currentPageForApp) {
                this.currentPageForApp = currentPageForApp;
            }

            public int getCurrentPageOfBeforeQuery() {
                return currentPageOfBeforeQuery;
            }

            public void setCurrentPageOfBeforeQuery(int currentPageOfBeforeQuery) {
                this.currentPageOfBeforeQuery = currentPageOfBeforeQuery;
            }

            public int getCurrentResult() {
                return currentResult;
            }

            public void setCurrentResult(int currentResult) {
                this.currentResult = currentResult;
            }

            public int getCurrentResultForApp() {
                return currentResultForApp;
            }

            public void setCurrentResultForApp(int currentResultForApp) {
                this.currentResultForApp = currentResultForApp;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public boolean isEntityOrField() {
                return entityOrField;
            }

            public void setEntityOrField(boolean entityOrField) {
                this.entityOrField = entityOrField;
            }

            public boolean isExport() {
                return export;
            }

            public void setExport(boolean export) {
                this.export = export;
            }

            public int getGroupid() {
                return groupid;
            }

            public void setGroupid(int groupid) {
                this.groupid = groupid;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOrgcode() {
                return orgcode;
            }

            public void setOrgcode(String orgcode) {
                this.orgcode = orgcode;
            }

            public int getOrgid() {
                return orgid;
            }

            public void setOrgid(int orgid) {
                this.orgid = orgid;
            }

            public String getPageStr() {
                return pageStr;
            }

            public void setPageStr(String pageStr) {
                this.pageStr = pageStr;
            }

            /**
             * parentid is stored as given; 0 is also what a row reads when parentid was never set,
             * so the two cases look alike.
             */
            public int getParentid() {
                return parentid;
            }

            public void setParentid(int parentid) {
                this.parentid = parentid;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public int getShowCount() {
                return showCount;
            }

            public void setShowCount(int showCount) {
                this.showCount = showCount;
            }

            public Object getSiteids() {
                return siteids;
            }

            public void setSiteids(Object siteids) {
                this.siteids = siteids;
            }

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public int getTotalResult() {
                return totalResult;
            }

            public void setTotalResult(int totalResult) {
                this.totalResult = totalResult;
            }

            /**
             * weight has no default or clamp of its own; an unset weight reads 0.
             */
            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }
        }
    }
}
