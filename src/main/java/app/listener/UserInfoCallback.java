/*
 * Single-method callback that hands a CugUserInfoVo to its receiver.
 */
package app.listener;

import cn.com.lanrator.vo.CugUserInfoVo;

/**
 *
 * 用户信息回调
 */
public interface UserInfoCallback {
    void onUserInfo(CugUserInfoVo userInfoVo);
}
