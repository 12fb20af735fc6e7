/*
 * Drives stock in/out by scanning inside NewStockInActivity. Showing the fragment arms
 * InactivityTimer, which calls openScan after 800 ms unless hiding, the scan button or shutdown()
 * cancels it first. openScan hands the host's selected list to the scan page. Its result replaces
 * that list in onActivityResult, and toSure then starts the confirm page from the host activity,
 * so that page's result goes to the activity rather than to this fragment.
 */
package com.ralbevex.cynevio.fragment.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.stock.NewQrToFindStockProductInfoActivity;
import com.ralbevex.cynevio.activity.stock.NewStockInActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutSureActivity;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码出入库（NewStockInActivity 的扫码方式）。arguments：inOrOutType、STOCK（StockInfo）。
 * 显示出来一会儿后自动打开扫码页（NewQrToFindStockProductInfoActivity），也可点“扫码”再扫；
 * 扫到的商品并入页面已选的商品，然后进确认页（NewStockOutSureActivity，结果回到
 * NewStockInActivity 的 REQUEST_FINISH）。
 */
public class StockQrFragment extends BaseFragment {
    /**
     * Marks the scan page's result for onActivityResult; results with any other request code are
     * ignored there.
     */
    private static final int REQUEST_SCAN = 0x5301;

    /** 显示后自动打开扫码页的计时；切回手动时由页面 shutdown() */
    public InactivityTimer inactivityTimer = new InactivityTimer();

    private int inOrOutType;
    private StockInfo stockInfo;
    /**
     * This default, and any value other than the two checked in showProductType, is shown as 客装产品.
     */
    private String productType = "PRODUCT_CUSTOM";

    @Override
    public int initInflateView() {
        return R.layout.fragment_stock_qr;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to 101 when the argument is absent; the value is forwarded unchanged to
            // the scan and confirm pages.
            inOrOutType = args.getInt("inOrOutType", 101);
            stockInfo = (StockInfo) args.getSerializable("STOCK");
        }
        showProductType();
        aq.id(R.id.btn_start_scan).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels a pending automatic open first, so one tap cannot start the scan page
                // twice.
                inactivityTimer.shutdown();
                openScan();
            }
        });
        return v;
    }

    public void setProductType(String productType) {
        this.productType = productType;
        // Before initViews runs aq is null, so the value is only stored and initViews displays it
        // later.
        if (aq != null) {
            showProductType();
        }
    }

    private void showProductType() {
        String name;
        if ("PRODUCT_COMPANY".equals(productType)) {
            name = "院装产品";
        } else if ("PRODUCT_YHP".equals(productType)) {
            name = "易耗品";
        } else {
            name = "客装产品";
        }
        aq.id(R.id.tv_qr_product_type).text("当前：" + name + "，扫描产品上的条码/二维码添加");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding cancels the pending open; showing restarts the 800 ms countdown.
        if (hidden) {
            inactivityTimer.shutdown();
        } else {
            inactivityTimer.onActivity();
        }
    }

    private List<ProductSku> selected() {
        Activity activity = getActivity();
        // With another host a fresh empty list comes back, so the 30-item check passes and the
        // list refilled in onActivityResult is kept nowhere.
        if (activity instanceof NewStockInActivity) {
            return ((NewStockInActivity) activity).getSelectedProductSkus();
        }
        return new ArrayList<ProductSku>();
    }

    private void openScan() {
        // The timer can fire after the fragment is detached or hidden, so those cases open
        // nothing.
        if (getActivity() == null || isHidden()) {
            return;
        }
        List<ProductSku> list = selected();
        // Caps the selection at 30: with 30 already chosen a toast appears and no page opens,
        // while with 29 the scan page still opens.
        if (list.size() >= 30) {
            UIUtils.showToast(getActivity(), "已经选择30个产品");
            return;
        }
        Intent intent = new Intent(getActivity(), NewQrToFindStockProductInfoActivity.class);
        // Copied into an ArrayList because putExtra needs a Serializable and the List type is not.
        intent.putExtra(NewStockInActivity.SELECTED_PRODUCT, new ArrayList<ProductSku>(list));
        intent.putExtra("SELECTED_STOCK_INFO", stockInfo);
        intent.putExtra("inOrOutType", inOrOutType);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<ProductSku> scanned = (ArrayList<ProductSku>) data.getSerializableExtra(NewStockInActivity.SELECTED_PRODUCT);
        if (scanned == null || scanned.isEmpty() || getActivity() == null) {
            return;
        }
        // 扫码页回来的是已选商品加上新扫到的
        List<ProductSku> list = selected();
        // Cleared before adding so items already selected are not listed twice.
        list.clear();
        list.addAll(scanned);
        toSure(list);
    }

    private void toSure(List<ProductSku> list) {
        Intent intent = new Intent(getActivity(), NewStockOutSureActivity.class);
        intent.putExtra("SELECTED_STOCK_INFO", stockInfo);
        // The list travels as a JSON string; inventory extras are added only when a StockInfo came
        // in the arguments.
        intent.putExtra("data", JsonUtil.toJson(list));
        intent.putExtra("inOrOutType", inOrOutType);
        if (stockInfo != null) {
            intent.putExtra("inventoryCode", stockInfo.getInventoryCode());
            intent.putExtra("InventoryType", stockInfo.getInventoryType());
        }
        // Started from the activity, not the fragment, so the result reaches NewStockInActivity
        // under REQUEST_FINISH.
        getActivity().startActivityForResult(intent, NewStockInActivity.REQUEST_FINISH);
    }

    /**
     * 扫码方式显示后，停一会儿（无操作）就自动打开扫码页；shutdown() 取消还没到点的打开。
     */
    public class InactivityTimer {
        private static final long DELAY = 800;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable task = new Runnable() {
            @Override
            public void run() {
                openScan();
            }
        };

        public void onActivity() {
            // Removing first keeps at most one pending open; each call restarts the 800 ms wait.
            handler.removeCallbacks(task);
            handler.postDelayed(task, DELAY);
        }

        public void shutdown() {
            handler.removeCallbacks(task);
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending open from firing after the fragment is destroyed.
        inactivityTimer.shutdown();
        super.onDestroy();
    }
}
