/*
 * Looks up a member by an 11-digit phone number and opens the bill screen for the match or for a
 * walk-in customer. Completed input in the verify edit text is stored in search, and the search
 * buttons are enabled only at length 11. A click runs findCustomer, whose callback either shows
 * the first match through setContent or shows the failure panel and loads a QR code image through
 * getApplet. Each bill launch passes a customer with isCreate set to true under REQUEST_AT_CODE,
 * and a RESULT_OK for that code closes this screen.
 */
package com.ralbevex.cynevio.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.VerifyEditText;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class BillSearchMembersActivity extends BaseAc implements View.OnClickListener {

    private VerifyEditText etPhone;
    private TextView tvSearch;
    private LinearLayout llContent;
    private RoundImageView rivHead;
    private TextView tvWxName;
    private TextView tvShop;
    private TextView tvTime;
    private TextView tvAgainSearch;
    private TextView tvFit;
    private TextView tvBillOk;
    private LinearLayout llFail;
    private ImageView ivWx;

    /**
     * 会员
     */
    private Customer customer = new Customer();

    /**
     * 查找的内容
     */
    private String search = "";
    /**
     * Request code used by every launch of BillActivity here; onActivityResult checks it before
     * finishing.
     */
    private static final int REQUEST_AT_CODE = 10000;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_members);
        setTitle("检索会员");
        initView();
    }

    private void initView() {
        etPhone = (VerifyEditText) findViewById(R.id.et_phone);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        tvWxName = (TextView) findViewById(R.id.tv_wx_name);
        tvShop = (TextView) findViewById(R.id.tv_shop);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAgainSearch = (TextView) findViewById(R.id.tv_again_search);
        tvFit = (TextView) findViewById(R.id.tv_fit);
        tvBillOk = (TextView) findViewById(R.id.tv_bill_ok);
        llFail = (LinearLayout) findViewById(R.id.ll_fail);
        ivWx = (ImageView) findViewById(R.id.iv_wx);

        // Searching stays disabled until the input listener reports exactly 11 characters.
        tvSearch.setEnabled(false);

        tvSearch.setOnClickListener(this);
        tvAgainSearch.setOnClickListener(this);
        tvBillOk.setOnClickListener(this);
        tvFit.setOnClickListener(this);


        etPhone.addInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void complete(String content) {
                // A length of exactly 11 enables both search buttons; any other length, such as
                // 10, disables them and restores the normal background.
                if (content.length() == 11) {
                    tvSearch.setEnabled(true);
                    tvAgainSearch.setEnabled(true);
                    tvSearch.setBackground(getResources().getDrawable(R.drawable.btn_bill_members));
                } else {
                    tvSearch.setEnabled(false);
                    tvAgainSearch.setEnabled(false);
                    tvSearch.setBackground(getResources().getDrawable(R.drawable.btn_bill_members_nomal));
                }
                // Stored whatever the length, so search always holds the latest completed input
                // even while the buttons are disabled.
                search = content;
            }
        });
    }

    private void findCustomer() {
        aq.action(new Action<BaseListModel<Customer>>() {
            @Override
            public BaseListModel<Customer> action() {
                // Asks for page 1 with up to 50 rows, filtered by the logged-in user's company and
                // clerk codes and by the typed text.
                return CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(),
                        "0", 1, 50, Local.getUser().getClerkCode(), null, null, search);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
                // Only the first element is used, so with several matches the one at index 0
                // becomes the customer.
                if (object.getLists() != null && object.getLists().size() > 0) {
                    llContent.setVisibility(View.VISIBLE);
                    // On a match the search button is hidden so only the result panel acts; on no
                    // match it comes back relabelled with the again_search text.
                    tvSearch.setVisibility(View.GONE);
                    llFail.setVisibility(View.GONE);
                    customer = object.getLists().get(0);
                    setContent();
                } else {
                    llContent.setVisibility(View.GONE);
                    tvSearch.setVisibility(View.VISIBLE);
                    llFail.setVisibility(View.VISIBLE);
                    tvSearch.setText(getString(R.string.again_search));

                    //获取小程序
                    getApplet();
                }
            }
        });
    }

    private void getApplet() {
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().getXcxQrcodeImg(Local.getUser().getShopCode());
            }

            @Override
            public void callback(int code, String url, Customer object, AjaxStatus status) {
                // Loads the image only when the call returns code 0 and a non-empty URL; otherwise
                // ivWx keeps its previous image.
                if (code == 0 && !Strings.isNull(object.getQrcode_url())) {
                    aq.id(ivWx).image(object.getQrcode_url());
                }
            }
        });
    }

    private void getCustomerSanke() {
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().getCustomerSanke();
            }

            @Override
            public void callback(int code, String url, Customer object, AjaxStatus status) {
                if (code == 0) {
                    // The walk-in bill starts from a customer of its own, so nothing of an earlier
                    // member match stays on it.
                    customer = new Customer();
                    customer.setCode(object.getCode());
                    // The walk-in customer carries only the server's code and this fixed name.
                    customer.setCustomerName("散客");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    bundle.putBoolean("isCreate", true);
                    GoPageUtil.goPage(BillSearchMembersActivity.this, BillActivity.class, bundle, REQUEST_AT_CODE);
                }
            }
        });
    }

    private void getVipInfo() {
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().getVipInfo(customer.getCode());
            }

            @Override
            public void callback(int code, String url, Customer object, AjaxStatus status) {
                // Opens the bill only for code 0 with isVip equal to 1; any other reply leaves the
                // screen unchanged.
                if (code == 0 && object.getIsVip() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    bundle.putBoolean("isCreate", true);
                    GoPageUtil.goPage(BillSearchMembersActivity.this, BillActivity.class, bundle, REQUEST_AT_CODE);
                }
            }
        });
    }

    private void setContent() {
        // An empty avatar falls back to the bundled raw image, so the head view never keeps an
        // earlier member's picture.
        if (!Strings.isNull(customer.getAvatar())) {
            aq.id(rivHead).image(customer.getAvatar());
        } else {
            aq.id(rivHead).image(R.raw.manager01);
        }
        tvWxName.setText(Strings.text(customer.getCustomerName()));
        // The shop line is hidden rather than left blank when the member has no shop name.
        if (!Strings.isNull(customer.getShopName())) {
            tvShop.setVisibility(View.VISIBLE);
            tvShop.setText(Strings.text(customer.getShopName()));
        } else {
            tvShop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
            // Both ids run the same lookup with the value currently in search.
            case R.id.tv_again_search:
                findCustomer();
                break;
            case R.id.tv_bill_ok:
                // Sends whatever customer holds: the last search match, the walk-in customer built
                // by the fit option, or the empty Customer set at construction.
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                bundle.putBoolean("isCreate", true);
                GoPageUtil.goPage(BillSearchMembersActivity.this, BillActivity.class, bundle, REQUEST_AT_CODE);
                break;
            case R.id.tv_fit:
                // The walk-in path needs a server call first, so the bill opens only from that
                // call's callback.
                getCustomerSanke();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the bill screen closes this one; a cancel returns here with the
        // last search still shown.
        if (requestCode == REQUEST_AT_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
