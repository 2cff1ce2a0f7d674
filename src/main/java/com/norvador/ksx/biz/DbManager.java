/*
 * Routes one user's local download-cache database work to one of four DAO singletons. For most
 * operations, the videoType argument picks the store: 1 means the CC store and 2 means the Gensee
 * store. For any other value, the update and delete methods return false without touching storage.
 * Subject rows and saved DownLoadInfo records go through the subject DAO, and queryAll merges CC
 * and Gensee rows into one untyped list. Every DAO is fetched once in the private constructor of a
 * process-wide singleton, so all callers share one manager through getInstance.
 */
package com.norvador.ksx.biz;

import android.content.Context;

import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.model.db.DownLoadInfo;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.model.db.SubjectInfo;
import com.norvador.ksx.modules.cache.item.CacheItem;
import com.norvador.ksx.modules.db.CCInfoDao;
import com.norvador.ksx.modules.db.DownLoadDao;
import com.norvador.ksx.modules.db.GenseeDao;
import com.norvador.ksx.modules.db.SubjectDao;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
    private final SubjectDao subjectDao;
    private final CCInfoDao ccDao;
    private final GenseeDao genseeDao;
    private final DownLoadDao downLoadDao;

    /**
     * Runs only once, from getInstance, and always receives an application context rather than the
     * caller's own.
     */
    private DbManager(Context context) {
        subjectDao = SubjectDao.getInstance(context);
        ccDao = CCInfoDao.getInstance(context);
        genseeDao = GenseeDao.getInstance(context);
        downLoadDao = DownLoadDao.getInstance(context);
    }

    private static DbManager instance;

    /**
     * Synchronized so two threads racing on the first call cannot build two managers. Only the
     * first caller's context is ever used, and it is reduced to its application context so the
     * static field does not keep a short-lived Activity alive.
     */
    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<SubjectInfo> querySubjects(String userID) {
        return subjectDao.listByUser(userID);
    }

    // videoType 1 selects the CC store, 2 the Gensee store
    public List<? extends CacheItem> queryItems(String moduleId,
                                             int videoType,
                                             String userId) {
        // The wildcard return type lets either DAO's list come back as is, whichever CacheItem
        // subtype it holds.
        if (videoType == 1) {
            return ccDao.listByModuleID(moduleId, userId);
        } else if (videoType == 2) {
            return genseeDao.listByModule(moduleId, userId);
        }
        // Other video types (3, CC live) have no rows listed here.
        return new ArrayList<>();
    }

    public boolean updateProgress(float progress,
                                 String classHourID,
                                 int videoType,
                                 String userId) {
        // The result is whatever the chosen DAO reports. A videoType other than 1 or 2 also yields
        // false, which a caller cannot tell apart from a failed write; the same holds for the
        // other update methods below.
        if (videoType == 1) {
            return ccDao.updateProgress(progress, classHourID, userId);
        } else if (videoType == 2) {
            return genseeDao.updateProgress(progress, classHourID, userId);
        } else {
            return false;
        }
    }

    public boolean updateState(int downLoadState,
                               String classHourID,
                               int videoType,
                               String userId) {
        if (videoType == 1) {
            return ccDao.updateState(downLoadState, classHourID, userId);
        } else if (videoType == 2) {
            return genseeDao.updateState(downLoadState, classHourID, userId);
        } else {
            return false;
        }
    }

    public boolean updateVideoLength(long videoLength,
                                String classHourID,
                                int videoType,
                                String userId) {
        if (videoType == 1) {
            return ccDao.updateVideoLength(videoLength, classHourID, userId);
        } else if (videoType == 2) {
            return genseeDao.updateVideoLength(videoLength, classHourID, userId);
        } else {
            return false;
        }
    }

    /**
     * Download records are written through the subject DAO, not through the CC or Gensee stores.
     */
    public boolean saveDownload(DownLoadInfo downLoadInfo) {
        return subjectDao.save(downLoadInfo);
    }

    public boolean deleteSubject(String moduleId, String userID) {
        return subjectDao.delete(moduleId, userID);
    }

    public boolean updateGenseeVideoId(String classHourID, String userID, String videoId) {
        return genseeDao.updateVideoId(classHourID, videoId, userID);
    }

    public boolean updateVideoPath(String videoPath,
                                  String classHourID,
                                  int videoType,
                                  String userId) {
        if (videoType == 1) {
            return ccDao.updateVideoPath(videoPath, classHourID, userId);
        } else if (videoType == 2) {
            return genseeDao.updateVideoPath(videoPath, classHourID, userId);
        } else {
            return false;
        }
    }

    /**
     * This lookup is keyed by classHourID and userID and always goes to the Gensee store, with
     * no videoType check.
     */
    public GenseeInfo findGensee(String classHourID,
                                 String userID) {
        return genseeDao.find(classHourID, userID);
    }

    /**
     * CC rows come first, then Gensee rows. The element type is lost, so callers must check each
     * item's class before casting.
     */
    public List<Object> queryAll(String userId) {
        List<Object> lists = new ArrayList<>();
        lists.addAll(ccDao.listByUserID(userId));
        lists.addAll(genseeDao.listByUser(userId));
        return lists;
    }

    public boolean updateDownLength(long downLength,
                                   String classHourID,
                                   int videoType,
                                   String userId) {
        if (videoType == 1) {
            return ccDao.updateDownLength(downLength, classHourID, userId);
        } else if (videoType == 2) {
            return genseeDao.updateDownLength(downLength, classHourID, userId);
        } else {
            return false;
        }
    }

    public boolean deleteItem(String classHourID,
                                     int videoType,
                                     String userId) {
        if (videoType == 1) {
            // For type 1 the CC row is removed by classHourID; for type 2 the Gensee DAO's delete
            // takes the same two keys.
            return ccDao.deleteByClassHourID(classHourID, userId);
        } else if (videoType == 2) {
            return genseeDao.delete(classHourID, userId);
        } else {
            return false;
        }
    }

    public int getState(String classHourID,
                            int videoType,
                            String userId) {
        // Unlike the other dispatching methods, there is no false or empty fallback here. Any
        // videoType other than 1, for example 0 or 3, reads the Gensee store.
        if (videoType == 1) {
            return ccDao.getState(classHourID, userId);
        } else {
            return genseeDao.getState(classHourID, userId);
        }
    }

    /**
     * Reads only the CC store, keyed by classHourID and userID.
     */
    public CCInfo findCC(String classHourID,
                         String userId) {
        return ccDao.findByClassHourID(classHourID, userId);
    }
}
