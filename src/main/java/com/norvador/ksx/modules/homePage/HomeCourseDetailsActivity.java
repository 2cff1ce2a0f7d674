/*
 * Shows one course's detail page: a collapsing header image, an introduce/outline pager, price and
 * coupon rows, and a bottom bar for favoriting, consulting and enrolling. onCreate reads the id,
 * title and class extras, builds the views and pager, then requests both the introduce and the
 * group QR code. The introduce reply flows through loadCourseDetails into refreshCourseView, which
 * fills the shared introduceBean, selectedYear and payModel that later clicks read. Enrolling
 * either submits a zero-price order directly or hands payModel to the order-verify screen, and the
 * results of both paths trigger reloads of details and the QR code. Sharing loads share info
 * first, then asks for storage permission before opening the share dialog, and a touch handler
 * slides the floating QR entry aside during vertical drags.
 */
package com.norvador.ksx.modules.homePage;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.biz.MyCollectManager;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.CourseDetailsIntroduceBeans;
import com.norvador.ksx.model.CoursePayModel;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.model.OrderRes;
import com.norvador.ksx.model.RoomShareBeans;
import com.norvador.ksx.model.callback.ApiService;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.model.request.RequestParams;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.comp.RushBuyCountDownTimerView;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.homePage.adapter.CouponAdapter;
import com.norvador.ksx.modules.homePage.adapter.FragmentListAdapter;
import com.norvador.ksx.modules.homePage.custom.CustomXTabLayout;
import com.norvador.ksx.modules.homePage.fragment.CourseDetailsContentFragment;
import com.norvador.ksx.modules.homePage.fragment.CourseDetailsIntroduceFragment;
import com.norvador.ksx.modules.homePage.weixin.ImageSaver;
import com.norvador.ksx.modules.live.playback.api.CourseApi;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.order.OrderReqCallback;
import com.norvador.ksx.modules.order.OrderVerifyActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PhoneUtils;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.TimeUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Extends DiscountsPopActivity, which supplies the coupon pop-up through the getBackView,
 * getPopWindowRes, getPopWindowHeight and initSelectCourseData hooks; this class handles its own
 * button clicks through the single id switch in onClick.
 */
public class HomeCourseDetailsActivity extends DiscountsPopActivity implements View.OnClickListener {
    private CoordinatorLayout rootLayout;
    private AppBarLayout appBarLayout;
    private CustomXTabLayout tabLayout;
    private ImageView pictureView;
    /**
     * Stays true unless the header image load fails; both failure paths set it false while
     * swapping the back and share icons.
     */
    private boolean pictureLoaded = true;
    public ViewPager viewPager;
    private LinearLayout bottomLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private Button commitButton;
    private LinearLayout advisoryLayout;
    private LinearLayout collectLayout;
    private ImageView advisoryImage;
    private TextView courseTitleText;
    private View backgroundView;
    private ImageView collectIcon;
    private TextView favoriteNumText;
    /**
     * Favorite count from the introduce, updated again after each collect or cancel call.
     */
    private int favoriteCount;
    /**
     * A non-empty id means the course is favorited; bindCourseData derives isFavorite from it, and
     * cancelCollect sends it back to remove the favorite.
     */
    private String favoriteId;
    /**
     * Decides whether the collect button adds or removes a favorite on the next tap.
     */
    private boolean isFavorite;
    private LinearLayout commitLayout;
    private FragmentListAdapter pagerAdapter;
    private CourseDetailsIntroduceFragment introduceFragment;
    private CourseDetailsContentFragment contentFragment;
    private FrameLayout blurLayout;
    private LinearLayout couponLayout;
    /**
     * Header height in pixels, set by computeImageHeight; popWindowHeight is the screen height
     * minus this value.
     */
    private int imageHeight;
    public String courseId;
    public String courseName;
    /**
     * Created by initSelectCourseData when the pop-up list is built; receiveCoupon refreshes it,
     * so coupons can only be claimed after the pop-up has opened once.
     */
    private CouponAdapter couponAdapter;
    private CoursePayModel payModel;
    public String targetType;
    public LinearLayout discountLayout;
    private OrderRes orderRes;
    private RelativeLayout confirmationLayout;
    public RelativeLayout coursePayLayout;
    private RushBuyCountDownTimerView rushBuyTimer;
    public View dividerLine;
    private TextView originalPriceTag;
    private TextView confirmationTag;
    private TextView couponNameText;
    private View confirmationLine;
    private TextView originalDiscountText;
    private TextView currentDiscountText;
    private TextView buyCountText;
    private TextView discountText;
    private TextView studentText;
    private TextView crowdText;
    private TextView crowdContentText;
    private TextView serviceText;
    private TextView serviceContentText;
    private TextView timeText;
    private TextView timeContentText;
    private LinearLayout conrseConfirmationLayout;
    private LinearLayout introduceLayout;
    public RelativeLayout emptyNetContainer;
    public TextView emptyAlertText;
    public ImageView emptyImage;
    public ImageView emptyNetImage;
    public View emptyNetLine;
    private String logTag = "HomeCourseDetailsActivity";
    /**
     * Height handed to the base class for the coupon pop-up; zero until computeImageHeight runs
     * from initViews.
     */
    private int popWindowHeight = 0;

    /**
     * Latest introduce payload from the server; refreshCourseView and most click handlers read it,
     * so they act on whatever the last successful load returned.
     */
    private CourseDetailsIntroduceBeans.IntroduceBean introduceBean;
    /**
     * First entry of the introduce's sku list; its price, markPrice and goodsYearPrice drive the
     * price rows, and refreshCourseView only closes the loading dialog while it is null.
     */
    private CourseDetailsIntroduceBeans.IntroduceBean.YearBean selectedYear;
    private RelativeLayout weixinLayout;
    /**
     * Filled by the share button's request; shareTo reads its url, title and content, so sharing
     * can start only after that request succeeds.
     */
    private RoomShareBeans shareInfo;
    private List<String> couponNames = new ArrayList<>();
    /**
     * Always two decimals, e.g. 5 gives "5.00" and 199.5 gives "199.50"; the price spans rely on
     * the last two characters being the fraction.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Share callbacks; each terminal case closes the loading dialog and dismisses shareDialog,
     * which showShareAwardDialog creates before any share can start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The loading dialog stays up until one of the three terminal callbacks below closes
            // it.
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            closeLoadingDialog();
            ToastUtils2.showShortToast("分享成功");
            shareDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            closeLoadingDialog();
            shareDialog.dismiss();
            // Shows only the part after a full-width colon inside the second space-separated word:
            // a message "A B：C D" yields "C". Messages without that shape show no toast at all.
            String message = t.getMessage();
            if (!TextUtils.isEmpty(message)) {
                String [] strings = message.split(" ");
                if (strings.length > 1) {
                    String [] strings1 = strings[1].split("\\：");
                    if (strings1.length > 1) {
                        ToastUtils2.showShortToast(strings1[1]);
                    }
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            closeLoadingDialog();
            ToastUtils2.showShortToast("分享取消");
            shareDialog.dismiss();
        }
    };
    /**
     * Only write access is checked before saving the QR image; the share flow requests read and
     * write together through PermissionGen instead.
     */
    private String[] storagePermissions = new String[]{WRITE_EXTERNAL_STORAGE};

    /**
     * Saves the image view's drawing cache under the name "ksxcode", so the view must have drawing
     * cache enabled, as showWeixinDialog sets up.
     */
    private void saveQrImage(ImageView imageView) {
        ImageSaver.saveBitmap(imageView.getDrawingCache(), "ksxcode", this);
        ToastUtils2.showShortToast("保存图片成功，请到相册查看");
    }

    /**
     * Claims one coupon. On success the bean is marked received in place and the adapter is handed
     * the same list again so the row redraws; failure only closes the loading dialog and leaves
     * the coupon claimable.
     */
    private void receiveCoupon(final MyCouponRes.MyCouponBean coupon) {
        showLoadingDialog();
        OrderManager.getInstance(this).receiveCoupon(coupon.id + "", coupon.couponName, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                coupon.isReceive = 1;
                couponAdapter.setNewData(introduceBean.couponVoList);
            }
        });
    }

    /**
     * Builds a web share from shareInfo and sends it to one platform, reporting through
     * shareListener. Title and description are set only when non-empty, so empty values are never
     * passed to the share object.
     */
    private void shareTo(SHARE_MEDIA shareMedia) {
        UMWeb web = new UMWeb(shareInfo.getUrl());//选择网页分享并传入分享链接
        if (shareInfo.getTitle() != null && !TextUtils.isEmpty(shareInfo.getTitle())) {
            web.setTitle(shareInfo.getTitle());//标题
        }
        if (shareInfo.getContent() != null && !TextUtils.isEmpty(shareInfo.getContent())) {
            web.setDescription(shareInfo.getContent());//描述
        }
        Bitmap bitmap;
        // Thumbnail sources, in order: the drawable type checked first, any other BitmapDrawable,
        // and the app logo when the header holds no bitmap.
        if (pictureView.getDrawable() instanceof GlideBitmapDrawable) {
            bitmap = ((GlideBitmapDrawable) pictureView.getDrawable()).getBitmap();
        } else if (pictureView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) pictureView.getDrawable()).getBitmap();
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        }
        UMImage thumb = new UMImage(getApplicationContext(), bitmap);
        web.setThumb(thumb);  //缩略图
        new ShareAction(this)
                .withMedia(web)
                .setCallback(shareListener)
                .setPlatform(shareMedia)
                .share();
    }

    /**
     * Posts showWeixinEntry to the UI thread, since it changes view visibility and the QR reply is
     * handled inside a network callback.
     */
    private void showWeixinEntryOnUi(final String qrCodeUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWeixinEntry();
            }
        });
    }

    /**
     * Picks the event id by course kind: targetType "classroom" uses the first id, every other
     * value including null uses the second, and the chosen id goes to both Umeng and EventTracker.
     */
    private void trackEvent(String classroomEvent, String normalEvent) {
        if ("classroom".equals(targetType)) {
            MobclickAgent.onEvent(this, classroomEvent);
            EventTracker.track(classroomEvent);
        } else {
            MobclickAgent.onEvent(this, normalEvent);
            EventTracker.track(normalEvent);
        }
    }

    /**
     * Summed absolute pointer travel along x and y since the last ACTION_DOWN, built up in
     * dispatchTouchEvent.
     */
    int dealtX = 0;
    int dealtY = 0;
    /**
     * Raw screen position of the previous event, so each move adds only its own step to the
     * totals.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Group QR image url from the last successful joinGroupByScan reply; while empty or null the
     * entry stays hidden and the dialog is not opened.
     */
    private String qrCodeUrl;

    /**
     * Fetches the course's group QR code. updateWeixinEntry decides whether the dialog also opens:
     * true after a confirmed enrollment or purchase, false on the first load.
     */
    private void loadQrCode(final boolean updateWeixinEntry) {
        ApiService.getInstance().joinGroupByScan(courseId, targetType, new ResponseCallback() {
            public void handleResult(String result) {
                LogUtil.d("result is" + result);
                // Parses data.codeUrl and then data.name; if parsing throws, any field not yet
                // reached keeps its earlier value, so a bad reply after a good one still shows the
                // old code.
                try {
                    qrCodeUrl = new JSONObject(result).getJSONObject("data").getString("codeUrl");
                    qrTitle = new JSONObject(result).getJSONObject("data").getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Showing the entry also requires a bought course, which showWeixinEntry checks
                // itself.
                if (!TextUtils.isEmpty(qrCodeUrl)) {
                    showWeixinEntryOnUi(qrCodeUrl);
                }
                if (!TextUtils.isEmpty(qrCodeUrl) && updateWeixinEntry) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWeixinDialog();
                        }
                    });
                }
            }

            // joinGroupByScan delivers the raw JSON reply as the result object, so the cast to
            // String is expected here.
            @Override
            public void onReqSuccess(Object result) {
                handleResult((String) result);
            }

            // A failed request leaves the QR fields and the entry exactly as they were.
            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    /**
     * Copies the purchase fields from the introduce into the shared payModel. courseId must be a
     * decimal integer string or parseInt throws NumberFormatException; isDiscount becomes true
     * only for the value 1.
     */
    private void fillPayModel(CourseDetailsIntroduceBeans.IntroduceBean introduce) {
        payModel.courseId = Integer.parseInt(courseId);
        payModel.targetType = targetType;
        if (introduce.isDiscount == 1) {
            payModel.isDiscount = true;
        } else {
            payModel.isDiscount = false;

        }
        payModel.discountId = introduce.discountId;
        payModel.discountType = introduce.discountType;
        payModel.skuPropertyRelationList = introduce.skuPropertyRelationList;
        payModel.couseName = introduce.title;
        payModel.courseImg = introduce.largepicture;
        payModel.virtualGoods = introduce.virtualGoods;
    }

    /**
     * Requests the introduce for targetType and courseId. Failure shows the empty-page panel,
     * using the server-error image only for the exact connection-failure message and the
     * no-network image for anything else.
     */
    private void loadCourseDetails() {
        CourseManager2.getInstance(this).loadCourseIntroduce(targetType, courseId, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtil.error("onReqFailed" + errorMsg);
                if (errorMsg != null && "连接服务器失败".equals(errorMsg)) {
                    emptyImage.setImageResource(R.drawable.server_error);
                    emptyAlertText.setText(getResources().getString(R.string.no_server));
                } else {
                    emptyImage.setImageResource(R.drawable.no_network);
                    emptyAlertText.setText("哎呀！网络链接不到了！");
                }
                emptyNetContainer.setVisibility(View.VISIBLE);
                emptyNetImage.setVisibility(View.VISIBLE);
                emptyNetLine.setVisibility(View.VISIBLE);
                closeLoadingDialog();
            }

            @Override
            public void onReqSuccess() {
                // The manager keeps the parsed reply; the callback itself carries no data.
                CourseDetailsIntroduceBeans courseIntroduce = CourseManager2.getInstance(HomeCourseDetailsActivity.this).getCourseIntroduce();
                introduceBean = courseIntroduce.introduce;
                List<CourseDetailsIntroduceBeans.IntroduceBean.YearBean> skuPropertyRelationList = introduceBean.skuPropertyRelationList;
                // An empty sku list leaves selectedYear as it was, which on a first load is null,
                // so refreshCourseView then only closes the loading dialog.
                if (skuPropertyRelationList.size() > 0) {
                    selectedYear = skuPropertyRelationList.get(0);
                }
                try {
                    // The view refreshes only when the introduce fragment exists. Exceptions in
                    // the refresh are logged and the loading dialog is closed.
                    if (introduceFragment != null) {
                        introduceFragment.introduceBean = introduceBean;
                        refreshCourseView();
                    }
                } catch (Exception e) {
                    LogUtil.error("refreshCourseView failed " + e.toString());
                    closeLoadingDialog();
                }
            }
        });
    }

    /**
     * Binds every view field from activity_course_details; must run before initViewPager and
     * setListeners, which use these fields. The introduce block stays hidden until
     * refreshCourseView has data.
     */
    private void initViews() {
        couponLayout = (LinearLayout) findViewById(R.id.ll_yhq);
        rootLayout = (CoordinatorLayout) findViewById(R.id.home_course_details_layout);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin_question);
        blurLayout = (FrameLayout) findViewById(R.id.fl_blur);
        emptyNetContainer = (RelativeLayout) findViewById(R.id.rl_emptynet_container);
        emptyNetImage = (ImageView) findViewById(R.id.emptynet_img_back);
        emptyNetLine = findViewById(R.id.emptynet_line);
        emptyImage = (ImageView) findViewById(R.id.iv_empty_img);
        emptyAlertText = (TextView) findViewById(R.id.tv_empty_alert);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        tabLayout = (CustomXTabLayout) findViewById(R.id.xTablayout);
        pictureView = (ImageView) findViewById(R.id.img_picture);
        viewPager = (ViewPager) findViewById(R.id.home_course_details_viewpager);
        bottomLayout = (LinearLayout) findViewById(R.id.course_details_bottom);
        backButton = (ImageView) findViewById(R.id.img_back);
        shareButton = (ImageView) findViewById(R.id.home_course_details_share);
        commitButton = (Button) findViewById(R.id.course_commit_bt);
        advisoryLayout = (LinearLayout) findViewById(R.id.home_course_advisory);
        advisoryImage = (ImageView) findViewById(R.id.img_advisory);
        courseTitleText = (TextView) findViewById(R.id.course_title);
        collectIcon = (ImageView) findViewById(R.id.course_collect);
        favoriteNumText = (TextView) findViewById(R.id.favoriteNum_tv);
        commitLayout = (LinearLayout) findViewById(R.id.course_commit_ll);
        collectLayout = (LinearLayout) findViewById(R.id.home_course_collect);
        discountLayout = (LinearLayout) findViewById(R.id.discount_rl);
        rushBuyTimer = (RushBuyCountDownTimerView) findViewById(R.id.timerView);
        dividerLine = findViewById(R.id.view_line);
        originalPriceTag = (TextView) findViewById(R.id.tv1);
        confirmationTag = (TextView) findViewById(R.id.tv3);
        couponNameText = (TextView) findViewById(R.id.coupon_name);
        confirmationLine = findViewById(R.id.confirmation_line);
        originalDiscountText = (TextView) findViewById(R.id.original_price_discount);
        currentDiscountText = (TextView) findViewById(R.id.current_price_discount);
        buyCountText = (TextView) findViewById(R.id.course_buyCount_tv);
        discountText = (TextView) findViewById(R.id.course_discount_tv);
        confirmationLayout = (RelativeLayout) findViewById(R.id.confirmation_rl);
        conrseConfirmationLayout = (LinearLayout) findViewById(R.id.conrse_confirmation_rl);
        introduceLayout = (LinearLayout) findViewById(R.id.introduce_ll);
        coursePayLayout = (RelativeLayout) findViewById(R.id.course_is_pay);
        titleText = (TextView) findViewById(R.id.tv_tile);
        priceSeparatorText = (TextView) findViewById(R.id.tv_);
        currentPriceText = (TextView) findViewById(R.id.course_current_price);
        originalPriceText = (TextView) findViewById(R.id.course_original_price);
        studentText = (TextView) findViewById(R.id.course_student);
        crowdText = (TextView) findViewById(R.id.course_crowd);
        crowdContentText = (TextView) findViewById(R.id.course_crowd_content);
        serviceText = (TextView) findViewById(R.id.course_service);
        serviceContentText = (TextView) findViewById(R.id.course_service_content);
        timeText = (TextView) findViewById(R.id.course_time);
        timeContentText = (TextView) findViewById(R.id.course_time_content);
        backgroundView = findViewById(R.id.view_bg);

        introduceLayout.setVisibility(View.GONE);
        rushBuyTimer.setFragment(this);
        computeImageHeight();
    }

    /**
     * The last assignment decides: imageHeight ends as 122dp in pixels. If dp2px scales by a
     * density of 3 that is 366px, so a 1920px-tall screen gives popWindowHeight 1554px.
     */
    private void computeImageHeight() {
        imageHeight = ((RelativeLayout.LayoutParams) pictureView.getLayoutParams()).height;
        imageHeight = pictureView.getHeight();
        imageHeight = ScreenUtil.dp2px(this, 122);
        popWindowHeight = ScreenUtil.getScreenHeight(this) - imageHeight;
    }

    /**
     * Applies the introduce to the header and bottom bar. A bought course jumps to the outline
     * page (index 1) and hides the enroll bar; otherwise the bar shows and the advisory icon
     * hides.
     */
    private void bindCourseData() {
        if (introduceBean.buy) {
            viewPager.setCurrentItem(1, true);
            commitLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            commitLayout.setVisibility(View.VISIBLE);
            advisoryImage.setVisibility(View.GONE);
        }
        favoriteId = introduceBean.favoriteId;
        favoriteCount = introduceBean.favoriteNum;
        // Favorite state comes from favoriteId alone: any non-empty id counts as favorited,
        // regardless of favoriteNum.
        if (TextUtils.isEmpty(favoriteId)) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }
        if (isFavorite) {
            collectIcon.setImageResource(R.drawable.yes_collect_new);
            favoriteNumText.setText("已收藏");
        } else {
            collectIcon.setImageResource(R.drawable.home_detail_collect);
            favoriteNumText.setText("收藏");
        }
        // The introduce must carry a non-null title here, since toString is called on it directly.
        courseTitleText.setText(introduceBean.title.toString());
        try {
            LogUtil.d("image path is" + introduceBean.largepicture);
            // Loads the large picture with a placeholder; returning false from both listener
            // methods lets Glide finish its normal handling, and the exception branch only records
            // the failure and swaps the back and share icons.
            Glide.with(getApplicationContext()).load(introduceBean.largepicture).placeholder(R.drawable.course_details_img).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    LogUtil.error("onException");
                    pictureLoaded = false;
                    backButton.setImageResource(R.drawable.icon_back);
                    shareButton.setImageResource(R.drawable.icon_share);
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(pictureView);
        } catch (Exception e) {
            // Covers failures thrown while starting the request, handled the same way as a load
            // error.
            pictureLoaded = false;
            backButton.setImageResource(R.drawable.icon_back);
            shareButton.setImageResource(R.drawable.icon_share);
            LogUtil.error("Glide加载失败");
        }
    }

    private void setListeners() {
        // Swaps the header icons and fades the title bar as the app bar scrolls; an offset within
        // 2px of zero counts as fully expanded, giving a transparent bar and a hidden title.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.d("appbarsp   verticalOffset is" + verticalOffset);
                LogUtil.d("appbarsp   getTotalScrollRange is" + appBarLayout.getTotalScrollRange());

                //backgroundView setting
                if (Math.abs(verticalOffset) <= 2) {
                    courseTitleText.setVisibility(View.INVISIBLE);
                    backgroundView.setAlpha(0);
                    backButton.setImageResource(R.drawable.back_arrow_home_detail);
                    shareButton.setImageResource(R.drawable.share_white);
                } else {
                    // Fraction collapsed, from 0 to 1; alpha adds 0.5 and caps at 1, so with a
                    // 300px range an offset of -90 gives 0.3 and alpha 0.8, and any offset past
                    // -150 gives full opacity.
                    float range = (Math.abs(verticalOffset) + 0.0f) / (appBarLayout.getTotalScrollRange() + 0.0f);
                    backButton.setImageResource(R.drawable.arrow_white_home_course);
                    shareButton.setImageResource(R.drawable.icon_share);

                    backgroundView.setAlpha(range + 0.5f > 1 ? 1 : range + 0.5f);
                    courseTitleText.setVisibility(View.INVISIBLE);
                    courseTitleText.setVisibility(View.VISIBLE);
                    LogUtil.d("range is" + range);
                }
            }
        });

        // Tracks which tab is opened and, for bought courses, shows the bottom bar only on the
        // introduce page (0) and hides it on the outline page (1); unbought courses keep the bar
        // on every page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    trackEvent("dkxqjs", "qkxqjs");
                } else if (position == 1) {
                    trackEvent("dkxqnr", "qkxqnr");
                }
                if (introduceBean != null && introduceBean.buy) {
                    if (position == 0) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Most clicks route through onClick's id switch; only the QR entry has its own listener,
        // which opens the QR dialog.
        backButton.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        emptyNetImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        advisoryLayout.setOnClickListener(this);
        advisoryImage.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        blurLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeixinDialog();
            }
        });
        confirmationLayout.setOnClickListener(this);
    }

    /**
     * Builds a fresh full-screen dialog on every call, showing the image at qrCodeUrl and the
     * title from qrTitle when set. qrCodeView is replaced each time, so the permission callback
     * saves the image of the most recently opened dialog.
     */
    private void showWeixinDialog() {
        EventTracker.track("ssdy");
        View weixinView = getLayoutInflater().inflate(R.layout.layout_weixin_dialog, null);
        final Dialog weiXindialog = new Dialog(this, R.style.dialog__full);
        qrCodeView = (ImageView) weixinView.findViewById(R.id.iv_code);
        // saveQrImage reads the view's cached bitmap, which exists only with drawing cache
        // enabled.
        qrCodeView.setDrawingCacheEnabled(true);
        final TextView joinGroupText = (TextView) weixinView.findViewById(R.id.tv_how_to_join_group);
        TextView titleTextView = (TextView) weixinView.findViewById(R.id.tv_dialog_title);
        ImageView closeIcon = (ImageView) weixinView.findViewById(R.id.iv_close);
        TextView saveImageText = (TextView) weixinView.findViewById(R.id.tv_save_image);
        joinGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addWeiXinIntent = new Intent(HomeCourseDetailsActivity.this, H5Activity.class);
                addWeiXinIntent.putExtra("url", "http://www.learning-site.example/special/activity/addition/");
                addWeiXinIntent.putExtra("showTitle", false);
                startActivity(addWeiXinIntent);
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiXindialog.dismiss();
            }
        });

        saveImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 storage access is a runtime permission: without it a request goes
                // out under code 321 and onRequestPermissionsResult saves once granted; older
                // systems save straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(HomeCourseDetailsActivity.this,
                            storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat
                                .requestPermissions(HomeCourseDetailsActivity.this, storagePermissions, 321);
                    } else {
                        saveQrImage(qrCodeView);
                    }
                } else {
                    saveQrImage(qrCodeView);
                }
            }
        });
        if (qrTitle != null) {
            titleTextView.setText(qrTitle);
        }
        Glide.with(KsxApplication.getAppContext()).load(qrCodeUrl).dontAnimate().into(qrCodeView);
        weiXindialog.setContentView(weixinView);
        weiXindialog.show();
    }

    /**
     * Puts the QR entry back at its resting offset of zero.
     */
    private void restoreWeixinPosition() {
        weixinLayout.setTranslationX(ScreenUtil.dp2px(this, 0));
    }

    /**
     * Group name from the QR reply, used as the dialog title when present.
     */
    private String qrTitle;

    /**
     * Slides the QR entry 40dp to the right, out of the way while the user drags the page.
     */
    private void shiftWeixinEntry() {
        weixinLayout.setTranslationX(ScreenUtil.dp2px(this, 40));
    }

    /**
     * Sets up the two-page pager with introduce at index 0 and outline at index 1; the page
     * indices used in bindCourseData and onPageSelected rely on this order. Fragments are created
     * only when their fields are null, so repeated calls reuse them.
     */
    private void initViewPager() {
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.removeFragment(i);
        }
        if (introduceFragment == null) {
            introduceFragment = new CourseDetailsIntroduceFragment();
        }
        if (contentFragment == null) {
            contentFragment = new CourseDetailsContentFragment();
        }
        pagerAdapter.addFragment(introduceFragment, "课程介绍");
        pagerAdapter.addFragment(contentFragment, "课程大纲");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addTab(tabLayout.newTab().setText("课程介绍"));
        tabLayout.addTab(tabLayout.newTab().setText("课程大纲"));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Submits an order for a zero-price course without the verify screen, using the first sku
     * entry. The order fields ride in RequestParams slots: appId holds the course id, appSecret
     * the target type, userToken the goods year, email and remark the discount id and type,
     * province the marked price, country the price paid, description and sourceType the station
     * serial and sku id.
     */
    private void enrollCourse() {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.appId = "" + payModel.courseId;
        params.appSecret = payModel.targetType;
        // goodsYear must be a decimal integer string; parsing also normalizes it, e.g. "02" is
        // sent as "2".
        params.userToken = "" + Integer.parseInt(payModel.skuPropertyRelationList.get(0).goodsYear);
        params.email = payModel.discountId;
        params.remark = payModel.discountType;
        params.city = "none";
        params.province = "" + payModel.skuPropertyRelationList.get(0).markPrice;
        // Discounted orders send goodsYearPrice and others the regular price, matching the field
        // onClick checked for zero.
        params.country = "" + (payModel.isDiscount ? payModel.skuPropertyRelationList.get(0).goodsYearPrice : payModel.skuPropertyRelationList.get(0).price);
        params.zipCode = "0.0";
        params.description = payModel.skuPropertyRelationList.get(0).stationSn;
        params.sourceType = payModel.skuPropertyRelationList.get(0).id;
        OrderManager.getInstance(getApplicationContext()).submitOrder(params, new OrderReqCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
                // Only the callback's successCode 3000 produces a toast; any other failure just
                // closes the dialog.
                if (successCode == 3000) {
                    ToastUtils2.showShortToast("创建订单失败,请重试");
                }
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                orderRes = OrderManager.getInstance(getApplicationContext()).getOrderResult();
                // Result "0" means enrolled: the QR code is fetched with its dialog opening, and
                // details reload so the page switches to its bought state. Any other result shows
                // the server's message when one is given.
                if (!TextUtils.isEmpty(orderRes.result)) {
                    if ("0".equals(orderRes.result)) {
                        ToastUtils2.showLongToast("报名成功");
                        loadQrCode(true);
                        if (introduceFragment != null && contentFragment != null) {
                            loadCourseDetails();
                            contentFragment.setIsBuy(true);
                        }
                    } else {
                        if (!TextUtils.isEmpty(orderRes.resultMsg)) {
                            ToastUtils2.showLongToast(orderRes.resultMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds the course to favorites. The caller shows the loading dialog before calling and both
     * callbacks close it; on success the new favorite id is kept so cancelCollect can remove it
     * later.
     */
    private void collectCourse() {
        MyCollectManager.getInstance(this).addFavorite(courseId, targetType, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
                ToastUtils2.showLongToast("收藏失败");
            }
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                favoriteId = "" + MyCollectManager.getInstance(mActivity).getFavoriteId();
                favoriteCount = MyCollectManager.getInstance(mActivity).getFavoriteNum();
                isFavorite = true;
                ToastUtils2.showLongToast("收藏成功");
                collectIcon.setImageResource(R.drawable.yes_collect_new);
                favoriteNumText.setText("已收藏");
            }
        });
    }

    /**
     * Removes the favorite by the stored favoriteId, then resets the icon and label; favoriteId
     * itself is left as it was, and isFavorite alone decides the next tap's action.
     */
    private void cancelCollect() {
        MyCollectManager.getInstance(this).removeFavorite(favoriteId, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
                ToastUtils2.showLongToast("取消收藏失败");
            }
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                favoriteCount = MyCollectManager.getInstance(mActivity).getFavoriteNum();
                isFavorite = false;
                ToastUtils2.showLongToast("取消收藏成功");
                collectIcon.setImageResource(R.drawable.home_detail_collect);
                favoriteNumText.setText("收藏");
            }
        });
    }

    /**
     * Opens the online consultation page inside the in-app web view.
     */
    private void openOnlineChat() {
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", "http://chat.looyuoms.com/chat/chat/p.do?c=COMPANY_ID&f=FORM_ID&g=GROUP_ID&refer=Android");
        startActivity(intent);
    }

    /**
     * Created once by showShareAwardDialog and reused on later calls; shareListener dismisses it
     * after each share.
     */
    private Dialog shareDialog;
    private View shareDialogView;

    /**
     * Inflates and wires the share dialog on first use only; later calls just show the existing
     * one. The four platform buttons track their event and share to their SHARE_MEDIA target, and
     * the reward links open a promotion page for logged-in users.
     */
    private void showShareAwardDialog() {
        if (shareDialogView == null) {
            shareDialogView = LayoutInflater.from(this).inflate(R.layout.pop_share_award, null);
        }
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.CenterDialog);
            shareDialog.setContentView(shareDialogView);
            // Stretches the content to the full display width, so the dialog spans the screen.
            ViewGroup.LayoutParams params = shareDialogView.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            shareDialogView.setLayoutParams(params);
            shareDialog.getWindow().setGravity(Gravity.CENTER);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.show();
            LinearLayout weChatLayout = (LinearLayout) shareDialogView.findViewById(R.id.ll_wechat);
            LinearLayout friendLayout = (LinearLayout) shareDialogView.findViewById(R.id.ll_pengyou);
            LinearLayout qqLayout = (LinearLayout) shareDialogView.findViewById(R.id.ll_qq);
            LinearLayout sinaLayout = (LinearLayout) shareDialogView.findViewById(R.id.ll_sina);
            ImageView canCelImg = (ImageView) shareDialogView.findViewById(R.id.iv_canncel);

            TextView shareAwardLinkTv = (TextView) shareDialogView.findViewById(R.id.tv_share_award_line1);
            TextView shareAwardLinkTvlk = (TextView) shareDialogView.findViewById(R.id.tv_share_award_line2);
            View linkView = shareDialogView.findViewById(R.id.tv_share_award_line_in);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("dkxqfxyl", "qkxqfxyl");
                    // The reward link needs both a login and a stored mapping id; a missing id
                    // clears the stored token and sends the user to log in again. The dialog
                    // closes after any of these outcomes.
                    if (!LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {
                        gotoLogin();
                    } else {
                        String mappingId = SpUtils.getString(HomeCourseDetailsActivity.this, "mappingid", "");
                        if (TextUtils.isEmpty(mappingId)) {
                            SpUtils.putString(KsxApplication.getAppContext(), "token", "");
                            gotoLogin();
                        } else {
                            final String getPromotionLink = "http://user.learning-site.example/uc/share/share_url.do?eventId=1&resource=app&userId=" + mappingId;
                            LogUtil.error("URL=" + getPromotionLink);
                            Intent intent = new Intent(HomeCourseDetailsActivity.this, H5Activity.class);
                            intent.putExtra("url", getPromotionLink);
                            startActivity(intent);
                        }
                    }
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            };
            shareAwardLinkTv.setOnClickListener(onClickListener);
            shareAwardLinkTvlk.setOnClickListener(onClickListener);
            linkView.setOnClickListener(onClickListener);

            canCelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });
            weChatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("dkxqwx", "qkxqwx");
                    shareTo(SHARE_MEDIA.WEIXIN);
                }
            });
            friendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("dkxqpyq", "qkxqpyq");
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            });
            qqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("dkxqqq", "qkxqqq");
                    shareTo(SHARE_MEDIA.QQ);
                }
            });
            sinaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("dkxqxlwb", "qkxqxlwb");
                    shareTo(SHARE_MEDIA.SINA);
                }
            });
        }
        shareDialog.show();
    }

    /**
     * Shows the floating QR entry only for bought courses with a non-empty QR url. It never hides
     * the entry, so once shown it stays visible.
     */
    private void showWeixinEntry() {
        if (introduceBean != null && introduceBean.buy) {
            if (!TextUtils.isEmpty(qrCodeUrl) && weixinLayout != null)
                weixinLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the whole price and info block from introduceBean and selectedYear; if either is null
     * it only closes the loading dialog. applyIntroduce runs first, so payModel, the header and
     * the favorite state are refreshed as well.
     */
    public void refreshCourseView() {
        if (introduceBean != null && selectedYear != null) {
            applyIntroduce(introduceBean);
            introduceLayout.setVisibility(View.VISIBLE);
            // Bought courses hide both price rows and show the validity date; unbought ones show
            // either the flash-sale row with its countdown (isDiscount 1) or the normal price row.
            if (introduceBean.buy) {
                if ("classroom".equals(targetType)) {
                    CourseApi.delete(courseId);
                }
                conrseConfirmationLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.VISIBLE);
                confirmationLine.setVisibility(View.GONE);
                coursePayLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                timeContentText.setVisibility(View.VISIBLE);

            } else {
                if (introduceBean.isDiscount == 1) {
                    //限时抢购
                    int remainingTime = introduceBean.residueTime;
                    // residueTime is the remaining seconds handed to the countdown, which starts
                    // at once.
                    rushBuyTimer.setRemainingSeconds(remainingTime);
                    rushBuyTimer.startTimer();
                    discountLayout.setVisibility(View.VISIBLE);
                    coursePayLayout.setVisibility(View.GONE);
                } else {
                    //非限时抢购
                    coursePayLayout.setVisibility(View.VISIBLE);
                    discountLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.VISIBLE);
                }
                timeText.setVisibility(View.GONE);
                timeContentText.setVisibility(View.GONE);
            }
            titleText.setText(introduceBean.title);
            // A zero price shows the free label in bold instead of a number.
            if (selectedYear.price == 0) {
                priceSeparatorText.setVisibility(View.GONE);
                currentPriceText.getPaint().setFakeBoldText(true);
                currentPriceText.setText("免费");
            } else {
                try {
                    // Formats to two decimals and shrinks the fraction: 199.5 becomes "199.50",
                    // whose last two characters "50" get 20sp while "199." gets 24sp.
                    final String currentPrice = priceFormat.format(selectedYear.price);

                    SpannableString spannableString = new SpannableString(currentPrice);

                    AbsoluteSizeSpan yenSpan = new AbsoluteSizeSpan(20, true);
                    spannableString.setSpan(yenSpan, currentPrice.length() - 2, currentPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan priceSize = new AbsoluteSizeSpan(24, true);
                    spannableString.setSpan(priceSize, 0, currentPrice.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentPriceText.setText(spannableString);
                } catch (Exception e) {
                    LogUtil.warn("Exception", e.toString());
                }
            }
            // A zero marked price hides both struck-through original prices; otherwise each is
            // shown with a currency-sign prefix.
            if (selectedYear.markPrice == 0) {
                originalPriceText.setVisibility(View.GONE);
                originalDiscountText.setVisibility(View.GONE);
            } else {
                originalPriceText.setText("\uffe5" + priceFormat.format(selectedYear.markPrice));
                originalDiscountText.setText("\uffe5" + priceFormat.format(selectedYear.markPrice));
            }
            // Same formatting for the flash-sale price; zero hides the original price tag and
            // shows the free label.
            if (selectedYear.goodsYearPrice == 0) {
                originalPriceTag.setVisibility(View.GONE);

                currentDiscountText.getPaint().setFakeBoldText(true);
                currentDiscountText.setText("免费");
            } else {
                try {
                    final String currentPrice = priceFormat.format(selectedYear.goodsYearPrice);

                    SpannableString spannableString = new SpannableString(currentPrice);

                    AbsoluteSizeSpan yenSpan = new AbsoluteSizeSpan(20, true);
                    spannableString.setSpan(yenSpan, currentPrice.length() - 2, currentPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan priceSize = new AbsoluteSizeSpan(24, true);
                    spannableString.setSpan(priceSize, 0, currentPrice.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentDiscountText.setText(spannableString);
                } catch (Exception e) {
                    LogUtil.warn("Exception", e.toString());
                }
            }
            // Paint.setFlags replaces every paint flag with strike-through alone, so anti-aliasing
            // is switched back on right after.
            originalDiscountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalDiscountText.getPaint().setAntiAlias(true);
            originalPriceText.getPaint().setAntiAlias(true);
            studentText.setText(introduceBean.buyCount + "学员已报名");
            buyCountText.setText(introduceBean.buyCount + "学员已报名");
            // No coupons hides the coupon row; otherwise only the first coupon's name is shown.
            if (introduceBean.couponVoList == null || introduceBean.couponVoList.size() == 0) {
                confirmationTag.setVisibility(View.GONE);
                couponNameText.setVisibility(View.GONE);
                confirmationLayout.setVisibility(View.GONE);
            } else {
                couponNameText.setText(introduceBean.couponVoList.get(0).couponName);
            }
            // Discount label: the "fixed" type shows the fixed-price label, a zero discount the
            // limited-free label, and anything else the number with the discount suffix, e.g. 8
            // gives "8折".
            if ("fixed".equals(introduceBean.discountType)) {
                discountText.setText("一口价");
            } else {
                if (introduceBean.discount == 0) {
                    discountText.setText(" 限免");
                } else {
                    discountText.setText(introduceBean.discount + "折");

                }
            }
            if (TextUtils.isEmpty(introduceBean.fitcrowd)) {
                crowdText.setVisibility(View.GONE);
                crowdContentText.setVisibility(View.GONE);
            } else {
                crowdContentText.setText(introduceBean.fitcrowd);
            }
            if (!TextUtils.isEmpty(introduceBean.speservice)) {
                serviceContentText.setText(introduceBean.speservice);
            }
            // expiryday is in seconds; multiplying by 1000L converts to milliseconds in long
            // arithmetic, so large values do not overflow int.
            timeContentText.setText(TimeUtils.formatDate(introduceBean.expiryday * 1000L));
            // The introduce fragment's web view loads the page only when a url is given;
            // introduceFragment must already exist, which loadCourseDetails checks before calling
            // here.
            if (!TextUtils.isEmpty(introduceBean.introduceUrl)) {
                introduceFragment.webView.loadUrl(introduceBean.introduceUrl);
                introduceLayout.setVisibility(View.VISIBLE);
            }
        } else {
            closeLoadingDialog();
        }
    }

    private TextView currentPriceText;
    private TextView originalPriceText;
    private TextView priceSeparatorText;
    private TextView titleText;
    ImageView qrCodeView;

    /**
     * Stores the introduce and pushes it into payModel, the header and the favorite state, then
     * closes the loading dialog and shows the QR entry when it qualifies.
     */
    public void applyIntroduce(CourseDetailsIntroduceBeans.IntroduceBean introduce) {
        introduceBean = introduce;
        fillPayModel(introduceBean);
        bindCourseData();
        closeLoadingDialog();
        showWeixinEntry();
    }

    /**
     * The login result returns under request code 1, where onActivityResult reloads the details.
     */
    public void gotoLogin() {
        Intent intent = new Intent(mActivity, LoginNoPwdActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Recomputes the pop-up height, then opens the coupon pop-up for logged-in users only.
     */
    public void clickConfirmation(View view) {
        computeImageHeight();
        trackEvent("dkxqxzyh", "qkxqxzyh");
        if (!LoginManager.getInstance(this).isLoggedIn()) {
            gotoLogin();
        } else {
            showPop(view);
        }
    }

    @Override
    protected View getBackView() {
        return blurLayout;
    }

    @Override
    protected int getPopWindowRes() {
        return R.layout.select_discounts_list;
    }

    protected RecyclerView selectCourseList;

    @Override
    protected int getPopWindowHeight() {
        return popWindowHeight;
    }

    /**
     * Called by the base class to set up the pop-up list: the coupon adapter gets introduceBean's
     * coupon list, so introduceBean must be loaded before the pop-up opens. A tap claims a coupon
     * only when its isReceive is 0; already-received ones do nothing.
     */
    @Override
    protected void initSelectCourseData(RecyclerView courseList) {
        selectCourseList = courseList;
        courseList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ItemDivider itemDivider = new ItemDivider(getBaseContext(), R.color.color_white, R.dimen.cache_line2);
        courseList.addItemDecoration(itemDivider);
        couponAdapter = new CouponAdapter(R.layout.item_receive_coupon);
        courseList.setAdapter(couponAdapter);
        couponAdapter.setOnItemClickListener(this);
        couponAdapter.setNewData(introduceBean.couponVoList);
        couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyCouponRes.MyCouponBean couponBean = introduceBean.couponVoList.get(position);
                if (couponBean.isReceive == 0) {
                    receiveCoupon(couponBean);
                }
            }
        });
    }

    /**
     * Request 1 is login: any result except 4000 reloads details. Request 11 is order verify:
     * isRefresh reloads and marks the outline bought, and 500 ms later the QR code is fetched,
     * opening its dialog only when success is set. Every other code goes to the share SDK so its
     * callbacks fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != 4000) {
                loadCourseDetails();
            }
        } else if (requestCode == 11) {
            if (data != null && data.getBooleanExtra("isRefresh", false)) {
                loadCourseDetails();
                contentFragment.setIsBuy(true);
            }
            if (weixinLayout != null)
                weixinLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.getBooleanExtra("success", false)) {
                            loadQrCode(true);
                        } else {
                            loadQrCode(false);
                        }
                    }
                }, 500);

        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back first closes the coupon pop-up; the activity finishes only when hidePop returns false.
     */
    @Override
    public void onBackPressed() {
        if (!hidePop()) {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_yhq:
            case R.id.confirmation_rl:
                clickConfirmation(v);
                break;
            // Sharing needs fresh share info; only after it loads are storage permissions
            // requested under code 200, whose results reach doShared or doFailShared.
            case R.id.home_course_details_share:
                trackEvent("dkxqfx", "qkxqfx");
                showLoadingDialog();
                CourseManager2.getInstance(mActivity).loadRoomShare(targetType, courseId, new BaseCallback() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        shareInfo = CourseManager2.getInstance(mActivity).getRoomShare();
                        PermissionGen.with(HomeCourseDetailsActivity.this).addRequestCode(200).permissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE).request();

                    }
                });

                break;
            case R.id.home_course_collect:
                trackEvent("dkxqsc", "qkxqsc");
                // The loading dialog is shown here, before the favorite call, and closed by that
                // call's callbacks.
                if (LoginManager.getInstance(mActivity).isLoggedIn()) {
                    showLoadingDialog();
                    if (isFavorite) {
                        cancelCollect();
                    } else {
                        collectCourse();
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.course_commit_bt:
                trackEvent("dkxqljbm", "qkxqljbm");
                if (!LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {
                    gotoLogin();
                } else {
                    // Free courses, judged by the same price field enrollCourse sends
                    // (goodsYearPrice when discounted, price otherwise), enroll directly; priced
                    // ones, or a missing sku list, open order verify with payModel under code 11.
                    // A courseId of -1 blocks both.
                    if (payModel != null) {
                        if (payModel.courseId != -1) {
                            if (payModel.skuPropertyRelationList != null && payModel.skuPropertyRelationList.size() >= 1 && (payModel.isDiscount ? payModel.skuPropertyRelationList.get(0).goodsYearPrice == 0 : payModel.skuPropertyRelationList.get(0).price == 0)) {
                                enrollCourse();
                            } else {
                                Intent intent = new Intent(getBaseContext(), OrderVerifyActivity.class);
                                intent.putExtra("courseInfo", payModel);
                                startActivityForResult(intent, 11);
                            }

                        }
                    }
                }
                break;
            case R.id.home_course_advisory:
                trackEvent("dkxqzx", "qkxqzx");
                openOnlineChat();
                break;
            case R.id.img_advisory:
                openOnlineChat();
                break;
            // Tapping the dim backdrop releases the pop-up and hides the backdrop.
            case R.id.fl_blur:
                releasePopwindow();
                blurLayout.setVisibility(View.GONE);
                break;
            case R.id.emptynet_img_back:
                finish();

            default:
                break;
        }
    }

    /**
     * Tracks drags outside the QR entry to slide it away while the page scrolls. Events whose raw
     * position lies within the entry's left, right, top and bottom bounds are dispatched without
     * tracking.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        LogUtil.d("msg===>====x==>" + x + "   y==>" + y + "   left==>" + weixinLayout.getLeft() + "   right" + weixinLayout.getRight() + "  top" + weixinLayout.getTop() + "  bottom" + weixinLayout.getBottom());
        if (x > weixinLayout.getLeft() && x < weixinLayout.getRight() && y > weixinLayout.getTop() && y < weixinLayout.getBottom()) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts the travel totals from zero at the touch-down point.
                dealtX = 0;
                dealtY = 0;
                lastRawX = x;
                lastRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断每次移动偏移x轴方向和y轴方向
                dealtX += Math.abs(x - lastRawX);//x移动偏移
                dealtY += Math.abs(y - lastRawY);//y移动偏移

                Log.i(logTag, "dealtX:=" + dealtX);
                Log.i(logTag, "dealtY:=" + dealtY);
                // 以上下滑动为准，y偏移量大于一定值后将图标移开
                if (dealtY >= dealtX && dealtY > ScreenUtil.dp2px(this, 40)) {
                    shiftWeixinEntry();
                } else {
                    restoreWeixinPosition();
                }
                // 记录上一次位置的x 和 y坐标
                lastRawX = x;
                lastRawY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the gesture always brings the entry back.
                restoreWeixinPosition();
                break;
        }
        // Every event still reaches the normal dispatch; the tracking never consumes one.
        return super.dispatchTouchEvent(event);
    }

    /**
     * PermissionGen calls this when request 100 is granted; it logs and dials the fixed service
     * number.
     */
    @PermissionSuccess(requestCode = 100)
    public void doCallPhone() {
        LogUtil.error("400-0000-000");
        PhoneUtils.callPhone(mActivity, "400-0000-000");
    }

    @PermissionFail(requestCode = 100)
    public void doFailCallPhone() {
        LogUtil.error("你没有打开拨打电话权限");
        ToastUtils2.showLongToast("你没有打开拨打电话权限");
    }

    /**
     * Denied storage for sharing shows a toast, and the share dialog is not opened.
     */
    @PermissionFail(requestCode = 200)
    public void doFailShared() {
        LogUtil.error("你没有打开存储权限");
        ToastUtils2.showLongToast("你没有打开存储权限");
    }

    /**
     * Granted storage under code 200 opens the share dialog.
     */
    @PermissionSuccess(requestCode = 200)
    public void doShared() {
        showShareAwardDialog();
    }

    /**
     * Setup order matters: views before the pager and listeners, and payModel before
     * loadCourseDetails, whose success path writes into it. The loading dialog shown here is
     * closed by the introduce callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        String pManufacturer = Build.MANUFACTURER;
        // Non-short-circuit | on booleans gives the same result as ||; on the listed manufacturers
        // the layout extends under the status bar.
        boolean pIsSupport = "Meizu".equals(pManufacturer) |
                "Xiaomi".equals(pManufacturer) |
                "unknown".equals(pManufacturer);
        if ("OPPO".equals(pManufacturer) | pIsSupport) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        StatusBarUtils.setStatusBarColor(this, R.color.color_transparent);
        StatusBarUtils.setTranslucent(this);
        showLoadingDialog();
        // The id, title and class extras; a null targetType is treated as non-classroom
        // everywhere.
        courseId = getIntent().getStringExtra("id");
        courseName = getIntent().getStringExtra("title");
        targetType = getIntent().getStringExtra("class");
        initViews();
        initViewPager();
        setListeners();
        payModel = new CoursePayModel();
        // The QR code loads without opening its dialog; whichever of the two replies arrives
        // second triggers showWeixinEntry with both the url and the bought state present.
        loadQrCode(false);
        loadCourseDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance obtained for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page session named by course kind, pairing with onPageStart in onResume.
        if ("classroom".equals(targetType)) {
            MobclickAgent.onPageEnd("dkxq");
        } else {
            MobclickAgent.onPageEnd("qkxq");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen gets every result so its annotated handlers run; code 321 from the QR
        // dialog is handled here and saves the image when the first permission was granted.
        PermissionGen.onRequestPermissionsResult(HomeCourseDetailsActivity.this, requestCode, permissions, grantResults);
        if (requestCode == 321) {
            boolean isGrantResults = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGrantResults) {
                if (qrCodeView != null)
                    saveQrImage(qrCodeView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page session under the same name that onPause ends.
        if ("classroom".equals(targetType)) {
            MobclickAgent.onPageStart("dkxq");
        } else {
            MobclickAgent.onPageStart("qkxq");
        }
        MobclickAgent.onResume(this);

    }
}
