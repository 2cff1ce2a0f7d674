// Stand-in for the app's backend (the API host and the SMS host), which can't be reached from here.
package com.norvador.ksx.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.utils.NativeUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The backend stand-in: a plain HTTP server on the loopback interface answering every endpoint
 * path of AppConstants (and the paths ApiService writes out) in the reply envelope that
 * BaseManager.handleResponse reads: {"success":1000,"msg":...,data fields}; 2000 with a message on
 * refusal; 4000 when an endpoint that needs login gets an unknown token. State lives in memory,
 * seeded from seed.json. Request keys that the app hides are read through NativeUtil, as the app
 * writes them.
 * <p>
 * Start on its own: {@code java com.norvador.ksx.server.StubServer [port]}; in-process:
 * {@code new StubServer().start(0)} gives the bound port, {@link #stop()} ends it.
 */
public class StubServer {

    interface Route {
        JSONObject handle(Req req);
    }

    static class Req {
        String path;
        String token;
        /** Host header, Content-Type and raw body: for replies that hold URLs, multipart uploads. */
        String host;
        String type;
        byte[] body;
        Map<String, String> params = new HashMap<>();

        String p(String key) {
            return params.get(key);
        }
    }

    /** Paths ApiService passes as literals rather than AppConstants. */
    private static final List<String> LITERAL_PATHS = Arrays.asList(
            "exam/examInfo", "exam/classroomInfo", "vtwoapi/homes", "user/sendLessons",
            "liveList/openLiveAndLiveList", "vtwoapi/WXscanCodeIntoTheGroup", "user/loginRegister",
            "homeanswerrecord/tkCategory", "homeanswerrecord/knowledgePointTree", "file/unchpRecord",
            "classRoom/queryClassroomBySearch", "sms/checkVCode");

    /** Endpoints that act for the logged-in user: an unknown token gets 4000. */
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList(
            AppConstants.USER_INFO, AppConstants.USER_PROFILE, AppConstants.LOGOUT,
            AppConstants.RESET_PASSWORD, AppConstants.UPDATE_PASSWORD, AppConstants.SOCIAL_MAPPING,
            AppConstants.LOGIN_THIRD_PARTY, AppConstants.REGISTER_DEVICE, AppConstants.UPLOAD_FILE,
            AppConstants.UPLOAD_STUDY_PROGRESS, AppConstants.REPORT_WATCH_RECORD, AppConstants.RECENT_LIST,
            AppConstants.CLEAR_COURSES, AppConstants.MY_CLASSROOMS, AppConstants.MY_EXAM_LIST,
            AppConstants.ADD_FAVORITE, AppConstants.DELETE_FAVORITE, AppConstants.REMOVE_FAVORITE,
            AppConstants.COLLECTION_LIST, AppConstants.PAGED_LIST, AppConstants.VERIFY_CODE,
            AppConstants.EXCHANGE_COUPON, AppConstants.COUPON_LIST, AppConstants.COUPON_COUNT,
            AppConstants.SUBMIT_PAYLOAD, AppConstants.ORDER_LIST, AppConstants.ORDER_DETAIL,
            AppConstants.PAY_ORDER, AppConstants.CHECK_PAY_RESULT, AppConstants.SUBMIT_QUESTION,
            "user/sendLessons", "homeanswerrecord/knowledgePointTree", "file/unchpRecord"));

    final Map<String, Route> routes = new HashMap<>();
    /** Files answered as they are (path -> bytes): downloads and uploads that route files keep. */
    final Map<String, byte[]> files = new HashMap<>();
    final JSONObject seed;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** mobile -> the code last sent to it; a code serves only the purpose it was sent for. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsPurposes = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 1001;
    private HttpServer http;

    public StubServer() {
        seed = loadSeed();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            addUser(u.getString("mobile"), u.getString("password"), u.getString("nickname"));
        }
        for (Field f : AppConstants.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && !f.getName().endsWith("_PATH")) {
                try {
                    routes.put((String) f.get(null), null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (String path : LITERAL_PATHS) {
            routes.put(path, null);
        }
        routes.put(AppConstants.SEND_LOGIN_CODE, this::sendLoginCode);
        routes.put(AppConstants.SEND_VERIFY_CODE, this::checkCode);
        routes.put("sms/checkVCode", this::checkCode);
        routes.put(AppConstants.ACCOUNT_STATUS, this::accountStatus);
        routes.put(AppConstants.REGISTER_ACCOUNT, this::register);
        routes.put(AppConstants.AUTH_TOKEN, this::loginByPassword);
        routes.put(AppConstants.LOGIN_BY_OPEN_ID, this::loginByOpenId);
        routes.put(AppConstants.BIND_THIRD_PARTY_ACCOUNT, this::bindThirdParty);
        routes.put("user/loginRegister", this::loginByCode);
        routes.put(AppConstants.FORGET_PASSWORD, this::forgetPassword);
        routes.put(AppConstants.RESET_PASSWORD, this::resetPassword);
        routes.put(AppConstants.UPDATE_PASSWORD, this::updatePassword);
        routes.put(AppConstants.USER_INFO, this::userInfo);
        routes.put(AppConstants.USER_PROFILE, this::rename);
        routes.put(AppConstants.LOGOUT, this::logout);
        routes.put(AppConstants.LOGIN_THIRD_PARTY, this::bindToUser);
        routes.put(AppConstants.REGISTER_DEVICE, this::registerDevice);
        // Each area of the app adds the work of its endpoints here.
        CatalogRoutes.install(this);
        CourseRoutes.install(this);
        MineRoutes.install(this);
        OrderRoutes.install(this);
        SettingRoutes.install(this);
        LiveRoutes.install(this);
        MajorRoutes.install(this);
        // The major chosen after registering (LoginManager.submitMajor) reads result "200" from
        // the new user's claim of the major's free courses (CatalogRoutes).
        final Route claim = routes.get("user/sendLessons");
        routes.put("user/sendLessons", req -> {
            JSONObject reply = claim.handle(req);
            if (reply.getIntValue("success") == 1000) {
                reply.put("result", "200");
            }
            return reply;
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = new StubServer().start(port);
        System.out.println("stand-in server listening on http://127.0.0.1:" + bound);
    }

    /** Starts listening on 127.0.0.1 (port 0: a free port) and returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The last code "sent" by SMS to this number, or null once used. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A copy of the user record held for this number (password, nickname, bindings), or null. */
    public synchronized JSONObject user(String mobile) {
        return users.containsKey(mobile) ? (JSONObject) users.get(mobile).clone() : null;
    }

    /** Whether this token still opens a session. */
    public synchronized boolean hasSession(String token) {
        return sessions.containsKey(token);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^thirdparty_api/", "");
        req.token = exchange.getRequestHeaders().getFirst("token");
        parseQuery(exchange.getRequestURI().getRawQuery(), req.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
        req.host = exchange.getRequestHeaders().getFirst("Host");
        req.type = type;
        req.body = body;
        byte[] file;
        synchronized (this) {
            file = files.get(req.path);
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            OutputStream os = exchange.getResponseBody();
            os.write(file);
            os.close();
            return;
        }
        JSONObject reply;
        int status = 200;
        synchronized (this) {
            if (!routes.containsKey(req.path)) {
                status = 404;
                reply = fail("no such endpoint: " + req.path);
            } else if (NEED_LOGIN.contains(req.path) && sessionUser(req) == null) {
                reply = new JSONObject();
                reply.put("success", 4000);
                reply.put("msg", "登录已失效，请重新登录");
            } else if (routes.get(req.path) == null) {
                reply = fail("该功能暂未开放: " + req.path);
            } else {
                reply = routes.get(req.path).handle(req);
            }
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    // ---- users, codes, sessions

    private JSONObject sendLoginCode(Req req) {
        String mobile = req.p("mobile");
        String type = req.p("loginType");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        if ("regist".equals(type) && users.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        if ("modify".equals(type) && !users.containsKey(mobile)) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsPurposes.put(mobile, type);
        // No SMS is actually sent here. The code is only printed to standard output, or can be
        // read back through lastSmsCode, where a real SMS host would deliver it to the phone.
        System.out.println("[stand-in server] SMS to " + mobile + " (" + type + "): " + code);
        return ok();
    }

    private JSONObject checkCode(Req req) {
        return codeMatches(req.p("mobilePhone"), req.p("vCodeType"), req.p("Vcode")) ? ok() : fail("验证码错误");
    }

    /** result 200: the number has no account; 201: it has one to bind; 202: already bound to this platform. */
    private JSONObject accountStatus(Req req) {
        JSONObject user = users.get(req.p("mobile"));
        JSONObject reply = ok();
        if (user == null) {
            reply.put("result", "200");
            reply.put("resultMsg", "该手机号未注册");
        } else if (user.getJSONObject("openIds").containsKey(req.p("loginType"))) {
            reply.put("result", "202");
            reply.put("resultMsg", "该手机号已绑定微信");
        } else {
            reply.put("result", "201");
            reply.put("resultMsg", "该手机号已注册");
        }
        return reply;
    }

    /** result 201 and a session when the third-party id is bound to a user; 200 when it is new. */
    private JSONObject loginByOpenId(Req req) {
        String openId = req.p("openId");
        if (openId == null || openId.isEmpty()) {
            JSONObject reply = ok();
            reply.put("result", "202");
            return reply;
        }
        JSONObject user = userByOpenId(req.p("loginType"), openId);
        JSONObject reply = user == null ? ok() : loginReply(user);
        reply.put("result", user == null ? "200" : "201");
        reply.put("resultMsg", user == null ? "未绑定手机号" : "登录成功");
        return reply;
    }

    /**
     * Binds a third-party id to a phone number checked by SMS: result 201 with a new account
     * (nickname, password), 202 with the number's existing account, 415 when that account is
     * already bound, 406 when the nickname is taken, 414 without a third-party id.
     */
    private JSONObject bindThirdParty(Req req) {
        String mobile = req.p("mobile");
        String type = req.p("loginType");
        String openId = req.p("openId");
        if (!codeMatches(mobile, "bindWechat", req.p("smscode"))) {
            return fail("验证码错误");
        }
        JSONObject user = users.get(mobile);
        String result;
        if (openId == null || openId.isEmpty() || userByOpenId(type, openId) != null) {
            result = "414";
        } else if (user != null) {
            result = user.getJSONObject("openIds").containsKey(type) ? "415" : "202";
        } else if (nicknameTaken(req.p("nickname"))) {
            result = "406";
        } else if (req.p("password") == null || req.p("password").length() < 6) {
            return fail("密码至少6位");
        } else {
            user = addUser(mobile, req.p("password"), req.p("nickname"));
            result = "201";
        }
        JSONObject reply = ok();
        if (result.equals("201") || result.equals("202")) {
            smsCodes.remove(mobile);
            user.getJSONObject("openIds").put(type, openId);
            reply = loginReply(user);
        }
        reply.put("result", result);
        reply.put("resultMsg", result.equals("415") ? "手机号已注册且已绑定微信" : "");
        return reply;
    }

    /**
     * Binds a third-party id to the logged-in user: result 200 a first binding, 201 one that replaces
     * another id, 421 the id already bound to this user, 418 bound to another user, 414 without an id.
     */
    private JSONObject bindToUser(Req req) {
        JSONObject user = sessionUser(req);
        String type = req.p("loginType");
        String openId = req.p("openId");
        JSONObject owner = openId == null || openId.isEmpty() ? null : userByOpenId(type, openId);
        String result;
        if (openId == null || openId.isEmpty()) {
            result = "414";
        } else if (owner == user) {
            result = "421";
        } else if (owner != null) {
            result = "418";
        } else {
            result = user.getJSONObject("openIds").containsKey(type) ? "201" : "200";
            user.getJSONObject("openIds").put(type, openId);
        }
        JSONObject reply = ok();
        reply.put("result", result);
        reply.put("resultMsg", "");
        return reply;
    }

    /** Keeps the device's push registration (registeId, deviceId, deviceOs, appVersion) with the logged-in user. */
    private JSONObject registerDevice(Req req) {
        String registrationId = req.p("registeId");
        if (registrationId == null || registrationId.isEmpty()) {
            return fail("设备注册失败");
        }
        JSONObject device = new JSONObject();
        device.put("registrationId", registrationId);
        device.put("deviceId", req.p("deviceId"));
        device.put("deviceOs", req.p("deviceOs"));
        device.put("appVersion", req.p("appVersion"));
        sessionUser(req).put("device", device);
        return ok();
    }

    private JSONObject register(Req req) {
        String mobile = req.p("mobile");
        String password = req.p("password");
        if (!codeMatches(mobile, "regist", req.p("smscode"))) {
            return fail("验证码错误");
        }
        if (users.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        if (password == null || password.length() < 6) {
            return fail("密码至少6位");
        }
        smsCodes.remove(mobile);
        String nickname = req.p("nickname");
        return loginReply(addUser(mobile, password, nickname == null || nickname.isEmpty() ? defaultNickname(mobile) : nickname));
    }

    private JSONObject loginByPassword(Req req) {
        JSONObject user = users.get(req.p(NativeUtil.getValue(8)));
        String password = req.p(NativeUtil.getValue(7));
        if (user == null || password == null || !password.equals(user.getString("password"))) {
            return fail("用户名或密码错误");
        }
        return loginReply(user);
    }

    private JSONObject loginByCode(Req req) {
        String mobile = req.p(NativeUtil.getValue(4));
        if (!codeMatches(mobile, "loginRegister", req.p("code"))) {
            return fail("验证码错误");
        }
        smsCodes.remove(mobile);
        JSONObject user = users.get(mobile);
        return loginReply(user != null ? user : addUser(mobile, null, defaultNickname(mobile)));
    }

    private JSONObject forgetPassword(Req req) {
        String mobile = req.p("mobile");
        if (!codeMatches(mobile, "modify", req.p("smscode"))) {
            return fail("验证码错误");
        }
        return setPassword(users.get(mobile), req.p("password"));
    }

    private JSONObject resetPassword(Req req) {
        String mobile = req.p("mobile");
        JSONObject user = sessionUser(req);
        if (!user.getString("mobile").equals(mobile) || !codeMatches(mobile, "modify", req.p("smscode"))) {
            return fail("验证码错误");
        }
        return setPassword(user, req.p("password"));
    }

    private JSONObject updatePassword(Req req) {
        JSONObject user = sessionUser(req);
        String old = req.p("oldPassword");
        if (old == null || !old.equals(user.getString("password"))) {
            return fail("原密码错误");
        }
        return setPassword(user, req.p("password"));
    }

    private JSONObject userInfo(Req req) {
        JSONObject reply = ok();
        reply.put("user", publicUser(sessionUser(req)));
        return reply;
    }

    private JSONObject rename(Req req) {
        String name = req.p("userName");
        if (name == null || name.trim().isEmpty()) {
            return fail("昵称不能为空");
        }
        sessionUser(req).put("nickname", name.trim());
        return ok();
    }

    private JSONObject logout(Req req) {
        sessions.remove(req.token);
        return ok();
    }

    private JSONObject setPassword(JSONObject user, String password) {
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (password == null || password.length() < 6) {
            return fail("密码至少6位");
        }
        smsCodes.remove(user.getString("mobile"));
        user.put("password", password);
        return ok();
    }

    private boolean codeMatches(String mobile, String purpose, String code) {
        return mobile != null && code != null && code.equals(smsCodes.get(mobile))
                && smsPurposes.get(mobile).equals(purpose);
    }

    private JSONObject userByOpenId(String type, String openId) {
        for (JSONObject user : users.values()) {
            if (openId.equals(user.getJSONObject("openIds").getString(type))) {
                return user;
            }
        }
        return null;
    }

    private boolean nicknameTaken(String nickname) {
        for (JSONObject user : users.values()) {
            if (user.getString("nickname").equals(nickname)) {
                return true;
            }
        }
        return false;
    }

    /** Every user record (route files keep per-user state on them, e.g. OrderRoutes' "boughtCourses"). */
    java.util.Collection<JSONObject> allUsers() {
        return users.values();
    }

    JSONObject sessionUser(Req req) {
        String mobile = req.token == null ? null : sessions.get(req.token);
        return mobile == null ? null : users.get(mobile);
    }

    private JSONObject addUser(String mobile, String password, String nickname) {
        JSONObject user = new JSONObject();
        user.put("id", nextUserId++);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("nickname", nickname);
        user.put("smallavatar", "");
        user.put("mappingid", "m" + user.getIntValue("id"));
        user.put("openIds", new JSONObject());
        users.put(mobile, user);
        return user;
    }

    private JSONObject loginReply(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.getString("mobile"));
        JSONObject reply = ok();
        reply.put("token", token);
        reply.put("user", publicUser(user));
        return reply;
    }

    /** The user as LoginInfo.UserBean reads it. */
    private static JSONObject publicUser(JSONObject user) {
        JSONObject out = new JSONObject();
        out.put("id", user.getIntValue("id"));
        out.put("nickname", user.getString("nickname"));
        out.put("verifiedmobile", user.getString("mobile"));
        out.put("smallavatar", user.getString("smallavatar"));
        out.put("mappingid", user.getString("mappingid"));
        return out;
    }

    private static String defaultNickname(String mobile) {
        return "学员" + mobile.substring(mobile.length() - 4);
    }

    // ---- envelope, parsing, seed

    static JSONObject ok() {
        JSONObject reply = new JSONObject();
        reply.put("success", 1000);
        reply.put("msg", "成功");
        return reply;
    }

    static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject();
        reply.put("success", 2000);
        reply.put("msg", msg);
        return reply;
    }

    private static void parseQuery(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** seed.json from the class path, else from its place in the source tree. */
    private static JSONObject loadSeed() {
        try {
            InputStream in = StubServer.class.getResourceAsStream("seed.json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/server/com/norvador/ksx/server/seed.json"));
            }
            try {
                return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }
}
