package com.norvador.ksx.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.utils.NativeUtil;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's endpoints for settings, app update, messages, feedback, personal centre.
 * The current release is seed "appRelease": an older app is offered it (forced below its
 * minVersion), and its package, a generated file, is served for download. Messages (seed
 * "messages", newest first) count as read once listed to a user. Feedback is kept on the user's
 * record ("feedback"); an uploaded avatar is served back and becomes the user's smallavatar.
 */
class SettingRoutes {
    private static final int MAX_UPLOAD = 2 * 1024 * 1024;

    private final StubServer server;
    private final JSONObject release;
    /** mobile ("" when not logged in) -> ids of the messages listed to that user. */
    private final Map<String, Set<String>> read = new HashMap<>();
    private int nextUpload = 1;

    private SettingRoutes(StubServer server) {
        this.server = server;
        this.release = server.seed.getJSONObject("appRelease");
    }

    static void install(StubServer server) {
        SettingRoutes s = new SettingRoutes(server);
        server.routes.put(AppConstants.STUDENT_CONFIG, s::updateInfo);
        server.routes.put(AppConstants.MESSAGE_LIST, s::messages);
        server.routes.put(AppConstants.MESSAGE_FLAG, s::unreadFlag);
        server.routes.put(AppConstants.SUBMIT_QUESTION, s::feedback);
        server.routes.put(AppConstants.UPLOAD_FILE, s::upload);
        server.routes.put(AppConstants.SOCIAL_MAPPING, s::socialMapping);
        byte[] apk = new byte[48 * 1024];
        // The offered package is 48 KiB of pseudo-random bytes, seeded by the release version
        // string so that each version always gets the same bytes; unlike a real release package,
        // it cannot be installed.
        new Random(s.release.getString("version").hashCode()).nextBytes(apk);
        server.files.put(s.packagePath(), apk);
    }

    // ---- app update

    /** forceFlag 1: up to date; 2: a newer release; 3: the app is older than the release's minVersion. */
    private JSONObject updateInfo(StubServer.Req req) {
        String version = req.p(NativeUtil.getValue(3));
        String forceFlag = older(version, release.getString("minVersion")) ? "3"
                : older(version, release.getString("version")) ? "2" : "1";
        JSONObject reply = StubServer.ok();
        reply.put("forceFlag", forceFlag);
        reply.put("lastVersion", release.getString("version"));
        reply.put("lastVersionTitle", release.getString("title"));
        reply.put("lastVersionContent", release.getString("content"));
        reply.put("downLoadUrl", "http://" + req.host + "/" + packagePath());
        return reply;
    }

    private String packagePath() {
        return "app/download/ksx-" + release.getString("version") + ".apk";
    }

    /** Compares dotted versions part by part; a missing or non-numeric part counts as 0. */
    private static boolean older(String version, String than) {
        String[] a = version == null ? new String[0] : version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- messages

    /** One page (currentPage from 1, showCount) as MessagesBeans reads it; the rows listed become read. */
    private JSONObject messages(StubServer.Req req) {
        int page = Math.max(1, number(String.valueOf(req.p("currentPage"))));
        int size = Math.max(1, number(String.valueOf(req.p("showCount"))));
        Set<String> seen = readBy(req);
        JSONArray all = server.seed.getJSONArray("messages");
        JSONArray list = new JSONArray();
        List<String> listed = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JSONObject m = all.getJSONObject(i);
            list.add(message(m, seen.contains(m.getString("id"))));
            listed.add(m.getString("id"));
        }
        seen.addAll(listed);
        JSONObject reply = StubServer.ok();
        reply.put("list", list);
        return reply;
    }

    /** flag "1" while some message has not been listed to this user. */
    private JSONObject unreadFlag(StubServer.Req req) {
        Set<String> seen = readBy(req);
        String flag = "0";
        for (Object o : server.seed.getJSONArray("messages")) {
            if (!seen.contains(((JSONObject) o).getString("id"))) {
                flag = "1";
            }
        }
        JSONObject reply = StubServer.ok();
        reply.put("flag", flag);
        return reply;
    }

    private Set<String> readBy(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        String key = user == null ? "" : user.getString("mobile");
        if (!read.containsKey(key)) {
            read.put(key, new HashSet<String>());
        }
        return read.get(key);
    }

    /** A message row; one about an open course carries its state: a room while live, courseware once replayed. */
    private JSONObject message(JSONObject m, boolean isRead) {
        JSONObject out = new JSONObject();
        out.put("type", m.getString("type"));
        out.put("title", m.getString("title"));
        out.put("content", m.getString("content"));
        out.put("sendedTime", millis(m.getString("sendedTime")));
        out.put("isRead", isRead ? 1 : 0);
        out.put("h5Url", m.getString("h5Url"));
        String courseId = m.getString("openCourseId");
        for (Object o : courseId == null ? new JSONArray() : server.seed.getJSONArray("openCourses")) {
            JSONObject oc = (JSONObject) o;
            if (courseId.equals(oc.getString("id"))) {
                int status = oc.getIntValue("status");
                out.put("courseId", courseId);
                out.put("lessonId", courseId);
                out.put("openCourseStatus", String.valueOf(status));
                if (status == 2) {
                    out.put("roomResponseVo", LiveRoutes.room("room" + courseId, oc.getString("title")));
                } else if (status == 4) {
                    out.put("liveCourseWare", LiveRoutes.ware("ware" + courseId, null));
                }
            }
        }
        return out;
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- feedback

    private JSONObject feedback(StubServer.Req req) {
        String type = req.p("questionType");
        String content = req.p("questionContent");
        if (!Arrays.asList("1", "2", "3", "4", "5", "6").contains(type)) {
            return StubServer.fail("请选择反馈类型");
        }
        if (content == null || content.trim().isEmpty()) {
            return StubServer.fail("请先填写反馈内容");
        }
        JSONObject entry = new JSONObject();
        entry.put("questionType", type);
        entry.put("questionContent", content.trim());
        entry.put("deviceOs", req.p("deviceOs"));
        entry.put("appVersion", req.p("appVersion"));
        entry.put("deviceNet", req.p("deviceNet"));
        JSONObject user = server.sessionUser(req);
        if (!user.containsKey("feedback")) {
            user.put("feedback", new JSONArray());
        }
        user.getJSONArray("feedback").add(entry);
        JSONObject reply = StubServer.ok();
        reply.put("flag", "1");
        return reply;
    }

    // ---- personal centre

    /** A multipart upload (parts "file", "type"; type "1" = small avatar): stored, served, its URL answered. */
    private JSONObject upload(StubServer.Req req) {
        Map<String, byte[]> parts = multipart(req);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            return StubServer.fail("请选择要上传的文件");
        }
        if (file.length > MAX_UPLOAD) {
            return StubServer.fail("文件不能超过2M");
        }
        JSONObject user = server.sessionUser(req);
        String path = "files/avatar/" + user.getIntValue("id") + "-" + nextUpload++ + ".jpg";
        server.files.put(path, file);
        String url = "http://" + req.host + "/" + path;
        byte[] type = parts.get("type");
        if (type != null && "1".equals(new String(type, StandardCharsets.UTF_8))) {
            user.put("smallavatar", url);
        }
        JSONObject reply = StubServer.ok();
        reply.put("url", url);
        return reply;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(StubServer.Req req) {
        Map<String, byte[]> parts = new HashMap<>();
        if (req.type == null || !req.type.contains("boundary=")) {
            return parts;
        }
        byte[] delimiter = ("--" + req.type.substring(req.type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        int at = indexOf(req.body, delimiter, 0);
        while (at >= 0) {
            int head = at + delimiter.length + 2;
            int headEnd = indexOf(req.body, blank, head);
            int next = indexOf(req.body, delimiter, head);
            if (headEnd < 0 || next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(req.body, head, headEnd - head, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(req.body, headEnd + blank.length, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** result 201: this platform (loginType) is bound to the user; 200: not bound. */
    private JSONObject socialMapping(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        boolean bound = user.getJSONObject("openIds").containsKey(req.p("loginType"));
        JSONObject reply = StubServer.ok();
        reply.put("result", bound ? "201" : "200");
        reply.put("resultMsg", bound ? "已绑定" : "未绑定");
        return reply;
    }
}
