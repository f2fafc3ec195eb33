package cn.evtelix.core.impl;

import cn.evtelix.core.entity.Session;

/**
 * State of the platform's own account side: the logged-in session, the login flags and the
 * addresses taken from init.
 */
public class EvtelixSdkImpl {
    public static Session session;
    // Set while the server limits the user (login answered 119), cleared by a successful login or
    // real-name binding.
    public static boolean limitPeople;
    public static boolean isLoginSuccess;
    public static InitInfo initBean = new InitInfo();

    public static class InitInfo {
        public String juvenileReminderUrl;
    }
}
