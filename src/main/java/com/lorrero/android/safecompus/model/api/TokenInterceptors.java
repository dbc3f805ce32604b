/*
 * Sends each request and, on an HTTP 401 response, gets a new access token with a blocking
 * refresh-token post. It then sends the request once more with that token in the Authorization
 * header. intercept drives the flow, and isTokenExpired decides on the status code alone.
 * getNewToken posts to the token endpoint and stores the result in UserInfoStore or
 * UserTokenInforStore. Only one retry is made per call.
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

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.parse.SimpleParser;

public class TokenInterceptors implements Interceptor {


    private static final String TAG = "TokenInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The first response is returned unchanged when no refresh applies.
        Response response = chain.proceed(chain.request());
        Log.d(TAG, "response.code=" + response.code());
        // 根据和服务端的约定判断token过期
        if (isTokenExpired(response)) {
            Log.d(TAG, "自动刷新Token,然后重新请求数据");
            // The refresh runs on the calling OkHttp thread and blocks it until the token response
            // arrives; an IOException from it propagates out of intercept.
            String newToken = getNewToken();
            // Rebuilt from the original request, so the method, URL and body stay the same, and
            // header replaces any existing Authorization value.
            Request request = chain.request()
                    .newBuilder()
                    .header("Authorization", newToken)
                    .build();
            // 创建新的请求
            // OkHttp allows a second request on the chain only once the first response is closed
            response.close();
            // The retried response is returned without a check, so a second 401 reaches the caller
            // instead of starting another refresh.
            return chain.proceed(request);
        }
        return response;
    }

    /**
     * 根据Response，判断Token是否失效
     */
    private boolean isTokenExpired(Response response) {
        // Only status 401 counts; an error code carried in the body passes through untouched.
        if (response.code() == 401){
            return true;
        }
        return false;
    }

    /**
     * 同步请求方式，获取最新的Token
     */
    private String getNewToken() throws IOException {
        // Stays empty unless an oauthTokenResponse is stored, so a loginDto result or a non-200
        // code sends an empty Authorization header on the retry.
        String newToken="";
        Log.e("tag","开始获取新的token===" );

            try {
                // Posts to an absolute URL, unlike the relative path in CustomAuthanticator, with
                // the same refresh token, origin preference and client id fields.
                String execute = RxHttp.postForm("https://api-gateway.example/api/authz/oauth2/token.json")
                        .add("grant_type", "refresh_token")
                        .add("origin", SpHelperKt.getSpValue("origin",Utils.getApp(),"origin",""))
                        .add("refresh_token", UserTokenInforStore.INSTANCE.getUserTokenInfor().getRefresh_token())
                        .add("client_id", "YOUR_CLIENT_ID")
                        .execute(SimpleParser.get(String.class));
                JSONObject asJsonObjects;
                if (execute != null) {
                    asJsonObjects = JSON.parseObject(execute);
                    // Success is the code field in the JSON body, read as 0 when it is missing.
                    if (asJsonObjects.getIntValue("code") == 200){
                        JSONObject asJsonObject1 = asJsonObjects.getJSONObject("result");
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
                                // Read back from the store after saving, so the returned token
                                // matches what later readers of the store find.
                                newToken=UserTokenInforStore.INSTANCE.getUserTokenInfor().getAccess_token();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // A network failure is passed on to the caller.
                throw e;
            }
        return newToken;
    }

}
