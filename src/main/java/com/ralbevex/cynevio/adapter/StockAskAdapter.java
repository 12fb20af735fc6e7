/*
 * Feeds an expandable list that shows one ApplyDetailEntity. Group 0 holds the summary rows
 * (applicant, store, warehouse, creator and optional comments), groups 1 to n list each brand
 * model's products, and the last group holds one child with a nested LListView of log entries
 * shown through StockAskProgreeAdapter. Group and child indexes are turned into brand indexes by
 * subtracting one, and every method other than getGroupCount needs data set first. Views are
 * filled through the base class's aq helper after getView.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.component.LListView;
import com.ralbevex.cynevio.entity.stock.ApplyDetailEntity;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class StockAskAdapter extends BaseGroupListAdapter<ApplyDetailEntity> {

    /**
     * A value of 101 hides the real-quantity column on product rows.
     */
    private int type;

    /**
     * "APPLY_SHENQINGRUKU" also hides the real-quantity column.
     */
    private String applyType;

    public StockAskAdapter(Context context, int type, String applyType) {
        super(context);
        this.type = type;
        this.applyType = applyType;
    }

    @Override
    public void setData(ApplyDetailEntity r) {
        data = r;
        notifyDataSetChanged();
    }

    public ApplyDetailEntity getData() {
        return data;
    }

    @Override
    public int getGroupCount() {
        // With 3 brand models this gives 5 groups: 0 for the summary, 1 to 3 for the brands and 4
        // for the log; a null entity gives none.
        return data == null ? 0 : data.getBrandModelList().size() + 2;
    }

    @Override
    public int getChildrenCount(int i) {

        if (i == 0) {
            // Rows 0 to 3 are always shown, and row 4, the comments row, is added only when
            // comments are non-empty.
            return TextUtils.isEmpty(data.getComments()) ? 4 : 5;
        } else if (i == data.getBrandModelList().size() + 1) {
            // The last group has a single child that holds the whole nested log list.
            return 1;
        } else {

            // Group i maps to brand model i - 1, so group 1 is the first brand.
            ApplyDetailEntity.BrandModelListBean bmb = data.getBrandModelList().get(i - 1);
            return bmb.getProducts().size();
        }
    }

    @Override
    protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {

        View v;

        // The summary and log groups share the plain group layout with both side parts hidden, so
        // they show no brand title.
        if (section == 0) {

            v = getView(R.layout.n_item_common_group, view);

            aq.id(R.id.linLeft).gone();
            aq.id(R.id.linRight).gone();
        } else if (section == data.getBrandModelList().size() + 1) {

            v = getView(R.layout.n_item_common_group, view);

            aq.id(R.id.linLeft).gone();
            aq.id(R.id.linRight).gone();
        } else {

            // Only brand groups show a title, the brand name of model section - 1.
            v = getView(R.layout.item_red_icon_group_layout, null);
            aq.id(R.id.item_group_name).getTextView().setText(data.getBrandModelList().get(section - 1).getBrandName());
        }

        return v;
    }

    @Override
    protected View initChildView(final int section, int row, boolean isLastChild, View view, ViewGroup parent) {

        View v;

        if (section == 0) {

            // Rows are fixed: 0 is the creator and status header, 1 to 3 are the store, warehouse
            // and creator cells, and 4 is the comments cell.
            switch (row) {
                case 0:
                    v = getView(R.layout.item_head_layout, null);
                    aq.id(R.id.item_status).getTextView().setText(Strings.text(data.getCreateUserName()));
                    aq.id(R.id.item_status_text).getTextView().setText(Strings.text(data.getStatusName()));

                    // "BOHUI" gets red text and the fail icon; every other status gets green text.
                    if ("BOHUI".equals(data.getStatus())) {
                        aq.id(R.id.item_status_text).getTextView().setTextColor(context.getResources().getColor(R.color.stock_red));
                        aq.id(R.id.apply_status_image).getImageView().setImageResource(R.drawable.icon_stock_apply_fail);
                    } else {
                        aq.id(R.id.item_status_text).getTextView().setTextColor(context.getResources().getColor(R.color.stock_green));
                    }

                    // These four statuses swap in the success icon; any other status that is not
                    // "BOHUI" keeps the layout's own icon.
                    if ("WANCHENG".equals(data.getStatus()) || "XIAFADAODIANSUCCESS".equals(data.getStatus()) || "STATUS_DIAOKU_CANCLE".equals(data.getStatus()) || "QUXIAO".equals(data.getStatus())) {

                        aq.id(R.id.apply_status_image).getImageView().setImageResource(R.drawable.icon_stock_apply_suc);
                    }

                    aq.id(R.id.item_head_image).image(Strings.imgSrcByClear(data.getCreateUserCode()), false, true, aq.getView().getWidth(), R.drawable.img_user_avatar);
                    break;
                case 1:
                    v = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout rel1 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    // The first cell has 10dp top padding, and rows 3 and 4 have 10dp bottom
                    // padding, so the block has extra space at both ends.
                    rel1.setPadding(Local.dip2px(16), Local.dip2px(10), Local.dip2px(16), Local.dip2px(5));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("申请店");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getInventoryName()));
                    break;
                case 2:
                    v = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout rel2 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    rel2.setPadding(Local.dip2px(16), Local.dip2px(5), Local.dip2px(16), Local.dip2px(5));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("申请仓");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getProductTypeName()));
                    break;
                case 3:
                    v = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout rel3 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    rel3.setPadding(Local.dip2px(16), Local.dip2px(5), Local.dip2px(16), Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("申请人");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getCreateUserName()));
                    break;
                case 4:
                    v = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout rel4 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    rel4.setPadding(Local.dip2px(16), Local.dip2px(5), Local.dip2px(16), Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("备注");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getComments()));
                    break;
                default:
                    // Any row past 4 hands back the incoming view as it is.
                    v = view;
                    break;
            }
        } else if (section == data.getBrandModelList().size() + 1) {

            v = getView(R.layout.item_list_view_layout, null);

            LListView listView = (LListView) aq.id(R.id.item_list_data).getListView();
            // The nested adapter gets the log list along with the creator and recipient names.
            StockAskProgreeAdapter progreeAdapter = new StockAskProgreeAdapter(context, R.layout.item_progress_layout, data.getLogList(), data.getCreateUserName(), data.getToName());
            listView.setAdapter(progreeAdapter);
        } else {

            v = getView(R.layout.item_stock_ask, null);

            aq.id(R.id.brand_rel).getView().setVisibility(View.GONE);
            aq.id(R.id.item_name_text_view).getTextView().setText(Strings.text(data.getBrandModelList().get(section - 1).getProducts().get(row).getInventorySku().getProductName()));

            // The stock count shows only when the user type is 4 and the status is
            // "DENGDAISHENPI"; otherwise the field is hidden.
            if (Local.getUser().getUserType().equals(4) && "DENGDAISHENPI".equals(data.getStatus())) {

                aq.id(R.id.item_number_text_view).getTextView().setText("库存数量：" + Strings.text(data.getBrandModelList().get(section - 1).getProducts().get(row).getInventoryItem().getStockNumber()));
            } else {
                aq.id(R.id.item_number_text_view).getTextView().setVisibility(View.GONE);
            }

            //入库的时候为入库数量
            if ("APPLY_XIAFADAODIAN".equals(data.getType())) {
                aq.id(R.id.item_nums_hint).getTextView().setText("入库数量：");
            }

            //序号
            aq.id(R.id.item_num_text_view).getTextView().setVisibility(View.VISIBLE);
            // Numbering restarts at 1 in each brand group because it is taken from the child row
            // index.
            aq.id(R.id.item_num_text_view).getTextView().setText((row + 1) + "");

            aq.id(R.id.item_nums_text_view).getTextView().setText(Strings.text(data.getBrandModelList().get(section - 1).getProducts().get(row).getQuantity()));

            // The real quantity shows unless type is 101 or the apply type is
            // "APPLY_SHENQINGRUKU".
            if (type != 101 && !"APPLY_SHENQINGRUKU".equals(applyType)) {
                aq.id(R.id.real_layout).visibility(View.VISIBLE);
                aq.id(R.id.item_out_nums_text_view).getTextView().setText(Strings.text(data.getBrandModelList().get(section - 1).getProducts().get(row).getRealQuantity()));
            }
        }

        v.setTag(R.id.tag_type, getPackedPosition(section, row));

        aq.recycle(v);
        return v;
    }
}
