/*
 * Reads the INI-style asset clsdk.ini into a static map from section name to Properties and looks
 * keys up in it. readProperties re-reads and re-parses the whole file on every call and then looks
 * up the section and key. read and parseLine fill sections line by line, and the static properties
 * field points at the section currently being filled. A key=value line before any [section] header
 * is dropped.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * ClientSdk项目配置文件管理类
 */
public class ClConfigUtils {
    // 配置文件名
    private static final String STR_CONFIG_FILE = "clsdk.ini";
    // 实例对象
    private static ClConfigUtils sConfigMgr = null;
    // 应用程序上下文对象
    private final Context mContext;
    private static transient Properties properties;
    private static HashMap<String, Properties> sections = new HashMap<String, Properties>();

    // 构造函数
    private ClConfigUtils(final Context context) {
        mContext = context;
    }

    // 获取本类实例对象
    public synchronized static ClConfigUtils getInstance(final Context context) {
        // Only the first Context is kept; later calls return the same instance whatever Context
        // they pass.
        if (null == sConfigMgr) {
            sConfigMgr = new ClConfigUtils(context);
        }
        return sConfigMgr;
    }

    public String readProperties(String section, String key) {
        try {
            AssetManager assetManager = mContext.getResources().getAssets();
            InputStream inputStream = assetManager.open(STR_CONFIG_FILE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            read(bufferedReader);
            bufferedReader.close();
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                Logger.e(STR_CONFIG_FILE + " 不存在");
            } else {
                e.printStackTrace();
            }
        }

        // If the file could not be read, the lookup uses whatever earlier calls parsed; an unknown
        // section gives null, and so does an unknown key through getProperty.
        Properties p = sections.get(section);

        if (p == null) {
            return null;
        }

        return p.getProperty(key);
    }

    private void read(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            parseLine(line);
        }
    }

    private void parseLine(String line) {
        // All spaces are removed first; for example, " [ game ] " becomes section "game" and "a =
        // b c" becomes key "a" with value "bc".
        line = line.replaceAll(" ", "");
        if (line.matches("\\[.*\\]")) {
            String section = line.replaceFirst("\\[(.*)\\]", "$1");
            properties = new Properties();
            // A repeated section name replaces the earlier Properties, so a re-read starts each
            // section afresh.
            sections.put(section, properties);
        } else if (line.matches(".*=.*") && properties != null) {
            // Splits at the first '=', so "k=a=b" gives name "k" and value "a=b".
            int i = line.indexOf('=');
            String name = line.substring(0, i);
            String value = line.substring(i + 1);
            properties.setProperty(name, value);
        }
    }
}
