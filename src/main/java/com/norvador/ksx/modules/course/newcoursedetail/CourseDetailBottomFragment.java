/*
 * Builds the lower part of a course detail page. It reads the course from its arguments, loads the
 * chapters through CourseManager2 and flattens everything into one list for BottomAdapter. That
 * list holds a header row, then for each chapter a chapter-number heading and the chapter itself,
 * whose units and lessons appear as sub items when it is expanded. A tag made of the chapter title
 * plus its index links headings, units and lessons to their chapter. After a successful load,
 * TitleItemDecoration is built over the same list and supplies the current tag that a tap on the
 * top view uses to find and toggle a chapter.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.CourseDetailsBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.course.BaseFragment;
import com.norvador.ksx.modules.live.playback.PlaybackActivity;
import com.norvador.ksx.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情底部
 */

public class CourseDetailBottomFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView rv_for_course_detail;
    private BottomAdapter mAdapter;

    /**
     * Rows in display order. doGetData replaces this list, and the adapter receives the new one
     * only through setNewData in doCheckReqCount.
     */
    private List<MultiItemEntity> mBeans = new ArrayList<>();
    private TitleItemDecoration titleItemDecoration;
    private boolean isSingleClass;
    private String id;

    private String about;

    private String pic;
    private String targetType;
    private String courseId;

    private String position = "-1";

    CourseDetailsBeans.ListCoursesBean bean;

    private List<CategoryBean> list;//tab数据

    /**
     * Counts successful loads since the last doGetData; the list is handed over only when this is
     * exactly one.
     */
    private int reqCount = 0;//请求课程条目次数

    private ContentRecCourseBeans courseBeans;


    private View top_dec;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_bottom, container, false);

        rv_for_course_detail = (RecyclerView) view.findViewById(R.id.rv_for_course_detail);
        top_dec = view.findViewById(R.id.top_dec);
        // A tap on the top view finds the chapter whose tag equals the decoration's current tag,
        // scrolls to it and toggles it. Before the first successful load the decoration is null
        // and the tap does nothing.
        top_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleItemDecoration != null) {
                    String currentTag = titleItemDecoration.getCurrentTag();
                    for (int i = 0; i < mBeans.size(); i++) {
                        MultiItemEntity bean = mBeans.get(i);
                        if (bean instanceof ContentRecCourseBeans.CourseChapterVos && bean instanceof CustomEntity) {
                            if (TextUtils.equals(currentTag, ((CustomEntity) bean).getTag())) {
                                if (mAdapter != null && rv_for_course_detail != null) {
                                    rv_for_course_detail.scrollToPosition(i);
                                    // The view holder can be null when the row is not laid out yet
                                    // after the scroll; doExpandOrCollape then skips the icon
                                    // update.
                                    mAdapter.doExpandOrCollape(i, (ContentRecCourseBeans.CourseChapterVos) bean, (BaseViewHolder) rv_for_course_detail.findViewHolderForAdapterPosition(i));
                                }
                            }
                        }

                    }
                }
            }
        });

        Bundle arguments = getArguments();

        // Arguments are required and must hold the course under "data", because its title, lesson
        // count and id are read later.
        bean = arguments.getParcelable("data");
        isSingleClass = arguments.getBoolean("isSingleClass");

        id = arguments.getString("id", "");
        pic = arguments.getString("pic");
        targetType = arguments.getString("targetType");
        courseId = arguments.getString("courseId", "");
        position = arguments.getString("position", "-1");
        about = arguments.getString("about", "");

        // The adapter and child-click listener are attached before loading, so the success
        // callback hands data to an adapter that is already in place.
        mAdapter = new BottomAdapter(mBeans);
        mAdapter.setOnItemChildClickListener(this);
        rv_for_course_detail.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_for_course_detail.setAdapter(mAdapter);//各种条目

        doGetData();

        return view;
    }


    /**
     * 赋值数据
     */

    private void doGetData() {
        // Starts a fresh list whose row at index 0 is the header; onReqSuccess reads it back from
        // index 0 to add the exam count.
        reqCount = 0;
        mBeans = new ArrayList<>();
        BottomTopBean topBean = new BottomTopBean();
        topBean.title = bean.getTitle();
        topBean.lessonnum = bean.getLessoncount();
        topBean.about = about;

        mBeans.add(topBean);

        CourseManager2.getInstance(KsxApplication.getAppContext()).loadRecCourses(bean.getId() + "", isSingleClass, courseId, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                // Any non-null error message is shown as a toast and the loading dialog is closed.
                // The adapter is not given the new list, so no rows from this load appear.
                if (errorMsg != null && "连接服务器失败".equals(errorMsg)) {
                    ToastUtils2.showShortToast(errorMsg);
                } else if (errorMsg != null) {
                    ToastUtils2.showShortToast(errorMsg);
                }
                closeLoadingDialog();
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                courseBeans = CourseManager2.getInstance(KsxApplication.getAppContext())
                        .getRecCourses();
                BottomTopBean topBean = (BottomTopBean) mBeans.get(0);
                topBean.examNum = courseBeans.course.examNum;

                List<ContentRecCourseBeans.CourseChapterVos> courseChapterVoses = courseBeans.course.courseChapterVos;
                // Each chapter adds two top-level rows: a heading numbered from 1 and the chapter
                // itself. Its units and lessons become sub items, not top-level rows.
                for (int i = 0; i < courseChapterVoses.size(); i++) {
                    BottomSubBeanParentTop bsp2 = new BottomSubBeanParentTop();
                    bsp2.title = "第" + (i + 1) + "章";
                    // A heading carries the previous chapter's tag, and the first heading keeps an
                    // empty tag. With chapters titled Intro and Basics, the chapter tags are
                    // Intro0 and Basics1, and the heading before Basics gets Intro0.
                    if (i != 0) {
                        bsp2.multiTag = courseChapterVoses.get(i - 1).title + (i - 1);
                    }
                    mBeans.add(bsp2);


                    ContentRecCourseBeans.CourseChapterVos courseChapterVos = courseChapterVoses.get(i);
                    courseChapterVos.setTag(courseChapterVos.title + i);
                    List<MultiItemEntity> list2 = new ArrayList<>();
                    if (courseChapterVos != null) {
                        if (courseChapterVos.units != null) {
                            if (courseChapterVos.units.size() > 0) {
                                for (int j = 0; j < courseChapterVos.units.size(); j++) {

                                    ContentRecCourseBeans.Unit unit = courseChapterVos.units.get(j);
                                    BottomSubBeanParent bsp3 = new BottomSubBeanParent();
                                    // Unit headings and lessons get the same tag as their chapter,
                                    // so each row maps back to it.
                                    bsp3.setTag(courseChapterVos.title + i);
                                    bsp3.title = "第" + (j + 1) + "节: " + unit.title;

                                    list2.add(bsp3);


                                    for (int k = 0; k < unit.courseLessonAndLiveRooms.size(); k++) {
                                        ContentRecCourseBeans.CourseLessonAndLiveRoom courseLessonAndLiveRoom = unit.courseLessonAndLiveRooms.get(k);
                                        BottomSubBeanSub bs = new BottomSubBeanSub();
                                        bs.title = "课时" + (k + 1) + ":  " + courseLessonAndLiveRoom.title;
                                        bs.id = id;
                                        bs.courseid = courseId;
                                        bs.targetType = targetType;
                                        // This is the index the lesson will take in the chapter's
                                        // sub items, counting unit headings. For one unit with two
                                        // lessons the list is heading 0 and lessons 1 and 2.
                                        // parentPosition is the chapter index, not a row position.
                                        bs.childPosition = list2.size();
                                        bs.parentPosition = i;

                                        // length is split into minutes and seconds, with the
                                        // seconds zero-padded: 125 gives 2 and 5, shown as 2:05.
                                        long length = courseLessonAndLiveRoom.length;
                                        long second = length % 60;
                                        long min = length / 60;
                                        bs.timeStr = "视频-共" + min + ":" + (second < 10 ? "0" + second : second) + "分钟";
                                        bs.setTag(courseChapterVos.title + i);
                                        list2.add(bs);
                                    }

                                }
                            }
                        }

                    }

                    courseChapterVos.setSubItems(list2);

                    mBeans.add(courseChapterVos);
                }

                // The count is raised only after the whole list is built, so doCheckReqCount never
                // hands over a partly filled list.
                reqCount += 1;

                doCheckReqCount();
            }
        });

    }

    /**
     * Acts only for the first success since doGetData. It hands the list to the adapter and adds a
     * TitleItemDecoration built over the same list.
     */
    private void doCheckReqCount() {
        if (reqCount == 1) {
            mAdapter.setNewData(mBeans);
            titleItemDecoration = new TitleItemDecoration(getActivity(),
                    mBeans);
            rv_for_course_detail.addItemDecoration(titleItemDecoration);
        }
    }

    /**
     * Fills list with fixed CategoryBean entries grouped under the tags A to D.
     */
    private void setDatas() {
        list = new ArrayList<>();
        list.add(new CategoryBean("A", "哎"));
        list.add(new CategoryBean("A", "爱"));
        list.add(new CategoryBean("A", "昂"));

        list.add(new CategoryBean("B", "beautiful"));
        list.add(new CategoryBean("B", "beak"));
        list.add(new CategoryBean("B", "but"));
        list.add(new CategoryBean("B", "bring"));

        list.add(new CategoryBean("C", "category"));
        list.add(new CategoryBean("C", "can"));
        list.add(new CategoryBean("C", "captive"));
        list.add(new CategoryBean("C", "computer"));

        list.add(new CategoryBean("D", "default"));
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is the clicked row's adapter position and is looked up in mBeans. Each branch
        // checks the row type before it builds the intent.
        switch (view.getId()) {
            // The header's download area opens PlaybackActivity with showDownLoad set, using the
            // course-wide id and courseId. Request code 10 is shared with the lesson branch.
            case R.id.ll_download://下载
                Object o = mBeans.get(position);
                if (o instanceof BottomTopBean) {
                    Intent intent = new Intent(getContext(), PlaybackActivity.class);
                    intent.putExtra("Id", "" + id);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("subject", bean.getTitle());
                    intent.putExtra("targetType", targetType);
                    intent.putExtra("isBuy", true);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("picture", pic);
                    intent.putExtra("showDownLoad", true);
                    startActivityForResult(intent, 10);
                }

                break;
            case R.id.ll_course_detail_child://回放
                Object o1 = mBeans.get(position);
                // A lesson row passes its own id, courseid and targetType, which were copied from
                // the fragment's fields when the list was built. It also passes the chapter index
                // and the sub-item index.
                if (o1 instanceof BottomSubBeanSub) {
                    BottomSubBeanSub bottomSubBeanSub = (BottomSubBeanSub) o1;
                    Intent intent = new Intent(getContext(), PlaybackActivity.class);
                    intent.putExtra("Id", "" + bottomSubBeanSub.id);
                    intent.putExtra("courseId", bottomSubBeanSub.courseid);
                    intent.putExtra("subject", bean.getTitle());
                    intent.putExtra("targetType", bottomSubBeanSub.targetType);
                    intent.putExtra("isBuy", true);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("picture", pic);
                    intent.putExtra("parentPosition", bottomSubBeanSub.parentPosition);
                    intent.putExtra("childPosition", bottomSubBeanSub.childPosition);
                    startActivityForResult(intent, 10);
                }

                break;
        }
    }
}
