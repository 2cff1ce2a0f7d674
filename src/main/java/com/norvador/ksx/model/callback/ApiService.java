/*
 * Builds the parameter map for each server call the app makes and hands it, with the caller's
 * callback, to one shared DownloadState helper that performs the request. Every method follows the
 * same path: fill a HashMap of string keys and values, then call httpHelper.request with an
 * endpoint path, a numeric second argument (2 for most calls, 0 for some list and banner calls)
 * and the callback. Methods return nothing, so results reach callers only through the callback
 * they pass in. Some keys are literals and some are looked up by index through
 * NativeUtil.getValue. A few methods also read shared state: the stored majorId from SpUtils, the
 * installed APK's MD5, or the device model and app version.
 */
package com.norvador.ksx.model.callback;

import android.os.Build;
import android.text.TextUtils;

import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.model.callback.DownloadState.FileDownloadCallback;
import com.norvador.ksx.model.request.RequestParams;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.course.livecalendar.CalendarUtil;
import com.norvador.ksx.utils.ApkUtils;
import com.norvador.ksx.utils.DeviceUtils;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NativeUtil;
import com.norvador.ksx.utils.SpUtils;

import java.io.File;
import java.util.HashMap;

public class ApiService {
    /**
     * Every method in the class routes through this one helper, so the object assigned here
     * receives all requests, downloads and uploads made through this instance.
     */
    public DownloadState httpHelper = null;
    /**
     * Volatile so that a thread whose unsynchronized check in getInstance sees a non-null value
     * also sees a fully constructed ApiService with its httpHelper set.
     */
    public static volatile ApiService instance = null;


    public ApiService() {
        // The helper exists from construction onward, so no method needs a null check before
        // delegating to it.
        httpHelper = new DownloadState();
    }

    /**
     * Uses double-checked locking: the outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an object.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }
        return instance;
    }


    /**
     * 请求签名
     *
     * @param deviceId
     * @param timestamp
     * @param callBack
     */
    public void requestWithSignature(String deviceId, String timestamp, ResponseCallback callBack) {
        // The APK path is resolved for this fixed package name, and that file is hashed, so the
        // MD5 sent reflects the installed package file rather than any value the caller supplies.
        String packageName = "com.norvador.ksx";
        String fullPathName = ApkUtils.getApkPath(KsxApplication.getAppContext(), packageName);
        String apkMd5 = ApkUtils.getFileMd5(fullPathName);
        LogUtil.d("APKMD5" + apkMd5);
        HashMap<String, String> params = new HashMap<>();
        // Keys here are not literals but are looked up by index, so the index decides the key
        // name; registerByCode reuses indexes 4 and 6 for its phone and MD5 values.
        params.put(NativeUtil.getValue(4), deviceId);
        params.put(NativeUtil.getValue(5), timestamp);
        params.put(NativeUtil.getValue(6), apkMd5);

        // Sends the device id, timestamp and APK hash; the response is delivered only to callBack.
        httpHelper.request(AppConstants.REQUEST_SIGNATURE, 2
                , params, callBack);
    }


    /**
     * 获取应用初始化配置信息
     *
     * @param versionName
     * @param callBack
     */
    public void getStudentConfig(String versionName, ResponseCallback callBack) {
        // Keys come from NativeUtil indexes 1, 2 and 3, in the order platform, role, version.
        HashMap<String, String> params = new HashMap<>();
        // The platform and client role are fixed values; only the version name varies.
        params.put(NativeUtil.getValue(1), "android");
        params.put(NativeUtil.getValue(2), "student");
        params.put(NativeUtil.getValue(3), versionName);

        httpHelper.request(AppConstants.STUDENT_CONFIG, 2
                , params, callBack);
    }

    /**
     * 用户登陆
     *
     * @param userName           用户名
     * @param password           密码
     * @param callback           回调
     */
    public void getAuthToken(String userName, String password, ResponseCallback callback) {
        // The user name goes under the key from index 8 and the password under index 7; order of
        // insertion has no effect on a HashMap, only the index-to-value pairing matters.
        HashMap<String, String> params = new HashMap<>();
        params.put(NativeUtil.getValue(8), userName);
        params.put(NativeUtil.getValue(7), password);
        httpHelper.request(AppConstants.AUTH_TOKEN, 2, params, callback);
    }

    /**
     * 第三方登录
     *
     * @param refreshToken 第三方refreshToken
     * @param accessToken  第三方token
     * @param openId       第三方openid
     * @param loginType    登录类型（login_qq 、login_weibo 、login_weixin）
     * @param callback     回调方法
     */
    public void loginByOpenId(String refreshToken, String accessToken, String openId,
                              String loginType, ResponseCallback callback) {
        // Uses the same four key names as loginThirdParty and bindThirdPartyAccount, so a change
        // to one key name on the server side touches all three methods.
        HashMap<String, String> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        httpHelper.request(AppConstants.LOGIN_BY_OPEN_ID, 2, params, callback);
    }

    /**
     * 第三方登录（带 mappingid）
     *
     * @param callback
     */
    public void loginThirdParty(String thirdPartyType, String openId, String accessToken,
                                String refreshToken, String mappingId, ResponseCallback<String> callback) {
        // Takes the third-party type as its first argument where loginByOpenId takes the refresh
        // token first, so callers must match the differing argument orders.
        HashMap<String, String> params = new HashMap<>();
        params.put("loginType", thirdPartyType);
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        // This call differs from loginByOpenId only by the extra mappingid key.
        params.put("mappingid", mappingId);
        httpHelper.request(AppConstants.LOGIN_THIRD_PARTY, 2, params, callback);
    }

    /**
     * 绑定第三方账号到ksx
     *
     * @param loginType    登录类型（login_qq 、login_weibo 、login_weixin）
     * @param openId       第三方openid
     * @param accessToken  第三方token
     * @param refreshToken 第三方refreshToken
     * @param mobile       绑定mobile
     * @param nickName     第三方nickName
     * @param password     绑定后设置的密码
     * @param code         验证码
     * @param callback     回调方法
     */
    public void bindThirdPartyAccount(String loginType, String openId, String accessToken,
                                      String refreshToken, String mobile, String nickName,
                                      String password, String code, ResponseCallback<String> callback) {
        // The nickName argument is sent under the lowercase key nickname and the verification code
        // under smscode, the same keys used by registerAccount and the password reset methods.
        HashMap<String, String> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        params.put("mobile", mobile);
        params.put("nickname", nickName);
        params.put("password", password);
        params.put("smscode", code);
        httpHelper.request(AppConstants.BIND_THIRD_PARTY_ACCOUNT, 2, params, callback);
    }

    /**
     * 重置密码
     *
     * @param userName
     * @param newPwd
     * @param code
     * @param callback
     */
    public void resetPassword(String userName, String newPwd, String code, ResponseCallback callback) {
        // The value passed as userName is sent under the key mobile, so whatever identifier the
        // caller passes is treated by the request as the phone number.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", userName);
        params.put("password", newPwd);
        params.put("smscode", code);

        httpHelper.request(AppConstants.RESET_PASSWORD, 2, params, callback);
    }

    /**
     * 忘记密码
     *
     * @param userName
     * @param newPwd
     * @param code
     * @param callback
     */
    public void forgetPassword(String userName, String newPwd, String code, ResponseCallback callback) {
        // Builds exactly the same three keys as resetPassword; only the endpoint constant differs,
        // so the two calls can drift apart only on the server side.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", userName);
        params.put("password", newPwd);
        params.put("smscode", code);

        httpHelper.request(AppConstants.FORGET_PASSWORD, 2, params, callback);
    }

    /**
     * 注册账号
     *
     * @param userName
     * @param password
     * @param nickName
     * @param smsCode
     * @param callback
     */
    public void registerAccount(String userName, String password,
                                String nickName, String smsCode, ResponseCallback callback) {
        // Shares the mobile, password, nickname and smscode keys with bindThirdPartyAccount, minus
        // the third-party fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", userName);
        params.put("password", password);
        params.put("nickname", nickName);
        params.put("smscode", smsCode);

        httpHelper.request(AppConstants.REGISTER_ACCOUNT, 2, params, callback);
    }

    /**
     * 设备注册
     *
     * @param registerId
     * @param deviceId
     * @param deviceOs
     * @param appVersion
     * @param callback
     */
    public void registerDevice(String registerId, String deviceId, String deviceOs, String appVersion,
                               ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The registration id is sent under the key registeId exactly as written; map keys are
        // sent verbatim, so any change to this spelling changes the request.
        params.put("registeId", registerId);
        params.put("deviceId", deviceId);
        params.put("deviceOs", deviceOs);
        params.put("appVersion", appVersion);

        httpHelper.request(AppConstants.REGISTER_DEVICE, 2, params, callback);
    }


    /**
     * 发送验证码
     *
     * @param mobilePhone
     * @param vCodeType
     * @param vCode
     * @param callback
     */
    public void sendVerifyCode(String mobilePhone, String vCodeType,
                               String vCode, ResponseCallback callback) {
        // HashMap keys are case sensitive, so Vcode with a capital V and vCodeType with a
        // lowercase v are distinct keys and must be kept exactly as they are.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        params.put("vCodeType", vCodeType);
        params.put("Vcode", vCode);
        httpHelper.request(AppConstants.SEND_VERIFY_CODE, 2, params, callback);
    }


    /**
     * 根据类型获取学习资料列表（classroom/classroomBag/course）
     *
     * @param id
     * @param type
     * @param callback
     */
    public void getResourceByType(String id, String type, ResponseCallback callback) {
        // This two-argument version sends both id and type to RESOURCE_BY_TYPE; the one-argument
        // overload of the same name sends only id to RESOURCE_BY_ID.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        httpHelper.request(AppConstants.RESOURCE_BY_TYPE, 2, params, callback);
    }

    /**
     * 学习进度上报
     *
     * @param courseid
     * @param lessonId
     * @param learnTime
     * @param lastWatch
     * @param finished
     * @param callback
     */
    public void uploadStudyProgress(int courseid, int lessonId, int learnTime, int lastWatch, int finished, ResponseCallback<String> callback) {
        // Each int is turned into its decimal text by concatenation, so a learnTime of 125 is sent
        // as "125" and a finished flag of 1 as "1".
        HashMap<String, String> parames = new HashMap<>();
        parames.put("courseid", courseid + "");
        parames.put("lessonid", lessonId + "");
        parames.put("learntime", learnTime + "");
        // The lastWatch argument is sent under lastWatchTime, while the other keys are all
        // lowercase.
        parames.put("lastWatchTime", lastWatch + "");
        parames.put("finished", finished + "");
        // Logs the whole map and then four of the five values separately before the request is
        // sent.
        LogUtil.d("upload----", parames.toString());
        LogUtil.d("courseid", courseid + "");
        LogUtil.d("lessonid", lessonId + "");
        LogUtil.d("learntime", learnTime + "");
        LogUtil.d("finished", finished + "");
        httpHelper.request(AppConstants.UPLOAD_STUDY_PROGRESS, 2, parames, callback);
    }


    /**
     * 根据课程id获取课程详情
     *
     * @param courseid
     * @param callback
     */
    public void getCourseDetail(String courseid, ResponseCallback callback) {
        // The course id is sent under the generic key id rather than a course-specific key.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", courseid);
        httpHelper.request(AppConstants.COURSE_DETAIL, 2, params, callback);
    }

    /**
     * 根据三级类目查询下级目录（父：孙的父）
     *
     * @param courseId
     * @param isClassroom
     * @param parentId
     * @param callback
     */
    public void getClassroomBagOrders(String courseId, boolean isClassroom, String parentId,
                                      ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        // The boolean picks one of two literal strings for classroomType; the same choice is built
        // identically in getClassroomChildren and getClassroomList.
        if (isClassroom) {
            params.put("classroomType", "classroom");
        } else {
            params.put("classroomType", "classroomBag");
        }
        params.put("parentId", parentId);
        httpHelper.request(AppConstants.CLASSROOM_BAG_ORDERS, 2, params, callback);
    }

    /**
     * 根据三级目录查询下级目录（所有的孙子）
     *
     * @param courseId    课程Id
     * @param isClassroom true 为Classroom ;false 为classroomBag
     * @param parentId    父目录id
     * @param callback    回调
     */
    public void getClassroomChildren(String courseId, boolean isClassroom, String parentId,
                                     ResponseCallback<String> callback) {
        // Same three parameters as getClassroomBagOrders; only the endpoint constant differs.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        if (isClassroom) {
            params.put("classroomType", "classroom");
        } else {
            params.put("classroomType", "classroomBag");
        }
        params.put("parentId", parentId);
        httpHelper.request(AppConstants.CLASSROOM_CHILDREN, 2, params, callback);
    }

    /**
     * 根据三级目录查询下级目录（层级）
     *
     * @param courseId    课程Id
     * @param isClassroom true 为Classroom ;false 为classroomBag
     * @param parentId    父目录id
     * @param callback    回调
     */
    public void getClassroomList(String courseId, boolean isClassroom, String parentId,
                                 ResponseCallback<String> callback) {
        // Same three parameters again, sent to CLASSROOM_LIST.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        if (isClassroom) {
            params.put("classroomType", "classroom");
        } else {
            params.put("classroomType", "classroomBag");
        }
        params.put("parentId", parentId);
        httpHelper.request(AppConstants.CLASSROOM_LIST, 2, params, callback);
    }


    /**
     * 添加收藏
     *
     * @param targetType 收藏类型:lesson/course/classroom/classroombag/openCourse/openCourseLesson
     * @param id         目标对象ID（课时ID或课程/课时/目录ID）
     * @param callback
     */
    public void addFavorite(String targetType, String id, ResponseCallback callback) {
        // Identifies the favorite by target type and target id; deleteFavorite sends the same pair
        // to a different endpoint.
        HashMap<String, String> params = new HashMap<>();
        params.put("targetType", targetType);
        params.put("id", id);

        httpHelper.request(AppConstants.ADD_FAVORITE, 2, params, callback);
    }


    /**
     * 删除收藏
     *
     * @param targetType 收藏类型
     * @param id         目标对象ID
     * @param callback
     */
    public void deleteFavorite(String targetType, String id, ResponseCallback callback) {
        // Mirrors addFavorite key for key, so the pair used to add a favorite can be passed back
        // unchanged to delete it.
        HashMap<String, String> params = new HashMap<>();
        params.put("targetType", targetType);
        params.put("id", id);

        httpHelper.request(AppConstants.DELETE_FAVORITE, 2, params, callback);
    }

    /**
     * 根据收藏数据的ID删除收藏
     *
     * @param courseId 收藏数据的ID
     * @param callback
     */
    public void removeFavorite(String favoriteId, ResponseCallback callback) {
        // Unlike deleteFavorite, this removes by the favorite record's own id, so no target type
        // is needed.
        HashMap<String, String> params = new HashMap<>();
        params.put("favoriteId", favoriteId);
        httpHelper.request(AppConstants.REMOVE_FAVORITE, 2, params, callback);
    }

    /**
     * 根据课程id和类型获取课程资源
     *
     * @param courseId
     * @param type 类型
     * @param callback
     */
    public void getCourseResource(String courseId, String type, ResponseCallback<String> callback) {
        // Uses the lowercase key courseid, while the classroom methods above use courseId; the two
        // spellings are separate keys.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        params.put("type", type);
        httpHelper.request(AppConstants.COURSE_RESOURCE, 2, params, callback);
    }

    /**
     * 查询购物车列表
     *
     * @param callback
     */
    public void getCollectionList(ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map with 0 as the second argument, unlike the parameterized calls that
        // pass 2.
        httpHelper.request(AppConstants.COLLECTION_LIST, 0, params, callback);
    }

    /**
     * 检验券码
     *
     * @param code
     * @param callback
     */
    public void verifyCode(String code, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends the code alone; exchangeCoupon then needs the batch id as well as the code.
        params.put("code", code);
        httpHelper.request(AppConstants.VERIFY_CODE, 2, params, callback);
    }

    /**
     * 券码兑换
     *
     * @param batchId
     * @param couponCode
     * @param callback
     */
    public void exchangeCoupon(String batchId, String couponCode, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("batchId", batchId);
        // The coupon code is sent under the key couponName rather than a key containing code.
        params.put("couponName", couponCode);
        httpHelper.request(AppConstants.EXCHANGE_COUPON, 2, params, callback);
    }

    /**
     * 购买课程（生成订单）
     *
     * @param payload
     * @param callback
     */
    public void submitPayload(RequestParams payload, ResponseCallback<String> callback) {
        // The map comes from payload.toMap(), so a null payload throws NullPointerException before
        // any request is made.
        httpHelper.request(AppConstants.SUBMIT_PAYLOAD, 2, payload.toMap(), callback);
    }

    /**
     * 获取优惠券列表
     *
     * @param callback
     */
    public void getCouponList(ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument, the same pattern as getCollectionList.
        httpHelper.request(AppConstants.COUPON_LIST, 0, params, callback);
    }

    /**
     * 券码检索
     *
     * @param callback
     */
    public void getCouponBySn(String couponSn, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // One of the calls that passes 0 while still carrying a parameter, the coupon serial under
        // sn.
        params.put("sn", couponSn);
        httpHelper.request(AppConstants.COUPON_BY_SN, 0, params, callback);
    }

    /**
     * @param callback 查询我的考试列表
     */

    public void getMyExamList(ResponseCallback<String> callback) {
        // Takes no filter, so the request carries only whatever the helper itself adds.
        HashMap<String, String> params = new HashMap<>();
        httpHelper.request(AppConstants.MY_EXAM_LIST, 2, params, callback);
    }

    /**
     * @param examId   进入考试信息
     * @param callback
     */
    public void getExamInfo(String examId, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("examId", examId);
        // The endpoint path is a string literal here rather than an AppConstants entry.
        httpHelper.request("/exam/examInfo", 2, params, callback);
    }

    /**
     * @param id 考试内容
     */
    public void getExamClassroomInfo(String id, String type, ResponseCallback<String> callback) {
        // Sends the id and type under those exact names to a literal path.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);

        params.put("type", type);
        httpHelper.request("/exam/classroomInfo", 2, params, callback);
    }


    /**
     * 获取登录弹窗背景图
     */
    public void getLoginBackground(ResponseCallback<String> callback) {
        // Builds its empty map inline instead of through a local variable; the request is
        // otherwise the same as the other empty-map calls.
        httpHelper.request(AppConstants.LOGIN_BACKGROUND, 0, new HashMap<String, String>(), callback);
    }

    /**
     * 获取精选资讯列表
     */
    public void getNewsList(ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument.
        httpHelper.request(AppConstants.NEWS_LIST, 0, params, callback);
    }


    /**
     * 获取用户详情
     *
     * @param userName
     * @param callback
     */
    public void updateUserName(String userName, ResponseCallback<String> callback) {
        // Sends only the new user name, under the key userName, to USER_PROFILE.
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", userName);
        httpHelper.request(AppConstants.USER_PROFILE, 2, params, callback);
    }

    /**
     * 获取我的课程列表
     *
     * @param callback
     */
    public void getMyClassrooms(ResponseCallback<String> callback) {
        // Empty map; the request carries only what the helper adds.
        HashMap<String, String> params = new HashMap<>();
        httpHelper.request(AppConstants.MY_CLASSROOMS, 2, params, callback);
    }


    /**
     * 获取用户详情
     *
     * @param callback
     */
    public void getUserInfo(ResponseCallback<String> callback) {
        // Empty map with 2 as the second argument, like getMyClassrooms.
        HashMap<String, String> params = new HashMap<>();
        httpHelper.request(AppConstants.USER_INFO, 2, params, callback);
    }


    /**
     * 获取科目网络资源
     *
     * @param callback
     */
    public void getSubjectInfo(String subjectId, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The subject id key comes from NativeUtil index 31, the same index getSubjectList uses
        // for its subject id.
        params.put(NativeUtil.getValue(31), subjectId);
        httpHelper.request(AppConstants.SUBJECT_INFO, 2, params, callback);
    }

    /**
     * 获取科目网络资源
     *
     * @param callback
     */
    public void getSubjectList(String subjectId, String type, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(NativeUtil.getValue(31), subjectId);
        // The type key comes from index 32, added alongside index 31 for the subject id.
        params.put(NativeUtil.getValue(32), type);
        httpHelper.request(AppConstants.SUBJECT_LIST, 2, params, callback);
    }

    /**
     * 修改课程的销售价格
     *
     * @param targetId
     * @param targettype
     * @param salePrice
     * @param callback
     */
    public void setSalePrice(String targetId, String targettype, float salePrice, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("targetid", targetId);
        params.put("targettype", targettype);
        // Float.toString always produces a decimal point, so a price of 20f is sent as "20.0" and
        // 19.9f as "19.9".
        params.put("salePrice", Float.toString(salePrice));
        httpHelper.request(AppConstants.SET_SALE_PRICE, 2, params, callback);
    }

    /**
     * 提交课程包的 isbuy 标记
     */
    public void setClassroomBagBuy(String id, boolean isbuy, String classroombagid, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The first argument is sent as classroomBagId and the last argument, classroombagid, is
        // sent under id.
        params.put("classroomBagId", id);
        // The boolean becomes "1" for true and "0" for false.
        if (isbuy)
            params.put("isbuy", "1");
        else
            params.put("isbuy", "0");
        params.put("id", classroombagid);
        httpHelper.request(AppConstants.SET_CLASSROOM_BAG_BUY, 2, params, callback);
    }

    /**
     * 获取科目配置信息
     */
    public void getSubjcts(ResponseCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 2 as the second argument.
        httpHelper.request(AppConstants.SUBJECTS, 2, params, callBack);
    }

    /**
     * 分页列表，id 未使用
     */
    public void getPagedList(int id, int currentPage, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The page number is sent under currentPageForApp, so page 3 becomes "3"; the id argument
        // is not added to the map.
        params.put("currentPageForApp", currentPage + "");
        httpHelper.request(AppConstants.PAGED_LIST, 2, params, callback);

    }


    /**
     * 查看视频资源
     */
    public void getResourceByType(String id, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // The one-argument overload; sends only id, to RESOURCE_BY_ID.
        httpHelper.request(AppConstants.RESOURCE_BY_ID, 2, params, callback);
    }

    /**
     * 获取课程列表信息
     *
     * @param currentPage
     * @param showCount
     * @param callback
     */
    public void getPagedCourses(int currentPage, int showCount, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Both ints become decimal strings, so page 2 with 20 per page sends currentPage "2" and
        // showCount "20"; getMessageList builds the same pair.
        params.put("currentPage", currentPage + "");
        params.put("showCount", showCount + "");
        httpHelper.request(AppConstants.PAGED_COURSES, 0, params, callback);
    }

    /**
     * 获取消息列表
     */
    public void getMessageList(int currentPage, int showCount, ResponseCallback callback) {
        // Same currentPage and showCount pair as getPagedCourses, sent to the message list
        // endpoint with 0.
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage + "");
        params.put("showCount", showCount + "");
        httpHelper.request(AppConstants.MESSAGE_LIST, 0, params, callback);
    }

    /**
     * 是否有未读消息
     */
    public void getUnreadFlag(ResponseCallback callback) {
        // Empty map built inline, with 0 as the second argument.
        httpHelper.request(AppConstants.MESSAGE_FLAG, 0, new HashMap<String, String>(), callback);
    }

    /**
     * 获取学习最近列表
     *
     * @param callback
     */
    public void getRecentList(ResponseCallback<String> callback) {
        // Empty map with 0 as the second argument.
        HashMap<String, String> params = new HashMap<>();
        httpHelper.request(AppConstants.RECENT_LIST, 0, params, callback);
    }

    /**
     * 按当前专业及筛选条件分页获取课程列表
     *
     * @param callback
     */

    public void getCourseListByFilter(int currentPage, String childCategoryID, String targttype, String sortType, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();

        // The category id is read from SpUtils under majorId with "68" as the fallback argument,
        // so the list follows whatever major is currently stored.
        String majorId = SpUtils.getString(KsxApplication.getAppContext(), "majorId", "68");
        params.put("currentPageForApp", currentPage + "");
        params.put("categoryid", majorId);
        // TextUtils.isEmpty is true for both null and "", so either one leaves childCategoryid out
        // of the map entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(childCategoryID)) {
            params.put("childCategoryid", childCategoryID + "");
        }
        // targetType and sortType are added unconditionally; a null argument is stored as a null
        // map value, since HashMap accepts nulls.
        params.put("targetType", targttype);
        params.put("sortType", sortType);
        httpHelper.request(AppConstants.COURSE_LIST_BY_FILTER, 2, params, callback);
    }

    /**
     * 按当前专业及筛选条件分页检索班级
     *
     * @param callback
     */
    public void getClassroomListByFilter(int currentPage, String childCategoryID, String targttype, String sortType, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Builds exactly the same parameters as getCourseListByFilter; only the literal path
        // differs.
        String majorId = SpUtils.getString(KsxApplication.getAppContext(), "majorId", "68");
        params.put("currentPageForApp", currentPage + "");
        params.put("categoryid", majorId);
        if (!TextUtils.isEmpty(childCategoryID)) {
            params.put("childCategoryid", childCategoryID + "");
        }
        params.put("targetType", targttype);
        params.put("sortType", sortType);
        httpHelper.request("classRoom/queryClassroomBySearch", 2, params, callback);
    }

    /**
     * 公开课列表
     *
     * @param currentPage
     * @param callback
     */
    public void getOpenCourseList(int currentPage, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only the page number is sent; no category or filter values are included.
        params.put("currentPageForApp", currentPage + "");
        httpHelper.request(AppConstants.OPEN_COURSE_LIST, 2, params, callback);
    }

    /**
     * 查询课程目录,权限列表
     *
     * @param callback
     */
    public void getClassroomBagDetail(String classroombagid, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The bag id is sent under the lowercase key classroombagid.
        params.put("classroombagid", classroombagid);
        httpHelper.request(AppConstants.CLASSROOM_BAG_DETAIL, 2, params, callback);
    }

    /**
     * 公开课课程/课时接口
     *
     * @param id
     * @param callback
     */
    public void getOpenCourseDetail(int id, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The int id becomes its decimal text under openCourseId.
        params.put("openCourseId", id + "");
        httpHelper.request(AppConstants.OPEN_COURSE_DETAIL, 2, params, callback);
    }

    /**
     * Sends the page number and the search title; a null title is stored as a null map value.
     */
    public void searchByTitle(int currentPage, String title, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPageForApp", currentPage + "");
        params.put("title", title);
        httpHelper.request(AppConstants.SEARCH_BY_TITLE, 2, params, callback);
    }

    /**
     * 查询课程分类类目
     *
     * @param callback
     */
    public void getCategoryList(ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 2 as the second argument.
        httpHelper.request(AppConstants.CATEGORY_LIST, 2, params, callback);
    }

    /**
     * 按当前专业分页查询，id 未使用
     *
     * @param callback
     */
    public void getCoursePageByMajor(int id, int currentPage, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPageForApp", currentPage + "");
        // The category comes from the stored majorId with "68" as fallback; the trailing
        // empty-string concatenation leaves a non-null String unchanged.
        params.put("categoryid", SpUtils.getString(KsxApplication.getAppContext(), "majorId", "68") + "");
        httpHelper.request(AppConstants.COURSE_PAGE_BY_MAJOR, 2, params, callback);
    }

    /**
     * 首页数据
     *
     * @param categoryId
     * @param callback
     */
    public void getHomeData(int categoryId, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike the major-based methods, the category here is supplied by the caller as an int
        // and converted to text.
        params.put("categoryId", categoryId + "");
        httpHelper.request("/vtwoapi/homes", 2, params, callback);
    }

    /**
     * @param callback
     */
    public void getMajorRecommend(ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();

        // Reads the stored majorId the same way as the filter methods, with "68" as the fallback
        // argument.
        params.put("categoryid", SpUtils.getString(KsxApplication.getAppContext(), "majorId", "68"));
        httpHelper.request(AppConstants.MAJOR_RECOMMEND, 2, params, callback);
    }

    /**
     * @param categoryId
     * @param callback
     */
    public void sendLessons(String categoryId, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends the caller's category id under lowercase categoryid to a literal path.
        params.put("categoryid", categoryId);
        httpHelper.request("/user/sendLessons", 2, params, callback);
    }

    /**
     * @param callback
     */
    public void getBannerList(ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument.
        httpHelper.request(AppConstants.BANNER_LIST, 0, params, callback);
    }

    /**
     * 获取分类对应课程
     *
     * @param callback
     */
    public void getCategoryCourses(String categoryId, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Uses categoryId with a capital I, unlike categoryid in the major-based methods; the two
        // are different keys.
        params.put("categoryId", categoryId);

        httpHelper.request(AppConstants.CATEGORY_COURSES, 2, params, callback);
    }

    /**
     * 学习历史直播课列表
     *
     * @param callback
     * @param categoryId
     */
    public void getLiveCalendar(ResponseCallback<String> callback, String categoryId) {
        HashMap<String, String> params = new HashMap<>();
        // Both bounds are computed at call time, so each request covers from the first day of last
        // month to the last day of next month relative to the current date.
        String lastMonthFirstDayTimeStamp = CalendarUtil.getLastMonthFirstDayTimeStamp();
        String nextMonthLastDayTimeStamp = CalendarUtil.getNextMonthLastDayTimeStamp();

        params.put("startTime", lastMonthFirstDayTimeStamp);
        params.put("endTime", nextMonthLastDayTimeStamp);
        // The callback is this method's first parameter and the category its last, the reverse of
        // most methods here.
        params.put("categoryid", categoryId);
        httpHelper.request("/liveList/openLiveAndLiveList", 2, params, callback);
    }

    /**
     * 星级推荐
     *
     * @param callback
     */
    public void getRecommendList(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument.
        httpHelper.request(AppConstants.RECOMMEND_LIST, 0, params, callback);

    }

    public void joinGroupByScan(String targetId, String targetType, ResponseCallback<String> callback) {
        // Concatenating with "" turns a null argument into the text "null", so a null targetId or
        // targetType is sent as that four-letter string rather than left out.
        HashMap<String, String> parames = new HashMap<>();
        parames.put("targetId", targetId + "");
        parames.put("targetType", targetType + "");
        httpHelper.request("/vtwoapi/WXscanCodeIntoTheGroup", 2, parames, callback);
    }

    /**
     * 下载文件
     *
     * @param downloadUrl
     * @param fileName
     * @param callBack
     */
    public void downloadFile(String downloadUrl, String fileName, FileDownloadCallback<File> callBack) {
        // Skips the parameter map and request path entirely; the URL and file name go straight to
        // the helper's download method with a file callback.
        httpHelper.download(downloadUrl, fileName, callBack);
    }

    /**
     * 获取第三方绑定
     *
     * @param mappingId
     * @param type
     * @param callBack
     */
    public void getSocialMapping(String mappingId, String type, ResponseCallback<String> callBack) {
        // Looks a mapping up by the same mappingid key that loginThirdParty sends.
        HashMap<String, String> params = new HashMap<>();
        params.put("mappingid", mappingId);
        params.put("loginType", type);
        httpHelper.request(AppConstants.SOCIAL_MAPPING, 2, params, callBack);
    }

    /**
     * 提交反馈
     *
     * @param type
     * @param content
     * @param network
     * @param callBack
     */
    public void submitQuestion(String type, String content, String network, ResponseCallback<String> callBack) {
        // Build.MODEL is the device model name, and it is what gets sent under deviceOs; the app
        // version is read from the application context at call time.
        String deviceOs = Build.MODEL;
        String appVersion = DeviceUtils.getAppVersion(KsxApplication.getAppContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("questionType", type);
        params.put("questionContent", content);
        params.put("deviceOs", deviceOs);
        params.put("appVersion", appVersion);
        // The network description is sent as given by the caller under deviceNet.
        params.put("deviceNet", network);
        httpHelper.request(AppConstants.SUBMIT_QUESTION, 2, params, callBack);
    }

    /**
     * 上传文件
     *
     * @param upLoadFile
     * @param type
     * @param callback
     */
    public void uploadFile(File upLoadFile, String type, TypedProgressCallback callback) {
        // The map holds Object values because the File itself is placed in it, so it goes to the
        // helper's upload method, with a progress callback, instead of request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", upLoadFile);
        params.put("type", type);
        httpHelper.upload(AppConstants.UPLOAD_FILE, params, callback);
    }

    /**
     * Sends the watch position, actual watched time and total time as decimal strings, so 90
     * seconds becomes "90".
     */
    public void reportWatchRecord(String classroomId, String courseId, String lessonId, int currentTime,
                                  int realWatchTime, int totalTime, String sessionId, ResponseCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("classroomid", classroomId);
        params.put("lessonid", lessonId);
        params.put("courseid", courseId);
        params.put("currenttime", currentTime + "");
        params.put("truewatchtime", realWatchTime + "");
        params.put("totaltime", totalTime + "");
        // A null sessionId becomes the text "null" through the concatenation rather than a null
        // value.
        params.put("sessionid", sessionId + "");

        httpHelper.request(AppConstants.REPORT_WATCH_RECORD, 2, params, callBack);
    }

    /**
     * 发送后台登陆验证码
     *
     * @param phone
     * @param type
     * @param callBack
     */
    public void sendLoginCode(String phone, String type, ResponseCallback<String> callBack) {
        // Sends the phone number under mobile together with the login type.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("loginType", type);
        httpHelper.request(AppConstants.SEND_LOGIN_CODE, 2, params, callBack);
    }

    /**
     * 根据验证码登陆注册
     *
     * @param phone
     * @param code
     * @param password 未使用
     * @param callBack
     */
    public void registerByCode(String phone, String code, String password, ResponseCallback callBack) {
        // Repeats the APK hashing from requestWithSignature so this request carries the same MD5
        // value.
        String packageName = "com.norvador.ksx";
        String fullPathName = ApkUtils.getApkPath(KsxApplication.getAppContext(), packageName);
        String apkMd5 = ApkUtils.getFileMd5(fullPathName);
        LogUtil.d("APKMD5" + apkMd5);
        HashMap<String, String> params = new HashMap<>();
        // The phone number goes under the key from index 4, the index requestWithSignature uses
        // for the device id, and the hash under index 6 as there.
        params.put(NativeUtil.getValue(4), phone);
        // The code key is a plain literal, while the other two keys come from NativeUtil.
        params.put("code", code);
        params.put(NativeUtil.getValue(6), apkMd5);

        httpHelper.request("/user/loginRegister", 2
                , params, callBack);
    }

    /**
     * 获取作业分类
     *
     * @param callback
     */
    public void getAnswerCategories(ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The path is a local literal and the map is empty; 0 is passed as the second argument.
        String url = "/homeanswerrecord/tkCategory";
        httpHelper.request(url, 0, params, callback);
    }

    /**
     * 获取作业的知识点树
     *
     * @param callback
     */
    public void getKnowledgePointTree(ResponseCallback<String> callback, String categoryID) {
        HashMap<String, String> params = new HashMap<>();
        // Sends a fixed client_id value on every call, alongside the caller's category id.
        params.put("client_id", "10010");
        params.put("categoryId", categoryID);
        String url = "/homeanswerrecord/knowledgePointTree";
        httpHelper.request(url, 0, params, callback);
    }

    /**
     * 获取作业记录信息
     *
     * @param callback
     */
    public void getUnchpRecords(ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map to a literal path with 0.
        String url = "/file/unchpRecord";
        httpHelper.request(url, 0, params, callback);
    }

    /**
     * 查询手机号的账号状态（result 200 未注册，201 已注册）
     */
    public void queryAccountStatus(String mobile, String loginType, ResponseCallback callback) {
        // Sends the phone number with the login type so the status is checked per login type.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("loginType", loginType);
        httpHelper.request(AppConstants.ACCOUNT_STATUS, 2, params, callback);
    }

    /**
     * 用旧密码修改密码
     */
    public void updatePassword(String mobile, String oldPassword, String newPassword, ResponseCallback callback) {
        // The new password uses the same password key as resetPassword, with oldPassword added for
        // verification.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("oldPassword", oldPassword);
        params.put("password", newPassword);
        httpHelper.request(AppConstants.UPDATE_PASSWORD, 2, params, callback);
    }

    /**
     * 退出登录
     */
    public void logout(ResponseCallback callback) {
        // Sends an empty map; the request carries only what the helper adds.
        HashMap<String, String> params = new HashMap<>();
        httpHelper.request(AppConstants.LOGOUT, 2, params, callback);
    }

    /**
     * 我的订单列表
     */
    public void loadOrders(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument.
        httpHelper.request(AppConstants.ORDER_LIST, 0, params, callback);
    }

    /**
     * 订单详情
     */
    public void loadOrderDetail(String sn, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Orders are identified by sn; the detail, pay, result and cancel calls all key the order
        // this way.
        params.put("sn", sn);
        httpHelper.request(AppConstants.ORDER_DETAIL, 2, params, callback);
    }

    /**
     * 获取订单的支付信息
     */
    public void payOrder(String sn, String payType, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", sn);
        // The pay type is sent beside the order sn, so the same order can be requested with
        // different pay types.
        params.put("payType", payType);
        httpHelper.request(AppConstants.PAY_ORDER, 2, params, callback);
    }

    /**
     * 查询订单支付结果
     */
    public void checkPayResult(String sn, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends only the sn, so it can be called repeatedly for the same order.
        params.put("sn", sn);
        httpHelper.request(AppConstants.CHECK_PAY_RESULT, 2, params, callback);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String sn, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Cancels by sn alone.
        params.put("sn", sn);
        httpHelper.request(AppConstants.CANCEL_ORDER, 2, params, callback);
    }

    /**
     * 可用优惠券数量
     */
    public void getCouponCount(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument.
        httpHelper.request(AppConstants.COUPON_COUNT, 0, params, callback);
    }

    /**
     * 热门搜索
     */
    public void getHotSearch(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument.
        httpHelper.request(AppConstants.HOT_SEARCH, 0, params, callback);
    }

    /**
     * 课程分享信息
     */
    public void getShareInfo(String targetType, String targetId, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends the target type and id under targetType and targetId, the same pair
        // joinGroupByScan uses.
        params.put("targetType", targetType);
        params.put("targetId", targetId);
        httpHelper.request(AppConstants.SHARE_INFO, 2, params, callback);
    }

    /**
     * 我的课程页广告位
     */
    public void getCourseBanner(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument.
        httpHelper.request(AppConstants.COURSE_BANNER, 0, params, callback);
    }

    /**
     * 首页每日弹窗
     */
    public void getSharePopup(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty map with 0 as the second argument.
        httpHelper.request(AppConstants.SHARE_POPUP, 0, params, callback);
    }

    /**
     * 清空学习记录
     */
    public void clearCourses(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map with 2 as the second argument, the same form as logout.
        httpHelper.request(AppConstants.CLEAR_COURSES, 2, params, callback);
    }
}
