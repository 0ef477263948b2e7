package org.egret.runtime.launcherInterface;

/** Stand-in for the Egret runtime (not served by any registry; renders nothing): its player's interfaces. */
public interface INativePlayer {
    /** A native handler of one command that the game's JS sends. */
    interface INativeInterface {
        void callback(String message);
    }
}
