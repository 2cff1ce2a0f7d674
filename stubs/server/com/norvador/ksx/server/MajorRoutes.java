package com.norvador.ksx.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.config.AppConstants;

/**
 * The backend stand-in's endpoints for majors and their categories, all read from seed.json's
 * "majors" (each {id, name, children: [{id, name, subjects?}]}): the major picker's tree
 * (homeanswerrecord/tkCategory, MajorSelectionBean), the majors offered after registering
 * (category/list, GiveLessonsCategoryBean), the category
 * tree (news/list, ListCategoryBeans). (A major's categories, major/recommend, are CatalogRoutes'.)
 * A leaf category's question-bank tabs ("childrens") are its "subjects" [{id, name}] if it has
 * any, else one tab of the category itself (MineRoutes files papers under category ids).
 */
class MajorRoutes {
    static void install(final StubServer server) {
        server.routes.put("homeanswerrecord/tkCategory", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject major : majors(server)) {
                JSONObject bean = node(major);
                JSONArray children = new JSONArray();
                for (JSONObject child : children(major)) {
                    children.add(node(child));
                }
                bean.put("children", children);
                data.add(bean);
            }
            JSONObject reply = StubServer.ok();
            reply.put("data", data);
            return reply;
        });
        server.routes.put(AppConstants.CATEGORY_LIST, req -> {
            JSONArray list = new JSONArray();
            for (JSONObject major : majors(server)) {
                JSONObject category = new JSONObject();
                category.put("categoryId", major.getString("id"));
                category.put("categoryName", major.getString("name"));
                // What the screen sends back to user/sendLessons (CatalogRoutes) as the major.
                category.put("courseid", major.getString("id"));
                list.add(category);
            }
            JSONObject reply = StubServer.ok();
            reply.put("list", list);
            return reply;
        });
        server.routes.put(AppConstants.NEWS_LIST, req -> {
            JSONArray tree = new JSONArray();
            for (JSONObject major : majors(server)) {
                JSONObject category = new JSONObject();
                category.put("id", major.getString("id"));
                category.put("name", major.getString("name"));
                JSONArray child = new JSONArray();
                for (JSONObject c : children(major)) {
                    JSONObject leaf = new JSONObject();
                    leaf.put("id", c.getString("id"));
                    leaf.put("name", c.getString("name"));
                    child.add(leaf);
                }
                category.put("child", child);
                tree.add(category);
            }
            JSONObject reply = StubServer.ok();
            reply.put("result", "0");
            reply.put("flag", "1");
            reply.put("listCategory", tree);
            return reply;
        });
    }

    private static java.util.List<JSONObject> majors(StubServer server) {
        return server.seed.getJSONArray("majors").toJavaList(JSONObject.class);
    }

    private static java.util.List<JSONObject> children(JSONObject major) {
        JSONArray children = major.getJSONArray("children");
        return children == null ? new java.util.ArrayList<JSONObject>() : children.toJavaList(JSONObject.class);
    }

    /** A major or category as MajorSelectionBean reads it. */
    private static JSONObject node(JSONObject category) {
        JSONObject bean = new JSONObject();
        bean.put("name", category.getString("name"));
        bean.put("kaisenxue_id", category.getIntValue("id"));
        bean.put("tk_id", category.getIntValue("id"));
        if (children(category).isEmpty()) {
            JSONArray subjects = category.getJSONArray("subjects");
            if (subjects == null) {
                subjects = new JSONArray();
                JSONObject subject = new JSONObject();
                subject.put("id", category.getString("id"));
                subject.put("name", category.getString("name"));
                subjects.add(subject);
            }
            bean.put("childrens", subjects);
        }
        return bean;
    }
}
