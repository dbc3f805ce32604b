package com.lorrero.android.safecompus.utils;

import com.lorrero.android.safecompus.model.bean.TokenInforBean;
import com.lorrero.android.safecompus.model.bean.UserInfo;
import com.lorrero.android.safecompus.model.store.UserInfoStore;
import com.lorrero.android.safecompus.model.store.UserTokenInforStore;

/**
 * 请求头 Authorization 的取值。
 * 学校平台用户（loginDto）带的 token 已含 "Bearer " 前缀，原样返回；
 * 中小学平台用户（oauthTokenResponse）用 access_token，与其他直接取 access_token 的请求一致。
 * 都没有时返回空串。
 * Java 类：Kotlin 调用方既写 getHeadUserToken() 也写属性形式 headUserToken。
 */
public class UserTokenUtils {

    public String getHeadUserToken() {
        UserInfo userInfo = UserInfoStore.INSTANCE.getUserInfo();
        if (userInfo != null && userInfo.getToken() != null) {
            return userInfo.getToken();
        }
        TokenInforBean tokenInfor = UserTokenInforStore.INSTANCE.getUserTokenInfor();
        if (tokenInfor != null && tokenInfor.getAccess_token() != null) {
            return tokenInfor.getAccess_token();
        }
        return "";
    }
}
