package com.norvador.ksx.modules.live.playback.api;

import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.KsxApplication;

/**
 * 课程接口
 */

public class CourseApi {

    /**
     * The callback ignores both outcomes, so callers learn nothing about success or failure.
     */
    public static void delete(String courseId){
        CourseManager2.getInstance(KsxApplication.getAppContext()).cancelCourse(courseId, new BaseCallback() {
            @Override
            public void onReqSuccess() {

            }

            @Override
            public void onReqFailed(String msg) {

            }
        });
    }


    public static void reportWatchRecord(String classroomId, String courseId, String lessonId, int currentTime, int totalTime, String sessionId){
        // Concatenating with "" turns a null lessonId into the text "null". Both callback
        // methods are empty, so the result is not passed back to the caller.
        CourseManager2.getInstance(KsxApplication.getAppContext()).reportWatchRecord(classroomId, courseId, lessonId + "", currentTime, currentTime, totalTime, sessionId, new BaseCallback() {
            @Override
            public void onReqSuccess() {
            }

            @Override
            public void onReqFailed(String msg) {
            }
        });
    }


}
