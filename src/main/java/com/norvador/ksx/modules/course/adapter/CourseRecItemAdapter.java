/*
 * Renders recommended courses in a RecyclerView with two row kinds chosen by targetType. Items
 * whose targetType is "classroom" use the single-course layout with one free-lesson slot; all
 * others use the package layout with two. getItemViewType returns 1 or 0, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends the row to the matching update method.
 * Each update method sets slot visibility, fills fields through bindBasicData, bindLessonData and
 * bindFooterData, and attaches click handlers that report the bound adapter position to
 * OnItemClickListener.
 */
package com.norvador.ksx.modules.course.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norvador.ksx.R;
import com.norvador.ksx.model.RecoCourseBeans;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.TimeUtils;

import java.util.List;

/**
 * 选课页推荐课程列表
 */
public class CourseRecItemAdapter extends RecyclerView.Adapter<CourseRecItemAdapter.MyViewHolder> {
    /**
     * Optional; the click handlers check it for null, so taps do nothing until it is set.
     */
    private OnItemClickListener onItemClickLisenter;
    /**
     * getItemCount treats null as empty, but getItem and the bind methods read it directly.
     */
    private List<RecoCourseBeans.RecoCourseBean> data;

    public CourseRecItemAdapter(List<RecoCourseBeans.RecoCourseBean> data) {
        this.data = data;
    }

    private void bindBasicData(View v, RecoCourseBeans.RecoCourseBean item, int rankNum) {
        //课题名称
        TextView tv_course_title = (TextView) v.findViewById(R.id.tv_course_title);

        if (!TextUtils.isEmpty(item.title)) {
            tv_course_title.setText(item.title);
        } else {
            // Cleared on purpose, since a recycled view still holds the previous row's title.
            tv_course_title.setText("");
        }
        //封面图
        ImageView iv_intro_img = (ImageView) v.findViewById(R.id.iv_intro_img);
        // rankNum 0 (package rows) takes the first non-empty of large, middle and small picture;
        // any other value takes largepicture as is. For example, rank 0 with largepicture empty
        // and middlepicture "m.jpg" loads "m.jpg".
        String s = rankNum == 0 ? (!TextUtils.isEmpty(item.largepicture) ? item.largepicture : (!TextUtils.isEmpty(item.middlepicture) ? item.middlepicture : item.smallpicture)) : item.largepicture;

        Glide.with(KsxApplication.getAppContext())
                .load(s)
                .placeholder(R.drawable.img_home_default)
                .error(R.drawable.img_home_default)
                .centerCrop().into(iv_intro_img);

        //最近更新
        TextView tv_update_time = (TextView) v.findViewById(R.id.tv_update_time);
        if (item.updateHourInfo != null) {
            tv_update_time.setVisibility(View.VISIBLE);
            tv_update_time.setText(String.valueOf(item.updateHourInfo));
        } else {
            tv_update_time.setText("");//最近更新
            // INVISIBLE keeps the view's space, so the row layout does not shift when no update
            // info exists.
            tv_update_time.setVisibility(View.INVISIBLE);
        }
        //正在学习人数
        TextView tv_learn_num = (TextView) v.findViewById(R.id.tv_learn_num);
        // For example, buyCount 120 gives "120人正在学习".
        tv_learn_num.setText(String.valueOf(item.buyCount).concat("人正在学习"));
    }

    /**
     * Builds text such as "单科·Math·共12课时" for a classroom item with category Math and totalHours
     * "12"; other items start with "全科·". A missing category or hours value leaves that part out.
     */
    private void bindFooterData(View moreView, RecoCourseBeans.RecoCourseBean item) {
        //单科或者是全科,单科是课程,全科是课程包。
        TextView tv_course_info = (TextView) moreView.findViewById(R.id.tv_course_info);
        StringBuilder tv_json = new StringBuilder();

        if ("classroom".equals(item.targetType)) {
            tv_json.append("单科·");
        } else {
            tv_json.append("全科·");
        }

        if (!TextUtils.isEmpty(item.categoryName)) {
            tv_json.append(item.categoryName);
        }

        if (!TextUtils.isEmpty(item.totalHours)) {
            tv_json.append("·共").append(String.valueOf(item.totalHours)).append("课时");
        }

        tv_course_info.setText(tv_json);
    }

    /**
     * Fills one slot per free lesson, up to the number of views passed in; with 3 lessons and 2
     * views only 2 are filled. Visibility of each slot is set by the caller beforehand.
     */
    private void bindLessonData(View[] vs, RecoCourseBeans.RecoCourseBean item) {
        if (item == null || item.freeCourseLessonList == null) {
            return;
        }

        for (int i = 0; i < item.freeCourseLessonList.size(); i++) {
            if (vs.length > i) {
                TextView textView = (TextView) vs[i].findViewById(R.id.tv_lession_title);
                textView.setText(item.freeCourseLessonList.get(i).title);
                TextView duration = (TextView) vs[i].findViewById(R.id.tv_lession_len);
                duration.setText("  |  " + "时长：" + TimeUtils.formatDuration(item.freeCourseLessonList.get(i).length, true));
            }
        }
    }

    /**
     * Maps the tapped view id to a lesson index, lession1 to 0 and lession2 to 1; any other id
     * gives -1 and no callback. rank is the position captured at bind time.
     */
    private void registerClick2LessionPlay(View lession, final int rank) {
        lession.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int childPosition = -1;
                switch (v.getId()) {
                    case R.id.lession1:
                        childPosition = 0;
                        break;
                    case R.id.lession2:
                        childPosition = 1;
                        break;
                }
                if (onItemClickLisenter != null && childPosition >= 0) {
                    onItemClickLisenter.toLessionPlay(rank, childPosition);
                }
            }
        });
    }

    /**
     * Reports the row position captured at bind time; rebinding a recycled view replaces the
     * listener with the new position.
     */
    private void registerClick2Subject(View v, final int rank) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onItemClickLisenter != null) {
                    onItemClickLisenter.toSubjectInfos(rank);
                }
            }
        });


    }

    /**
     * Single-course row with one lesson slot. No free lessons hides the slot, and one or more
     * shows it with its top line. The cover uses largepicture only.
     */
    private void updateViewAndDataForASubject(int position, View v) {
        RecoCourseBeans.RecoCourseBean item = data.get(position);//当前课程实体
        View lession1 = v.findViewById(R.id.lession1);
        View moreView = v.findViewById(R.id.listen_more_free_course);
        if (getItem(position).freeCourseLessonList == null || getItem(position).freeCourseLessonList.size() == 0) {
            lession1.setVisibility(View.GONE);
            lession1.findViewById(R.id.item_top_line).setVisibility(View.INVISIBLE);
        } else {
            if (getItem(position).freeCourseLessonList.size() >= 1) {
                lession1.setVisibility(View.VISIBLE);
                lession1.findViewById(R.id.item_top_line).setVisibility(View.VISIBLE);
            }
        }
        bindBasicData(v, item, 1);
        bindLessonData(new View[] {lession1}, item);
        bindFooterData(moreView, item);

        LinearLayout rl_freeCourses_container = (LinearLayout) v.findViewById(R.id.ll_freeCourses_container);
        // The free-course container and the footer both open the subject page; the single lesson
        // slot plays lesson index 0.
        registerClick2Subject(rl_freeCourses_container, position);
        registerClick2Subject(moreView, position);
        registerClick2LessionPlay(lession1, position);

    }

    /**
     * Package row with two lesson slots: no free lessons hides both slots and the divider above
     * the footer, one lesson shows lession1 without its bottom line, and two or more show both
     * slots.
     */
    private void updateViewAndDataForSubjects(int position, View v) {


        RecoCourseBeans.RecoCourseBean item = data.get(position);//当前课程实体
        View lession1 = v.findViewById(R.id.lession1);
        View lession2 = v.findViewById(R.id.lession2);
        if (getItem(position).freeCourseLessonList == null || getItem(position).freeCourseLessonList.size() == 0) {
            lession1.setVisibility(View.GONE);
            lession2.setVisibility(View.GONE);
            v.findViewById(R.id.line_top_at_more).setVisibility(View.INVISIBLE);
        } else {
            if (getItem(position).freeCourseLessonList.size() == 1) {
                lession1.setVisibility(View.VISIBLE);
                lession1.setVisibility(View.VISIBLE);
                lession1.findViewById(R.id.item_below_line).setVisibility(View.INVISIBLE);
                lession2.setVisibility(View.GONE);
                v.findViewById(R.id.line_top_at_more).setVisibility(View.VISIBLE);

            } else {
                lession1.setVisibility(View.VISIBLE);
                lession1.findViewById(R.id.item_below_line).setVisibility(View.VISIBLE);
                lession2.setVisibility(View.VISIBLE);
                v.findViewById(R.id.line_top_at_more).setVisibility(View.VISIBLE);

            }
        }


        RelativeLayout rl_intor_container = (RelativeLayout) v.findViewById(R.id.rl_intor_container);

        bindBasicData(v, item, 0);
        bindLessonData(new View[] {lession1, lession2}, item);

        View moreView = v.findViewById(R.id.listen_more_free_course);
        bindFooterData(moreView, item);

        // The intro area, the title and the footer all open the subject page, while each lesson
        // slot plays its own lesson.
        registerClick2Subject(rl_intor_container, position);
        registerClick2Subject(v.findViewById(R.id.tv_course_title), position);
        registerClick2Subject(moreView, position);

        registerClick2LessionPlay(lession1, position);
        registerClick2LessionPlay(lession2, position);

    }

    public RecoCourseBeans.RecoCourseBean getItem(int index) {
        return data.get(index);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * onCreateViewHolder and onBindViewHolder both branch on these two values, so all three must
     * stay in step.
     */
    @Override
    public int getItemViewType(int position) {//分为课程包与课程
        if ("classroom".equals(data.get(position).targetType)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        if (viewType == 0) {
            updateViewAndDataForSubjects(position, holder.view);
        } else {
            updateViewAndDataForASubject(position, holder.view);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_subjects, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_subject, parent, false);
        }
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    public void setOnItemClickLisenter(OnItemClickListener onItemClickLisenter) {
        this.onItemClickLisenter = onItemClickLisenter;
    }

    /**
     * Holds only the root view; every bind looks the child views up again with findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }

    public interface OnItemClickListener {
        void toSubjectInfos(int rank);

        void toLessionPlay(int subject, int childLession);
    }
}
