/*
 * Turns feed and comment text, which may contain HTML, into Spannables with clickable http links
 * and emoticons, and stores each result back on its model. The Feed overload hands its share and
 * summary to their own overloads. Each model overload turns a missing value into an empty string
 * before calling convertNormalStringToSpannable, which reads the text directly.
 */
package com.ralbevex.cynevio.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.cynevio.emoticon.util.EmoticonHelper;
import com.ralbevex.cynevio.base.BaseApp;
import com.ralbevex.cynevio.model.Comment;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.ui.MyURLSpan;

import java.util.regex.Pattern;

public class SpannableUtil {

    /**
     * Only matches the http scheme. The last character comes from a narrower set, so trailing
     * punctuation such as a period or comma is left out of the link.
     */
    public static final Pattern WEB_URL = Pattern
            .compile("http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|]");
    public static final String WEB_SCHEME = "http://";

    public static void addJustHighLightLinks(Feed feed) {
        if (feed == null) {
            return;
        }
        addJustHighLightLinks(feed.getShare());
        addJustHighLightLinks(feed.getSummary());
    }

    public static void addJustHighLightLinks(Feed.Share share) {
        if (share == null) {
            return;
        }
        share.setSpannableContent(convertNormalStringToSpannable(Strings.text(share.getText())));
    }

    public static void addJustHighLightLinks(Feed.Summary summary) {
        if (summary == null) {
            return;
        }
        // convertNormalStringToSpannable calls startsWith on its argument, so null fields are
        // replaced by "" and written back to the model first.
        if (summary.getSummary() == null) {
            summary.setSummary("");
        }
        summary.setSummarySpannable(convertNormalStringToSpannable(summary.getSummary()));
        if (summary.getPlan() == null) {
            summary.setPlan("");
        }
        summary.setPlanSpannable(convertNormalStringToSpannable(summary.getPlan()));
        if (summary.getThought() == null) {
            summary.setThought("");
        }
        summary.setThoughtSpannable(convertNormalStringToSpannable(summary.getThought()));
    }

    public static void addJustHighLightLinks(Comment comment) {
        if (comment == null) {
            return;
        }
        Comment.Content contentEntity= comment.getContentEntity();
        if(contentEntity==null) {
            // Sets an empty spannable instead of returning early, so a comment without content
            // still gets a non-null spannable.
            comment.setSpannableContent(new SpannableString(""));
            return;
        }
        comment.setSpannableContent(convertNormalStringToSpannable(Strings.text(contentEntity.getText())));
    }

    /**
     * txt must not be null. Steps run in order: parse the HTML, add links, swap the link spans,
     * then add emoticons on the same spannable.
     */
    public static Spannable convertNormalStringToSpannable(String txt) {
        // 以 [ 开头且以 ] 结尾的文本末尾补一个空格
        if (txt.startsWith("[") && txt.endsWith("]")) {
            txt += " ";
        }

        Spannable spannable = SpannableString.valueOf(Html.fromHtml(txt));
        // Text matched by WEB_URL becomes a URLSpan whose URL starts with WEB_SCHEME.
        Linkify.addLinks(spannable, WEB_URL, WEB_SCHEME);
        // Every URLSpan is collected, including any produced by the HTML parse. Each one is then
        // replaced by a MyURLSpan over the same range, carrying the URL and its visible text.
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            urlSpan = new MyURLSpan(urlSpan.getURL(), spannable.subSequence(start, end));
            spannable.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        EmoticonHelper.addEmoticons(BaseApp.getContext(), spannable);
        return spannable;
    }

}
