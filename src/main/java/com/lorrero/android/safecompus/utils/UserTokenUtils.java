/*
 * Each call reads two stores in a fixed order, and the user info store takes priority over the
 * token info store. Because the stores are asked again on every call, a changed login shows up in
 * the next header.
 */
package com.lorrero.android.safecompus.utils;

import com.lorrero.android.safecompus.model.bean.TokenInforBean;
import com.lorrero.android.safecompus.model.bean.UserInfo;
import com.lorrero.android.safecompus.model.store.UserInfoStore;
import com.lorrero.android.safecompus.model.store.UserTokenInforStore;

/**
 * The Authorization header's value.
 * A school user's token (loginDto) already has "Bearer " and is returned as is;
 * a platform user (oauthTokenResponse) gets access_token, as other requests use it.
 * "" when neither.
 * Java, since Kotlin callers write both getHeadUserToken() and headUserToken.
 */
public class UserTokenUtils {

    public String getHeadUserToken() {
        UserInfo userInfo = UserInfoStore.INSTANCE.getUserInfo();
        // A non-null but empty token is still returned here, and the second store is then never
        // read.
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
