package cn.evtelix.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the platform's own account side keeps its files.
 */
public class FileUtils {

    /**
     * The saved accounts file on shared storage, so every game of the platform on the device
     * finds the same accounts (hence the storage permission SessionUtils checks).
     */
    public static String getUserInfoFilePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "evtelix" + File.separator + "user" + File.separator + "userinfo";
    }
}
