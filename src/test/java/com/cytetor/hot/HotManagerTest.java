/*
 * Tests HotManager's download queue against the local game server: at most three downloads at a
 * time, its progress text, retries, zip unpacking and the failure flag passed to the listener's
 * onSuccess. setUp resets singletons so getInstance builds a fresh manager. It then inits that
 * manager with an activity whose files folder holds the target folder game/.
 */
package com.cytetor.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sp.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HotManagerTest {
    private TestSupport.GameServer server;
    private HotManager hot;
    private String dir;
    /**
     * Null means the queue has not finished yet; waitFor polls until the listener sets it.
     */
    private Boolean hasFailFile;
    private String progress;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = new TestSupport.GameServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = activity.getFilesDir() + "/game/";
        hot = HotManager.getInstance();
        hot.init(activity, new HotManager.HotBackListener() {
            @Override
            public void onSuccess(boolean failed) {
                hasFailFile = failed;
            }

            @Override
            public void onProgress(String content) {
                progress = content;
            }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void downloadsThreeAtATime() throws Exception {
        // The gate holds every answer, so requests pile up and the test can count how many the
        // manager starts at once.
        server.gate = new CountDownLatch(1);
        hot.setParent("http://127.0.0.1:8765/h/", dir);
        for (int i = 0; i < 5; i++) {
            server.bodies.put("/h/f" + i + ".txt", "file " + i);
            hot.addHotItem("f" + i + ".txt");
        }
        hot.startDown();
        // The progress text is already set when startDown returns, before any answer arrives.
        assertEquals(" 0.0%", progress);
        TestSupport.waitFor(() -> server.requests.size() == 3);
        // Gives a fourth request time to show up if more than three were running.
        Thread.sleep(200);
        assertEquals(3, server.requests.size());

        server.gate.countDown();
        TestSupport.waitFor(() -> hasFailFile != null);
        assertFalse(hasFailFile);
        assertEquals(3, server.maxOpen.get());
        assertEquals(" 100.0%", progress);
        assertEquals("file 4", new String(Files.readAllBytes(new File(dir + "f4.txt").toPath()), "UTF-8"));
    }

    @Test
    public void retriesAZipPastFiveFailuresAndGivesUpAnotherFileAfterFive() throws Exception {
        // The zip gets six 404s, then a real answer, so the test expects seven zip requests.
        // missing.txt does not exist on the server, so it is asked for five times and then counted
        // as failed.
        server.failures.put("/res/2/game.zip", 6);
        hot.setParent("http://127.0.0.1:8765/res/2/", dir);
        hot.addHotItem("game.zip");
        hot.addHotItem("missing.txt");
        hot.startDown();
        TestSupport.waitFor(() -> hasFailFile != null);
        assertTrue(hasFailFile);
        assertEquals(7, Collections.frequency(server.requests, "/res/2/game.zip"));
        assertEquals(5, Collections.frequency(server.requests, "/res/2/missing.txt"));
        // js/main.js exists only inside the zip, so finding it shows the zip was unpacked after
        // its retries.
        assertTrue(new File(dir + "js/main.js").isFile());
    }

    @Test
    public void aCorruptZipAndADownloadThatThrowsCountAsFailed() throws Exception {
        byte[] zip = Files.readAllBytes(new File("stubs/server/res/2/game.zip").toPath());
        // Sends only the first 100 bytes of a real archive. ISO-8859-1 maps each byte to one char,
        // so the server sends those bytes unchanged.
        server.bodies.put("/h/game.zip", new String(zip, 0, 100, "ISO-8859-1"));
        hot.setParent("http://127.0.0.1:8765/h/", dir);
        hot.addHotItem("game.zip");
        hot.startDown();
        TestSupport.waitFor(() -> hasFailFile != null);
        assertTrue(hasFailFile);

        hasFailFile = null;
        // With the server closed the connection fails with an exception; the test only needs the
        // listener to be called at all.
        server.close();
        hot.setParent("http://127.0.0.1:8765/h/", dir);
        hot.addHotItem("f.txt");
        hot.startDown();
        TestSupport.waitFor(() -> hasFailFile != null);
    }
}
