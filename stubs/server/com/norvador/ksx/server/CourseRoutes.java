package com.norvador.ksx.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.config.AppConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * The backend stand-in's endpoints for course details (introduction with SKUs, coupons and the
 * user's favourite; the outline by chapter), sharing, paper packages (exam info) and the live
 * calendar (catalogue from seed.json). Favourites are MineRoutes', coupons held OrderRoutes'.
 * <p>
 * A course's outline is its "chapters" (each: "modules", catalogue courses whose lessons the lesson
 * screens list, and "papers"); without chapters, one chapter holding the course itself. A paper
 * package's papers are its "tests". Lessons with "liveDay" (days from today, Beijing time) and
 * "liveAt" are on the live calendar, beside the open courses.
 */
class CourseRoutes {
    private static final TimeZone BEIJING = TimeZone.getTimeZone("Asia/Shanghai");

    private final StubServer server;
    private final JSONObject seed;

    private CourseRoutes(StubServer server) {
        this.server = server;
        this.seed = server.seed;
    }

    static void install(StubServer server) {
        CourseRoutes c = new CourseRoutes(server);
        server.routes.put(AppConstants.RESOURCE_BY_TYPE, c::introduce);
        server.routes.put(AppConstants.COURSE_DETAIL, c::outline);
        server.routes.put(AppConstants.CLASSROOM_BAG_DETAIL, c::chapters);
        server.routes.put(AppConstants.CLASSROOM_BAG_ORDERS, c::chapter);
        server.routes.put(AppConstants.SHARE_INFO, c::share);
        server.routes.put("exam/examInfo", c::examInfo);
        server.routes.put("liveList/openLiveAndLiveList", c::liveCalendar);
        server.routes.put("vtwoapi/WXscanCodeIntoTheGroup", c::group);
        server.routes.put(AppConstants.RESOURCE_BY_ID, c::resource);
    }

    /** Whether the user has the course or paper package: bought (orders) or claimed free (catalogue). */
    static boolean bought(JSONObject user, String id) {
        return OrderRoutes.hasBought(user, id) || has(user, "courses", id);
    }

    // ---- endpoints

    /** IntroduceBean of course "id": prices by SKU, the user's purchase and favourite, the coupons. */
    private JSONObject introduce(StubServer.Req req) {
        JSONObject c = find("courses", req.p("id"));
        if (c == null) {
            return StubServer.fail("课程不存在");
        }
        String id = c.getString("id");
        String type = req.p("type") == null ? c.getString("targetType") : req.p("type");
        JSONObject user = server.sessionUser(req);
        boolean buy = bought(user, id);
        JSONObject favorite = user == null ? null : MineRoutes.favoriteOf(server, user, type, id);
        JSONObject in = new JSONObject();
        in.put("id", c.getIntValue("id"));
        in.put("title", c.getString("title"));
        in.put("targetType", c.getString("targetType"));
        in.put("about", c.getString("intro"));
        in.put("introduceUrl", c.getString("intro") == null ? null : htmlUrl(c.getString("intro")));
        in.put("fitcrowd", c.getString("fitcrowd"));
        in.put("speservice", c.getString("service"));
        in.put("price", c.getFloatValue("salePrice"));
        in.put("buyCount", buyers(id));
        in.put("buy", buy);
        in.put("expiryday", buy ? System.currentTimeMillis() / 1000 + 365 * 86400L : 0);
        in.put("favoriteId", favorite == null ? "" : favorite.getString("id"));
        in.put("favoriteNum", MineRoutes.favoriteCount(server, type, id));
        in.put("isDiscount", 0);
        in.put("virtualGoods", c.getString("virtualGoods"));
        in.put("skuPropertyRelationList", list(c, "skus"));
        in.put("couponVoList", coupons(req, c));
        JSONObject reply = StubServer.ok();
        reply.put("introduce", in);
        return reply;
    }

    /** The course's WeChat study group: data{codeUrl (its QR picture, served here), name}. */
    private JSONObject group(StubServer.Req req) {
        JSONObject c = find("courses", req.p("targetId"));
        if (c == null) {
            return StubServer.fail("课程不存在");
        }
        JSONObject data = new JSONObject();
        data.put("codeUrl", CatalogRoutes.picture(server, req, "img/group/" + c.getString("id") + ".png"));
        data.put("name", c.getString("title") + "学习群");
        JSONObject reply = StubServer.ok();
        reply.put("data", data);
        return reply;
    }

    /** The course (resource) "id" that the user is about to study: answered only to a user who has it. */
    private JSONObject resource(StubServer.Req req) {
        JSONObject c = find("courses", req.p("id"));
        if (c == null) {
            return StubServer.fail("课程不存在");
        }
        if (!bought(server.sessionUser(req), c.getString("id"))) {
            return StubServer.fail("请先购买该课程");
        }
        JSONObject resource = new JSONObject();
        resource.put("id", c.getIntValue("id"));
        resource.put("title", c.getString("title"));
        resource.put("targetType", c.getString("targetType"));
        JSONObject reply = StubServer.ok();
        reply.put("resource", resource);
        return reply;
    }

    /** A classroom's outline: every chapter's items in one list. */
    private JSONObject outline(StubServer.Req req) {
        JSONObject c = find("courses", req.p("id"));
        if (c == null) {
            return StubServer.fail("课程不存在");
        }
        JSONArray items = new JSONArray();
        for (JSONObject chapter : chaptersOf(c)) {
            items.addAll(items(chapter));
        }
        return outlineReply(bought(server.sessionUser(req), c.getString("id")), items);
    }

    /** A course's chapters, the outline's tabs: listCourses{isbuy, list[id, name]}. */
    private JSONObject chapters(StubServer.Req req) {
        JSONObject c = find("courses", req.p("classroombagid"));
        if (c == null) {
            return StubServer.fail("课程不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject chapter : chaptersOf(c)) {
            JSONObject tab = new JSONObject();
            tab.put("id", chapter.getIntValue("id"));
            tab.put("name", chapter.getString("name"));
            list.add(tab);
        }
        JSONObject bag = new JSONObject();
        bag.put("isbuy", bought(server.sessionUser(req), c.getString("id")));
        bag.put("list", list);
        JSONObject reply = StubServer.ok();
        reply.put("listCourses", bag);
        return reply;
    }

    /** The items of chapter "parentId" of course "courseId" (every chapter's when none is named). */
    private JSONObject chapter(StubServer.Req req) {
        JSONObject c = find("courses", req.p("courseId"));
        if (c == null) {
            return StubServer.fail("课程不存在");
        }
        String parent = req.p("parentId");
        JSONArray items = new JSONArray();
        for (JSONObject chapter : chaptersOf(c)) {
            if (parent == null || parent.isEmpty() || parent.equals(chapter.getString("id"))) {
                items.addAll(items(chapter));
            }
        }
        return outlineReply(bought(server.sessionUser(req), c.getString("id")), items);
    }

    /** What a share of course or paper package "targetId" shows: url, title, content. */
    private JSONObject share(StubServer.Req req) {
        boolean paper = "testpaper".equals(req.p("targetType"));
        JSONObject target = find(paper ? "papers" : "courses", req.p("targetId"));
        if (target == null) {
            return StubServer.fail("课程不存在");
        }
        JSONObject reply = StubServer.ok();
        reply.put("url", "http://www.learning-site.example/" + (paper ? "exam/" : "course/") + target.getString("id"));
        reply.put("title", target.getString("title"));
        reply.put("content", paper ? "共" + tests(target).size() + "份试卷" : target.getString("fitcrowd"));
        return reply;
    }

    /** ExamInfo of paper package "examId", at the top level under "exam". */
    private JSONObject examInfo(StubServer.Req req) {
        JSONObject p = find("papers", req.p("examId"));
        if (p == null) {
            return StubServer.fail("试卷不存在");
        }
        JSONArray papers = new JSONArray();
        for (JSONObject t : tests(p)) {
            JSONObject e = new JSONObject();
            e.put("title", t.getString("title"));
            e.put("questionNum", t.getString("questionNum"));
            e.put("score", t.getString("score"));
            e.put("limitedtime", t.getIntValue("limitedtime"));
            e.put("libraryid", p.getString("id"));
            e.put("testpaperid", t.getString("id"));
            papers.add(e);
        }
        JSONObject exam = new JSONObject();
        exam.put("type", "testpaper");
        exam.put("title", p.getString("title"));
        exam.put("about", p.getString("about"));
        exam.put("examMun", String.valueOf(papers.size()));
        exam.put("price", p.getDoubleValue("price"));
        exam.put("marketprice", p.getDoubleValue("marketPrice"));
        exam.put("isBuy", bought(server.sessionUser(req), p.getString("id")));
        exam.put("examLesson", papers);
        exam.put("studentNum", String.valueOf(buyers(p.getString("id"))));
        exam.put("year", p.getIntValue("year"));
        exam.put("level", p.getIntValue("level"));
        exam.put("skuPropertyRelationList", list(p, "skus"));
        JSONObject reply = StubServer.ok();
        reply.put("exam", exam);
        return reply;
    }

    /** The major's lives between startTime and endTime (seconds), by day: data{"yyyy-MM-dd":{live:[...]}}. */
    private JSONObject liveCalendar(StubServer.Req req) {
        String major = req.p("categoryid");
        long from = number(req.p("startTime"), Long.MIN_VALUE);
        long to = number(req.p("endTime"), Long.MAX_VALUE);
        List<JSONObject> lives = new ArrayList<>();
        for (Object o : seed.getJSONArray("courses")) {
            JSONObject c = (JSONObject) o;
            for (Object l : c.getJSONArray("lessons")) {
                JSONObject lesson = (JSONObject) l;
                if (lesson.containsKey("liveDay") && inMajor(c.getString("categoryId"), major)) {
                    lives.add(live(lesson, c.getString("id"), LiveRoutes.start(lesson),
                            lesson.getString("status"), "cc".equals(lesson.getString("form")) ? "CC" : "gensee", lesson.getString("room")));
                }
            }
        }
        for (Object o : seed.getJSONArray("openCourses")) {
            JSONObject oc = (JSONObject) o;
            if (inMajor(oc.getString("categoryId"), major)) {
                lives.add(live(oc, oc.getString("id"), seconds(oc.getString("startTime")), oc.getString("status"), "room", "room" + oc.getString("id")));
            }
        }
        lives.sort((a, b) -> Long.compare(a.getLongValue("starttime"), b.getLongValue("starttime")));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(BEIJING);
        Map<String, JSONObject> byDay = new TreeMap<>();
        for (JSONObject live : lives) {
            long start = live.getLongValue("starttime");
            if (start >= from && start <= to) {
                String key = day.format(start * 1000);
                if (!byDay.containsKey(key)) {
                    byDay.put(key, new JSONObject());
                    byDay.get(key).put("live", new JSONArray());
                }
                byDay.get(key).getJSONArray("live").add(live);
            }
        }
        JSONObject reply = StubServer.ok();
        reply.put("data", byDay);
        return reply;
    }

    // ---- catalogue

    /** One live as LiveInfoWithRePlay reads it; a live room to join, the replay's courseware, or the CC ids (as LiveRoutes gives them). */
    private static JSONObject live(JSONObject src, String courseId, long start, String status, String form, String room) {
        JSONObject l = new JSONObject();
        l.put("id", src.getIntValue("id"));
        l.put("courseid", Integer.parseInt(courseId));
        l.put("title", src.getString("title"));
        l.put("starttime", start);
        l.put("endtime", start + Math.max(src.getIntValue("duration"), 3600));
        l.put("teacherName", src.getString("teacher"));
        l.put("openCourseStatus", status);
        l.put("liveform", form);
        if ("2".equals(status) && !"CC".equals(form)) {
            l.put("roomResponseVo", LiveRoutes.room(room, src.getString("title")));
        } else if ("4".equals(status) && !"CC".equals(form)) {
            l.put("liveCourseWare", LiveRoutes.ware(room, null));
        } else if ("CC".equals(form)) {
            JSONObject live = new JSONObject();
            live.put("id", room);
            live.put("userid", LiveRoutes.CC_USER);
            live.put("playPass", "cc-" + room);
            l.put("ccLive", live);
            JSONObject record = new JSONObject();
            record.put("recordVideoId", room + "-rec");
            record.put("liveId", room);
            record.put("id", room + "-r1");
            record.put("userid", LiveRoutes.CC_USER);
            record.put("viewPass", "cc-" + room);
            l.put("ccRecord", record);
        }
        return l;
    }

    private static JSONObject outlineReply(boolean buy, JSONArray items) {
        JSONObject reply = StubServer.ok();
        reply.put("isbuy", buy);
        reply.put("listCourses", items);
        return reply;
    }

    /** The course's chapters; without any, one chapter holding the course itself. */
    private static List<JSONObject> chaptersOf(JSONObject c) {
        List<JSONObject> out = new ArrayList<>();
        if (c.getJSONArray("chapters") != null) {
            for (Object o : c.getJSONArray("chapters")) {
                out.add((JSONObject) o);
            }
        } else {
            JSONObject only = new JSONObject();
            only.put("id", c.getString("id"));
            only.put("name", c.getString("title"));
            only.put("modules", new JSONArray(java.util.Collections.<Object>singletonList(c.getString("id"))));
            out.add(only);
        }
        return out;
    }

    /** A chapter's rows (CourseDetailsBeans.ListCoursesBean): its courses (live lessons), then its papers. */
    private JSONArray items(JSONObject chapter) {
        JSONArray items = new JSONArray();
        for (Object id : list(chapter, "modules")) {
            JSONObject m = find("courses", (String) id);
            JSONArray lessons = m.getJSONArray("lessons");
            int free = 0;
            for (Object l : lessons) {
                free |= ((JSONObject) l).getBooleanValue("free") ? 1 : 0;
            }
            JSONObject item = new JSONObject();
            item.put("id", m.getIntValue("id"));
            item.put("title", m.getString("title"));
            item.put("type", "live");
            item.put("lessoncount", lessons.size());
            item.put("haveFreeLesson", free);
            items.add(item);
        }
        for (Object id : list(chapter, "papers")) {
            JSONObject p = find("papers", (String) id);
            JSONObject item = new JSONObject();
            item.put("id", p.getIntValue("id"));
            item.put("title", p.getString("title"));
            item.put("type", "testpaper");
            item.put("lessoncount", tests(p).size());
            item.put("examNum", String.valueOf(tests(p).size()));
            items.add(item);
        }
        return items;
    }

    /** The unexpired coupons for the course (or for any), with whether the user holds each (the orders' coupon list). */
    private JSONArray coupons(StubServer.Req req, JSONObject c) {
        JSONArray held = new JSONArray();
        if (server.sessionUser(req) != null) {
            for (Object o : server.routes.get(AppConstants.COUPON_LIST).handle(req).getJSONArray("listCoupon")) {
                held.add(((JSONObject) o).getString("id"));
            }
        }
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) o;
            String only = coupon.getString("targetId");
            if ((only == null || only.equals(c.getString("id"))) && deadline(coupon) * 1000 > System.currentTimeMillis()) {
                String type = coupon.getString("type");
                JSONObject vo = new JSONObject();
                vo.put("id", coupon.getIntValue("id"));
                vo.put("couponName", coupon.getString("couponName"));
                vo.put("code", coupon.getString("code"));
                vo.put("type", "2".equals(type) || "4".equals(type) ? "discount" : "minus");
                vo.put("rate", coupon.getFloatValue("rate"));
                vo.put("fulldiscountprice", coupon.getFloatValue("fulldiscountprice"));
                vo.put("deadline", deadline(coupon));
                vo.put("isReceive", held.contains(coupon.getString("id")) ? 1 : 0);
                out.add(vo);
            }
        }
        return out;
    }

    private int buyers(String id) {
        int n = 0;
        for (JSONObject user : server.allUsers()) {
            n += bought(user, id) ? 1 : 0;
        }
        return n;
    }

    private static List<JSONObject> tests(JSONObject paper) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(paper, "tests")) {
            out.add((JSONObject) o);
        }
        return out;
    }

    private static JSONArray list(JSONObject o, String key) {
        return o.getJSONArray(key) == null ? new JSONArray() : o.getJSONArray(key);
    }

    private static boolean has(JSONObject user, String key, String id) {
        if (user == null || user.getJSONArray(key) == null) {
            return false;
        }
        for (Object o : user.getJSONArray(key)) {
            if (String.valueOf(o).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The category is the major or one of its children. */
    private boolean inMajor(String categoryId, String major) {
        if (major == null || categoryId == null) {
            return false;
        }
        if (major.equals(categoryId)) {
            return true;
        }
        JSONObject m = find("majors", major);
        return m != null && find(m.getJSONArray("children"), categoryId) != null;
    }

    private JSONObject find(String key, String id) {
        return find(seed.getJSONArray(key), id);
    }

    private static JSONObject find(JSONArray list, String id) {
        for (Object o : list) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The introduction as a page the app's web view shows. */
    private static String htmlUrl(String text) {
        try {
            return "data:text/html;charset=utf-8," + URLEncoder.encode("<p>" + text + "</p>", "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A coupon's last day ("yyyy-MM-dd"), its end in epoch seconds. */
    private static long deadline(JSONObject coupon) {
        return seconds(coupon.getString("deadline") + " 23:59");
    }

    /** "yyyy-MM-dd HH:mm" (Beijing time) in epoch seconds. */
    private static long seconds(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(BEIJING);
        try {
            return format.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException("seed.json: bad time " + time, e);
        }
    }

    private static long number(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
