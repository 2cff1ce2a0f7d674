/*
 * Shows an open course's introduction. Each onStart fetches it through CourseManager2, and
 * fillData then writes the title, start time, status label, favorite state, hit count and intro
 * web page into the cached view. The favorite area switches between collect and cancelCollect
 * based on the favorited flag; onClick shows a loading dialog that each callback closes, while the
 * other area opens a chat page. setCourseId and setIntroduceListener should be called before the
 * fragment starts, because loadData reads courseId. A WebView built on the application context
 * shows the intro page and is paused, resumed and destroyed along with the fragment.
 */
package com.norvador.ksx.modules.live;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.MyCollectManager;
import com.norvador.ksx.model.CourseDetailsIntroduceBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.help.WbActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GeseeIntroduceFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private WebView webView;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView timeView;
    private TextView timeTypeView;
    private TextView clickNumView;
    private TextView favoriteNumView;
    private LinearLayout commitLayout;

    /**
     * Last loaded introduction; it stays null until the first successful load, and fillData hides
     * the content while it is null.
     */
    private CourseDetailsIntroduceBeans.IntroduceBean introduce;
    private String courseId;
    private IntroduceCallback introduceListener;
    /**
     * Server id of this user's favorite; a non-empty value means the course counts as collected.
     */
    private String favoriteId;
    private int favoriteNum;
    private LinearLayout collectLayout;
    private TextView emptyNetView;

    /**
     * Chooses which request a click on the favorite area sends; it is set by fillData and by each
     * successful collect or cancel.
     */
    private boolean favorited;

    private ImageView collectIcon;

    /**
     * Number of move events since the last press on the WebView, used to tell a tap from a scroll.
     */
    private int clickCount = 0;

    private void initViews() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.gesee_ll);
        titleView = (TextView) rootView.findViewById(R.id.tv_tile);
        timeView = (TextView) rootView.findViewById(R.id.gesee_time);
        timeTypeView = (TextView) rootView.findViewById(R.id.gesee_time_type);
        clickNumView = (TextView) rootView.findViewById(R.id.click_num_tv);
        collectLayout = (LinearLayout) rootView.findViewById(R.id.gesee_collect);
        collectIcon = (ImageView) rootView.findViewById(R.id.course_collect);
        favoriteNumView = (TextView) rootView.findViewById(R.id.favoriteNum_tv);
        emptyNetView =  (TextView)rootView.findViewById(R.id.emptynet_tv);
        FrameLayout wbIntroduceFl = (FrameLayout) rootView.findViewById(R.id.wb_introduce_fl);
        commitLayout = (LinearLayout) rootView.findViewById(R.id.gesee_commit_ll);
        // The WebView is built in code on the application context and placed into the frame
        // layout; onDestroy removes it from that frame and destroys it.
        webView =  new WebView(KsxApplication.getAppContext());
        wbIntroduceFl.addView(webView);

        WebSettings mWebSettings = webView.getSettings();
        //webView缓存模式：不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        // Wide viewport together with overview mode makes the page start zoomed out to fit the
        // view width.
        mWebSettings.setLoadWithOverviewMode(true);




        // The content stays hidden until a load succeeds.
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Called from each onStart, so returning to the fragment reloads the introduction. The loading
     * dialog shown here is closed by either callback when the fragment still has an activity.
     */
    private void loadData() {
        ((BaseActivity) getActivity()).showLoadingDialog();
        CourseManager2.getInstance(KsxApplication.getAppContext()).loadCourseIntroduce("openCourse", courseId, new BaseCallback() {
            @Override
            public void onReqFailed(String errorString) {
                // On failure the content is hidden and the error view is shown. Its text and top
                // icon depend on whether the error text is exactly the server-connection message
                // or anything else, including null.
                contentLayout.setVisibility(View.GONE);
                emptyNetView.setVisibility(View.VISIBLE);
                LogUtil.d("onReqFailed" + errorString);
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                    if(errorString!=null&&"连接服务器失败".equals(errorString)){
                        emptyNetView.setText("连接服务器失败");
                        // setCompoundDrawables draws nothing without bounds, so the icon is first
                        // sized to its own minimum width and height.
                        Drawable drawableTop = getResources().getDrawable(R.drawable.server_error);
                        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                        emptyNetView.setCompoundDrawables(null, drawableTop, null, null);

                    }else{
                        emptyNetView.setText("哎呀！网络链接不到了！");
                        Drawable drawableTop = getResources().getDrawable(R.drawable.no_network);
                        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                        emptyNetView.setCompoundDrawables(null, drawableTop, null, null);
                    }



                }
            }

            @Override
            public void onReqSuccess() {

                // The result is read from the CourseManager2 singleton rather than from the
                // callback, so it is whatever that manager last stored.
                CourseDetailsIntroduceBeans courseIntroduce = CourseManager2.getInstance(getActivity()).getCourseIntroduce();
                introduce = courseIntroduce.introduce;

                // The listener receives the loaded bean before the views are filled.
                if (introduceListener != null) {
                    introduceListener.onIntroduceLoaded(introduce);
                }
                contentLayout.setVisibility(View.VISIBLE);
                emptyNetView.setVisibility(View.GONE);
                fillData();
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                }
            }
        });
    }

    private void fillData() {
        if (introduce != null) {
            titleView.setText(introduce.title);
            // startTime is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic,
            // so a value of 90 becomes 90000 ms, and the result is shown as year/month/day
            // hour:minute.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINESE);
            String openCourseTime = sdf.format(introduce.openCourseVo.startTime * 1000L);
            timeView.setText(openCourseTime);
            String openCourseStatus = introduce.openCourseVo.openCourseStatus;
            // Status codes 1 to 4 map to upcoming, live, ended and replay labels; any other code
            // leaves the label's previous text.
            if ("1".equals(openCourseStatus)) {
                timeTypeView.setText("即将开始");
            } else if ("2".equals(openCourseStatus)) {
                timeTypeView.setText("正在直播");
            } else if ("3".equals(openCourseStatus)) {
                timeTypeView.setText("已结束");
            } else if ("4".equals(openCourseStatus)) {
                timeTypeView.setText("正在回放");
            }
            favoriteId = introduce.favoriteId;
            favoriteNum = introduce.favoriteNum;

            // A non-empty favoriteId marks the course as collected; null or empty means it is not
            // collected.
            if (TextUtils.isEmpty(favoriteId)) {
                favorited = false;
            } else {
                favorited = true;
            }
            if (favorited) {
                collectIcon.setImageResource(R.drawable.yes_collect);
                favoriteNumView.setText("已收藏(" + favoriteNum + ")");
                // getResources needs an attached fragment, so the color change is skipped while it
                // is detached.
                if (isAdded()) {
                    favoriteNumView.setTextColor(getResources().getColor(R.color.dan_huang));
                }
            } else {
                collectIcon.setImageResource(R.drawable.no_collect);
                favoriteNumView.setText("收藏(" + favoriteNum + ")");
                if (isAdded()) {
                    favoriteNumView.setTextColor(getResources().getColor(R.color.color_text_dark));
                }
            }
            // Concatenating with an empty string turns the number into text, so setText shows it
            // as characters rather than treating it as a resource id.
            clickNumView.setText("" + introduce.hitnum);
            // The page loads only for a non-empty URL, and only while the WebView has not been
            // destroyed.
            if (!TextUtils.isEmpty(introduce.introduceUrl)) {
                if (webView != null)
                    webView.loadUrl(introduce.introduceUrl);
            }

        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // Both click areas go to onClick, which tells them apart by view id.
        collectLayout.setOnClickListener(this);
        commitLayout.setOnClickListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press restarts the move count.
                        clickCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //移动事件
                        clickCount++;
                        LogUtil.d("ACTION_MOVE--------->" + clickCount);
                        break;
                    case MotionEvent.ACTION_UP:
                        //抬起事件
                        if (clickCount < 10) {
                            LogUtil.d("ACTION_UP--------->" + clickCount);
                            if (!TextUtils.isEmpty(introduce.about)) {
                                startActivity(new Intent(getContext(), WbActivity.class).putExtra("about",introduce.introduceUrl));
                            }
                        } else {
                            LogUtil.d("ACTION_UP----------->" + clickCount);
                            // The count resets on each press, and also here after 10 or more moves.
                            clickCount = 0;
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event for the WebView's own handling, so scrolling
                // inside the page still works.
                return false;
            }
        });

    }

    /**
     * Sends the add-favorite request; the loading dialog was opened by onClick, and each callback
     * closes it.
     */
    private void collect() {
        MyCollectManager.getInstance(getActivity()).addFavorite(courseId, "openCourse", new BaseCallback() {
            @Override
            public void onReqFailed(String errorString) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                }
                ToastUtils2.showLongToast("收藏失败");
            }

            @Override
            public void onReqSuccess() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                }
                // After success the new favorite id and count are read from the MyCollectManager
                // singleton; appending an empty string turns the id into a String.
                favoriteId = MyCollectManager.getInstance(getActivity()).getFavoriteId() + "";
                favoriteNum = MyCollectManager.getInstance(getActivity()).getFavoriteNum();

                favorited = true;
                ToastUtils2.showLongToast("收藏成功");
                collectIcon.setImageResource(R.drawable.yes_collect);
                favoriteNumView.setText("已收藏(" + favoriteNum + ")");
                if (isAdded()) {
                    favoriteNumView.setTextColor(getResources().getColor(R.color.dan_huang));
                }
            }
        });
    }

    /**
     * Sends the remove request with the current favoriteId. On success only the count, the flag
     * and the views change, so favoriteId keeps its old value while favorited decides the next
     * click.
     */
    private void cancelCollect() {
        MyCollectManager.getInstance(getActivity()).removeFavorite(favoriteId, new BaseCallback() {
            @Override
            public void onReqFailed(String errorString) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                }
                ToastUtils2.showLongToast("取消收藏失败");
            }

            @Override
            public void onReqSuccess() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                }
                favoriteNum = MyCollectManager.getInstance(getActivity()).getFavoriteNum();

                favorited = false;
                ToastUtils2.showLongToast("取消收藏成功");
                collectIcon.setImageResource(R.drawable.no_collect);
                favoriteNumView.setText("收藏(" + favoriteNum + ")");
                if (isAdded()) {
                    favoriteNumView.setTextColor(getResources().getColor(R.color.color_text_dark));
                }
            }
        });
    }

    /**
     * Opens a fixed chat page in H5Activity, passing it under the url extra.
     */
    private void openChat() {
        Intent toLeyu = new Intent(getContext(), H5Activity.class);
        toLeyu.putExtra("url","http://chat.looyuoms.com/chat/chat/p.do?c=COMPANY_ID&f=F_ID&g=G_ID&refer=Android");
        startActivity(toLeyu);
    }

    /**
     * Returns this so the setters can be chained when the fragment is built.
     */
    public GeseeIntroduceFragment setIntroduceListener(IntroduceCallback introduceListener) {
        this.introduceListener = introduceListener;
        return this;
    }

    public GeseeIntroduceFragment setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired only once; later calls reuse it, so the WebView and its
        // listeners survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gesee_introduce, container, false);
            initViews();
            bindListeners();
        }

        // A reused view may still sit in its previous container, and adding a view that already
        // has a parent throws, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        // An empty page is loaded and the history cleared before the WebView is removed and
        // destroyed. Setting webView to null afterwards also keeps fillData from loading into it.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process; onResume restores them.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Records the click with both analytics calls, shows the loading dialog, then sends
            // the remove or add request depending on favorited.
            case R.id.gesee_collect:
                MobclickAgent.onEvent(getContext(), "scgkk");
                EventTracker.track("scgkk");
                ((BaseActivity) getActivity()).showLoadingDialog();
                if (favorited) {
                    cancelCollect();
                } else {
                    collect();
                }
                break;
            case R.id.gesee_commit_ll:
                MobclickAgent.onEvent(getContext(), "zxzxgkk");
                EventTracker.track("zxzxgkk");
                openChat();
                break;
            default:
                break;
        }
    }
    @Override
    public void onStart(){
        super.onStart();
        loadData();

    }
}
