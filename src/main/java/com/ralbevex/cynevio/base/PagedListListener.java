/*
 * Drives a pull-to-refresh, load-more list by calling the subclass's doLoad through aq.action and
 * feeding each page into the adapter. A refresh reloads page 1 and replaces the adapter data. A
 * load-more appends the next page. Both paths share curPage, which always names the next page to
 * fetch. Empty results switch the list to its no-data state and background, and an optional notice
 * counts new items before the refresh replaces the data.
 */
package com.ralbevex.cynevio.base;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.SoundToast;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PagedListListener<T> implements XListView.IXListViewListener {
	
	/**
	 * Next page to request; 1 means nothing is loaded, so the next load-more starts fresh.
	 */
	private int curPage = 1;
	private int perPage = 20;

	private XListView listView;
	private BaseArrayAdapter<T, ?> adapter;
	private AQ aq;
	
	private boolean noticeAndSound = false;
	
	public PagedListListener(AQ aq,XListView listView, BaseArrayAdapter<T, ?> adapter) {
		this.aq = aq;
		this.listView = listView;
		this.adapter = adapter;
		
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setXListViewListener(this);
		}
	}

	public boolean isNotice(){
		return false;
	}
	public boolean isSound(){
		return false;
	}

	/**
	 * Runs inside aq.action; the result is used only when the callback's rc is 0 and the result is
	 * not null.
	 */
	protected abstract BaseListModel<T> doLoad(int curPage,int perPage);

	public int getPerPage() {
		return perPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	
	/**
	 * Needs a non-null list view, although the constructor allows null.
	 */
	public void startLoad() {
		if(listView.isEnablePullRefresh())
			onRefresh();
		else{
			listView.startLoadMore();			
		}
	}

	@Override
	public void onRefresh() {
		// The refresh always asks for page 1, whatever curPage holds.
		aq.action(new Action<BaseListModel<T>>() {
			
			@Override
			public BaseListModel<T> action() {
				return doLoad(1, perPage);
			}
			
			@Override
			public int getSilentType(){
				return -1;
			}
			
			@Override
			public void callback(int rc, String message,	BaseListModel<T> result, AjaxStatus status) {
				if(rc==0 && result!=null){
					loadedData(result.getLists());
					if (isNotice()) {
						// Runs before adapter.setData so the new items are compared with the data
						// shown before this refresh.
						makeNotice(result.getLists(), isSound());
					}
					
					// Example: 20 items sets curPage to 2, so the next load-more asks for page 2;
					// an empty or null list resets it to 1.
					curPage = (result.getLists()!=null && result.getLists().size()>0) ? 2 : 1;
					if(result.getLists()!=null){
						adapter.setData(result.getLists());
						adapter.notifyDataSetChanged();
					}
					if(result.getLists()==null || result.getLists().size()==0){
						listView.setNoData();
						listView.setBackgroundResource(R.drawable.empty_list_bg);
						adapter.setData(new ArrayList<T>());
						adapter.notifyDataSetChanged();
					}else{
						listView.setBackgroundColor(0xfff2f2f2);
					}
					listView.setRefreshTime(Strings.textDateTime(new Date()));
				}
				
				listView.stopRefresh();
				// Runs on failure too, so a failed refresh still ends the spinner and lets the
				// user load more.
				listView.setPullLoadEnable(true);
			}
			
		});
	}

	@Override
	public void onLoadMore() {
		// With curPage at 1 nothing is loaded yet, so any stale rows are cleared before page 1 is
		// appended.
		if(curPage==1){
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		aq.action(new Action<BaseListModel<T>>() {
			
			@Override
			public int getSilentType() {
				return -1;
			}

			@Override
			public BaseListModel<T> action() {
				return doLoad(curPage, perPage);
			}

			
			@Override
			public void callback(int rc, String message,	BaseListModel<T> result, AjaxStatus status) {
				if(rc==0 && result!=null){
					onLoadData(result.getLists());
				} else {
					// On failure curPage is unchanged, so the next load-more retries the same
					// page.
					listView.stopLoadMore();
				}
			}
		});
	}

	protected void onLoadData(List<T> items) {
		loadedData(items);
		if (items != null) {
			if (items.size() > 0) {
				// Increment only on a non-empty page; e.g. page 2 with 20 items makes curPage 3.
				curPage ++;

				for (T item : items) {
					adapter.add(item);					
				}
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.setBackgroundColor(0xfff2f2f2);
			} else if(curPage == 1) {
				listView.setNoData();
				listView.setBackgroundResource(R.drawable.empty_list_bg);
			}else {
				listView.setPullLoadEnable(false);					
				listView.setBackgroundColor(0xfff2f2f2);
				UIUtils.showToast(aq.getContext(), "没有更多了！");
			}
		} else {
			// A null list stops further loading; only at page 1 does it also show the empty
			// background.
			listView.setPullLoadEnable(false);
			if(curPage == 1)
				listView.setBackgroundResource(R.drawable.empty_list_bg);
		}
	}

	/**
	 * Hook called with each page's items, possibly null, before the adapter changes; empty by
	 * default.
	 */
	protected void loadedData(List<T> items) {		
	}

	// Counts loaded items not yet in the adapter and shows a toast about it.
	public void makeNotice(List<T> _items, boolean sound) {
		int nCount = 0;
		List<T> datas = adapter.getData();
		
		// Counts items that equal no adapter item under equals; each check scans the adapter's
		// list, so the cost is the product of both sizes.
		if (_items != null && _items.size() > 0) {
			for (T _item : _items) {
				boolean _found = false;
				for (T t : datas) {
					if (_item.equals(t)) {
						_found = true;
						break;
					}
				}
				if (!_found) {
					++nCount;
				}
			}
		}
		// The count message shows only when sound is true and the count is above zero; every other
		// case shows the fixed message.
		if (sound && nCount > 0) {
			SoundToast st = SoundToast.makeText(listView.getContext(), 
					"有" + nCount + "条更新", false);
			st.show();
		} else {
			SoundToast st = SoundToast.makeText(listView.getContext(), 
					"暂无更新", false);
			st.show();
		}

	}
	
}
