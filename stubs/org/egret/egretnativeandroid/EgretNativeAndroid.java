package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native player (not served by any registry): it runs no JS and renders
 * nothing, so it needs no GL. It keeps its config, the game URL, a root layout, the interfaces
 * registered for JS commands and each message sent to JS, so that the JS side can be played:
 * {@link #callFromJS} sends a command as the game would, {@link #lastMessageTo} reads a reply.
 */
public class EgretNativeAndroid {
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();
    private final List<String[]> messagesToJS = new ArrayList<String[]>();
    private FrameLayout rootLayout;
    private String gameUrl;
    private boolean paused = false;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true in this stub, unlike Egret's native player, which reports whether the device
     * supports OpenGL ES 2.0.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Always true in this stub, which only keeps the URL and makes an empty layout, unlike Egret's
     * player, which can fail to start and then answers false.
     */
    public boolean initialize(String url) {
        gameUrl = url;
        rootLayout = new FrameLayout(activity);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        messagesToJS.add(new String[]{name, message});
    }

    /** The game's JS sending a command; false when nothing is registered for it. */
    public boolean callFromJS(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /** The latest message sent to JS under that name; null when none was. */
    public String lastMessageTo(String name) {
        for (int i = messagesToJS.size() - 1; i >= 0; i--) {
            if (messagesToJS.get(i)[0].equals(name)) {
                return messagesToJS.get(i)[1];
            }
        }
        return null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void exitGame() {
        activity.finish();
    }
}
