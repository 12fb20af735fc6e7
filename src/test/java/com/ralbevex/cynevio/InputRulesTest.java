/*
 * Plain JUnit checks of the static text rules in Strings and of CharacterParser's pinyin initials;
 * each test feeds fixed inputs and asserts the results, with nothing shared between tests and no
 * call order needed.
 */
package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbevex.cynevio.util.CharacterParser;
import com.ralbevex.cynevio.util.Strings;

import org.junit.Test;

import java.math.BigDecimal;

/** The text rules of util/Strings that the screens check input and show money with (no Android needed). */
public class InputRulesTest {

    @Test
    public void loginAndRegisterAcceptElevenDigitMobilesStartingWithOne() {
        // Only exactly eleven digits with a leading 1 pass; one digit short or long, a leading 2
        // or a letter each fail, and mobile() keeps the first three and last four digits and masks
        // the middle four.
        assertTrue(Strings.isMobileNO("13800000000"));
        assertFalse(Strings.isMobileNO("1380000000"));
        assertFalse(Strings.isMobileNO("138000000001"));
        assertFalse(Strings.isMobileNO("23800000000"));
        assertFalse(Strings.isMobileNO("1380000000a"));
        assertEquals("138****0000", Strings.mobile("13800000000"));
    }

    @Test
    public void gatheringAccountTakesOnlyCardNumbersThatPassTheLuhnCheck() {
        // Worked for 79927398713: from the right every second digit is doubled, and a double over
        // 9 loses 9, giving 3+2+7+7+9+6+7+4+9+9+7 = 70, a multiple of ten, so it passes; changing
        // the last digit breaks the sum.
        assertTrue(Strings.matchLuhn("79927398713"));
        assertTrue(Strings.matchLuhn("4111111111111111"));
        assertFalse(Strings.matchLuhn("79927398710"));
        assertFalse(Strings.matchLuhn("4111111111111112"));
    }

    @Test
    public void mainTabTakesTheHighestRoleAndReceptionAloneIsSentToTheIpad() {
        assertEquals(1, Strings.roleCheck("MEIRONGSHI,DIANZHANG"));
        assertEquals(2, Strings.roleCheck("QIANTAI,MEIRONGSHI"));
        assertEquals(3, Strings.roleCheck("MEIRONGSHI"));
        assertEquals(3, Strings.roleCheck(""));
        assertEquals(-1, Strings.roleCheck("CAIWU"));
        assertTrue(Strings.checkIsCashier("QIANTAI"));
        assertFalse(Strings.checkIsCashier("QIANTAI,DIANZHANG"));
        assertFalse(Strings.checkIsCashier(null));
    }

    @Test
    public void billsKeepMoneyInFenAndShowItInYuan() {
        // Parsing yuan into fen rounds a half fen up: 12.345 yuan is 1234.5 fen and comes back as
        // 1235.
        assertEquals(0, new BigDecimal(1250).compareTo(Strings.parseMoneyByFen("12.5")));
        assertEquals(0, new BigDecimal(1235).compareTo(Strings.parseMoneyByFen("12.345")));
        assertEquals("12.50", Strings.textMoneyByYuan(Strings.parseMoneyByFen("12.5")));
        assertEquals("0.07", Strings.textMoneyByYuan(new BigDecimal("7.404")));
        assertEquals("0.00", Strings.textMoneyByYuan(null));
        assertEquals("", Strings.text(null));
        assertEquals("12", Strings.textNoDecimal(new BigDecimal(1250)));
    }

    @Test
    public void contactsAndProductsSortAndFilterByPinyinInitials() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zs", parser.getSelling("张三"));
        assertEquals("mbatc", parser.getSelling("美白A套餐"));
        assertEquals("a", parser.convert("安娜"));
        assertEquals("#", parser.convert("#1"));
    }
}
