/*
 * Keeps a most-recent-first list of saved user sessions in an AES-encrypted JSON file on external
 * storage, and a single last-session copy through Utils. saveSession and deleteUserInfo load the
 * whole list through getLocalSession, change it in memory and rewrite the whole file through
 * writeFile. Reads go through readFile, then decryption, then toList. The file holds one object
 * whose "info" key is an array of session objects. Reads and saves check storage permission first
 * and return null, or return early, when it is missing; getLocalLastSession instead falls back to
 * the Utils copy.
 */
package cn.evtelix.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import cn.evtelix.core.entity.Session;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.encryption.aes.AesUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionUtils {

    /**
     * The same key is used by writeFile to encrypt and by readFile to decrypt, so the two must
     * stay in step.
     */
    private static final String AESKEY = "YOUR_AES_KEY_16B";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SessionUtils mInstance;

    public static SessionUtils getInstance() {
        if (mInstance == null) {
            synchronized (SessionUtils.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (mInstance == null) {
                    mInstance = new SessionUtils();
                }
            }
        }
        return mInstance;
    }

    private SessionUtils() {
    }

    /**
     * 保存用户账号信息
     *
     * @param context        上下文
     * @param currentSession 当前用户信息
     */
    public synchronized void saveSession(Context context, Session currentSession) {
        // synchronized on the singleton together with deleteUserInfo, so two read-modify-write
        // passes over the file cannot interleave and lose a change.
        Gson gson = new Gson();
        // The Utils copy is written before any permission or null check, so the no-permission
        // fallback in getLocalLastSession sees each save even when the file is not updated.
        Utils.saveLoginSession(context, gson.toJson(currentSession));
        boolean isHasPermission = PermissionManager.getInstance().checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isHasPermission) {
            Logger.i("没有读写权限无法保存用户信息");
            return;
        }
        if (currentSession == null) {
            return;
        }
        // 获取本地所有用户登录信息
        ArrayList<Session> sessionList = getLocalSession(context);
        // getLocalSession returns null for a missing or empty file, so the first save starts from
        // an empty list.
        if (sessionList == null) {
            sessionList = new ArrayList<Session>();
        }
        // 判断是否是新增用户
        if (sessionList.size() > 0) {
            // Example: stored [a, b, c]; saving b drops the old b and puts the new one at the
            // front, giving [b, a, c]; saving a new d gives [d, b, a, c]. Index 0 thus holds the
            // latest save.
            boolean flag = false;
            for (int i = 0; i < sessionList.size(); ++i) {
                Session session = sessionList.get(i);
                if (currentSession != null && session.getUsername().equals(currentSession.getUsername())) {
                    // 本地存在相同用户
                    flag = true;
                    // Breaking right after the remove keeps the loop off the list it just changed;
                    // only the first entry with a matching username is replaced.
                    sessionList.remove(session);
                    sessionList.add(0, currentSession);
                    break;
                }
            }
            if (!flag) {
                // 本地不存在相同用户
                sessionList.add(0, currentSession);
            }
        } else {
            // 本地没有用户信息
            sessionList.add(currentSession);
        }
        // 写入本地文件
        JSONArray info = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (Session session : sessionList) {
            info.put(session.toJSONObject());
        }
        String userFilePath = FileUtils.getUserInfoFilePath(context);
        try {
            // If this put fails, the object has no "info" key and the written file reads back as
            // null in toList.
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole file is overwritten, and the list is never trimmed, so it keeps every saved
        // user until deleteUserInfo removes one.
        writeFile(jsonObject.toString(), userFilePath);
    }


    public Session getLocalLastSession(Context context) {
        // Reading checks READ permission while saving checks WRITE, so the two can be allowed or
        // refused separately.
        boolean hasPermission = PermissionManager.getInstance().checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasPermission) {
            Logger.i("没有读写权限无法获取用户登录信息");
            // Falls back to the single session that saveSession stores through Utils on every
            // call.
            String loginSession = Utils.getLoginSession(context);
            if (loginSession != null) {
                return new Gson().fromJson(loginSession, Session.class);
            }
            return null;
        }
        ArrayList<Session> sessionList = getLocalSession(context);
        if (sessionList == null || sessionList.isEmpty()) {
            return null;
        }
        // The first entry is the latest, since saveSession inserts or moves each saved session to
        // index 0.
        Session session = sessionList.get(0);
        Logcat.d("最后登录的用户信息:" + session.toString());
        return session;
    }

    public ArrayList<Session> getLocalSessionLimit5(Context context) {
        boolean isHasPermission = PermissionManager.getInstance().checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!isHasPermission) {
            Logger.i("没有读写权限无法获取用户登录信息");
            return null;
        }
        ArrayList<Session> sessionList = getLocalSession(context);
        if (sessionList == null) {
            return null;
        }
        // Lists of five or fewer come back as they are, without the username filter applied below.
        if (sessionList.size() <= 5) {
            return sessionList;
        }
        ArrayList<Session> sessionLimit5 = new ArrayList<>();
        // Only the first five entries are looked at, and those with a null or empty username are
        // dropped, so the result can hold fewer than five.
        for (int i = 0; i < 5; ++i) {
            Session session = sessionList.get(i);
            if (session != null && !TextUtils.isEmpty(session.getUsername())) {
                sessionLimit5.add(session);
            }
        }
        return sessionLimit5;
    }

    /**
     * 获取本地所有用户登录信息
     *
     * @return 用户登录信息集合
     */
    public ArrayList<Session> getLocalSession(Context context) {
        boolean isHasPermission = PermissionManager.getInstance().checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!isHasPermission) {
            Logger.i("没有读写权限无法获取用户登录信息");
            return null;
        }
        String userFileContent = getUserFileContent(context);
        // A missing or empty file gives "" from readFile, which toList turns into null.
        return toList(userFileContent);
    }

    private static String getUserFileContent(Context context) {
        // Rechecks the permission through ActivityCompat, so this path is guarded even apart from
        // getLocalSession.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return readFile(FileUtils.getUserInfoFilePath(context));
        } else {
            Logcat.e("SDCard不可访问");
            return null;
        }
    }

    /**
     * 删除用户信息
     *
     * @param username 用户名
     */
    public synchronized void deleteUserInfo(Context context, String username) {
        ArrayList<Session> list = getLocalSession(context);
        // Without read permission getLocalSession returns null, so nothing is deleted and the file
        // is left as it is.
        if (list == null || list.size() == 0) {
            return;
        }
        Session deletedSession = null;
        // Only the first session with this username is removed; if none matches, the file is still
        // rewritten with the same list.
        for (Session session : list) {
            if (session.getUsername().equals(username)) {
                deletedSession = session;
                break;
            }
        }
        if (deletedSession != null) {
            list.remove(deletedSession);
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        for (Session session : list) {
            Logcat.d(session.toString());
            JSONObject jsonObject = session.toJSONObject();
            jsonArray.put(jsonObject);
        }
        String path = FileUtils.getUserInfoFilePath(context);
        try {
            object.put("info", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeFile(object.toString(), path);
    }

    /**
     * 读取本地文件
     *
     * @param fileName 文件路径
     */
    private static String readFile(String fileName) {
        StringBuilder result = new StringBuilder();
        try {
            File file = new File(fileName);
            // A missing path or a directory gives "", which toList treats as no data.
            if (!file.exists() || !file.isFile()) {
                return "";
            }
            BufferedReader br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
            String s;
            // readLine drops line breaks, so the lines are joined with nothing between them before
            // decryption.
            while ((s = br.readLine()) != null) {//使用readLine方法，一次读一行
                result.append(s);
            }
            br.close();
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            // The file holds the ciphertext; decrypting gives back the JSON text that writeFile
            // encrypted.
            result = new StringBuilder(AesUtils.decrypt(AESKEY, result.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * 保存用户信息到SDCard
     *
     * @param info     用户信息
     * @param filePath 文件路径(包含文件名后缀)
     */
    private static void writeFile(String info, String filePath) {
        try {
            File f = new File(filePath);
            // The directory part is everything up to and including the last slash, e.g.
            // "/a/b/user.dat" gives "/a/b/".
            String directoryPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File directory = new File(directoryPath);
            if (!directory.exists() || !directory.isDirectory()) {
                directory.mkdirs();
            }
            if (!f.exists() || !f.isFile()) {
                f.createNewFile();
            }
            // false means overwrite: the file is truncated even when encryption yields an empty
            // string, leaving an empty file that readFile reads as "".
            FileWriter fw = new FileWriter(f, false);
            String aesStr = AesUtils.encrypt(AESKEY, info);
            if (!TextUtils.isEmpty(aesStr)) {
                fw.write(aesStr);
            }
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ArrayList<Session> toList(String data) {
        // Empty input means there is no saved data, reported as null rather than as an empty list.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONArray jsonArray = null;
        ArrayList<Session> list = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The list exists before parsing goes on, so a JSONException on a later entry returns
            // the sessions read so far instead of null.
            list = new ArrayList<Session>();
            if (!JsonUtils.hasJsonKey(jsonObject, "info")) {
                return null;
            }
            jsonArray = jsonObject.getJSONArray("info");
            for (int i = 0; i < jsonArray.length(); ++i) {
                // Each key is optional; an absent key leaves that field as new Session() sets it.
                Session session = new Session();
                JSONObject sessionJson = jsonArray.getJSONObject(i);
                if (JsonUtils.hasJsonKey(sessionJson, "userId")) {
                    session.setUserId(sessionJson.getString("userId"));
                }
                if (JsonUtils.hasJsonKey(sessionJson, "username")) {
                    session.setUsername(sessionJson.getString("username"));
                }
                if (JsonUtils.hasJsonKey(sessionJson, "token")) {
                    session.setToken(sessionJson.getString("token"));
                }
                if (JsonUtils.hasJsonKey(sessionJson, "password")) {
                    session.setPassword(sessionJson.getString("password"));
                }
                list.add(session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
