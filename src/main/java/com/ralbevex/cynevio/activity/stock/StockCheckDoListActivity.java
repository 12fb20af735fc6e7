/*
 * Lets the user enter actual counts for products grouped by brand and then submits the stock
 * check. The caller's extras supply the product list and the selected brands. initData sorts the
 * products into buckets by brand code and drops brands that have no products, then init shows the
 * first brand's products. Tapping a brand swaps the goods list, and scrolling hides the keyboard.
 * The submit button checks every product before calling the service and handing the resulting
 * check to StockCheckItemListActivity.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.StockCheckBrandAdapter;
import com.ralbevex.cynevio.adapter.StockCheckDoGoodsAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.BrandListEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.StockCheck;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockCheckDoListActivity extends BaseAc implements StockCheckBrandAdapter.OnMyListItemClickListener {
    private StockCheckBrandAdapter brandAdapter;
    private StockCheckDoGoodsAdapter goodsAdapter;
    /**
     * Maps each brand code to that brand's products. The lists hold the same ProductSku objects as
     * productSkuList, so a change made to an item through one is seen through the other.
     */
    private Map<String, List<ProductSku>> mapProduct = new HashMap<>();
    private List<BrandListEntity.ResultListBean> brandListSelect = new ArrayList<>();
    private List<ProductSku> productSkuList;
    /**
     * Passed as type to the detail screen so that its back press posts a refresh event.
     */
    public static final int BACK_TYPE = 101;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_do_list);
        setTitle("盘点");
        brandAdapter=new StockCheckBrandAdapter(this);
        Bundle b=getIntent().getExtras();
        aq.id(R.id.stock_next_text_view).text("提交盘点");
        // The submit listener is attached whether or not extras exist, while the data setup below
        // runs only when they do.
        setDoCheckListener();
        if(b!=null){
            productSkuList= (List<ProductSku>) b.getSerializable("productSkuList");
            brandListSelect= (List<BrandListEntity.ResultListBean>) b.getSerializable("brandListSelect");
            initData();
            init();
        }
    }

    private void setDoCheckListener() {
        aq.id(R.id.stock_next_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPrams()){
                    // Submission runs only after every product has a quantity, and the check time
                    // is the current moment formatted to seconds.
                    aq.action(new Action<StockCheck>() {
                        @Override
                        public StockCheck action() {
                            return StockService.getInstance().doCheckStock(productSkuList, Strings.formatDateTimeSecond(new Date()), "");
                        }
                        @Override
                        public void callback(int rCode, String url, StockCheck result, AjaxStatus status) {
                            // On success the returned check and BACK_TYPE go to the detail screen
                            // and this screen closes. A non-zero rCode leaves the user here with
                            // no message.
                            if(rCode==0){
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("stockCheck",result);
                                bundle.putInt("type",BACK_TYPE);
                                GoPageUtil.goPage(StockCheckDoListActivity.this, StockCheckItemListActivity.class,bundle);
                                UIUtils.anim2Left(StockCheckDoListActivity.this);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops at the first product that has no quantity and names its brand and product in the
     * toast, so only one missing entry is reported per tap.
     */
    private boolean checkPrams() {//检查是不是每个商品都有实际数量
          for(int i=0;i<productSkuList.size();i++){
              if(Strings.isNull(productSkuList.get(i).getQuantity())){
                  UIUtils.showToast(StockCheckDoListActivity.this,productSkuList.get(i).getProductBrandName()+"品牌的"+productSkuList.get(i).getProductName()+"没有输入实际数");
                  return false;
              }
          }
        return true;
    }

    private void initData() {
        // Example: brands X and Y with products p1(X), p2(X) and p3(Z) give X→[p1,p2] and Y→[]. Y
        // is then removed, and p3 appears under no brand.
        for (int i=0;i<brandListSelect.size();i++){
            List<ProductSku> productList=new ArrayList<>();
            for(int j=0;j<productSkuList.size();j++){
               if(productSkuList.get(j).getProductBrandCode().equals(brandListSelect.get(i).getBrandCode())){
                   productList.add(productSkuList.get(j));
               }
            }
            mapProduct.put(brandListSelect.get(i).getBrandCode(), productList);
        }
        // Empty brands are collected first and removed afterwards, because removing them inside
        // the index loop above would shift the remaining positions.
        List<BrandListEntity.ResultListBean> list=new ArrayList<>();
        for (int i=0;i<brandListSelect.size();i++){
            if(mapProduct.get(brandListSelect.get(i).getBrandCode()).size()==0){
                list.add(brandListSelect.get(i));
            }
        }
        brandListSelect.removeAll(list);
    }


    private void init() {
        brandAdapter.setData(brandListSelect);
        brandAdapter.setListItemClickListener(this);
        // Assumes at least one brand remains after initData. The first brand is both highlighted
        // and shown in the goods list.
        brandAdapter.setCheckCode(brandListSelect.get(0).getBrandCode());
        aq.id(R.id.brand_data).adapter(brandAdapter);
        goodsAdapter = new StockCheckDoGoodsAdapter(this);
        goodsAdapter.setLists(mapProduct.get(brandListSelect.get(0).getBrandCode()));
        ListView mListView = aq.id(R.id.goods_data).getListView();
        setListViewHideKeyBoard(mListView);
        aq.id(R.id.goods_data).adapter(goodsAdapter);
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * 设置实现滑动监听隐藏键盘
     *
     * @param mListView
     */
    private void setListViewHideKeyBoard(ListView mListView) {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll hides the keyboard; fling and idle states are
                // ignored.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    HideKeyBoard();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void HideKeyBoard() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing is done.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void setBrandItemClick(BrandListEntity.ResultListBean item) {
        // The highlight moves even for a brand with no map entry, but the goods list changes only
        // for a known brand code.
        brandAdapter.setCheckCode(item.getBrandCode());
        brandAdapter.notifyDataSetChanged();
        if (mapProduct.containsKey(item.getBrandCode())) {
            goodsAdapter.setLists(mapProduct.get(item.getBrandCode()));
            goodsAdapter.notifyDataSetChanged();
        }
    }


}
