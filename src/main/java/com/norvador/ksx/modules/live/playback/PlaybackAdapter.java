/*
 * Binds items to BaseQuickAdapter rows. Each row first gets an empty title and a white
 * cache_status image. A CourseLessonAndLiveRoom item then fills in its title and shows
 * select_downding when isUnDownload is true, or select_downloaded otherwise. Items of any other
 * type stay blank.
 */
package com.norvador.ksx.modules.live.playback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.ContentRecCourseBeans;

public class PlaybackAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public PlaybackAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Resets a recycled row so values from a previously bound item do not remain.
     */
    private void bindCommon(BaseViewHolder holder){
        holder.setText(R.id.tv_title, "");
        holder.setImageDrawable(R.id.cache_status, new ColorDrawable(Color.WHITE));
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        bindCommon(holder);


        if (item instanceof ContentRecCourseBeans.CourseLessonAndLiveRoom){
            holder.setText(R.id.tv_title, ((ContentRecCourseBeans.CourseLessonAndLiveRoom) item).title);
            holder.setImageResource(R.id.cache_status, ((ContentRecCourseBeans.CourseLessonAndLiveRoom) item).isUnDownload ? R.drawable.select_downding : R.drawable.select_downloaded);
        }

    }
}
