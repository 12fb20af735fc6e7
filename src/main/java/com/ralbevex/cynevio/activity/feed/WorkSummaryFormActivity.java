/*
 * Screen for writing and sending a day, week or month work summary, with optional @ users,
 * subjects, a location, a related customer and a share scope. initViews reads feedType and
 * feedSubType from the intent, then builds the form for feedType 2. Building the form sets labels
 * by period and role, starts an asynchronous statistics request whose result fills the count
 * fields, and restores and consumes any saved draft. Sub-pages return their choices through
 * onActivityResult into shared fields. Publishing validates, assembles the single feed object from
 * texts, selections and statistics, and posts it; leaving by back or the left button saves a draft
 * when anything was entered.
 */
package com.ralbevex.cynevio.activity.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.cynevio.emoticon.EmoticonKeyboard;
import com.cynevio.emoticon.util.EmoticonHelper;
import com.cynevio.emoticon.view.EmoticonEditText;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.map.CheckInActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.database.dao.DraftsDao;
import com.ralbevex.cynevio.database.model.DraftsDB;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.StatisticsModel;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.service.StatisticsService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SetViewValueUtile;
import com.ralbevex.cynevio.util.Strings;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registered as the text-change listener of the three summary fields and as the emoji keyboard's
 * state listener, so typing and keyboard changes both come back to this class.
 */
public class WorkSummaryFormActivity extends BaseAc implements EmoticonEditText.OnTextChangedListener
		,EmoticonKeyboard.OnKeyBoardStateChangedListener {
	private ArrayList<String> images = new ArrayList<String>();
	private String lastPhotoPath = "";
	private static final int REQUEST_AT_CODE = 11;
	private static final int REQUEST_LOCATION_CODE = 10;
	private static final int REQUEST_FEED_RELATED_CUSTOMER = 12;
	private static final int REQUEST_SHARE = 30;
	private static final int REQUEST_SUBJECT_CODE = 20;
	private HashMap<String, String> atedUsers = new HashMap<String, String>(0);// @选择用户数据
	/**
	 * Keys are subject texts appended to a field; each is kept only while that text still appears
	 * in one of the three fields.
	 */
	private HashMap<String, String> choosedSubjects = new HashMap<String, String>(0);// 选择主题数据
	private EmoticonKeyboard emoticonKeyboard;
	private EmoticonEditText emoticonEditText;
	private String	allName="";
	private String	yuan_Name="";
	/**
	 * Whether the share scope is "all"; sent to the scope page and read back from its result.
	 */
	private boolean	isb=true;
	private boolean isClick = true;//控制布局自动模式
	private Customer customer;
	/**
	 * Runs only for feedType 2. It looks up the views and sets titles, hints and the statistics
	 * period from feedSubType: 21 is day, 22 is week, and any other value is month. It then sets
	 * labels by user type, starts the statistics request and restores any draft. Statistics arrive
	 * later on a callback, so the count fields hold zero until then.
	 */
	private void initView(int feedSubType) {
		aq.id(R.id.ly_2).gone();
		LinearLayout layout = (LinearLayout) aq.id(R.id.add_ly).getView();
		LinearLayout linearLayout = new LinearLayout(this);
		// Zero width with weight 1 lets the spacer take the row's leftover width.
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		linearLayout.setLayoutParams(lp);
		layout.addView(linearLayout);
		work_data_tv = (TextView) findViewById(R.id.work_data_tv);
		ye_1    	  = (TextView) findViewById(R.id.ye_1   );  // 业绩
		hao_3       = (TextView) findViewById(R.id.hao_3      );   //  耗卡
		ren_4       = (TextView) findViewById(R.id.ren_4      );
		tv_title  = (TextView) findViewById(R.id.tv_title_11  );
		ci_5        = (TextView) findViewById(R.id.ci_5        );
		ci_5_1        = (TextView) findViewById(R.id.ci_5_1        );   //  护理次数
		ci_5_2        = (TextView) findViewById(R.id.ci_5_2        );   //   护理总次数
		xin_6       = (TextView) findViewById(R.id.xin_6      );
		tv_t1=(TextView) findViewById(R.id.tv_t1  );  // 标题
		tv_t2=(TextView) findViewById(R.id.tv_t2  ); // 标题
		tv_ly=(LinearLayout) findViewById(R.id.tv_ly  ); // 回访
		tv_share=(TextView) findViewById(R.id.tv_share  );

		feed_form_ed_t1=(EmoticonEditText) findViewById(R.id.feed_form_ed_t1  );
		feed_form_ed_t2=(EmoticonEditText) findViewById(R.id.feed_form_ed_t2  );
		feed_form_ed_t3=(EmoticonEditText) findViewById(R.id.feed_form_ed_t3  );

		feed_form_ed_t1.setOnTextChangedListener(this);
		feed_form_ed_t2.setOnTextChangedListener(this);
		feed_form_ed_t3.setOnTextChangedListener(this);

		SetViewValueUtile.setIsEditText(aq, R.id.feed_form_ed_t1,R.id.tv_righticon );
		SetViewValueUtile.setIsEditText(aq, R.id.feed_form_ed_t2,R.id.tv_righticon );
		SetViewValueUtile.setIsEditText(aq, R.id.feed_form_ed_t3,R.id.tv_righticon );

		// The current scope selection goes to the scope page so that page can show it; the new
		// choice comes back under REQUEST_SHARE.
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("strCode", (Serializable) strCode);
				bundle.putString("yuan_Name", yuan_Name);
				bundle.putBoolean("isb", isb);
				bundle.putSerializable("map",mMapCode);
				GoPageUtil.goPage(WorkSummaryFormActivity.this, AcSharingScope.class, bundle, REQUEST_SHARE);
				UIUtils.anim2Left(WorkSummaryFormActivity.this);
			}
		});
	    tv_share.setText("全部家人");
		work_data_tv.setText(SetViewValueUtile.getDate(feedSubType));
		if(feedSubType==21)
		{
			setTitle("新增日总结");
			tv_t1.setText("今日总结");
			tv_t2.setText("明日计划");
			feed_form_ed_t1.setHint("请填写今日总结");
			feed_form_ed_t2.setHint("请填写明日计划");
			type="DAY";
		}
			else if(feedSubType==22)
		{
			setTitle("新增周总结");
			tv_t1.setText("本周总结");
			tv_t2.setText("下周计划");
			feed_form_ed_t1.setHint("请填写本周总结");
			feed_form_ed_t2.setHint("请填写下周计划");
			type="WEEK";
		}
			else
		{
			setTitle("新增月总结");
			tv_t1.setText("本月总结");
			tv_t2.setText("下月计划");
			feed_form_ed_t1.setHint("请填写本月总结");
			feed_form_ed_t2.setHint("请填写下月计划");
			type="MONTH";
		}
		// Fixes the role string sent with the statistics request: 1 is SHOP, 2 is CLERK and 3 is
		// COMPANY. Any other user type leaves role and these labels unchanged.
		switch (SetViewValueUtile.getUserType()) {
			case 1 :
				isUser(true);
				role="SHOP";
				aq.id(R.id.tv_service).getTextView().setText("人头数");
				aq.id(R.id.tv_title_11).getTextView().setText("新客");
				aq.id(R.id.tv_brack).getTextView().setText("服务次数");
				break;
			case 2 :
				isUser(false);
				role="CLERK";
				aq.id(R.id.tv_service).getTextView().setText("服务次数");
				aq.id(R.id.tv_title_11).getTextView().setText("护理日志");
				aq.id(R.id.tv_brack).getTextView().setText("回访");
				break;
			case 3 :
				isUser(true);
				role="COMPANY";
				aq.id(R.id.tv_service).getTextView().setText("人头数");
				aq.id(R.id.tv_title_11).getTextView().setText("新客");
				aq.id(R.id.tv_brack).getTextView().setText("服务次数");
				break;
		}
		// Asynchronous; its callback calls setValue, which repeats this role switch and fills in
		// the numbers.
		getStatistics(role,Local.getUser().getClerkCode(),Local.getUser().getShopCode(),Local.getUser().getCompanyCode(),type);
		// Runs after the edit fields above are looked up, because restoring a draft writes into
		// them.
		loadDraftsDb();
	}

	/**
	 * Picks the draft key for the period: 21, 22 and 23 get separate keys, so each period keeps
	 * its own draft. Any other value leaves mDBType as it was.
	 */
	private void initDBType() {
		if (feedSubType == 21) {
			this.mDBType = "FEED_SUMMARY_DAY";
		} else if (feedSubType == 22) {
			this.mDBType = "FEED_SUMMARY_WEEK";
		} else if (feedSubType == 23) {
			this.mDBType = "FEED_SUMMARY_MONTH";
		}
	}

	/**
	 * Reads the drafts stored for this period and login name, parses the first one's JSON back
	 * into feed, and refills the texts, location, @ users, subjects and customer from it. The
	 * draft is deleted right after loading, so it is restored only once; leaving with input again
	 * stores a new one.
	 */
	private void loadDraftsDb() {
		initDBType();
		DraftsDao draftsDao = new DraftsDao(this);
		List<DraftsDB> draftsDbs = draftsDao.queryOneByType(mDBType, Local.getLoginName());
		if (draftsDbs != null && draftsDbs.size() != 0) {
			feed = Feed.getFromJsonObject(draftsDbs.get(0).getData());
			feed_form_ed_t1.setText(Strings.text(feed.getSummaryToday()));
			feed_form_ed_t2.setText(Strings.text(feed.getTomorrowPlan()));
			feed_form_ed_t3.setText(Strings.text(feed.getExperienceToday()));
			if (feed.getShare() != null && feed.getShare().getLocation() != null) {
				location = feed.getShare().getLocation();
				aq.id(R.id.ly_location).visible();
				aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
			}
			if (null != feed.getAts()) {
				atedUsers = feed.getAts();
			}
			if (null != feed.getSubjects()) {
				choosedSubjects = feed.getSubjects();
			}
			if (!Strings.isNull(feed.getCustomerCode())) {
				if (null == customer) {
					customer = new Customer();
				}
				customer.setCustomerName(feed.getCustomerName());
				customer.setCode(feed.getCustomerCode());
				customer.setLevel(Strings.parseInt(feed.getCustomerType()));
				aq.id(R.id.ly_guke).visible();
				// Name width limit is three quarters of the screen width less 57dp, minus a
				// further 42dp when a level badge is shown. For example, a 1080px screen with
				// dip2px(57)=171 gives (1080-171)*3/4 = 681 after integer division; with
				// dip2px(42)=126 that becomes 555.
				int _26dp_width = (Local.getWidthPx()- Local.dip2px(57))*3/4;
				if(customer.getCustomerName() != null)
					aq.id(R.id.tv_name_1).getTextView().setText(customer.getCustomerName());
				if(customer.getLevel() >= 0) {
					SetViewValueUtile.setUserLevel(aq, R.id.tv_level_1, customer.getLevel());
					_26dp_width = _26dp_width - Local.dip2px(42);
				}
				aq.id(R.id.tv_name_1).getTextView().setMaxWidth(_26dp_width);
			}
			draftsDao.clearByOne(mDBType, Local.getLoginName());
		}
	}

	/**
	 * Stores the whole current feed as JSON, with creation time, login name and period key. The
	 * feed must already hold the texts and filtered selections; checkInputDrafts sets them just
	 * before calling this.
	 */
	private void initDraftsDb() {
		DraftsDao draftsDao = new DraftsDao(this);
		DraftsDB draftsDB = new DraftsDB();
		draftsDB.setData(JsonUtil.toJson(feed));
		draftsDB.setCrateDate(new Date());
		draftsDB.setLoginName(Local.getLoginName());
		draftsDB.setType(mDBType);
		draftsDao.add(draftsDB);
	}

	/**
	 * Saves a draft only when something was entered: any non-empty field, a subject, an @ user, a
	 * customer or a location. The texts are trimmed and setShareAndAts filters the selections
	 * first, so selections whose text was deleted are not stored.
	 */
	private void checkInputDrafts() {
		if (!Strings.isNull(feed_form_ed_t1.getText().toString()) ||
				!Strings.isNull(feed_form_ed_t2.getText().toString()) ||
				!Strings.isNull(feed_form_ed_t3.getText().toString()) ||
				!choosedSubjects.isEmpty() ||
				null != customer ||
				null != location ||
				!atedUsers.isEmpty()) {
			feed.setSummaryToday(feed_form_ed_t1.getText().toString().trim());
			feed.setTomorrowPlan(feed_form_ed_t2.getText().toString().trim());
			feed.setExperienceToday(feed_form_ed_t3.getText().toString().trim());
			setShareAndAts();
			initDraftsDb();
		}
	}

	/**
	 * Both exit paths save a draft before the base class closes the screen.
	 */
	@Override
	public void onLeftClick() {
		checkInputDrafts();
		super.onLeftClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key saves a draft; every other key goes straight to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkInputDrafts();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True gives the shop and company layout: a head-count title, the ci_5 count shown and the
	 * visit row hidden. False gives the clerk layout: a nursing-log title, ci_5 hidden and the
	 * visit row shown.
	 */
	private void isUser(boolean isTrue)
	{
		if(isTrue)
		{
			tv_title.setText("人头数");
			ci_5.setVisibility(View.VISIBLE);
			tv_ly.setVisibility(View.GONE);
		}else
		{
			tv_title.setText("护理日志");
			ci_5.setVisibility(View.GONE);
			tv_ly.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes the current customer as "selCustomer" so the chooser can show it; the pick returns
	 * under REQUEST_FEED_RELATED_CUSTOMER.
	 */
	private void gotoSelCustomer() {
		Bundle bundle = new Bundle();
		if (null != customer) {
			bundle.putSerializable("selCustomer", customer);
			GoPageUtil.goPage(WorkSummaryFormActivity.this, ChooseCustomerAc.class, bundle, REQUEST_FEED_RELATED_CUSTOMER);
		} else {
			GoPageUtil.goPage(WorkSummaryFormActivity.this, ChooseCustomerAc.class, null, REQUEST_FEED_RELATED_CUSTOMER);
		}
		UIUtils.anim2Up(WorkSummaryFormActivity.this);
	}

	/**
	 * The root layout is the emoji keyboard container. The edit text handed over here is whichever
	 * field last gained focus, which can be null before any field has had focus; ly_1's handler
	 * sets it again before each toggle.
	 */
	private void initKeyboardView() {
		emoticonKeyboard = ((EmoticonKeyboard)aq.id(R.id.feed_form_root).getView());
		emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
		emoticonKeyboard.addFixedDelToolView();
		emoticonKeyboard.setEditText(getFocusedEditText());
		emoticonKeyboard.setOnKeyBoardStateChangedListener(this);
	}

	/**
	 * The location page opens only once fine-location permission is granted. A denial shows a
	 * toast and leaves any chosen location as it is.
	 */
	private void checkPermission() {
		AndPermission.with(this)
			.permission(Manifest.permission.ACCESS_FINE_LOCATION)
			.onGranted(new Action() {
				@Override
				public void onAction(List<String> permissions) {
					GoPageUtil.goPage(WorkSummaryFormActivity.this, CheckInActivity.class, null, REQUEST_LOCATION_CODE);
					UIUtils.anim2Up(WorkSummaryFormActivity.this);
				}
			})
			.onDenied(new Action() {
				@Override
				public void onAction(List<String> permissions) {
					UIUtils.showToast(WorkSummaryFormActivity.this, "拒绝后将不能使用地图定位");
				}
			})
			.start();
	}

	/**
	 * ly_5 and ly_location both go through the permission check, and ly_6 and ly_guke both open
	 * the customer chooser. The two close icons clear location or customer and hide their rows, so
	 * neither drafts nor the sent feed carry them afterwards.
	 */
	private void bindEvents() {
		aq.id(R.id.ly_5).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermission();
			}
		});
		aq.id(R.id.ly_3).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(WorkSummaryFormActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
				UIUtils.anim2Left(WorkSummaryFormActivity.this);
			}
		});
		aq.id(R.id.ly_4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(WorkSummaryFormActivity.this, FeedSubjectActivity.class, null, REQUEST_SUBJECT_CODE);
				UIUtils.anim2Left(WorkSummaryFormActivity.this);
			}
		});
		aq.id(R.id.ly_1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-targets the keyboard so emoji go into the field that last gained focus.
				emoticonKeyboard.setEditText(getFocusedEditText());
				emoticonKeyboard.toggleEmoticonsKeyboard();
			}
		});
		aq.id(R.id.iv_close_1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				location = null;
				aq.id(R.id.ly_location).gone();
			}
		});
		aq.id(R.id.iv_close).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customer = null;
				aq.id(R.id.tv_name_1).getTextView().setText("");
				aq.id(R.id.tv_level_1).getTextView().setText("");
				aq.id(R.id.ly_guke).gone();
			}
		});
		aq.id(R.id.ly_6).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSelCustomer();
			}
		});
		aq.id(R.id.ly_guke).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSelCustomer();
			}
		});
		aq.id(R.id.ly_location).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermission();
			}
		});
	}
	//获取焦点EditText
	private EmoticonEditText getFocusedEditText(){
		// Each call registers the same focus listeners on all three fields again, then returns the
		// field that last gained focus. That value changes only on a later focus event, so it
		// stays null until one of the fields has been focused.
		feed_form_ed_t1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emoticonEditText = (EmoticonEditText) v;
				}else{
					feed_form_ed_t1.clearFocus();
				}
			}
		});
		feed_form_ed_t2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emoticonEditText = (EmoticonEditText) v;
				}else{
					feed_form_ed_t2.clearFocus();
				}
			}
		});
		feed_form_ed_t3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emoticonEditText = (EmoticonEditText) v;
				}else{
					feed_form_ed_t3.clearFocus();
				}
			}
		});
		return emoticonEditText;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * When the reported text is exactly "@", the @ user picker opens; the chosen names return
	 * under REQUEST_AT_CODE.
	 */
	@Override
	public void onTextChanged(CharSequence str) {
		Log.e("str ",str.toString());
		String mark = "";
		mark = (str == null) ? "" : str.toString();
		if ("@".equals(mark)) {
			GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
			UIUtils.anim2Left(this);
		}
	}


	/**
	 * State 103 puts the smiley icon back and resets isClick to true. State 102 shows the keyboard
	 * icon, but hides the auto view only when isClick is already false. So the first 102 after a
	 * 103 keeps the view, and a second 102 in a row hides it.
	 */
	@Override
	public void onKeyBoardStateChanged(int state, int height) {
		if (state == 103) {
			aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.icon_xiaolian);
			isClick = true;
		}else if (state == 102) {
			if (!isClick)
				emoticonKeyboard.hideAutoView();
			isClick = false;
			aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.ic_action_keyboard);
		}
	}

	/**
	 * Each request code uses its page's result only on RESULT_OK; a bundle with no extras, or null
	 * data for REQUEST_SHARE, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_LOCATION_CODE:
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						location = (Feed.Location) bundle.getSerializable("location");
						aq.id(R.id.ly_location).visible();
						aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
					}
				}
				break;
			case REQUEST_AT_CODE:
				if(resultCode==Activity.RESULT_OK)
				{
					Bundle extras = data.getExtras();
					if(extras != null)
					{
						// Chosen users are merged into atedUsers and their names are written into
						// the focused field, or the first field when no field has had focus.
						HashMap<String, String> at_map = (HashMap<String, String>) extras.getSerializable("choosedAts");
						if (null != at_map && !at_map.isEmpty()) {
							atedUsers.putAll(at_map);
							EmoticonEditText focusedEdit = getFocusedEditText();
							Editable editable =  (focusedEdit != null ? focusedEdit : feed_form_ed_t1).getText();
							String str = editable.toString();
							if(!at_map.isEmpty())
							{
								// Builds "@name " for each chosen name not already written as
								// "@name". A trailing "@" is replaced by this text; otherwise it
								// is appended. For example, "Hi @" with picks x and y becomes "Hi
								// @x @y ", in HashMap iteration order.
								StringBuffer append = new StringBuffer();
								Iterator iter = at_map.entrySet().iterator();
								while (iter.hasNext()) {
									Map.Entry entry = (Map.Entry) iter.next();
									if(!str.contains("@"+entry.getKey()))
									{
										append.append("@");
										append.append(entry.getKey());
										append.append(" ");
									}
								}

								int startIndex = editable.toString().lastIndexOf("@");
								if (startIndex != -1 && startIndex == str.length()-1) {
									editable.replace(str.lastIndexOf("@"), str.length(), append.toString());
								} else {
									editable.append(append.toString());
								}
							}
						}
					}
				}
				break;
			case REQUEST_FEED_RELATED_CUSTOMER:
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Uses the same width rule as loadDraftsDb: three quarters of the width
						// after 57dp, less 42dp when the level is shown.
						customer = (Customer) bundle.getSerializable("customer");
						aq.id(R.id.ly_guke).visible();
						int _26dp_width = (Local.getWidthPx()- Local.dip2px(57))*3/4;
						if(customer.getCustomerName() != null)
							aq.id(R.id.tv_name_1).getTextView().setText(customer.getCustomerName());
						if(customer.getLevel() >= 0) {
							SetViewValueUtile.setUserLevel(aq, R.id.tv_level_1, customer.getLevel());
							_26dp_width = _26dp_width - Local.dip2px(42);
						}
						aq.id(R.id.tv_name_1).getTextView().setMaxWidth(_26dp_width);
					}
				}
				break;
			case REQUEST_SUBJECT_CODE:
				if(resultCode==Activity.RESULT_OK)
				{
					Bundle bundleSubject = data.getExtras();
					if(bundleSubject != null)
					{
						HashMap<String, String> subject_map = (HashMap<String, String>)bundleSubject.getSerializable("subject");
						if (null != subject_map && !subject_map.isEmpty()) {
							// Merged subjects stay in choosedSubjects; their text is appended to
							// the field below so setShareAndAts keeps them.
							choosedSubjects.putAll(subject_map);
							EmoticonEditText focusedEdit = getFocusedEditText();
							EmoticonEditText subjectEdit = focusedEdit != null ? focusedEdit : feed_form_ed_t1;
							Iterator iter = subject_map.keySet().iterator();
							for (; iter.hasNext();) {
								String key = (String) iter.next();
								// A subject is appended only if its key is not already in the
								// focused field (the first one while none has had focus).
								if (!subjectEdit.getText().toString().contains(key)) {
									subjectEdit.append(key);
								}
							}
						}
					}
				}
				break;
			case REQUEST_SHARE:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// When isb is true, the label shows allName. Otherwise the label counts
						// num, plus one when yuan_Name is non-empty. For example, num 2 with
						// yuan_Name set shows 3, num 0 with it set shows 1, and without it the
						// label shows num as given.
						isb = data.getBooleanExtra("istrue", false);
						if (isb == true) {
							allName = data.getStringExtra("allName");
							yuan_Name = data.getStringExtra("yuan_Name");
							strCode = data.getStringArrayListExtra("code");
							tv_share.setText(allName);

						} else {
							strCode = data.getStringArrayListExtra("code");
							int num = data.getIntExtra("num", 0); //接收长度
							yuan_Name = data.getStringExtra("yuan_Name"); //接收用户名
							if (num == 0 && null != yuan_Name && !yuan_Name.equals("")) {
								tv_share.setText("共选择1个家人");
							} else if (num > 0 && null != yuan_Name && !yuan_Name.equals("")) {
								tv_share.setText("共选择" + (++num) + "个家人");
							} else {
								tv_share.setText("共选择" + num + "个家人");
							}
						}
						/**
						 * 确定共享范围
						 */
						mMapCode=(HashMap<String, Feed.ShareRange.Shop>)data.getSerializableExtra("map");
						// The returned scope replaces mShareRange for createFeed; mMapCode is sent
						// back to the scope page next time it opens.
						mShareRange=(Feed.ShareRange)data.getSerializableExtra("mShareRange");
					}
				}
				break;
		}
	}

	/**
	 * Sends only when checkSummaryValid passes. A role-3 user with pending nursing tasks gets the
	 * prompt instead, and the prompt's listener sends.
	 */
	@Override
	public void onRightClick() {
		if (checkSummaryValid()) {
			createFeed();
		}
	}

	/**
	 * The listener passed here calls createFeed directly, so checkSummaryValid is not run again
	 * after confirming.
	 */
	private void showTipDialog() {
		new PWPrompt(this, "您今天护理日志任务没有完成，是否仍要发送工作总结？",
				"不发送了", "确认发送").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createFeed();
			}
		}).show();
	}

	private void setShareAndAts() {
		Feed.Share share = new Feed.Share();
		if (null != location) {
			share.setLocation(location);
			feed.setShare(share);
		} else {
			feed.setShare(null);
		}
		String content = feed_form_ed_t1.getText().toString() + feed_form_ed_t2.getText().toString()
				+ feed_form_ed_t3.getText().toString();
		//设置@ 名字
		if (null != atedUsers && !atedUsers.isEmpty()) {
			for (Iterator<String> it = atedUsers.keySet().iterator(); it.hasNext(); ) {
				if (!content.contains("@" + it.next()))
					it.remove();
			}
			feed.setAts(atedUsers);
		} else {
			feed.setAts(null);
		}
		//设置选择主题
		if (null != choosedSubjects && !choosedSubjects.isEmpty()) {
			for (Iterator<String> it = choosedSubjects.keySet().iterator(); it.hasNext(); ) {
				if (!content.contains(it.next()))
					it.remove();
			}
			feed.setSubjects(choosedSubjects);
		} else {
			feed.setSubjects(null);
		}
		if (null != customer) {
			feed.setCustomerCode(customer.getCode());
			feed.setCustomerName(customer.getCustomerName());
			feed.setCustomerType(customer.getLevel() + "");
		} else {
			feed.setCustomerCode("");
			feed.setCustomerName("");
			feed.setCustomerType("");
		}
	}

	/**
	 * Builds the full feed: trimmed texts, statistics that fall back to zero when the request has
	 * not returned, period and role codes, and the share range. When the label still shows the
	 * default all-family text and the scope has no code, the company code and name are filled in
	 * before posting.
	 */
	private void createFeed() {
		setShareAndAts();
		feed.setSummaryToday(feed_form_ed_t1.getText().toString().trim());
		feed.setTomorrowPlan(feed_form_ed_t2.getText().toString().trim());
		feed.setExperienceToday(feed_form_ed_t3.getText().toString().trim());
		feed.setClerkAvatar(Local.getUser().getAvatar());
		feed.setScore(achievement != null ? achievement.longValue() : 0L);
		feed.setHaoKa(kahao != null ? kahao.longValue() : 0L);
		feed.setKaHao(Integer.valueOf("0"));
		feed.setRenTouShu(ke_value);
		feed.setXinKeShu(new_ke_value);
		feed.setServeTimes(server_value);
		feed.setNurseCount(ci_5_2_value);
		feed.setNurSeedTimes(ci_5_1_value);
		feed.setVisitedCount(huifang);
		feed.setWorkType(feedSubType+"");
		feed.setClerkRoles(Local.getChageRole()+"");

		if (tv_share.getText().toString().equals("全部家人")) {
			if (null == mShareRange.getAllCode() || mShareRange.getAllCode().equals("")) {
				mShareRange.setAllCode(Local.getUser().getCompanyCode());
				mShareRange.setAllName(Local.getUser().getCompanyName());
				feed.setShareRange(mShareRange);
			} else {
				feed.setShareRange(mShareRange);
			}
		} else {
			feed.setShareRange(mShareRange);
		}

		if (null != Local.getUser().getAvatar() && !Local.getUser().getAvatar().equals("")) {
			feed.setClerkAvatar(Local.getUser().getAvatar());
		}
		doSaveFeed(feed);
	}

	/**
	 * Returns false and keeps publish unclickable when all three fields are empty. For role 3, a
	 * pending nursing-task count above zero shows the prompt and returns false; that count must be
	 * integer text. Otherwise it returns true.
	 */
	private boolean checkSummaryValid() {
		if (Strings.isNull(aq.id(R.id.feed_form_ed_t1).getText().toString())
				&& Strings.isNull(aq.id(R.id.feed_form_ed_t2).getText().toString())
				&& Strings.isNull(aq.id(R.id.feed_form_ed_t3).getText().toString())
				) {
			aq.id(R.id.tv_righticon).clickable(false);
			return false;
		}
		aq.id(R.id.tv_righticon).clickable(true);
		if (Local.getChageRole() == 3) {
			if (mStatisticsModel != null && Integer.valueOf(mStatisticsModel.getNurseTodoNum()) > 0) {
				showTipDialog();
				return false;
			}
		}
		return true;
	}

	/**
	 * aq.action runs action() to post the feed and then callback. A what value of 0 counts as
	 * success: a toast for feedType 2, the result is set and the screen closes. Any other value
	 * leaves the form open with its input.
	 */
	private void doSaveFeed(final Feed feed) {
		aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return FeedService.getInstance().addWORKSUMMARY(feed);
			}

			@Override
			public void callback(int what, String url, BaseModel object, AjaxStatus status) {
				if (what == 0) {
					if (feedType == 2) {
						UIUtils.showToast(WorkSummaryFormActivity.this, "发送成功");
					}
					// RESULT_OK tells the caller a summary was sent.
					setResult(RESULT_OK);
					onBackPressed();
					finish();
				}
			}
		});
	}

	@Override
	protected boolean isRestart(Bundle savedInstanceState) {
		return false;
	}

	private TextView work_data_tv;
	private TextView ye_1;       // 业绩
	private TextView hao_3;      //  耗卡
	private TextView ren_4;
	private TextView tv_title;
	private TextView ci_5;
	private TextView ci_5_1;        //  护理次数
	private TextView ci_5_2;        //   护理总次数
	private TextView xin_6;
	private TextView tv_t1;      //    标题
	private TextView tv_t2;
	private LinearLayout  tv_ly;      //    回访
	private TextView tv_share;
	private EmoticonEditText feed_form_ed_t1;
	private EmoticonEditText feed_form_ed_t2;
	private EmoticonEditText feed_form_ed_t3;
	/**
	 * Shop selections from the scope page, sent back to it when it reopens.
	 */
	HashMap<String,Feed.ShareRange.Shop> mMapCode;
	private List<String> strCode;
	private BigDecimal achievement;
	private BigDecimal  kahao;
	private String 		kahao_value;
	private String type="";
	private String	role="";
	/**
	 * Starts empty and is replaced by each scope page result; createFeed attaches it to the feed.
	 */
	Feed.ShareRange mShareRange=new Feed.ShareRange();
	private Feed.Location location;
	/**
	 * Comes from the launching intent; only 2 builds the summary form.
	 */
	private int                feedType;
	/**
	 * 21 is day, 22 is week and 23 is month, for both titles and draft keys.
	 */
	private int                feedSubType;
	private StatisticsModel  mStatisticsModel;
	private String mDBType="";
	/**
	 * One feed is shared by drafts and sending; loading a draft replaces it with the parsed copy.
	 */
	private Feed feed = new Feed();
	/**
	 * Filled by setValue from statistics. They stay 0 until the request succeeds, and any not set
	 * for the current role stay 0.
	 */
	private int ke_value=0,new_ke_value=0,server_value=0,ci_5_1_value=0,ci_5_2_value=0,huifang=0;

	/**
	 * Order matters: layout, saved photo state, publish button text and disabled state, hidden
	 * soft input, intent extras, then initView for feedType 2 only, then keyboard and events.
	 * initView must run before initKeyboardView, because getFocusedEditText uses the fields
	 * initView looks up.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.add_work_summary_layout);
		if (savedInstanceState != null) {
			lastPhotoPath = savedInstanceState.getString("lastPhotoPath");
			images = savedInstanceState.getStringArrayList("images");
		}
		setRightText("发布");
		setRightTextColorRes(Color.parseColor("#808080"));
		aq.id(R.id.tv_righticon).clickable(false);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			feedType = bundle.getInt("feedType");
			feedSubType = bundle.getInt("feedSubType");
		}
		if(feedType == 2)
			initView(feedSubType);
		initKeyboardView();
		bindEvents();
	}

	@Override
	protected void onDestroy() {
		// Clears AQuery's bitmap memory cache before the activity is torn down.
		BitmapAjaxCallback.clearCache();
		super.onDestroy();
	}

	/**
	 * lastPhotoPath and images are written here and read back in initViews.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("lastPhotoPath", lastPhotoPath);
		outState.putStringArrayList("images", images);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Requests statistics for the role and period. When what is 0, setValue fills the fields and
	 * the model is kept for checkSummaryValid's pending-task check; otherwise a toast shows and
	 * all values stay zero.
	 */
	private void getStatistics(final String operatorType, final String clerkCode, final String shopCode, final String companyCode, final String statType) {
		aq.action(new com.ralbevex.cynevio.base.Action<StatisticsModel>() {
			@Override
			public StatisticsModel action() {
				return StatisticsService.getInstance().seed(operatorType, clerkCode, shopCode, companyCode, statType);
			}

			@Override
			public void callback(int what, String url, StatisticsModel object, AjaxStatus status) {
				if(what==0)
				{
					setValue(object);
					mStatisticsModel=object;
				}
				else
				{
					UIUtils.showToast(WorkSummaryFormActivity.this, "查询为空");
				}
			}
		});
	}



	/**
	 * Keeps the money values for createFeed and shows "0" where the formatted amount is "0.00".
	 * Count strings must be integer text, because Integer.valueOf throws NumberFormatException
	 * otherwise.
	 */
	private void setValue(StatisticsModel object)
	{
		achievement=object.getAchievement();
		if(!Strings.textMoneyByYuan(object.getAchievement()).equals("0.00"))
			ye_1.setText(Strings.textMoneyByYuan(object.getAchievement()));
		else
			ye_1.setText("0");
		kahao=object.getHaoKa();
		if(!Strings.textMoneyByYuan(object.getHaoKa()).equals("0.00"))
			hao_3.setText(Strings.textMoneyByYuan(object.getHaoKa()));
		else
			hao_3.setText("0");
		kahao_value=hao_3.getText().toString().trim();
		switch (SetViewValueUtile.getUserType()) {
			case 1 :
				isUser(true);
				role="SHOP";
				aq.id(R.id.tv_service).getTextView().setText("人头数");
				aq.id(R.id.tv_title_11).getTextView().setText("新客");
				aq.id(R.id.tv_brack).getTextView().setText("服务次数");

				ke_value=Integer.valueOf(object.getPersonNum());
				new_ke_value=Integer.valueOf(object.getGuestNum());
				server_value=Integer.valueOf(object.getServiceNum());
				ren_4.setText(object.getPersonNum());
				ci_5.setText(object.getGuestNum());
				xin_6.setText(object.getServiceNum());
				break;
			case 2 :
				isUser(false);
				role="CLERK";
				aq.id(R.id.tv_service).getTextView().setText("服务次数");
				aq.id(R.id.tv_title_11).getTextView().setText("护理日志");
				aq.id(R.id.tv_brack).getTextView().setText("回访");
				server_value=Integer.valueOf(object.getServiceNum());
				ci_5_1_value=Integer.valueOf(object.getNurseDoneNum());
				// Total equals done plus pending; for example, 3 done and 2 pending show "3" and
				// "/5".
				ci_5_2_value=Integer.valueOf(object.getNurseDoneNum())+Integer.valueOf(object.getNurseTodoNum());
				ren_4.setText(object.getServiceNum());
				ci_5_1.setText(object.getNurseDoneNum());
				ci_5_2.setText("/"+ci_5_2_value);
				huifang=Integer.valueOf(object.getRevisittingNum());
				xin_6.setText(object.getRevisittingNum());
				break;
			case 3 :
				isUser(true);
				role="COMPANY";
				aq.id(R.id.tv_service).getTextView().setText("人头数");
				aq.id(R.id.tv_title_11).getTextView().setText("新客");
				aq.id(R.id.tv_brack).getTextView().setText("服务次数");

				ke_value=Integer.valueOf(object.getPersonNum());
				new_ke_value=Integer.valueOf(object.getGuestNum());
				server_value=Integer.valueOf(object.getServiceNum());
				ren_4.setText(object.getPersonNum());
				ci_5.setText(object.getGuestNum());
				xin_6.setText(object.getServiceNum());
				break;
		}
	}
}
