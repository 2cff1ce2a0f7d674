/*
 * Shows a course's recorded lessons in an expandable list and plays one at a time in the video
 * area above it. loadLessons fills the adapter from CourseManager2 and may start a lesson, and a
 * child click goes through the same play method. play checks access, reports the time watched of
 * the previous lesson, marks the new one and calls prepare. prepare resets the single
 * DWIjkMediaPlayer and loads the lesson asynchronously, and onPrepared then starts it and seeks to
 * resumeAt. The fields playing, resumeAt and showNote carry a choice from play or from a
 * definition change to onPrepared, so they must be set before prepare runs.
 */
package com.norvador.ksx.modules.live.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.live.playback.popup.DefinitionDialog;
import com.norvador.ksx.modules.live.playback.popup.PlayNotePopup;
import com.norvador.ksx.utils.TimeUtils;
import com.norvador.ksx.utils.ToastUtils2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A course's recorded (CC video) lessons: chapters and their lessons (extras "Id", "targetType", "courseId"),
 * and the picked lesson played above them by the CC player through the app's DRM server. The lesson at
 * "parentPosition"/"childPosition" starts on arrival (at a unit header, the next lesson that isn't a test). Only
 * free lessons play unless "isBuy" is set. A lesson watched before resumes where it was left (PlayNotePopup
 * offers to start over); tv_define picks the definition (DefinitionDialog). Leaving reports the watch time and
 * hands an empty result back so the caller reloads.
 */
public class PlaybackActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        IMediaPlayer.OnPreparedListener, PlayNotePopup.Anchor {

    private MyExpandableListViewAdapter adapter;
    private ExpandableListView lessonList;
    private SurfaceView surfaceView;
    private TextView titleTv;
    private TextView defineTv;
    private DWIjkMediaPlayer player;
    private DefinitionDialog definitionDialog;
    private PlayNotePopup notePopup;
    private boolean isBuy;
    /**
     * True only after a fresh start from play, so the start-over popup is not offered after a
     * definition switch.
     */
    private boolean showNote;
    /**
     * Position in milliseconds that onPrepared seeks to; 0 plays from the beginning.
     */
    private long resumeAt;
    /**
     * The lesson loaded in the player, or null before the first play; prepare and uploadWatchTime
     * both read it.
     */
    private ContentRecCourseBeans.CourseLessonAndLiveRoom playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        titleTv = (TextView) findViewById(R.id.tv_title);
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        defineTv = (TextView) findViewById(R.id.tv_define);
        lessonList = (ExpandableListView) findViewById(R.id.elv_lessons);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        defineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definitionDialog = DefinitionDialog.getInstance(PlaybackActivity.this).setSelectedDefinition(defineTv.getText().toString())
                        .setListener(new DefinitionDialog.DefinitionListener() {
                            @Override
                            public void onSelect(String newDefinition) {
                                // Picking the same definition again does nothing. Otherwise the
                                // current position is kept, the popup is suppressed and the lesson
                                // is reloaded, but only once a lesson is playing, since prepare
                                // reads playing.
                                if (newDefinition != null && !newDefinition.equals(defineTv.getText().toString())) {
                                    defineTv.setText(newDefinition);
                                    if (playing != null) {
                                        resumeAt = player.getCurrentPosition();
                                        showNote = false;
                                        prepare();
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
            }
        });
        player = new DWIjkMediaPlayer();
        player.setOnPreparedListener(this);
        Intent intent = getIntent();
        isBuy = intent.getBooleanExtra("isBuy", false);
        titleTv.setText(intent.getStringExtra("title"));
        adapter = new MyExpandableListViewAdapter(this);
        lessonList.setAdapter(adapter);
        lessonList.setOnChildClickListener(this);
        // A targetType of exactly "classroom" sets the classroom flag. Missing position extras
        // default to -1, which skips the autoplay after loading.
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
                // Every chapter is opened so all its lessons show in the list.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    lessonList.expandGroup(i);
                }
                // Both positions must lie inside the loaded data. For example, parentPosition 3
                // with only 3 chapters plays nothing.
                if (parentPosition >= 0 && parentPosition < adapter.getGroupCount()
                        && childPosition >= 0 && childPosition < adapter.getChildrenCount(parentPosition)) {
                    ContentRecCourseBeans.CourseLessonAndLiveRoom lesson = adapter.getLessonAt(parentPosition, childPosition);
                    // When no lesson sits at that spot, the next one is searched for from the
                    // position just before it.
                    if (lesson == null) {
                        lesson = adapter.findNextLesson(parentPosition, childPosition - 1, true);
                    }
                    // A lesson whose groupPosition is -1000 is not played.
                    if (lesson.groupPosition != -1000) {
                        play(lesson);
                    }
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
        // Returning true marks the click as handled.
        play(adapter.getLessonAt(groupPosition, childPosition));
        return true;
    }

    private void play(ContentRecCourseBeans.CourseLessonAndLiveRoom lesson) {
        if (lesson == null) {
            return;
        }
        // Without isBuy, only lessons whose free equals 1 play. Any other value shows the purchase
        // toast and leaves the current lesson running.
        if (!isBuy && lesson.free != 1) {
            ToastUtils2.showShortToast("购买后才能观看");
            return;
        }
        // Reported before playing changes, so the seconds go to the lesson being left.
        uploadWatchTime();
        if (playing != null) {
            playing.isPlayIng = false;
        }
        playing = lesson;
        lesson.isPlayIng = true;
        adapter.notifyDataSetChanged();
        titleTv.setText(lesson.title);
        // The stored last watch time is in seconds and the player counts milliseconds, so 95
        // becomes 95000 and a negative value becomes 0.
        resumeAt = Math.max(0, lesson.getLastWatchTime()) * 1000;
        showNote = true;
        prepare();
    }

    private void prepare() {
        // Reset first because the same player is reused for every lesson and every definition
        // change.
        player.reset();
        player.setDisplay(surfaceView.getHolder());
        player.setDRMServerPort(((KsxApplication) getApplication()).getDrmServerPort());
        // The code holds no CC API key or verification code.
        player.setVideoPlayInfo(playing.mediauri, playing.ccRecord == null ? null : playing.ccRecord.userid, null, null, this);
        // Loading finishes asynchronously and continues in onPrepared.
        player.prepareAsync();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Seeking happens after start, and only for a positive resumeAt.
        player.start();
        if (resumeAt > 0) {
            player.seekTo(resumeAt);
            // The popup shows the resume point. Its replay choice seeks back to 0, while closing
            // it keeps the resumed position.
            if (showNote) {
                notePopup = PlayNotePopup.getInstance(this).setListener(new PlayNotePopup.Listener() {
                    @Override
                    public void onReplay() {
                        player.seekTo(0);
                    }

                    @Override
                    public void onClose() {
                    }
                }).show(TimeUtils.formatDuration((int) resumeAt, false));
            }
        }
    }

    /** The seconds watched of the playing lesson, as far as it got (reported when another lesson starts or on leaving). */
    private void uploadWatchTime() {
        // Whole seconds of the player's position, rounded down: 125400 ms gives 125. With no
        // lesson, or under one second watched, nothing is sent.
        int seconds = playing == null ? 0 : (int) (player.getCurrentPosition() / 1000);
        if (seconds > 0) {
            // The same seconds fill two arguments, and the outcome of the request is ignored.
            CourseManager2.getInstance(this).uploadWatchTime(playing.courseid, playing.id, seconds, seconds, 0, new BaseCallback() {
                @Override
                public void onReqSuccess() {
                }

                @Override
                public void onReqFailed(String errInfo) {
                }
            });
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The start-over popup is anchored to the video area, at its left edge and its bottom.
     */
    @Override
    public View getAnchorView() {
        return surfaceView;
    }

    @Override
    public int getAnchorX() {
        return 0;
    }

    @Override
    public int getAnchorY() {
        return surfaceView.getBottom();
    }

    @Override
    public void finish() {
        // Reports the time for the lesson still playing before the result is set and the screen
        // closes.
        uploadWatchTime();
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here. The dialog and the popup exist only if they were shown,
        // hence the null checks.
        player.release();
        if (definitionDialog != null) {
            definitionDialog.release();
        }
        if (notePopup != null) {
            notePopup.release();
        }
    }
}
