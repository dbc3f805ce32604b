/*
 * Shows a centered popup form for registering an equipment item with an expiry date, address and
 * description, then posts it as JSON to a remote endpoint. The title comes from typeName, replaced
 * by a lookup of type in the cached emergency resource type list when that list exists. A bus
 * observer keeps the latest location fix, and submit adds its coordinates to the request when one
 * has arrived. On a successful reply the popup toasts and dismisses itself; a 401 reply opens the
 * login screen.
 */
package com.lorrero.android.safecompus.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.model.bean.EmergenceResourcesType;
import com.lorrero.android.safecompus.model.store.EmergencyResourceTypeStore;
import com.lorrero.android.safecompus.model.store.UserInfoStore;
import com.lorrero.android.safecompus.ui.login.LoginActivity;
import com.lorrero.android.safecompus.utils.DateUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AddDevicesPopup extends CenterPopupView {
    private String uid;
    private String type;
    private Context context;
    private String typeName;
/**
 * Holds the latest non-null location received from the "location" bus event; it stays null until
 * one arrives, and the request then omits the coordinate and region fields.
 */
AMapLocation [] toMapLocation = new AMapLocation[]{null};
    @Override
    protected int getImplLayoutId() {
        // Layout inflated by the popup framework; it must contain every view id looked up in
        // onCreate.
        return R.layout.add_devices_popup;
    }
    /**
     * The context must also be a LifecycleOwner, because onCreate casts it to one to observe the
     * location bus; otherwise that cast throws ClassCastException.
     */
    public AddDevicesPopup(Context context,String uid,String type,String typeName) {
        super(context);
        this.uid=uid;
        this.context=context;
        this.type=type;
        this.typeName=typeName;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.title_dq);
        TextView tvAddDqTime = findViewById(R.id.tv_add_dq_time);
        EditText deviceLocation=findViewById(R.id.ed_device_location);
        EditText device=findViewById(R.id.ed_device);
        tvTitle.setText(typeName);
        // The observer is tied to the host's lifecycle, so updates stop when the host is
        // destroyed; null events are ignored so an earlier fix is not lost.
        LiveEventBus.get("location",AMapLocation.class).observe((LifecycleOwner) context, new Observer<AMapLocation>() {
            @Override
            public void onChanged(AMapLocation aMapLocation) {
                if(aMapLocation!=null){
                    toMapLocation[0] =aMapLocation;

                }


            }
        });
        findViewById(R.id.iv_pop_closed).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ll_device_dqTime).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//弹框选择到期时间
                TimePickerView pickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Log.e("tag","===== getTime(date)====="+date.getTime());
                       // The picked Date's millisecond timestamp is formatted by
                       // DateUtil.stampToDate, and that text is what submit later sends as
                       // effectiveTime.
                       String time = DateUtil.stampToDate(date.getTime());
                       tvAddDqTime.setText(time);
                    }
                }).
                        isDialog(true)
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .setTitleText("请选择到期时间")
                        .build();
                pickerView.show();
            }
        });
        //设置头部
        if(type!=null&&EmergencyResourceTypeStore.INSTANCE.getEmergencyResourceType()!=null){
            List<EmergenceResourcesType> emergencyResourceType = EmergencyResourceTypeStore.INSTANCE.getEmergencyResourceType();
            // Every non-matching entry sets the raw type as title, and a match sets the equipment
            // name and stops. So with no match the title ends as the type id, and with an empty
            // list it keeps typeName.
            for (int i = 0; i <emergencyResourceType.size() ; i++) {
                if(emergencyResourceType.get(i).getEquipmentNameId().equals(type)){
                    tvTitle.setText(emergencyResourceType.get(i).getEquipmentName());
                    break;
                }else {
                    tvTitle.setText(type);
                }
            }

        }
        findViewById(R.id.btn_dq_device_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //调接口添加器材
                String time=tvAddDqTime.getText().toString();
                String location= deviceLocation.getText().toString();
                String describe= device.getText().toString();
 // Expiry time and address are required; the description may be empty and is sent as an empty
 // string.
 if(TextUtils.isEmpty(time)){
     Toast.makeText(context,"到期时间不能为空",Toast.LENGTH_SHORT).show();
 }else if(TextUtils.isEmpty(location)){
     Toast.makeText(context,"设备地址不能为空",Toast.LENGTH_SHORT).show();
 }else {
    // The body is built on a fresh thread; the HTTP call itself is enqueued, so OkHttp runs it and
    // its callback on its own threads.
    new Thread(new Runnable() {
        @Override
        public void run() {
            Map<String,String> map = new HashMap<>();
            map.put("desc",describe);
            map.put("address",location);
            map.put("uuid",uid);
            // All map values are strings, so Gson writes every field, coordinates included, as a
            // JSON string.
            map.put("projectCode","safe-school");
            map.put("effectiveTime",time);
            map.put("kindId",type);
            if(toMapLocation[0]!=null){
                double latitude = toMapLocation[0].getLatitude();
                double longitude = toMapLocation[0].getLongitude();
                String addr= toMapLocation[0].getAddress();
                map.put("currentLongitude",String.valueOf(longitude));
                map.put("currentLatitude",String.valueOf(latitude));
                map.put("regionAddress",addr);
            }
            Gson myGson =new Gson();
            String resultdata = myGson.toJson(map);
            // Serializing the map and parsing it back yields the same JSON object, whose toString
            // is what gets posted.
            JsonObject jsonObject = JsonParser.parseString(resultdata).getAsJsonObject();

            Log.e("tag","=====mygson===="+resultdata);
            OkHttpClient localOkHttpClient = new OkHttpClient();
            MediaType localMediaType1 = MediaType.parse("application/json; charset=utf-8");
            okhttp3.RequestBody localRequestBody = RequestBody.create(localMediaType1, jsonObject.toString());
            // The Authorization header carries the token of the stored user info, so a user must
            // be logged in before submitting.
            localOkHttpClient.newCall(new Request.Builder()
                    .url("https://api-gateway.example/api/safe/app/emergenceResources/updateResources")
                    .post(localRequestBody)
                    .addHeader("Authorization", UserInfoStore.INSTANCE.getUserInfo().getToken())
                    .build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("tag","====response====="+response.toString());
                // Only an HTTP 200 body is parsed; any other status, like a failed call, is
                // ignored without feedback.
                if(response.code()==200)
                {
                    String  resultdata = response.body().string();
                    Gson myGson =new Gson();

                    JsonObject jsonObject = JsonParser.parseString(resultdata).getAsJsonObject();
                    Log.e("tag","=====resultdata===="+resultdata+"====resultdata==="+jsonObject);
                    // The body's own "code" field decides the outcome: 200 toasts and dismisses on
                    // the UI thread, since this callback is not on it; 401 starts LoginActivity;
                    // any other code does nothing.
                    if(jsonObject.get("code").getAsInt()==200){
                        PictureThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"添加器材成功！",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });

                    }else if(jsonObject.get("code").getAsInt()==401){
                        //跳转登录页面
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }

                }

                }
            });

        }
    }).start();
                }
            }
        });
    }

    /**
     * Only delegates to the framework, so showing the popup adds no behavior here.
     */
    @Override
    protected void onShow() {
        super.onShow();
    }
}
