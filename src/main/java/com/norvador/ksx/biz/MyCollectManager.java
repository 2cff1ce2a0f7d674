/*
 * Wraps the favorites requests of the shared api object. Each call is asynchronous: on a reply
 * that handleResponse accepts, it parses the JSON with fastjson, caches the result in a field, and
 * only then reports success to the callback. The getters therefore hold the previous reply until
 * that callback fires, and they should be read from inside it or afterwards. Transport failures go
 * to the callback through postServerFailure. The class is a lazily created singleton.
 */
package com.norvador.ksx.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.MyCollectBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;

public class MyCollectManager extends BaseManager {
    private MyCollectBeans collectBeans;
    private int favoriteId;
    private int favoriteNum;

    private MyCollectManager(Context context) {
        super(context);
    }

    /**
     * The volatile modifier is what lets the double-checked locking in getInstance hand other
     * threads a fully constructed object.
     */
    public static volatile MyCollectManager instance;

    public static MyCollectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MyCollectManager.class) {
                if (instance == null) {
                    instance = new MyCollectManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public MyCollectBeans getCollectBeans() {
        return collectBeans;
    }

    public void loadCollects(int page, final BaseCallback callback) {
        // The whole reply is mapped onto MyCollectBeans, replacing the previously cached page
        // rather than appending to it.
        api.getPagedList(0, page, new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(data);
                    collectBeans = object.toJavaObject(MyCollectBeans.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void addFavorite(String id, String targetType, final BaseCallback callback) {
        // The api takes targetType before id, the reverse of this method's parameter order.
        api.addFavorite(targetType, id, new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(data);
                    // getIntValue yields 0 for an absent key, so a reply without favoriteId makes
                    // getFavoriteId return 0 rather than keep the old value.
                    favoriteId = object.getIntValue("favoriteId");
                    favoriteNum = object.getIntValue("favoriteNum");
                    postSuccess(callback);
                }
            }
        });
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void removeFavorite(String favoriteId, final BaseCallback callback) {
        api.removeFavorite(favoriteId, new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(data);
                    // Only the count is refreshed; favoriteId keeps whatever addFavorite last
                    // stored.
                    favoriteNum = object.getIntValue("favoriteNum");
                    postSuccess(callback);
                }
            }
        });
    }
}
