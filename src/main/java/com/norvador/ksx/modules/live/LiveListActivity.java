/*
 * Shows the finished and upcoming live lessons of one course module, reloading them through
 * CourseManager2 on every resume. A tap on a lesson in the main list goes through onRoomClicked,
 * which checks login and purchase, sends test lessons to a question dialog, and starts a live or
 * replay player, either through the CC login helper or by posting a message to messageHandler. The
 * inherited pop-up list shows roomList, the finished non-CC lessons; tapping one or "download all"
 * builds DownLoadInfo records and hands them to the bound DownloadService binder together with
 * messageHandler, whose codes 1001, 1002 and 1010 update the list and the progress text.
 * courseData, roomList, currentLesson and launchIntent are shared between these paths. onCreate
 * binds the service, onResume requests data, and onReqSuccess fills the list and may open a lesson
 * automatically.
 */
package com.norvador.ksx.modules.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentLiveCourseBeans;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.db.DownLoadInfo;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.model.db.SubjectInfo;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.cache.BasePopActivity;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.db.CCLiveDownLoadInfo;
import com.norvador.ksx.modules.db.GenseeDao;
import com.norvador.ksx.modules.download.DownloadService;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.modules.live.adapter.CourseLiveAdapter;
import com.norvador.ksx.modules.live.login.CCLoginHelper;
import com.norvador.ksx.modules.live.login.LoginCallback;
import com.norvador.ksx.modules.live.playback.BooleanCallback;
import com.norvador.ksx.modules.live.playback.PlaybackAdapter;
import com.norvador.ksx.modules.live.playback.api.CourseApi;
import com.norvador.ksx.modules.live.playback.popup.QuestionDialog;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 *直播课程详情列表
 */
public class LiveListActivity<CourseLessonAndLiveRoom> extends BasePopActivity<ContentRecCourseBeans.CourseLessonAndLiveRoom> implements View.OnClickListener, BaseCallback {

    //背景封面图片
    private ImageView coverImage;
    private ImageView backButton;
    private TextView titleView;
    private TextView cacheButton;

    /**
     * Main lesson list, backed by roomAdapter; unlike the pop-up download list it shows every
     * lesson of the course.
     */
    private RecyclerView listView;

    /**
     * Returned by getBottomView for the base pop-up handling, and its clicks go to this activity's
     * onClick.
     */
    private FrameLayout blurLayer;
    private TextView toCacheView;
    /**
     * Holds courseData.course.courseLessonAndLiveRooms unfiltered, so an adapter position is also
     * an index into that list for onRoomClicked.
     */
    private CourseLiveAdapter roomAdapter;

    /**
     * Set in onReqSuccess and cleared in onReqFailed; while null, onRoomClicked returns early and
     * collectRooms adds nothing.
     */
    private ContentLiveCourseBeans courseData;


    /**
     * Id of the lesson being opened, sent to the players as the "lessonid" extra.
     */
    private String lessonId;
    private QuestionDialog testPopup;
    /**
     * Created fresh by onRoomClicked before a message is posted; handler cases 0 and 1 do nothing
     * while it is null.
     */
    private Intent launchIntent;
    /**
     * Kept so onDestroy can unbind the same connection that onCreate bound.
     */
    private ServiceConnection downloadConnection;
    /**
     * Lesson last tapped; the test dialog callbacks, hasTestPaper and openTestPage all read it
     * instead of taking a parameter.
     */
    private ContentRecCourseBeans.CourseLessonAndLiveRoom currentLesson;
    /**
     * Null until the service connects and again after disconnect or destroy; every download action
     * checks it first.
     */
    DownloadService.DownloadBinder downloadBinder;
    /**
     * Filtered lessons for the pop-up download list; an index into it is what a DownLoadInfo
     * stores as indexInUI.
     */
    private List<ContentRecCourseBeans.CourseLessonAndLiveRoom> roomList = new ArrayList<>();
    /**
     * Batch built by "download all"; handler cases 1002 and 1010 compare their counts with its
     * size.
     */
    private ArrayList<DownLoadInfo> downloadList = new ArrayList<>();

    /**
     * Starts from the "isBuy" extra and is replaced by courseData.isBuy on each successful load.
     */
    private Boolean isBought;
    /**
     * The value "classroom" makes isClassroom true and makes the handler call
     * CourseApi.delete(courseId) before a bought course is played.
     */
    private String targetType;
    private boolean isClassroom;
    private String courseId;
    private String subjectName;
    private String pictureUrl;
    private String title2;

    /**
     * Module id from the "Id" extra; used for the course request, the stored-download query and
     * the "courseid" player extra.
     */
    private String moduleId;

    /**
     * Only set to true in onRoomClicked and never reset, so once a free lesson needs login that
     * stays so for the activity's life.
     */
    private boolean noLoginFreeAccess = false; //免费课程是否需要登录

    private boolean showDownloads = false; //是否显示下载列表页
    private int position = -1; //选中的位置, 用于自动进入上课 (-1 表示非法,不需要自动进入上课)
    /**
     * Decremented in onReqSuccess so the automatic open runs once even though every resume reloads
     * data: it starts at 1, the first success drops it to 0 and opens the lesson, later successes
     * skip it.
     */
    private int pendingAutoClicks = 1; //是否需要自动点击上课,根据该字段控制

    /**
     * Created on the activity's thread, so the player launches (codes 0 and 1) and the
     * download-service results (1001, 1002, 1010) all run there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //sdk直播
                case 0:
                    if (launchIntent != null) {
                        // Only a bought classroom course triggers CourseApi.delete before the
                        // player starts.
                        if (isBought && "classroom".equals(targetType)) {
                            CourseApi.delete(courseId);
                        }
                        // Reuses the empty intent onRoomClicked prepared; only the target class
                        // and extras are set here.
                        launchIntent.setClass(LiveListActivity.this, LiveActivity.class);
                        // msg.obj is the lesson's roomResponseVo posted by onRoomClicked for a
                        // non-CC live lesson, wrapped in a new LiveInfo for LiveActivity.
                        LiveInfo.RoomResponseVo recInfo = (LiveInfo.RoomResponseVo) msg.obj;
                        LiveInfo liveInfo = new LiveInfo();
                        liveInfo.roomResponseVo = recInfo;
                        launchIntent.putExtra("liveInfo", liveInfo);
                        launchIntent.putExtra("courseid", moduleId);
                        launchIntent.putExtra("lessonid", lessonId);
                        startActivity(launchIntent);
                        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);

                    }
                    break;
                //sdk直播录播
                case 1:
                    if (launchIntent != null) {
                        if (isBought && "classroom".equals(targetType)) {
                            CourseApi.delete(courseId);
                        }
                        launchIntent.setClass(LiveListActivity.this, VodActivity.class);
                        // This local is the lesson's liveCourseWare, not the course field of the
                        // same name; its createTime was already set to the lesson start time.
                        ContentRecCourseBeans.LiveCourseWare courseData = (ContentRecCourseBeans.LiveCourseWare) msg.obj;
                        //点播
                        if (courseData == null) {
                            launchIntent.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare) null);
                        } else {
                            launchIntent.putExtra("recInfo", courseData);
                            launchIntent.putExtra("courseid", moduleId);
                            launchIntent.putExtra("lessonid", lessonId);
                        }
                        startActivity(launchIntent);
                        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                    }
                    break;
                // 直播列表界面,刷新视图
                case 1001:
                    // Result of one startDownload call from onItemClick; the loading dialog shown
                    // there is closed first.
                    closeLoadingDialog();
                    if (msg.obj != null && msg.obj instanceof DownLoadInfo) {
                        if (((DownLoadInfo) msg.obj).isSuccess()) {
                            int indexInUI = ((DownLoadInfo) msg.obj).getIndexInUI();
                            // indexInUI is a position in items; for example with 5 items an index
                            // of 5 or -1 is ignored.
                            if (indexInUI < 0 || indexInUI >= items.size()) { //下标错误, 忽略
                                break;
                            }
                            if (items != null && items.get(indexInUI) != null) {
                                if (adapter != null) {
                                    ((ContentRecCourseBeans.CourseLessonAndLiveRoom) items.get(indexInUI)).isUnDownload = false;
                                    adapter.notifyDataSetChanged();
                                    manageCount = countDownloaded();
                                    onCountChanged(manageCount);
                                }
                            }
                        } else {
                            ToastUtils2.showShortToast("添加下载失败");
                        }
                    }
                    break;
                // msg.obj is how many of downloadList were accepted; with 6 queued and 4 accepted
                // the toast reports 4 added and 2 failed, and with all 6 accepted no toast is
                // shown.
                case 1002:
                    Integer successCount = (Integer) msg.obj;
                    refreshDownloadState();
                    if (successCount < downloadList.size()) {
                        ToastUtils2.showShortToast("本次成功添加下载" + successCount + ",失败" + (downloadList.size() - successCount));
                    }
                    manageCount = countDownloaded();
                    setManageCount(manageCount);
                    break;
                case 1010:
                    Integer nowcount = (Integer) msg.obj;
                    // Progress of the batch, shown as "now/total" in the loading dialog.
                    updateLoadingText(nowcount, downloadList.size());
                    break;
            }
        }
    };

    /**
     * Builds a new download record for lesson i of roomList: the shared SubjectInfo describes the
     * course, and the payload is CC data (vod type 3) or GenseeInfo (vod type 2) depending on
     * liveform. Both branches return a new object.
     */
    private DownLoadInfo buildDownloadInfo(int i, ContentRecCourseBeans.CourseLessonAndLiveRoom courseLessonAndLiveRoom) {
        //下载基础信息
        DownLoadInfo caInfo = null;
        //视频信息
        SubjectInfo subjectInfo = new SubjectInfo();
        subjectInfo.setSubjectID(courseId);
        subjectInfo.setSubjectName(subjectName);
        // Subject type is "1" for classroom courses and "0" otherwise.
        subjectInfo.setSubjectType(isClassroom ? "1" : "0");
        subjectInfo.setModuleID(moduleId);
        subjectInfo.setModuleName(title2);
        subjectInfo.setModuleImg(pictureUrl);
        // The count is the size of the filtered roomList, not the total number of lessons in the
        // course.
        subjectInfo.setModuleCount(roomList.size());//当前试卷视频共有多少节课

        //如果当前视频是cc视频
        if ("CC".equals(courseLessonAndLiveRoom.liveform)) {
            //视频类型（3 CC视频）
            subjectInfo.setVodType(3);
            caInfo = buildCcDownloadInfo(i, subjectInfo, courseLessonAndLiveRoom);
        } else {
            subjectInfo.setVodType(2);
            //获取个人信息
            String userid = SpUtils.getString(LiveListActivity.this, "userid", "");
            if (!TextUtils.isEmpty(userid)) {
                subjectInfo.setUserID(userid);
            } else {
                LogUtil.d("LiveListActivity", "useid is null , when converting to downloadinfo");
            }

            GenseeInfo genseeInfo = new GenseeInfo();
            caInfo = new DownLoadInfo(subjectInfo, genseeInfo);
            //设置位置,用于下载进度条回包刷新下载进度
            caInfo.setIndexInUI(i);
            genseeInfo.setClassHourID("" + courseLessonAndLiveRoom.id);
            if (!TextUtils.isEmpty(courseLessonAndLiveRoom.title)) {
                genseeInfo.setVideoTitle(courseLessonAndLiveRoom.title);
            } else {
                LogUtil.d("LiveListActivity", "genseeInfo title is null");
            }
            genseeInfo.setVideoImg(pictureUrl);
            genseeInfo.setNumber(courseLessonAndLiveRoom.seq);
            genseeInfo.setModuleID(moduleId);
            genseeInfo.setState(1);
            genseeInfo.setUserID(userid);
            // Splits the courseware url into domain, service type and room: with url = scheme +
            // "a/b/c" the domain is "a", the service type "b" and the room "c".
            if (courseLessonAndLiveRoom.liveCourseWare != null && !TextUtils.isEmpty(courseLessonAndLiveRoom.liveCourseWare.url)) {
                String vodParamDomain = "";
                String vodParamServiceType = "";
                //直播令牌
                String liveTokenString = "";
                String urlTemp = courseLessonAndLiveRoom.liveCourseWare.url;
                int iTemp = 0;
                // Skips the 7 or 8 characters of an http or https prefix; any other url is scanned
                // from index 0.
                if (urlTemp.startsWith("http://")) {
                    iTemp = 7;
                } else if (urlTemp.startsWith("https://")) {
                    iTemp = 8;
                }

                StringBuilder sb = new StringBuilder();
                // 没有找到 '/' 时从头开始
                i = 0;
                // Copies characters up to the first slash into the domain; i ends as that slash's
                // index, or 0 when no slash follows, because every copied character resets it to
                // 0.
                for (int j = iTemp; j < urlTemp.length(); j++) {
                    if (urlTemp.charAt(j) != '/') {
                        sb.append(urlTemp.charAt(j));
                    } else {
                        i = j;
                        break;
                    }
                    i = 0;
                }
                //视频sdk主域名
                vodParamDomain = sb.toString();
                //视频sdk直播流地址
                String liveURLString = urlTemp.substring(urlTemp.lastIndexOf('/') + 1);
                //直播令牌
                liveTokenString = courseLessonAndLiveRoom.liveCourseWare.token;

                // Steps past the first slash; when none was found i becomes 1 and the next scan
                // starts at the url's second character.
                i++;
                sb = new StringBuilder();
                // Collects the segment between the first and second slash as the service type, or
                // up to the end if there is no second slash.
                for (int j = i; j < urlTemp.length(); j++) {
                    if (urlTemp.charAt(j) != '/') {
                        sb.append(urlTemp.charAt(j));
                    } else {
                        break;
                    }
                }

                //服务类型
                vodParamServiceType = sb.toString();
                LogUtil.d("LiveListActivity", "servceType---" + vodParamServiceType);
                genseeInfo.setDomain(vodParamDomain);
                genseeInfo.setRoomNumber(liveURLString);
                genseeInfo.setVodPassword(liveTokenString);
                genseeInfo.setServiceType(vodParamServiceType);
            } else {
                LogUtil.d("LiveListActivity", "vodParams is invalid");
            }
            genseeInfo.setProgress(0);
        }
        return caInfo;
    }

    /**
     * Same record layout as the GenseeInfo branch of buildDownloadInfo, but the payload is a
     * CCLiveDownLoadInfo; the caller has already set vod type 3 on subjectInfo.
     */
    private DownLoadInfo buildCcDownloadInfo(int i, SubjectInfo subjectInfo, ContentRecCourseBeans.CourseLessonAndLiveRoom courseLessonAndLiveRoom) {
        String userid = SpUtils.getString(LiveListActivity.this, "userid", "");
        if (!TextUtils.isEmpty(userid)) {
            subjectInfo.setUserID(userid);
        } else {
            LogUtil.d("LiveListActivity", "useid is null , when converting to downloadinfo");
        }

        CCLiveDownLoadInfo ccLiveDownLoadInfo = new CCLiveDownLoadInfo();
        DownLoadInfo caInfo = new DownLoadInfo(subjectInfo, ccLiveDownLoadInfo);
        //设置位置,用于下载进度条回包刷新下载进度
        caInfo.setIndexInUI(i);
        ccLiveDownLoadInfo.setClassHourID("" + courseLessonAndLiveRoom.id);
        if (!TextUtils.isEmpty(courseLessonAndLiveRoom.title)) {
            ccLiveDownLoadInfo.setVideoTitle(courseLessonAndLiveRoom.title);
        } else {
            LogUtil.d("LiveListActivity", "genseeInfo title is null");
        }
        ccLiveDownLoadInfo.setVideoImg(pictureUrl);
        ccLiveDownLoadInfo.setNumber(courseLessonAndLiveRoom.seq);
        ccLiveDownLoadInfo.setModuleID(moduleId);
        ccLiveDownLoadInfo.setState(1);
        ccLiveDownLoadInfo.setUserID(userid);
        // Same url split as buildDownloadInfo: text after the scheme up to the first slash is the
        // domain, the next segment the service type, and the text after the last slash the room.
        if (courseLessonAndLiveRoom.liveCourseWare != null && !TextUtils.isEmpty(courseLessonAndLiveRoom.liveCourseWare.url)) {
            String vodParamDomain = "";
            String vodParamServiceType = "";
            //直播令牌
            String liveTokenString = "";
            String urlTemp = courseLessonAndLiveRoom.liveCourseWare.url;
            int iTemp = 0;
            if (urlTemp.startsWith("http://")) {
                iTemp = 7;
            } else if (urlTemp.startsWith("https://")) {
                iTemp = 8;
            }

            StringBuilder sb = new StringBuilder();
            // 没有找到 '/' 时从头开始
            i = 0;
            for (int j = iTemp; j < urlTemp.length(); j++) {
                if (urlTemp.charAt(j) != '/') {
                    sb.append(urlTemp.charAt(j));
                } else {
                    i = j;
                    break;
                }
                i = 0;
            }
            //视频sdk主域名
            vodParamDomain = sb.toString();
            //视频sdk直播流地址
            String liveURLString = urlTemp.substring(urlTemp.lastIndexOf('/') + 1);
            //直播令牌
            liveTokenString = courseLessonAndLiveRoom.liveCourseWare.token;

            i++;
            sb = new StringBuilder();
            for (int j = i; j < urlTemp.length(); j++) {
                if (urlTemp.charAt(j) != '/') {
                    sb.append(urlTemp.charAt(j));
                } else {
                    break;
                }
            }

            //服务类型
            vodParamServiceType = sb.toString();
            LogUtil.d("LiveListActivity", "servceType---" + vodParamServiceType);
            ccLiveDownLoadInfo.setDomain(vodParamDomain);
            ccLiveDownLoadInfo.setRoomNumber(liveURLString);
            ccLiveDownLoadInfo.setVodPassword(liveTokenString);
            ccLiveDownLoadInfo.setServiceType(vodParamServiceType);
        } else {
            LogUtil.d("LiveListActivity", "vodParams is invalid");
        }
        ccLiveDownLoadInfo.setProgress(0);
        return caInfo;
    }

    private void updateLoadingText(int nowcount, int totalCount) {
        // Counts past the total are ignored; for 3 of 6 the dialog reads "正在添加3/6".
        if (nowcount <= totalCount) {
            String loadingMsg = "正在添加" + nowcount + "/" + totalCount;
            updateLoadDialogText(loadingMsg);
        }
    }

    /**
     * 打开课后试题
     *
     * @param isDo true 表示打开做题页面 false 表示打开解析页面
     */
    private void openTestPage(boolean isDo) {
        // Works on currentLesson, which onRoomClicked sets before the test dialog appears; with no
        // lesson or paper info nothing opens.
        if (currentLesson == null) {
            LogUtil.d("LiveListActivity", "lession  =  null");
            return;
        }
        if (currentLesson.testPaperInfo == null) {
            LogUtil.d("LiveListActivity", "testPaperInfo  =  null");
            return;
        }
        String toUrl = "";
        // Doing the paper needs questionUrl, testpaperId and libraryId; the analysis instead
        // passes isFirst as testpaperResultId and needs testanalysisUrl and libraryId. If the
        // chosen branch lacks a part, a toast is shown and nothing opens.
        if (isDo && !TextUtils.isEmpty(currentLesson.questionUrl)
                && !TextUtils.isEmpty(currentLesson.testPaperInfo.testpaperId)
                && !TextUtils.isEmpty(currentLesson.testPaperInfo.libraryId)) {
            toUrl = currentLesson.questionUrl + "?testpaperId=" + currentLesson.testPaperInfo.testpaperId + "&libraryId=" + currentLesson.testPaperInfo.libraryId + "&port=course";

        } else if (!isDo && !TextUtils.isEmpty(currentLesson.testanalysisUrl)
                && currentLesson.testPaperInfo.isFirst != null
                && !TextUtils.isEmpty(currentLesson.testPaperInfo.libraryId)) {
            toUrl = currentLesson.testanalysisUrl + "?testpaperResultId=" + currentLesson.testPaperInfo.isFirst
                    + "&libraryId=" + currentLesson.testPaperInfo.libraryId + "&port=course";

        } else {
            ToastUtils2.showShortToast("没有找到试题，请重试");
            return;
        }
        // The url is appended to the log only in the analysis case.
        LogUtil.d("LiveListActivity", (isDo ? "do excierse : " : ("do analysis:" + toUrl)));

        // The page gets the stored login token; request code 2001 makes onActivityResult reload
        // the course data when it returns.
        String token = SpUtils.getString(getBaseContext(), "token", "");
        Intent i = new Intent(this, QuestionWbActivity.class);
        i.putExtra("token", token);
        i.putExtra("url", toUrl);
        startActivityForResult(i, 2001);
    }

    /**
     * 处理试题类型的直播(课后作业等)
     *
     * @return true 表示是试题
     */
    private boolean handleTestRoom(final ContentRecCourseBeans.CourseLessonAndLiveRoom item) {
        // Returns true for any test lesson, whatever the access check decides later, so
        // onRoomClicked stops here and the dialog or toast comes from the callback.
        if (item.isTest()) {//试题
            //打开试题做题界面
            checkCourseAccess(new BooleanCallback() {
                @Override
                public void onToggle(boolean isSuccess) {
                    if (isSuccess) {
                        // hasTestPaper reads currentLesson, which onRoomClicked set to this item
                        // before calling.
                        if (hasTestPaper()) {
                            showTestDialog();
                        } else {
                            dismissTestDialog();
                            ToastUtils2.showShortToast("没有找到试题,请重试");
                        }
                    } else {
                        ToastUtils2.showShortToast("题库即将上线,敬请期待");
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 判断item是否被下载了
     */
    private boolean isDownloaded(ContentRecCourseBeans.CourseLessonAndLiveRoom item) {
        // Linear search of the stored downloads from setupRecyclerView, matching each classHourID
        // against the lesson id as text.
        boolean needShow = false;
        for (int i = 0; i < genseeInfos.size(); i++) {
            if (genseeInfos.get(i) != null) {
                if (((GenseeInfo) genseeInfos.get(i)).getClassHourID().equals("" + item.id)) {
                    needShow = true;
                    break;
                }
            }
        }
        return needShow;
    }

    /**
     * Needs isFirst plus questionUrl, libraryId and testpaperId. isFirst 0 (not yet done) is
     * enough, a positive isFirst also needs testanalysisUrl, and a negative value gives false.
     */
    private boolean hasTestPaper() {
        boolean hasTestInfo = false;
        //有一次完整数据才能做题或者看解析
        if (currentLesson != null) {
            if (currentLesson.testPaperInfo != null) {
                if (currentLesson.testPaperInfo.isFirst != null) {
                    if (!TextUtils.isEmpty(currentLesson.questionUrl) && !TextUtils.isEmpty(currentLesson.testPaperInfo.libraryId) && !TextUtils.isEmpty(currentLesson.testPaperInfo.testpaperId)) {

                        if (currentLesson.testPaperInfo.isFirst > 0) {
                            if (!TextUtils.isEmpty(currentLesson.testanalysisUrl)) {
                                hasTestInfo = true;
                            }

                        } else if (currentLesson.testPaperInfo.isFirst == 0) {
                            hasTestInfo = true;
                        }
                    }
                }
            }
        }
        return hasTestInfo;
    }

    private void showTestDialog() {
        // Releases any earlier popup first, so one question dialog is shown at a time.
        dismissTestDialog();
        testPopup = QuestionDialog.getInstance(new QuestionDialog.QuestionCallback() {
            @Override
            public void onExercise() {
                // The primary button always opens the exercise page, whether it reads "立即练习" or
                // "再次练习".
                openTestPage(true);
            }

            @Override
            public HashMap<Integer, String> getTexts() {
                HashMap<Integer, String> strings = new HashMap<>();
                // Texts are keyed by view id: a done paper (isFirst > 0) shows last score and time
                // with a "查看解析" button, otherwise question count and total score with "下次再说". With
                // no lesson or paper info the map stays empty.
                if (currentLesson != null && currentLesson.testPaperInfo != null) {

                    //试题名字
                    strings.put(R.id.tv_quest_name, TextUtils.isEmpty(currentLesson.testPaperInfo.title) ? "" : "【" + currentLesson.testPaperInfo.title + "】");
                    //如果该试题做过
                    if (currentLesson.testPaperInfo.isFirst != null && currentLesson.testPaperInfo.isFirst > 0) {
                        //上次得分, 用时
                        strings.put(R.id.tv_quest_des,
                                !TextUtils.isEmpty(currentLesson.testPaperInfo.lastScore)
                                        && !TextUtils.isEmpty(currentLesson.testPaperInfo.lastUserTime) ?
                                        "上次得分: "
                                                + currentLesson.testPaperInfo.lastScore
                                                + "  用时: " + getLastUseTime(currentLesson.testPaperInfo.lastUserTime) + "分钟"
                                        :
                                        "上次得分: 0  用时: 0.0分钟");
                        //查看解析
                        strings.put(R.id.tv_quest_cancel, "查看解析");
                        //再次练习
                        strings.put(R.id.tv_do_excerises, "再次练习");
                        //ps....
                        strings.put(R.id.tv_pop_note_line, "温故而知新, 经常回顾做过的习题可能会有新的收获哦~");
                    } else {
                        //总题数 , 总分
                        strings.put(R.id.tv_quest_des,
                                !TextUtils.isEmpty(currentLesson.testPaperInfo.totalNum)
                                        && !TextUtils.isEmpty(currentLesson.testPaperInfo.totalScore)
                                        ? "共" + currentLesson.testPaperInfo.totalNum + "题  " + "总分" + currentLesson.testPaperInfo.totalScore + "分"
                                        : "共0题  总分0分");
                        //下次再说
                        strings.put(R.id.tv_quest_cancel, "下次再说");
                        //立即练习
                        strings.put(R.id.tv_do_excerises, "立即练习");
                        //ps....
                        strings.put(R.id.tv_pop_note_line, "老师为你准备了一些习题, 快去巩固一下刚才所学的知识点吧!");
                    }

                }
                return strings;
            }

            @Override
            public void onCancel() {
                // The cancel button reads "查看解析" only for a done paper, so only then does it open
                // the analysis page; otherwise nothing more happens here.
                if (currentLesson != null && currentLesson.testPaperInfo != null) {
                    if (currentLesson.testPaperInfo.isFirst != null && currentLesson.testPaperInfo.isFirst > 0) {
                        openTestPage(false);
                    }
                }
            }

            @Override
            public Context getContext() {
                return LiveListActivity.this;
            }
        }).show();

    }

    private void dismissTestDialog() {
        // Called before a new popup is shown and in onDestroy; the field keeps pointing at the
        // released instance.
        if (testPopup != null) {
            testPopup.release();
        }
    }

    /**
     * Runs on every onResume and after login or test pages return. It re-reads all extras, sets
     * isBought back to the intent value until the response replaces it, and starts an asynchronous
     * load whose result arrives in onReqSuccess or onReqFailed, which both close the loading
     * dialog opened here.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        showDownloads = intent.getBooleanExtra("showDownloads", false);
        //填数据
        position = intent.getIntExtra("position", -1);
        moduleId = intent.getStringExtra("Id");
        isBought = intent.getBooleanExtra("isBuy", false);
        pictureUrl = intent.getStringExtra("picture");
        title2 = intent.getStringExtra("title"); //标题
        // Title and cover image are changed only when the extra is non-empty.
        if (!TextUtils.isEmpty(title2)) {
            titleView.setText(title2);
        }
        if (!TextUtils.isEmpty(pictureUrl)) {
            com.bumptech.glide.Glide.with(mActivity).load(pictureUrl).into(coverImage);
        }
        // The cache button is always hidden, so its toast in onClick is not reachable through the
        // UI.
        cacheButton.setVisibility(View.GONE);
        targetType = intent.getStringExtra("targetType");
        isClassroom = false;
        if ("classroom".equals(targetType)) {
            isClassroom = true;
        } else {
            isClassroom = false;
        }
        courseId = intent.getStringExtra("courseId");
        subjectName = intent.getStringExtra("subject");
        // Passes this activity as the BaseCallback, so the manager reports back through
        // onReqSuccess or onReqFailed.
        CourseManager2.getInstance(this).loadLiveCourses(moduleId, isClassroom, courseId, this);
        showLoadingDialog();
    }

    /**
     * 下载中及下载成功时,刷新下载状态
     */
    private void refreshDownloadState() {
        // Applies a finished batch: every successful entry whose indexInUI lies in
        // 0..roomList.size()-1 is marked downloaded, for example indexInUI 2 clears
        // roomList[2].isUnDownload.
        closeLoadingDialog();
        for (int i = 0; i < downloadList.size(); i++) {
            LogUtil.d("download", "position-----" + i);
            int pos = downloadList.get(i).getIndexInUI();
            if (pos < roomList.size() && pos >= 0 && downloadList.get(i).isSuccess()) {
                roomList.get(pos).isUnDownload = false;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void setupRecyclerView(RecyclerView mRecyclerView) {
        // Stored downloads are loaded only for a logged-in user; without a user id, genseeInfos
        // and the manage count stay as the base class left them.
        String userid = SpUtils.getString(this, "userid", "");
        if (!TextUtils.isEmpty(userid)) {
            genseeInfos = GenseeDao.getInstance(this).listByModule(getModuleId(), userid);
            manageCount = genseeInfos.size();
            onCountChanged(manageCount);
        }
        recyclerView = mRecyclerView;
        //设置布局管理器
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Item clicks in this pop-up list go to onItemClick, which downloads a single lesson.
        adapter = new PlaybackAdapter<>(R.layout.select_course_item);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // onCreate sets tagName to "LiveListActivity", so after onCreate items is rebuilt from
        // roomList and marked against the stored downloads.
        if (!"PlaybackActivity".equals(tagName)) {
            // getItems returns roomList itself, so items and roomList refer to the same list and a
            // position in one is a position in the other.
            items = getItems();
            checkLessonItems();
        }
        adapter.setNewData(items);
    }

    @Override
    protected void initViews(LinearLayout view) {
        super.initViews(view);
        //全部下载点击事件
        downloadAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LiveListActivity.this, "spxzqb");
                EventTracker.track("spxzqb");
                downloadList.clear();
                for (int i = 0; i < roomList.size(); i++) {
                    if (roomList.get(i).isUnDownload) {
                        DownLoadInfo downLoadInfo = buildDownloadInfo(i, roomList.get(i));
                        if (downLoadInfo != null) {
                            downloadList.add(downLoadInfo);
                        }
                    }
                }
                if (downloadBinder != null && downloadList.size() > 0) {
                    showLoadingDialog();
                    downloadBinder.startList(downloadList, messageHandler);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void checkLessonItems() {
        //校对位置 刷新下载信息
        for (int i = 0; i < items.size(); i++) {
            ContentRecCourseBeans.CourseLessonAndLiveRoom lession = items.get(i);
            if (lession != null) {
                if (isDownloaded(lession)) {
                    lession.isUnDownload = false;
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.select_course_list_live;
    }

    /**
     * 获取点击事件分配View
     */
    @Override
    protected View getBottomView() {
        return blurLayer;
    }

    /**
     * 获取是否购买
     */
    @Override
    public boolean isPurchased() {
        // Reflects the latest value: the intent's "isBuy" until a load succeeds, then
        // courseData.isBuy.
        return isBought;
    }

    /**
     * 获取直播课程
     */
    @Override
    protected List<ContentRecCourseBeans.CourseLessonAndLiveRoom> getItems() {
        // Clears and refills the same list instance each time, so any holder of roomList sees the
        // new contents.
        roomList.clear();
        collectRooms();
        return roomList;
    }

    @Override
    protected boolean shouldShowDefine() {
        return true;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    /**
     * 收集出当前的所有房间号，并保存下来
     */
    protected void collectRooms() {
        // Keeps only lessons with liveStatus 2 whose flag is non-empty and not "1" and whose
        // liveform is not "CC"; for example a finished lesson with flag "0" and a non-CC liveform
        // is kept.
        if (courseData != null && courseData.course != null && courseData.course.courseLessonAndLiveRooms != null) {
            for (ContentRecCourseBeans.CourseLessonAndLiveRoom room : courseData.course.courseLessonAndLiveRooms) {
                if (room.liveStatus == 2) {
                    if (room != null && !TextUtils.isEmpty(room.flag)) {
                        if (!"1".equals(room.flag)) {
                            if (!"CC".equals(room.liveform)) {
                                roomList.add(room);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Request code 100 makes onActivityResult reload the data when the login page returns with
     * "login" true.
     */
    public void gotoLogin() {
        Intent intent = new Intent(this, LoginNoPwdActivity.class);
        intent.putExtra("status", 100);
        intent.putExtra("isTokenError", false); //是否是rpc的token错误
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                if (data.getBooleanExtra("login", false)) {
                    //刷新购买状态
                    loadIntentExtras();
                }
            } else if (requestCode == 2001 || requestCode == 1001) {
                loadIntentExtras();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent to the caller, the same as the back button in
        // onClick.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Back finishes with RESULT_OK, the cache button shows a toast, and the to-cache view
        // opens the download pop-up through onToCacheClicked.
        switch (v.getId()) {
            case R.id.img_back:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.live_cache:
                ToastUtils2.showLongToast("下载");
                break;
            case R.id.tv_to_cache:
                onToCacheClicked(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before bindListeners, since the listeners are set on the views it
        // looks up; initCoverLayout runs inside findViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        StatusBarUtils.setStatusBarColor(this, R.color.color_transparent);
        // 设置透明状态栏,这样才能让 ContentView 向上,
        StatusBarUtils.setTranslucent(this);
        findViews();
        bindListeners();
        this.tagName = "LiveListActivity";
        //绑定下载service服务
        bindService(new Intent(this, DownloadService.class), downloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = (DownloadService.DownloadBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                downloadBinder = null;
            }
        }, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissTestDialog();
        // Unbinds with the connection stored in onCreate; the binder is cleared so nothing uses it
        // afterwards.
        unbindService(downloadConnection);
        downloadBinder = null;
    }

    /**
     * 点击下载
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Click in the pop-up download list: only lessons not yet downloaded are queued, with
        // position as indexInUI, and the result comes back as handler code 1001. Without a binder
        // nothing is queued.
        MobclickAgent.onEvent(this, "dspxz");
        EventTracker.track("dspxz");
        if (items.get(position) != null && items.get(position) instanceof ContentRecCourseBeans.CourseLessonAndLiveRoom) {
            if (((ContentRecCourseBeans.CourseLessonAndLiveRoom) items.get(position)).isUnDownload) {
                if (downloadBinder != null) {
                    DownLoadInfo downLoadInfo = buildDownloadInfo(position, items.get(position));
                    //添加下载
                    if (downLoadInfo != null) {
                        downloadBinder.startDownload(downLoadInfo, messageHandler);
                        showLoadingDialog();
                    }
                } else {
                    ((ContentRecCourseBeans.CourseLessonAndLiveRoom) items.get(position)).isUnDownload = true;
                }
            }
        }
    }

    /**
     * position2 indexes the full course lesson list shown by roomAdapter, not the filtered
     * roomList; it comes from a tap or from the "position" extra.
     */
    private void onRoomClicked(int position2) {
        ContentRecCourseBeans.CourseLessonAndLiveRoom item = null;
        if (courseData == null) {
            LogUtil.d("LiveListActivity", "data clicked error !");
            currentLesson = null;
            return;
        }
        if (courseData.course == null) {
            LogUtil.d("LiveListActivity", "data clicked error !");
            currentLesson = null;
            return;
        }

        // A missing or "0" freeCourseNologinView means free lessons also require login.
        if (courseData.freeCourseNologinView == null || courseData.freeCourseNologinView.equals("0")) {
            noLoginFreeAccess = true;
        }
        item = courseData.course.courseLessonAndLiveRooms.get(position2);
        currentLesson = item;
        // Free lessons (free == 1) ask for login only when required. Paid lessons always need
        // login and then a purchase; the no-purchase dialog's OK button finishes this activity.
        if (item != null && item.free==1){ //免费课程
            if (noLoginFreeAccess && !LoginManager.getInstance(this).isLoggedIn()){
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveListActivity.this);
                builder.setMessage(getString(R.string.live_login_alert));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoLogin();
                    }
                });
                builder.setNegativeButton(getString(R.string.canncel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            }

        }else{ //付费课程
            if (!LoginManager.getInstance(this).isLoggedIn()){
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveListActivity.this);
                builder.setMessage(getString(R.string.live_login_alert));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoLogin();
                    }
                });
                builder.setNegativeButton(getString(R.string.canncel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            }else {
                if (!isBought) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(LiveListActivity.this);
                    alert.setMessage(getString(R.string.alert_no_buy_play_text));
                    alert.setNegativeButton(R.string.canncel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alert.show();
                    return;
                }
            }


        }
        // Test lessons open the question dialog instead of a player.
        if (handleTestRoom(currentLesson)) {
            return;
        }
        // A fresh launch intent is prepared here for the handler cases 0 and 1 to fill.
        lessonId = item.id + "";
        launchIntent = new Intent();
        //判断房间类型 直播或者点播
        Message message = Message.obtain();
        if (item == null) {
            ToastUtils2.showShortToast("没有找到直播间");
            return;
        }
        // openCourseStatus picks the path: 1 and 3 only toast, 2 opens live, 4 opens replay, and
        // any other value reports no room.
        switch (item.openCourseStatus) {
            case 1: //待直播
                ToastUtils2.showShortToast(getString(R.string.live_list_unstart));
                break;
            case 2: //视频直播
                //判断是否是cc直播
                if (TextUtils.equals(item.liveform, "CC")) {
                    Intent intent = new Intent();
                    intent.setClass(this, LivePlayActivity.class);
                    showLoadingDialog();
                    LiveInfo liveInfo = new LiveInfo();
                    liveInfo.ccLive = item.ccLive;
                    // The CC login reports through callbacks that switch to the UI thread with
                    // runOnUiThread before closing the dialog or starting LivePlayActivity.
                    CCLoginHelper.loginLive(liveInfo, SpUtils.getString(KsxApplication.getInstance(), "nickname", ""), new LoginCallback() {
                        @Override
                        public void success() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadingDialog();
                                    Intent intent = new Intent(LiveListActivity.this, LivePlayActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                }
                            });
                        }

                        @Override
                        public void fail() {
                            //如果登录失败 提示用户 「登录直播间失败」
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.showLongToast("登录直播间失败");
                                    closeLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // Non-CC live lessons go through handler case 0, which starts LiveActivity
                    // with roomResponseVo.
                    message.what = 0;
                    message.obj = item.roomResponseVo;
                    messageHandler.sendMessage(message);

                }
                break;
            case 3: //直播结束
                ToastUtils2.showShortToast(getString(R.string.live_list_finish));
                break;
            case 4: //视频重播
                // Both CC ids are copied, but only ccRecord is checked before the replay login.
                LiveInfo liveInfo = new LiveInfo();
                liveInfo.ccLive = item.ccLive;
                liveInfo.ccRecord = item.ccRecord;
                //先判断当前是否是属于cc录播
                if (TextUtils.equals(item.liveform, "CC")) {
                    //调用cc录播的sdk
                    if (liveInfo.ccRecord == null) {
                        ToastUtils2.showLongToast("数据有误");
                        break;
                    }
                    launchIntent.setClass(this, LivePlayActivity.class);
                    //提示 登陆直播间中
                    showLoadingDialog();
                    // On success ReplayPlayActivity starts; on failure a toast is shown and the
                    // loading dialog closes.
                    CCLoginHelper.loginReplay(liveInfo, SpUtils.getString(this, "nickname", ""), new LoginCallback() {
                        @Override
                        public void success() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadingDialog();
                                    Intent intent = new Intent(LiveListActivity.this, ReplayPlayActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                }
                            });
                        }

                        @Override
                        public void fail() {
                            //如果登录失败 提示用户 「登录直播间失败」
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.showLongToast("登录直播间失败");
                                    closeLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // Non-CC replays go through handler case 1 after 300 ms, with the courseware's
                    // createTime set to the lesson start time.
                    message.what = 1;
                    if (item.liveCourseWare != null) {
                        item.liveCourseWare.createTime = item.starttime;
                    }
                    message.obj = item.liveCourseWare;
                    messageHandler.sendMessageDelayed(message, 300);
                }
                break;
            default:
                ToastUtils2.showShortToast("没有找到直播间");
                break;
        }
    }

    private void onToCacheClicked(View v) {
        MobclickAgent.onEvent(this, "spxz");
        EventTracker.track("spxz");
        // handleDownloadClick comes from the base pop-up class and opens the download list.
        handleDownloadClick(v);
    }

    /**
     * 计算已下载的item
     */
    private int countDownloaded() {
        // Counts roomList lessons marked downloaded; with 5 lessons of which 2 have isUnDownload
        // false it returns 2.
        int count = 0;
        for (int i = 0; i < roomList.size(); i++) {
            if (!roomList.get(i).isUnDownload) {
                count++;
            }
        }
        return count;
    }

    /**
     * activity中初始化view
     */
    private void findViews() {
        // Sets up the main lesson list with an animator, dividers and a wrap-content layout
        // manager, then connects roomAdapter.
        coverImage = (ImageView) findViewById(R.id.img_picture);
        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.title_tv);
        cacheButton = (TextView) findViewById(R.id.live_cache);
        listView = (RecyclerView) findViewById(R.id.live_list_rv);
        // 加上过渡动画。
        listView.setItemAnimator(new DefaultItemAnimator());
        // 设置分隔线。
        listView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        listView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        listView.setHasFixedSize(true);
        roomAdapter = new CourseLiveAdapter(R.layout.item_cache_live);
        listView.setAdapter(roomAdapter);
        toCacheView = (TextView) findViewById(R.id.tv_to_cache);
        blurLayer = (FrameLayout) findViewById(R.id.fl_blur);
        blurLayer.setOnClickListener(this);
        initCoverLayout();
    }

    /**
     * 依赖 coverImage 的位置属性初始化一些属性值
     */
    private void initCoverLayout() {
        // The cover's layout height splits the screen: with a 1920 px screen and a 600 px cover
        // the pop-up is 1320 px high and placed 600 px down. This relies on the cover having a
        // fixed pixel height.
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) coverImage.getLayoutParams());
        //弹框高度
        dialogHeight = ScreenUtil.getScreenHeight(this) - params.height;
        //弹框位置
        dialogGravity = params.height;
        //添加页面滑动后的低层布局
        coverImage.addOnLayoutChangeListener(this);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        // Taps in the main lesson list go to onRoomClicked with the adapter position.
        backButton.setOnClickListener(this);
        toCacheView.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onRoomClicked(position);
            }
        });

    }

    @Override
    public void onReqFailed(String errorMsg) {
        // Any non-null message is shown as a toast and a null one shows nothing; the data is then
        // cleared, so taps do nothing until a later load succeeds.
        if (errorMsg != null && "连接服务器失败".equals(errorMsg)) {
            ToastUtils2.showShortToast(errorMsg);
        } else if (errorMsg != null) {
            ToastUtils2.showShortToast(errorMsg);
        }
        closeLoadingDialog();
        LogUtil.d("LiveListActivity", errorMsg);
        courseData = null;
        roomAdapter.clear();
    }

    @Override
    public void onReqSuccess() {
        // Reads the result cached by CourseManager2 and replaces isBought with the server value
        // before any automatic open.
        closeLoadingDialog();
        courseData = CourseManager2.getInstance((Context) this).getLiveCourses();
        if (courseData != null) {
            isBought = courseData.isBuy;
            if (courseData.course != null) {
                if (courseData.course.courseLessonAndLiveRooms != null) {
                    roomAdapter.setNewData(courseData.course.courseLessonAndLiveRooms);
                }
            }
            // showDownloads is never reset, so with that extra set every successful load,
            // including the one on each resume, opens the download pop-up again.
            if (showDownloads) {
                onToCacheClicked(toCacheView);
            }
            // Opens the lesson at the "position" extra once, guarded by pendingAutoClicks.
            if (position != -1 && (pendingAutoClicks > 0)) {
                pendingAutoClicks --;
                onRoomClicked(position);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so purchase and login changes made elsewhere are picked up.
        loadIntentExtras();
    }
}
