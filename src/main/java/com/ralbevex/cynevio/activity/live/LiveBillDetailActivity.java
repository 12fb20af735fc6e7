/*
 * Loads one bill by the order code passed in the intent and shows it as a two-group list. The
 * first group describes what was bought, and the second describes the payment. The adapter is only
 * created and attached after the fetch succeeds, so every adapter method can assume liveLogItem is
 * set. Each row's label and value are written through setTexts.
 */
package com.ralbevex.cynevio.activity.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.LiveLogItem;
import com.ralbevex.cynevio.service.LiveService;
import com.ralbevex.cynevio.util.Strings;

/** 
* 账单详情页面
*/
public class LiveBillDetailActivity extends BaseAc {

    private MyAdapter adapter;

    /**
     * Filled from the "code" extra; it stays null when the intent carries no extras, and it is
     * still passed to getBillDetail.
     */
    private String orderCode;    // 订单号

    private LiveLogItem liveLogItem;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("订单详情");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderCode = bundle.getString("code");
        }
        doAction();
    }

    private void doAction() {
        aq.action(new Action<LiveLogItem>() {
            public LiveLogItem action() {
                return LiveService.getInstance().getBillDetail(orderCode);
            }

            public void callback(int code, String url, LiveLogItem object, AjaxStatus status) {
                // A code of 0 means success; on any other code nothing is stored and no adapter is
                // attached, so the list stays empty.
                if (code == 0) {
                    liveLogItem = object;
                    // The adapter is created here and not in initViews, because getChildrenCount
                    // and getChildView dereference liveLogItem.
                    adapter = new MyAdapter(LiveBillDetailActivity.this);
                    aq.id(R.id.group_list).adapter(adapter);
                }
            }
        });
    }

    public class MyAdapter extends BaseGroupListAdapter<String> {

        public MyAdapter(Context c) {
            super(c);
        }

        @Override
        public int getGroupCount() {
            // Group 0 holds the purchased item and group 1 holds the payment record.
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // For example, a "ONCE" order has 3 rows in group 0 (name, teacher, start time), while
            // any other type, such as "YEAR", has 2 (teacher, date range).
            if (groupPosition == 0) {
                String subType = liveLogItem.getSubscribeType();
                return subType.equals("ONCE") ? 3 : 2;
            } else if (groupPosition == 1) {
                return 5;
            }
            return 0;
        }

        private void setTexts(String tv1, String tv2) {
            aq.id(R.id.textLabel).text(tv1);
            aq.id(R.id.detailTextLabel).text(tv2);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild
                , View convertView, ViewGroup parent) {
            // Each call inflates a fresh cell and ignores the recycled convertView.
            convertView = getView(R.layout.n_item_common_cell, null);
            if (groupPosition == 0) {
                // The row layout here must match the counts in getChildrenCount: for "ONCE",
                // positions 0 to 2 are used.
                if (liveLogItem.getSubscribeType().equals("ONCE")) {
                    switch (childPosition) {
                        case 0:
                            setTexts("直播名称", Strings.text(liveLogItem.getNameWhichOrderCorrespondentFor()));
                            break;
                        case 1:
                            setTexts("老师昵称", Strings.text(liveLogItem.getTeacherName()));
                            break;
                        case 2:
                            setTexts("开播时间", Strings.textDateTime(liveLogItem.getLiveTime()));
                            break;
                    }
                } else {
                    // This branch covers non-"ONCE" orders, which have 2 rows, so only positions 0
                    // and 1 appear.
                    switch (childPosition) {
                        case 0:
                            setTexts("老师昵称", Strings.text(liveLogItem.getTeacherName()));
                            break;
                        case 1:
                            // The range joins two dates with "至", running from the purchase date
                            // to the expiry date.
                            setTexts("时间期限", Strings.textDate(liveLogItem.getCreatedAt()) + "至"
                                    + Strings.textDate(liveLogItem.getExpireDate()));
                            break;
                    }
                }
            } else if (groupPosition == 1) {
                switch (childPosition) {
                    case 0:
                        setTexts("订单编号", Strings.text(liveLogItem.getCode()));
                        break;
                    case 1:
                        setTexts("购买时间", Strings.textDateTime(liveLogItem.getCreatedAt()));
                        break;
                    case 2:
                        // The amount is formatted in yuan and prefixed with the currency sign.
                        setTexts("支付金额", "¥" + Strings.textMoneyByYuan(liveLogItem.getAmount()));
                        break;
                    case 3:
                        setTexts("支付方式", "微信支付");
                        break;
                    case 4:
                        // "PAID" and "WAIT" have labels; any other status shows an empty value,
                        // and a null status would throw.
                        String status = liveLogItem.getStatus().equals("PAID") ? "已支付" :
                                liveLogItem.getStatus().equals("WAIT") ? "待支付" : "";
                        setTexts("支付状态", status);
                        break;
                }
            }
            return convertView;
        }
    }
}
