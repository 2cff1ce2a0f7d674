/*
 * Hosts a two-page pager, a timetable page and a recommended-course page, under a tab bar whose
 * second tab carries a custom view with the saved major title and an arrow. Each view creation
 * copies the stored major and second titles into backup keys, loads the saved major list into
 * beans, and then rebuilds the pager and tabs. The arrow toggles a MajorSelectPopup listing beans.
 * Choosing an entry there updates the tab title and passes the entry to the recommend page.
 * isShowCategorySelect and the arrow image together track whether the popup is open, and the tab
 * listener shows the arrow only on the second tab.
 */
package com.norvador.ksx.modules.course.classroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MajorSelectionBean;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.dialog.popup.MajorSelectPopup;
import com.norvador.ksx.modules.course.BaseFragment;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomFragment extends BaseFragment {
    /**
     * Inflated once and kept across view recreations, so later onCreateView calls reuse the same
     * view tree.
     */
    private ViewGroup root;
    private TimeTableFragment timeTableFragment;
    private RecommendCourseFragment recommendCourseFragment;
    private XTabLayout tab;
    private ViewPager viewpager;
    private ClassRoomTabAdapter adapter;
    private TextView tv_title;
    ImageView iv_arrow_classroom;
    /**
     * Read by the arrow click to decide between opening and closing the popup.
     */
    private boolean isShowCategorySelect;
    /**
     * Shared with the popup as its item list; entries are MajorSelectionBean and are cast back on
     * each access.
     */
    List<MultiItemEntity> beans = new ArrayList<>();
    MajorSelectionBean bean;
    /**
     * Name of the current major: read from storage in initData and initviews, then replaced in
     * memory by a popup choice without being written back.
     */
    String major;
    /**
     * Null until the first showCategory, then created once and reused for every later opening.
     */
    MajorSelectPopup popupView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("QuestionBankFragment2oncreateView");
        // A reused root must be detached from its old parent first, because Android rejects adding
        // a view that already has a parent.
        if (root == null) {
            root = (ViewGroup) inflater.inflate(R.layout.fragment_classroom, null, false);
        } else {
            ViewGroup g = (ViewGroup) root.getParent();
            if (g != null) {
                g.removeView(root);
            }
        }
        // Resets the stored "isUserChanged" flag to false on every view creation.
        SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", false);

        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_transparent);
        StatusBarUtils.setTranslucent(getActivity());
        // Both run on each view creation, so the child fragments and tab views are rebuilt even
        // when root is reused.
        initData();
        initviews();
        return root;
    }

    /**
     * Loads the saved major list into beans, replacing what an earlier view creation loaded. bean
     * is only assigned when an entry's name equals the saved "majorTitle".
     */
    private void initData() {
        //备份 majorTitle 与 secondTitle
        doChangeCategoryData();
        beans.clear();
        major = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", "");
        // When the stored JSON yields no list, parseArray is null, beans stays empty and bean
        // keeps its earlier value.
        List<MajorSelectionBean> parseArray = JSON.parseArray(SpUtils.getMajorSelectionJson(getActivity()), MajorSelectionBean.class);
        if (parseArray != null) {
            for (int i = 0; i < parseArray.size(); i++) {
                beans.add(parseArray.get(i));
                // If several entries share the saved name, the last one checked ends up in bean.
                if (TextUtils.equals(parseArray.get(i).name, major))
                    bean = parseArray.get(i);
            }
        }
    }

    /**
     * Copies "majorTitle" and "secondTitle" into the "oldmajorTitleClass" and
     * "oldsecondTitleClass" keys, writing empty strings when the sources are unset.
     */
    private void doChangeCategoryData() {
        String sqlmajorTitie = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", "");
        String sqlsecondTitle = SpUtils.getString(KsxApplication.getAppContext(), "secondTitle", "");
        SpUtils.putString(KsxApplication.getAppContext(), "oldmajorTitleClass", sqlmajorTitie);
        SpUtils.putString(KsxApplication.getAppContext(), "oldsecondTitleClass", sqlsecondTitle);

    }

    private void initviews() {
        tab = root.findViewById(R.id.xTablayout);
        viewpager = root.findViewById(R.id.viewpager_classsroom);

        List<Fragment> fragments = new ArrayList<>();
        timeTableFragment = new TimeTableFragment();
        recommendCourseFragment = new RecommendCourseFragment();
        // The timetable page receives the pager before the adapter is attached.
        timeTableFragment.setViewPager(viewpager);
        fragments.add(timeTableFragment);
        // List order fixes page positions: 0 is the timetable and 1 is the recommend page,
        // matching the title adapter and the tab listener.
        fragments.add(recommendCourseFragment);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        adapter = new ClassRoomTabAdapter(getChildFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        tab.setDividerColor(Color.WHITE);
        tab.setxTabDisplayNum(2);
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(0);

        // Index 1 is the recommend page's tab; its title is replaced by the custom view built
        // below.
        XTabLayout.Tab listTab = tab.getTabAt(1);

        // Re-read from storage, so the tab label shows the saved major even if an earlier popup
        // choice changed the field.
        major = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", "");
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.tabitem_classroom_right, null);
        tv_title = (TextView) inflate.findViewById(R.id.tv_tab);
        tv_title.setText(major);
        iv_arrow_classroom = (ImageView) inflate.findViewById(R.id.iv_arrow_classroom);

        // The arrow is the only control that opens or closes the popup.
        iv_arrow_classroom.setOnClickListener(iv_arrow_listener);

        listTab.setCustomView(inflate);
        tab.setOnTabSelectedListener(tabSelectedListener);
    }

    private View.OnClickListener iv_arrow_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isShowCategorySelect is set here when the popup opens and cleared whenever the popup
            // closes, however it closes.
            if (isShowCategorySelect) {
                hideCategory();
                iv_arrow_classroom.setImageResource(R.drawable.arrow_down_classroom);
                isShowCategorySelect = false;
            } else {
                showCategory();
                iv_arrow_classroom.setImageResource(R.drawable.arrow_up_classroom);
                isShowCategorySelect = true;
            }
        }
    };


    /**
     * 隐藏分类选择列表
     */
    private void hideCategory() {
        // Dismissing also runs the dismiss listener set in showCategory, which resets the flag and
        // the arrow image.
        popupView.dismiss();
    }

    private void showArrow() {
        // Guarded because the arrow field stays null until initviews has run.
        if (iv_arrow_classroom != null) {
            iv_arrow_classroom.setVisibility(View.VISIBLE);
        }
    }

    private void hideaArrow() {
        if (iv_arrow_classroom != null) {
            // INVISIBLE keeps the arrow's layout space, so the tab width does not change when the
            // arrow is hidden.
            iv_arrow_classroom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the entry that matches the current major, builds the popup on first use, then on every
     * opening re-sets the item handler, calls setup, re-sets the dismiss listener and passes the
     * tab bar to show.
     */
    private void showCategory() {
        // Example: with major "A" and entries A and B, only A gets isPressed set to true here.
        for (int i = 0; i < beans.size(); i++) {
            if (TextUtils.equals(((MajorSelectionBean) beans.get(i)).name, major)) {
                ((MajorSelectionBean) beans.get(i)).isPressed = true;
            }
        }
        if (popupView == null)
            popupView = new MajorSelectPopup(getActivity(), beans);
        // Reassigned on every opening, so the handler always works on the current fields.
        popupView.onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag and then sets only the tapped one, so exactly one entry is
                // pressed after a tap.
                for (int i = 0; i < beans.size(); i++) {
                    ((MajorSelectionBean) beans.get(i)).isPressed = false;
                }
                ((MajorSelectionBean) beans.get(position)).isPressed = true;
                major = ((MajorSelectionBean) beans.get(position)).name;
                tv_title.setText(major);
                // This adapter is the popup list's own adapter passed in by the callback, not the
                // pager adapter field.
                adapter.setNewData(beans);
                adapter.notifyDataSetChanged();
                //关闭
                if (popupView != null) {
                    popupView.dismiss();
                }
                // The entry reaches the recommend page only after the popup is dismissed; the
                // storage key is untouched, so the next initviews shows the saved title again.
                recommendCourseFragment.changeType((MajorSelectionBean) beans.get(position));
            }
        };
        popupView.setup();

        popupView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal, including those from item taps, hideCategory and the
                // tab listener.
                isShowCategorySelect = false;
                iv_arrow_classroom.setImageResource(R.drawable.arrow_down_classroom);
            }
        });
        popupView.show(tab);
    }

    private XTabLayout.OnTabSelectedListener tabSelectedListener = new XTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(XTabLayout.Tab tab) {

            int position = tab.getPosition();
            // Only the recommend tab shows the arrow; switching to the timetable tab hides it and
            // dismisses any open popup.
            if (position == 1) {
                showArrow();
                viewpager.setCurrentItem(1);
            } else {
                hideaArrow();
                viewpager.setCurrentItem(0);
                if (popupView != null) {
                    popupView.dismiss();
                }
            }
        }

        @Override
        public void onTabUnselected(XTabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(XTabLayout.Tab tab) {

        }
    };
    private String TAG = "ClassRoomFragment";

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "ondestroy===>" + toString() + "hash==>" + hashCode()+"major==>"+major);
        // The null check skips the cleanup when no view was ever built; otherwise the tab listener
        // is detached and both listener fields are dropped.
        if (tab != null) {
            tab.setOnTabSelectedListener(null);
            tabSelectedListener = null;
            iv_arrow_listener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume===>" + toString() + "hash==>" + hashCode()+"major==>"+major);
        // The flag is consumed once: it is reset before the pager switches, so only the first
        // resume after it is set moves to page 1.
        Boolean changeToClass2 = SpUtils.getBoolean(KsxApplication.getInstance(), "changeToClass2", false);
        if (changeToClass2) {
            SpUtils.putBoolean(KsxApplication.getInstance(), "changeToClass2", false);
            viewpager.setCurrentItem(1);
        }
    }
}
