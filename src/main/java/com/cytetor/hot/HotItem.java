/*
 * Fetches one remote file to a local path and reports the outcome to its owning HotManager through
 * downSuccess or downFail. down starts an asynchronous fetch. On success, a zip item first has
 * js/, index.html and manifest.json removed from the parent directory and is then unpacked, while
 * any other item finishes at once. Every failed or erroring fetch goes through downfail, which
 * counts attempts in times and calls down again.
 */
package com.cytetor.hot;

import android.app.Activity;
import android.util.Log;

import com.cytetor.util.InvokeFileListener;
import com.cytetor.util.InvokeUnzipListener;
import com.cytetor.util.Util;

import java.io.File;

public class HotItem {
    private final static String TAG = HotItem.class.getSimpleName();
    public String url;
    public String pathp;
    public String path;
    /**
     * Set by HotManager.addHotItem: 0 when the key contains ".zip" anywhere, 1 otherwise.
     */
    public int ItemType; //0  表示zip文件 1可以省略的文件;
    public HotManager target;
    /**
     * Failed attempts so far; never reset, so it keeps counting across every retry.
     */
    public int times = 0;

    public void down(final Activity _content) {
        Util.downFileAsync(_content, url, path, new InvokeFileListener() {
            @Override
            public void onFailure() {
                Log.d(HotItem.TAG, "down fail" + url);
                downfail(_content);
            }

            @Override
            public void onError(Exception error) {
                Log.d(HotItem.TAG, "down error" + url);
                downfail(_content);
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onSuccess(File file) {

                Log.d(HotItem.TAG, "down success" + url);
                if (ItemType == 0) {
                    Util.delete(pathp + "js/");
                    Util.delete(pathp + "index.html");
                    Util.delete(pathp + "manifest.json");
                    // For zip items the unzip result, not the fetch result, decides whether the
                    // manager hears success or failure.
                    Util.unzip(_content, file, new InvokeUnzipListener() {
                        @Override
                        public void onError(Exception error) {
                            Log.d(HotItem.TAG, "unzip game zip error!!!");
                            target.downFail();
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(HotItem.TAG, "unzip game zip success!!!");
                            target.downSuccess();
                        }
                    });
                } else {

                    target.downSuccess();
                }
            }
        });
    }

    private void downfail(Activity _content) {
        times++;
        // The first four failures always retry. From the fifth on (times = 5, 6, ...), a zip or a
        // URL containing "config.bin" keeps retrying with no limit, and any other item is reported
        // failed once.
        if (times >= 5) {
            if (ItemType == 0 || url.indexOf("config.bin") != -1) {
                down(_content);
            } else {
                target.downFail();
            }
        } else {
            down(_content);
        }
    }
}
