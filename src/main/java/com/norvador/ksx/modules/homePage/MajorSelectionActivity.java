/*
 * Lets the user pick an exam major from a grid and stores the choice in preferences under
 * majorTitle, majorId, secondTitle and secondId. onCreate binds views, then loadMajors writes
 * default preferences and fetches the category list asynchronously. The response is parsed, given
 * icons, and shown through showMajors, which restores the highlighted entry from the stored title.
 * A tap on an entry with children opens the second-level subclass with those children. A tap on a
 * leaf saves the choice and opens MainActivity. The majors list and selectedIndex are shared by
 * the click handler, restoreSelection and the subclass.
 */
package com.norvador.ksx.modules.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.R;
import com.norvador.ksx.model.Card;
import com.norvador.ksx.model.MajorSelectionBean;
import com.norvador.ksx.model.callback.ApiService;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.homePage.adapter.MajorSelectionAdapter;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MajorSelectionActivity extends BaseActivity {




    protected TextView searchTitle;
    private Toolbar toolbar;
    private GridView gridView;
    protected MajorSelectionAdapter majorAdapter;


    private List<Card> cards = new ArrayList<>();
    protected RelativeLayout startStudyLayout;
    protected List<MajorSelectionBean> majors;
    protected int selectedIndex = 0;
    private final int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_search);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        // Views are bound before loadMajors because the second-level override of loadMajors uses
        // searchTitle and startStudyLayout.
        bindViews();
        loadMajors();
        bindListeners();
    }

    /**
     * Maps a major's display name to its icon drawable; names that aren't listed fall through to
     * the default branch and get constructor1.
     */
    private int getMajorIconRes(String majorTitle, boolean isPressed) {
        int imageDr = R.drawable.constructor_szsw;
        switch (majorTitle) {
            case "一级建造师":
                imageDr = R.drawable.constructor_yjjzs;
                break;
            case "二级建造师":
                imageDr = R.drawable.constructor_ejjzs;
                break;
            case "一级消防工程师":
                imageDr = R.drawable.constructor_yjxfgcs;
                break;
            case "造价工程师":
                imageDr = R.drawable.constructor_zjgcs;
                break;
            case "造价实操":
                imageDr = R.drawable.constructor_zjsc;
                break;
            case "安全工程师":
                imageDr = R.drawable.constructor_aqgcs;
                break;
            case "中级经济师":
                imageDr = R.drawable.constructor_zjjjs;
                break;
            case "市政公用":
            case "市政实务":
                imageDr = R.drawable.constructor_szsw;
                break;
            case "机电实务":
                imageDr = R.drawable.constructor_jdsw;
                break;
            case "建工实务":
                imageDr = R.drawable.constructor_jgsw;
                break;
            case "港口与航道":
                imageDr = R.drawable.constructor_gkyhd;
                break;
            case "公路实务":
                imageDr = R.drawable.constructor_glsw;
                break;
            case "水利水电":
                imageDr = R.drawable.constructor_slsd;
                break;
            case "BIM":
                imageDr = R.drawable.constructor_bim;
                break;
            case "设计管理进修":
                imageDr = R.drawable.constructor_sjgljx;
                break;
            case "安装工程":
                imageDr = R.drawable.constructor_azgc;
                break;
            case "土木建筑工程":
                imageDr = R.drawable.constructor_tmjzgc;
                break;
            case "通信与广电":
                imageDr = R.drawable.constructor_txygd;
                break;
            default:
                imageDr = R.drawable.constructor1;
                break;
        }
        return imageDr;
    }


    private void bindViews() {
        startStudyLayout = (RelativeLayout) findViewById(R.id.rl_startstudy);
        searchTitle = (TextView) findViewById(R.id.area_search_title);
        toolbar = (Toolbar) findViewById(R.id.area_search_toolbar);
        gridView = (GridView) findViewById(R.id.gridView);
        majorAdapter = new MajorSelectionAdapter(this);
        gridView.setAdapter(majorAdapter);
    }

    /**
     * 设置初始化
     */
    private void initDefaultSelection() {
        //初始化数据
        String majorTitle = SpUtils.getString(this, "majorTitle", "");
        String secondTitle = SpUtils.getString(this, "secondTitle", "");
        // Defaults are written only when both titles are empty, so a stored top-level choice with
        // an empty second title, as selectMajor saves it, is left alone.
        if (TextUtils.isEmpty(majorTitle) && TextUtils.isEmpty(secondTitle)) {
            SpUtils.putString(this, "majorTitle", "一级建造师");
            // Ids are stored as strings, the same form selectMajor uses when it writes
            // kaisenxue_id.
            SpUtils.putString(this, "majorId", "68");// 一级建造师
            SpUtils.putString(this, "secondTitle", "通信与广电");
            SpUtils.putString(this, "secondId", "164");
        }
    }

    private void restoreSelection(List<MajorSelectionBean> majors) {
        String majorTitle = "";
        // The second-level screen matches against the stored second title, and the top-level
        // screen against the stored major title.
        if (this instanceof MajorSelectionLevelTwoActivity) {
            majorTitle = SpUtils.getString(this, "secondTitle", "");
        } else {
            majorTitle = SpUtils.getString(this, "majorTitle", "");
        }
        // The loop doesn't break, so if names repeat, the last match wins; with no match,
        // selectedIndex keeps its previous value, which is 0 on first load.
        for (int i = 0; i < majors.size(); i++) {
            if (TextUtils.equals(majors.get(i).name, majorTitle)) {
                selectedIndex = i;
            }
        }
    }

    private void bindListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Item点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                // The selection is recorded before branching, so the highlight and selectedIndex
                // agree whichever path runs.
                selectedIndex = i;
                majorAdapter.setSelectedPosition(i);
                // Entries with children open the second-level screen and pass it the children plus
                // the parent's name and id, so that screen can save the parent along with the
                // chosen child; leaf entries go straight to selectMajor.
                if (majors.get(i).children != null && majors.get(i).children.size() > 0) {
                    Intent intent = new Intent(MajorSelectionActivity.this, MajorSelectionLevelTwoActivity.class);
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) majors.get(i).children);
                    intent.putExtra("majorTitle", majors.get(i).name);
                    intent.putExtra("majorId", "" + majors.get(i).kaisenxue_id);
                    startActivityForResult(intent, requestCode);
                } else {
                    selectMajor(i);
                }

                majorAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills both icon fields of each bean in place and returns the same list.
     */
    protected List<MajorSelectionBean> attachIcons(List<MajorSelectionBean> majors) {
        for (int i = 0; i < majors.size(); i++) {
            majors.get(i).imageSrc = getMajorIconRes(majors.get(i).name, false);
            majors.get(i).imageSrcPressed = getMajorIconRes(majors.get(i).name, true);
        }
        return majors;
    }

    /**
     * Seeds default preferences, then requests the category list asynchronously; the grid stays
     * empty until the callback delivers data.
     */
    protected void loadMajors() {
        initDefaultSelection();

        ApiService.getInstance().getAnswerCategories(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                handleResult((String) result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtil.d("errorMsg is ====>" + errorMsg);
            }

            public void handleResult(String result) {
                try {

                    // The response must be an object whose data field holds the array of majors;
                    // that raw array text is cached through saveMajorJson before it is parsed.
                    JSONObject jsonObject = (JSONObject) JSON.parse(result);
                    result = jsonObject.get("data").toString();
                    SpUtils.saveMajorJson(result, MajorSelectionActivity.this);
                    majors = JSON.parseArray(result, MajorSelectionBean.class);
                    majors = attachIcons(majors);
                    showMajors(majors);
                    LogUtil.d("result is ===>" + majors.toString());
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Saving a top-level choice clears the second-level keys, so a sub-choice saved under an
     * earlier major doesn't carry over.
     */
    protected void selectMajor(int i) {
        SpUtils.putString(this, "majorTitle", majors.get(i).name);
        SpUtils.putString(this, "majorId", "" + majors.get(i).kaisenxue_id);
        SpUtils.putString(this, "secondTitle", "");
        SpUtils.putString(this, "secondId", "");
        startActivity(new Intent(mActivity, MainActivity.class));
    }

    protected void showMajors(final List<MajorSelectionBean> majors) {
        // restoreSelection and setSelectedPosition run on the calling thread, while setItems is
        // posted to the UI thread, so the adapter's list is replaced there whichever thread
        // delivers the response.
        restoreSelection(majors);
        majorAdapter.setSelectedPosition(selectedIndex);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                majorAdapter.setItems(majors);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
