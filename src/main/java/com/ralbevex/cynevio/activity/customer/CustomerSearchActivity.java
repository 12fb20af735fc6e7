/*
 * Searches customers by keyword with paged results and, in check mode, lets the user tick
 * customers and assign them to an employee. initViews reads the intent options, builds the
 * adapter, and wires the search key, cancel button and pull-to-refresh layout; each of these
 * resets or keeps `page` and then calls initData. initData runs findCustomerNew in the background
 * through aq.action, and its callback replaces or appends adapter data, updates the count label
 * and turns the pull gestures on or off. CustomerEventEntity events keep checkList current.
 * onRightClick opens the employee selector, and onActivityResult sends the chosen employee and
 * checkList to allocate.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.user.AcEmployeeSelector;
import com.ralbevex.cynevio.adapter.SearchCustomerAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.event.CustomerEventEntity;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerSearchActivity extends BaseAc implements AdapterView.OnItemClickListener, View.OnClickListener{
   private TextView searchText;
   private ClearEditText mClearEditText;
   private PullToRefreshLayout refresh_view;
   private SearchCustomerAdapter mSearchCustomerAdapter;
   /**
    * Number of the next page to request: 1 means a fresh search, set to 2 after a non-empty first
    * page and incremented after each non-empty load-more.
    */
   private int page = 1;
   private TextView profileCount;
   private String shopCode ;
   private Customer selCustomer;
   private boolean isShowCheck;
   private int searchType;
   private int level = 0;
   private String type;
   /**
    * Captured only on page 1, so load-more pages keep the original keyword even if the text box is
    * edited in between.
    */
   private String searchKeyword;

   private static final int REQUEST_CODE = 100;

   private List<Customer> checkList =new ArrayList<>();
   @Override
   protected void initViews(Bundle savedInstanceState) {
      setContentView(R.layout.activity_customer_search);
      searchType = getIntent().getExtras().getInt("searchType");
      selCustomer =(Customer) getIntent().getExtras().getSerializable("selCustomer");
      isShowCheck=getIntent().getBooleanExtra("isShowChcek",false);
      type = getIntent().getExtras().getString("type");
      if(isShowCheck)
      {
         this.setTitle("分配档案");
         this.setRightText("确定");
      }else
      this.setTitle("搜索");
      
      profileCount = aq.id(R.id.profile_count).getTextView();
      shopCode = getIntent().getStringExtra("shopCode");
      // searchType 1 uses the all-customer row layout and any other value uses the selectable
      // layout; onItemClick also checks searchType.
      if (searchType == 1) {
  		mSearchCustomerAdapter = new SearchCustomerAdapter(this, R.layout.item_all_customer, searchType);
      }else{
    	mSearchCustomerAdapter = new SearchCustomerAdapter(this, R.layout.item_sel_customer, searchType);
      }
      level = getIntent().getIntExtra("level", 0);
      mSearchCustomerAdapter.setSelCustomer(selCustomer);
      mSearchCustomerAdapter.setShowCheck(isShowCheck);
      aq.id(R.id.share_group_list).getListView().setAdapter(mSearchCustomerAdapter);
      aq.id(R.id.share_group_list).getListView().setOnItemClickListener(this);
      searchText = aq.id(R.id.search_cancle).getTextView();
      
      searchText.setOnClickListener(this);
      mClearEditText = (ClearEditText) aq.id(R.id.filter_edit).getView();
      mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         
         @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
              // UNSPECIFIED is accepted too, so a keyboard that sends no particular action still
              // starts a search. A blank or whitespace-only keyword only shows a toast and returns
              // false.
              if(actionId == EditorInfo.IME_ACTION_SEARCH   
                      || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){  
  
              if (TextUtils.isEmpty(mClearEditText.getText().toString().trim())){
                 UIUtils.showToast(CustomerSearchActivity.this, "请输入搜索关键字");
               return false;
           }
           page=1;
           initData();
          return true;
         }
         return false;
       }
      });
      refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
      refresh_view.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
       
       @Override
       public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
          // A pull-down always restarts from the first page, and page is reset even when the
          // keyword check then stops the request.
          page = 1;
          if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
            UIUtils.showToast(CustomerSearchActivity.this, "请输入搜索关键字");
               return;
           }

          initData();
       }
       
       @Override
       public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
           // page is not reset here, so this fetches the page number left by the last successful
           // callback.
           if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
            UIUtils.showToast(CustomerSearchActivity.this, "请输入搜索关键字");
               return;
           }
           
           initData();
       }
      });
      // Both gestures start disabled; the watcher below enables them as soon as the box has any
      // text and disables them again when it is cleared.
      refresh_view.setPullUpEnable(false);
      refresh_view.setPullDownEnable(false);
      /**
       * 有输入文字时上拉和下拉刷新可用，否则都不可用
       */
      mClearEditText.addTextChangedListener(new TextWatcher() {

       @Override
       public void onTextChanged(CharSequence s, int start, int before,
             int count) {
        
       }

       @Override
       public void beforeTextChanged(CharSequence s, int start, int count,
             int after) {
        
       }

       @Override
         public void afterTextChanged(Editable s) {
            if(s.toString().length()>0){
             refresh_view.setPullUpEnable(true);
             refresh_view.setPullDownEnable(true);
            }else{
             refresh_view.setPullUpEnable(false);
             refresh_view.setPullDownEnable(false);
            }
        
       }
      });
      
       
   }
   
   private void initData() {
	   if (page == 1) {
		   searchKeyword = mClearEditText.getText().toString();
	   }
	   // A final copy is needed for the anonymous action. page is still read as a field when
	   // action() runs.
	   final String keyword = searchKeyword;
	   aq.action(new Action<BaseListModel<Customer>>() {
		@Override
		public BaseListModel<Customer> action() {
			// Requests 50 records per page; level is sent as a string.
			return CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(), level
                    +"", page, 50, Local.getUser().getClerkCode(), shopCode,type,keyword);
		}

		@Override
		public void callback(int code, String url, final BaseListModel<Customer> object, AjaxStatus status) {
            // Both pulls are enabled on every response before being narrowed below, so a failed
            // load-more leaves both enabled.
            refresh_view.setPullUpEnable(true);
            refresh_view.setPullDownEnable(true);
            
			// The highlight key is the current trimmed text, which can differ from the keyword
			// used for the request on later pages.
			mSearchCustomerAdapter.setSearchKey(new String[]{mClearEditText.getText().toString().trim()});
			// A response counts as success only with code 0 and a non-null object; anything else
			// takes the failure branch.
			if(code == 0 && object != null){
		         profileCount.setVisibility(View.VISIBLE);
		        if(page==1)
		        {
		         // The first-page label shows the size of this page only; for example, 50 returned
		         // records show 50 even if more pages exist.
		         profileCount.setText(Html.fromHtml("相关顾客"+"<font color='#333333'+>" + (object.getLists() == null ? 0 : object.getLists().size()) + "</font>"+"个"));
                 refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		         mSearchCustomerAdapter.setData(object.getLists());
			     if(object.getLists() != null && !object.getLists().isEmpty()){
					 // Moving to 2 makes the next load-more ask for the second page.
					 page=2;
					 aq.id(R.id.share_group_list).getListView().setSelection(0);
					 aq.id(R.id.empty_view).getView().setVisibility(View.GONE);
                     // Fewer than 50 records means this was the last page, so pull-up is turned
                     // off; for example, 37 results leave only pull-down available.
                     if(object.getLists().size()<50)
                     {
                       refresh_view.setPullUpEnable(false);
                     }
				 }else{
                     // With no results both gestures are turned off and the empty view is shown
                     // until new text is typed.
                     refresh_view.setPullUpEnable(false);
                     refresh_view.setPullDownEnable(false);
                     aq.id(R.id.empty_view).getView().setVisibility(View.VISIBLE);
                 }
		        }else{
		            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		            if(object.getLists() != null && !object.getLists().isEmpty())
		            {
		            // For example, if page 2 returns 50 records, page becomes 3 and pull-up stays
		            // on.
		            page++;
		            if( mSearchCustomerAdapter.getData()!=null)
		             mSearchCustomerAdapter.getData().addAll(object.getLists());
		             // After the first page the label switches to the total number of records
		             // loaded so far.
		             profileCount.setText(mSearchCustomerAdapter.getData().size()+"份档案");
		             mSearchCustomerAdapter.setData( mSearchCustomerAdapter.getData());
		            if(object.getLists().size()<50)
		              {
		                 refresh_view.setPullUpEnable(false);
		               }
		            }else {
		               // An empty later page leaves page unchanged and only turns pull-up off.
		               UIUtils.showToast(CustomerSearchActivity.this,"没有更多了");
		               refresh_view.setPullUpEnable(false);
                    }
	         }
		   }else{
		         profileCount.setVisibility(View.VISIBLE);
		         if(page==1){
		            // A failed first page turns pull-up off but leaves pull-down on, so the user
		            // can retry with a pull.
		            refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
		            refresh_view.setPullUpEnable(false);
		         }else{
		            refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
		         }
		   }
	  }
   });
}
   
   
@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {   
    // Only searchType 2 returns the tapped customer to the caller; for other types a tap does
    // nothing here.
    if (searchType == 2) {	 
  	  Intent intent =new Intent();
  	   Bundle bundle =new Bundle();
  	   bundle.putSerializable("customer", (Serializable)mSearchCustomerAdapter.getData().get(position));
  	   intent.putExtras(bundle);
  	   setResult(RESULT_OK, intent);
  	   onBackPressed();
    }
}

@Override
public void onClick(View v) {
	if(v.getId()==R.id.search_cancle){
	    if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
	        UIUtils.showToast(this, "请输入搜索关键字");
	           return;
	       }
	       page=1;
	       initData();
    	}
	
}

/**
 * Event type 3 reports a tick or untick from a row, and type 2 removes a customer from the
 * displayed results; other types are ignored.
 */
public void onEventMainThread(CustomerEventEntity event){
	if (event.getEventType()==3) {
    	Customer customer = event.getCustomer();
    	if(customer.isCheck())
      {
      	// A tick appends the customer to the list without looking for an existing entry.
      	checkList.add(customer);
      }else{
      	
      	// An untick removes every entry with the same code; the loop runs backwards so removals do
      	// not shift indices still to be visited.
      	for(int i = checkList.size() - 1 ;i >= 0; i--)
          {
      	  if(checkList.get(i).getCode().equals(event.getCustomer().getCode()))
      	  {
      		  checkList.remove(i);
      	  }
      	}
      }
       for(Customer cus:checkList){
	   	   Logger.e("uuuuuuu", cus.getCode()+"==="+cus.getCustomerName());
  	   } 
	}else if(event.getEventType()==2){
		// Runs backwards for the same reason, and refreshes the adapter after each match that is
		// removed.
		for(int i=mSearchCustomerAdapter.getData().size()-1;i>=0;i--)
      {
   	   if(event.getCustomer().getCode().equals(mSearchCustomerAdapter.getData().get(i).getCode()))
      {
   		mSearchCustomerAdapter.getData().remove(i);
   		mSearchCustomerAdapter.setData(mSearchCustomerAdapter.getData());
   	   }
      }
	}
}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the employee selector's OK result; the chosen employee arrives under the
		// "employee" extra.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			final User employee = (User) data.getExtras().getSerializable("employee");

			aq.action(new Action<BaseModel>() {
				
				@Override
				public BaseModel action() {
				    // Sends checkList as it stands when the background action runs.
				    return CustomerService.getInstance().allocate(employee,checkList);
				}

				@Override
				public void callback(int code, String url, final BaseModel object, AjaxStatus status) {
					// Only code 0 is handled: the screen returns result code 11 and closes. On any
					// other code the screen stays open with nothing shown.
					if(code == 0)	{
							UIUtils.showToast(CustomerSearchActivity.this, "分配成功");
							mSearchCustomerAdapter.setShowCheck(false);
							setResult(11);
						    finish();
					}
				}
			});
		}
	} 
	
	@Override
	public void onRightClick() {
		// At least one ticked customer is required. The shop code is passed to the selector, which
		// is opened with REQUEST_CODE so onActivityResult can recognise its reply.
		if (checkList.isEmpty()) {
			UIUtils.showToast(this, "请勾选要分配的档案");
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("shopCode", shopCode);
			GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE);
			UIUtils.anim2Up(this);
		}
	}
}
