/*
 * A clickable text span that draws without the usual underline and, when tapped, opens
 * WebDetailActivity with a fixed terms-and-privacy URL and title passed as the web_url and
 * web_name extras.
 */
package com.lorrero.android.safecompus.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity;

public class MyClickableSpan extends ClickableSpan {

    private String content;
    private Context context;

    public MyClickableSpan(Context context,String content) {
        this.content = content;
        this.context = context;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Super is not called, so the default link colour is not applied either; the visible
        // colour comes from other spans on the same range.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(context, WebDetailActivity.class);
        // The URL and title are fixed, so every instance opens the same page whatever text it
        // covers.
        intent.putExtra("web_url",  "https://cdn.example/static/templates/school-privacy.html");
        intent.putExtra("web_name", "服务条款和隐私政策");
        context.startActivity(intent);
    }

}
