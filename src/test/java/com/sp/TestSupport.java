package com.sp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Helpers of the tests: a new process for each test, waiting on background work, the game server. */
public class TestSupport {
    /**
     * Pairs of class name and static field; setting each to null makes the next getInstance build
     * anew. Every class named here must be on the test classpath, or Class.forName throws.
     */
    private static final String[][] SINGLETONS = {{"com.sp.base.UserDataManager", "sInstance"},
            {"com.cytetor.hot.HotManager", "sInstance"}, {"com.sp.sdk.core.SPGameController", "sInstance"},
            {"com.sp.sdk.core.MasterAPI", "sInstance"}, {"com.xiaomi.gamecenter.sdk.MiCommplatform", "sInstance"},
            {"com.sp.sdk.core.MainSDK", "gameConfig"}, {"com.sp.sdk.core.MainSDK", "sdkBaseConfig"}};

    /** Singletons start anew, as in a new process. */
    public static void newProcess() throws Exception {
        for (String[] field : SINGLETONS) {
            ReflectionHelpers.setStaticField(Class.forName(field[0]), field[1], null);
        }
        MMRewardVideoAd.setViewerSkips(false);
    }

    /** Runs the UI thread until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs everything already queued on the paused main looper, including
            // runOnUiThread posts from worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that holds exactly at
            // the end still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(5);
        }
    }

    /**
     * The game server on the port that the config URL names: the stand-in's files, with bodies a
     * test sets (one char a byte), paths that fail a number of times first, and an optional gate
     * that holds each answer; it logs the paths asked for and the most answers held at once.
     */
    public static class GameServer implements AutoCloseable {
        /**
         * Bodies set here take precedence over files on disk.
         */
        public final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
        /**
         * How many more times each path answers 404 before it answers normally.
         */
        public final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
        public final List<String> requests = new CopyOnWriteArrayList<String>();
        /**
         * volatile so handler threads see a gate set after the server started.
         */
        public volatile CountDownLatch gate;
        public final AtomicInteger maxOpen = new AtomicInteger();
        private final AtomicInteger open = new AtomicInteger();
        private final HttpServer server;

        public GameServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
            // The default executor handles one exchange at a time, so a gated request would block
            // every other; the cached pool lets held answers pile up.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                requests.add(path);
                // Keeps the peak of open, the number of answers in progress at once.
                maxOpen.accumulateAndGet(open.incrementAndGet(), Math::max);
                try {
                    if (gate != null) {
                        gate.await();
                    }
                    File file = new File("stubs/server" + path);
                    byte[] body = bodies.containsKey(path) ? bodies.get(path).getBytes("ISO-8859-1")
                            : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                    // A pending failure answers 404 even when a body exists: with 6 failures the
                    // path answers 404 six times, then 200.
                    if (failures.getOrDefault(path, 0) > 0) {
                        failures.merge(path, -1, Integer::sum);
                        body = null;
                    }
                    // A length of -1 sends no body. In this server 0 would mean chunked output, so
                    // an empty body also gets -1 and arrives as a 200 with no content.
                    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        if (body != null) {
                            out.write(body);
                        }
                    }
                } catch (InterruptedException e) {
                    // Reached only when a wait at the gate is interrupted.
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    // Decrementing in finally keeps open accurate even when sending fails.
                    open.decrementAndGet();
                }
            });
            server.start();
        }

        @Override
        public void close() {
            // Stops at once with no grace period, freeing the port for the next test.
            server.stop(0);
        }
    }
}
