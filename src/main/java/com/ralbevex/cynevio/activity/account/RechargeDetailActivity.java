/*
 * Shows the detail of one account recharge record as an expandable list of labelled sections.
 * initViews reads the record key from the intent, binds a MyAdapter to the list and starts
 * doAction. doAction loads an Account through AccountService and hands it to the adapter on
 * success. MyAdapter then works out the sections from that data. There are 6 sections, or 7 when a
 * gift section is inserted at index 2, or only the base info section for a refund record. It
 * builds each row by inflating a cell layout and filling it through aq and the helpers of
 * BaseBillAdapter.
 */
package com.ralbevex.cynevio.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.BaseBillAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.service.AccountService;
import com.ralbevex.cynevio.util.Strings;

public class RechargeDetailActivity extends BaseAc {
    /**
     * Record key from the intent extra "code", sent together with type to findAccountDetail.
     */
    private String code;
    private String type;
    private MyAdapter adapter;
    /**
     * Intent flag that gives the total section a second row showing the score; it defaults to
     * false.
     */
    private boolean isIntegral;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.group_list_detail);

        setTitle("订单详情");

        code = getIntent().getStringExtra("code");
        type = getIntent().getStringExtra("type");
        isIntegral = getIntent().getBooleanExtra("isIntegral", false);

        adapter = new MyAdapter(this);

        // The adapter is bound before any data exists, so getGroupCount returns 0 and the list
        // stays empty until the load callback supplies the Account.
        aq.id(R.id.group_list_detail).adapter(adapter).getView();

        doAction();
    }

    private void doAction() {
        aq.action(new Action<Account>() {
            @Override
            public Account action() {
                // Loads the record by the type and code taken from the intent in initViews.
                return AccountService.getInstance().findAccountDetail(type, code);
            }

            @Override
            public void callback(int code, String url, Account object, AjaxStatus status) {
                // Only result code 0 stores the Account and refreshes the list; on any other code
                // nothing is shown.
                if (code == 0) {
                    adapter.setData(object);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Maps the loaded Account (the inherited data field) to groups and child rows; every count and
     * row depends on data being set by the load callback.
     */
    public class MyAdapter extends BaseBillAdapter {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Example: a non-refund record with two gifts gives 7 groups, with no gifts 6, and a
            // refund gives 1 whether or not it has gifts; with data still null there are 0.
            if (data != null) {
                // a refund record only shows the base info section
                if ("REFUND_ZK_RECHARGE".equals(data.getSubjectType())) {
                    return 1;
                }
                if (data.getGifts() != null && data.getGifts().size() != 0) {
                    return 7;
                }
                return 6;
            }
            return 0;
        }

        @Override
        protected View initGroupView(int sectionIndex, boolean isExpanded, View convertView, ViewGroup parent) {
            // checkIsHasGif picks between two index schemes: with gifts, index 2 is the gift
            // section and every later section moves up by one, so these branches must stay in line
            // with getChildrenCount and getChildView.
            if (checkIsHasGif()) {
                if (sectionIndex == 0) {
                    setGroupTexts("基础信息");
                } else if (sectionIndex == 1) {
                    // The second section is titled as a balance recharge only when the card's
                    // recharge type is exactly "TYPE_BALANCE"; a missing card or type gives the
                    // recharge card title.
                    if (data.getObjMemberCard() != null && data.getObjMemberCard().getObjRechargeType() != null && data.getObjMemberCard().getObjRechargeType().equals("TYPE_BALANCE")) {
                        setGroupTexts("余额充值");
                    } else {
                        setGroupTexts("充值卡");
                    }
                } else if (sectionIndex == 2) {
                    setGroupTexts("赠送");
                } else if (sectionIndex == 3) {
                    setGroupTexts("总金额");
                } else if (sectionIndex == 4) {
                    setGroupTexts("支付明细");
                } else if (sectionIndex == 5) {
                    setGroupTexts("顾客签字");
                } else if (sectionIndex == 6) {
                    setGroupTexts("备注");
                }
            } else {
                if (sectionIndex == 0) {
                    setGroupTexts("基础信息");
                } else if (sectionIndex == 1) {
                    if (data.getObjMemberCard() != null && data.getObjMemberCard().getObjRechargeType() != null && data.getObjMemberCard().getObjRechargeType().equals("TYPE_BALANCE")) {
                        setGroupTexts("余额充值");
                    } else {
                        setGroupTexts("充值卡");
                    }
                } else if (sectionIndex == 2) {
                    setGroupTexts("总金额");
                } else if (sectionIndex == 3) {
                    setGroupTexts("支付明细");
                } else if (sectionIndex == 4) {
                    setGroupTexts("顾客签字");
                } else if (sectionIndex == 5) {
                    setGroupTexts("备注");
                }

            }
            // Headers are set through setGroupTexts, and the passed convertView is returned as it
            // is.
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Without data there are no rows in any group.
            if (data == null) return 0;

            if (checkIsHasGif()) {
                if (groupPosition == 0)     //基础信息
                {
                    // Base info rows: one extra row when the data type is "INIT", plus 6 for a
                    // refund or 5 otherwise. For example, an INIT non-refund record has 1 + 5 = 6
                    // rows, and initBaseDate receives child positions 0 to 5.
                    int count = (data != null && "INIT".equals(data.getDataType())) ? 1 : 0;
                    if ("REFUND_ZK_RECHARGE".equals(data.getSubjectType()))
                        count += 6;
                    else
                        count += 5;
                    return count;
                } else if (groupPosition == 1)       //充值卡
                {
                    // When checkIsHasNoRate is true, the rate row (child 3, built by initRateView)
                    // is dropped, leaving the card name, amount and discount rows.
                    if (checkIsHasNoRate() == true) {
                        return 3;
                    } else {
                        return 4;
                    }
                } else if (groupPosition == 2)     //赠送方案列表
                {
                    // One row per gift; a null or empty gift list yields 0 rows.
                    return (data.getGifts() != null && data.getGifts().size() != 0) ? data.getGifts().size() : 0;
                } else if (groupPosition == 3) {
                    // The total section has the money row, plus a score row when isIntegral is
                    // set.
                    return RechargeDetailActivity.this.isIntegral ? 2 : 1;
                } else if (groupPosition == 4) {
                    return (data.getPayments() != null && data.getPayments().size() != 0) ? data.getPayments().size() : 0;
                } else
                    return 1;   //其他
            } else {
                if (groupPosition == 0)     //基础信息
                {
                    int count = (data != null && "INIT".equals(data.getDataType())) ? 1 : 0;
                    if ("REFUND_ZK_RECHARGE".equals(data.getSubjectType()))
                        count += 6;
                    else
                        count += 5;
                    return count;
                } else if (groupPosition == 1)       //充值卡
                {
                    if (checkIsHasNoRate() == true) {
                        return 3;
                    } else {
                        return 4;
                    }

                } else if (groupPosition == 2) {
                    return RechargeDetailActivity.this.isIntegral ? 2 : 1;
                } else if (groupPosition == 3) {
                    return (data.getPayments() != null && data.getPayments().size() != 0) ? data.getPayments().size() : 0;
                } else
                    return 1;   //其他
            }

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            View view;
            // The layout is picked per position. In group 1, child 2 uses the discount cell and
            // child 3 the employee rate cell. Groups 4 to 6 map to a different section depending
            // on whether the gift section is present. A new view is inflated for every row, and
            // convertView is not reused.
            if (groupPosition == 1) {
                if (childPosition == 2) {
                    view = getView(R.layout.n_item_discount_cell, null);
                } else if (childPosition == 3) {
                    view = getView(R.layout.n_item_employee_rate_cell, null);
                } else {
                    view = getView(R.layout.n_item_common_cell, null);
                }
            } else if (groupPosition == 4) {
                // In the gift layout, group 4 is the payment list and uses the common cell;
                // without gifts, group 4 is the signature section.
                if (checkIsHasGif()) {
                    view = getView(R.layout.n_item_common_cell, null);
                } else {
                    view = getView(R.layout.n_item_common_sign_cell, null);
                }
            } else if (groupPosition == 5) {
                if (checkIsHasGif()) {
                    view = getView(R.layout.n_item_common_sign_cell, null);
                } else {
                    view = getView(R.layout.n_item_bill_note_cell, null);
                }
            } else if (groupPosition == 6) {
                view = getView(R.layout.n_item_bill_note_cell, null);
                //备注
            } else {
                view = getView(R.layout.n_item_common_cell, null);
            }

            // Points aq at the newly inflated row, so the following aq.id lookups find views
            // inside this row.
            aq.recycle(view);

            if (checkIsHasGif()) {
                switch (groupPosition) {
                    case 0:
                        initBaseDate(childPosition);
                        break;
                    case 1:
                        if (childPosition == 0) {
                            aq.id(R.id.textLabel).text("卡名称");
                            // A balance recharge shows a fixed value instead of the card name;
                            // with no member card at all, only the label is set.
                            if (data.getObjMemberCard() != null && data.getObjMemberCard().getObjRechargeType() != null && data.getObjMemberCard().getObjRechargeType().equals("TYPE_BALANCE")) {
                                aq.id(R.id.detailTextLabel).text("余额充值");
                            } else {
                                if (data.getObjMemberCard() != null)
                                    aq.id(R.id.detailTextLabel).text(data.getObjMemberCard().getObjName());
                            }
                        } else if (childPosition == 1) {
                            setTextsByMoney("充值金额", Strings.textMoneyByYuan(data.getMoney()));
                        } else if (childPosition == 2) {
                            initDiscountView();
                        } else if (childPosition == 3) {
                            initRateView();
                        }
                        break;
                    case 2:
                        if (data != null) {
                            // A gift of meta type "MONEY" gets a fixed label; any other gift shows
                            // its name and quantity. In both cases the value column shows the gift
                            // amount in yuan.
                            if (data.getGifts().get(childPosition).getMetaType() != null && data.getGifts().get(childPosition).getMetaType().equals("MONEY"))
                                aq.id(R.id.textLabel).text(Strings.text("赠送金额"));
                            else
                                aq.id(R.id.textLabel).text(Strings.text(data.getGifts().get(childPosition).getObjName() + "  x\ufe0f" + data.getGifts().get(childPosition).getQuantity()));
                            aq.id(R.id.detailTextLabel).text("¥ " + Strings.textMoneyByYuan(data.getGifts().get(childPosition).getAmount()));
                        }
                        break;
                    case 3:
                        // With isIntegral, child 0 is the money total and child 1 the score,
                        // matching the count of 2 returned by getChildrenCount.
                        if (isIntegral) {
                            if (childPosition == 0) {
                                setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
                            } else {
                                setTexts("积分", Strings.textMoneyByYuan(data.getScore()));
                            }
                        } else {
                            setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
                        }
                        break;
                    case 4:
                        initPayments(childPosition);
                        break;
                    case 5:
                        initSignView();
                        break;
                    case 6:
                        initNoteView();
                        break;
                    default:
                        break;
                }
            } else {
                switch (groupPosition) {
                    case 0:
                        initBaseDate(childPosition);
                        break;
                    case 1:
                        if (childPosition == 0) {
                            // Same card row as in the gift layout, but the string comparison is
                            // written so that a null recharge type cannot throw.
                            if (data.getObjMemberCard() != null && "TYPE_BALANCE".equals(data.getObjMemberCard().getObjRechargeType())) {
                                setTexts("卡名称","余额充值");
                            }else if (data.getObjMemberCard() != null) {
                                setTexts("卡名称", Strings.text(data.getObjMemberCard().getObjName()));
                            } else {
                                aq.id(R.id.textLabel).text("卡名称");
                            }
                        } else if (childPosition == 1) {
                            setTextsByMoney("充值金额", Strings.textMoneyByYuan(data.getMoney()));
                        } else if (childPosition == 2) {
                            initDiscountView();
                        } else if (childPosition == 3) {
                            initRateView();
                        }
                        break;
                    case 2:
                        if (isIntegral) {
                            if (childPosition == 0) {
                                setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
                            } else {
                                setTexts("积分", Strings.textMoneyByYuan(data.getScore()));
                            }
                        } else {
                            setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
                        }
                        break;
                    case 3:
                        initPayments(childPosition);
                        break;
                    case 4:
                        initSignView();
                        break;
                    case 5:
                        initNoteView();
                        break;

                }
            }


            return view;
        }
    }
}
