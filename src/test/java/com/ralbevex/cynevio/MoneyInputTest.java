/*
 * Drives the withdrawal screen under Robolectric, starting it with a wallet parsed from a
 * server-style JSON answer. It checks what the amount field accepts, the fee or balance line under
 * it, and whether submit can be tapped. Keys go in one at a time, so each edit passes through the
 * field's own input rules.
 */
package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.mall.WithdrawCashActivity;
import com.ralbevex.cynevio.model.WalletDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The money input rules of a real screen: the withdrawal's amount field, its fee and its limits. */
public class MoneyInputTest extends AppTestBase {

    /**
     * Appends one character per edit, as a keyboard would, so the field judges each key in turn;
     * setting the whole string would be a single edit.
     */
    private static void typeKeys(EditText field, String keys) {
        for (char c : keys.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void withdrawalAmountKeepsTwoDecimalsShowsTheFeeAndStopsAtTheBalance() {
        // CommissionMessageAc opens the withdrawal with the wallet the server answered (balance in fen)
        WalletDetail wallet = WalletDetail.getObjectFromJson("{\"head\":{\"errCode\":\"1000\"},\"body\":{\"code\":\"WA1\","
                + "\"balance\":\"10000\",\"bankName\":\"招商银行\",\"acId\":\"6225880112345678\",\"factorage\":\"0.6\"}}");
        // The wallet travels in the intent under "WALLET". Its balance of 10000 fen is expected
        // back as 100.00元, and the bank line ends with the last four digits of acId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawCashActivity.class).putExtra("WALLET", wallet);
        Activity cash = Robolectric.buildActivity(WithdrawCashActivity.class, intent).setup().get();
        EditText amount = (EditText) cash.findViewById(R.id.withdraw_money_edit);
        TextView line = (TextView) cash.findViewById(R.id.min_money);
        assertEquals("招商银行    尾号5678", ((TextView) cash.findViewById(R.id.bank_message)).getText().toString());
        assertEquals("可用余额100.00元", line.getText().toString());

        // A third decimal and a second point are both refused, so "12.345." ends as "12.34". With
        // factorage 0.6, the fee 12.34 × 0.6% ≈ 0.074 is shown as 0.07.
        typeKeys(amount, "12.345.");
        assertEquals("12.34", amount.getText().toString());
        assertEquals("服务费0.07元", line.getText().toString());
        assertTrue(cash.findViewById(R.id.submit_box).isClickable());

        amount.setText("");
        typeKeys(amount, ".");
        assertEquals("0", amount.getText().toString());
        typeKeys(amount, "200");
        // Any amount above the 100.00 balance replaces the line with the over-balance message and
        // makes submit unclickable.
        assertEquals("金额已超出可用余额", line.getText().toString());
        assertFalse(cash.findViewById(R.id.submit_box).isClickable());

        // a keyboard that sends styled text rather than a plain string
        amount.setText("");
        // A point sent as a Spannable must meet the same rules as a plain string: alone it becomes
        // "0", and a second point is refused.
        amount.append(new SpannableString("."));
        assertEquals("0", amount.getText().toString());
        amount.setText("1.2");
        amount.append(new SpannableString("."));
        assertEquals("1.2", amount.getText().toString());
    }
}
