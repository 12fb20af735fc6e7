/*
 * Lists the shops of the signed-in user's company in a two-group expandable list: group 0 is one
 * row with the company name, and group 1 has one row per shop. The "isInit" and "isUpdate" intent
 * extras set the mode. With isUpdate, the right action adds a shop and rows open edit screens.
 * With isInit, a footer button moves on to the employee list. doAction loads the shops into the
 * shared shops field, which the adapter reads directly. Any child screen that returns RESULT_OK
 * triggers a reload, and pressing back signs the user out.
 */
package com.ralbevex.cynevio.activity.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.shop.AcShopForm;
import com.ralbevex.cynevio.activity.user.AcEmployeeList;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.BaseHolderGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 美容院详情
 */
public class AcCompanyDetail extends BaseAc implements View.OnClickListener {

    /**
     * Used for both the shop form and the company settings screen; onActivityResult never checks
     * it, so any RESULT_OK reloads the list.
     */
    private static final int REQUEST_CODE = 0;

    private MyAdapter shopAdapter;
    /**
     * Starts empty, so the adapter shows no shop rows and the footer check fails until the first
     * load returns; a successful callback replaces it wholesale.
     */
    private List<Shop> shops = new ArrayList<Shop>();
    /**
     * Set by AcCompanyForm after it creates a company, which puts this screen into the first-time
     * setup flow.
     */
    private boolean isInit;
    /**
     * Gates all editing: the right-hand action, and what clicks on rows of either group do.
     */
    private boolean isUpdate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        // Both extras default to false, so a plain launch gives a read-only list with no footer.
        isInit = getIntent().getBooleanExtra("isInit", false);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        setTitle("分店列表");
        if (isUpdate) {
            setRightText("添加门店");
        }
        shopAdapter = new MyAdapter(this);
        // Selects the group list view so that getListView and adapter below act on it.
        aq.id(R.id.group_list);
        if (isInit) {
            // The footer is added before aq.adapter is called, because older ListView versions
            // reject footers added after an adapter is set.
            View view = UIUtils.getFooterButton(this, "下一步", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setup cannot go on without at least one shop; this also blocks while the
                    // first load is still pending.
                    if (shops.size() == 0) {
                        UIUtils.showToast(AcCompanyDetail.this, "必须先创建门店");
                        return;

                    }
                    // Carries the setup flags on to the employee list, and this screen is finished
                    // so back does not return here.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isInit", true);
                    bundle.putBoolean("isUpdate", true);
                    bundle.putBoolean("isJustShow", true);
                    GoPageUtil.goPage(AcCompanyDetail.this,AcEmployeeList.class, bundle);
                    UIUtils.anim2Left(AcCompanyDetail.this);
                    AcCompanyDetail.this.finish();
                }
            });
            aq.getListView().addFooterView(view);
        }
        aq.adapter(shopAdapter);

        // Initial load; later loads come only from onActivityResult.
        doAction();
    }

    /**
     * Fetches every shop through ShopService and, on success (what == 0 with a non-null model),
     * swaps in the new list and refreshes the rows; on failure the previous list stays on screen.
     */
    private void doAction() {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int what, String url, BaseListModel<Shop> baseListModel, AjaxStatus ajaxStatus) {
                if (what == 0 && baseListModel != null) {
                    shops = baseListModel.getLists();
                    shopAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onRightClick() {
        if (isUpdate) {
            AcShopForm.open(this, null, REQUEST_CODE);
            UIUtils.anim2Up(AcCompanyDetail.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the list as it is; only RESULT_OK refetches.
        if (resultCode == RESULT_OK) {
            doAction();
        }
    }

    protected class MyAdapter extends BaseGroupListAdapter<Shop> {

        /**
         * Every row routes clicks to the activity's onClick, which reads back the section and row
         * that setTypedClicked attaches to the view.
         */
        private View.OnClickListener clickListener = AcCompanyDetail.this;

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupIndex) {
            // Group 0 always has one row, group 1 has one row per shop (3 shops give 1 and 3), and
            // any other index gives 0.
            switch (groupIndex) {
                case 0:
                    return 1;
                case 1:
                    return shops.size();
            }
            return 0;
        }

        @Override
        protected View initGroupView(int groupIndex, boolean isExpanded, View convertView, ViewGroup parent) {
            switch (groupIndex) {
                case 0:
                    // Group 0 gets an empty header so the company-name row sits without a title.
                    setGroupTexts("");
                    break;
                case 1:
                    setGroupTexts("门店");
                    break;
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View convertView, ViewGroup parent) {
            switch (groupIndex) {
                case 0:
                    convertView = getView(R.layout.item_common_sel, convertView);
                    aq.id(R.id.item_name).text("院名");
                    // The company name comes from the locally stored user, not from the loaded
                    // shop data.
                    aq.id(R.id.item_content).text(Local.getUser().getCompanyName());
                    aq.id(R.id.item_action).visible();
                    break;
                case 1:
                    Shop shop = shops.get(childIndex);
                    convertView = getView(R.layout.n_item_shop, convertView);
                    aq.id(R.id.item_shop_name).text(Strings.text(shop.getName()));
                    aq.id(R.id.item_shop_address).text(Strings.text(shop.getAddress()));
                    break;
            }
            // Tags rows in both groups, so a click in group 1 indexes shops with the same
            // childIndex used here.
            setTypedClicked(convertView, groupIndex, childIndex, clickListener);
            return convertView;
        }

    }

    @Override
    public void onBackPressed() {
        GoPageUtil.goPage(this,AcLogin.class);
        Local.clearUser();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Section 0 opens company settings and section 1 opens the clicked shop in AcShopForm,
        // both only when isUpdate is set; otherwise a click does nothing.
        int section = BaseHolderGroupListAdapter.getSectionType(v);
        switch (section) {
            case 0:
                if (isUpdate) {
                    GoPageUtil.goPage(AcCompanyDetail.this, CompanySettingActivity.class,REQUEST_CODE);
                    UIUtils.anim2Left(AcCompanyDetail.this);
                }
                break;
            case 1:
                int row = BaseHolderGroupListAdapter.getRowType(v);
                Shop shop = shops.get(row);
                if (isUpdate) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopCode", shop.getCode());
                    bundle.putBoolean("isUpdate", true);
                    bundle.putSerializable("shop", shop);
                    GoPageUtil.goPage(AcCompanyDetail.this, AcShopForm.class, bundle, REQUEST_CODE);
                    UIUtils.anim2Left(AcCompanyDetail.this);
                }
                break;
        }
    }

}
