/*
 * Second-level major picker that reuses the parent screen's grid and tap handling but takes its
 * list from the launching intent instead of the network. A choice is committed only through the
 * start-study button, which saves the parent major from the intent together with the currently
 * selected child, then opens MainActivity.
 */
package com.norvador.ksx.modules.homePage;

import android.content.Intent;
import android.view.View;

import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.utils.SpUtils;

public class MajorSelectionLevelTwoActivity extends MajorSelectionActivity {
    @Override
    protected void selectMajor(int i) {
        // The choice is saved by the start-study button instead
    }
    private String majorTitle = "";
    private String majorId = "";
    @Override
    protected void loadMajors() {
        searchTitle.setText("选择您的考试方向");
        startStudyLayout.setVisibility(View.VISIBLE);
        startStudyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.putString(MajorSelectionLevelTwoActivity.this,"majorTitle",majorTitle);
                SpUtils.putString(MajorSelectionLevelTwoActivity.this,"majorId",""+majorId);
                // selectedIndex is whatever restoreSelection or the last grid tap set, and it
                // starts at 0.
                SpUtils.putString(MajorSelectionLevelTwoActivity.this,"secondTitle",majors.get(selectedIndex).name);
                SpUtils.putString(MajorSelectionLevelTwoActivity.this,"secondId",""+majors.get(selectedIndex).kaisenxue_id);
                Intent intent = new Intent(mActivity,MainActivity.class);
                startActivity(intent);
            }
        });
        // No request is made here; the list, parent title and parent id all come from the extras
        // that the top-level screen put on the intent.
        majors  = getIntent().getParcelableArrayListExtra("data");
        majorTitle = getIntent().getStringExtra("majorTitle");
        majorId = getIntent().getStringExtra("majorId");


        majors = attachIcons(majors);
        showMajors(majors);
    }

}
