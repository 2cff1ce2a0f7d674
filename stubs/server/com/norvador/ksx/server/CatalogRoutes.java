package com.norvador.ksx.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.config.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The backend stand-in's catalogue endpoints (catalogue from seed.json): home page, banners, open
 * courses, search and hot searches, a major's categories and its course list, the new-user free
 * course, the share popup.
 * <p>
 * A user's courses and live lessons are MineRoutes' (a claimed free course is handed to it); buy
 * counts count the users whose "boughtCourses" (the orders' purchases) hold the course. Lists come
 * in pages of {@link #PAGE}: these endpoints are sent no page size.
 */
class CatalogRoutes {

    static final int PAGE = 3;
    /** A 1x1 PNG: the pictures the catalogue serves itself. */
    private static final String PICTURE =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private final StubServer server;
    private final JSONObject seed;
    /** Views of each open course, counted when the app opens one (openCourse/detail). */
    private final Map<String, Integer> hits = new HashMap<>();

    private CatalogRoutes(StubServer server) {
        this.server = server;
        this.seed = server.seed;
    }

    static void install(StubServer server) {
        CatalogRoutes c = new CatalogRoutes(server);
        server.routes.put("vtwoapi/homes", c::home);
        server.routes.put(AppConstants.BANNER_LIST, c::banners);
        server.routes.put(AppConstants.OPEN_COURSE_LIST, c::openCourses);
        server.routes.put(AppConstants.OPEN_COURSE_DETAIL, c::openCourseSeen);
        server.routes.put(AppConstants.HOT_SEARCH, c::hotSearch);
        server.routes.put(AppConstants.SEARCH_BY_TITLE, c::search);
        server.routes.put(AppConstants.MAJOR_RECOMMEND, c::categories);
        server.routes.put("classRoom/queryClassroomBySearch", c::classrooms);
        server.routes.put("user/sendLessons", c::sendLessons);
        server.routes.put(AppConstants.SHARE_POPUP, c::sharePopup);
    }

    // ---- endpoints

    /**
     * data: myCourse (logged in: my newest course and my next live, as the timetable has them),
     * the major's openCourseList and freeListen (free recorded lessons, for the course player), navList.
     */
    private JSONObject home(StubServer.Req req) {
        String major = req.p("categoryId");
        JSONObject data = new JSONObject();
        if (server.sessionUser(req) != null) {
            StubServer.Req mine = new StubServer.Req();
            mine.token = req.token;
            mine.params.put("showCount", "1000");
            JSONObject learning = server.routes.get(AppConstants.PAGED_COURSES).handle(mine);
            JSONArray courses = learning.getJSONArray("listCourses");
            JSONObject myCourse = new JSONObject();
            myCourse.put("course", courses == null || courses.isEmpty() ? null : courses.get(courses.size() - 1));
            myCourse.put("live", learning.get("live"));
            data.put("myCourse", myCourse);
        }
        JSONArray open = new JSONArray();
        for (Object o : seed.getJSONArray("openCourses")) {
            JSONObject oc = (JSONObject) o;
            if (inMajor(oc.getString("categoryId"), major)) {
                open.add(openCourse(oc));
            }
        }
        data.put("openCourseList", open);
        JSONArray free = new JSONArray();
        for (JSONObject c : coursesOf(major)) {
            for (JSONObject lesson : recordedLessons(c)) {
                if (lesson.getBooleanValue("free")) {
                    JSONObject f = new JSONObject();
                    f.put("id", c.getString("id"));
                    f.put("type", c.getString("targetType"));
                    f.put("title", c.getString("title"));
                    f.put("alt", lesson.getString("title"));
                    f.put("lesson_id", lesson.getString("id"));
                    free.add(f);
                }
            }
        }
        data.put("freeListen", free);
        data.put("navList", seed.getJSONArray("navigation"));
        JSONObject reply = StubServer.ok();
        reply.put("data", data);
        return reply;
    }

    private JSONObject banners(StubServer.Req req) {
        JSONArray banners = new JSONArray();
        for (Object o : seed.getJSONArray("banners")) {
            JSONObject b = (JSONObject) ((JSONObject) o).clone();
            b.put("bannerImgUrl", picture(server, req, b.getString("bannerImgUrl")));
            if ("openCourse".equals(b.getString("bannerCourseType"))) {
                b.put("openCourseVo", openCourse(find("openCourses", b.getString("bannerCourseId"))));
            }
            banners.add(b);
        }
        JSONObject reply = StubServer.ok();
        reply.put("banners", banners);
        return reply;
    }

    /** All open courses, a page at a time. */
    private JSONObject openCourses(StubServer.Req req) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : seed.getJSONArray("openCourses")) {
            all.add(openCourse((JSONObject) o));
        }
        JSONObject reply = StubServer.ok();
        reply.put("listCourses", page(all, pageNo(req.p("currentPageForApp")), PAGE));
        return reply;
    }

    /** The app opens an open course: one more view. */
    private JSONObject openCourseSeen(StubServer.Req req) {
        JSONObject oc = find("openCourses", req.p("openCourseId"));
        if (oc == null) {
            return StubServer.fail("公开课不存在");
        }
        hits.merge(oc.getString("id"), 1, Integer::sum);
        JSONObject reply = StubServer.ok();
        reply.put("openCourse", openCourse(oc));
        return reply;
    }

    private JSONObject hotSearch(StubServer.Req req) {
        JSONObject reply = StubServer.ok();
        reply.put("list", seed.getJSONArray("hotSearches"));
        return reply;
    }

    /** Courses whose title holds the keyword, a page at a time. */
    private JSONObject search(StubServer.Req req) {
        String key = req.p("title") == null ? "" : req.p("title").trim().toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (Object o : seed.getJSONArray("courses")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("title").toLowerCase().contains(key)) {
                found.add(listed(c));
            }
        }
        JSONObject reply = StubServer.ok();
        reply.put("listClassrooms", page(found, pageNo(req.p("currentPageForApp")), PAGE));
        return reply;
    }

    /** The major's categories, "全部" (no filter) first, so a major without children has one. */
    private JSONObject categories(StubServer.Req req) {
        JSONArray list = new JSONArray();
        list.add(category("全部", ""));
        JSONObject major = find("majors", req.p("categoryid"));
        if (major != null) {
            for (Object o : major.getJSONArray("children")) {
                list.add(category(((JSONObject) o).getString("name"), ((JSONObject) o).getString("id")));
            }
        }
        JSONObject reply = StubServer.ok();
        reply.put("listCategorys", list);
        return reply;
    }

    /**
     * The major's courses, of one category when childCategoryid is sent; targetType
     * "classroomBag" (全科) or any other (单科: courses and classrooms); sortType 2 by buyers, 3
     * newest first, else as listed.
     */
    private JSONObject classrooms(StubServer.Req req) {
        String child = req.p("childCategoryid");
        boolean bags = "classroomBag".equals(req.p("targetType"));
        final List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : coursesOf(req.p("categoryid"))) {
            if ((child == null || child.equals(c.getString("categoryId")))
                    && bags == "classroomBag".equals(c.getString("targetType"))) {
                found.add(listed(c));
            }
        }
        if ("2".equals(req.p("sortType"))) {
            found.sort((a, b) -> b.getIntValue("buyCount") - a.getIntValue("buyCount"));
        } else if ("3".equals(req.p("sortType"))) {
            found.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        }
        JSONObject reply = StubServer.ok();
        reply.put("listClassrooms", page(found, pageNo(req.p("currentPageForApp")), PAGE));
        return reply;
    }

    /**
     * The user's major is recorded and the new user's free courses of it (price 0) join my courses,
     * once a user; a major without free courses is recorded with nothing given.
     */
    private JSONObject sendLessons(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        List<JSONObject> gift = new ArrayList<>();
        for (JSONObject c : coursesOf(req.p("categoryid"))) {
            if (c.getDoubleValue("salePrice") == 0) {
                gift.add(c);
            }
        }
        if (user.getBooleanValue("freeClaimed")) {
            return StubServer.fail("没有课程可领取");
        }
        user.put("major", req.p("categoryid"));
        user.put("freeClaimed", !gift.isEmpty());
        for (JSONObject c : gift) {
            MineRoutes.addMyCourse(server, user, c.getString("id"));
        }
        return StubServer.ok();
    }

    /** The daily popup; its picture (a path in seed.json) is served from here. */
    private JSONObject sharePopup(StubServer.Req req) {
        JSONObject popup = (JSONObject) seed.getJSONObject("sharePopup").clone();
        popup.put("imgUrl", picture(server, req, popup.getString("imgUrl")));
        JSONObject reply = StubServer.ok();
        reply.put("data", popup);
        return reply;
    }

    /** Serves a picture of the catalogue's own at this path and gives its URL. */
    static String picture(StubServer server, StubServer.Req req, String path) {
        server.files.put(path, Base64.getDecoder().decode(PICTURE));
        return "http://" + req.host + "/" + path;
    }

    // ---- catalogue

    /** An open course as the app's OpenCourseBean reads it; live ones carry a room, replays their courseware. */
    private JSONObject openCourse(JSONObject oc) {
        String id = oc.getString("id");
        int status = oc.getIntValue("status");
        JSONObject out = new JSONObject();
        out.put("id", oc.getIntValue("id"));
        out.put("title", oc.getString("title"));
        out.put("subtitle", name("majors", oc.getString("categoryId")));
        out.put("openCourseStatus", status);
        out.put("startTime", seconds(oc.getString("startTime")));
        out.put("liveform", "room");
        out.put("hitNum", hits.getOrDefault(id, 0));
        if (status == 2) {
            out.put("roomResponseVo", LiveRoutes.room("room" + id, oc.getString("title")));
        } else if (status == 4) {
            out.put("liveCourseWare", LiveRoutes.ware("ware" + id, null));
        }
        return out;
    }

    /** A course in a list (search, classroom): prices, buyers, its kinds (recorded, live, papers, class). */
    private JSONObject listed(JSONObject c) {
        JSONArray types = new JSONArray();
        types.add("video");
        if (has("liveLessons", "courseId", c.getString("id"))) {
            types.add("live");
        }
        if (has("papers", "categoryId", c.getString("categoryId"))) {
            types.add("testpaper");
        }
        if ("classroom".equals(c.getString("targetType")) || "classroomBag".equals(c.getString("targetType"))) {
            types.add(c.getString("targetType").toLowerCase());
        }
        JSONObject out = new JSONObject();
        out.put("id", c.getString("id"));
        out.put("title", c.getString("title"));
        out.put("targetType", c.getString("targetType"));
        out.put("price", c.getFloatValue("salePrice"));
        out.put("markPrice", c.getString("price"));
        out.put("buyCount", String.valueOf(buyCount(c.getString("id"))));
        out.put("lessonNum", String.valueOf(c.getJSONArray("lessons").size()));
        out.put("fitcrowd", name("majors", c.getString("categoryId")));
        out.put("types", types);
        return out;
    }

    /** A course's recorded (CC video) lessons, as the course player lists them (LiveRoutes). */
    private static List<JSONObject> recordedLessons(JSONObject c) {
        List<JSONObject> out = new ArrayList<>();
        for (Object chapter : c.getJSONArray("recorded") == null ? new JSONArray() : c.getJSONArray("recorded")) {
            for (Object unit : ((JSONObject) chapter).getJSONArray("units")) {
                for (Object lesson : ((JSONObject) unit).getJSONArray("lessons")) {
                    out.add((JSONObject) lesson);
                }
            }
        }
        return out;
    }

    private int buyCount(String courseId) {
        int n = 0;
        for (JSONObject user : server.allUsers()) {
            JSONArray bought = user.getJSONArray("boughtCourses");
            n += bought != null && bought.contains(courseId) ? 1 : 0;
        }
        return n;
    }

    private List<JSONObject> coursesOf(String major) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : seed.getJSONArray("courses")) {
            if (inMajor(((JSONObject) o).getString("categoryId"), major)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The category is the major or one of its children. */
    private boolean inMajor(String categoryId, String major) {
        return major != null && major.equals(majorOf(categoryId));
    }

    /** The major a category belongs to (itself for a major), or null. */
    private String majorOf(String categoryId) {
        for (Object o : seed.getJSONArray("majors")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("id").equals(categoryId)) {
                return categoryId;
            }
            for (Object c : m.getJSONArray("children")) {
                if (((JSONObject) c).getString("id").equals(categoryId)) {
                    return m.getString("id");
                }
            }
        }
        return null;
    }

    /** Whether seed.json's list holds an entry whose field has this value. */
    private boolean has(String list, String field, String value) {
        JSONArray entries = seed.getJSONArray(list);
        for (int i = 0; entries != null && i < entries.size(); i++) {
            if (value.equals(entries.getJSONObject(i).getString(field))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject find(String key, String id) {
        for (Object o : seed.getJSONArray(key)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private String name(String key, String id) {
        JSONObject found = find(key, majorOf(id));
        return found == null ? "" : found.getString("name");
    }

    private static JSONObject category(String name, String id) {
        JSONObject c = new JSONObject();
        c.put("name", name);
        c.put("id", id);
        return c;
    }

    private static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.min(all.size(), (pageNo - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int pageNo(String text) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** "yyyy-MM-dd HH:mm" (Beijing time) as epoch seconds, as the app's startTime fields hold. */
    private static long seconds(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return format.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException("seed.json: bad time " + time, e);
        }
    }
}
