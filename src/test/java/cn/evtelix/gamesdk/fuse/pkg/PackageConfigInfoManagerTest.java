/*
 * Checks where the package configuration comes from. The default app uses the shipped settings
 * (cid 244). A settings file with cid 1 uses the channel map in the APK's signing block, and falls
 * back to the local file when that map does not parse.
 */
package cn.evtelix.gamesdk.fuse.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;
import cn.evtelix.gamesdk.fuse.walle.WalleChannelReaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.SettingsContext;

@RunWith(RobolectricTestRunner.class)
public class PackageConfigInfoManagerTest {

    // The UC package (cid 244) gets its local settings
    @Test
    public void theGameGetsTheLocalSettings() {
        PackageConfigInfo info = EvtelixPlaySdk.getInstance().getEvtelixPackageConfig(RuntimeEnvironment.getApplication());
        assertTrue(info.isSuccess());
        assertEquals("1001", info.getGameId());
        assertEquals("warcraft", info.getGameSite());
        assertEquals(Integer.valueOf(244), info.getCid());
        assertEquals("0", info.getMaterialId());
    }

    @Test
    public void cidOneTakesTheWalleMapElseTheLocalSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SettingsContext serves this file in place of the shipped settings, making cid 1 the
        // local value.
        Context cidOne = SettingsContext.with(app, ParamsUtils.CONFIG_NAME, "HL_GID=1001\nHL_CID=1");
        // hume and ams are not in this build
        WalleChannelReaderTest.installApk(app, "{\"HL_GID\":\"77\",\"HL_CID\":\"249\",\"HL_FORM_ID\":\"5\"}");
        PackageConfigInfo walle = PackageConfigInfoManager.getPackInfo(cidOne);
        assertEquals("77", walle.getGameId());
        assertEquals(Integer.valueOf(249), walle.getCid());
        // The map's string values arrive as integers: "249" as cid 249 and "5" as form id 5.
        assertEquals(Integer.valueOf(5), walle.getFormId());

        // A non-numeric HL_CID rejects the whole Walle map, so the gid also reverts to the local
        // 1001, not only the cid to 1.
        WalleChannelReaderTest.installApk(app, "{\"HL_GID\":\"77\",\"HL_CID\":\"x\"}");
        PackageConfigInfo local = PackageConfigInfoManager.getPackInfo(cidOne);
        assertEquals("1001", local.getGameId());
        assertEquals(Integer.valueOf(1), local.getCid());
    }
}
