/*
 * Shows one shared feed record and lets the user comment on it, mention others, like it and delete
 * it. initViews reads feedCode, praised and show from the extras, wires the comment box to the
 * emoticon keyboard, then calls doAction; its callback stores feed and runs updateUi and
 * setDeleteInfo. Each successful comment or favorite calls doAction again, so the screen is
 * rebuilt from a fresh fetch rather than patched locally. atedUsers is shared state:
 * onActivityResult fills it from the mention picker, and addComment attaches it to the comment
 * before doActions clears it.
 */
package com.ralbevex.cynevio.activity.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.cynevio.emoticon.EmoticonKeyboard;
import com.cynevio.emoticon.util.EmoticonHelper;
import com.cynevio.emoticon.view.EmoticonEditText;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.ShareCommentImageGridViewAdapter;
import com.ralbevex.cynevio.adapter.ShareImageGridViewAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Comment;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.FeedFavorite;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 记录分享详情
 */

public class ShareDetailActivity extends BaseAc implements View.OnClickListener,
		EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {

	/**
	 * onActivityResult only acts when this request code comes back with RESULT_OK.
	 */
	public static final int REQUEST_AT_CODE = 102;
	private Feed feed;
	private String feedCode;
	/**
	 * Local liked state, first taken from the extras and flipped after each successful favorite
	 * call; it picks the icon, while the count shown comes from the fetched feed.
	 */
	private boolean praised;
	private CommentAdapter adapter;
	private EmoticonEditText mEmoticonEditText;
	private TextView sendTv;
	/**
	 * When false, the comment box does not take focus at start and the soft keyboard starts
	 * hidden.
	 */
	private boolean isShow;
	private EmoticonKeyboard emoticonKeyboard;
	/**
	 * Collects everyone mentioned in the comment being written. It is attached to that comment
	 * and cleared once it is sent, and later picks skip names already here.
	 */
	private HashMap<String, String> atedUsers = new HashMap<String, String>(0);

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_detail);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			praised = bundle.getBoolean("praised", false);
			feedCode = bundle.getString("feedCode");
			// A missing "show" extra reads as false, which takes the hidden-keyboard branch below.
			isShow = bundle.getBoolean("show");
		}
		sendTv = aq.id(R.id.send_tv).getTextView();
		sendTv.setOnClickListener(this);
		mEmoticonEditText = (EmoticonEditText) aq
				.id(R.id.feed_answer_tv_content).getEditText();
		mEmoticonEditText.setOnTextChangedListener(this);

		mEmoticonEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the send button's look changes here; addComment does its own empty check
				// before sending.
				if (s.toString().length() > 0) {
					sendTv.setBackgroundResource(R.drawable.send);
				} else {
					sendTv.setBackgroundResource(R.drawable.send_normal);
				}
			}
		});

		// The root layout is itself the emoticon keyboard; it is bound to the comment box so
		// chosen emoticons go into it, and its state changes arrive in onKeyBoardStateChanged.
		emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.layout_root).getView();
		emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
		emoticonKeyboard.addFixedDelToolView();
		emoticonKeyboard.setEditText(mEmoticonEditText);
		emoticonKeyboard.setOnKeyBoardStateChangedListener(this);

		aq.id(R.id.feed_comment_tv_emoji_bottom).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						emoticonKeyboard.toggleEmoticonsKeyboard();
						emoticonKeyboard.setBack(false);
					}
				});

		aq.id(R.id.feed_comment_tv_at_bottom).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picker gets no bundle; what it returns is merged into atedUsers in
				// onActivityResult.
				GoPageUtil.goPage(ShareDetailActivity.this,
						AcChooseAt.class, null, REQUEST_AT_CODE);
				UIUtils.anim2Left(ShareDetailActivity.this);

			}
		});
		// Making the container focusable in touch mode lets it hold the initial focus instead of
		// the edit text, so the keyboard stays down until the user taps the box.
		if (!isShow) {
			aq.id(R.id.input_rel).getView().setFocusable(true);
			aq.id(R.id.input_rel).getView().setFocusableInTouchMode(true);

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			emoticonKeyboard.setBack(true);
			mEmoticonEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							emoticonKeyboard.setBack(false);
						}
					});
		}
		setTitle("分享");
		initListener();

		// The feed is fetched last, once every listener is wired, and the UI fills in from the
		// callback.
		doAction();
	}

	private void setDeleteInfo() {

		// The delete action is offered only when the feed's source party code matches the current
		// user id; because this runs after every reload, the label is set again each time.
		if (feed.getSourcePartyCode() != null
				&& feed.getSourcePartyCode().equals(Local.getUid())) {

			setRightText("删除");
		}
	}

	@Override
	public void onRightClick() {

		// Deleting asks for confirmation first; a code 0 reply shows a toast and leaves through
		// onBackPressed, which sets result 1. Any other code leaves the screen as it is.
		new PWPrompt(this, "删除记录", "确认删除该条记录?")
				.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("rawtypes")
					@Override
					public void onClick(View v) {
						aq.action(new Action<BaseModel>() {

							@Override
							public BaseModel action() {

								return FeedService.getInstance()
										.delete(feed);
							}

							@Override
							public void callback(int code, String message,
									BaseModel object, AjaxStatus status) {
								if (code == 0) {

									UIUtils.showToast(ShareDetailActivity.this,
											"删除分享成功");
									onBackPressed();
								}

							}
						});

					}

				}).show();

	}

	/*
	 * 添加评论
	 */
	private void addComment() {
		String comment_content = mEmoticonEditText.getText().toString();
		// A null or empty comment box returns early, so pressing send with nothing typed does
		// nothing.
		if (Strings.isNull(comment_content))
			return;
		Comment.Content content = new Comment.Content();
		Comment comment = new Comment();
		content.setText(comment_content);
		// The mentions map is turned into JSON on the next line, before any later clear can touch
		// it; it is cleared only after a successful send, so a failed send keeps the mentions.
		content.setAts(atedUsers);
		comment.setContent(JsonUtil.toJson(content));
		comment.setClerkName(Local.getUser().getName());
		// A null avatar is stored as an empty string.
		comment.setClerkAvatar(Local.getUser().getAvatar() == null ? "" : Local
				.getUser().getAvatar());
		comment.setCreateBy(Local.getUser().getClerkCode());
		comment.setFeedCode(feedCode);
		comment.setCreatePartyType("CLERK");// 评论人的类型
		doActions(comment);
	}

	/*
	 * 执行新增评论操作
	 * 
	 * @param comment 评论信息
	 */
	@SuppressWarnings("rawtypes")
	private void doActions(final Comment comment) {

		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return FeedService.getInstance().insertFeedComment(comment);
			}

			@Override
			public void callback(int code, String message, BaseModel object,
					AjaxStatus status) {
				// On success the keyboard is hidden, the text and mentions are cleared, the
				// emoticon panel is closed, and the feed is fetched again so the new comment
				// appears; on failure the typed text and mentions stay.
				if (code == 0) {
					UIUtils.hideKeyboard(getWindow().peekDecorView());
					mEmoticonEditText.setText("");
					atedUsers.clear();
					emoticonKeyboard.hideAutoView();
					doAction();
				}
			}
		});
	}

	private void initListener() {
		aq.id(R.id.comment_count).clicked(this);
		aq.id(R.id.favorite_count).clicked((this));
		aq.id(R.id.customer_name_text_view).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tv:
			addComment();
			break;
		case R.id.comment_count:
			emoticonKeyboard.setBack(false);
			mEmoticonEditText.requestFocus();
			mEmoticonEditText.setFocusable(true);
			// toggleSoftInput flips the keyboard's state, so tapping while it is already showing
			// can close it.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case R.id.favorite_count:
			doFavorite();
			break;

		}

	}

	private void initFeedFavorites() {

		// Icon state comes from the local praised flag, but the count comes from the fetched feed.
		if (praised) {
			setIcon(R.drawable.icon_feed_favorite_check);
		} else {
			setIcon(R.drawable.icon_feed_favorite);
		}
		aq.id(R.id.favorite_count).text(feed.getFeedFavoritesCount() + "");
	}

	/**
	 * Both drawables get the unchecked icon's minimum size as bounds, so switching between liked
	 * and unliked keeps the icon the same size; setCompoundDrawables draws using those bounds.
	 */
	public void setIcon(int resId) {
		Drawable drawable = aq.getContext().getResources().getDrawable(resId);
		Drawable uncheckedIcon = aq.getContext().getResources()
				.getDrawable(R.drawable.icon_feed_favorite);
		uncheckedIcon.setBounds(0, 0, uncheckedIcon.getMinimumWidth(),
				uncheckedIcon.getMinimumHeight());
		drawable.setBounds(0, 0, uncheckedIcon.getMinimumWidth(),
				uncheckedIcon.getMinimumHeight());

		((TextView) aq.id(R.id.favorite_count).getView()).setCompoundDrawables(
				drawable, null, null, null);
	}

	/*
	 * 点赞或取消点赞
	 */
	private void doFavorite() {

		aq.action(new Action<FeedFavorite>() {

			@Override
			public FeedFavorite action() {
				// The same insert call is made whether the feed is currently liked or not; on code
				// 0 praised is flipped and the feed is fetched again so the count matches.
				return FeedService.getInstance().insertFeedFavorite(feed.getCode());

			}

			@Override
			public void callback(int code, String message,
					FeedFavorite object, AjaxStatus status) {
				if (code == 0) {
					praised = !praised;
					doAction();
				}
			}
		});
	}

	/**
	 * Passed to the favorites grid adapter as its line limit.
	 */
	private static final int commentImageMaxLine = 1;

	@SuppressWarnings("deprecation")
	private void updateUi(Feed feed) {

		aq.id(R.id.content_text_view).clickable(false).text(feed
				.getShare().getSpannableContent());
		StringBuilder sb = new StringBuilder();
		// Each role substring that is found adds its label and a comma, and the trailing comma is
		// cut afterwards: roles "YUANZHANG,QIANTAI" give "院长,接待," and then "院长,接待".
		if (!Strings.isNull(feed.getClerkRoles())) {
			if (feed.getClerkRoles().contains("YUANZHANG"))
				sb.append("院长").append(",");
			if (feed.getClerkRoles().indexOf("DIANZHANG") != -1)
				sb.append("店长").append(",");
			if (feed.getClerkRoles().indexOf("QIANTAI") != -1)
				sb.append("接待").append(",");
			if (feed.getClerkRoles().indexOf("MEIRONGSHI") != -1)
				sb.append("技师").append(",");

		} else {
			aq.id(R.id.tag_text_view).gone();
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		aq.id(R.id.tag_text_view).text(sb);
		// The avatar loads only when a URL is present, using the image view's current width and
		// R.raw.manager01 as the fallback.
		if (!Strings.isNull(feed.getUserLargeAvatar()))
			aq.id(R.id.avatar_image_view).image(feed.getUserLargeAvatar(),
					false, true,
					aq.id(R.id.avatar_image_view).getImageView().getWidth(),
					R.raw.manager01);

		aq.id(R.id.name_text_view).text(Strings.text(feed.getUserName()));
		if (feed.getShopName() == null || feed.getShopName().equals("")) {
			aq.id(R.id.shop_text_view).gone();
		} else {
			aq.id(R.id.shop_text_view).visible();
			aq.id(R.id.shop_text_view).text(Strings.text(feed.getShopName()));
		}
		aq.id(R.id.time_text_view).text(
				Strings.getFriendlyTime(feed.getCreatedAt()));

		if (feed.getShare() == null || feed.getShare().getLocation() == null) {
			aq.id(R.id.location_text_view).gone();
		} else {
			aq.id(R.id.location_text_view).visible();
			aq.id(R.id.location_text_view).text(
					Strings.text(Strings.text(feed.getShare().getLocation()
							.getAddress())));
		}
		initFeedFavorites();

		aq.id(R.id.comment_count).text(feed.getFeedCommentsCount() + "");
		if (feed.getCustomerCode() == null
				|| "".equals(feed.getCustomerCode())) {
			aq.id(R.id.customer_name_container).gone();
		} else {
			aq.id(R.id.customer_name_container).visible();
			aq.id(R.id.customer_name_text_view).text(
					Strings.text(feed.getCustomerName()));
		}
		/**gridview*/
		List<ImageInfo> coverList = feed.getCovers();
		ShareImageGridViewAdapter adapter2 = new ShareImageGridViewAdapter(
				aq.getContext(), coverList == null ? 0 : coverList.size());
		ViewGroup.LayoutParams params = aq.id(R.id.image_item_grid_view).getView()
				.getLayoutParams();
		aq.id(R.id.image_item_grid_view).adapter(adapter2);
		if (coverList != null && coverList.size() != 0) {
			// Height is rows of 120 dp with three images per row: 4 covers give ceil(4/3.0)=2
			// rows, which is 240 dp before conversion to px. With no covers the height is left
			// unchanged.
			params.height = Local.dip2px((int) Math.ceil(coverList.size() / 3.0) * 120);
			aq.id(R.id.image_item_grid_view).getView()
					.setLayoutParams(params);
			adapter2.setData(coverList);
			adapter2.notifyDataSetChanged();
		}

		List<FeedFavorite> commmentCoverList = feed.getFeedFavorites();
		ShareCommentImageGridViewAdapter adapter3 = new ShareCommentImageGridViewAdapter(
				aq.getContext(), R.layout.item_share_comment_image_grid,
				commentImageMaxLine);
		ViewGroup.LayoutParams commentParams = aq.id(R.id.comment_image_grid_view)
				.getView().getLayoutParams();
		// Favorites are laid out eight to a row at 50 dp each: 9 favorites give ceil(9/8.0)=2
		// rows, which is 100 dp; a null or empty list gives a height of 0.
		commentParams.height = Local.dip2px((int) Math.ceil((commmentCoverList == null ? 0
				: commmentCoverList.size()) / 8.0) * 50);

		aq.id(R.id.comment_image_grid_view).getView()
				.setLayoutParams(commentParams);
		// The favorites section shows only when the list has at least one entry.
		if (commmentCoverList != null) {
			if (commmentCoverList.size() == 0) {
				aq.id(R.id.favo_rel).gone();
			} else {
				aq.id(R.id.favo_rel).visible();
			}

			adapter3.setData(commmentCoverList);
			aq.id(R.id.comment_image_grid_view).adapter(adapter3);
			adapter3.notifyDataSetChanged();
		} else {
			aq.id(R.id.favo_rel).gone();
		}

		final List<Comment> comments = feed.getFeedComments();
		if (comments != null && !comments.isEmpty()) {

			aq.id(R.id.commen_rel).visible();
			// The first load creates the adapter and attaches it. Later loads, after a comment or
			// a favorite, reuse it and post a scroll to the bottom so the scroll runs after the
			// new rows are laid out.
			if (adapter == null) {
				adapter = new CommentAdapter(this);
				aq.id(R.id.comment_list_view).adapter(adapter);
				adapter.setData(comments);
			} else {
				adapter.setData(comments);
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						((ScrollView) aq.id(R.id.scroll_view).getView())
								.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
			adapter.notifyDataSetChanged();
		} else {
			aq.id(R.id.commen_rel).gone();
		}

		// The divider shows only when there are both favorites and comments.
		if (commmentCoverList != null && !commmentCoverList.isEmpty()
				&& comments != null && !comments.isEmpty()) {
			aq.id(R.id.divider).visible();
		} else {
			aq.id(R.id.divider).gone();
		}

	}

	/**
	 * One row per Comment, inflated from item_share_comment, showing the clerk's name, content,
	 * friendly time and avatar.
	 */
	class CommentAdapter extends
			BaseArrayAdapter<Comment, CommentAdapter.ViewHolder> {
		public CommentAdapter(Context context) {
			super(context, R.layout.item_share_comment);
		}

		class ViewHolder {
			public ImageView commentAvatar;
			public TextView commentName;
			public TextView commentContent;
			public TextView commentTime;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			ViewHolder viewHoler = new ViewHolder();

			viewHoler.commentAvatar = ((ImageView) view
					.findViewById(R.id.comment_avatar));
			viewHoler.commentName = ((TextView) view
					.findViewById(R.id.comment_name));
			viewHoler.commentContent = ((TextView) view
					.findViewById(R.id.comment_content));
			viewHoler.commentTime = ((TextView) view
					.findViewById(R.id.comment_time));

			return viewHoler;
		}

		@Override
		protected View initView(int position, final ViewHolder holder,
				final Comment item, View convertView, ViewGroup parent) {
			holder.commentName.setText(Strings.text(item.getClerkName()));
			aq.id(R.id.comment_content).clickable(false).text(item
					.getSpannableContent());
			holder.commentTime.setText(Strings.getFriendlyTime(item
					.getCreatedAt()));
			// Loads the small avatar variant, with the default head icon as the fallback.
			aq
					.id(holder.commentAvatar)
					.image(Strings.getSmallAvatar(item.getClerkAvatar()), false,
							true, holder.commentAvatar.getWidth(),
							R.drawable.personal_my_head_default_icon);
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keys already in atedUsers are removed from the returned map through the iterator, which
		// avoids a ConcurrentModificationException; only new names are merged and written out.
		// Example: atedUsers {A}, picker returns {A,B}, so ats becomes {B}, atedUsers becomes
		// {A,B} and "@B " is written. If every name was a duplicate, nothing is written.
		if (requestCode == REQUEST_AT_CODE && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> ats = (HashMap<String, String>) bundle
						.getSerializable("choosedAts");
				if (ats != null && !ats.isEmpty()) {
					Iterator<String> keys = ats.keySet().iterator();
					while (keys.hasNext()) {
						if (atedUsers.containsKey(keys.next())) {
							keys.remove();
						}
					}
					atedUsers.putAll(ats);
					if (!ats.isEmpty()) {
						Set<Map.Entry<String, String>> set = ats.entrySet();
						StringBuffer buf = new StringBuffer();
						for (Map.Entry<String, String> entry : set) {
							buf.append("@").append(entry.getKey()).append(" ");
						}
						Editable et = mEmoticonEditText.getText();
						String charSequence = et.toString();
						// If the text ends in "@", the trigger typed by the user, that "@" is
						// replaced: "hi @" with B picked becomes "hi @B ". Otherwise the mentions
						// are appended to the end.
						int index = charSequence.lastIndexOf("@");
						if (index != -1
								&& index == charSequence.length() - 1) {
							et.replace(charSequence.lastIndexOf("@"),
									charSequence.length(), buf.toString());
						} else {
							et.append(buf.toString());
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Result code 1 is set before finishing, whether the user left by deleting or by going
		// back.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	public void onKeyBoardStateChanged(int state, int height) {
		// State 103 restores the emoji button background and 102 shows the keyboard icon; any
		// other state is ignored.
		switch (state) {
		case 103:
			aq.id(R.id.feed_comment_tv_emoji_bottom).background(
					R.drawable.bg_feed_emoji_btn);
			break;

		case 102:
			aq.id(R.id.feed_comment_tv_emoji_bottom).background(
					R.drawable.ic_action_keyboard);
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence text) {
		// The picker opens only when the whole content is exactly "@", that is, typed into an
		// empty box; an "@" later in the text does not open it.
		String content = text == null ? "" : text.toString();
		if ("@".equals(content)) {
			GoPageUtil.goPage(ShareDetailActivity.this,
					AcChooseAt.class, null, REQUEST_AT_CODE);
			UIUtils.anim2Left(ShareDetailActivity.this);
		}
	}

	@SuppressWarnings("rawtypes")
	private void doAction() {
		aq.action(new Action<Feed>() {
			@Override
			public Feed action() {
				// Fetches by the feedCode from the extras; it is null if no extras were passed.
				return FeedService.getInstance().get(feedCode);
			}

			@Override
			public void callback(int code, String message, Feed object,
					AjaxStatus status) {
				if (code == 0) {
					// The title from Feed.typeTansfer replaces the "分享" set in initViews.
					setTitle(Feed.typeTansfer(object));
					feed = object;
					updateUi(feed);
					// setDeleteInfo must come after feed is assigned, since it reads the feed's
					// source party code.
					setDeleteInfo();

				}
			}
		});
	}
}
