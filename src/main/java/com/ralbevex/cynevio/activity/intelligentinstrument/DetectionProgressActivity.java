/*
 * Waits for an instrument result by polling. initViews reads the extras, calls poll once and, when
 * isBegin is false, asks FatService to start the check. The first successful poll stores the
 * newest record code in lastCode as a baseline. A later poll that brings a different non-null code
 * opens DetectionReportDetail with it and closes the page; otherwise the callback reschedules
 * pollTask after POLL_INTERVAL. The stopped flag, set by showReport, a successful cancel or
 * onDestroy, ends the loop.
 */
package com.ralbevex.cynevio.activity.intelligentinstrument;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Fat;
import com.ralbevex.cynevio.service.FatService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

/**
 * 检测中：extras customer、instrumentName、hardwareCode，isBegin 为 true 时仪器已开始检测，
 * 否则这里先通知仪器开始。之后每隔几秒查一次顾客最新的检测记录，出现新记录就打开它的报告并关闭本页。
 * 取消检测会通知仪器取消后关闭。
 */
public class DetectionProgressActivity extends BaseAc {
    /**
     * Delay between polls in milliseconds, so 5000 is five seconds.
     */
    private static final long POLL_INTERVAL = 5000;

    private Customer customer;
    private String instrumentName;
    private String hardwareCode;
    private boolean isBegin;
    /** 开始时最新一条记录的 code，之后出现不同的 code 即为本次结果；null 表示还没取到 */
    private String lastCode;
    /**
     * Marks that the baseline has been taken. This lets a null lastCode, meaning no records yet,
     * be told apart from a baseline not yet loaded.
     */
    private boolean baselineLoaded;
    /**
     * Checked before each request and again in its callback, because a request may finish after
     * the page has left.
     */
    private boolean stopped;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_detection_progress);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            customer = (Customer) b.getSerializable("customer");
            instrumentName = b.getString("instrumentName");
            hardwareCode = b.getString("hardwareCode");
            isBegin = b.getBoolean("isBegin", false);
        }
        // An empty Customer keeps the later getCode and getCustomerName calls from hitting null.
        if (customer == null) {
            customer = new Customer();
        }
        setTitle("检测中");
        aq.id(R.id.tv_instrument_name).text(Strings.text(instrumentName));
        aq.id(R.id.tv_progress_note).text("【" + Strings.text(customer.getCustomerName()) + "】正在检测，请按仪器提示操作");
        aq.id(R.id.btn_cancel_detection).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDetection();
            }
        });
        // The baseline request is issued before the start request.
        poll();
        if (!isBegin) {
            beginDetection();
        }
    }

    private void beginDetection() {
        aq.action(new Action<Fat>() {
            @Override
            public Fat action() {
                return FatService.getInstance().beginCheck(Local.getUser().getClerkCode(), customer.getCode(), hardwareCode);
            }

            @Override
            public void callback(int code, String url, Fat object, AjaxStatus status) {
                // A failed start only shows a toast; polling goes on regardless.
                if (code != 0) {
                    UIUtils.showToast(DetectionProgressActivity.this, "仪器启动失败");
                }
            }
        });
    }

    private void poll() {
        if (stopped) {
            return;
        }
        aq.action(new Action<BaseListModel<Fat>>() {
            @Override
            public BaseListModel<Fat> action() {
                // Only the first entry of the returned list is used, as the newest record.
                return FatService.getInstance().getFatList(customer.getCode(), 1, 1);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Fat> object, AjaxStatus status) {
                if (stopped) {
                    return;
                }
                // Example: with baseline A, a poll returning A reschedules and one returning B
                // opens B's report. With no records at first, lastCode is null and the first
                // record that appears counts as new. Failed polls and empty lists keep the
                // baseline unchanged.
                if (code == 0 && object != null) {
                    String newest = (object.getLists() == null || object.getLists().isEmpty())
                            ? null : object.getLists().get(0).getCode();
                    if (!baselineLoaded) {
                        baselineLoaded = true;
                        lastCode = newest;
                    } else if (newest != null && !newest.equals(lastCode)) {
                        showReport(newest);
                        // Returning here skips rescheduling, so no further poll runs.
                        return;
                    }
                }
                // Failed requests also reach this line, so the loop retries at the same interval.
                handler.postDelayed(pollTask, POLL_INTERVAL);
            }
        });
    }

    private void showReport(String code) {
        // Set before leaving, so a poll callback already in flight sees the flag and returns.
        stopped = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putString("code", code);
        GoPageUtil.goPage(this, DetectionReportDetail.class, bundle);
        UIUtils.anim2Left(this);
        finish();
    }

    private void cancelDetection() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FatService.getInstance().fatTestCancel(customer.getCode(), hardwareCode);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // On failure, polling continues and the page stays open.
                if (code == 0) {
                    stopped = true;
                    handler.removeCallbacks(pollTask);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Also covers leaving by the back key, where no other path has set the flag or removed the
        // pending run.
        stopped = true;
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }
}
