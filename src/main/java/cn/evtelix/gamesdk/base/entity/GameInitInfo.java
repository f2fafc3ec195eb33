package cn.evtelix.gamesdk.base.entity;

/**
 * What the game passes to init: where the float button sits (1-based position).
 */
public class GameInitInfo {
    private int floatPosition;

    public int getFloatPosition() {
        return floatPosition;
    }

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }
}
