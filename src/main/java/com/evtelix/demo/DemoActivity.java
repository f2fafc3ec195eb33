/*
 * Runs the game SDK's main calls from one screen. init() sets fixed role fields, registers the SDK
 * callbacks, builds a column of buttons and hands mHandler to the SDK. Each tap reaches onClick,
 * which picks an SDK call by the button's integer tag. Role and charge requests are rebuilt on
 * every tap by getGameRoleInfo and getGameChargeInfo, so a level or power raised by the upgrade
 * button shows up in later requests. Every lifecycle, result, permission and configuration
 * callback is passed on to the SDK after the framework call.
 */
package com.evtelix.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.encryption.Md5Utils;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Description : 测试demo
 */
public class DemoActivity extends FragmentActivity implements View.OnClickListener {

    private String currentUserId = "";


    //你自己的这个游戏的secret key，保留小写
    private static final String SECRET_KEY = "your_secret_key";

    public static void start(Context context) {
        Intent starter = new Intent(context, DemoActivity.class);
        context.startActivity(starter);
    }

    private TextView mTextView;
    /**
     * These fields are shared by both request builders and the ad request; roleLevel and rolePower
     * stay null until the upgrade button first runs.
     */
    private String serverId, serverName, roleId, roleName, roleLevel, roleVipLevel;
    private GameChargeInfo gameChargeInfo;
    private GameRoleInfo gameRoleInfo;
    private boolean needReLogin;
    private String rolePower;

    /**
     * Receives the messages the SDK posts through logHandler: what 2 shows msg.obj as a long
     * toast, what 111 appends its text to mTextView, and any other value is ignored; both handled
     * cases call toString on msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(DemoActivity.this, "返回结果：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 111:
                    mTextView.setText(mTextView.getText().toString() + msg.obj.toString());
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * The role id gets the current time in milliseconds appended, so each launch reports a
     * different role.
     */
    private void init() {
        //设置角色信息
        roleId = "258831" + System.currentTimeMillis();
        roleName = "测试用角色名";
        roleVipLevel = "20";
        serverId = "2588";
        serverName = "区服";
        //构建初始化数据
        GameInitInfo gameInitInfo = new GameInitInfo();
        gameInitInfo.setFloatPosition(4);
        //调用初始化方法
        EvtelixPlaySdk.getInstance().init(this, gameInitInfo, new IGameSdkCallback() {
            /**登录返回**/
            @Override
            public void loginOnFinish(int state, String data) {
                Logger.i("switch account loginOnFinish");
                try {
                    // With state 0 the login is accepted only if MD5(user_id + timestamp +
                    // SECRET_KEY) equals cp_sign, ignoring case; a mismatch shows a toast and
                    // returns before the package config is logged.
                    if (state == 0) {
                        JSONObject jsonObject = new JSONObject(data);
                        String userId = jsonObject.getString("user_id");
                        String timeStamp = jsonObject.getString("timestamp");
                        String cpSign = jsonObject.getString("cp_sign");
                        String md5 = Md5Utils.encodeByMD5(userId + timeStamp + SECRET_KEY);
                        if (!md5.equalsIgnoreCase(cpSign)) {
                            Toast.makeText(DemoActivity.this, "登录签名校验失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Logger.i("获取当前应用信息:"+EvtelixPlaySdk.getInstance().getEvtelixPackageConfig(DemoActivity.this).toString());
                    } else {
                        Toast.makeText(DemoActivity.this, data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void reLoginByFloatWindow(int state, String data) {
                // Only state 0 starts a new login; any other state is ignored.
                if (state == 0) {
                    Logger.i("switch account by reLoginByFloatWindow");
                    EvtelixPlaySdk.getInstance().login(DemoActivity.this);
                }
            }

            /**充值返回结果**/
            @Override
            public void payOnFinish(int state, String data) {
                // Success and failure are both shown as the raw data text in a short toast.
                if (state == 0) {
                    Toast.makeText(DemoActivity.this, data, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DemoActivity.this, data, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void exitOnFinish(int state, String data) {
                // State 0 closes the activity and then ends the whole process; any other state
                // leaves the game running.
                if (state == 0) {
                    finish();
                    System.exit(0);
                }
            }

            @Override
            public void initOnFinish(int state, String data) {

            }
        });
        // initView runs before mHandler is registered, so mTextView already exists when the first
        // message with what 111 arrives.
        initView();
        EvtelixPlaySdk.getInstance().logHandler(mHandler);
    }

    /**
     * The layout is built in code: the buttons, then the log text view, all stacked vertically
     * inside a ScrollView so a long log can scroll.
     */
    private void initView() {
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        DemoButtons.addViews(this, lin);
        mTextView = new TextView(this);
        mTextView.setText("");
        lin.addView(mTextView);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(lin);
        setContentView(scrollView);
    }


    @Override
    public void onClick(View v) {
        // Clears the log on every tap, so the text view shows only output from the latest action.
        mTextView.setText("");
        // DemoButtons set each tag to its Item id as an Integer, which is unboxed here; a view
        // without a tag would throw NullPointerException.
        switch ((int) v.getTag()) {
            case 0:
                //登录
                EvtelixPlaySdk.getInstance().login(this);
                break;
            case 1:
                //切换账号
                EvtelixPlaySdk.getInstance().reLogin(this);
                break;
            case 2:
                //创建角色，设置好GameRoleInfo的数据后可以调用此方法进行角色相关信息的上报
                EvtelixPlaySdk.getInstance().roleCreate(this, getGameRoleInfo());
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());
                break;
            case 3:
                //登录，设置好GameRoleInfo的数据后可以调用此方法进行角色相关信息的上报
                EvtelixPlaySdk.getInstance().roleLogin(this, getGameRoleInfo());
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());

                break;
            case 4:
                //升级，设置好GameRoleInfo的数据需要将其更新后可以调用此方法进行角色相关信息的上报
                if (roleLevel == null) {
                    roleLevel = "0";
                }
                if (rolePower == null) {
                    rolePower = "0";
                }
                // Each tap raises the level by a random 0 to 9 and the power by a random 0 to 999.
                // For example, level "0" with nextInt giving 7 becomes "7", and later role reports
                // and charges carry "7".
                roleLevel = String.valueOf(Integer.parseInt(roleLevel) + new Random().nextInt(10));
                rolePower = String.valueOf(Integer.parseInt(rolePower) + new Random().nextInt(1000));
                EvtelixPlaySdk.getInstance().roleUpgrade(this, getGameRoleInfo());
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());
                break;
            case 5:
                //定额充值
                EvtelixPlaySdk.getInstance().pay(DemoActivity.this, getGameChargeInfo());
                break;
            case 6:
                // The ad request takes the current role fields, so roleLevel is null until the
                // upgrade button has run once. Load errors are logged and shown as a toast, a
                // reward shows a toast, and the other callbacks only log.
                EvtelixPlaySdk.getInstance().loadAdVideo(this, new GameAdInfo.GameAdInfoBuilder().positionId("YOUR_AD_POSITION_ID").serverId(serverId)
                        .roleId(roleId)
                        .roleLevel(roleLevel)
                        .roleName(roleName).build(), new IAdLoadCallback() {
                            @Override
                            public void onAdLoadError(int code, String s) {
                                Logger.i(s);
                                Toast.makeText(DemoActivity.this, s, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdReward(String s) {
                                Logger.i("领取奖励");
                                Toast.makeText(DemoActivity.this, "领取奖励", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdRewardError(String s) {
                                Logger.i(s);
                            }

                            @Override
                            public void onPlayComplete(String s) {
                                Logger.i("播放完成");

                            }

                            @Override
                            public void onAdClick(String s) {
                                Logger.i("点击广告");

                            }

                            @Override
                            public void onAdClose(String s) {

                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches, so the framework's default back handling
        // never runs; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (EvtelixPlaySdk.getInstance().hasExitView(this)) {
                Logger.d("显示sdk带有的退出页面");
                EvtelixPlaySdk.getInstance().showExitView(this);
            } else {
                Logger.d("显示游戏本身的退出游戏页面");
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Builds the game's own quit confirmation: the positive button finishes the activity and ends
     * the process, while the neutral button or a back press only dismisses the dialog.
     */
    private void exit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitle("提示");
        dialog.setMessage("是否退出游戏?");
        dialog.setCancelable(true);
        dialog.setPositiveButton("确定", (dia, which) -> {
            finish();
            System.exit(0);

        });
        dialog.setNeutralButton("取消", (dia, which) -> dia.dismiss());
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // From here on, each override calls the framework first and then passes this activity to
        // the SDK's hook for the same stage; onStart is the only one not forwarded.
        super.onResume();
        EvtelixPlaySdk.getInstance().onResume(DemoActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EvtelixPlaySdk.getInstance().onReStart(DemoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EvtelixPlaySdk.getInstance().onPause(DemoActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EvtelixPlaySdk.getInstance().onStop(DemoActivity.this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvtelixPlaySdk.getInstance().onDestroy(DemoActivity.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("DemoActivity onActivityResult");
        // The request code, result code and intent are passed on unchanged.
        EvtelixPlaySdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EvtelixPlaySdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EvtelixPlaySdk.getInstance().onConfigurationChanged(this, newConfig);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EvtelixPlaySdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Description: 创建订单，用于定额充值的情况使用
     */
    private GameChargeInfo getGameChargeInfo() {
        // Fills a fixed one-unit product order for the current role and logged-in user; the user
        // id comes from the SDK, so it depends on a login having happened.
        GameChargeInfo gameChargeInfo = new GameChargeInfo();
        String orderNo = "orderno_" + System.currentTimeMillis();
        gameChargeInfo.setRoleId(roleId);
        gameChargeInfo.setRoleName(roleName);
        gameChargeInfo.setRoleLevel(roleLevel);
        gameChargeInfo.setRoleVipLevel(roleVipLevel);
        gameChargeInfo.setServerId(serverId);
        gameChargeInfo.setServerName(serverName);
        gameChargeInfo.setCpOrderId(orderNo);

        gameChargeInfo.setProductId("com.zzwz.novicegift.6");
        gameChargeInfo.setProductName("600元宝");
        gameChargeInfo.setProductDesc("元宝");
        gameChargeInfo.setAmount(1);
        gameChargeInfo.setRate(1);
        gameChargeInfo.setCpCallbackInfo("cpCallbackInfo");
        gameChargeInfo.setCpNotifyUrl("http://www.baidu.com");
        gameChargeInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
        // The signature must be set after every other setter, because getSign reads the fields
        // back from this object; a field set after this line would be left out of the signature.
        gameChargeInfo.setCpSign(getSign(gameChargeInfo));
        return gameChargeInfo;
    }

    /**
     * Description: 获取订单签名
     */
    private String getSign(GameChargeInfo gameChargeInfo) {
        // The TreeMap orders the keys by String natural order, so values are joined as amount,
        // cpCallbackInfo, cpNotifyUrl, cpOrderId, productDesc, productId, productName, rate,
        // roleId, roleLevel, roleName, roleVipLevel, serverId, serverName, userId. Only the values
        // are appended, with no keys or separators, and a null value such as roleLevel before any
        // upgrade is written as "null"; the amount 1 is written as "1".
        StringBuilder sb = new StringBuilder();
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        treeMap.put("amount", gameChargeInfo.getAmount());
        treeMap.put("cpCallbackInfo", gameChargeInfo.getCpCallbackInfo());
        treeMap.put("cpNotifyUrl", gameChargeInfo.getCpNotifyUrl());
        treeMap.put("cpOrderId", gameChargeInfo.getCpOrderId());
        treeMap.put("productDesc", gameChargeInfo.getProductDesc());
        treeMap.put("productId", gameChargeInfo.getProductId());
        treeMap.put("productName", gameChargeInfo.getProductName());
        treeMap.put("rate", gameChargeInfo.getRate());
        treeMap.put("roleId", gameChargeInfo.getRoleId());
        treeMap.put("roleLevel", gameChargeInfo.getRoleLevel());
        treeMap.put("roleName", gameChargeInfo.getRoleName());
        treeMap.put("roleVipLevel", gameChargeInfo.getRoleVipLevel());
        treeMap.put("serverId", gameChargeInfo.getServerId());
        treeMap.put("serverName", gameChargeInfo.getServerName());
        treeMap.put("userId", gameChargeInfo.getUserId());
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            sb.append(entry.getValue());
        }
        Logger.i("签名" + sb.toString());
        // The joined value string followed by SECRET_KEY is what gets hashed.
        return Md5Utils.encodeByMD5(sb + SECRET_KEY);
    }

    /**
     * Description: 获取当前玩家信息
     */
    private GameRoleInfo getGameRoleInfo() {
        // The VIP level and balance are fixed here; the role fields come from the activity's
        // shared state at the moment of the call.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
        gameRoleInfo.setRoleId(roleId);
        gameRoleInfo.setRoleName(roleName);
        gameRoleInfo.setRoleLevel(roleLevel);
        gameRoleInfo.setServerId(serverId);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setRolePower(rolePower);
        gameRoleInfo.setVipLevel("1");
        gameRoleInfo.setBalance("600");
        // Hashes the fields in a fixed order (balance, roleId, roleLevel, roleName, rolePower,
        // serverId, serverName, userId, vipLevel) and then SECRET_KEY, with no separators; a null
        // field enters the string as "null". It must run after the setters above, because it reads
        // them back through the getters.
        gameRoleInfo.setSign(Md5Utils.encodeByMD5(gameRoleInfo.getBalance() + gameRoleInfo.getRoleId()
                + gameRoleInfo.getRoleLevel() + gameRoleInfo.getRoleName() + gameRoleInfo.getRolePower() + gameRoleInfo.getServerId()
                + gameRoleInfo.getServerName() + gameRoleInfo.getUserId()
                + gameRoleInfo.getVipLevel() + SECRET_KEY));
        return gameRoleInfo;
    }

}
