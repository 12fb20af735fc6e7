/*
 * Runs paged loading for a pull-to-refresh list: doLoad is called through aq.action, a refresh
 * replaces the adapter with page 1, and load-more appends the next page. curPage is shared by both
 * paths and holds the next page to fetch. Empty results call setNoData without setting an
 * empty-list background drawable, and the default page size is 10.
 */
package com.ralbevex.cynevio.base;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.SoundToast;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PagedListListenerNoBg<T> implements XListView.IXListViewListener {
	
	private int curPage = 1;
	/**
	 * Passed to every doLoad call; change it before the first load so all pages have the same
	 * size.
	 */
	private int perPage = 10;

	private XListView listView;
	private BaseArrayAdapter<T, ?> adapter;
	private AQ aq;
	
	private boolean noticeAndSound = false;
	
	public PagedListListenerNoBg(AQ aq,XListView listView, BaseArrayAdapter<T, ?> adapter) {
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
	 * Gets the 1-based page number and the page size, and runs inside aq.action.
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
	 * Refreshes when pull-refresh is on, else starts a load-more; the list view must not be null.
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
						makeNotice(result.getLists(), isSound());
					}
					
					// A non-empty page 1 leaves page 2 next; an empty or null list keeps 1 so
					// load-more clears and starts over.
					curPage = (result.getLists()!=null && result.getLists().size()>0) ? 2 : 1;
					if(result.getLists()!=null){
						adapter.setData(result.getLists());
						adapter.notifyDataSetChanged();
					}
					// For a null list adapter.setData was skipped above, so the adapter is emptied
					// here instead.
					if(result.getLists()==null || result.getLists().size()==0){
						listView.setNoData();
						adapter.setData(new ArrayList<T>());
						adapter.notifyDataSetChanged();
					}else{
						listView.setBackgroundColor(0xfff2f2f2);
					}
					listView.setRefreshTime(Strings.textDateTime(new Date()));
				}
				
				// Runs on any result, ending the refresh animation and enabling load-more again.
				listView.stopRefresh();
				listView.setPullLoadEnable(true);
			}
			
		});
	}

	@Override
	public void onLoadMore() {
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
				// Reads curPage when the action runs; onLoadData advances it only after a
				// non-empty page.
				return doLoad(curPage, perPage);
			}

			
			@Override
			public void callback(int rc, String message,	BaseListModel<T> result, AjaxStatus status) {
				if(rc==0 && result!=null){
					onLoadData(result.getLists());
				} else {
					// A failed request leaves curPage as it was, so a later load-more asks for the
					// same page.
					listView.stopLoadMore();
				}
			}
		});
	}

	protected void onLoadData(List<T> items) {
		loadedData(items);
		if (items != null) {
			if (items.size() > 0) {
				// E.g. after page 3 holds items curPage becomes 4, so the next request is page 4.
				curPage ++;

				for (T item : items) {
					adapter.add(item);					
				}
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.setBackgroundColor(0xfff2f2f2);
			} else if(curPage == 1) {
				listView.setNoData();
			}else {
				listView.setPullLoadEnable(false);					
				listView.setBackgroundColor(0xfff2f2f2);
				UIUtils.showToast(aq.getContext(), "没有更多了！");
			}
		} else {
			// A null list disables load-more on any page and, unlike the empty-list case, shows no
			// toast.
			listView.setPullLoadEnable(false);
		}
	}

	protected void loadedData(List<T> items) {		
	}

	// Counts loaded items not yet in the adapter and shows a toast about it.
	public void makeNotice(List<T> _items, boolean sound) {
		int nCount = 0;
		// Compared against current adapter data, which the refresh path replaces right after this
		// call.
		List<T> datas = adapter.getData();
		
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
		// With sound false the fixed message shows even when new items were found.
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
