/*
 * Page adapter over the given fragment list; page 0 gets a fixed label and every other page gets
 * the saved major.
 */
package com.norvador.ksx.modules.course.classroom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.course.QuestionBank.TabAdapter;
import com.norvador.ksx.utils.SpUtils;

import java.util.List;

public class ClassRoomTabAdapter extends TabAdapter {

    public ClassRoomTabAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm,list);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position==0){
            return "课程表";
        }else {
            // Read fresh on each call, so the title follows the stored "majorTitle", or is empty
            // when that key is unset.
            return SpUtils.getString(KsxApplication.getAppContext(),"majorTitle","");
        }
    }
}
