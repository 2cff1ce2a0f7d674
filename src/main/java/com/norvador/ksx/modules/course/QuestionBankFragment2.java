/*
 * Builds a question-bank tab page from the stored major selection. On the first onCreateView it
 * copies the current major and second titles into the "old" keys and parses the stored selection
 * JSON. It then takes the first major whose name equals majorTitle, and within it the child named
 * secondTitle, or the major itself when it has no children. That bean's childrens go into the
 * static lastShowbeans. initviews then shows either an empty panel with a button back to tab 0, or
 * one QuestionBankSubFragment and tab per entry in a ViewPager.
 */
package com.norvador.ksx.modules.course;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MajorSelectChildBean;
import com.norvador.ksx.model.MajorSelectionBean;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.course.QuestionBank.QuestionBankSubFragment;
import com.norvador.ksx.modules.course.QuestionBank.TabAdapter;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionBankFragment2 extends BaseFragment {
    private ViewGroup root;
    private ViewPager viewpager;
    private XTabLayout tab;
    private ImageView iv_empty_top;
    private LinearLayout ll_empty;
    private TextView tv_empty_main;
    private TextView tv_back_main;
    private TabAdapter adapter;
    private String major;
    private String second;
    /**
     * Allows one retry with the default selection. The field belongs to each instance, so every
     * new fragment may rewrite the defaults once.
     */
    private int tryCount = 1;
    /**
     * Static, so all instances share it and the last result outlives the fragment that produced
     * it.
     */
    public static List<MajorSelectChildBean> lastShowbeans = new ArrayList<>();
    /**
     * Saves the current titles under oldmajorTitle and oldsecondTitle before initData reads them.
     */
    private void doChangeCategoryData() {
        String majorTitle = SpUtils.getString(KsxApplication.getAppContext(),"majorTitle","");
        String secondTitle = SpUtils.getString(KsxApplication.getAppContext(),"secondTitle","");
        SpUtils.putString(KsxApplication.getAppContext(),"oldmajorTitle",majorTitle);
        SpUtils.putString(KsxApplication.getAppContext(),"oldsecondTitle",secondTitle);
    }

    private void initData() {
        // 取到本地的变更后数据
        doChangeCategoryData();

        String majorSelectionJson = SpUtils.getMajorSelectionJson(getActivity());
        List<MajorSelectionBean> majorSelectionBeen = JSON.parseArray(majorSelectionJson, MajorSelectionBean.class);

        major = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", "");
        second = SpUtils.getString(KsxApplication.getAppContext(), "secondTitle", "");
        // With no stored selection the method returns before touching lastShowbeans, so the value
        // from an earlier run is kept and no retry is made.
        if (majorSelectionBeen == null || majorSelectionBeen.size() <= 0) {
            return;
        }
        MajorSelectionBean lastSelection = null;

        // 只在第一个名称匹配的专业中查找
        for (int i = 0; i < majorSelectionBeen.size(); i++) {
            MajorSelectionBean majorSelectionBean = majorSelectionBeen.get(i);
            if (!TextUtils.equals(majorSelectionBean.name, major)) {
                continue;
            }

            // If the matched major has children but none of them is named second, lastSelection
            // stays null and the default retry runs.
            if (majorSelectionBean.children != null && majorSelectionBean.children.size() > 0) {
                for (int y = 0; y < majorSelectionBean.children.size(); y++) {
                    MajorSelectionBean childSelection = majorSelectionBean.children.get(y);
                    if (TextUtils.equals(childSelection.name, second)) {
                        lastSelection = childSelection;
                        break;
                    }
                }
            } else {
                lastSelection = majorSelectionBean;
            }
            break;
        }
        // 找不到时使用默认专业重试
        if(lastSelection == null && tryCount >0) {
            // Example: the stored major is not in the list and tryCount is 1. The defaults are
            // written, tryCount drops to 0, and initData runs again, which also overwrites the old
            // keys with the default titles. If the defaults miss as well, lastShowbeans becomes
            // null.
            tryCount--;
            // 设置值
            SpUtils.putString(KsxApplication.getAppContext(), "majorTitle", "一级建造师");
            SpUtils.putString(KsxApplication.getAppContext(), "majorId", "68");
            SpUtils.putString(KsxApplication.getAppContext(), "secondTitle", "通信与广电");
            SpUtils.putString(KsxApplication.getAppContext(), "secondId", "164");

            initData();
        }
        else {
            // Reached after a match, or after the single retry has also failed.
            lastShowbeans = lastSelection != null ? lastSelection.childrens : null;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("QuestionBankFragment2oncreateView");
        // Data and views are built only once per cached root, so later calls reuse it and do not
        // pick up a changed selection until a new instance is created.
        if (root == null) {
            root = (ViewGroup) inflater.inflate(R.layout.fragment_question_bank2, null, false);
            initData();
            initviews();
        } else {
            //根据布局文件实例化出最外层视图后，要先检测该视图是否已经依附到了某个父视图中，如果有则要从父视图中移除
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The isUserChanged flag is reset every time the view is returned, including when the root
        // is reused.
        SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", false);
        // 修改布局颜色为毛玻璃
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_transparent);
        StatusBarUtils.setLightStatusBar(getActivity());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initviews() {
        // Any exception while building the views is caught and only printed.
        try {
            ll_empty = (LinearLayout) root.findViewById(R.id.ll_empty);

            // Reads the static list, so it shows whatever the last initData of any instance
            // stored.
            if (lastShowbeans == null ||  lastShowbeans.size() <= 0) {
                ll_empty.setVisibility(View.VISIBLE);
                iv_empty_top = (ImageView) root.findViewById(R.id.iv_empty_top);
                iv_empty_top.setImageResource(R.drawable.empty_no_question_bank);
                tv_empty_main = (TextView) root.findViewById(R.id.tv_empty_main);
                tv_empty_main.setText("本题库正在努力建设中");
                tv_back_main = (TextView) root.findViewById(R.id.tv_back_main);
                tv_back_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && (getActivity() instanceof MainActivity)) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            // Only a MainActivity host reacts to the button; under any other host
                            // the click does nothing.
                            mainActivity.setCurrentTab(0, 0);
                        }

                    }
                });
            } else {
                //有数据状态
                ll_empty.setVisibility(View.GONE);
                tab = (XTabLayout) root.findViewById(R.id.xTablayout);
                viewpager = (ViewPager) root.findViewById(R.id.viewpager);
                List<Fragment> fragmentlist = new ArrayList<>();
                // Sub-fragments and tabs are created in the same loop, so tab i matches page i.
                for (int i = 0; i <  lastShowbeans.size(); i++) {
                    QuestionBankSubFragment questionBankSubFragment =  QuestionBankSubFragment.newInstance( lastShowbeans.get(i));
                    fragmentlist.add(questionBankSubFragment);
                    tab.addTab(tab.newTab().setText( lastShowbeans.get(i).name));

                }
                adapter = new TabAdapter(getChildFragmentManager(), fragmentlist);
                viewpager.setAdapter(adapter);
                tab.setDividerColor(Color.WHITE);
                // At most four tabs are shown at once: 6 entries give 4, and 3 entries give 3.
                tab.setxTabDisplayNum(lastShowbeans.size() > 4? 4 : lastShowbeans.size());
                tab.setupWithViewPager(viewpager);
                tab.setTabMode(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
