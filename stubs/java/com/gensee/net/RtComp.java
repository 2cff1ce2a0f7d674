// Stand-in for the Gensee live SDK (not served by any registry): resolves a live room from its parameters. With a domain
// and a room number (or live id) it answers onInited with the room description as JSON; otherwise onErr(-1).
// No server is contacted.
package com.gensee.net;

import android.content.Context;
import android.text.TextUtils;

import com.gensee.entity.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

public class RtComp {
    public interface Callback {
        void onInited(String json);

        void onErr(int errCode);
    }

    private Callback callback;

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Answers on the calling thread, as the callers run it on a worker thread. */
    public void initWithGensee(InitParam param) {
        Callback cb = callback;
        if (cb == null) {
            return;
        }
        String room = TextUtils.isEmpty(param.getNumber()) ? param.getLiveId() : param.getNumber();
        if (TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(room)) {
            cb.onErr(-1);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("domain", param.getDomain());
            json.put("room", room);
            json.put("userId", param.getUserId());
            json.put("nickName", param.getNickName());
            cb.onInited(json.toString());
        } catch (JSONException e) {
            cb.onErr(-1);
        }
    }
}
