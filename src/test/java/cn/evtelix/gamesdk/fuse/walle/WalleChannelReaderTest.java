/*
 * Builds minimal APK files for WalleChannelReader and checks what it reads from them. installApk
 * is public so other tests, such as PackageConfigInfoManagerTest, can point the application's
 * sourceDir at a file whose signing block carries a chosen channel JSON, or none.
 */
package cn.evtelix.gamesdk.fuse.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {

    /** Makes the app's APK a file with a signing block before an empty central directory. */
    public static void installApk(Application app, String channelJson) throws IOException {
        byte[] channel = channelJson == null ? new byte[0] : channelJson.getBytes(StandardCharsets.UTF_8);
        // Each ID-value pair is an 8-byte length, a 4-byte id and its value. The 16-byte signature
        // value therefore takes 28 bytes, and a channel of n bytes takes 12 + n.
        int pairs = (12 + 16) + (channelJson == null ? 0 : 12 + channel.length);
        // The buffer holds 8 leading bytes, the 8-byte block size, the pairs, a 24-byte trailer
        // (the size again plus a 16-byte marker) and a 22-byte end record. A 30-byte JSON gives 8
        // + 8 + 70 + 24 + 22 = 132 bytes.
        ByteBuffer b = ByteBuffer.allocate(8 + 8 + pairs + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The block size written before and after the pairs is pairs + 24. It counts the pairs,
        // the trailing size and the marker, but not the leading size field.
        b.put("zip data".getBytes()).putLong(pairs + 24);
        b.putLong(4 + 16).putInt(0x7109871a).put("signature v2 ...".getBytes());
        if (channelJson != null) {
            b.putLong(4 + channel.length).putInt(0x71777777).put(channel);
        }
        b.putLong(pairs + 24).put("APK Sig Block 42".getBytes());
        // The end record's directory offset is its own start, so the signing block ends exactly
        // where the empty directory begins.
        int centralDir = b.position();
        b.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDir).putShort((short) 0);
        File apk = File.createTempFile("app", ".apk");
        Files.write(apk.toPath(), b.array());
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void readsTheChannelPairOfTheSigningBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApk(app, "{\"HL_CID\":\"1\",\"HL_AID\":\"a9\"}");
        assertEquals("a9", WalleChannelReader.getChannelInfoMap(app).get("HL_AID"));

        // Without the channel pair the reader returns null, not an empty map.
        installApk(app, null);
        assertNull(WalleChannelReader.getChannelInfoMap(app));

        // An ordinary zip with no signing block also gives null.
        File zip = File.createTempFile("plain", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[64]);
        }
        app.getApplicationInfo().sourceDir = zip.getPath();
        assertNull(WalleChannelReader.getChannelInfoMap(app));
    }
}
