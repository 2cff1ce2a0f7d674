/*
 * Hosts fragment tabs but lets one tag be blocked. Choosing the blocked tab still notifies the
 * extra listener, then switches straight back to the last accepted tab instead of swapping
 * fragments.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.TabHost;

import com.norvador.ksx.utils.LogUtil;

/**
 * 修改onTabChanged方法，让指定的tab点击后不切换pagegrid
 */

public class MyFragmentTabHost extends FragmentTabHost {

    private String noTabChangedTag;
    /**
     * Tag of the most recent tab handed to the superclass, used as the return point when the
     * blocked tab is chosen.
     */
    private String lastTag;

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 切换标签时响应的时间，自定义切换
     */
    @Override
    public void onTabChanged(String tabId) {

        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }

        LogUtil.d("MyFragmentTabHost","---"+tabId);
        // 如果设置了NoTabChangedTag,并且等于tabId,则切回上一个标签
        if (tabId.equals(noTabChangedTag)) {
            // Switching back re-enters onTabChanged with lastTag, which then takes the else
            // branch.
            setCurrentTabByTag(lastTag); // 设置回原来的tab
        } else {
            super.onTabChanged(tabId);
            this.lastTag = tabId;
        }
    }

    /**
     * 重新设置NoTabChangedTag
     *
     * @param tag 设置为不可切换的tab的tag
     */
    public void setNoTabChangedTag(String tag) {
        // A null tag blocks nothing, because tabId.equals(null) is false.
        this.noTabChangedTag = tag;
    }

    TabHost.OnTabChangeListener tabChangeListener;
}
