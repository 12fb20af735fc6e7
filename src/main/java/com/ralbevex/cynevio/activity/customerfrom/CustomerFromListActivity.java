/*
 * Lists customer-source channels and lets the user add or remove them. doLoadData is the only
 * refresh path. It runs on start, after the form returns RESULT_OK, and after a successful delete,
 * and each time it replaces the list and rebinds the adapter. The right button opens
 * CustomerFromFormActivity for a result. Each row shows the source name and a dismiss icon.
 * Tapping the icon opens a confirmation popup, and confirming marks that entry "DELETED" through
 * CustomerFromService.update.
 */
package com.ralbevex.cynevio.activity.customerfrom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CustomerFrom;
import com.ralbevex.cynevio.service.CustomerFromService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmDel;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.List;

public class CustomerFromListActivity extends BaseAc {

    private ListView listView;

    /**
     * This is the request code passed to the form. onActivityResult does not compare against it,
     * so any RESULT_OK return triggers a reload.
     */
    private static final int TYPE_ADD = 102;

    private MyAdapter adapter;

    /**
     * Holds the list from the last successful load and is replaced on every reload.
     */
    private List<CustomerFrom> customerFroms;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_list);
        // The room-list layout is reused here, so its common_shop view is hidden.
        aq.id(R.id.common_shop).gone();
        setTitle("新客来源渠道列表");
        setRightText("添加");
        listView = aq.id(R.id.room_list_content_list_view).getListView();
        // The adapter is created here, but it is only attached to listView once the first load
        // succeeds.
        adapter = new MyAdapter(this);
        doLoadData();
    }

    @Override
    public void onRightClick() {
        GoPageUtil.goPage(this, CustomerFromFormActivity.class, TYPE_ADD);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed return leaves the current list as it is.
        if (resultCode == RESULT_OK) {
            doLoadData();
        }
    }

    private void doLoadData() {
        aq.action(new Action<BaseListModel<CustomerFrom>>() {

            @Override
            public BaseListModel<CustomerFrom> action() {
                return CustomerFromService.getInstance().getList();
            }

            @Override
            public void callback(int code, String url, BaseListModel<CustomerFrom> rooms, AjaxStatus status) {
                if (code == 0) {
                    // A null result on code 0 keeps the rows already on screen.
                    if (rooms == null) {
                        return;
                    }
                    // The previous list object is emptied before the field switches to the newly
                    // loaded list.
                    if (customerFroms != null) {
                        customerFroms.clear();
                    }
                    customerFroms = rooms.getLists();
                    adapter.setData(customerFroms);
                    // The adapter is attached again on every load, not once in initViews. Until
                    // the first load succeeds, the list view has no adapter.
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

        });

    }

    /**
     * Binds each CustomerFrom to n_item_customer_cell, showing only its name and a dismiss icon.
     */
    private class MyAdapter extends BaseArrayAdapter<CustomerFrom, MyAdapter.ViewHolder> {

        public class ViewHolder {
            private TextView roomName;

            private View space;

            private RelativeLayout bottomLayout;
        }

        public MyAdapter(Context context) {
            super(context, R.layout.n_item_customer_cell);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            // The holder argument is ignored, and a new holder is always built from the view's
            // ids.
            holder = new ViewHolder();
            holder.roomName = (TextView) view.findViewById(R.id.left_cell_text);
            holder.space = view.findViewById(R.id.space);
            holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.item_customer_cell_bottom_layout);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, final CustomerFrom item, View v,
                ViewGroup parent) {
            // The bottom layout and spacer of the shared cell layout are hidden on every bind, so
            // recycled rows cannot show them.
            holder.bottomLayout.setVisibility(View.GONE);
            holder.space.setVisibility(View.GONE);
            holder.roomName.setText(item.getName());
            // The dismiss icon and its click handler are set through the activity's aq helper, not
            // through the row's holder.
            aq.id(R.id.right_cell_img).image(R.drawable.icon_dismiss);
            aq.clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // item is final, so each listener captures its own row's entry. Confirming the
                    // popup sends that entry's code with the status "DELETED" through update, not
                    // through a separate delete call, and a code 0 result triggers a full reload.
                    new PWConfirmDel(CustomerFromListActivity.this).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            aq.action(new Action<BaseModel>() {

                                @Override
                                public BaseModel action() {
                                    return CustomerFromService.getInstance().update(item.getCode(), "DELETED");
                                }

                                @Override
                                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                                    if (code == 0) {
                                        UIUtils.showToast(CustomerFromListActivity.this, "删除成功");
                                        doLoadData();
                                    }
                                }

                            });

                        }
                    }).show();

                }
            });

            return v;
        }

    }
}
