/*
 * Lets the user set member and regular commission values for each employee on one product across
 * the shops passed in the intent, then saves every row in one request. The intent supplies the
 * shops, product and job type, and a single shop narrows the employee query to that shop's code.
 * Employees become CategoryProperties rows in categoryPropertiesList; SettingAdapter renders them,
 * and its text watchers write edits back into the same objects. With one shop, stored commissions
 * are fetched only after the rows exist and merged in by clerk code. The save button sends the
 * whole list.
 */
package com.ralbevex.cynevio.activity.commission;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CategoryProperties;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.ShopSettingPrice;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.service.ScoreService;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommissionStaffActivity extends BaseAc {
    private TextView tv_name,tv_member_money,tv_money,tv_save;
    private RecyclerView rv_user;
    private SettingAdapter settingAdapter;
    private List<Shop> shops=new ArrayList<>();
    /**
     * One row per employee, shared by the adapter (which reads and edits it) and by the save
     * request (which sends it as it stands).
     */
    private List<CategoryProperties> categoryPropertiesList=new ArrayList<>();
    /**
     * An empty shopCode with isAll true makes the employee query span all shops; both change only
     * when the intent carries exactly one shop.
     */
    private String shopCode="";
    private boolean isAll=true;
    private Product product=new Product();
    private String jobType="";
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commission_staff);
        // Precondition: the "shop" extra must be present, since the size check below dereferences
        // the list.
        shops= (List<Shop>) getIntent().getSerializableExtra("shop");
        product= (Product) getIntent().getSerializableExtra("product");
        jobType=getIntent().getStringExtra("jobType");
        // With exactly one shop, the employee query targets that shop and doAction later also
        // loads its stored commissions.
        if(shops.size()==1){
            isAll=false;
            shopCode=shops.get(0).getCode();
        }
        setTitle("提成设置");
        initView();
    }

    private void initView() {
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_member_money= (TextView) findViewById(R.id.tv_member_money);
        tv_money= (TextView) findViewById(R.id.tv_money);
        tv_save= (TextView) findViewById(R.id.tv_save);
        rv_user= (RecyclerView) findViewById(R.id.rv_user);
        tv_name.setText(product.getName());
        settingAdapter=new SettingAdapter();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        rv_user.setLayoutManager(linearLayoutManager);
        rv_user.setAdapter(settingAdapter);
        // Turns off nested scrolling so the list does not run its own nested scroll inside the
        // surrounding layout.
        rv_user.setNestedScrollingEnabled(false);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrUpdateCommission();
            }
        });
        // The two requests are independent, so the price header and the employee rows may be
        // filled in either order.
        getShopCard();
        doAction();
    }
    /**
     * Fills the two header prices from the price settings for this product in the first shop; on a
     * non-zero status or a null result the headers keep their layout text.
     */
    private void getShopCard() {
        aq.action(new Action<ShopSettingPrice>() {
            @Override
            public ShopSettingPrice action() {
                return ProductService.getInstance().getShopcousecardByShopCodeAndCoursecardCode(product.getCode(), shops.get(0).getCode());
            }

            @Override
            public void callback(int i, String s, ShopSettingPrice shopSettingPrice, AjaxStatus ajaxStatus) {
                if (i == 0 && shopSettingPrice != null) {
                    tv_member_money.setText(Strings.textMoneyByYuan(shopSettingPrice.getPrice()));
                    tv_money.setText(Strings.textMoneyByYuan(shopSettingPrice.getServiceMarketPrice()));
                }
            }
        });
    }

    /**
     * Loads the company's employees and turns each one into an editable commission row for this
     * product and job type.
     */
    private void doAction() {
        aq.action(new Action<BaseListModel<User>>() {
            @Override
            public BaseListModel<User> action() {
                // The company code comes from the logged-in user; shopCode and isAll were set in
                // initViews.
                return UserService.getInstance().findByShopCodeEmployee(Local.getUser().getCompanyCode(),shopCode,isAll,false);
            }

            @Override
            public void callback(int i, String s, BaseListModel<User> listModel, AjaxStatus ajaxStatus) {
                // Rows are appended to the existing list; on a non-zero status or an empty result
                // the list stays empty and nothing can be edited.
                if(i==0&&listModel.getLists()!=null&&listModel.getLists().size()>0){
                    for(int m=0;m<listModel.getLists().size();m++){
                        CategoryProperties categoryProperties=new CategoryProperties();
                        categoryProperties.setName(listModel.getLists().get(m).getName());
                        categoryProperties.setAvatar(listModel.getLists().get(m).getAvatar());
                        categoryProperties.setMobile(listModel.getLists().get(m).getMobile());
                        categoryProperties.setJobTitle(listModel.getLists().get(m).getJobTitle());
                        // The employee's code becomes the clerk code, the key that getCommission
                        // uses to match stored values to rows.
                        categoryProperties.setClerkCode(listModel.getLists().get(m).getCode());
                        categoryProperties.setCoursecardCode(product.getCode());
                        categoryProperties.setJobType(jobType);
                        // The shop code is taken from each employee rather than from the activity,
                        // so in the all-shops case each row keeps its own employee's shop.
                        categoryProperties.setShopCode(listModel.getLists().get(m).getShopCode());
                        categoryPropertiesList.add(categoryProperties);
                    }
                    if(shops.size()>1){
                        settingAdapter.notifyDataSetChanged();
                    }else{
                        settingAdapter.notifyDataSetChanged();
                        // Runs only after the rows have been built, because getCommission updates
                        // rows that are already in the list and cannot add new ones.
                        getCommission();
                    }

                }
            }
        });
    }
    /**
     * Fetches stored commissions for the job type, the first shop and the product, and copies them
     * onto the matching rows.
     */
    private void getCommission() {
        aq.action(new Action<BaseListModel<CategoryProperties>>() {
            @Override
            public BaseListModel<CategoryProperties> action() {
                return ScoreService.getInstance().getCommission(jobType,shops.get(0).getCode(),product.getCode());
            }

            @Override
            public void callback(int i, String s, BaseListModel<CategoryProperties> listModel, AjaxStatus ajaxStatus) {
                if(i==0&&listModel!=null&&listModel.getLists()!=null&&listModel.getLists().size()>0){
                    for (int m = 0; m < listModel.getLists().size(); m++) {
                        // Matches by clerk code across every row. Example: stored entries for
                        // clerks A and C with rows A, B and C give values to A and C, while B
                        // keeps null and shows empty fields. Stored entries with no matching row
                        // are ignored.
                        for(int n=0;n<categoryPropertiesList.size();n++){
                            if(listModel.getLists().get(m).getClerkCode().equals(categoryPropertiesList.get(n).getClerkCode())){
                                categoryPropertiesList.get(n).setCommissionProportionMember(listModel.getLists().get(m).getCommissionProportionMember());
                                categoryPropertiesList.get(n).setCommissionProportion(listModel.getLists().get(m).getCommissionProportion());

                            }
                        }
                    }
                    settingAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Sends every row, edited or not. On status 0 it shows a toast, returns RESULT_OK and closes
     * the screen; any other status leaves the screen open with the edits intact.
     */
    private void addOrUpdateCommission() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return ScoreService.getInstance().addOrUpdateCommission(categoryPropertiesList);
            }

            @Override
            public void callback(int i, String s, BaseModel baseModel, AjaxStatus ajaxStatus) {
                if(i==0){
                    UIUtils.showToast(CommissionStaffActivity.this,"设置成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Adapter over categoryPropertiesList with one item per employee, each showing an avatar,
     * name, duty, phone and two commission inputs.
     */
    class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public SettingAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CommissionStaffActivity.this).inflate(R.layout.item_user_price, parent, false);
            return new MyHolder(view);
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public RoundImageView riv_head;
            public TextView tv_name,tv_duty,tv_phone;
            public EditText et_member_price,et_price;

            public MyHolder(View itemView) {
                super(itemView);
                riv_head= (RoundImageView) itemView.findViewById(R.id.riv_head);
                tv_name= (TextView) itemView.findViewById(R.id.tv_name);
                tv_duty= (TextView) itemView.findViewById(R.id.tv_duty);
                tv_phone= (TextView) itemView.findViewById(R.id.tv_phone);
                et_member_price= (EditText) itemView.findViewById(R.id.et_member_price);
                et_price= (EditText) itemView.findViewById(R.id.et_price);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyHolder myHolder = (MyHolder) holder;
            // Uses the avatar URL when one is set, and otherwise a bundled raw image.
            if(!Strings.isNull(categoryPropertiesList.get(position).getAvatar())){
                aq.id(myHolder.riv_head).image(categoryPropertiesList.get(position).getAvatar());

            }else{
                aq.id(myHolder.riv_head).image(R.raw.manager01);
            }
            myHolder.tv_name.setText(Strings.text(categoryPropertiesList.get(position).getName()));
            // An employee without a job title gets a fixed placeholder text instead of an empty
            // line.
            if(Strings.isNull(categoryPropertiesList.get(position).getJobTitle())){
                myHolder.tv_duty.setText("暂未设置");
            }else{
                myHolder.tv_duty.setText(Strings.text(categoryPropertiesList.get(position).getJobTitle()));
            }
            myHolder.tv_phone.setText(Strings.text(categoryPropertiesList.get(position).getMobile()));
            // A recycled holder still has the watchers from the row it showed before, and they are
            // found through the view tag. They must be removed before the setText calls below, or
            // loading this row's values would write them into the previous row.
            TextWatcher textWatcher = myHolder. et_member_price.getTag() instanceof TextWatcher ? (TextWatcher) myHolder.et_member_price.getTag() : null;
            if (textWatcher != null) {
                myHolder. et_member_price.removeTextChangedListener(textWatcher);
            }
            TextWatcher textWatcher1 = myHolder. et_price.getTag() instanceof TextWatcher ? (TextWatcher) myHolder. et_price.getTag() : null;
            if (textWatcher1 != null) {
                myHolder. et_price.removeTextChangedListener(textWatcher1);
            }
            // A null or zero value shows as an empty field, so a cleared field and a stored zero
            // look the same.
            if(categoryPropertiesList.get(position).getCommissionProportionMember()!=null&&
                    categoryPropertiesList.get(position).getCommissionProportionMember().compareTo(BigDecimal.ZERO) != 0) {
                myHolder.et_member_price.setText(Strings.textMoneyByYuan(categoryPropertiesList.get(position).getCommissionProportionMember()));
            }else{
                myHolder.et_member_price.setText("");
            }

            if(categoryPropertiesList.get(position).getCommissionProportion()!=null&&
                    categoryPropertiesList.get(position).getCommissionProportion().compareTo(BigDecimal.ZERO) != 0) {
                myHolder.et_price.setText(Strings.textMoneyByYuan(categoryPropertiesList.get(position).getCommissionProportion()));
            }else{
                myHolder.et_price.setText("");
            }

            // Writes the member commission field back into this row on each change, so the list
            // always holds what is on screen.
            TextWatcher textWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                        categoryPropertiesList.get(position).setCommissionProportionMember(Strings.parseMoneyByFen(editable.toString()));
                    } else {
                        // An empty field is stored as the parsed result of "0" rather than null,
                        // so an edited row always carries a value.
                        categoryPropertiesList.get(position).setCommissionProportionMember(Strings.parseMoneyByFen("0"));
                    }
                }
            };
            TextWatcher textWatcher3 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                        categoryPropertiesList.get(position).setCommissionProportion(Strings.parseMoneyByFen(editable.toString()));
                    } else {
                        categoryPropertiesList.get(position).setCommissionProportion(Strings.parseMoneyByFen("0"));
                    }
                }
            };
            myHolder. et_member_price.addTextChangedListener(textWatcher2);
            myHolder.et_price.addTextChangedListener(textWatcher3);
            // Keeps each watcher on its view so the next bind of this holder can find and remove
            // it.
            myHolder. et_member_price.setTag(textWatcher2);
            myHolder.et_price.setTag(textWatcher3);
        }

        @Override
        public int getItemCount() {
            return categoryPropertiesList.size();
        }


    }


}
