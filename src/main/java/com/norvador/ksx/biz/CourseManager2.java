/*
 * Singleton front end for course-related server calls. Each public load method hands a request to
 * the inherited api with an anonymous ResponseCallback, whose success path feeds a local
 * onResponse; that runs the inherited handleResponse, parses the body with fastjson, stores the
 * model in a field and reports through postSuccess. Transport errors take onReqFailed into
 * postServerFailure and leave stored state as it was. Callers start a load, wait for their
 * BaseCallback, then read the model through a getter or public field, so a read only reflects a
 * request after its callback has fired. Some methods only report an action and keep nothing, and
 * search history lives in shared preferences as one ",,"-joined string rather than in a field.
 */
package com.norvador.ksx.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.ClassRoomBagBeans;
import com.norvador.ksx.model.ContentLiveCourseBeans;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.CourseDetailsBeans;
import com.norvador.ksx.model.CourseDetailsIntroduceBeans;
import com.norvador.ksx.model.LearningCourseModel;
import com.norvador.ksx.model.NavListModel;
import com.norvador.ksx.model.OpenCourseBeans;
import com.norvador.ksx.model.RoomShareBeans;
import com.norvador.ksx.model.SearchBeans;
import com.norvador.ksx.model.SearchHot;
import com.norvador.ksx.model.SharePopupBeans;
import com.norvador.ksx.model.TeacherhomeBan;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.modules.course.findcourse.FindOpenCourseBean;
import com.norvador.ksx.modules.course.findcourse.FreeCourseBean;
import com.norvador.ksx.modules.course.findcourse.MyCourseBean;
import com.norvador.ksx.modules.course.livecalendar.LiveCalendarItemBean;
import com.norvador.ksx.modules.course.livecalendar.LiveInfoWithRePlay;
import com.norvador.ksx.modules.course.mycourse.BannerBean;
import com.norvador.ksx.modules.course.newcoursedetail.CourseData;
import com.norvador.ksx.modules.course.newcoursedetail.ExamInfo;
import com.norvador.ksx.modules.course.newcoursedetail.PaperCourse;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of course data. Each loadX call asks the ApiService for one endpoint and, only
 * when handleResponse accepts the body, replaces the matching field and then notifies the
 * callback. A field therefore always holds the last accepted response. It stays unchanged when a
 * request fails or is rejected, and it is null until the first success.
 */
public class CourseManager2 extends BaseManager {
    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    public static volatile CourseManager2 instance;
    /**
     * These four are public and written straight from response callbacks; callers read them
     * directly, with no getter in between.
     */
    public PaperCourse paperCourse;
    public CourseData courseData;
    public BannerBean banner;
    public ExamInfo examInfo;
    private OpenCourseBeans openCourseBeans;

    /**
     * Starts as an empty list rather than null, so a reader before the first calendar load gets no
     * entries instead of a null reference.
     */
    public List<LiveCalendarItemBean> liveCalendar = new ArrayList<>();
    private CourseDetailsBeans courseDetails;
    private LearningCourseModel learningCourse;
    private CourseDetailsIntroduceBeans courseIntroduce;
    private ClassRoomBagBeans classRoomBag;
    private RoomShareBeans roomShare;
    private ContentRecCourseBeans recCourses;
    private ContentLiveCourseBeans liveCourses;
    private List<String> hotSearchList;

    private List<TeacherhomeBan.Banners> banners;
    private SearchBeans searchBeans;

    public List<String> getHotSearchList() {
        return hotSearchList;
    }

    /**
     * Only the first call uses context, and it keeps the application context so the singleton does
     * not hold on to the caller's Activity. Later calls skip the lock entirely once instance is
     * set, and their context argument is never read.
     */
    public static CourseManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (CourseManager2.class) {
                if (instance == null) {
                    instance = new CourseManager2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CourseManager2(Context context) {
        super(context);
    }

    /**
     * 获取课程列表
     */
    public void loadCourseList(int pageNo, int pageSize, int type, int sort, int status, BaseCallback callback) {
        // Only pageNo and pageSize go to the request, and a successful response is checked but not
        // stored in any field.
        api.getPagedCourses(pageNo, pageSize, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                // ApiService must hand back the raw body as a String. Any other type fails this
                // cast. The same holds for every onReqSuccess in this class.
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // This loader tests callback for null before reporting a failure, and onResponse
                // does the same before calling it, so a null callback is allowed here, unlike in
                // the other loaders.
                if (callback != null) {
                    postServerFailure(errorMsg, callback);
                }
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    if (callback != null) {
                        callback.onReqSuccess();
                    }
                }
            }
        });
    }

    private List<FindOpenCourseBean> openCourses;
    private List<FreeCourseBean> freeCourses;
    private MyCourseBean myCourse;
    private SharePopupBeans sharePopup;
    private List<NavListModel.Nav> navList;

    /**
     * 获取公开课列表
     */
    public void loadOpenCourses(int pageNo, int pageSize, BaseCallback callback) {
        api.getOpenCourseList(pageNo, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // JSON.parse yields a JSONObject only for an object-shaped body; a top-level
                    // array would fail this cast.
                    JSONObject data = (JSONObject) JSON.parse(result);

                    // The whole body, wrapper fields included, is mapped into OpenCourseBeans; no
                    // "data" object is unwrapped first.
                    openCourseBeans = data.toJavaObject(OpenCourseBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadCourseHome(int categoryId, BaseCallback callback) {
        api.getHomeData(categoryId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // The body must carry a "data" object: fastjson's getJSONObject returns null
                    // for a missing key, and each chained call below would then throw.
                    JSONObject d = (JSONObject) JSON.parse(result);
                    JSONArray data = d.getJSONObject("data").getJSONArray("openCourseList");//公开课

                    JSONObject data2 = d.getJSONObject("data").getJSONObject("myCourse");//自己上课列表

                    JSONArray data3 = d.getJSONObject("data").getJSONArray("freeListen");//免费课列表

                    // Each of the three parts is overwritten, with null when its key is absent, so
                    // a home load that lacks a section clears what an earlier load stored for it.
                    if (data2 != null) {
                        myCourse = data2.toJavaObject(MyCourseBean.class);
                    } else {
                        myCourse = null;
                    }
                    if (data != null) {
                        // toJavaList maps every array element to one bean, in array order; an
                        // empty array gives an empty list, not null.
                        openCourses = data.toJavaList(FindOpenCourseBean.class);

                    } else {
                        openCourses = null;
                    }

                    if (data3 != null) {
                        freeCourses = data3.toJavaList(FreeCourseBean.class);

                    } else {
                        freeCourses = null;
                    }
                    // navList gets no null branch of its own; it takes whatever NavListModel maps
                    // from the same "data" object.
                    navList = d.getJSONObject("data").toJavaObject(NavListModel.class).navList;


                    postSuccess(callback);
                }
            }
        });
    }

    /**
     * 获取热门搜索
     */
    public void loadHotSearch(BaseCallback callback) {
        api.getHotSearch(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    SearchHot searchHot = data.toJavaObject(SearchHot.class);
                    // The list object from the parsed bean is stored as is, and getHotSearchList
                    // hands out that same instance.
                    hotSearchList = searchHot.getList();
                    postSuccess(callback);
                }
            }
        });
    }

    /**
     * 搜索课程
     */
    public void searchCourses(int pageNo, String searchStr, BaseCallback callback) {
        api.searchByTitle(pageNo, searchStr, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);

                    // Each call replaces searchBeans, so after a page-2 search only page 2's
                    // result is held; pages are not merged here.
                    searchBeans = data.toJavaObject(SearchBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    /**
     * userId is passed to the ApiService after the callback, the reverse of the parameter order of this
     * method.
     */
    public void loadLiveCalendar(BaseCallback callback, String categoryId) {
        // categoryId goes to the ApiService after the callback.
        api.getLiveCalendar(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // A fresh list is built instead of clearing the old one, so a list a caller
                    // obtained before this response stays unchanged.
                    liveCalendar = new ArrayList<>();
                    JSONObject data = (JSONObject) JSON.parse(result);
                    JSONObject ds = data.getJSONObject("data");
                    // "data" is an object keyed by date string, each value an object with a "live"
                    // array. For {"data":{"d1":{"live":[x]},"d2":{"live":[]}}} two items result,
                    // d1 with one entry and d2 with none. A value that is not an object fails the
                    // cast, and a missing "live" key makes the toJavaList call throw.
                    for (Map.Entry<String, Object> en : ds.entrySet()) {
                        JSONObject obj = (JSONObject) en.getValue();
                        LiveCalendarItemBean item = new LiveCalendarItemBean();
                        item.date = en.getKey();
                        item.subBeans = obj.getJSONArray("live").toJavaList(LiveInfoWithRePlay.class);
                        liveCalendar.add(item);
                    }
                    // Order comes from LiveCalendarItemBean's own compareTo, so the result does
                    // not depend on the entry order of the parsed object.
                    Collections.sort(liveCalendar);
                    postSuccess(callback);
                }
            }
        }, categoryId);
    }


    // 搜索记录以 ",," 分隔保存
    public void saveSearchRecord(String key) {
        // A null key is ignored. An empty key is stored as is, but getSearchRecords filters out
        // the empty piece.
        if (key == null) {
            return;
        }
        String record = SpUtils.getString(context, "record", null);
        // A key already stored as a record is not appended again, so a repeated search
        // keeps its earlier position instead of moving to the front.
        if (TextUtils.isEmpty(record) || !(",," + record + ",,").contains(",," + key + ",,")) {
            if (TextUtils.isEmpty(record)) {
                SpUtils.putString(context, "record", key);
            } else {
                SpUtils.putString(context, "record", record + ",," + key);
            }
        }
    }

    public void clearSearchRecord() {
        // Stores an empty string instead of removing the entry; getSearchRecords then splits it
        // into one empty piece, drops it and returns an empty list.
        SpUtils.putString(context, "record", "");
    }

    public List<String> getSearchRecords() {
        // The "" default means split never sees null when nothing has been saved yet.
        String str = SpUtils.getString(context, "record", "");
        String[] recodeArr = str.split(",,");
        List<String> records = new ArrayList<>();
        for (int i = 0; i < recodeArr.length; i++) {
            // trim is used only for the test, so whitespace-only pieces are skipped while kept
            // records are returned untrimmed.
            if (!TextUtils.isEmpty(recodeArr[i].trim())) {
                LogUtil.d("`````````", "getSearchRecord: =" + recodeArr[i]);
                records.add(recodeArr[i]);
            }

        }
        // Records are appended at the end, so reversing puts the newest first: "a,,b,,c" is
        // returned as c, b, a.
        Collections.reverse(records);
        return records;
    }

    public void loadCourseDetails(String id, String courseId, BaseCallback callback) {
        // Only courseId is sent. The result goes to courseDetails, the same field
        // loadCourseDetailsWithFlag writes, so whichever of the two responses is handled last is
        // what getCourseDetails returns.
        api.getCourseDetail(courseId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    courseDetails = data.toJavaObject(CourseDetailsBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void reportWatchRecord(String classroomId, String courseId, String lessonId, int currentTime, int realWatchTime, int totalTime, String sessionId, BaseCallback callback) {
        // Nothing from the body is kept; an accepted response only signals the callback.
        api.reportWatchRecord(classroomId, courseId, lessonId, currentTime, realWatchTime, totalTime, sessionId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // callback is invoked directly rather than through postSuccess, so it must be
                    // non-null here.
                    callback.onReqSuccess();
                }
            }
        });
    }

    public void loadCourseDetailsWithFlag(String id, boolean isClassroom, String parentId, BaseCallback callback) {
        api.getClassroomBagOrders(id, isClassroom, parentId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    // Maps the classroom-bag order response into the same CourseDetailsBeans type
                    // and field as loadCourseDetails.
                    courseDetails = data.toJavaObject(CourseDetailsBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadLearningCourse(int page, int count, BaseCallback callback) {
        // Same paged endpoint as loadCourseList, but here the body is kept, mapped into
        // LearningCourseModel.
        api.getPagedCourses(page, count, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    learningCourse = data.toJavaObject(LearningCourseModel.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void markCourseRead(int courseId, BaseCallback callback) {
        // The open-course detail request is sent for its side effect; the body is checked by
        // handleResponse and then dropped.
        api.getOpenCourseDetail(courseId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // As in reportWatchRecord, callback is called directly and must not be null.
                    callback.onReqSuccess();
                }
            }
        });
    }

    public void loadCourseIntroduce(String type, String courseId, BaseCallback callback) {
        // courseId goes first and type second, the reverse of this method's own parameter order.
        api.getResourceByType(courseId, type, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    courseIntroduce = data.toJavaObject(CourseDetailsIntroduceBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadRecCourses(String courseId, boolean isClassroom, String parentId, BaseCallback callback) {
        // Fills recCourses from the classroom list endpoint; loadLiveCourses uses the same three
        // arguments against the children endpoint and fills liveCourses.
        api.getClassroomList(courseId, isClassroom, parentId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    recCourses = data.toJavaObject(ContentRecCourseBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadLiveCourses(String courseId, boolean isClassroom, String parentId, BaseCallback callback) {
        api.getClassroomChildren(courseId, isClassroom, parentId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    liveCourses = data.toJavaObject(ContentLiveCourseBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadRoomShare(String targetType, String targetId, BaseCallback callback) {
        api.getShareInfo(targetType, targetId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);

                    // The whole body is mapped, so RoomShareBeans sees any wrapper fields
                    // alongside the payload.
                    roomShare = data.toJavaObject(RoomShareBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }


    public void loadClassRoomBag(String id, BaseCallback callback) {
        api.getClassroomBagDetail(id, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);

                    // classRoomBag is replaced only on acceptance; getClassRoomBag keeps the
                    // previous bag while a new request is pending or after it fails.
                    classRoomBag = data.toJavaObject(ClassRoomBagBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadCourseData(String courseId, String targetType, BaseCallback callback) {
        api.getCourseResource(courseId, targetType, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // The full body is logged after acceptance, before parsing.
                    LogUtil.d("result is" + result);
                    JSONObject data = (JSONObject) JSON.parse(result);
                    // Unlike most loaders, this one unwraps "data" first and maps only that object
                    // into CourseData.
                    courseData = data.getJSONObject("data").toJavaObject(CourseData.class);
                    postSuccess(callback);
                }
            }
        });
    }

    /**
     * The request carries courseId and type; the result is the "data" object mapped into the
     * public paperCourse field.
     */
    public void loadPaperCourse(String courseId, boolean isClassroom, String type, BaseCallback callback) {
        api.getExamClassroomInfo(courseId, type, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    paperCourse = data.getJSONObject("data").toJavaObject(PaperCourse.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadBanners(BaseCallback callback) {
        api.getBannerList(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);

                    // Only the banners list is kept from TeacherhomeBan; any other fields it
                    // mapped are dropped.
                    TeacherhomeBan tb = data.toJavaObject(TeacherhomeBan.class);
                    banners = tb.banners;
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadCourseBanner(BaseCallback callback) {
        api.getCourseBanner(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                // Logging happens before handleResponse, so rejected bodies are logged too.
                LogUtil.d("result is" + result);
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    // getJSONObject("data") returns null when the key is missing, so an accepted
                    // body without it throws here.
                    banner = data.getJSONObject("data").toJavaObject(BannerBean.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void loadExamInfo(String courseId, BaseCallback callback) {
        api.getExamInfo(courseId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    LogUtil.d("result is" + result);
                    JSONObject data = (JSONObject) JSON.parse(result);
                    // ExamInfo is read from a top-level "exam" key, not from under "data" as in
                    // loadCourseData and loadPaperCourse.
                    examInfo = data.getJSONObject("exam").toJavaObject(ExamInfo.class);

                    postSuccess(callback);
                }
            }
        });
    }

    public void clearCourses(BaseCallback callback) {
        api.clearCourses(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // Again called directly, with no null check on callback.
                    callback.onReqSuccess();
                }
            }
        });
    }

    /**
     * Each getter returns the cached instance itself, so any change a caller makes to it is seen
     * by every later reader until the next load replaces it.
     */
    public OpenCourseBeans getOpenCourseBeans() {
        return openCourseBeans;
    }

    public List<TeacherhomeBan.Banners> getBanners() {
        return banners;
    }

    public CourseDetailsBeans getCourseDetails() {
        return courseDetails;
    }

    public CourseDetailsIntroduceBeans getCourseIntroduce() {
        return courseIntroduce;
    }

    public ClassRoomBagBeans getClassRoomBag() {
        return classRoomBag;
    }

    public ContentRecCourseBeans getRecCourses() {
        return recCourses;
    }

    public ContentLiveCourseBeans getLiveCourses() {
        return liveCourses;
    }

    public RoomShareBeans getRoomShare() {
        return roomShare;
    }

    public SearchBeans getSearchBeans() {
        return searchBeans;
    }

    public LearningCourseModel getLearningCourse() {
        return learningCourse;
    }

    public PaperCourse getPaperCourse() {
        return paperCourse;
    }

    /**
     * Also null when the last accepted home response had no "myCourse" object.
     */
    public MyCourseBean getMyCourse() {
        return myCourse;
    }

    /**
     * Filled by loadCourseHome's "openCourseList", which is separate from the OpenCourseBeans that
     * loadOpenCourses stores.
     */
    public List<FindOpenCourseBean> getOpenCourseList() {
        return openCourses;
    }

    public List<FreeCourseBean> getFreeCourses() {
        return freeCourses;
    }

    public void loadSharePopup(BaseCallback callback) {
        api.getSharePopup(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    JSONObject data = (JSONObject) JSON.parse(result);
                    // Mapped from the whole body, like loadOpenCourses, with no "data" unwrapping.
                    sharePopup = data.toJavaObject(SharePopupBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public SharePopupBeans getSharePopup() {
        return sharePopup;
    }

    /** The home page's navigation entries (title, url) of the last home load. */
    public List<NavListModel.Nav> getNavList() {
        return navList;
    }


    public void cancelCourse(String id, BaseCallback callback) {
        // Uses the getResourceByType overload that takes only an id, unlike loadCourseIntroduce,
        // which also passes a type.
        api.getResourceByType(id, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // The callback is called directly and must be non-null.
                    callback.onReqSuccess();
                }
            }
        });
    }

    /**
     * Checks that the stored token is still accepted; an expired one goes down the 4000 path of
     * handleResponse.
     */
    public void heartBeat(BaseCallback callback) {
        api.getUserInfo(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    // Nothing is stored; reaching postSuccess means only that handleResponse
                    // accepted the user-info body.
                    postSuccess(callback);
                }
            }
        });
    }

    /**
     * 上报观看时长
     */
    public void uploadWatchTime(int courseId, int lessonId, int learnTime, int lastWatch, int finished, BaseCallback callback) {
        // All five values are passed through unchanged, finished included as a plain int, and an
        // accepted response stores nothing.
        api.uploadStudyProgress(courseId, lessonId, learnTime, lastWatch, finished, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            public void onResponse(String result) {
                if (handleResponse(result, callback)) {
                    postSuccess(callback);
                }
            }
        });
    }
}
