/*
 * Lists the shops that InstrumentService.findAllList returns for a cards code, which is empty in
 * create mode, so the user can pick instruments shop by shop. Tapping a shop opens
 * InstrumentActivity for a result, passing the shop, the cards code and the current selection.
 * Each returned selection is copied into slim Instrument records and appended as one group to
 * cardsInstruments. It also marks as linked the shop that matches the first item's
 * BelongToPartyCode. The back icon returns all groups as SELECTED_PRODUCT and the latest selection
 * as SELECTED_PRODUCT_W, with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.instrument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Instrument;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.InstrumentService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class InstrumentShopActivity extends BaseAc {
    private List<Shop> stockInfoList = new ArrayList<>();
    private XListView ll_instrument;
    private InstrumentShopAdapter adapter;
    private String name;
    private int mPosition;
    private String cardsCode;
    private boolean isCreate;
    /**
     * Holds only the latest selection. onActivityResult replaces it with each returned list, and
     * it is forwarded both to the next InstrumentActivity and back to the caller.
     */
    private ArrayList<Instrument> checkInstruments = new ArrayList<>();
    private ArrayList<Instrument> checkInstruments2 = new ArrayList<>();
    /**
     * One inner list per returned selection, so picking in two shops gives two groups. Groups are
     * only ever appended.
     */
    private ArrayList<ArrayList<Instrument>> cardsInstruments = new ArrayList<>();
    /**
     * Request code for InstrumentActivity, matched in onActivityResult.
     */
    private static final int REQUEST_AD_CODE = 12;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_instrument_shop);
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        if (isCreate) {
            // Create mode queries with an empty cards code; edit mode uses the caller's code.
            cardsCode = "";
        } else {
            cardsCode = getIntent().getStringExtra("cardsCode");
        }
        setTitle("选择门店");
        // The adapter must exist before doAction runs, because the load callback calls
        // notifyDataSetChanged on it.
        initData();
        doAction();
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return InstrumentService.getInstance().findAllList(cardsCode);
            }

            @Override
            public void callback(int what, String url, BaseListModel<Shop> object, AjaxStatus status) {
                // The whole list is replaced. The adapter reads stockInfoList directly, so a
                // refresh is all it needs.
                stockInfoList = object.getLists();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        ll_instrument = (XListView) aq.id(R.id.ll_instrument).getView();
        // Starting selection from the caller. The cast is unchecked, and the value is null when
        // the extra is absent.
        checkInstruments = (ArrayList<Instrument>) getIntent().getSerializableExtra("SELECTED_PRODUCT_W");
        adapter = new InstrumentShopAdapter(this);
        ll_instrument.setAdapter(adapter);
        ll_instrument.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Bundle b = new Bundle();
                b.putBoolean("isSelect", true);
                b.putSerializable("shop", stockInfoList.get(position - 1));
                b.putString("cardsCode", cardsCode);
                b.putSerializable("SELECTED_PRODUCT_W", checkInstruments);
                // Opened for result with REQUEST_AD_CODE, which onActivityResult matches.
                GoPageUtil.goPage(InstrumentShopActivity.this, InstrumentActivity.class, b, REQUEST_AD_CODE);
                UIUtils.anim2Left(InstrumentShopActivity.this);
            }
        });
        // The back icon returns both the grouped selections and the latest selection, then closes
        // the screen.
        aq.id(R.id.lefticon2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("SELECTED_PRODUCT", cardsInstruments);
                intent.putExtra("SELECTED_PRODUCT_W", checkInstruments);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Reads the activity's stockInfoList directly for count and rows. getItem and getItemId return
     * fixed placeholders.
     */
    class InstrumentShopAdapter extends BaseAdapter {
        private Context mContext;

        public InstrumentShopAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return stockInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Shop shopInfo = stockInfoList.get(position);
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.instrument_shop_list_item, null);
                holder.group_list_item_text = (TextView) convertView.findViewById(R.id.group_list_item_text);
                holder.tv_gulian = (TextView) convertView.findViewById(R.id.tv_gulian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (!Strings.isNull(shopInfo.getName())) {
                holder.group_list_item_text.setText(shopInfo.getName());
            } else {
                holder.group_list_item_text.setText("");
            }
            // Create mode leaves the link label blank. Otherwise isBonded equal to 1 shows 已关联,
            // and any other value shows 未关联.
            if (isCreate) {
                holder.tv_gulian.setText("");
            } else {
                if (!Strings.isNull(shopInfo.getIsBonded() + "") && shopInfo.getIsBonded() == 1) {
                    holder.tv_gulian.setText("已关联");
                } else {
                    holder.tv_gulian.setText("未关联");
                }
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView group_list_item_text;
            private TextView tv_gulian;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AD_CODE && resultCode == RESULT_OK) {
            // The returned list is copied into fresh checkInstruments and checkInstruments2 lists.
            // Both lists hold the same copy objects.
            ArrayList<Instrument> layouts2 = (ArrayList<Instrument>) data.getSerializableExtra("SELECTED_PRODUCT");
            checkInstruments = new ArrayList<>();
            checkInstruments2 = new ArrayList<>();
            checkInstruments2.clear();
            for (int i = 0; i < layouts2.size(); i++) {
                // Each copy keeps only the code, set as both instrumentCode and code, and the two
                // BelongToParty fields.
                Instrument instrument = new Instrument();
                instrument.setInstrumentCode(layouts2.get(i).getCode());
                instrument.setCode(layouts2.get(i).getCode());
                instrument.setBelongToPartyType(layouts2.get(i).getBelongToPartyType());
                instrument.setBelongToPartyCode(layouts2.get(i).getBelongToPartyCode());
                checkInstruments.add(instrument);
                checkInstruments2.add(instrument);
            }
            cardsInstruments.add(checkInstruments2);
            // Only the first returned instrument's BelongToPartyCode is compared. For example, if
            // that item's code is S1, the row whose shop code is S1 is set to isBonded 1 and shows
            // 已关联.
            for (int i = 0; i < stockInfoList.size(); i++) {
                if (layouts2.get(0).getBelongToPartyCode().equals(stockInfoList.get(i).getCode())) {
                    stockInfoList.get(i).setIsBonded(1);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
