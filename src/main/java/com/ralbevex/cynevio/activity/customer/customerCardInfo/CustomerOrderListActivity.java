/*
 * Shows a paged list of a customer's purchased goods. The customer arrives as a serialized
 * "customer" extra, and its code is passed to ProductService.findProductsList with the flag false.
 * A PagedListListener links the XListView to MyAdapter and calls doLoad with a page number and
 * page size. Only rows whose status is "REFUND" react to a tap, opening AcTradeDetail with the
 * item's code, meta type and gift flag.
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
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Goods;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

/**
 * 客户单次消费列表
 */
public class CustomerOrderListActivity extends BaseAc {

	private XListView listView = null;
	/**
	 * Filled from the intent extras; doLoad reads its code on every page load, so the activity
	 * must be started with a "customer" extra.
	 */
	private Customer customer = null;
	private MyAdapter adapter;
	private PagedListListener<Goods> listener;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setTitle("单次");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			customer = (Customer) bundle.getSerializable("customer");
		}

		listView = (XListView) aq.id(R.id.common_xlistview).getListView();

		adapter = new MyAdapter(this);
		// doLoad gets the page number and page size from PagedListListener and returns one page of
		// this customer's goods.
		listener = new PagedListListener<Goods>(aq, listView, adapter) {

			@Override
			protected BaseListModel<Goods> doLoad(int curPage, int perPage) {
				return ProductService.getInstance()
						.findProductsList(curPage, perPage, customer.getCode(), false);
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Goods goods = (Goods) parent.getItemAtPosition(position);
				// Only refunded items open a detail page, and initView shows the right arrow on
				// exactly those rows. getStatus() must be non-null, since equals is called on it.
				if (goods.getStatus().equals("REFUND")){
					Bundle bundle = new Bundle();
					bundle.putString("code", goods.getCode());
					bundle.putString("type", goods.getGoodsMetaType());
					bundle.putBoolean("isGifts", goods.isGift());
					GoPageUtil.goPage(CustomerOrderListActivity.this, AcTradeDetail.class, bundle);
				}
			}
		});

		doAction();
	}

	private void doAction(){
		// Starts the first load through the list view's load-more call rather than by calling the
		// listener directly.
		listView.startLoadMore();
	}

	public class MyAdapter extends BaseArrayAdapter<Goods, MyAdapter.ViewHolder>{

		public MyAdapter(Context context) {
			super(context, R.layout.item_goods_list_cell);
		}

		@Override
		protected View initView(int position, ViewHolder holder, Goods item,
				View convertView, ViewGroup parent) {

			holder.timeText.setText(Strings.text(item.getQuantity()));
			holder.dateText.setText(Strings.textDate(item.getCreatedAt()));
			// Gift rows show origin price times quantity instead of the stored amount: an origin
			// price of 12.50 with quantity 3 shows 37.50. The quantity is cut to an int first, and
			// both values must be non-null on gift items.
			if (item.isGift()){
				holder.moneyText.setText(Strings.textMoneyByYuan(item.getOriginPrice().multiply(new BigDecimal(item.getQuantity().intValue()))));
			}else{
				holder.moneyText.setText(Strings.textMoneyByYuan(item.getAmount()));
			}
			holder.productNameText.setText(Strings.text(item.getGoodsNameR()));

			// "SERVICE" and "PRODUCT" each get their own label. A null or any other meta type
			// leaves the label empty, and the null checks keep a missing type from throwing.
			String TypeName = "";
			if (item.getGoodsMetaType() != null && item.getGoodsMetaType().equals("SERVICE")){
				TypeName = "单次消费";
			}else if (item.getGoodsMetaType() != null && item.getGoodsMetaType().equals("PRODUCT")){
				TypeName = "客装产品";
			}
			holder.TypeNameText.setText(TypeName);

			// Each visibility is set in both branches so a reused row never keeps the state of an
			// item drawn there before.
			if (item.isGift()){
				holder.voidText.setVisibility(View.VISIBLE);
			}else{
				holder.voidText.setVisibility(View.GONE);
			}

			// A refunded item shows one of the two status images, chosen by the gift flag, plus
			// the arrow that marks it as tappable. Any other item hides all three.
			if (item.getStatus().equals("REFUND")){
				if (item.isGift()){
					holder.giftsVoidImg.setVisibility(View.VISIBLE);
					holder.GoodsImg.setVisibility(View.GONE);
				}else{
					holder.giftsVoidImg.setVisibility(View.GONE);
					holder.GoodsImg.setVisibility(View.VISIBLE);
				}
				holder.rightImg.setVisibility(View.VISIBLE);
			}else{
				holder.GoodsImg.setVisibility(View.GONE);
				holder.giftsVoidImg.setVisibility(View.GONE);
				holder.rightImg.setVisibility(View.GONE);
			}

			return convertView;
		}

		public final class ViewHolder {
			public TextView TypeNameText;
	        public TextView dateText;
	        public TextView moneyText;
	        public TextView productNameText;
	        public TextView timeText;
	        public TextView voidText;
	        public ImageView GoodsImg;
	        public ImageView giftsVoidImg;
	        public ImageView rightImg;
	    }

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// The incoming holder is ignored; a fresh ViewHolder is bound to the ids in
			// item_goods_list_cell.
			holder = new ViewHolder();
			holder.timeText = (TextView)convertView.findViewById(R.id.item_time_text_view);
			holder.moneyText = (TextView)convertView.findViewById(R.id.item_price_text_view);
			holder.dateText = (TextView)convertView.findViewById(R.id.item_date_text_view);
			holder.productNameText = (TextView)convertView.findViewById(R.id.item_goods_name_text_view);
			holder.TypeNameText = (TextView)convertView.findViewById(R.id.item_type_name_text_view);
			holder.voidText = (TextView)convertView.findViewById(R.id.item_goods_list_type_text_view);
			holder.GoodsImg = (ImageView)convertView.findViewById(R.id.item_over_goods_image_view);
			holder.giftsVoidImg = (ImageView)convertView.findViewById(R.id.item_void_goods_image_view);
			holder.rightImg = (ImageView)convertView.findViewById(R.id.right_cell_img);
			return holder;
		}

	}

}
