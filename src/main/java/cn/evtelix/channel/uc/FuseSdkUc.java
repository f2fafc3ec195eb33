/*
 * Connects the fuse layer's channel interfaces to the UC game SDK. init registers the event
 * receiver and starts UC on the UI thread. UC then reports login, payment exit, app exit and
 * account switch through the receiver's subscribed methods, which pass results on to the
 * ImplCallback and ChannelSDKCallBack supplied by the host. Almost every entry point stores the
 * Activity it is given in mActivity, and the receiver, initSdk and setLis later rely on that
 * field. An account switch takes two calls: sendSwitchInfo stores the new sid and asks the game to
 * log in again, and the next login call uses that sid instead of opening UC's login screen.
 */
package cn.evtelix.channel.uc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.ChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.ITest;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.JsonUtils;
import cn.uc.gamesdk.UCGameSdk;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseSdkUc implements IFuse, IRole, IOrder, IActivityCycle,
		ISplash, IApplication,IChannelSDKCallBack,ITest {

	private static final String CHANNEL_NAME = "uc";
	private static final String CHANNEL_VERSION = "9.5.8.0";
	private static String TAG = FuseSdkUc.class.getSimpleName();
	private final Map<String, Boolean> successOrder = new HashMap<>();
	private Activity mActivity;
	private ImplCallback mImplCallback;
	/**
	 * Set to true when UC reports a failed login and to false on success. The tap listener
	 * installed by setLis only relaunches login while this is true.
	 */
	private boolean needLogin;
	private ChannelSDKCallBack channelSDKCallBack;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Time of the last login started by a tap. It starts at 0, so the first tap after a failure
	 * always qualifies.
	 */
	private long lastReLoginTime;
    /**
     * A pending switch sid stored by sendSwitchInfo, which login uses and then clears. Null means
     * login opens UC's normal login screen.
     */
    private String sid;

	SDKEventReceiver receiver = new SDKEventReceiver() {

		@Subscribe(event = 1)
		private void onInitSucc() {
			// If init has not supplied a callback yet, there is nobody to notify, so the event is
			// dropped.
			if (mImplCallback == null) {
				return;
			}
			// Posted to the main-looper handler so the host's callback runs on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mImplCallback.onInitFinish(0, "初始化成功");
				}
			});
		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			if (mImplCallback == null) {
				return;
			}
			mImplCallback.onInitFinish(-1, msg);
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// 注销成功
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			// 注销失败
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// 登录成功
			if (mImplCallback == null) {
				return;
			}
			// Cleared before reporting so a later tap on the content view does not start another
			// login.
			needLogin = false;
			try {
				// Wraps the sid as {"sid": sid} and passes both the object and its string form,
				// with no handler. channelSDKCallBack must already have been set through
				// setChannelSDKCallBack.
				JSONObject data = new JSONObject();
				data.put("sid", sid);
				Logger.i("sid received");
				mImplCallback.onLoginSuccess(data,
						data.toString(), null);
				channelSDKCallBack.onLoginSuccess();
			} catch (JSONException e) {
				mImplCallback.onLoginFail(-1, "登录失败" + e.getMessage());
			}
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			if (mImplCallback == null) {
				return;
			}
			needLogin = true;
			// Installs the tap-to-retry listener on the current activity before the failure is
			// reported.
			setLis();
			mImplCallback.onLoginFail(-1, msg);
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo info) {
			Log.i(TAG, "ON_PAY_USER_EXIT");
			Log.i(TAG, new Gson().toJson(info));
			// The pay screen was left without a local result, so the order status is fetched from
			// the server by order id. Status 2 reports success and any other status reports
			// cancellation. A non-zero code, empty data, a missing "status" key or unparsable JSON
			// reports nothing at all.
			RequestFuse.fetchOrderStatus(mActivity,info.getOrderId(),new IRequestCallback() {
				@Override
				public void onResponse(ResultInfo result) {
					if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
						try {
							JSONObject statusObj = new JSONObject(result.data);
							if (JsonUtils.hasJsonKey(statusObj, "status")) {
								if (statusObj.getInt("status") == 2) {
									mImplCallback.onPayFinish(0, "支付成功");
								} else {
									mImplCallback.onPayFinish(-1, "支付取消");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo info) {
			Log.i(TAG, "ON_CREATE_ORDER_SUCC");
			Log.i(TAG, new Gson().toJson(info));
		}

		@Subscribe(event = 15)
		private void onExit(String s) {
			// 提示游戏退出
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(i);

			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String s) {
			// 取消退出
		}

		@Subscribe(event = 23)
		private void onAccountSwitchRequest(String sid) {
			// SDK小退界面返回，记录sid并通知游戏重登
            sendSwitchInfo(sid);
		}
	};


	/**
	 * Both fields are stored before initSdk runs, because its Runnable reads mActivity and
	 * mImplCallback.
	 */
	@Override
	public void init(Activity activity, GameInitInfo initInfo,
			ImplCallback implCallback) {
		this.mActivity = activity;
		this.mImplCallback = implCallback;
		Logger.e("init uc :" + activity.getClass().getName());
		initSdk(activity.getApplication());
	}

	@Override
	public void login(final Activity activity) {
		this.mActivity = activity;

		try {
		    // A pending switch sid means UC has already authenticated the new account, so it is
		    // reported to the host directly and UC's login screen is skipped.
		    if(sid != null){
                // The handler runs after this call has cleared the field, so it keeps its own copy.
                final String switchSid = sid;
                try {
					Logger.i("switch account by login api");
                    JSONObject data = new JSONObject();
                    data.put("sid", sid);
                    mImplCallback.onLoginSuccess(data,
                            data.toString(), new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    try{
                                        SDKParams sdkParams = new SDKParams();
                                        String extChannelResp = msg.getData().getString("ext_channel_resp");
                                        if (!TextUtils.isEmpty(extChannelResp)) {
                                            JSONObject session = new JSONObject(extChannelResp);
                                            String accountId = session.getString("uid");
											Logger.i("from switch account ",accountId);
                                            sdkParams.put("account_id", accountId);
                                            sdkParams.put("sid", switchSid);
                                            sdkParams.put("success",true);
                                            channelSDKCallBack.onLoginSuccess();
											Logger.i(" switch account success");
                                            UCGameSdk.defaultSdk().switchAccountCallback(activity,sdkParams);
                                        }
                                    }catch (Exception e){
										mImplCallback.onLoginFail(-1, "切换账户登录失败" + e.getMessage());
                                    }
                                }
                    });
                } catch (JSONException e) {
                    mImplCallback.onLoginFail(-1, "登录失败" + e.getMessage());
                }

                // Cleared even if building the JSON failed, so the next login call opens UC's
                // login screen.
                sid = null;
            }else {
                UCGameSdk.defaultSdk().login(activity, null);
            }
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			mImplCallback.onLoginFail(-1, "登录失败" + e.getMessage());
		} catch (AliNotInitException e) {
			e.printStackTrace();
			mImplCallback.onLoginFail(-1, "登录失败" + e.getMessage());
		}
	}

	@Override
	public void reLogin(Activity activity) {
		this.mActivity = activity;
		try {
			// UC logout errors are only logged. The core SDK logout below still runs, and its
			// callback tells the game to log in again.
			UCGameSdk.defaultSdk().logout(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
		EvtelixSdkImplCallback.logout(activity,new EvtelixSdkImplCallback.LogoutCallBack(){
			@Override
			public void onLogout() {
				Logger.e("重登");
				mImplCallback.onReLoginByFloatWindow(0,"重登");
			}
		});
	}


	@Override
	public void charge(Activity activity, GameChargeInfo chargeInfo) {
		this.mActivity = activity;
		// Only payInside "1" goes through UC payment. Every other value is handed to the core SDK.
		if (chargeInfo.getPayInside().equals("1")) {
			Map<String, Object> map = new HashMap<>();
			map.put("notifyUrl", chargeInfo.getChannelNotifyUrl());
			// Convert the amount from fen to yuan with two decimal places, rounding down, so 1999
			// becomes 19.99 and 5 becomes 0.05. A value that is not
			// numeric throws NumberFormatException before any pay call is made.
			map.put("amount",
					(new BigDecimal(chargeInfo.getAmount())).divide(
							new BigDecimal(100), 2, RoundingMode.FLOOR).toString());
			map.put("cpOrderId", chargeInfo.getOrderId());
			// The account id is the "uid" from the stored login response. If that JSON can't be
			// parsed, the key is left out and the payment still goes ahead.
			try {
				map.put("accountId", new JSONObject(FuseBackLoginInfo
						.getInstance().extChannelResp).getString("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This only names the method used for the server-supplied sign. No signature is
			// computed here.
			map.put("signType", "MD5");

			SDKParams ucParams = new SDKParams();
			ucParams.putAll(map);
			String extChannel = chargeInfo.getExtChannel();
			// A server-side sign inside extChannel is required. Without it, or with an extChannel
			// that is not JSON, the payment fails before UC is called.
			if (TextUtils.isEmpty(extChannel)) {
				mImplCallback.onPayFinish(-1, "支付失败,缺少服务器签名");
				return;
			}
			try {
				//签名
				Object sign = new JSONObject(extChannel).get("sign");
				ucParams.put("sign", sign);
				UCGameSdk.defaultSdk().pay(activity, ucParams);
			} catch (JSONException e) {
				e.printStackTrace();
				mImplCallback.onPayFinish(-1, "支付失败,缺少服务器签名");
			} catch (AliNotInitException e) {
				e.printStackTrace();
			} catch (AliLackActivityException e) {
				e.printStackTrace();
			}
		} else {
			EvtelixCoreSdk.getInstance().pay(mActivity, chargeInfo);
		}
	}

	@Override
	public boolean hasExitView(Activity mActivity) {
		this.mActivity = mActivity;
		// Returns true so the host calls showExitView, whose result arrives at the receiver's
		// onExit or onExitCanceled.
		return true;
	}

	@Override
	public void showExitView(Activity mActivity) {
		this.mActivity = mActivity;

		try {
			UCGameSdk.defaultSdk().exit(mActivity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy(Activity mActivity) {
		this.mActivity = mActivity;
		// After this call no UC events reach the receiver. A later init registers it again.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
	}

	@Override
	public String getUserId() {
		return BackLoginInfo.getInstance().userId;
	}

	@Override
	public void setPrePayOrderInfo(GameChargeInfo chargeInfo) {
		// Copies the login "uid" into extChannel as {"accountId": uid}. On a JSON failure
		// extChannel is left unchanged.
		String extChannelResp = FuseBackLoginInfo.getInstance().extChannelResp;
		try {
			JSONObject jsonObject = new JSONObject(extChannelResp);
			JSONObject custom = new JSONObject();
			custom.put("accountId", jsonObject.get("uid"));
			chargeInfo.setExtChannel(custom.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {
		this.mActivity = activity;
		// Role creation, login and upgrade all send the same payload through uploadRoleInfo.
		uploadRoleInfo(activity, gameRoleInfo);
	}

	@Override
	public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {
		this.mActivity = activity;
		uploadRoleInfo(activity, gameRoleInfo);
	}

	@Override
	public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
		this.mActivity = activity;
		uploadRoleInfo(activity, gameRoleInfo);
	}

	@Override
	public void getOrderId(Activity activity, GameChargeInfo chargeInfo,
						   final IRequestCallback requestCallback) {
		this.mActivity = activity;
	}

	@Override
	public void onStart(Activity mActivity) {
		// The lifecycle hooks only refresh mActivity, so later UC calls and event handlers use the
		// current activity.
		this.mActivity = mActivity;
	}

	@Override
	public void onResume(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onReStart(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onPause(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onStop(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onActivityResult(Activity mActivity, int requestCode,
			int resultCode, Intent data) {
		this.mActivity = mActivity;
	}

	@Override
	public void onNewIntent(Activity mActivity, Intent intent) {
		this.mActivity = mActivity;
	}

	@Override
	public void onConfigurationChanged(Activity mActivity,
			Configuration newConfig) {
		this.mActivity = mActivity;
	}

	@Override
	public void onRequestPermissionsResult(Activity mActivity,
			int requestCode, String[] permissions, int[] grantResults) {
		this.mActivity = mActivity;
	}



	@Override
	public void initWelcomeActivity(Activity mActivity, final IWelcome iWelcome) {
		// No image is passed. onSuccess is posted with a zero delay, so it runs after this method
		// returns rather than during it.
		iWelcome.onLoadImage(null, getChannelName());
		new Handler(Looper.getMainLooper()).postDelayed(
				new Runnable() {
					@Override
					public void run() {
						iWelcome.onSuccess("加载完成");
					}
				}, 0);
	}

	@Override
	public String getChannelName() {
		return CHANNEL_NAME;
	}

	@Override
	public String getChannelVersion() {
		return CHANNEL_VERSION;
	}


	public void initSdk(final Application context) {
		Logger.i(TAG + " initSdk");
		// Registered before UC init starts so that events raised during init reach the receiver.
		// mActivity must already be set, which init ensures.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ParamInfo paramInfo = new ParamInfo();

				String gameId = ClConfigUtils.getInstance(context).readProperties("UcGroup", "uc_appId");
				// Only an all-digit appId is accepted: "123" gives 123, while "", "12a" or "-5"
				// end init with a failure. A digit string past the int range makes parseInt throw.
				if(!TextUtils.isEmpty(gameId) && TextUtils.isDigitsOnly(gameId)) {
					paramInfo.setGameId(Integer.parseInt(gameId));
				}else{
					mImplCallback.onInitFinish(-1,"请填写正确的appId");
					return;
				}
				// Any orientation other than portrait, including undefined, is sent as LANDSCAPE.
				int orientation = mActivity.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// 竖屏
					paramInfo.setOrientation(UCOrientation.PORTRAIT);
				} else {
					paramInfo.setOrientation(UCOrientation.LANDSCAPE);
				}
				SDKParams params = new SDKParams();
				params.put("gameParams", paramInfo);
				try {
					UCGameSdk.defaultSdk().initSdk(mActivity, params);
					// Success is reported here as soon as initSdk returns without throwing.
					mImplCallback.onInitFinish(0,"初始化成功");
				} catch (AliLackActivityException e) {
					mImplCallback.onInitFinish(-1,e.getMessage());
				}
			}
		});
	}


    /**
     * Reached from UC's account switch event and from testUcSwitchAccount. It asks the game to log
     * in again, and that later login call uses the stored sid.
     */
    private void sendSwitchInfo(String sid) {
		Logger.i("switch account start");
		mImplCallback.onReLoginByFloatWindow(0,"重登");
        this.sid = sid;
    }

    private void uploadRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
		SDKParams data = new SDKParams();
		data.put("roleId", gameRoleInfo.getRoleId());
		data.put("roleName", gameRoleInfo.getRoleName());
		// A null, empty or non-digit level is sent as 0. A digit string longer than a long can hold
		// throws.
		data.put("roleLevel", !TextUtils.isEmpty(gameRoleInfo.getRoleLevel()) && TextUtils.isDigitsOnly(gameRoleInfo.getRoleLevel()) ?
                Long.parseLong(gameRoleInfo.getRoleLevel()) : 0L);
		data.put("roleCTime", System.currentTimeMillis());
		data.put("zoneId", gameRoleInfo.getServerId());
		data.put("zoneName",
				gameRoleInfo.getServerName());
		try {
			// UC errors are only logged, and the caller is not told that the upload failed.
			UCGameSdk.defaultSdk().submitRoleData(activity, data);
		} catch (AliNotInitException e) {
		    e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

    // 登录失败后，点击界面时重新拉起登录（间隔至少1秒）
    private void setLis() {
        Logger.d("setLis");
        // The listener goes on the first child of the content view and replaces any touch listener
        // it had. If the content view has no children, nothing is installed.
        View contentView = mActivity.findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup){
            ViewGroup viewgroup = (ViewGroup) contentView;
            if (viewgroup.getChildCount() > 0){
                Logger.d("setLis");
                viewgroup.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent m) {
                        if(m.getAction() == MotionEvent.ACTION_UP){
                            Logger.d("on touch up");
                            // With the last login at 4500 ms, a tap at 5000 ms (500 ms later) is
                            // ignored and returns false so the touch passes on. A tap at 5600 ms
                            // starts login and consumes the event.
                            if(needLogin && System.currentTimeMillis() - lastReLoginTime > 1000){
                                    login(mActivity);
                                    lastReLoginTime = System.currentTimeMillis();
                                    return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
	public void attachBaseContext(Application application, Context base) {

	}

	@Override
	public void initApplication(Application application) {

	}

	@Override
	public void setChannelSDKCallBack(ChannelSDKCallBack channelSDKCallBack) {
		// Must be set before any login succeeds, because both login paths call it without checking
		// for null.
		this.channelSDKCallBack = channelSDKCallBack;
	}

	@Override
	public void testUcSwitchAccount(String sid) {
		// Runs the same switch path as UC's switch event, but without UC.
		sendSwitchInfo(sid);
	}
}
