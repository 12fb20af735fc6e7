/*
 * Shows one after-sales service order identified by the "code" intent extra. onResume fetches it
 * through OrderService.detailAfterSales inside aq.action. When the callback reports code 0 with a
 * non-null result, the order is stored in the aftermarket field and initData fills the views from
 * it. The phone, copy and handle buttons read that stored object, so before the first successful
 * load they see the Aftermarket created with the field. The handle button opens
 * AftermarketApplyActivity under SELECTED_FINISH, and an OK result from it makes this screen
 * return OK and close. Evidence pictures are shown in a three-column grid by the inner PicAdapter.
 */
package com.ralbevex.cynevio.activity.aftermarket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.Aftermarket;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 售后详情
 */
public class AftermarketDetailActivity extends BaseAc implements View.OnClickListener{
    //图片
    private RoundImageView riv_head;
    //订单名称
    private TextView tv_order_name;
    //规格及单位
    private TextView tv_order_unit;
    //数量
    private TextView tv_num;
    //订单价格
    private TextView tv_order_price;
    //服务单号
    private TextView tv_service_number;
    //申请时间
    private TextView tv_apply_time;
    //服务类型
    private TextView tv_type;
    //详细描述
    private TextView tv_description;
    //图片列表
    private RecyclerView rv_pic;
    //客户头像
    private RoundImageView riv_customer_head;
    //客户名字
    private TextView tv_customer_name;
    //客户手机号码
    private TextView tv_customer_num;
    //订单编号
    private TextView tv_order_num;
    //下单时间
    private TextView tv_order_time;
    //复制订单编号
    private TextView tv_copy;
    //电话联系
    private TextView tv_phone;
    //状态
    private TextView tv_status;
    //拒绝理由，请尽快处理，实退金额：￥18.00
    private TextView tv_reason;
    //去处理
    private TextView tv_to_deal;
    //性别图片
    private ImageView iv_gender;
    //vip图片
    private ImageView iv_vip;

    //编码
    private String code = "";
    //售后对象
    private Aftermarket aftermarket = new Aftermarket();
    /**
     * Request code that ties the handle-button launch in onClick to its branch in
     * onActivityResult, so both places must use this same value.
     */
    private static final int SELECTED_FINISH = 50004;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aftermarket_deatil);
        setTitle("服务单详情");
        // This service-order code is the only key doAction sends, and it is null when the
        // launching intent carries no "code" extra.
        code = getIntent().getStringExtra("code");
        initView();
    }

    private void initView() {
        tv_status = findViewById(R.id.tv_status);
        tv_reason = findViewById(R.id.tv_reason);
        riv_head = findViewById(R.id.riv_head);
        tv_order_name = findViewById(R.id.tv_order_name);
        tv_order_unit = findViewById(R.id.tv_order_unit);
        tv_num = findViewById(R.id.tv_num);
        tv_order_price = findViewById(R.id.tv_order_price);
        tv_service_number = findViewById(R.id.tv_service_number);
        tv_apply_time = findViewById(R.id.tv_apply_time);
        tv_type = findViewById(R.id.tv_type);
        tv_description = findViewById(R.id.tv_description);
        rv_pic = findViewById(R.id.rv_pic);
        riv_customer_head = findViewById(R.id.riv_customer_head);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_customer_num = findViewById(R.id.tv_customer_num);
        tv_phone = findViewById(R.id.tv_phone);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_copy = findViewById(R.id.tv_copy);
        tv_to_deal = findViewById(R.id.tv_to_deal);
        iv_vip = findViewById(R.id.iv_vip);
        iv_gender = findViewById(R.id.iv_gender);
        // Only these three views get this activity as click listener, matching the three cases
        // handled in onClick.
        tv_phone.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_to_deal.setOnClickListener(this);
    }


    /**
     * desc  : 生命周期onResume，每次回到页面重新加载
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the details after returning from the handle screen
        // or any other activity.
        doAction();
    }
    /**
     * desc  : 获取售后详情
     */
    private void doAction() {
        // action() produces the result and callback() receives it with a result code, so a failed
        // load keeps whatever the screen showed before.
        aq.action(new Action<Aftermarket>() {
            @Override
            public Aftermarket action() {

                return OrderService.getInstance().detailAfterSales(code);
            }
            @Override
            public void callback(final int code, String url, Aftermarket object, AjaxStatus status) {
                // Inside the callback the parameter code shadows the field, so this compares the
                // result code, not the service-order code.
                if (code == 0 && object != null) {
                    aftermarket = object;
                    initData();
                }
            }
        });
    }

    /**
     * desc  : 初始化数据
     */
    private void initData() {
        // Only three status strings are mapped, and only NORMAL shows the handle button; any other
        // status leaves the status, reason and button views as the layout or an earlier load left
        // them.
        if (aftermarket.getStatus().equals("NORMAL")){
            tv_status.setText("待处理");
            tv_to_deal.setVisibility(View.VISIBLE);
            tv_reason.setText("请尽快处理");
        }else if (aftermarket.getStatus().equals("COMPLETE")){
            tv_status.setText("已同意");
            tv_to_deal.setVisibility(View.GONE);
            tv_reason.setText("实退金额：￥"+ Strings.textMoneyByYuan(aftermarket.getRefundPrice()));
        }else if (aftermarket.getStatus().equals("REFUSED")){
            tv_status.setText("已拒绝");
            tv_to_deal.setVisibility(View.GONE);
            tv_reason.setText(Strings.text(aftermarket.getRefusedReason()));
        }
        // An empty cover falls back to the default drawable, the same pattern used for the
        // customer avatar and for each evidence picture.
        if (!Strings.isNull(aftermarket.getManage().getCover())){
            aq.id(riv_head).image(aftermarket.getManage().getCover());
        }else {
            aq.id(riv_head).image(R.drawable.icon_defualt_quze);
        }
        tv_order_name.setText(Strings.text(aftermarket.getManage().getObjName()));
        // Standards and unit are joined with no separator, so for example "500" and "g" give
        // "500g".
        tv_order_unit.setText(Strings.text(aftermarket.getManage().getGoodsStandards())+Strings.text(aftermarket.getManage().getGoodsStandardsUnit()));
        tv_num.setText("*"+ Strings.text(aftermarket.getManage().getQuantity()));
        tv_order_price.setText("￥"+Strings.textMoneyByYuan(aftermarket.getManage().getAmount()));
        tv_service_number.setText(Strings.text(aftermarket.getCode()));
        // Creation time is parsed as a UTC date string and then formatted down to seconds for
        // display.
        tv_apply_time.setText(Strings.formatDateTimeSecond(Strings.parseUTCDate(aftermarket.getCreatedAt())));
        tv_type.setText(Strings.text(aftermarket.getReason()));
        tv_description.setText(Strings.text(aftermarket.getDetail()));
        // A fresh adapter and three-column grid are built on each successful load; with no covers
        // nothing is set, so an adapter from an earlier load stays attached.
        if (aftermarket.getCovers()!=null&&aftermarket.getCovers().size()>0){
            PicAdapter adapter=new PicAdapter();
            adapter.setData(aftermarket.getCovers());
            GridLayoutManager manager = new GridLayoutManager(AftermarketDetailActivity.this,3);
            rv_pic.setLayoutManager(manager);
            rv_pic.setAdapter(adapter);
            // Nested scrolling is turned off so the grid does not scroll on its own inside its
            // parent.
            rv_pic.setNestedScrollingEnabled(false);
        }

        if (!Strings.isNull(aftermarket.getCustomer().getAvatar())){
            aq.id(riv_customer_head).image(aftermarket.getCustomer().getAvatar());
        }else {
            aq.id(riv_customer_head).image(R.drawable.icon_defualt_quze);
        }
        // Only isVip equal to 1 shows the VIP badge, and any other value hides it.
        if(aftermarket.getCustomer().getIsVip()==1){
            //vip
            iv_vip.setVisibility(View.VISIBLE);
        }else {
            iv_vip.setVisibility(View.GONE);
        }
        // Gender 1 picks the man icon, and every other value, including 0, picks the woman icon.
        if(aftermarket.getCustomer().getGender()==1){
            aq.id(iv_gender).image(R.drawable.icon_man);
        }else {
            aq.id(iv_gender).image(R.drawable.icon_woman);
        }
        tv_customer_name.setText(Strings.text(aftermarket.getCustomer().getCustomerName()));
        tv_customer_num.setText(Strings.text(aftermarket.getCustomer().getMobile()));
        tv_order_num.setText(Strings.text(aftermarket.getManage().getOrderCode()));
        tv_order_time.setText(Strings.formatDateTimeSecond(Strings.parseUTCDate(aftermarket.getManage().getCreatedAt())));
    }

    /**
     * desc  : 事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                try {
                    // The customer's mobile is put into a tel: URI and handed to the dialer, which
                    // lets the user confirm the call; a failure to start it, such as no app
                    // handling ACTION_DIAL, is caught and reported with an alert.
                    Uri uri = Uri.parse("tel:" + aftermarket.getCustomer().getMobile());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    UIUtils.alert(this,"此设备不支持电话功能");
                }
                break;
            case R.id.tv_copy:
                // Copies the order code of the managed order, not the service-order code shown in
                // tv_service_number.
                Strings.copy(AftermarketDetailActivity.this,aftermarket.getManage().getOrderCode());
                UIUtils.showToast(AftermarketDetailActivity.this,"复制成功");
                break;
            case R.id.tv_to_deal:
                //去处理
                Bundle bundle=new Bundle();
                // The apply screen receives the service-order code from the loaded object under
                // the same "code" key this activity reads.
                bundle.putString("code",aftermarket.getCode());
                GoPageUtil.goPage(AftermarketDetailActivity.this,AftermarketApplyActivity.class,bundle,SELECTED_FINISH);
                // The slide animation is applied right after the next screen is started.
                UIUtils.anim2Left(AftermarketDetailActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * OnActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out, are ignored here, and
        // onResume then reloads the details.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (null != data) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                //处理完成后返回
                case SELECTED_FINISH:
                    // Once handling is finished, this screen returns OK to its own caller and
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * desc   : 凭证图片列表适配器
     */
    class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty so getItemCount returns 0 until setData runs; setData keeps the passed list
         * itself and does not notify, which works here because it is called before setAdapter.
         */
        private List<String> list = new ArrayList<>();

        public void setData(List<String> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AftermarketDetailActivity.this).inflate(R.layout.item_cover, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            if (!Strings.isNull(list.get(position))){
                aq.id(normalHolder.cover).image(list.get(position));
            }else {
                aq.id(normalHolder.cover).image(R.drawable.icon_defualt_quze);
            }

            // The listener captures position, and a tap passes that picture's URL through
            // Strings.getMiddleAvatar and opens the result with UIUtils.getBigImg.
            aq.id(normalHolder.cover).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.getBigImg(Strings.getMiddleAvatar(list.get(position)), AftermarketDetailActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the single image view of item_cover that each evidence picture is bound into.
         */
        private class NormalHolder extends RecyclerView.ViewHolder {
            //封面
            private ImageView cover;

            public NormalHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.cover);
            }
        }
    }


}
