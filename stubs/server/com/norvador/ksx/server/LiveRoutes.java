package com.norvador.ksx.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.config.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * The backend stand-in's endpoints for live classes and replays, lesson lists, watch-time reports, lesson files for
 * offline downloads. A course's lessons (seed.json) carry "free", "status" (openCourseStatus 1 not started, 2 live,
 * 3 ended, 4 replay), "form" (gensee or cc), "room" and "size"; the list gives each its Gensee join URL, its replay
 * courseware (a Gensee replay's file, "size" bytes, is served here at training/<room> for offline downloads) or its
 * CC live / replay ids, then the course's "lessonTests" (papers) as test rows; "isBuy" is the purchase (or free
 * claim) of the module or its parent course. Watch-time reports are stored per user and lesson and come back in the
 * list. A course's "recorded" chapters (units of CC video lessons) are the course player's list. An open course's
 * introduction carries the user's favourite (MineRoutes keeps favourites).
 */
public class LiveRoutes {
    private static final Map<StubServer, LiveRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<StubServer, LiveRoutes>());
    private static final String GENSEE_HOST = "http://gensee.learning.example/training/";
    static final String CC_USER = "ksx-cc-account";
    /** Where the exercise pages of a lesson's test live (the host the app writes for practice). */
    private static final String QUESTION_PAGES = "http://m.studysite.example/exam/";

    private final StubServer server;
    /** Every watch-time report received, in order: user mobile, path and the parameters sent. */
    private final List<JSONObject> reports = new ArrayList<>();

    private LiveRoutes(StubServer server) {
        this.server = server;
    }

    static void install(StubServer server) {
        final LiveRoutes live = new LiveRoutes(server);
        BY_SERVER.put(server, live);
        for (Object c : server.seed.getJSONArray("courses")) {
            for (Object o : ((JSONObject) c).getJSONArray("lessons")) {
                JSONObject lesson = (JSONObject) o;
                if (lesson.getIntValue("status") == 4 && !"cc".equals(lesson.getString("form"))) {
                    server.files.put("training/" + lesson.getString("room"), new byte[lesson.getIntValue("size")]);
                }
            }
        }
        server.routes.put(AppConstants.CLASSROOM_CHILDREN, live::lessons);
        server.routes.put(AppConstants.CLASSROOM_LIST, live::recorded);
        server.routes.put(AppConstants.UPLOAD_STUDY_PROGRESS, live::report);
        server.routes.put(AppConstants.REPORT_WATCH_RECORD, live::report);
        final StubServer.Route courseIntro = server.routes.get(AppConstants.RESOURCE_BY_TYPE);
        server.routes.put(AppConstants.RESOURCE_BY_TYPE, req -> "openCourse".equals(req.p("type")) ? live.intro(req)
                : courseIntro != null ? courseIntro.handle(req) : StubServer.fail("该功能暂未开放: " + req.path));
    }

    /** The watch-time reports this server received (MineRoutes' progress, the tests), each {user, path, params...}. */
    public static List<JSONObject> reports(StubServer server) {
        synchronized (server) {
            return new ArrayList<>(BY_SERVER.get(server).reports);
        }
    }

    /** The lessons of module "courseId" (a course of the catalogue) inside course "parentId". */
    private JSONObject lessons(StubServer.Req req) {
        JSONObject course = find(server.seed.getJSONArray("courses"), req.p("courseId"));
        if (course == null) {
            return StubServer.fail("课程不存在");
        }
        JSONObject user = server.sessionUser(req);
        JSONArray rooms = new JSONArray();
        int seq = 0;
        for (Object o : course.getJSONArray("lessons")) {
            rooms.add(lesson(course, (JSONObject) o, ++seq, user, req.host));
        }
        JSONArray tests = course.getJSONArray("lessonTests");
        for (int i = 0; tests != null && i < tests.size(); i++) {
            rooms.add(test(find(server.seed.getJSONArray("papers"), tests.getString(i)), ++seq));
        }
        JSONObject out = new JSONObject();
        out.put("id", course.getIntValue("id"));
        out.put("title", course.getString("title"));
        out.put("type", "live");
        out.put("lessonnum", rooms.size());
        out.put("courseLessonAndLiveRooms", rooms);
        JSONObject reply = StubServer.ok();
        reply.put("isBuy", user != null && (CourseRoutes.bought(user, req.p("courseId")) || CourseRoutes.bought(user, req.p("parentId"))));
        reply.put("freeCourseNologinView", "0");
        reply.put("course", out);
        return reply;
    }

    /** The recorded (CC video) lessons of module "courseId" in its chapters and units, as the course player lists them. */
    private JSONObject recorded(StubServer.Req req) {
        JSONObject course = find(server.seed.getJSONArray("courses"), req.p("courseId"));
        if (course == null || course.getJSONArray("recorded") == null) {
            return StubServer.fail("课程不存在");
        }
        JSONObject user = server.sessionUser(req);
        JSONArray chapters = new JSONArray();
        for (Object c : course.getJSONArray("recorded")) {
            JSONArray units = new JSONArray();
            for (Object u : ((JSONObject) c).getJSONArray("units")) {
                JSONArray rows = new JSONArray();
                for (Object o : ((JSONObject) u).getJSONArray("lessons")) {
                    JSONObject seed = (JSONObject) o;
                    JSONObject l = new JSONObject();
                    l.put("id", seed.getIntValue("id"));
                    l.put("title", seed.getString("title"));
                    l.put("length", seed.getIntValue("duration"));
                    l.put("courseid", course.getIntValue("id"));
                    l.put("type", "video");
                    l.put("liveform", "CC");
                    l.put("free", seed.getBooleanValue("free") ? 1 : 0);
                    l.put("flag", "0");
                    l.put("mediauri", seed.getString("video"));
                    JSONObject record = new JSONObject();
                    record.put("recordVideoId", seed.getString("video"));
                    record.put("userid", CC_USER);
                    l.put("ccRecord", record);
                    JSONObject last = user == null ? null : lastReport(user.getString("mobile"), seed.getString("id"));
                    l.put("studyStatus", last == null ? 1 : "1".equals(last.getString("finished")) ? 3 : 2);
                    l.put("lastWatchTime", last == null ? null : last.getString("lastWatchTime"));
                    rows.add(l);
                }
                JSONObject unit = new JSONObject();
                unit.put("id", ((JSONObject) u).getIntValue("id"));
                unit.put("title", ((JSONObject) u).getString("title"));
                unit.put("courseLessonAndLiveRooms", rows);
                units.add(unit);
            }
            JSONObject chapter = new JSONObject();
            chapter.put("id", ((JSONObject) c).getIntValue("id"));
            chapter.put("title", ((JSONObject) c).getString("title"));
            chapter.put("units", units);
            chapters.add(chapter);
        }
        JSONObject out = new JSONObject();
        out.put("id", course.getIntValue("id"));
        out.put("title", course.getString("title"));
        out.put("courseChapterVos", chapters);
        JSONObject reply = StubServer.ok();
        reply.put("isBuy", user != null && (CourseRoutes.bought(user, req.p("courseId")) || CourseRoutes.bought(user, req.p("parentId"))));
        reply.put("course", out);
        return reply;
    }

    private JSONObject lesson(JSONObject course, JSONObject seed, int seq, JSONObject user, String host) {
        String room = seed.getString("room");
        int status = seed.getIntValue("status");
        JSONObject l = new JSONObject();
        l.put("id", seed.getIntValue("id"));
        l.put("title", seed.getString("title"));
        l.put("length", seed.getIntValue("duration"));
        l.put("courseid", course.getIntValue("id"));
        l.put("type", "live");
        l.put("free", seed.getBooleanValue("free") ? 1 : 0);
        l.put("seq", seq);
        l.put("number", seq);
        l.put("flag", "0");
        l.put("openCourseStatus", status);
        l.put("liveStatus", status == 4 ? 2 : 1);
        boolean cc = "cc".equals(seed.getString("form"));
        l.put("liveform", cc ? "CC" : "gensee");
        if (cc) {
            JSONObject live = new JSONObject();
            live.put("id", room);
            live.put("userid", CC_USER);
            live.put("playPass", "cc-" + room);
            l.put("ccLive", live);
            JSONObject record = new JSONObject();
            record.put("recordVideoId", room + "-rec");
            record.put("liveId", room);
            record.put("id", room + "-r1");
            record.put("userid", CC_USER);
            record.put("viewPass", "cc-" + room);
            l.put("ccRecord", record);
        } else if (status == 4) {
            l.put("liveCourseWare", ware(room, host));
        } else {
            l.put("roomResponseVo", room(room, seed.getString("title")));
        }
        l.put("starttime", start(seed));
        JSONObject last = user == null ? null : lastReport(user.getString("mobile"), seed.getString("id"));
        l.put("studyStatus", last == null ? 1 : "1".equals(last.getString("finished")) ? 3 : 2);
        if (last != null) {
            l.put("lastWatchTime", last.getString("lastWatchTime"));
        }
        return l;
    }

    /** A Gensee room to join, as LiveInfo.RoomResponseVo reads it. */
    static JSONObject room(String room, String subject) {
        JSONObject vo = new JSONObject();
        vo.put("id", room);
        vo.put("number", room);
        vo.put("subject", subject);
        vo.put("studentJoinUrl", GENSEE_HOST + room);
        vo.put("studentClientToken", "join-" + room);
        return vo;
    }

    /** A Gensee replay's courseware (LiveCourseWare); with a host, its url is this server's copy of the file (offline downloads). */
    static JSONObject ware(String room, String host) {
        JSONObject ware = new JSONObject();
        ware.put("number", room);
        ware.put("token", "vod-" + room);
        ware.put("url", host == null ? GENSEE_HOST + room : "http://" + host + "/training/" + room);
        return ware;
    }

    /** A lesson's own start (epoch seconds): "liveDay" days from today (Beijing) at "liveAt"; null when it has none. */
    static Long start(JSONObject lesson) {
        if (!lesson.containsKey("liveDay")) {
            return null;
        }
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        day.add(Calendar.DAY_OF_MONTH, lesson.getIntValue("liveDay"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(day.getTimeZone());
        String at = lesson.getString("liveAt");
        return seconds(format.format(day.getTime()) + " " + (at == null ? "19:30" : at));
    }

    /** A paper set after the lessons ("lessonTests"): a test row (flag "1") that the exercise pages open. */
    private static JSONObject test(JSONObject paper, int seq) {
        JSONObject info = new JSONObject();
        info.put("testpaperId", paper.getString("id"));
        info.put("libraryId", paper.getString("categoryId"));
        info.put("title", paper.getString("title"));
        info.put("totalNum", paper.getString("questionCount"));
        info.put("totalScore", "100");
        info.put("isFirst", 0);
        JSONObject l = new JSONObject();
        l.put("id", paper.getIntValue("id"));
        l.put("title", paper.getString("title"));
        l.put("free", 1);
        l.put("seq", seq);
        l.put("flag", "1");
        l.put("questionUrl", QUESTION_PAGES + "question");
        l.put("testanalysisUrl", QUESTION_PAGES + "analysis");
        l.put("testPaperInfo", info);
        return l;
    }

    private JSONObject lastReport(String mobile, String lessonId) {
        for (int i = reports.size() - 1; i >= 0; i--) {
            JSONObject r = reports.get(i);
            if (mobile.equals(r.getString("user")) && lessonId.equals(r.getString("lessonid"))) {
                return r;
            }
        }
        return null;
    }

    /** Study progress (courseid, lessonid, learntime, lastWatchTime, finished) and watch records: stored as sent. */
    private JSONObject report(StubServer.Req req) {
        if (req.p("lessonid") == null || req.p("courseid") == null) {
            return StubServer.fail("参数错误");
        }
        JSONObject r = new JSONObject();
        r.putAll(req.params);
        r.put("user", server.sessionUser(req).getString("mobile"));
        r.put("path", req.path);
        reports.add(r);
        return StubServer.ok();
    }

    /** An open course's introduction (IntroduceBean) with the user's favourite. */
    private JSONObject intro(StubServer.Req req) {
        JSONObject course = find(server.seed.getJSONArray("openCourses"), req.p("id"));
        if (course == null) {
            return StubServer.fail("课程不存在");
        }
        JSONObject user = server.sessionUser(req);
        JSONObject favorite = user == null ? null : MineRoutes.favoriteOf(server, user, "openCourse", course.getString("id"));
        JSONObject vo = new JSONObject();
        vo.put("openCourseStatus", course.getString("status"));
        vo.put("startTime", seconds(course.getString("startTime")));
        JSONObject intro = new JSONObject();
        intro.put("id", course.getIntValue("id"));
        intro.put("title", course.getString("title"));
        intro.put("targetType", "openCourse");
        intro.put("hitnum", course.getIntValue("hitnum"));
        intro.put("favoriteId", favorite == null ? null : favorite.getString("id"));
        intro.put("favoriteNum", MineRoutes.favoriteCount(server, "openCourse", course.getString("id")));
        intro.put("openCourseVo", vo);
        JSONObject reply = StubServer.ok();
        reply.put("introduce", intro);
        return reply;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (Object o : list) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static long seconds(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return format.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
