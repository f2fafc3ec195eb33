// Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.open;

/**
 * The game's parameters given to initSdk under "gameParams".
 */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
