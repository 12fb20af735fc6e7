package com.ralbevex.cynevio.activity.miniprogram;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.company.CompanySettingActivity;
import com.ralbevex.cynevio.activity.shop.AcShopForm;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Company;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.CompanyService;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Salon overview with the company header and a list of branch shops. The header opens company
 * settings, and a branch opens its shop form. Both start with REQUEST_CODE, and any RESULT_OK
 * reloads the page.
 */
public class BeautySalonActivity extends BaseAc implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout ll_mini_beauty;
    private ImageView im_beauty_salon;
    private TextView tv_beauty_name, tv_beauty_phone, tv_beauty_address;
    private ListView lv_branch;
    private List<Shop> shops = new ArrayList<>();
    private BranchAdapter adapter;
    private final static int REQUEST_CODE = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_beauty_salon);
        setTitle("美容院");
        // Views and the adapter must exist before the fetch, because the shop callback calls
        // adapter.notifyDataSetChanged.
        initView();
        doGetCompanyInfoAction();
    }

    private void doGetCompanyInfoAction() {
        aq.action(new Action<Company>() {

            @Override
            public Company action() {
                return CompanyService.getInstance().get(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int url, String load, Company object, AjaxStatus status) {
                // Branches load only after the company fetch succeeds. If it fails, the list keeps
                // its old contents.
                if (url == 0) {
                    assignment(object);
                    //获取分店信息
                    doLoadShopsAction();
                }
            }
        });
    }

    private void assignment(Company object) {
        // Null or empty company fields fall back to placeholder labels, so the header never shows
        // blank text.
        if (!Strings.isNull(object.getName()) && !"".equals(object.getName())) {
            tv_beauty_name.setText(object.getName());
        } else {
            tv_beauty_name.setText("美容院");
        }
        if (!Strings.isNull(object.getPhone()) && !"".equals(object.getPhone())) {
            tv_beauty_phone.setText(object.getPhone());
        } else {
            tv_beauty_phone.setText("美容院手机号");
        }
        if (!Strings.isNull(object.getAddress()) && !"".equals(object.getAddress())) {
            tv_beauty_address.setText(object.getAddress());
        } else {
            tv_beauty_address.setText("美容院地址");
        }
        GlideUtil.loadImageWithSize(this, object.getCover(), im_beauty_salon, R.drawable.default_cover);
    }

    private void doLoadShopsAction() {
        aq.action(new Action<BaseListModel<Shop>>() {

            @Override
            public BaseListModel<Shop> action() {

                return ShopService.getInstance().findAllList();
            }


            @Override
            public void callback(int url, String load, BaseListModel<Shop> object, AjaxStatus status) {
                // shops is the same list instance the adapter holds. It is refilled in place and
                // then notified; assigning a new list to the field would leave the adapter on the
                // old one.
                if (url == 0 && object != null) {
                    shops.clear();
                    shops.addAll(object.getLists());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        lv_branch = (ListView) searchViewById(R.id.lv_branch);
        ll_mini_beauty = (LinearLayout) searchViewById(R.id.ll_mini_beauty);
        ll_mini_beauty.setOnClickListener(this);
        im_beauty_salon = (ImageView) searchViewById(R.id.im_beauty_salon);
        tv_beauty_name = (TextView) searchViewById(R.id.tv_beauty_name);
        tv_beauty_phone = (TextView) searchViewById(R.id.tv_beauty_phone);
        tv_beauty_address = (TextView) searchViewById(R.id.tv_beauty_address);
        lv_branch.setOnItemClickListener(this);
        adapter = new BranchAdapter(shops);
        lv_branch.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mini_beauty:
                Bundle extras = new Bundle();
                extras.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, CompanySettingActivity.class, extras, REQUEST_CODE);
                UIUtils.anim2Left(this);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes shops directly. This holds because no header views are added to
        // lv_branch.
        Shop shop = shops.get(position);
        Bundle extras = new Bundle();
        extras.putString("shopCode", shop.getCode());
        extras.putBoolean("isUpdate", true);
        GoPageUtil.goPage(this, AcShopForm.class, extras, REQUEST_CODE);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; both child screens use REQUEST_CODE 0. An OK result
        // refetches the company, which then reloads the branches.
        if (resultCode == RESULT_OK) {
            doGetCompanyInfoAction();
        }
    }

    /**
     * Shares the activity's shops list. getItem returns null and getItemId returns 0, so click
     * handling reads shops.get(position) instead.
     */
    private class BranchAdapter extends BaseAdapter {
        private List<Shop> list = new ArrayList<>();

        public BranchAdapter(List<Shop> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view tag, avoiding repeated
            // findViewById calls. New rows inflate without attaching to parent, as ListView
            // requires.
            if (convertView == null) {
                convertView = LayoutInflater.from(BeautySalonActivity.this).inflate(R.layout.item_beauty_salon, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Shop s = list.get(position);
            holder.tv_beauty_address.setText(s.getAddress());
            holder.tv_beauty_name.setText(s.getName());
            holder.tv_beauty_phone.setText(s.getPhone());
            GlideUtil.loadImageWithSize(BeautySalonActivity.this, s.getCover(), holder.im_beauty_salon, R.drawable.default_mini_icon, R.drawable.default_mini_icon);
            return convertView;
        }

        private class ViewHolder {
            View rootView;
            ImageView im_beauty_salon;
            TextView tv_beauty_name, tv_beauty_phone, tv_beauty_address;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                im_beauty_salon = (ImageView) rootView.findViewById(R.id.im_beauty_salon);
                tv_beauty_name = (TextView) rootView.findViewById(R.id.tv_beauty_name);
                tv_beauty_phone = (TextView) rootView.findViewById(R.id.tv_beauty_phone);
                tv_beauty_address = (TextView) rootView.findViewById(R.id.tv_beauty_address);

            }
        }
    }
}
