/*
 * Bottom menu listing the company's visit template categories that are marked for pick-up. The
 * constructor starts a load through VisitTemplateCategoryService and builds the list view. The
 * load callback filters the results into pickUpList and hands them to the adapter that
 * initListview created. Clicks routed to this menu go to the registered listener before the menu
 * closes.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.SmsMessageListViewAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.VisitTemplateCategory;
import com.ralbevex.cynevio.service.VisitTemplateCategoryService;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 从底部弹出的Menu,|Action,|操作菜单<br/>
 */
public class PWVisitMenu extends BaseBottomAD implements View.OnClickListener {
	private View.OnClickListener onClickListener;
	public PWVisitMenu setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}
	private int pickUp ;	
	private List<VisitTemplateCategory> visitTemplateCategoryList;
	/**
	 * Collects categories whose getPickUp() is 1; it is only ever appended to, never cleared, so
	 * each callback adds to the entries already there.
	 */
	private List<VisitTemplateCategory> pickUpList = new ArrayList<VisitTemplateCategory>();
	private SmsMessageListViewAdapter messageAdapter ;

	public PWVisitMenu(Context context, List menus) {
		super(context, R.layout.pw_visit_menu);
		categoryFindAllAction();
		initListview();
		aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void categoryFindAllAction(){
		aq.action(new Action<BaseListModel<VisitTemplateCategory>>(){
			@Override
			public BaseListModel<VisitTemplateCategory> action() {
				return VisitTemplateCategoryService.getInstance().findListWithNum("COMPANY", Local.getUser().getCompanyCode());
			}
			
			@Override
			public void callback(int url, String object,
					BaseListModel<VisitTemplateCategory> lstTempCate, AjaxStatus status) {
				// Any other result leaves the list as initListview left it, empty.
				if(url==0 && lstTempCate!=null){
					visitTemplateCategoryList = lstTempCate.getLists();
					for(int i=0;i<visitTemplateCategoryList.size();i++){
						if(visitTemplateCategoryList.get(i).getPickUp() == 1){
							pickUpList.add(visitTemplateCategoryList.get(i));
						}
					}
					
					messageAdapter.setData(pickUpList);
					messageAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * Binds a new adapter to the list view and clears it, so the list starts empty until the
	 * callback fills it.
	 */
	private void initListview(){
		messageAdapter = new SmsMessageListViewAdapter(context);
		aq.id(R.id.visit_form_lv_sms_list).adapter(messageAdapter);
		messageAdapter.clear();
		messageAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		// The listener is optional; the menu closes whether or not one is set.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
		dismiss();
	}
}
