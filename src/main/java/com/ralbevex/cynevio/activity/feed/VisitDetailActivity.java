/*
 * Shows one visit feed entry fetched by its code, and lets the signed-in clerk like it, comment on
 * it with emoticons and @-mentions, and open the linked customer. initViews reads the launch
 * extras, wires the input bar and emoticon keyboard, and then calls doAction, which loads the feed
 * through aq.action and passes it to updateUi to fill the header, image grid, liker avatars and
 * comment list. A successful comment (addComment then doActions) or like (doFavorite) calls
 * doAction again, so the screen is redrawn from the server's copy rather than patched locally. The
 * feed field stays null until the first load returns, so click handlers that need it check for
 * null first. Mentions picked in AcChooseAt come back through onActivityResult and collect in
 * atedUsers until a comment is sent.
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

import com.androidquery.AQuery;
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
 * 回访
 *
 */
public class VisitDetailActivity extends BaseAc implements
        View.OnClickListener, EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {

    /**@とのリクエスト固有のキー。 */
    public static final int REQUEST_AT_CODE = 102;

    /** 今日のこと明細データ */
    private Feed feed;
    /** 回访代码*/
    private String feedCode;
    /**在选择标识*/
    private HashMap<String, String> atedUsers = new HashMap<String, String>();
    /**
     * Root view of the layout, which is also the emoticon keyboard; it is bound to
     * mEmoticonEditText so picked emoticons go into that field.
     */
    private EmoticonKeyboard emoticonKeyboard;
    private EmoticonEditText mEmoticonEditText;
    /**
     * Starts from the list screen's extra; doFavorite flips it after each successful like call,
     * and initFeedFavorites picks the icon from it.
     */
    private boolean praised;
    private int position;//列表中的位置
    private boolean isShow;//是否弹出键盘
    /**
     * Its background switches between the active and normal send drawables as the editor gains or
     * loses text.
     */
    private TextView sendTv;

    /**
     * Overrides the base activity's setup hook. Order matters here: the listeners need sendTv and
     * mEmoticonEditText to be looked up first, and doAction runs last so the fetch starts after
     * every view is wired.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_visit_detail);
        // Without extras, the fields keep their Java defaults: praised false, feedCode null,
        // position 0 and isShow false.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            praised = extras.getBoolean("praised",false);
            feedCode = extras.getString("feedCode");
            // -1 is used only when the extras exist but lack this key.
            position = extras.getInt("position", -1);
            isShow = extras.getBoolean("show");
        }


        sendTv = aq.id(R.id.send_tv).getTextView();
        sendTv.setOnClickListener(this);


        mEmoticonEditText = (EmoticonEditText) aq.id(R.id.feed_answer_tv_content).getEditText();
        // The field has two listeners: this class's onTextChanged opens the @ picker, and the
        // TextWatcher below only recolours the send button.
        mEmoticonEditText.setOnTextChangedListener(this);
        mEmoticonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text lights the send button, even whitespace alone; addComment
                // makes its own Strings.isNull check before sending.
                if (s.toString().length() > 0){
                    sendTv.setBackgroundResource(R.drawable.send);
                }else{
                    sendTv.setBackgroundResource(R.drawable.send_normal);
                }


            }
        });

        // The cast needs activity_visit_detail's layout_root to be an EmoticonKeyboard.
        emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.layout_root).getView();
        emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
        emoticonKeyboard.addFixedDelToolView();
        emoticonKeyboard.setEditText(mEmoticonEditText);
        emoticonKeyboard.setOnKeyBoardStateChangedListener(this);


        aq.id(R.id.feed_comment_tv_emoji_bottom).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emoticonKeyboard.toggleEmoticonsKeyboard();

                // The back flag is cleared here and on every other path that opens input; only the
                // isShow branch below sets it to true.
                emoticonKeyboard.setBack(false);

            }
        });
        aq.id(R.id.feed_comment_tv_at_bottom).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because of REQUEST_AT_CODE, the picker's result reaches onActivityResult, where
                // the chosen names are merged into atedUsers.
                GoPageUtil.goPage(VisitDetailActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
                UIUtils.anim2Left(VisitDetailActivity.this);
            }
        });

        // When opened without the show flag, the input row takes focus instead of the editor, and
        // the window keeps the soft keyboard hidden. Any later focus change on the editor clears
        // the back flag that is set here.
        if(!isShow){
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


        // This title lasts only until doAction sets it from Feed.typeTansfer of the loaded feed.
        setTitle("回访");

        initListener();
        doAction();
    }


    /**
     * Builds a comment from the editor text and the collected mentions and hands it to doActions;
     * text that Strings.isNull rejects returns without a request. The text and the mentions map
     * are serialised together as JSON into the content field, and the author fields come from the
     * signed-in user in Local.
     */
    private void addComment(){
        String content = mEmoticonEditText.getText().toString();
        if (Strings.isNull(content)) {
            return;
        }
        Comment.Content custom = new Comment.Content();
        final Comment comment = new Comment();
        custom.setText(content);
        custom.setAts(atedUsers);

        comment.setContent(JsonUtil.toJson(custom));
        comment.setClerkName(Local.getUser().getName());
        // A missing avatar is stored as an empty string, not null.
        comment.setClerkAvatar(Local.getUser().getAvatar() == null ? "" : Local.getUser().getAvatar());
        comment.setCreateBy(Local.getUser().getClerkCode());
        comment.setFeedCode(feedCode);
        comment.setCreatePartyType("CLERK");
        doActions(comment);
    }

    /**
     * Posts the comment through aq.action. On code 0 it hides the keyboard, empties the editor and
     * atedUsers so the mentions do not carry into the next comment, collapses the emoticon panel,
     * and reloads the feed so the new comment and count appear. On any other code the text and
     * mentions stay in place.
     */
    private void doActions(final Comment comment){
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FeedService.getInstance().insertFeedComment(comment);
            }

            @Override
            public void callback(int code, String url, BaseModel summary,
                                 AjaxStatus status) {
                if (code == 0) {
                    UIUtils.hideKeyboard(getWindow().peekDecorView());
                    //重置edittext值
                    mEmoticonEditText.setText("");
                    atedUsers.clear();
                    emoticonKeyboard.hideAutoView();
                    doAction();
                }
            }
        });
    }

    /**
     * send_tv is wired separately in initViews; all four ids end up in onClick.
     */
    private void initListener() {

        aq.id(R.id.comment_count).clicked(this);
        aq.id(R.id.favorite_count).clicked(this);
        aq.id(R.id.customer_name_text_view).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_count:
                // Tapping the comment count focuses the editor and toggles the soft keyboard, so
                // the user can start typing a reply.
                emoticonKeyboard.setBack(false);
                mEmoticonEditText.requestFocus();
                mEmoticonEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.favorite_count:

                // Taps before the first load has set feed are ignored.
                if (feed == null) {
                    break;
                }
                // Type 4 entries get a toast and no server call.
                if (feed.getFeedType() == 4){
                    UIUtils.showToast(this, "消息提醒无法点赞！");
                }else{
                    doFavorite();
                }
                break;
            case R.id.customer_name_text_view:
                if (feed != null) {
                    goCustomerDetail(feed);
                }
                break;
            case R.id.send_tv://发送
                addComment();
                break;
        }
    }

    /**
     * Fetches the full customer by the feed's customer code before navigating, because
     * CustomerDetailActivity receives the whole Customer as a serializable extra under "customer".
     * Nothing happens if the fetch returns a non-zero code.
     */
    private void goCustomerDetail(final Feed feed){
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {

                return CustomerService.getInstance().get(feed.getCustomerCode());
            }

            @Override
            public void callback(int code, String url, Customer summary, AjaxStatus status) {
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", summary);
                    GoPageUtil.goPage(aq.getContext(),CustomerDetailActivity.class,bundle);
                    UIUtils.anim2Left((Activity)aq.getContext());
                }
            }
        });
    }

    /**
     * Picks the like icon from praised and shows the count from the feed field, so it only works
     * after doAction's callback has assigned feed.
     */
    private void initFeedFavorites( ) {
        if (praised) {
            setIcon(R.drawable.icon_feed_favorite_check);
        } else {
            setIcon(R.drawable.icon_feed_favorite);

        }
        aq.id(R.id.favorite_count).text(""+feed.getFeedFavoritesCount());

    }

    /**
     * Both drawables get the unchecked icon's minimum size, so the liked and unliked states take
     * the same space. setCompoundDrawables uses the bounds set on each drawable, so bounds must be
     * set before the call.
     */
    public void setIcon(int id) {
        Resources res = aq.getContext().getResources();
        Drawable drawable = res.getDrawable(id);
        Drawable uncheckedIcon = res.getDrawable(R.drawable.icon_feed_favorite);
        uncheckedIcon.setBounds(0, 0, uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());
        drawable.setBounds(0, 0, uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());

        ((TextView)aq.id(R.id.favorite_count).getView()).setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sends a like for the loaded feed. On code 0, praised flips and the feed is reloaded to
     * refresh the count and the liker avatars.
     */
    private void doFavorite( ) {

        aq.action(new Action<FeedFavorite>() {
            @Override
            public FeedFavorite action() {

                return FeedService.getInstance().insertFeedFavorite(feed.getCode());
            }

            @Override
            public void callback(int code, String url, FeedFavorite object,
                                 AjaxStatus status) {

                if (code == 0) {

                    praised = !praised;
                    doAction();
                }
            }
        });
    }

    /**
     * Fills every section from one Feed: header, role tags, body, avatar, shop, time, like bar,
     * customer card, image grid, liker avatars and comments. The shop, customer, liker and comment
     * sections are hidden when their data is empty.
     */
    private void updateUi(Feed item) {
        aq.id(R.id.name_text_view).text(Strings.text(item.getUserName()));
        // Each matched role adds its label plus a comma, and the tag text later drops the last
        // comma. For example, roles containing YUANZHANG and QIANTAI give "院长,接待".
        StringBuilder userType=new StringBuilder();
        // With no roles the tag view is hidden, though it still gets an empty string below.
        if(Strings.isNull(item.getClerkRoles())){
            aq.id(R.id.tag_text_view).gone();
        }else{
            // Roles are matched as substrings of the raw roles string, not as separate tokens.
            if(item.getClerkRoles().contains("YUANZHANG")){
                userType.append("院长,");
            }
            if(item.getClerkRoles().indexOf("DIANZHANG")!=-1){
                userType.append("店长,");
            }
            if(item.getClerkRoles().indexOf("QIANTAI")!=-1){
                userType.append("接待,");
            }
            if(item.getClerkRoles().indexOf("MEIRONGSHI")!=-1){
                userType.append("技师,");
            }

        }
        //暴风的内容
        aq.id(R.id.content_text_view).clickable(false).text(item.getMatter().getText());
        // Loads the large avatar at the view's current width, with R.raw.manager01 as the fallback
        // image.
        aq.id(R.id.avatar_image_view).image(item.getUserLargeAvatar(),false,true,aq.id(R.id.avatar_image_view).getImageView().getWidth(),R.raw.manager01);

        //今日のこと类型
        if (item.getFeedType() == 3) {
            setMatterIcon(item);
        }

        if (item.getFeedType() == 4) {
            setNotificationIcon(item);
        }

        if (item.getShopName() != null && !item.getShopName().equals("")){
            aq.id(R.id.shop_text_view).visible();
            aq.id(R.id.shop_text_view).text(Strings.text(item.getShopName()));
        } else {
            aq.id(R.id.shop_text_view).gone();
        }
        aq.id(R.id.tag_text_view).text(userType.length() > 0 ? userType.substring(0, userType.length() - 1) : "");
        aq.id(R.id.time_text_view).text(Strings.getFriendlyTime(item.getCreatedAt()));
        // Location is never shown on this screen.
        aq.id(R.id.location_text_view).gone();
        //点赞按钮
        initFeedFavorites();
        // The count comes from the feed's counter field, not from the size of the comment list.
        aq.id(R.id.comment_count).text(item.getFeedCommentsCount()+"");
        ////客户卡片
        if (item.getCustomerCode() != null && !"".equals(item.getCustomerCode())){
            aq.id(R.id.customer_name_container).visible();
            aq.id(R.id.customer_name_text_view).text(Strings.text(item.getCustomerName()));
        }else{
            aq.id(R.id.customer_name_container).gone();
        }


        ////加载暴风图片
        final List<ImageInfo> covers = item.getCovers();
        // The adapter is given the image count up front; with null covers it gets 0.
        ShareImageGridViewAdapter itemAdapter = new ShareImageGridViewAdapter(aq.getContext(), covers == null ? 0 : covers.size());
        ViewGroup.LayoutParams a = aq.id(R.id.image_item_grid_view).getView().getLayoutParams();
        aq.id(R.id.image_item_grid_view).adapter(itemAdapter);

        if (covers != null && covers.size() != 0) {
            // Three images per row at 120 dp per row: 4 covers give ceil(4/3) = 2 rows, which is
            // 240 dp converted to pixels. With no covers the grid keeps its layout height.
            a.height = Local.dip2px((int) Math.ceil(covers.size() / 3D) * 120);
            aq.id(R.id.image_item_grid_view).getView().setLayoutParams(a);
            itemAdapter.setData(covers);
            itemAdapter.notifyDataSetChanged();
        }


        ///加载暴风评论头像
        final List<FeedFavorite> commentCovers = item.getFeedFavorites();
        ShareCommentImageGridViewAdapter imageAdapter = new ShareCommentImageGridViewAdapter(aq.getContext(), R.layout.item_share_comment_image_grid, 0);
        ViewGroup.LayoutParams c = aq.id(R.id.comment_image_grid_view).getView().getLayoutParams();
        // Eight avatars per row at 50 dp each: 9 likers give ceil(9/8) = 2 rows, which is 100 dp.
        // A null or empty list gives height 0.
        c.height = Local.dip2px((int) Math.ceil((commentCovers == null ? 0 : commentCovers.size()) / 8D) * 50);
        aq.id(R.id.comment_image_grid_view).getView().setLayoutParams(c);

        if (commentCovers != null) {



            // An empty list hides the liker row but still attaches the adapter.
            if (commentCovers.size() == 0) {
                aq.id(R.id.favo_rel).gone();
            }else{
                aq.id(R.id.favo_rel).visible();
            }

            aq.id(R.id.comment_image_grid_view).adapter(imageAdapter);
            imageAdapter.setData(commentCovers);
            imageAdapter.notifyDataSetChanged();
        }else{
            aq.id(R.id.favo_rel).gone();
        }


        ///加载评论
        final List<Comment> comments = item.getFeedComments();
        if (comments != null && !comments.isEmpty()) {
            aq.id(R.id.commen_rel).visible();
            // A new adapter is built on each refresh, so the list shows the comments from the
            // latest fetch.
            CommentAdapter commentAdapter = new CommentAdapter(VisitDetailActivity.this);
            aq.id(R.id.comment_list_view).adapter(commentAdapter);
            commentAdapter.setData(comments);
            commentAdapter.notifyDataSetChanged();
        }else {
            aq.id(R.id.commen_rel).gone();
        }

        // The divider between likers and comments shows only when both lists are non-empty.
        if ((commentCovers == null || commentCovers.isEmpty()) || (comments == null || comments.isEmpty())) {
            aq.id(R.id.divider).gone();

        } else {
            aq.id(R.id.divider).visible();
        }
    }

    /**
     * 今日のこと通知类型画像を設定
     */
    private void setNotificationIcon(Feed item) {

        // Subtypes 42 to 46 get the same system icon and name; any other subtype keeps the avatar
        // and name set by updateUi.
        switch (item.getFeedSubType()) {
            case 42:
            case 46:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 43:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 44:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 45:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            default:
                break;
        }
    }


    /**
     * 今日のこと类型画像を設定
     */
    private void setMatterIcon(Feed item) {
        // Subtypes 31, 35, 321, 322, 331 and 341 get the account-charge icon, and 41 to 45 get the
        // system icon. Other subtypes keep the user's own avatar and name.
        switch (item.getFeedSubType()) {
            case 31:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("接待消息");
                break;
            case 341:
            case 321:
            case 322:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("接待消息");
                break;
            case 35:
            case 331:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("接待消息");
                break;
            case 41:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 42:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 43:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 44:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 45:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the @ picker's result is handled; other request codes go only to the base class.
        switch (requestCode) {

            case REQUEST_AT_CODE:
                if (resultCode == Activity.RESULT_OK) {

                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The picker returns a HashMap under "choosedAts", and its keys are
                        // treated as clerk names.
                        HashMap<String, String> clerks = (HashMap<String, String>) extras.getSerializable("choosedAts");
                        //判断是否有相同的名字
                        if(clerks != null && !clerks.isEmpty()){
                            // 容错处理
                            Set<String> strs = clerks.keySet();
                            // Names already in atedUsers are removed from the incoming map, so
                            // they are neither stored again nor added twice to the text. For
                            // example, with atedUsers {A} and a result {A, B}, only "@B " is
                            // inserted.
                            for (Iterator iterator = strs.iterator(); iterator.hasNext();) {
                                String clerkName = (String) iterator.next();
                                if(atedUsers.containsKey(clerkName)){
                                    iterator.remove();
                                }
                            }
                            atedUsers.putAll(clerks);
                            // If every pick was a duplicate, the text is left unchanged.
                            if(!clerks.isEmpty()){
                                //拼接显示
                                StringBuffer sb = new StringBuffer();
                                Set<Map.Entry<String, String>> entrys = clerks.entrySet();
                                for (Map.Entry entry : entrys) {
                                    sb.append("@").append(entry.getKey()).append(" ");
                                }
                                Editable edit = mEmoticonEditText.getText();
                                String contentText = edit.toString();
                                // If the text ends in a bare "@", typed to open the picker, that
                                // "@" is replaced by the mention string; otherwise the mentions
                                // are appended. For example, "hi @" with pick B becomes "hi @B ".
                                int atIndex = contentText.lastIndexOf("@");
                                if(atIndex != -1 && atIndex == contentText.length()-1){
                                    edit.replace(contentText.lastIndexOf("@"), contentText.length(), sb.toString());
                                }else{
                                    edit.append(sb.toString());
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onKeyBoardStateChanged(int state, int height) {

        // State 103 shows the emoji drawable on the button and state 102 the keyboard drawable;
        // any other state leaves it as it is.
        if(state == 103){
            aq.id(R.id.feed_comment_tv_emoji_bottom).background((R.drawable.bg_feed_emoji_btn));
        }else if(state == 102){
            aq.id(R.id.feed_comment_tv_emoji_bottom).background((R.drawable.ic_action_keyboard));
        }
    }

    @Override
    public void onTextChanged(CharSequence str) {

        // Opens the @ picker only when the reported text is exactly "@"; null is treated as empty.
        if("@".equals((str==null?"":str.toString()))){
            GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
            UIUtils.anim2Left(this);
        }
    }

    /**
     * The single refresh path, used at start and after each successful comment or like. It fetches
     * the feed by feedCode and, on code 0, sets the title from its type, stores it in feed and
     * redraws with updateUi. Other codes leave the previous feed and views in place.
     */
    private void doAction() {
        aq.action(new Action<Feed>() {
            @Override
            public Feed action() {

                return FeedService.getInstance().get(feedCode);
            }

            @Override
            public void callback(int code, String url, Feed summary,
                                 AjaxStatus status) {
                if (code == 0) {
                    setTitle(Feed.typeTansfer(summary));

                    feed = summary;
                    //更新UI
                    updateUi(feed);
                }
            }
        });
    }
    /**
     * Binds each Comment to an item_share_comment row through the base adapter's view-holder
     * hooks; as an inner class it can use the activity's aq.
     */
    class CommentAdapter extends BaseArrayAdapter<Comment, CommentAdapter.ViewHolder> {

        public CommentAdapter(Context c) {
            super(c, R.layout.item_share_comment);
        }

        @Override
        protected VisitDetailActivity.CommentAdapter.ViewHolder initViewHolder(View view, VisitDetailActivity.CommentAdapter.ViewHolder viewHolder) {
            // The holder passed in is ignored, and a new one is built from the row's views.
            viewHolder = new ViewHolder();

            viewHolder.commentAvatar = (ImageView) view.findViewById(R.id.comment_avatar);
            viewHolder.commentName = (TextView) view.findViewById(R.id.comment_name);
            viewHolder.commentContent = (TextView) view.findViewById(R.id.comment_content);
            viewHolder.commentTime = (TextView) view.findViewById(R.id.comment_time);

            return viewHolder;
        }

        @Override
        protected View initView(int position, VisitDetailActivity.CommentAdapter.ViewHolder holder, Comment item, View view, ViewGroup parent) {

            holder.commentName.setText(Strings.text(item.getClerkName()));

            // clickable(false) stops the content view from taking clicks meant for the row.
            aq.id(holder.commentContent).clickable(false).text(item.getSpannableContent());

            holder.commentTime.setText(Strings.getFriendlyTime(item.getCreatedAt()));

            // Uses the small avatar at the view's width, with the same fallback resource as the
            // header.
            aq.id(holder.commentAvatar)
				.image(Strings.getSmallAvatar(item.getClerkAvatar()),false,true,holder.commentAvatar.getWidth(),R.raw.manager01);

            return view;
        }

           /**
            * Holds the four row views found once in initViewHolder.
            */
           class ViewHolder {

            public ImageView commentAvatar;
            public TextView commentName;
            public TextView commentContent;
            public TextView commentTime;
        }

    }
}
