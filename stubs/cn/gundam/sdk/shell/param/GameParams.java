// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.param;

/**
 * The game's parameters, set when UCGameSdk.initSdk succeeds.
 */
public class GameParams extends Params {
    public static final GameParams INSTANCE = new GameParams();

    @Params.Key("gameId")
    private int gameId;
    private boolean debug;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public boolean debug() {
        return debug;
    }
}
