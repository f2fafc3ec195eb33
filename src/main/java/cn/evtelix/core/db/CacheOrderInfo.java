/*
 * Holds one cached order as OrderDbUtils stores it. The order id is fixed at construction. Status,
 * the reported flag, the poll count and the last poll time all start at 0 and are changed through
 * setters. CacheOrderCallback is the hook through which a finished order is handed on.
 */
package cn.evtelix.core.db;

/**
 * An order paid on the platform's web pay page, cached while PollingUtils polls its status.
 * status 2 = paid; isReported 2 = the game has been told.
 */
public class CacheOrderInfo {

    private String orderId;
    private int status;
    private int isReported;
    /**
     * Number of status queries made so far; 0 for a newly built order.
     */
    private int queryCount;
    /**
     * Stored as a plain int column; nothing here converts it, so its unit is whatever the caller
     * writes.
     */
    private int lastQueryTime;

    public CacheOrderInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsReported() {
        return isReported;
    }

    public void setIsReported(int isReported) {
        this.isReported = isReported;
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public int getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(int lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    @Override
    public String toString() {
        return "CacheOrderInfo{orderId='" + orderId + "', status=" + status + ", isReported=" + isReported
                + ", queryCount=" + queryCount + ", lastQueryTime=" + lastQueryTime + "}";
    }

    public interface CacheOrderCallback {
        void onOrderFinish(CacheOrderInfo cacheOrderInfo);
    }
}
