/*
 * Lists product categories with status NORMAL or LOCKED as expandable groups whose children are
 * 默认系列 followed by each of the category's properties. The headWork extra lets the 手工费 and 积分 flows
 * share this screen. doLoadData fills categories and only then attaches the adapter. Tapping a
 * group opens HeadWorkeIntegralBatchActivity for that category, and tapping a child opens
 * HeadWorkIntegralPriceActivity with brand and series extras.
 */
package com.ralbevex.cynevio.activity.headintegral;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 1.手工费设置
 * 2.积分设置 （同一界面只是跳转类型不同 ：根据  headWork 字段 判断 true 手工费 false 积分）
 * </p>
 */
public class HeadWorkIntegralSettingActivity extends BaseAc {

    private List<Category> categories;
    private HeadWorkIntegralAdapter headWorkIntegralAdapter;
    private boolean headWork;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_product_group_list);
        headWork = getIntent().getBooleanExtra("headWork", false);
        aq.id(R.id.product_radios).gone();
        if (headWork) {
            setTitle("手工费设置");
            setRightText("价位设置");
        } else {
            setTitle("积分设置");
        }

        headWorkIntegralAdapter = new HeadWorkIntegralAdapter(this);
        // Loaded once in initViews, unlike the price screen, which reloads on every resume.
        doLoadData();
    }


    /**
     * 加载二级分类以及下面的属性
     */
    private void doLoadData() {

        aq.action(new Action<BaseListModel<Category>>() {
            @Override
            public BaseListModel<Category> action() {
                List<String> status = new ArrayList<>();
                status.add("NORMAL");
                status.add("LOCKED");
                return ProjectCategoryService.getInstance().getList(status);
            }

            @Override
            public void callback(int state, String url, BaseListModel<Category> object, AjaxStatus status) {

                // On failure or a null model nothing is attached, so the list stays empty.
                if (state == 0 && object != null) {

                    categories = object.getLists();

                    // The adapter is attached only here because its counts read categories, which
                    // stays null until the first successful load.
                    aq.id(R.id.group_list).adapter(headWorkIntegralAdapter);
                    headWorkIntegralAdapter.notifyDataSetChanged();

                }
            }
        });
    }



    @Override
    public void onRightClick() {
        // Opens the price-level screen; initViews sets the 价位设置 label for this action only in 手工费
        // mode.
        GoPageUtil.goPage(this, HeadWorkPriceSettting.class);
        UIUtils.anim2Left(this);
    }

    public class HeadWorkIntegralAdapter extends BaseGroupListAdapter<Category> {

        public HeadWorkIntegralAdapter(Context act) {
            super(act);
        }

        @Override
        public int getChildrenCount(int section) {
            // 二级分类下的三级属性数量， + 1 代表默认系列
            return categories.get(section).getProperties().size() + 1;
        }

        @Override
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        protected View initGroupView(final int section, boolean expand, View convertView, ViewGroup parent) {

            View layout = getView(R.layout.item_headwork_one, convertView);

            TextView nameText = (TextView) layout.findViewById(R.id.left_cell_text);
            ImageView imageView = (ImageView) layout.findViewById(R.id.right_cell_img);
            nameText.setText(categories.get(section).getCategoryName());
            imageView.setVisibility(View.VISIBLE);
            aq.id(layout).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Both branches send the same BrandCode; only the headWork flag differs.
                    if (headWork) { // 手工费
                        bundle.putBoolean("headWork", true);
                        bundle.putString("BrandCode", categories.get(section).getCode());
                    } else {  // 积分
                        bundle.putBoolean("headWork", false);
                        bundle.putString("BrandCode", categories.get(section).getCode());
                    }
                    GoPageUtil.goPage(HeadWorkIntegralSettingActivity.this, HeadWorkeIntegralBatchActivity.class, bundle);
                    UIUtils.anim2Left(HeadWorkIntegralSettingActivity.this);
                }
            });

            return layout;
        }

        @Override
        public View getChildView(final int section, final int row, boolean lastChild, View convertView, ViewGroup parent) {

            View layout = getView(R.layout.item_headwork_two, convertView);

            TextView nameText = (TextView) layout.findViewById(R.id.left_cell_text);
            View view = layout.findViewById(R.id.line);

            // Row 0 is the added 默认系列 entry, so property rows are read at index row - 1.
            if (row == 0) {
                // 默认系列
                nameText.setText("默认系列");
            } else {
                nameText.setText(categories.get(section).getProperties().get(row - 1).getObjName());
            }

            // Only the last child shows the divider line; with 3 properties that is row 3.
            if (row == categories.get(section).getProperties().size()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            aq.id(layout).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (headWork) {
                        // 手工费 HeadWorkIntegralPriceActivity
                        if (row == 0) {
                            bundle.putBoolean("headWork", true);
                            bundle.putString("BrandName", categories.get(section).getCategoryName());
                            bundle.putString("BrandCode", categories.get(section).getCode());
                            bundle.putString("typeName", "默认系列");
                            bundle.putString("typeCode", "");
                            bundle.putBoolean("onlyCategory", true);
                        } else {
                            bundle.putBoolean("headWork", true);
                            bundle.putString("BrandName", categories.get(section).getCategoryName());
                            bundle.putString("BrandCode", categories.get(section).getCode());
                            bundle.putString("typeName", categories.get(section).getProperties().get(row - 1).getObjName());
                            bundle.putString("typeCode", categories.get(section).getProperties().get(row - 1).getCode());
                        }

                        GoPageUtil.goPage(HeadWorkIntegralSettingActivity.this, HeadWorkIntegralPriceActivity.class, bundle);
                        UIUtils.anim2Left(HeadWorkIntegralSettingActivity.this);
                    } else { //积分
                        // 积分 rows omit the headWork extra; the price screen reads it as false,
                        // which selects integral mode.
                        if (row == 0) {
                            bundle.putString("BrandName", categories.get(section).getCategoryName());
                            bundle.putString("BrandCode", categories.get(section).getCode());
                            bundle.putString("typeName", "默认系列");
                            bundle.putString("typeCode", "");
                            bundle.putBoolean("onlyCategory", true);

                        } else {
                            bundle.putString("BrandName", categories.get(section).getCategoryName());
                            bundle.putString("BrandCode", categories.get(section).getCode());
                            bundle.putString("typeName", categories.get(section).getProperties().get(row - 1).getObjName());
                            bundle.putString("typeCode", categories.get(section).getProperties().get(row - 1).getCode());
                        }

                        GoPageUtil.goPage(HeadWorkIntegralSettingActivity.this, HeadWorkIntegralPriceActivity.class, bundle);
                        UIUtils.anim2Left(HeadWorkIntegralSettingActivity.this);
                    }
                }
            });

            return layout;
        }
    }
}
