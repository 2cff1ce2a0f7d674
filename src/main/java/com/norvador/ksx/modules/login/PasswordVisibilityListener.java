/*
 * Switches a password field between masked and plain text when a compound button changes, then
 * resizes that button. A checked state masks the text and an unchecked state shows it; either way
 * the field takes focus and the cursor moves to the end. After release drops the field, later
 * check changes only resize the button.
 */
package com.norvador.ksx.modules.login;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ScreenUtil;

/**
 * 密码显示隐藏的开关监听
 */
public class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private EditText editText;

    public PasswordVisibilityListener(EditText editText) {
        this.editText = editText;
    }

    /**
     * Drops the field reference; from then on onCheckedChanged skips all text handling and only
     * resizes the button.
     */
    public void release(){
        if (null != editText){
            editText=null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (null != editText) {
            if (isChecked) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());    //隐藏密码
            } else {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());     //显示密码
            }
            editText.requestFocus();   //获取焦点
            // Puts the cursor after the last character, e.g. at position 8 for an 8-character
            // password; skipped when the field is empty.
            if (!TextUtils.isEmpty(editText.getText())){
                editText.setSelection(editText.getText().length());  //设置光标移动到最后
            }
        }

        updateToggleSize(buttonView,isChecked);
    }

    private void updateToggleSize(CompoundButton buttonView,boolean isChecked){
        LogUtil.d("isChecked",""+isChecked);
        // Width is 20dp in both states and only the height changes: 8dp when checked (masked) and
        // 12dp when unchecked, converted to pixels. requestLayout is what applies the new size.
        if (null!=buttonView&&null!=buttonView.getLayoutParams()){
            if (isChecked){
                //dp转px
                buttonView.getLayoutParams().width = ScreenUtil.dp2px(KsxApplication.getAppContext(), 20.0F);
                buttonView.getLayoutParams().height = ScreenUtil.dp2px(KsxApplication.getAppContext(), 8.0F);
            }else {
                buttonView.getLayoutParams().width = ScreenUtil.dp2px(KsxApplication.getAppContext(), 20.0F);
                buttonView.getLayoutParams().height = ScreenUtil.dp2px(KsxApplication.getAppContext(), 12.0F);
            }
            buttonView.requestLayout();
        }
    }
}
