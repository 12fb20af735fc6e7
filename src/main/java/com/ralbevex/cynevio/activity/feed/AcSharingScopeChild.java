/*
 * Lets the user pick which clerks of one shop a feed is shared with, and returns that choice to
 * the caller as a Feed.ShareRange.Shop. initViews reads the extras and starts getDataInfo, whose
 * callback runs initView. initView restores any earlier choice for this shop through setData, then
 * wires the list adapter. The list and is_all_click fields are shared by item taps, the all-row
 * toggle in onClick, and onRightClick, which packs the ticked clerks, the all flag and the
 * caller's position into the result. No result is set unless a load has succeeded, because list
 * stays null until then.
 */
package com.ralbevex.cynevio.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.SharingChildClickAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.SharingChildModel;
import com.ralbevex.cynevio.service.SharingRangChildeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SetViewValueUtile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcSharingScopeChild extends BaseAc implements View.OnClickListener {
    private SharingChildClickAdapter mClickAdapter;
    private List<SharingChildModel> list;
    private TextView tv_all_name ;
    /**
     * Earlier choices keyed by shop code, read from the "shu" extra; setData looks up this
     * screen's code in it.
     */
    private HashMap<String, Feed.ShareRange.Shop> mMapCode;
    /**
     * True when every clerk counts as picked; starts true, is overwritten by the "isb" extra, then
     * by setData and each tap.
     */
    private boolean is_all_click = true ;
    /**
     * Position received under "postion" and handed back unchanged in the result, so the caller can
     * tell which of its rows this was.
     */
    private int pos =0;
    private String code ="";
    private String name = "";
    private boolean isb = true ;
    private Feed.ShareRange.Shop mShop = new Feed.ShareRange.Shop();
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.sharing_scope_child_layout);
        //接收数据
        Bundle bundle =this.getIntent().getExtras();
        if(bundle!=null){
            this.name =bundle.getString("name");
            this.setTitle(name);
            this.pos =bundle.getInt("postion");
            this.mMapCode =(HashMap<String, Feed.ShareRange.Shop>) bundle.getSerializable("shu");
            this.code = bundle.getString("code");
            this.isb = bundle.getBoolean("isb");
            this.is_all_click = this.isb ;
        } 
        // The clerk list is fetched for the logged-in clerk and this shop code; the rest of the
        // screen is built only in the callback.
        getDataInfo(Local.getUser().getClerkCode(),code);
        setRightText("确认");
        aq.id(R.id.ly).getView().setFocusable(true);
        aq.id(R.id.ly).getView().setFocusableInTouchMode(true);
        aq.id(R.id.ly).getView().requestFocus();
    }

    /**
     * Binds the adapter to list and handles single-item taps; runs after setData has set each
     * item's state.
     */
    private void initClickListView() {
        mClickAdapter = new SharingChildClickAdapter(this);

        aq.id(R.id.click_listview).adapter(mClickAdapter);

        mClickAdapter.setData(list);

        mClickAdapter.setChangeItemImageClickListener(new SharingChildClickAdapter.ChangeItemImageClickListener() {
            @Override
            public void itemImage(int pos) {
                // After the shared toggle helper runs, an item whose isSelected is true always
                // ends with isTrue true, so such items cannot be unticked here; for example,
                // tapping a ticked item with isSelected true leaves it ticked, while one with
                // isSelected false keeps the helper's result.
                list = SetViewValueUtile.setDianChangeListItem(
                        list, pos, list.get(pos).isTrue());
                if(list.get(pos).isTrue()){
                    if(list.get(pos).isSelected()){
                        list.get(pos).setTrue(list.get(pos).isSelected());
                    }else {
                        list.get(pos).setTrue(true);
                    }

                }else {
                    if(list.get(pos).isSelected()){
                        list.get(pos).setTrue(true);
                    }else {
                        list.get(pos).setTrue(false);
                    }

                }

                mClickAdapter.setData(list);
                //判断店员是否全是选中的状态
                is_all_click = SetViewValueUtile.ListDataDianChangeImage(
                        list,list.get(pos).isTrue());

                // The helper redraws the all icon for the computed state, and its return value
                // becomes is_all_click, so the all row stays in step with the items.
                is_all_click = SetViewValueUtile
                        .isClickImageView(aq, is_all_click, R.id.iv_all);
            }
        });
    }

    /**
     * Runs from the load callback with the fetched items; the all row's click listener is attached
     * only here, so the toggle does nothing before data arrives.
     */
    private void initView(List<SharingChildModel> m ) {
        list= m ;
        aq.id(R.id.ly).clicked(this);
        tv_all_name =(TextView) findViewById(R.id.tv_all_name);
        tv_all_name.setText("全部家人");

        if(is_all_click){
            setData(mMapCode,m);
        }else {
            setData(mMapCode,m);
        }
        //将老的数据选中
        if(Local.getUser().getShopCode() !=null && !Local.getUser().getShopCode().equals("")
		&& Local.getUser().getShopCode().equals(code)){
            setListInfo(list, code);
        }
        initClickListView();
    }
    /**
     * Sets isTrue on every item whose isSelected is true and leaves the others untouched; it
     * changes the passed list in place and returns that same list.
     */
    private List<SharingChildModel> setListInfo(List<SharingChildModel> list,String code){
        for(int i =0 ; i<list.size();i++){
            if(list.get(i).isSelected()){
                list.get(i).setTrue(list.get(i).isSelected());
            }
        }
        return list ;
    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        {
            Intent intent = new Intent();
            // list is null when the load failed or returned no items; the screen then closes
            // without setting a result.
            if(list !=null) {

                Feed.ShareRange.Shop shop = new Feed.ShareRange.Shop();

                shop.setShopName(this.name);

                shop.setShopCode(this.code);

                if (is_all_click) {

                    intent.putExtra("isb", is_all_click);

                    shop.setAllCode(true);

                } else {

                    shop.setAllCode(false);

                    intent.putExtra("isb", is_all_click);
                }

                // Turns the ticked items into clerk entries; the count stored with them is the
                // size of that same list, so three ticked clerks give a count of 3.
                List<Feed.ShareRange.Shop.Clerk> cls = SetViewValueUtile.getClickDianListCode(list);
                //得到被选中的导购员数量
                shop.setClerkList(cls);

                shop.setClerkCount(cls.size());

                intent.putExtra("shop", shop);

                // The extra keys mirror the ones read in initViews, including "postion".
                intent.putExtra("postion", pos);

                // The result is set before the activity goes away so the caller receives it.
                setResult(RESULT_OK, intent);

                onBackPressed();

                this.finish();

            }else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly:
                // The all row flips the current state: the icon is redrawn for the opposite value,
                // and that value is applied to every item.
                if(this.is_all_click){
                    this.is_all_click = SetViewValueUtile.isClickImageView(aq, false, R.id.iv_all);
                    //按全选状态重新设置列表
                    this.list=SetViewValueUtile
                            .setAllDianChangeListItem(
                                    is_all_click, list);
                }else {
                    this.is_all_click = SetViewValueUtile.isClickImageView(aq, true, R.id.iv_all);
                    this.list=SetViewValueUtile
                            .setAllDianChangeListItem(
                                    is_all_click, list);
                }

                //将老的数据选中
                if(Local.getUser().getShopCode() !=null && !Local.getUser().getShopCode().equals("")
						&& Local.getUser().getShopCode().equals(code)){
                    // Because isSelected items are re-ticked after the bulk change, unticking all
                    // never clears them when the user's shop is this one.
                    setListInfo(list, code);
                }
                mClickAdapter.setData(list);
                break;
        }
    }

    /**
     * 接口数据的请求
     */
    private void getDataInfo(final String clerkCode, final String shopCode) {
        aq.action(new Action<BaseListModel<SharingChildModel>>() {
            @Override
            public BaseListModel<SharingChildModel> action() {
                return SharingRangChildeService.getInstance().getInfo(clerkCode,
                        shopCode);
            }

            @Override
            public void callback(
			        int code,
			        String url,
			        BaseListModel<SharingChildModel> object,
			        AjaxStatus status) {
                // Code 0 with a non-null list builds the screen. A null list hides the all row,
                // and any other code only shows the toast, so list stays null in both failure
                // cases.
                if (code == 0) {
                    if (object.getLists() != null) {
                        aq.id(R.id.ly).visible();
                        initView(object.getLists());
                    }else{
                        aq.id(R.id.ly).gone();
                        UIUtils.showToast(AcSharingScopeChild.this, "查询为空");
                    }
                }else{
                    UIUtils.showToast(AcSharingScopeChild.this, "查询为空");
                }
            }
        });
    }
	
	

    /**
     * Restores the previous choice for this shop. With an empty map, the incoming is_all_click is
     * applied to every item. Otherwise entries are walked in map order: each non-matching key
     * resets every item to unticked, and the first key equal to code replaces that with its stored
     * state and returns. If no key matches, all items end unticked and is_all_click is false.
     */
    private void setData(HashMap<String, Feed.ShareRange.Shop> m ,List<SharingChildModel> list) {
        if(m.size()>0){
            for (Map.Entry<String, Feed.ShareRange.Shop> list2 : m.entrySet()) {
                if (this.code.equals(list2.getKey())) {
                    //将是按照全部分享重新配置
                    mShop = list2.getValue();
                    // A stored all flag ticks every item; otherwise the stored clerk list is
                    // merged into the fresh items, and the all flag is recomputed from the merged
                    // result.
                    if(mShop.isAllCode()){
                        this.is_all_click=SetViewValueUtile.isClickImageView(aq, mShop.isAllCode(), R.id.iv_all);
                        this.list=SetViewValueUtile
                                .setAllDianChangeListItem(
                                        mShop.isAllCode(),
                                        list);
                    }else{
                        //将老的数据在新的全部数据中得到
                        this.list = SetViewValueUtile.changeChildListItem(list,
				        mShop.getClerkList());
                        //判断是否数据全部为一种状态
                        this.is_all_click = SetViewValueUtile.allListData(this.list);

                        this.is_all_click=SetViewValueUtile
                                .isClickImageView(aq, this.is_all_click, R.id.iv_all);
                    }
                    return;
                }else {
                    is_all_click = SetViewValueUtile.isClickImageView(aq, false, R.id.iv_all);
                    //按全选状态重新设置列表
                    this.list=SetViewValueUtile
                            .setAllDianChangeListItem(
                                    is_all_click, list);
                }
            }
        }else {
            is_all_click = SetViewValueUtile.isClickImageView(aq, is_all_click, R.id.iv_all);
            //按全选状态重新设置列表
            this.list=SetViewValueUtile
                    .setAllDianChangeListItem(
                            is_all_click, list);
        }

    }
}
