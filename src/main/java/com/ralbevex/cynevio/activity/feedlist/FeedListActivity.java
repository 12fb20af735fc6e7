/*
 * Shows a paged, pull-to-refresh list of feed entries whose kind and scope come from a
 * FeedListType built in initViews. When only a feedCode extra is given, it falls back to a
 * one-entry share view. For each page the pull listener calls load, which reads a clerk, topic or
 * customer code from the scope object. load then picks a list call, or a single-entry get call
 * when the type carries a code. A FavoEvent from the adapter sets commentPosition and opens the
 * input bar, and sendComment posts the reply for that row. commentPosition is shared with
 * onBackPressed, which closes the bar before leaving.
 */
package com.ralbevex.cynevio.activity.feedlist;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.FeedListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.FavoEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.model.feedlist.Topic;
import com.ralbevex.cynevio.service.FeedListService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.Strings;

/**
 * 动态列表：分享(1)、客户回访(2)、工作总结(3)、护理日志(4)。
 * extras：FeedListType（类型、范围和范围对象：全公司 10、话题 11 的 Topic、客户 12 的 Customer、
 * 员工 13 的 FeedNew（clerkCode、clerkName）；带 code 时只看那一条），isMessage（从消息进来）。
 * 从分享列表进来时只给 feedCode（还有 praised、position），即看那一条分享。
 * 点赞在适配器里完成；点评论（FavoEvent）弹出输入框，发送后更新那一条的评论。
 */
public class FeedListActivity extends BaseAc {
    /**
     * Holds the type, scope, scope object and optional single-entry code. It is never null after
     * initViews, because an empty instance is used when the extras give nothing.
     */
    private FeedListType feedListType;
    private FeedListAdapter adapter;
    /**
     * Drives paging and refresh; its doLoad runs load for the requested page.
     */
    private MyOnPullListener<FeedNew> pullListener;
    /** 正在评论的那一条在列表里的位置，-1 为没有 */
    private int commentPosition = -1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_feed_list);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            feedListType = (FeedListType) b.getSerializable(FeedListType.FeedListType);
            // A FeedListType extra wins, and feedCode is read only when that extra is absent. An
            // empty feedCode leaves the type null for the fallback below.
            if (feedListType == null && !Strings.isNull(b.getString("feedCode"))) {
                feedListType = new FeedListType();
                feedListType.setType(FeedListType.TYPE_SHARE);
                feedListType.setTypeRange(FeedListType.TYPE_RANGE_ALL);
                feedListType.setCode(b.getString("feedCode"));
            }
        }
        // Covers both a missing bundle and a bundle with neither extra, so the later getType and
        // getTypeRange calls never hit null.
        if (feedListType == null) {
            feedListType = new FeedListType();
        }
        setTitle(title());
        adapter = new FeedListAdapter(this, feedListType);
        pullListener = new MyOnPullListener<FeedNew>(aq, adapter, feedListType.getType()) {
            @Override
            protected BaseListModel<FeedNew> doLoad(int page, int count) {
                // The adapter is told the page number before the request runs.
                adapter.setPage(page);
                return load(page);
            }
        };
        aq.id(R.id.btn_send_comment).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // The comment bar stays hidden until a FavoEvent picks a row.
        aq.id(R.id.ll_comment_input).gone();
        // Loading starts only after the send button and the comment bar are set up.
        pullListener.startLoad();
    }

    /**
     * Maps the type to the label used in titles. Any type outside the four known ones gets the
     * generic label.
     */
    private String typeName() {
        switch (feedListType.getType()) {
            case FeedListType.TYPE_SHARE:
                return "分享";
            case FeedListType.TYPE_VISIT:
                return "客户回访";
            case FeedListType.TYPE_SUMMARY:
                return "工作总结";
            case FeedListType.TYPE_RECORD:
                return "护理日志";
            default:
                return "动态";
        }
    }

    /**
     * A topic scope gives its name wrapped in #. A customer or clerk scope joins that name to
     * typeName; for example, a customer named X on the visit list gives X的客户回访. If the scope
     * object is missing or of the wrong class, the case breaks out and the plain type name is
     * used, as it is for company scope.
     */
    private String title() {
        Object object = feedListType.getObject();
        switch (feedListType.getTypeRange()) {
            case FeedListType.TYPE_RANGE_TOPIC:
                if (object instanceof Topic) {
                    return "#" + Strings.text(((Topic) object).getName()) + "#";
                }
                break;
            case FeedListType.TYPE_RANGE_CUSTOMER:
                if (object instanceof Customer) {
                    return Strings.text(((Customer) object).getCustomerName()) + "的" + typeName();
                }
                break;
            case FeedListType.TYPE_RANGE_EMPLOPEE:
                if (object instanceof FeedNew) {
                    return Strings.text(((FeedNew) object).getClerkName()) + "的" + typeName();
                }
                break;
        }
        return typeName();
    }

    /**
     * 按类型和范围取一页；带 code 时用各类型的 get 接口只取那一条
     */
    private BaseListModel<FeedNew> load(int page) {
        Object object = feedListType.getObject();
        String activeClerkCode = null;
        String topicCode = null;
        String customerCode = null;
        // At most one of the three codes is set, and only when the scope object has the class that
        // scope expects. Otherwise all three stay null.
        if (feedListType.getTypeRange() == FeedListType.TYPE_RANGE_EMPLOPEE && object instanceof FeedNew) {
            activeClerkCode = ((FeedNew) object).getClerkCode();
        } else if (feedListType.getTypeRange() == FeedListType.TYPE_RANGE_TOPIC && object instanceof Topic) {
            topicCode = ((Topic) object).getCode();
        } else if (feedListType.getTypeRange() == FeedListType.TYPE_RANGE_CUSTOMER && object instanceof Customer) {
            customerCode = ((Customer) object).getCode();
        }
        String code = feedListType.getCode();
        FeedListService service = FeedListService.getInstance();
        // A non-empty code switches every type to its single-entry get call. For example, opening
        // from the share list with only a feedCode gives TYPE_SHARE with that code, which calls
        // findFeedGetSHARE.
        boolean one = !Strings.isNull(code);
        switch (feedListType.getType()) {
            case FeedListType.TYPE_SHARE:
                return one ? service.findFeedGetSHARE(activeClerkCode, null, null, topicCode, page, code)
                        : service.findFeedListSHARE(activeClerkCode, null, null, topicCode, page);
            case FeedListType.TYPE_VISIT:
                return one ? service.findFeedGetRevisit(activeClerkCode, null, null, topicCode, customerCode, page, activeClerkCode, code)
                        : service.findFeedListRevisit(activeClerkCode, null, null, topicCode, customerCode, page, activeClerkCode);
            case FeedListType.TYPE_SUMMARY:
                return one ? service.findFeedGetSUMMARY(activeClerkCode, null, null, topicCode, page, code)
                        : service.findFeedListSUMMARY(activeClerkCode, null, null, topicCode, page);
            case FeedListType.TYPE_RECORD:
                return one ? service.findFeedGetNursingDiary(activeClerkCode, null, null, topicCode, customerCode, page, activeClerkCode, code)
                        : service.findFeedListNursingDiary(activeClerkCode, null, null, topicCode, customerCode, page, activeClerkCode);
            // A type outside the four cases returns null instead of a page.
            default:
                return null;
        }
    }

    /** 适配器里点了评论 */
    public void onEventMainThread(FavoEvent event) {
        // The event's resIdent is taken as the row position. Values outside the adapter's current
        // rows are ignored, so the bar is opened only for an existing row.
        if (event.getResIdent() < 0 || event.getResIdent() >= adapter.getCount()) {
            return;
        }
        commentPosition = event.getResIdent();
        aq.id(R.id.ll_comment_input).visible();
        EditText editText = (EditText) findViewById(R.id.et_comment);
        // The field is cleared so that text typed for an earlier row is not sent for this one.
        editText.setText("");
        editText.requestFocus();
    }

    private void sendComment() {
        final String content = aq.id(R.id.et_comment).getText().toString().trim();
        if (Strings.isNull(content)) {
            UIUtils.showToast(this, "请输入评论内容");
            return;
        }
        // Covers both no row chosen (-1) and a position beyond the current row count.
        if (commentPosition < 0 || commentPosition >= adapter.getCount()) {
            return;
        }
        // The row object is captured before the background call, so the callback updates that
        // object even if commentPosition changes meanwhile.
        final FeedNew item = adapter.getItem(commentPosition);
        aq.action(new Action<FeedNew>() {
            @Override
            public FeedNew action() {
                return FeedListService.getInstance().addReply("", feedListType.getType(), item.getCode(), content);
            }

            @Override
            public void callback(int code, String url, FeedNew feed, AjaxStatus status) {
                // Counts and lists are copied in only on success with a returned feed. On failure
                // the bar stays open with the typed text, so it can be sent again.
                if (code == 0 && feed != null) {
                    item.setThumbs(feed.getThumbs());
                    item.setReplies(feed.getReplies());
                    item.setThumbNum(feed.getThumbNum());
                    item.setReplyNum(feed.getReplyNum());
                    adapter.notifyDataSetChanged();
                    // Resetting the position lets the back key close the page again instead of
                    // only hiding the bar.
                    commentPosition = -1;
                    aq.id(R.id.et_comment).text("");
                    aq.id(R.id.ll_comment_input).gone();
                    UIUtils.hideKeyboard(getWindow().peekDecorView());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 先收起评论框
        if (commentPosition >= 0) {
            commentPosition = -1;
            aq.id(R.id.ll_comment_input).gone();
            return;
        }
        // RESULT_OK is set on every back-key exit that reaches this point, whether or not anything
        // changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
