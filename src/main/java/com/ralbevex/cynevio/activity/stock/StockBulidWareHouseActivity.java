/*
 * Collects the fields for a new warehouse, checks them with the server in two steps and then
 * submits it. The name field fills stockInfo through a text watcher, the branch wheel sets the
 * shop code and name through onEvent and doAction, and the keeper picker's result becomes the
 * stockKeeps list in onActivityResult. Pressing the build button disables it and runs
 * checkIsCanWareHouse, then checkName, then buildWareHouse, and each step starts the next only on
 * success. Every failure branch re-enables the button, and success returns RESULT_OK and closes
 * the screen.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;

public class StockBulidWareHouseActivity extends BaseAc implements View.OnClickListener, OnEventListener<Integer> {
    private static final int REQUEST_REFRESH = 1009;
    public static final String SELECTED_RESULT="SELECTED_RESULT";
    private static final int REQUEST_AT_CODE=11;
    private static final int SELECTED_FINISH=10001;
    /**
     * A new wheel is created on every tap of the branch row, and onEvent reads this wheel's shop
     * list, so a wheel event can only arrive after that tap has set this field.
     */
    private PWShopWheel shopSpinner;
    private String shopCode;
    private String shopName;
    private String stockName;
    private ArrayList<User> selectedUsers = new ArrayList<User>();
    /**
     * Keepers sent with the new warehouse. The list is replaced whole each time the picker
     * returns, so it holds only the latest selection.
     */
    private ArrayList<StockInfo.StockKeep> stockKeeps =new ArrayList<>() ;
    /**
     * Request object filled in piece by piece: the name comes from the text watcher, the shop code
     * from doAction, and the company and updater fields from the build tap.
     */
    private StockInfo stockInfo;
    private User user=new User();
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_bulid_warehouse);
        setTitle("新建仓库");
        stockInfo=new StockInfo();
        initData();
    }

    private void initData() {
        aq.id(R.id.et_warehouse_name).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text is stored on both stockName and stockInfo. Empty text clears both
                // stockName and the inventory name on stockInfo.
                if (s!=null&&!s.toString().isEmpty()){
                    stockName=s.toString();
                    stockInfo.setInventoryName(s.toString());
                }else {
                    stockName=null;
                    stockInfo.setInventoryName(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        aq.id(R.id.rl_commissionaire).clicked(this);
        aq.id(R.id.rl_branch).clicked(this);
        aq.id(R.id.btn_bulid_stock_warehouse).clicked(this);
    }


    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // action.obj is the position chosen in the wheel, and it is used as an index into that
        // same wheel's shop list.
        doAction(shopSpinner.getShops().get(action.obj));
    }

    private void doAction(Shop shop) {
        // shopCode and shopName are kept in separate fields because the warehouse-existence check
        // sends both, while stockInfo carries only the code.
        shopCode=shop.getCode();
        shopName=shop.getName();
        aq.id(R.id.tv_branch).text(shop.getName());
        stockInfo.setInventoryShopCode(shopCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_branch:
                shopSpinner = new PWShopWheel(this);
                shopSpinner.setOnOKListener(this);
                shopSpinner.show(v);
                break;
            case R.id.rl_commissionaire:
                // A new empty list goes to the picker under SELECTED_RESULT instead of
                // selectedUsers. The picker's answer comes back through onActivityResult with
                // REQUEST_AT_CODE.
                ArrayList<User> users=new ArrayList<User>();
                Bundle bundle=new Bundle();
                bundle.putSerializable(SELECTED_RESULT,users);
                GoPageUtil.goPage(this,SelectOperatorActivity.class,bundle,REQUEST_AT_CODE);
                UIUtils.anim2Left(this);
                break;
            case R.id.btn_bulid_stock_warehouse:
                // The button is disabled first so that repeated taps cannot start parallel
                // submissions. Each failure callback below turns it back on.
                aq.id(R.id.btn_bulid_stock_warehouse).clickable(false);
                // The company and updater fields are read from the logged-in user at tap time,
                // just before the checks begin.
                stockInfo.setCompanyCode(Local.getUser().getCompanyCode());
                stockInfo.setUpdateUserCode(Local.getUser().getClerkCode());
                stockInfo.setUpdateUserName(Local.getUser().getName());
                checkIsCanWareHouse();
                break;
        }
    }
    /**
     * First step: asks whether the chosen shop may get a warehouse. rCode 0 moves on to checkName,
     * -1 means the shop already has one, and any other code is reported as a network problem.
     */
    private void checkIsCanWareHouse() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return StockService.getInstance().checkIsCanWareHouse(shopName, shopCode);
            }

            @Override
            public void callback(int rCode, String url, BaseModel result, AjaxStatus status) {
                if (rCode == 0) {
                    checkName();
                } else if (rCode == -1) {
                    aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
                    UIUtils.showToast(StockBulidWareHouseActivity.this, "该店已经存在仓库，不可以新建！！");
                } else {
                    aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
                    UIUtils.showToast(StockBulidWareHouseActivity.this, "请查看网络");
                }
            }
        });
    }

    /**
     * Second step: checks the typed name within the user's company and the chosen shop. Only a
     * result string equal to "1" leads to buildWareHouse, and any other value is shown as the name
     * being taken.
     */
    private void checkName() {
        aq.action(new Action<StockInfo>() {

            @Override
            public StockInfo action() {
                return StockService.getInstance().checkInventoryNameIsExist(stockName,Local.getUser().getCompanyCode(),shopCode);
            }

            @Override
            public void callback(int rCode, String url, StockInfo result, AjaxStatus status) {
                if (rCode == 0) {
                    if(result.getResult().equals("1"))
                        {buildWareHouse();}
                        else{
                        aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
                        UIUtils.showToast(StockBulidWareHouseActivity.this, "仓库名已经被使用");
                    }
                } else {
                    aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
                    UIUtils.showToast(StockBulidWareHouseActivity.this, "请查看网络");
                }
            }
        });
    }

    /**
     * Final step: sends stockInfo together with the keeper list. RESULT_OK tells the caller that
     * the warehouse was created.
     */
    private void buildWareHouse() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return StockService.getInstance().editWareHouse(stockInfo,stockKeeps);
            }

            @Override
            public void callback(int rCode, String url, BaseModel result, AjaxStatus status) {
                if (rCode == 0) {
                    UIUtils.showToast(StockBulidWareHouseActivity.this, "新建成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
                    UIUtils.showToast(StockBulidWareHouseActivity.this, "请查看网络");
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_AT_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if(bundle!=null){
                    // The list read back replaces selectedUsers, and each user becomes one
                    // StockKeep holding its name, code and shop code.
                    selectedUsers = (ArrayList<User>) bundle.getSerializable(SELECTED_RESULT);
                    StringBuffer sb=new StringBuffer();
                    stockKeeps=new ArrayList<>();
                    for (int i=0;i<selectedUsers.size();i++){
                        sb.append(selectedUsers.get(i).getName()+",");
                        StockInfo.StockKeep stockKeep =new StockInfo.StockKeep();
                        stockKeep.setClerkName(selectedUsers.get(i).getName());
                        stockKeep.setClerkCode(selectedUsers.get(i).getCode());
                        stockKeep.setShopCode(selectedUsers.get(i).getShopCode());
                        stockKeeps.add(stockKeep);
                    }
                    // Drops the trailing separator: users A and B build "A,B,", which becomes
                    // "A,B". With no users the buffer stays empty and nothing is removed.
                    if(sb.length()>0){sb.deleteCharAt(sb.length()-1);}
                    aq.id(R.id.tv_commissionaire).getTextView().setText(sb.toString());
                    user.setName(sb.toString());
                    }
                }
                break;
        }
    }
}
