/*
 * Holds one purchase as it moves through FuseSdkImpl.charge. The game fills the role, server,
 * product and amount fields, and the channel may add its data in setPrePayOrderInfo. The server's
 * order then fills orderId, payInside, extChannel and channelNotifyUrl, and the same instance goes
 * on to the channel's charge. The object is changed in place, so the instance the game passed
 * carries the server's values afterwards.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * One charge: the game's order (amount in fen) and, once the server created it, the SDK's order id,
 * pay_inside ("1" pays through the channel), the channel's ext data and notify url.
 */
public class GameChargeInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A 6 yuan product is 600, and being an int, the amount holds whole fen only.
     */
    private int amount;
    private int rate;
    private String cpCallbackInfo;
    private String cpNotifyUrl;
    private String userId;
    private String cpSign;
    /**
     * These four are set from the server's order_id, pay_inside, ext_channel and notify_url, in
     * that order. getString throws on a missing key, so an order lacking pay_inside leaves orderId
     * set and the others unchanged, and the game then gets -1.
     */
    private String orderId;
    /**
     * FuseSdkImpl compares this with "1". Any other value, such as "0", makes it cache the order
     * and poll until it is paid, while the channel's charge runs in both cases.
     */
    private String payInside;
    /**
     * A value the channel puts here before the order is created is replaced by the server's
     * ext_channel once the order comes back.
     */
    private String extChannel;
    private String channelNotifyUrl;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getCpCallbackInfo() {
        return cpCallbackInfo;
    }

    public void setCpCallbackInfo(String cpCallbackInfo) {
        this.cpCallbackInfo = cpCallbackInfo;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayInside() {
        return payInside;
    }

    public void setPayInside(String payInside) {
        this.payInside = payInside;
    }

    public String getExtChannel() {
        return extChannel;
    }

    public void setExtChannel(String extChannel) {
        this.extChannel = extChannel;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public void setChannelNotifyUrl(String channelNotifyUrl) {
        this.channelNotifyUrl = channelNotifyUrl;
    }
}
