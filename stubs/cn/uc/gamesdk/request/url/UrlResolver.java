// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.uc.gamesdk.request.url;

/**
 * Gives the server's base address for a service: the system property "uc.server.url", by
 * default the stand-in server on this machine.
 */
public class UrlResolver {
    public String resolve(String service) {
        return System.getProperty("uc.server.url", "http://127.0.0.1:18082");
    }
}
