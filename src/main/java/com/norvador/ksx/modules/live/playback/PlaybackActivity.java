package com.norvador.ksx.modules.live.playback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.utils.ToastUtils2;

/**
 * A course's recorded lessons: chapters and their lessons (extras "Id", "targetType", "courseId"),
 * and the picked lesson played above them. The lesson at "parentPosition"/"childPosition" starts
 * on arrival. Only free lessons play unless "isBuy" is set. Leaving hands an empty result back so
 * the caller reloads.
 */
public class PlaybackActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    private MyExpandableListViewAdapter adapter;
    private ExpandableListView lessonList;
    private VideoView videoView;
    private TextView titleTv;
    private boolean isBuy;
    private ContentRecCourseBeans.CourseLessonAndLiveRoom playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        titleTv = (TextView) findViewById(R.id.tv_title);
        videoView = (VideoView) findViewById(R.id.video_view);
        lessonList = (ExpandableListView) findViewById(R.id.elv_lessons);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        isBuy = intent.getBooleanExtra("isBuy", false);
        titleTv.setText(intent.getStringExtra("title"));
        adapter = new MyExpandableListViewAdapter(this);
        lessonList.setAdapter(adapter);
        lessonList.setOnChildClickListener(this);
        loadLessons(intent.getStringExtra("Id"), "classroom".equals(intent.getStringExtra("targetType")),
                intent.getStringExtra("courseId"), intent.getIntExtra("parentPosition", -1), intent.getIntExtra("childPosition", -1));
    }

    private void loadLessons(String id, boolean isClassroom, String courseId, final int parentPosition, final int childPosition) {
        showLoadingDialog();
        final CourseManager2 manager = CourseManager2.getInstance(this);
        manager.loadRecCourses(id, isClassroom, courseId, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                adapter.setCourseData(manager.getRecCourses());
                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    lessonList.expandGroup(i);
                }
                if (parentPosition >= 0 && parentPosition < adapter.getGroupCount()
                        && childPosition >= 0 && childPosition < adapter.getChildrenCount(parentPosition)) {
                    play(adapter.getLessonAt(parentPosition, childPosition));
                }
            }

            @Override
            public void onReqFailed(String errInfo) {
                closeLoadingDialog();
                ToastUtils2.showShortToast(errInfo);
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        play(adapter.getLessonAt(groupPosition, childPosition));
        return true;
    }

    private void play(ContentRecCourseBeans.CourseLessonAndLiveRoom lesson) {
        if (lesson == null) {
            return;
        }
        if (!isBuy && lesson.free != 1) {
            ToastUtils2.showShortToast("购买后才能观看");
            return;
        }
        if (playing != null) {
            playing.isPlayIng = false;
        }
        playing = lesson;
        lesson.isPlayIng = true;
        adapter.notifyDataSetChanged();
        titleTv.setText(lesson.title);
        if (!TextUtils.isEmpty(lesson.mediauri)) {
            videoView.setVideoURI(Uri.parse(lesson.mediauri));
            videoView.start();
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
