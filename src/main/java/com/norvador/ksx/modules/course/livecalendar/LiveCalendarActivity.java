/*
 * Shows a month calendar above a list of live lessons grouped by day. On creation it reads the
 * stored majorId, asks CourseManager2 for the live calendar, then flattens each day's lessons into
 * one list that backs the adapter and marks those days on the calendar. Selecting a marked day
 * scrolls the list to that day's first row. Tapping a row routes by openCourseStatus and liveform
 * to a waiting toast, a CC login followed by a player screen, or a direct launch of another
 * activity. The flattened list field is shared by the adapter, the date listener and the click
 * handler, so its positions must match the adapter's rows.
 */
package com.norvador.ksx.modules.course.livecalendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.modules.live.LivePlayActivity;
import com.norvador.ksx.modules.live.ReplayPlayActivity;
import com.norvador.ksx.modules.live.VodActivity;
import com.norvador.ksx.modules.live.login.CCLoginHelper;
import com.norvador.ksx.modules.live.login.LoginCallback;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class LiveCalendarActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private ImageView img_back;
    private TextView tv_today;
    private TextView tv_date_title;
    private RecyclerView rv_live_calendar;
    private CalendarView mCalendarView;
    private CalendarLayout calendarLayout;
    private RelativeLayout rl_open_close;
    private ImageView iv_calendar_arrow;

    /**
     * Day groups from the last successful load, replaced wholesale by CourseManager2's list.
     */
    private List<LiveCalendarItemBean> beans = new ArrayList<>();
    /**
     * Flat rows shown by the list; indexes here match adapter positions because this same list is
     * handed to setNewData.
     */
    private List<MultiItemEntity> beansForRecycleView = new ArrayList<>();
    private LiveCalendarAdatper mAdapter;

    private String categoryId;
    /**
     * Fallback majorId used when none is stored in preferences.
     */
    private final int DEFAULT_MAJOR_ID = 68;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_calendar_activity);
        initView();
        // The adapter starts on the initial empty list; doSetRecyclerViewData later swaps in a new
        // one.
        mAdapter = new LiveCalendarAdatper(beansForRecycleView);
        rv_live_calendar.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_live_calendar.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        rl_open_close.setOnClickListener(this);
        StatusBarUtils.setTranslucent(this);
        // Runs only after the adapter and listeners exist, since the load callback writes into
        // both the adapter and the calendar.
        doInitData();

        EventTracker.track("ckzbrl");
    }

    /**
     * Loads the calendar for the stored majorId. On success it reads the result back from the
     * CourseManager2 singleton rather than from the callback. On failure it only closes the
     * loading dialog and leaves the list as it was.
     */
    private void doInitData() {
        final String majorId = SpUtils.getString(KsxApplication.getAppContext(), "majorId", DEFAULT_MAJOR_ID + "");
        CourseManager2.getInstance(KsxApplication.getAppContext()).loadLiveCalendar(new BaseCallback() {
            @Override
            public void onReqSuccess() {
                beans = CourseManager2.getInstance(KsxApplication.getAppContext()).liveCalendar;
                doSetRecyclerViewData(beans);
            }

            @Override
            public void onReqFailed(String errMsg) {
                closeLoadingDialog();
            }
        }, majorId);
    }

    /**
     * Flattens day groups into rows and marks each day on the calendar. Every bean needs a date of
     * at least ten characters in yyyy-MM-dd form and a non-null subBeans list; otherwise parsing
     * or the inner loop throws.
     */
    private void doSetRecyclerViewData(List<LiveCalendarItemBean> beans) {
        // 当前日期,格式 yyyyMMdd
        Calendar mCurrentDate = new Calendar();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        mCurrentDate.setYear(cal.get(java.util.Calendar.YEAR));
        // java.util.Calendar months run 0 to 11 while this calendar's month is 1-based, so one is
        // added.
        mCurrentDate.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
        mCurrentDate.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
        // Compared below against a bean date with its dashes removed, so yyyy-MM-dd becomes
        // yyyyMMdd.
        final String currentDay = mCurrentDate.toString();
        LogUtil.d("currentDay is" + currentDay);


        List<Calendar> schemeDates = new ArrayList<>();
        // A new list rather than clear(), so the adapter receives a fresh list and the listeners
        // read it through the field.
        beansForRecycleView = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            LiveCalendarItemBean bean = beans.get(i);
            Calendar date = new Calendar();
            // Fixed offsets assume yyyy-MM-dd: characters 0-3 are the year, 5-6 the month and 8-9
            // the day.
            date.setYear(Integer.valueOf(bean.date.substring(0, 4)));
            date.setMonth(Integer.valueOf(bean.date.substring(5, 7)));
            date.setDay(Integer.valueOf(bean.date.substring(8, 10)));
            // Every day is marked, even one whose subBeans is empty and so adds no row.
            schemeDates.add(date);
            for (int j = 0; j < bean.subBeans.size(); j++) {

                LiveInfoWithRePlay liveInfoWithRePlay = bean.subBeans.get(j);

                // Here only a day's first lesson is given isFirst and the day's date; the adapter
                // shows the day header from that date, and the date listener finds its scroll
                // target by it.
                if (j == 0) {
                    liveInfoWithRePlay.isFirst = true;
                    liveInfoWithRePlay.date = bean.date;
                    //标记当天的数据
                    if (TextUtils.equals(currentDay, liveInfoWithRePlay.date.replaceAll("-", ""))) {
                        liveInfoWithRePlay.isToday = true;
                    }
                }
                beansForRecycleView.add(liveInfoWithRePlay);
            }
        }
        mAdapter.setNewData(beansForRecycleView);
        mCalendarView.setSchemeDate(schemeDates);

    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_date_title = (TextView) findViewById(R.id.tv_date_title);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        rv_live_calendar = (RecyclerView) findViewById(R.id.rv_live_calendar);
        rl_open_close = (RelativeLayout) findViewById(R.id.rl_open_close);
        calendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        calendarLayout.setEnabled(false);
        iv_calendar_arrow = (ImageView) findViewById(R.id.iv_calendar_arrow);

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                tv_date_title.setText(year + "年" + month + "月");
            }
        });

        mCalendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isClick) {
                // Only marked days can have rows, so unmarked days are ignored.
                if (calendar.hasScheme()) {
                    String tempStr = calendar.toString();
                    // Turns the yyyyMMdd string back into yyyy-MM-dd so it matches the row date
                    // field.
                    final String day = tempStr.substring(0, 4) + "-" + tempStr.substring(4, 6) + "-" + tempStr.substring(6, 8);
                    for (int i = 0; i < beansForRecycleView.size(); i++) {

                        // Stops at the first row carrying that date, normally the day's first
                        // lesson; the cast relies on every row being a LiveInfo.
                        if (TextUtils.equals(day, ((LiveInfo) beansForRecycleView.get(i)).date)) {
                            rv_live_calendar.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        });

        // Keeps the arrow image in step whenever the layout reports opening or closing.
        calendarLayout.setonOpenOrCloseCallBack(new CalendarLayout.OnOpenOrCloseCallBack() {
            @Override
            public void close() {
                doShrinkImage();
            }

            @Override
            public void open() {
                doExpandImage();
            }
        });


        img_back.setOnClickListener(this);
        tv_today.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_today:
                mCalendarView.scrollToCurrent();
                break;
            case R.id.rl_open_close:

                // Toggles the layout and sets the arrow directly, so the arrow is right even
                // before any open or close callback arrives.
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                    doShrinkImage();
                } else {
                    calendarLayout.expand();
                    doExpandImage();
                }

                break;
            default:
                break;
        }
    }

    private void doExpandImage() {
        iv_calendar_arrow.setImageResource(R.drawable.live_calendar_arrow_up);
    }

    private void doShrinkImage() {
        iv_calendar_arrow.setImageResource(R.drawable.live_calendar_arrow_down);
    }


    /**
     * Handles taps on a row's ll_item, which the adapter registers; position indexes the flat row
     * list.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_item:
                LiveInfoWithRePlay liveAndRe = (LiveInfoWithRePlay) beansForRecycleView.get(position);
                // courseid and id are passed as ints on the CC paths and as strings on the other
                // paths.
                int courseId = liveAndRe.courseid;
                int lessonId = liveAndRe.id;

                Intent intent = new Intent();
                // Status 1 means not started yet, so only a toast is shown.
                if (TextUtils.equals("1", liveAndRe.openCourseStatus)) {
                    ToastUtils2.showShortToast("直播即将开始,请耐心等待");
                } else if (TextUtils.equals("2", liveAndRe.openCourseStatus)) {
                    // CC lessons need a login first; the loading dialog stays up until the
                    // callback closes it on success or failure.
                    if (TextUtils.equals(liveAndRe.liveform, "CC")) {
                        intent.setClass(this, LivePlayActivity.class);
                        intent.putExtra("liveInfo", liveAndRe);
                        intent.putExtra("courseid", courseId);
                        intent.putExtra("lessonid", lessonId);
                        showLoadingDialog();
                        CCLoginHelper.loginLive(liveAndRe, SpUtils.getString(this, "nickname", ""), new LoginCallback() {
                            @Override
                            public void success() {
                                // Callback work is posted to the main thread because it touches
                                // the dialog and starts an activity.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoadingDialog();
                                        Intent intent = new Intent(LiveCalendarActivity.this, LivePlayActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                    }
                                });
                            }

                            @Override
                            public void fail() {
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
                        // Other live forms start LiveActivity at once, with the lesson and its ids
                        // as strings.
                        intent.setClass(this, LiveActivity.class);
                        intent.putExtra("liveInfo", liveAndRe);
                        intent.putExtra("courseid", "" + courseId);
                        intent.putExtra("lessonid", "" + lessonId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                    }
                } else if (TextUtils.equals("3", liveAndRe.openCourseStatus)) {
                    // Status 3 means ended without a replay.
                    ToastUtils2.showShortToast("直播已结束,暂无课程回放");
                } else if (TextUtils.equals("4", liveAndRe.openCourseStatus)) {
                    if (TextUtils.equals(liveAndRe.liveform, "CC")) {
                        // A CC replay needs ccRecord; without it a toast is shown and break leaves
                        // the switch with nothing started.
                        if (liveAndRe.ccRecord == null) {
                            ToastUtils2.showLongToast("数据有误");
                            break;
                        }
                        intent.setClass(this, LivePlayActivity.class);
                        intent.putExtra("liveInfo", liveAndRe);
                        intent.putExtra("courseid", courseId);
                        intent.putExtra("lessonid", lessonId);
                        showLoadingDialog();
                        // Same dialog and main-thread handling as the live path, but success leads
                        // to ReplayPlayActivity.
                        CCLoginHelper.loginReplay(liveAndRe, SpUtils.getString(this, "nickname", ""), new LoginCallback() {
                            @Override
                            public void success() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoadingDialog();
                                        Intent intent = new Intent(LiveCalendarActivity.this, ReplayPlayActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                    }
                                });
                            }

                            @Override
                            public void fail() {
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

                        // Non-CC replays open VodActivity with the lesson's recorded courseware.
                        intent.setClass(this, VodActivity.class);
                        ContentRecCourseBeans.LiveCourseWare vod = liveAndRe.liveCourseWare;
                        //当视频为空时
                        if (vod == null) {
                            // The cast picks one putExtra overload, since a bare null would be
                            // ambiguous; no ids are added in this case.
                            intent.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare) null);

                        } else {
                            // Overwrites createTime on the courseware object with the lesson start
                            // time in epoch seconds before sending it.
                            vod.createTime = liveAndRe.starttime;
                            intent.putExtra("recInfo", vod);
                            intent.putExtra("courseid", "" + liveAndRe.courseid);
                            intent.putExtra("lessonid", "" + liveAndRe.id);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                    }
                } else {
                    // Any other status, including null, only shows a toast.
                    ToastUtils2.showShortToast("没有找到直播间");
                }
                break;
        }


    }
}
