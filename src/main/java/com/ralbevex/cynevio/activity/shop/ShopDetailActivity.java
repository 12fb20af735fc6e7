/*
 * Shows one shop, passed as the serialized "shop" extra, in a three-section grouped list. Section
 * 0 holds the cover image and description, section 1 the phone, opening hours and address, and
 * section 2 the shop's rooms. The rooms are fetched through RoomService, filtered to NORMAL
 * status. The adapter is attached only after that fetch returns, because the room section's row
 * count reads the rooms list.
 */
package com.ralbevex.cynevio.activity.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Room;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.RoomService;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * 门店详情
 */
public class ShopDetailActivity extends BaseAc {

    private Shop shop;
    private MyAdapter adapter;
    private List<Room> rooms;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        // Without a "shop" extra no title is set and no fetch starts, so the list never gets an
        // adapter.
        shop = (Shop) getIntent().getSerializableExtra("shop");
        adapter = new MyAdapter(this);
        if (null != shop) {
            setTitle(shop.getName());
            doRoomList();
        }

    }

    /**
     * Loads the shop's rooms by shop code, restricted to the NORMAL status, then attaches the
     * adapter.
     */
    private void doRoomList() {

        aq.action(new Action<BaseListModel<Room>>() {
            @Override
            public BaseListModel<Room> action() {
                //门店下的房间
                String[] statusArray = {"NORMAL"};
                return RoomService.getInstance().findByShopCode(shop.getCode(),
                        statusArray);
            }

            @Override
            public void callback(int url, String json, BaseListModel<Room> result, AjaxStatus status) {
                if (url == 0 && result != null) {
                    rooms = result.getLists();
                    // The adapter is attached here rather than in initViews so that
                    // getChildrenCount reads rooms only after it has been assigned.
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fixed layout of three sections; rows of sections 0 and 1 are static fields of shop, section
     * 2 follows rooms.
     */
    public class MyAdapter extends BasePersistGroupListAdapter<Shop> {

        public MyAdapter(Context context) {
            super(context);
        }

        /**
         * Example: with 4 rooms the sections have 2, 3 and 4 rows; any other section index gives
         * 0.
         */
        @Override
        public int getChildrenCount(int section) {
            int count = 0;
            if (section == 0) {
                count = 2;
            }
            if (section == 1) {
                count = 3;
            }
            if (section == 2) {
                count = rooms.size();
            }
            return count;

        }

        /**
         * Section 0 hides both side parts of the header, sections 1 and 2 show them, and only
         * section 2 gets a title; convertView is returned unchanged.
         */
        @Override
        protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
            switch (section) {
                case 0:
                    aq.id(R.id.linLeft).gone();
                    aq.id(R.id.linRight).gone();
                    break;
                case 1:
                    aq.id(R.id.linLeft).visible();
                    aq.id(R.id.linRight).visible();
                    break;
                case 2:
                    setGroupTexts("房间列表");
                    aq.id(R.id.linLeft).visible();
                    aq.id(R.id.linRight).visible();
                    break;
            }
            return convertView;
        }

        /**
         * The layout is picked first by section and row and inflated without reuse (null passed),
         * then filled using ids from that layout.
         */
        @Override
        public View getChildView(int section, int row, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (0 == section) {
                if (0 == row) {
                    // Row 0 of section 0 is the image cell, every other row there is a text cell.
                    convertView = getView(R.layout.item_image_cell, null);
                } else {
                    convertView = getView(R.layout.n_item_text_noto_cell, null);
                }

            } else if (section == 1) {
                convertView = getView(R.layout.item_common_img_sel, null);
            } else if (2 == section) {
                convertView = getView(R.layout.item_common_sel, null);
            }
            switch (section) {
                case 0:
                    switch (row) {
                        case 1:
                            aq.id(R.id.edit_remark_left_cell_text).text("门店介绍：");
                            aq.id(R.id.edit_remark_left_cell_text).getTextView().setTextSize(14);
                            // An empty description shows a fallback text instead.
                            aq.id(R.id.edit_remark_cell_text).text(Strings.isNull(shop.getDescription()) ? "暂无介绍" : shop.getDescription());
                            break;
                        case 0:

                            // The cover is turned into a middle-size image path; when that is
                            // empty the default avatar drawable is shown.
                            String picId = Strings.getMiddleAvatar(shop.getCover());
                            if (!Strings.isNull(picId)) {
                                aq.id(R.id.item_image_view).image(picId, false, true);
                            } else {
                                aq.id(R.id.item_image_view).image(R.drawable.img_user_avatar);
                            }
                            aq.id(R.id.item_image_cell_linear_layout).gone();
                            break;
                    }
                    break;
                case 1:

                    switch (row) {
                        case 0:
                            aq.id(R.id.item_common_image_view).image(R.drawable.icon_phone);
                            aq.id(R.id.item_name).text("门店电话：  ");
                            aq.id(R.id.item_name).getTextView().setTextSize(14);
                            aq.id(R.id.item_content).getTextView().setText(Strings.text(shop.getPhone()));
                            break;
                        case 1:
                            aq.id(R.id.item_common_image_view).image(R.drawable.icon_time);
                            aq.id(R.id.item_name).text("营业时间：  ");
                            aq.id(R.id.item_name).getTextView().setTextSize(14);
                            // Hours read as start-end, each end formatted by Strings.formatTime.
                            aq.id(R.id.item_content).getTextView().setText(Strings.formatTime(shop.getBusinessStartTime())
                                    + "-" + Strings.formatTime(shop.getBusinessEndTime()));
                            break;
                        case 2:
                            aq.id(R.id.item_common_image_view).image(R.drawable.icon_address);
                            // The address row has an empty label, so only its icon and the address
                            // show.
                            aq.id(R.id.item_name).text("");
                            aq.id(R.id.item_content).getTextView().setText(Strings.text(shop.getAddress()));
                            break;

                    }
                    break;
                case 2:
                    // The row index picks the room directly; the content column is hidden so only
                    // the name shows.
                    aq.id(R.id.item_name).text(rooms.get(row).getName());
                    aq.id(R.id.item_content).gone();
                    break;
            }
            return convertView;
        }

        @Override
        public int getGroupCount() {
            return 3;
        }
    }

}
