package cn.evtelix.gamesdk.base.inter;

/**
 * Hook used only to simulate a UC account switch.
 */
public interface ITest {
    /**
     * test UC切换账号(UC的账号sid改变)时，使用的方法
     * @param sid 新的账号sid
     */
    void testUcSwitchAccount(String sid);
}
