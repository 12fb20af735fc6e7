/*
 * Shows a paged list of the goods recorded for the customer passed in the fragment arguments.
 * initViews reads that customer, then builds the row adapter and a PagedListListener whose doLoad
 * asks ProductService for one page by customer code. It then starts the first load. Tapping a
 * refunded row opens the trade detail screen with the goods code and meta type. The inner adapter
 * fills each row and picks which gift and refund markers are visible.
 */
package com.ralbevex.cynevio.fragment.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Goods;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

public class CustomerGoodsListFragment extends BaseFragment {

    private XListView listView = null;
    private MyAdapter adapter;
    private PagedListListener<Goods> listener;
    private Customer customer = null;

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        // Hides the title row of the shared common_xlistview layout.
        aq.id(R.id.common_xlistview_title).gone();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle leaves customer null, and doLoad below dereferences it, so callers
            // must pass a "customer" argument.
            customer = (Customer) bundle.getSerializable("customer");
        }
        listView = (XListView) view.findViewById(R.id.common_xlistview);
        adapter = new MyAdapter(getActivity());
        // The listener is handed the list view and adapter, and calls doLoad with start and
        // results for each page it fetches.
        listener = new PagedListListener<Goods>(aq,listView,adapter){

            @Override
            protected BaseListModel<Goods> doLoad(int start, int results) {
                // The page is filtered by the customer's code.
                return ProductService.getInstance().findProductList(start,results,customer.getCode());
            }

        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The null check skips positions that hold no Goods item.
                Goods goods = (Goods) parent.getItemAtPosition(position);

                // Only refunded goods navigate; getStatus is called without a null check, so every
                // Goods in the list needs a status.
                if (goods != null && goods.getStatus().equals("REFUND")) {

                    Bundle bundle = new Bundle();
                    bundle.putString("code", goods.getCode());
                    bundle.putString("type", goods.getGoodsMetaType());

                    // AcTradeDetail receives the goods code under "code" and the meta type under
                    // "type".
                    GoPageUtil.goPage(getActivity(), AcTradeDetail.class, bundle);
                }
            }
        });
        // Starts the first load once the adapter and listener are wired to the list view.
        doAction();
        return view;
    }

    private void doAction() {

        listView.startLoadMore();
    }

    @Override
    public int initInflateView() {
        return R.layout.common_xlistview;
    }

    /**
     * Binds Goods items to item_goods_list_cell rows through ViewHolder, whose views are looked up
     * once in initViewHolder.
     */
    public class MyAdapter extends BaseArrayAdapter<Goods, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_goods_list_cell);
        }

        @Override
        protected View initView(int position, ViewHolder holder, Goods o,
                                View convertView, ViewGroup parent) {

            // timeText shows the quantity, not a time.
            holder.timeText.setText(Strings.text(o.getQuantity()));
            holder.dateText.setText(Strings.textDate(o.getCreatedAt()));
            holder.moneyText.setText(Strings.textMoneyByYuan(o.getAmount()));
            holder.productNameText.setText(Strings.text(o.getGoodsNameR()));

            // SERVICE gives "单次消费" and PRODUCT gives "客装产品"; a null or any other meta type leaves
            // the label empty.
            String type = "";
            if (o.getGoodsMetaType() != null && o.getGoodsMetaType().equals("SERVICE")) {
                type = "单次消费";
            } else if (o.getGoodsMetaType() != null && o.getGoodsMetaType().equals("PRODUCT")) {
                type = "客装产品";
            }

            holder.TypeNameText.setText(type);

            // voidText is shown only for gift items.
            if (o.isGift()) {

                holder.voidText.setVisibility(View.VISIBLE);

            } else {
                holder.voidText.setVisibility(View.GONE);
            }

            // Every branch sets each marker's visibility, because a reused row view would
            // otherwise keep the markers of the item it showed before. Refunded gifts show
            // giftsVoidImg, other refunds show GoodsImg, and both show rightImg; rows that are not
            // refunds hide all three.
            if (o.getStatus().equals("REFUND")) {

                if (o.isGift()) {

                    holder.giftsVoidImg.setVisibility(View.VISIBLE);
                    holder.GoodsImg.setVisibility(View.GONE);

                } else {

                    holder.giftsVoidImg.setVisibility(View.GONE);
                    holder.GoodsImg.setVisibility(View.VISIBLE);
                }
                holder.rightImg.setVisibility(View.VISIBLE);

            } else {

                holder.GoodsImg.setVisibility(View.GONE);
                holder.giftsVoidImg.setVisibility(View.GONE);
                holder.rightImg.setVisibility(View.GONE);

            }

            return convertView;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {

            // The passed-in holder is ignored and a fresh one is built for this row view.
            holder = new ViewHolder();

            holder.timeText = (TextView) convertView.findViewById(R.id.item_time_text_view);
            holder.moneyText = (TextView) convertView.findViewById(R.id.item_price_text_view);
            holder.dateText = (TextView) convertView.findViewById(R.id.item_date_text_view);
            holder.productNameText = (TextView) convertView.findViewById(R.id.item_goods_name_text_view);
            holder.TypeNameText = (TextView) convertView.findViewById(R.id.item_type_name_text_view);
            holder.voidText = (TextView) convertView.findViewById(R.id.item_goods_list_type_text_view);
            holder.GoodsImg = (ImageView) convertView.findViewById(R.id.item_over_goods_image_view);
            holder.giftsVoidImg = (ImageView) convertView.findViewById(R.id.item_void_goods_image_view);
            holder.rightImg = (ImageView) convertView.findViewById(R.id.right_cell_img);


            return holder;
        }

        public final class ViewHolder {


            public TextView moneyText,
                    productNameText,
                    TypeNameText,
                    dateText,
                    timeText,
                    voidText;

            public ImageView GoodsImg,
                    giftsVoidImg,
                    rightImg;

        }
    }
}
