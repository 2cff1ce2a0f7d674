/*
 * Binds a two-level list of cached course videos: each group row shows a subject's module name,
 * and each child row shows one cached video's title, thumbnail, download state, progress and size.
 * setData supplies parallel lists, where children.get(i) holds the entries for subjects.get(i),
 * and each group gets one extra trailing child slot that renders as a divider instead of a video.
 * setSelectMode switches every child row between a selection checkmark and a swipe-delete button.
 * Row taps and delete taps are not handled here; they are forwarded with their positions to the
 * registered ChildActionListener.
 */
package com.norvador.ksx.modules.cache;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norvador.ksx.R;
import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.model.db.SubjectInfo;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.StorageUtils;
import com.norvador.ksx.utils.LogUtil;

import java.util.List;

/**
 * Recycles row views through view holders kept in each view's tag, so getGroupView and
 * getChildView must check the tag type before reusing a convertView.
 */
class MyCacheExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SubjectInfo> subjects;
    /**
     * Indexed in parallel with subjects; each inner entry is either a CCInfo or a GenseeInfo,
     * chosen by the owning subject's vod type, hence the Object element type.
     */
    private List<List<Object>> children;
    /**
     * May be null; both click handlers check it at click time, so it can be set after rows are
     * bound.
     */
    private ChildActionListener listener;
    /**
     * Log tag passed to LogUtil when a download error row is bound.
     */
    private final String tag = "MyCacheExpandableListViewAdapter";
    /**
     * Read by getChildView when binding and again inside the container click handler, so a click
     * reports the mode current at click time, not at bind time.
     */
    private boolean selectMode = false;


    class GroupViewHolder {
        public TextView title;
        public ImageView stateIcon;

    }

    /**
     * Restores the group row's defaults before rebinding, since a recycled view keeps whatever the
     * previous group left in it.
     */
    private void resetGroupViewHolder(GroupViewHolder holder) {
        holder.title.setText("");
        holder.stateIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the extra trailing child of a group; getChildView uses the tag's type to tell a
     * recycled divider apart from a recycled video row.
     */
    class DividerViewHolder {
        public View itemView;

        public DividerViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    class ChildViewHolder {
        public View itemView;
        public ImageView selectFlag;
        public ImageView introImage;
        public TextView title;
        public TextView downloadStatus;
        public ImageView downloadStatusIcon;
        public LinearLayout downloadStatusContainer;
        public ImageView mask;
        public ProgressBar progressBar;
        public TextView diskUse;
        public TextView netSpeed;
        public TextView slideDelete;
        public LinearLayout mainContainer;

        public ChildViewHolder(View itemView) {
            this.itemView = itemView;
            selectFlag = (ImageView) itemView.findViewById(R.id.iv_select_flag);
            introImage = (ImageView) itemView.findViewById(R.id.iv_intro_img);
            title = (TextView) itemView.findViewById(R.id.item_title);
            downloadStatus = (TextView) itemView.findViewById(R.id.tv_download_status);
            downloadStatusIcon = (ImageView) itemView.findViewById(R.id.iv_flag_download_status);
            downloadStatusContainer = (LinearLayout) itemView.findViewById(R.id.ll_download_status_container);
            mask = (ImageView) itemView.findViewById(R.id.iv_meng);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_downloading);
            diskUse = (TextView) itemView.findViewById(R.id.tv_disk_use);
            netSpeed = (TextView) itemView.findViewById(R.id.tv_net_speed);

            // Hidden once per holder; no binding code here makes it visible again, so the speed
            // text stays hidden for the holder's lifetime.
            netSpeed.setVisibility(View.GONE);

            slideDelete = (TextView) itemView.findViewById(R.id.tv_slide_delete);
            mainContainer = (LinearLayout) itemView.findViewById(R.id.ll_main_container);
        }

    }


    /**
     * Returns every per-item view to a neutral state before binding, because recycled rows keep
     * the previous item's state; for example, a completed item hides the progress bar, and without
     * this reset a following downloading item would show no bar.
     */
    private void resetChildViewHolder(ChildViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.mask.setVisibility(View.VISIBLE);
        holder.downloadStatus.setVisibility(View.VISIBLE);
        holder.downloadStatusIcon.setImageDrawable(new ColorDrawable(Color.WHITE));
        holder.downloadStatusContainer.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(0);
        holder.introImage.setImageDrawable(new ColorDrawable(Color.WHITE));
        holder.title.setText("");
        holder.diskUse.setText("");
        holder.netSpeed.setText("");
        holder.selectFlag.setImageDrawable(new ColorDrawable(Color.WHITE));
    }


    public MyCacheExpandableListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are replaced together and must be the same length, otherwise getChildrenCount
     * reports no children for every group.
     */
    public void setData(List<SubjectInfo> subjects, List<List<Object>> children) {
        this.subjects = subjects;
        this.children = children;
        notifyDataSetChanged();
    }

    /**
     * Refreshing makes every visible child re-bind and swap its select flag and delete button
     * visibility.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setListener(ChildActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the hosting screen, which receives the group and child positions plus the
     * isLastChild flag the row was bound with.
     */
    public interface ChildActionListener {
        public void onChildDeleteClick(int groupPosition,
                                       final int childPosition,
                                       boolean isLastChild,
                                       View view, ViewGroup parent);

        public void onChildContainerClick(boolean selectMode,int groupPosition,
                                          final int childPosition,
                                          boolean isLastChild,
                                          View view, ViewGroup parent);
    }

    @Override
    public int getGroupCount() {
        // A null subject list yields an empty list rather than an exception.
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public int getChildrenCount(int i) {

        // Adds one slot per group for the divider row; for example, a group with 3 videos reports
        // 4 children, where child 3 is passed as the last child and drawn as a divider. A null
        // list or a size mismatch between children and subjects yields 0, which stops any
        // out-of-range lookup.
        return children != null && subjects != null && children.size() == subjects.size() ? children.get(i).size() + 1 : 0;
    }

    public Object getGroup(int i) {
        return null;
    }

    public Object getChild(int i, int i1) {
        return null;
    }

    public long getGroupId(int i) {
        return 0;
    }

    public long getChildId(int i, int i1) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Positions past the subject list get an invisible placeholder view; valid positions reuse the
     * convertView's GroupViewHolder or inflate a new row and store its holder in the tag.
     */
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (i >= subjects.size()) {
            if (view != null && view.getTag() == null) {
            }
            view = new View(context);
            view.setVisibility(View.GONE);
        } else {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_cache_group, viewGroup, false);
                holder = new GroupViewHolder();
                holder.title = (TextView) view.findViewById(R.id.tv_group_title);
                holder.stateIcon = (ImageView) view.findViewById(R.id.iv_group_state);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            // Reset before binding so no text from an earlier group survives if the module name is
            // empty.
            resetGroupViewHolder(holder);
            // 为ExpandableListView的头赋值
            SubjectInfo subjectInfo = subjects.get(i);
            holder.title.setText(subjectInfo.getModuleName());

        }


        return view;
    }

    /**
     * Picks one of three outputs: a hidden placeholder for an out-of-range group, a divider for
     * the group's last slot, or a fully bound video row for every other slot.
     */
    public View getChildView(final int i, final int i1, final boolean b, View view, final ViewGroup viewGroup) {
        ChildViewHolder holder;
        View finnal_view = null;

        // An out-of-range group index returns a gone, untagged view instead of throwing.
        if (i >= children.size()) {  //数组异常处理
            if (view != null && view.getTag() == null) {
            }
            finnal_view = new View(context);
            finnal_view.setVisibility(View.GONE);
        } else if (b) { //最后一个item的处理
            DividerViewHolder dividerViewHolder;
            if (view == null) {
                View leastItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expandablelistview_child_divider, viewGroup, false);
                dividerViewHolder = new DividerViewHolder(leastItemView);
            } else if (!(view.getTag() instanceof DividerViewHolder)) {
                View leastItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expandablelistview_child_divider, viewGroup, false);
                dividerViewHolder = new DividerViewHolder(leastItemView);
            } else {
                dividerViewHolder = (DividerViewHolder) view.getTag();
            }

            // Tagging here covers both newly inflated dividers, which are not tagged when created,
            // so later calls can recognise them for reuse.
            dividerViewHolder.itemView.setTag(dividerViewHolder);
            //当最后一组的最后一个元素此元素自动隐藏
            if (i == getGroupCount() - 1) {
                dividerViewHolder.itemView.setVisibility(View.GONE);
            } else {
                dividerViewHolder.itemView.setVisibility(View.VISIBLE);
            }
            finnal_view = dividerViewHolder.itemView;

        } else {
            View normalItemView;
            if (view == null) {
                normalItemView = LayoutInflater.from(context).inflate(R.layout.item_cache_child2, viewGroup, false);
                holder = new ChildViewHolder(normalItemView);
                normalItemView.setTag(holder);
            } else if (!(view.getTag() instanceof ChildViewHolder)) {
                normalItemView = LayoutInflater.from(context).inflate(R.layout.item_cache_child2, viewGroup, false);
                holder = new ChildViewHolder(normalItemView);
                normalItemView.setTag(holder);
            } else {
                normalItemView = view;
                holder = (ChildViewHolder) view.getTag();
            }

            finnal_view = normalItemView;
            finnal_view.invalidate();
            // Must run before the state switch below, which only overrides the fields each state
            // needs and relies on the reset for the rest.
            resetChildViewHolder(holder);

            // Select mode shows the selection flag and hides swipe delete; normal mode does the
            // reverse.
            holder.selectFlag.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            holder.slideDelete.setVisibility(selectMode ? View.GONE : View.VISIBLE);

            final SubjectInfo subject = subjects.get(i);
            holder.progressBar.setMax(100);

            // Index i1 is always below the entry list's size here, because only the last slot,
            // index size, takes the divider branch.
            Object object = children.get(i).get(i1);

            // A vod type of 1 means the entries are expected to be CCInfo; any other type expects
            // GenseeInfo. An entry of the unexpected class leaves the row in its reset state:
            // blank title, white image, zero progress.
            if (subject.getVodType() == 1) {

                if (object instanceof CCInfo) {
                    // 进度
                    holder.progressBar.setProgress((int) ((CCInfo) object).getProgress());

                    // title
                    if (!TextUtils.isEmpty(((CCInfo) object).getVideoTitle()))
                        holder.title.setText(((CCInfo) object).getVideoTitle());
                    else
                        holder.title.setText("");

                    //  小图
                    if (!TextUtils.isEmpty(((CCInfo) object).getVideoImg())) {
                        // The placeholder drawable shows while the thumbnail loads.
                        Glide.with(context)
                                .load(((CCInfo) object).getVideoImg())
                                .placeholder(R.drawable.acquiescent_img)
                                .into(holder.introImage);
                    } else {
                        // Clearing cancels any load still pending from the item this recycled view
                        // showed before, so it cannot overwrite the white drawable set next.
                        Glide.clear(holder.introImage);
                        holder.introImage.setImageDrawable(new ColorDrawable(Color.WHITE));
                    }

                    // 下载状态文本显示
                    switch (((CCInfo) object).getState()) {
                        // State 0 sets no size text or icon, so the icon stays the white drawable
                        // from the reset.
                        case 0:// 未开始
                            holder.downloadStatus.setText("未开始");
                            holder.progressBar.setProgress((int) ((CCInfo) object).getProgress());
                            break;
                        case 1:// 等待中
                            holder.downloadStatus.setText("等待中");
                            holder.progressBar.setProgress((int) ((CCInfo) object).getProgress());
                            // Size text reads as downloaded/total, each part formatted by
                            // StorageUtils.formatSize.
                            holder.diskUse.setText(StorageUtils.formatSize(((CCInfo) object).getDownLength()) + "/" + StorageUtils.formatSize(((CCInfo) object).getVideoLength()));
                            holder.downloadStatusIcon.setImageResource(R.drawable.cache_waiting);
                            break;
                        case 2:// 下载中
                            holder.downloadStatus.setText("下载中");
                            holder.progressBar.setProgress((int) ((CCInfo) object).getProgress());
                            holder.diskUse.setText(StorageUtils.formatSize(((CCInfo) object).getDownLength()) + "/" + StorageUtils.formatSize(((CCInfo) object).getVideoLength()));
                            holder.downloadStatusIcon.setImageResource(R.drawable.cache_ing);
                            break;
                        case 3:// 暂停
                            holder.downloadStatus.setText("已暂停");
                            holder.downloadStatusIcon.setImageResource(R.drawable.cache_pause);
                            holder.progressBar.setProgress((int) ((CCInfo) object).getProgress());
                            holder.diskUse.setText(StorageUtils.formatSize(((CCInfo) object).getDownLength()) + "/" + StorageUtils.formatSize(((CCInfo) object).getVideoLength()));
                            break;
                        case 4:// 下载完毕
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadStatus.setVisibility(View.GONE);
                            holder.downloadStatusContainer.setVisibility(View.GONE);
                            holder.mask.setVisibility(View.GONE);
                            // A completed item hides the progress, status and mask views and shows
                            // only its total size followed by the completed marker.
                            holder.diskUse.setText(StorageUtils.formatSize(((CCInfo) object).getVideoLength()) + " | 已完成");
                            break;
                        case 5:// 下载错误
                            holder.downloadStatus.setText("下载失败");
                            break;
                    }


                    // Reflects whether this entry is currently marked for deletion; the flag is
                    // only visible in select mode.
                    if (((CCInfo) object).getDeleteStatus()) {
                        holder.selectFlag.setImageResource(R.drawable.cache_selected);
                    } else {
                        holder.selectFlag.setImageResource(R.drawable.cache_unselect);
                    }

                }
            } else {
                // Mirrors the CCInfo branch field by field for GenseeInfo entries.
                if (object instanceof GenseeInfo) {
                    // 进度
                    holder.progressBar.setProgress((int) ((GenseeInfo) object).getProgress());

                    // title
                    if (!TextUtils.isEmpty(((GenseeInfo) object).getVideoTitle()))
                        holder.title.setText(((GenseeInfo) object).getVideoTitle());
                    else
                        holder.title.setText("");

                    //  小图
                    if (!TextUtils.isEmpty(((GenseeInfo) object).getVideoImg())) {
                        Glide.with(context)
                                .load(((GenseeInfo) object).getVideoImg())
                                .placeholder(R.drawable.acquiescent_img)
                                .into(holder.introImage);
                    } else {
                        Glide.clear(holder.introImage);
                        holder.introImage.setImageDrawable(new ColorDrawable(Color.WHITE));
                    }

                    // 下载状态文本显示
                    switch (((GenseeInfo) object).getState()) {
                        case 0:// 未开始
                            holder.downloadStatus.setText("未开始");
                            holder.progressBar.setProgress((int) ((GenseeInfo) object).getProgress());
                            break;
                        case 1:// 等待中
                            holder.downloadStatus.setText("等待中");
                            holder.progressBar.setProgress((int) ((GenseeInfo) object).getProgress());
                            holder.downloadStatusIcon.setImageResource(R.drawable.cache_waiting);
                            holder.diskUse.setText(StorageUtils.formatSize(((GenseeInfo) object).getDownLength()) + "/" + StorageUtils.formatSize(((GenseeInfo) object).getVideoLength()));

                            break;
                        case 2:// 下载中
                            holder.downloadStatus.setText("下载中");
                            holder.progressBar.setProgress((int) ((GenseeInfo) object).getProgress());
                            holder.diskUse.setText(StorageUtils.formatSize(((GenseeInfo) object).getDownLength()) + "/" + StorageUtils.formatSize(((GenseeInfo) object).getVideoLength()));
                            holder.downloadStatusIcon.setImageResource(R.drawable.cache_ing);
                            break;
                        case 3:// 暂停
                            holder.downloadStatus.setText("已暂停");
                            holder.downloadStatusIcon.setImageResource(R.drawable.cache_pause);
                            holder.progressBar.setProgress((int) ((GenseeInfo) object).getProgress());
                            holder.diskUse.setText(StorageUtils.formatSize(((GenseeInfo) object).getDownLength()) + "/" + StorageUtils.formatSize(((GenseeInfo) object).getVideoLength()));
                            break;
                        case 4:// 下载完毕
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadStatus.setText("");
                            holder.downloadStatusContainer.setVisibility(View.GONE);
                            holder.mask.setVisibility(View.GONE);
                            holder.diskUse.setText(StorageUtils.formatSize(((GenseeInfo) object).getVideoLength()) + " | 已完成");
                            break;
                        case 5:// 下载错误
                            // Only this branch logs the error before showing the failure text.
                            LogUtil.error(tag, "download error ");
                            holder.downloadStatus.setText("下载失败");
                            break;
                    }

                    if (((GenseeInfo) object).getDeleteStatus()) {
                        holder.selectFlag.setImageResource(R.drawable.cache_selected);
                    } else {
                        holder.selectFlag.setImageResource(R.drawable.cache_unselect);
                    }
                }

            }

            //若是childItem最后一项，应当加长高度
            if (b) {
                finnal_view.getLayoutParams().height = ScreenUtil.dp2px(context, 106);
            } else {
                // Video rows get a fixed height of 98dp, converted to pixels for the current
                // screen density.
                finnal_view.getLayoutParams().height = ScreenUtil.dp2px(context, 98);
            }

            //侧滑删除设置监听
            holder.slideDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // Reports the click to the VdsAgent instrumentation before it is forwarded.
                    VdsAgent.onClick(this, view);
                    if (listener != null) {
                        listener.onChildDeleteClick(i, i1, b, view, viewGroup);
                    }
                }
            });

            //普通视图点击事件设置监听事件
            holder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (listener != null) {
                        // Passes the current select mode so the listener can decide between
                        // toggling selection and opening the item.
                        listener.onChildContainerClick(selectMode,i, i1, b, view, viewGroup);
                    }

                }
            });

        }

        return finnal_view;
    }

    /**
     * Returning false leaves child clicks to the row's own listeners instead of the list's child
     * click callback.
     */
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Delegates unchanged to the base adapter, which makes the list re-query counts and rebind
     * visible rows.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
