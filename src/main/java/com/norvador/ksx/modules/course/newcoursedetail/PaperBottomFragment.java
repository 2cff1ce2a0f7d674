/*
 * Shows the exam-paper lessons under a course detail page and reacts to taps on them. onCreateView
 * sets up the list and adapter, reads the fragment arguments, then has CourseManager2 load a
 * PaperCourse. On success it shows a header item followed by the course's practice lessons. The
 * download control opens the live list screen in download mode. Tapping a lesson opens a web
 * question screen for that lesson's test paper, passing the token saved in SpUtils.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.course.BaseFragment;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.modules.live.LiveListActivity;
import com.norvador.ksx.modules.live.playback.api.CourseApi;
import com.norvador.ksx.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class PaperBottomFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView rv_for_course_detail;
    private BottomLiveCourseAdapter adapter;
    private String Id;
    private String courseId;
    private String pic;
    private String targetType;
    private String position = "-1";
    private String about;


    private String title;
    private List<MultiItemEntity> entities = new ArrayList<>();
    private String courseType;
    private boolean isSingleClass;
    /**
     * The course last returned by CourseManager2 on success; null until then.
     */
    private PaperCourse paperCourse;


    /**
     * Reads Id, isSingleClass and courseId, so it must follow doGetIntentData. On success the
     * loaded course is fetched back from the manager singleton, not from the callback.
     */
    private void doGetData() {
        CourseManager2.getInstance(KsxApplication.getInstance()).loadPaperCourse(Id, isSingleClass, courseId, new BaseCallback() {
            @Override
            public void onReqFailed(String errorString) {

            }

            @Override
            public void onReqSuccess() {
                paperCourse = CourseManager2.getInstance(KsxApplication.getInstance()).getPaperCourse();
                doSetDataToView(paperCourse);
            }
        });
    }

    /**
     * Must run after the adapter is created, because it calls setCourseType. courseType is not
     * read from the arguments here, so the adapter gets the field's current value.
     */
    private void doGetIntentData() {
        Bundle bundle = getArguments();
        isSingleClass = bundle.getBoolean("isSingleClass");
        Id = bundle.getString("Id", "");
        title = bundle.getString("title", "");
        pic = bundle.getString("pic");
        targetType = bundle.getString("targetType");
        courseId = bundle.getString("courseId", "");
        position = bundle.getString("position", "-1");
        about = bundle.getString("about", "");
        adapter.setCourseType(courseType);
    }

    /**
     * Rebuilds the whole list on each load: one header item carrying the fragment's title and
     * about, then the lessons numbered in order.
     */
    private void doSetDataToView(PaperCourse paperCourse) {
        //将title,about,lessonnum，加到数组中，方便统一处理
        entities = new ArrayList<>();
        BottomTopBean bottomTopBean = new BottomTopBean();
        bottomTopBean.title = title;
        // The exam count is the lesson count as text: 3 lessons give "3". A missing lesson list
        // gives "0" and leaves only the header in the list.
        bottomTopBean.examNum = paperCourse.nearCourseLesson ==null ? "0" : (""+paperCourse.nearCourseLesson.size());
        bottomTopBean.about = about;
        bottomTopBean.lessonnum = paperCourse.course.lessonnum;
        // Marks the header as belonging to a paper course rather than a live one.
        bottomTopBean.isPaper = true;
        entities.add(bottomTopBean);
        if (paperCourse.nearCourseLesson != null) {
            for (int i = 0; i < paperCourse.nearCourseLesson.size(); i++) {
                PaperCourse.PaperSubLesson paperSubLesson = paperCourse.nearCourseLesson.get(i);
                // Prefixes each lesson title with its 1-based number, e.g. the second lesson
                // becomes "课时2:  " plus its old title.
                paperSubLesson.title = "课时" + (i + 1) + ":  " + paperSubLesson.title;
            }
            entities.addAll(paperCourse.nearCourseLesson);
        }
        adapter.setNewData(entities);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_bottom, container, false);

        rv_for_course_detail = (RecyclerView) view.findViewById(R.id.rv_for_course_detail);
        rv_for_course_detail.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new BottomLiveCourseAdapter(entities);
        adapter.setOnItemChildClickListener(this);

        rv_for_course_detail.setAdapter(adapter);
        doGetIntentData();
        doGetData();
        return view;
    }



    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_download:
                CourseApi.delete(courseId);
                Intent intent2 = new Intent(getContext(), LiveListActivity.class);
                intent2.putExtra("Id", Id);
                intent2.putExtra("courseId", courseId);
                intent2.putExtra("targetType", targetType);
                intent2.putExtra("isBuy", "1");
                intent2.putExtra("title", title);
                intent2.putExtra("showDownloads", true);
                startActivityForResult(intent2, 10);
                break;

            case R.id.ll_paper_detail_child:
                // The cast holds for lesson rows, which occupy indexes 1 to n after the header
                // bean at index 0.
                PaperCourse.PaperSubLesson paperSubLesson = (PaperCourse.PaperSubLesson) entities.get(position);
                // Builds the exam page address from the lesson's test paper id, library id and
                // exam type; any null field is written into the string as "null".
                String url = "http://m.courses.example/exam/dotest?testpaperId=" + paperSubLesson.testpaperid + "&libraryId=" +
                        paperSubLesson.libraryid + "&port=course&examType=" + paperSubLesson.examType;


                // The token comes from SpUtils under "token" and is "" when none is stored. The
                // web screen receives both the token and the address, and is started without
                // waiting for a result.
                String token = SpUtils.getString(KsxApplication.getInstance(), "token", "");
                Intent intent1 = new Intent(getActivity(), QuestionWbActivity.class);
                intent1.putExtra("token", token);
                intent1.putExtra("url", url);
                startActivity(intent1);
                break;

        }
    }


}
