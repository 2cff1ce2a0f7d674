/*
 * Binds free open-course entries to list rows and sends a tap on a row to a live, replay or status
 * screen. convert fills in the title, the start day, a cover image, a status label and an animated
 * flag, then sets a click listener. When the user is logged out, the listener offers login;
 * otherwise it marks the course read through checkNum and branches on liveform and
 * openCourseStatus. CC courses log in to the room through CCLoginHelper and open the player only
 * from the success callback. Other courses start an intro or status activity directly.
 */
package com.norvador.ksx.modules.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.OpenCourseBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.live.LivePlayActivity;
import com.norvador.ksx.modules.live.LiveUnnormalActivity;
import com.norvador.ksx.modules.live.LiveWithIntroActivity;
import com.norvador.ksx.modules.live.ReplayPlayActivity;
import com.norvador.ksx.modules.live.VodWithIntroActivity;
import com.norvador.ksx.modules.live.login.CCLoginHelper;
import com.norvador.ksx.modules.live.login.LoginCallback;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rows use the fixed course_free_item layout. Click handling casts the constructor's context to
 * BaseActivity or Activity, so that context must be an activity.
 */
public class CourseFreeItemAdapter  extends BaseQuickAdapter<OpenCourseBeans.OpenCourseBean, BaseViewHolder> {
    /**
     * Set only by the one-argument constructor. The click paths use it for the login dialog, the
     * loading dialog, intent targets and transitions.
     */
    private Context context;
    /**
     * Intent extra key that is set to true before any branch runs. Only the non-CC branches launch
     * that intent, so only the intro and status screens receive it.
     */
    public static final String ISFROM_FREE="isFromOpenFree";
    public CourseFreeItemAdapter() {
        super(R.layout.course_free_item,null);
    }
    public CourseFreeItemAdapter(Context context) {
        this();
        this.context = context;
    }
    /**
     * Reports the course as read through CourseManager2, using the application context. Both
     * callbacks are empty, so a failed report is dropped and the tap goes on either way.
     */
    public void checkNum(int id){
        CourseManager2.getInstance(KsxApplication.getAppContext()).markCourseRead(id, new BaseCallback() {
            @Override
            public void onReqSuccess() {
            }
            @Override
            public void onReqFailed(String errString) {

            }
        });
    }
    /**
     * Holds the flag animation started by the latest showLiveAnimation(true) call. Each live row
     * bound later replaces it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Runs on every bind of a recycled row, so the title, date, image, label and listener are set
     * again each time. A status outside 0 to 4 hits default and leaves the label and flag from the
     * row's previous course.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final OpenCourseBeans.OpenCourseBean data) {
        TextView title_tv = (TextView) holder.getView(R.id.tv_course_title);
        TextView time_live_tv= (TextView) holder.getView(R.id.tv_opencourse_live);
        ImageView imageDrawable= (ImageView) holder.getView(R.id.iv_opencourse_live_flag);
        TextView time_tv = (TextView) holder.getView(R.id.tv_opencourse_date);
        ImageView iv_intro= (ImageView) holder.getView(R.id.iv_intro_img);
        title_tv.setText(data.title);
        // Formats only the day, as yyyy-MM-dd, with no time of day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        // startTime holds seconds. Multiplying by 1000L makes the product a long in milliseconds,
        // which SimpleDateFormat.format expects; 1500000000 becomes 1500000000000 without int
        // overflow.
        long longTime = data.startTime*1000L;
        String longTimeText =sdf.format(longTime);
        time_tv.setText(longTimeText);
        // Cover preference is largepicture, then smallpicture, then middlepicture. The last one is
        // loaded without an emptiness check. Glide is given the application context, so the
        // request is not tied to an activity's lifecycle.
        if(!TextUtils.isEmpty(data.largepicture)) {
            Glide.with(KsxApplication.getAppContext()).load(data.largepicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
        }else {
            if(!TextUtils.isEmpty(data.smallpicture)) {
                Glide.with(KsxApplication.getAppContext()).load(data.smallpicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
            }else {
                Glide.with(KsxApplication.getAppContext()).load(data.middlepicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
            }
        }
        try {
            final int liveStatus=data.openCourseStatus;
            // Status 0 clears the label and hides the flag. Statuses 1, 3 and 4 set a label and
            // hide the flag.
            switch (liveStatus){
                case 0:
                    showLiveAnimation(imageDrawable,false);
                    time_live_tv.setText("");
                    break;
                case 1:
                    //未开始
                    showLiveAnimation(imageDrawable,false);
                    time_live_tv.setText("即将开始");
                    break;
                // Only this status shows the flag and starts its animation.
                case 2:
                    //正在直播
                    showLiveAnimation(imageDrawable,true);
                    time_live_tv.setText("正在直播");
                    break;
                case 3:
                    //已结束
                    showLiveAnimation(imageDrawable,false);
                    time_live_tv.setText("已结束");
                    break;
                case 4:
                    //回放
                    showLiveAnimation(imageDrawable,false);
                    time_live_tv.setText("查看回放");
                    break;
                    default:
                        break;
            }
        }catch (Exception e){
        }

        // A new listener is set on every bind so that the captured data and holder belong to the
        // course now shown in this row.
        if (holder.itemView != null){
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap is counted in both Umeng and EventTracker under the same key
                            // before the login check, so it is counted for logged-out users too.
                            MobclickAgent.onEvent(mContext,"gkkxqk");
                            EventTracker.track("gkkxqk");
                            Intent intent = new Intent();
                            intent.putExtra(ISFROM_FREE,true);
                            // The login state is read with the item view's context, while the
                            // dialog is built on the adapter's activity context.
                            if (!LoginManager.getInstance(holder.itemView.getContext()).isLoggedIn()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(context.getString(R.string.live_login_alert));
                                // Cancel only dismisses the dialog. OK calls showDialog, which
                                // opens the password-free login screen; the tapped course is not
                                // opened afterwards.
                                builder.setNegativeButton(context.getString(R.string.canncel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showDialog();
                                    }
                                });
                                builder.show();
                            } else {
                                // Every logged-in tap marks the course read first, even when the
                                // branch below only shows a toast. The "CC" literal is compared
                                // first, so a null liveform falls through to the non-CC branch.
                                checkNum(data.id);
                                //CC直播及回放
                                if ("CC".equals(data.liveform)) {
                                    Intent intent2 = new Intent();
                                    //等待直播
                                    if (1 == data.openCourseStatus) {
                                        ToastUtils2.showShortToast("直播即将开始,请耐心等待");
                                    }//直播

                                    else if (2 == data.openCourseStatus) {
                                        // This LiveInfo carries only ccLive. The loading dialog is
                                        // shown before the asynchronous login and is closed in
                                        // both callbacks.
                                        final LiveInfo liveInfo = new LiveInfo();
                                        liveInfo.ccLive = data.ccLive;
                                        intent2.setClass(context, LivePlayActivity.class);
                                        ((BaseActivity) context).showLoadingDialog();
                                        // The nickname comes from shared preferences and defaults
                                        // to an empty string when none is stored.
                                        String nick = SpUtils.getString(
                                                KsxApplication.getInstance(),"nickname","");
                                        CCLoginHelper.loginLive(liveInfo,nick, new LoginCallback() {
                                            @Override
                                            public void fail() {
                                                ((BaseActivity)context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils2.showLongToast("登录直播间失败");
                                                        ((BaseActivity) context).closeLoadingDialog();
                                                    }
                                                });
                                            }

                                            // Both callbacks post their UI work with
                                            // runOnUiThread. It runs at once when already on the
                                            // main thread and is queued otherwise, so dialogs and
                                            // activity starts happen on the main thread.
                                            @Override
                                            public void success() {
                                                ((BaseActivity)context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((BaseActivity) context).closeLoadingDialog();
                                                        // The player intent carries no extras; only the
                                                        // login call receives liveInfo. The transition is
                                                        // applied right after startActivity so that it
                                                        // affects this launch.
                                                        Intent intent = new Intent(((BaseActivity) context) , LivePlayActivity.class);
                                                        ((BaseActivity) context).startActivity(intent);
                                                        ((BaseActivity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                                    }
                                                });
                                            }
                                        });

                                    }//直播结束
                                    else if (3 == data.openCourseStatus) {
                                        ToastUtils2.showShortToast("直播已结束,暂无课程回放");
                                    }//直播回放
                                    else if (4 == data.openCourseStatus) {
                                        // A replay needs ccRecord. Without it, an error toast is
                                        // shown and no login or loading dialog happens.
                                        if(data.ccRecord==null){
                                            ToastUtils2.showLongToast("数据有误");
                                        }else {
                                            ((BaseActivity) context).showLoadingDialog();
                                            String nick = SpUtils.getString(context,"nickname","");
                                            LiveInfo liveInfo = new LiveInfo();
                                            liveInfo.ccRecord = data.ccRecord;
                                            // Follows the same flow as the live path, but uses
                                            // loginReplay and opens ReplayPlayActivity on success.
                                            CCLoginHelper.loginReplay(liveInfo,nick, new LoginCallback() {
                                                @Override
                                                public void fail() {
                                                    ((Activity)context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtils2.showLongToast("登录直播间失败");
                                                            ((BaseActivity) context).closeLoadingDialog();
                                                        }
                                                    });
                                                }
                                                @Override
                                                public void success() {
                                                    ((Activity)context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ((BaseActivity) context).closeLoadingDialog();
                                                            Intent intent = new Intent(context, ReplayPlayActivity.class);
                                                            ((BaseActivity) context).startActivity(intent);
                                                            ((BaseActivity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                    }
                                }
                                //其他 直播及课程回放
                                else {
                                    // Non-CC courses open screens directly with no login step.
                                    // Statuses 2 and 4 go to intro screens with a payload.
                                    // Statuses 1 and 3 share LiveUnnormalActivity and are told
                                    // apart by the liveStatus extra. Status 0 and any other value
                                    // do nothing beyond the read mark.
                                    switch (data.openCourseStatus) {
                                        //直播
                                        case 2:
                                            //正在直播
                                            intent.setClass(context, LiveWithIntroActivity.class);
                                            if (data == null) {
                                                intent.putExtra("liveInfo", (LiveInfo) null);
                                            } else {
                                                LiveInfo liveInfo = new LiveInfo();
                                                // The course id travels as a String; for example, id
                                                // 42 becomes "42".
                                                intent.putExtra("courseid", "" + data.id);
                                                // Only roomResponseVo is copied from the course into
                                                // the LiveInfo passed as "liveInfo".
                                                liveInfo.roomResponseVo = data.roomResponseVo;
                                                intent.putExtra("liveInfo", liveInfo);
                                            }
                                            // The activity is started from the clicked view's
                                            // context, and the transition is applied on the
                                            // adapter's activity just afterwards.
                                            v.getContext().startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                            break;
                                        //直播回放
                                        case 4:
                                            intent.setClass(v.getContext(), VodWithIntroActivity.class);
                                            // The "recInfo" extra is always put, either as null or
                                            // as the courseware. "courseid" is added only when
                                            // courseware exists.
                                            if (data.liveCourseWare == null) {
                                                intent.putExtra("recInfo",(ContentRecCourseBeans.LiveCourseWare)  null);
                                            } else {
                                                intent.putExtra("recInfo", data.liveCourseWare);
                                                intent.putExtra("courseid", "" + data.id);
                                            }
                                            v.getContext().startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                            break;
                                        case 1:
                                            //未开始
                                            intent.setClass(context, LiveUnnormalActivity.class);
                                            if (data != null) {
                                                intent.putExtra("courseid", "" + data.id);
                                            }
                                            // The status is passed as the String "1", not an int;
                                            // the ended case below passes "3".
                                            intent.putExtra("liveStatus", "1");
                                            v.getContext().startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                            break;
                                        case 3:
                                            //结束
                                            intent.setClass(context, LiveUnnormalActivity.class);
                                            if (data != null) {
                                                intent.putExtra("courseid", "" + data.id);
                                            }
                                            intent.putExtra("liveStatus", "3");
                                            v.getContext().startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                            break;
                                        default:

                                            break;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens LoginNoPwdActivity from mContext, the context held by BaseQuickAdapter. It is reached
     * from the OK button of the login prompt.
     */
    public void showDialog() {
        mContext.startActivity(new Intent(mContext, LoginNoPwdActivity.class));
    }
    /**
     * The ImageView's drawable is cast to AnimationDrawable, so the layout must give it an
     * animation-list drawable. Hiding only sets the view to GONE and does not stop the drawable.
     */
    public void showLiveAnimation(ImageView layoutView,boolean isShow){
        if(isShow){
            layoutView.setVisibility(View.VISIBLE);
            animationDrawable= (AnimationDrawable) layoutView.getDrawable();
            animationDrawable.start();
        }else {
            layoutView.setVisibility(View.GONE);
        }
    }

}
