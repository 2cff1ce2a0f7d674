/*
 * Shows a paged list of messages loaded through the MessageManager singleton, with pull-to-refresh
 * and load-more on a TwinklingRefreshLayout. onCreate shows a loading dialog, binds the views,
 * builds the adapter and starts the first load as a refresh, then wires the listeners.
 * initListeners needs the adapter that initRecyclerView creates. Each load callback closes the
 * dialog, chooses between the list and the empty view, and either replaces or appends adapter
 * data. Tapping a row marks it read, then opens a web page for type "1" or routes by
 * openCourseStatus to the live room, the replay player or a toast.
 */
package com.norvador.ksx.modules.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.MessageManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.MessagesBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.modules.live.VodActivity;
import com.norvador.ksx.modules.setting.adapter.MessageAdapter;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    private TextView emptyView;
    private TwinklingRefreshLayout refreshLayout;

    private List<MessagesBeans.ListMsg> messageList;
    /**
     * Rows asked for per page, sent with the page number on every load.
     */
    private int pageSize = 15;
    /**
     * 1-based page number of the next load-more. It advances only after a successful load, and
     * pull-to-refresh always asks for page 1, so a failed load retries the same page. For example, the
     * first load asks for page 1 and two load-mores then ask for pages 2 and 3.
     */
    private int pageIndex = 1;

    /**
     * 复制活动消息到messageList
     */
    private List<MessagesBeans.ListMsg> copyMessages(List<MessagesBeans.ListMsg> messageBeanList) {
        // A new list is built on each call, so messageList holds only the latest page's rows; a
        // null input gives an empty list, never null.
        messageList = new ArrayList<>();
        if (messageBeanList != null) {
            messageList.addAll(messageBeanList);
        }
        return messageList;
    }

    /**
     * Must run before initRecyclerView and initListeners, which use these fields.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.fm_message_rv);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.fm_message_srl);
        emptyView = (TextView) findViewById(R.id.fm_message_empty_tv);
    }

    /**
     * 加载活动消息
     */
    private void loadMessages(boolean isPullToRefresh) {
        final int requestPage = isPullToRefresh ? 1 : pageIndex;
        // The callback takes no data; on success the rows are read back from the same
        // MessageManager instance through getMessageList.
        MessageManager.getInstance(MessageActivity.this).loadMessages(requestPage, pageSize,
                new BaseCallback() {

                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        // Every success puts back the no-messages icon and text, undoing any error
                        // icon an earlier failure set. setBounds is needed because
                        // setCompoundDrawables draws with the bounds the drawable already has.
                        Drawable drawable = KsxApplication.getAppContext()
                                .getResources().getDrawable(R.drawable.message);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        emptyView.setCompoundDrawables(null, drawable, null, null);
                        emptyView.setText("暂无消息记录");
                        // 判断加载的数据
                        List<MessagesBeans.ListMsg> messageBeanList = copyMessages(MessageManager
                                .getInstance(MessageActivity.this).getMessageList());
                        // The list stays visible if this page brought rows or, on load-more,
                        // rows are already shown; a refresh replaces the shown rows.
                        if (!isPullToRefresh && messageAdapter.getData().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else if (messageBeanList != null && messageBeanList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        // A refresh replaces the adapter data with this page. A load-more appends
                        // the page, or shows a no-more toast when the page is empty. Each branch
                        // ends only its own animation, so the layout leaves its loading state.
                        if (isPullToRefresh) { // 下拉刷新
                            messageAdapter.setNewData(messageBeanList);
                            refreshLayout.finishRefreshing();
                        } else {
                            if (messageBeanList.size() == 0) {
                                ToastUtils2.showLongToast("没有更多消息了");
                            } else {
                                messageAdapter.addData(messageBeanList);
                            }
                            refreshLayout.finishLoadmore();
                        }
                        // Derived from requestPage rather than incremented, so a refresh resets
                        // paging: after pages 1 to 3 have loaded, pageIndex is 4, and a successful
                        // refresh sets it to 2.
                        pageIndex = requestPage + 1;
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        closeLoadingDialog();
                        // On failure the list is hidden even if rows were loaded before, and
                        // pageIndex stays as it was.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        // Only this exact message picks the server-error icon and string resource;
                        // any other message, null included, gets the no-network icon and text.
                        if (errorMsg != null && "连接服务器失败".equals(errorMsg)) {
                            Drawable drawable = KsxApplication.getAppContext()
                                    .getResources().getDrawable(R.drawable.server_error);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            emptyView.setCompoundDrawables(null, drawable, null, null);
                            emptyView.setText(getResources().getString(R.string.no_server));
                        } else {
                            Drawable drawable = KsxApplication.getAppContext()
                                    .getResources().getDrawable(R.drawable.no_network);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            emptyView.setCompoundDrawables(null, drawable, null, null);
                            emptyView.setText("哎呀！网络链接不到了！");
                        }
                        if (isPullToRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * Creates the adapter that initListeners later needs, and starts the first load as a refresh,
     * so its success sets the adapter data and moves pageIndex to 2.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter();
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addItemDecoration(new ItemDivider(this, R.color.color_transparent, R.dimen.cut_line));
        refreshLayout.setFloatRefresh(true);
        loadMessages(true);
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Restart paging from page 1 so the refreshed first page replaces everything shown.
                loadMessages(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadMessages(false);
            }
        });

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter,View view,int position) {
                // position indexes the adapter's data, and the cast relies on the adapter holding
                // ListMsg items.
                MessagesBeans.ListMsg messageBean = (MessagesBeans.ListMsg) adapter.getData().get(
                        position);

                // 更新消息状态
                messageBean.isRead = 1;
                // The read flag is changed only on the in-memory item; notifyItemChanged rebinds
                // that one row so it shows as read.
                adapter.notifyItemChanged(position);
                // Type "1" opens H5Activity with the item's h5Url, and adds the saved login token
                // only when it is not empty.
                if ("1".equals(messageBean.type)) {

                    mointorEvent("djxxxq");
                    String token = SpUtils.getString(MessageActivity.this, "token", "");
                    Intent intent = new Intent(MessageActivity.this, H5Activity.class);
                    intent.putExtra("url", messageBean.h5Url);
                    if (!TextUtils.isEmpty(token)) {
                        intent.putExtra("token", token);
                    }
                    startActivity(intent);
                } else {
                    // 跳转到直播间
                    mointorEvent("wdkczbtz");
                    Intent intent = new Intent();
                    // A missing or empty status gets the same not-found toast as an unknown status
                    // in the switch default.
                    if (messageBean == null || messageBean.openCourseStatus == null || "".equals(messageBean.openCourseStatus)) {
                        ToastUtils2.showShortToast("没有找到直播间");
                    } else {
                        // Status "1" and "3" only show toasts (not started, ended), "2" opens the
                        // live room, "4" opens the replay, and any other value shows the not-found
                        // toast.
                        switch (messageBean.openCourseStatus) {
                            case "1":
                                ToastUtils2.showShortToast(MessageActivity.this.getString(R.string.live_list_unstart));
                                break;
                            case "2":// 直播
                                intent.setClass(MessageActivity.this, LiveActivity.class);
                                if (messageBean == null) {
                                    intent.putExtra("liveInfo", (LiveInfo) null);
                                } else {
                                    // The live room gets a new LiveInfo that carries only the
                                    // message's roomResponseVo, together with the course and
                                    // lesson ids.
                                    LiveInfo liveInfo = new LiveInfo();
                                    intent.putExtra("courseid", messageBean.courseId);
                                    intent.putExtra("lessonid", messageBean.lessonId);
                                    liveInfo.roomResponseVo = messageBean.roomResponseVo;
                                    intent.putExtra("liveInfo", liveInfo);
                                }
                                startActivity(intent);
                                overridePendingTransition(
                                        R.anim.slide_bottom_in,
                                        R.anim.slide_stable);
                                break;
                            case "3":
                                ToastUtils2.showShortToast("直播已结束");
                                break;
                            case "4":// 回放
                                intent.setClass(MessageActivity.this, VodActivity.class);
                                if (messageBean.liveCourseWare == null) {
                                    intent.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare) null);
                                } else {
                                    // This writes the message's send time into the item's own
                                    // courseware object before passing it on. courseid is put as a
                                    // String here, while the live branch passes courseId with its
                                    // own type.
                                    messageBean.liveCourseWare.createTime = messageBean.sendedTime;
                                    intent.putExtra("recInfo", messageBean.liveCourseWare);
                                    intent.putExtra("courseid", messageBean.courseId + "");
                                    intent.putExtra("lessonid", messageBean.lessonId);
                                }
                                startActivity(intent);
                                overridePendingTransition(
                                        R.anim.slide_bottom_in,
                                        R.anim.slide_stable);
                                break;
                            default:
                                ToastUtils2.showShortToast("没有找到直播间");
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        StatusBarUtils.setStatusBarColor(this,
                R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);

        // Shown before the first load; both callback paths close it.
        showLoadingDialog();

        initViews();
        initRecyclerView();
        initListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "xxzx" page for Umeng analytics; it pairs with onPageStart in onResume.
        MobclickAgent.onPageEnd("xxzx");//统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("xxzx");//统计页面
        MobclickAgent.onResume(this);
    }

}
