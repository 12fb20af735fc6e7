/*
 * Shows the user's company as a read-only page. Loading is chained: the company is fetched by the
 * stored company code first, and only on success are the shops fetched, after which a new adapter
 * is built and attached. The adapter has four fixed groups: a header with the cover, name, phone
 * and address; a link to the price list; the company description; and a shop list whose first row
 * is a title. Tapping a shop opens its detail screen with the shop passed in the intent.
 */
package com.ralbevex.cynevio.activity.company;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.PriceListActivity;
import com.ralbevex.cynevio.activity.shop.ShopDetailActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Company;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.CompanyService;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends BaseAc {

    /**
     * Stays null until the shops load, so the list shows nothing before then or if a load fails.
     */
    private MyAdapter adapter = null;
    private List<Shop> shops = new ArrayList<Shop>();
    /**
     * May stay null when the service returns null; sections 0 and 2 check for this.
     */
    private Company company;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("我的门店");
        doGetCompanyInfoAction();
    }



    /**
     * Reads the company code from the stored user inside the action. On what == 0 it keeps the
     * result, even a null one, and starts the shop load; on failure no shops are loaded and no
     * adapter is attached.
     */
    private void doGetCompanyInfoAction() {
        aq.action(new Action<Company>() {
            @Override
            public Company action() {
                UserDetail user = Local.getUser();
                return CompanyService.getInstance().get(user.getCompanyCode());
            }

            @Override
            public void callback(int what, String url, Company object, AjaxStatus status) {
                if (what == 0) {
                    company = object;
                    doLoadShopsAction();
                }
            }
        });
    }

    /**
     * Each successful load builds a fresh adapter over the replaced shops list and attaches it.
     */
    private void doLoadShopsAction() {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int what, String url, BaseListModel<Shop> object, AjaxStatus status) {
                if (what == 0 && object != null) {
                    shops = object.getLists();
                    adapter = new MyAdapter(CompanyDetailActivity.this);
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

	/**
	 * The type argument is unused for data; every row reads the outer company and shops fields.
	 */
	public class MyAdapter extends BasePersistGroupListAdapter<Company> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getChildrenCount(int section) {
            // Section 3 has one title row plus one per shop, so 2 shops give 3 rows and a null
            // list gives 1; every other section has one row.
            if (section == 3) {
                int size = 0;
                if (shops != null) {
                    size = shops.size();
                }
                return 1 + size;
            } else {
                return 1;
            }
        }

        @Override
        protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
            // The top group shows no header text; the others show a divider line.
            if (section == 0) {
                setGroupTextGone();
            } else {
                setLineVisible();
            }
            return convertView;
        }

        @Override
        public int getGroupCount() {
            return 4;
        }

        @Override
        public View getChildView(int section, final int row, boolean isLastChild, View convertView, ViewGroup parent) {
            if (section == 0) {
                convertView = getView(R.layout.item_company_detail, null);
            } else if (section == 1) {
                convertView = getView(R.layout.user_center_group_item, null);
            } else if (section == 2) {
                convertView = getView(R.layout.n_item_text_noto_cell, null);
            } else if (section == 3) {
                if (row == 0) {
                    convertView = getView(R.layout.n_item_text_noto_cell, null);
                } else {
                    convertView = getView(R.layout.item_company_shop, null);
                }
            }

            if (section == 0) {
                // Falls back to the default avatar drawable when the company is null or it has no
                // usable cover path.
                String path = company != null ? Strings.getMiddleAvatar(company.getCover()) : null;
                if (!Strings.isNull(path)) {
                    // With AQuery's image(url, memCache, fileCache), the memory cache is off and
                    // the file cache is on.
                    aq.id(R.id.item_image_view).image(path, false, true);
                } else {
                    aq.id(R.id.item_image_view).image(R.drawable.img_user_avatar);
                }

                // The text fields are filled only when serviceType is set; a serviceType of 2
                // shows tv_go_home_item and any other value hides it.
                if (company != null && company.getServiceType() != null) {
                    aq.id(R.id.tv_company_name_item).text(Strings.text(company.getName()));
                    aq.id(R.id.tv_phone_item).text(Strings.text(company.getPhone()));
                    aq.id(R.id.tv_address_item).text(Strings.text(company.getAddress()));
                    if (company.getServiceType() == 2) {
                        aq.id(R.id.tv_go_home_item).visible();
                    } else {
                        aq.id(R.id.tv_go_home_item).gone();
                    }
                }
            } else if (section == 1) {
                aq.id(R.id.group_list_item_img).image(R.drawable.icon_product_list);

                aq.id(R.id.group_list_item_text).text("价目表").textColor(Color.parseColor("#333333"));
                aq.id(R.id.group_list_item_text).getTextView().setTextSize(14);

                aq.id(R.id.group_item).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records an analytics event with MobclickAgent before opening the price
                        // list.
                        MobclickAgent.onEvent(CompanyDetailActivity.this, UmengUtil.getUmengUtilInstacnce().WoDi_JiaMuBiao);
                        GoPageUtil.goPage(CompanyDetailActivity.this,PriceListActivity.class);
                        UIUtils.anim2Left(CompanyDetailActivity.this);
                    }
                });
            } else if (section == 2) { //美容院简介
                aq.id(R.id.edit_remark_left_cell_text).text("企业简介");
                aq.id(R.id.edit_remark_left_cell_text).getTextView().setTextSize(14);
                aq.id(R.id.edit_remark_cell_text).textColor(Color.parseColor("#666666"));
                // An empty description gets the longer prompt for the level keys "P0", "P1" and
                // "PF" or for userType 4, and the short text for everyone else.
                if (company == null || Strings.isNull(company.getDescription())) {
                    String sLine = Local.getKeySLevel();
                    if(sLine.equals("P0") || sLine.equals("P1") || sLine.equals("PF")) {
                        aq.id(R.id.edit_remark_cell_text).text("暂无简介哦,快去基础资料设置完善信息吧!");
                    }
                    else if(Local.getUser().getUserType() == 4) {
                        aq.id(R.id.edit_remark_cell_text).text("暂无简介哦,快去基础资料设置完善信息吧!");
                    } else {
                        aq.id(R.id.edit_remark_cell_text).text("暂无简介哦");
                    }
                } else {
                    aq.id(R.id.edit_remark_cell_text).text(Strings.text(company.getDescription()));
                }
            } else if (section == 3) {
                if (row == 0) {
                    aq.id(R.id.edit_remark_left_cell_text).text("分店列表");
                    aq.id(R.id.edit_remark_left_cell_text).getTextView().setTextSize(14);
                    // The title row hides its value text so that only "分店列表" shows.
                    aq.id(R.id.edit_remark_cell_text).gone();
                } else {
                    // Row 0 is the title, so shop rows are offset by one: row 1 shows shops[0].
                    aq.id(R.id.item_name).text(shops.get(row - 1).getName());
                    aq.id(R.id.item_address).text(shops.get(row - 1).getAddress());
                    // The shop is passed whole as the serializable "shop" extra; row is final so
                    // the listener can capture it.
                    aq.id(R.id.item_company_shop).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shop", shops.get(row - 1));
                            GoPageUtil.goPage(CompanyDetailActivity.this,ShopDetailActivity.class, bundle);
                            UIUtils.anim2Left(CompanyDetailActivity.this);
                        }
                    });
                }
            }
            return convertView;

        }
    }
}
