/*
 * Decides how game content is prepared before MainActivity starts. checkUpdateGame fetches the
 * remote config, and initCfg compares its version codes with the app's; it then either stops at an
 * update tip or calls localStartGame. localStartGame unpacks the bundled game.bin and md5.ds
 * whenever the stored version name differs from the app's. When initCfg has set _checkHot,
 * checkHot fetches the remote md5 list, queues each file inside the game directory whose hash is
 * new or changed to HotManager, and saves the list as tempmd5.ds; HotManager's success callback in
 * onCreate then promotes it to md5.ds and launches MainActivity. Every failure path falls back to
 * starting the game with what is already on disk.
 */
package com.sp.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cytetor.hot.HotManager;
import com.cytetor.util.CallBackListener;
import com.cytetor.util.InvokeListener;
import com.cytetor.util.InvokeUnzipListener;
import com.cytetor.util.Util;
import com.sp.cytpw.mi.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {
    public static final String TAG = LoadingActivity.class.getSimpleName();
    private int REQUEST_CODE_PERMISSION = 111;
    private static String[] permissions = {};

    /**
     * Assigned in onCreate and used as the context when copyAssertZip stores the unpacked version.
     */
    public static LoadingActivity instance = null;

    private TextView txt_msg;
    private Button btn_shouquan;
    /**
     * Never reassigned in this class, so the clearCache extra sent to MainActivity is always true.
     */
    private boolean _clearCache = true;
    /**
     * False means skip the remote md5 comparison. Only initCfg sets it, and only after GameVersion
     * and DownUrl were read, so checkHot never runs with those fields still null.
     */
    private boolean _checkHot = false;
    private String _downUrl = null;
    private String _version = null;
    /**
     * Root for md5.ds and tempmd5.ds; the game itself is unpacked into _preloadPath + _gamePath.
     */
    private String _preloadPath = null;
    private String _gamePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = LoadingActivity.this;

        Util.HideNotch(this);// 设置全面屏
        Util.NavigationBarStatusBar(this, true);// 隐藏虚拟按键
        Util.KeepScreenOn(this);// 设置屏幕常亮

        _preloadPath = Util.getExternalFilesDir(LoadingActivity.this) + getResources().getString(R.string.preloadPath);
        _gamePath = Util.getFileDirByUrl(getResources().getString(R.string.preload_game_url));

        // The listener reads txt_msg and _preloadPath. Progress can only arrive after startDown,
        // by which time onCreate has assigned both.
        HotManager.getInstance().init(this, new HotManager.HotBackListener() {
            @Override
            public void onSuccess(boolean hasFailFile) {
                // A partial download leaves md5.ds untouched, so the files that failed still
                // differ from the new list on the next check and are queued again.
                if (!hasFailFile) {
                    Util.copy(_preloadPath + "tempmd5.ds", _preloadPath + "md5.ds");
                }
                startGame(false);
            }

            @Override
            public void onProgress(String message) {
                txt_msg.setText(getResources().getString(R.string.progress) + message);
            }
        });

        setContentView(com.sp.sdk.R.layout.activity_loading);

        txt_msg = findViewById(cc.sp.sdk.R.id.txt_msg);
        txt_msg.setText("");

        btn_shouquan = findViewById(com.sp.sdk.R.id.btn_shouquan);
        btn_shouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_shouquan.setVisibility(View.INVISIBLE);

        // Runs after the views exist because every path reports through txt_msg.
        checkUpdateGame();
    }

    /**
     * An empty result array passes, since no entry can fail.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)) {
                // 允许
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                // 禁止
                permissionFail(REQUEST_CODE_PERMISSION);
            }
        }
    }

    public void permissionSuccess(int requestCode) {
        Log.i(TAG, "获取权限成功=" + requestCode);
        btn_shouquan.setVisibility(View.INVISIBLE);
        checkUpdateGame();
    }

    public void permissionFail(int requestCode) {
        Log.i(TAG, "获取权限失败=" + requestCode);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sdcard_msg), Toast.LENGTH_SHORT).show();
        btn_shouquan.setVisibility(View.VISIBLE);
    }

    /**
     * 检查更新游戏
     */
    public void checkUpdateGame() {
        txt_msg.setText(getResources().getString(R.string.load_cfg));

        // The response text reaches onSuccess, and initCfg parses it as a JSON object; an empty
        // response or an error still starts the game from local files, without the hot check.
        Util.invokeAsync(this, getResources().getString(com.sp.sdk.R.string.config_url), new InvokeListener() {

            @Override
            public void onSuccess(String json) {
                initCfg(json);
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFailure() {
                Log.i(TAG, "下载数据为空！");
                localStartGame();
            }

            @Override
            public void onError(Exception error) {
                Log.i(TAG, error.getMessage());
                localStartGame();
            }
        });
    }

    private void initCfg(String json) {
        try {
            txt_msg.setText(getResources().getString(com.sp.sdk.R.string.read_cfg));

            JSONObject config = new JSONObject(json);

            // getString throws if GameVersion or DownUrl is missing, which lands in the catch and
            // starts locally without the hot check.
            _version = config.getString("GameVersion");
            _downUrl = config.getString("DownUrl");
            int current = Util.VersionCode(LoadingActivity.this);
            // Each missing code defaults to the app's own code. With current 5 and no ExamineCode,
            // examineCode is 5, so the first branch wins and the update checks below are skipped.
            int itemCode = config.optInt("VersionCode", current);
            int examineCode = config.optInt("ExamineCode", current);
            int mustCode = config.optInt("MinCode", current);// 小于此版本马上更新都

            // 审核模式不检查下
            if (examineCode == current) {
                // Review mode is tested first, so with ExamineCode 5, current 5 and MinCode 8 no
                // forced update is shown.
                localStartGame();
            } else if (current < mustCode) {
                // 马上更新
                Util.tipOkClick(LoadingActivity.this, getResources().getString(R.string.updateTipMust), getResources().getString(R.string.sure), new CallBackListener() {

                    // Reached when current is below MinCode, for example 5 against 6. Neither
                    // callback continues loading, so the flow stays on this screen.
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                    }
                });
            } else if (itemCode > current) {
                // 提示更新
                Util.tipClick(LoadingActivity.this, getResources().getString(R.string.updateTip), getResources().getString(R.string.sure), getResources().getString(com.sp.sdk.R.string.cancel), new CallBackListener() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        // Of the two callbacks of the optional tip (VersionCode 7 against current
                        // 5), only onFailure carries on, enabling the hot check.
                        _checkHot = true;
                        localStartGame();
                    }
                });
            } else {
                // 无需更新，直接启动
                _checkHot = true;
                localStartGame();
            }
        } catch (JSONException e) {
            Log.d(TAG, "initCfg try catch error: " + e.toString());
            // The hot check stays off here, because _downUrl or _version may be unset.
            localStartGame();
        }
    }

    private void localStartGame() {
        // 赋值缓存版本
        String key = "GameVersion";
        String currentVersion = Util.getVersionName(this);// 获取当前版本
        String prevVersion = Util.getStringForKey(this, key, "");// 上次的版本号
        // The key matches the one copyAssertZip writes after a successful unzip; if they differ,
        // the bundle is re-copied on every launch.
        if (!prevVersion.equals(currentVersion)) {
            // 也许是首次打开客户端，也许是更新过了，copy 游戏数据
            copyAssertZip();
        } else {
            // Callers include network and dialog callbacks, so checkHot and startGame are moved
            // onto the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (_checkHot) {
                        checkHot();
                    } else {
                        startGame(false);
                    }
                }
            });
        } 
    }

    /**
     * copy assert zip file to sdcard
     */
    private void copyAssertZip() {
        final String targetPath = _preloadPath + _gamePath;
        File targetdir = new File(targetPath);
        if (!targetdir.exists()) {
            // The folder is created before unzipping into it. Copying md5.ds first gives checkHot
            // a baseline matching the bundled files.
            targetdir.mkdirs();
        }

        Log.d(TAG, targetPath);

        // copy md5
        Util.copyAssets(this, "md5.ds", _preloadPath, "md5.ds");

        // copy game.zip
        Util.unAssertZip(this, "game.bin", targetPath, new InvokeUnzipListener() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "解压assert中的zip文件成功！");

                // copy 之后，重新赋值下版本
                Util.setStringForKey(instance, "GameVersion", Util.getVersionName(LoadingActivity.this));
                // With the version now stored, later launches skip this copy and go straight to
                // the branch below.
                if (_checkHot) {
                    checkHot();
                } else {
                    startGame(false);
                }
            }

            @Override
            public void onError(Exception error) {
                Log.d(TAG, "解压assert中的zip文件失败！");
                // The version is not stored on failure, so the next launch retries the unzip; the
                // hot check is skipped.
                startGame(false);
            }
        });
    }

    private void checkHot() {
        // With DownUrl "base/" and GameVersion "1.2", the list is fetched from "base/1.2/md5.ds".
        String url = _downUrl + _version + "/";
        // HotManager receives the remote folder and the local game folder that the queued relative
        // paths are resolved against.
        HotManager.getInstance().setParent(url, _preloadPath + _gamePath);
        // 下载最新的MD5
        Util.invokeAsync(this, url + "md5.ds", new InvokeListener() {

            @Override
            public void onSuccess(String json) {
                HashMap<String, String> newMD5 = read(json);
                // The baseline is md5.ds, which holds the bundled list or the last fully
                // downloaded one.
                HashMap<String, String> oldMD5 = read(Util.readFile(_preloadPath + "md5.ds"));
                Iterator<String> iterator = newMD5.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Entries resolving outside the game folder are never queued.
                    if (!isInsideDir(_preloadPath + _gamePath, key)) {
                        Log.i(TAG, "忽略无效路径=" + key);
                        continue;
                    }
                    // Files whose old and new hashes are equal are skipped; new entries and
                    // changed hashes are queued.
                    if (oldMD5.containsKey(key) && oldMD5.get(key).equals(newMD5.get(key))) {
                        continue;
                    }
                    HotManager.getInstance().addHotItem(key);
                }

                // The new list is saved before downloading starts; it replaces md5.ds only when
                // HotManager reports no failed file.
                Util.writeFile(json, _preloadPath + "tempmd5.ds");

                // Called even when nothing was queued, for example when the list failed to parse
                // into an empty map.
                HotManager.getInstance().startDown();
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFailure() {
                Log.i(TAG, "下载md5失败！");
                startGame(false);
            }

            @Override
            public void onError(Exception error) {
                Log.i(TAG, "下载md5=" + error);
                startGame(false);
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links. With base "/d/game", name "../x" becomes "/d/x" and
     * is rejected, and the added separator stops "/d/game2/a" from matching. An empty name
     * resolves to the root itself and is also rejected.
     */
    private boolean isInsideDir(String base, String name) {
        try {
            String root = new File(base).getCanonicalPath();
            String target = new File(base, name).getCanonicalPath();
            return target.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Expects a JSON array of objects with url and md5 fields. optString turns a missing field
     * into an empty string, and a repeated url keeps the last hash.
     */
    private HashMap<String, String> read(String json) {
        HashMap<String, String> md5 = new HashMap<String, String>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                md5.put(p.optString("url"), p.optString("md5"));
            }
        } catch (JSONException e) {
            // A parse error returns the entries read so far, possibly none.
            e.printStackTrace();
        }
        return md5;
    }

    private void startGame(boolean needDelay) {
        // Every call in this class passes false, so the launch is immediate.
        if (needDelay) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                    intent.putExtra("clearCache", _clearCache);
                    LoadingActivity.this.startActivity(intent);
                    LoadingActivity.this.overridePendingTransition(0, 0);
                }
            }, 1000);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("clearCache", _clearCache);
            this.startActivity(intent);
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike LaunchActivity, the back key is left to default handling.
        return super.onKeyDown(keyCode, event);
    }
}
