/*
 * Lists a customer's cards page by page and lets the user narrow the list by card status through a
 * side popup. initViews reads the customer and the history flag from the intent extras, wires up
 * the list and its item clicks, then calls doAction. doAction builds a fresh paged loader that
 * starts at page 1. The popup's radio buttons only write pendingStatusFlag. The confirm button
 * copies that into statusFlag, which every load reads, and calls doAction again so the list
 * reloads with the new filter.
 */
package com.ralbevex.cynevio.activity.customer.customerCardInfo;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.card.CardDetailNewActivity;
import com.ralbevex.cynevio.adapter.FrCustomerOrderAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CardService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

public class CustomerGoodsListActivity extends BaseAc implements OnClickListener {
	/**
	 * Replaced in initViews by the serialized customer from the extras, which the code allows to
	 * be null; doLoad reads its code on every page load.
	 */
	private Customer customer=new Customer();
	private XListView listView = null;
	private PagedListListener<Card> listener = null;
	private FrCustomerOrderAdapter adapter;
	private PopupWindow popupWindow;
	private RadioGroup statusRg;
	/**
	 * Filter applied to loads: -1 for all, and 1, 2 and 3 for the normal, used and refund buttons.
	 * pendingStatusFlag holds the same codes for the button that is checked but not yet confirmed.
	 */
	private int statusFlag = -1;
	private int pendingStatusFlag = -1;

	private String customerCode;

	/**
	 * Decides which of tv_lookbacklist and tv_lookhistorylist initViews shows first; it is false
	 * when the extra is absent.
	 */
	private boolean isHistory = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview_goods);
		aq.id(R.id.common_xlistview_relative_layout).gone();

		setTitle("套卡");
		setRightText("筛选");
		Bundle data = getIntent().getExtras();
		isHistory = data.getBoolean("isHistory", false);
		customer = (Customer) data.getSerializable("customer");
		if (customer != null)
			customerCode = customer.getCode();
		if (isHistory) {
			aq.id(R.id.tv_lookbacklist).getView().setVisibility(View.VISIBLE);
			aq.id(R.id.tv_lookhistorylist).getView().setVisibility(View.GONE);
		} else {
			aq.id(R.id.tv_lookbacklist).getView().setVisibility(View.GONE);
			aq.id(R.id.tv_lookhistorylist).getView().setVisibility(View.VISIBLE);
		}

		adapter = new FrCustomerOrderAdapter(this);
		listView = (XListView) aq.id(R.id.common_xlistview).getListView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item opens nothing. Otherwise the detail page gets the card's gift flag,
				// code, related order and updater.
				Card card = (Card) parent.getItemAtPosition(position);

				if (card != null) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isGift", ((Card) parent.getItemAtPosition(position)).isGift());
					bundle.putString("cardCode", ((Card) parent.getItemAtPosition(position)).getCode());
					bundle.putString("relatedOrder", ((Card) parent.getItemAtPosition(position)).getRelatedOrder());
					bundle.putString("updateBy", ((Card) parent.getItemAtPosition(position)).getUpdateBy());
					GoPageUtil.goPage(CustomerGoodsListActivity.this, CardDetailNewActivity.class, bundle);
					UIUtils.anim2Left(CustomerGoodsListActivity.this);
				}
			}
		});
		aq.id(R.id.tv_lookbacklist).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This runs after the isHistory branch, so tv_lookhistorylist ends up hidden in both
		// cases.
		aq.id(R.id.tv_lookhistorylist).getView().setVisibility(View.GONE);
		doAction();

	}

	private void doAction() {

		// Each call replaces the loader. doLoad reads the statusFlag field at load time, so every
		// page uses the most recently confirmed filter.
		listener = new PagedListListener<Card>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Card> doLoad(int curPage, int perPage) {
				BaseListModel<Card> list = CardService.getInstance().findCustomerCardAllList(customer.getCode(), curPage, perPage, null, true,
						statusFlag, -1);
				return list;
			}
		};
		// Resetting to page 1 before starting the load makes the first request after a filter
		// change ask for the first page.
		listener.setCurPage(1);
		listView.startLoadMore();
	}
	@Override
	public void onRightClick() {
		showPopupWindow();
	} 
	private void showPopupWindow() {

		View view = getLayoutInflater().inflate(R.layout.customer_taoka_pop_layout, null);

		// The popup and its listeners are created once and reused; later calls only dim the
		// background, re-sync the radio selection and show it again.
		if (popupWindow == null) {
			// Width is 290 dp converted to pixels and rounded: at density 2.0, 290 * 2.0 + 0.5 =
			// 580.5, cast to 580. The last argument makes the popup focusable.
			popupWindow = new PopupWindow(view, (int) (290 * this.getResources().getDisplayMetrics().density + 0.5f),
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// A background drawable is set so that outside touches and the back key can dismiss
			// the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.popwin_anim_style);
			view.findViewById(R.id.pop_cancel_btn).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
            // Every way the popup closes, whether cancel, confirm or an outside touch, passes
            // through here and restores full window opacity.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(CustomerGoodsListActivity.this, 1.0f);
                }
            });

			statusRg = (RadioGroup) view.findViewById(R.id.rg_course_card_status);
			statusRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Checking a button only records the choice; statusFlag and the list change on confirm.
					switch (checkedId) {
					case R.id.rb_course_card_status_all:
						pendingStatusFlag = -1;
						break;
					case R.id.rb_course_card_status_normal:
						pendingStatusFlag = 1;
						break;
					case R.id.rb_course_card_status_used:
						pendingStatusFlag = 2;
						break;
					case R.id.rb_course_card_status_refund:
						pendingStatusFlag = 3;
						break;
					}
				}
			});

			TextView resetBtn = (TextView) view.findViewById(R.id.tv_course_card_reset);
			TextView confirmBtn = (TextView) view.findViewById(R.id.tv_course_card_confirm);
			// Reset and confirm are both handled by this activity's onClick.
			resetBtn.setOnClickListener(this);
			confirmBtn.setOnClickListener(this);
		}
		
		//设置默认选中
		switch (statusFlag) {
		// check fires the listener above whenever it changes the selection, so pendingStatusFlag
		// is pulled back to statusFlag. For example, with statusFlag 1 the user checks used
		// (pending becomes 2) and cancels. On reopening, normal is checked again and pending
		// returns to 1.
		case -1:
			statusRg.check(R.id.rb_course_card_status_all);
			break;
		case 1:
			statusRg.check(R.id.rb_course_card_status_normal);
			break;
		case 2:
			statusRg.check(R.id.rb_course_card_status_used);
			break;
		case 3:
			statusRg.check(R.id.rb_course_card_status_refund);
			break;
		}

		// Dims this activity's window to 80% opacity while the popup is open; the dismiss listener
		// sets it back to 1.0.
		backgroundAlpha(CustomerGoodsListActivity.this,0.8f);
		// The x offset equals the full screen width, which pushes the popup toward the right edge.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, getResources().getDisplayMetrics().widthPixels, 0);
	}
	/**
	 * 设置半透明
	 * */
	public void backgroundAlpha(Activity context,float bgAlpha)
	{
	    // The alpha applies to the whole window of the given activity. FLAG_DIM_BEHIND is added on
	    // every call and not cleared here, and setAttributes is the step that applies the new
	    // alpha.
	    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    context.getWindow().setAttributes(lp);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_course_card_reset:
			// Reset only moves the selection back to all, which sets pendingStatusFlag to -1;
			// nothing reloads until confirm.
			statusRg.check(R.id.rb_course_card_status_all);
			break;
		case R.id.tv_course_card_confirm:
			// Dismissing first restores opacity. Then the pending choice becomes the applied
			// filter, and doAction reloads from page 1.
			popupWindow.dismiss();
			statusFlag = pendingStatusFlag;
			doAction();
			break;
		}
	}

}
