/*
 * Polls the server for one cached order's payment status with a CountDownTimer, resuming from the
 * order's saved progress. Each tick raises the query count, skips the request when the stored
 * order is already finished and reported, and otherwise calls fetchOrderStatus. A response status
 * of 2 notifies the caller, cancels the timer and writes the finished state back through
 * OrderDbUtils. The timer is held in a field, so stopPolling cancels whichever timer
 * executePolling started last.
 */
package cn.evtelix.gamesdk.fuse.media;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function :本地轮询工具类
 */
public class PollingUtils {

    /**
     * Set by executePolling and cancelled by stopPolling; null until polling first starts.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * With a 30 s unit, totalTime is 15 × 30 s = 450 s: 15 ticks and a last poll when the timer ends.
     */
    private int unitOfTime = 30 * 1000; //最小的计时单位(单位:毫秒)
    private int countDownInterval = 30 * 1000; //CountDownTimer中参数：间隔时间
    private int totalTime = 15 * unitOfTime; //一个订单最长存活时间(单位:毫秒)


    /**
     * function : 开启轮询机制
     *
     * @param context       上下文
     * @param cacheOrderInfo   需要轮询的订单
     * @param callback 轮询成功回调接口
     */
    public void executePolling(final Context context,
                               final CacheOrderInfo cacheOrderInfo,
                               final CacheOrderInfo.CacheOrderCallback callback) throws Exception {

        // A missing callback aborts before any timer is created.
        if (callback == null) {
            Logger.e("CacheOrderCallback is null");
            throw new Exception("CacheOrderCallback is null");
        }

        Logger.i(cacheOrderInfo.getOrderId());
        // The duration subtracts units already used: with lastQueryTime 5 the timer runs 450000 −
        // 5 × 30000 = 300000 ms. Once lastQueryTime reaches 15 the duration is zero or less, and
        // Android's CountDownTimer then calls onFinish at once, so only the final poll happens.
        mCountDownTimer = new CountDownTimer(totalTime - (cacheOrderInfo.getLastQueryTime() * unitOfTime), countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                int queryCount = cacheOrderInfo.getQueryCount();
                queryCount = queryCount + 1;

                cacheOrderInfo.setQueryCount(queryCount);
                // lastQueryTime mirrors queryCount so that starting again with the same object
                // resumes with the shorter duration computed above.
                cacheOrderInfo.setLastQueryTime(queryCount);

                // Status 2 on the in-memory order means an earlier response already completed it,
                // so the timer is cancelled without a request.
                if (cacheOrderInfo.getStatus() == 2) {
                    stopPolling();
                    return;
                }

                // The database copy decides whether to ask the server: only a stored order with
                // status 2 and isReported 2 is skipped; a missing row still polls.
                CacheOrderInfo realCacheOrderInfo = OrderDbUtils.queryData(context, cacheOrderInfo.getOrderId());
                if (realCacheOrderInfo == null ||
                        realCacheOrderInfo.getStatus() != 2 ||
                        (realCacheOrderInfo.getStatus() == 2 &&
                                realCacheOrderInfo.getIsReported() != 2)) {
                    //轮询订单状态
                    checkOrderStatus(context, queryCount, cacheOrderInfo, this, callback);
                }

                Logger.d("第 " + queryCount + "次轮询,轮询的订单 : " + cacheOrderInfo.toString());
            }

            @Override
            public void onFinish() {
                Logger.d("第 15 次轮询,轮询的订单(最后一次轮询) : " + cacheOrderInfo.getOrderId());
                // The last poll always records 15, whatever count the ticks reached, since no
                // later tick follows.
                int queryCount = 15;
                cacheOrderInfo.setQueryCount(queryCount);
                cacheOrderInfo.setLastQueryTime(queryCount);

                CacheOrderInfo realCacheOrderInfo = OrderDbUtils.queryData(context, cacheOrderInfo.getOrderId());
                if (realCacheOrderInfo == null ||
                        realCacheOrderInfo.getStatus() != 2 ||
                        (realCacheOrderInfo.getStatus() == 2 &&
                                realCacheOrderInfo.getIsReported() != 2)) {
                    //轮询订单状态,并且此时没有下一轮
                    checkOrderStatus(context, queryCount, cacheOrderInfo, this, callback);
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * function :停止轮询机制
     */
    public void stopPolling() {
        // Does nothing if polling never started, so it can be called from the tick path as well as
        // from the response.
        if (mCountDownTimer != null) {

            Logger.d("暂停轮询订单缓存");
            mCountDownTimer.cancel();
        }
    }

    /**
     * function :轮询订单状态
     *
     * @param context       上下文
     * @param queryCount    第几次轮询,轮询时的记录
     * @param cacheOrderInfo   需要轮询的订单
     * @param countDownTimer 计时器
     * @param callback      监听轮询结果回调
     */
    private void checkOrderStatus(final Context context,
                                  final int queryCount,
                                  final CacheOrderInfo cacheOrderInfo,
                                  final CountDownTimer countDownTimer,
                                  final CacheOrderInfo.CacheOrderCallback callback) {
        RequestFuse.fetchOrderStatus(context, cacheOrderInfo.getOrderId(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                // A non-zero code, empty data or any status other than 2 changes nothing, leaving
                // the next tick to retry.
                if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
                    try {
                        JSONObject obj = new JSONObject(info.data);
                        if (JsonUtils.hasJsonKey(obj, "status") && obj.getInt("status") == 2) {
                            //请求订单成功后，轮询停止，订单存储到缓存中
                            callback.onOrderFinish(cacheOrderInfo);//通知用户订单支付成功
                            stopPolling();
                            cacheOrderInfo.setStatus(2);
                            cacheOrderInfo.setIsReported(2);
                            cacheOrderInfo.setQueryCount(queryCount);
                            //更新数据
                            OrderDbUtils.updateData(context, cacheOrderInfo);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns false only when the debug host mode is "inner", ignoring case; an empty or any other
     * mode counts as not inner.
     */
    private boolean isNotInnerDebug(Context context) {
        String hostMode = DebugConfigUtils.getInstance(context).getHostMode();
        if (TextUtils.isEmpty(hostMode)) {
            return true;
        }

        if (hostMode.equalsIgnoreCase("inner")) {
            return false;
        }

        return true;
    }
}
