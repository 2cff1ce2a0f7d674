/*
 * Gives activities a bottom-anchored dialog that lists items of type T for caching. A download
 * click is gated by login and then by the subclass's isPurchased answer, and only then does
 * showBottomDialog build the dialog. That method inflates the subclass layout, wires the header
 * controls in initViews and hands the list to setupRecyclerView. The shared dialog field is
 * checked before any close, manage or dismiss action, and cancelling the dialog reaches onCancel,
 * which hides the subclass bottom view.
 */
package com.norvador.ksx.modules.cache;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lljjcoder.citylist.Toast.ToastUtils;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.ListCategoryBeans;
import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.live.playback.BooleanCallback;
import com.norvador.ksx.modules.live.playback.PlaybackAdapter;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.order.OrderReqCallback;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the dialog's cancel listener, and its item click handler does
 * nothing unless a subclass overrides it.
 */
public abstract class BasePopActivity<T> extends BaseActivity implements DialogInterface.OnCancelListener, View.OnLayoutChangeListener, BaseQuickAdapter.OnItemClickListener {
    protected int dialogGravity;
    protected Dialog dialog;
    /**
     * Applied as the dialog window height when showBottomDialog lays out the window, so a subclass
     * must set it before that call.
     */
    protected int dialogHeight = 0;
    protected int manageCount;
    protected RecyclerView selectCourseView;
    protected String tagName = "PlaybackActivity";
    protected TextView downloadAllText;
    protected TextView manageDownloadText;
    protected TextView defineText;
    protected List<T> items = new ArrayList<>();
    protected ImageView closeButton;
    protected boolean hasLoaded = false;
    protected boolean isEditMode = false;
    protected PlaybackAdapter<T> adapter;
    private String title;
    protected RecyclerView recyclerView;

    /**
     * May return null, and onCancel checks for that before hiding it.
     */
    protected abstract View getBottomView();

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for close-button and manage-button cancels and the back key, but not for outside
        // touches, because showBottomDialog turns those off.
        if (getBottomView() != null) {
            getBottomView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public abstract boolean isPurchased();

    public abstract String getModuleId();

    /**
     * Cancel keeps the user on this screen, while OK finishes the whole activity.
     */
    protected void showNoBuyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.alert_no_buy_catch_text));
        builder.setNegativeButton(R.string.canncel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * The null check matters because the header text exists only after the dialog has been
     * inflated. A count of 3 shows the manage label followed by "(3)" in the red colour, and 0 or
     * a negative count shows the bare label in the item title colour.
     */
    public void setManageCount(int count) {
        if (manageDownloadText != null) {
            String allText = getResources().getString(R.string.manage_cache_all);
            if (count > 0) {
                manageDownloadText.setTextColor(getResources().getColor(R.color.red_font_clor));
                manageDownloadText.setText(allText.concat("(").concat("" + count).concat(")"));
            } else if (count <= 0) {
                manageDownloadText.setTextColor(getResources().getColor(R.color.item_title));
                manageDownloadText.setText(allText);
            }
        }
    }

    /**
     * Hook for subclasses to report a new count; by default it only refreshes the manage label.
     */
    protected void onCountChanged(int count) {
        setManageCount(count);
    }

    protected abstract void setupRecyclerView(RecyclerView selectCourseView);

    /**
     * Three gates run in order: without login the user is offered the login screen, without
     * purchase the no-buy prompt appears, and otherwise the dialog opens.
     */
    protected void handleDownloadClick(View v) {
        if (!LoginManager.getInstance(this).isLoggedIn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.download_login_alert));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    Intent intent = new Intent(BasePopActivity.this, LoginNoPwdActivity.class);
                    intent.putExtra("status", 100);
                    intent.putExtra("isTokenError", false);
                    // Request code 100 marks the return from the login screen.
                    startActivityForResult(intent, 100);
                }
            });
            builder.setNegativeButton(getString(R.string.canncel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else if (!isPurchased()) {
            showNoBuyDialog();
        } else {
            showBottomDialog(v);
            // Runs even when showBottomDialog built nothing because a dialog was already showing.
            getBottomView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the inflated dialog layout, so it must run after showBottomDialog has created the
     * view and before the list is set up.
     */
    protected void initViews(LinearLayout view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_select_close);
        downloadAllText = (TextView) view.findViewById(R.id.tv_download_all);
        manageDownloadText = (TextView) view.findViewById(R.id.tv_manage_download);
        defineText = (TextView) view.findViewById(R.id.tv_define);
        if (shouldShowDefine()) {
            defineText.setVisibility(View.VISIBLE);
            defineText = (TextView) view.findViewById(R.id.tv_define);
        } else {
            defineText.setVisibility(View.GONE);
        }
        // Resets the manage label to its zero-count look each time a new dialog is built.
        setManageCount(0);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses cancel rather than dismiss so that onCancel fires and the bottom view is
                // hidden.
                if (null != dialog && dialog.isShowing()) {
                    MobclickAgent.onEvent(BasePopActivity.this, "spxzhzxzgb");
                    EventTracker.track("spxzhzxzgb");
                    dialog.cancel();
                }
            }
        });
        downloadAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        manageDownloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(BasePopActivity.this, "glxz");
                EventTracker.track("glxz");
                // The clear-top flag and request code 1001 identify the cache list screen that
                // opens here.
                Intent intent = CacheListNavigator.createIntent(BasePopActivity.this);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                KsxApplication.getInstance().setReady(true);
                startActivityForResult(intent, 1001);
                // The dialog is cancelled only after the new screen is started, so onCancel still
                // hides the bottom view.
                if (null != dialog && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
    }

    protected abstract List<T> getItems();

    public String getPageTitle() {
        return title;
    }

    protected abstract int getLayoutResId();

    protected abstract boolean shouldShowDefine();

    private ListCategoryBeans category;

    /**
     * 判断课程是否开通
     */
    protected void checkCourseAccess(BooleanCallback callback) {
        category = CourseManager.getInstance(this).getCategoryBeans();
        if (category != null && !TextUtils.isEmpty(category.flag) && "1".equals(category.flag)) {
            callback.onToggle(true);
        } else {
            showLoadingDialog();
            CourseManager.getInstance(KsxApplication.getAppContext()).loadCategories(new OrderReqCallback() {

                @Override
                public void onReqFailed(String message) {
                    closeLoadingDialog();
                    // Only status 3000 produces a connection-failure toast; any other failure just
                    // closes the loading dialog.
                    if (successCode == 3000) {
                        ToastUtils.showShortToast(BasePopActivity.this, "连接服务器失败");
                    }
                }

                @Override
                public void onReqSuccess() {
                    closeLoadingDialog();
                    // The category is re-read from CourseManager because the load has just
                    // replaced what the earlier check saw.
                    category = CourseManager.getInstance(BasePopActivity.this).getCategoryBeans();
                    if (category != null && !TextUtils.isEmpty(category.flag) && "1".equals(category.flag)) {
                        callback.onToggle(true);
                    } else {
                        callback.onToggle(false);
                    }
                }
            });
        }
    }

    /**
     * Builds a new dialog only when none is showing and the subclass layout id is not -1, so
     * repeat clicks do not stack dialogs. The window is set to full width with dialogHeight,
     * pinned to the bottom with its slide animation, and made non-cancellable by outside touches.
     */
    protected void showBottomDialog(View v) {
        if ((null == dialog || !dialog.isShowing()) && getLayoutResId() != -1) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(getLayoutResId(), null);
            dialog = new Dialog(this, R.style.dialog_bottom_full);
            dialog.setContentView(view);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
            // Registering the activity here is what routes cancels to onCancel.
            dialog.setOnCancelListener(this);
            dialog.show();
            initViews(view);
            // The list view is looked up in the same inflated layout and passed to the subclass
            // once the header is wired.
            selectCourseView = (RecyclerView) view.findViewById(R.id.select_couse);
            setupRecyclerView(selectCourseView);

        }
    }

    /**
     * Only logs the current screen height and changes no layout.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LogUtil.d("BasePopActivity", "ScreenHeight  " + ScreenUtil.getScreenHeight(KsxApplication.getAppContext()));
    }

    /**
     * Reads the orientation from the application context's configuration rather than from this
     * activity.
     */
    protected boolean isLandscape() {
        return getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    protected List<CCInfo> ccInfos = new ArrayList<>();
    protected List<GenseeInfo> genseeInfos = new ArrayList<>();

    protected void checkLessonItems() {
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index) instanceof ContentRecCourseBeans.CourseLessonAndLiveRoom) {
            }
        }
    }

    /**
     * Uses dismiss rather than cancel, so onCancel does not run and the bottom view keeps its
     * visibility.
     */
    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
