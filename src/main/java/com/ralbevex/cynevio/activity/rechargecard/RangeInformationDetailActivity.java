/*
 * Shows, for one member card and one item type, the categories returned by ProjectCategoryService.
 * Each row shows the category name, with its property names as bordered text views in a flow
 * layout. initViews reads metaType and memberCardCode from the extras and sets the title from the
 * type, then doAction loads the list and builds a new adapter on success. Nothing loads when the
 * extras are missing.
 */
package com.ralbevex.cynevio.activity.rechargecard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;

public class RangeInformationDetailActivity extends BaseAc {

    private MyAdapter adapter;
    /**
     * Selects both the request and the title; a value other than the three checked here leaves the
     * title unset by this class.
     */
    private String metaType;
    private String memberCardCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            metaType = bundle.getString("metaType");
            if (metaType.equals("PRODUCT")) {
                setTitle("产品");
            } else if (metaType.equals("SERVICE_SINGLE")) {
                setTitle("单次");
            } else if (metaType.equals("METATYPE_SERVICE_COURSE_CARD")) {
                setTitle("疗程卡");
            }
            memberCardCode = bundle.getString("memberCardCode");
            doAction();
        }
    }


    /**
     * A new adapter is built on each success and the list's pull-to-load-more is turned off, so
     * only this one result set is shown.
     */
    private void doAction() {
        aq.action(new Action<BaseListModel<Category>>() {
            @Override
            public BaseListModel<Category> action() {
                return ProjectCategoryService.getInstance().getPriceRangeInformation(metaType, memberCardCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                // A non-zero code or a null list leaves the list empty.
                if (code == 0 && object.getLists() != null) {
                    adapter = new MyAdapter(RangeInformationDetailActivity.this);
                    adapter.setData(object.getLists());
                    aq.id(R.id.common_xlistview).adapter(adapter);
                    ((XListView) (aq.id(R.id.common_xlistview).getListView())).setPullLoadEnable(false);
                }
            }
        });

    }


    /**
     * Rows use the customer cell layout; the holder caches the name text and the flow layout of
     * each row.
     */
    private class MyAdapter extends BaseArrayAdapter<Category, MyAdapter.ViewHolder> {
        private Context context;

        public MyAdapter(Context context) {
            super(context, R.layout.n_item_customer_cell);
            this.context = context;
        }

        public class ViewHolder {
            private TextView projectName;
            private FlowLayout flowLayout;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
            ViewHolder holder = new ViewHolder();
            holder.projectName = (TextView) convertView.findViewById(R.id.left_cell_text);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.project_category_flowLayout);
            return holder;
        }

        /**
         * The flow layout is cleared first because a recycled row still holds the tags of the
         * category it showed before. Without the clear, tags would pile up as the list scrolls.
         */
        @Override
        protected View initView(int position, ViewHolder holder, final Category category, View convertView, ViewGroup parent) {
            aq.id(R.id.right_cell_img).gone();
            holder.projectName.setText(category.getCategoryName());
            holder.flowLayout.removeAllViews();
            // With no properties the spacer and flow layout are hidden. Otherwise both are made
            // visible again, since a recycled row may have been hidden before.
            if (category.getProperties() == null || category.getProperties().size() == 0) {
                aq.id(R.id.space1).gone();
                aq.id(R.id.project_category_flowLayout).gone();
            } else {
                aq.id(R.id.space1).visible();
                aq.id(R.id.project_category_flowLayout).visible();
                for (int i = 0; i < category.getProperties().size(); i++) {
                    TextView textView = new TextView(RangeInformationDetailActivity.this);
                    textView.setText(category.getProperties().get(i).getObjName());
                    textView.setTextColor(Color.parseColor("#999999"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each margin and padding number passes through UIUtils.px2dp with the context
                    // before use, not as raw pixels.
                    params.setMargins(UIUtils.px2dp(context, 0), UIUtils.px2dp(context, 20), UIUtils.px2dp(context, 50), UIUtils.px2dp(context, 20));
                    textView.setLayoutParams(params);
                    textView.setBackgroundResource(R.drawable.shape_gray_stroke_bg);
                    textView.setPadding(UIUtils.px2dp(context, 120), UIUtils.px2dp(context, 30), UIUtils.px2dp(context, 120), UIUtils.px2dp(context, 30));
                    holder.flowLayout.addView(textView);
                }
            }
            return convertView;
        }
    }
}
