/*
 * Drives LoadingActivity against GameServer through the config fetch, unusable configs, the forced
 * and optional update dialogs, the first-run unpack of the bundled game and the manifest-driven
 * hot update. Each test starts from fresh singletons and a new server. Helpers wait on the UI
 * thread for the next started activity or a new dialog, and read files under the preload folder.
 */
package com.sp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytetor.util.Util;
import com.sp.TestSupport;
import com.sp.cytpw.mi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * An unclosed JSON prefix; each test appends its remaining fields and the closing brace.
     */
    private static final String CONFIG = "{\"GameVersion\":\"2\",\"DownUrl\":\"http://127.0.0.1:8765/res/\",";
    private TestSupport.GameServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = new TestSupport.GameServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private LoadingActivity load() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    private static String started(Activity activity) throws InterruptedException {
        // A one-element array, because the lambda cannot assign to a local variable directly.
        Intent[] next = {null};
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private static AlertDialog dialogAfter(AlertDialog previous) throws InterruptedException {
        // getLatestAlertDialog keeps returning the last dialog shown, so the wait also requires a
        // dialog different from previous.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String preload(Activity activity) {
        return activity.getExternalFilesDir(null) + "/preload/";
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /**
     * The manifest packed in the APK, used to check which manifest ends up on disk.
     */
    private static String bundledManifest(Activity activity) throws Exception {
        try (InputStream in = activity.getAssets().open("md5.ds")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void reviewUnreadableAndUnreachableConfigsStartTheBundledGame() throws Exception {
        // The cases are an ExamineCode of 3, a non-JSON body, a config without GameVersion and,
        // after closing, no server at all. Each one still starts MainActivity.
        server.bodies.put("/config.json", CONFIG + "\"ExamineCode\":3}");
        assertEquals(MainActivity.class.getName(), started(load()));
        server.bodies.put("/config.json", "<html>busy</html>");
        assertEquals(MainActivity.class.getName(), started(load()));
        server.bodies.put("/config.json", "{\"DownUrl\":\"http://127.0.0.1:8765/res/\"}");
        assertEquals(MainActivity.class.getName(), started(load()));
        server.close();
        assertEquals(MainActivity.class.getName(), started(load()));
        // Three requests, because the fourth load found no server.
        assertEquals(3, server.requests.size());
    }

    @Test
    public void forcedUpdateStopsAndOptionalUpdateCancelGoesOnWithTheHotUpdate() throws Exception {
        // VersionCode 4 with MinCode 4 shows the forced dialog; the second case changes only
        // MinCode, to 3, which shows the optional one.
        server.bodies.put("/config.json", CONFIG + "\"VersionCode\":4,\"ExamineCode\":0,\"MinCode\":4}");
        LoadingActivity forced = load();
        AlertDialog dialog = dialogAfter(null);
        assertEquals("发现新版本，请更新后再进入游戏", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the forced dialog's button starts nothing.
        assertNull(shadowOf(forced).getNextStartedActivity());

        server.bodies.put("/config.json", CONFIG + "\"VersionCode\":4,\"ExamineCode\":0,\"MinCode\":3}");
        LoadingActivity optional = load();
        AlertDialog offer = dialogAfter(dialog);
        assertEquals("发现新版本，是否更新？", shadowOf(offer).getMessage().toString());
        assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), started(optional));
        // "/res/2/" is DownUrl plus GameVersion, so a fetch of md5.ds there shows the hot update
        // went on after Cancel.
        assertTrue(server.requests.contains("/res/2/md5.ds"));
    }

    @Test
    public void firstRunUnpacksTheBundledGameOncePerAppVersion() throws Exception {
        server.close();
        LoadingActivity first = load();
        started(first);
        String game = preload(first) + "127.0.0.1_8765/game/";
        assertTrue(read(game + "js/main.js").contains("bundled game"));
        assertEquals(bundledManifest(first), read(preload(first) + "md5.ds"));
        // The stored GameVersion marks which app version's bundle was unpacked.
        assertEquals("1.009.004", Util.getStringForKey(first, "GameVersion", ""));

        // Without a version change the bundle is not unpacked again, so the deleted file stays
        // gone; storing an older value brings it back.
        new File(game + "index.html").delete();
        started(load());
        assertFalse(new File(game + "index.html").exists());
        Util.setStringForKey(first, "GameVersion", "1.009.003");
        started(load());
        assertTrue(new File(game + "index.html").exists());

        Util.delete(game + "js");
        // A plain file where the js folder should be makes the unpack fail, so GameVersion keeps
        // the older value.
        Files.write(Paths.get(game + "js"), new byte[0]);
        Util.setStringForKey(first, "GameVersion", "1.009.003");
        started(load());
        assertEquals("1.009.003", Util.getStringForKey(first, "GameVersion", ""));
    }

    @Test
    public void hotUpdateFetchesOnlyChangedEntriesUnpacksTheZipAndPromotesTheManifest() throws Exception {
        LoadingActivity activity = load();
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("正在更新资源 100.0%", ((TextView) activity.findViewById(R.id.txt_msg)).getText().toString());
        // Besides the config and the manifest itself, only the manifest entries that differ from
        // the bundled one are fetched.
        assertEquals(new HashSet<String>(Arrays.asList("/config.json", "/res/2/md5.ds",
                "/res/2/resource/default.res.json", "/res/2/game.zip")), new HashSet<String>(server.requests));
        String game = preload(activity) + "127.0.0.1_8765/game/";
        assertTrue(read(game + "js/main.js").contains("hot updated game 2"));
        assertTrue(read(game + "resource/default.res.json").contains("\"version\":2"));
        // After every file succeeds, the server's manifest replaces the local one.
        assertEquals(read("stubs/server/res/2/md5.ds"), read(preload(activity) + "md5.ds"));
    }

    @Test
    public void failedFileKeepsTheOldManifestABrokenOneKeepsWhatWasReadAndAnUnreachableOneStartsTheGame() throws Exception {
        // 99 failures outlast every retry, so this file fails while the zip still unpacks, and the
        // bundled manifest stays in place.
        server.failures.put("/res/2/resource/default.res.json", 99);
        LoadingActivity activity = load();
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(read(preload(activity) + "127.0.0.1_8765/game/js/main.js").contains("hot updated"));
        assertEquals(bundledManifest(activity), read(preload(activity) + "md5.ds"));

        server.failures.clear();
        server.requests.clear();
        // The number 5 is not an entry object; the entry before it is fetched and game.zip after
        // it is not.
        server.bodies.put("/res/2/md5.ds", "[{\"url\":\"resource/default.res.json\",\"md5\":\"new\"},5,{\"url\":\"game.zip\",\"md5\":\"z\"}]");
        assertEquals(MainActivity.class.getName(), started(load()));
        assertTrue(server.requests.contains("/res/2/resource/default.res.json"));
        assertFalse(server.requests.contains("/res/2/game.zip"));

        // Nothing listens on port 1 here, so the manifest cannot be fetched, and the game starts
        // anyway.
        server.bodies.put("/config.json", "{\"GameVersion\":\"2\",\"DownUrl\":\"http://127.0.0.1:1/res/\",\"ExamineCode\":0}");
        assertEquals(MainActivity.class.getName(), started(load()));
    }
}
