// Stand-in for the UC channel's outside ad network (rewarded video). No ad is fetched or shown:
// a load becomes ready after a short while on the main looper, and showing an ad reports show at
// once, then reward, complete and close once the "video" has played. Each loaded ad gets its own
// ecpm from this network's load count.
package standin.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoAd {

    public static final long LOAD_MILLIS = 500;
    public static final long PLAY_MILLIS = 3000;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static int loads;

    private final String positionId;
    private final int ecpm;
    private boolean ready = true;

    public interface LoadListener {
        void onLoad(RewardVideoAd ad);

        void onError(int code, String msg);
    }

    public interface ShowListener {
        void onShow();

        void onClick();

        void onReward();

        void onComplete();

        void onClose();
    }

    private RewardVideoAd(String positionId, int ecpm) {
        this.positionId = positionId;
        this.ecpm = ecpm;
    }

    /**
     * An empty position fails the load.
     */
    public static void load(Context context, final String positionId, final LoadListener listener) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    listener.onError(4001, "position is empty");
                } else {
                    loads++;
                    listener.onLoad(new RewardVideoAd(positionId, 100 + loads));
                }
            }
        }, LOAD_MILLIS);
    }

    /**
     * An ad plays once; after show it is no longer ready.
     */
    public boolean isReady() {
        return ready;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void show(Activity activity, final ShowListener listener) {
        ready = false;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
            }
        });
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onReward();
                listener.onComplete();
                listener.onClose();
            }
        }, PLAY_MILLIS);
    }
}
