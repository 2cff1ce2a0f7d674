/*
 * Fixed strings the network layer uses to address the server: one parsed media type, one page
 * path, and many endpoint paths grouped by their first segment. The endpoint values carry no
 * leading '/'. DownloadState.request and DownloadState.upload drop one leading '/' before use, so
 * a value that gained one would still reach the same route. Unlike the endpoints, the agreement
 * page path does start with '/'.
 */
package com.norvador.ksx.config;

import okhttp3.MediaType;

/**
 * Server endpoint paths (relative to the API base URL that RequestFactory forms), the media type of
 * raw request bodies, and the path of the user agreement page on the H5 hosts.
 */
public class AppConstants {
    /**
     * MediaType.parse returns null for a malformed string; this string is well formed, so the
     * constant holds a text/plain type with a UTF-8 charset.
     */
    public static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

    public static final String USER_AGREEMENT_PATH = "/agreement/user.html";

    /**
     * These are the account, login, device and SMS routes. Each value must match the server route
     * exactly, so editing a value changes which endpoint every caller reaches.
     */
    public static final String REQUEST_SIGNATURE = "app/signature";
    public static final String STUDENT_CONFIG = "app/config";
    public static final String LOGIN_BACKGROUND = "app/loginBackground";
    public static final String AUTH_TOKEN = "user/login";
    public static final String LOGIN_BY_OPEN_ID = "user/openIdLogin";
    public static final String LOGIN_THIRD_PARTY = "user/thirdPartyLogin";
    public static final String BIND_THIRD_PARTY_ACCOUNT = "user/bindThirdPartyAccount";
    /**
     * RESET_PASSWORD, FORGET_PASSWORD and UPDATE_PASSWORD are three separate routes; changing one
     * of them leaves the other two alone.
     */
    public static final String RESET_PASSWORD = "user/resetPassword";
    public static final String FORGET_PASSWORD = "user/forgetPassword";
    public static final String UPDATE_PASSWORD = "user/updatePassword";
    public static final String REGISTER_ACCOUNT = "user/register";
    public static final String ACCOUNT_STATUS = "user/accountStatus";
    public static final String SEND_LOGIN_CODE = "user/sendLoginCode";
    public static final String USER_INFO = "user/info";
    public static final String USER_PROFILE = "user/profile";
    public static final String LOGOUT = "user/logout";
    public static final String SOCIAL_MAPPING = "user/socialMapping";
    public static final String REGISTER_DEVICE = "device/register";
    /**
     * SEND_VERIFY_CODE is the SMS route sms/vcode. Don't confuse it with VERIFY_CODE further down,
     * which lives under coupon/.
     */
    public static final String SEND_VERIFY_CODE = "sms/vcode";

    /**
     * Content routes for resources, study records, courses, classrooms, categories, subjects,
     * banners, sharing and exams.
     */
    public static final String RESOURCE_BY_TYPE = "resource/byType";
    public static final String RESOURCE_BY_ID = "resource/byId";
    public static final String UPLOAD_STUDY_PROGRESS = "study/uploadProgress";
    public static final String REPORT_WATCH_RECORD = "study/watchRecord";
    public static final String RECENT_LIST = "study/recentList";
    public static final String COURSE_DETAIL = "course/detail";
    public static final String COURSE_RESOURCE = "course/resource";
    public static final String PAGED_COURSES = "course/page";
    public static final String COURSE_LIST_BY_FILTER = "course/listByFilter";
    public static final String COURSE_PAGE_BY_MAJOR = "course/pageByMajor";
    public static final String SEARCH_BY_TITLE = "course/searchByTitle";
    public static final String HOT_SEARCH = "course/hotSearch";
    public static final String CLEAR_COURSES = "course/clear";
    public static final String SET_SALE_PRICE = "course/salePrice";
    public static final String CLASSROOM_BAG_ORDERS = "classroom/bagOrders";
    public static final String CLASSROOM_CHILDREN = "classroom/children";
    public static final String CLASSROOM_LIST = "classroom/list";
    public static final String CLASSROOM_BAG_DETAIL = "classroom/bagDetail";
    public static final String SET_CLASSROOM_BAG_BUY = "classroom/bagBuy";
    public static final String MY_CLASSROOMS = "classroom/mine";
    public static final String OPEN_COURSE_LIST = "openCourse/list";
    public static final String OPEN_COURSE_DETAIL = "openCourse/detail";
    public static final String CATEGORY_LIST = "category/list";
    public static final String CATEGORY_COURSES = "category/courses";
    public static final String MAJOR_RECOMMEND = "major/recommend";
    /**
     * SUBJECTS points at subject/config, not at subject/list; the list route is SUBJECT_LIST.
     */
    public static final String SUBJECTS = "subject/config";
    public static final String SUBJECT_INFO = "subject/info";
    public static final String SUBJECT_LIST = "subject/list";
    public static final String PAGED_LIST = "page/list";
    public static final String NEWS_LIST = "news/list";
    public static final String BANNER_LIST = "banner/list";
    public static final String COURSE_BANNER = "banner/course";
    public static final String SHARE_POPUP = "share/popup";
    public static final String SHARE_INFO = "share/info";
    public static final String RECOMMEND_LIST = "recommend/list";
    public static final String MY_EXAM_LIST = "exam/myList";

    /**
     * DELETE_FAVORITE and REMOVE_FAVORITE are two distinct routes, favorite/delete and
     * favorite/remove. COLLECTION_LIST sits under collection/ rather than favorite/.
     */
    public static final String ADD_FAVORITE = "favorite/add";
    public static final String DELETE_FAVORITE = "favorite/delete";
    public static final String REMOVE_FAVORITE = "favorite/remove";
    public static final String COLLECTION_LIST = "collection/list";

    /**
     * Coupon and order routes. VERIFY_CODE here means coupon/verifyCode, and SUBMIT_PAYLOAD posts
     * to order/submit.
     */
    public static final String VERIFY_CODE = "coupon/verifyCode";
    public static final String EXCHANGE_COUPON = "coupon/exchange";
    public static final String COUPON_LIST = "coupon/list";
    public static final String COUPON_BY_SN = "coupon/bySn";
    public static final String COUPON_COUNT = "coupon/count";
    public static final String SUBMIT_PAYLOAD = "order/submit";
    public static final String ORDER_LIST = "order/list";
    public static final String ORDER_DETAIL = "order/detail";
    public static final String PAY_ORDER = "order/pay";
    public static final String CHECK_PAY_RESULT = "order/payResult";
    public static final String CANCEL_ORDER = "order/cancel";

    /**
     * Feedback, message and file routes. SUBMIT_QUESTION goes to feedback/submit, not to a
     * question route.
     */
    public static final String SUBMIT_QUESTION = "feedback/submit";
    public static final String MESSAGE_LIST = "message/list";
    public static final String MESSAGE_FLAG = "message/unreadFlag";
    public static final String UPLOAD_FILE = "file/upload";
}
