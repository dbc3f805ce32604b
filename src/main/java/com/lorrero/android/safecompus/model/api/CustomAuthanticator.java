/*
 * Refreshes the OAuth access token when OkHttp reports a 401 challenge, then retries the failed
 * request with the stored access token. authenticate passes the current time to refreshToken.
 * refreshToken posts the stored refresh token to the token endpoint and writes the result into
 * UserInfoStore or UserTokenInforStore. The refresh second is a static volatile field shared by
 * every instance, so a challenge in the same second as the last refresh reuses the stored token
 * without posting again. Returning null tells OkHttp to stop retrying and hand the 401 response to
 * the caller.
 */
package com.lorrero.android.safecompus.model.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.lorrero.android.safecompus.common.core.SpHelperKt;
import com.lorrero.android.safecompus.model.bean.TokenInforBean;
import com.lorrero.android.safecompus.model.bean.UserInfo;
import com.lorrero.android.safecompus.model.store.UserInfoStore;
import com.lorrero.android.safecompus.model.store.UserTokenInforStore;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.parse.SimpleParser;

public class CustomAuthanticator implements Authenticator {
    /**
     * The second of the last refresh, compared with the second of the challenge.
     */
    private static volatile long SESSION_KEY_REFRESH_TIME = 0;

    @Override
    public synchronized Request authenticate(Route route, Response response) throws IOException {
        // The retry carries whatever access token the store holds after refreshToken, whether it
        // was just refreshed or left from an earlier refresh.
        if (refreshToken(System.currentTimeMillis())){
            return response.request().newBuilder()
                    .header("Authorization", UserTokenInforStore.INSTANCE.getUserTokenInfor().getAccess_token())
                    .build();
        }else{
            // Null makes OkHttp give up and return the challenged response to the caller.
            return null;
        }
    }

    /**
     * The time arrives as an Object and is parsed from its string form, e.g. 5500 ms becomes
     * second 5. A value that does not parse leaves time at 0, which is never greater than the
     * stored second, so no post is made.
     */
    private boolean refreshToken(Object currentTimeMillis) {
        long time = 0;
        try {
            // The challenge's second: a challenge after the last refresh's second refreshes again.
            time =  Long.parseLong(currentTimeMillis.toString()) / 1000;
        } catch (Exception e) {
        }
        // The check is repeated inside the lock because the stored second can change between the
        // first test and getting the lock.
        if(time > SESSION_KEY_REFRESH_TIME){
            synchronized (this){
                if(time > SESSION_KEY_REFRESH_TIME){
                    try {
                        // Blocking form post of the stored refresh token and the origin preference
                        // (empty by default); the body is read back as a raw string.
                        String execute = RxHttp.postForm("/api/authz/oauth2/token.json")
                                .add("grant_type", "refresh_token")
                                .add("origin", SpHelperKt.getSpValue("origin",Utils.getApp(),"origin",""))
                                .add("refresh_token", UserTokenInforStore.INSTANCE.getUserTokenInfor().getRefresh_token())
                                .add("client_id", "YOUR_CLIENT_ID")
                                .execute(SimpleParser.get(String.class));
                    JSONObject asJsonObjects = null;
                    if (execute != null) {
                        asJsonObjects = JSON.parseObject(execute);
                        // The body's code field decides success, not the HTTP status; getIntValue
                        // gives 0 when the field is missing.
                        if (asJsonObjects.getIntValue("code") == 200){
                            JSONObject asJsonObject1 = asJsonObjects.getJSONObject("result");
                            // A loginDto result only updates the stored user info, so the token
                            // used by the retry stays as it was; otherwise an oauthTokenResponse
                            // replaces the stored token info.
                            if (asJsonObject1.getJSONObject("loginDto")!= null) {
                                Log.e("tag", "===asJsonObjects.get(\"loginDto\").asJsonObject===" + asJsonObject1.getJSONObject("loginDto"));
                                JSONObject asJsonObject = asJsonObject1.getJSONObject("loginDto");

                                Gson gson = new Gson();
                                UserInfo userInfo = gson.fromJson(asJsonObject.toString(), (Type) UserInfo.class);
                                UserInfoStore.INSTANCE.setUserInfo(userInfo);
                            } else {
                                if (asJsonObject1.getJSONObject("oauthTokenResponse")!=null){
                                    Gson gson = new Gson();
                                    TokenInforBean tokenInforBean = gson.fromJson(asJsonObject1.getJSONObject("oauthTokenResponse").toString(), TokenInforBean.class);
                                    UserTokenInforStore.INSTANCE.setUserTokenInfor(tokenInforBean);
                                }
                            }
                            }
                        }
                        // Records the refresh time; only a body with code 200 counts as a refresh, so
                        // a refused one gives up instead of retrying with the rejected token.
                        SESSION_KEY_REFRESH_TIME = System.currentTimeMillis() / 1000;
                        return asJsonObjects != null && asJsonObjects.getIntValue("code") == 200;
                    } catch (IOException e) {
                        // A network failure returns false, so authenticate returns null; the
                        // refresh second is left as it was, so the next challenge posts again.
                        return false;
                    }
                }
                else return true;
            }
        }else{
            // A challenge in the same second as the last refresh retries with the stored token and
            // makes no post.
            return true;
        }
    }
}
