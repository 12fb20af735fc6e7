/*
 * Shows the points-mall product list, loaded page by page, and leads to the search and exchange
 * screens. A PagedListListener ties the XListView, the row adapter and doLoad together. onResume
 * resets it to page 1 and starts a load, so the list is fetched again whenever the screen comes
 * back to the front. Each row shows a cover thumbnail (tapping it enlarges the image), the name
 * and the score. Tapping a row opens IntegralExchangeActivity with that item; the right title
 * button opens the same screen with no item.
 */
package com.ralbevex.cynevio.activity.integral;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.IntegralMallModify;
import com.ralbevex.cynevio.service.CustomerIntegralService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * @Description：积分商城
 */
public class IntegralShopActivity extends BaseAc {

	/**
	 * Kept as a field because onResume needs it to start each load.
	 */
	private XListView xList;
	/**
	 * Built in initView; onResume dereferences it, so initView must have run before the first
	 * onResume.
	 */
	private PagedListListener<IntegralMallModify> pagedListListener;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_integral_shop);
		setTitle("积分商城");
		setRightText("添加");
		initView();
	}

	private void initView() {
		IntegralProductAdapter adapter = new IntegralProductAdapter(this);
		xList = (XListView) aq.id(R.id.integral_shop_listView).getView();
		
		
		aq.id(R.id.edit_search_product).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				GoPageUtil.goPage(IntegralShopActivity.this,IntegralShopSerchActivity.class,bundle);
			}
		});
		// doLoad asks the service for page curPage with an empty keyword, so the whole catalogue
		// is listed, using a page size of 20.
		pagedListListener = new PagedListListener<IntegralMallModify>(aq, xList, adapter) {
			@Override
			protected BaseListModel<IntegralMallModify> doLoad(int curPage,
					int perPage) {
				BaseListModel<IntegralMallModify> model = CustomerIntegralService
						.getInstance().getProductList("", curPage, 20);
				model.setLists(model.getLists());
				model.setHead(model.getHead());
				return model;
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Going back to page 1 before loading makes the list be fetched again from its first page
		// when the user returns, for example from the exchange screen.
		pagedListListener.setCurPage(1);
		xList.startLoadMore();
	}

	class IntegralProductAdapter extends BaseArrayAdapter<IntegralMallModify, IntegralProductAdapter.ViewHolder>{

		public IntegralProductAdapter(Context context) {
			super(context, R.layout.item_integral_shop);
		}

		public class ViewHolder{
			public ImageView productImage;
			public TextView productName;
			public TextView item_integral_exc_num;
			public TextView item_integral_num;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			ViewHolder pvh = new ViewHolder();
			pvh.productImage = (ImageView)view.findViewById(R.id.productImage);
			pvh.productName = (TextView)view.findViewById(R.id.productName);
			pvh.item_integral_exc_num = (TextView)view.findViewById(R.id.item_integral_exc_num);
			pvh.item_integral_num = (TextView)view.findViewById(R.id.item_integral_num);
			return pvh;
		}
		
		@Override
		protected View initView(int position, ViewHolder holder,final IntegralMallModify item, View view, ViewGroup parent) {
			// A cover gets a small thumbnail, and a tap on it opens the middle-size image.
			if(!Strings.isNull(item.getCover())){
				aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
				aq.id(holder.productImage).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), IntegralShopActivity.this);
					}
				});
			}else{
				// Here the click handler is cleared as well, so a reused row does not keep the
				// enlarge action of an earlier item that had a cover.
				aq.id(holder.productImage).image(R.drawable.default_card_icon);
				holder.productImage.setOnClickListener(null);
				holder.productImage.setClickable(false);
			}
			holder.productName.setText(item.getObjName());
			// The score is shown through Strings.textNoDecimal after a fixed label.
			holder.item_integral_num.setText("积分："+Strings.textNoDecimal(item.getScore()));
			aq.id(view).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The selected item is passed under "integral_mall", together with status flag
					// 1, which the exchange screen reads.
					bundle.putSerializable("integral_mall", item);
					bundle.putInt("INTEGRAL_EXCHANGE_STATUS", 1);
					GoPageUtil.goPage(IntegralShopActivity.this, IntegralExchangeActivity.class, bundle);
					UIUtils.anim2Left(IntegralShopActivity.this);
				}
			});
			return view;
		}

	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		// Unlike a row tap, this opens the exchange screen with no bundle, so it gets no item and
		// no status flag.
		GoPageUtil.goPage(this, IntegralExchangeActivity.class);
		UIUtils.anim2Left(this);
	}

}
