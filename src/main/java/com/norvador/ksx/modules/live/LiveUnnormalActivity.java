/*
 * Shows a live course page with a full-height container holding the course cover, a status flag,
 * and two tabs (introduction and discussion) backed by fragments in a ViewPager. onCreate sets the
 * layout and status-bar style, then runs initViews, adjustContainerHeight, setupTabs,
 * setupListeners and updateLiveStatus in that order. The introduction fragment receives the course
 * id from the intent and calls back onIntroduceLoaded, which loads the cover picture. Page
 * switches and page visibility are reported to analytics, and both back paths close the screen
 * with a slide-out animation.
 */
package com.norvador.ksx.modules.live;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.model.CourseDetailsIntroduceBeans;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.homePage.adapter.FragmentListAdapter;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

public class LiveUnnormalActivity extends BaseActivity implements View.OnClickListener ,IntroduceCallback {

    private ImageView moduleImage;
    private RelativeLayout rootLayout;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private ImageView liveStatusFlag;

    private FragmentListAdapter pagerAdapter;

    private GeseeIntroduceFragment introduceFragment;
    private GeseeCommentEmptyFragment commentFragment;

    /**
     * Must run first, because every later setup step dereferences these view fields.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.rl_big_container);
        moduleImage = findViewById(R.id.iv_module_img);
        liveStatusFlag = findViewById(R.id.iv_flag_live_status);

        backButton = findViewById(R.id.iv_back);
        tabLayout = findViewById(R.id.xTablayout);
        viewPager = findViewById(R.id.vod_tab_viewpager);

    }



    /**
     * Pins the root container to the full screen height from ScreenUtil. The cast requires the
     * root's layout params to be RelativeLayout.LayoutParams. requestLayout is needed because
     * editing the params object in place does not start a new layout pass.
     */
    private void adjustContainerHeight() {
        int height = ScreenUtil.getScreenHeight(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        params.height = height;

        rootLayout.requestLayout();
    }

    private void setupTabs() {
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());

        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            pagerAdapter.removeFragment(index);
        }

        // The course id comes from the courseid intent extra and is null when that extra is
        // absent.
        introduceFragment = new GeseeIntroduceFragment().setCourseId(getIntent().getStringExtra("courseid"));
        commentFragment = new GeseeCommentEmptyFragment();

        // Fragment order fixes the page indices: 0 is the introduction and 1 the discussion, which
        // onPageSelected relies on.
        pagerAdapter.addFragment(introduceFragment, "介绍");
        pagerAdapter.addFragment(commentFragment, "讨论");

        viewPager.setAdapter(pagerAdapter);

        tabLayout.addTab(tabLayout.newTab().setText("介绍"));
        tabLayout.addTab(tabLayout.newTab().setText("讨论"));
        tabLayout.setupWithViewPager(viewPager);

        // Registers this activity so the fragment's loaded introduction reaches onIntroduceLoaded.
        introduceFragment.setIntroduceListener(this);
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                // Selecting page 0 or 1 reports its event id to both MobclickAgent and
                // EventTracker; any other index reports nothing.
                if(i == 0){
                    MobclickAgent.onEvent(LiveUnnormalActivity.this,"gkkjs");
                    EventTracker.track("gkkjs");
                }else if(i == 1){
                    MobclickAgent.onEvent(LiveUnnormalActivity.this,"gkktl");
                    EventTracker.track("gkktl");
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void updateLiveStatus() {
        String liveStatus = getIntent().getStringExtra("liveStatus");
        // Comparing from the literal side lets a missing extra fall through. "3" shows the
        // finished flag, "1" shows the not-started flag, and any other value leaves the layout's
        // own image.
        if("3".equals(liveStatus)){
            liveStatusFlag.setImageResource(R.drawable.flag_live_finish);
        }else if("1".equals(liveStatus)){
            liveStatusFlag.setImageResource(R.drawable.flag_live_unstart);
        }
    }

    @Override
    public void onIntroduceLoaded(CourseDetailsIntroduceBeans.IntroduceBean introduceBean) {
        // A null bean is ignored, and any Glide exception is swallowed, leaving the current image.
        // The placeholder shows while the picture loads, and the application context means the
        // request does not follow this activity's lifecycle.
        if(introduceBean != null){
            try{
                Glide.with(getApplicationContext()).load(introduceBean.largepicture).placeholder(R.drawable.acquiescent_img).into(moduleImage);
            }catch (Exception exception){

            }
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish so the slide-out animation applies to this
        // activity's exit. onClick repeats the same pair for the back button, the only view given
        // this listener.
        finish();
        overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_unnormal);

        // For two specific manufacturer strings, content is laid out under the status bar while
        // fitsSystemWindows applies the window insets as padding; other devices rely on
        // StatusBarUtils alone.
        String manufacturer = Build.MANUFACTURER;
        LogUtil.i("手机品牌" + manufacturer);
        //小米 魅族
        if ("Xiaomi".equals(manufacturer) | "Meizu".equals(manufacturer)) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
        }

        // Makes the status bar transparent and translucent on every device, after any
        // manufacturer-specific flags.
        StatusBarUtils.setStatusBarColor(this, R.color.color_transparent);
        StatusBarUtils.setTranslucent(this);

        initViews();
        adjustContainerHeight();
        setupTabs();

        setupListeners();
        updateLiveStatus();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name, so each foreground period
        // is measured as one page visit.
        MobclickAgent.onPageEnd("gkkxq");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("gkkxq");
        MobclickAgent.onResume(this);
    }
}
