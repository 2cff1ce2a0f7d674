package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norvador.ksx.utils.LogUtil;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" crash RecyclerView throws when a
 * list's data changes between a notify call and the next layout; the layout pass is skipped and
 * the next one catches up.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.d("WrapContentLinearLayoutManager", e.getMessage());
        }
    }
}
