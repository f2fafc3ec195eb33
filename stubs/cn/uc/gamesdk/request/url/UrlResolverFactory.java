// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.uc.gamesdk.request.url;

public class UrlResolverFactory {
    public static UrlResolver get() {
        return new UrlResolver();
    }
}
