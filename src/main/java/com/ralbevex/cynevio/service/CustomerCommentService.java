/*
 * Builds parameter maps for comment requests, sends them through the inherited doPost or doGet,
 * and turns each raw response into a model through a static parser on the model class. Callers
 * share the single instance from getInstance, and the class keeps no fields of its own between
 * calls. findCommentListByClerkCode reads the clerk code of the logged-in user from Local, so a
 * user must be set before it is called.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CustomerComment;
import com.ralbevex.cynevio.model.SingleBeauticianComment;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

/**
 * 顾客评论
 */
public class CustomerCommentService extends BaseDao<CustomerComment> {

    private static CustomerCommentService INSTANCE = new CustomerCommentService();

    public static CustomerCommentService getInstance() {
        return INSTANCE;
    }


    /**
     * The isAllComment flag picks the scope. False sends only shopCode, and true sends only
     * companyCode.
     */
    public BaseListModel<CustomerComment> findListBySHopCode(String companyCode, String shopCode, int curPage, int pageSize, boolean isAllComment) {
        String url = "/clerk/list/comment";
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!isAllComment) {
            map.put("shopCode", shopCode);
        } else {
            map.put("companyCode", companyCode);
        }
        // status goes as a one-element array, so only NORMAL comments are asked for.
        map.put("status", new String[]{"NORMAL"});
        map.put("page", curPage);
        // The page size sent is fixed at 10.
        map.put("pageSize", 10);
        return CustomerComment.getListFromJson(doPost(url, map));

    }


    public CustomerComment getCustomerCommentDetailList(String commentedPartyType, String commentedPartyCode, int commentRank, String status, int page) {
        String url = "/clerk/customerComment/list";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("commentedPartyType", commentedPartyType);
        map.put("commentedPartyCode", commentedPartyCode);
        // A rank of 0 is sent as 999, and any other value is sent unchanged: 0 becomes 999 and 3
        // stays 3.
        if (commentRank == 0)
            map.put("commentRank", 999);
        else
            map.put("commentRank", commentRank);
        map.put("status", status);
        map.put("page", page);

        // Unlike the two list methods, this request is sent with GET.
        return CustomerComment.getCustomerComment(doGet(url, map));
    }


    public SingleBeauticianComment findCommentListByClerkCode(String shopCode, int type, int curPage) {
        String url = "/clerk/shopcomment/list";
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The clerk code comes from the current user in Local, not from a parameter.
        map.put("clerkCode", Local.getUser().getClerkCode());
        map.put("commentRank", type);
        map.put("shopCode", shopCode);
        map.put("page", curPage);
        map.put("pageSize", 10);
        return SingleBeauticianComment.getSingleBeauticianComment(doPost(url, map));
    }
}
