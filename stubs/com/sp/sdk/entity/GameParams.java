package com.sp.sdk.entity;

/** Stand-in for the SP SDK (not served by any registry): the game's ids on the SP platform. */
public class GameParams {
    private final String gameId;

    public GameParams(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }
}
