/*
 * Shows a centered popup for one student's nightly dorm check-in record and sends the checker's
 * verdict to the server. The constructor stores the record and context, then onCreate fills the
 * views from the record and sets up a four-option single-select label group whose choice is kept
 * in type. Pressing confirm turns that choice into a numeric status and posts it with the typed
 * remark as JSON. A 200 code broadcasts a "sleepCheck" event, and other outcomes end in a toast
 * shown on the UI thread.
 */
package com.lorrero.android.safecompus.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.model.bean.SleepCheckBean;
import com.lorrero.android.safecompus.model.bean.SureXcBean;
import com.lorrero.android.safecompus.model.store.UserInfoStore;
import com.lorrero.android.safecompus.utils.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SleepCheckPopup extends CenterPopupView {

    private String campus = "";
    private String community = "";
    private String building = "";
    private String floor = "";
    private String dorm = "";
    private SleepCheckBean sleepCheckBean;
    private Context context;
    /**
     * Holds the text of the last label picked. It stays null until the first selection, and the
     * confirm button checks for that before submitting.
     */
    String type = null;
    /**
     * One client per popup, and each submit enqueues a new call on it.
     */
    protected OkHttpClient mOkHttpClient= new OkHttpClient();
    MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Both arguments are kept for onCreate and the network callbacks. The bean must be non-null
     * because onCreate reads it without a check.
     */
    public SleepCheckPopup(Context context, SleepCheckBean sleepCheckBean) {

        super(context);
        this.sleepCheckBean = sleepCheckBean;
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LabelsView sleepCheckLabels = findViewById(R.id.sleepCheckLabels);
        ImageView ivHead = findViewById(R.id.ivHead);
        TextView tvStuName = findViewById(R.id.tvStuName);
        TextView tvXiBan = findViewById(R.id.tvSleepCheckXiBan);
        TextView tvLou = findViewById(R.id.tvSleepCheckLou);
        TextView tvGqTime = findViewById(R.id.tvGqTime);
        EditText etSleepCheckBz = findViewById(R.id.etSleepCheckBz);
        initSleepCheckLabels(sleepCheckLabels);
       findViewById(R.id.tvSureSleepCheck).setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               // The remark is trimmed and may be empty. Only the label choice is required before
               // toSureXun runs.
               String content = etSleepCheckBz.getText().toString().trim();
               if (type!=null){
                   toSureXun(sleepCheckBean.getId(),type,content);
               }else {
                   Toast.makeText(context,"请先选择类型",0).show();
               }

           }
       });
        // Prefixes today's month and day to the check-in caption shown under the name.
        String gqTime = DateUtil.getMonth() + "月" + DateUtil.getDay() + "日";
        tvStuName.setText(sleepCheckBean.getStuName());
        tvGqTime.setText(gqTime + "归寝情况");
        // Each address part falls back to an empty string so the joined location never shows
        // "null" text. For example, a missing floor gives campus+community+building+dorm.
        if (sleepCheckBean.getCampus() != null) {
            campus = sleepCheckBean.getCampus();
        } else {
            campus = "";
        }
        if (sleepCheckBean.getCommunity() != null) {
            community = sleepCheckBean.getCommunity();
        } else {
            community = "";
        }
        if (sleepCheckBean.getBuilding() != null) {
            building = sleepCheckBean.getBuilding();
        } else {
            building = "";
        }
        if (sleepCheckBean.getFloor() != null) {
            floor = sleepCheckBean.getFloor();
        } else {
            floor = "";
        }
        if (sleepCheckBean.getDorm() != null) {
            dorm = sleepCheckBean.getDorm();
        } else {
            dorm = "";
        }
        tvLou.setText(campus + community + building + floor + dorm);
        tvXiBan.setText(sleepCheckBean.getCollege());
        // With a photo URL, the default head image covers both loading and failure. Without one, a
        // gender icon is used, and any sex other than "男" gets the girl icon.
        if (sleepCheckBean.getPhoto() != null) {
            Glide.with(context).load(sleepCheckBean.getPhoto()).error(R.mipmap.ic_defoat_head).placeholder(R.mipmap.ic_defoat_head).into(ivHead);
        } else {
            if (sleepCheckBean.getSex().equals("男")){
                Glide.with(context).load(R.mipmap.ic_sex_boy).error(R.mipmap.ic_sex_boy).placeholder(R.mipmap.ic_sex_boy).into(ivHead);
            }else {
                Glide.with(context).load(R.mipmap.ic_sex_girl).error(R.mipmap.ic_sex_girl).placeholder(R.mipmap.ic_sex_girl).into(ivHead);
            }

        }

    }
     private void toSureXun(String sleepId,String type,String fackBack){
        //在寝2,已请假3,晚归4,未归5
         SureXcBean sureXcBean = new SureXcBean();
         sureXcBean.setId(sleepId);
         // A type matching none of the four strings leaves backStatus unset, but the request is
         // still built and sent.
         if (type.equals("在寝")){
             sureXcBean.setBackStatus(2);
         }else if (type.equals("晚归")){
             sureXcBean.setBackStatus(4);
         }else if (type.equals("已请假")){
             sureXcBean.setBackStatus(3);
         }else if (type.equals("未归")){
             sureXcBean.setBackStatus(5);
         }
         sureXcBean.setFeedback(fackBack);




         String json = JSON.toJSONString(sureXcBean);
         Log.e("tag","====请求的参数==="+json);

         final RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
         // The Authorization header carries the token from the stored user info, and the body is
         // the fastjson form of the bean.
         Request request = new Request.Builder()
                 .url("https://gateway.dormcheck.example/api/safe/app/attendanceTask/updateStatusFromApp")
                 .post(body)
                 .header("Authorization",  UserInfoStore.INSTANCE.getUserInfo().getToken())
                 .build();
         // enqueue returns at once. Both callbacks run on an OkHttp worker thread, so each toast
         // is handed to the UI thread.
         mOkHttpClient.newCall(request).enqueue(new Callback() {
             @Override
             public void onFailure(Call call, IOException e) {
                 showSubmitError("提交失败，请检查网络");
             }
             // Kept as a field so the Runnable below can read the parsed reply, since a reassigned
             // local could not be captured.
             private JSONObject jsonObject;

             @Override
             public void onResponse(Call call, Response response) {
                 String json = null;
                 try {
                     json = response.body().string();
                       jsonObject = JSON.parseObject(json);

                     Log.e("tag","===JSONObject jsonObject====="+jsonObject);
                     Integer code = jsonObject.getInteger("code");
                     // Success only publishes the "sleepCheck" event so listeners can refresh.
                     // Nothing here dismisses the popup.
                     if (code != null && code == 200){
                           LiveEventBus.get("sleepCheck").post("sleepCheck");
                     }else {
                         PictureThreadUtils.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 Toast.makeText(context,jsonObject.getString("message"),0).show();
                             }
                         });

                     }
                 } catch (IOException | RuntimeException e) {
                     // Catches body read errors and runtime failures such as an unparseable or
                     // empty body, where a null jsonObject fails at getInteger. A bad reply
                     // therefore ends in a toast instead of escaping the callback.
                     e.printStackTrace();
                     showSubmitError("提交失败");
                 }

             }
         });

     }
    /**
     * Shared by both failure paths because they run off the main thread, where a toast cannot be
     * shown directly.
     */
    private void showSubmitError(final String msg) {
        PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, 0).show();
            }
        });
    }

    private void initSleepCheckLabels(LabelsView sleepCheckLabels) {
        List<String> typeList = new ArrayList<>();

        typeList.add("在寝");
        typeList.add("晚归");
        typeList.add("已请假");
        typeList.add("未归");
        // Allows one selection at a time. The listener stores the label text on every change
        // without checking isSelect, so picking "晚归" makes type "晚归", which toSureXun sends as
        // status 4.
        sleepCheckLabels.setMaxSelect(1);
        sleepCheckLabels.setLabels(typeList);
        sleepCheckLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
             @Override
             public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                 Log.e("tag","====setOnLabelSelectChangeListener===="+label.getText()+"==data===="+data+"===isSelect===="+isSelect+"===position=="+position);
                 type = label.getText().toString();
             }
         });
    }

    @Override
    protected void onShow() {
        super.onShow();


    }

    /**
     * Supplies the content layout the popup inflates. The findViewById lookups in onCreate expect
     * its ids.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_popup;
    }
}
