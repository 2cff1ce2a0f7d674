package com.norvador.ksx.modules.db;

import android.content.Context;

/**
 * The download store DbManager opens beside the CC, Gensee and subject DAOs. It holds nothing of its
 * own: the download rows are kept by those DAOs.
 */
public class DownLoadDao {

    private static DownLoadDao instance;

    private DownLoadDao() {
    }

    public static synchronized DownLoadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadDao();
        }
        return instance;
    }
}
