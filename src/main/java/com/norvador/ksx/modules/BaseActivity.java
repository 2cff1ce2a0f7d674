/*
 * Shared base for the app's screens. onCreate registers the activity with the ActivityManagerUtil
 * singleton and builds a loading dialog and a balloon dialog once, and onDestroy dismisses them
 * and unregisters. The show, close and text helpers all check that the activity is not finishing
 * and that the dialog state allows the action, so calling them twice or late does nothing instead
 * of touching a dead window. Analytics are reported on resume, on pause and through mointorEvent,
 * and onLogout clears the stored session and opens the login screen.
 */
package com.norvador.ksx.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.comp.LoadingDialog;
import com.norvador.ksx.modules.comp.tab.BalloonDialog;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.ActivityManagerUtil;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and null before it, which is why every dialog helper tests it.
     */
    public Activity mActivity;
    public ActivityManagerUtil activityManagerUtil;
    protected LoadingDialog mLoadingDialog;

    private BalloonDialog balloonDialog;

    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        activityManagerUtil = ActivityManagerUtil.getInstance();
        activityManagerUtil.addActivity(this);
        createLoadingDialog(mActivity);
    }

    public void startActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(mActivity, activity);
        if (null != bundle)
            intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Each dialog is built only while its field is null, so repeat calls keep the existing
     * dialogs; after onDestroy sets mLoadingDialog to null, a call would build a new loading
     * dialog but not a new balloon dialog.
     */
    public void createLoadingDialog(Context context) {
        if (mLoadingDialog == null) {
            this.mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setLoadingText("正在加载...");
        }
        if (balloonDialog == null) {
            balloonDialog = new BalloonDialog(context);
            balloonDialog.setCanceledOnTouchOutside(false);
        }

    }

    public void updateLoadDialogText(String msg) {
        // Text is changed only while the dialog is visible; an empty or null message, or a call
        // while hidden, is ignored.
        if (!TextUtils.isEmpty(msg) && mActivity != null && !mActivity.isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            setLoadingDialodText(msg);
        }
    }

    public void showLoadingDialog() {
        if (mActivity != null && !mActivity.isFinishing() && mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mActivity != null && !mActivity.isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            // Resetting the text on close means the next showLoadingDialog starts with the default
            // message rather than the last custom one.
            setLoadingDialodText("正在加载...");
        }
    }

    // Converts a duration given as a numeric string into tenths of its sixtieth (e.g. seconds to minutes)
    protected String getLastUseTime(String time) {
        // The value goes through float division before formatting, e.g. "90" gives 1.5 and "100"
        // gives 1.666… formatted as "1.7"; a null or non-numeric string makes Long.parseLong throw
        // NumberFormatException.
        return decimalFormat.format((float) Long.parseLong(time) / 60);
    }

    /**
     * Each event id goes both to Umeng analytics and to the app's EventTracker.
     */
    protected void mointorEvent(String eventID) {
        MobclickAgent.onEvent(this, eventID);
        EventTracker.track(eventID);
    }

    public void showBallonDialog(String title, String desc, String showPositive, String
            showNegative, BalloonDialog.ClickListener clickListenenr, BalloonDialog.CancelListener cancelListener,
                                 BalloonDialog.DismissListener dismissListener) {
        // While the balloon dialog is already showing, a new call is dropped entirely, including
        // its texts and listeners, rather than replacing the current content.
        if (mActivity != null && !mActivity.isFinishing() && balloonDialog != null && !balloonDialog.isShowing()) {
            balloonDialog.setTitleText(title);
            balloonDialog.setDescText(desc);
            balloonDialog.setButtonTexts(showPositive, showNegative);
            balloonDialog.setClickListener(clickListenenr);
            balloonDialog.setCancelListener(cancelListener);
            balloonDialog.setDismissListener(dismissListener);
            balloonDialog.show();
        }
    }

    public void closeBallonDialog() {
        if (mActivity != null && !mActivity.isFinishing() && balloonDialog != null && balloonDialog.isShowing()) {
            balloonDialog.dismiss();
        }
    }

    public void setLoadingDialodText(String msg) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setLoadingText(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sends a heartbeat through CourseManager2; success is only logged and failure is ignored, so
     * callers learn nothing about the result.
     */
    protected void checkLogin(){
        CourseManager2.getInstance(this).heartBeat(new BaseCallback() {
            @Override
            public void onReqSuccess() {
                LogUtil.d("Beat heart","succuess");
            }

            @Override
            public void onReqFailed(String errMsg) {

            }
        });
    }

    public void onLogout() {
        // The server logout reports through a callback whose results are ignored; the local
        // session is cleared below straight away, without waiting for it.
        LoginManager.getInstance(mActivity).logout(new BaseCallback() {
            @Override
            public void onReqSuccess() {

            }

            @Override
            public void onReqFailed(String errMsg) {

            }
        });
        KsxApplication.loggedIn = false;
        // A caller that started this activity with startActivityForResult receives RESULT_OK when
        // it finishes below.
        setResult(Activity.RESULT_OK);
        SpUtils.putString(KsxApplication.getAppContext(), "nickname", "");
        SpUtils.putString(KsxApplication.getAppContext(), "mappingid", "");
        SpUtils.putString(KsxApplication.getAppContext(), "userid", "");
        SpUtils.putString(KsxApplication.getAppContext(), "smallavatar", "");
        SpUtils.putString(KsxApplication.getAppContext(), "token", "");

        // Registered LoginStateListeners are told after the stored fields are blanked, so they
        // already see an empty token and user id.
        KsxApplication.getInstance().notifyLoginOut();
        Intent intent = new Intent(this, LoginNoPwdActivity.class);
        intent.putExtra("loginOut", true);
        startActivity(intent);
        finish();
    }

    protected final int REQ = 2017;

    protected final int WAIT_TIME = 60 * 1000;

    /**
     * Only mLoadingDialog is set to null here, so later loading-dialog helpers do nothing while
     * balloonDialog keeps its reference; the removal from ActivityManagerUtil pairs with the add
     * in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (balloonDialog != null && balloonDialog.isShowing()) {
            balloonDialog.dismiss();
        }
        mLoadingDialog = null;
        activityManagerUtil.removeActivity(this);
    }
}
