/*
 * Shows a centred privacy-agreement popup whose body text links to the terms page. The decline
 * button only dismisses the popup, while the accept button saves a welcome flag, launches
 * SplashActivity and finishes the host activity. The popup library inflates the layout named by
 * getImplLayoutId, then calls onCreate, where every view is wired.
 */
package com.lorrero.android.safecompus.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lorrero.android.safecompus.App;
import com.lorrero.android.safecompus.R;
import com.lorrero.android.safecompus.common.core.SpHelperKt;
import com.lorrero.android.safecompus.ui.splash.SplashActivity;

/**
 * description：隐私协议
 */
public class PrivacePopup extends CenterPopupView {
    /**
     * Kept as an Activity rather than a plain Context so that accepting can finish it.
     */
    private Activity context;

    public PrivacePopup(@NonNull Activity context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView view=findViewById(R.id.tvPrivaceDetail);
        SpannableString spannableString= new SpannableString("请您务必审慎阅读，充分理解“服务条款”和“隐私政策”的各项条款，否则您无权注册、登录和使用本协议涉及服务。您可阅读《服务条款》和《隐私政策》了解详细信息，如您同意，请点击“同意”开始接受我们的服务。");
        // Counting UTF-16 units, index 57 is the first 《 and index 69 the last 》, so the exclusive
        // end 70 stops before 了. The range covers 《服务条款》和《隐私政策》, and editing the text means moving
        // both spans.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#009FE8")),57,70, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // One span covers both titles, so tapping either opens the same page.
        spannableString.setSpan(new MyClickableSpan(context,"点击了"),57,70, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView never passes taps on to the clickable span.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString);
        findViewById(R.id.tvZbsy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tvTy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the splash screen starts. Finishing the activity
                // afterwards removes it from the back stack.
                SpHelperKt.putSpValue("sp_welcome",App.instance,"key_welcome",1);
                Intent intent=new Intent(context,SplashActivity.class);
                context.startActivity(intent);
                context.finish();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.privace_popup;
    }
}
