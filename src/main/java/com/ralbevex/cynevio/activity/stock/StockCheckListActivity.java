/*
 * Lets the user pick products for a stock check, switching between own ("PRODUCT_CUSTOM") and
 * company ("PRODUCT_COMPANY") goods. The brands of the current type load first. The first brand is
 * then checked, and its products are fetched page by page through the paged list listener. Product
 * pages and the last page number are cached per brand and per type, so returning to a brand shows
 * the cached list instead of fetching again. Tapped products toggle in one selection shared by
 * both types, capped at 50, and the next button passes the picks of the current type, with their
 * brands, to the check screen.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.StockCheckBrandAdapter;
import com.ralbevex.cynevio.adapter.StockCheckGoodsAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.stock.BrandListEntity;
import com.ralbevex.cynevio.entity.stock.ProductListEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.event.StockRefreshEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 盘点
 */
public class StockCheckListActivity extends BaseAc implements StockCheckGoodsAdapter.OnMyListItemClickListener, StockCheckBrandAdapter.OnMyListItemClickListener {

    /**
     * Either "PRODUCT_CUSTOM" or "PRODUCT_COMPANY". It picks which brand list, brand map and
     * product caches the methods read and write, and it is sent with each request.
     */
    private String productType = "PRODUCT_COMPANY";
    private XListView xListView;
    private StockCheckBrandAdapter brandAdapter;
    private StockCheckGoodsAdapter goodsAdapter;
    private PagedListListener<ProductSku> pagedListListener;
    /**
     * Code of the checked brand. It is both the request filter and the key into the per-brand
     * caches.
     */
    private String brandCode;

    /**
     * Brands of the picked products, in the order they were first added, passed on with the
     * selection.
     */
    private List<BrandListEntity.ResultListBean> brandListSelect = new ArrayList<>();
    /**
     * Brand code to brand for each type. ListToMap fills it when a brand list arrives, and
     * setOnItemClick uses it to find a tapped product's brand.
     */
    private Map<String, BrandListEntity.ResultListBean> brandCustomMap = new HashMap<>();
    private Map<String, BrandListEntity.ResultListBean> brandCompanyMap = new HashMap<>();
    /**
     * Picked products of both types together; only those of the current type are sent on.
     */
    private List<ProductSku> productSkuListSelect = new ArrayList<>();
    /**
     * Per brand code, every product loaded so far for that brand. The matching page map holds the
     * last page fetched for it.
     */
    private Map<String, List<ProductSku>> mapCustomProduct = new HashMap<>();
    private Map<String, Integer> pageCustomProduct = new HashMap<>();
    private Map<String, List<ProductSku>> mapCompanyProduct = new HashMap<>();
    private Map<String, Integer> pageCompanyProduct = new HashMap<>();
    /**
     * Brand list per type. An empty list means that type has not been loaded yet, which makes
     * doBrandUpdate fetch it.
     */
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList<>();
    /**
     * Content of the most recently fetched page, handed from doLoad to setProductDateForMap.
     */
    private List<ProductSku> productSkus = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_product_list);
        setTitle("盘点");
        setRightText("盘点记录");

        // init must run before the brand load, because a successful load starts the paged listener
        // that init creates.
        init();
        setListener();
        doLoadBrandAction();
    }

    @Override
    public void onRightClick() {
        GoPageUtil.goPage(this, StockCheckLogListActivity.class);
        UIUtils.anim2Left(this);
    }

    private void init() {
        brandAdapter = new StockCheckBrandAdapter(this);
        brandAdapter.setListItemClickListener(this);
        goodsAdapter = new StockCheckGoodsAdapter(this);
        goodsAdapter.setListItemClickListener(this);

        setLoadPage();

        RadioGroup radioGroup = (RadioGroup) aq.id(R.id.stock_adjust_radio_group).getView();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // productType changes before doBrandUpdate, so any load it triggers uses the new
                // type.
                switch (checkedId) {
                    case R.id.stock_customer_radio_button://自有
                        productType = "PRODUCT_CUSTOM";
                        doBrandUpdate(brandCustomList);
                        break;
                    case R.id.stock_hospital_radio_button: // 公司
                        productType = "PRODUCT_COMPANY";
                        doBrandUpdate(brandCompanyList);
                        break;
                }
            }
        });

    }

    private void setLoadPage() {
        xListView = (XListView) aq.id(R.id.goods_data).getListView();
        // The listener is built over the goods adapter. Its doLoad fetches products of the current
        // type and brand and records them in that type's cache.
        pagedListListener = new PagedListListener<ProductSku>(aq, xListView, goodsAdapter) {
            @Override
            protected BaseListModel<ProductSku> doLoad(int curPage, int perPage) {
                // continue from the page already cached for this brand
                if(productType.equals("PRODUCT_CUSTOM")&&pageCustomProduct.containsKey(brandCode)){
                    // Example: if pages 1 and 2 of this brand are cached, the page the listener
                    // asked for is ignored and page 3 is fetched.
                    curPage = pageCustomProduct.get(brandCode);
                    curPage += 1;
                }else if(productType.equals("PRODUCT_COMPANY")&&pageCompanyProduct.containsKey(brandCode)){
                    curPage = pageCompanyProduct.get(brandCode);
                    curPage += 1;
                }
                // Page size is fixed at 20 here, whatever perPage the listener passes.
                ProductListEntity productList = StockService.getInstance().getProductList(productType, brandCode, null, curPage, 20);
                productSkus = productList.getPageList().getContent();
                // The adapter gets the current selection so that loaded rows show which products
                // are picked.
                goodsAdapter.setSelectProductSku(productSkuListSelect);
                if(productType.equals("PRODUCT_CUSTOM")){
                    setProductDateForMap(curPage,mapCustomProduct,pageCustomProduct);
                }else if(productType.equals("PRODUCT_COMPANY")){
                    setProductDateForMap(curPage,mapCompanyProduct,pageCompanyProduct);
                }

                BaseListModel<ProductSku> listModel = new BaseListModel<>();
                listModel.setLists(productSkus);
                listModel.setHead(productList.getHead());
                return listModel;
            }
        };
    }

    /**
     * Stores the fetched page under brandCode. The first page becomes the cached list and later
     * pages are appended to it. The page number is recorded so the next doLoad continues after it.
     */
    private void setProductDateForMap(int page,Map<String, List<ProductSku>> map,Map<String, Integer> pageMap) {
        if(!map.containsKey(brandCode)){
            map.put(brandCode, productSkus);
        }else{
            List<ProductSku> productSkus2 = map.get(brandCode);
            productSkus2.addAll(productSkus);
            map.put(brandCode, productSkus2);
        }
        pageMap.put(brandCode, page);
    }

    /**
     * Shows a type's stored brand list after a tab switch. null clears the brand list and reloads
     * products for the current brandCode. An empty list fetches the brands. Otherwise the first
     * brand is checked, and its products come from the cache or a fresh load.
     */
    private void doBrandUpdate(List<BrandListEntity.ResultListBean> brandList) {
        if(brandList==null){
            brandAdapter.setData(null);
            brandAdapter.notifyDataSetChanged();
            doLoadProductAction();
        }else if(brandList.size()==0){
            doLoadBrandAction();
        }else{
            brandAdapter.setData(brandList);
            aq.id(R.id.brand_data).adapter(brandAdapter);
            brandCode = brandList.get(0).getBrandCode();
            brandAdapter.setCheckCode(brandCode);
            brandAdapter.notifyDataSetChanged();
            setProductNotify(brandList.get(0));
            aq.id(R.id.goods_data).getListView().setBackgroundColor(0xfff2f2f2);
        }
    }

    private void setListener() {
        aq.id(R.id.stock_next_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only products of the current type count, so picks left on the other tab do not
                // enable the next step.
                if(StockCheckListActivity.this.getSingleList(productSkuListSelect).size()==0){
                    UIUtils.showToast(StockCheckListActivity.this, "还没有选取盘点的商品");
                }else{
                    Bundle bundle = new Bundle();
                    // brandListSelect goes unfiltered, so it can include brands of the other type.
                    bundle.putSerializable("productSkuList", (Serializable) StockCheckListActivity.this.getSingleList(productSkuListSelect));
                    bundle.putSerializable("brandListSelect", (Serializable) brandListSelect);
                    GoPageUtil.goPage(StockCheckListActivity.this, StockCheckDoListActivity.class, bundle);
                    UIUtils.anim2Left(StockCheckListActivity.this);
                }
            }
        });
    }

    /**
     * Keeps the products whose type equals productType. Example: with three own and two company
     * products picked while on the company tab, the two company ones are returned.
     */
    private List<ProductSku> getSingleList(List<ProductSku> list){
        List<ProductSku> productSkuList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getProductType().equals(productType)){
                productSkuList.add(list.get(i));
            }
        }
        return productSkuList;
    }

    @Override
    public void setBrandItemClick(BrandListEntity.ResultListBean brand) {
        // Checks the tapped brand and shows its products, taken from the cache when present.
        brandCode = brand.getBrandCode();
        brandAdapter.setCheckCode(brandCode);
        brandAdapter.notifyDataSetChanged();
        setProductNotify(brand);
    }

    /**
     * If the current type's cache has an entry for this brand, it is shown with no request.
     * Otherwise paging restarts from page 1.
     */
    private void setProductNotify(BrandListEntity.ResultListBean brand) {
        if(productType.equals("PRODUCT_CUSTOM")&&mapCustomProduct.containsKey(brand.getBrandCode())){
            goodsAdapter.setData(mapCustomProduct.get(brand.getBrandCode()));
            goodsAdapter.setListItemClickListener(this);
            goodsAdapter.notifyDataSetChanged();
        }else if(productType.equals("PRODUCT_COMPANY")&&mapCompanyProduct.containsKey(brand.getBrandCode())){
            goodsAdapter.setData(mapCompanyProduct.get(brand.getBrandCode()));
            goodsAdapter.setListItemClickListener(this);
            goodsAdapter.notifyDataSetChanged();
        }else{
            doLoadProductAction();
        }
    }

    @Override
    public void setOnItemClick(ProductSku product) {
        // Toggles a product in the selection, matched by indexOf and so by the product's equals.
        if(productSkuListSelect.indexOf(product)==-1){
            // With 50 already picked, a new product is refused with a toast; removing a product
            // still works.
            if(productSkuListSelect.size()==50){
                UIUtils.showToast(this, "单次盘点个数不能超过50个");
                return;
            }else{
                productSkuListSelect.add(product);
            }
            // The brand is looked up in both brand maps. It is added from the current type's map
            // only when neither lookup is already in brandListSelect. Removing a product leaves
            // its brand in place.
            if(brandListSelect.indexOf(brandCustomMap.get(product.getProductBrandCode()))==-1&&brandListSelect.indexOf(brandCompanyMap.get(product.getProductBrandCode()))==-1){
                if(productType.equals("PRODUCT_CUSTOM")){
                    brandListSelect.add(brandCustomMap.get(product.getProductBrandCode()));
                }else{
                    brandListSelect.add(brandCompanyMap.get(product.getProductBrandCode()));
                }
            }
        }else{
            productSkuListSelect.remove(product);
        }
        goodsAdapter.setSelectProductSku(productSkuListSelect);
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Indexes brands by code into the current type's map; a code already present is overwritten.
     */
    private void ListToMap(List<BrandListEntity.ResultListBean> brands) {
        if(productType.equals("PRODUCT_CUSTOM")){
            for (int i = 0; i < brands.size(); i++) {
                brandCustomMap.put(brands.get(i).getBrandCode(), brands.get(i));
            }
        }else{
            for (int i = 0; i < brands.size(); i++) {
                brandCompanyMap.put(brands.get(i).getBrandCode(), brands.get(i));
            }
        }
    }

    private void doLoadBrandAction() {
        // Captures the type at request time. The response is applied only if the call succeeded
        // and the user has not switched tabs since.
        final String type = productType;
        aq.action(new Action<BrandListEntity>() {
            @Override
            public BrandListEntity action() {
                return StockService.getInstance().getAllBrand(type);
            }

            @Override
            public void callback(int code, String url, BrandListEntity object, AjaxStatus status) {
                if (code == 0 && type.equals(productType)) {
                    List<BrandListEntity.ResultListBean> brands = object.getResultList();
                    // The list is stored only when its type is still the current one.
                    if(productType.equals("PRODUCT_CUSTOM")){
                        brandCustomList = brands;
                    }else{
                        brandCompanyList = brands;
                    }
                    ListToMap(brands);
                    brandAdapter.setData(brands);
                    aq.id(R.id.brand_data).adapter(brandAdapter);
                    // With no brands, nothing is checked and no products are requested.
                    if (brands.size() > 0) {
                        brandCode = brands.get(0).getBrandCode();
                        brandAdapter.setCheckCode(brandCode);
                        doLoadProductAction();
                    }
                }
            }
        });
    }

    private void doLoadProductAction() {
        // Resets the listener to page 1 before loading; doLoad may still move past a cached page.
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    /**
     * A StockRefreshEvent named "BACK_REFRESH" closes this screen; other names are ignored.
     */
    public void onEventMainThread(StockRefreshEvent event) {
        if ("BACK_REFRESH".equals(event.getRefreshName())) {
            finish();
        }
    }

}
