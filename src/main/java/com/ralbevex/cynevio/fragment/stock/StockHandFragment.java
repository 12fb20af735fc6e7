/*
 * Shows stock as a brand list beside a paged goods list, for one of two product types switched by
 * setHospital: hospital (PRODUCT_COMPANY) or custom (PRODUCT_CUSTOM). fillData loads the brands of
 * the current type, prefixes every brand code with a two-character type tag, checks the first
 * brand and calls getGoodsList. getGoodsList fetches 20 goods per page and keeps each brand's
 * goods, next page, load-more flag and cost in map under the prefixed code. Clicking another brand
 * or switching type first saves the current brand's state into map, then restores the new brand's
 * state from map, or fetches page 1 when nothing usable is cached. Cost texts appear only for user
 * type 4 when the fragment was created with type -1, and getCost reads the shown brand cost back
 * from its text view when caching.
 */
package com.ralbevex.cynevio.fragment.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.StockBrandAdapter;
import com.ralbevex.cynevio.adapter.StockGoodsAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.stock.BrandListEntity;
import com.ralbevex.cynevio.entity.stock.ProductListEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.event.StockEvent;
import com.ralbevex.cynevio.model.stock.CacheGoodsEntity;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brand clicks arrive through onItemClick, and the goods list's pull-to-refresh and load-more
 * arrive through onRefresh and onLoadMore.
 */
public class StockHandFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private ListView brandData;
    private TextView stockCostTextView;
    private XListView goodsData;
    private TextView totalMoney;

    private OnBrandClick mOnBrandClick;
    private StockGoodsAdapter mGoodsAdapter;
    private StockBrandAdapter mBrandAdapter;


    private static final String ARG_PARAM1 = "param1";

    /**
     * Next page to request for the current brand: set to 2 after a first-page load and raised by
     * one after each non-empty load-more page.
     */
    private int curPage=1;
    /**
     * Read from the arguments in onCreate; only the value -1, together with user type 4, turns on
     * the cost displays.
     */
    private int inOrOutType;

    /**
     * Starts true, so the first fillData loads PRODUCT_COMPANY brands.
     */
    private boolean isHospital=true;

    /**
     * Sent to StockService and used as the key of costMap; fillDataBrand keeps it in step with
     * isHospital.
     */
    private String productType="PRODUCT_COMPANY";
    /**
     * Cache keyed by prefixed brand code, holding that brand's goods list, next page, load-more
     * flag and cost; the prefix keeps the same raw code of both types apart.
     */
    private Map<String,CacheGoodsEntity> map;
    /**
     * Brand cost from the last goods response for each prefixed brand code, read by setHospital.
     */
    private Map<String,BigDecimal> moneyMap;
    private List<BrandListEntity.ResultListBean> brandList;
    /**
     * Prefixed code of the selected brand; getGoodsList drops responses for any other code.
     */
    private String currBrandCode="";

    /**
     * Products supplied by the host; onItemClick marks matching goods as checked when it restores
     * a cached brand.
     */
    private List<ProductSku> checkedList;
    /**
     * True while the pending goods request is a load-more, which tells the callback to append
     * rather than replace.
     */
    private boolean isLoadMore=false;
    /**
     * Total cost per productType, saved by fillData so that setHospital can show it again without
     * a request.
     */
    private Map<String,String> costMap;


    /**
     * Passes type through the arguments so it survives fragment re-creation; onCreate copies it
     * into inOrOutType.
     */
    public static StockHandFragment newInstance(int type) {
        StockHandFragment fragment = new StockHandFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inOrOutType =  getArguments().getInt(ARG_PARAM1);
        }
    }

    public void setCheckedList(List<ProductSku> checkedList) {
        this.checkedList = checkedList;
    }

    /**
     * Switches product type: fillDataBrand swaps the brand list, then the checked brand of the new
     * type becomes current and its cache entry is rewritten. If fillDataBrand had to fetch brands,
     * the new type's list in brandMap is still null or empty here, so the loop does nothing and
     * fillData's callback selects the brand instead.
     */
    public void setHospital(boolean hospital) {
        isHospital = hospital;

        fillDataBrand();

        if (isHospital){

            //院装
            if (brandMap.get("hospital")!=null){
                for (BrandListEntity.ResultListBean resultListBean : brandMap.get("hospital")) {
                    if (resultListBean.isCheck()){
                        currBrandCode=resultListBean.getBrandCode();

                        // The page is read from map when it holds an entry for the checked brand.
                        if (map.get(currBrandCode)!=null){
                            curPage=map.get(currBrandCode).getCurPage();
                        }
                        // The entry is built from the goods now in the adapter, the cost parsed by
                        // getCost, the restored curPage and the isLoadMore left by fillDataBrand.
                        map.put(resultListBean.getBrandCode(),new CacheGoodsEntity(new BigDecimal(getCost()),mGoodsAdapter.getData(),curPage,isLoadMore));
                        isLoadMore=map.get(currBrandCode).isLoadMore();
                        // The selected brand's cost comes from moneyMap, which the last goods
                        // response for that brand filled.
                        if (Local.getUser().getUserType().equals(4) && inOrOutType == -1){
                            stockCostTextView.setVisibility(View.VISIBLE);
                            UIUtils.textViewDifferenceColor(stockCostTextView, resultListBean.getBrandName() + "品牌占用成本: ",  "¥" + Strings.textMoneyByYuan(moneyMap.get(resultListBean.getBrandCode())), getResources().getColor(R.color.text_lign_black), getResources().getColor(R.color.stock_red));
                        }
                        break;
                    }
                }
            }



        }else {
            //客装
            if (brandMap.get("custom")!=null){
                for (BrandListEntity.ResultListBean resultListBean : brandMap.get("custom")) {
                    if (resultListBean.isCheck()){
                        currBrandCode=resultListBean.getBrandCode();
                        if (map.get(currBrandCode)!=null){
                            curPage=map.get(currBrandCode).getCurPage();
                        }
                        map.put(resultListBean.getBrandCode(),new CacheGoodsEntity(new BigDecimal(getCost()),mGoodsAdapter.getData(),curPage,isLoadMore));

                        isLoadMore=map.get(currBrandCode).isLoadMore();
                        if (Local.getUser().getUserType().equals(4) && inOrOutType == -1){
                            stockCostTextView.setVisibility(View.VISIBLE);
                            UIUtils.textViewDifferenceColor(stockCostTextView, resultListBean.getBrandName() + "品牌占用成本: ",  "¥" + Strings.textMoneyByYuan(moneyMap.get(resultListBean.getBrandCode())), getResources().getColor(R.color.text_lign_black), getResources().getColor(R.color.stock_red));
                        }
                        break;
                    }
                }
            }

        }


        // Restores the total cost that fillData saved for the new type; the text is left as it is
        // when none was saved.
        String cost = costMap.get(productType);
        if (!Strings.isNull(cost)) {
            totalMoney.setVisibility(View.VISIBLE);
            totalMoney.setText("总成本： ¥" + Strings.textMoneyByYuan(new BigDecimal(cost)));
        }
    }

    /**
     * Brand lists kept per type under "hospital" and "custom" while the other type is on screen.
     */
    private Map<String,List<BrandListEntity.ResultListBean>> brandMap;

    /**
     * isHospital already names the new type, so the adapter's brands are stored under the key of
     * the type being left. With no stored brands for the new type it calls fillData; otherwise it
     * puts the stored brands back and shows the cached goods of the checked brand, if there are
     * any.
     */
    private void fillDataBrand() {
        if (isHospital) {
            productType="PRODUCT_COMPANY";
            brandMap.put("custom",mBrandAdapter.getData());
            if (brandMap.get("hospital")==null||brandMap.get("hospital").isEmpty()){

                fillData();
            }else {
                mBrandAdapter.setData(brandMap.get("hospital"));
                mBrandAdapter.notifyDataSetChanged();
                for (BrandListEntity.ResultListBean brandItem : mBrandAdapter.getData()) {
                    if (brandItem.isCheck()){
                        if (map.get(brandItem.getBrandCode())!=null){
                            mGoodsAdapter.setData(map.get(brandItem.getBrandCode()).getGoodsList());
                        }

                        break;
                    }
                }

            }

        } else {
            productType="PRODUCT_CUSTOM";
            brandMap.put("hospital",mBrandAdapter.getData());
            if (brandMap.get("custom")==null||brandMap.get("custom").isEmpty()){
                fillData();
                isLoadMore=false;

            }else {
                mBrandAdapter.setData(brandMap.get("custom"));
                mBrandAdapter.notifyDataSetChanged();
                for (BrandListEntity.ResultListBean brandItem : mBrandAdapter.getData()) {
                    if (brandItem.isCheck()){
                        if (map.get(brandItem.getBrandCode())!=null){
                            mGoodsAdapter.setData(map.get(brandItem.getBrandCode()).getGoodsList());
                            isLoadMore=map.get(brandItem.getBrandCode()).isLoadMore();
                        }else {
                            // No cache for the checked custom brand, so its next load starts as a
                            // replace.
                            isLoadMore=false;
                        }
                    }
                }

            }

        }

    }

    public void setOnBrandClick(OnBrandClick onBrandClick) {
        this.mOnBrandClick = onBrandClick;
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_stock_hand;
    }

    /**
     * init must run first because fillData's callback uses the adapters and maps it creates.
     */
    @Override
    protected View initViews(View v, Bundle savedInstanceState) {

        init();
        fillData();
        return v;
    }

    /**
     * Builds the views, adapters and the four maps; both lists use this fragment as click
     * listener, and onItemClick tells them apart by parent.
     */
    private void init() {
        brandData = aq.id(R.id.brand_data).getListView();
        stockCostTextView = aq.id(R.id.stock_cost_text_view).getTextView();
        goodsData = (XListView) aq.id(R.id.goods_data).getView();
        goodsData.setXListViewListener(this);
        totalMoney = aq.id(R.id.total_money).getTextView();


        mBrandAdapter = new StockBrandAdapter(getActivity());
        brandData.setAdapter(mBrandAdapter);

        mGoodsAdapter = new StockGoodsAdapter(getActivity(), inOrOutType);

        goodsData.setAdapter(mGoodsAdapter);
        goodsData.setOnItemClickListener(this);


        map=new HashMap<>();
        brandMap=new HashMap<>();
        costMap=new HashMap<>();
        brandData.setOnItemClickListener(this);
        moneyMap=new HashMap<>();

    }

    /**
     * Loads all brands of productType through aq.action: action() calls the service and callback()
     * receives its result, with rc 0 treated as success.
     */
    private void fillData() {

        aq.action(new Action<BrandListEntity>() {

            @Override
            public BrandListEntity action() {

                return StockService.getInstance().getAllBrand(productType);

            }

            @Override
            public void callback(int rc, String url, BrandListEntity object, AjaxStatus status) {

                if (rc == 0) {

                    brandList = object.getResultList();
                    int user_type = Local.getUser().getUserType();

                    // Total cost is shown and saved in costMap only for user type 4, type -1 and a
                    // non-null total.
                    if ((user_type+"").equals("4") && inOrOutType == -1&& object.getTotalCost()!=null) {

                        totalMoney.setVisibility(View.VISIBLE);
                        totalMoney.setText("总成本： ¥" + Strings.textMoneyByYuan(object.getTotalCost()));
                        costMap.put(productType,object.getTotalCost()+"");
                    } else {
                        totalMoney.setVisibility(View.GONE);
                        stockCostTextView.setVisibility(View.GONE);
                    }
                    if (brandList != null && !brandList.isEmpty()) {

                        // Prefixing each code with the type tag keeps the map keys of both types
                        // apart; getGoodsList strips those two characters again before its
                        // request.
                        for (BrandListEntity.ResultListBean resultListBean : brandList) {
                            if (isHospital) {
                                resultListBean.setBrandCode("院装"+resultListBean.getBrandCode());
                            } else {
                                resultListBean.setBrandCode("客装"+resultListBean.getBrandCode());
                            }
                        }
                        // The first brand becomes selected and its page 1 is requested as a fresh
                        // load.
                        brandList.get(0).setCheck(true);
                        mBrandAdapter.setData(brandList);
                        mBrandAdapter.notifyDataSetChanged();
                        currBrandCode=brandList.get(0).getBrandCode();
                        isLoadMore=false;
                        getGoodsList(brandList.get(0).getBrandCode(),1);
                    }else {
                        // No brands: both lists are emptied and the cost texts hidden, as the
                        // failure branch below also does.
                        totalMoney.setVisibility(View.GONE);
                        stockCostTextView.setVisibility(View.GONE);
                        mBrandAdapter.setData(null);
                        mBrandAdapter.notifyDataSetChanged();
                        mGoodsAdapter.setData(null);
                        mGoodsAdapter.notifyDataSetChanged();

                    }

                } else {

                    totalMoney.setVisibility(View.GONE);
                    stockCostTextView.setVisibility(View.GONE);
                    mBrandAdapter.setData(null);
                    mBrandAdapter.notifyDataSetChanged();
                    mGoodsAdapter.setData(null);
                    mGoodsAdapter.notifyDataSetChanged();

                }
            }

        });

    }
    /**
     * Requests one page of 20 goods for brandCode, cutting off its two-character type prefix with
     * substring(2). The callback stops the refresh and load-more indicators first. It then applies
     * the result only on success and while brandCode is still currBrandCode, so a late response
     * for a brand the user has left is ignored.
     */
    private void getGoodsList(final String brandCode, final int page) {

        aq.action(new Action<ProductListEntity>() {

            @Override
            public ProductListEntity action() {

                return StockService.getInstance().getStoreDetailProductList(productType, brandCode.substring(2), page, 20);
            }

            @Override
            public void callback(int rc, String url, ProductListEntity object, AjaxStatus status) {

                goodsData.stopLoadMore();
                goodsData.stopRefresh();
                if (rc == 0 && brandCode.equals(currBrandCode)) {

                    List<ProductSku> data = object.getPageList().getContent();
                    int user_type = Local.getUser().getUserType();

                    if (((user_type+"").equals("4")) && inOrOutType == -1) {
                        List<BrandListEntity.ResultListBean> brands = mBrandAdapter.getData();
                        for (BrandListEntity.ResultListBean resultListBean : brands) {
                            if (resultListBean.isCheck()){
                                stockCostTextView.setVisibility(View.VISIBLE);
                                UIUtils.textViewDifferenceColor(stockCostTextView, resultListBean.getBrandName() + "品牌占用成本: ", "¥" + Strings.textMoneyByYuan(object.getProductBrandCost()), getResources().getColor(R.color.text_lign_black), getResources().getColor(R.color.stock_red));
                                break;
                            }
                        }
                    } else {
                        totalMoney.setVisibility(View.GONE);
                        stockCostTextView.setVisibility(View.GONE);
                    }

                    // Only the response for the brand still selected gets here, so currBrandCode is
                    // the brandCode that was requested.
                    CacheGoodsEntity cacheGoodsEntity = map.get(currBrandCode);
                    if (cacheGoodsEntity==null){
                        cacheGoodsEntity=new CacheGoodsEntity();
                    }

                    // Load-more trace: after page 1 curPage is 2; onLoadMore asks for page 2, and
                    // a non-empty reply appends it and sets curPage to 3. An empty reply leaves
                    // curPage and the list unchanged and shows a toast.
                    if (isLoadMore){
                        if (data!=null&&!data.isEmpty()){

                            curPage++;
                            cacheGoodsEntity.getGoodsList().addAll(data);

                        }else {

                            UIUtils.showToast(getActivity(), "没有更多了");
                        }

                    }else {
                        // First page or refresh: the list is replaced and the next page becomes 2.
                        // A null page leaves the cached list untouched.
                        curPage=2;
                        if (data !=null){
                            cacheGoodsEntity.setGoodsList(data );
                        }

                    }
                    // The entry is written back even when it was just created, so after a
                    // successful response map holds the current brand.
                    cacheGoodsEntity.setCurPage(curPage);
                    cacheGoodsEntity.setLoadMore(isLoadMore);
                    cacheGoodsEntity.setTotalMoney(object.getProductBrandCost());
                    map.put(currBrandCode, cacheGoodsEntity);
                    moneyMap.put(currBrandCode,object.getProductBrandCost());
                    mGoodsAdapter.setData(map.get(currBrandCode).getGoodsList());


                }

            }

        });

    }
    /**
     * Handles StockEvent type 2 and ignores other types. It clears the check of the event's
     * product in the cached goods of its brand, looked up with the current type's prefix, and then
     * shows the selected brand's cached goods again.
     */
    public void onEventMainThread(StockEvent stockEvent) {

        int eventType = stockEvent.getType();
        String productBrandCode = stockEvent.getStockBrandEntity().getProductBrandCode();
        String key = "";

        if (isHospital) {
            key = "院装" + productBrandCode;
        } else {
            key = "客装" + productBrandCode;
        }
        switch (eventType) {
            case 2:
                List<ProductSku> data = map.get(key).getGoodsList();
                for (ProductSku resultListEntity : data) {
                    if (resultListEntity.getProductCode().equals(stockEvent.getStockBrandEntity().getProductCode())) {
                        resultListEntity.setCheck(false);
                        break;
                    }

                }

                List<BrandListEntity.ResultListBean> brands = mBrandAdapter.getData();
                for (BrandListEntity.ResultListBean resultListBean : brands) {
                    if (resultListBean.isCheck()) {
                        mGoodsAdapter.setData(map.get(resultListBean.getBrandCode()).getGoodsList());
                        break;
                    }

                }
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only clicks on the brand list are handled here.
        if (parent != brandData) {
            return;
        }
        // Clicking the brand that is already selected does nothing, so its page and goods are not
        // reloaded.
        boolean check = mBrandAdapter.getData().get(position).isCheck();
        if (check) {

            return;
        }

        // Saves the outgoing brand's goods, page, load-more flag and displayed cost before every
        // brand is unchecked.
        List<BrandListEntity.ResultListBean> brands = mBrandAdapter.getData();
        for (BrandListEntity.ResultListBean resultListBean : brands) {
            if (resultListBean.isCheck()) {
                map.put(resultListBean.getBrandCode(), new CacheGoodsEntity(new BigDecimal(getCost()),mGoodsAdapter.getData(),curPage,isLoadMore));
            }
            resultListBean.setCheck(false);
        }
        brands.get(position).setCheck(true);
        mBrandAdapter.setData(brands);
        currBrandCode=brands.get(position).getBrandCode();
        // The cache is used only when it holds a non-empty goods list; otherwise the brand loads
        // page 1 as a fresh load.
        if (map.get(brands.get(position).getBrandCode()) != null&&map.get(brands.get(position).getBrandCode()).getGoodsList()!=null&&(!map.get(brands.get(position).getBrandCode()).getGoodsList().isEmpty())) {
            curPage=map.get(brands.get(position).getBrandCode()).getCurPage();
            isLoadMore=map.get(brands.get(position).getBrandCode()).isLoadMore();
            List<ProductSku> data = map.get(brands.get(position).getBrandCode()).getGoodsList();
            // Goods in checkedList are matched by product code and marked as checked, so a product
            // picked elsewhere shows its check here; this loop only sets checks.
            if (!(checkedList == null || checkedList.isEmpty())) {
                for (ProductSku productSku : checkedList) {
                    for (ProductSku goodsEntity : data) {
                        if (productSku.getProductCode().equals(goodsEntity.getProductCode())) {
                            goodsEntity.setCheck(true);
                        }
                    }
                }
            }

            // Shows the cost cached with the brand, then notifies the listener; mOnBrandClick must
            // already be set, because it is called without a null check.
            UIUtils.textViewDifferenceColor(stockCostTextView, brands.get(position).getBrandName() + "品牌占用成本: ", "¥" + Strings.textMoneyByYuan(map.get(brands.get(position).getBrandCode()).getTotalMoney()), getResources().getColor(R.color.text_lign_black), getResources().getColor(R.color.stock_red));
            mOnBrandClick.brandClick();
            mGoodsAdapter.setData(data);
            brands.get(position).setCheck(true);
            mBrandAdapter.setData(brands);


        } else {
            isLoadMore=false;
            currBrandCode=brands.get(position).getBrandCode();
            getGoodsList(brands.get(position).getBrandCode(),1);
        }

    }

    /**
     * Writes the selected brand's current goods, page, load-more flag and displayed cost into map,
     * the same snapshot that onItemClick takes before switching brands.
     */
    public void lisenNext(){

        List<BrandListEntity.ResultListBean> brands = mBrandAdapter.getData();
        for (BrandListEntity.ResultListBean resultListBean : brands) {
            if (resultListBean.isCheck()) {
                map.put(resultListBean.getBrandCode(), new CacheGoodsEntity(new BigDecimal(getCost()),mGoodsAdapter.getData(),curPage,isLoadMore));
                break;
            }
        }

    }

    /**
     * Reads the brand cost back from stockCostTextView: the text after the first ¥ goes to
     * Strings.parseMoneyByFen, and the result is returned as a string for new BigDecimal. Returns
     * "0" when the text has no ¥ or nothing follows it; for a text ending in ¥12.50, "12.50" is
     * what gets parsed.
     */
    public String getCost() {
        String text = stockCostTextView.getText().toString();
        if (!Strings.isNull(text) && text.contains("¥")) {
            text = text.substring(text.indexOf("¥") + 1);

            if (text.length()>0){
                return Strings.parseMoneyByFen(text)+"";
            }

        } return "0";
    }

    /**
     * Pull-to-refresh reloads page 1 of the current brand and replaces its list; the callback then
     * sets curPage to 2.
     */
    @Override
    public void onRefresh() {
        curPage = 1;
        isLoadMore=false;
        getGoodsList(currBrandCode,1);
    }

    /**
     * Requests curPage, the next page not yet loaded, and the callback appends it when it arrives.
     */
    @Override
    public void onLoadMore() {
        isLoadMore=true;
        getGoodsList(currBrandCode,curPage);

    }

    /**
     * Implemented by the host, which is called each time a brand is shown from its cache.
     */
    public interface OnBrandClick {

        void brandClick();
    }
}
