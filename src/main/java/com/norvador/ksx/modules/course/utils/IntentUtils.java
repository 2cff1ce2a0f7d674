/*
 * Opens VodActivity for a locally stored lecture, passing the lecture record plus the subject's
 * module ID, module image and subject ID as extras, then plays a slide-up animation.
 */
package com.norvador.ksx.modules.course.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.norvador.ksx.R;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.model.db.SubjectInfo;
import com.norvador.ksx.modules.live.VodActivity;

public class IntentUtils {

    /**
     * 跳转到Vod播放界面
     *
     * @param activity 当前的Activity
     * @param info     直播课的信息
     */
    public static void goToVodActivity(FragmentActivity activity, GenseeInfo info, SubjectInfo subjectInfo) {
        Intent intent = new Intent(activity, VodActivity.class);
        // The flag is the literal true, so every launch made through this helper is marked as
        // local playback.
        intent.putExtra("isLocal", true);
        intent.putExtra("data", info);
        // subjectInfo is dereferenced here, before the activity starts, so callers must pass a
        // non-null subject.
        intent.putExtra("moduleId", subjectInfo.getModuleID());
        intent.putExtra("picture", subjectInfo.getModuleImg());
        intent.putExtra("SubjectId", subjectInfo.getSubjectID());
        activity.startActivity(intent);
        // Android only applies this animation when it is called right after startActivity, so it
        // must stay after that call.
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
    }
}
