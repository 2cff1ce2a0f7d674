/*
 * Abstract request callback whose subclasses receive the raw response string through getResult;
 * success notification does nothing here.
 */
package com.norvador.ksx.modules.course.QuestionBank;

import com.norvador.ksx.model.callback.BaseCallback;

/**
 * 题库获取
 */

public abstract class CallBackForQuestionBank implements BaseCallback {

    public abstract void getResult(String result);

    @Override
    public void onReqSuccess() {
    }

}
