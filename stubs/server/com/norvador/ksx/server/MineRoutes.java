package com.norvador.ksx.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.config.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The backend stand-in's endpoints for the "mine" tab, my courses, the question bank, favourites.
 * Per server it keeps each user's courses (seed "myCourses", plus what {@link #addMyCourse} is
 * told by the order and free-course areas) and the favourites; a course's progress counts its
 * lessons reported finished to LiveRoutes, its live row is its first lesson on air or coming.
 */
class MineRoutes {
    private static final Map<StubServer, MineRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<StubServer, MineRoutes>());
    private static final int FAVORITE_PAGE_SIZE = 10;
    /** Where the question-bank pages live (the host the app itself writes for practice). */
    private static final String QUESTION_HOST = "http://m.studysite.example/exam/";

    private final StubServer server;
    /** mobile -> course ids, in the order joined. */
    private final Map<String, List<String>> myCourses = new HashMap<>();
    private final List<JSONObject> favorites = new ArrayList<>();
    private int nextFavoriteId = 5001;

    private MineRoutes(StubServer server) {
        this.server = server;
        JSONObject seeded = server.seed.getJSONObject("myCourses");
        if (seeded != null) {
            for (String mobile : seeded.keySet()) {
                for (Object id : seeded.getJSONArray(mobile)) {
                    courses(mobile).add((String) id);
                }
            }
        }
    }

    static void install(StubServer server) {
        final MineRoutes mine = new MineRoutes(server);
        BY_SERVER.put(server, mine);
        server.routes.put(AppConstants.PAGED_COURSES, mine::learningCourses);
        server.routes.put(AppConstants.COURSE_BANNER, mine::banner);
        server.routes.put(AppConstants.PAGED_LIST, mine::favoriteList);
        server.routes.put(AppConstants.ADD_FAVORITE, mine::addFavorite);
        server.routes.put(AppConstants.REMOVE_FAVORITE, mine::removeFavorite);
        server.routes.put(AppConstants.CATEGORY_COURSES, mine::questionRecord);
        server.routes.put("homeanswerrecord/knowledgePointTree", mine::papers);
    }

    // ---- for the other areas (orders, free-course claim, course screens)

    /** A bought or claimed course (or paper) joins the user's "my courses" (once). */
    static void addMyCourse(StubServer server, JSONObject user, String courseId) {
        List<String> list = BY_SERVER.get(server).courses(user.getString("mobile"));
        if (!list.contains(courseId)) {
            list.add(courseId);
        }
    }

    /** The user's favourite of this target, or null (its "id" is the favoriteId). */
    static JSONObject favoriteOf(StubServer server, JSONObject user, String targetType, String targetId) {
        return BY_SERVER.get(server).find(user, targetType, targetId);
    }

    /** How many users keep this target among their favourites. */
    static int favoriteCount(StubServer server, String targetType, String targetId) {
        return BY_SERVER.get(server).count(targetType, targetId);
    }

    // ---- my learning courses

    private JSONObject learningCourses(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        if (user == null) {
            return expired();
        }
        int page = number(req.p("currentPage"), 1);
        int size = number(req.p("showCount"), 10);
        List<String> ids = courses(user.getString("mobile"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < ids.size() && i < page * size; i++) {
            JSONObject course = byId("courses", ids.get(i));
            if (course != null) {
                list.add(learningRow(user, course));
            }
        }
        JSONObject reply = StubServer.ok();
        reply.put("listCourses", list);
        JSONObject live = page == 1 ? nextLive(ids) : null;
        if (live != null) {
            reply.put("live", live);
        }
        return reply;
    }

    private JSONObject learningRow(JSONObject user, JSONObject course) {
        JSONArray lessons = course.getJSONArray("lessons");
        Set<String> done = new HashSet<>();
        for (JSONObject report : LiveRoutes.reports(server)) {
            if (user.getString("mobile").equals(report.getString("user")) && "1".equals(report.getString("finished"))) {
                done.add(report.getString("lessonid"));
            }
        }
        int learned = 0;
        for (Object o : lessons) {
            if (done.contains(((JSONObject) o).getString("id"))) {
                learned++;
            }
        }
        JSONObject row = new JSONObject();
        row.put("id", course.getString("id"));
        row.put("targetid", course.getIntValue("id"));
        row.put("joinedtype", course.getString("targetType"));
        row.put("title", course.getString("title"));
        row.put("totalHours", lessons.size());
        row.put("coursenum", lessons.size());
        row.put("learnCourse", learned);
        row.put("learnednum", learned);
        return row;
    }

    /** The first lesson of the user's courses that is on air (status 2), else the first coming (1). */
    private JSONObject nextLive(List<String> ids) {
        for (String status : new String[]{"2", "1"}) {
            for (String id : ids) {
                JSONObject course = byId("courses", id);
                for (Object o : course == null ? new JSONArray() : course.getJSONArray("lessons")) {
                    JSONObject lesson = (JSONObject) o;
                    if (status.equals(lesson.getString("status"))) {
                        return live(course, lesson);
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject live(JSONObject course, JSONObject lesson) {
        String room = lesson.getString("room");
        JSONObject courseLesson = new JSONObject();
        courseLesson.put("id", lesson.getIntValue("id"));
        courseLesson.put("courseid", course.getIntValue("id"));
        courseLesson.put("title", lesson.getString("title"));
        courseLesson.put("startTime", LiveRoutes.start(lesson));
        JSONObject live = new JSONObject();
        live.put("id", lesson.getIntValue("id"));
        live.put("courseid", course.getIntValue("id"));
        live.put("title", lesson.getString("title"));
        live.put("openCourseStatus", lesson.getString("status"));
        live.put("liveForm", "cc".equals(lesson.getString("form")) ? "CC" : "gensee");
        live.put("courseLesson", courseLesson);
        live.put("roomResponseVo", LiveRoutes.room(room, lesson.getString("title")));
        if ("cc".equals(lesson.getString("form"))) {
            JSONObject cc = new JSONObject();
            cc.put("id", room);
            cc.put("userid", LiveRoutes.CC_USER);
            cc.put("playPass", "cc-" + room);
            live.put("ccLive", cc);
        }
        return live;
    }

    private JSONObject banner(StubServer.Req req) {
        JSONObject banner = server.seed.getJSONObject("mineBanner");
        if (banner == null) {
            return StubServer.fail("暂无广告");
        }
        JSONObject reply = StubServer.ok();
        reply.put("data", banner);
        return reply;
    }

    // ---- favourites

    private JSONObject favoriteList(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        int page = number(req.p("currentPageForApp"), 1);
        List<JSONObject> mine = new ArrayList<>();
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getString("mobile").equals(user.getString("mobile"))) {
                mine.add(favorites.get(i));
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * FAVORITE_PAGE_SIZE; i >= 0 && i < mine.size() && i < page * FAVORITE_PAGE_SIZE; i++) {
            rows.add(favoriteRow(mine.get(i)));
        }
        JSONObject reply = StubServer.ok();
        reply.put("favoriteCourses", rows);
        return reply;
    }

    private JSONObject favoriteRow(JSONObject favorite) {
        boolean open = "openCourse".equals(favorite.getString("targetType"));
        JSONObject target = byId(open ? "openCourses" : "courses", favorite.getString("targetId"));
        JSONObject row = new JSONObject();
        row.put("id", favorite.getIntValue("id"));
        row.put("courseId", target.getIntValue("id"));
        row.put("title", target.getString("title"));
        row.put("type", favorite.getString("targetType"));
        row.put("createdtime", favorite.getLongValue("createdtime"));
        row.put("price", target.getFloatValue("salePrice"));
        row.put("status", "published");
        if (open) {
            JSONObject vo = new JSONObject();
            vo.put("openCourseStatus", target.getString("status"));
            row.put("openCourseVo", vo);
        }
        return row;
    }

    private JSONObject addFavorite(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        String type = req.p("targetType");
        String id = req.p("id");
        if (byId("openCourse".equals(type) ? "openCourses" : "courses", id) == null) {
            return StubServer.fail("课程不存在");
        }
        JSONObject favorite = find(user, type, id);
        if (favorite == null) {
            favorite = new JSONObject();
            favorite.put("id", nextFavoriteId++);
            favorite.put("mobile", user.getString("mobile"));
            favorite.put("targetType", type);
            favorite.put("targetId", id);
            favorite.put("createdtime", System.currentTimeMillis() / 1000);
            favorites.add(favorite);
        }
        JSONObject reply = StubServer.ok();
        reply.put("favoriteId", favorite.getIntValue("id"));
        reply.put("favoriteNum", count(type, id));
        return reply;
    }

    private JSONObject removeFavorite(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        for (JSONObject favorite : favorites) {
            if (favorite.getString("id").equals(req.p("favoriteId"))
                    && favorite.getString("mobile").equals(user.getString("mobile"))) {
                favorites.remove(favorite);
                JSONObject reply = StubServer.ok();
                reply.put("favoriteNum", count(favorite.getString("targetType"), favorite.getString("targetId")));
                return reply;
            }
        }
        return StubServer.fail("收藏不存在");
    }

    private JSONObject find(JSONObject user, String targetType, String targetId) {
        for (JSONObject favorite : favorites) {
            if (favorite.getString("mobile").equals(user.getString("mobile"))
                    && favorite.getString("targetType").equals(targetType) && favorite.getString("targetId").equals(targetId)) {
                return favorite;
            }
        }
        return null;
    }

    private int count(String targetType, String targetId) {
        int n = 0;
        for (JSONObject favorite : favorites) {
            if (favorite.getString("targetType").equals(targetType) && favorite.getString("targetId").equals(targetId)) {
                n++;
            }
        }
        return n;
    }

    // ---- question bank: a category's record and its papers

    private JSONObject questionRecord(StubServer.Req req) {
        String category = req.p("categoryId");
        int questions = 0;
        for (JSONObject paper : papers(category)) {
            questions += paper.getIntValue("questionCount");
        }
        JSONObject record = new JSONObject();
        record.put("doQuestionNum", 0);
        record.put("rightQuestionNum", 0);
        record.put("correctRate", "0");
        record.put("wrongQuestionNum", "0");
        record.put("favQuestionNum", "0");
        record.put("unDoQuestionNum", questions);
        JSONObject reply = StubServer.ok();
        reply.put("record", record);
        reply.put("wrongwork", QUESTION_HOST + "wrongwork?categoryId=" + category);
        reply.put("collect", QUESTION_HOST + "collect?categoryId=" + category);
        reply.put("pastYears", QUESTION_HOST + "pastYears?categoryId=" + category);
        reply.put("simulation", QUESTION_HOST + "simulation?categoryId=" + category);
        reply.put("monthTest", QUESTION_HOST + "monthTest?categoryId=" + category);
        reply.put("yatibook", QUESTION_HOST + "yatibook?categoryId=" + category);
        return reply;
    }

    /** The category's papers as groups; a paid paper not among the user's courses has no free questions. */
    private JSONObject papers(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        List<String> owned = courses(user.getString("mobile"));
        JSONArray groups = new JSONArray();
        for (JSONObject paper : papers(req.p("categoryId"))) {
            boolean open = paper.getDoubleValue("price") <= 0 || owned.contains(paper.getString("id"));
            JSONObject group = new JSONObject();
            group.put("id", paper.getString("id"));
            group.put("categoryId", paper.getString("categoryId"));
            group.put("name", paper.getString("title"));
            group.put("questionNum", paper.getString("questionCount"));
            group.put("freeQuestionNum", open ? paper.getString("questionCount") : "0");
            group.put("doQuestionNum", "0");
            groups.add(group);
        }
        JSONObject reply = StubServer.ok();
        reply.put("data", groups);
        return reply;
    }

    private List<JSONObject> papers(String categoryId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : server.seed.getJSONArray("papers")) {
            if (((JSONObject) o).getString("categoryId").equals(categoryId)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    // ---- helpers

    private List<String> courses(String mobile) {
        if (!myCourses.containsKey(mobile)) {
            myCourses.put(mobile, new ArrayList<String>());
        }
        return myCourses.get(mobile);
    }

    private JSONObject byId(String key, String id) {
        for (Object o : server.seed.getJSONArray(key)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The reply the server gives an endpoint that needs login when the token is unknown. */
    private static JSONObject expired() {
        JSONObject reply = new JSONObject();
        reply.put("success", 4000);
        reply.put("msg", "登录已失效，请重新登录");
        return reply;
    }
}
