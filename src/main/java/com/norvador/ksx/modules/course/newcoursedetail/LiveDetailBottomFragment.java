/*
 * Shows the lesson list under a live course's detail page and opens the live list screen when a
 * row or its download control is tapped. onCreateView sets up the RecyclerView and adapter, reads
 * the fragment arguments, then asks CourseManager2 to load the live course. The success callback
 * reads the result back from the same manager and rebuilds the list. Once loaded, the list holds
 * one header item followed by the course's lessons, so each lesson's adapter position is one more
 * than its lesson index.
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
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.ContentLiveCourseBeans;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.course.BaseFragment;
import com.norvador.ksx.modules.live.LiveListActivity;
import com.norvador.ksx.modules.live.playback.api.CourseApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the child-view clicks the adapter reports and dispatches on the clicked view's id.
 */
public class LiveDetailBottomFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView rv_for_course_detail;
    private BottomLiveCourseAdapter adapter;
    private ContentLiveCourseBeans contentLiveCourseBeans;
    private String Id;
    private String courseId;
    private String pic;
    private String targetType;
    /**
     * Holds the string from the arguments, "-1" when absent; inside onItemChildClick the int
     * parameter of the same name hides this field.
     */
    private String position = "-1";
    private String about;


    private String title;
    /**
     * Starts as the empty list given to the adapter at creation. doSetDataToView swaps in a fresh
     * list and passes it to setNewData, so after a load the click handler indexes the same list
     * the adapter shows.
     */
    private List<MultiItemEntity> entities = new ArrayList<>();
    private String courseType;
    private boolean isSingleClass;



    /**
     * Uses Id, isSingleClass and courseId, so it must run after doGetIntentData has filled them.
     * The callback carries no data; on success the course is read back from the CourseManager2
     * singleton.
     */
    private void doGetData() {
        CourseManager2.getInstance(KsxApplication.getInstance()).loadLiveCourses(Id, isSingleClass, courseId, new BaseCallback() {
            @Override
            public void onReqFailed(String errorString) {

            }

            @Override
            public void onReqSuccess() {
                contentLiveCourseBeans = CourseManager2.getInstance(KsxApplication.getInstance()).getLiveCourses();
                doSetDataToView(contentLiveCourseBeans);
            }
        });
    }


    /**
     * Needs the adapter to exist already, since it passes courseType to it. String keys fall back
     * to "" except picture and targetType, which stay null when absent; isSingleClass defaults to
     * false.
     */
    private void doGetIntentData() {
        Bundle bundle = getArguments();
        courseType = bundle.getString("courseType", "");
        isSingleClass = bundle.getBoolean("isSingleClass");
        Id = bundle.getString("Id", "");
        title = bundle.getString("title", "");
        pic = bundle.getString("picture");
        targetType = bundle.getString("targetType");
        courseId = bundle.getString("courseId", "");
        position = bundle.getString("position", "-1");
        about = bundle.getString("about", "");
        adapter.setCourseType(courseType);
    }

    /**
     * Builds the header from this fragment's own title and about plus the loaded exam and lesson
     * counts, then appends every lesson after it.
     */
    private void doSetDataToView(ContentLiveCourseBeans contentLiveCourseBeans) {
        //将title,about,lessonnum，加到数组中，方便统一处理
        entities = new ArrayList<>();
        BottomTopBean bottomTopBean = new BottomTopBean();
        bottomTopBean.title = title;
        bottomTopBean.examNum = contentLiveCourseBeans.course.examNum;
        bottomTopBean.about = about;
        bottomTopBean.lessonnum = contentLiveCourseBeans.course.lessonnum;
        entities.add(bottomTopBean);
        // Numbers lesson titles from 1 in list order, e.g. a first lesson titled "Intro" becomes
        // "课时1:  Intro"; this rewrites the lesson objects themselves.
        for (int i = 0; i < contentLiveCourseBeans.course.courseLessonAndLiveRooms.size(); i++) {
            ContentRecCourseBeans.CourseLessonAndLiveRoom courseLessonAndLiveRoom = contentLiveCourseBeans.course.courseLessonAndLiveRooms.get(i);
            courseLessonAndLiveRoom.title = "课时" + (i + 1) + ":  " + courseLessonAndLiveRoom.title;
        }
        entities.addAll(contentLiveCourseBeans.course.courseLessonAndLiveRooms);
        adapter.setNewData(entities);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_bottom, container, false);

        rv_for_course_detail = (RecyclerView) view.findViewById(R.id.rv_for_course_detail);
        rv_for_course_detail.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Created before doGetIntentData runs, because that method calls setCourseType on the
        // adapter.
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
            // Calls CourseApi.delete(courseId) and opens the live list with showDownloads set; the
            // lesson-row case below makes the same delete call before opening the list.
            case R.id.ll_download:
                CourseApi.delete(courseId);
                Intent intent2 = new Intent(getContext(), LiveListActivity.class);
                intent2.putExtra("Id", Id);
                intent2.putExtra("courseId", courseId);
                intent2.putExtra("targetType", targetType);
                intent2.putExtra("isBuy", "1");
                intent2.putExtra("title", title);
                intent2.putExtra("showDownloads", true);
                intent2.putExtra("picture", pic);
                startActivityForResult(intent2, 10);
                break;

            case R.id.ll_course_detail_child:
                ContentRecCourseBeans.CourseLessonAndLiveRoom courseLessonAndLiveRoom = (ContentRecCourseBeans.CourseLessonAndLiveRoom) entities.get(position);
                CourseApi.delete(courseId);
                Intent intent = new Intent(getContext(), LiveListActivity.class);
                intent.putExtra("Id", Id);
                intent.putExtra("courseId", courseId);
                intent.putExtra("targetType", targetType);
                intent.putExtra("picture", pic);
                intent.putExtra("isBuy", "1");
                intent.putExtra("title", title);
                // The header sits at index 0, so position - 1 turns the row's adapter position
                // into a zero-based lesson index. For example, the first lesson at position 1
                // sends 0. The index is added only when targetType is non-empty.
                if (!TextUtils.isEmpty(targetType)) {
                    intent.putExtra("position", position - 1);
                }
                startActivityForResult(intent, 10);
                break;

        }
    }
}
