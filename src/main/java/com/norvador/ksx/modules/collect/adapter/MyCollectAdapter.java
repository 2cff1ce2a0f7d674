/*
 * Adapter for the collected-courses list. It keeps its own row list, filled by setItems or
 * addItems from the activity, and binds each row's title, date and cover. Rows of type openCourse
 * use a second layout, and a tap routes them by openCourseStatus to one of the live or replay
 * screens. Other rows open the course detail screen, and all screens are started through the
 * activity with request code 1. The delete button calls removeFavorite, removes the row by
 * identity on success, and shows the activity's empty text once the list is empty. The canDelete
 * flag, reset through a Handler, allows one delete request at a time.
 */
package com.norvador.ksx.modules.collect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.MyCollectManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.MyCollectBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.collect.MyCollectActivity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.live.LiveUnnormalActivity;
import com.norvador.ksx.modules.live.LiveWithIntroActivity;
import com.norvador.ksx.modules.live.VodWithIntroActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.TimeUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简述: 我的收藏界面中列表适配器
 */

public class MyCollectAdapter extends RecyclerView.Adapter {

    private final String tag = "MyCollectAdapter";
    private final Context context;
    /**
     * Created once in the constructor and never replaced. setItems and addItems copy into it, and
     * getItems hands out this same list, which the activity reads to choose between the error
     * layout and the list.
     */
    private List<MyCollectBeans.MyCollectBean> items;
    /**
     * The same object as context, kept with its own type for startActivityForResult and the
     * activity's public views.
     */
    private MyCollectActivity activity;
    /**
     * Cleared when a delete request starts and set again one second after it finishes, so taps on
     * delete in between are ignored.
     */
    private boolean canDelete = true;
    /**
     * Created with no looper argument, so it posts to the thread that built the adapter, which is
     * the main thread here via initViews.
     */
    private Handler handler = new Handler();
    public MyCollectAdapter(MyCollectActivity activity) {
        items = new ArrayList<>();
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CollectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CollectViewHolder createItemHolder(ViewGroup parent, int viewType) {

        CollectViewHolder viewHolder;
        // viewType comes from getItemViewType: 0 for ordinary courses, and 1 for openCourse rows,
        // which get item_open_collect.
        if (viewType == 0) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_collect, null);
            viewHolder = new CollectViewHolder(root);
            return viewHolder;
        } else {
            //公开课
            View root = LayoutInflater.from(context).inflate(R.layout.item_open_collect, null);
            viewHolder = new CollectViewHolder(root);
            return viewHolder;
        }
    }

    public List<MyCollectBeans.MyCollectBean> getItems() {
        return items;
    }

    public void bindItem(CollectViewHolder holder, int position) {
        // Holders are recycled, so the default image is set first. A row with no picture URL would
        // otherwise keep the previous row's cover.
        holder.coverImage.setImageResource(R.drawable.acquiescent_img);
        // A closed row shows attendTypeText, colors the title with color_text_status and appends
        // the off-shelf suffix. Each branch sets visibility and color both ways for recycled
        // holders.
        if ("closed".equals(items.get(position).status)) {
            holder.attendTypeText.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_text_status));
            holder.titleText.setText(items.get(position).title + "(已下架)");
        } else {
            holder.attendTypeText.setVisibility(View.GONE);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.item_title));
            holder.titleText.setText(items.get(position).title);
        }
        long createdtime = items.get(position).createdtime;
        // createdtime is scaled by 1000 before formatDate, so a value of 1500000000 is passed as
        // 1500000000000. The long product cannot overflow for such values.
        holder.dateText.setText(TimeUtils.formatDate(createdtime * 1000));
        // The middle picture wins, then the large, then the small. With none set, the default set
        // at the top of this method stays.
        if (!TextUtils.isEmpty(items.get(position).middlepicture)) {
            Glide.with(context).load(items.get(position).middlepicture).placeholder(R.drawable.acquiescent_img).into(holder.coverImage);
        } else if (!TextUtils.isEmpty(items.get(position).largepicture)) {
            Glide.with(context).load(items.get(position).largepicture).placeholder(R.drawable.acquiescent_img).into(holder.coverImage);
        } else if (!TextUtils.isEmpty(items.get(position).smallpicture)) {
            Glide.with(context).load(items.get(position).smallpicture).placeholder(R.drawable.acquiescent_img).into(holder.coverImage);
        }

    }

    public void setItems(List<MyCollectBeans.MyCollectBean> items) {
        this.items.clear();
        // A null or empty list just clears the rows, which is how an empty first page empties the
        // screen.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    //上拉
    public void addItems(List<MyCollectBeans.MyCollectBean> items) {
        // The activity calls this only with a non-empty page. All rows are rebound, not just the
        // appended ones.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Compared by type string, so a null type counts as 0, an ordinary course.
        if ("openCourse".equals(items.get(position).type)) {
            return 1;
        } else {
            return 0;
        }
    }

    class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView coverImage; //课程图片
        private final ImageView contentImage;
        private final TextView attendTypeText;
        private final TextView titleText;
        private final TextView dateText;


        /**
         * Both row layouts must contain item_classes_rl and delete, since listeners are set on
         * them right away.
         */
        public CollectViewHolder(View itemView) {
            super(itemView);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.item_classes_rl);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_intro_img);
            contentImage = (ImageView) itemView.findViewById(R.id.iv_con);
            attendTypeText = (TextView) itemView.findViewById(R.id.attend_type);
            titleText = (TextView) itemView.findViewById(R.id.tv_tile);
            dateText = (TextView) itemView.findViewById(R.id.tv_price_unit);
            View delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(this);
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.item_classes_rl: //单项课程
                    // The analytics event and tracker call fire before the closed check, so taps
                    // on closed rows are counted too.
                    MobclickAgent.onEvent(context, "ckkcxq");
                    EventTracker.track("ckkcxq");
                    intent = new Intent();
                    // getAdapterPosition is read at tap time, so the position reflects rows
                    // removed since binding.
                    MyCollectBeans.MyCollectBean myCollectBean = items.get(getAdapterPosition());
                    // Closed courses only show a toast, and no screen opens.
                    if ("closed".equals(myCollectBean.status)) {
                        ToastUtils2.showLongToast("啊哦 课程找不到了！");
                        return;
                    }
                    if ("openCourse".equals(myCollectBean.type)) { //公开课直播间
                        if (myCollectBean != null) {
                            // openCourseStatus 1 and 3 both open LiveUnnormalActivity, passing the
                            // same digit as liveStatus. 2 opens the live room, 4 opens the replay,
                            // and any other value only shows a toast.
                            if (!TextUtils.isEmpty(myCollectBean.openCourseVo.openCourseStatus) && "1".equals(myCollectBean.openCourseVo.openCourseStatus)) {
                                intent.setClass(context, LiveUnnormalActivity.class);
                                if (myCollectBean != null) {
                                    intent.putExtra("courseid", "" + myCollectBean.courseId);
                                }
                                intent.putExtra("liveStatus", "1");
                                // Started through the activity with code 1, so returning reloads
                                // the collect list there. The slide animation is applied right
                                // after the start call.
                                activity.startActivityForResult(intent, 1);
                                ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                            } else if (!TextUtils.isEmpty(myCollectBean.openCourseVo.openCourseStatus) && "2".equals(myCollectBean.openCourseVo.openCourseStatus)) {//直播中
                                intent.setClass(context, LiveWithIntroActivity.class);
                                if (myCollectBean == null) {
                                    intent.putExtra("liveInfo", (LiveInfo) null);
                                } else {
                                    // The live screen gets a fresh LiveInfo carrying only
                                    // roomResponseVo from the collected entry.
                                    LiveInfo liveInfo = new LiveInfo();
                                    liveInfo.roomResponseVo = myCollectBean.openCourseVo.roomResponseVo;
                                    intent.putExtra("liveInfo", liveInfo);
                                    intent.putExtra("courseid", "" + myCollectBean.courseId);
                                }
                                activity.startActivityForResult(intent, 1);
                                ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                            } else if (!TextUtils.isEmpty(myCollectBean.openCourseVo.openCourseStatus) && "3".equals(myCollectBean.openCourseVo.openCourseStatus)) {
                                intent.setClass(context, LiveUnnormalActivity.class);
                                if (myCollectBean != null) {
                                    intent.putExtra("courseid", "" + myCollectBean.courseId);
                                }
                                intent.putExtra("liveStatus", "3");
                                activity.startActivityForResult(intent, 1);
                                ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                            } else if (!TextUtils.isEmpty(myCollectBean.openCourseVo.openCourseStatus) && "4".equals(myCollectBean.openCourseVo.openCourseStatus)) {//录播
                                intent.setClass(context, VodWithIntroActivity.class);
                                // courseid is added only when the course ware exists. Otherwise
                                // recInfo is put as an explicit null.
                                if (myCollectBean.openCourseVo.liveCourseWare == null) {
                                    intent.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare) null);
                                } else {
                                    intent.putExtra("recInfo", myCollectBean.openCourseVo.liveCourseWare);
                                    intent.putExtra("courseid", "" + myCollectBean.courseId);
                                }
                                activity.startActivityForResult(intent, 1);
                                ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                            } else {
                                ToastUtils2.showShortToast("没有找到直播间");
                            }
                        } else {
                            ToastUtils2.showShortToast("没有找到直播间");
                        }
                    } else { //普通课程
                        // Ordinary courses pass id and title, and class falls back to classroomBag
                        // when type is null. This path starts with no custom animation.
                        intent = new Intent(MyCollectAdapter.this.context, HomeCourseDetailsActivity.class);
                        intent.putExtra("id", "" + myCollectBean.courseId);
                        intent.putExtra("title", myCollectBean.title);
                        intent.putExtra("class", myCollectBean.type == null ? "classroomBag" : myCollectBean.type); //普通课程
                        activity.startActivityForResult(intent, 1);
                    }

                    break;

                case R.id.delete:
                    if(canDelete){
                        // Set false before the request, so a second tap while it is pending does
                        // nothing.
                        canDelete = false;
                        LogUtil.d("===========isDelete");
                        // The item is captured at tap time, and the success callback looks up its
                        // current index before removing it.
                        final MyCollectBeans.MyCollectBean deleteBean = items.get(getAdapterPosition());
                        // The favorite is removed by its own id, not courseId, sent as a string.
                        MyCollectManager.getInstance(context).removeFavorite(deleteBean.id + "", new BaseCallback() {
                            @Override
                            public void onReqFailed(String errString) {
                                // A failure shows nothing, keeps the row, and only reopens delete
                                // after 1000 ms.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        canDelete = true;
                                    }
                                },1000);
                            }

                            @Override
                            public void onReqSuccess() {
                                int position = items.indexOf(deleteBean);
                                // indexOf is -1 when a refresh has already replaced the rows, and
                                // then nothing is removed.
                                if (position >= 0) {
                                    items.remove(position);
                                    // notifyItemRemoved animates just this row instead of
                                    // rebinding the list.
                                    notifyItemRemoved(position);
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        canDelete = true;
                                    }
                                }, 1000);
                                ToastUtils2.showLongToast("已取消收藏");
                                // After the last row goes, the adapter switches the activity's
                                // views itself, since no reload follows.
                                if (items.size() == 0) {
                                    activity.emptyText.setVisibility(View.VISIBLE);
                                    activity.recyclerView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
