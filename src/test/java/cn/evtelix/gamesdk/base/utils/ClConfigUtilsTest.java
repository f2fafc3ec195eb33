/*
 * Checks that sectioned settings are read per section: a key above every section header is not
 * seen by a section lookup, and a missing key or a missing section gives null.
 */
package cn.evtelix.gamesdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.SettingsContext;

@RunWith(RobolectricTestRunner.class)
public class ClConfigUtilsTest {

    @Test
    public void sections() throws Exception {
        ClConfigUtils config = ClConfigUtils.getInstance(SettingsContext.with(RuntimeEnvironment.getApplication(),
                "clsdk.ini", "uc_appId=0\n[UcGroup]\nuc_appId = 12 34\n[AdGroup]\nuc_appId=9\n"));
        // The value "12 34" reads back as "1234", so spaces inside a value are removed, not only
        // those around it.
        assertEquals("1234", config.readProperties("UcGroup", "uc_appId"));
        assertEquals("9", config.readProperties("AdGroup", "uc_appId"));
        assertNull(config.readProperties("UcGroup", "ad_id"));
        assertNull(config.readProperties("PayGroup", "uc_appId"));
    }
}
