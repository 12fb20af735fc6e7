/*
 * Builds a receiving-account form as either a personal layout (position 0) or an enterprise layout
 * (any other value), prefilled from arguments, and sends the entered values back to the host
 * activity. getInstance stores the arguments and onCreate reads them. initViews then inflates the
 * matching layout into the base LinearLayout, and sendMessageCallBack reads that layout's fields
 * and calls GatheringCallBack, which is taken from the host activity in onAttach.
 */
package com.ralbevex.cynevio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseFragment;

public class GatheringAccountFormFragment extends BaseFragment{

    private static final String IMAGE_URL = "http://cdn.example/xiaochengxu/images/xukezheng.png";
    /**
     * Only 0 is tested. Every other value selects the enterprise layout.
     */
    private Integer position = 0;// 0：个人，1：公司
    private ImageView img_gathering_account;
    private EditText et_personal_name, et_personal_card, et_personal_bank, et_enterprise_bank, et_enterprise_account;
    private String legalPerson, openBankName, openBankNo;
    /**
     * Set in onAttach from the host activity.
     */
    public GatheringCallBack callBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when "position" is missing, so a bundle without it gets the
            // personal layout.
            position = bundle.getInt("position");
            legalPerson = bundle.getString("legalPerson");
            openBankName = bundle.getString("openBankName");
            openBankNo = bundle.getString("openBankNo");
        }
    }

    @Override
    protected View initViews(View base, Bundle savedInstanceState) {
        // The inflated root must be a LinearLayout, or this cast throws.
        LinearLayout layout = (LinearLayout) base;
        View view;
        if (position == 0) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gathering_account_personal, null);
            et_personal_name = (EditText) view.findViewById(R.id.et_personal_name);
            et_personal_card = (EditText) view.findViewById(R.id.et_personal_card);
            et_personal_bank = (EditText) view.findViewById(R.id.et_personal_bank);
            et_personal_name.setText(legalPerson);
            // The card field is filled from openBankNo and the bank field from openBankName.
            et_personal_card.setText(openBankNo);
            et_personal_bank.setText(openBankName);

        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gathering_account_enterprise, null);
            et_enterprise_account = (EditText) view.findViewById(R.id.et_enterprise_account);
            et_enterprise_bank = (EditText) view.findViewById(R.id.et_enterprise_bank);

            img_gathering_account = (ImageView) view.findViewById(R.id.img_gathering_account);

            et_enterprise_account.setText(openBankNo);
            et_enterprise_bank.setText(openBankName);

            // Loads the fixed IMAGE_URL image, showing default_card_icon while loading and on
            // failure.
            Glide.with(getActivity())
                    .load(IMAGE_URL)
                    .fitCenter()
                    .placeholder(R.drawable.default_card_icon)
                    .error(R.drawable.default_card_icon)
                    .crossFade()
                    .into(img_gathering_account);
        }
        layout.addView(view);
        return layout;
    }

    public static GatheringAccountFormFragment getInstance(int position, String legalPerson, String openBankName, String openBankNo) {
        Bundle bundle = new Bundle();
        GatheringAccountFormFragment form = new GatheringAccountFormFragment();
        bundle.putInt("position", position); //0：个人 1：公司
        bundle.putString("legalPerson", legalPerson);
        bundle.putString("openBankName", openBankName);
        bundle.putString("openBankNo", openBankNo);
        form.setArguments(bundle);
        return form;
    }

    /**
     * Stores no prefill strings, so the text fields are set from null values.
     */
    public static GatheringAccountFormFragment getInstance(int position) {
        Bundle bundle = new Bundle();
        GatheringAccountFormFragment form = new GatheringAccountFormFragment();
        bundle.putInt("position", position); //0：个人 1：公司
        form.setArguments(bundle);
        return form;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement GatheringCallBack, or this cast throws
        // ClassCastException.
        callBack = (GatheringCallBack)getActivity();
    }

    //通过接口回调发送数据
    public void sendMessageCallBack(int currentPosition) {

        // currentPosition must match the position the form was built with, and initViews must have
        // run. Only that layout's EditText fields are looked up, so the others stay null.
        if (currentPosition == 0) {
            String personalName = et_personal_name.getText().toString();
            String personalCard = et_personal_card.getText().toString();
            String personalBank = et_personal_bank.getText().toString();
            callBack.sendOneMessage(personalName, personalCard, personalBank);

        } else {
            String enterpriseAccount = et_enterprise_account.getText().toString();
            String enterpriseBank = et_enterprise_bank.getText().toString();
            callBack.sendTwoMessage(enterpriseAccount, enterpriseBank);
        }
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_gathering_account_form;
    }

    /**
     * sendOneMessage gets name, card and bank in that order. sendTwoMessage gets account, then
     * bank.
     */
    public interface GatheringCallBack {
        void sendOneMessage(String personalName, String personalCard, String personalBank);

        void sendTwoMessage(String account, String bank);
    }

}
