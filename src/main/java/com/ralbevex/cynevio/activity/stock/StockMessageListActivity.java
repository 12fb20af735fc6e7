/*
 * Shows stock reminder messages in a paged list and opens a detail screen when one is tapped.
 * initViews builds the PagedListListener and loads page 1. onResume reloads the list on every
 * resume after the first, so the list is fetched again after returning from the detail screen
 * without being loaded twice on first launch.
 */
package com.ralbevex.cynevio.activity.stock;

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
import com.ralbevex.cynevio.entity.stock.StockMessage;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 库存提醒列表界面
 */
public class StockMessageListActivity extends BaseAc {

	private XListView listView;
	private MyAdapter adapter;
	private PagedListListener<StockMessage> listListener;
	/**
	 * Starts at 1 so the first onResume, which follows the initial load in initViews, is skipped;
	 * after that it stays at 2 and every resume refreshes.
	 */
	private int first = 1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setTitle("库存-提醒");

		listView = (XListView) aq.id(R.id.common_xlistview).getListView();
		adapter = new MyAdapter(this);
		listListener = new PagedListListener<StockMessage>(aq, listView, adapter) {

			@Override
			protected BaseListModel<StockMessage> doLoad(int curPage, int perPage) {
				// Page number and page size come from the pager, and the service result is
				// returned unchanged.
				return StockService.getInstance().getMessageList(curPage, perPage);
			}
		};

		doAction();
		setListListener();
	}

	private void doAction() {
		listListener.setCurPage(1);
		listListener.startLoad();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (first == 1) {
			first++;
		} else {
			listListener.onRefresh();
		}
	}

	private void setListListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bundle bundle = new Bundle();
				// The detail screen receives the message id and type name, both read from the row
				// object the parent view returns for this position.
				bundle.putInt("id", ((StockMessage) parent.getItemAtPosition(position)).getId());
				bundle.putString("typeName", ((StockMessage) parent.getItemAtPosition(position)).getTypeName());
				GoPageUtil.goPage(StockMessageListActivity.this, NewStockMessageDetailActivity.class, bundle);
				UIUtils.anim2Left(StockMessageListActivity.this);
			}
		});
	}


	private class MyAdapter extends BaseArrayAdapter<StockMessage, MyAdapter.ViewHolder> {
		public MyAdapter(Context context) {
			super(context, R.layout.item_stock_message);
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			holder = new ViewHolder();
			holder.massageType = (TextView) v.findViewById(R.id.item_stock_message_type_name_text_view);
			holder.massageContent = (TextView) v.findViewById(R.id.item_stock_message_content_text_view);
			holder.imageSrc = (ImageView) v.findViewById(R.id.item_stock_message_type_image_view);
			holder.time = (TextView) v.findViewById(R.id.item_stock_message_time_text_view);
			return holder;
		}

		@Override
		protected View initView(final int position, ViewHolder holder, StockMessage item, View v, ViewGroup parent) {
			holder.massageType.setText(Strings.text(item.getTypeName()));
			holder.massageContent.setText(Strings.text(item.getContent()));
			holder.time.setText(Strings.longToDateHHMM(item.getCreateTime()));
			// Every row uses the same warning icon, whatever the message type.
			holder.imageSrc.setImageResource(R.drawable.icon_stock_message_number_warning);
			// Only an isRead value of READED hides the unread marker; any other value shows it.
			if (item.getIsRead().equals("READED")) {
				aq.id(R.id.item_stock_message_is_read_image_view).gone();
			} else {
				aq.id(R.id.item_stock_message_is_read_image_view).visible();
			}
			return v;
		}

		public final class ViewHolder {
			private TextView massageType;
			private TextView massageContent;
			private TextView time;
			private ImageView imageSrc;
		}
	}
}
