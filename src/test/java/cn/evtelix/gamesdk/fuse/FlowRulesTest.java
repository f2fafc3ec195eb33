/*
 * Checks four SDK flow rules under Robolectric: which login failures ImplCallbackHandler forwards
 * to the game, how InitBean parses the init answer and fills ParamMap, how ParamMap keeps pack
 * values and device fields across init calls, and how HostFuse builds its addresses from the host
 * mode in DebugConfigUtils. The tests share static state (FuseBackLoginInfo, ParamMap, HostFuse
 * fields), so the last test puts the inner host mode and the default hosts back in a finally
 * block.
 */
package cn.evtelix.gamesdk.fuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.fuse.entity.init.InitBean;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.network.url.HostFuse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowRulesTest {

    @Test
    public void loginFailuresReachTheGameOnlyFor2012AndMinus101() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> forwarded = new ArrayList<>();
        // A dynamic proxy implements the game callback. It records the code of each loginOnFinish
        // call and returns null from every method.
        IGameSdkCallback game = (IGameSdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IGameSdkCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loginOnFinish")) {
                        forwarded.add((Integer) args[0]);
                    }
                    return null;
                });
        ImplCallbackHandler handler = new ImplCallbackHandler(activity, null, game);
        FuseBackLoginInfo.getInstance().userId = "u1";
        for (int code : new int[]{2012, -101, -1, 119}) {
            handler.onLoginFail(code, "fail " + code);
        }
        // Idling the main looper runs whatever the handler posted, so the checks below see all
        // four failures handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2012, -101), forwarded);
        // A failure clears the stored user id. All four codes, forwarded or not, show their
        // message as a toast, and the latest toast is the one for code 119.
        assertEquals("", FuseBackLoginInfo.getInstance().userId);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("fail 119", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initBeanParsing() {
        // Empty input, or an answer without a union object, parses to null.
        assertNull(InitBean.toInitBean(""));
        assertNull(InitBean.toInitBean("{\"evtelix\":{}}"));
        InitBean bean = InitBean.toInitBean("{\"union\":{\"real_name_switch\":{\"login\":1,\"model\":2},"
                + "\"init_notice\":{\"title\":\"t\"}},\"evtelix\":{\"service_agreement_url\":\"http://s\"},"
                + "\"device_package_info\":{\"click_code\":\"c1\",\"adv_id\":\"a1\"}}");
        // real_name_switch lands in init_real_name_switch, init_notice keeps its JSON object in
        // data, an absent init_update stays null, and evtelix.service_agreement_url becomes
        // serviceAgreementUrl.
        assertEquals(1, bean.union.init_real_name_switch.login);
        assertEquals(2, bean.union.init_real_name_switch.model);
        assertEquals("t", bean.union.init_notice.data.optString("title"));
        assertNull(bean.union.init_update);
        assertEquals("http://s", bean.serviceAgreementUrl);
        // The device package keys stop at the first missing one (material_id)
        assertEquals("c1", ParamMap.get("click_code"));
        assertEquals("", ParamMap.get("adv_id"));
    }

    @Test
    public void paramMapKeepsSetPackValuesAndFreezesTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // Values put before init survive it, except the empty gid, which is filled from the
        // settings (1001). The cid comes back as the string "7" and imei as "0".
        ParamMap.put("cid", 7);
        ParamMap.put("gid", "");
        ParamMap.init(context, false);
        assertEquals("7", ParamMap.get("cid"));
        assertEquals("1001", ParamMap.get("gid"));
        assertEquals("0", ParamMap.get("imei"));
        // resetPackInfo replaces the pack fields, and init with true then reads them back: cid 9
        // and aid a9.
        ParamMap.resetPackInfo(9, 2, "a9");
        ParamMap.init(context, true);
        assertEquals("9", ParamMap.get("cid"));
        assertEquals("a9", ParamMap.get("aid"));
        // init(true) fills uuid, but a uuid already set is kept by a later init(true), so the
        // device identity holds between calls.
        assertFalse(ParamMap.get("uuid").isEmpty());
        ParamMap.put("uuid", "kept");
        ParamMap.init(context, true);
        assertEquals("kept", ParamMap.get("uuid"));
    }

    @Test
    public void hostFuseHosts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HostFuse.setHost(context, "http://a.test", "http://b.test");
        // Inner mode (the assets' setting) points the SDK and pay addresses at the local stand-in; the OSS domain stays
        assertEquals("http://127.0.0.1:18080/union/v1/sdk/init", HostFuse.BASIC_URL_INIT_SDK);
        assertEquals("http://127.0.0.1:18080/cash/v1/channel/notify/warcraft/uc/244",
                HostFuse.getChannelNotifyUrl("warcraft", "uc", 244));
        assertEquals("http://storage.gamehost.example/domain/evtelix.json", HostFuse.getOssDomainUrl(context));
        // hostMode is private, so reflection sets it to empty to reach the non-inner branch. There
        // setHost uses the given SDK and pay hosts, and setDefaultHost uses the release constants.
        Field mode = DebugConfigUtils.class.getDeclaredField("hostMode");
        mode.setAccessible(true);
        mode.set(DebugConfigUtils.getInstance(context), "");
        try {
            HostFuse.setHost(context, "http://a.test", "http://b.test");
            assertEquals("http://a.test/union/v1/sdk/init", HostFuse.BASIC_URL_INIT_SDK);
            assertEquals("http://b.test/cash/v1/channel/query", HostFuse.BASIC_URL_ORDER_STATUS);
            HostFuse.setDefaultHost(context);
            assertEquals(HostFuse.FUSE_HOST_RELEASE + "/plat/v1/sdk/getDomain", HostFuse.BASIC_URL_DOMAIN);
            assertEquals(HostFuse.FUSE_PAY_RELEASE + "/cash/v1/channel/createOrder", HostFuse.BASIC_URL_CREATE_ORDER);
        } finally {
            mode.set(DebugConfigUtils.getInstance(context), "inner");
            HostFuse.setDefaultHost(context);
        }
    }
}
