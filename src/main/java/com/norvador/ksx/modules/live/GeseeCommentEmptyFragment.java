/*
 * Shows a fixed introduction layout as an empty placeholder page. The layout is inflated only on
 * the first onCreateView call, which is also the only time setupViews and setupListeners run.
 * onViewShown runs on every call, and the cached view is removed from any earlier parent before it
 * is returned, since a view can have only one parent.
 */
package com.norvador.ksx.modules.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvador.ksx.R;

public class GeseeCommentEmptyFragment extends Fragment implements View.OnClickListener {

    private View emptyView;

    private void setupViews() {

    }

    private void setupListeners() {
    }

    private void onViewShown() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.gesee_empty_introduce, container,
                    false);
            setupViews();
            setupListeners();
        }

        onViewShown();

        ViewGroup viewGroup = (ViewGroup) emptyView.getParent();

        if (viewGroup != null) {
            viewGroup.removeView(emptyView);
        }

        return emptyView;
    }

    @Override
    public void onClick(View v) {

    }
}
