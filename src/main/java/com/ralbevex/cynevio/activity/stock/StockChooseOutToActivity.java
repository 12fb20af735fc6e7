/*
 * Confirms where outbound stock goes, choosing between a beautician (technician) and a transfer
 * warehouse. The products to submit arrive as a JSON list in the "data" extra. The beautician
 * option is selected at start. Tapping the name opens AcEmployeeSelector with request code 10, and
 * onActivityResult stores the returned user. The right-hand confirm button builds the outbound
 * bundle and requires a chosen user while the beautician option is active. Two event handlers keep
 * the pending list in step with stock edits and close the screen on a named refresh signal.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.user.AcEmployeeSelector;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.event.StockEvent;
import com.ralbevex.cynevio.event.StockRefreshEvent;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.List;

/**
 * 选择出库去向
 *
 */
public class StockChooseOutToActivity extends BaseAc implements View.OnClickListener {

    /**
     * 选择美容师
     */
    private RelativeLayout chooseMeirongshiRel;
    /**
     * 调配仓库
     */
    private RelativeLayout chooseTiaopeicangRel;
    /**
     * 选择美容师tag
     */
    private ImageView stockChooseTag;

    /**
     * 调配仓tag
     */
    private ImageView stockChooseTiaopeicangTag;

    /**
     * 是否选中 美容师
     */
    private boolean isChooseMeirongshi = true;
    /**
     * 用户
     */
    private User chooseUser;
    /**
     * 选中的美容师姓名
     */
    private TextView chooseMeirongshiName;
    /**
     * 待提交数据
     */
    private List<ProductSku> submitList;

    /**
     * getIntent().getExtras() is used without a null check, so this screen must be started with a
     * "data" extra.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_out_to);
        setTitle("确认出库");
        setRightText("确定");
        initView();
        // Parses the "data" extra as a JSON array of ProductSku through Gson's TypeToken, so the
        // generic element type survives.
        submitList = JsonUtil.gson.fromJson(((String) getIntent().getExtras().get("data")),
                new TypeToken<List<ProductSku>>() {
                }.getType());
    }

    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        // Carries the caller's productType and the current, possibly event-pruned, submit list
        // forward.
        bundle.putString("productType", getIntent().getExtras().getString("productType"));
        bundle.putString("data", JsonUtil.toJson(submitList));
        // 102 is the same code the history list sends for 出库 (outbound) entries.
        bundle.putInt("inOrOutType", 102);
        if (isChooseMeirongshi) {
            // With the beautician option active and no employee picked, a toast is shown and the
            // method returns before the employee is added.
            if (chooseUser == null){
                UIUtils.showToast(this,"请选择技师");
                return;
            }
            bundle.putSerializable("employee", chooseUser);
        }

    }

    private void initView() {
        chooseMeirongshiRel = (RelativeLayout) aq.id(R.id.choose_meirongshi_rel).getView();
        chooseTiaopeicangRel = (RelativeLayout) aq.id(R.id.choose_tiaopeicang_rel).getView();
        stockChooseTag = aq.id(R.id.stock_choose_tag).getImageView();
        stockChooseTiaopeicangTag = aq.id(R.id.stock_choose_tag_tiaopeicang).getImageView();
        chooseMeirongshiName = aq.id(R.id.choose_meirongshi_name).getTextView();
        chooseTiaopeicangRel.setOnClickListener(this);
        chooseMeirongshiRel.setOnClickListener(this);
        // The name label has its own listener, so tapping it opens the employee picker, while
        // tapping the row only switches the option.
        chooseMeirongshiName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_meirongshi_name:
                // Name taps are ignored while the warehouse option is selected.
                if (!isChooseMeirongshi) {
                    return;
                }
                Bundle bundle = new Bundle();
                if (null != chooseUser) {
                    // Sends the current selection's id along when an employee has already been
                    // picked.
                    bundle.putInt("employeeId", chooseUser.getId());
                }
                // The selector is opened only when the logged-in user has a shop code; otherwise
                // the tap does nothing.
                if (null != Local.getUser().getShopCode()) {
                    bundle.putString("shopCode", Local.getUser().getShopCode());
                    bundle.putBoolean("isEmployee",true);
                    // Request code 10 must match the check in onActivityResult.
                    GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, 10);
                }
                break;
            case R.id.choose_meirongshi_rel:
                // Both option clicks swap the two tag icons together, so exactly one option shows
                // choose_on at a time.
                isChooseMeirongshi = true;
                stockChooseTag.setImageResource(R.drawable.choose_on);
                stockChooseTiaopeicangTag.setImageResource(R.drawable.stock_unchecked);
                break;
            case R.id.choose_tiaopeicang_rel:
                isChooseMeirongshi = false;
                stockChooseTag.setImageResource(R.drawable.stock_unchecked);
                stockChooseTiaopeicangTag.setImageResource(R.drawable.choose_on);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Replaces any earlier choice with the employee the selector returned, and shows that
            // employee's name.
            chooseUser = (User) data.getSerializableExtra("employee");
            chooseMeirongshiName.setText(chooseUser.getName());
        }
    }

    /**
     * 库存修改通知
     *
     * @param event 库存品牌修改通知
     */
    public void onEventMainThread(StockEvent event) {
        // Walks backwards so removing an item does not shift indexes not yet visited. For [A, B,
        // A] with event code A: i=2 removes, i=1 keeps, i=0 removes, leaving [B]. Every matching
        // entry is removed, not only the first.
        for (int i = submitList.size() - 1; i >= 0; i--) {
            ProductSku productSku = submitList.get(i);
            if (productSku.getProductCode().equals(event.getStockBrandEntity().getProductCode())) {
                submitList.remove(i);
            }
        }
    }

    /**
     * Event 刷新
     *
     * @param refreshEvent 刷新Event
     */
    public void onEventMainThread(StockRefreshEvent refreshEvent) {
        // Only the XUANZEJUESE_FINISH refresh name closes this screen; other refresh events are
        // ignored.
        if ("XUANZEJUESE_FINISH".equals(refreshEvent.getRefreshName())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
