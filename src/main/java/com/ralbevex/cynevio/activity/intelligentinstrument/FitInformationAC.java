/*
 * Shows a customer's body-fat history as a paged pull-to-refresh list, and the newest record also
 * fills the summary header. A measurement is started from the top-right icon. The customer arrives
 * as a serializable intent extra and is shared by the list loader, the check calls and the confirm
 * dialog. Starting a check first asks FatService which instrument is bound. With a hardware code
 * the check begins directly; otherwise a full-screen dialog collects birthday, height and gender,
 * saves them through fatUseUpdate, and only then opens DetectionProgressActivity. Tapping a record
 * opens its report detail by code.
 */
package com.ralbevex.cynevio.activity.intelligentinstrument;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.BodyFatListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Fat;
import com.ralbevex.cynevio.service.FatService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.BaseBottomPopupWindow;
import com.ralbevex.cynevio.ui.pop.HeightSelectDialog;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 智能仪器
 */
public class FitInformationAC extends BaseAc {
    /**
     * An empty Customer is the default when no extras are passed; otherwise the "customer" extra
     * replaces it.
     */
    Customer customer = new Customer();
    ImageView iv_righticon1;
    private BodyFatListAdapter adapter;
    private PullableListView mPullableListView;
    private MyOnPullListener<Fat> pullListener;
    /**
     * Holds the newest record from the last non-empty page load and is the source of the header
     * figures.
     */
    private Fat firstFat = new Fat();
    /**
     * Holds the birthday and height picked in the confirm dialog. They live on the activity, so
     * they persist across dialog instances and seed the pickers.
     */
    private Date curSelDate = null;
    private Integer curSelHei = null;
    private String instrumentName = "";//仪器名称
    private String hardwareCode = "";//硬件号

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fit_information);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customer = (Customer) bundle.getSerializable("customer");
        }
        iv_righticon1 = (ImageView) findViewById(R.id.iv_righticon1);
        iv_righticon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAction();
            }
        });

        aq.id(R.id.tv_title).text(Strings.text(customer.getCustomerName()));
        aq.id(R.id.back_image_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new BodyFatListAdapter(FitInformationAC.this);
        mPullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        mPullableListView.setDivider(null);
        mPullableListView.setAdapter(adapter);
        // The pull listener must exist before startLoad; initMyOnPullListener builds it bound to
        // adapter.
        initMyOnPullListener();
        setListener();
        // Starts the first page load; rows go to the adapter and, through makeNotice, into the
        // header.
        pullListener.startLoad();
    }

    private void setListener() {
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                // position indexes the adapter data directly, and the record's code selects the
                // report to open.
                bundle.putString("code", adapter.getData().get(position).getCode());
                GoPageUtil.goPage(FitInformationAC.this, DetectionReportDetail.class, bundle);
                UIUtils.anim2Left(FitInformationAC.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the pull listener and reloads each time the screen comes back, so records made
        // in DetectionProgressActivity show up on return.
        initMyOnPullListener();
        pullListener.startLoad();
    }

    /**
     * Asks the server for the customer's instrument binding; only a callback with what 0 acts, and
     * any other result does nothing.
     */
    private void checkAction(){
        aq.action(new Action<Fat>() {
            @Override
            public Fat action() {
                return FatService.getInstance().instrumentCheck(customer.getCode());
            }

            @Override
            public void callback(int what, String url, Fat fat, AjaxStatus state) {
                if(what==0){
                    // Name and hardware code are stored before branching so beginAction can pass
                    // them on to the progress screen.
                    instrumentName = fat.getInstrumentName();
                    hardwareCode = fat.getHardwareCode();
                    // A non-empty hardware code means an instrument is bound, so the check begins;
                    // otherwise the customer's profile must be completed in the dialog first.
                    if(!Strings.isNull(fat.getHardwareCode())){
                        beginAction();
                    }else{
                        new FitConfirmCustomerDialog(FitInformationAC.this).show();
                    }
                }
            }
        });
    }



    private void beginAction(){
        aq.action(new Action<Fat>() {
            @Override
            public Fat action() {
                // Begins the check for the logged-in clerk, this customer and the stored hardware
                // code.
                return FatService.getInstance().beginCheck(Local.getUser().getClerkCode(),customer.getCode(),hardwareCode);
            }

            @Override
            public void callback(int what, String url, Fat fat, AjaxStatus state) {
                if(what==0){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    bundle.putString("instrumentName",instrumentName);
                    bundle.putString("hardwareCode",hardwareCode);
                    // isBegin true marks that the check was already started here; the doAction
                    // path leaves it unset.
                    bundle.putBoolean("isBegin",true);
                    GoPageUtil.goPage(FitInformationAC.this, DetectionProgressActivity.class, bundle);
                    UIUtils.anim2Left(FitInformationAC.this);
                }
            }
        });
    }

    private void initMyOnPullListener() {
        // Each call makes a fresh listener bound to the same adapter. doLoad queries the server
        // with page size before page index.
        pullListener = new MyOnPullListener<Fat>(aq, adapter) {
            @Override
            protected BaseListModel<Fat> doLoad(int page, int pageSize) {
                return FatService.getInstance().getFatList(customer.getCode(), pageSize, page);
            }

            @Override
            public void makeNotice(List<Fat> objects, boolean flag) {
                // super runs first so the adapter gets the rows before the header changes. A null
                // or empty list leaves the header showing the previous values.
                super.makeNotice(objects, flag);
                if (objects != null && objects.size() > 0) {
                    firstFat = objects.get(0);
                    // Formats to one decimal place: a weight of 62.37 shows as "62.4", and a fat
                    // of 18.04 shows as "18.0%".
                    DecimalFormat decimalFormat=new DecimalFormat("0.0");//保留一位小数
                    aq.id(R.id.text2).text(Strings.text(decimalFormat.format(firstFat.getFat())+"%"));
                    aq.id(R.id.textView13).text(Strings.text(decimalFormat.format(firstFat.getWeight())));
                    aq.id(R.id.activity_fit_information_bim).text(Strings.text(decimalFormat.format(firstFat.getBmi())));
                    aq.id(R.id.textView14).text(Strings.text(firstFat.getBodyTypeDisplay()));
                    aq.id(R.id.activity_fit_information_compare).text(Strings.text(firstFat.getCompare()));

                }
            }



        };

    }

    /**
     * Returns the whole numbers from min to max inclusive as strings, so 130 to 210 gives 81
     * entries, "130" through "210". A min above max gives an empty list.
     */
    private ArrayList<String> setArrayList(Integer min, Integer max) {
        ArrayList<String> mArrayList = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            mArrayList.add(i + "");
        }
        return mArrayList;
    }

    /**
     * Sends the customer, already updated by the dialog, through fatUseUpdate. On what 0 it opens
     * the progress screen with the instrument fields from the response and then closes the dialog;
     * otherwise the dialog stays open.
     */
    private void doAction(final Dialog dialog) {
        aq.action(new Action<Fat>() {
            @Override
            public Fat action() {
                return FatService.getInstance().fatUseUpdate(customer);
            }

            @Override
            public void callback(int what, String url, Fat fat, AjaxStatus state) {
                if (what == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    bundle.putString("instrumentName", fat.getInstrumentName());
                    bundle.putString("hardwareCode", fat.getHardwareCode());
                    GoPageUtil.goPage(FitInformationAC.this, DetectionProgressActivity.class, bundle);
                    UIUtils.anim2Left(FitInformationAC.this);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 自定义dialog
     */
    class FitConfirmCustomerDialog extends Dialog {
        ImageView close;//关闭按钮
        TextView tv_note;//备注
        /**
         * These text views double as the validation source on save, since their text is only set
         * together with curSelDate and curSelHei.
         */
        TextView tv_birthday;
        TextView tv_height;
        RadioButton rd_nan;
        RadioButton rd_nv;
        TextView commit;
        RadioGroup rg;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The dialog is not cancelable, so back and outside taps don't close it; only the
            // close icon or a successful save does.
            setCancelable(false);
            setContentView(R.layout.dialog_fit_confirm_customer);
            tv_note = (TextView) findViewById(R.id.dialog_fit_confirm_customer_note_text);
            tv_note.setText("请确认【" + customer.getCustomerName() + "】客户的基本信息，未填写的需要补充完整");
            tv_birthday = (TextView) findViewById(R.id.tv_birthday);
            // Prefills from the customer and seeds curSelDate, so the picker opens on that date
            // and saving without touching the field keeps it.
            if (customer.getBirthday() != null) {
                tv_birthday.setText(Strings.textDate(customer.getBirthday()));
                curSelDate = customer.getBirthday();
            }
            tv_birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PWSelDate pw = new PWSelDate(FitInformationAC.this, curSelDate, 0);
                    pw.setOutsideTouchable(false);
                    pw.setOnEventListener(new OnEventListener() {

                        @Override
                        public void onEvent(View v, EventAction action) {
                            // Any event from the picker takes its current date as the choice.
                            curSelDate = pw.getDate();
                            tv_birthday.setText(Strings.formatDate(pw.getDate()));
                        }

                    }).show(v);
                }
            });

            tv_height = (TextView) findViewById(R.id.tv_height);
            if (customer.getHeight() != null) {
                tv_height.setText(Strings.text(customer.getHeight()) + "cm");
                curSelHei = customer.getHeight();
            }
            tv_height.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers height choices from 130 to 210 cm.
                    final HeightSelectDialog heightSelectDialog = new HeightSelectDialog(FitInformationAC.this, setArrayList(130, 210));
                    heightSelectDialog.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
                        @Override
                        public void onSelected() {
                            // Stores the picked height and shows it with a "cm" suffix, so 172
                            // displays as "172cm".
                            curSelHei = heightSelectDialog.height;
                            tv_height.setText(Strings.text(Integer.valueOf(heightSelectDialog.height)) + "cm");
                        }
                    });
                    heightSelectDialog.showAtBottom(v);
                }
            });
            commit = (TextView) findViewById(R.id.dialog_fit_confirm_customer_save_btn);
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the displayed text rather than the stored values, birthday first and
                    // then height, showing one toast at a time.
                    if (Strings.isNull(tv_birthday.getText().toString())) {
                        UIUtils.showToast(FitInformationAC.this, "请选择出生日期");
                    } else if (Strings.isNull(tv_height.getText().toString())) {
                        UIUtils.showToast(FitInformationAC.this, "请选择身高");
                    } else {
                        // Birthday and height are written to customer only now, while gender was
                        // already written by the radio listener.
                        customer.setBirthday(curSelDate);
                        customer.setHeight(curSelHei);
                        doAction(FitConfirmCustomerDialog.this);
                    }
                }
            });
            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
            rg = (RadioGroup) findViewById(R.id.rg);
            rd_nan = (RadioButton) findViewById(R.id.rd_nan);
            rd_nv = (RadioButton) findViewById(R.id.rd_nv);
            // A gender of 1 checks the first button, any other non-null value checks the second,
            // and null leaves both unchecked.
            if (customer.getGender() != null) {
                if (customer.getGender() == 1) {
                    rd_nan.setChecked(true);
                    rd_nv.setChecked(false);
                } else {
                    rd_nv.setChecked(true);
                    rd_nan.setChecked(false);
                }
            }
            // Writes gender to customer at once as 1 or 2, so the change stays on the shared
            // customer even if the dialog is then closed without saving.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rd_nan://选中rd_nan
                            rd_nan.setChecked(true);
                            rd_nv.setChecked(false);
                            customer.setGender(1);
                            break;
                        case R.id.rd_nv://选中rd_nv
                            rd_nv.setChecked(true);
                            rd_nan.setChecked(false);
                            customer.setGender(2);
                            break;
                    }
                }
            });


        }

        public FitConfirmCustomerDialog(Context context) {
            super(context, R.style.CustomDialogStyle);
        }

        @Override
        public void show() {
            // Window attributes and decor padding are set after super.show(), once the window
            // content exists. Together they make the dialog fill the screen edge to edge.
            super.show();
            /**
             * 设置宽高全屏
             */
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(layoutParams);
        }


    }
}
