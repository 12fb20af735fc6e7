/*
 * Creates or edits a recharge coupon through a grouped list form whose cells write input straight
 * into one shared Coupon object. initViews chooses edit mode when a "coupon" extra arrives and
 * otherwise builds a new recharge-type coupon; the adapter then fills each cell from the coupon's
 * fields. TextWatchers and date pickers write changes back as the user types or picks. The save
 * button runs checkInput, then sends the coupon to CouponService.add or updateCoupon inside
 * aq.action, and on code 0 sets RESULT_OK and closes the screen. Money is shown with
 * textMoneyByYuan and parsed with parseMoneyByFen.
 */
package com.ralbevex.cynevio.activity.application.recharge;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.type.CouponType;

import java.math.BigDecimal;
import java.util.Date;

public class RechargeFormActivity extends BaseAc {
    /**
     * Mode markers that are only compared against type; their numeric values carry no other
     * meaning.
     */
    private static final int TYPE_NEW = 101;
    private static final int TYPE_EDIT = 102;
    private MyAdapter adapter;

    /**
     * The one object every cell edits in place; after initViews it is never null, because a new
     * coupon is built when no extra is passed.
     */
    private Coupon coupon;

    /**
     * Set once in initViews and read again on save, so both the service call and the toast text
     * follow the same mode.
     */
    private int type;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("充值营销");
        setRightText("保存");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            coupon = (Coupon) bundle.getSerializable("coupon");
        }

        if (coupon != null) {
            type = TYPE_EDIT;
        } else {
            type = TYPE_NEW;
            // No incoming coupon means create mode, so a new object is built with the recharge
            // CouponType in both type arguments.
            coupon = Coupon.getNewCoupon(CouponType.TYPE_CHONGZHIYINGXIAO, CouponType.TYPE_CHONGZHIYINGXIAO, false);
        }

        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Checks run in a fixed order: amount missing, amount zero, gift amount missing, count
     * missing, count zero, then dates. The first failure shows a toast and returns false. A zero
     * gift amount passes, because only null is rejected for price. On success the start and end
     * dates are rewritten as a side effect.
     */
    private boolean checkInput() {
        // Focus is moved onto the divide0 view before any field is read.
        aq.id(R.id.divide0).getView().requestFocus();
        if (coupon.getAmount() == null) {
            UIUtils.showToast(this, "请输入充值金额");
            return false;
        } else if (coupon.getAmount().compareTo(BigDecimal.ZERO) == 0) {
            UIUtils.showToast(this, "充值金额不能为0");
            return false;
        } else if (coupon.getPrice() == null) {
            UIUtils.showToast(this, "请输入赠送金额");
            return false;
        } else if(coupon.getTotalCount() == null){
            UIUtils.showToast(this, "请输入充值份数");
            return false;
        } else if(coupon.getTotalCount() == 0){
            UIUtils.showToast(this, "充值份数不能为0");
            return false;
        }else {
            Date start = coupon.getStartDate();
            Date end = coupon.getEndDate();
            // If Strings.checkDate rejects the start and end pair, saving stops here with the
            // coupon's dates left as they were.
            if (!Strings.checkDate(this, start, end)) {
                return false;
            } else {
                // The dates are replaced only after they pass the check, using the formatDateStart
                // and formatDateEnd results.
                coupon.setStartDate(Strings.formatDateStart(start));
                coupon.setEndDate(Strings.formatDateEnd(end));
            }

        }
        return true;

    }

    @Override
    public void onRightClick() {
        if (!checkInput()) {
            return;
        }

        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // The quota policy is copied from the total count just before sending, so it
                // always matches the count that checkInput has just accepted.
                coupon.setQuotaPolicy(coupon.getTotalCount());
                BaseModel model;
                if (type == TYPE_NEW) {
                    model = CouponService.getInstance().add(coupon);
                } else {
                    model = CouponService.getInstance().updateCoupon(coupon);
                }

                return model;
            }

            @Override
            public void callback(int code, String url, BaseModel jsonObject, AjaxStatus status) {
                // On success the toast matches the mode, and RESULT_OK tells the calling screen
                // that the coupon was saved.
                if (code == 0) {
                    if (type == TYPE_NEW) {
                        UIUtils.showToast(RechargeFormActivity.this, "新建充值项成功");
                    } else {
                        UIUtils.showToast(RechargeFormActivity.this, "修改充值项成功");
                    }
                    setResult(RESULT_OK);
                    onBackPressed();
                    finish();
                } else {
                    // On failure both modes show the server's error message, and the screen stays
                    // open so the user can correct the form.
                    if (type == TYPE_NEW) {
                        UIUtils.showToast(RechargeFormActivity.this, jsonObject.getErrMsg());
                    } else {
                        UIUtils.showToast(RechargeFormActivity.this, jsonObject.getErrMsg());
                    }
                }
            }
        });

    }

    /****************************************** Adapter *************************************************/
    private class MyAdapter extends BasePersistGroupListAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected View initChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {

            // Picks a layout for each group: groups 0 and 3 use the plain edit cell, group 1 the
            // selection cell, and group 2 the note cell. A new view is built on every bind instead
            // of reusing convertView.
            if (groupPosition == 0 || groupPosition == 3) {
                convertView = getView(R.layout.item_common_edit_cell, null);
            } else if (groupPosition == 1) {
                convertView = getView(R.layout.item_common_sel, null);
            } else if (groupPosition == 2) {
                convertView = getView(R.layout.n_item_edit_note_cell, null);
            }

            if (groupPosition == 0) {
                if (childPosition == 0) {

                    // A saved amount is shown in yuan; a null amount leaves the field empty so the
                    // hint shows.
                    if(coupon.getAmount() != null){
                        setEditContentView("充值金额", "请输入金额",
                                Strings.textMoneyByYuan(coupon.getAmount()), InputType.TYPE_CLASS_NUMBER
                                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }else{
                        setEditContentView("充值金额", "请输入金额",
                                "", InputType.TYPE_CLASS_NUMBER
                                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }

                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Parsed on every keystroke. Empty text, or text that starts with ".",
                            // sets the amount to null so checkInput reports it as missing; for
                            // example ".5" stores null, while "0.5" is parsed with
                            // parseMoneyByFen.
                            if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                                coupon.setAmount(Strings.parseMoneyByFen(s.toString()));
                            } else {
                                coupon.setAmount(null);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                } else if (childPosition == 1) {
                    if(coupon.getPrice()!= null){
                        setEditContentView("赠送金额", "请输入金额",
                                Strings.textMoneyByYuan(coupon.getPrice()), InputType.TYPE_CLASS_NUMBER
                                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }else{
                        setEditContentView("赠送金额", "请输入金额",
                                "", InputType.TYPE_CLASS_NUMBER
                                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }

                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Uses the same rules as the recharge amount: empty text or a leading
                            // "." stores null, and anything else goes through parseMoneyByFen.
                            if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                                coupon.setPrice(Strings.parseMoneyByFen(s.toString()));
                            } else {
                                coupon.setPrice(null);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                } else if (childPosition == 2) {
                    // A count that is already set is shown as text; a null count leaves the field
                    // empty so the hint shows.
                    if(coupon.getTotalCount() != null){
                        setEditContentView("充值份数","请输入数量",
                                Strings.text(coupon.getTotalCount()), InputType.TYPE_CLASS_NUMBER);
                    }else{
                        setEditContentView("充值份数","请输入数量","",
                                InputType.TYPE_CLASS_NUMBER);
                    }

                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Only empty text clears the count. The input type has no decimal
                            // flag, so the leading "." case handled for amounts does not come up
                            // here.
                            if (s.toString() != null && !s.toString().isEmpty()) {
                                coupon.setTotalCount(Strings.parseInt(s.toString()));
                            } else {
                                coupon.setTotalCount(null);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                } else if (childPosition == 3) {
                    // The scope row is fixed. Its hint shows the value, and the field is disabled
                    // and made non-focusable so it cannot be edited.
                    setEditContentView("适用范围", "全院",
                            "", InputType.TYPE_CLASS_TEXT);
                    aq.id(R.id.item_content).getEditText().setEnabled(false);
                    aq.id(R.id.item_content).getEditText().setFocusable(false);
                }
            } else if (groupPosition == 1) {
                if (childPosition == 0) {
                    // Opens a PWSelDate seeded with the coupon's current start date; the coupon
                    // null check only matters when no coupon exists yet.
                    aq.clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PWSelDate pw = new PWSelDate(RechargeFormActivity.this, coupon == null ? null : coupon.getStartDate(), 0);
                            pw.setOnEventListener(new OnEventListener<Object>() {

                                @Override
                                public void onEvent(View source, EventAction<Object> event) {
                                    // The picked date goes into both startDate and
                                    // objAvailableDate, and notifyDataSetChanged rebinds the rows
                                    // so the new date appears.
                                    coupon.setStartDate(pw.getDate());
                                    coupon.setObjAvailableDate(pw.getDate());
                                    adapter.notifyDataSetChanged();
                                }
                            }).show(view);

                        }
                    });

                    aq.id(R.id.item_action).visible();
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("活动开始时间"));
                    aq.id(R.id.item_content).text(coupon != null ? Strings.textDate(coupon.getStartDate()) : "");


                } else if (childPosition == 1) {
                    aq.clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens a PWSelDate seeded with the coupon's current end date.
                            PWSelDate pw = new PWSelDate(RechargeFormActivity.this, coupon == null ? null : coupon.getEndDate(), 0);
                            pw.setOnEventListener(new OnEventListener<Object>() {

                                @Override
                                public void onEvent(View source, EventAction<Object> event) {
                                    // The picked date goes into both endDate and expiredDate, so
                                    // checkInput later compares the new end date with the start
                                    // date.
                                    coupon.setEndDate(pw.getDate());
                                    coupon.setExpiredDate(pw.getDate());
                                    adapter.notifyDataSetChanged();
                                }
                            }).show(view);

                        }
                    });

                    aq.id(R.id.item_action).visible();
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("活动结束时间"));
                    aq.id(R.id.item_content).text(coupon != null ? Strings.textDate(coupon.getEndDate()) : "");

                }
            } else if (groupPosition == 2) {
                aq.id(R.id.edit_remark_left_cell_text).text("充值介绍");
                Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请输入介绍内容");
                // Shows the saved description, or an empty field when there is none.
                aq.id(R.id.edit_remark_cell_text).text(coupon.getDescription() != null ? coupon.getDescription() : "");
                aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Clearing the text stores null rather than an empty string, which matches
                        // how the money and count fields treat empty input.
                        if (s.toString() != null && !s.toString().isEmpty()) {
                            coupon.setDescription(s.toString());
                        } else {
                            coupon.setDescription(null);
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (groupPosition == 3) {
                // The validity row is fixed text shown through its hint, and it is locked against
                // editing like the scope row.
                setEditContentView("充值卡有效期", "长期有效",
                        "", InputType.TYPE_CLASS_TEXT);
                aq.id(R.id.item_content).getEditText().setEnabled(false);
                aq.id(R.id.item_content).getEditText().setFocusable(false);
            }

            return convertView;
        }

        /**
         * Fills one edit cell: the label gets a red star, and the hint, content and input type are
         * applied to the item_content field.
         */
        private void setEditContentView(String name, String hint, String conent, int inputType) {
            aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
            aq.id(R.id.item_content).getEditText().setHint(hint);
            aq.id(R.id.item_content).text(conent);
            aq.id(R.id.item_content).getEditText().setInputType(inputType);
        }

        /**
         * These counts (4, 2, 1, 1) must match the child positions handled in initChildView; any
         * other group reports no children.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            if (groupPosition == 0) {
                return 4;
            } else if (groupPosition == 1) {
                return 2;
            } else if (groupPosition == 2) {
                return 1;
            } else if (groupPosition == 3) {
                return 1;
            }

            return 0;
        }

        @Override
        public int getGroupCount() {
            // Four groups: money and count fields, the two dates, the description, and the fixed
            // validity row.
            return 4;
        }
    }
}
