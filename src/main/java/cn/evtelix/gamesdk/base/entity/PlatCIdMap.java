/*
 * Gives each distribution channel a fixed int ID. Evtelix is 1, and the other IDs lie between 234
 * and 324. No two fields share a value, so a value identifies one channel.
 */
package cn.evtelix.gamesdk.base.entity;

public class PlatCIdMap {
    //华为
    public static final int Huawei = 234;

    //融合
    public static final int Evtelix = 1;
    //OPPO独立
    public static final int Oppo = 237;
    //OPPO借量
    public static final int OppoAd = 288;
    //vivo独立
    public static final int Vivo = 238;
    //BiliBili
    public static final int BiliBili = 241;
    //UC
    public static final int UC = 244;
    //4399
    public static final int M4399 = 243;
    //应用宝
    public static final int YYB = 245;
    // MI
    public static final int MI = 246;
    //SWHT
    public static final int SWHT = 249;
    //X7
    public static final int X7 = 282;
    public static final int ZhangGun = 281;
    //Quick
    public static final int Quick = 287;

    //抖音
    public static final int Dy = 307;
    //T1渠道
    public static final int T1 = 297;

    //Mumu
    public static final int Mumu = 323;
    //Samsung
    public static final int Samsung = 324;
}
