/*
 * Shows the detail page for one exam paper set, identified by the "examId" intent extra, and lets
 * the user buy it, take its papers or share it. onCreate binds views and the collapsing top bar,
 * then loadExamInfo fills examInfo; doSetData renders it and doSetPayData builds the
 * coursePayModel that the buy button later needs. Bought sets list their papers, each opening a
 * test page; unbought ones show an HTML description. Sharing fetches share data first, asks for
 * storage permissions, and only opens the share dialog once PermissionGen reports success for
 * request code 200.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.CourseDetailsIntroduceBeans;
import com.norvador.ksx.model.CoursePayModel;
import com.norvador.ksx.model.OrderRes;
import com.norvador.ksx.model.RoomShareBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.request.RequestParams;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.modules.homePage.DiscountsPopActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.order.OrderReqCallback;
import com.norvador.ksx.modules.order.OrderVerifyActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * One onClick serves the back, share, advisory, chat and buy views; the abstract pop-window hooks
 * of DiscountsPopActivity get empty answers further down.
 */
public class PaperDetailActivity extends DiscountsPopActivity implements View.OnClickListener {
    private WebView tv_paper_desc;
    private TextView tv_paper_desc_title;
    private Button course_commit_bt;
    private AppBarLayout app_bar_layout;
    private Dialog shareDialog;//    弹出分享框
    private View share_dialog;
    private LinearLayout conrse_confirmation_rl;

    private ImageView iv_chat;
    private TextView tv_tile;
    private ImageView imgBack;
    private View view_bg;
    /**
     * Read once in onCreate; it is sent to the server as is and parsed as an integer only for the
     * pay model.
     */
    private String examId;
    /**
     * Null until the first successful load, so any handler that uses it either checks for null or
     * relies on the pay model, which is only built after a load.
     */
    private ExamInfo examInfo;
    /**
     * 课程名称
     */
    private TextView course_title;
    /**
     * 年份与试卷难度
     */
    private TextView course_service_content;
    /**
     * 课件原价格
     */
    private TextView course_original_price;
    /**
     * 课件现价格
     */
    private TextView course_current_price;
    /**
     * 试卷份数
     */
    private TextView course_student;
    /**
     * 底部布局
     */
    private LinearLayout ll_bottom;
    /**
     * 课件能分享数据
     */
    private RoomShareBeans roomShareBeans;
    private ImageView img_back;
    private ImageView img_picture;
    private ImageView paper_share;
    private LinearLayout home_course_advisory;
    /**
     * Created in doSetPayData after each successful load; while it is null the buy button does
     * nothing.
     */
    private CoursePayModel coursePayModel;
    private OrderRes orderRes;
    private LinearLayout ll_paper;
    private RelativeLayout course_is_pay;
    /**
     * Picks the icon set for the fully expanded bar; the shown code sets it only here, so the
     * first icon pair is the one in use.
     */
    private boolean isLoadError = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The examId extra must be read before doGetData, and doFindView must run before
        // doInitTopBar, because the offset listener uses the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_detail);
        StatusBarUtils.setStatusBarColor(this, R.color.color_transparent);
        StatusBarUtils.setTranslucent(this);
        examId = getIntent().getStringExtra("examId");
        doFindView();

        doInitTopBar();
        doGetData();

    }

    private void doFindView() {
        course_is_pay = (RelativeLayout) this.findViewById(R.id.course_is_pay);
        tv_paper_desc_title = (TextView) this.findViewById(R.id.tv_paper_desc_title);
        conrse_confirmation_rl = (LinearLayout) this.findViewById(R.id.conrse_confirmation_rl);
        ll_bottom = (LinearLayout) this.findViewById(R.id.course_details_bottom);
        iv_chat = (ImageView) this.findViewById(R.id.iv_chat);
        ll_paper = (LinearLayout) this.findViewById(R.id.ll_paper);
        course_student = (TextView) this.findViewById(R.id.course_student);
        course_original_price = (TextView) this.findViewById(R.id.course_original_price);
        course_current_price = (TextView) this.findViewById(R.id.course_current_price);
        course_service_content = (TextView) this.findViewById(R.id.course_service_content);
        tv_tile = (TextView) this.findViewById(R.id.tv_tile);
        view_bg = this.findViewById(R.id.view_bg);
        home_course_details_share = (ImageView) this.findViewById(R.id.home_course_details_share);
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // imgBack and img_back are bound to the same view, as are paper_share and
        // home_course_details_share, so icon changes and clicks act on one widget each.
        imgBack = (ImageView) this.findViewById(R.id.img_back);
        home_course_advisory = (LinearLayout) this.findViewById(R.id.home_course_advisory);
        tv_paper_desc = (WebView) this.findViewById(R.id.tv_paper_desc);
        // Wide viewport plus overview mode makes the description page scale to fit the screen
        // width.
        WebSettings webSettings = tv_paper_desc.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        course_title = (TextView) this.findViewById(R.id.course_title);
        course_commit_bt = (Button) this.findViewById(R.id.course_commit_bt);


        img_back = (ImageView) this.findViewById(R.id.img_back);
        img_picture = (ImageView) this.findViewById(R.id.img_picture);
        paper_share = (ImageView) this.findViewById(R.id.home_course_details_share);
        img_back.setOnClickListener(this);
        paper_share.setOnClickListener(this);
        home_course_advisory.setOnClickListener(this);
        course_commit_bt.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
        // Lets the chat icon be dragged up and down while a plain tap still reaches onClick.
        iv_chat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean itIsNeedClick = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start point and starting translation are stored in fields, because
                        // each touch event arrives in a separate call.
                        downx = event.getX();
                        downy = event.getY();
                        dragStartY = iv_chat.getTranslationY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Returning the drag flag on release consumes the up event after a drag,
                        // so a drag never opens the chat.
                        itIsNeedClick = dragged;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float nowx = event.getX();
                        float nowy = event.getY();
                        float movex = nowx - downx;
                        float movey = nowy - downy;
                        // Only the vertical movement is applied; the horizontal delta is computed
                        // but does not move the icon.
                        iv_chat.setTranslationY(iv_chat.getTranslationY() + movey);
                        // Returning true once the total vertical drag passes 16dp consumes the touch, so
                        // the click listener does not fire after a drag. For example, at a density
                        // of 2 that threshold is 32 px; a 10 px drag still counts as a tap.
                        if (Math.abs(iv_chat.getTranslationY() - dragStartY) > ScreenUtil.dp2px(KsxApplication.getInstance(), 16)) {
                            dragged = true;
                        }
                        if (dragged) {
                            //                        将事件拦截不让其传递下去，onclick不会被触发
                            itIsNeedClick = true;
                        }
                        break;
                }

                return itIsNeedClick;
            }
        });
    }

    private void onH5Activity() {
        Intent intent = new Intent(this, H5Activity.class);
        // Opens the chat page inside H5Activity; the advisory row and the chat icon both land
        // here.
        intent.putExtra("url", "http://chat.looyuoms.com/chat/chat/p.do?c=YOUR_C_ID&f=YOUR_F_ID&g=YOUR_G_ID&refer=Android");
        startActivity(intent);
    }

    /**
     * Shared drag state for the chat icon's touch listener, reset on every ACTION_DOWN.
     */
    float downx = 0;
    float downy = 0;
    float dragStartY = 0;
    boolean dragged = false;

    private ImageView home_course_details_share;

    /**
     * 获取数据
     */
    private void doGetData() {
        CourseManager2.getInstance(this).loadExamInfo(examId, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                // The result is read from the CourseManager2 singleton rather than the callback,
                // so it is whatever the manager holds when the callback runs.
                examInfo = CourseManager2.getInstance(KsxApplication.getInstance()).examInfo;
                // Rendering runs before the pay model is built, so a fault while rendering would
                // leave coursePayModel as it was.
                doSetData(examInfo);
                doSetPayData(examInfo);
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    /**
     * 给支付页面设置数据
     *
     * @param examInfo
     */
    private void doSetPayData(ExamInfo examInfo) {
        coursePayModel = new CoursePayModel();
        coursePayModel.targetType = examInfo.type;
        coursePayModel.skuPropertyRelationList = examInfo.skuPropertyRelationList;
        coursePayModel.couseName = examInfo.title;

        // Exam sets are always marked as virtual goods with the string "1".
        coursePayModel.virtualGoods = 1 + "";
        try {
            // A null or non-numeric examId throws, is caught, shows a payment-failed toast, and
            // leaves courseId at whatever CoursePayModel sets by default.
            coursePayModel.courseId = Integer.valueOf(examId);
        } catch (Exception e) {
            ToastUtils2.showShortToast("支付失败");
        }


    }

    /**
     * 讲数据赋值给控件
     *
     * @param examInfo
     */
    private void doSetData(ExamInfo examInfo) {
        // The loaded drawable is later reused by share() as the share thumbnail.
        Glide.with(KsxApplication.getAppContext()).load(examInfo.largepicture).dontAnimate().into(img_picture);
        course_title.setText(examInfo.title);
        tv_tile.setText(examInfo.title);
        String title = "年份： " + examInfo.year + "  试卷难度： ";
        // Maps level 1, 2 and 3 to easy, normal and hard; any other value, including 0, is shown
        // as unknown.
        if (examInfo.level == 1) {
            title = title + "容易";
        } else if (examInfo.level == 2) {
            title = title + "一般";
        } else if (examInfo.level == 3) {
            title = title + "困难";
        } else {
            title = title + "未知";

        }
        course_service_content.setText(title);

        course_current_price.setText(examInfo.price + "");
        course_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        course_original_price.getPaint().setAntiAlias(true);//设置抗锯齿
        course_original_price.setText(examInfo.marketprice + "");
        course_student.setText("共" + examInfo.examMun + "份试卷");

        // A bought set hides the price area, bottom bar and HTML description, and instead lists
        // one row per paper in examLesson.
        if (examInfo.isBuy) {
            course_is_pay.setVisibility(View.GONE);
            tv_paper_desc_title.setText("试卷");
            ll_bottom.setVisibility(View.GONE);
            iv_chat.setVisibility(View.VISIBLE);
            tv_paper_desc.setVisibility(View.GONE);
            // Rows are appended to ll_paper without clearing it first, so each call adds a full
            // set of rows.
            for (int i = 0; i < examInfo.examLesson.size(); i++) {
                final Exam exam = examInfo.examLesson.get(i);
                LayoutInflater infator = getLayoutInflater();
                View view = infator.inflate(R.layout.paperdetail_paper_item, ll_paper, false);
                TextView tv_title_second = (TextView) view.findViewById(R.id.tv_title);
                tv_title_second.setText(exam.title);
                TextView tv_item_number = (TextView) view.findViewById(R.id.tv_second);
                // A limit of 0 is shown as "no time limit"; any other value is printed as the raw
                // number.
                tv_item_number.setText("题量： " + exam.questionNum + "题  总分： " + exam.score + "分  限时： " + (exam.limitedtime == 0 ? "不限时" : exam.limitedtime));
                // The Exam is stored as the view's tag so the shared click logic can read it back
                // and skip views whose tag is not an Exam.
                view.setTag(exam);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null || !(v.getTag() instanceof Exam)) {
                            return;
                        }
                        Exam examTmp = (Exam) v.getTag();
                        ToastUtils2.showShortToast(examTmp.title);
                        // The test page URL is built from the paper's testpaperid and libraryid;
                        // the saved login token is passed as a separate extra, defaulting to an
                        // empty string.
                        String urlPaper = "http://m.learnhub.example/exam/dotest?testpaperId=" + examTmp.testpaperid + "&libraryId=" + examTmp.libraryid + "&port=course";

                        /**
                         * 试题名称
                         */
                        String name = examTmp.title;
                        String token = SpUtils.getString(KsxApplication.getInstance(), "token", "");
                        Intent intent = new Intent(PaperDetailActivity.this, QuestionWbActivity.class);
                        intent.putExtra("token", token);
                        intent.putExtra("url", urlPaper);
                        startActivity(intent);
                    }
                });
                ll_paper.addView(view);
            }
            // A spacer with weight 1 and zero height takes up the remaining height under the paper
            // rows.
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            ll_paper.addView(view, params);
            conrse_confirmation_rl.setVisibility(View.GONE);

        } else {
            // An unbought set shows its "about" HTML; with a null base URL, relative links in it
            // are not resolved against any site.
            tv_paper_desc.loadDataWithBaseURL(null, examInfo.about, "text/html", "utf-8", null);
        }
    }

    /**
     * 返回按钮背景
     *
     * @return
     */
    @Override
    protected View getBackView() {
        // This screen supplies no back view and no pop-window content; the overrides below return
        // null, nothing or 0.
        return null;
    }

    /**
     * 弹出页面的选课view
     *
     * @param recyclerView
     */
    @Override
    protected void initSelectCourseData(RecyclerView recyclerView) {

    }

    /**
     * 获取弹出页面的高度（单位是像素点）
     *
     * @return
     */
    @Override
    protected int getPopWindowHeight() {
        return 0;
    }

    /**
     * 获取弹出页面的R.view.layout_xxx
     *
     * @return
     */
    @Override
    protected int getPopWindowRes() {
        return 0;
    }

    private void doInitTopBar() {
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.d("appbarsp   verticalOffset is" + verticalOffset);
                LogUtil.d("appbarsp   getTotalScrollRange is" + appBarLayout.getTotalScrollRange());

                // An offset within 2 px counts as fully expanded: the title is hidden and the top
                // background is fully transparent.
                if (Math.abs(verticalOffset) <= 2) {
                    course_title.setVisibility(View.INVISIBLE);
                    view_bg.setAlpha(0);
                    if (isLoadError) {
                        imgBack.setImageResource(R.drawable.back_arrow_home_detail);
                        home_course_details_share.setImageResource(R.drawable.share_white);
                    } else {
                        imgBack.setImageResource(R.drawable.icon_back);
                        home_course_details_share.setImageResource(R.drawable.icon_share);
                    }

                } else {
                    float i = Math.abs(verticalOffset) + 0.0f;
                    float j = appBarLayout.getTotalScrollRange() + 0.0f;
                    // Alpha is the scrolled fraction plus 0.5, capped at 1. For example, offset
                    // -60 with a range of 300 gives 0.2, so alpha is 0.7; any fraction of 0.5 or
                    // more gives full opacity.
                    float range = i / j;
                    imgBack.setImageResource(R.drawable.arrow_white_home_course);
                    home_course_details_share.setImageResource(R.drawable.icon_share);
                    view_bg.setAlpha((range + 0.5f) > 1.0f ? 1.0f : (range + 0.5f));
                    course_title.setVisibility(View.INVISIBLE);
                    // The title is made visible whenever the bar is scrolled past the 2 px
                    // threshold.
                    course_title.setVisibility(View.VISIBLE);
                    LogUtil.d("range is" + range);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //          图标咨询和图标直接一起处理
            case R.id.home_course_advisory:
            case R.id.iv_chat:
                // Each tracked click sends one of two event ids, chosen by the exam type in
                // onEvent.
                onEvent("dkxqzx", "qkxqzx");
                onH5Activity();
                break;

            case R.id.course_commit_bt:
                onEvent("dkxqljbm", "qkxqljbm");
                // Logged-out users are sent to login; the purchase does not resume by itself
                // afterwards.
                if (!LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {
                    showDialog();
                    break;
                }
                // Stops when no pay model has been built; a courseId of -1 is treated as not set.
                if (coursePayModel == null || coursePayModel.courseId == -1) {
                    break;
                }
                // Copies fields the order screen needs that doSetPayData does not fill.
                coursePayModel.examMun = examInfo.examMun;
                coursePayModel.courseImg = examInfo.largepicture;
                /**
                 * 课件为免费时进行
                 */
                if (coursePayModel.skuPropertyRelationList != null && coursePayModel.skuPropertyRelationList.size() >= 1 &&
                        (coursePayModel.isDiscount ? (coursePayModel.skuPropertyRelationList.get(0).goodsYearPrice == 0.0f) : (coursePayModel.skuPropertyRelationList.get(0).price == 0.0f))) {
                    createFreeOrder();
                    break;
                }
                intent = new Intent(getBaseContext(), OrderVerifyActivity.class);
                intent.putExtra("courseInfo", coursePayModel);
                // Request code 11 identifies the order screen's result; no onActivityResult is
                // defined in this class.
                startActivityForResult(intent, 11);
                break;

            case R.id.img_back:
                finish();
                break;

            case R.id.home_course_details_share:
                // Does nothing until examInfo has loaded, because its type is needed for the share
                // request.
                if (examInfo != null) {
                    showLoadingDialog();
                    CourseManager2.getInstance(mActivity).loadRoomShare(examInfo.type, examId
                            , new BaseCallback() {
                                @Override
                                public void onReqSuccess() {
                                    closeLoadingDialog();
                                    roomShareBeans = CourseManager2.getInstance(mActivity)
                                            .getRoomShare();
                                    // On a grant PermissionGen calls doShared, marked with the
                                    // same code 200; on a denial nothing happens here.
                                    PermissionGen.with(PaperDetailActivity.this).addRequestCode(200).
                                            permissions(
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE).
                                            request();

                                    return;
                                }

                                @Override
                                public void onReqFailed(String s) {
                                    closeLoadingDialog();
                                }
                            });
                }
                break;
        }
    }

    /**
     * 将课程详情数据转换为支付数据
     */
    private void convertCoursePay(CourseDetailsIntroduceBeans.IntroduceBean bean) {
        // Only the value 1 means discounted; any other value clears the flag.
        if (bean.isDiscount == 1) {
            coursePayModel.isDiscount = true;
        } else {
            coursePayModel.isDiscount = false;
        }
        coursePayModel.discountId = bean.discountId;
        coursePayModel.discountType = bean.discountType;
        coursePayModel.skuPropertyRelationList = bean.skuPropertyRelationList;
        coursePayModel.couseName = bean.title;
        coursePayModel.courseImg = bean.largepicture;
        coursePayModel.virtualGoods = bean.virtualGoods;
    }

    /**
     * 创建免费订单
     */
    private void createFreeOrder() {
        showLoadingDialog();

        RequestParams params = new RequestParams();
        params.appId = "" + coursePayModel.courseId;
        params.appSecret = coursePayModel.targetType;
        // goodsYear must be a numeric string; parseInt throws otherwise, and this call is not
        // wrapped in a try.
        params.userToken = "" + Integer.parseInt(coursePayModel.skuPropertyRelationList.get(0).goodsYear);
        params.email = coursePayModel.discountId;
        params.remark = coursePayModel.discountType;
        params.city = "none";
        params.province = "" + coursePayModel.skuPropertyRelationList.get(0).markPrice;
        // The price sent matches the one the free check used, so a free order always sends 0.
        params.country = "" + (coursePayModel.isDiscount ? coursePayModel.skuPropertyRelationList.get(0).goodsYearPrice : coursePayModel.skuPropertyRelationList.get(0).price);
        params.zipCode = "0.0";
        params.description = coursePayModel.skuPropertyRelationList.get(0).stationSn;
        params.sourceType = coursePayModel.skuPropertyRelationList.get(0).id;
        OrderManager.getInstance(getApplicationContext()).submitOrder(params, new OrderReqCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                orderRes = OrderManager.getInstance(getApplicationContext()).getOrderResult();
                // Result "0" means success, after which the page reloads; any other result shows
                // resultMsg if there is one, and an empty result shows nothing.
                if (!TextUtils.isEmpty(orderRes.result)) {
                    if ("0".equals(orderRes.result)) {
                        ToastUtils2.showLongToast("报名成功");
                        getDetailData();
                    } else {
                        if (!TextUtils.isEmpty(orderRes.resultMsg)) {
                            ToastUtils2.showLongToast(orderRes.resultMsg);
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
                // The failure toast appears only when successCode equals 3000; other failures just
                // close the loading dialog.
                if (successCode == 3000) {
                    ToastUtils2.showShortToast("创建订单失败,请重试");
                }
            }
        });

    }

    /**
     * Reloading fetches examInfo again so a newly bought set switches to the paper list.
     */
    private void getDetailData() {
        doGetData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which dispatches it to the method annotated for that
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 200)
    public void doShared() {
        popShare();

    }

    private void popShare() {
        // The dialog and its view are built once and reused; listeners are attached only on that
        // first build, and later calls just show it again.
        if (share_dialog == null) {
            share_dialog = LayoutInflater.from(this).inflate(R.layout.pop_share_award, null);
        }
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.CenterDialog);
            shareDialog.setContentView(share_dialog);
            ViewGroup.LayoutParams layoutParams = share_dialog.getLayoutParams();
            // Sets the dialog content to the full screen width in pixels.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            share_dialog.setLayoutParams(layoutParams);
            Window dialogWindow = shareDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.show();
            LinearLayout ll_wechat = (LinearLayout) share_dialog.findViewById(R.id.ll_wechat);
            LinearLayout ll_pengyou = (LinearLayout) share_dialog.findViewById(R.id.ll_pengyou);
            LinearLayout ll_qq = (LinearLayout) share_dialog.findViewById(R.id.ll_qq);
            LinearLayout ll_sina = (LinearLayout) share_dialog.findViewById(R.id.ll_sina);
            ImageView iv_cancel = (ImageView) share_dialog.findViewById(R.id.iv_canncel);
            TextView tv_1 = (TextView) share_dialog.findViewById(R.id.tv_share_award_line1);
            TextView tv_2 = (TextView) share_dialog.findViewById(R.id.tv_share_award_line2);
            View view = share_dialog.findViewById(R.id.tv_share_award_line_in);
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent("dkxqfxyl", "qkxqfxyl");
                    // The reward lines need a logged-in user with a stored "mappingid"; a missing
                    // id clears the saved token and sends the user to login.
                    if (!LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {
                        showDialog();
                    } else {
                        String userId = SpUtils.getString(PaperDetailActivity.this, "mappingid", "");
                        if (TextUtils.isEmpty(userId)) {
                            SpUtils.putString(KsxApplication.getAppContext(), "token", "");
                            showDialog();
                        } else {
                            String url = "http://user.learnhub.example/uc/share/share_url.do?eventId=1&resource=app&userId=" + userId;
                            LogUtil.i("URL=" + url);
                            Intent intent = new Intent(PaperDetailActivity.this, H5Activity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                    // The dialog is closed after a reward tap, whichever branch ran.
                    if (shareDialog != null) {
                        if (shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                }
            };
            tv_1.setOnClickListener(onClickListener);
            tv_2.setOnClickListener(onClickListener);
            view.setOnClickListener(onClickListener);
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });
            ll_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onEvent("dkxqwx", "qkxqwx");
                    share(SHARE_MEDIA.WEIXIN);

                }
            });
            ll_pengyou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent("dkxqpyq", "qkxqpyq");
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);

                }
            });
            ll_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onEvent("dkxqqq", "qkxqqq");
                    share(SHARE_MEDIA.QQ);

                }
            });
            ll_sina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onEvent("dkxqxlwb", "qkxqxlwb");
                    share(SHARE_MEDIA.SINA);

                }
            });
        }
        shareDialog.show();
    }

    /**
     * Needs roomShareBeans, which is set by the share request before permissions are asked, so it
     * is filled whenever this runs from the dialog.
     */
    private void share(SHARE_MEDIA shareMedia) {
        UMWeb web = new UMWeb(roomShareBeans.getUrl());
        // Title and description are set only when non-empty, so empty values are left out of the
        // shared card.
        if (roomShareBeans.getTitle() != null && !TextUtils.isEmpty(roomShareBeans.getTitle())) {
            web.setTitle(roomShareBeans.getTitle());//标题
        }

        if (roomShareBeans.getContent() != null && !TextUtils.isEmpty(roomShareBeans.getContent())) {
            web.setDescription(roomShareBeans.getContent());//描述
        }
        // The thumbnail comes from the header image when it holds a bitmap, and otherwise from the
        // app logo resource.
        Bitmap bitmap = null;
        if (img_picture.getDrawable() instanceof GlideBitmapDrawable) {  //这里做类型判断
            GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) img_picture.getDrawable();
            bitmap = bitmapDrawable.getBitmap();
        } else if (img_picture.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) img_picture.getDrawable()).getBitmap();
        } else {
            // Falls back to the logo resource when the header image has not loaded or holds some
            // other drawable type.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);//资源文件
        }
        web.setThumb(new UMImage(getApplicationContext(), bitmap));
        // The result comes back through listener, which closes any loading dialog and shows a
        // toast.
        new ShareAction(this).withMedia(web).setCallback(listener).setPlatform(shareMedia).share();
    }


    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            closeLoadingDialog();
            ToastUtils2.showShortToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            closeLoadingDialog();
            String p = t.getMessage();
            if (!TextUtils.isEmpty(p)) {
                // Shows the text after the full-width colon in the message's second
                // space-separated word. For example, "x y：z" splits into "x" and "y：z", and then
                // into "y" and "z", so "z" is shown; other messages show nothing.
                String[] s = p.split(" ");
                if (s != null && s.length > 1) {
                    String[] s1 = s[1].split("\\：");
                    if (s1 != null && s1.length > 1) {
                        ToastUtils2.showShortToast(s1.length == 1 ? s1[0] : s1[1]);
                    }
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            closeLoadingDialog();
            ToastUtils2.showShortToast("分享取消");
            // A cancelled share also closes the share dialog, while a successful one leaves it
            // open.
            shareDialog.dismiss();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * 未登录 去登陆
     */
    public void showDialog() {
        Intent intent = new Intent(mActivity, LoginNoPwdActivity.class);
        // Login opens with request code 1; what happens after it returns is not handled in this
        // class.
        startActivityForResult(intent, 1);
    }

    private void onEvent(String eventID1, String eventID2) {
        // The first id is used only when the loaded type is "classroom"; before examInfo loads,
        // the second id is sent.
        if (examInfo != null && "classroom".equals(examInfo.type)) {
            MobclickAgent.onEvent(this, eventID1);//自定义事件
            EventTracker.track(eventID1);//上报点击事件
        } else {
            MobclickAgent.onEvent(this, eventID2);//自定义事件
            EventTracker.track(eventID2);//上报点击事件
        }
    }

}
