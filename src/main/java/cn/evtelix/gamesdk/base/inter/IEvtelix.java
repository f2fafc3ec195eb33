package cn.evtelix.gamesdk.base.inter;

/**
 * The platform's own channel: takes the init data from the server.
 */
public interface IEvtelix {
    void sysInitInfo(String info);
}
