/*
 * Shows a fixed, grouped menu of basic business settings and opens the screen that edits whichever
 * row is tapped. InitDetailAdapter builds each row from its group and child position, giving it an
 * icon, a label and one TYPE_ constant. It also binds the activity as that row's click listener.
 * onClick reads the constant back from the tapped view and switches on it. Most cases open another
 * activity, sometimes with Bundle flags, and slide it in with anim2Left. Some cases first check a
 * locally stored flag, and the face and integral cases fetch a server object through an Action and
 * choose the target page in its callback.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.arrangework.DutySettingActivity;
import com.ralbevex.cynevio.activity.attendance.AttendanceSettingActivity;
import com.ralbevex.cynevio.activity.commission.CommissionShopActivity;
import com.ralbevex.cynevio.activity.company.CompanySettingActivity;
import com.ralbevex.cynevio.activity.coupontype.CouponTypeListActivity;
import com.ralbevex.cynevio.activity.customer.customerMould.CustomerMouldActivity;
import com.ralbevex.cynevio.activity.customerfrom.CustomerFromListActivity;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.activity.face.FaceRecognitionActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkeIntegralActivity;
import com.ralbevex.cynevio.activity.instrument.InstrumentActivity;
import com.ralbevex.cynevio.activity.integral.IntegralModifyActivity;
import com.ralbevex.cynevio.activity.integral.IntegralSettingActivity;
import com.ralbevex.cynevio.activity.integral.IntegralShopActivity;
import com.ralbevex.cynevio.activity.notice.NoticeActivity;
import com.ralbevex.cynevio.activity.notification.ReminderSettingActivity;
import com.ralbevex.cynevio.activity.product.OverCardCaptionActivity;
import com.ralbevex.cynevio.activity.product.OverCardFormActivity;
import com.ralbevex.cynevio.activity.product.OverCardListActivity;
import com.ralbevex.cynevio.activity.product.ProductFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectEditActivity;
import com.ralbevex.cynevio.activity.product.ProjectListActivity;
import com.ralbevex.cynevio.activity.product.ServiceCardFormActivity;
import com.ralbevex.cynevio.activity.rate.RateListActivity;
import com.ralbevex.cynevio.activity.rechargecard.RechargeCardListActivity;
import com.ralbevex.cynevio.activity.rechargecard.RechargeCardSettingActivity;
import com.ralbevex.cynevio.activity.room.RoomFormActivity;
import com.ralbevex.cynevio.activity.room.RoomListActivity;
import com.ralbevex.cynevio.activity.shop.AcShopForm;
import com.ralbevex.cynevio.activity.shop.ShopListActivity;
import com.ralbevex.cynevio.activity.stock.StockProductActivity;
import com.ralbevex.cynevio.activity.user.AcEmployeeForm;
import com.ralbevex.cynevio.activity.user.AcEmployeeList;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.fragment.OpenRateSettingGuideFragment;
import com.ralbevex.cynevio.model.CustomerIntegral;
import com.ralbevex.cynevio.model.Face;
import com.ralbevex.cynevio.model.HeadIntegral;
import com.ralbevex.cynevio.service.CustomerIntegralService;
import com.ralbevex.cynevio.service.FaceService;
import com.ralbevex.cynevio.service.HeadIntegralService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Settings hub activity: initViews wires the adapter and listener once, and every later tap goes
 * through onClick.
 */
public class DataSettingActivity extends BaseAc implements View.OnClickListener {

    /**
     * Row action codes. Each visible row carries one of these, and onClick's switch dispatches on
     * it. The values run consecutively from 0x65 to 0x91, so each is distinct. A new row needs a
     * new unused value and a matching case in onClick, otherwise its tap falls into default and
     * nothing happens.
     */
    private final static int TYPE_SHOP_INFO = 0x65;
    private final static int TYPE_SHOP_ADD = 0x66;
    private final static int TYPE_SHOP_EDIT = 0x67;
    private final static int TYPE_PROJECT_SETTING = 0x68;
    private final static int TYPE_PROJECT_ADD = 0x69;
    private final static int TYPE_PROJECT_EDIT = 0x6a;
    private final static int TYPE_PRODUCT_BRAND_SETTING = 0x6b;
    private final static int TYPE_PRODUCT_ADD = 0x6c;
    private final static int TYPE_PRODUCT_EDIT = 0x6d;
    private final static int TYPE_EMPLOYEE_ADD = 0x6e;
    private final static int TYPE_EMPLOYEE_EDIT = 0x6f;
    private final static int TYPE_EMPLOYEE_UNBUNDING = 0x70;
    private final static int TYPE_ROOM_ADD = 0x71;
    private final static int TYPE_ROOM_EDIT = 0x72;
    private final static int TYPE_SUPPLIER_SETTING = 0x73;
    private final static int TYPE_GOODS_SETTING = 0x74;
    private final static int TYPE_INVENTORY_ALERT_SETTING = 0x75;
    private final static int TYPE_REDBAG_LIST = 0x76;
    private final static int TYPE_DEAL_LIST = 0x77;
    private final static int TYPE_RECHARGE = 0x78;
    private final static int TYPE_TRANSMIT = 0x79;
    private final static int TYPE_EXPORT = 0x7a;
    private final static int TYPE_ATTENTION_SETTING = 0x7b;  //提醒回访
    private final static int TYPE_NEW_CUSTOMER_FROM = 0X7c; // 新客来源
    private final static int TYPE_TIME_CARD = 0x7d; // 计时卡设置
    private final static int TYPE_OVER_CARD = 0X7e; // 超次卡设置
    private final static int TYPE_EDIT_OVER_CARD = 0X7f; // 编辑超次卡
    private final static int TYPE_STOCK_SETTING = 0x80; // 库存盘点提醒设置
    private final static int TYPE_ARRANGE_SETTING = 0x81; // 排班设置
    private final static int TYPE_SECURITY = 0X82; // 档案安全
    private final static int TYPE_RATE_SETTING = 0X83; // 费率设置
    private final static int TYPE_RECHARGE_CARD = 0X84; // 充值卡设置
    private final static int TYPE_EDIT_RECHARGE_CARD = 0X85; // 编辑充值卡
    private final static int TYPE_ATTENDANCE = 0X86; // 考勤设置
    private final static int TYPE_GROUPBUY = 0X87; // 团购设置
    private final static int TYPE_MEIYANGYANG = 0X88; // 小程序设置
    private final static int TYPE_HEADSETTING = 0X89; // 提成设置
    private final static int TYPE_INTEGRALSETTING = 0X8a; // 积分设置
    private final static int TYPE_CUSTOMER = 0X8b; // 客户档案单模板设置
    private final static int TYPE_NOTICE_EDIT = 0X8c; // 发布公告
    private final static int TYPE_FACE = 0X8d; // 面部识别器
    private final static int TYPE_INTEGRAL = 0X8e; // 顾客积分设置
    private final static int TYPE_INTEGRAL_SHOP = 0X8f; // 积分商城
    private final static int TYPE_YIQI = 0X90; // 美容仪器设置
    private final static int TYPE_DATE_BEGIN = 0X91; // 期初数据设置

    /**
     * Created in initViews. It also holds the click listener that every row is bound to.
     */
    private InitDetailAdapter adapter;

    /**
     * Sets the grouped-list layout, attaches the adapter to the list view and then gives the
     * adapter this activity as listener. setTexts reads that listener each time a row is built, so
     * it has to be set before rows are laid out and tapped.
     */
    @Override
    protected void initViews(Bundle bundle) {
        setContentView(R.layout.ac_group_list);
        adapter = new InitDetailAdapter(this);
        setTitle("基础资料设置");
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Recovers the TYPE_ constant that setTexts passed when this row was built. An unknown
        // value reaches default, and the tap then does nothing.
        int type = InitDetailAdapter.getType(v);
        // A fresh Bundle is made for each tap. Only the cases that put flags in it pass it to
        // goPage, and the others open their page with no extras.
        Bundle bundle = new Bundle();
        switch (type) {
            // Company settings are opened with isUpdate set to true.
            case TYPE_SHOP_INFO:
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, CompanySettingActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            // This row needs a server round trip first: serviceObser decides between a web page
            // and FaceRecognitionActivity once the result arrives.
            case TYPE_FACE:
                serviceObser();
                break;
            case TYPE_DATE_BEGIN:  //期初数据设置
                GoPageUtil.goPage(this, BeginSettingActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_YIQI:  //美容仪器设置
                // Gated by a flag on the locally stored user. Without it only a toast is shown and
                // no page opens.
                if (Local.getUser().isDeviceSetting()) {
                    GoPageUtil.goPage(this, InstrumentActivity.class);
                    UIUtils.anim2Left(this);
                } else {
                    UIUtils.showToast(this, "请联系客服开通仪器功能");
                }

                break;
            case TYPE_INTEGRAL:   //顾客积分设置
                // Customer points settings open OtherSettingActivity directly, with no server
                // check.
                GoPageUtil.goPage(this, OtherSettingActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_INTEGRAL_SHOP:   //积分商城
                GoPageUtil.goPage(this, IntegralShopActivity.class);
                UIUtils.anim2Left(this);
                break;

            // doAction(false) requests the points setting rather than the headWork one, then opens
            // HeadWorkeIntegralActivity with onOff taken from the server result.
            case TYPE_INTEGRALSETTING: //积分设置
                doAction(false);
                break;
            case TYPE_CUSTOMER:  //客户档案单模板设置
                GoPageUtil.goPage(this, CustomerMouldActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_NOTICE_EDIT:   //发布公告
                GoPageUtil.goPage(this, NoticeActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_HEADSETTING:  //提成设置
                GoPageUtil.goPage(this, CommissionShopActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_MEIYANGYANG:  //小程序设置
                // The analytics event is logged before navigation, using the event key held by the
                // UmengUtil instance.
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().Wo_ZhangHuAnQuan);
                GoPageUtil.goPage(this, WeChatProgramActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_GROUPBUY:   //团购设置
                bundle.putBoolean("isSetting", true);
                GoPageUtil.goPage(this, GroupBuyListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_ATTENDANCE: // 考勤设置
                GoPageUtil.goPage(this, AttendanceSettingActivity.class);
                UIUtils.anim2Left(this);
                break;
            // ProjectListActivity serves both rows: typeSetting 0 here for project categories, and
            // 1 under TYPE_PRODUCT_BRAND_SETTING for product brands.
            case TYPE_PROJECT_SETTING:
                bundle.putInt("typeSetting", 0);
                GoPageUtil.goPage(this, ProjectListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            // The shop form is opened with isUpdate true. Editing branches goes to the shop list
            // instead, with no extras.
            case TYPE_SHOP_ADD:
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, AcShopForm.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_SHOP_EDIT:
                GoPageUtil.goPage(this, ShopListActivity.class);
                UIUtils.anim2Left(this);
                break;
            // productType 0 marks the project cases and 1 the product cases. Adding a project uses
            // ServiceCardFormActivity, while editing one uses ProjectEditActivity. Example:
            // tapping group 2, child 1 yields 0x69, which lands here and opens the form with
            // productType 0.
            case TYPE_PROJECT_ADD:
                bundle.putInt("productType", 0);
                GoPageUtil.goPage(this, ServiceCardFormActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PROJECT_EDIT:
                bundle.putInt("productType", 0);
                GoPageUtil.goPage(this, ProjectEditActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PRODUCT_BRAND_SETTING:
                bundle.putInt("typeSetting", 1);
                GoPageUtil.goPage(this, ProjectListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PRODUCT_ADD:
                bundle.putInt("productType", 1);
                GoPageUtil.goPage(this, ProductFormActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            // Product editing goes through the stock product list, opened with three flags:
            // isProductType true, productType 1 and isLocked true.
            case TYPE_PRODUCT_EDIT:
                // 产品编辑
                bundle.putBoolean("isProductType", true);
                bundle.putInt("productType", 1);
                bundle.putBoolean("isLocked", true);
                GoPageUtil.goPage(this, StockProductActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_EMPLOYEE_ADD:
                GoPageUtil.goPage(this, AcEmployeeForm.class);
                UIUtils.anim2Left(this);
                break;
            // Employee editing and unbinding share AcEmployeeList. Both set isUpdate true, and
            // only the unbind case adds isUnbind true.
            case TYPE_EMPLOYEE_EDIT:
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, AcEmployeeList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_EMPLOYEE_UNBUNDING:
                bundle.putBoolean("isUpdate", true);
                bundle.putBoolean("isUnbind", true);
                GoPageUtil.goPage(this, AcEmployeeList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_ROOM_ADD:
                GoPageUtil.goPage(this, RoomFormActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_ROOM_EDIT:
                GoPageUtil.goPage(this, RoomListActivity.class);
                UIUtils.anim2Left(this);
                break;
            // The deal list and the coupon type list below are both opened with isUpdate true.
            case TYPE_DEAL_LIST:
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, DealListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_REDBAG_LIST:
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, CouponTypeListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_EXPORT:
                GoPageUtil.goPage(this, ExportFileActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_ATTENTION_SETTING: // 提醒设置
                GoPageUtil.goPage(this, ReminderSettingActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_NEW_CUSTOMER_FROM: // 新客来源
                GoPageUtil.goPage(this, CustomerFromListActivity.class);
                UIUtils.anim2Left(this);
                break;
            // The taoka flag is stored locally per user code. When it is on, the over-card form
            // opens directly; otherwise the caption page opens. The slide animation runs on either
            // path.
            case TYPE_OVER_CARD: // 超次卡设置
                // 如果开启了套卡功能则 前往添加超次卡页面没有则去设置页面
                if (Local.getEnableTaoka(Local.getUser().getCode())) {
                    GoPageUtil.goPage(this, OverCardFormActivity.class);
                } else
                    GoPageUtil.goPage(this, OverCardCaptionActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_EDIT_OVER_CARD:// 超次卡列表
                // Uses the same per-user taoka flag as the case above. When the flag is off, a
                // toast asks the user to enable it and no page opens.
                if (Local.getEnableTaoka(Local.getUser().getCode())) {
                    bundle.putBoolean("isUpdate", true);
                    GoPageUtil.goPage(this, OverCardListActivity.class);
                    UIUtils.anim2Left(this);
                } else
                    UIUtils.showToast(this, "请先开启套卡功能");
                break;
            // This case calls no anim2Left, and neither do the two recharge card cases, so the
            // slide-in used elsewhere does not run for them.
            case TYPE_ARRANGE_SETTING:
                GoPageUtil.goPage(this, DutySettingActivity.class);
                break;
            case TYPE_SECURITY: // 档案安全
                GoPageUtil.goPage(this, CustomerProfileSecurityActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_RATE_SETTING: // 费率设置
                // The rate flag is keyed by login name, unlike the over-card cases, which use the
                // user code. When it is off, the guide dialog fragment is shown with an empty tag
                // instead of the rate list.
                if (Local.getEnableRate(Local.getLoginName())) {
                    GoPageUtil.goPage(this, RateListActivity.class);
                    UIUtils.anim2Left(this);
                } else {
                    OpenRateSettingGuideFragment openRateSettingGuideFragment = new OpenRateSettingGuideFragment();
                    openRateSettingGuideFragment.show(getSupportFragmentManager(), "");
                }
                break;
            case TYPE_RECHARGE_CARD: // 充值卡设置
                GoPageUtil.goPage(this, RechargeCardSettingActivity.class);
                break;
            case TYPE_EDIT_RECHARGE_CARD: // 编辑充值卡
                GoPageUtil.goPage(this, RechargeCardListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Fixed menu adapter that holds no item list. The number of groups, the rows per group and
     * each row's icon, label and type all come from hard-coded position checks.
     */
    class InitDetailAdapter extends BaseGroupListAdapter<String> {

        /**
         * Listener bound to every row in setTexts. It is null until setOnClickListener is called.
         */
        private View.OnClickListener l;

        public InitDetailAdapter(Context context) {
            super(context);
        }

        public void setOnClickListener(View.OnClickListener l) {
            this.l = l;
        }

        /**
         * Sets the row's icon and label only when innerImg is non-zero, but binds the click and
         * methodType in every case. A row passed icon 0 would therefore still be tappable while
         * keeping the layout's own text.
         */
        private void setTexts(int innerImg, String string, View convertView,
                              int methodType) {
            if (innerImg != 0) {
                aq.id(R.id.group_list_item_img).image(innerImg);
                aq.id(R.id.group_list_item_text).text(string);
            }
            setTypedClicked(convertView, methodType, l);
        }

        @Override
        public int getGroupCount() {
            // Seven groups. Positions 0 to 6 each need a count in getChildrenCount and rows in
            // getChildView.
            return 7;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Visible rows per group are 3, 2, 3, 3, 3, 3 and 1, for 18 rows in all. getChildView
            // is asked only for child positions below these counts, so showing another row in a
            // group means raising its count here as well as adding a branch.
            if (groupPosition == 0)
                return 3;
            else if (groupPosition == 1)
                return 2;
            else if (groupPosition == 2)
                return 3;
            else if (groupPosition == 3)
                return 3;
            else if (groupPosition == 4)
                return 3;
            else if (groupPosition == 5)
                return 3;
            else if (groupPosition == 6)
                return 1;
            else
                return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call instead of reusing the passed convertView,
            // so nothing from an earlier row carries over.
            convertView = getView(R.layout.group_list_item, null);
            // Position maps to row. For example, group 0, child 1 gives the branch edit row with
            // TYPE_SHOP_EDIT (0x67), which onClick turns into opening ShopListActivity with no
            // extras.
            if (groupPosition == 0) {
                if (childPosition == 0) {
                    setTexts(R.drawable.icon_shop_info, "美容院设置", convertView, TYPE_SHOP_INFO);
                } else if (childPosition == 1) {
                    setTexts(R.drawable.icon_shop_edit, "编辑分店", convertView, TYPE_SHOP_EDIT);
                } else if (childPosition == 2) {
                    setTexts(R.drawable.icon_notic, "发布公告", convertView, TYPE_NOTICE_EDIT);
                } else if (childPosition == 3) {  //期初数据设置
                    setTexts(R.drawable.icon_begin, "期初数据设置", convertView, TYPE_DATE_BEGIN);
                } else if (childPosition == 4) {
                    setTexts(R.drawable.icon_face, "面部识别器设置", convertView, TYPE_FACE);
                }
            } else if (groupPosition == 1) {
                // Group 1 is rooms. Its count of 2 shows add and edit/close.
                if (childPosition == 0) {
                    setTexts(R.drawable.icon_room_add, "添加房间", convertView, TYPE_ROOM_ADD);
                } else if (childPosition == 1) {
                    setTexts(R.drawable.icon_room_edit, "编辑/关闭房间", convertView, TYPE_ROOM_EDIT);
                }else if (childPosition==2){
                    setTexts(R.drawable.icon_yiqi, "美容仪器设置", convertView, TYPE_YIQI);
                }
            } else if (groupPosition == 2) {
                if (childPosition == 0) {
                    setTexts(R.drawable.icon_project_setting, "项目大类设置", convertView, TYPE_PROJECT_SETTING);
                } else if (childPosition == 1) {
                    setTexts(R.drawable.icon_project_add, "添加项目", convertView, TYPE_PROJECT_ADD);
                } else if (childPosition == 2) {
                    setTexts(R.drawable.icon_project_edit, "修改/删除项目", convertView, TYPE_PROJECT_EDIT);
                }
            } else if (groupPosition == 3) {
                if (childPosition == 0) {
                    setTexts(R.drawable.icon_product_brand_setting, "产品品牌设置", convertView, TYPE_PRODUCT_BRAND_SETTING);
                } else if (childPosition == 1) {
                    setTexts(R.drawable.icon_product_add, "添加产品", convertView, TYPE_PRODUCT_ADD);
                } else if (childPosition == 2) {
                    setTexts(R.drawable.icon_product_edit, "修改/删除产品", convertView, TYPE_PRODUCT_EDIT);
                }
            } else if (groupPosition == 4) {
                // Group 4 mixes reminders, customer source and scheduling. With a count of 3,
                // children 0 to 2 are the ones shown.
                if (childPosition == 0) {
                    setTexts(R.drawable.icon_notification_setting, "提醒设置", convertView, TYPE_ATTENTION_SETTING);
                } else if (childPosition == 1) {
                    setTexts(R.drawable.icon_new_customer_from, "新客来源设置", convertView, TYPE_NEW_CUSTOMER_FROM);
                } else if (childPosition == 2) {
                    setTexts(R.drawable.icon_panban, "排班设置", convertView, TYPE_ARRANGE_SETTING);
                } else if (childPosition == 3) {
                    setTexts(R.drawable.icon_rate_setting, "费率设置", convertView, TYPE_RATE_SETTING);
                } else if (childPosition == 4) {  //积分设置
                    setTexts(R.drawable.icon_integral_setting, "顾客积分设置", convertView, TYPE_INTEGRAL);
                } else if (childPosition == 5) { //积分商城
                    setTexts(R.drawable.icon_integral_shop_setting, "积分商城产品", convertView, TYPE_INTEGRAL_SHOP);
                }
            } else if (groupPosition == 5) {
                // These branches are written in the order 0, 2, 1, but display order follows
                // childPosition: security, then template, then mini program.
                if (childPosition == 0) {
                    setTexts(R.drawable.icon_export, "档案安全", convertView, TYPE_SECURITY);
                } else if (childPosition == 2) {
                    setTexts(R.drawable.icon_meiyangyang, "小程序设置", convertView, TYPE_MEIYANGYANG);
                } else if (childPosition == 1) {
                    setTexts(R.drawable.icon_customer_mould, "档案模板", convertView, TYPE_CUSTOMER);
                }
            } else if (groupPosition == 6) {
                // Group 6 has a count of 1, so its single visible row is the commission setting at
                // child 0.
                if (childPosition == 0) {
                    setTexts(R.drawable.icon_headwork, "提成设置", convertView, TYPE_HEADSETTING);
                } else if (childPosition == 1) {
                    setTexts(R.drawable.icon_integral, "积分设置", convertView, TYPE_INTEGRALSETTING);
                }
            }
            return convertView;
        }

    }

    /**
     * Fetches a Face object from FaceService. When the callback code is 0, it opens a web page
     * under request code 101 with the given title if the status equals the fixed literal, and
     * otherwise FaceRecognitionActivity with the slide animation. Any non-zero code leaves the
     * screen unchanged.
     */
    private void serviceObser() {
        aq.action(new Action<Face>() {
            @Override
            public Face action() {
                return FaceService.getInstance().getServiceObser();
            }

            @Override
            public void callback(int code, String url, Face object,
                                 AjaxStatus status) {
                if (code == 0) {
                    // equals is called on getStatus(), so a successful result must carry a
                    // non-null status.
                    if (object.getStatus().equals("201810000001")) {
                        AcWebView.openByGet(DataSettingActivity.this,
                                "http://service.example/face", 101, "人脸识别");
                    } else {
                        GoPageUtil.goPage(DataSettingActivity.this,
                                FaceRecognitionActivity.class);

                        UIUtils.anim2Left(DataSettingActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Fetches the customer points setting. With code 0, a settingValue that Strings.isNull does
     * not report as null opens IntegralModifyActivity, and a null one opens
     * IntegralSettingActivity. A non-zero code opens nothing.
     */
    private void getScore() {
        aq.action(new Action<CustomerIntegral>() {
            @Override
            public CustomerIntegral action() {
                return CustomerIntegralService.getInstance().getScore();
            }

            @Override
            public void callback(int code, String url, CustomerIntegral object,
                                 AjaxStatus status) {
                if (code == 0) {
                    if (!Strings.isNull(object.getSettingValue())) {
                        GoPageUtil.goPage(DataSettingActivity.this,
                                IntegralModifyActivity.class);
                        UIUtils.anim2Left(DataSettingActivity.this);
                    } else {
                        GoPageUtil.goPage(DataSettingActivity.this, IntegralSettingActivity.class);
                        UIUtils.anim2Left(DataSettingActivity.this);
                    }

                }
            }
        });
    }

    /**
     * headWork selects which setting key is requested. Every successful path opens
     * HeadWorkeIntegralActivity: onOff is true only when getOnOff() returns 1, and headWork true
     * is added only on the headWork path. Example: doAction(false) with getOnOff() 0 opens the
     * page with only onOff false in the bundle.
     */
    private void doAction(final boolean headWork) {
        aq.action(new Action<HeadIntegral>() {

            @Override
            public HeadIntegral action() {
                // The two string literals are the setting keys passed to getCardSetting. The flag
                // is captured as final so the anonymous Action can read it in both action and
                // callback.
                if (headWork) {
                    return HeadIntegralService.getInstance().getCardSetting(
                            "SHOUGONGFEIKAIQI");
                } else {
                    return HeadIntegralService.getInstance().getCardSetting(
                            "JIFENKAIQI");
                }

            }

            @Override
            public void callback(int code, String url, HeadIntegral object,
                                 AjaxStatus status) {
                // Nothing opens when code is non-zero, and object is used only after this check.
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    // Any value other than 1, including 0 or another number, takes the else branch
                    // and sends onOff false.
                    if (object.getOnOff() == 1) {
                        if (headWork) {
                            bundle.putBoolean("headWork", true);
                            bundle.putBoolean("onOff", true);
                            // 已开启
                            GoPageUtil.goPage(DataSettingActivity.this,
                                    HeadWorkeIntegralActivity.class, bundle);
                            UIUtils.anim2Left(DataSettingActivity.this);
                        } else {
                            bundle.putBoolean("onOff", true);
                            GoPageUtil.goPage(DataSettingActivity.this,
                                    HeadWorkeIntegralActivity.class, bundle);
                            UIUtils.anim2Left(DataSettingActivity.this);
                        }

                    } else {
                        if (headWork) {
                            bundle.putBoolean("headWork", true);
                            bundle.putBoolean("onOff", false);
                            GoPageUtil.goPage(DataSettingActivity.this,
                                    HeadWorkeIntegralActivity.class, bundle);
                            UIUtils.anim2Left(DataSettingActivity.this);
                        } else {
                            bundle.putBoolean("onOff", false);
                            // 关闭
                            GoPageUtil.goPage(DataSettingActivity.this,
                                    HeadWorkeIntegralActivity.class, bundle);
                            UIUtils.anim2Left(DataSettingActivity.this);
                        }

                    }

                }
            }
        });
    }

}
