/*
 * Lets the user create a room or edit an existing one for a shop. The mode, shop code and room
 * come from the launching intent's extras. initViews picks the mode and shop, then checkIsBoss
 * either sets up a shop picker (user type 4) or ties the form to the user's own shop. The grouped
 * form adapter edits the shared room object in place: typing updates its name, and in edit mode a
 * toggle flips its status between NORMAL and LOCKED. Save in the title bar sends room to
 * RoomService as an update or an insert, and on success returns RESULT_OK and closes.
 */
package com.ralbevex.cynevio.activity.room;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Room;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.RoomService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * @Description:创建和修改 房间
 */
public class RoomFormActivity extends BaseAc implements OnEventListener<Integer> {


    /**
     * Grouped list that holds the form rows; MyAdapter supplies one row for the name and, in edit
     * mode, a second row for the enabled toggle.
     */
    private GroupListView listView;
    private MyAdapter adapter;
    /**
     * True when opened to change an existing room; it decides the title, the row count, the save
     * call and whether the shop row is shown.
     */
    private boolean isEdit;
    /**
     * The room being edited or created; the form listeners write into it directly, and
     * onRightClick sends this same object to the service.
     */
    private Room room;

    /**
     * Shop picker; it is created only for user type 4, so it stays null for other users, and
     * onEvent relies on it existing.
     */
    private PWShopWheel shopSpinner;
    /**
     * Shop whose rooms are loaded and whose code is stamped onto a new room at insert.
     */
    private String shopCode;

    /**
     * Rooms last loaded for shopCode; each successful load replaces the whole list.
     */
    private List<Room> roomList;
    private RoomListAdapter listAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);

        Bundle bd = getIntent().getExtras();

        // An extras bundle replaces shopCode only when it carries its own "shopCode" entry, so the
        // fallback to the user's shop otherwise holds.
        if (getIntent().getStringExtra("shopCode") != null) {
            this.shopCode = getIntent().getStringExtra("shopCode");
        } else {
            this.shopCode = Local.getUser().getShopCode();
        }
        if (bd != null) {
            // A missing "isEdit" entry means add mode.
            isEdit = bd.getBoolean("isEdit", false);
            // The current shopCode is the default, so a bundle without the key keeps the value
            // chosen above.
            shopCode = bd.getString("shopCode", shopCode);
            room = (Room) bd.getSerializable("room");
        }

        // Add mode, or an edit launch without a room, starts from an empty Room, so the form and
        // save code can always call methods on room.
        if (room == null) {
            room = new Room();
        }

        listView = (GroupListView) aq.id(R.id.group_list).getListView();

        adapter = new MyAdapter(this);
        listAdapter = new RoomListAdapter(this);

        // The shop row is hidden in edit mode because the update path never writes shopCode.
        if (isEdit) {
            setTitle("修改房间");
            aq.id(R.id.common_shop).gone();
        } else {
            aq.id(R.id.common_shop).visible();

            setTitle("添加房间");
        }
        setRightText("保存");
        listView.setAdapter(adapter);
        // Runs last, so for users other than type 4 it replaces any shopCode the intent supplied
        // with the user's own shop.
        checkIsBoss();
    }

    //检查是否为老板
    private void checkIsBoss() {
        // User type 4 can pick among shops; every other user is tied to the shop on their account.
        if (Local.getUser().getUserType() == 4) {
            // 初始化门店 PW
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
            setOnClicked();
        } else {
            shopCode = Local.getUser().getShopCode();
            aq.id(R.id.common_shop).gone();

        }
    }

    // 监听 点击 打开门店 PW
    private void setOnClicked() {
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a current shop code the picker is not opened, and a toast is shown
                // instead.
                if (Strings.isNull(shopCode)) {
                    UIUtils.showToast(RoomFormActivity.this, "店面没有找到~");
                    return;
                }
                shopSpinner.show(v);
            }
        });
    }

    @Override
    public void onEvent(View v, EventAction<Integer> eventAction) {
        // eventAction.obj is the picked index in the picker's shop list; for example, obj 2
        // selects the third Shop returned by getShops().
        doAction(shopSpinner.getShops().get(eventAction.obj));
    }

    private void doAction(Shop shop) {

        // Changing shop updates the label and reloads the rooms for the new code.
        shopCode = shop.getCode();
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
        doLoadData();

    }

    /**
     * @return void
     * @Title: doLoadData
     * @Description:加载房间数据
     */
    private void doLoadData() {

        // action runs the service call, and callback receives its result; what 0 marks success.
        aq.action(new Action<BaseListModel<Room>>() {
            @Override
            public BaseListModel<Room> action() {

                // Both enabled (NORMAL) and disabled (LOCKED) rooms are requested.
                String[] states = new String[] {"NORMAL", "LOCKED"};
                return RoomService.getInstance().findByShopCode(shopCode, states);
            }

            @Override
            public void callback(int what, String url, BaseListModel<Room> result, AjaxStatus status) {
                if (what == 0 && result != null) {
                    // The previous list is emptied before the reference is swapped; on failure
                    // (what non-zero or a null result) the old list and views stay as they were.
                    if (roomList != null) {
                        roomList.clear();
                    }
                    roomList = result.getLists();
                    // The rooms go to listAdapter, while the group list is rebound to the form
                    // adapter and redrawn.
                    listAdapter.setData(roomList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onRightClick() {
        // The name is null whenever the field is empty, because the text watcher stores null for
        // empty input, so this check catches a cleared field as well as an untouched one.
        if (Strings.isNull(room.getName())) {
            UIUtils.showToast(this, "请填写房间名");
            return;
        }
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // Edit sends room with only the changes the form made; add first stamps the room
                // with the shop and the user's company.
                if (isEdit) {
                    return RoomService.getInstance().update(room);
                } else {
                    room.setShopCode(shopCode);
                    room.setCompanyCode(Local.getUser().getCompanyCode());
                    return RoomService.getInstance().insert(room);
                }
            }

            @Override
            public void callback(int what, String url, BaseModel result, AjaxStatus status) {
                // Only success shows a toast and closes; any other result leaves the form open
                // with its data.
                if (what == 0) {
                    if (isEdit) {
                        UIUtils.showToast(RoomFormActivity.this, "修改房间成功");
                    } else {
                        UIUtils.showToast(RoomFormActivity.this, "添加房间成功");
                    }
                    done();
                }
            }
        });
    }

    /**
     * @return void
     * @Title: done
     * @Description:  保存房间成功
     */
    private void done() {
        // RESULT_OK lets the caller refresh; RoomListActivity reloads its list when it receives
        // it.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Form rows: group 0 is the name field in both modes and group 1 is the enabled toggle in edit
     * mode only, each with exactly one child.
     */
    private class MyAdapter extends BaseGroupListAdapter<Room> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Add mode shows only the name, so case 1 never reads a new room's status.
            return isEdit ? 2 : 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertview, ViewGroup viewgroup) {
            View v = convertview;
            switch (groupPosition) {
                case 0:
                    // A fresh row is inflated on each call instead of reusing convertview, and a
                    // new text watcher is attached to it each time.
                    v = getView(R.layout.item_common_edit, null);
                    aq.id(R.id.item_name).text("房间名");
                    aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                    if (isEdit) {
                        aq.id(R.id.item_content).text(room.getName());
                    } else {
                        aq.id(R.id.item_content).getTextView().setHint("请填写房间名称");
                    }

                    // Every edit is copied into room, so save needs no read-back; empty text
                    // becomes null, so clearing "A1" leaves the name null and save is refused.
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s != null && !s.toString().isEmpty()) {
                                room.setName(s.toString());
                            } else {
                                room.setName(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                    });
                    break;
                case 1:
                    v = getView(R.layout.n_item_enabled_cell, null);
                    // Status "NORMAL" shows as enabled; any other value, such as "LOCKED", shows
                    // as disabled.
                    if (room.getStatus().equals("NORMAL")) {
                        aq.id(R.id.enabled_tv_text).text("启用");
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                    } else {
                        aq.id(R.id.enabled_tv_text).text("不启用");
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                    }

                    aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap flips room's status between NORMAL and LOCKED, and
                            // notifyDataSetChanged redraws the row so the text label follows. The
                            // change stays in memory until save sends it.
                            if (room.getStatus().equals("NORMAL")) {
                                room.setStatus("LOCKED");
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                            } else {
                                room.setStatus("NORMAL");
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    break;
            }
            return v;
        }
    }

    /**
     * Binds each loaded room's name into a simple cell; doLoadData fills it.
     */
    private class RoomListAdapter extends BaseArrayAdapter<Room, RoomListAdapter.ViewHolder> {

        public RoomListAdapter(Context context) {
            super(context, R.layout.n_item_customer_cell);
        }

        @Override
        protected ViewHolder initViewHolder(View convertview, ViewHolder holder) {
            holder = new ViewHolder();
            holder.roomName = (TextView) convertview.findViewById(R.id.left_cell_text);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, Room item, View v, ViewGroup parent) {

            holder.roomName.setText(item.getName());

            return v;
        }

        public class ViewHolder {
            private TextView roomName;
        }
    }
}
