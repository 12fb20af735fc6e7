/*
 * Shows feed text that folds to a fixed number of characters with a tappable "全文" link and unfolds
 * to the full text with a "收起" link. It works for either a plain string or a list of article
 * title/body pairs. Each setText overload builds a SpannableString for the requested state.
 * setTopicStyle then colours the @-names and topic names set beforehand, emoticons are inserted,
 * and LinkMovementMethod lets the spans receive taps. The links call the same overload again with
 * the opposite state, so the view stores no current state. Link sizes are scaled by RATIO, read
 * from the Activity's display when the view is constructed.
 */
package com.ralbevex.cynevio.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.cynevio.emoticon.util.EmoticonHelper;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseApp;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.model.feedlist.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流中传播文字内容可伸缩TextView
 */
public class AutoStretchTextView extends TextView {
  /**
   * Must be an Activity, because getRATIO casts it to read the display metrics. It is also used to
   * open the topic page and to show the toast.
   */
  private Context context;
  private CharSequence text;
  private String endText;
  /**
   * Screen scale against a 480x800 reference. It multiplies the size given to each Clickable.
   */
  private float RATIO = 0f;

  /**
   * OPEN shows the whole text plus a collapse link, CLOSE shows the first limitLength characters
   * plus an expand link, and GONE shows the text as given with no link. GONE is forced whenever
   * the text is shorter than limitLength.
   */
  public enum StretchStatus {
    OPEN, CLOSE, GONE;
  }

  /**
   * Characters kept in the CLOSE state, and also the length below which no expand/collapse link is
   * added.
   */
  private int limitLength = 150;

  /**
   * Read by setTopicStyle on every setText call, so set these before calling setText; null or
   * empty lists add no spans.
   */
  private List<Topic> atList = null;
  private List<Topic> topicList = null;
  /**
   * Type passed to the topic page when a topic span is tapped; while it is null, a tap only shows
   * a toast.
   */
  private FeedListType feedType;

  public AutoStretchTextView(Context context) {
    super(context);
    this.context = context;
    RATIO = getRATIO();
  }

  public AutoStretchTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    RATIO = getRATIO();
  }

  public AutoStretchTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;

    RATIO = getRATIO();
  }

  /**
   * Takes the smaller of the width and height ratios, so the scale fits both axes. For example, a
   * 1080x1920 display gives min(2.25, 2.4) = 2.25, so a link size of 20 is drawn at 45px.
   */
  private float getRATIO() {
    DisplayMetrics metrics = new DisplayMetrics();

    ((Activity) context).getWindowManager().getDefaultDisplay()
        .getMetrics(metrics);

    return Math.min((float) metrics.widthPixels / 480,
        (float) metrics.heightPixels / 800);
  }

  public void setText(final CharSequence text, StretchStatus status) {
    this.text = text;
    // Text shorter than the limit is never truncated, whatever state the caller asked for.
    if (text.length() < limitLength) {
      status = StretchStatus.GONE;
    }

    SpannableString spanable;
    switch (status) {
      case CLOSE:// 未展开
        endText = "\n全文";
        // 全文
        spanable = new SpannableString(text.subSequence(0, limitLength) + endText);
        // With limitLength 150 the string is 150 characters plus "\n全文", 153 in all. The span runs
        // from 151 to 153, covering only "全文" and leaving the newline unstyled.
        spanable.setSpan(
            new Clickable(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Rebuilds the whole text in the OPEN state; the captured final text is reused,
                // not the field.
                setText(text, StretchStatus.OPEN);
              }
            }, getResources().getColor(R.color.blue_feed), 20), limitLength + 1,
            // +1:间隔正文与全文
            spanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case OPEN:// 全部展开
        endText = "\n收起";
        spanable = new SpannableString(text + endText);
        // Starts one past the end of the text so the newline before "收起" stays outside the link.
        spanable.setSpan(
            new Clickable(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setText(text, StretchStatus.CLOSE);
              }
            }, getResources().getColor(R.color.blue_feed), 20), text.length() + 1,
            spanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case GONE:
        spanable = new SpannableString(text);
        break;
      default:
        spanable = new SpannableString("");
        break;
    }

    // 话题，@人染色
    setTopicStyle(spanable);
    // 笑脸表情
    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanable);

    // The topic, @ and emoticon spans must already be on the SpannableString, because it is handed
    // over to the view here.
    setText(spanable);
    // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
    setMovementMethod(LinkMovementMethod.getInstance());// 最后设置可点击

  }

  /**
   * 分享文章
   */
  public void setText(final List<String> title, final List<String> context, StretchStatus status) {
    SpannableString spanable;
    StringBuffer stringBuffer = new StringBuffer();
    List<Integer> startList = new ArrayList<Integer>();
    List<Integer> endList = new ArrayList<Integer>();
    // The body list is read at each title index, so it needs at least as many entries as the title
    // list. A pair is skipped when either side is null or empty.
    for (int i = 0; i < title.size(); i++) {
      if (title.get(i) != null && context.get(i) != null
          && title.get(i).length() > 0 && context.get(i).length() > 0) {
        // Records where each title starts and ends in the joined text. For ("A","bc") then
        // ("DE","f") the content becomes "A\nbc\nDE\nf", with title ranges 0..1 and 5..7.
        startList.add(stringBuffer.length() > 0 ? stringBuffer.length() : 0);
        endList.add(stringBuffer.length() + title.get(i).length()> 0 ? stringBuffer.length()
            + title.get(i).length() : 0);

        // Only the pair at the last title index gets no trailing newline.
        if (i == (title.size() - 1))// 最后一行
          stringBuffer.append(title.get(i) + "\n" + context.get(i));
        else
          stringBuffer.append(title.get(i) + "\n" + context.get(i) + "\n");
      }
    }

    String content = stringBuffer.toString();
    CharSequence showContext;
    // Short content skips truncation and is shown in the GONE state.
    if (content.length() < limitLength) {
      status = StretchStatus.GONE;
      showContext = content;
    } else {
      showContext = content.subSequence(0, limitLength);
    }
    switch (status) {
      case CLOSE:// 未展开
        endText = "\n全文";
        // 全文
        spanable = new SpannableString(showContext + endText);
        // Only titles that begin before the cut are styled; titles starting at or after it get no
        // span.
        for (int i = 0; i < startList.size(); i++) {
          if (endList.get(i) < showContext.length()) {
            // AbsoluteSizeSpan(40) is in pixels and is not scaled by RATIO, unlike the Clickable
            // link.
            spanable.setSpan(new AbsoluteSizeSpan(40), startList.get(i), endList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_feed)), startList.get(i),
                endList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          } else if (endList.get(i) >= showContext.length() && startList.get(i) < showContext.length()) {
            // A title that crosses the cut is styled up to one character before the cut.
            spanable.setSpan(new AbsoluteSizeSpan(40), startList.get(i), showContext.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_feed)), startList.get(i),
                showContext.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
        // Same layout as the plain-text version: the link starts past the newline that follows the
        // cut.
        spanable.setSpan(
            new Clickable(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setText(title, context, StretchStatus.OPEN);
              }
            }, getResources().getColor(R.color.blue_feed), 20), limitLength + 1,
            // +1:间隔正文与全文
            spanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case OPEN:// 全部展开
        endText = "\n收起";
        // Builds from the full joined content, so every recorded title range falls inside it.
        spanable = new SpannableString(content + endText);
        for (int i = 0; i < startList.size(); i++) {
          spanable.setSpan(new AbsoluteSizeSpan(40), startList.get(i), endList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          spanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_feed)), startList.get(i),
              endList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Starts at content.length(), so this link span includes the newline before "收起".
        spanable.setSpan(
            new Clickable(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setText(title, context, StretchStatus.CLOSE);
              }
            }, getResources().getColor(R.color.blue_feed), 20), content.length(),
            spanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case GONE:
        // Content is shorter than the limit here, so showContext equals content and every title
        // range lies within it.
        spanable = new SpannableString(showContext);
        for (int i = 0; i < startList.size(); i++) {
          spanable.setSpan(new AbsoluteSizeSpan(40), startList.get(i), endList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          spanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_feed)), startList.get(i),
              endList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        break;
      default:
        spanable = new SpannableString("");
        break;
    }

    // 话题，@人染色
    setTopicStyle(spanable);
    // 笑脸表情
    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanable);

    setText(spanable);
    setMovementMethod(LinkMovementMethod.getInstance());// 最后设置可点击

  }

  public int getLimitLength() {
    return limitLength;
  }

  public void setLimitLength(int limitLength) {
    this.limitLength = limitLength;
  }

  public List<Topic> getAtList() {
    return atList;
  }

  public void setAtList(List<Topic> atList) {
    this.atList = atList;
  }

  public List<Topic> getTopicList() {
    return topicList;
  }

  public void setTopicList(List<Topic> topicList) {
    this.topicList = topicList;
  }

  public FeedListType getFeedType() {
    return feedType;
  }

  public void setFeedType(FeedListType feedType) {
    this.feedType = feedType;
  }

  /**
   * 设置话题样式和@人的样式
   */
  public void setTopicStyle(final SpannableString spanableString) {
    // Matching runs on a copy of the text extended by two spaces; the spans are set on the
    // original spannable.
    String str = spanableString.toString() + "  ";
    // @人
    if (getAtList() != null && getAtList().size() > 0) {
      for (final Topic at : getAtList()) {
        int lastIdx = 0;
        // Scans left to right and resumes after each match, so every non-overlapping occurrence of
        // each name gets its own span.
        while (str.substring(lastIdx, str.length()).contains(at.getName())) {
          int start = lastIdx
              + str.substring(lastIdx, str.length()).indexOf(at.getName());
          lastIdx = start + at.getName().length();
          int end = str.length() < lastIdx ? str.length() : lastIdx;

          // @-names are coloured blue at the current text size (-1 keeps the size), and tapping
          // them does nothing.
          spanableString.setSpan(
              new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
              }, getResources().getColor(R.color.blue_feed), -1),
              start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    }

    // 话题
    if (getTopicList() != null && getTopicList().size() > 0) {
      for (final Topic topic : getTopicList()) {
        int lastIdx = 0;
        while (str.substring(lastIdx, str.length())
            .contains(topic.getName())) {
          int start = lastIdx
              + str.substring(lastIdx, str.length())
              .indexOf(topic.getName());
          lastIdx = start + topic.getName().length();
          int end = str.length() < lastIdx ? str.length() : lastIdx;

          spanableString.setSpan(
              new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Opens the feed list page for this topic using the stored feed type; without a
                  // feed type it only shows a toast.
                  if (feedType != null)
                    FeedListType
                        .toFeedListPage(
                            AutoStretchTextView.this.context,
                            feedType.getType(),
                            11,
                            topic);
                  else
                    UIUtils.showToast(AutoStretchTextView.this.context,
                        "获取话题类型失败");
                }
              }, getResources().getColor(R.color.blue_feed), -1),
              start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    }
  }

  /**
   * A ClickableSpan that forwards taps to a listener and draws without an underline. Its colour
   * and size are applied only when they are not -1.
   */
  class Clickable extends ClickableSpan implements View.OnClickListener {
    private final View.OnClickListener mListener;
    /**
     * -1 means "keep the paint's current value" in updateDrawState.
     */
    private int textColor = -1;
    private float textSize = -1;

    public Clickable(View.OnClickListener l, int textColor, float textSize) {
      mListener = l;
      this.textColor = textColor;
      this.textSize = textSize;
    }

    @Override
    public void onClick(View v) {
      mListener.onClick(v);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Scales the given size by the screen ratio; for example, 20 becomes 45px at a ratio of
      // 2.25.
      if (textSize != -1)
        ds.setTextSize(textSize * RATIO);
      if (textColor != -1)
        ds.setColor(textColor);
      ds.setUnderlineText(false); // 不显示下划线
    }
  }
}
