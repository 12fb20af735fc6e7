/*
 * Shows one card-consumption record, fetched by the code in the intent extras, as a grouped list
 * with four sections: general info rows, the card row with its staff performance split, comments,
 * and the customer signature. initViews attaches an empty MyAdapter, then doAction loads the
 * Account through AccountService and hands it to the adapter. The adapter reports no sections
 * until data is set. When the activity was opened with isAll, tapping the card row opens
 * PerformanceActivity for this record, and a RESULT_OK return under REQUEST_AT_CODE reloads the
 * record. initRateView fills up to five staff slots in the card row from the record's ratio list,
 * and as a side effect it replaces the shared aq field.
 */
package com.ralbevex.cynevio.activity.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.PerformanceActivity;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.model.Ratio;
import com.ralbevex.cynevio.service.AccountService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.List;

public class CreditCardDetailActivity extends BaseAc {
    private MyAdapter adapter;
    private String code;
    /**
     * Read from the isAll intent extra, default false; when true the card row becomes clickable.
     */
    private boolean isAll;
    /**
     * Request code for the PerformanceActivity launch; onActivityResult compares against it to
     * decide whether to reload.
     */
    private static final int REQUEST_AT_CODE = 0x2710;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.ac_group_list);
        isAll = getIntent().getBooleanExtra("isAll", false);
        setTitle("详情");

        adapter = new MyAdapter(this);
        // The adapter is attached before any data exists. getGroupCount returns 0 until setData is
        // called, so the list starts empty.
        aq.id(R.id.group_list).adapter(adapter).getView();
        Bundle extras = getIntent().getExtras();
        // Without extras, code stays null and nothing is loaded, leaving the list empty.
        if (extras != null) {
            code = extras.getString("code");
            doAction();
        }
    }


    private void doAction() {
        aq.action(new Action<Account>() {

            @Override
            public Account action() {

                // Runs inside aq.action; its result is passed to callback together with the status
                // code.
                return AccountService.getInstance().findCreditCard(code);
            }

            @Override
            public void callback(int code, String url, Account account, AjaxStatus status) {
                // The callback parameter code shadows the field of the same name. On a zero code
                // the account replaces the adapter's data even if it is null, and a null account
                // again gives zero sections.
                if (code == 0) {
                    adapter.setData(account);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fills the staff block of the card row. Each of up to five slots shows a name and a
     * performance amount, plus consume and product sub-rows that are hidden but still have their
     * texts set. Works on whatever rootView it is given rather than on the activity layout.
     */
    protected void initRateView(View rootView, List<Ratio> ratios) {
        // Replaces the activity-wide aq with one bound to this row view. Every later use of aq,
        // including the list's next getChildView and a reload through doAction, goes through this
        // object until it is reassigned.
        aq = new AQ(rootView);

        // The staff cell is shown only for a non-empty list. A null list also hides it and skips
        // everything below.
        if (ratios != null && ratios.size() != 0) {
            aq.id(R.id.common_cell_staff).visible();
        } else {
            aq.id(R.id.common_cell_staff).gone();
        }
        if (ratios != null) {
            // Slot n stays visible only when the list has at least n entries. For example, with 2
            // ratios the layouts for slots 3, 4 and 5 are hidden, while slots 1 and 2 get names.
            if (ratios.size() < 1) {
                aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
            } else {
                // The clerk name is preferred; when Strings.isNull reports it empty, the ratio's
                // own name is shown instead.
                if (Strings.isNull(ratios.get(0).getClerkName())) {
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getName()));
                } else {
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getClerkName()));
                }

            }
            if (ratios.size() < 2) {
                aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
            } else {
                if (Strings.isNull(ratios.get(1).getClerkName())) {
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getName()));
                } else {
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getClerkName()));
                }
            }

            if (ratios.size() < 3) {
                aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
            } else {
                if (Strings.isNull(ratios.get(2).getClerkName())) {
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getName()));
                } else {
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getClerkName()));
                }
            }

            if (ratios.size() < 4) {
                aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
            } else {
                if (Strings.isNull(ratios.get(3).getClerkName())) {
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getName()));
                } else {
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getClerkName()));
                }
            }

            if (ratios.size() < 5) {
                aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
            } else {
                if (Strings.isNull(ratios.get(4).getClerkName())) {
                    aq.id(R.id.employee_name5).text(Strings.text(ratios.get(4).getName()));
                } else {
                    aq.id(R.id.employee_name5).text(Strings.text(ratios.get(4).getClerkName()));
                }
            }

            // Amount texts are written only for slots that exist; the amount fields of hidden
            // slots keep their layout text.
            if (ratios.size() > 0) {
                aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(ratios.get(0).getPerformance()));
                if (ratios.size() > 1) {
                    aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(ratios.get(1).getPerformance()));
                }
                if (ratios.size() > 2) {
                    aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(ratios.get(2).getPerformance()));
                }
                if (ratios.size() > 3) {
                    aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(ratios.get(3).getPerformance()));
                }
                if (ratios.size() > 4) {
                    aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(ratios.get(4).getPerformance()));
                }

                // Slot 1 needs no size check because the enclosing guard already ensures at least
                // one ratio. Both branches hide the consume sub-row and differ only in its text:
                // the jf amount, or 0.00.
                if (ratios.get(0).getJfAmount() != null) {
                    aq.id(R.id.employee_consume1_linear_layout).gone();
                    aq.id(R.id.item_consume_amount1).text(Strings.text(ratios.get(0).getJfAmount()));

                } else {
                    aq.id(R.id.employee_consume1_linear_layout).gone();
                    aq.id(R.id.item_consume_amount1).text("0.00");

                }
                // From slot 2 on, the size check comes first so get is never called past the end,
                // and a missing ratio falls to the 0.00 branch.
                if (ratios.size() > 1 && ratios.get(1).getJfAmount() != null) {
                    aq.id(R.id.employee_consume2_linear_layout).gone();
                    aq.id(R.id.item_consume_amount2).text(Strings.text(ratios.get(1).getJfAmount()));

                } else {
                    aq.id(R.id.employee_consume2_linear_layout).gone();
                    aq.id(R.id.item_consume_amount2).text("0.00");

                }
                if (ratios.size() > 2 && ratios.get(2).getJfAmount() != null) {
                    aq.id(R.id.employee_consume3_linear_layout).gone();
                    aq.id(R.id.item_consume_amount3).text(Strings.text(ratios.get(2).getJfAmount()));

                } else {
                    aq.id(R.id.employee_consume3_linear_layout).gone();
                    aq.id(R.id.item_consume_amount3).text("0.00");

                }
                if (ratios.size() > 3 && ratios.get(3).getJfAmount() != null) {
                    aq.id(R.id.employee_consume4_linear_layout).gone();
                    aq.id(R.id.item_consume_amount4).text(Strings.text(ratios.get(3).getJfAmount()));

                } else {
                    aq.id(R.id.employee_consume4_linear_layout).gone();
                    aq.id(R.id.item_consume_amount4).text("0.00");

                }
                if (ratios.size() > 4 && ratios.get(4).getJfAmount() != null) {
                    aq.id(R.id.employee_consume5_linear_layout).gone();
                    aq.id(R.id.item_consume_amount5).text(Strings.text(ratios.get(4).getJfAmount()));

                } else {
                    aq.id(R.id.employee_consume5_linear_layout).gone();
                    aq.id(R.id.item_consume_amount5).text("0.00");

                }

                // Product sub-rows follow the same pattern: always hidden, with the text set to
                // the hk ratio in brackets with a percent sign, where the literal string null
                // becomes 0. For example, a ratio of "15" shows (15%), while a null ratio shows
                // (0%) with amount 0.00.
                if (ratios.get(0).getHkRatio() != null) {
                    aq.id(R.id.employee_product1_linear_layout).gone();
                    aq.id(R.id.item_product1).text("(" + Strings.text(ratios.get(0).getHkRatio().equals("null") ? "0" : ratios.get(0).getHkRatio()) + "%)");
                    aq.id(R.id.item_consume_product1).text(Strings.textMoneyByYuan(ratios.get(0).getHkAmount()));

                } else {
                    aq.id(R.id.employee_product1_linear_layout).gone();
                    aq.id(R.id.item_product1).text("(0%)");
                    aq.id(R.id.item_consume_product1).text("0.00");

                }

                // Slots 2 to 5 are guarded by size as above, so for a shorter list they take the
                // (0%) and 0.00 defaults.
                if (ratios.size() > 1 && ratios.get(1).getHkRatio() != null) {
                    aq.id(R.id.employee_product2_linear_layout).gone();
                    aq.id(R.id.item_product2).text("(" + Strings.text(ratios.get(1).getHkRatio().equals("null") ? "0" : ratios.get(1).getHkRatio()) + "%)");
                    aq.id(R.id.item_consume_product2).text(Strings.textMoneyByYuan(ratios.get(1).getHkAmount()));

                } else {
                    aq.id(R.id.employee_product2_linear_layout).gone();
                    aq.id(R.id.item_product2).text("(0%)");
                    aq.id(R.id.item_consume_product2).text("0.00");

                }

                if (ratios.size() > 2 && ratios.get(2).getHkRatio() != null) {
                    aq.id(R.id.employee_product3_linear_layout).gone();
                    aq.id(R.id.item_product3).text("(" + Strings.text(ratios.get(2).getHkRatio().equals("null") ? "0" : ratios.get(2).getHkRatio()) + "%)");
                    aq.id(R.id.item_consume_product3).text(Strings.textMoneyByYuan(ratios.get(2).getHkAmount()));

                } else {
                    aq.id(R.id.employee_product3_linear_layout).gone();
                    aq.id(R.id.item_product3).text("(0%)");
                    aq.id(R.id.item_consume_product3).text("0.00");

                }

                if (ratios.size() > 3 && ratios.get(3).getHkRatio() != null) {
                    aq.id(R.id.employee_product4_linear_layout).gone();
                    aq.id(R.id.item_product4).text("(" + Strings.text(ratios.get(3).getHkRatio().equals("null") ? "0" : ratios.get(3).getHkRatio()) + "%)");
                    aq.id(R.id.item_consume_product4).text(Strings.textMoneyByYuan(ratios.get(3).getHkAmount()));

                } else {
                    aq.id(R.id.employee_product4_linear_layout).gone();
                    aq.id(R.id.item_product4).text("(0%)");
                    aq.id(R.id.item_consume_product4).text("0.00");

                }
                if (ratios.size() > 4 && ratios.get(4).getHkRatio() != null) {
                    aq.id(R.id.employee_product5_linear_layout).gone();
                    aq.id(R.id.item_product5).text("(" + Strings.text(ratios.get(4).getHkRatio().equals("null") ? "0" : ratios.get(4).getHkRatio()) + "%)");
                    aq.id(R.id.item_consume_product5).text(Strings.textMoneyByYuan(ratios.get(4).getHkAmount()));

                } else {
                    aq.id(R.id.employee_product5_linear_layout).gone();
                    aq.id(R.id.item_product5).text("(0%)");
                    aq.id(R.id.item_consume_product5).text("0.00");

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the performance-page request when it returns RESULT_OK; a cancel or any
        // other request leaves the shown record as it is.
        if (requestCode == REQUEST_AT_CODE && resultCode == Activity.RESULT_OK) {
            doAction();
        }
    }

    /**
     * Grouped-list adapter over a single Account held in the base class's data field.
     */
    public class MyAdapter extends BaseGroupListAdapter<Account> {
        public MyAdapter(Context context) {
            super(context);
        }


        @Override
        public int getGroupCount() {
            // Null data means no sections at all, which is what lets getChildView read data in
            // sections 1 and 2 without null checks.
            if (data == null) {
                return 0;
            }
            // Fixed sections: 0 for info rows, 1 for the card and staff row, 2 for comments, 3 for
            // the signature.
            return 4;
        }

        @Override
        public int getChildrenCount(int section) {
            if (section == 0) {
                if (data == null) {
                    return 5;
                }
                // INIT records get a sixth info row labelled as opening-balance data; all others
                // have five. Example: dataType INIT gives rows 0 to 5, and any other value gives
                // rows 0 to 4.
                if ("INIT".equals(data.getDataType())) {
                    return 6;
                }
                return 5;
            } else if (section == 1) {
                return 1;
            } else if (section == 2) {
                return 1;
            } else if (section == 3) {
                return 1;
            }

            return 0;
        }

        @Override
        public View getChildView(int section, final int row,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View rootView;
            // The layout is chosen by section, and a new view is inflated on each call. Section 1
            // uses a separate layout when the record's status is CANCELED.
            if (section == 3) {
                rootView = getView(R.layout.n_item_common_sign_cell, null);

            } else if (section == 2) {
                rootView = getView(R.layout.n_item_common_comments_cell, null);
            } else if (section == 1) {
                if (data.getStatus() != null && data.getStatus().equals("CANCELED")) {
                    rootView = getView(R.layout.item_huaka_zuofei_void_card, null);
                } else {
                    rootView = getView(R.layout.item_huaka_void_card, null);
                }
            } else {
                rootView = getView(R.layout.n_item_common_cell, null);
            }


            // Binds the shared aq to this row so the id lookups below hit the new view.
            aq.recycle(rootView);
            if (section == 0) {
                if (row == 0) {
                    aq.id(R.id.textLabel).text("时间");
                    if (data != null) {
                        aq.id(R.id.detailTextLabel).text(Strings.textDateTimeSecond(data.getTime()));
                    }
                } else if (row == 1) {
                    aq.id(R.id.textLabel).text("顾客");
                    if (data != null) {
                        aq.id(R.id.detailTextLabel).text(Strings.text(data.getCustomerName()));
                    }
                } else if (row == 2) {
                    aq.id(R.id.textLabel).text("接待");
                    if (data != null) {
                        aq.id(R.id.detailTextLabel).text(Strings.text(data.getCashierName()));
                    }
                } else if (row == 3) {
                    aq.id(R.id.textLabel).text("操作门店");
                    if (data != null) {
                        aq.id(R.id.detailTextLabel).text(data.getUseShopName());
                    }

                } else if (row == 4) {
                    aq.id(R.id.textLabel).text("类型");
                    if (data != null) {
                        String str = "";
                        // The account type is matched against three Account constants; any other
                        // value leaves the label empty.
                        if (data.getAccountType().equals(Account.TYPE_GET_CARD)) {
                            str = "办卡";
                        } else if (data.getAccountType().equals(Account.TYPE_CONSUME_CARD)) {
                            str = "划疗程卡";
                        } else if (data.getAccountType().equals(Account.TYPE_RETURN_CARD)) {
                            str = "退卡";
                        }
                        aq.id(R.id.detailTextLabel).text(str);
                    }

                } else if (row == 5) {
                    aq.id(R.id.textLabel).text("数据类型");
                    // Reached only for INIT records, since getChildrenCount gives row 5 only to
                    // them.
                    aq.id(R.id.detailTextLabel).text("期初数据");
                }
            } else if (section == 1) {
                //卡名称
                aq.id(R.id.textLabel).text(data.getCardName());
                // The detail text stacks the use count and the addition1 value, separated by a
                // blank line, with Strings.text applied to both values.
                aq.id(R.id.detailTextLabel).text(
                        String.format("划卡次数:%s\n\n员工:%s", Strings.text(data
                                .getUseTimes()), Strings.text(data.getAddition1())));

                // After this call aq is the AQ created in initRateView, still bound to the same
                // rootView, so the click binding below targets this row.
                initRateView(rootView, data.getRatioList());
                // The click handler is attached only when the activity was opened with isAll;
                // otherwise the row gets no click handler here.
                if (isAll) {
                    aq.id(R.id.common_cell).clicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The ratio list is passed only when non-empty; billItemCode is sent
                            // empty and targetCode carries this record's code.
                            if (data.getRatioList() != null && data.getRatioList().size() > 0) {
                                bundle.putSerializable("ratio", (Serializable) data.getRatioList());
                            }
                            bundle.putString("billItemCode", "");
                            bundle.putString("targetCode", data.getCode());

                            // Started for a result so that a RESULT_OK return reloads the record
                            // through onActivityResult.
                            GoPageUtil.goPage(CreditCardDetailActivity.this, PerformanceActivity.class, bundle, REQUEST_AT_CODE);
                            UIUtils.anim2Left(CreditCardDetailActivity.this);

                        }
                    });
                }
            } else if (section == 2) {
                // Comments are set only when present; otherwise the comments view keeps its layout
                // text.
                if (!Strings.isNull(data.getConsumeCardComments())) {
                    aq.id(R.id.comments).text(Strings.text(data.getConsumeCardComments()));
                }
            } else if (section == 3) {
                aq.id(R.id.textLabel).text("顾客签字");
                // The signature image is loaded only when the record has a large signature value.
                if (data != null && data.getLargeSignature() != null) {
                    aq.id(R.id.detailTextSignLabel).image(data.getLargeSignature());
                }
            }


            return rootView;
        }

    }
}
