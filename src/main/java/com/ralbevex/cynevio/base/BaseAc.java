/*
 * Base activity that registers itself with BaseApp in onCreate, then builds an AQ and an inflater.
 * It calls initViews, initTitle and doSomething in that order, registers for EventBus and colors
 * the system bars. A restarted instance returns right after registration, so none of the rest runs
 * and aq stays null. Title bar taps go to onLeftClick and onRightClick. Back presses hide the
 * keyboard and play an exit animation chosen by inAnimType. onDestroy removes the activity from
 * BaseApp and unregisters it from EventBus.
 */
package com.ralbevex.cynevio.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;
import com.ralbevex.cynevio.MyApplication;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.event.CommonEvent;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Objects;

public abstract class BaseAc extends FragmentActivity {
	protected LayoutInflater inflater;
	protected AQ aq;
	/**
	 * Picks the back animation: 1 slides down, 2 goes left, 3 goes up, and any other value,
	 * including the default 0, goes right.
	 */
	int inAnimType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the restart check, so even an early-returning instance is tracked and
		// later removed in onDestroy.
		getApp().addStartedActivity(this);
		if (isRestart(savedInstanceState)) {
			return;
		}
		// aq and inflater must exist before initViews, since subclasses build their views with
		// them.
		aq = new AQ(this);
		inflater = LayoutInflater.from(this);
		initViews(savedInstanceState);

		// Runs after initViews because it looks up title bar views in the layout set there.
		initTitle();
		doSomething(savedInstanceState);
		// EventBus requires at least one event method on the subscriber, and the empty
		// onEventMainThread below supplies it for subclasses without their own.
		EventBus.getDefault().register(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setNavigationBarColor(Color.WHITE);
		}
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bill_tab_select), 0);
	}

	protected boolean isRestart(Bundle savedInstanceState) {
		// Delegates to Tools.isRestart with the saved bundle; onSaveInstanceState puts an "IsStop"
		// marker into that bundle.
		return Tools.isRestart(this, savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MyApplication.getInstance().setCurActivity(this);
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		UmengUtil.getUmengUtilInstacnce().timeOutFile(this);
	}

	@Override
	protected void onPause() {
		// Cleared before the activity leaves the foreground; onResume sets it again.
		MyApplication.getInstance().setCurActivity(null);
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	protected abstract void initViews(Bundle savedInstanceState);

	/**
	 * 初始化标题栏的文本、点击事件
	 */
	protected void initTitle() {
		// Only these three level values get dark title text and the gray back icon; other levels
		// keep the layout's defaults.
		if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {

			TextView tv_lefticon = aq.find(R.id.tv_lefticon).getTextView();
			if (tv_lefticon != null) {
				tv_lefticon.setTextColor(getResources().getColor(R.color.background_color_black));
			}

			TextView iv_lefticon1 = aq.find(R.id.iv_lefticon).getTextView();
			if (iv_lefticon1 != null) {
				Drawable drawable = getResources().getDrawable(R.drawable.btn_back_gray_img);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				iv_lefticon1.setCompoundDrawables(drawable, null, null, null);
			}

			TextView tv_righticon = aq.id(R.id.tv_righticon).getTextView();
			if (tv_righticon != null) {
				tv_righticon.setTextColor(getResources().getColor(R.color.background_color_black));
			}
		}

		// Both left views lead to onLeftClick and both right views lead to onRightClick; AQuery
		// ignores ids that are missing from the layout.
		aq.id(R.id.iv_lefticon1).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onLeftClick();
			}
		});
		aq.id(R.id.tv_lefticon).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onLeftClick();
			}
		});

		aq.id(R.id.tv_righticon).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick();
			}
		});

		aq.id(R.id.iv_right_icon).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick();
			}
		});
	}

	protected void setTitle(String title) {

		aq.id(R.id.tv_title).text(title);
	}

	protected void setRightText(String tet) {
		aq.id(R.id.tv_righticon).text(tet);
	}

	/**
	 * Passes the value straight to setTextColor, so it must be a color value, not a resource id.
	 * tv_righticon must exist, or getTextView returns null.
	 */
	protected void setRightTextColorRes(int colorid) {

		aq.id(R.id.tv_righticon).getTextView().setTextColor(colorid);
	}

	protected String getRightText() {
		return aq.id(R.id.tv_righticon).getTextView().getText().toString();
	}

	/**
	 * Despite the name, the value is used as a drawable resource id.
	 */
	protected void setRightImage(int color) {
		aq.id(R.id.iv_right_icon).getImageView().setImageResource(color);
	}

	/**
	 * Hides both left icons before showing the text, so only one left control is visible.
	 */
	protected void setLeftText(String text) {
		setLeftIconGone();
		setLeftTextVisible();
		aq.id(R.id.tv_lefticon).text(text);
	}

	public void setLeftIconGone() {
		aq.id(R.id.iv_lefticon).gone();
		aq.id(R.id.iv_lefticon1).gone();
	}

	public void setLeftTextGone() {
		aq.id(R.id.tv_lefticon).gone();
	}

	public void setLeftIconVisible() {
		aq.id(R.id.iv_lefticon).visibility(View.VISIBLE);
		aq.id(R.id.iv_lefticon1).visibility(View.VISIBLE);
		setLeftTextGone();
	}

	public void setLeftTextVisible() {
		aq.id(R.id.tv_lefticon).visibility(View.VISIBLE);
	}

	public void onRightClick() {
	}

	public BaseApp getApp() {
		return (BaseApp) getApplication();
	}

	@Override
	protected void onDestroy() {

		getApp().removeActivity(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Goes back, then marks the result as cancelled.
	 */
	public void onLeftClick() {
		onBackPressed();
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("IsStop", 1);
		super.onSaveInstanceState(outState);
	}

	protected void doSomething(Bundle savedInstanceState) {
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard unless the window's soft input state is already hidden.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			UIUtils.hideKeyboard(getWindow().peekDecorView());
		}
		superOnBack();
		// Plays after the activity finishes, picking the exit transition to match how it was
		// opened.
		switch (inAnimType) {
		case 1: {
			UIUtils.animBackDown(this);
			break;
		}
		case 2: {
			UIUtils.anim2Left(this);
			break;
		}
		case 3: {
			UIUtils.anim2Up(this);
			break;
		}
		default:
			UIUtils.anim2Right(this);
			break;
		}
		((BaseApp) getApplication()).setInAnimType(-1);
	}

	protected void superOnBack() {
		super.onBackPressed();
	}

	/**
	 * Throws NullPointerException with a message when the id is absent. The unchecked cast means a
	 * wrong view type fails with ClassCastException at the caller.
	 */
	protected <VT extends View> VT searchViewById(int id) {
		final View v = findViewById(id);

		Objects.requireNonNull(v, "This resource id is invalid.");
		@SuppressWarnings("unchecked")
		final VT view = (VT) v;
		return view;
	}

	/**
	 * Empty handler that keeps EventBus registration valid; subclasses override it to react to
	 * CommonEvent on the main thread.
	 */
	public void onEventMainThread(CommonEvent event) {
	}
}
