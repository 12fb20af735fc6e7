/*
 * Shows one diary-style feed entry in detail and lets the user like it, comment on it with
 * emoticons and @-mentions, open its linked customer, or delete it when they posted it. initViews
 * reads the launch extras and wires the comment box, emoticon keyboard and buttons, then doAction
 * fetches the feed by feedCode. Its success callback stores feedBase and calls updateUi and
 * setDeleteInfo. Posting a comment or liking calls doAction again, so the whole screen is rebuilt
 * from a fresh fetch rather than patched locally. Mentions picked in AcChooseAt return through
 * onActivityResult, collect in atedUsers and are sent with the comment text.
 */
package com.ralbevex.cynevio.activity.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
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
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:美容日记-详情
 */

public class NurseLogDetailActivity extends BaseAc implements View.OnClickListener, EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {

    /**
     * Starts from the "praised" extra and is flipped locally after each successful like request;
     * it only picks which icon initFeedFavorites draws, while the count shown always comes from
     * the fetched feed.
     */
    private boolean praised;//是否赞过
    /**
     * Key used by doAction to fetch the feed and by addComment to attach a comment; stays null
     * when the activity is started without extras.
     */
    private String feedCode;//日记code
    /**
     * Null until the first successful fetch and replaced on every refetch; setDeleteInfo,
     * initFeedFavorites and the delete request read it without a null check, so they rely on being
     * reached only after a fetch.
     */
    private Feed feedBase;//日记实体
    private EmoticonKeyboard emoticonKeyboard;//表情控件
    private EmoticonEditText mEmoticonEditText;//编辑框
    /**
     * Keyed by the user code written after "@" in the text, with the value returned by AcChooseAt;
     * merged in onActivityResult and sent as the ats of each comment.
     */
    private HashMap<String, String> atedUsers = new HashMap<>(0);//有过@的用户
    private int position;
    /**
     * When false, initViews keeps the soft keyboard hidden on entry and parks focus on the input
     * container.
     */
    private boolean isShow;
    private TextView sendTv;//发送按钮

    /**
     * 刷新@编辑框以及提交所用到的请求码
     */
    public static final int REQUEST_AT_CODE = 102;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Must run first, because every aq.id lookup below reads views from this layout.
        setContentView(R.layout.activity_nurselog_detail);

        // With no extras every field keeps its default, so feedCode is null for the fetch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            praised = extras.getBoolean("praised", false);
            feedCode = extras.getString("feedCode");
            position = extras.getInt("position", -1);
            isShow = extras.getBoolean("show");
        }

        sendTv = aq.id(R.id.send_tv).getTextView();
        sendTv.setOnClickListener(this);

        mEmoticonEditText = (EmoticonEditText) aq.id(R.id.feed_answer_tv_content).getEditText();
        mEmoticonEditText.setOnTextChangedListener(this);

        // Swaps the send button background between active and normal: any non-empty text gives the
        // active look, and clearing the box after a post restores the normal one.
        mEmoticonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    sendTv.setBackgroundResource(R.drawable.send);
                } else {
                    sendTv.setBackgroundResource(R.drawable.send_normal);
                }
            }
        });


        // The layout root is itself the emoticon keyboard; it needs its builder, target edit text
        // and state listener before the emoji button can toggle it.
        emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.layout_root).getView();


        emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
        emoticonKeyboard.addFixedDelToolView();
        emoticonKeyboard.setEditText(mEmoticonEditText);
        emoticonKeyboard.setOnKeyBoardStateChangedListener(this);

        //表情
        aq.id(R.id.feed_comment_tv_emoji_bottom).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the emoticon panel, then sets setBack(false), the same value the
                // comment-count tap and the focus listener set.
                emoticonKeyboard.toggleEmoticonsKeyboard();
                emoticonKeyboard.setBack(false);
            }
        });

        //@
        aq.id(R.id.feed_comment_tv_at_bottom).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the mention picker for a result under REQUEST_AT_CODE; the chosen users
                // come back through onActivityResult.
                GoPageUtil.goPage(NurseLogDetailActivity.this, AcChooseAt.class,
                        null, REQUEST_AT_CODE);

                UIUtils.anim2Left(NurseLogDetailActivity.this);

            }
        });
        // Making the input container focusable lets it take focus on entry instead of the edit
        // text, so with the window's soft input state always hidden no keyboard appears.
        // setBack(true) holds until the edit text gains or loses focus; the listener fires on
        // both, and each time it sets setBack(false).
        if (!isShow) {
            aq.id(R.id.input_rel).getView().setFocusable(true);
            aq.id(R.id.input_rel).getView().setFocusableInTouchMode(true);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            emoticonKeyboard.setBack(true);
            mEmoticonEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    emoticonKeyboard.setBack(false);

                }
            });
        }

        // Temporary title; doAction replaces it with Feed.typeTansfer of the loaded feed.
        setTitle("分享");


        // Click targets are wired before the first fetch returns, so the customer-name and like
        // handlers check feedBase for null.
        initListener();
        doAction();
    }

    /**
     * 添加评论
     */
    private void addComment() {

        String text = mEmoticonEditText.getText().toString();
        // Empty input, as judged by Strings.isNull, posts nothing and leaves the box as it is.
        if (Strings.isNull(text)) {
            return;
        }

        // The text and the accumulated mentions are serialized together as JSON into the comment's
        // single content string.
        Comment.Content content = new Comment.Content();
        Comment comment = new Comment();
        content.setText(text);
        content.setAts(atedUsers);
        comment.setContent(JsonUtil.toJson(content));
        comment.setClerkName(Local.getUser().getName());
        // A missing avatar is sent as an empty string instead of null.
        comment.setClerkAvatar(Local.getUser().getAvatar() == null ? "" : Local.getUser().getAvatar());
        comment.setCreateBy(Local.getUser().getClerkCode());
        comment.setFeedCode(feedCode);
        comment.setCreatePartyType("CLERK");
        // The post itself is asynchronous; clearing the box and refreshing happen in doActions
        // only on success.
        doActions(comment);
    }


    /**
     * 设置删除按钮
     */
    private void setDeleteInfo() {
        // The delete action appears only when the feed's source party code equals the current user
        // id; a null source code never shows it. It is rechecked after every fetch.
        if (feedBase.getSourcePartyCode() != null && feedBase.getSourcePartyCode().equals(Local.getUid())) {
            setRightText("删除");
        }
    }


    /**
     * 提示是否删除日记
     */
    @Override
    public void onRightClick() {
        // The delete request runs only from the confirm button of the prompt; dismissing the
        // prompt does nothing.
        new PWPrompt(this, "删除记录", "确认删除该条记录?").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        return FeedService.getInstance().delete(feedBase);
                    }

                    @Override
                    public void callback(int code, String msg, BaseModel c, AjaxStatus status) {
                        // On success the screen closes through onBackPressed, so the caller also
                        // receives result 1; on failure nothing changes.
                        if (code == 0) {
                            UIUtils.showToast(NurseLogDetailActivity.this, "删除分享成功");
                            onBackPressed();
                        }
                    }
                });
            }
        }).show();

    }


    /**
     * 添加评论
     *
     * @param comment
     */
    private void doActions(final Comment comment) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return FeedService.getInstance().insertFeedComment(comment);
            }

            @Override
            public void callback(int code, String msg, BaseModel c, AjaxStatus status) {
                // On success the keyboard and emoticon panel are hidden and the box is cleared,
                // which also resets the send button through the TextWatcher. The refetch then
                // makes the new comment and count appear. On failure the typed text stays for
                // another try.
                if (code == 0) {
                    UIUtils.hideKeyboard(getWindow().peekDecorView());
                    mEmoticonEditText.setText("");
                    emoticonKeyboard.hideAutoView();
                    doAction();
                }

            }
        });

    }

    /**
     * 设置监听
     */
    private void initListener() {
        // The send button is wired separately in initViews; all four ids share the onClick switch
        // below.
        aq.id(R.id.comment_count).clicked(this);
        aq.id(R.id.favorite_count).clicked(this);
        aq.id(R.id.customer_name_text_view).clicked(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.comment_count:
                // Tapping the comment count focuses the edit box and toggles the soft keyboard;
                // because it toggles, a keyboard that is already showing is hidden instead.
                emoticonKeyboard.setBack(false);
                mEmoticonEditText.requestFocus();
                mEmoticonEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                break;
            case R.id.favorite_count:
                doFavorite();
                break;
            case R.id.send_tv:
                addComment();
                break;
            case R.id.customer_name_text_view:
                // The customer lookup needs the loaded feed's customer code, so taps before the
                // first fetch are ignored.
                if (feedBase != null) {
                    goCustomerDetail(feedBase);
                }
                break;

            default:
                break;
        }

    }

    private void goCustomerDetail(final Feed feed) {
        // Fetches the full customer by the feed's customer code and, on success, opens
        // CustomerDetailActivity with it serialized under "customer"; on failure the screen stays
        // put.
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().get(feed.getCustomerCode());
            }

            @Override
            public void callback(int code, String msg, Customer c, AjaxStatus status) {
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", c);
                    GoPageUtil.goPage(aq.getContext(), CustomerDetailActivity.class, bundle);
                    UIUtils.anim2Left((Activity) aq.getContext());
                }
            }
        });
    }

    /**
     * 设置自己是否点过赞
     */
    private void initFeedFavorites() {

        // Only the icon depends on praised; the count next to it is the value from the last fetch.
        if (praised) {
            setIcon(R.drawable.icon_feed_favorite_check);
        } else {
            setIcon(R.drawable.icon_feed_favorite);
        }
        aq.id(R.id.favorite_count).text("" + feedBase.getFeedFavoritesCount());
    }


    /**
     * 设置赞图标
     *
     * @param resId
     */
    public void setIcon(int resId) {
        // Both drawables take the unchecked icon's minimum size, so switching states never resizes
        // the label. Bounds must be set by hand because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws with whatever bounds the drawable already has.
        Resources res = aq.getContext().getResources();
        Drawable check = res.getDrawable(resId);
        Drawable favorite = res.getDrawable(R.drawable.icon_feed_favorite);
        favorite.setBounds(0, 0, favorite.getMinimumWidth(), favorite.getMinimumHeight());
        check.setBounds(0, 0, favorite.getMinimumWidth(), favorite.getMinimumHeight());
        ((TextView) aq.id(R.id.favorite_count).getView()).setCompoundDrawables(check, null, null, null);
    }

    /**
     * 赞
     */
    private void doFavorite() {
        if (feedBase == null) {
            return;
        }
        aq.action(new Action<FeedFavorite>() {
            @Override
            public FeedFavorite action() {
                // The same request is sent whether the user has already liked the entry or not. On
                // success praised flips and the refetch redraws the count.
                return FeedService.getInstance().insertFeedFavorite(feedBase.getCode());
            }

            @Override
            public void callback(int code, String msg, FeedFavorite c, AjaxStatus status) {
                if (code == 0) {
                    praised = !praised;
                    doAction();
                }
            }
        });
    }

    /**
     * 刷新页面数据
     *
     * @param feed
     */
    private void updateUi(Feed feed) {

        StringBuilder subTitle = new StringBuilder();
        if (!Strings.isNull(feed.getClerkRoles())) {  //获取店员的权限
            if (feed.getClerkRoles().contains("YUANZHANG")) {
                subTitle.append("院长,");
            }

            if (feed.getClerkRoles().indexOf("DIANZHANG") != -1) {
                subTitle.append("店长,");
            }

            if (feed.getClerkRoles().indexOf("QIANTAI") != -1) {
                subTitle.append("接待,");
            }

            if (feed.getClerkRoles().indexOf("MEIRONGSHI") != -1) {
                subTitle.append("技师,");
            }
        } else {
            // With no roles the role label is hidden entirely rather than shown empty.
            aq.id(R.id.tag_text_view).gone();
        }

        TagFlowLayout impressionFlowLayout = (TagFlowLayout) aq.id(R.id.impression_flow).getView();
        TagFlowLayout bodyFlowLayout = (TagFlowLayout) aq.id(R.id.body_flow).getView();
        // The tag groups are read by position: index 0 fills the impression flow and index 1 the
        // body flow. Both adapters start on the same empty list until setData gives each its own
        // data.
        if (feed.getTags() != null && feed.getTags().size() != 0) {
            List<String> tags = new ArrayList<>();
            TagAdapter impressionTagAdapter = new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) View.inflate(NurseLogDetailActivity.this, R.layout.item_tag_nurse, null);
                    tv.setText(s);
                    tv.setTextColor(getResources().getColor(R.color.tag_impression_color));
                    tv.setBackgroundResource(R.drawable.shape_tag_impression);
                    tv.setPadding(10,2,10,2);
                    return tv;
                }
            };
            impressionFlowLayout.setAdapter(impressionTagAdapter);
            if (feed.getTags().get(0).getTags() != null) {
                impressionTagAdapter.setData(feed.getTags().get(0).getTags());
                impressionTagAdapter.notifyDataChanged();
            }

            TagAdapter bodyTagAdapter = new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) View.inflate(NurseLogDetailActivity.this, R.layout.item_tag_nurse, null);
                    tv.setText(s);
                    tv.setTextColor(getResources().getColor(R.color.tag_body_color));
                    tv.setBackgroundResource(R.drawable.shape_tag_body);
                    tv.setPadding(10,2,10,2);
                    return tv;
                }
            };
            bodyFlowLayout.setAdapter(bodyTagAdapter);
            // The body flow is filled only when a second, non-null group with tags exists;
            // otherwise it keeps the empty list.
            if (feed.getTags().size() > 1 && feed.getTags().get(1) != null && feed.getTags().get(1).getTags() != null) {
                bodyTagAdapter.setData(feed.getTags().get(1).getTags());
                bodyTagAdapter.notifyDataChanged();
            }
        }

        aq.id(R.id.content_text_view).clickable(false).text(Strings.text(feed.getMatter().getText()));
        if (!Strings.isNull(feed.getUserLargeAvatar())) {
            // The avatar is requested at the image view's current width, with a raw resource as
            // the fallback image.
            aq.id(R.id.avatar_image_view).image(
                    feed.getUserLargeAvatar(),
                    false, true, aq.id(R.id.avatar_image_view).getImageView().getWidth(), R.raw.manager01);
        }


        aq.id(R.id.name_text_view).text(Strings.text(feed.getUserName()));
        // A null or empty shop name hides the shop label; any other value shows it again.
        if (feed.getShopName() == null || feed.getShopName().equals("")) {
            aq.id(R.id.shop_text_view).gone();
        } else {
            aq.id(R.id.shop_text_view).visible();
            aq.id(R.id.shop_text_view).text(Strings.text(feed.getShopName()));
        }
        // Drops the trailing comma, so labels collected as "A,B," show as "A,B"; no roles gives an
        // empty string.
        aq.id(R.id.tag_text_view).text(subTitle.length() > 0 ? subTitle.substring(0, subTitle.length() - 1) : "");
        aq.id(R.id.time_text_view).text(Strings.getFriendlyTime(feed.getCreatedAt()));
        // The location label is hidden on every refresh.
        aq.id(R.id.location_text_view).gone();
        // Reads feedBase, which doAction assigns before calling updateUi.
        initFeedFavorites();
        aq.id(R.id.comment_count).text(feed.getFeedCommentsCount() + "");

        if (feed.getCustomerCode() == null || "".equals(feed.getCustomerCode())) {
            aq.id(R.id.customer_name_container).gone();
        } else {
            aq.id(R.id.customer_name_container).visible();
            aq.id(R.id.customer_name_text_view).text(Strings.text(feed.getCustomerName()));
        }


        List<ImageInfo> covers = feed.getCovers();
        //设置图片
        ShareImageGridViewAdapter adp = new ShareImageGridViewAdapter(aq.getContext(), covers == null ? 0 : covers.size());
        ViewGroup.LayoutParams params = aq.id(R.id.image_item_grid_view).getView().getLayoutParams();
        aq.id(R.id.image_item_grid_view).adapter(adp);
        if (covers != null) {
            // The grid shows three covers per row at 120 dp each. For example 4 covers give
            // ceil(4/3) = 2 rows, so 240 dp is converted to pixels; with no covers list the height
            // is left as it is.
            params.height = Local.dip2px(120 * (int) Math.ceil((double) covers.size() / 3));
            aq.id(R.id.image_item_grid_view).getView().setLayoutParams(params);
            adp.setData(covers);
            adp.notifyDataSetChanged();
        }

        List<FeedFavorite> favorites = feed.getFeedFavorites();

        //设置点赞头像


        ShareCommentImageGridViewAdapter fadp = new ShareCommentImageGridViewAdapter(aq.getContext(), R.layout.item_share_comment_image_grid, 1);

        ViewGroup.LayoutParams fparams = aq.id(R.id.comment_image_grid_view).getView().getLayoutParams();
        // Liker avatars are laid out eight per row at 50 dp. For example 9 likes give ceil(9/8) =
        // 2 rows, so 100 dp; a null list gives zero rows and zero height.
        fparams.height = Local.dip2px((int) Math.ceil((double) (favorites == null ? 0 : favorites.size()) / 8) * 50);
        aq.id(R.id.comment_image_grid_view).getView().setLayoutParams(fparams);
        // The like section is hidden both when the list is null and when it is empty.
        if (favorites != null) {
            if (favorites.size() == 0) {
                aq.id(R.id.favo_rel).gone();
            } else {
                aq.id(R.id.favo_rel).visible();
            }
            fadp.setData(favorites);
            aq.id(R.id.comment_image_grid_view).adapter(fadp);
            fadp.notifyDataSetChanged();
        } else {
            aq.id(R.id.favo_rel).gone();
        }

        //设置评论内容

        List<Comment> comments = feed.getFeedComments();
        // A new adapter is built on every refresh, so the list always matches the latest fetch.
        if (comments != null && !comments.isEmpty()) {
            aq.id(R.id.commen_rel).visible();
            CommentAdapter cadp = new CommentAdapter(this);
            aq.id(R.id.comment_list_view).adapter(cadp);
            cadp.setData(comments);
            cadp.notifyDataSetChanged();
        } else {
            aq.id(R.id.commen_rel).gone();
        }

        // The divider appears only when both comments and likes are present.
        if (comments != null && !comments.isEmpty() && favorites != null && !favorites.isEmpty()) {
            aq.id(R.id.divider).visible();
        } else {
            aq.id(R.id.divider).gone();
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the mention picker are handled; other request codes fall
        // through to the superclass only.
        if (requestCode == REQUEST_AT_CODE && resultCode == Activity.RESULT_OK) {
            Bundle ext = data.getExtras();
            if (ext != null) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> choosedAts = (HashMap<String, String>) ext.getSerializable("choosedAts");
                if (choosedAts != null && !choosedAts.isEmpty()) {

                    // Removes users who were already mentioned from the new selection, so only new
                    // mentions are added to the text and merged into atedUsers.
                    Iterator<String> keyIterator = choosedAts.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String userCode = keyIterator.next();
                        if (atedUsers.containsKey(userCode)) {
                            keyIterator.remove();
                        }
                    }
                    atedUsers.putAll(choosedAts);

                    // Checked again because the removal above may have emptied the selection.
                    if (!choosedAts.isEmpty()) {
                        StringBuffer sb = new StringBuffer();
                        // Builds "@code " for each new user in the map's iteration order. Choosing
                        // A and B while the box holds "hi @" replaces the trailing "@" and gives
                        // "hi @A @B ". This avoids a doubled "@" when typing "@" opened the
                        // picker.
                        for (Map.Entry<String, String> en : choosedAts.entrySet()) {
                            sb.append("@");
                            sb.append(en.getKey());
                            sb.append(" ");
                        }
                        Editable et = mEmoticonEditText.getText();
                        String current = et.toString();
                        if (current.lastIndexOf("@") != -1
                                && current.lastIndexOf("@") == current.length() - 1) {
                            //drop last @ char
                            et.replace(current.lastIndexOf("@"), current.length(), sb.toString());
                        } else {
                            et.append(sb.toString());
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finishing, so the caller gets result code 1 on every back press, including
        // the one after a delete.
        setResult(1);
        super.onBackPressed();
    }

    /**
     * 键盘状态改变
     *
     * @param stateCode
     * @param height
     */
    @Override
    public void onKeyBoardStateChanged(int stateCode, int height) {
        // Two keyboard state codes each pick a background for the emoji button; any other code
        // leaves it unchanged.
        if (stateCode == 103) {
            aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.bg_feed_emoji_btn);
        } else if (stateCode == 102) {
            aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.ic_action_keyboard);
        }
    }

    @Override
    public void onTextChanged(CharSequence text) {
        boolean show = false;
        String content = text == null ? "" : text.toString();
        // The picker opens only when the whole text is exactly "@", that is, when "@" is typed
        // into an empty box; an "@" after other text does not open it.
        if ("@".equals(content)) {
            show = true;
        }
        if (show) {
            GoPageUtil.goPage(this, AcChooseAt.class,
                    null, REQUEST_AT_CODE);

            UIUtils.anim2Left(this);
        }
    }

    /**
     * 详情
     */
    private void doAction() {
        // Fetches the entry by feedCode. This serves the first load and every refresh after a
        // comment or like; a failed fetch leaves the screen as it was.
        aq.action(new Action<Feed>() {
            @Override
            public Feed action() {
                return FeedService.getInstance().get(feedCode);
            }

            @Override
            public void callback(int code, String msg, Feed c, AjaxStatus status) {
                if (code == 0) {
                    // feedBase is assigned before updateUi because initFeedFavorites and
                    // setDeleteInfo read the field rather than the parameter.
                    setTitle(Feed.typeTansfer(c));
                    feedBase = c;
                    updateUi(c);
                    setDeleteInfo();
                }
            }
        });
    }


    /**
     * 评论
     */
    class CommentAdapter extends BaseArrayAdapter<Comment, CommentAdapter.ViewHolder> {

        public CommentAdapter(Context context) {
            // Each comment row is inflated from item_share_comment.
            super(context, R.layout.item_share_comment);
        }

        @Override
        protected ViewHolder initViewHolder(View v, ViewHolder holder) {
            // Builds a fresh holder with the row's avatar, name, content and time views, ignoring
            // the holder passed in.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.commentAvatar = (ImageView) v.findViewById(R.id.comment_avatar);
            viewHolder.commentName = (TextView) v.findViewById(R.id.comment_name);
            viewHolder.commentContent = (TextView) v.findViewById(R.id.comment_content);
            viewHolder.commentTime = (TextView) v.findViewById(R.id.comment_time);
            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, Comment entity, View convertView, ViewGroup parent) {
            holder.commentName.setText(Strings.text(entity.getClerkName()));
            aq.id(R.id.comment_content).clickable(false).text(entity.getSpannableContent());
            holder.commentTime.setText(Strings.getFriendlyTime(entity.getCreatedAt()));
            // Loads the small form of the commenter's avatar at the image view's width, with the
            // default head icon as fallback.
            aq.id(holder.commentAvatar).image(Strings.getSmallAvatar(entity.getClerkAvatar()), false, true, holder.commentAvatar.getWidth(), R.drawable.personal_my_head_default_icon);

            // Returns the row view passed in, after filling it.
            return convertView;
        }

        class ViewHolder {
            public ImageView commentAvatar;
            public TextView commentName;
            public TextView commentContent;
            public TextView commentTime;
        }

    }


}
