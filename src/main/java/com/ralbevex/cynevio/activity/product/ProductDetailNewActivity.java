/*
 * Shows the details of one Product passed in the launching intent's extras: a square picture
 * banner, the name, series, prices, visibility, status and description. A productType of 0 selects
 * the service-item layout and any other value selects the goods layout, which adds code, body-part
 * and tag rows. initViews reads the extras and then calls initContentView, which builds the banner
 * before filling the text fields. When the stock flag is set, the description starts hidden and
 * onClick uses isSelected to toggle it open and closed.
 */
package com.ralbevex.cynevio.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.TagGroupJustShow;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.ui.view.banner.Banner;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailNewActivity extends BaseAc implements View.OnClickListener{
    
    /**
     * Deserialized from the "product" extra; every field shown on screen is read from it.
     */
    private Product product;
    
    /**
     * Bundle.getInt returns 0 when the key is absent, so a missing "productType" extra gives the
     * service-item layout.
     */
    private Integer productType;
    
    /**
     * Only the value "TAOKA" changes the layout: it hides the card-price row for service items.
     */
    private String parentCardType;
    
    /**
     * When true, the description row becomes collapsible and the arrow row gets this activity as
     * its click listener.
     */
    private boolean stock;
    
    /**
     * Toggled by onClick; false means the collapsible description is hidden. It is reset to false
     * each time initViews runs.
     */
    private boolean isSelected;
    private List<String> inputTag = null;//需添加至服项目的数据集合
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.product_detailnew_activity);
        // Reset here so the first click on the arrow row always expands the description.
        isSelected = false;
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is drawn and the layout keeps its default contents.
        if(bundle != null){
            product = (Product) bundle.getSerializable("product");
            productType = bundle.getInt("productType");
            stock = bundle.getBoolean("stock", false);
            if(bundle.containsKey("parentCardType")){
                parentCardType = bundle.getString("parentCardType");
            }
            if(productType == 0){
                setTitle("项目详情");
                aq.id(R.id.ll_justShowInProduct_detail).getView().setVisibility(View.GONE);
                // Fills the detail list with ten rows of the item layout. No data is bound to
                // them, and isEnabled returning false keeps the rows from reacting to clicks.
                aq.id(R.id.product_detail_list).adapter(new BaseAdapter() {
                    
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses a recycled row when the list passes one in, and inflates a new
                        // row only when convertView is null.
                        View resultView = convertView;
                        if(convertView == null){
                            resultView = View.inflate(getApplicationContext(), R.layout.item_product_service_list, null);
                        }
                        return resultView;
                    }
                    
                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }
                    
                    @Override
                    public Object getItem(int position) {
                        return null;
                    }
                    
                    @Override
                    public boolean isEnabled(int position) {
                        return false;
                    }
                    
                    @Override
                    public int getCount() {
                        return 10;
                    }
                });
            }else{
                setTitle("产品详情");
                aq.id(R.id.ll_justShowInProduct_detail).getView().setVisibility(View.VISIBLE);
            }
            // Runs for both layouts once the fields above are set, because initContentView reads
            // product, productType, parentCardType and stock.
            initContentView();
        }
    }

    /**
     * Builds the banner pages: one page per entry in the product's picture list, or a single page
     * from the product's cover when that list is null or empty. With a null product the banner
     * gets an empty page list.
     */
    private void initBanner() {
        ViewGroup.LayoutParams layoutParam = aq.id(R.id.banner_product).getView().getLayoutParams();
        // Width and height are both set from Local.getWidthPx(), so the banner is a square as wide
        // as that value.
        layoutParam.height = Local.getWidthPx();
        layoutParam.width = Local.getWidthPx();
        aq.id(R.id.banner_product).getView().setLayoutParams(layoutParam);
        List<View> lv = new ArrayList<View>();
        if(product != null && product.getMorePicList() != null && product.getMorePicList().size() != 0){
            for (int i = 0; i < product.getMorePicList().size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.banner_item_image, null);
                ImageView iv = (ImageView) v.findViewById(R.id.image_view);
                GlideUtil.loadImageWithSize(this,product.getMorePicList().get(i).getCover(), iv,R.drawable.icon_default_pice_list,R.drawable.icon_default_pice_list);
                lv.add(v);
            }
        }
        // This condition is the exact opposite of the loop's condition above for a non-null
        // product, so exactly one of the two branches adds pages.
        if(product != null && (product.getMorePicList() == null || product.getMorePicList().size() == 0)){
            View v = LayoutInflater.from(this).inflate(R.layout.banner_item_image, null);
            ImageView iv = (ImageView) v.findViewById(R.id.image_view);
            GlideUtil.loadImageWithSize(this,product.getCover(), iv,R.drawable.icon_default_pice_list,R.drawable.icon_default_pice_list);
            lv.add(v);
        }
        ((Banner)aq.id(R.id.banner_product).getView()).setData(lv, null, null);
    }
    /**
     * Fills every detail field from product. The banner is built first, and the rest branches on
     * productType: 0 gives the service-item fields (card count, duration, period image, price
     * labels, home icon) and any other value gives the goods fields (brand, original and discount
     * price). The visibility text, the stock-dependent description layout and the description text
     * are shared by both branches.
     */
    private void initContentView(){
        initBanner();
        aq.id(R.id.product_detail_name_text_view).text(Strings.text(product.getName()));
        if(productType == 0){//服务项目
            aq.id(R.id.product_detail_categroy_xilie_text_view).text("系列："+Strings.text(product.getCategoryXLName()));
        }else{//产品
            aq.id(R.id.product_detail_categroy_xilie_text_view).text("系列："+Strings.text(product.getGoodsTypeXLName()));
            aq.id(R.id.tv_product_code).text("编号："+Strings.text(product.getGoods_num()));
            aq.id(R.id.tv_product_gongxiao).text("适用部位："+Strings.text(product.getPart_name()));
            // Shows at most the first three tag names. For example, five tags give tags 0, 1 and
            // 2.
            if(product != null && product.getTagBeanList() != null) {
                // The list is reused and cleared rather than appended to, so calling this method
                // again does not duplicate tags.
                if(inputTag == null){
                    inputTag = new ArrayList<>();
                }else{
                    inputTag.clear();
                }
                for(int i=0;i<product.getTagBeanList().size();i++) {
                    if(i<3) {
                        inputTag.add(product.getTagBeanList().get(i).getObjName());
                    }
                }
                TagGroupJustShow mTagGroup = (TagGroupJustShow) findViewById(R.id.tag_group_normal2);
                mTagGroup.setTags(inputTag);
            }

        }
        if(product.isPublic()){
            aq.id(R.id.product_detail_is_public_text_view).visible().text("公开");
            aq.id(R.id.product_detail_no_public_text_view).gone();
        }else{
            aq.id(R.id.product_detail_no_public_text_view).visible().text("未公开");
            aq.id(R.id.product_detail_is_public_text_view).gone();
        }
        if(productType == 0){//服务项目
            aq.id(R.id.product_detail_categroy_text_view).text("类型："+Strings.text(product.getCategoryName()));
            aq.id(R.id.product_detail_origin_price_text_view).text("¥ "+Strings.textMoneyByYuan(product.getPrice()));
            if("TAOKA".equals(parentCardType)){
                aq.id(R.id.product_detail_card_name_ly).gone();
                aq.id(R.id.product_detail_price_name_text_view).text("单次价格");
            }else{
                // A null unlimited flag is treated like false, so the numeric card count is shown.
                // For example, a count of 10 shows as the amount followed by "10次", while true
                // replaces the number with the unlimited text.
                String _cardCount = null;
                if(product.getUnlimited() == null){
                    _cardCount = Strings.text(product.getCardCount());
                }else{
                    if(product.getUnlimited().equals(true)){
                        _cardCount = "无限";
                    }else if(product.getUnlimited().equals(false)){
                        _cardCount = Strings.text(product.getCardCount());
                    }
                }
                aq.id(R.id.product_detail_card_name_ly).visible();
                aq.id(R.id.product_detail_price_text_view).text("¥ "+Strings.textMoneyByYuan(product.getAmount())+"   "+_cardCount+"次");
            }
            aq.id(R.id.product_detail_time_text_view).text(Strings.text(product.getDuration())+"分钟");
            // Only the four period codes MONTH, QUARTER, HALFYEAR and YEAR set an image; any other
            // code leaves the image view unchanged.
            if(product.getThrLevType() != null){
                if(product.getThrLevType().equals("MONTH")){
                    aq.id(R.id.product_detail_time_type_img).image(R.drawable.aging_month_card);
                }else if(product.getThrLevType().equals("QUARTER")){
                    aq.id(R.id.product_detail_time_type_img).image(R.drawable.aging_quarter_card);
                }else if(product.getThrLevType().equals("HALFYEAR")){
                    aq.id(R.id.product_detail_time_type_img).image(R.drawable.aging_half_year_card);
                }else if(product.getThrLevType().equals("YEAR")){
                    aq.id(R.id.product_detail_time_type_img).image(R.drawable.aging_year_card);
                }
            }
            
            // Only the two known two-level types relabel the price rows; other values keep the
            // layout's default labels.
            if(product.getTwoLevType() != null){
                if(product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)){
                    aq.id(R.id.product_detail_price_name_text_view).text("单次价格:");
                    aq.id(R.id.product_detail_card_name_text_view).text("办卡价格:");
                }else if(product.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)){
                    aq.id(R.id.product_detail_price_name_text_view).text("市场价格:");
                    aq.id(R.id.product_detail_card_name_text_view).text("优惠价格:");
                }
            }
            // For service items only the status "IN_DELIVERING" counts as enabled. The goods
            // branch below uses "NORMAL" instead.
            if(product.getStatus().equals("IN_DELIVERING")){
                aq.id(R.id.product_detail_is_open_text_view).text("启用");
                aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(true);
            }else{
                aq.id(R.id.product_detail_is_open_text_view).text("不启用");
                aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(false);
            }
            // The home-service icon is hidden for this card type and for serviceType 1; in every
            // other case it is shown.
            if(Card.TWO_LEV_TYPE_SHIXIAOKA.equals(product.getTwoLevType())){//实销卡
                aq.id(R.id.product_detail_no_home_text_view).gone();
            }else{
                if(product.getServiceType() == 1){
                    aq.id(R.id.product_detail_no_home_text_view).gone();
                }else{
                    aq.id(R.id.product_detail_no_home_text_view).visible().image(R.drawable.icon_go_home);
                }
            }
        }else{
            aq.id(R.id.product_detail_categroy_text_view).text("品牌："+Strings.text(product.getGoodsTypeName()));
            aq.id(R.id.product_detail_origin_price_text_view).text("¥ "+Strings.textMoneyByYuan(product.getOriginPrice()));
            aq.id(R.id.product_detail_price_text_view).text("¥ "+Strings.textMoneyByYuan(product.getPrice()));
            aq.id(R.id.product_detail_card_name_text_view).text("优惠价格:");
            aq.id(R.id.product_detail_time_text_view).gone();
            if(product.getStatus().equals("NORMAL")){
                aq.id(R.id.product_detail_is_open_text_view).text("启用");
                aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(true);
            }else{
                aq.id(R.id.product_detail_is_open_text_view).text("不启用");
                aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(false);
            }
        }
        // With stock set, the description starts collapsed and the arrow points up. Only in this
        // branch does the arrow row receive the click listener, so onClick has no effect
        // otherwise.
        if(stock){
            aq.id(R.id.right_arrow_image_view).visible();
            aq.id(R.id.product_detail_content_text_view).gone();
            aq.id(R.id.right_arrow_image_view).image(R.drawable.btn_arraw_up);
            aq.id(R.id.ll_relation).visible();
            aq.id(R.id.ll_product_arrow).clicked(this);
        }else{
            aq.id(R.id.right_arrow_image_view).gone();
            aq.id(R.id.product_detail_content_text_view).visible();
            aq.id(R.id.ll_relation).gone();
        }
        // The description text is filled in both cases; stock decides only whether it starts
        // visible.
        aq.id(R.id.product_detail_content_text_view).text(Strings.text(product.getDescription()));
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.ll_product_arrow){
            if(isSelected){
                isSelected = false;
                aq.id(R.id.right_arrow_image_view).visible();
                aq.id(R.id.product_detail_content_text_view).gone();
                aq.id(R.id.right_arrow_image_view).image(R.drawable.btn_arraw_right);
            }else{
                isSelected = true;
                aq.id(R.id.right_arrow_image_view).visible();
                aq.id(R.id.product_detail_content_text_view).visible();
                aq.id(R.id.right_arrow_image_view).image(R.drawable.btn_arraw_down);
            }
        }
    }

}
