/*
 * Base for the tab fragments: it records whether the page is shown, and it passes loading-dialog
 * calls to the host activity only when that host is a BaseActivity.
 */
package com.norvador.ksx.modules.course;

import android.support.v4.app.Fragment;

import com.norvador.ksx.modules.BaseActivity;

public class BaseFragment extends Fragment {
    protected boolean isShow = false;
    protected void closeLoadingDialog() {
        if(getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).closeLoadingDialog();
        }
    }
    /**
     * Only a true flag triggers onVisible, so hiding a page just clears isShow.
     */
    public void setVisible(boolean flag) {
        isShow  = flag;
        if (flag) {
            onVisible();
        }
    }

    /**
     * Called by setVisible each time the page is shown.
     */
    public void onVisible() {
    }
    protected void showLoadingDialog() {
        if(getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showLoadingDialog();
        }

    }
}
