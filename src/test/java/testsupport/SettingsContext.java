/*
 * Writes the text into a temporary zip as assets/<assetName> and loads that archive into a new
 * AssetManager through the reflective addAssetPath call. It returns a wrapper of base whose
 * getAssets and getResources use that manager.
 */
package testsupport;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app's context seeing one asset file with the given text in place of the shipped one. */
public final class SettingsContext {
    public static Context with(Context base, String assetName, String text) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/" + assetName));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Resources are rebuilt on the new assets with base's display metrics and configuration,
        // so code that reads assets through getResources() sees the same file.
        Resources resources = new Resources(assets, base.getResources().getDisplayMetrics(),
                base.getResources().getConfiguration());
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
