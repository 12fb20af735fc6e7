package com.ralbevex.cynevio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.ralbevex.cynevio.activity.AcWebView;

/**
 * A link in feed and comment text. A tap opens the address in the app's own web screen (AcWebView,
 * with the same "type" 101, "title" and "url" extras the other screens pass it) instead of an
 * outside browser. The link is drawn in the text colour's link colour without an underline.
 */
public class MyURLSpan extends URLSpan {

    private final CharSequence text;

    public MyURLSpan(String url, CharSequence text) {
        super(url);
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 101);
        bundle.putString("title", text == null ? "" : text.toString());
        bundle.putString("url", getURL());
        Intent intent = new Intent(context, AcWebView.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
