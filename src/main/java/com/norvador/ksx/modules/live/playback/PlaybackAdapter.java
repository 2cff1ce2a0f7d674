package com.norvador.ksx.modules.live.playback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.b.a.a.a.b_2;
import com.b.a.a.a.c_2;
import com.norvador.ksx.R;
import com.norvador.ksx.model.ContentRecCourseBeans;

public class PlaybackAdapter<T> extends b_2<T, c_2> {
    public PlaybackAdapter(int layoutResId) {
        super(layoutResId);
    }

    private void bindCommon(c_2 holder){
        holder.a(R.id.tv_title, "");
        holder.a(R.id.cache_status, new ColorDrawable(Color.WHITE));
    }

    /**
     * bindCommon runs before the type check, so every item, lesson or not, starts from the same
     * title and cache_status values. Only lesson items then get their own title and download icon.
     */
    @Override
    protected void convert(c_2 holder, T item) {
        bindCommon(holder);


        if (item instanceof ContentRecCourseBeans.CourseLessonAndLiveRoom){
            holder.a(R.id.tv_title, ((ContentRecCourseBeans.CourseLessonAndLiveRoom) item).title);
            holder.c(R.id.cache_status, ((ContentRecCourseBeans.CourseLessonAndLiveRoom) item).isUnDownload ? R.drawable.select_downding : R.drawable.select_downloaded);
        }

    }
}
