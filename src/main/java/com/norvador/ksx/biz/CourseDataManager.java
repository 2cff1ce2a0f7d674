package com.norvador.ksx.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.QuestionRecordBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;

/**
 * The login dialog's background and the question-bank record: each loader asks the ApiService for
 * one endpoint and, only when handleResponse accepts the body, replaces its field and then notifies
 * the callback, which reads the field back.
 */
public class CourseDataManager extends BaseManager {
    public static volatile CourseDataManager instance;
    /**
     * Set by getLoginBackground; null until its first success.
     */
    public String loginBgPath;
    private QuestionRecordBeans recordBeans;

    public static CourseDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CourseDataManager.class) {
                if (instance == null) {
                    instance = new CourseDataManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CourseDataManager(Context context) {
        super(context);
    }

    public void getLoginBackground(BaseCallback callback) {
        api.getLoginBackground(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                if (handleResponse((String) result, callback)) {
                    loginBgPath = ((JSONObject) JSON.parse((String) result)).getString("loginBgPath");
                    postSuccess(callback);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }
        });
    }

    /**
     * The record of one question-bank category, from the endpoint that QuestionBankSubFragment
     * reads through CourseManager.loadQuestionBank.
     */
    public void loadRecord(String childId, BaseCallback callback) {
        api.getCategoryCourses(childId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object result) {
                if (handleResponse((String) result, callback)) {
                    recordBeans = ((JSONObject) JSON.parse((String) result)).toJavaObject(QuestionRecordBeans.class);
                    postSuccess(callback);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }
        });
    }

    public QuestionRecordBeans getRecordBeans() {
        return recordBeans;
    }
}
