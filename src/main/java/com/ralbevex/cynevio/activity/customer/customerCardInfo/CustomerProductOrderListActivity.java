/*
 * Shows a paged list of products bought by one customer. The customer's code comes in as the
 * "customer" string extra and is passed to ProductService.findProductsList with the flag true. A
 * PagedListListener links the XListView to MyAdapter and asks doLoad for each page, and doAction
 * starts loading through the list's load-more call. Tapping a row opens
 * CustomerProductDetailListActivity with the code, orderCode, meta type and gift flag that
 * activity reads from its intent.
 */
package com.ralbevex.cynevio.activity.customer.customerCardInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Goods;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

/**
 * 产品
 */
public class CustomerProductOrderListActivity extends BaseAc {

	private XListView listView = null;
	/**
	 * Null when the extra is absent; it is passed to the service unchanged.
	 */
	private String customer;
	private MyAdapter adapter;
	private PagedListListener<Goods> listener;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setTitle("产品");

        customer = getIntent().getStringExtra("customer");

		listView = (XListView) aq.id(R.id.common_xlistview).getListView();
		listView.setDividerHeight(0);
		adapter = new MyAdapter(this);
		listener = new PagedListListener<Goods>(aq, listView, adapter) {

			@Override
			protected BaseListModel<Goods> doLoad(int curPage, int perPage) {
				return ProductService.getInstance()
						.findProductsList(curPage, perPage, customer, true);
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row opens the detail list whatever its status, unlike the refund-only taps
				// in CustomerOrderListActivity.
				Goods goods = (Goods) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("code", goods.getCode());
				bundle.putString("orderCode", goods.getOrderCode());
				bundle.putString("type", goods.getGoodsMetaType());
				bundle.putBoolean("isGifts", goods.isGift());
				GoPageUtil.goPage(CustomerProductOrderListActivity.this, CustomerProductDetailListActivity.class, bundle);
			}
		});

		doAction();
	}

	private void doAction(){
		listView.startLoadMore();
	}

	public class MyAdapter extends BaseArrayAdapter<Goods, MyAdapter.ViewHolder>{

		public MyAdapter(Context context) {
			super(context, R.layout.item_customer_product);
		}

		@Override
		protected View initView(int position, ViewHolder holder, Goods item,
				View convertView, ViewGroup parent) {

			// The remaining count is shown only when Local.getUser().isJckSwitch() is true;
			// otherwise that view is hidden.
			if (Local.getUser().isJckSwitch()){
				holder.timeText.setText("未领取数量：" + Strings.text(item.getRemainCount()));
			}else{
				holder.timeText.setVisibility(View.GONE);
			}
			holder.dateText.setText("购买时间：" + Strings.textDateTime(item.getCreatedAt()));
			// Gift rows are priced as origin price times quantity, truncated to an int: an origin
			// price of 8.00 with quantity 5 gives 40.00 before formatting. Other rows use the
			// stored amount.
			if (item.isGift()){
				holder.moneyText.setText("金额：" + Strings.textMoneyByYuan(item.getOriginPrice().multiply(new BigDecimal(item.getQuantity().intValue()))) + "元");
			}else{
				holder.moneyText.setText("金额：" + Strings.textMoneyByYuan(item.getAmount()) + "元");
			}
			holder.productNameText.setText(Strings.text(item.getGoodsNameR()));
			holder.productBuyNumber.setText("购买数量：" + Strings.text(item.getQuantity()));

			if (item.isGift()){
				holder.voidText.setVisibility(View.VISIBLE);
			}else{
				holder.voidText.setVisibility(View.GONE);
			}

			// Refunded items show one status image chosen by the gift flag. Others hide both, so a
			// reused row keeps no earlier image.
			if (item.getStatus().equals("REFUND")){
				if (item.isGift()){
					holder.giftsVoidImg.setVisibility(View.VISIBLE);
					holder.GoodsImg.setVisibility(View.GONE);
				}else{
					holder.giftsVoidImg.setVisibility(View.GONE);
					holder.GoodsImg.setVisibility(View.VISIBLE);
				}
			}else{
				holder.GoodsImg.setVisibility(View.GONE);
				holder.giftsVoidImg.setVisibility(View.GONE);
			}

			return convertView;
		}

		public final class ViewHolder {
	        public TextView dateText;
	        public TextView moneyText;
	        public TextView productNameText;
	        public TextView productBuyNumber;
	        public TextView timeText;
	        public TextView voidText;
	        public ImageView GoodsImg;
	        public ImageView giftsVoidImg;
	    }

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// The passed holder is ignored; a new one is bound to the ids in
			// item_customer_product.
			holder = new ViewHolder();
			holder.timeText = (TextView)convertView.findViewById(R.id.item_time_text_view);
			holder.moneyText = (TextView)convertView.findViewById(R.id.item_price_text_view);
			holder.dateText = (TextView)convertView.findViewById(R.id.item_date_text_view);
			holder.productNameText = (TextView)convertView.findViewById(R.id.item_goods_name_text_view);
			holder.productBuyNumber = (TextView)convertView.findViewById(R.id.tv_buy_number);
			holder.voidText = (TextView)convertView.findViewById(R.id.item_goods_list_type_text_view);
			holder.GoodsImg = (ImageView)convertView.findViewById(R.id.item_over_goods_image_view);
			holder.giftsVoidImg = (ImageView)convertView.findViewById(R.id.item_void_goods_image_view);
			return holder;
		}

	}

}
