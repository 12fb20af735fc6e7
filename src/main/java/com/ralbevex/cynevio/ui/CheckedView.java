/*
 * Pairs a radio button with a name label and an avatar image, all inflated from one layout into
 * this frame. The Checkable contract is passed to the radio button, so a list in choice mode can
 * set and read the row's checked state.
 */
package com.ralbevex.cynevio.ui;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;

public class CheckedView extends FrameLayout implements Checkable {

  private final Context context;
  private RadioButton mRadioButton;
  private TextView mTextView;
  private final ImageView avatar;

  public CheckedView(Context context) {
    super(context);
    this.context = context;
    View.inflate(context, R.layout.item_stock_adjust_select, this);
    mTextView = (TextView) findViewById(R.id.item_default_avatar_name_text_view);
    mRadioButton = (RadioButton) findViewById(R.id.checkedView);
    avatar = (ImageView) findViewById(R.id.avatar_image_view);
  }

  public void setText(String text) {
    mTextView.setText(text);
  }

  public void setAvatar(int resId) {
    AQ aq = new AQ(context);
    aq.id(avatar).image(resId);
  }

  @Override
  public void setChecked(boolean b) {
    mRadioButton.setChecked(b);
  }

  @Override
  public boolean isChecked() {
    return mRadioButton.isChecked();
  }

  @Override
  public void toggle() {
    // Flips the radio button directly; the frame itself holds no checked state.
    mRadioButton.setChecked(!mRadioButton.isChecked());
  }

}
