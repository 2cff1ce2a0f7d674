/*
 * Shows the user's offline cache as subject groups, each holding CC or Gensee class-hour items
 * read from DbManager, and drives a bound DownloadService to pause, resume and delete them.
 * loadSubjects reads the database on a worker thread and hands fresh subjects and itemsByGroup
 * lists to the UI thread through the handler. The two lists are parallel, index g of one matching
 * index g of the other, and most helpers do nothing when their sizes differ. Service callbacks and
 * numbered handler messages update item states, then recompute allStopped, allFinished or
 * allSelected and refresh the bottom bar, disk bar and adapter. In edit mode checked rows are kept
 * as GroupItemPosition pairs, which buildSelectedDownloads turns into DownLoadInfo objects for one
 * batch delete.
 */
package com.norvador.ksx.modules.cache;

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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.DbManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.model.db.DownLoadInfo;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.model.db.SubjectInfo;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.comp.SwipeItemLayout;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.course.utils.IntentUtils;
import com.norvador.ksx.modules.download.DownloadService;
import com.norvador.ksx.modules.live.LiveListActivity;
import com.norvador.ksx.modules.live.playback.LocalCCPlayer;
import com.norvador.ksx.modules.live.playback.PlaybackActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.StorageUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handling for the toolbar and bottom bar goes through onClick by view id, while list rows
 * report to ExpandClickHandler; the BaseCallback methods have empty bodies.
 */
public class CacheListActivity extends BaseActivity implements View.OnClickListener, BaseCallback {

    private ImageView backView;
    private TextView titleText;
    private ImageView deleteView;
    private RelativeLayout deleteContainer;
    private TextView cancelText;
    private ImageView emptyImage;
    private TextView emptyAlertText;
    private RelativeLayout emptyNetContainer;
    private LinearLayout noEmptyContainer;
    private RecyclerView listView;
    private MyCacheAdapter adapter;
    private LinearLayout bottomOpContainer;
    private RelativeLayout bottomPbContainer;
    private ProgressBar diskProgress;
    private TextView diskText;
    private TextView stopCacheText;
    private ImageView stopCacheImage;
    private RelativeLayout deleteBottomContainer;
    private TextView selectAllText;
    private TextView deleteAllText;
    private List<MultiItemEntity> cacheItems = new ArrayList<MultiItemEntity>();
    private RelativeLayout stopCacheContainer;

    private final String TAG = "CacheListActivity";

    private String userId;

    /**
     * Set true when onCreate loaded the subjects itself, so the first onResume skips a second load
     * and clears the flag again.
     */
    private boolean loaded = false;

    /**
     * Handler codes: MSG_EMPTY switches to the empty layout, MSG_REFRESH pushes subjects and
     * itemsByGroup into the adapter and redraws the stop-all button.
     */
    private final int MSG_EMPTY = 100;
    private final int MSG_REFRESH = 101;

    /**
     * Recomputed by updateAllStopped. It selects whether the stop-all button pauses everything or
     * resumes everything, and it starts false, so a press before any recomputation sends a
     * pause-all.
     */
    private boolean allStopped = false;
    /**
     * Recomputed by updateAllFinished: true only when every item is in state 4, which hides the
     * stop-all container. It keeps its previous value while the lists are empty or differ in size.
     */
    private boolean allFinished = true;
    private boolean editMode = false;
    /**
     * Rebuilt from selectedItems just before the delete dialog opens and passed to deleteList on
     * confirmation; each rebuild clears it first.
     */
    private List<DownLoadInfo> selectedDownloads = new ArrayList<DownLoadInfo>();
    /**
     * Checked rows as group and index pairs. remove and contains work through
     * GroupItemPosition.equals, and the pairs are plain indices, so they only describe the lists
     * as they stood when the rows were checked.
     */
    private List<GroupItemPosition> selectedItems = new ArrayList<GroupItemPosition>();
    /**
     * Set by updateAllSelected; it decides whether the next select-all press selects or clears,
     * and the select-all label follows it.
     */
    private boolean allSelected;

    /**
     * Arguments for setMode: the no-cache layout or the list layout.
     */
    private final int MODE_EMPTY = 0;
    private final int MODE_LIST = 1;

    private ExpandClickHandler expandClickHandler = new ExpandClickHandler();

    /**
     * The item whose single pause or resume request is pending. Handler cases 1007 and 1008 copy
     * the reported state into it and then reset it to null, so messages arriving while it is null
     * change nothing.
     */
    private DownLoadInfo currentInfo;
    /**
     * Group and index of the row sent through a single deleteDownload call; handler case 1005
     * removes exactly that index on success and then clears this field.
     */
    private GroupItemPosition selectedPosition;

    /**
     * Downloads sent in the last pause-all or resume-all request. mergeDownloadStates matches
     * reported results against this list by toString and empties it afterwards.
     */
    List<DownLoadInfo> pendingDownloads = new ArrayList<DownLoadInfo>();

    /**
     * Parallel lists: itemsByGroup.get(g) holds the CCInfo or GenseeInfo items of subjects.get(g).
     * loadSubjects replaces both together on the UI thread, and emptied groups are removed from
     * both at the same index.
     */
    List<SubjectInfo> subjects = new ArrayList<>();
    List<List<Object>> itemsByGroup = new ArrayList<>();

    /**
     * Null until onServiceConnected and again after disconnect or destroy; each click path that
     * calls into the service checks it first and otherwise does nothing.
     */
    private DownloadService.DownloadBinder downloadBinder;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service gets this activity's handler and a callback. Each callback method either
            // posts a numbered message or a runnable, so every list and view change happens on the
            // handler's thread.
            downloadBinder = (DownloadService.DownloadBinder) service;
            downloadBinder.bindHandler(handler);
            downloadBinder.setCallback(new DownloadService.DownloadCallback() {
                @Override
                public void onStart(final DownLoadInfo info, String msg) {
                    // A started download is handled like a pause in case 1008, updating
                    // currentInfo if a single request is pending.
                    handler.obtainMessage(1008, info).sendToTarget();
                }

                @Override
                public void onProgress(final DownLoadInfo info, final String msg, final int progress) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && info != null) {
                                // vodType 1 items keep their byte count in CCInfo, others in
                                // GenseeInfo. While nothing has been written yet the row is drawn
                                // at 0 whatever progress was reported, and the disk bar is not
                                // refreshed.
                                if (info.getSubjectInfo().getVodType() == 1) {
                                    if (0 == info.getCcInfo().getDownLength()) {
                                        adapter.updateItemProgress(info, msg, 0);
                                        return;
                                    }
                                } else {
                                    if (0 == info.getGenseeInfo().getDownLength()) {
                                        adapter.updateItemProgress(info, msg, 0);
                                        return;
                                    }
                                }

                                adapter.updateItemProgress(info, msg, progress);
                                refreshDiskUsage();
                                LogUtil.d(TAG, info.toString() + ",---onPosition" + progress);
                            }
                        }
                    });
                }

                @Override
                public void onPause(final DownLoadInfo info, String msg) {
                    // Handled by case 1007, which copies the paused state into currentInfo.
                    handler.obtainMessage(1007, info).sendToTarget();
                }

                @Override
                public void onPrepare(final DownLoadInfo info, String msg) {
                }

                @Override
                public void onFinish(final DownLoadInfo info, final String other, final String path) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && info != null) {
                                // An empty path leaves the row untouched. A real path is stored on
                                // the matching item, the row is forced to 100, and the bottom bar
                                // is recomputed, which hides the stop-all container once every
                                // item is in state 4.
                                if (!TextUtils.isEmpty(path)) {
                                    if (info.getSubjectInfo().getVodType() == 1) {
                                        info.getCcInfo().setVideoPath(path);
                                    } else {
                                        LogUtil.d(TAG, "-----localPath--------" + path);
                                        info.getGenseeInfo().setVideoPath(path);
                                    }
                                    adapter.updateItemProgress(info, other, 100);
                                    refreshBottomBar();
                                    refreshDiskUsage();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(DownLoadInfo info, String other, int error, String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An error only closes the loading dialog; no item state or list entry
                            // is changed here.
                            closeLoadingDialog();
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "onServiceDisconnected");
            // The binder loses its callback and handler, and the handler is cleared; the worker
            // threads in loadSubjects and removeEmptyGroups check for a null handler before
            // posting.
            if (downloadBinder != null) {
                downloadBinder.setCallback(null);
                downloadBinder.bindHandler(null);
                downloadBinder = null;
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    };

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on the main looper; list mutations and adapter updates are funnelled through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            switch (msg.what) {
                case MSG_EMPTY:
                    setMode(MODE_EMPTY);
                    break;
                case MSG_REFRESH:
                    if (adapter != null) {
                        adapter.setData(subjects, itemsByGroup);
                        refreshStopAllButton();
                    }
                    break;
                case 1005:
                    // obj carries a Boolean result for the single delete started in onItemClick;
                    // only true removes the row at selectedPosition.
                    if ((boolean) msg.obj) {
                        if (selectedPosition != null) {
                            List<Object> items = itemsByGroup.get(selectedPosition.group);
                            // position is an int, so this removes by index, not by object.
                            items.remove(selectedPosition.position);
                            LogUtil.d(TAG, "remove item in group " + selectedPosition.group + ", in itemPosition " + selectedPosition.position);

                            // When the group is emptied, the group and its subject leave both
                            // lists together on the posted runnable, and only after the database
                            // delete succeeds.
                            if (items.size() == 0) {

                                // The database delete runs off the UI thread. selectedPosition is
                                // read again inside the posted runnable, so it must remain set
                                // until that runnable clears it.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        SubjectInfo subject = subjects.get(selectedPosition.group);
                                        if (DbManager.getInstance(CacheListActivity.this).deleteSubject(subject.getModuleID(), userId)) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    itemsByGroup.remove(selectedPosition.group);
                                                    subjects.remove(selectedPosition.group);
                                                    if (adapter != null) {
                                                        notifyAdapterChanged();
                                                    }
                                                    selectedPosition = null;

                                                    // When the last group has gone the empty layout is
                                                    // shown before the bars are refreshed.
                                                    if (0 == subjects.size()) {
                                                        setMode(CacheListActivity.this.MODE_EMPTY);
                                                    }

                                                    refreshBottomBar();
                                                    refreshDiskUsage();

                                                    closeLoadingDialog();
                                                }
                                            });
                                        } else {
                                            refreshBottomBar();
                                            refreshDiskUsage();

                                            closeLoadingDialog();

                                            LogUtil.d(TAG, "delete module id failed!");
                                        }
                                    }
                                }.start();
                            } else {
                                // The group still has items, so only the view, the bottom bar and
                                // the disk bar need refreshing.
                                if (adapter != null) {
                                    notifyAdapterChanged();
                                }
                                selectedPosition = null;

                                refreshBottomBar();
                                refreshDiskUsage();

                                closeLoadingDialog();
                            }
                        }
                    }
                    break;
                case 1006:
                    // obj holds the downloads removed by a batch delete. applyDownloadList takes
                    // them out of itemsByGroup and starts removeEmptyGroups, which also leaves
                    // edit mode; select-all is reset because the old selection is gone.
                    final List<DownLoadInfo> deletedList = (List<DownLoadInfo>) msg.obj;

                    if (deletedList != null && deletedList.size() > 0) {
                        applyDownloadList(deletedList);
                        allSelected = false;
                        refreshDiskUsage();
                        closeLoadingDialog();
                    } else {
                        applyDownloadList(deletedList);
                        allSelected = false;
                        refreshDiskUsage();
                        closeLoadingDialog();
                    }
                    break;
                // Cases 1003 and 1004 carry lists of DownLoadInfo with new states, merged into the
                // shown items through mergeDownloadStates, after which the loading dialog closes.
                case 1003:
                    mergeDownloadStates((List<DownLoadInfo>) msg.obj, false);
                    closeLoadingDialog();
                    break;
                case 1004:
                    mergeDownloadStates((List<DownLoadInfo>) msg.obj, true);
                    closeLoadingDialog();
                    break;
                case 1007:
                    // A reported state is applied only while a single pause or resume is pending
                    // in currentInfo. Either way currentInfo is cleared, so only the first such
                    // message after a click takes effect.
                    if (currentInfo != null) {
                        if (msg.obj instanceof DownLoadInfo) {
                            updateCurrentState((DownLoadInfo) msg.obj);

                            closeLoadingDialog();
                        }
                    }

                    currentInfo = null;
                    break;
                case 1008:
                    if (currentInfo != null) {
                        if (obj instanceof DownLoadInfo) {
                            updateCurrentState((DownLoadInfo) obj);
                        }

                        closeLoadingDialog();
                    }

                    currentInfo = null;
                    break;
            }
        }
    };

    /**
     * Collects the downloads whose state is 1 or 2
     *
     * @param IsOnQueue True to also collect the downloads whose state is 3
     */
    private List<DownLoadInfo> collectDownloads(boolean IsOnQueue) {
        List<DownLoadInfo> downloads = new ArrayList<>();

        // Returns an empty list when there are no subjects or the two lists differ in size.
        // Example: one group with items in states 1, 3 and 4 yields the state-1 and state-3 items
        // when IsOnQueue is true, and only the state-1 item when it is false.
        if (subjects.size() > 0 && subjects.size() == itemsByGroup.size()) {
            for (int groupPosition = 0; groupPosition < itemsByGroup.size(); groupPosition++) {
                List<Object> items = itemsByGroup.get(groupPosition);
                for (int j = 0; j < items.size(); j++) {
                    Object obj = items.get(j);
                    DownLoadInfo di = null;
                    if (obj instanceof GenseeInfo) {
                        if (IsOnQueue && ((GenseeInfo) obj).getState() == 3) {
                            di = new DownLoadInfo(subjects.get(groupPosition), (GenseeInfo) obj);
                        } else {
                            if (((GenseeInfo) obj).getState() == 1 || ((GenseeInfo) obj).getState() == 2) {
                                di = new DownLoadInfo(subjects.get(groupPosition), (GenseeInfo) obj);
                            }
                        }

                        if (di != null) {
                            downloads.add(di);
                        }
                    } else {
                        // Any item that is not a GenseeInfo is cast to CCInfo; the wrapper follows
                        // the item's runtime class rather than the subject's vodType.
                        if (IsOnQueue && ((CCInfo) obj).getState() == 3) {
                            di = new DownLoadInfo(subjects.get(groupPosition), (CCInfo) obj);
                        } else {
                            if (((CCInfo) obj).getState() == 1 || ((CCInfo) obj).getState() == 2) {
                                di = new DownLoadInfo(subjects.get(groupPosition), (CCInfo) obj);
                            }
                        }

                        if (di != null) {
                            downloads.add(di);
                        }
                    }
                }
            }
        }

        return downloads;
    }

    /**
     * Removes each deleted download from the groups by class hour ID, then lets removeEmptyGroups
     * drop the emptied groups; an empty list changes nothing and starts no thread.
     */
    private void applyDownloadList(final List<DownLoadInfo> deleteResult) {
        if (deleteResult.size() == 0) {
            return;
        }

        // remove the deleted items from the groups
        for (int a = 0; a < deleteResult.size(); a++) {
            // Matching is by class hour ID across all groups, so one result can remove items from
            // several groups.
            removeFromGroups(deleteResult.get(a));
        }

        removeEmptyGroups();
    }

    /**
     * Merge the download latest state into the main list
     */
    private void mergeDownloadStates(List<DownLoadInfo> result, boolean refreshUI) {
        int deletePosition;

        // When no pause-all or resume-all request recorded pendingDownloads, it is rebuilt from
        // the items currently in state 1 or 2 so the incoming results still have entries to match.
        if (pendingDownloads.size() == 0) {
            pendingDownloads = collectDownloads(false);
        }

        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                deletePosition = -1;
                DownLoadInfo di = result.get(i);
                for (int j = 0; j < pendingDownloads.size(); j++) {
                    // Results are matched by toString equality of the whole DownLoadInfo, and only
                    // the first match in pendingDownloads is used.
                    if (pendingDownloads.get(j).toString().equals(di.toString())) {
                        deletePosition = j;

                        break;
                    }
                }

                if (deletePosition != -1) {
                    // Get the latest update
                    DownLoadInfo updatedInfo = pendingDownloads.get(deletePosition);

                    int vodType = di.getSubjectInfo().getVodType();
                    // The state is copied only when both sides share the same vodType, 1 for CC or
                    // 2 for Gensee, and carry equal non-empty class hour IDs; other combinations
                    // are skipped without a message.
                    if (vodType == 1 && updatedInfo.getSubjectInfo().getVodType() == 1) {
                        if (!TextUtils.isEmpty(di.getCcInfo().getClassHourID()) && !TextUtils.isEmpty(updatedInfo.getCcInfo().getClassHourID())) {
                            if (di.getCcInfo().getClassHourID().equals(updatedInfo.getCcInfo().getClassHourID())) {
                                updatedInfo.getCcInfo().setState(di.getCcInfo().getState());
                            }
                        }
                    } else if (vodType == 2 && updatedInfo.getSubjectInfo().getVodType() == 2) {
                        if (!TextUtils.isEmpty(di.getGenseeInfo().getClassHourID()) && !TextUtils.isEmpty(updatedInfo.getGenseeInfo().getClassHourID())) {
                            if (di.getGenseeInfo().getClassHourID().equals(updatedInfo.getGenseeInfo().getClassHourID())) {
                                updatedInfo.getGenseeInfo().setState(di.getGenseeInfo().getState());
                            }
                        }
                    }
                }
            }
        }

        // After merging, the stop-all flag and button are recomputed and pendingDownloads is
        // emptied, so the next batch request starts from an empty list.
        updateAllStopped();
        refreshStopAllButton();

        pendingDownloads.clear();

        if (adapter != null) {
            notifyAdapterChanged();
        }
    }

    /**
     * Get the latest download state into the listview
     */
    private void updateCurrentState(DownLoadInfo di) {
        // Applies the same matching rule as mergeDownloadStates but against currentInfo alone;
        // callers only invoke it while currentInfo is not null.
        int vodType = di.getSubjectInfo().getVodType();
        if (vodType == 1 && currentInfo.getSubjectInfo().getVodType() == 1) {
            if (!TextUtils.isEmpty(di.getCcInfo().getClassHourID()) && !TextUtils.isEmpty(currentInfo.getCcInfo().getClassHourID())) {
                if (di.getCcInfo().getClassHourID().equals(currentInfo.getCcInfo().getClassHourID())) {
                    currentInfo.getCcInfo().setState(di.getCcInfo().getState());
                }
            }
        } else if (vodType == 2 && currentInfo.getSubjectInfo().getVodType() == 2) {
            if (!TextUtils.isEmpty(di.getGenseeInfo().getClassHourID()) && !TextUtils.isEmpty(currentInfo.getGenseeInfo().getClassHourID())) {
                if (di.getGenseeInfo().getClassHourID().equals(currentInfo.getGenseeInfo().getClassHourID())) {
                    currentInfo.getGenseeInfo().setState(di.getGenseeInfo().getState());
                }
            }
        }

        updateAllStopped();
        refreshStopAllButton();

        if (adapter != null) {
            notifyAdapterChanged();
        }
    }


    /**
     * Selecting clears selectedItems first so no pair is added twice, while deselecting removes
     * pairs one by one. Example: groups of 3 and 2 items produce five pairs, after which
     * allSelected becomes true.
     */
    private void setSelectAll(boolean select) {
        if (select) {
            selectedItems.clear();
        }

        // Without an adapter only the delete button label is refreshed; no item flag or pair
        // changes.
        if (adapter == null) {
            refreshDeleteButton();
            return;
        }

        for (int g = 0; g < subjects.size(); g++) {
            if (g >= itemsByGroup.size()) {
                continue;
            }

            List<Object> subs = itemsByGroup.get(g);
            for (int c = 0; c < subs.size(); c++) {
                SubjectInfo group = subjects.get(g);
                Object child = subs.get(c);
                // Within a group the scan stops at the first item whose class does not match the
                // subject's vodType, so later items in that group are neither flagged nor
                // recorded.
                if (group.getVodType() == 1) {
                    if (child instanceof CCInfo) {
                        ((CCInfo) child).setDeleteStatus(select);

                        GroupItemPosition pos = new GroupItemPosition(g, c);
                        if (select) {
                            selectedItems.add(pos);
                        } else {
                            selectedItems.remove(pos);
                        }
                    } else {
                        break;
                    }
                } else {
                    if (child instanceof GenseeInfo) {
                        ((GenseeInfo) child).setDeleteStatus(select);

                        GroupItemPosition pos = new GroupItemPosition(g, c);
                        if (select) {
                            selectedItems.add(pos);
                        } else {
                            selectedItems.remove(pos);
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        updateAllSelected();

        // The label and the Umeng event follow the recomputed allSelected, not the requested
        // value, so a partial selection shows the plain select-all label.
        if (allSelected) {
            //mob
            MobclickAgent.onEvent(this, "qx");
            EventTracker.track("qx");
            selectAllText.setText("取消全选");
        } else {
            //mob
            MobclickAgent.onEvent(this, "qxqx");
            EventTracker.track("qxqx");
            selectAllText.setText("全选");
        }

        refreshDeleteButton();

        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the pause-all text and icon while anything may still be active, and the start-all pair
     * once allStopped is true; an analytics event is sent on every refresh.
     */
    private void refreshStopAllButton() {
        if (!allStopped) {
            //mob
            MobclickAgent.onEvent(this, "qbzt");
            EventTracker.track("qbzt");
            stopCacheText.setText(getString(R.string.stop_cache_all));
            stopCacheImage.setImageResource(R.drawable.cache_stop_all);
        } else {
            //mob
            MobclickAgent.onEvent(this, "qbks");
            EventTracker.track("qbks");
            stopCacheText.setText(getString(R.string.start_cache_all));
            stopCacheImage.setImageResource(R.drawable.cache_all);
        }
    }

    /**
     * Must run before bindListeners and setMode, which use these views, and it creates the adapter
     * the rest of the class reaches through notifyAdapterChanged.
     */
    private void bindViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteContainer = (RelativeLayout) findViewById(R.id.rl_delete_container);
        cancelText = (TextView) findViewById(R.id.tv_canncel);
        emptyImage = (ImageView) findViewById(R.id.iv_empty_img);
        emptyAlertText = (TextView) findViewById(R.id.tv_empty_alert);
        emptyNetContainer = (RelativeLayout) findViewById(R.id.rl_emptynet_container);
        noEmptyContainer = (LinearLayout) findViewById(R.id.ll_no_empty_container);
        listView = (RecyclerView) findViewById(R.id.off_lv_cache_list);
        // With the item animator removed, notifyDataSetChanged redraws rows without change
        // animations.
        listView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setItemAnimator(null);
        listView.addItemDecoration(new ItemDivider(getBaseContext(), R.color.color_list_bg, R.dimen.cache_line));
        listView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        adapter = new MyCacheAdapter(this);
        listView.setAdapter(adapter);

        bottomOpContainer = (LinearLayout) findViewById(R.id.ll_bottom_op_container);
        bottomPbContainer = (RelativeLayout) findViewById(R.id.bottom_pb_container);
        diskProgress = (ProgressBar) findViewById(R.id.pb_disk);
        diskText = (TextView) findViewById(R.id.disk_tv);
        stopCacheText = (TextView) findViewById(R.id.tv_stop_cache);
        stopCacheImage = (ImageView) findViewById(R.id.iv_stop_cache);
        stopCacheContainer = (RelativeLayout) findViewById(R.id.ll_stop_cache);
        deleteBottomContainer = (RelativeLayout) findViewById(R.id.rl_delete_bottom_container);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        deleteAllText = (TextView) findViewById(R.id.tv_delete_all);
    }

    /**
     * Disk usage refreshes first even when no user ID is stored; in that case nothing is loaded
     * and the current lists stay as they are.
     */
    private void loadSubjects() {
        refreshDiskUsage();

        userId = SpUtils.getString(CacheListActivity.this, "userid", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                if (handler == null)
                    return;

                // The new lists are filled here and handed to the fields on the UI thread, so the
                // UI thread never sees them half built.
                final List<List<Object>> newItemsByGroup = new ArrayList<List<Object>>();

                // Both queries run on this worker thread; a null subject list ends the load
                // without touching the UI.
                final List<SubjectInfo> newSubjects = DbManager.getInstance(CacheListActivity.this).querySubjects(userId);
                cacheItems = CacheListLoader.loadCacheItems();

                if (newSubjects == null) {
                    return;
                }

                // With no subjects the empty lists are installed on the UI thread and MSG_EMPTY
                // switches to the empty layout.
                if (newSubjects.size() == 0 && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            subjects = newSubjects;
                            itemsByGroup = newItemsByGroup;
                            handler.sendEmptyMessage(MSG_EMPTY);
                        }
                    });

                    return;
                }

                for (int i = 0; i < newSubjects.size(); i++) {
                    SubjectInfo subject = newSubjects.get(i);
                    List<Object> items = new ArrayList<Object>(DbManager.getInstance(CacheListActivity.this).queryItems(subject.getModuleID(), subject.getVodType(), subject.getUserID()));

                    // Each item read in state 2 is rewritten to state 1 in memory before display;
                    // updateAllStopped and collectDownloads treat the two states alike.
                    if (subject.getVodType() == 1) {
                        for (int j = 0; j < items.size(); j++) {
                            Object obj = items.get(j);
                            if (obj instanceof CCInfo) {
                                if (((CCInfo) obj).getState() == 2) {
                                    ((CCInfo) obj).setState(1);
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < items.size(); j++) {
                            Object obj = items.get(j);
                            if (obj instanceof GenseeInfo) {
                                if (((GenseeInfo) obj).getState() == 2) {
                                    ((GenseeInfo) obj).setState(1);
                                }
                            }
                        }
                    }

                    if (items != null) {
                        newItemsByGroup.add(items);
                    } else {
                        List<Object> subItems = new ArrayList<Object>();
                        newItemsByGroup.add(subItems);
                    }
                }

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            subjects = newSubjects;
                            itemsByGroup = newItemsByGroup;

                            // refreshBottomBar also sets allFinished, which the check below reads.
                            refreshBottomBar();

                            // allStopped is recomputed only when something is unfinished;
                            // MSG_REFRESH then hands the lists to the adapter and redraws the
                            // stop-all button.
                            if (!allFinished) {
                                updateAllStopped();
                            }

                            handler.sendEmptyMessage(MSG_REFRESH);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Runs half a second later on the handler. Example: 64 GB total with 16 GB free gives (64 -
     * 16) * 100 / 64 = 75 on the 0 to 100 bar; when either size comes back as -1 the bar keeps its
     * old value, while the text still updates.
     */
    private void refreshDiskUsage() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long freeSpace = StorageUtils.getFreeSpace(CacheListActivity.this);
                long totalSpace = StorageUtils.getTotalSpace(CacheListActivity.this);
                diskProgress.setMax(100);
                if (freeSpace != -1 && totalSpace != -1) {
                    diskProgress.setProgress((int) ((float) (totalSpace - freeSpace) * 100 / (float) totalSpace));
                }

                String remainString = "剩余" + StorageUtils.getFreeSpaceText(CacheListActivity.this) + "/总空间" + StorageUtils.getTotalSpaceText(CacheListActivity.this);

                diskText.setText(remainString);
            }
        }, 500);
    }

    /**
     * Leaves allStopped unchanged when there are no subjects or the lists differ. Otherwise it
     * becomes false at the first item found in state 0, 1 or 2, and true only when no item is in
     * one of those states.
     */
    private void updateAllStopped() {
        if (subjects.size() <= 0 || subjects.size() != itemsByGroup.size()) {
            return;
        }

        for (int i = 0; i < subjects.size(); i++) {

            SubjectInfo subject = subjects.get(i);
            List<Object> items = itemsByGroup.get(i);
            if (1 == subject.getVodType()) {
                for (int c = 0; c < items.size(); c++) {
                    if ((items.get(c) instanceof CCInfo && ((CCInfo) items.get(c)).getState() == 0
                            || ((CCInfo) items.get(c)).getState() == 1
                            || ((CCInfo) items.get(c)).getState() == 2)) {
                        allStopped = false;
                        return;
                    }
                }
            } else {
                for (int c = 0; c < items.size(); c++) {
                    if ((items.get(c) instanceof GenseeInfo && ((GenseeInfo) items.get(c)).getState() == 0
                            || ((GenseeInfo) items.get(c)).getState() == 1
                            || ((GenseeInfo) items.get(c)).getState() == 2)) {
                        allStopped = false;
                        return;
                    }
                }
            }

        }

        allStopped = true;
    }

    /**
     * Recomputes allFinished, then changes visibility through runOnUiThread, so it can be called
     * from any thread. The stop-all container is hidden when every item is in state 4, and the
     * delete bar follows editMode either way.
     */
    private void refreshBottomBar() {
        updateAllFinished();

        if (allFinished) {
            CacheListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopCacheContainer.setVisibility(View.GONE);
                    deleteBottomContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);

                }
            });
        } else {
            CacheListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopCacheContainer.setVisibility(View.VISIBLE);

                    // While anything is unfinished, the stop-all label is refreshed from a freshly
                    // computed allStopped.
                    updateAllStopped();
                    refreshStopAllButton();

                    deleteBottomContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Items whose class does not fit their group are ignored. Example: groups with states [4, 4]
     * and [4] give true, and adding one item in state 3 gives false; empty or mismatched lists
     * keep the previous value.
     */
    private void updateAllFinished() {
        if (subjects.size() <= 0 || subjects.size() != itemsByGroup.size()) {

            return;
        }

        for (int i = 0; i < subjects.size(); i++) {

            SubjectInfo subject = subjects.get(i);
            List<Object> items = itemsByGroup.get(i);
            if (1 == subject.getVodType()) {
                for (int c = 0; c < items.size(); c++) {
                    if (items.get(c) instanceof CCInfo && ((CCInfo) items.get(c)).getState() != 4) {
                        allFinished = false;
                        return;
                    }
                }
            } else {
                for (int c = 0; c < items.size(); c++) {
                    if (items.get(c) instanceof GenseeInfo && ((GenseeInfo) items.get(c)).getState() != 4) {
                        allFinished = false;
                        return;
                    }
                }
            }
        }

        allFinished = true;
    }

    /**
     * Group clicks and row actions from the adapter both go to the same ExpandClickHandler
     * instance.
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        deleteContainer.setOnClickListener(this);
        adapter.setGroupClickListener(expandClickHandler);
        adapter.setItemActionListener(expandClickHandler);

        stopCacheContainer.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving by the toolbar sets RESULT_OK with an empty intent, the same as
            // onBackPressed.
            case R.id.iv_back:
                setResult(RESULT_OK, new Intent());
                finish();
                break;

            case R.id.rl_delete_container:
                toggleEditMode();
                break;

            case R.id.tv_select_all:
                setSelectAll(!allSelected);
                break;

            // Delete proceeds only in edit mode, with at least one checked row and a connected
            // service; the analytics event is sent even when the click does nothing.
            case R.id.tv_delete_all:
                //mob

                MobclickAgent.onEvent(this, "dibsc");
                EventTracker.track("dibsc");
                if (!editMode) {
                    break;
                }

                buildSelectedDownloads();
                if (selectedDownloads == null || selectedDownloads.size() <= 0) {
                    break;
                }

                if (downloadBinder == null) {
                    break;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.delete_cache_dialog));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        // On confirmation selectedItems is cleared at once, since its indices
                        // point at rows that are about to go; the rows themselves leave
                        // itemsByGroup through applyDownloadList in handler case 1006.
                        downloadBinder.deleteList(selectedDownloads);

                        selectedItems.clear();

                        showLoadingDialog();
                    }
                });
                builder.setNegativeButton(getString(R.string.canncel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();
                break;

            // allStopped chooses between pause-all and resume-all, and resume also includes items
            // in state 3. The request is kept in pendingDownloads so mergeDownloadStates can match
            // the results.
            case R.id.ll_stop_cache:
                if (downloadBinder == null) {
                    break;
                }

                showLoadingDialog();

                pendingDownloads.clear();

                if (!allStopped) {
                    pendingDownloads = collectDownloads(false);
                    downloadBinder.pauseList(pendingDownloads);
                } else {
                    pendingDownloads = collectDownloads(true);
                    downloadBinder.resumeList(pendingDownloads);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and listeners are set up before setMode; bindService completes asynchronously, so
        // downloadBinder stays null until onServiceConnected runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_list);
        StatusBarUtils.setStatusBarColor(this, R.color.color_deepBlue);
        StatusBarUtils.setTranslucent(this);
        bindViews();
        bindListeners();
        setMode(MODE_LIST);

        bindService(new Intent(this, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // If the application reports ready, loading is left to onResume, which consumes that flag;
        // otherwise subjects load now and loaded stops the first onResume from loading them again.
        if (KsxApplication.getInstance().isReady()) {
            loaded = false;
        } else {
            loadSubjects();
            loaded = true;
        }
    }

    @Override
    protected void onDestroy() {
        // unbindService does not call onServiceDisconnected, so the binder and handler are
        // detached here as well; a null handler makes the worker threads that check it skip their
        // posts.
        unbindService(serviceConnection);

        LogUtil.d(TAG, "onDestroy");

        if (downloadBinder != null) {
            downloadBinder.setCallback(null);
            downloadBinder.bindHandler(null);
            downloadBinder = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //mob
        MobclickAgent.onPageStart("xzlb");
        MobclickAgent.onResume(this);

        // Reloads only when onCreate did not load and the application flag is set, and clears that
        // flag. Example: onCreate loaded, so loaded is true; the first onResume takes the else
        // branch and resets loaded to false, and a later resume reloads only if the flag is set
        // again.
        if (!loaded && KsxApplication.getInstance().isReady()) {
            KsxApplication.getInstance().setReady(false);
            loadSubjects();
        } else {
            loaded = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        //mob
        MobclickAgent.onPageEnd("xzlb");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onReqSuccess() {

    }

    @Override
    public void onReqFailed(String erroCode) {

    }

    /**
     * A group and index pair used as a list key. equals compares both fields, so remove and
     * contains on selectedItems find pairs that were built fresh.
     */
    public class GroupItemPosition {
        public int group;
        public int position;

        public GroupItemPosition() {

        }

        public GroupItemPosition(int group, int position) {
            this.group = group;
            this.position = position;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof GroupItemPosition) {
                GroupItemPosition pos = (GroupItemPosition) obj;

                return this.group == pos.group && this.position == pos.position;
            }
            return false;
        }
    }

    /**
     * The delete icon's visibility serves as the edit-mode test. Entering hides the disk and
     * operation bars, shows the delete bar and drops any earlier selection; leaving goes through
     * exitEditMode and shows the disk bar again.
     */
    private void toggleEditMode() {
        if (deleteView.getVisibility() == View.VISIBLE) {
            //mob
            MobclickAgent.onEvent(this, "dbsc");
            EventTracker.track("dbsc");
            deleteView.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            deleteBottomContainer.setVisibility(View.VISIBLE);

            bottomPbContainer.setVisibility(View.GONE);
            bottomOpContainer.setVisibility(View.GONE);

            if (adapter != null) {
                adapter.setEditMode(true);
            }
            editMode = true;

            clearSelection();

            refreshDeleteButton();
        } else {
            //mob
            MobclickAgent.onEvent(this, "qxsc");
            EventTracker.track("qxsc");
            exitEditMode();
            bottomPbContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unchecks each recorded item that still exists at its position, skipping pairs beyond the end
     * of the lists, then empties selectedItems and resets select-all. With no recorded pair
     * nothing changes, not even the label.
     */
    private void clearSelection() {
        if (selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                GroupItemPosition pos = selectedItems.get(i);
                if (pos.group >= itemsByGroup.size() || pos.group >= subjects.size()) {
                    continue;
                }

                SubjectInfo subject = subjects.get(pos.group);
                if (pos.group < itemsByGroup.size()) {
                    if (subject.getVodType() == 1) {
                        if (pos.position < itemsByGroup.get(pos.group).size()) {
                            Object obj = itemsByGroup.get(pos.group).get(pos.position);
                            if (obj instanceof CCInfo) {
                                ((CCInfo) obj).setDeleteStatus(false);
                            }
                        }
                    } else {
                        if (pos.position < itemsByGroup.get(pos.group).size()) {
                            Object obj = itemsByGroup.get(pos.group).get(pos.position);
                            if (obj instanceof GenseeInfo) {
                                ((GenseeInfo) obj).setDeleteStatus(false);
                            }
                        }
                    }
                }
            }

            selectedItems.clear();

            allSelected = false;
            selectAllText.setText("全选");
        }
    }

    /**
     * Each checked pair becomes a DownLoadInfo built from the item's runtime class; pairs are
     * looked up by index, so they must still match the current lists.
     */
    private void buildSelectedDownloads() {
        selectedDownloads.clear();
        if (selectedItems.size() == 0) {
            return;
        }

        for (int i = 0; i < selectedItems.size(); i++) {
            GroupItemPosition pos = selectedItems.get(i);
            SubjectInfo subject = subjects.get(pos.group);
            Object obj = itemsByGroup.get(pos.group).get(pos.position);

            DownLoadInfo info = null;
            if (obj instanceof CCInfo) {
                info = new DownLoadInfo(subject, (CCInfo) obj);
            } else {
                info = new DownLoadInfo(subject, (GenseeInfo) obj);
            }

            selectedDownloads.add(info);
        }
    }

    /**
     * Example: three checked rows show the delete label with (3) in the red color, and no checked
     * row shows the plain label in the disabled color.
     */
    private void refreshDeleteButton() {
        if (selectedItems.size() == 0) {
            deleteAllText.setTextColor(getResources().getColor(R.color.color_disable));
            deleteAllText.setText("删除");
        } else {
            deleteAllText.setTextColor(getResources().getColor(R.color.red_font_clor));
            deleteAllText.setText("删除(" + selectedItems.size() + ")");
        }
    }


    /**
     * Reports true when there are no subjects or the lists differ. Otherwise every pair must be
     * present in selectedItems, and empty groups are skipped. Example: groups of 2 and 1 items
     * need (0,0), (0,1) and (1,0).
     */
    private void updateAllSelected() {
        if (subjects.size() <= 0 || itemsByGroup.size() != subjects.size()) {
            allSelected = true;

            return;
        }

        for (int groupPosition = 0; groupPosition < itemsByGroup.size(); groupPosition++) {
            List<Object> items = itemsByGroup.get(groupPosition);
            if (items.size() > 0) {
                for (int childPosition = 0; childPosition < items.size(); childPosition++) {
                    if (!selectedItems.contains(new GroupItemPosition(groupPosition, childPosition))) {
                        allSelected = false;
                        return;
                    }
                }
            }
        }

        allSelected = true;
    }

    /**
     * Receives group clicks and row actions from MyCacheAdapter; onChildClick only shows a toast
     * with the two indices.
     */
    public class ExpandClickHandler implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

            Intent intent = new Intent();

            if (subjects == null || subjects.size() <= 0)
                return true;

            // groupPosition indexes subjects directly. vodType 2 opens LiveListActivity, anything
            // else opens PlaybackActivity with isBuy set, and only the former receives the subject
            // name; edit mode is left after launching.
            SubjectInfo subject = subjects.get(groupPosition);

            if (subject == null) {
                LogUtil.d(TAG, "gourp item data is null");
                return true;
            }

            if (2 == subject.getVodType()) {
                intent.setClass(CacheListActivity.this, LiveListActivity.class);
                if (!TextUtils.isEmpty(subject.getModuleID())) {
                    intent.putExtra("Id", subject.getModuleID());
                }

                if (!TextUtils.isEmpty(subject.getSubjectID())) {
                    intent.putExtra("courseId", subject.getSubjectID());
                }

                if (!TextUtils.isEmpty(subject.getSubjectType())) {
                    // targetType is "classroom" when subjectType is "1", otherwise an empty
                    // string.
                    intent.putExtra("targetType", "1".equals(subject.getSubjectType()) ? "classroom" : "");
                }

                if (!TextUtils.isEmpty(subject.getSubjectName())) {
                    intent.putExtra("subject", subject.getSubjectName());
                }

                if (!TextUtils.isEmpty(subject.getModuleName())) {
                    intent.putExtra("title", subject.getModuleName());
                }

                if (!TextUtils.isEmpty(subject.getModuleImg())) {
                    intent.putExtra("picture", subject.getModuleImg());
                }

                startActivityForResult(intent, 10001);

                if (editMode) {
                    toggleEditMode();
                }
            } else {
                intent.setClass(CacheListActivity.this, PlaybackActivity.class);
                intent.putExtra("isBuy", true);
                if (!TextUtils.isEmpty(subject.getModuleID())) {
                    intent.putExtra("Id", subject.getModuleID());
                }

                if (!TextUtils.isEmpty(subject.getSubjectID())) {
                    intent.putExtra("courseId", subject.getSubjectID());
                }

                if (!TextUtils.isEmpty(subject.getSubjectType())) {
                    intent.putExtra("targetType", "1".equals(subject.getSubjectType()) ? "classroom" : "");
                }

                if (!TextUtils.isEmpty(subject.getModuleName())) {
                    intent.putExtra("title", subject.getModuleName());
                }

                if (!TextUtils.isEmpty(subject.getModuleImg())) {
                    intent.putExtra("picture", subject.getModuleImg());
                }

                startActivityForResult(intent, 10001);

                if (editMode) {
                    toggleEditMode();
                }
            }
            return true;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            ToastUtils2.showShortToast(groupPosition + "---," + childPosition);
            return true;
        }

        /**
         * Deletes one row: the item is wrapped according to its group's vodType, its place is kept
         * in selectedPosition for handler case 1005, and the service is asked to delete it while
         * the loading dialog shows. Without a service or with an index past the group's end
         * nothing happens.
         */
        public void onItemClick(int groupPos, final int itemPos, boolean isScrolling, View item, ViewGroup viewGroup) {
            if (downloadBinder != null) {
                DownLoadInfo downloadInfo = null;
                SubjectInfo subjectInfo = subjects.get(groupPos);
                if (1 == subjectInfo.getVodType()) {
                    List<Object> list = itemsByGroup.get(groupPos);
                    if (itemPos < list.size()) {
                        CCInfo cci = (CCInfo) list.get(itemPos);
                        downloadInfo = new DownLoadInfo(subjectInfo, cci);
                    }
                } else {
                    List<Object> list = itemsByGroup.get(groupPos);
                    if (itemPos < list.size()) {
                        GenseeInfo gi = (GenseeInfo) list.get(itemPos);
                        downloadInfo = new DownLoadInfo(subjectInfo, gi);
                    }
                }
                if (downloadInfo != null) {
                    selectedPosition = new GroupItemPosition();
                    selectedPosition.group = groupPos;
                    selectedPosition.position = itemPos;

                    showLoadingDialog();

                    downloadBinder.deleteDownload(downloadInfo);
                }
            }


        }


        /**
         * In edit mode the row's delete flag and its pair in selectedItems are toggled together,
         * then the select-all label, the list and the delete button are refreshed.
         */
        public void onItemAction(boolean isEdit, int groupPos, int itemPos, boolean isScrolling, View item, ViewGroup viewGroup) {
            if (isEdit) {
                if (itemsByGroup == null || groupPos >= itemsByGroup.size())
                    return;

                List<Object> list = itemsByGroup.get(groupPos);

                if (itemPos >= list.size())
                    return;

                Object child = list.get(itemPos);

                GroupItemPosition pos = new GroupItemPosition(groupPos, itemPos);
                if (child instanceof CCInfo) {
                    boolean selected = ((CCInfo) child).getDeleteStatus();
                    ((CCInfo) child).setDeleteStatus(!selected);
                    if (!selected) {
                        selectedItems.add(pos);
                    } else {
                        selectedItems.remove(pos);
                    }
                } else if (child instanceof GenseeInfo) {
                    boolean selected = ((GenseeInfo) child).getDeleteStatus();
                    ((GenseeInfo) child).setDeleteStatus(!selected);
                    if (!selected) {
                        selectedItems.add(pos);
                    } else {
                        selectedItems.remove(pos);
                    }
                }

                updateAllSelected();

                selectAllText.setText(allSelected ? "取消全选" : "全选");
                notifyAdapterChanged();

                refreshDeleteButton();
            } else {
                // Outside edit mode an item in state 4 opens a player, LocalCCPlayer for CC and
                // IntentUtils.goToVodActivity for Gensee. States 1 and 2 are paused and any other
                // state resumed, with currentInfo set so the reply message updates it.
                if (itemsByGroup == null || groupPos >= itemsByGroup.size()) {
                    return;
                }

                List<Object> list = itemsByGroup.get(groupPos);

                if (itemPos >= list.size()) {
                    return;
                }

                Object child = list.get(itemPos);

                if (child instanceof CCInfo) {
                    int state = ((CCInfo) child).getState();

                    if (4 == state) {
                        //mob
                        MobclickAgent.onEvent(CacheListActivity.this, "kcxqk");
                        EventTracker.track("kcxqk");
                        Intent intent = new Intent(CacheListActivity.this, LocalCCPlayer.class);
                        intent.putExtra("data", (CCInfo) child);
                        SubjectInfo subjectInfo = subjects.get(groupPos);
                        intent.putExtra("moduleId", subjectInfo.getModuleID());
                        intent.putExtra("picture", subjectInfo.getModuleImg());
                        intent.putExtra("SubjectId", subjectInfo.getSubjectID());
                        CacheListActivity.this.startActivity(intent);
                    } else {
                        currentInfo = new DownLoadInfo(subjects.get(groupPos), (CCInfo) child);
                        if (downloadBinder != null) {
                            if (state == 1 || state == 2) {
                                //mob
                                MobclickAgent.onEvent(CacheListActivity.this, "ztxz");
                                EventTracker.track("ztxz");
                                downloadBinder.pauseDownload(currentInfo);
                            } else {
                                //mob
                                MobclickAgent.onEvent(CacheListActivity.this, "ksxz");
                                EventTracker.track("ksxz");
                                downloadBinder.resumeDownload(currentInfo);
                            }

                            showLoadingDialog();
                        }
                    }
                } else if (child instanceof GenseeInfo) {
                    int state = ((GenseeInfo) child).getState();
                    if (4 == state) {

                        IntentUtils.goToVodActivity(CacheListActivity.this, (GenseeInfo) child, subjects.get(groupPos));

                    } else {
                        currentInfo = new DownLoadInfo(subjects.get(groupPos), (GenseeInfo) child);
                        if (downloadBinder != null) {
                            if (state == 1 || state == 2) {
                                //mob
                                MobclickAgent.onEvent(CacheListActivity.this, "ztxz");
                                EventTracker.track("ztxz");
                                downloadBinder.pauseDownload(currentInfo);

                            } else {
                                //mob
                                MobclickAgent.onEvent(CacheListActivity.this, "ksxz");
                                EventTracker.track("ksxz");
                                downloadBinder.resumeDownload(currentInfo);
                            }
                            showLoadingDialog();
                        }
                    }
                }
                notifyAdapterChanged();
            }
        }
    }

    /**
     * Deletes the empty subjects from the table on a worker thread, then removes them from both
     * lists and refreshes the UI on the handler. It only runs when the two lists are the same size.
     */
    public void removeEmptyGroups() {
        new Thread() {
            @Override
            public void run() {
                // The lists are read on this worker thread; each empty group is deleted from the
                // database by module ID, and only groups whose delete succeeded are removed later.
                if (itemsByGroup != null && subjects != null && itemsByGroup.size() == subjects.size()) {
                    final List<SubjectInfo> deletedSubjects = new ArrayList<SubjectInfo>();
                    for (int g = 0; g < itemsByGroup.size(); g++) {
                        if (itemsByGroup.get(g).size() == 0) {
                            // Remove from the subject table, then from both lists
                            if (DbManager.getInstance(CacheListActivity.this).deleteSubject(subjects.get(g).getModuleID(), userId)) {
                                deletedSubjects.add(subjects.get(g));
                            }
                        }
                    }

                    final Handler h = handler;
                    if (h == null) {
                        return;
                    }

                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int d = 0; d < deletedSubjects.size(); d++) {
                                // Groups are located again with indexOf because each removal
                                // shifts later indices. Example: with empty groups at 1 and 3,
                                // removing index 1 first means the old group 3 is found at index
                                // 2.
                                int g = subjects.indexOf(deletedSubjects.get(d));
                                if (g >= 0 && g < itemsByGroup.size()) {
                                    itemsByGroup.remove(g);
                                    subjects.remove(g);
                                }
                            }

                            if (adapter != null) {
                                notifyAdapterChanged();
                            }

                            // Afterwards edit mode is left, the bottom bar is refreshed, and the
                            // empty layout appears if no subject remains.
                            exitEditMode();
                            refreshBottomBar();

                            if (subjects.size() == 0) {
                                setMode(MODE_EMPTY);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * MODE_EMPTY shows the no-cache image and text and hides the delete icon; MODE_LIST shows the
     * list, its title and the delete icon.
     */
    public void setMode(int mode) {
        switch (mode) {
            case MODE_EMPTY:
                emptyNetContainer.setVisibility(View.VISIBLE);
                noEmptyContainer.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.offline_cache));

                emptyImage.setImageResource(R.drawable.no_cache);
                String str = getString(R.string.no_cache);

                emptyAlertText.setTextColor(getResources().getColor(R.color.color_disable));
                emptyAlertText.setText(str);
                deleteView.setVisibility(View.GONE);
                break;
            case MODE_LIST:
                noEmptyContainer.setVisibility(View.VISIBLE);
                emptyNetContainer.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.list_cache));

                deleteView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Removes each item, in any group, whose class hour ID equals the download's. Scanning a group
     * stops at the first item whose class differs from the download's kind, and j-- keeps the
     * index on the element that moved into the removed slot. Example: IDs [a, b, b] with target b
     * end as [a].
     */
    public void removeFromGroups(DownLoadInfo dli) {
        int vodType = dli.getSubjectInfo().getVodType();
        String classHourId = "";
        if (vodType == 1) {
            classHourId = dli.getCcInfo().getClassHourID();
        } else {
            classHourId = dli.getGenseeInfo().getClassHourID();
        }

        for (int i = 0; i < itemsByGroup.size(); i++) {
            List<Object> group = itemsByGroup.get(i);
            if (group.size() == 0) {
                continue;
            }

            for (int j = 0; j < group.size(); j++) {
                Object child = group.get(j);
                if (vodType == 1) {
                    if (child instanceof GenseeInfo) {
                        break;
                    }
                    String ccID = ((CCInfo) child).getClassHourID();
                    if (ccID.equals(classHourId)) {
                        group.remove(j);

                        j--;
                    }

                } else {

                    if (child instanceof CCInfo) {
                        break;
                    }

                    String gsID = ((GenseeInfo) child).getClassHourID();
                    if (gsID.equals(classHourId)) {
                        group.remove(j);

                        j--;
                    }
                }
            }
        }
    }

    /**
     * Null-checked wrapper called by every path that changes the lists.
     */
    public void notifyAdapterChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless the delete icon is hidden, so calling it outside edit mode changes no
     * view. Item delete flags are not cleared here but by clearSelection on the next entry.
     */
    public void exitEditMode() {
        if (deleteView.getVisibility() != View.VISIBLE) {
            cancelText.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            bottomPbContainer.setVisibility(View.VISIBLE);

            bottomOpContainer.setVisibility(View.VISIBLE);
            deleteBottomContainer.setVisibility(View.GONE);

            if (adapter != null) {
                adapter.setEditMode(false);
            }

            editMode = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying an intent triggers a full reload whatever the codes; the group-click
        // screens are started with request code 10001.
        if (data != null) {
            LogUtil.d("yyb3");
            loadSubjects();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent, the same as the toolbar back button.
        setResult(RESULT_OK, new Intent());

        super.onBackPressed();
    }
}
