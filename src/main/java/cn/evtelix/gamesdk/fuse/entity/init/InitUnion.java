package cn.evtelix.gamesdk.fuse.entity.init;

/**
 * The "union" part of the init answer; a section the server leaves out stays null.
 */
public class InitUnion {
    public InitNotice init_notice;
    public InitUpdate init_update;
    public InitH5 init_h5;
    public InitTFSdk init_tf_sdk;
    public InitRealNameSwitch init_real_name_switch;

    @Override
    public String toString() {
        return "InitUnion{init_notice=" + init_notice + ", init_update=" + init_update + ", init_h5=" + init_h5
                + ", init_tf_sdk=" + init_tf_sdk + ", init_real_name_switch=" + init_real_name_switch + "}";
    }
}
