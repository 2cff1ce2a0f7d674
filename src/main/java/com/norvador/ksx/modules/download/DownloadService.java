/*
 * Binder calls run one at a time on the requests thread, and add, pause, resume and delete change
 * the queue under its lock. enqueue starts runQueue on the worker thread only when no lesson is
 * current. runQueue polls until the queue is empty and downloads each lesson in turn. Between
 * reads the download checks stopCurrent, which pause, delete and onDestroy set. A stopped lesson
 * writes its byte count and leaves its state to whoever stopped it, so neither finish nor failure
 * is reported for it.
 */
package com.norvador.ksx.modules.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.norvador.ksx.biz.DbManager;
import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.model.db.DownLoadInfo;
import com.norvador.ksx.model.db.GenseeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline lesson downloads. Lessons wait in a queue and are fetched one at a time over HTTP into
 * the app's download folder, resuming a partial file. State (1 waiting, 2 downloading, 3 paused,
 * 4 done, 5 failed), lengths, progress and the file path are written to the lesson's CC or Gensee
 * row through DbManager as they change. Requests come through DownloadBinder; each answer goes to
 * the handler given (1001/1002/1010) or bound (1003-1006), progress to the DownloadCallback.
 */
public class DownloadService extends Service {

    /**
     * The same binder is returned from every bind.
     */
    private final DownloadBinder binder = new DownloadBinder();
    /** Requests run here in order, off the main thread. */
    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    /**
     * Runs runQueue on a single thread, so at most one lesson is fetched at a time.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    /** Guards queue, current and stopCurrent. */
    private final LinkedList<DownLoadInfo> queue = new LinkedList<>();
    /**
     * The lesson the worker is on, or null when idle; enqueue starts the worker only when this is
     * null.
     */
    private DownLoadInfo current;
    /**
     * Set by pause, delete and onDestroy for the current lesson, and read between reads and before
     * the finish and fail state writes. runQueue clears it for each new lesson.
     */
    private volatile boolean stopCurrent;
    /**
     * Target for answers 1003 to 1006. It is volatile because it is written on the caller's thread
     * and read on the requests thread.
     */
    private volatile Handler boundHandler;
    private volatile DownloadCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying the queue and stopping under the lock means the worker neither picks up another
        // lesson nor reports the one it is on. shutdownNow then interrupts both threads.
        synchronized (queue) {
            queue.clear();
            stopCurrent = true;
        }
        requests.shutdownNow();
        worker.shutdownNow();
    }

    public interface DownloadCallback {
        void onStart(DownLoadInfo info, String msg);

        void onPrepare(DownLoadInfo info, String msg);

        void onProgress(DownLoadInfo info, String msg, int progress);

        void onPause(DownLoadInfo info, String msg);

        void onFinish(DownLoadInfo info, String other, String path);

        void onError(DownLoadInfo info, String other, int error, String msg);
    }

    public class DownloadBinder extends Binder {

        public void bindHandler(Handler handler) {
            boundHandler = handler;
        }

        public void setCallback(DownloadCallback downloadCallback) {
            callback = downloadCallback;
        }

        /** Answers 1001 with the info, its success flag set. */
        public void startDownload(final DownLoadInfo info, final Handler handler) {
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    info.setSuccess(add(info));
                    send(handler, 1001, info);
                }
            });
        }

        /** Answers 1010 with the count handled so far after each lesson, then 1002 with the count added. */
        public void startList(final List<DownLoadInfo> infos, final Handler handler) {
            // Copied so that later changes to the caller's list do not affect the batch.
            final List<DownLoadInfo> batch = new ArrayList<>(infos);
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    int added = 0;
                    // For three lessons where the second is already saved, 1010 is sent with 1, 2
                    // and 3, then 1002 with 2.
                    for (int i = 0; i < batch.size(); i++) {
                        DownLoadInfo info = batch.get(i);
                        info.setSuccess(add(info));
                        if (info.isSuccess()) {
                            added++;
                        }
                        send(handler, 1010, i + 1);
                    }
                    send(handler, 1002, added);
                }
            });
        }

        public void pauseDownload(final DownLoadInfo info) {
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    pause(info);
                    // The field is read once, so a concurrent setCallback cannot swap it between
                    // the null check and the call.
                    DownloadCallback cb = callback;
                    if (cb != null) {
                        cb.onPause(info, "");
                    }
                }
            });
        }

        public void resumeDownload(final DownLoadInfo info) {
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    resume(info);
                    DownloadCallback cb = callback;
                    if (cb != null) {
                        cb.onStart(info, "");
                    }
                }
            });
        }

        /** Answers 1005 on the bound handler with whether the row was deleted. */
        public void deleteDownload(final DownLoadInfo info) {
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    send(boundHandler, 1005, delete(info));
                }
            });
        }

        /** Answers 1003 on the bound handler with the lessons, now paused. */
        public void pauseList(List<DownLoadInfo> infos) {
            final List<DownLoadInfo> batch = new ArrayList<>(infos);
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    for (DownLoadInfo info : batch) {
                        pause(info);
                    }
                    send(boundHandler, 1003, batch);
                }
            });
        }

        /** Answers 1004 on the bound handler with the lessons, now queued. */
        public void resumeList(List<DownLoadInfo> infos) {
            final List<DownLoadInfo> batch = new ArrayList<>(infos);
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    for (DownLoadInfo info : batch) {
                        resume(info);
                    }
                    send(boundHandler, 1004, batch);
                }
            });
        }

        /** Answers 1006 on the bound handler with the lessons actually deleted. */
        public void deleteList(List<DownLoadInfo> infos) {
            final List<DownLoadInfo> batch = new ArrayList<>(infos);
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    List<DownLoadInfo> deleted = new ArrayList<>();
                    for (DownLoadInfo info : batch) {
                        if (delete(info)) {
                            deleted.add(info);
                        }
                    }
                    send(boundHandler, 1006, deleted);
                }
            });
        }
    }

    /**
     * A null handler drops the answer.
     */
    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    // The lesson row's fields, whichever store (1 CC, 2 Gensee) it lives in.

    private static int type(DownLoadInfo info) {
        // 1 is CC and 2 is Gensee; every helper below treats any value other than 1 as Gensee.
        return info.getSubjectInfo().getVodType();
    }

    private static String classHourId(DownLoadInfo info) {
        return type(info) == 1 ? info.getCcInfo().getClassHourID() : info.getGenseeInfo().getClassHourID();
    }

    private static String videoId(DownLoadInfo info) {
        return type(info) == 1 ? info.getCcInfo().getVideoID() : info.getGenseeInfo().getVideoID();
    }

    private static String userId(DownLoadInfo info) {
        return type(info) == 1 ? info.getCcInfo().getUserID() : info.getGenseeInfo().getUserID();
    }

    /**
     * Updates the in-memory row and the database row, keyed by class hour id, store type and user
     * id.
     */
    private void setState(DownLoadInfo info, int state) {
        if (type(info) == 1) {
            info.getCcInfo().setState(state);
        } else {
            info.getGenseeInfo().setState(state);
        }
        DbManager.getInstance(this).updateState(state, classHourId(info), type(info), userId(info));
    }

    /**
     * The address the lesson is fetched from: a CC lesson's play url; for a Gensee lesson the
     * courseware address its domain, service type and room number were taken from.
     */
    private static String urlOf(DownLoadInfo info) {
        if (type(info) == 1) {
            return info.getCcInfo().getPlayUrl();
        }
        GenseeInfo g = info.getGenseeInfo();
        // Without a domain or room number there is no address, and download reports a failure.
        if (TextUtils.isEmpty(g.getDomain()) || TextUtils.isEmpty(g.getRoomNumber())) {
            return null;
        }
        return "http://" + g.getDomain() + "/" + g.getServiceType() + "/" + g.getRoomNumber();
    }

    private File fileOf(DownLoadInfo info) {
        // Falls back to internal storage when the external app folder is unavailable.
        File dir = getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        dir.mkdirs();
        // Type 1, user u and class hour 7 give "1_u_7.mp4". A lesson always maps to the same file,
        // which lets a resume find its partial data and lets delete remove it.
        return new File(dir, type(info) + "_" + userId(info) + "_" + classHourId(info) + ".mp4");
    }

    /**
     * Saves a new lesson (state 1) and queues it. False for an unknown store or a lesson already
     * saved.
     */
    private boolean add(DownLoadInfo info) {
        int type = type(info);
        // Runs before saving, so the stored row already carries the id.
        if (type == 2 && TextUtils.isEmpty(info.getGenseeInfo().getVideoID())) {
            // Lengths, progress and path are written by video id, which a Gensee lesson lacks.
            info.getGenseeInfo().setVideoID(info.getGenseeInfo().getClassHourID());
        }
        if (type == 1) {
            info.getCcInfo().setState(1);
        } else if (type == 2) {
            info.getGenseeInfo().setState(1);
        } else {
            return false;
        }
        // A lesson the store refuses is not queued and reports false.
        if (!DbManager.getInstance(this).saveDownload(info)) {
            return false;
        }
        enqueue(info);
        return true;
    }

    private void pause(DownLoadInfo info) {
        synchronized (queue) {
            // A queued lesson only needs removing. The worker is told to stop only when the lesson
            // was not queued and is the current one. State 3 is written in every case.
            if (!queue.remove(info) && info.equals(current)) {
                stopCurrent = true;
            }
            setState(info, 3);
        }
    }

    private void resume(DownLoadInfo info) {
        synchronized (queue) {
            // Resuming the lesson the worker is actively fetching changes nothing. Any other
            // lesson, including one still being stopped, goes back to state 1 and the queue.
            if (info.equals(current) && !stopCurrent) {
                return;
            }
            setState(info, 1);
        }
        enqueue(info);
    }

    private boolean delete(DownLoadInfo info) {
        synchronized (queue) {
            // Stops the lesson the same way pause does, then removes its file and row. The answer
            // is the database result only.
            if (!queue.remove(info) && info.equals(current)) {
                stopCurrent = true;
            }
        }
        fileOf(info).delete();
        return DbManager.getInstance(this).deleteItem(classHourId(info), type(info), userId(info));
    }

    private void enqueue(DownLoadInfo info) {
        synchronized (queue) {
            // A lesson being stopped (just paused) is queued again behind itself.
            if (queue.contains(info) || (info.equals(current) && !stopCurrent)) {
                return;
            }
            queue.add(info);
            // A running worker will reach the new lesson by itself.
            if (current != null) {
                return;
            }
            // Set here rather than by the worker, so a second enqueue before the worker starts
            // sees a current lesson and does not launch another runQueue.
            current = queue.peek();
        }
        DownloadCallback cb = callback;
        if (cb != null) {
            // Only the lesson that starts the worker gets onPrepare; lessons queued behind a
            // running one get none.
            cb.onPrepare(info, "");
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                runQueue();
            }
        });
    }

    private void runQueue() {
        while (true) {
            DownLoadInfo info;
            synchronized (queue) {
                // Polling and clearing current under the same lock means a lesson enqueued at the
                // moment the queue runs empty either is polled or finds current null and starts a
                // new run.
                info = queue.poll();
                current = info;
                stopCurrent = false;
                if (info == null) {
                    return;
                }
                // Written under the lock, so a pause that arrives next sees this lesson as
                // current.
                setState(info, 2);
            }
            download(info);
        }
    }

    private void download(DownLoadInfo info) {
        DbManager db = DbManager.getInstance(this);
        int type = type(info);
        String videoId = videoId(info);
        String userId = userId(info);
        String url = urlOf(info);
        File file = fileOf(info);
        if (TextUtils.isEmpty(url)) {
            fail(info, "no address for this lesson");
            return;
        }
        // Bytes already on disk from an earlier attempt; 0 when the file is absent.
        long done = file.length();
        Request.Builder request = new Request.Builder().url(url);
        if (done > 0) {
            // With 5000 bytes on disk, the request asks for "bytes=5000-".
            request.header("Range", "bytes=" + done + "-");
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                fail(info, "HTTP " + response.code());
                return;
            }
            // Any answer other than 206 Partial Content carries the whole file, so the count
            // restarts and the file is opened without append, which overwrites it.
            if (response.code() != 206) {
                done = 0;
            }
            long length = response.body().contentLength();
            // An unknown content length makes the total -1, which keeps the reported percent at 0.
            long total = length < 0 ? -1 : done + length;
            setLengths(info, total, done);
            db.updateVideoLength(total, videoId, type, userId);
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream();
                 FileOutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked before each write. The chunk just read is dropped, so the saved
                    // length matches what is on disk.
                    if (stopCurrent) {
                        db.updateDownLength(done, videoId, type, userId);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // With a total of 200000 and 50000 bytes done, the percent is 25.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // The database and the callback are updated only when the whole percent
                    // changes, at most about 100 times per file instead of once per 8 KB chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        setLengths(info, total, done);
                        setProgress(info, percent);
                        db.updateDownLength(done, videoId, type, userId);
                        db.updateProgress(percent, videoId, type, userId);
                        DownloadCallback cb = callback;
                        if (cb != null) {
                            cb.onProgress(info, "", percent);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Covers network, HTTP body and file errors alike.
            fail(info, e.getMessage());
            return;
        }
        String path = file.getAbsolutePath();
        // On success the length becomes the byte count actually written, so a previously unknown
        // total is filled in.
        setLengths(info, done, done);
        setProgress(info, 100);
        db.updateVideoLength(done, videoId, type, userId);
        db.updateDownLength(done, videoId, type, userId);
        db.updateProgress(100, videoId, type, userId);
        db.updateVideoPath(path, videoId, type, userId);
        synchronized (queue) {
            // A pause or delete that lands after the last read still wins: no state 4 and no
            // onFinish.
            if (stopCurrent) {
                return;
            }
            setState(info, 4);
        }
        DownloadCallback cb = callback;
        if (cb != null) {
            cb.onFinish(info, "", path);
        }
    }

    private static void setLengths(DownLoadInfo info, long total, long done) {
        if (type(info) == 1) {
            CCInfo cc = info.getCcInfo();
            cc.setVideoLength(total);
            cc.setDownLength(done);
        } else {
            GenseeInfo g = info.getGenseeInfo();
            g.setVideoLength(total);
            g.setDownLength(done);
        }
    }

    private static void setProgress(DownLoadInfo info, float progress) {
        if (type(info) == 1) {
            info.getCcInfo().setProgress(progress);
        } else {
            info.getGenseeInfo().setProgress(progress);
        }
    }

    private void fail(DownLoadInfo info, String msg) {
        synchronized (queue) {
            // A lesson being stopped is not marked failed; whoever stopped it has already set its
            // state.
            if (stopCurrent) {
                return;
            }
            setState(info, 5);
        }
        DownloadCallback cb = callback;
        if (cb != null) {
            // The error code 5 is the same value as the failed state.
            cb.onError(info, "", 5, msg);
        }
    }
}
