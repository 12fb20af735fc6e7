/*
 * Shows the stock of one inventory, passed in the intent as a StockInfo, filtered by product type,
 * brand and property, with costs shown only to the boss. Loads are chained: doLoadBrandAction
 * fetches and caches the brands of the current productType and picks the first one,
 * doLoadProperties fetches that brand's properties, and then either the two-list dialog opens or
 * the paged product list reloads. The fields productType, brand, properties and click are shared
 * by every step and read at the moment each step runs. After each page loads, a message to
 * LoadHandler rewrites the header line with the current type, brand, property and cost.
 */
package com.ralbevex.cynevio.activity.stock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.stock.BrandListEntity;
import com.ralbevex.cynevio.entity.stock.ProductListEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.Properties;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.EasyDialog;
import com.ralbevex.cynevio.ui.pop.WithTwoListEasyDiaLog;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 库存详情：按产品类型、品牌和属性查看商品库存
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility", "SetTextI18n","UseCompatLoadingForDrawables", "UseCompatLoadingForColorStateLists" })
public class NewStockDetailActivity extends BaseAc implements View.OnClickListener{
    // Read from the "SELECTED_STOCK_INFO" intent extra; its inventory code is sent with every
    // brand, property and product request.
    private StockInfo stockInfo;
    private RadioGroup stockShopType;
    private RadioButton customerRadioBtn;
    private RadioButton hospitalRadioBtn;
    private RadioButton easyConsumed;
    private XListView xList;
    private TextView productdetail;
    private TextView producttype;
    private LoadHandler mLoadHandler;
    private StockDetailListAdapter stockDetailListAdapter;
    // Drives paging for the product list; doLoad below builds each page from the current filter
    // fields.
    private PagedListListener<ProductSku> pagedListListener;
    private List<ProductSku> productSkus;
    private EditText searchEdit;
    // Current type code sent to the service; it starts as the custom type, which matches the
    // "客装产品" label set in initView.
    private String productType ="PRODUCT_CUSTOM";
    // Brand caches, one per product type, filled by doLoadBrandAction and read by initEasyDialog
    // to show a type's brands at once while its fresh list loads.
    private List<BrandListEntity.ResultListBean> brandCustomList=new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandCompanyList=new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandYHPList=new ArrayList<>();
    // Selected brand; null when the current type has no brands, in which case the header is not
    // rewritten and product loads send an empty brand code.
    private BrandListEntity.ResultListBean brand =new BrandListEntity.ResultListBean();
    // Rows of the brand list in the dialog; it points at one of the three caches rather than
    // holding its own copy, and baseAdapter reads it on every count and row.
    private List<BrandListEntity.ResultListBean> mMenuNames=new ArrayList<>();
    private BaseAdapter baseAdapter;
    private BaseAdapter itemAdapter;
    // Properties of the selected brand, replaced by each doLoadProperties reply and shown by
    // itemAdapter with their counts.
    private List<Properties> itemMenuNames=new ArrayList<>();
    // Brand cost from the latest product page, written in doLoad and shown by LoadHandler.
    private BigDecimal productBrandCost;
    private EasyDialog easyDialog;
    // Selected property; it starts as an empty Properties, and while it has no name the header
    // shows "全部".
    private Properties properties=new Properties();
    private String productTypeString;
    // Becomes true on the first tap of any type button and is never set back to false here, so
    // from then on each properties reply opens the dialog rather than reloading the product list.
    private boolean click=false;
    /**
     * 是否是老板。true是老板，false不是老板
     */
    private boolean isBoss=true;

    @Override
    @SuppressLint("UseCompatLoadingForColorStateLists")
    protected void initViews(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_stock_detail);

        // The boss check must run before the first brand reply arrives, since that reply and
        // LoadHandler both read isBoss.
        stockInfo = (StockInfo) this.getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        checkIsBoss();
        this.initView();
        mLoadHandler = new LoadHandler();
        // Brand column adapter: it inflates a fresh row for each position, without reusing
        // convertView, and reads mMenuNames and brand live, so notifyDataSetChanged reflects
        // whichever list and selection are current.
        baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return mMenuNames.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = LayoutInflater.from(NewStockDetailActivity.this).inflate(R.layout.common_select_cell, null);
                LinearLayout relCommen=  convertView.findViewById(R.id.relCommen);
                // The selected brand is matched by brand code: its row gets a white background and
                // the other rows get the page background colour.
                if(!mMenuNames.get(position).getBrandCode().equals(brand.getBrandCode())){
                    relCommen.setBackgroundColor(getResources().getColor(R.color.bgColor));
                }else {
                    relCommen.setBackgroundColor(getResources().getColor(R.color.white));
                }
                TextView left_form_cell_text = (TextView) convertView.findViewById(R.id.left_form_cell_text);
                left_form_cell_text.setText(mMenuNames.get(position).getBrandName());
                return convertView;
            }

        };
        // Property column adapter, sharing the common_select_cell layout: the arrow image is
        // hidden and the middle text shows each property's count.
        itemAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                if(itemMenuNames!=null){
                    return itemMenuNames.size();
                }else {
                    return 0;
                }
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = LayoutInflater.from(NewStockDetailActivity.this).inflate(R.layout.common_select_cell, null);
                TextView left_form_cell_text = (TextView) convertView.findViewById(R.id.left_form_cell_text);
                TextView middle_form_cell_text = (TextView) convertView.findViewById(R.id.middle_form_cell_text);
                convertView.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                convertView.findViewById(R.id.middle_form_cell_text).setVisibility(View.VISIBLE);
                left_form_cell_text.setText(itemMenuNames.get(position).getProtName());
                // The count is wrapped in parentheses, so a property with num 5 shows "(5)" beside
                // its name.
                middle_form_cell_text.setText("("+itemMenuNames.get(position).getNum()+")");
                if(itemMenuNames.size()==0){

                }else {
                    // The selected property is matched by code and shown in the title colour,
                    // while the others use the form name colour.
                    if(itemMenuNames.get(position).getProtCode().equals(properties.getProtCode())){
                        left_form_cell_text.setTextColor(getResources().getColor(R.color.title_bg));
                    }else {
                        left_form_cell_text.setTextColor(getResources().getColor(R.color.form_name));

                    }
                }

                return convertView;
            }
        };
    }

    /**
     * 检查是否是老板
     */
    private void checkIsBoss() {
        // A user type of 4 counts as the boss; the list adapter uses the same test, adding company
        // keepers, for the total stock column.
        if (Local.getUser().getUserType()==4){
            isBoss=true;
        }else {
            isBoss=false;
        }
    }

    private void doLoadBrandAction() {
        // productType is captured when the request starts, so the reply is filed under the type it
        // was requested for even if a later tap has changed productType meanwhile.
        final String requestType = productType;
        aq.action(new Action<BrandListEntity>() {

            @Override
            public BrandListEntity action() {
                return StockService.getInstance().getAllBrandByInventoryCode(requestType, stockInfo.getInventoryCode());
            }

            @Override
            public void callback(int taskId, String route, BrandListEntity object, AjaxStatus status) {
                if (taskId == 0) {
                    List<BrandListEntity.ResultListBean> brandListEntity;
                    if (object.getResultList() == null) {
                        brandListEntity = new ArrayList<>();
                    } else {
                        brandListEntity = object.getResultList();
                    }
                    // Each product type keeps its own brand cache, so initEasyDialog can show the
                    // list for the tapped type. Any other productType value updates no cache. A
                    // reply for a type no longer current is only cached.
                    if(requestType.equals("PRODUCT_CUSTOM")){
                        brandCustomList=brandListEntity;
                    }else if(requestType.equals("PRODUCT_COMPANY")){
                        brandCompanyList=brandListEntity;
                    }else if(requestType.equals("PRODUCT_YHP")){
                        brandYHPList=brandListEntity;
                    }
                    if (!requestType.equals(productType)) {
                        return;
                    }
                    // The inventory's total cost is shown only to the boss; for anyone else the
                    // line is hidden.
                    if (isBoss){
                        productdetail.setVisibility(View.VISIBLE);
                        productdetail.setText("总成本： ¥"+Strings.textMoneyByYuan(object.getTotalCost()));
                    }else {
                        productdetail.setVisibility(View.GONE);
                    }
                    // The brand list is switched to the new reply and its first brand is selected,
                    // so after every brand load the first brand becomes current again.
                    mMenuNames=brandListEntity;
                    //刷新品牌
                    if( mMenuNames.size()!=0){
                         brand= mMenuNames.get(0);
                    }else {
                        brand =null;
                    }
                    baseAdapter.notifyDataSetChanged();
                    if(brand !=null){
                        // Chains straight on to the properties of the chosen brand; with no brands
                        // the chain stops here and only a toast is shown.
                        doLoadProperties( brand.getBrandCode());
                    }else {
                        UIUtils.showToast(NewStockDetailActivity.this,"您还没有添加品牌！");
                    }

                }
            }
        });
    }

    // Fetches the properties of one brand in the current type and inventory, replaces
    // itemMenuNames, and then either shows the dialog (once click is set) or reloads page 1 of the
    // products.
    private void doLoadProperties(String productBrandCode) {
        aq.action(new Action<BaseListModel<Properties>>() {
            @Override
            public BaseListModel<Properties> action() {
                return StockService.getInstance().getAllProperties(productType, productBrandCode, stockInfo.getInventoryCode());
            }
            @Override
            public void callback(int taskId, String route, BaseListModel<Properties> object, AjaxStatus status) {
                if (taskId == 0) {
                    if (object.getLists() == null) {
                        itemMenuNames = new ArrayList<>();
                    } else {
                        itemMenuNames = object.getLists();
                    }
                    if (itemAdapter!=null){
                        itemAdapter.notifyDataSetChanged();
                    }
                    // Because properties starts as a non-null object, the first property is only
                    // picked here while properties is null; otherwise the earlier choice is kept.
                    if (itemMenuNames.size()!=0&&properties==null){
                        properties= itemMenuNames.get(0);
                    }
                    if (click){
                        easyDialog.show();
                    }else {
                        loadProductListByProperty();
                    }


                }
            }
        });
    }
    // Builds the two-list popup for the tapped type button. It first points mMenuNames at that
    // type's cached brands, so the dialog opens with what was last loaded for the type, and the
    // brand reply that follows updates it through the same baseAdapter.
    private EasyDialog initEasyDialog(final View attachedView) {
        if(productType.equals("PRODUCT_CUSTOM")){
            mMenuNames=brandCustomList ;
        }else if(productType.equals("PRODUCT_COMPANY")){
            mMenuNames=brandCompanyList ;
        }else if(productType.equals("PRODUCT_YHP")){
            mMenuNames=brandYHPList ;
        }
        baseAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
        AdapterView.OnItemClickListener  brandItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a brand selects it and loads its properties; because click is already
                // true by then, the reply calls show on the same dialog instead of loading
                // products.
                baseAdapter.notifyDataSetChanged();
                brand= mMenuNames.get(position);
                doLoadProperties(brand.getBrandCode());
            }
        };
        AdapterView.OnItemClickListener  propertyItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a property is the step that filters products: it reloads the list from
                // page 1 and closes the dialog.
                properties=itemMenuNames.get(position);
                loadProductListByProperty();
                easyDialog.dismiss();
            }
        };
        // The dialog is anchored to the tapped button, opens with bottom gravity, is not full
        // width, and closes on an outside touch.
        return new WithTwoListEasyDiaLog(this, propertyItemClickListener, itemAdapter,brandItemClickListener,baseAdapter,"STOCK_PRODUCT")
                .setLocationByAttachedView(attachedView)
                .setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(attachedView)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getResources().getColor(R.color.outside_color_trans));
    }
    /*
     * 加载商品列表通过属性
     */
    private void loadProductListByProperty() {
        //刷新商品
        this.pagedListListener.setCurPage(1);
        // The page is reset to 1 before loading, so any change of filter starts from the first
        // page instead of going on from the page last shown.
        this.pagedListListener.startLoad();
    }
    private void initTitles() {
        this.setTitle("库存详情");
    }

    private void initView() {
        stockShopType = (RadioGroup)aq.id(R.id.in_or_out_stock_radio_group).getView();
        customerRadioBtn = (RadioButton)aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        hospitalRadioBtn = (RadioButton)aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        easyConsumed = (RadioButton)aq.id(R.id.easy_consumed_radio_button).getView();
        productdetail =  aq.id(R.id.tv_stock_count_detail).getTextView();
        producttype =  aq.id(R.id.tv_stock_count_producttype).getTextView();
        // Default label matching the default productType, used in the header until a type button
        // sets another label.
        productTypeString="客装产品";
        xList = (XListView) aq.id(R.id.stock_detail_listView).getView();
        stockDetailListAdapter = new StockDetailListAdapter(this);
        // Each page requests 20 products for the current type, brand, property and inventory, then
        // hands the cost to LoadHandler, which is created with the looper of the thread running
        // initViews.
        pagedListListener = new PagedListListener<ProductSku>(aq, xList, stockDetailListAdapter) {

            @Override
            protected BaseListModel<ProductSku> doLoad(int curPage, int size) {
                // Runs on each page load and reads the current brand, properties and productType
                // fields at that moment, so they should be set before startLoad; a null brand
                // sends an empty brand code. The page size is always 20; the size argument is not used.
                BrandListEntity.ResultListBean currentBrand = brand;
                ProductListEntity productList=StockService.getInstance().getProductList("", productType, currentBrand == null ? "" : currentBrand.getBrandCode(), properties.getProtCode(), stockInfo.getInventoryCode(),curPage, 20, "");
                // Only the page content and the head are passed back to the pager; the cost goes
                // through the handler instead.
                productSkus=productList.getPageList().getContent();
                // An exception while reading the cost or posting the message is printed, and the
                // page is still returned.
                try {
                    productBrandCost=productList.getProductBrandCost();
                    mLoadHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BaseListModel<ProductSku> productListEntity=new BaseListModel<>();
                productListEntity.setLists(productSkus);
                productListEntity.setHead(productList.getHead());
                return productListEntity;
            }
        };

        this.initTitles();
        // Starts the load chain for the default type: brands, then properties, then products.
        this.doLoadBrandAction();

        this.setListener();
    }

    private void searchProductByNameOrNumber() {
        // Only restarts the paged load from page 1 with the current type, brand and property.
        loadProductListByProperty();
    }
    // Runs the header update for message 1 on the handler's thread; it does nothing when no brand
    // is selected.
    class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if (brand == null) {
                        break;
                    }
                    // Header example: type "易耗品", brand "A" and a property with no name give a
                    // grey "易耗品·A·全部·占用成本：" followed by the yuan amount for the boss; other users
                    // see the grey text only, without the cost.
                    if (isBoss){
                        if (properties.getProtName()==null){
                            producttype.setText(Html.fromHtml("<font color='#666666'>" +productTypeString+"·"+brand.getBrandName()+ "·全部·占用成本：</font>¥"+Strings.textMoneyByYuan(productBrandCost)));

                        }else {
                            producttype.setText(Html.fromHtml("<font color='#666666'>" +productTypeString+"·"+brand.getBrandName()+ "·"+properties.getProtName()+"·占用成本：</font>¥"+Strings.textMoneyByYuan(productBrandCost)));

                        }


                    }else {
                        if (properties.getProtName()==null){
                             producttype.setText(Html.fromHtml("<font color='#666666'>" +productTypeString+"·"+brand.getBrandName()+ "·全部</font>"));

                        }else {
                            producttype.setText(Html.fromHtml("<font color='#666666'>"+ productTypeString+"·"+brand.getBrandName()+ "·"+properties.getProtName()+"</font>"));


                        }
                    }
                    break;

            }
        }
    }
    private void setListener() {
        // Each type button sets the type code, which the label and the dialog follow, and builds
        // the dialog before reloading brands. Note that this button maps to the "PRODUCT_CUSTOM"
        // type and the "客装产品" label.
        hospitalRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click=true;
                productType="PRODUCT_CUSTOM";
                productTypeString="客装产品";
                easyDialog=initEasyDialog(view);
                doLoadBrandAction();
            }
        });
        // Maps to the "PRODUCT_COMPANY" type and the "院装产品" label. The dialog is built before the
        // label changes, which initEasyDialog does not read anyway.
        customerRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click=true;
                productType="PRODUCT_COMPANY";
                easyDialog=initEasyDialog(view);
                productTypeString="院装产品";
                doLoadBrandAction();
            }
        });
        easyConsumed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click=true;
                productType="PRODUCT_YHP";
                easyDialog=initEasyDialog(view);
                productTypeString="易耗品";
                doLoadBrandAction();
            }
        });
        // The search box opens a separate search screen for the same inventory instead of
        // filtering this list in place.
        aq.id(R.id.edit_search_product).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("inOutType", 105);
                bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
                GoPageUtil.goPage(NewStockDetailActivity.this, NewStockSerchActivity.class, bundle);
            }
        });

    }

    @Override
    public void onClick(View v) {
    }
    // Product rows: all users share one row layout, and the total stock block is only shown to the
    // boss or a company keeper.
    class StockDetailListAdapter extends BaseArrayAdapter<ProductSku, StockDetailListAdapter.ViewHolder> {

        public StockDetailListAdapter(Context context) {
            super(context, R.layout.item_stock_detail_noboss);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
            viewHolder = new ViewHolder();
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
            viewHolder.productImage = (ImageView) convertView.findViewById(R.id.productImage);
            viewHolder.productNameTv = (TextView) convertView.findViewById(R.id.productName);
            viewHolder.productSellCodeTv = (TextView) convertView.findViewById(R.id.productSellCode);
            viewHolder.unitTextTv = (TextView) convertView.findViewById(R.id.productUnit);
            viewHolder.productStandardTv = (TextView) convertView.findViewById(R.id.productStandard);
            viewHolder.productStockCount = (TextView) convertView.findViewById(R.id.productStockCount);
            viewHolder.ll_count = (LinearLayout) convertView.findViewById(R.id.ll_count);
            viewHolder.productStockCount_count = (TextView) convertView.findViewById(R.id.productStockCount_count);
            return viewHolder;
        }

        @Override
        protected View initView(int i, ViewHolder viewHolder, final ProductSku product, View convertView, ViewGroup parent) {
            // With a cover, the row shows the small image and a tap opens the middle-size image.
            // Without one, the default icon is set and the click listener is cleared, so a reused
            // row cannot open an earlier product's image.
            if (!Strings.isNull(product.getCover())) {
                aq.id(viewHolder.productImage).image(Strings.getSmallAvatar(product.getCover()));
                aq.id(viewHolder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()),NewStockDetailActivity.this);
                    }
                });
            } else {
                aq.id(viewHolder.productImage).image(R.drawable.default_card_icon);
                viewHolder.productImage.setOnClickListener(null);
                viewHolder.productImage.setClickable(false);
            }
            viewHolder.productNameTv.setText(product.getProductName());
            viewHolder.productSellCodeTv.setText("编号：" + Strings.text(product.getGoodsNumber()));
            viewHolder.unitTextTv.setText("单位：" + Strings.text(product.getGoodsUnit()));
            // Spec is standards plus unit with no separator, so "500" and "ml" show as "规格：500ml".
            viewHolder.productStandardTv.setText("规格：" + Strings.text(product.getGoodsStandards())+ Strings.text(product.getGoodsStandardsUnit()));
            viewHolder.productStockCount.setText(Strings.text(product.getShopStockNum()));
            // 老板或公司库管可见总库存数量
            if (Local.getUser().getUserType()==4||Local.getUser().isCompanykeeper()){
                viewHolder.ll_count.setVisibility(View.VISIBLE);
                viewHolder.productStockCount_count.setText(Strings.text(product.getAllStockNum()));
            }else {
                viewHolder.ll_count.setVisibility(View.GONE);
            }

            // A row tap opens the stock detail screen for that product in this inventory, passing
            // its number, unit, cover, brand name and the combined spec text.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("productCode", product.getProductCode());
                    bundle.putString("inventoryCode", stockInfo.getInventoryCode());
                    bundle.putString("goodsNumber", product.getGoodsNumber());
                    bundle.putString("goodsUnit", product.getGoodsUnit());
                    bundle.putString("goodsStandardsUnit", Strings.text(product.getGoodsStandards())+Strings.text(product.getGoodsStandardsUnit()));
                    bundle.putString("cover", product.getCover());
                    bundle.putString("brandName", product.getProductBrandName());
                    GoPageUtil.goPage(NewStockDetailActivity.this, NewStockInfoDetailActivity.class, bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public LinearLayout container;/* 商品容器 */
            public ImageView productImage;/* 商品图片 */
            public TextView productNameTv;/* 商品名称 */
            public TextView productSellCodeTv;/* 商品编号 */
            public TextView unitTextTv;/* 商品单位 */
            public TextView productStandardTv;/* 商品规格 */
            public TextView productStockCount;/*商品库存数量*/
            public LinearLayout ll_count;/*总库存数量*/
            public TextView productStockCount_count;/*总库存数量*/
        }

    }
}
