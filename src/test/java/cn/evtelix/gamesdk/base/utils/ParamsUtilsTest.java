/*
 * Pins how settings and manifest meta-data reach the SDK: the shipped asset settings through
 * ClConfigUtils and ParamsUtils, meta-data through the package manager, and per-test settings
 * files through SettingsContext. The second test fixes what blank, non-numeric and null input
 * give.
 */
package cn.evtelix.gamesdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.SettingsContext;

@RunWith(RobolectricTestRunner.class)
public class ParamsUtilsTest {

    // The shipped settings as the SDK reads them
    @Test
    public void readsTheShippedSettings() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("1234567", ClConfigUtils.getInstance(app).readProperties("UcGroup", "uc_appId"));
        assertEquals("1001", ParamsUtils.getGid(app));
        assertEquals(244, ParamsUtils.getCid(app));
        assertFalse(ParamsUtils.isOfflineGame(app));

        Bundle meta = new Bundle();
        meta.putString("UC_CHANNEL", "uc");
        // Robolectric's mutable package info lets the test attach meta-data to the installed app,
        // which getString4MetaData then reads back.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        assertEquals("uc", ParamsUtils.getString4MetaData(app, "UC_CHANNEL"));
        // An int meta-data key that is absent reads as 0.
        assertEquals(0, ParamsUtils.getInt4MetaData(app, "UC_GAME_ID"));
    }

    @Test
    public void offlineAndIdRules() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String file = ParamsUtils.CONFIG_NAME;
        // Only the numeral 1, once trimmed, marks an offline game; "true" does not.
        assertTrue(ParamsUtils.isOfflineGame(SettingsContext.with(app, file, "IS_OFFLINE_GAME= 1 ")));
        assertFalse(ParamsUtils.isOfflineGame(SettingsContext.with(app, file, "IS_OFFLINE_GAME=true")));

        // A blank HL_CID gives -1 for both the cid and the form id and null for the gid, while a
        // non-numeric one throws instead of falling back.
        Context empty = SettingsContext.with(app, file, "HL_CID=");
        assertEquals(-1, ParamsUtils.getCid(empty));
        assertEquals(-1, ParamsUtils.getFormId(empty));
        assertNull(ParamsUtils.getGid(empty));
        assertThrows(NumberFormatException.class,
                () -> ParamsUtils.getCid(SettingsContext.with(app, file, "HL_CID=uc")));

        // A null context gives -1 for the cid but an empty gid, where a blank file gave null.
        assertEquals(-1, ParamsUtils.getCid(null));
        assertEquals("", ParamsUtils.getGid(null));
    }
}
