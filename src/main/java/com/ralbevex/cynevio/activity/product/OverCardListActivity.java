/*
 * Lists the company's 套卡 products for editing or deleting. doAction queries ProductService with
 * fixed status, card-type and level filters and loads the result into OverCardListAdapter. A tap
 * of type TYPE_EDIT fetches the full card by code and opens OverCardFormActivity for a result. Any
 * returning result runs doAction again so the list is refreshed.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Intent;
import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.OverCardListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.type.CardMetaType;

import java.util.ArrayList;
import java.util.List;

public class OverCardListActivity extends BaseAc implements OverCardListAdapter.OnMyListItemClickListener {
    private OverCardListAdapter adapter;
    private static final int TYPE_EDIT = 0;
    /**
     * Read from the "isUpdate" extra and handed to the adapter through setIntoType; false when
     * there are no extras.
     */
    private boolean isUpdate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_list);
        setTitle("修改/删除套卡");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isUpdate = bundle.getBoolean("isUpdate");
        }

        adapter = new OverCardListAdapter(this);
        aq.id(R.id.room_list_content_list_view).adapter(adapter);
        adapter.setListItemClickListener(this);
        adapter.setIntoType(isUpdate);

        aq.id(R.id.common_shop).gone();

        doAction();
    }

    /**
     * Runs the query off the screen's flow through aq.action; callback receives the result and
     * treats code 0 as success. A null model or non-zero code leaves the current list unchanged.
     */
    public void doAction() {
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                // Filters sent with the query: deliver statuses in progress, paused or ended,
                // states NORMAL or LOCKED, card type TAOKA, parent TAOPARENT and level TWO_LEV,
                // all for the user's company code.
                List<String> listSpecified = new ArrayList<String>();
                List<String> close = new ArrayList<String>();
                List<String> parent = new ArrayList<String>();
                listSpecified.add("IN_DELIVERING");
                listSpecified.add("DELIVER_PAUSE");
                listSpecified.add("DELIVER_END");

                close.add("NORMAL");
                close.add("LOCKED");

                parent.add("TAOPARENT");
                return ProductService.getInstance().projectList("COMPANY", Local.getUser().getCompanyCode(),
                        listSpecified, close, "TAOKA", parent, "TWO_LEV");
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> model, AjaxStatus ajaxStatus) {
                if (code == 0) {
                    if (model != null) {
                        adapter.setData(model.getLists());  //适配器内容
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doAction();
    }

    @Override
    public void setOnItemClick(final Product product, int type) {
        // Only TYPE_EDIT is handled; any other type from the adapter does nothing.
        if (type == TYPE_EDIT) {
            aq.action(new Action<Product>() {
                @Override
                public Product action() {
                    return ProductService.getInstance().getBrandCard(product.getCode(), CardMetaType.CARD_TYPE_COURSE.shortValue());
                }

                @Override
                public void callback(int code, String url, Product object, AjaxStatus ajaxStatus) {
                    if (code == 0) {
                        if (object != null) {
                            Bundle bundle = new Bundle();
                            // The fetched card takes its picture list from the list item before it
                            // is passed to the form.
                            object.setMorePicList(product.getMorePicList());
                            bundle.putSerializable("product", object);
                            // Started with request code 0, so returning from the form reaches
                            // onActivityResult and refreshes the list.
                            GoPageUtil.goPage(OverCardListActivity.this, OverCardFormActivity.class, bundle, 0);
                            UIUtils.anim2Up(OverCardListActivity.this);
                        }
                    }
                }
            });
        }
    }
}
