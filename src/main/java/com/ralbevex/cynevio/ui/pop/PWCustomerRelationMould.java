/*
 * Lets the user choose which customer-template categories are open, shown as two grouped sections
 * built from the open and closed lists of the CustomerMould passed in. Tapping a row flips the
 * item's isOpen at once, and doUpdateAction sends that new state to CustomerService. When the
 * result allows it, the item moves to the other list and the adapter redraws. Closing through OK
 * or the dismiss icon posts a CustomerMouldChangeEvent on the default EventBus before the dialog
 * is dismissed.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.event.CustomerMouldChangeEvent;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.customerMould.CustomerMould;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

/**
 * 客户档案信息模板
 */
public class PWCustomerRelationMould extends BaseAD implements View.OnClickListener {

	private Context context;

	private MyAdapter adapter;

	/**
	 * Same object the caller passed in; its open and closed lists are changed in place as items
	 * move, so the caller sees the new order.
	 */
	private CustomerMould customerMould;

	private String customerCode;

	public PWCustomerRelationMould(Context context,String customerCode, CustomerMould customerMould) {
		super(context, R.layout.pw_customer_relation_mould);
		this.context = context;
		setBaseSize(0.85f, 0.6666667f);
		aq.id(R.id.btn_ok).clicked(this);
		aq.id(R.id.pw_rule_dismiss_image_view).clicked(this);
		this.customerCode= customerCode;
		this.customerMould = customerMould;
		adapter = new MyAdapter(context);
		aq.id(R.id.group_list).adapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Both controls do the same thing; each row change was already sent when it was tapped, so
		// closing sends nothing more.
		if(v.getId()==R.id.pw_rule_dismiss_image_view || v.getId()==R.id.btn_ok){
			EventBus.getDefault().post(new CustomerMouldChangeEvent(true));
			dismiss();
			return;
		}
	}
	
	/**
	 *开启或关闭
	 */
	private void doUpdateAction(final CustomerMouldCategory customerMouldCategory){
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return CustomerService.getInstance().updateRelationCustomer(customerCode, customerMouldCategory.getCategoryCode(), customerMouldCategory.getIsOpen());
			}

			@Override
			public void callback(int nextAction, String url,
					BaseModel object, AjaxStatus status) {
				// Only nextAction 0 moves the item between lists. Any other result leaves both
				// lists as they were and flips isOpen back.
				if (nextAction==0) {
					// isOpen 0 means the item was just closed, so it moves from the open list to
					// the closed list; the else branch moves it the other way.
					if(customerMouldCategory.getIsOpen()==0){
						customerMould.getOpenList().remove(customerMouldCategory);
						// SYSTEM items go to the front of the target list and others to the end.
						// For example, with a closed list [A, B], closing a SYSTEM item C gives
						// [C, A, B], while a non-SYSTEM C gives [A, B, C].
						if(customerMouldCategory.getType().equals("SYSTEM")){
							customerMould.getCloseList().add(0,customerMouldCategory);
						}else{
							customerMould.getCloseList().add(customerMould.getCloseList().size(),customerMouldCategory);
						}
					}else{
						customerMould.getCloseList().remove(customerMouldCategory);
						if(customerMouldCategory.getType().equals("SYSTEM")){
							customerMould.getOpenList().add(0,customerMouldCategory);
						}else{
							customerMould.getOpenList().add(customerMould.getOpenList().size(),customerMouldCategory);
						}
					}
					// Redraws both sections so headers and rows match the moved item.
					adapter.notifyDataSetChanged();
				} else {
					customerMouldCategory.setIsOpen(customerMouldCategory.getIsOpen()==0 ? 1 : 0);
				}
			}
		});
	}



	/**
	 * Section 0 lists open items and section 1 lists closed items; each section's header is hidden
	 * while its list is empty.
	 */
	class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		protected View initGroupView(int section, boolean collapsed, View view,
				ViewGroup parent) {
			if (section == 0) {
				if (customerMould.getOpenList().size() == 0) {
					setGroupTextGone();
				} else {
					setGroupTexts("已添加信息(新建/编辑档案中显示)");
				}
			} else if (section==1) {
				if (customerMould.getCloseList().size() == 0) {
					setGroupTextGone();
				} else {
					setGroupTexts("未添加信息");
				}
			}
			return view;
		}

		@Override
		public int getChildrenCount(int section) {
			switch (section) {
			case 0:
				return customerMould.getOpenList().size();
			case 1:
				return customerMould.getCloseList().size();
			case 2:
				return 1;

			default:
				return 0;
			}
		}

		/**
		 * Binds one row: a stored isOpen of 1 shows the delete icon, and null or any other value
		 * shows the add icon.
		 */
		private void setText(final CustomerMouldCategory item) {
			aq.id(R.id.item_name).text(Strings.text(item.getCategoryName()));
			aq.id(R.id.item_content).gone();
			aq.id(R.id.iv_item_action).gone();
			if (item.getIsOpen()!= null && item.getIsOpen() == 1) {
				aq.id(R.id.iv_item).image(R.drawable.stock_delete);
			} else {
				aq.id(R.id.iv_item).image(R.drawable.add_category_green_icon);
			}
			aq.id(R.id.item_all).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggle rule: 1 becomes 0 and anything else, null included, becomes 1; the
					// new value is stored before doUpdateAction reads it.
					if(item.getIsOpen()!=null && item.getIsOpen()==1){
						item.setIsOpen(0);
					}else{
						item.setIsOpen(1);
					}
					doUpdateAction(item);
				}
			});
		}

		@Override
		public View getChildView(int section, int row, boolean lastInSection, View view,
				ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing the recycled view, so each
			// row's bindings start from the layout defaults.
			view = getView(R.layout.item_customer_mould, null);
			aq.id(R.id.unbind_boss_linear_layout).gone();
			switch (section) {
			case 0:
				if (customerMould.getOpenList().size() == 0) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				setText(customerMould.getOpenList().get(row));
				break;
			case 1:
				if (customerMould.getCloseList().size() == 0) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				setText(customerMould.getCloseList().get(row));
				break;
			case 2:
				break;
			}
			return view;
		}
	}
}
