/*
 * Builds paged queries and replies for the clerk feeds: work summaries, nursing diaries, customer
 * revisits and shared diaries, plus their comments and thumbs. Each feed has a list method and a
 * get counterpart that sends the same filters plus a code to the matching get.jhtml path; both
 * return a BaseListModel parsed by FeedNew. Every feed list and get query fixes pageSize at 10 and
 * adds the logged-in user's company code, and summaries and shares also filter on status NORMAL.
 * Summaries add the user's uid as clerkCode when getChageRole() is 3; diaries and revisits add the
 * caller's clerkCode when the user type is 4 or getChageRole() is 1.
 */
package com.ralbevex.cynevio.service;

import android.text.TextUtils;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.model.feedlist.Member;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class FeedListService extends BaseDao<FeedNew> {
    /**
     * Single shared instance handed out by getInstance.
     */
    private static final FeedListService INSTANCE = new FeedListService();

    public static final FeedListService getInstance() {
        return INSTANCE;
    }

    /**
     * 工作总结
     */

    public BaseListModel<FeedNew> findFeedListSUMMARY(String activeClerkCode,
                                                      String passiveClerkCode, String shopCode, String topicCode,
                                                      int pageIndex) {

        Map<String, Object> mall = new HashMap<String, Object>();
        mall.put("activeClerkCode", activeClerkCode);
        mall.put("passiveClerkCode", passiveClerkCode);
        mall.put("shopCode", shopCode);
        mall.put("topicCode", topicCode);
        // Only NORMAL entries are requested; the nursing-diary and revisit queries send no status
        // at all.
        mall.put("status", "NORMAL");
        mall.put("companyCode", Local.getUser().getCompanyCode());
        mall.put("pageIndex", pageIndex);
        // Page size is fixed at 10, so callers can only move through results by changing
        // pageIndex.
        mall.put("pageSize", 10);

        // With getChageRole() equal to 3 the query is narrowed to the current user's uid as
        // clerkCode; for any other role no clerkCode key is sent and only the other filters apply.
        if (Local.getChageRole() == 3) {
            mall.put("clerkCode", Local.getUid());
        }
        return FeedNew.getNewListFromJson(doPost(
                "/newapi/clerk/workSummary/list.jhtml", mall));

    }


    /**
     * 护理日记  点击切换营养师
     */
    public BaseListModel<FeedNew> findFeedListNursingDiary(String activeClerkCode,
                                                           String passiveClerkCode, String shopCode, String topicCode, String customerCode,
                                                           int pageIndex, String clerkCode) {
        Map<String, Object> mall = new HashMap<String, Object>();
        mall.put("activeClerkCode", activeClerkCode);
        mall.put("passiveClerkCode", passiveClerkCode);
        mall.put("shopCode", shopCode);
        mall.put("topicCode", topicCode);
        mall.put("customerCode", customerCode);
        mall.put("companyCode", Local.getUser().getCompanyCode());
        mall.put("pageIndex", pageIndex);
        mall.put("pageSize", 10);
        // The caller's clerkCode is sent only for user type 4 or role 1; for example user type 2
        // with role 3 sends no clerkCode, so a clerk chosen on screen has no effect for that user.
        if (Local.getUser().getUserType() == 4
                || Local.getChageRole() == 1) {
            mall.put("clerkCode", clerkCode);
        }
        return FeedNew.getNewListFromJson(doPost("/newapi/clerk/nursingDiary/list.jhtml", mall));

    }

    /**
     * 客户回访  点击切换营养师
     */

    public BaseListModel<FeedNew> findFeedListRevisit(String activeClerkCode,
                                                      String passiveClerkCode, String shopCode, String topicCode,
                                                      String customerCode, int pageIndex, String clerkCode) {
        Map<String, Object> mall = new HashMap<String, Object>();
        mall.put("activeClerkCode", activeClerkCode);
        mall.put("passiveClerkCode", passiveClerkCode);
        mall.put("shopCode", shopCode);
        mall.put("topicCode", topicCode);
        mall.put("customerCode", customerCode);
        mall.put("companyCode", Local.getUser().getCompanyCode());
        mall.put("pageIndex", pageIndex);
        mall.put("pageSize", 10);
        // Same gating as the nursing-diary list; the two, and their get counterparts, must change
        // together if the role rules change.
        if (Local.getUser().getUserType() == 4
                || Local.getChageRole() == 1) {
            mall.put("clerkCode", clerkCode);
        }
        return FeedNew.getNewListFromJson(doPost("/newapi/feed/revisiting/list.jhtml", mall));

    }


    /**
     * 分享日记 首页
     */

    public BaseListModel<FeedNew> findFeedListSHARE(String activeClerkCode,
                                                    String passiveClerkCode, String shopCode, String topicCode,
                                                    int pageIndex) {
        Map<String, Object> mall = new HashMap<String, Object>();
        mall.put("activeClerkCode", activeClerkCode);
        mall.put("passiveClerkCode", passiveClerkCode);
        mall.put("shopCode", shopCode);
        mall.put("topicCode", topicCode);
        mall.put("status", "NORMAL");
        mall.put("companyCode", Local.getUser().getCompanyCode());
        mall.put("pageIndex", pageIndex);
        mall.put("pageSize", 10);
        // No clerk filter is added here for any role, unlike the summary, diary and revisit
        // queries.
        return FeedNew.getNewListFromJson(doPost(
                "/newapi/feed/share/list.jhtml", mall));

    }


    /**
     * 分享日记    查看分享范围
     */
    public BaseListModel<Member> findFeedListSHARERANGE(String code,
                                                        int shareType) {
        Map<String, Object> mall = new HashMap<String, Object>();
        // The clerk is always the logged-in user, not one passed by the caller.
        mall.put("clerkCode", Local.getUser().getClerkCode());
        mall.put("shareType", "");
        // The entry code goes as sourceCode and the method's int argument as sourceType; the reply
        // is parsed into Member items rather than FeedNew.
        mall.put("sourceCode", code);
        mall.put("sourceType", shareType);
        mall.put("status", "NORMAL");

        return FeedNew.getMemberListFromJson(doPost("/newapi/feed/share/clerkList.jhtml", mall));
    }

    /**
     * 查询评论
     */

    public BaseListModel<FeedNew.ReplyAndThumb> getReplyList(int pageSize, int page,
                                                     String sourceCode, String sourceType) {
        Map<String, Object> replyMap = new HashMap<String, Object>();
        replyMap.put("pageSize", pageSize);
        // Unlike the feed queries, page size comes from the caller, and page is sent under the key
        // pageIndex.
        replyMap.put("pageIndex", page);
        replyMap.put("sourceCode", sourceCode);
        replyMap.put("sourceType", sourceType);
        // Replies and thumbs share the parser getNewListFromJsons and the same parameters; only
        // the path differs.
        return FeedNew.ReplyAndThumb.getNewListFromJsons(doPost(
                "/newapi/feed/getReplyList.jhtml", replyMap));
    }


    /**
     * 查询点赞
     */

    public BaseListModel<FeedNew.ReplyAndThumb> getThumbList(int pageSize, int page,
                                                     String sourceCode, String sourceType) {
        Map<String, Object> replyMap = new HashMap<String, Object>();
        replyMap.put("pageSize", pageSize);
        replyMap.put("pageIndex", page);
        replyMap.put("sourceCode", sourceCode);
        replyMap.put("sourceType", sourceType);

        return FeedNew.ReplyAndThumb.getNewListFromJsons(doPost(
                "/newapi/feed/getThumbList.jhtml", replyMap));
    }


    /**
     * 新增评论
     */

    public FeedNew addReply(String ats, int type, String sourceCode,
                            String content) {
        Map<String, Object> replyMap = new HashMap<String, Object>();
        // Code, name and avatar of the commenter all come from the logged-in user, so every reply
        // is attributed to the current session.
        replyMap.put("commentCode", Local.getUser().getClerkCode());
        replyMap.put("commentName", Local.getUser().getName());
        replyMap.put("commentAvatar", Local.getUser().getAvatar());
        replyMap.put("ats", ats);
        replyMap.put("sourceType", type);
        replyMap.put("sourceCode", sourceCode);
        replyMap.put("content", content);
        // 1:点赞 2:评论
        if (TextUtils.isEmpty(content)) {
            replyMap.put("type", "1");
        } else {
            replyMap.put("type", "2");
        }
        return FeedNew.getFromJson(doPost("/newapi/feed/reply/add.jhtml",
                replyMap));

    }


    /**
     * 护理日记下拉刷新
     */

    public BaseListModel<FeedNew> findFeedGetNursingDiary(
            String activeClerkCode, String passiveClerkCode, String shopCode,
            String topicCode, String customerCode, int pageIndex,
            String clerkCode, String code) {
        Map<String, Object> mall = new HashMap<String, Object>();
        mall.put("activeClerkCode", activeClerkCode);
        mall.put("passiveClerkCode", passiveClerkCode);
        mall.put("shopCode", shopCode);
        mall.put("topicCode", topicCode);
        mall.put("customerCode", customerCode);
        mall.put("companyCode", Local.getUser().getCompanyCode());
        mall.put("pageIndex", pageIndex);
        mall.put("pageSize", 10);
        // The extra code is what separates this refresh from findFeedListNursingDiary; the other
        // filters and the role gating are the same.
        mall.put("code",code);
        if (Local.getUser().getUserType() == 4
                || Local.getChageRole() == 1) {
            mall.put("clerkCode", clerkCode);
        }
        return FeedNew.getNewListFromJson(doPost("/newapi/clerk/nursingDiary/get.jhtml", mall));

    }

    /**
     * 客户回访下拉刷新
     */

    public BaseListModel<FeedNew> findFeedGetRevisit(String activeClerkCode,
                                                     String passiveClerkCode, String shopCode, String topicCode, String customerCode,
                                                     int pageIndex, String clerkCode,String code) {
        Map<String, Object> mall = new HashMap<String, Object>();
        mall.put("activeClerkCode", activeClerkCode);
        mall.put("passiveClerkCode", passiveClerkCode);
        mall.put("shopCode", shopCode);
        mall.put("topicCode", topicCode);
        mall.put("customerCode", customerCode);
        mall.put("companyCode", Local.getUser().getCompanyCode());
        mall.put("pageIndex", pageIndex);
        mall.put("pageSize", 10);
        mall.put("code",code);
        if (Local.getUser().getUserType() == 4
                || Local.getChageRole() == 1) {
            mall.put("clerkCode", clerkCode);
        }
        // Revisits post under the feed path, while nursing diaries use the clerk path, for both
        // list and get.
        return FeedNew.getNewListFromJson(doPost("/newapi/feed/revisiting/get.jhtml", mall));

    }

    /**
     * 工作总结下拉刷新
     */

    public BaseListModel<FeedNew> findFeedGetSUMMARY(String activeClerkCode,
                                                     String passiveClerkCode, String shopCode, String topicCode,
                                                     int pageIndex, String code) {
        Map<String, Object> mall = new HashMap<String, Object>();
        mall.put("activeClerkCode", activeClerkCode);
        mall.put("passiveClerkCode", passiveClerkCode);
        mall.put("shopCode", shopCode);
        mall.put("topicCode", topicCode);
        mall.put("status", "NORMAL");
        mall.put("companyCode", Local.getUser().getCompanyCode());
        mall.put("pageIndex", pageIndex);
        mall.put("pageSize", 10);
        mall.put("code",code);
        // Same role-3 narrowing as findFeedListSUMMARY, so a refresh covers the same clerk's
        // entries as the list.
        if (Local.getChageRole() == 3) {
            mall.put("clerkCode", Local.getUid());
        }
        return FeedNew.getNewListFromJson(doPost("/newapi/clerk/workSummary/get.jhtml", mall));
    }

    /**
     * 分享日记下拉刷新
     */

    public BaseListModel<FeedNew> findFeedGetSHARE(String activeClerkCode,
                                                   String passiveClerkCode, String shopCode, String topicCode,
                                                   int pageIndex, String code) {
        Map<String, Object> mall = new HashMap<String, Object>();
        mall.put("activeClerkCode", activeClerkCode);
        mall.put("passiveClerkCode", passiveClerkCode);
        mall.put("shopCode", shopCode);
        mall.put("topicCode", topicCode);
        mall.put("status", "NORMAL");
        mall.put("companyCode", Local.getUser().getCompanyCode());
        mall.put("pageIndex", pageIndex);
        mall.put("pageSize", 10);
        mall.put("code",code);
        // Like findFeedListSHARE, the refresh sends status NORMAL and no clerk filter.
        return FeedNew.getNewListFromJson(doPost("/newapi/feed/share/get.jhtml", mall));

    }
}
