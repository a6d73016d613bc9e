/*
 * Every broadcast first cancels any running task for the same "downloadUrl", so a start restarts
 * the download and a cancel only stops it. A start stores a time-based task id, then runs a Task
 * thread that streams the file into the app's storage and reports each stage through send. The
 * static tasks map, keyed by URL, is shared between onReceive and the worker threads.
 */
package com.welsavel.engineer.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.telrolin.application.BaseApplication;
import com.welsavel.engineer.http.MyHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the update package ("com.xiexu.zhhx.download.start") or stops it (".cancel"); the progress
 * goes out as "download_state_refresh" with the task id kept under the url's hash code. A completed
 * update ("isUpdate") is handed to the system installer.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private static final Map<String, Task> tasks = new ConcurrentHashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("downloadUrl");
        // Start and cancel broadcasts alike take the old task out of the map and flag it; that
        // thread stops at its next chunk.
        Task old = tasks.remove(url);
        if (old != null) {
            old.cancelled = true;
        }
        if ("com.xiexu.zhhx.download.start".equals(intent.getAction())) {
            // The current time in milliseconds serves as the id, and every broadcast from this
            // task carries the same value.
            long taskId = System.currentTimeMillis();
            String key = new HashCodeFileNameGenerator().generate(url);
            BaseApplication.getApplication().getPreferenceConfig().setLong(key, taskId);
            Task task = new Task(context.getApplicationContext(), url, key, taskId, intent.getBooleanExtra("isUpdate", false));
            tasks.put(url, task);
            task.start();
        }
    }

    private static class Task extends Thread {

        private final Context context;
        private final String url;
        private final String key;
        private final long taskId;
        private final boolean isUpdate;
        /**
         * Volatile so that the flag set in onReceive is seen by the download loop on its own
         * thread.
         */
        volatile boolean cancelled;

        Task(Context context, String url, String key, long taskId, boolean isUpdate) {
            this.context = context;
            this.url = url;
            this.key = key;
            this.taskId = taskId;
            this.isUpdate = isUpdate;
        }

        @Override
        public void run() {
            File dir = context.getExternalFilesDir(null);
            // Falls back to the cache directory when external storage is unavailable. The name is
            // the URL's hash key plus ".apk", so a restart writes to the same file.
            File file = new File(dir != null ? dir : context.getCacheDir(), key + ".apk");
            long done = 0;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(MyHttpClient.getUrl(url)).openConnection();
                // getContentLength returns -1 when the length is unknown, which sends progress
                // down the 64 KB branch below.
                long total = conn.getContentLength();
                send("download_started", 0, 0);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long last = -1;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (cancelled) {
                            break;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        // one broadcast per whole percent (per 64 KB when the length is unknown)
                        long step = total > 0 ? done * 100 / total : done >> 16;
                        // For example, with a total of 2,000,000 bytes, 20,000 bytes gives step 1,
                        // and nothing more is sent until done reaches 40,000.
                        if (step != last) {
                            last = step;
                            send("download_process", done, total > 0 ? done * 100d / total : 0);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                // A cancelled download deletes the partial file and sends neither of the final
                // broadcasts.
                if (cancelled) {
                    file.delete();
                    return;
                }
                // An explicit 100 percent follows the loop, because with an unknown length the
                // loop only reports 0 percent.
                send("download_process", done, 100);
                send("download_completed", done, 100);
                if (isUpdate) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (Exception e) {
                // Errors after a cancel stay silent; any other error reports a lost connection
                // with the bytes received so far.
                if (!cancelled) {
                    send("download_connection_Lost", done, 0);
                }
            } finally {
                // The two-argument remove drops the entry only while it still maps to this thread,
                // so a newer task for the same URL stays registered.
                tasks.remove(url, this);
            }
        }

        private void send(String state, long length, double percent) {
            context.sendBroadcast(new Intent("download_state_refresh").setPackage(context.getPackageName())
                    .putExtra("taskId", taskId).putExtra("state", state)
                    .putExtra("downloadedLength", length).putExtra("percent", percent));
        }
    }
}
