/*
 * Shows one work-summary feed entry and lets the signed-in clerk favorite it, comment on it with
 * emoticons and @-mentions, open its linked customer, or delete it when they are its source party.
 * Each server call goes through aq.action: its action() calls FeedService or CustomerService, and
 * its callback acts only when url is 0. doAction fetches the feed by feedCode and passes it to
 * updateUi and setDeleteInfo. It runs once at creation and again after each successful comment or
 * favorite, so the screen is rebuilt from a fresh fetch rather than patched. The feed field stays
 * null until the first load, which is why the favorite and customer actions check it first.
 */
package com.ralbevex.cynevio.activity.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.cynevio.emoticon.EmoticonKeyboard;
import com.cynevio.emoticon.util.EmoticonHelper;
import com.cynevio.emoticon.view.EmoticonEditText;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.adapter.ShareCommentImageGridViewAdapter;
import com.ralbevex.cynevio.adapter.ShareImageGridViewAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Comment;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.FeedFavorite;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 工作总结详情
 */
public class WorkSummaryDetailActivity extends BaseAc implements View.OnClickListener, EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {
	/**
	 * Key of the feed to load, taken from the launching intent; every doAction fetch uses it.
	 */
	private String feedCode;
	/**
	 * Last feed returned by doAction; null until the first successful load.
	 */
	private Feed feed;
	/**
	 * Request code for the mention chooser; onActivityResult only handles results carrying this
	 * code.
	 */
	public static final int REQUEST_AT_CODE = 102;

	private EmoticonKeyboard emoticonKeyboard;// 键盘
	private EmoticonEditText mEmoticonEditText;// 评论
	/**
	 * Starts from the "praised" extra and is flipped locally after each successful favorite call;
	 * initFeedFavorites picks the favorite icon from it.
	 */
	private boolean praised;
	private int position;
	/**
	 * Maps each mentioned user as returned by the chooser. The map is cleared once a comment is
	 * sent.
	 */
	private HashMap<String, String> atedUsers = new HashMap<String, String>(0);// at用户

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout must be set before any aq.id lookup below can find views.
		setContentView(R.layout.activity_work_summary_detail);

		// Reads the launch extras: praised defaults to false, position to -1, and show to false
		// when absent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			praised = bundle.getBoolean("praised", false);
			feedCode = bundle.getString("feedCode");
			position = bundle.getInt("position", -1);
			isShow=bundle.getBoolean("show");
		}

		setTitle("工作总结");
		initListener();
		sendTv = aq.id(R.id.send_tv).getTextView();
		sendTv.setOnClickListener(this);
		mEmoticonEditText = (EmoticonEditText) aq.id(R.id.feed_answer_tv_content).getEditText();
		mEmoticonEditText.setOnTextChangedListener(this);
		// Swaps the send button background between the active and the normal drawable depending on
		// whether the comment box holds any text.
		mEmoticonEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any character counts here, including spaces, so the button can look active even
				// when addComment would still refuse to send.
				if (editable.toString().length() > 0) {
					sendTv.setBackgroundResource(R.drawable.send);
				} else {
					sendTv.setBackgroundResource(R.drawable.send_normal);
				}
			}
		});

		// 初始化快捷评论key
		emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.layout_root).getView();
		// The keyboard needs the emoticon builder and the target EditText before use, so that
		// emoticons are inserted at the right place in the comment box.
		emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
		// 添加删除
		emoticonKeyboard.addFixedDelToolView();
		// 加入要操作的EditText,确保表情插入的位置正确
		emoticonKeyboard.setEditText(mEmoticonEditText);
		emoticonKeyboard.setOnKeyBoardStateChangedListener(this);
		// 按钮-表情
		aq.id(R.id.feed_comment_tv_emoji_bottom).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示或隐藏表情键盘
				emoticonKeyboard.toggleEmoticonsKeyboard();
				emoticonKeyboard.setBack(false);
			}
		});

		// The @ button opens the mention chooser for a result; the chosen users come back through
		// onActivityResult.
		aq.id(R.id.feed_comment_tv_at_bottom).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(WorkSummaryDetailActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
				UIUtils.anim2Left(WorkSummaryDetailActivity.this);
			}
		});
		// When the show extra is false, the screen opens without the soft keyboard. The input
		// container is made focusable in touch mode so it can hold focus, and setBack(false) runs
		// once the comment box gains or loses focus.
		if(!isShow){
		aq.id(R.id.input_rel).getView().setFocusable(true);
		aq.id(R.id.input_rel).getView().setFocusableInTouchMode(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏软键盘
		emoticonKeyboard.setBack(true);
		mEmoticonEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				emoticonKeyboard.setBack(false);
			}
		});
	}
		// Loads the feed only after all listeners are wired, so the callback can fill views that
		// are already set up.
		doAction();
	}

	/**
	 * Builds a comment from the box text and the collected mentions, then posts it. It returns
	 * early when Strings.isNull reports the text empty.
	 */
	private void addComment() {
		String content = mEmoticonEditText.getText().toString();
		if (Strings.isNull(content)) {
			return;
		}

		final Comment.Content topicContent = new Comment.Content();
		final Comment comment = new Comment();

		topicContent.setText(content);
		// The mention map is stored inside the content JSON along with the text, so the @names in
		// the text and their mapped values travel together.
		topicContent.setAts(atedUsers);

		comment.setContent(JsonUtil.toJson(topicContent));
		comment.setClerkName(Local.getUser().getName());

		// A missing avatar is sent as an empty string instead of null.
		comment.setClerkAvatar(Local.getUser().getAvatar() == null ? "" : Local.getUser().getAvatar());
		comment.setCreateBy(Local.getUser().getClerkCode());
		comment.setFeedCode(feedCode);

		// Marks the comment as written by a clerk.
		comment.setCreatePartyType("CLERK");

		doActions(comment);
	}

	private TextView sendTv;

	/**
	 * 发布评论请求
	 */

	private void doActions(final Comment comment) {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return FeedService.getInstance().insertFeedComment(comment);

			}

			@Override
			public void callback(int url, String object,BaseModel model, AjaxStatus status) {
				
				if (url == 0) {
					UIUtils.hideKeyboard(getWindow().peekDecorView());
					mEmoticonEditText.setText("");
					// Clearing the mentions here keeps them from being attached to the next
					// comment.
					atedUsers.clear();
					emoticonKeyboard.hideAutoView();
					doAction();
				}
			}
		});
	}

	/**
	 * Shows the "删除" right action only when the feed's source party code equals the local uid; a
	 * null source code never matches.
	 */
	private void setDeleteInfo() {
		if (feed.getSourcePartyCode() != null && feed.getSourcePartyCode().equals(Local.getUid())) {
			setRightText("删除");
		}
	}

	@Override
	public void onRightClick() {
		PWPrompt deletePop = new PWPrompt(WorkSummaryDetailActivity.this, "删除记录", "确认删除该条记录?");
		deletePop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				aq.action(new Action<BaseModel>() {
					@Override
					public BaseModel action() {
						return FeedService.getInstance().delete(feed);
					}

					@Override
					public void callback(int url, String object,BaseModel model, AjaxStatus status) {
						
						if (url == 0) {
							UIUtils.showToast(WorkSummaryDetailActivity.this, "删除分享成功");
							WorkSummaryDetailActivity.this.onBackPressed();
						}
					}
				});
			}

		});
		deletePop.show();
	}

	@Override
	public void onKeyBoardStateChanged(int state, int height) {
		Logger.e("====", state + "+===");
		if (state == 103) {
			aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.bg_feed_emoji_btn);
		} else if (state == 102) {
			aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.ic_action_keyboard);
		}
	}

	@Override
	public void onTextChanged(CharSequence str) {
		String c = str == null ? "" : str.toString();
		if ("@".equals(c)) {
			GoPageUtil.goPage(WorkSummaryDetailActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
			UIUtils.anim2Left(WorkSummaryDetailActivity.this);

		}
	}

	private boolean isShow;
	/**
	 * The send button gets its listener in initViews instead; all four ids route into onClick
	 * below.
	 */
	private void initListener() {
		aq.id(R.id.comment_count).clicked(this);
		aq.id(R.id.favorite_count).clicked(this);
		aq.id(R.id.customer_name_text_view).clicked(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.favorite_count:
			doFavorite();
			break;
		case R.id.send_tv:
			addComment();
			break;
		// Tapping the comment count focuses the comment box and forces the soft keyboard open,
		// with setBack(false) called first.
		case R.id.comment_count:
			emoticonKeyboard.setBack(false);
			mEmoticonEditText.requestFocus();
			mEmoticonEditText.setFocusable(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEmoticonEditText, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.customer_name_text_view:
			if (feed != null) {
				goCustomerDetail(feed);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the full customer by the feed's customer code, then opens the customer detail screen
	 * with it serialized under "customer".
	 */
	private void goCustomerDetail(final Feed feed) {
		aq.action(new Action<Customer>() {

			@Override
			public Customer action() {
				return CustomerService.getInstance().get(feed.getCustomerCode());
			}

			@Override
			public void callback(int url, String object,Customer model, AjaxStatus status) {
				
				if (url == 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", model);
					GoPageUtil.goPage(aq.getContext(), CustomerDetailActivity.class, bundle);
					UIUtils.anim2Left((Activity) aq.getContext());
				}

			}
		});
	}

	/**
	 * 用户是否已经收藏
	 */
	private void initFeedFavorites() {

		if (praised) {
			setIcon(R.drawable.icon_feed_favorite_check);
		} else {
			setIcon(R.drawable.icon_feed_favorite);
		}
		aq.id(R.id.favorite_count).text(feed.getFeedFavoritesCount() + "");
	}
	
	/**
	 * Puts the given drawable at the left of the favorite count. Both drawables are bounded by the
	 * unchecked icon's minimum size, so the checked and unchecked states take the same space.
	 */
	public  void setIcon(int type){
		Resources res = aq.getContext().getResources();
		Drawable tempLeft=res.getDrawable(type);
		Drawable left = res.getDrawable(R.drawable.icon_feed_favorite);
		left .setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());//必须设置图片大小，否则不显示
		tempLeft.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());//必须设置图片大小，否则不显示
		TextView t=(TextView)aq.id(R.id.favorite_count).getView();
		t.setCompoundDrawables(tempLeft, null, null,null);
		
	}

	/**
	 * 保存收藏
	 */
	private void doFavorite() {
		if (feed == null) {
			return;
		}
		aq.action(new Action<FeedFavorite>() {

			@Override
			public FeedFavorite action() {
				return FeedService.getInstance().insertFeedFavorite(feed.getCode());
			}

			@Override
			public void callback(int url, String object,FeedFavorite model, AjaxStatus status) {
				
				if (url == 0) {
					praised = !praised;
					doAction();
				}
			}
		});

	}

	/**
	 * Fills every view from a freshly loaded feed. It runs on every reload, so each branch sets
	 * both the visible and the gone case.
	 */
	private void updateUi(Feed feed) {
		StringBuilder builder = new StringBuilder();
		// Role tags are joined with a trailing comma that is trimmed when set. For example, roles
		// containing DIANZHANG and QIANTAI give "店长,接待," and then "店长,接待".
		if (!Strings.isNull(feed.getClerkRoles())) {
			if (feed.getClerkRoles().contains("YUANZHANG")) {
				builder.append("院长,");
			}
			if (feed.getClerkRoles().indexOf("DIANZHANG") != -1) {
				builder.append("店长,");
			}
			if (feed.getClerkRoles().indexOf("QIANTAI") != -1) {
				builder.append("接待,");
			}
			if (feed.getClerkRoles().indexOf("MEIRONGSHI") != -1) {
				builder.append("技师,");
			}
		} else {
			aq.id(R.id.tag_text_view).gone();
		}
		SpannableStringBuilder str = new SpannableStringBuilder();

		// Picks the section labels by subtype: 21 gives today/tomorrow, 22 gives this week/next
		// week, and 23 gives this month/next month. Any other subtype keeps the layout's labels.
		if(feed.getFeedSubType()==21){
			aq.id(R.id.today_summary_type).getTextView().setText("今日工作总结");
			aq.id(R.id.tomorrow_summary_type).getTextView().setText("明日工作计划");
		}else if(feed.getFeedSubType()==23){
			aq.id(R.id.today_summary_type).getTextView().setText("本月工作总结");
			aq.id(R.id.tomorrow_summary_type).getTextView().setText("下月工作计划");
		}else if(feed.getFeedSubType()==22){
			aq.id(R.id.today_summary_type).getTextView().setText("本周工作总结");
			aq.id(R.id.tomorrow_summary_type).getTextView().setText("下周工作计划");
		}
		// Each plan figure shows "--" when empty. When planData is null these views keep whatever
		// they showed before.
		if(feed.getPlanData()!=null){
		aq.id(R.id.today_yeji_text_view).text(Strings.isNull(feed.getPlanData().getYesterdayScore())?"--":feed.getPlanData().getYesterdayScore());
		aq.id(R.id.today_haoka_edit_text).text(Strings.isNull(feed.getPlanData().getYesterdayConsumption())?"--":feed.getPlanData().getYesterdayConsumption());  
		aq.id(R.id.today_huifang_edit_text).text(Strings.isNull(feed.getPlanData().getYesterdaySolicitude())?"--":feed.getPlanData().getYesterdaySolicitude());
		aq.id(R.id.today_huli_edit_text).text(Strings.isNull(feed.getPlanData().getYesterdayNursing())?"--":feed.getPlanData().getYesterdayNursing());
		
		aq.id(R.id.tomorrow_yeji_edit_text).text(Strings.isNull(feed.getPlanData().getTodayScore())?"--":feed.getPlanData().getTodayScore());
		aq.id(R.id.tomorrow_haoka_edit_text).text(Strings.isNull(feed.getPlanData().getTodayConsumption())?"--":feed.getPlanData().getTodayConsumption());
		aq.id(R.id.tomorrow_huifang_edit_text).text(Strings.isNull(feed.getPlanData().getTodaySolicitude())?"--":feed.getPlanData().getTodaySolicitude());
		aq.id(R.id.tomorrow_huli_edit_text).text(Strings.isNull(feed.getPlanData().getTodayNursing())?"--":feed.getPlanData().getTodayNursing());
		}
		// The body text is the thought, plan and summary spannables joined in that order, and the
		// view is made unclickable.
		aq.id(R.id.content_text_view).clickable(false).text(str.append(feed.getSummary().getThoughtSpannable()).append(feed.getSummary().getPlanSpannable()).append(feed.getSummary().getSummarySpannable()));

		if (!Strings.isNull(feed.getUserLargeAvatar())) {
			aq.id(R.id.avatar_image_view).image(feed.getUserLargeAvatar(), false, true, aq.id(R.id.avatar_image_view).getImageView().getWidth(), R.raw.manager01);
		}
		aq.id(R.id.name_text_view).text(Strings.text(feed.getUserName()));

		if (feed.getShopName() != null && !feed.getShopName().equals("")) {
			aq.id(R.id.shop_text_view).visible();
			aq.id(R.id.shop_text_view).text(Strings.text(feed.getShopName()));
		} else {
			aq.id(R.id.shop_text_view).gone();
		}

		aq.id(R.id.tag_text_view).text(builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "");
		aq.id(R.id.time_text_view).text(Strings.getFriendlyTime(feed.getCreatedAt()));
		aq.id(R.id.location_text_view).gone();
		initFeedFavorites();
		aq.id(R.id.comment_count).text(feed.getFeedCommentsCount() + "");

		if (feed.getCustomerCode() == null || "".equals(feed.getCustomerCode())) {
			aq.id(R.id.customer_name_container).gone();
		} else {
			aq.id(R.id.customer_name_container).visible();
			aq.id(R.id.customer_name_text_view).text(Strings.text(feed.getCustomerName()));
		}

		List<ImageInfo> coverImages = feed.getCovers();
		// The adapter is built with the image count, which is 0 when the feed has no covers.
		ShareImageGridViewAdapter coverImageAdapter = new ShareImageGridViewAdapter(aq.getContext(), coverImages == null ? 0 : coverImages.size());

		ViewGroup.LayoutParams coverImageParams = aq.id(R.id.image_item_grid_view).getView().getLayoutParams();
		aq.id(R.id.image_item_grid_view).adapter(coverImageAdapter);
		if (coverImages != null) {
			// The grid height is fitted to rows of three images at 120dp per row. For example, 4
			// covers give ceil(4/3)=2 rows, which is dip2px(240).
			coverImageParams.height = Local.dip2px((int) (Math.ceil(coverImages.size() / (double) 3) * 120));
			aq.id(R.id.image_item_grid_view).getView().setLayoutParams(coverImageParams);
			coverImageAdapter.setData(coverImages);
			coverImageAdapter.notifyDataSetChanged();
		}

		final List<FeedFavorite> favorites = feed.getFeedFavorites();
		ShareCommentImageGridViewAdapter favoriteAdapter = new ShareCommentImageGridViewAdapter(aq.getContext(), R.layout.item_share_comment_image_grid, 1);
		ViewGroup.LayoutParams commentImageParams = aq.id(R.id.comment_image_grid_view).getView().getLayoutParams();
		// The favorite grid fits eight avatars per 50dp row. For example, 9 favorites give 2 rows
		// (100dp), and null gives height 0.
		commentImageParams.height = Local.dip2px((int) (Math.ceil((favorites == null ? 0 : favorites.size()) / (double) 8) * 50));
		aq.id(R.id.comment_image_grid_view).getView().setLayoutParams(commentImageParams);

		if (favorites != null) {
			if (favorites.size() == 0) {
				aq.id(R.id.favo_rel).gone();
			} else {
				aq.id(R.id.favo_rel).visible();
			}
			favoriteAdapter.setData(favorites);
			aq.id(R.id.comment_image_grid_view).adapter(favoriteAdapter);
			favoriteAdapter.notifyDataSetChanged();
		} else {
			aq.id(R.id.favo_rel).gone();
		}

		List<Comment> comments = feed.getFeedComments();

		if (comments != null && !comments.isEmpty()) {
			aq.id(R.id.commen_rel).visible();

			CommentAdapter commentAdapter = new CommentAdapter(this);
			aq.id(R.id.comment_list_view).adapter(commentAdapter);
			commentAdapter.setData(comments);
			commentAdapter.notifyDataSetChanged();
		} else {
			aq.id(R.id.commen_rel).gone();
		}

		// The divider appears only when both the favorites and the comments are non-empty, because
		// it separates the two sections.
		if (favorites != null && !favorites.isEmpty() && comments != null && !comments.isEmpty()) {
			aq.id(R.id.divider).visible();
		} else {
			aq.id(R.id.divider).gone();
		}

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                HashMap<String, String> choosedAts = (HashMap<String, String>) bundle.getSerializable("choosedAts");
                if (choosedAts != null && !choosedAts.isEmpty()) {
                    // Drops the picks that are already mentioned, so they are neither stored again
                    // nor typed again. For example, with "Ann" already held, picking Ann and Bo
                    // appends only "@Bo ".
                    for (Iterator<String> itr = choosedAts.keySet().iterator(); itr.hasNext();) {
                        if (atedUsers.containsKey(itr.next())) itr.remove();
                    }
                    atedUsers.putAll(choosedAts);

                    if (!choosedAts.isEmpty()) {
                        StringBuffer atStr = new StringBuffer();
                        for (Map.Entry<String, String> entry : choosedAts.entrySet()) {
                            atStr.append("@").append(entry.getKey()).append(" ");
                        }

                        Editable sb = mEmoticonEditText.getText();
                        String content = sb.toString();
                        int atIndex = content.lastIndexOf("@");
                        // If the text ends with the "@" that opened the chooser, that "@" is
                        // replaced. For example, "hi @" becomes "hi @Bo ". Otherwise the names are
                        // appended at the end.
                        if (atIndex != -1 && atIndex == content.length() - 1) {
                            sb.replace(content.lastIndexOf("@"), content.length(), atStr.toString());
                        } else {
                            sb.append(atStr.toString());
                        }
                    }
                }
            }
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Fetches the feed by feedCode. On success it sets the title from the feed type, stores the
	 * feed, then rebuilds the views and the delete action, in an order where the feed is assigned
	 * before updateUi reads it.
	 */
	private void doAction() {
		aq.action(new Action<Feed>() {

       			@Override
       			public Feed action() {
       				return FeedService.getInstance().get(feedCode);
       			}

       			@Override
       			public void callback(int url, String object,Feed model, AjaxStatus status) {
       				
       				if (url == 0) {
       					setTitle(Feed.typeTansfer(model));
       					feed = model;
       					updateUi(feed);
       					setDeleteInfo();
       				}
       			}
       		}
		);
	}

	/**
	 * Binds each comment row to the commenter's name, the spannable content, a friendly time and
	 * the small avatar, with a default head icon.
	 */
	class CommentAdapter extends BaseArrayAdapter<Comment, CommentAdapter.ViewHolder> {

		public CommentAdapter(Context c) {
			super(c, R.layout.item_share_comment);
		}

		class ViewHolder {
			public ImageView commentAvatar;
			public TextView commentName;
			public TextView commentContent;
			public TextView commentTime;
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			holder = new ViewHolder();
			holder.commentAvatar = (ImageView) v.findViewById(R.id.comment_avatar);
			holder.commentName = (TextView) v.findViewById(R.id.comment_name);
			holder.commentContent = (TextView) v.findViewById(R.id.comment_content);
			holder.commentTime = (TextView) v.findViewById(R.id.comment_time);
			return holder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, Comment item, View v, ViewGroup parent) {
			holder.commentName.setText(Strings.text(item.getClerkName()));
			aq.id(R.id.comment_content).clickable(false);
			aq.id(R.id.comment_content).text(item.getSpannableContent());
			holder.commentTime.setText(Strings.getFriendlyTime(item.getCreatedAt()));
			aq.id(holder.commentAvatar).image(Strings.getSmallAvatar(item.getClerkAvatar()), false, true, holder.commentAvatar.getWidth(), R.drawable.personal_my_head_default_icon);
			return v;
		}

	}
}
