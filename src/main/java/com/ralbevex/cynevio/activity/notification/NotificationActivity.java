/*
 * Shows one shop's current work-reminder settings with one label per reminder kind, and opens a
 * single-choice screen for a kind when its row is tapped. Start-up and every OK result run
 * checkIsBoss. User type 4 chooses a shop from a wheel, and that choice sets shopCode and loads
 * settings, while any other user loads their own shop code at once. doLoadAction stores each
 * kind's setting code and label, and doGetListRemind later passes the matching code, together with
 * shopCode and requestType, to AcCommonSingleSelSave.
 */
package com.ralbevex.cynevio.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Setting;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseAc implements
        OnEventListener<Integer>, View.OnClickListener {

    /**
     * The shop wheel is created only for user type 4. For other users it stays null and the shop
     * row is hidden.
     */
    private PWShopWheel shopSpinner;

    /**
     * Kind from the intent, sent with every settings load. doGetListRemind's parameter of the same
     * name shadows it.
     */
    private String type;

    /**
     * For user type 4 this is set only in onEvent, so it stays null until a shop is picked, and
     * the shop header then shows a toast instead of the wheel.
     */
    private String shopCode;
    /**
     * These codes hold one setting per kind. After a load, "-1" means the list had no entry of
     * that kind. Before the first load they are null.
     */
    private String orderTypeId;
    private String visitTypeId;
    private String alienateTypeId;
    private String birthdayTypeId;
    private String stockTypeId;
    private String menstruationId;
    private String invalidCardId;

    /**
     * Request codes 101 to 107, one per reminder kind, sent to the selection screen as its request
     * code.
     */
    private final static int TYPE_ORDER = 101;
    private final static int TYPE_VISIT = 102;
    private final static int TYPE_ALIENATE = 103;//疏远即将流失客户
    private final static int TYPE_BIRTHDAY = 104;
    private final static int TYPE_STOCK = 105;
    private final static int TYPE_MENSTRUATION = 106;
    private final static int TYPE_INVAILD_CARD = 107;//时效卡过期提醒
    /**
     * Set by the row click, but read inside the request callback, so its value at reply time is
     * the one that goes out.
     */
    private int requestType;

    private List<String> remindTypes = new ArrayList<String>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_notification_setting);
        setTitle("工作消息");
        type = getIntent().getStringExtra("type");
        // Listeners are attached before the first load, so rows can be tapped while the settings
        // are still empty.
        setListener();
        checkIsBoss();
    }

    private void setListener() {
        aq.id(R.id.notification_ll_order).clicked(this);//预约提醒
        aq.id(R.id.notification_tv_visit).clicked(this);//回访提醒
        aq.id(R.id.notification_ll_alienate).clicked(this);//疏远
        aq.id(R.id.notification_ll_birthday).clicked(this);//生日
        aq.id(R.id.notification_tv_stock).clicked(this);//库存
        aq.id(R.id.notify_tv_submit).clicked(this);//确定
        aq.id(R.id.notification_ll_menstruation).clicked(this);//生理期
        aq.id(R.id.notification_ll_invaild_card).clicked(this);//时效卡
    }

    @Override
    public void onClick(View v) {
        // Each reminder row maps to one remind-type string and one request code. The visit and
        // stock listeners sit on the same views that doLoadAction writes labels into.
        switch (v.getId()) {
        case R.id.notification_ll_order://预约提醒
            requestType = TYPE_ORDER;
            doGetListRemind("YUYUE");
            break;
        case R.id.notification_tv_visit://回访提醒
            requestType = TYPE_VISIT;
            doGetListRemind("HUIFANG");
            break;
        case R.id.notification_ll_alienate://疏远即将流失客户
            requestType = TYPE_ALIENATE;
            doGetListRemind("SHUYUAN");
            break;
        case R.id.notification_ll_birthday://生日
            requestType = TYPE_BIRTHDAY;
            doGetListRemind("SHENGRI");
            break;
        case R.id.notification_tv_stock://库存
            requestType = TYPE_STOCK;
            doGetListRemind("KUCUN");
            break;
        case R.id.notify_tv_submit://确定
            doSaveUpdate();
            break;
        case R.id.notification_ll_menstruation://生理期
            requestType = TYPE_MENSTRUATION;
            doGetListRemind("JINGQI");
            break;
        case R.id.notification_ll_invaild_card://时效卡
            requestType = TYPE_INVAILD_CARD;
            doGetListRemind("SHIXIAOKA");
            break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        doSaveUpdate();
    }

    private void doSaveUpdate() {

    }

    /**
     * The list of options for one kind is fetched through SettingService.getListRemind inside
     * aq.action, and the callback then opens the selection screen.
     */
    private void doGetListRemind(final String type) {
        aq.action(new Action<BaseListModel<Setting>>() {
            @Override
            public BaseListModel<Setting> action() {
                SettingService service = SettingService.getInstance();
                return service.getListRemind(shopCode, type);
            }
            @Override
            public void callback(int what, String url,
                    BaseListModel<Setting> model, AjaxStatus status) {
                // A what of 0 means success, and anything else shows a toast. The branches differ
                // only in the title and in which stored code is offered as the current choice,
                // passed as null when Strings.isNull holds. A kind string not listed here opens
                // nothing.
                if (what == 0) {
                    if(type.equals("YUYUE")){
                        AcCommonSingleSelSave.open(NotificationActivity.this,
                                "选择预约提醒时段", model.getLists(),
                                !Strings.isNull(orderTypeId) ? orderTypeId:null,
                                shopCode, requestType);
                    }else if(type.equals("HUIFANG")){
                        AcCommonSingleSelSave.open(NotificationActivity.this,
                                "选择回访提醒时段", model.getLists(),
                                !Strings.isNull(visitTypeId) ? visitTypeId:null,
                                shopCode, requestType);
                    }else if(type.equals("SHUYUAN")){
                        AcCommonSingleSelSave.open(NotificationActivity.this,
                                "选择疏远挽救时段", model.getLists(),
                                !Strings.isNull(alienateTypeId) ? alienateTypeId:null,
                                shopCode, requestType);
                    }else if(type.equals("SHENGRI")){
                        AcCommonSingleSelSave.open(NotificationActivity.this,
                                "选择生日挽救时段", model.getLists(),
                                !Strings.isNull(birthdayTypeId) ? birthdayTypeId:null,
                                shopCode, requestType);
                    }else if(type.equals("KUCUN")){
                        AcCommonSingleSelSave.open(NotificationActivity.this,
                                "是否启用库存提醒", model.getLists(),
                                !Strings.isNull(stockTypeId) ? stockTypeId:null,
                                shopCode, requestType);
                    }else if(type.equals("JINGQI")){
                        AcCommonSingleSelSave.open(NotificationActivity.this,
                                "生理周期问候", model.getLists(),
                                !Strings.isNull(menstruationId) ? menstruationId:null,
                                shopCode, requestType);
                    }else if(type.equals("SHIXIAOKA")){
                        AcCommonSingleSelSave.open(NotificationActivity.this,
                                "时效卡过期提醒", model.getLists(),
                                !Strings.isNull(invalidCardId) ? invalidCardId:null,
                                shopCode, requestType);
                    }
                } else {
                    UIUtils.showToast(NotificationActivity.this, "网络请求出错");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any OK result goes through checkIsBoss. For user type 4
        // that rebuilds the shop wheel, whose load reports its first shop and so reloads settings.
        if (resultCode == RESULT_OK) {
            checkIsBoss();
        }
    }

    /**
     * getUserType is unboxed with intValue, and 4 selects the shop-wheel path.
     */
    private void checkIsBoss() {
        if (Local.getUser().getUserType().intValue() == 4) {
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
            setOnClicked();
        } else {
            shopCode = Local.getUser().getShopCode();
            // Users other than type 4 cannot switch shops, so the shop row is hidden and their own
            // shop loads right away.
            aq.id(R.id.common_shop).gone();
            doLoadAction(shopCode);
        }
    }

    private void setOnClicked() {
        // The shop header opens the wheel only after a shop code exists.
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Strings.isNull(shopCode)) {
                    UIUtils.showToast(NotificationActivity.this, "店面没有找到~");
                } else {
                    shopSpinner.show(v);
                }
            }
        });
    }

    @Override
    public void onEvent(View view, EventAction<Integer> event) {
        // event.obj indexes the wheel's shop list. shopCode is stored before loading, so later
        // option requests use the same shop that is shown.
        Shop shop = shopSpinner.getShops().get(event.obj.intValue());
        shopCode = shop.getCode();
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
        doLoadAction(shop.getCode());
    }

    /**
     * The parameter shadows the field. From onEvent both hold the same code, and from checkIsBoss
     * the field is assigned just before.
     */
    private void doLoadAction(final String shopCode) {
        aq.action(new Action<BaseListModel<Setting>>() {
            @Override
            public BaseListModel<Setting> action() {
                SettingService service = SettingService.getInstance();
                return service.getSetting(shopCode, type);
            }
            @Override
            public void callback(int what, String url,
                    BaseListModel<Setting> model, AjaxStatus status) {
                // On failure nothing is reset and no toast is shown, so the previous codes and
                // labels remain.
                if (what == 0) {
                    List<Setting> settings = model.getLists();
                    // Every code is reset to "-1" and every label cleared, then the types the list
                    // contains are filled.
                    orderTypeId = "-1";
                    aq.id(R.id.notification_tv_order).text("");
                    visitTypeId = "-1";
                    aq.id(R.id.notification_tv_visit).text("");
                    alienateTypeId = "-1";
                    aq.id(R.id.notification_tv_alienate).text("");
                    birthdayTypeId = "-1";
                    aq.id(R.id.notification_tv_birthday).text("");
                    stockTypeId = "-1";
                    aq.id(R.id.notification_tv_stock).text("");
                    menstruationId = "-1";
                    aq.id(R.id.notification_tv_menstruation).text("");
                    invalidCardId = "-1";
                    aq.id(R.id.notification_tv_invaild_card).text("");
                    // Every entry is compared with all seven kinds. If a kind appears twice, the
                    // later entry wins. For example, [YUYUE code A, KUCUN code B] sets orderTypeId
                    // to A and stockTypeId to B, and the other five stay "-1" with empty labels.
                    if(settings.size() > 0){
                        for(int i = 0; i < settings.size(); i++){
                            if (settings.get(i).getRemindType()
                                    .equals("YUYUE")) {// 预约提醒
                                orderTypeId = settings.get(i).getCode();
                                aq.id(R.id.notification_tv_order).text(settings.get(i).getRuleName());
                            }
                            if (settings.get(i).getRemindType()
                                    .equals("HUIFANG")) {// 回访提醒
                                visitTypeId = settings.get(i).getCode();
                                aq.id(R.id.notification_tv_visit).text(settings.get(i).getRuleName());
                            }
                            if (settings.get(i).getRemindType()
                                    .equals("KUCUN")) {// 库存
                                stockTypeId = settings.get(i).getCode();
                                aq.id(R.id.notification_tv_stock).text(settings.get(i).getRuleName());
                            }
                            if (settings.get(i).getRemindType()
                                    .equals("SHUYUAN")) {// 疏远即将流失的客户
                                alienateTypeId = settings.get(i).getCode();
                                aq.id(R.id.notification_tv_alienate).text(settings.get(i).getRuleName());
                            }
                            if (settings.get(i).getRemindType()
                                    .equals("SHENGRI")) {// 生日
                                birthdayTypeId = settings.get(i).getCode();
                                aq.id(R.id.notification_tv_birthday).text(settings.get(i).getRuleName());
                            }
                            if (settings.get(i).getRemindType()
                                    .equals("JINGQI")) {// 经期
                                menstruationId = settings.get(i).getCode();
                                aq.id(R.id.notification_tv_menstruation).text(settings.get(i).getRuleName());
                            }
                            if (settings.get(i).getRemindType()
                                    .equals("SHIXIAOKA")) {// 时效卡
                                invalidCardId = settings.get(i).getCode();
                                aq.id(R.id.notification_tv_invaild_card).text(settings.get(i).getRuleName());
                            }
                        }
                    }
                }
            }
        });
    }
}
