/*
 * Keeps a concurrent queue of preloaded reward-video ads of type T and plays them on demand.
 * Subclasses supply the channel-specific loading, playing and error reporting. Callers pass ad
 * info to setInfo, and start then triggers the first load through loadRewardVideo. Subclasses put
 * loaded ads in the queue with addQueue and can retry a load through reloadRewardVideo. next takes
 * the head ad and plays it, loads again after a successful play or when the queue is empty, and
 * puts the ad back if play returns false. next refuses calls within 1.5 seconds of the previous
 * accepted call unless end was called in between.
 */
package cn.evtelix.gamesdk.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import cn.evtelix.gamesdk.AVideoPreloadActivity;
import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.utils.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AVideoBase<T> {

    /**
     * 重试次数
     */
    private static final Integer retryTimes = 5;

    /**
     * Shared by addQueue, remove and next; ConcurrentLinkedQueue lets these run on different
     * threads without extra locking.
     */
    private final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();

    private GameAdInfo gameAdInfo;
    private ChannelAdInfo channelAdInfo;

    /**
     * 是否已开始播放
     */
    private boolean isLoad;
    /**
     * Time in milliseconds of the last accepted next call; null until then, which isCanLoad treats
     * as allowed.
     */
    private Long playTime;
    private Application application;


    /**
     * Example: isLoad true and playTime 10000 give a refusal at 11200 (1200 ms elapsed) and also
     * at exactly 11500; the call is allowed from 11501 on.
     */
    private boolean isCanLoad() {
        // 间隔 1.5S,禁止重复加载
        return !isLoad || playTime == null || (System.currentTimeMillis() - playTime) > 1500;
    }


    public Integer getRetryTimes() {
        return retryTimes;
    }


    private Integer getChannel() {
        // -1 stands for "no channel info" and is passed on unchanged to loadRewardVideo.
        if (channelAdInfo == null) return -1;
        return channelAdInfo.getAdChannel();
    }


    private boolean isEmptyPosition() {
        String position = getPosition();
        boolean isEmpty = TextUtils.isEmpty(position);
        if (isEmpty) {
            // Reports through error as a side effect, so next does not need to report the empty
            // position itself.
            error("ad position is null");
        }
        return isEmpty;
    }

    /**
     * @return 代码位，渠道广告信息中有代码位时优先使用
     */
    private String getPosition() {
        String position = null;
        if (gameAdInfo != null) position = gameAdInfo.getPositionId();
        // Example: a game position of "A" and an empty channel position give "A"; a channel
        // position of "B" gives "B".
        if (channelAdInfo != null && !TextUtils.isEmpty(channelAdInfo.getAdPositionId())) {
            position = channelAdInfo.getAdPositionId();
        }
        return position;
    }

    /**
     * 设置信息
     */
    public void setInfo(Application app, GameAdInfo gameAdInfo, ChannelAdInfo channelAdInfo) {
        // The app argument is not stored here; application is set only by start, so next relies on
        // start having run before it reloads.
        this.gameAdInfo = gameAdInfo;
        this.channelAdInfo = channelAdInfo;
    }


    /**
     * 加载广告
     */
    public void start(Application app) {
        this.application = app;
        log("channel:" + getChannelCode());
        log("start");
        log("getPosition " + getPosition());
        // Each load wraps the Application in a new AVideoPreloadActivity and starts at attempt
        // number 1.
        loadRewardVideo(new AVideoPreloadActivity(app), getPosition(), getChannel(), 1);
    }

    private void setLoadStatus() {
        playTime = System.currentTimeMillis();
        isLoad = true;
        log("loadTime " + playTime);
    }

    public void next(Activity activity) {
        // 不能加载
        if (!isCanLoad() || isEmptyPosition()) {
            log("isCanLoad false,try again after soon");
            error("isCanLoad false,try again after soon");
            return;
        }
        // The load status is set before polling, so the 1.5 s window starts even when the queue
        // turns out to be empty.
        setLoadStatus();
        log("poll before queue count " + queue.size());

        // 获取已下载广告
        T ad = queue.poll();
        log("poll after queue count " + queue.size());

        if (ad != null) {
            log("poll hash" + ad.hashCode());
            // 播放广告
            boolean played = play(activity, ad);
            if (played) {
                log("ad play success,get another in time");
                // 播放成功则马上加载
                loadRewardVideo(new AVideoPreloadActivity(application), getPosition(), getChannel(), 1);
            } else {
                log("ad no ready,reset queue");
                // add puts the ad back at the tail, so any other queued ads are polled before it.
                queue.add(ad);
            }
        } else {
            // An empty queue is reported as an error and a fresh load starts, so a later next call
            // can find an ad.
            error("no ad to play,try again after soon");
            // 尝试再次加载
            loadRewardVideo(new AVideoPreloadActivity(application), getPosition(), getChannel(), 1);
        }
    }


    /**
     * 重试
     */
    protected void reloadRewardVideo(AVideoPreloadActivity context, String codeId, Integer channel, Integer currentTimes) {
        // Example: currentTimes 4 loads attempt 5; currentTimes 5 does nothing, so retries stop.
        if (currentTimes < getRetryTimes()) {
            loadRewardVideo(context, codeId, channel, currentTimes + 1);
        }
    }

    /**
     * 结束
     */
    public void end() {
        // Clearing isLoad lets the next call to next skip the 1.5 s wait.
        isLoad = false;
        log("end");
    }


    public void log(String str) {
        // Prefixes each line with the runtime subclass's simple name.
        Logger.i(getClass().getSimpleName() + " " + str);
    }

    public void remove(T object) {
        // Removes an element equal to object; nothing happens if it is not queued.
        queue.remove(object);
    }


    /**
     * Returns true when the ad was shown; false makes next put the ad back in the queue.
     */
    protected abstract boolean play(Activity activity, T obj);

    protected void addQueue(T t) {
        queue.add(t);
        log("add queue count " + queue.size());
    }


    protected abstract String getChannelCode();

    protected abstract void error(String str);

    /**
     * Called with attempt 1 from start and next, and with the incremented attempt from
     * reloadRewardVideo.
     */
    protected abstract void loadRewardVideo(AVideoPreloadActivity context, String codeId, Integer channel, Integer currentTimes);
}
