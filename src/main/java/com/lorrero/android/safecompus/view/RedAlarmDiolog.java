/*
 * Shows a centred alarm popup that plays a bundled sound and displays the given message under an
 * animated red alarm image. Its enter button opens the emergency-process screen. The popup library
 * inflates the layout from getImplLayoutId, then calls onCreate, where sound, text, image and
 * click handling are all set up.
 */
package com.lorrero.android.safecompus.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.ui.emergencyprocess.EmergencyProcessMainActivity;

public class RedAlarmDiolog extends CenterPopupView {
    private Context context;
    private String content;
    MediaPlayer recordedSong;

    public RedAlarmDiolog(@NonNull Context context,MediaPlayer recordedSong,String content) {
        super(context);
        this.context = context;
        this.recordedSong=recordedSong;
        this.content=content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Any failure here is swallowed so the text and image still appear. MediaPlayer.create
        // returns null when it cannot prepare the resource, and calling start then throws into
        // this catch.
        try {
            recordedSong =MediaPlayer.create(context, R.raw.ding1414);
            recordedSong.start();
        }catch (Exception e){

        }

        ImageView view=findViewById(R.id.ivAlrm);
        TextView tvContentAlrm=findViewById(R.id.tvContentAlrm);
        tvContentAlrm.setText(content);
        // asGif makes Glide decode the drawable as an animated GIF instead of a still bitmap.
        Glide.with(context).asGif().load(R.drawable.ic_red_alrm).into(view);
        findViewById(R.id.tvEnterAlrm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, EmergencyProcessMainActivity.class);
                context.startActivity(intent);
            }
        });

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.alart_red_alarm_diolog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
