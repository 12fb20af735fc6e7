package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.clickItem;
import static com.ralbevex.cynevio.Screens.byHint;
import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.gene.GeneSampleOrderAC;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkIntegralPriceActivity;
import com.ralbevex.cynevio.activity.live.LiveBillActivity;
import com.ralbevex.cynevio.activity.live.LiveBillDetailActivity;
import com.ralbevex.cynevio.activity.live.LiveDetailActivity;
import com.ralbevex.cynevio.activity.live.LiveListActivity;
import com.ralbevex.cynevio.activity.live.LiveLogListActivity;
import com.ralbevex.cynevio.activity.live.LivePayActivity;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkIntegralSettingActivity;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkeIntegralActivity;
import com.ralbevex.cynevio.activity.mall.CommissionDetailListActivity;
import com.ralbevex.cynevio.activity.mall.CommissionMessageAc;
import com.ralbevex.cynevio.activity.mall.SuccessfulWithdrawActivity;
import com.ralbevex.cynevio.activity.mall.WithdrawCashActivity;
import com.ralbevex.cynevio.activity.mall.WithdrawCashRuleActivity;
import com.ralbevex.cynevio.activity.miniprogram.BeautySalonActivity;
import com.ralbevex.cynevio.activity.miniprogram.EmployeeListNewActivity;
import com.ralbevex.cynevio.activity.shop.AcShopForm;
import com.ralbevex.cynevio.activity.miniprogram.MiniProSubmitSucceedNotifyActivity;
import com.ralbevex.cynevio.activity.user.AcEmployeeForm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet's withdrawal and its log, live bills, gene sample orders, hand-work prices and the mini program's staff. */
public class MallLiveAndMiniProgramMoreJobsTest extends CatalogTestBase {

    /**
     * The shop manager's wallet: the 我 tab handles 钱包 (type 110) but lists no such row, so it is opened with the
     * Intent built there (no extras). Its balance (500.00, the commission of a mall order) and bound card are a seed
     * record: commissions come from the mall, outside this app.
     */
    private Activity wallet(String mobile) throws Exception {
        Activity wallet = Robolectric.buildActivity(CommissionMessageAc.class,
                new Intent(loginAs(mobile), CommissionMessageAc.class)).setup().visible().get();
        waitFor(() -> text(wallet, R.id.all_money_tv).length() > 0);
        return wallet;
    }

    /** Types the amount on 提现, submits, and enters the code texted to the phone in the code dialog. */
    private void withdraw(Activity cash, String amount, String phone, boolean rightCode) throws Exception {
        type(cash, R.id.withdraw_money_edit, amount);
        cash.findViewById(R.id.submit_box).performClick();
        waitFor(() -> server.smsCode(phone) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = server.smsCode(phone);
        ((EditText) first(dialog.getWindow().getDecorView(), EditText.class))
                .setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
    }

    @Test
    public void withdrawalFromTheWalletShowsSuccessTheNewBalanceAndTheLog() throws Exception {
        Activity wallet = wallet("13800000002");
        assertEquals("500.00", text(wallet, R.id.all_money_tv));
        assertEquals("尾号4321", text(wallet, R.id.bank_number));
        wallet.findViewById(R.id.submit_tv).performClick(); // 提现
        Activity cash = next(wallet);
        assertTrue(cash instanceof WithdrawCashActivity);
        assertEquals("招商银行    尾号4321", text(cash, R.id.bank_message));

        cash.findViewById(R.id.tv_righticon).performClick(); // 提现规则
        Activity rule = next(cash);
        assertTrue(rule instanceof WithdrawCashRuleActivity);
        assertTrue(text(rule, R.id.rule_text).contains("单日提现申请额度最高为50000元"));
        rule.findViewById(R.id.submit_box).performClick();
        assertTrue(rule.isFinishing());

        type(cash, R.id.withdraw_money_edit, "100");
        assertEquals("服务费0.60元", text(cash, R.id.min_money));
        withdraw(cash, "100", "13800000002", true);
        waitFor(cash::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        Activity done = next(cash);
        assertTrue(done instanceof SuccessfulWithdrawActivity);
        assertTrue(text(done, R.id.notice_text).matches("(次日（)?\\d\\d月\\d\\d日）?"));
        done.findViewById(R.id.know).performClick();
        assertTrue(done.isFinishing());

        returnResult(wallet, cash); // the wallet reloads
        waitFor(() -> "400.00".equals(text(wallet, R.id.all_money_tv)));
        assertEquals("400.00", text(wallet, R.id.all_money_tv));
        assertEquals("100.00", text(wallet, R.id.withdrawing_money));

        wallet.findViewById(R.id.tv_righticon).performClick(); // 提现记录
        Activity log = next(wallet);
        assertTrue(log instanceof CommissionDetailListActivity);
        View page = root(log);
        waitFor(() -> shows(page, "- 100.00") && shows(page, "+128.00")); // the pages load one by one
        assertTrue(shows(page, "+128.00")); // 入账: the commission
        assertTrue(shows(page, "全基因检测套餐"));
        assertTrue(shows(page, "提现中")); // 出账: the withdrawal, with its fee
        assertTrue(shows(page, "提现手续费   0.60元"));
    }

    @Test
    public void withdrawalWithAWrongCodeFailsAndLeavesTheBalance() throws Exception {
        Activity wallet = wallet("13800000002");
        wallet.findViewById(R.id.submit_tv).performClick();
        Activity cash = next(wallet);
        withdraw(cash, "100", "13800000002", false);
        settle();
        assertEquals("提现失败", ShadowToast.getTextOfLatestToast());
        assertFalse(cash.isFinishing());

        wallet.findViewById(R.id.tv_righticon).performClick(); // 提现记录: nothing went out
        Activity log = next(wallet);
        View page = root(log);
        waitFor(() -> shows(page, "+128.00"));
        assertFalse(showsPart(page, "提现中"));
    }

    /**
     * The mini program's 提交成功 page: MiniProgramOpenFormActivity opens it after its form is sent, but no screen of
     * this code opens that form, so it is started with the Intent the form builds (no extras). 人员 leads to 家人.
     */
    private Activity miniProgramStaff() throws Exception {
        Activity done = Robolectric.buildActivity(MiniProSubmitSucceedNotifyActivity.class,
                new Intent(loginAs("13800000000"), MiniProSubmitSucceedNotifyActivity.class)).setup().visible().get();
        done.findViewById(R.id.jump_family).performClick(); // 人员
        Activity family = next(done);
        assertTrue(family instanceof EmployeeListNewActivity);
        View page = root(family);
        waitFor(() -> shows(page, "李店长"));
        return family;
    }

    /** Whether 家人 lists this name, scrolling its list row by row as a user would. */
    private static boolean listed(Activity family, String name) {
        android.widget.AbsListView staff = family.findViewById(R.id.expandableListView);
        boolean seen = shows(staff, name);
        for (int i = 0; !seen && i < staff.getCount(); i++) {
            staff.setSelection(i);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            seen = shows(staff, name);
        }
        return seen;
    }

    /** The row (swipe layout) of the staff member with this name on 家人. */
    private static View staffRow(Activity family, String name) {
        View staff = family.findViewById(R.id.expandableListView);
        View row = find(staff, text(name));
        while (row.getParent() != staff) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void staffAddedFromTheMiniProgramShowInItsStaffList() throws Exception {
        Activity family = miniProgramStaff();
        View page = root(family);
        assertTrue(shows(page, "星河美容旗舰店")); // the one shop, opened
        assertEquals("店长", ((android.widget.TextView) staffRow(family, "李店长").findViewById(R.id.item_employee_role)).getText().toString());
        assertFalse(listed(family, "李美美"));

        press(page, "添加员工");
        Activity form = next(family);
        assertTrue(form instanceof AcEmployeeForm);
        waitFor(() -> shows(root(form), "星河美容旗舰店")); // the shop she joins, once the shops have loaded
        byHint(root(form), "请输入家人姓名").setText("李美美");
        byHint(root(form), "请输入家人手机").setText("13722223333");
        click(root(form), "保存");
        waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        returnResult(family, form); // the list reloads
        waitFor(() -> listed(family, "李美美"));
        assertTrue(listed(family, "李美美"));
    }

    @Test
    public void branchRenamedFromTheMiniProgramsSalonPageShowsThere() throws Exception {
        // the 提交成功 page, opened as in miniProgramStaff: its 美容院 shortcut
        Activity done = Robolectric.buildActivity(MiniProSubmitSucceedNotifyActivity.class,
                new Intent(loginAs("13800000000"), MiniProSubmitSucceedNotifyActivity.class)).setup().visible().get();
        done.findViewById(R.id.jump_beautySalon).performClick();
        Activity salon = next(done);
        assertTrue(salon instanceof BeautySalonActivity);
        waitFor(() -> "星河美容".equals(text(salon, R.id.tv_beauty_name)));
        android.widget.AbsListView branches = salon.findViewById(R.id.lv_branch);
        waitFor(() -> shows(branches, "星河美容旗舰店"));
        assertEquals(1, branches.getCount());

        clickItem(branches, "星河美容旗舰店");
        Activity form = next(salon);
        assertTrue(form instanceof AcShopForm);
        EditText name = form.findViewById(R.id.shop_name_edit);
        waitFor(() -> "星河美容旗舰店".equals(name.getText().toString()));
        name.setText("星河美容静安店");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(salon, form); // the page loads again
        waitFor(() -> "星河美容静安店".equals(branchName(branches)));
        assertEquals("星河美容静安店", branchName(branches));
        assertEquals(1, branches.getCount());
    }

    /** The name the first row of the branch list shows. */
    private static String branchName(android.widget.AbsListView branches) {
        View row = branches.getAdapter().getView(0, null, branches);
        return ((android.widget.TextView) row.findViewById(R.id.tv_beauty_name)).getText().toString();
    }

    @Test
    public void staffUnboundOnTheMiniProgramsListLeaveIt() throws Exception {
        Activity family = miniProgramStaff();
        View page = root(family);
        assertTrue(listed(family, "张前台"));
        staffRow(family, "张前台").findViewById(R.id.item_unbind_text_view).performClick(); // 解绑
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 确认与张前台解绑? 是
        waitFor(() -> "解绑成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !listed(family, "张前台"));
        assertFalse(listed(family, "张前台"));
        assertTrue(listed(family, "李店长"));
    }

    /**
     * 手工费设置 of a series (as HeadIntegralAndDetectionJobsTest: no row of 基础资料设置 reaches the on/off screen, so
     * it is opened with the Intent DataSettingActivity.doAction builds, hand-work on) → the series' course cards.
     */
    private Activity handWorkPrices(Activity data, String series) throws Exception {
        Intent open = new Intent(data, HeadWorkeIntegralActivity.class).putExtra("headWork", true).putExtra("onOff", true);
        Activity onOff = Robolectric.buildActivity(HeadWorkeIntegralActivity.class, open).setup().get();
        onOff.findViewById(R.id.ll_setting).performClick(); // 手工费设置
        Activity setting = next(onOff);
        assertTrue(setting instanceof HeadWorkIntegralSettingActivity);
        View groups = setting.findViewById(R.id.group_list);
        waitFor(() -> first(groups, text(series)) != null);
        click(groups, series);
        Activity prices = next(setting);
        assertTrue(prices instanceof HeadWorkIntegralPriceActivity);
        return prices;
    }

    @Test
    public void handWorkFeeSavedForAProjectShowsWhenItsSeriesOpensAgain() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "面部护理", "补水系列", true);
        projectInSeries(data, "面部护理", "补水系列", "深层补水");

        Activity prices = handWorkPrices(data, "补水系列");
        assertEquals("手工费设置", text(prices, R.id.tv_title));
        assertEquals("面部护理·补水系列", text(prices, R.id.tv_name));
        View rows = prices.findViewById(R.id.head_detail_listView);
        waitFor(() -> first(rows, text("深层补水")) != null);
        View row = find(rows, text("深层补水"));
        while (row.findViewById(R.id.ed_price1) == null) {
            row = (View) row.getParent();
        }
        ((EditText) row.findViewById(R.id.ed_price1)).setText("30");
        ((EditText) row.findViewById(R.id.ed_price2)).setText("5");
        prices.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(prices::isFinishing);
        assertTrue(prices.isFinishing());

        Activity again = handWorkPrices(data, "补水系列");
        View rows2 = again.findViewById(R.id.head_detail_listView);
        waitFor(() -> first(rows2, text("深层补水")) != null);
        View row2 = find(rows2, text("深层补水"));
        while (row2.findViewById(R.id.ed_price1) == null) {
            row2 = (View) row2.getParent();
        }
        assertEquals("30.00", ((EditText) row2.findViewById(R.id.ed_price1)).getText().toString());
        assertEquals("5.00", ((EditText) row2.findViewById(R.id.ed_price2)).getText().toString());
    }

    /**
     * 沃森基因 → 样本与报告: the salon's samples (the lab's records: seed) list newest first, 检测中 until the report is
     * out; 已出报告 keeps the one whose report is out, and a tap opens that report. GeneMainAc is opened only by
     * OpenGeneSuccessAc after a paid opening (payments answer unpaid here): started with the Intent that screen builds.
     */
    @Test
    public void geneSamplesFilteredToThoseReportedOpenTheReport() throws Exception {
        Activity gene = geneMain();
        android.widget.AbsListView grid = gene.findViewById(R.id.gene_grid);
        clickItem(grid, "样本与报告");
        Activity samples = next(gene);
        assertTrue(samples instanceof GeneSampleOrderAC);
        android.widget.AbsListView rows = samples.findViewById(R.id.commission_group_list);
        waitFor(() -> rows.getCount() == 2);
        assertEquals("孙女士", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.gene_sample_name_text)).getText().toString());
        assertEquals("检测中", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.sample_statu)).getText().toString());
        assertEquals("查看报告", ((android.widget.TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.sample_statu)).getText().toString());

        samples.findViewById(R.id.tv_righticon).performClick(); // 全部 ▾
        clickItem(Screens.list(Screens.popup().getContentView()), "已出报告");
        waitFor(() -> rows.getCount() == 1);
        assertEquals("已出报告", text(samples, R.id.tv_righticon));
        View only = rows.getAdapter().getView(0, null, rows);
        assertEquals("赵女士", ((android.widget.TextView) only.findViewById(R.id.gene_sample_name_text)).getText().toString());
        assertEquals("WS20261201001", ((android.widget.TextView) only.findViewById(R.id.gene_sample_num_text)).getText().toString());
        rows.performItemClick(only, 0, 0);
        Activity report = next(samples);
        assertTrue(report instanceof AcWebView);
        assertEquals(server.baseUrl() + "/h5/gene/report/WS20261201001.html", report.getIntent().getStringExtra("url"));
    }

    /** The boss's list of lives (LiveListActivity, started with the Intent IdentitySelectActivity's 直播 row builds), loaded. */
    private Activity bossLives() throws Exception {
        loginAs("13800000000");
        forgetStarted();
        Activity lives = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LiveListActivity.class)).setup().visible().get();
        android.widget.AbsListView list = lives.findViewById(R.id.group_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return lives;
    }

    /** The seed's live 秋冬抗衰护理公开课 tapped on the list: its detail. */
    private Activity liveOpened(Activity lives) throws InterruptedException {
        clickItem(lives.findViewById(R.id.group_list), "秋冬抗衰护理公开课");
        return next(lives);
    }

    /**
     * 直播间: the boss opens the payment page of one viewing of a live (the teachers' lives come from the live platform:
     * a seed record), which makes the order; payments answer unpaid here, so 记录 → 账单 lists it and its detail shows it
     * waiting for payment. LiveListActivity is opened by IdentitySelectActivity's 直播 row only (a page of the 绑定美容院
     * path a boss doesn't take): started with the Intent that screen builds.
     */
    @Test
    public void liveViewingOrderedShowsInTheBillsAwaitingPayment() throws Exception {
        Activity lives = bossLives();
        Activity detail = liveOpened(lives);
        assertTrue(detail instanceof LiveDetailActivity);
        waitFor(() -> detail.findViewById(R.id.tv_one_count_operation).isShown()
                && detail.findViewById(R.id.tv_one_count_operation).hasOnClickListeners()); // the live has loaded
        assertTrue(shows(detail, "分享"));
        detail.findViewById(R.id.tv_one_count_operation).performClick(); // 购买：¥99.00/次
        Activity pay = next(detail);
        assertTrue(pay instanceof LivePayActivity);
        settle(); // the order is made

        lives.findViewById(R.id.tv_righticon).performClick(); // 记录
        Activity log = next(lives);
        assertTrue(log instanceof LiveLogListActivity);
        settle();
        assertFalse(shows(root(log), "秋冬抗衰护理公开课")); // not paid: not among the viewings bought
        log.findViewById(R.id.tv_righticon).performClick(); // 账单
        Activity bills = next(log);
        assertTrue(bills instanceof LiveBillActivity);
        View page = root(bills);
        waitFor(() -> shows(page, "按次购买"));
        assertTrue(shows(page, "99.00"));
        clickItem(bills.findViewById(R.id.group_list), "按次购买");
        Activity bill = next(bills);
        assertTrue(bill instanceof LiveBillDetailActivity);
        View rows = root(bill);
        waitFor(() -> shows(rows, "待支付"));
        assertEquals("秋冬抗衰护理公开课", detail(rows, "直播名称"));
        assertEquals("陈老师", detail(rows, "老师昵称"));
        assertEquals("¥99.00", detail(rows, "支付金额"));
        assertEquals("待支付", detail(rows, "支付状态"));
    }

    /** 订阅包年 of a live: its payment page's order runs from today to a year from today. Opened as the test above. */
    @Test
    public void aLivesYearSubscriptionRunsAYearFromItsOrder() throws Exception {
        Activity lives = bossLives();
        Activity detail = liveOpened(lives);
        waitFor(() -> detail.findViewById(R.id.tv_year_count_operation).isShown()
                && detail.findViewById(R.id.tv_year_count_operation).hasOnClickListeners());
        detail.findViewById(R.id.tv_year_count_operation).performClick(); // 订阅：¥999.00/年
        Activity pay = next(detail);
        assertTrue(pay instanceof LivePayActivity);
        settle(); // the order is made
        View term = (View) find(root(pay), text("时间期限")).getParent();
        java.time.LocalDate today = java.time.LocalDate.now();
        assertEquals(today + "至" + today.plusYears(1), ((android.widget.TextView) term.findViewById(R.id.tv_live_pay_content)).getText().toString());
    }

    /** The value the bill's cell of this label shows. */
    private static String detail(View rows, String label) {
        View name = find(rows, text(label));
        return ((android.widget.TextView) ((View) name.getParent()).findViewById(R.id.detailTextLabel)).getText().toString();
    }
}
