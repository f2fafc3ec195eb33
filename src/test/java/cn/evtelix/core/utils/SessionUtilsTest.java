/*
 * Uses Robolectric to check how SessionUtils keeps the saved accounts. With storage permission,
 * the accounts sit newest first in a file encrypted with AES; without that permission only the
 * last session, kept in preferences, remains.
 */
package cn.evtelix.core.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import cn.evtelix.core.entity.Session;
import cn.evtelix.support.encryption.aes.AesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/** The saved accounts of the platform's own channel. */
@RunWith(RobolectricTestRunner.class)
public class SessionUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both tests use the same singleton.
     */
    private final SessionUtils sessions = SessionUtils.getInstance();

    private static Session session(String name) {
        Session session = new Session();
        session.setUserId("id-" + name);
        session.setUsername(name);
        session.setToken("token-" + name);
        return session;
    }

    private static List<String> names(List<Session> list) {
        return list.stream().map(Session::getUsername).collect(Collectors.toList());
    }

    @Test
    public void newestFirstFiveAtMostDeletableInAnEncryptedFile() throws Exception {
        // Storage permission makes SessionUtils keep the full list in the file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "c" is saved twice and ends up as a single entry at the front, so seven saves leave six
        // accounts.
        for (String name : asList("a", "b", "c", "d", "e", "f", "c")) {
            sessions.saveSession(app, session(name));
        }
        assertEquals(asList("c", "f", "e", "d", "b", "a"), names(sessions.getLocalSession(app)));
        // The limit of five drops the oldest account, "a".
        assertEquals(asList("c", "f", "e", "d", "b"), names(sessions.getLocalSessionLimit5(app)));
        assertEquals("token-c", sessions.getLocalLastSession(app).getToken());
        // Deletion is by username and leaves the order of the others unchanged.
        sessions.deleteUserInfo(app, "f");
        assertEquals(asList("c", "e", "d", "b", "a"), names(sessions.getLocalSession(app)));

        String stored = new String(Files.readAllBytes(Paths.get(FileUtils.getUserInfoFilePath(app))),
                StandardCharsets.UTF_8);
        // The raw file must not show the token in clear text.
        assertFalse(stored.contains("token-c"));
        // Decrypting with the test key reveals JSON that contains the token.
        assertTrue(AesUtils.decrypt("YOUR_AES_KEY_16B", stored).contains("\"token\":\"token-c\""));
    }

    @Test
    public void withoutStoragePermissionOnlyTheLastFromPreferences() {
        sessions.saveSession(app, session("a"));
        sessions.saveSession(app, session("b"));
        assertEquals("b", sessions.getLocalLastSession(app).getUsername());
        assertNull(sessions.getLocalSession(app));
    }
}
