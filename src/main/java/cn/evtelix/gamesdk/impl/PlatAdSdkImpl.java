/*
 * Routes ad work for one channel to the ad platform modules chosen for it. The constructor maps
 * the channel id to platform ids and creates one IAd per platform through PlatAdGenerator;
 * initApplication, init and loginSuccess fan out to those modules. initApplication also loads the
 * server's slot list into adInfoMap, and the reward-video entry there can move loading from the
 * channel's first platform to another of its platforms. playVideo checks the server's ad switches,
 * then fails, rewards at once, or loads a rewarded video through loadVideo with a wrapper callback
 * that reports shows and clicks via adLog. The application and slot config reach a module only
 * after initApplication has run.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.AdType;
import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatAdSdkImpl {

    /**
     * Stored by initApplication and passed to the chosen module's setAdInfo; null until then.
     */
    private Application application;
    /**
     * Platform id to module, filled only by the constructor; the fan-out loops skip null entries.
     */
    private HashMap<Integer, IAd> iAdHashMap = new HashMap<Integer, IAd>();
    /**
     * Channel id to its platform ids in priority order. Only this.channelId is ever stored, and
     * element 0 is the default platform for loadVideo and setAdInfo.
     */
    private HashMap<Integer, List<Integer>> iAdMap = new HashMap<Integer, List<Integer>>();
    /**
     * Ad type to server slot config, filled by setAdInfo; a later entry with the same type
     * replaces the earlier one.
     */
    private Map<Integer, ChannelAdInfo> adInfoMap = new HashMap<Integer, ChannelAdInfo>();
    /**
     * Wrapper from the most recent playVideo call that went on to load an ad; each such call
     * replaces it.
     */
    private IAdServerLoadCallback loadCallback;
    private int channelId;
    private int adId;

    /**
     * An unlisted channel id leaves both maps empty, so the lifecycle loops do nothing and
     * loadVideo and setAdInfo log a mapping error and return. Case labels sharing a body give
     * those channels the same modules.
     */
    public PlatAdSdkImpl(Context context, int cid) {
        this.channelId = cid;
        List<Integer> platList = new ArrayList<>();
        // 渠道号 -> 广告平台
        switch (channelId) {
            case PlatCIdMap.Evtelix:
            case PlatCIdMap.BiliBili:
                iAdHashMap.put(15,
                        PlatAdGenerator.getAd(context, 15));
                iAdHashMap.put(8,
                        PlatAdGenerator.getAd(context, 8));
                // Order matters: 15 is added first, so it is used unless the reward-video slot
                // names 8.
                platList.add(15);
                platList.add(8);
                iAdMap.put(channelId, platList);
                break;
            case PlatCIdMap.Huawei:
                iAdHashMap.put(39,
                        PlatAdGenerator.getAd(context, 39));
                platList.add(39);
                iAdMap.put(channelId, platList);
                break;
            case PlatCIdMap.M4399:
                iAdHashMap.put(42,
                        PlatAdGenerator.getAd(context, 42));
                platList.add(42);
                iAdMap.put(channelId, platList);
                break;
            case PlatCIdMap.UC:
                iAdHashMap.put(40,
                        PlatAdGenerator.getAd(context, 40));
                platList.add(40);
                iAdMap.put(channelId, platList);
                break;
            case PlatCIdMap.YYB:
                iAdHashMap.put(8,
                        PlatAdGenerator.getAd(context, 8));
                platList.add(8);
                iAdMap.put(channelId, platList);
                break;
            case PlatCIdMap.MI:
                iAdHashMap.put(41,
                        PlatAdGenerator.getAd(context, 41));
                platList.add(41);
                iAdMap.put(channelId, platList);
                break;
            case PlatCIdMap.Vivo:
                iAdHashMap.put(43,
                        PlatAdGenerator.getAd(context, 43));
                platList.add(43);
                iAdMap.put(channelId, platList);
                break;
            case PlatCIdMap.OppoAd:
            case PlatCIdMap.Oppo:
                iAdHashMap.put(44,
                        PlatAdGenerator.getAd(context, 44));
                platList.add(44);
                iAdMap.put(channelId, platList);
                break;
            default:
                break;
        }
    }

    public void initApplication(final Application application) {
        this.application = application;
        // IApplication modules are initialised inside the callback, after the config loop, so they
        // start with whatever ad info the server gave.
        RequestFuse.getAdChannelConfig(application, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                try {
                    // A missing list, or a non-JSON body, throws. The whole config is then
                    // skipped, but the IApplication initialisation that follows still runs.
                    JSONArray jsonArray = new JSONObject(data.data).getJSONArray("list");
                    Logger.d("setAdInfo: " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry goes through setAdInfo, which pushes the reward-video config
                        // to the chosen module again, so the module ends with the config as it
                        // stood after the last entry.
                        setAdInfo(jsonArray.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (IAd ad : iAdHashMap.values()) {
                    if (ad instanceof IApplication) {
                        Logger.i("initApplication by ad");
                        ((IApplication) ad).initApplication(application);
                    }
                }
            }
        });
    }

    public void init(Activity activity) {
        // Iteration follows HashMap order, not the priority order kept in iAdMap.
        for (IAd ad : iAdHashMap.values()) {
            if (ad != null) {
                Logger.i("init by ad");
                ad.init(activity);
            }
        }
    }

    public void loginSuccess() {
        for (IAd ad : iAdHashMap.values()) {
            if (ad != null) {
                Logger.i("loginSuccess by ad");
                ad.loginSuccess();
            }
        }
    }

    public void playVideo(Activity activity, GameAdInfo gameAdInfo, final IAdLoadCallback iAdLoadCallback) {
        // With no game config, an empty GameAdInfo from the builder is used, as in loadVideo, so
        // the direct reward and adLog never read null.
        final GameAdInfo adInfo = gameAdInfo != null ? gameAdInfo : new GameAdInfo.GameAdInfoBuilder().build();
        // The server is asked on every call, so the switches are read per playback rather than
        // cached.
        RequestFuse.adSwitchInfo(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.data);
                    // Both keys are required. A missing key, or a failed request, throws
                    // JSONException, which reaches the caller as a load error.
                    int enableAd = jsonObject.getInt("enableAd");
                    int directReward = jsonObject.getInt("directReward");
                    Logger.i("enableAd：" + enableAd);
                    Logger.i("directReward：" + directReward);
                    // enableAd other than 1 fails with -1 whatever directReward says; then
                    // directReward 1 grants reward and completion at once, with no ad shown and no
                    // adLog; any other value loads an ad.
                    if (enableAd != 1) {
                        if(iAdLoadCallback != null){
                            iAdLoadCallback.onAdLoadError(-1,"当前暂不支持播放广告");
                        }
                    }else if(directReward == 1) {
                        Logger.i("directReward");
                        if(iAdLoadCallback != null){
                            iAdLoadCallback.onAdReward(adInfo.getPositionId());
                            iAdLoadCallback.onPlayComplete(adInfo.getPositionId());
                        }
                    }else {
                        // The wrapper forwards each event to the caller's callback when there is
                        // one and turns rewards and clicks into adLog reports.
                        loadCallback = new IAdServerLoadCallback() {
                            @Override
                            public void onAdClose(String positionId) {
                                if (iAdLoadCallback != null) {
                                    iAdLoadCallback.onAdClose(positionId);
                                }
                            }

                            @Override
                            public void onAdLoadError(int code, String msg) {
                                if (iAdLoadCallback != null) {
                                    iAdLoadCallback.onAdLoadError(code, msg);
                                }
                            }

                            @Override
                            public void onAdReward(String positionId, int pid, int ecpm) {
                                if (iAdLoadCallback != null) {
                                    iAdLoadCallback.onAdReward(positionId);
                                    // Action 0 makes adLog report the reward as a show, with the
                                    // pid and ecpm the platform supplied.
                                    adLog(activity, adInfo, 0, pid, ecpm, positionId, new IRequestCallback() {
                                        @Override
                                        public void onResponse(ResultInfo data) {
                                            if (data.isSuccess()) {
                                                Logger.i("ad log onAdReward success");
                                            } else {
                                                Logger.e("ad log onAdReward error");
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdClick(String positionId, int pid, int ecpm) {
                                if (iAdLoadCallback != null) {
                                    iAdLoadCallback.onAdClick(positionId);
                                }
                                // Action 1 makes adLog report a click.
                                adLog(activity, adInfo, 1, pid, ecpm, positionId, new IRequestCallback() {
                                    @Override
                                    public void onResponse(ResultInfo data) {
                                        if (data.isSuccess()) {
                                            Logger.i("ad click log success");
                                        } else {
                                            Logger.e("ad click log error");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onPlayComplete(String positionId) {
                                if (iAdLoadCallback != null) {
                                    iAdLoadCallback.onPlayComplete(positionId);
                                }
                            }
                        };
                        loadVideo(activity, adInfo, loadCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The exception's message becomes the error text, with code -1.
                    if (iAdLoadCallback != null) {
                        iAdLoadCallback.onAdLoadError(-1, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The platform is element 0 of the channel's list, replaced by the reward-video slot's
     * adChannel only when that id is one of this channel's modules. E.g. list [15, 8]: slot
     * adChannel 8 selects module 8, slot adChannel 39 keeps 15, and no reward-video slot also
     * keeps 15. setAdInfo runs before loadVideo so the module holds the slot config when loading
     * starts.
     */
    public void loadVideo(Activity activity, GameAdInfo adInfo, IAdServerLoadCallback loadCallback) {
        List<Integer> adList = iAdMap.get(channelId);
        if (adList == null || adList.isEmpty()) {
            Logger.e("当前渠道映射失败");
            return;
        }

        Logger.e("adMap: " + iAdHashMap.toString());
        IAd currentAd = iAdHashMap.get(adList.get(0));

        if (currentAd != null) {
            ChannelAdInfo rewardVideoAdInfo = adInfoMap.get(AdType.REWARD_VIDEO.getType());
            if (rewardVideoAdInfo != null) {
                Logger.i("当前播放的广告位信息：" + rewardVideoAdInfo);
                int adChannel = rewardVideoAdInfo.getAdChannel();
                if (iAdHashMap.get(adChannel) != null) {
                    currentAd = iAdHashMap.get(adChannel);
                    Logger.i("loadVideo platform: " + adChannel);
                }
            } else {
                Logger.i("loadVideo platform: " + adList.get(0));
            }
            // playVideo never passes null here; this covers direct callers.
            if (adInfo == null) {
                Logger.e("no ad config by server");
                adInfo = new GameAdInfo.GameAdInfoBuilder().build();
            }
            if (currentAd != null) {
                currentAd.setAdInfo(application, adInfo, rewardVideoAdInfo);
                currentAd.loadVideo(activity, loadCallback);
            }

        } else {
            Logger.e("广告模块未初始化或当前渠道尚未支持广告加载");
        }

    }

    /**
     * E.g. {adPositionId:"p1", channelId:8, adType:t} is stored under t, while an entry lacking
     * channelId is not stored but the push below still runs. A non-numeric channelId or adType
     * throws and skips the rest of the entry.
     */
    public void setAdInfo(JSONObject json) {
        if (json != null) {
            try {
                String adPositionId = "";
                int adChannel = -1;
                int adType = -1;
                if (JsonUtils.hasJsonKey(json, "adPositionId")) {
                    adPositionId = json.getString("adPositionId");
                }
                if (JsonUtils.hasJsonKey(json, "channelId")) {
                    adChannel = json.getInt("channelId");
                }
                if (JsonUtils.hasJsonKey(json, "adType")) {
                    adType = json.getInt("adType");
                }
                // -1 and empty stand for absent, so a server value of -1 is dropped as well.
                if (adType != -1 && adChannel != -1 && !TextUtils.isEmpty(adPositionId)) {
                    adInfoMap.put(adType, new ChannelAdInfo.ChannelAdInfoBuilder()
                            .adPositionId(adPositionId).adChannel(adChannel).adType(adType).build());
                }

                List<Integer> adList = iAdMap.get(this.channelId);
                if (adList == null || adList.isEmpty()) {
                    Logger.e("当前渠道映射失败");
                    return;
                }

                Logger.e("adMap: " + iAdHashMap.toString());
                // Same platform choice as loadVideo, but the module gets a null GameAdInfo; the
                // game's own info reaches it only when loadVideo runs.
                IAd currentAd = iAdHashMap.get(adList.get(0));
                if (currentAd != null) {
                    ChannelAdInfo rewardVideoAdInfo = adInfoMap.get(AdType.REWARD_VIDEO.getType());
                    if (rewardVideoAdInfo != null) {
                        // The reward-video entry's platform, as loadVideo chooses it.
                        if (iAdHashMap.get(rewardVideoAdInfo.getAdChannel()) != null) {
                            currentAd = iAdHashMap.get(rewardVideoAdInfo.getAdChannel());
                            Logger.i("loadVideo platform: " + rewardVideoAdInfo.getAdChannel());
                        }
                    } else {
                        Logger.i("loadVideo platform: " + adList.get(0));

                    }
                    if (currentAd != null) {
                        currentAd.setAdInfo(application, null, rewardVideoAdInfo);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * actionType 0 maps to show and any other value to click. adInfo must be non-null, which
     * playVideo ensures; the user id is read from the login singleton, so a report sent before
     * login carries whatever it holds at that time.
     */
    public void adLog(Context context, GameAdInfo adInfo, int actionType, int pid, int ecpm,
                      String positionId, IRequestCallback requestCallback) {
        String reportAction;
        if (actionType == 0) {
            reportAction = "show";
        } else {
            reportAction = "click";
        }
        RequestFuse.adLog(context, reportAction, ecpm, pid, positionId, adInfo.getRoleId(),
                adInfo.getRoleName(), adInfo.getRoleLevel(), FuseBackLoginInfo.getInstance().userId,
                adInfo.getServerId(), adInfo.getCallbackUrl(), adInfo.getExtension(), adInfo.getSign(),
                requestCallback);
    }

}
