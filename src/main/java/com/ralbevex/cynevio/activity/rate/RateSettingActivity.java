/*
 * Lets the user add or edit a POS machine's fee rate for a shop. initViews reads the optional
 * Rate, shop code and update flag from the intent extras and fills the name, rate and cap fields.
 * onRightClick validates those fields, copies them into the Rate and sends it through RateService.
 * The rate field is shared by saving, updating and the delete dialog, each of which changes it
 * before the request. The rate is shown as a percent but stored as a fraction, and the cap is
 * stored as the entered amount times 100; each successful request sets RESULT_OK and finishes the
 * screen.
 */
package com.ralbevex.cynevio.activity.rate;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Rate;
import com.ralbevex.cynevio.service.RateService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmOrCancel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RateSettingActivity extends BaseAc implements View.OnClickListener {

    /**
     * Effectiveness switch state. It starts on for a new rate and is replaced by the passed rate's
     * own flag. Each tap on the handle flips it, and it is written into the rate only on save.
     */
    private boolean isOn = true;
    private Rate rate;
    private EditText ratePercent, topPercent;
    private String shopcode;
    /**
     * Stays false when the extras are missing or lack the flag, so the screen then acts as an add
     * screen and hides the delete button.
     */
    private boolean isUpdate;

    /**
     * Rejects the whole inserted chunk, by returning an empty replacement, if the source contains
     * whitespace or a character in the listed surrogate or symbol ranges. Returning null keeps the
     * input as typed. Example: pasting "POS 1" is dropped entirely because of the space, not just
     * the space removed.
     */
    private InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|\\s", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Set on the name field: the emoji filter runs, then the length filter caps the name at 12
     * characters.
     */
    public InputFilter[] emojiFilters = new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(12)};


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rate_setting);

        // The POS extra carries the Rate to edit; when it is absent, rate stays null and the form
        // starts empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rate = (Rate) bundle.getSerializable("POS");
            shopcode = bundle.getString("SHOPCODE");
            isUpdate = bundle.getBoolean("ISUPDATE");
        }
        if (isUpdate) {
            setTitle("编辑POS机");
            aq.id(R.id.btn_action).getTextView().setVisibility(View.VISIBLE);
        } else {
            setTitle("添加POS机");
            aq.id(R.id.btn_action).getTextView().setVisibility(View.GONE);
        }
        setRightText("保存");
        aq.id(R.id.item_pos_name).getTextView().setText(UIUtils.showRedStar("pos机名称"));
        aq.id(R.id.item_pos_name_edit).getEditText().setFilters(emojiFilters);
        aq.id(R.id.item_rate_percent).getTextView().setText(UIUtils.showRedStar("费率(%)"));
        aq.id(R.id.item_top_money).getTextView().setText(UIUtils.showRedStar("封顶金额"));

        // Turns the stored fraction back into a percent: 0.0038 times 100 shows as 0.38.
        // stripTrailingZeros drops trailing zeros, and toPlainString keeps a value like 50 from
        // printing as 5E+1.
        if (rate != null) {
            aq.id(R.id.item_pos_name_edit).text(rate.getPosName());
            aq.id(R.id.item_rate_percent_edit).text(rate.getPosRate().multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString() + "");
            aq.id(R.id.item_top_money_edit).text(Strings.textMoneyByYuan(rate.getPosMaxMoney()));
            isOn = rate.getPosRateEffective();
        }
        aq.id(R.id.item_pos_name_edit).getEditText();
        ratePercent = aq.id(R.id.item_rate_percent_edit).getEditText();
        topPercent = aq.id(R.id.item_top_money_edit).getEditText();

        // The handle's background mirrors isOn, here and again on every tap in onClick.
        if (isOn) {
            aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_false);
        }
        aq.id(R.id.handle).clicked(this);
        aq.id(R.id.btn_action).clicked(this);
        setTextChange();
    }

    /**
     * Limits decimals while typing: the rate field keeps at most three digits after the point.
     * Example: for "1.2345" the point is at index 1, 6-1-1=4 exceeds 3, so the text is cut to
     * index 5, giving "1.234". Setting the text fires the watcher again, but the shorter text
     * passes the check, so it stops; the cursor is then moved to the end.
     */
    private void setTextChange() {
        ratePercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 3) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 4);
                        ratePercent.setText(s);
                        ratePercent.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same truncation with two decimals for the cap field: "12.345" becomes "12.34".
        topPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        topPercent.setText(s);
                        topPercent.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks the fields in the order name, rate, cap and stops at the first failure with a toast.
     * Only when all three pass does it set effectiveness and either update or add.
     */
    @Override
    public void onRightClick() {
        String name = aq.id(R.id.item_pos_name_edit).getEditText().getText().toString();
        String ratePercents = aq.id(R.id.item_rate_percent_edit).getEditText().getText().toString();
        String topMoney = aq.id(R.id.item_top_money_edit).getEditText().getText().toString();

        if (rate == null) {
            rate = new Rate();
        }
        if (!Strings.isNull(name)) {
            rate.setPosName(name);
        } else {
            UIUtils.showToast(this, "请输入POS机名称");
            return;
        }
        if (!Strings.isNull(ratePercents)) {
            // Text that is no number, such as a lone ".", reads as 0, below the range.
            BigDecimal ratePer = Strings.parseMoney(ratePercents, BigDecimal.ZERO);
            // compareTo returns -1, 0 or 1, so the range 0.001 to 10 includes both ends.
            int ratePer0001 = ratePer.compareTo(new BigDecimal("0.001"));
            int ratePer10 = ratePer.compareTo(new BigDecimal("10"));
            if (ratePer0001 == -1 || ratePer10 == 1) {
                UIUtils.showToast(this, "请输入0.001--10之间的数字");
                return;
            } else {
                // Stored as a fraction: an entered 0.38 becomes 0.0038. Dividing by 100 always
                // ends exactly, so no rounding mode is needed.
                rate.setPosRate(new BigDecimal(ratePercents).divide(new BigDecimal(100)));
            }
        } else {
            UIUtils.showToast(this, "请输入0.001--10之间的数字");
            return;
        }
        if (!Strings.isNull(topMoney)) {
            // Text that is no number, such as a lone ".", reads as 0, below the range.
            BigDecimal topMon = Strings.parseMoney(topMoney, BigDecimal.ZERO);
            // The cap range 0.01 to 1000 is inclusive at both ends.
            int topMon0001 = topMon.compareTo(new BigDecimal("0.01"));
            int topmMon1000 = topMon.compareTo(new BigDecimal("1000"));
            if (topMon0001 == -1 || topmMon1000 == 1) {
                UIUtils.showToast(this, "请输入0.01--1000之间的数字");
                return;
            } else {
                // Stored times 100: a cap of 12.34 is saved as 1234.00.
                rate.setPosMaxMoney(new BigDecimal(topMoney).multiply(new BigDecimal(100)));
            }
        } else {
            UIUtils.showToast(this, "请输入0.01--1000之间的数字");
            return;
        }
        rate.setPosRateEffective(isOn);
        // Updating sends the rate as it is. Adding first stamps the logged-in user's clerk code as
        // creator, the CLERK party type and the shop code from the extras.
        if (isUpdate) {
            updateRate();
        } else {
            rate.setCreateBy(Local.getUser().getClerkCode());
            rate.setCreatePartyType("CLERK");
            rate.setShopCode(shopcode);
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    return RateService.getInstance().addRate(rate);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    // Only code 0 closes the screen; any other code leaves the form open with the
                    // entered values.
                    if (code == 0) {
                        UIUtils.showToast(RateSettingActivity.this, "添加成功成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Sends the current rate through RateService.updateRate. action runs the request and callback
     * gets its result code. On code 0 it reports success, sets RESULT_OK for the caller and
     * finishes.
     */
    public void updateRate() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return RateService.getInstance().updateRate(rate);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(RateSettingActivity.this, "编辑成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Handles the two views registered in initViews: the effectiveness handle and the delete
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only flips local state and the picture; nothing is sent until save.
            case R.id.handle:
                isOn = !isOn;
                if (isOn) {
                    aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_true);
                } else {
                    aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_false);
                }
                break;
            // Deleting is a status update: the rate is marked DELETED and sent through updateRate,
            // after the user confirms in the dialog. The button is shown only in update mode.
            case R.id.btn_action:
                new PWConfirmOrCancel(this,
                    "确认删除POS机的费率设置吗？",
                    "删除后结算规则不再显示此POS机").setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View view, EventAction action) {
                        // The previous status is kept in a final local so the callback can reach
                        // it.
                        final String ownStatus = rate.getStatus();
                        rate.setStatus("DELETED");
                        aq.action(new Action<BaseModel>() {
                            @Override
                            public BaseModel action() {
                                return RateService.getInstance().updateRate(rate);
                            }

                            @Override
                            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                                if (code == 0) {
                                    UIUtils.showToast(RateSettingActivity.this, "删除成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    // Not deleted: a later save sends the rate's own status again.
                                    rate.setStatus(ownStatus);
                                }
                            }
                        });
                    }
                }).show();
        }
    }
}
