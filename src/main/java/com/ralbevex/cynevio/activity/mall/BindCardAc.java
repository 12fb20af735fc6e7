/*
 * Collects card holder, ID number, card number, bank, reserved phone and SMS code, and submits
 * them to bind a bank card to a wallet. The wallet arrives as the "WALLET" extra. Its code goes to
 * the bank list screen and with the bind request, or an empty string when no wallet was passed.
 * The bank is picked on BankListActivity, and its result fills the bank name text in
 * onActivityResult. Asking for a code calls the SMS service and starts the resend countdown. A
 * successful bind sets result code 10 and finishes, and CommissionMessageAc checks for that code
 * to reload the wallet.
 */
package com.ralbevex.cynevio.activity.mall;

import android.content.Intent;
import android.os.Bundle;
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
import com.ralbevex.cynevio.ui.CountTimerView;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;

/**
 * 绑定银行卡
 */
public class BindCardAc extends BaseAc implements View.OnClickListener {

    private EditText cardHoldName, identityCode, cardNumber, mobile, smsCode;
    private TextView bankName, getSMS, submit;
    /**
     * Built fresh on each submit and read by the request's action(), so it always holds the values
     * from the latest tap.
     */
    private HashMap<String, Object> params;
    private CountTimerView countTimerView;
    private WalletDetail wallet;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_card);
        setTitle("绑定银行卡");
        wallet = (WalletDetail) getIntent().getSerializableExtra("WALLET");
        cardHoldName = aq.id(R.id.card_hold_name).getEditText();
        identityCode = aq.id(R.id.identity_code).getEditText();
        cardNumber = aq.id(R.id.card_number).getEditText();
        bankName = aq.id(R.id.bank_name_text).getTextView();
        mobile = aq.id(R.id.mobile).getEditText();
        smsCode = aq.id(R.id.sms_code).getEditText();
        getSMS = aq.id(R.id.sms_get).getTextView();
        submit = aq.id(R.id.submit_tv).getTextView();
        // Countdown tied to the get-code button; resendCode starts it after each code request.
        countTimerView = new CountTimerView(getSMS, R.string.smssdk_resend_identify_code);
        getSMS.setOnClickListener(this);
        aq.id(R.id.select_bind_bank).clicked(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_bind_bank:
                // The current bank text is forwarded so the list can mark it as selected.
                String bankNameText = bankName.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("BankName", bankNameText);
                bundle.putString("belongToAccountCode", wallet != null ? wallet.getCode() : "");
                // onActivityResult here accepts any RESULT_OK reply that carries data, so this
                // request's reply updates the bank name.
                GoPageUtil.goPage(this, BankListActivity.class, bundle, 10001);
                break;
            case R.id.submit_tv:
                // Each field is trimmed before the empty check, so whitespace-only input is
                // rejected with a prompt and no request is sent. The bank name is not among the
                // checked fields, so whatever text that view holds is sent as is.
                if (Strings.isNull(cardHoldName.getText().toString().trim())) {
                    UIUtils.showToast(this, "请输入持卡人姓名");
                    return;
                }
                if (Strings.isNull(identityCode.getText().toString().trim())) {
                    UIUtils.showToast(this, "请输入身份证号");
                    return;
                }
                if (Strings.isNull(cardNumber.getText().toString().trim())) {
                    UIUtils.showToast(this, "请输入银行卡号");
                    return;
                }
                if (Strings.isNull(mobile.getText().toString().trim())) {
                    UIUtils.showToast(this, "请输入银行预留手机号");
                    return;
                }
                if (Strings.isNull(smsCode.getText().toString().trim())) {
                    UIUtils.showToast(this, "请输入验证码");
                    return;
                }
                params = new HashMap<String, Object>();
                params.put("name", cardHoldName.getText().toString().trim());
                params.put("clerkCode", Local.getUser().getClerkCode());
                params.put("bankName", bankName.getText().toString().trim());
                // Fixed account type label, sent with every bind.
                params.put("type", "银行卡");
                params.put("acId", cardNumber.getText().toString().trim());
                params.put("phone", mobile.getText().toString().trim());
                params.put("smsCode", smsCode.getText().toString().trim());
                params.put("idNo", identityCode.getText().toString().trim());
                // Same fallback as the bank-list request: an empty string when no wallet was
                // passed.
                params.put("belongToAccountCode", wallet != null ? wallet.getCode() : "");
                aq.action(new Action<BaseModel>() {

                    @Override
                    public BaseModel action() {
                        WalletDetailService walletDetailService = WalletDetailService.getInstance();
                        return walletDetailService.bindBankCard(params);
                    }

                    @Override
                    public void callback(int code, String msg, BaseModel model, AjaxStatus status) {
                        if (code == 0) {
                            // Result code 10 is used here, not RESULT_OK. CommissionMessageAc
                            // reloads the wallet for its bind request only on this value.
                            setResult(10);
                            finish();
                        } else {
                            // On failure the model's error message is shown in a dialog, and the
                            // screen stays open so the input can be corrected.
                            GuideDialogFragment.newInstance(model.getErrMsg()).show(getSupportFragmentManager(), "");
                        }
                    }
                });
                break;
            case R.id.sms_get:
                // The phone number is the only value the SMS request sends, so it is the only
                // field required before asking for a code.
                if (Strings.isNull(mobile.getText().toString().trim())) {
                    UIUtils.showToast(this, "请输入银行预留手机号");
                    return;
                }
                resendCode();
                break;
        }
    }

    private void resendCode() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                WalletDetailService walletDetailService = WalletDetailService.getInstance();
                return walletDetailService.getSmsBindCard(mobile.getText().toString().trim());
            }

            @Override
            public void callback(int code, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                if (code == 0) {
                    UIUtils.showToast((BindCardAc.this), "短信发送成功，请注意查收");
                } else {
                    UIUtils.showToast((BindCardAc.this), "短信发送失败，请稍后再试");
                }
            }
        });
        // The countdown starts at once, without waiting for the request's outcome, so it runs even
        // when sending fails.
        countTimerView.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful reply with data is taken as a bank choice; a cancelled pick keeps the
        // previous name.
        if (resultCode == RESULT_OK && data != null) {
            String bankName = data.getStringExtra("BankName");
            this.bankName.setText(bankName);
        }
    }
}
