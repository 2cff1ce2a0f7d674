/*
 * Shows chat comments for a playback in a list, or an empty-state text when it is given an empty
 * list. The view is inflated once and then reused. initViews builds a PlaybackChatAdapter only
 * when the fragment is added, and refresh, setStartTime and showComments act on that adapter.
 * startTime is copied into the adapter's playbackTime when the adapter is created and on every
 * setStartTime call, so a value set before the view exists still reaches the adapter.
 */
package com.norvador.ksx.modules.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.live.chat.ChatItem;

import java.util.ArrayList;

public class GeseeCommentFragment extends Fragment {

    private View rootView;
    /**
     * Playback time handed to a new adapter; it is public and is also updated by setStartTime.
     */
    public long startTime;

    private PlaybackChatAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyTextView;

    private void initViews() {
        if (rootView != null) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fm_home_rv_course);
            emptyTextView = (TextView) rootView.findViewById(R.id.comment_tv);

            // Without an added fragment no adapter is created, and refresh, setStartTime and
            // showComments then skip all adapter work.
            if (isAdded()) {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                adapter = new PlaybackChatAdapter();
                adapter.playbackTime = startTime;
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.clearMessages();
        }
    }

    public void setStartTime(long startTime) {
        if (adapter != null) {
            adapter.playbackTime = startTime;
        }
        // The field is stored even when no adapter exists yet, so initViews can pass it on later.
        this.startTime = startTime;
    }

    /**
     * An empty list hides the list and shows the empty text, then returns. A null list skips that
     * branch and goes on to the adapter. A non-empty list shows the list again and either appends
     * to the adapter's data or replaces it.
     */
    public void showComments(ArrayList<ChatItem> data, boolean append) {
        if (data != null && data.size() == 0) {
            if (recyclerView != null && emptyTextView != null) {
                recyclerView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (adapter == null) {
            return;
        }

        if (recyclerView != null && emptyTextView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }

        if (append) {
            adapter.addData(data);
        } else {
            adapter.setNewData(data);
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated once; later calls detach the cached view from any old parent before returning
        // it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_page_course_rec, container, false);
            initViews();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
