/*
 * Lets the user withdraw wallet balance to a bound bank card. initViews reads a serialized
 * WalletDetail from the intent, shows the card and fee rate, and attaches a filter and a text
 * watcher to the amount field. The watcher recomputes the fee, shows limit messages, and enables
 * submit only for amounts within the balance and a 5000000 cap. Tapping submit rechecks the
 * amount, opens an IdentifyingCodeFragment and requests an SMS code. Entering the code calls
 * onInputFinish, which posts the withdrawal and, on success, opens the success page and finishes
 * with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.mall;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.fragment.GuideDialogFragment;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.WalletDetail;
import com.ralbevex.cynevio.service.WalletDetailService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现
 */

public class WithdrawCashActivity extends BaseAc implements View.OnClickListener,
        IdentifyingCodeFragment.OnInputFinishListener {

    private TextView rate;
    private TextView submit;
    private TextView minMoney;
    private EditText withdrawMoney;
    /**
     * Read from the "WALLET" extra and dereferenced at once in initViews, so the caller must
     * always supply it.
     */
    private WalletDetail wallet;
    /**
     * Kept so the success callback can dismiss the code dialog that submit opened.
     */
    private IdentifyingCodeFragment identifyingCodeFragment;
    private TextView maxMoneyTv;
    /**
     * Available balance from the wallet; the watcher compares it with the typed amount multiplied
     * by 100.
     */
    private BigDecimal maxMoney;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash);
        setTitle("提现");
        setRightText("提现规则");
        wallet = (WalletDetail) getIntent().getSerializableExtra("WALLET");
        maxMoney = new BigDecimal(wallet.getBalance());
        // With a length of 12 the filter allows 12 - 2 - 1 = 9 integer digits, leaving room for
        // the point and two decimals, and the LengthFilter then caps the whole text at 12
        // characters.
        CashierInputFilter cashierInputFilter = new CashierInputFilter(12);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(12);
        InputFilter[] filtersMoney = new InputFilter[]{cashierInputFilter, lengthFilter};
        TextView bankMessage = findViewById(R.id.bank_message);
        // Shows the last four characters of the account id, so acId must be at least four
        // characters long or substring throws.
        bankMessage.setText(Strings.text(wallet.getBankName()) + "    " + Strings.text("尾号" + wallet.getAcId().substring(wallet.getAcId().length() - 4, wallet.getAcId().length())));
        rate = findViewById(R.id.rate_text);
        rate.setText("提现金额（收取" + wallet.getFactorage() + "%服务费/每笔）");
        minMoney = findViewById(R.id.min_money);
        minMoney.setText("可用余额" + Strings.textMoneyByYuan(maxMoney) + "元");
        submit = findViewById(R.id.submit_box);
        findViewById(R.id.guide).setOnClickListener(this);
        submit.setOnClickListener(this);
        // Submit stays disabled until the watcher accepts an amount.
        submit.setClickable(false);
        withdrawMoney = (EditText) findViewById(R.id.withdraw_money_edit);
        withdrawMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        withdrawMoney.setFilters(filtersMoney);
        withdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Strings.isNull(s.toString().toString())) {
                    // The typed amount is scaled by 100 so it can be compared with maxMoney and
                    // the 5000000 cap; typing 12.5 gives 1250.
                    BigDecimal bigDecimal = new BigDecimal(s.toString().trim()).multiply(new BigDecimal(100));
                    // compareTo != -1 means greater than or equal, so both the balance and the cap
                    // must be at least the scaled amount.
                    if (maxMoney.compareTo(bigDecimal) != -1 && new BigDecimal("5000000").compareTo(bigDecimal) != -1) {
                        minMoney.setTextColor(getResources().getColor(R.color.duty_rest_text));
                        // Fee = scaled amount × factorage × 0.01; typing 100 with a factorage of
                        // 0.6 gives 10000 × 0.6 × 0.01 = 60 before formatting.
                        minMoney.setText("服务费" + Strings.textMoneyByYuan(bigDecimal.multiply(new BigDecimal(wallet.getFactorage()).multiply(new BigDecimal(0.01)))) + "元");
                        submit.setBackgroundResource(R.drawable.shape_light_red_bg);
                        submit.setClickable(true);
                    } else {
                        minMoney.setTextColor(getResources().getColor(R.color.all_color));
                        submit.setBackgroundResource(R.drawable.shape_gray_bg);
                        submit.setClickable(false);
                        // Both checks run in turn, so when the amount exceeds both the balance and
                        // the cap, the cap message is set second and is the one shown.
                        if (maxMoney.compareTo(bigDecimal) == -1) {
                            minMoney.setText("金额已超出可用余额");
                        }
                        if (new BigDecimal("5000000").compareTo(bigDecimal) == -1) {
                            minMoney.setText("提现金额超出当日单笔最高提现金额");
                        }
                    }
                } else {
                    // An empty field restores the balance text and disables submit; the text
                    // colour is left as last set.
                    submit.setBackgroundResource(R.drawable.shape_gray_bg);
                    minMoney.setText("可用余额" + Strings.textMoneyByYuan(maxMoney) + "元");
                    submit.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        maxMoneyTv = findViewById(R.id.max_money);
        maxMoneyTv.setOnClickListener(this);
    }

    @Override
    public void onRightClick() {
        GoPageUtil.goPage(this, WithdrawCashRuleActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide:
                GuideDialogFragment.newInstance("单日单笔最高提现金额为50,000元").show(getSupportFragmentManager(), "");
                break;
            case R.id.max_money:
                // setText fires the watcher, which validates the filled-in balance and updates the
                // button; the cursor is then moved to the end.
                withdrawMoney.setText(Strings.textMoneyByYuan(maxMoney.stripTrailingZeros()));
                withdrawMoney.setSelection(withdrawMoney.getText().length());
                break;
            case R.id.submit_box:
                // Compares the unscaled text with maxMoney and then with 50000; if either check
                // fails, a toast is shown and the method returns before the dialog opens.
                if (maxMoney.compareTo(new BigDecimal(withdrawMoney.getText().toString().trim())) == -1) {
                    UIUtils.showToast(this, "提现金额超出可用余额");
                    return;
                }
                if (new BigDecimal("50000").compareTo(new BigDecimal(withdrawMoney.getText().toString().trim())) == -1) {
                    UIUtils.showToast(this, "提现金额超出当日单笔最高提现金额5万");
                    return;
                }
                // The code dialog is shown first and the SMS request is sent right after; entering
                // the code calls back onInputFinish on this activity.
                identifyingCodeFragment = new IdentifyingCodeFragment();
                identifyingCodeFragment.setOnInputFinishListenr(this);
                identifyingCodeFragment.show(getFragmentManager(), "");
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        return WalletDetailService.getInstance().getSmsWithdrawCash();
                    }

                    @Override
                    public void callback(int i, String s, BaseModel getCashMessage, AjaxStatus ajaxStatus) {
                        // Result 0 means the SMS was sent and needs no action; any other result
                        // shows the error message from the returned model.
                        switch (i) {
                            case 0:
                                break;
                            default:
                                UIUtils.showToast(WithdrawCashActivity.this, getCashMessage.getErrMsg());
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onInputFinish(final String psw) {
        // Sends the SMS code with the wallet's fee rate and account code, the login name and the
        // clerk code.
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("factorage", wallet.getFactorage());
                params.put("mobile", Local.getLoginName());
                params.put("accountCode", wallet.getCode());
                params.put("smsCode", psw);
                params.put("clerkCode", Local.getUser().getClerkCode());
                // The amount is read from the field when the request is built, so it reflects any
                // edit made after the dialog opened, converted by Strings.parseMoneyByFen.
                params.put("amount", Strings.parseMoneyByFen(withdrawMoney.getText().toString().trim()));
                return WalletDetailService.getInstance().applyWithdrawCash(params);
            }

            @Override
            public void callback(int i, String s, BaseModel baseModel, AjaxStatus ajaxStatus) {
                switch (i) {
                    // On success the dialog is closed, the success page opens with a slide
                    // animation, and RESULT_OK is returned before finishing; any other result only
                    // shows a failure toast and leaves the dialog open.
                    case 0:
                        // The field is null when the activity was recreated with the dialog shown.
                        if (identifyingCodeFragment != null) {
                            identifyingCodeFragment.dismiss();
                        }
                        UIUtils.showToast(WithdrawCashActivity.this, "提现成功");
                        GoPageUtil.goPage(WithdrawCashActivity.this, SuccessfulWithdrawActivity.class);
                        UIUtils.anim2Left(WithdrawCashActivity.this);
                        setResult(RESULT_OK);
                        WithdrawCashActivity.this.finish();
                        break;
                    default:
                        UIUtils.showToast(WithdrawCashActivity.this, "提现失败");
                        break;
                }
            }
        });
    }

    /**
     * Restricts the amount to digits and a single point, with at most two decimals,
     * POINTER_BEFORE_LENGTH integer digits and a value below Integer.MAX_VALUE. Returning
     * dest.subSequence(dstart, dend) keeps the text being replaced, which rejects the edit, while
     * returning "" drops the input.
     */
    public class CashierInputFilter implements InputFilter {
        private final int MAX_VALUE = Integer.MAX_VALUE;
        private final int POINTER_AFTER_LENGTH = 2;
        /**
         * The default of 7 integer digits applies only when the no-argument constructor is used.
         */
        private int POINTER_BEFORE_LENGTH = 7;
        private final String POINTER = ".";
        private final static String ZERO = "0";
        private Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

        public CashierInputFilter() {
        }

        public CashierInputFilter(int length) {
            POINTER_BEFORE_LENGTH = length - POINTER_AFTER_LENGTH - 1;
        }

        /**
         * @param source 输入的文本
         * @param dest   输入之前文本框内容
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            //验证非数字或者小数点的情况
            Matcher matcher = mPattern.matcher(source);
            if (destText.contains(POINTER)) {
                //如果已经存在小数点
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText)) {
                        //如果已经存在小数点，并且输入的是小数点
                        return "";
                    }
                }
                //验证小数位精度是否正确
                int pointerPos = destText.indexOf(POINTER);
                // Counts the characters between the point and the edit end; for "3.14" with an
                // append at 4 this is 3, so the input is rejected, while "3.1" appended at 3 gives
                // 2 and is allowed.
                int pointLength = dend - pointerPos;
                // Blocks input at the point's position once the integer part already holds the
                // full POINTER_BEFORE_LENGTH digits (9 here).
                if (dstart == POINTER_BEFORE_LENGTH && pointerPos == POINTER_BEFORE_LENGTH) {
                    return dest.subSequence(dstart, dend);
                } else if (pointLength > POINTER_AFTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            } else {
                if (!matcher.matches()) {
                    //不设置任何内容
                    return "";
                } else {
                    // Once the integer part is full, any further digit becomes ".00" and a typed
                    // point becomes ".00" too; typing 5 after "123456789" yields "123456789.00".
                    if (dstart == POINTER_BEFORE_LENGTH) {
                        if (sourceText.contains(POINTER)) {
                            return dest.subSequence(dstart, dend) + sourceText + "00";
                        } else {
                            return dest.subSequence(dstart, dend) + POINTER + "00";
                        }
                    }
                    //如果不存在小数点，并且小数点或者0为第一个输入的字符
                    //替换为0
                    if ((POINTER.equals(sourceText) || ZERO.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                        return ZERO;
                    }
                }

            }

            //验证整数精度
            double sumText = Double.parseDouble(destText + sourceText);
            if (sumText >= MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            // Accepted input is returned after the replaced range, so text selected for overwrite
            // is kept ahead of the new characters.
            return dest.subSequence(dstart, dend) + sourceText;
        }


    }
}
