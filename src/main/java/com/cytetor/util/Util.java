/*
 * Static helpers shared by the app's screens: window and screen flags, package and locale facts,
 * one private preferences file, file copy, read, write and delete, zip extraction, HTTP GET and
 * file download, dialogs, the clipboard and view intents. Unzip and network jobs run on one cached
 * thread pool. Each job catches its own exception and then posts a single callback to the
 * activity's UI thread, so listeners run there and not on the worker. Every file write goes
 * through copyStream, which makes missing parent folders and moves data in 8 KB blocks through
 * pipe. A download and its unzip are separate calls; the file overload of unzip unpacks an archive
 * into the folder that holds it.
 */
package com.cytetor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.sp.cytpw.aligames.BuildConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 工具类: screen, app facts, storage, archives, network, dialogs and intents. Archive and network
 * work runs off the UI thread; its listener is told on the activity's UI thread.
 */
public class Util {
    private static final String TAG = Util.class.getSimpleName();
    /**
     * A cached pool makes a new thread whenever none is idle, so concurrent unzips and requests
     * all run at once with no cap here. Any limit on parallel downloads has to come from the
     * caller, and nothing here shuts the pool down.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 全面屏: the window draws into the display cutout.
     */
    public static void HideNotch(Activity activity) {
        // The cutout mode field exists from API 28; on older releases the method changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 隐藏虚拟按键和状态栏 when hide is true.
     */
    public static void NavigationBarStatusBar(Activity activity, boolean hide) {
        // With hide false the method leaves the current flags as they are; it does not bring the
        // bars back.
        if (hide) {
            // IMMERSIVE_STICKY lets a swipe show the bars for a moment and then hides them again
            // by itself. The LAYOUT_ flags keep the content laid out at full size, so it does not
            // jump when the bars appear or vanish.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void KeepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 状态栏高度 in pixels; 0 when the system has none.
     */
    public static int getStatusBarByTop(Activity activity) {
        // getIdentifier looks the dimension up by name in the platform's own resources and returns
        // 0 when it is absent, which the next line turns into a height of 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so this exception is not expected;
            // it is rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static int VersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage(Context context) {
        // The language is that of the JVM default locale, a lower-case code such as "en" or "zh";
        // the context does not affect it.
        return Locale.getDefault().getLanguage();
    }

    /**
     * The server type the game connects to: the build type.
     */
    public static String getServerType() {
        // BUILD_TYPE is the name of the Gradle build type this APK was built with, such as "debug"
        // or "release".
        return BuildConfig.BUILD_TYPE;
    }

    public static String getExternalFilesDir(Context context) {
        // Gives the app-specific external files root. If the platform returns null because
        // external storage is unavailable, getAbsolutePath throws NullPointerException.
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * The folder, relative to the preload path, that holds the game of a URL: the URL without its
     * scheme, query and file name, each character unsafe in a path replaced by "_".
     * Example: "http://127.0.0.1:8765/game/index.html" gives "127.0.0.1_8765/game/".
     */
    public static String getFileDirByUrl(String url) {
        // Only the first "://" counts as the scheme separator; a URL without one is taken as
        // already being host and path.
        String path = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        // The query is cut before the file name, so a '/' inside it cannot move the cut below:
        // "a/b.html?x=c/d" gives "a/".
        if (path.contains("?")) {
            path = path.substring(0, path.indexOf('?'));
        }
        path = path.substring(0, path.lastIndexOf('/') + 1);
        // Replacing ".." after the character pass turns "a/../b/" into "a/__/b/", so the result
        // cannot climb above the preload folder.
        return path.replaceAll("[^A-Za-z0-9._/-]", "_").replace("..", "__");
    }

    private static SharedPreferences preferences(Context context) {
        // Getter and setter share this one private file, so a value set by setStringForKey is what
        // getStringForKey reads back.
        return context.getSharedPreferences("cytetor", Context.MODE_PRIVATE);
    }

    public static String getStringForKey(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void setStringForKey(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // in the same process sees the new value straight away.
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Copies until end of stream and closes neither side; each caller owns and closes its own
     * streams.
     */
    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Only the output is closed, which unzip needs: there the input is the ZipInputStream, and it
     * must stay open for the next entry.
     */
    private static void copyStream(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below fails with FileNotFoundException instead.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing target, so the file is replaced, not appended to.
        try (OutputStream out = new FileOutputStream(target)) {
            pipe(in, out);
        }
    }

    public static void copy(String source, String target) {
        // A failure is only logged, so the caller gets no signal, and target may hold the bytes
        // written before the error.
        try (InputStream in = new FileInputStream(source)) {
            copyStream(in, new File(target));
        } catch (IOException e) {
            Log.e(TAG, "copy " + source + " failed", e);
        }
    }

    /**
     * Copies the asset assetName to dir/fileName.
     */
    public static void copyAssets(Context context, String assetName, String dir, String fileName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            copyStream(in, new File(dir, fileName));
        } catch (IOException e) {
            Log.e(TAG, "copy asset " + assetName + " failed", e);
        }
    }

    /**
     * A file's text; "" when there is none.
     */
    public static String readFile(String path) {
        // Any IOException, a missing file included, yields the empty string; the bytes are decoded
        // as UTF-8.
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String content, String path) {
        try {
            // The text is stored as UTF-8 and replaces any old file; missing folders are made
            // first.
            copyStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), new File(path));
        } catch (IOException e) {
            Log.e(TAG, "write " + path + " failed", e);
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a folder that still holds
                // anything.
                delete(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed stays without notice.
        file.delete();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pipe(in, out);
        // The whole body is held in memory and decoded as UTF-8.
        return out.toString("UTF-8");
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        // The trailing separator keeps a sibling folder from passing the prefix test. With dir
        // /data/game, an entry "../game2/a" resolves to /data/game2/a, which does not start with
        // "/data/game/", so the archive is rejected.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    // Entries written before the rejected one stay on disk.
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Folders are made here, and copyStream also makes a file's parents, so
                    // archives that list no folder entries unpack too.
                    target.mkdirs();
                } else {
                    // Reading from zip returns only the current entry's bytes, up to its end, and
                    // copyStream leaves zip open for getNextEntry.
                    copyStream(zip, target);
                }
            }
        }
    }

    /**
     * Like Runnable, but run may throw checked exceptions, so an IOException from unzip reaches
     * the listener's onError.
     */
    private interface Job {
        void run() throws Exception;
    }

    /**
     * Runs an unzip off the UI thread and tells the listener on the UI thread.
     */
    private static void unzipAsync(final Activity activity, final Job job, final InvokeUnzipListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only Exception is caught; if the job throws an Error, it escapes and no callback
                // is made.
                Exception error = null;
                try {
                    job.run();
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                // The callback is posted only after the job has ended, so onSuccess means every
                // entry was written.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onSuccess();
                        } else {
                            listener.onError(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unpacks the asset zip assetName into targetPath.
     */
    public static void unAssertZip(final Activity activity, final String assetName, final String targetPath, InvokeUnzipListener listener) {
        unzipAsync(activity, new Job() {
            @Override
            public void run() throws Exception {
                // The asset is opened inside the job, so even that read happens on the worker
                // thread.
                try (InputStream in = activity.getAssets().open(assetName)) {
                    unzip(in, new File(targetPath));
                }
            }
        }, listener);
    }

    /**
     * Unpacks a downloaded zip into the folder that holds it.
     */
    public static void unzip(Activity activity, final File file, InvokeUnzipListener listener) {
        unzipAsync(activity, new Job() {
            @Override
            public void run() throws Exception {
                try (InputStream in = new FileInputStream(file)) {
                    // Entries land beside the zip, and the zip itself is left in place.
                    unzip(in, file.getParentFile());
                }
            }
        }, listener);
    }

    /**
     * What a request makes of a successful answer: a body or a file, or null for no usable answer.
     */
    private interface Request {
        /**
         * fetch is called only for a 2xx status; anything it throws is handed to onError.
         */
        Object fetch(HttpURLConnection connection) throws IOException;
    }

    /**
     * Exactly one of fileListener and listener is non-null. invokeAsync passes a null fileListener
     * and downFileAsync a null listener, and the UI callback below picks its branch by which one
     * is null.
     */
    private static void request(final Activity activity, final String url, final Request request,
                                final InvokeFileListener fileListener, final InvokeListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Allows up to 10 s to connect and up to 20 s of silence between reads; the
                    // read timeout does not bound a whole download.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    // getResponseCode opens the connection and reads the status. Integer division
                    // accepts 200 to 299, so 404 gives 4, skips fetch and ends in onFailure.
                    if (connection.getResponseCode() / 100 == 2) {
                        result = request.fetch(connection);
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (connection != null) {
                        // disconnect runs after fetch has read the whole body, on success and
                        // failure alike.
                        connection.disconnect();
                    }
                }
                final Object answer = result;
                final Exception failure = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in a fixed order: an exception first, then a missing
                        // answer, then success, so each request gets exactly one callback.
                        if (listener == null) {
                            if (failure != null) {
                                fileListener.onError(failure);
                            } else if (answer == null) {
                                fileListener.onFailure();
                            } else {
                                // The cast holds because the download's fetch returns the target
                                // File.
                                fileListener.onSuccess((File) answer);
                            }
                        } else if (failure != null) {
                            listener.onError(failure);
                        } else if (answer == null) {
                            listener.onFailure();
                        } else {
                            listener.onSuccess((String) answer);
                        }
                    }
                });
            }
        });
    }

    /**
     * GET url; the body goes to onSuccess. An error status or an empty body go to onFailure, an
     * exception (an unreachable host, a timeout) to onError.
     */
    public static void invokeAsync(Activity activity, String url, InvokeListener listener) {
        request(activity, url, new Request() {
            @Override
            public Object fetch(HttpURLConnection connection) throws IOException {
                try (InputStream in = connection.getInputStream()) {
                    String body = readAll(in);
                    // An empty 2xx body is turned into null, so it reports onFailure rather than
                    // onSuccess with "".
                    return body.isEmpty() ? null : body;
                }
            }
        }, null, listener);
    }

    /**
     * Downloads url to path, making its folders; onProgress (0 to 1) as it goes, then the file to
     * onSuccess. The file is replaced only by a complete download.
     */
    public static void downFileAsync(final Activity activity, String url, final String path, final InvokeFileListener listener) {
        request(activity, url, new Request() {
            @Override
            public Object fetch(HttpURLConnection connection) throws IOException {
                // getContentLength is -1 when the server sends no length, and then no progress is
                // reported at all.
                final long length = connection.getContentLength();
                File target = new File(path);
                // The bytes go to path plus ".part" and are renamed only after the full copy, so a
                // broken transfer leaves an existing file at path as it was.
                File part = new File(path + ".part");
                try (InputStream in = new FilterInputStream(connection.getInputStream()) {
                    private long done = 0;

                    @Override
                    public int read(byte[] buffer, int offset, int count) throws IOException {
                        // FilterInputStream.read(byte[]) calls this three-argument form, so
                        // overriding it alone catches every read that pipe makes.
                        int n = super.read(buffer, offset, count);
                        if (n > 0 && length > 0) {
                            done += n;
                            // A fraction of the whole: 4096 of 8192 bytes gives 0.5. Each read
                            // posts its own UI callback.
                            final float progress = done / (float) length;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                        return n;
                    }
                }) {
                    copyStream(in, part);
                }
                if (!part.renameTo(target)) {
                    // A failed rename becomes an exception, so the listener gets onError, not
                    // onSuccess.
                    throw new IOException("can't move " + part + " to " + target);
                }
                return target;
            }
        }, listener, null);
    }

    /**
     * A message with one button, which gives onSuccess. It can't be cancelled.
     */
    public static void tipOkClick(Activity activity, String msg, String okText, final CallBackListener listener) {
        // Not cancellable, so back or a touch outside cannot close it; the listener is called when
        // the button is pressed.
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess();
                    }
                }).show();
    }

    /**
     * A message with two buttons: OK gives onSuccess, the other onFailure. It can't be cancelled.
     */
    public static void tipClick(Activity activity, String msg, String okText, String cancelText, final CallBackListener listener) {
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after either button's listener runs, so
                        // neither listener needs to dismiss it.
                        listener.onSuccess();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailure();
                    }
                }).show();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is only the clip's description; the text itself is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    private static void startView(Context context, Intent intent) {
        // Without NEW_TASK, starting an activity from a context that is not an Activity, such as
        // the application, throws; the flag lets any context be passed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the error is logged and nothing else happens.
            Log.e(TAG, "nothing can open " + intent.getData(), e);
        }
    }

    public static void openBrowser(Context context, String url) {
        startView(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The app's page in the store app marketPackage.
     */
    public static void launchAppDetail(Context context, String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // setPackage limits the intent to that store app. If it is not installed, nothing opens
        // and only a log line is written, with no fallback to a browser.
        intent.setPackage(marketPackage);
        startView(context, intent);
    }
}
