/*
 * Shows the wallet balance, the frozen and in-withdrawal amounts and the bound bank card, and
 * leads to the binding, withdrawal and records screens. initViews sets the unbound look and calls
 * doAction, which loads the wallet and passes it to updateUi. updateUi derives isBind from the
 * card number and toggles the bind prompt and the swipe-to-unbind row. The click handlers share
 * isBind and walletDetail. Tapping the bank area opens binding only when no card is bound,
 * unbinding updates both values in place, and withdrawing needs a card number. Coming back from
 * binding (result 10) or withdrawing (RESULT_OK) reloads the wallet.
 */
package com.ralbevex.cynevio.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.WalletDetail;
import com.ralbevex.cynevio.service.WalletDetailService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

/**
 * 佣金信息界面
 */

public class CommissionMessageAc extends BaseAc implements View.OnClickListener {

    private static final int REQUEST_BIND_CARD = 1001;
    private static final int REQUEST_WITHDRAW_CASH = 1002;
    private SwipeItemLayout swipeItemLayout;
    private TextView bindCard, walletMoney, bankName, bankNumber, total, withDrawing;
    /**
     * Whether a card is bound. It is false until a load shows a card number, and it goes back to
     * false after a successful unbind.
     */
    private boolean isBind = false;
    /**
     * Last loaded wallet. It is null until the first successful load and is passed on to the next
     * screens as "WALLET".
     */
    private WalletDetail walletDetail;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commission_message);
        swipeItemLayout = (SwipeItemLayout) findViewById(R.id.swipe_layout);
        bindCard = (TextView) findViewById(R.id.bind_card_tv);
        walletMoney = (TextView) findViewById(R.id.all_money_tv);
        bankName = (TextView) findViewById(R.id.bank_name);
        bankNumber = (TextView) findViewById(R.id.bank_number);
        total = (TextView) findViewById(R.id.total_money);
        withDrawing = (TextView) findViewById(R.id.withdrawing_money);
        // isBind is still false at this point, so the screen always starts in the unbound state
        // until the wallet loads.
        if (isBind) {
            swipeItemLayout.setSwipeAble(true);
            bindCard.setVisibility(View.GONE);
        } else {
            bindCard.setVisibility(View.VISIBLE);
            swipeItemLayout.setSwipeAble(false);
        }
        findViewById(R.id.release).setOnClickListener(this);
        findViewById(R.id.submit_tv).setOnClickListener(this);
        findViewById(R.id.bank_info_container).setOnClickListener(this);
        doAction();
    }

    private void doAction() {
        aq.action(new Action<WalletDetail>() {

            @Override
            public WalletDetail action() {
                WalletDetailService walletDetailService = WalletDetailService.getInstance();
                return walletDetailService.getWalletDetail();
            }

            @Override
            public void callback(int code, String msg, WalletDetail model, AjaxStatus status) {
                // A code 0 with a null model leaves the current display as it was.
                if (code == 0) {
                    walletDetail = model;
                    if (walletDetail != null) {
                        updateUi(walletDetail);
                    }
                } else {
                    UIUtils.showToast(CommissionMessageAc.this, "获取钱包信息失败");
                }
            }
        });
    }

    public void updateUi(WalletDetail walletDetail) {
        // The total is balance plus frozen money. For example, a balance of 100.50 with 20.00
        // frozen shows 120.50 as the total, while the wallet figure shows only the 100.50 balance.
        BigDecimal b2 = new BigDecimal(walletDetail.getBalance());
        BigDecimal b3 = new BigDecimal(walletDetail.getFreezeMoney());
        BigDecimal b1 = b2.add(b3);
        walletMoney.setText(Strings.textMoneyByYuan(new BigDecimal(walletDetail.getBalance())));
        bankName.setText(Strings.text(walletDetail.getBankName()));
        bankName.setVisibility(View.VISIBLE);
        bankNumber.setVisibility(View.VISIBLE);
        withDrawing.setText(Strings.textMoneyByYuan(new BigDecimal(walletDetail.getWithdrawIn())));
        total.setText(Strings.textMoneyByYuan(b1));
        // Only the last four characters of the card number are shown; a number ending in 5678 is
        // shown with the suffix 5678 after the label.
        if (!Strings.isNull(walletDetail.getAcId())) {
            bankNumber.setText(Strings.text(
                    "尾号" + walletDetail.getAcId().substring(walletDetail.getAcId().length() - 4, walletDetail.getAcId().length())));
            isBind = true;
        } else {
            isBind = false;
        }
        // Repeats the toggle from initViews so that a reload after binding or unbinding shows the
        // new state.
        if (isBind) {
            swipeItemLayout.setSwipeAble(true);
            bindCard.setVisibility(View.GONE);
        } else {
            bindCard.setVisibility(View.VISIBLE);
            swipeItemLayout.setSwipeAble(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_info_container:
                // With a card bound, tapping the card area only hints that the row must be swiped
                // to unbind; binding another card is not offered.
                if (isBind) {
                    UIUtils.showToast(this, "侧滑解绑银行卡");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("WALLET", walletDetail);
                    GoPageUtil.goPage(this, BindCardAc.class, bundle, REQUEST_BIND_CARD);
                }
                break;
            case R.id.release:
                // The unbind request runs only after the user confirms in the prompt.
                new PWPrompt(this, "确认解绑吗？", "确定解绑").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aq.action(new Action<BaseModel>() {
                            @Override
                            public BaseModel action() {
                                // Sends the wallet code and the current card number, both read
                                // from walletDetail when the request runs.
                                return WalletDetailService.getInstance().releaseBankCard(walletDetail.getCode(), walletDetail.getAcId());
                            }

                            @Override
                            public void callback(int code, String msg, BaseModel model, AjaxStatus status) {
                                if (code == 0) {
                                    UIUtils.showToast(CommissionMessageAc.this, "解绑成功");
                                    isBind = false;
                                    swipeItemLayout.closeWithAnim();
                                    // Clearing the card number locally makes the withdraw check
                                    // fail until a new card is bound, without reloading the
                                    // wallet.
                                    walletDetail.setAcId(null);
                                    bindCard.setVisibility(View.VISIBLE);
                                    bankNumber.setVisibility(View.GONE);
                                    bankName.setVisibility(View.GONE);
                                    swipeItemLayout.setSwipeAble(false);
                                } else {
                                    UIUtils.showToast(CommissionMessageAc.this, "解绑失败");
                                }
                            }
                        });
                    }
                }).show();
                break;
            case R.id.submit_tv:
                // A wallet that never loaded and a wallet without a card get the same prompt.
                if (walletDetail == null || Strings.isNull(walletDetail.getAcId())) {
                    UIUtils.showToast(this, "请先绑定银行卡");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("WALLET", walletDetail);
                    GoPageUtil.goPage(this, WithdrawCashActivity.class, bundle, REQUEST_WITHDRAW_CASH);
                }
                break;
        }
    }

    /**
     * The title bar's right action opens the records screen with the current wallet, which is null
     * if no load has succeeded yet.
     */
    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("WALLET", walletDetail);
        GoPageUtil.goPage(this, CommissionDetailListActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind screen reports success with result code 10 rather than RESULT_OK, so the two
        // requests check different values.
        if (requestCode == REQUEST_BIND_CARD && resultCode == 10) {
            doAction();
        }
        if (requestCode == REQUEST_WITHDRAW_CASH && resultCode == RESULT_OK) {
            doAction();
        }
    }
}
