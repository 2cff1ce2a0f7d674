// Stand-in for the Gensee live SDK (not served by any registry): finds a replay from its parameters and gives its details
// and an empty chat history; no server is contacted. Callbacks come on the main thread.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

public class VodSite {
    public interface OnVodListener {
        void onChatHistory(String vodId, List<ChatMsg> msgs, int page, boolean more);

        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObject);

        void onVodErr(int code);

        void onQaHistory(String vodId, List<QAMsg> msgs, int page, boolean more);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public VodSite(Context context) {
    }

    public static void init(Context context, OnTaskRet ret) {
        if (ret != null) {
            ret.onTaskRet(true, 0, "");
        }
    }

    public static void release() {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        final String vodId = TextUtils.isEmpty(param.getNumber()) ? param.getLiveId() : param.getNumber();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(vodId)) {
                    listener.onVodErr(-1);
                } else {
                    listener.onVodObject(vodId);
                }
            }
        });
    }

    public void getVodDetail(final String vodId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVodDetail(new VodObject(vodId, 0L));
                }
            }
        });
    }

    public void getChatHistory(final String vodId, final int page) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onChatHistory(vodId, new ArrayList<ChatMsg>(), page, false);
                }
            }
        });
    }
}
