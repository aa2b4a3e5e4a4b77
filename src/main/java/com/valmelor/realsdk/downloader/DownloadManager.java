/*
 * Keeps one Task per key in a concurrent map and runs the Tasks on a fixed-size pool whose queue
 * orders waiting Tasks by priority. Each Task's state field drives the flow. start and resume
 * queue a Task as WAITING, and run goes on only from WAITING to RUNNING. The copy loop stops as
 * soon as pause or cancel changes the state. Every change is posted to the main thread as a
 * DownloadMsg for the observers. Partial data lives in the .tmp file, whose length is the resume
 * point, and only a full read renames it into place.
 */
package com.valmelor.realsdk.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.valmelor.realsdk.retrofit.ApiFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's download queue, set up once for the app by GameSdkDelegate.init. Each download is
 * known by its request's key; it is written to the file plus ".tmp" and renamed when complete, and
 * its states go to the registered observers on the main thread. A paused or failed download goes
 * on from the bytes it has when the server answers a range.
 */
public class DownloadManager {
    private static DownloadManager instance;
    final Context context;
    final boolean debug;
    final int maxTasks;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Observers observers = new Observers();
    private final ThreadPoolExecutor executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context, boolean debug, int maxTasks) {
        this.context = context;
        this.debug = debug;
        this.maxTasks = maxTasks;
        // Core and maximum are both maxTasks, so at most that many downloads run at once. The
        // unbounded queue makes extra Tasks wait rather than be rejected and orders them by
        // Task.compareTo. Idle threads end after 30 seconds because core timeout is allowed.
        executor = new ThreadPoolExecutor(maxTasks, maxTasks, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /** debug: log each download's steps; maxTasks: how many downloads run at once. */
    public static void init(Context context, boolean debug, int maxTasks) {
        // Later calls are ignored, so the first debug and maxTasks values stay; the application
        // context is kept so no Activity is held.
        if (instance == null) instance = new DownloadManager(context.getApplicationContext(), debug, maxTasks);
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /** Where downloaded packages go, ending with a separator. */
    public static String getDownloadDir() {
        File dir = instance.context.getExternalFilesDir("download");
        // Falls back to internal storage when external storage is unavailable.
        if (dir == null) dir = new File(instance.context.getFilesDir(), "download");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public Observers getObservers() {
        return observers;
    }

    public void start(FileDownload request) {
        Task task = new Task(request);
        // A second start with the same key replaces the map entry; the older Task can then no
        // longer be reached by pause, resume or cancel.
        tasks.put(request.key, task);
        task.queue();
    }

    public void pause(String key) {
        Task task = tasks.get(key);
        // Only a waiting or running Task can pause. The new state stops a running copy loop at its
        // next buffer. remove takes a waiting Task out of the queue, and if a thread still picks
        // it up, run's WAITING check returns at once.
        if (task != null && (task.state == DownloadMsg.RUNNING || task.state == DownloadMsg.WAITING)) {
            task.state = DownloadMsg.PAUSED;
            executor.remove(task);
            task.publish();
        }
    }

    public void resume(String key) {
        Task task = tasks.get(key);
        // Re-queues the same Task; download then picks up from the .tmp length.
        if (task != null && (task.state == DownloadMsg.PAUSED || task.state == DownloadMsg.FAILED)) task.queue();
    }

    /** Stops the download and drops what it fetched. */
    public void cancel(String key) {
        Task task = tasks.remove(key);
        if (task != null) {
            task.state = DownloadMsg.NONE;
            executor.remove(task);
            // Only the .tmp goes; a finished file is left. Publishing NONE lets observers reset
            // their display.
            task.tmp.delete();
            task.publish();
        }
    }

    DownloadMsg message(String key) {
        Task task = tasks.get(key);
        // Unknown keys get a NONE message with zero bytes, so callers always receive a state.
        return task == null ? new DownloadMsg(key, DownloadMsg.NONE, 0, 0, 0) : task.message();
    }

    public static class Observers {
        private final List<DownloadObserver> list = new CopyOnWriteArrayList<>();

        public void register(DownloadObserver observer) {
            // Duplicates are skipped, so an observer is told once per publish.
            if (!list.contains(observer)) list.add(observer);
        }

        public void unregister(DownloadObserver observer) {
            list.remove(observer);
        }
    }

    private class Task implements Runnable, Comparable<Task> {
        final FileDownload request;
        final File file, tmp;
        volatile int state;
        /**
         * total -1 means the length is unknown; publishedAt throttles progress messages.
         */
        long current, total = -1, speed, publishedAt;

        Task(FileDownload request) {
            this.request = request;
            file = new File(request.file.getPath());
            tmp = new File(file.getPath() + ".tmp");
        }

        void queue() {
            state = DownloadMsg.WAITING;
            publish();
            executor.execute(this);
        }

        @Override
        public void run() {
            // Stops a Task that was paused or cancelled after it was queued but before a thread
            // took it.
            if (state != DownloadMsg.WAITING) return;
            state = DownloadMsg.RUNNING;
            publish();
            try {
                download();
            } catch (IOException e) {
                if (debug) e.printStackTrace();
                // Only a failure while still running becomes FAILED; a state set first by pause or
                // cancel is kept.
                if (state == DownloadMsg.RUNNING) state = DownloadMsg.FAILED;
            }
            // Publishes the end state (COMPLETE, FAILED, or whatever pause or cancel set).
            publish();
            if (state == DownloadMsg.COMPLETE) {
                // Posted so the installer is started from the main thread.
                if (request.autoInstall) main.post(() -> DownloadDialogHelper.installApk(context, file.getPath()));
                if (request.showNotification) notifyComplete();
            }
        }

        private void download() throws IOException {
            long start = tmp.length();
            Request.Builder builder = new Request.Builder().url(request.url.toString());
            // Asks for the rest of the file: with 1000 bytes saved, the header is "bytes=1000-".
            if (start > 0) builder.header("Range", "bytes=" + start + "-");
            try (Response response = ApiFactory.client().newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                // 206 means the server honoured the range, so bytes are appended after start. Any
                // other success code means the whole file again, so the .tmp is overwritten from
                // zero.
                boolean append = response.code() == 206;
                current = append ? start : 0;
                long length = response.body().contentLength();
                // contentLength covers only this response, so the bytes already kept are added:
                // 1000 kept plus 4000 sent gives 5000, and an unknown length stays -1.
                total = length < 0 ? -1 : current + length;
                tmp.getParentFile().mkdirs();
                long began = System.nanoTime(), from = current;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp, append)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        // Pause or cancel ends the copy here. Returning skips the rename, so the
                        // .tmp keeps what was written and the state stays as it was set.
                        if (state != DownloadMsg.RUNNING) return;
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.nanoTime();
                        // Bytes since this run began divided by the time elapsed, scaled to a
                        // second: 2,000,000 bytes in 0.5 s gives 4,000,000. Math.max avoids
                        // dividing by zero.
                        speed = (current - from) * 1000000000L / Math.max(1, now - began);
                        // Progress is published at most about every 200 ms, so the main thread
                        // isn't flooded.
                        if (now - publishedAt > 200000000L) publish();
                    }
                }
            }
            // Once the stream ends, total becomes the bytes actually counted, replacing an unknown
            // or different length.
            total = current;
            // A failed rename throws like a network error, so run marks the Task FAILED and the
            // .tmp stays for a retry.
            if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
            state = DownloadMsg.COMPLETE;
        }

        DownloadMsg message() {
            return new DownloadMsg(request.key, state, current, total, speed);
        }

        void publish() {
            publishedAt = System.nanoTime();
            // The message is built here on the worker thread, so observers see the values as they
            // were at publish time.
            final DownloadMsg msg = message();
            main.post(() -> {
                // Iterating the copy-on-write list lets observers unregister during the loop.
                for (DownloadObserver observer : observers.list) observer.onPublish(msg);
            });
        }

        private void notifyComplete() {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required from Android O; creating an existing channel again is
                // allowed.
                manager.createNotificationChannel(new NotificationChannel("downloads", "下载", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, "downloads");
            }
            // The id is the key's hash, so a later completion for the same key replaces the
            // earlier notification.
            manager.notify(request.key.hashCode(), builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(request.title).setContentText("下载完成").build());
        }

        @Override
        public int compareTo(Task other) {
            // Reversed so that higher priority sorts first: with priorities 5 and 1, the 5-Task
            // gets 1 - 5 = -4 and goes ahead.
            return other.request.priority - request.priority;
        }
    }
}
