/*
 * Shows the rooms of one shop, both enabled and locked, and opens RoomFormActivity to edit a
 * tapped room. The shop comes from the intent or the user's account; user type 4 picks it with a
 * shop picker instead, and rooms load only after a pick. Every RESULT_OK from the form reloads the
 * current shop's rooms, so edits appear on return.
 */
package com.ralbevex.cynevio.activity.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Room;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.RoomService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:房间 列表
 */
public class RoomListActivity extends BaseAc implements OnEventListener<Integer> {
    /**
     * Rooms behind the list rows; item clicks index into it by position, so it must match what the
     * adapter shows.
     */
    private List<Room> roomList;

    private String shopCode;
    private PWShopWheel shopSpinner;

    private ListView listView;

    /**
     * Request code for the edit screen; onActivityResult reloads on RESULT_OK whatever the request
     * code.
     */
    private MyAdapter adapter;
    //点击LISTVIEW 的编辑  进入 修改界面
    private static final int TYPE_UPDATE = 101;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_list);
        setTitle("房间列表");
        // May be null; checkIsBoss falls back to the user's shop for users other than type 4.
        shopCode = getIntent().getStringExtra("shopCode");

        listView = aq.id(R.id.room_list_content_list_view).getListView();

        //点击LISTVIEW 事件
        aq.id(R.id.room_list_content_list_view).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                // The tapped room is passed serialized, with isEdit set to true and the current
                // shop, under the keys RoomFormActivity reads from its extras bundle.
                bd.putSerializable("room", (Serializable) roomList.get(position));
                bd.putBoolean("isEdit", true);
                bd.putString("shopCode", shopCode);
                GoPageUtil.goPage(RoomListActivity.this, RoomFormActivity.class, bd, TYPE_UPDATE);
                UIUtils.anim2Left(RoomListActivity.this);
            }
        });

        adapter = new MyAdapter(this);
        checkIsBoss();
    }

    //增加和编辑页面，接受回调，刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A form visit that is cancelled or fails leaves the list as it is.
        if (resultCode == RESULT_OK) {
            doLoadData();
        }
    }

    //检查是否为老板
    private void checkIsBoss() {
        // User type 4 gets no load here; rooms appear once a shop is picked through onEvent.
        if (Local.getUser().getUserType() == 4) {
            // 初始化门店 PW
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
            setOnClicked();
        } else {
            // Unlike the form screen, a shop code passed in the intent is kept; only a missing one
            // falls back to the user's shop.
            if (Strings.isNull(shopCode)) {
                shopCode = Local.getUser().getShopCode();
            }

            aq.id(R.id.common_shop).gone();
            doLoadData();
        }
    }

    // 监听 点击 打开门店 PW
    private void setOnClicked() {
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Strings.isNull(shopCode)) {
                    UIUtils.showToast(RoomListActivity.this, "店面没有找到~");
                    return;
                }
                shopSpinner.show(v);
            }
        });
    }

    /**
     * @return void
     * @Title: doLoadData
     * @Description:加载房间列表
     */
    private void doLoadData() {
        aq.action(new Action<BaseListModel<Room>>() {

            @Override
            public BaseListModel<Room> action() {
                // Both NORMAL and LOCKED rooms are listed, and locked ones are marked in their
                // row.
                String[] stateStrings = {"NORMAL", "LOCKED"};
                return RoomService.getInstance().findByShopCode(shopCode, stateStrings);
            }

            @Override
            public void callback(int what, String url, BaseListModel<Room> result, AjaxStatus status) {
                if (what == 0 && result != null) {
                    // The old list is emptied before the reference is replaced; a failed load
                    // keeps the current rows.
                    if (roomList != null) {
                        roomList.clear();
                    }
                    roomList = result.getLists();

                    adapter.setData(roomList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 选择门店结果
    @Override
    public void onEvent(View v, EventAction<Integer> data) {
        // data.obj is the index of the picked shop in the picker's list.
        doAction(shopSpinner.getShops().get(data.obj));
    }

    /**
     * 点击门店后进行的动作
     */
    private void doAction(Shop shop) {

        // Switching shop relabels the header and reloads that shop's rooms.
        shopCode = shop.getCode();
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
        doLoadData();

    }

    private class MyAdapter extends BaseArrayAdapter<Room, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_common_sel);
        }

        @Override
        protected ViewHolder initViewHolder(View convertview, ViewHolder holder) {
            holder = new ViewHolder();
            holder.roomName = (TextView) convertview.findViewById(R.id.item_name);
            holder.isForbidden = (TextView) convertview.findViewById(R.id.item_content);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, Room item, View v, ViewGroup parent) {
            aq.id(R.id.item_action).visible();
            // Long names are cut to one line of at most 12 ems, ending in an ellipsis.
            holder.roomName.setMaxEms(12);
            holder.roomName.setSingleLine(true);
            holder.roomName.setEllipsize(TextUtils.TruncateAt.END);

            holder.roomName.setText(item.getName());


            // Both branches set the visibility, so each row's "disabled" label follows its own
            // room's status; only "LOCKED" shows it.
            if (item.getStatus().equals("LOCKED")) {
                holder.isForbidden.setVisibility(View.VISIBLE);
                holder.isForbidden.setText("已禁用");
            } else {
                holder.isForbidden.setVisibility(View.GONE);

            }

            return v;
        }

        public class ViewHolder {
            private TextView roomName;
            private TextView isForbidden;
        }
    }
}
