/*
 * Wraps the one IFuse chosen for a channel id and forwards the game's lifecycle, account, payment,
 * role and cloud calls to it. Core calls such as login, charge, the exit view and the channel name
 * and version go straight to iFuse. Optional features are forwarded only when iFuse also
 * implements the matching interface, such as IActivityCycle, IRole, ICloud or ISetting; otherwise
 * they do nothing or return a default. Some calls are also gated on the stored channel id, so
 * behaviour depends both on the id passed in and on the class that loaded. The constructor fills
 * iFuse, and init reports failure through its callback when no implementation could be loaded.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.ChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.CloudEventCallBack;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IActivityCycle2;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.ICloud;
import cn.evtelix.gamesdk.base.inter.IDevices;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IEvtelix;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISetting;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.ITest;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.inter.NativeEventCallBack;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.network.url.HostFuse;

public class PlatCidSdkImpl {
	/**
	 * Null only when a listed channel's class failed to load or be created; the instanceof checks
	 * below are then false, so the optional forwards skip without any error.
	 */
	private IFuse iFuse;
	/**
	 * Kept exactly as passed in, even when an unlisted id fell back to the default implementation,
	 * so the id checks below compare the raw id.
	 */
	private int channelId;

	public PlatCidSdkImpl(Context context, int platformId) {
		channelId = platformId;
		this.iFuse = PlatCidGenerator.getPlatformInstance(context, platformId);
		// Failure is only logged here; the caller is told later, when init reports it through
		// onInitFinish with code -1.
		if (iFuse == null) {
			Logger.e("初始化失败,请检查渠道号和渠道包是否一致");
		}
	}

	public void attachBaseContext(Application application, Context context) {
		if (iFuse instanceof IApplication) {
			((IApplication) iFuse).attachBaseContext(application, context);
		}
	}

	public void initApplication(Application application) {
		Logger.e("initApplication");
		if (iFuse instanceof IApplication) {
			((IApplication) iFuse).initApplication(application);
		}
	}

	public void initWelcomeActivity(Activity activity, final IWelcome callback) {

		//游戏启动界面在onCreate中需要处理的
		if (ParamsUtils.getCid(activity) == PlatCIdMap.UC
				|| ParamsUtils.getCid(activity) == PlatCIdMap.T1) {
			Logger.d("WelcomeActivity onCreate to channel");
			//压后台触发SplashActivity 按HOME键再次点击应用,有背景
			if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				Logger.d("WelcomeActivity channel onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
				activity.finish();
				return;
			}
		}

		// When the channel supplies its own splash it handles the callback itself; otherwise a
		// fade is shown only if the package's splash flag is set.
		if (iFuse instanceof ISplash) {
			((ISplash) iFuse).initWelcomeActivity(activity, callback);
		} else {
			// 游戏没有接入应用多渠道启动界面,那么我们将在welcome启动界面里进行展示启动界面
			if (ParamsUtils.getHasSplashFlag(activity)) {
				// Fades from 30% to full opacity over 1500 ms. The game is told to continue only
				// in onAnimationEnd, so the animation handed to callback.setAnimation has to be
				// started, or onSuccess never fires.
				Animation animation = new AlphaAnimation(0.3f, 1.0f);
				animation.setDuration(1500);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						callback.onSuccess(null);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

				callback.setAnimation(animation);
			} else {
				callback.onSuccess(null);
			}
		}

	}

	public void init(final Activity activity, GameInitInfo gameInfo, ImplCallback callback) {
		// Handles the null case the constructor logged, reporting code -1 to the callback instead
		// of calling into a missing implementation.
		if (iFuse == null) {
			callback.onInitFinish(-1, "初始化失败,请检查渠道号和渠道包是否一致");
			return;
		}
	  iFuse.init(activity, gameInfo, callback);
		Logger.e("当前初始化所在线程的名字："+Thread.currentThread().getName());
	}

	public void login(final Activity activity) {
		// Posts to the main thread's looper, so the channel's login runs on the UI thread and only
		// after this method returns, even when it is called from the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				iFuse.login(activity);
			}
		});
	}

	public void reLogin(Activity activity) {
		iFuse.reLogin(activity);
	}

	public void charge(Activity activity, GameChargeInfo gameOrderInfo) {
		iFuse.charge(activity, gameOrderInfo);
	}

	/**
	 * No callback is invoked when the channel lacks IOrder, so a caller waiting on requestCallback
	 * gets no answer.
	 */
	public void getOrderId(Activity activity, GameChargeInfo gameOrderInfo, IRequestCallback requestCallback) {
		if (iFuse instanceof IOrder) {
			((IOrder) iFuse).getOrderId(activity, gameOrderInfo, requestCallback);
		}
	}

	public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {
		if (iFuse instanceof IRole) {
			((IRole) iFuse).roleCreate(activity, gameRoleInfo);
		}
	}

	public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {
		if (iFuse instanceof IRole) {
			((IRole) iFuse).roleLogin(activity, gameRoleInfo);
		}
	}

	public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
		if (iFuse instanceof IRole) {
			((IRole) iFuse).roleUpgrade(activity, gameRoleInfo);
		}
	}

	public boolean hasExitView(Activity activity) {
		return iFuse.hasExitView(activity);
	}

	public void showExitView(Activity activity) {
		iFuse.showExitView(activity);
	}

	public void onDestroy(Activity activity) {
		iFuse.onDestroy(activity);
	}

	/**
	 * Uses IActivityCycle2, while the other lifecycle forwards use IActivityCycle, so a channel
	 * can receive onCreate without the rest, or the reverse.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		Logger.e("onCreate");
		if (iFuse instanceof IActivityCycle2) {
			((IActivityCycle2) iFuse).onCreate(activity, savedInstanceState);
		}
	}

	public void onStart(Activity activity) {
		if (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onStart(activity);
		}
	}

	public void onResume(Activity activity) {
		if (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onResume(activity);
		}
	}

	/**
	 * Unlike the one-argument onResume, this variant goes to ICloud, not IActivityCycle.
	 */
	public void onResume(Activity activity, boolean isCloud) {
		if (iFuse instanceof ICloud) {
			((ICloud) iFuse).onResume(activity, isCloud);
		}
	}

	public void onReStart(Activity activity) {
		if (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onReStart(activity);
		}
	}

	public void onPause(Activity activity) {
		if (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		if  (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onStop(activity);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Activity activity, Intent intent) {
		if (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onNewIntent(activity, intent);
		}
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		if (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onConfigurationChanged(activity, newConfig);
		}
	}

	public void onRequestPermissionsResult(Activity activity,
	                                       int requestCode, String[] permissions, int[] grantResults) {
		if (iFuse instanceof IActivityCycle) {
			((IActivityCycle) iFuse).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
	}

	public String getChannelVersion() {
		return iFuse.getChannelVersion();
	}

	public String getChannelName() {
		return iFuse.getChannelName();
	}

	/**
	 * 扩展方法
	 */
	public Object extendFunctionExecute(Activity activity, String functionName, String params){
		return extendFunctionExecute(activity, functionName, params, null);
	}

	/**
	 * 扩展方法
	 */
	public Object extendFunctionExecute(Activity activity, String functionName, String params, Object extraInfo){
		// Only sysInitInfo is handled, and only for Evtelix and SWHT: it is passed to
		// PlatformApiHelper.callPlatformApi with one String parameter type and params as the
		// single value. functionName must be non-null for those two ids, and the result is always
		// null.
		if (channelId == PlatCIdMap.Evtelix && functionName.equals("sysInitInfo")) {
			PlatformApiHelper.callPlatformApi(iFuse, functionName, new Class[]{String.class}, new Object[]{params});
		}
		if (channelId == PlatCIdMap.SWHT && functionName.equals("sysInitInfo")) {
			PlatformApiHelper.callPlatformApi(iFuse, functionName, new Class[]{String.class}, new Object[]{params});
		}
		return null;
	}

	//在支付前，需要先设置一下订单信息,用于一些SDK
	public void setPrePayOrderInfo(GameChargeInfo chargeInfo){
		// Only these four channels receive the pre-pay order details; for any other id the call
		// does nothing.
		if (channelId == PlatCIdMap.BiliBili || channelId == PlatCIdMap.X7
				|| channelId == PlatCIdMap.UC || channelId == PlatCIdMap.YYB) {
		  iFuse.setPrePayOrderInfo(chargeInfo);
		}
	}

	/**
	 * 通过gameSite设置渠道支付地址
	 * @param gameSite
	 */
	public void setChannelNotify(String gameSite) {
		Logger.i("gameSite " + gameSite);
		// Only Huawei gets a notify URL, built by HostFuse from gameSite, this channel's name and
		// the raw id.
		if (channelId == PlatCIdMap.Huawei) {
			if (iFuse instanceof ISetting) {
				((ISetting) iFuse).setChannelNotifyUrl(HostFuse.getChannelNotifyUrl(gameSite, getChannelName(), channelId));
			}
		}
	}

	public void initJLib(Context context){
		if (iFuse instanceof IDevices) {
			((IDevices) iFuse).initJLib(context);
		}
	}

  public boolean isCloud() {
    boolean isCloud = false;
    // Stays false when the channel has no cloud support.
    if (iFuse instanceof ICloud) {
      isCloud = ((ICloud) iFuse).isCloud();
    }
    return isCloud;
  }

  public void sendMsgToLocal(int eventId, String jsonParams) {
    if (iFuse instanceof ICloud) {
      ((ICloud) iFuse).sendMsgToLocal(eventId, jsonParams);
    }
  }

  public void sendMsgToCloud(int eventId, String jsonParams) {
    if (iFuse instanceof ICloud) {
      ((ICloud) iFuse).sendMsgToCloud(eventId, jsonParams);
    }
  }

  public void cloudPay(String msg) {
    if (iFuse instanceof ICloud) {
      ((ICloud) iFuse).cloudPay(msg);
    }
  }

  public void registerCloudListener(final CloudEventCallBack callback) {
    if (iFuse instanceof ICloud) {
      ((ICloud) iFuse).registerCloudListener(callback);
    }
  }

  public void registerNativeListener(NativeEventCallBack callBack) {
    if (iFuse instanceof ICloud) {
      ((ICloud) iFuse).registerNativeListener(callBack);
    }
  }

  public Activity getCloudActivity() {
    if (iFuse instanceof ICloud) {
      return ((ICloud) iFuse).getCloudActivity();
    }
    return null;
  }

  public void initCloud(Context context) {
    if (iFuse instanceof ICloud) {
      ((ICloud) iFuse).initCloud(context);
    }
  }

  public void onUserAgreedAgreement(Activity activity) {
    // Shares ISetting with setChannelNotify, but is not limited to any channel id.
    if (iFuse instanceof ISetting) {
			((ISetting)iFuse).onUserAgreedAgreement(activity);
		}
  }

	public void sysInitInfo(String info){
		// A direct interface call, unlike the sysInitInfo path in extendFunctionExecute. It
		// reaches any channel whose class implements IEvtelix, whatever channelId is.
		if (iFuse instanceof IEvtelix) {
			((IEvtelix) iFuse).sysInitInfo(info);
		}
	}

	//注册渠道回调，渠道主动触发的回调
	public void registerChannelCallBack(ChannelSDKCallBack sdkCallBack) {
		Logger.i("registerChannelCallBack");
		// Gives the channel SDK a way to call back into the game on its own; ignored when the
		// channel does not implement IChannelSDKCallBack.
		if (iFuse instanceof IChannelSDKCallBack) {
			((IChannelSDKCallBack) iFuse).setChannelSDKCallBack(sdkCallBack);
		}
	}

	public void testUcSwitchAccount(String sid) {
    Logger.i("testUcSwitchAccount");
    // Forwarded only to channels that implement ITest, with sid passed through unchanged.
    if (iFuse instanceof ITest) {
			((ITest) iFuse).testUcSwitchAccount(sid);
		}
  }

}
