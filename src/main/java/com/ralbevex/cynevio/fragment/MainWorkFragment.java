/*
 * Drives the work tab: a list of feature entries, a header of today's figures, and red-point
 * badges for unread items. setGroupList binds the entries from
 * ApplicationPermissionInfoEntity.getMainWorkData() to MainWorkAdapter. Each tap comes back as an
 * action code in itemClick, which picks a target screen from that code, the user type from
 * Local.getUser() and the role from Local.getChageRole(). doLoadMainWordMessage runs on every
 * onResume and on pull-down; it fetches the badge counts and pushes them into the same adapter.
 * Network events show or hide a warning bar and turn pull-to-refresh off or on, and onClick
 * handles taps on the header views.
 */
package com.ralbevex.cynevio.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.aftermarket.AftermarketActivity;
import com.ralbevex.cynevio.activity.analyze.BossTotalAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.ClerkAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.CustomerAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.CustomerComeShopActivity;
import com.ralbevex.cynevio.activity.analyze.CustomerComeShopDetailActivity;
import com.ralbevex.cynevio.activity.analyze.CustomerDebtActivity;
import com.ralbevex.cynevio.activity.analyze.DataAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.ProductAnalyzeActivity;
import com.ralbevex.cynevio.activity.application.cardCoupon.CardCouponListActivity;
import com.ralbevex.cynevio.activity.application.evaluation.EvaluateMainActivity;
import com.ralbevex.cynevio.activity.application.recharge.RechargeListActivity;
import com.ralbevex.cynevio.activity.arrangework.ArrangeWorkActivity;
import com.ralbevex.cynevio.activity.arrangework.EditBeautyMonthArrangeActivity;
import com.ralbevex.cynevio.activity.attendance.AttendanceActivity;
import com.ralbevex.cynevio.activity.coupontype.CouponTypeListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountCategoryActivity;
import com.ralbevex.cynevio.activity.daily.DailySpendingActivity;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.leave.LeaveListActivity;
import com.ralbevex.cynevio.activity.message.MessageMainActivity;
import com.ralbevex.cynevio.activity.order.BeauticianOrderListActivity;
import com.ralbevex.cynevio.activity.rewardsPunishments.RewardsPunishmentsActivity;
import com.ralbevex.cynevio.activity.servicescore.ServiceScoreActivity;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;
import com.ralbevex.cynevio.activity.todo.BeauticianTodoActivity;
import com.ralbevex.cynevio.activity.todo.BossTodoListActivity;
import com.ralbevex.cynevio.activity.todo.ManagerTodoListActivity;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;
import com.ralbevex.cynevio.adapter.MainWorkAdapter;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.entity.ApplicationPermissionInfoEntity;
import com.ralbevex.cynevio.entity.stock.StockDetail;
import com.ralbevex.cynevio.event.NetWorkChangeEvent;
import com.ralbevex.cynevio.event.RedPointEvent;
import com.ralbevex.cynevio.model.AnalyzeClerkAndCustomer;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BossAnalyzeModel;
import com.ralbevex.cynevio.model.RedPoint;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's item-click sink and as a plain click listener, so one instance routes both
 * list taps and header taps.
 */
public class MainWorkFragment extends BaseFragment implements MainWorkAdapter.OnItemClick, View.OnClickListener {

    /**
     * Created once in setGroupList; the red-point callback updates this same instance, so it must
     * exist before any refresh result arrives.
     */
    private MainWorkAdapter adapter;
    private View view;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Sent as the clerk-type argument of each red-point request; getClerkType sets it once in
     * initViews.
     */
    private String clerkType;
    /**
     * Query handle for the header views that doLoadMainWorkStatistics and doAction write their
     * figures into.
     */
    private AQ headAQ;
    /**
     * Passed as the "intotype" extra to the recharge, limited-deal, coupon-type and card-coupon
     * list screens.
     */
    public static final int INTO_TYPE = 201;

    /**
     * The call order matters here: the adapter and the pull layout must exist before any load, and
     * clerkType must be set before doLoadMainWordMessage reads it on the next onResume or pull.
     */
    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        // Asks for READ_PHONE_STATE before anything else, but nothing below waits for the answer.
        checkPermission();
        setGroupList();
        InitPullView();
        getClerkType();
        return v;
    }


    /**
     * Granting does nothing extra; denial only shows a warning toast, so the screen works the same
     * either way.
     */
    private void checkPermission() {
        AndPermission.with(getActivity())
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(getActivity(), "不同意可能会影响后续使用");
                    }
                })
                .start();
    }

    //根据用户的类型来判断是不是店长来解析消息
    private void getClerkType() {
        // getUserType() is compared with == here and with equals(4) elsewhere, so it returns a
        // boxed number that is unboxed for this test.
        if (Local.getUser().getUserType() == 4) {
            clerkType = "YUANZHANG";
        } else {
            clerkType = "";
        }
        // The inventory-keeper check runs last and overrides the user-type result. For example, a
        // type-4 user who is also an inventory keeper ends up with "KUGUAN", not "YUANZHANG".
        if (Local.getUser().isInventoryKeeper()) {//标识是否是库管
            clerkType = "KUGUAN";
        }
    }

    /**
     * The entry list is fixed when the view is built; later refreshes change only the badge data
     * on the adapter, not which entries appear.
     */
    private void setGroupList() {
        List<ApplicationPermissionInfoEntity> data = ApplicationPermissionInfoEntity.getMainWorkData();
        adapter = new MainWorkAdapter(getActivity());
        adapter.setData(data);
        adapter.setOnItemClick(this);
        aq.id(R.id.group_list_view).adapter(adapter);
        // The load-more footer is hidden because this list never pages.
        aq.id(R.id.loadmore_view).gone();
    }


    /**
     * Only pull-down is used; pull-up is turned off, so onLoadMore never has work to do.
     */
    private void InitPullView() {
//       手势滑动
        pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.pull_main_work).getView();
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(false);
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The badge request is started here, and the refresh indicator is closed right
                // after, without waiting for the result. The list updates later, when the callback
                // arrives.
                doLoadMainWordMessage();
                pullToRefreshLayout.refreshFinish(0);
                aq.id(R.id.loadmore_view).gone();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }

    /**
     * The title bar's right button opens the message screen with feedType 4.
     */
    @Override
    protected void onRightClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("feedType", 4);
        GoPageUtil.goPage(getActivity(), MessageMainActivity.class, bundle);
        UIUtils.anim2Left(getActivity());
    }

    //请求主页的业绩提成，客流统计，好卡当日信息
    private void doLoadMainWorkStatistics() {
        // Fetches today's store figures: today's date from Strings.longToDate is passed as both
        // the start and the end bound, together with 0 and an empty string.
        aq.action(new com.ralbevex.cynevio.base.Action<BossAnalyzeModel>() {
            @Override
            public BossAnalyzeModel action() {
                return AnalyzeService.getInstance().bossTotalAnalyzeJournal(0, "",
                        Strings.longToDate(System.currentTimeMillis(), true),
                        Strings.longToDate(System.currentTimeMillis(), true));
            }

            @Override
            public void callback(int what, String url, BossAnalyzeModel data, AjaxStatus status) {
                // Only a what of 0 updates the header; any other code leaves the previous figures
                // on screen.
                if (what == 0) {
                    // User type 4 gets the total from this response, and the second figure is
                    // fixed at zero. Every other user gets relabeled fields, and doAction fills
                    // both numbers with a second request.
                    if (Local.getUser().getUserType() == 4) {
                        headAQ.id(R.id.achievement_main_text).text(Strings.textMoneyByYuan(data.getTotal()));
                        headAQ.id(R.id.haoka_main_text).text(Strings.textMoneyByYuan(new BigDecimal(0)));
                    } else {
                        headAQ.id(R.id.achievement_main).text("提成");
                        headAQ.id(R.id.haoka_main).text("手工费");
                        doAction();
                    }
                    // The four guest counters (man, girl, c_new, old) go into the four customer
                    // text views in that order, for every user type.
                    headAQ.id(R.id.customer_number_text_view).text(Strings.text(data.getGuestNumber().getMan()));
                    headAQ.id(R.id.customer_times_number_text_view).text(Strings.text(data.getGuestNumber().getGirl()));
                    headAQ.id(R.id.new_customer_number_text_view).text(Strings.text(data.getGuestNumber().getC_new()));
                    headAQ.id(R.id.service_times_text_view).text(Strings.text(data.getGuestNumber().getOld()));
                }
            }
        });
    }

    //查找业绩与手工费
    public void doAction() {
        // Asks for today's clerk analysis, sorted "p_asc", with the same date used as both bounds,
        // as in the store-figure request.
        aq.action(new com.ralbevex.cynevio.base.Action<BaseListModel<AnalyzeClerkAndCustomer>>() {
            @Override
            public BaseListModel<AnalyzeClerkAndCustomer> action() {
                return AnalyzeService.getInstance().findAnalyzeClerk1(0, "", Strings.longToDate(System.currentTimeMillis(), true), Strings.longToDate(System.currentTimeMillis(), true), "p_asc");
            }

            @Override
            public void callback(int what, String url, BaseListModel<AnalyzeClerkAndCustomer> data, AjaxStatus status) {
                if (what == 0) {
                    // Reads only the first list entry, for both performance and workmanship fee,
                    // so the response is expected to hold at least one row.
                    headAQ.id(R.id.achievement_main_text).text(Strings.textMoneyByYuan(data.getLists().get(0).getPerformance()));
                    headAQ.id(R.id.haoka_main_text).text(Strings.textMoneyByYuan(data.getLists().get(0).getTheWorkmanship()));
                }
            }
        });
    }

    /**
     * Turns a missing map value into an empty string, so each argument of the red-point request is
     * a non-null String.
     */
    private String setDateString(Object object) {
        if (object != null) {
            return object.toString();
        }
        return "";
    }

    /**
     * Loads the badge counts shown on the work entries and on the tab's red point.
     */
    private void doLoadMainWordMessage() {
        aq.action(new com.ralbevex.cynevio.base.Action<RedPoint>() {
            @Override
            public RedPoint action() {
                // The cached red-point JSON is stored per login name; each value in it is passed
                // to the server under the fixed action code it belongs to.
                String redPointdata = Local.getRedPointStringData(Local.getLoginName());
                if (!Strings.isNull(redPointdata)) {
                    Map mapData = JsonUtil.jsonToHashMap(redPointdata);
                    // Ten cached values plus clerkType make eleven arguments. Keys missing from
                    // the cache become "" through setDateString, so a partial cache still gives a
                    // valid call.
                    return FeedService.getInstance().getMainWorkMessage(setDateString(mapData.get("GZ00FX0000")), setDateString(mapData.get("GZ00HLRZ00")),
                            setDateString(mapData.get("GZ00TX0000")), setDateString(mapData.get("GZ00HF0000")),
                            setDateString(mapData.get("GZ00GZZJ00")), setDateString(mapData.get("GZ00DW0000")),
                            setDateString(mapData.get("GZ00CC0000")), clerkType, setDateString(mapData.get("GZ00DT0000")),
                            setDateString(mapData.get("GZ00GG0000")), setDateString(mapData.get("GZ0MYB0000")));
                } else {
                    // With no cached data at all, every field except clerkType is sent empty.
                    return FeedService.getInstance().getMainWorkMessage("", "", "",
                            "", "", "", "",
                            clerkType, "", "", "");
                }
            }

            @Override
            public void callback(int what, String url, RedPoint obj, AjaxStatus status) {
                // A null result or a non-zero what leaves the badges as they were.
                if (what == 0 && obj != null) {
                    // Posts the remind count under "GZ00" so that other subscribers can update
                    // their own badge.
                    EventBus.getDefault().post(new RedPointEvent("GZ00", obj.getRemindNum()));
                    // The tab's red point is hidden only when all seven counters add up to zero.
                    // The remind count posted above is not part of this sum, so alarm 0, inventory
                    // 2 and the rest 0 gives 2, and the point stays visible.
                    if (obj.getAlarmNum() + obj.getNewShopkeepingNum() + obj.getInventoryNum() + obj.getSystemNum() + obj.getGonggaoNum() + obj.getMybNum() + obj.getHuodongNum() == 0) {
                        aq.id(R.id.red_point).gone();
                    } else {
                        aq.id(R.id.red_point).visible();
                    }
                    // The adapter reads its per-entry badges from this object, and the list is
                    // redrawn right after.
                    adapter.setRedPoint(obj);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the badges each time the fragment comes back, so counts changed on other screens
        // show up without a pull.
        doLoadMainWordMessage();
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, which is what
     * makes the view changes here legal.
     */
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (event.isNoNet) {
            aq.id(R.id.net_warring_linear_layout).visible();
            // Pull-down is turned off while offline, so a refresh cannot start without a
            // connection; it is turned on again when the connection returns.
            pullToRefreshLayout.setPullDownEnable(false);
        } else {
            aq.id(R.id.net_warring_linear_layout).gone();
            pullToRefreshLayout.setPullDownEnable(true);
        }
    }

    /**
     * Routes the log, visit and summary entries. The flag (102, 103 or 104) travels as the "flag"
     * extra, so one target screen can show different lists.
     */
    private void gotoByRole(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        // Users of any type other than 4 branch on the role. Role 1 always goes to the manager
        // list, whatever the flag.
        if (!Local.getUser().getUserType().equals(4)) {
            if (Local.getChageRole() == 1) {
                GoPageUtil.goPage(getActivity(), ManagerTodoListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
            } else {
                // For other roles, flag 104 opens the summary feed with the whole range and an
                // upward animation; its bundle is not used.
                if (flag == 104) {
                    FeedListType.toFeedListPage(getActivity(), FeedListType.TYPE_SUMMARY, FeedListType.TYPE_RANGE_ALL, null);
                    UIUtils.anim2Up(getActivity());
                } else {
                    // Any other flag opens the beautician screen in write mode. For example, flag
                    // 103 with role 2 gives BeauticianTodoActivity with flag 103 and isWrite true.
                    bundle.putBoolean("isWrite", true);
                    GoPageUtil.goPage(getActivity(), BeauticianTodoActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
            }
        } else {
            // User type 4 goes to the boss list with only the flag, for every flag value.
            GoPageUtil.goPage(getActivity(), BossTodoListActivity.class, bundle);
            UIUtils.anim2Left(getActivity());
        }
    }

    /**
     * The stock screen opens only after its data has loaded; the inventory is passed as a JSON
     * string together with the multi-shop flag.
     */
    private void initStockInfo() {
        aq.action(new com.ralbevex.cynevio.base.Action<StockDetail>() {
            @Override
            public StockDetail action() {
                return StockService.getInstance().getStockInfo();
            }

            @Override
            public void callback(int what, String url, StockDetail object, AjaxStatus status) {
                if (what == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("StockInfo", JsonUtil.toJson(object.getInventory()));
                    bundle.putBoolean("isMultipleShop", object.isMultipleShop());
                    GoPageUtil.goPage(getActivity(), StockManageActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                } else {
                    UIUtils.showToast(getActivity(), "初始化库存信息错误，稍后重试！");
                }
            }
        });
    }

    /**
     * Takes the action code of the tapped entry. Most branches log an analytics event first and
     * then open a screen, often with a slide-left animation. Unknown codes fall through to default
     * and do nothing.
     */
    @Override
    public void itemClick(String action) {
        // Returns early on a null code, because a switch on a null String would throw.
        if (action == null) return;
        // This bundle is shared by the cases below. Some cases replace it with a fresh one, and
        // others pass it on still empty.
        Bundle bundle = new Bundle();
        UserDetail user = Local.getUser();
        switch (action) {
            case "GZ00WDYY00"://我的预约
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_WoDiYuYue);
                // All three paths pass flag 101. They differ in the boolean extra and the target:
                // isManager for role 1, isBeautician for other non-type-4 users, and isBoss for
                // type 4.
                bundle = new Bundle();
                if (!user.getUserType().equals(4)) {
                    if (Local.getChageRole() == 1) {
                        bundle.putBoolean("isManager", true);
                        bundle.putInt("flag", 101);
                        GoPageUtil.goPage(getActivity(), ManagerTodoListActivity.class, bundle);
                        UIUtils.anim2Left(getActivity());
                    } else {
                        bundle.putBoolean("isBeautician", true);
                        bundle.putInt("flag", 101);
                        GoPageUtil.goPage(getActivity(), BeauticianOrderListActivity.class, bundle);
                        UIUtils.anim2Left(getActivity());
                    }
                } else {
                    bundle.putBoolean("isBoss", true);
                    bundle.putInt("flag", 101);
                    GoPageUtil.goPage(getActivity(), BossTodoListActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case "GZ00HLRZ00"://护理日志
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_HuLiRiZhi);
                gotoByRole(102);
                break;
            case "GZ00FX0000"://分享
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_FenXiang);
                FeedListType.toFeedListPage(getActivity(), FeedListType.TYPE_SHARE, FeedListType.TYPE_RANGE_ALL, null);
                break;
            case "GZ00HF0000"://回访
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_HuiFang);
                gotoByRole(103);
                break;
            case "GZ00GZZJ00"://工作总结
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_RiZhi);
                gotoByRole(104);
                break;
            case "GZ00PB0000"://排班
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_PaiBan);
                // Users who are not type 4 can open scheduling only when their duty status is
                // exactly "NORMAL"; any other value, or null, shows a toast instead.
                String dutyStatus = user.getDutyStatus();
                if (!user.getUserType().equals(4)) {
                    int role = Local.getChageRole();
                    bundle = new Bundle();
                    if ("NORMAL".equals(dutyStatus)) {
                        // Role 3 edits its own monthly schedule; other roles get the general
                        // scheduling screen.
                        if (role == 3) {
                            bundle.putBoolean("isBeautician", true);
                            GoPageUtil.goPage(getActivity(), EditBeautyMonthArrangeActivity.class, bundle);
                            UIUtils.anim2Left(getActivity());
                        } else {
                            GoPageUtil.goPage(getActivity(), ArrangeWorkActivity.class);
                            UIUtils.anim2Left(getActivity());
                        }

                    } else {
                        UIUtils.showToast(getActivity(), "您还没有开启排班功能哦~");
                    }
                } else {
                    // User type 4 opens scheduling without the duty-status check.
                    GoPageUtil.goPage(getActivity(), ArrangeWorkActivity.class);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case "GZ00KQ0000"://考勤
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_KaoQin);
                // Users who are not type 4 open attendance with isShowInfo; type 4 opens the boss
                // list with flag 105.
                if (!Local.getUser().getUserType().equals(4)) {
                    bundle.putBoolean("isShowInfo", true);
                    GoPageUtil.goPage(getActivity(), AttendanceActivity.class, bundle);
                } else {
                    bundle.putInt("flag", 105);
                    GoPageUtil.goPage(getActivity(), BossTodoListActivity.class, bundle);
                }
                // The animation runs after either branch, so both attendance paths slide the same
                // way.
                UIUtils.anim2Left(getActivity());
                break;
            case "GZ00QJ0000"://请假
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_QingJia);
                // Leave opens with type 1 and no transition animation.
                bundle = new Bundle();
                bundle.putInt("type", 1);
                GoPageUtil.goPage(getActivity(), LeaveListActivity.class, bundle);
                break;
            case "GZ00RC0000"://日常开支
                // Passes the shared bundle, which is still empty in this case.
                GoPageUtil.goPage(getActivity(), DailySpendingActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "GZ00JC0000"://激励制度
                GoPageUtil.goPage(getActivity(), RewardsPunishmentsActivity.class);
                break;
            case "GZ00FW0000"://服务积分
                // User type 4 sees the employee list in home mode; everyone else sees their own
                // service score.
                if (user.getUserType().equals(4)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("isHome", true);
                    GoPageUtil.goPage(getActivity(), EmployeeListActivity.class, bundle1);
                } else {
                    GoPageUtil.goPage(getActivity(), ServiceScoreActivity.class);
                }
                break;
            case "GZ00ZH0000"://账户变动
                bundle.putBoolean("isAll", true);
                GoPageUtil.goPage(getActivity(), CustomerAccountCategoryActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "DD00SH0000"://退货
                GoPageUtil.goPage(getActivity(), AftermarketActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "DD00WL0000"://物流
                bundle.putBoolean("isLogistics", true);
                GoPageUtil.goPage(getActivity(), AftermarketActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "WD00KC0000"://库存
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_KuCun);
                initStockInfo();
                break;
            case "YY00GKFZ00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKeFuZhai);
                GoPageUtil.goPage(getActivity(), CustomerDebtActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00GKDD00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKeDaoDian);
                if (user.getUserType().equals(4)) {
                    GoPageUtil.goPage(getActivity(), CustomerComeShopActivity.class);
                } else {
                    GoPageUtil.goPage(getActivity(), CustomerComeShopDetailActivity.class);
                }
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00GKCZ00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKeChanZhi);
                GoPageUtil.goPage(getActivity(), CustomerAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00SZFX00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ShouZhiFenXi);
                GoPageUtil.goPage(getActivity(), DataAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00MRSP00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_MeiRongShiPin);
                // The video page URL is built from Config.BANGJUNSP_PATH plus the user's token,
                // and is opened by GET with type 101 and a fixed title.
                AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5New(Config.BANGJUNSP_PATH + "&token=" + Local.getUser().getToken()), 101, "星河视频");
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00CZYX00"://充值营销
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ChongZhiYingXiao);
                // The recharge, limited-deal, coupon-type and card-coupon screens all receive
                // INTO_TYPE under "intotype".
                bundle.putInt("intotype", INTO_TYPE);
                GoPageUtil.goPage(getActivity(), RechargeListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00XSYH00"://限时优惠
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_XianShiYouHui);
                // This case and a few below open their screen only when a user is cached locally;
                // with no user, the tap does nothing beyond the analytics event.
                if (Local.getUser() != null) {
                    bundle.putInt("intotype", INTO_TYPE);
                    GoPageUtil.goPage(getActivity(), DealListActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case "YY00PT0000"://拼团优惠
                if (Local.getUser() != null) {
                    GoPageUtil.goPage(getActivity(), GroupBuyListActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case "YY00HBTK00"://红包拓客
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_HongBaoTuoKe);
                if (Local.getUser() != null) {
                    bundle.putInt("intotype", INTO_TYPE);
                    GoPageUtil.goPage(getActivity(), CouponTypeListActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case "YY00ZFYL00"://转发有礼
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ZhuanFaYouLi);
                bundle.putInt("intotype", INTO_TYPE);
                GoPageUtil.goPage(getActivity(), CardCouponListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00MRZS00"://美容知识
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_MeiRongZhiShi);
                if (Local.getUser() != null) {
                    // Unlike the other web pages, this one opens AcWebView through extras: the URL
                    // carries the company code and the token, with type 101 and a title.
                    bundle.putString("url", Strings.ToBeDemonstrationH5New("/jy/article?companyCode=" + Local.getUser().getCompanyCode() + "&token=" + Local.getUser().getToken()));
                    bundle.putInt("type", 101);
                    bundle.putString("title", "美容知识");
                    GoPageUtil.goPage(getActivity(), AcWebView.class, bundle);
                }
                break;
            case "YY00TKFA00"://拓客方案
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_TuoKeFangAn);
                // This page uses the other URL helper with no token and no title.
                AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5(Config.TUOKE_PATH), 101);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00BJYL00"://语录
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_BangJunYuLu);
                AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5New(Config.BANGJUN_PATH + "&token=" + Local.getUser().getToken()), 101, "星河语录");
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00GKPJ00"://顾客评价
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKePingJia);
                Bundle bd = new Bundle();
                bd.putInt("first", 1);
                // The evaluation screen is opened without any extras.
                GoPageUtil.goPage(getActivity(), EvaluateMainActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00YGFX00"://员工分析
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_YuanGongFenXi);
                GoPageUtil.goPage(getActivity(), ClerkAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00PXFX00"://品项分析
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_PinXiangFenXi);
                GoPageUtil.goPage(getActivity(), ProductAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "YY00ZGFX00"://综合分析
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ZongHeFenXi);
                GoPageUtil.goPage(getActivity(), BossTotalAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            default:
                break;
        }
    }


    /**
     * Supplies the layout that BaseFragment inflates before initViews runs on it.
     */
    @Override
    public int initInflateView() {
        return R.layout.fragment_main_work;
    }

    /**
     * Handles taps on two header areas by view id; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        UserDetail user = Local.getUser();
        switch (view.getId()) {
            case R.id.achievement_relative://业绩提成
                GoPageUtil.goPage(getActivity(), BossTotalAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case R.id.linear_layout://今日到店
                // User type 1 in role 3 returns here before the analytics event, so the tap on
                // today's visits does nothing for them.
                if (Local.getUser().getUserType() == 1 && Local.getChageRole() == 3) {
                    return;
                }
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKeDaoDian);
                // User type 4 gets the list of visits; every other user gets the detail screen.
                // This is the same split as the "YY00GKDD00" item.
                if (user.getUserType().equals(4)) {//美业店长这边进入顾客到店的列表页
                    GoPageUtil.goPage(getActivity(), CustomerComeShopActivity.class);
                } else {//技师进入顾客到店的详情页
                    GoPageUtil.goPage(getActivity(), CustomerComeShopDetailActivity.class);
                }
                UIUtils.anim2Left(getActivity());
                break;
            default:
                break;

        }
    }


}
