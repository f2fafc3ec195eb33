package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.ResultInfo;

/**
 * A server request's outcome; failures arrive here too, with code -1.
 */
public interface IRequestCallback {
    void onResponse(ResultInfo result);
}
