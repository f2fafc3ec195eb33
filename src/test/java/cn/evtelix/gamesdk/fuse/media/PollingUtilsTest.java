/*
 * Drives PollingUtils on the Robolectric main-looper clock against a local SdkServer, which is
 * started and stopped around each test, and counts the order queries the server receives. Three
 * orders cover the stop rules: status 2 ends polling, a cached record that is finished and
 * reported blocks queries, and a saved query count with a last query time resumes a nearly
 * finished schedule.
 */
package cn.evtelix.gamesdk.fuse.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SdkServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class PollingUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;

    @Before
    public void start() {
        server = SdkServer.start(SdkServer.PORT, new SdkServer.Settings());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void stopsOnStatus2ResumesFromLastQueryTimeSkipsReportedOrders() throws Exception {
        // Status 2: the first tick stops the timer before any query.
        CacheOrderInfo paid = new CacheOrderInfo("paid");
        paid.setStatus(2);
        new PollingUtils().executePolling(app, paid, info -> { });
        idle(60);
        // The stopping tick still counts as one query, though the server count at the end shows no
        // request was sent.
        assertEquals(1, paid.getQueryCount());

        // The cached record is finished and reported: ticks go on, queries do not.
        CacheOrderInfo record = new CacheOrderInfo("reported");
        record.setStatus(2);
        record.setIsReported(2);
        // The database record carries the status; the fresh CacheOrderInfo with the same id has
        // neither field set, so the blocking comes from the cache lookup.
        OrderDbUtils.insertData(app, record);
        CacheOrderInfo reported = new CacheOrderInfo("reported");
        new PollingUtils().executePolling(app, reported, info -> { });
        idle(30);
        assertEquals(2, reported.getQueryCount());

        // 14 of 15 polls done: one tick, then the last poll 30 s later instead of 420 s.
        CacheOrderInfo resumed = new CacheOrderInfo("resumed");
        resumed.setQueryCount(14);
        resumed.setLastQueryTime(14);
        new PollingUtils().executePolling(app, resumed, info -> { });
        idle(30);
        assertEquals(15, resumed.getQueryCount());
        // Poll requests reach the server asynchronously, so the test waits for the count instead
        // of reading it at once.
        Await.until("two polls", () -> polls("resumed") == 2);
        assertEquals(0, polls("paid") + polls("reported"));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private long polls(String orderId) {
        // Matches query posts by their path and by the order id quoted in the logged body.
        return server.requests().stream()
                .filter(l -> l.startsWith("POST /cash/v1/channel/query ") && l.contains("\"" + orderId + "\"")).count();
    }
}
