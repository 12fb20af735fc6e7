/*
 * Lets the user pick up to three people from a user list and enter an amount for each, then
 * submits the picks. The Intent supplies existing Ratio entries plus billItemCode and targetCode.
 * doAction loads the users and pre-checks and pre-fills those whose code matches a Ratio
 * clerkCode. MyAdapter shows each user with a toggle and an amount field that write straight back
 * into users. The right button validates the checked users, turns them into Ratio objects and
 * sends them as JSON to AccountService.shareBenefit, closing with RESULT_OK on success.
 */
package com.ralbevex.cynevio.activity.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Ratio;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.AccountService;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PerformanceActivity extends BaseAc {

     /**
      * Replaced in initViews by the Intent's "ratio" extra, which may be null; the matching loop
      * in doAction checks for that.
      */
     private  List<Ratio> ratioList =new ArrayList<>();
     /**
      * Backing list for MyAdapter, which reads this field on each call, so reassigning it in
      * doAction and notifying is enough to show the new rows.
      */
     private  List<User>    users=new ArrayList<>();
     private  RecyclerView rv_list;
     private  MyAdapter myAdapter;
     private String billItemCode="";
     private String targetCode="";
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_performance);
        ratioList= (List<Ratio>) getIntent().getSerializableExtra("ratio");
        billItemCode=getIntent().getStringExtra("billItemCode");
        targetCode=getIntent().getStringExtra("targetCode");
        setTitle("分润");
        setRightText("完成");
        initView();
    }
    private void initView() {
        rv_list = findViewById(R.id.rv_list);
        myAdapter = new MyAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(myAdapter);
        rv_list.setNestedScrollingEnabled(false);
        doAction();
    }
    private void doAction() {
        aq.action(new Action<BaseListModel<User>>() {
            @Override
            public BaseListModel<User> action() {
                // Requests users for the signed-in user's company code and shop code.
                return  UserService.getInstance().findByShopCodeEmployee(Local.getUser().getCompanyCode(), Local.getUser().getShopCode(),false,false);
            }

            @Override
            public void callback(int code, String url, BaseListModel<User> models, AjaxStatus status) {
                // An empty or missing list leaves users empty, so the screen shows no rows.
                if (code == 0&&models.getLists()!=null&&models.getLists().size()>0) {
                    users = models.getLists();
                    if(users!=null&&users.size()>0){
                        for (int i = 0; i < users.size(); i++) {
                            if(ratioList!=null&&ratioList.size()>0){
                                for (int j = 0; j < ratioList.size(); j++) {
                                    // Each user is compared with every Ratio; a Ratio with
                                    // clerkCode E1 and performance 20, for example, checks user E1
                                    // and sets its rate to 20.
                                    if(users.get(i).getCode().equals(ratioList.get(j).getClerkCode())){
                                        users.get(i).setChecked(true);
                                        users.get(i).setRate(ratioList.get(j).getPerformance());
                                    }
                                }
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        for (User user : users) {
            // Only checked users are validated; the first one with no amount or a zero amount
            // stops the submit with a toast naming them.
            if ((user.isChecked() != null&&user.isChecked())&&(user.getRate() == null||user.getRate().compareTo(BigDecimal.ZERO) == 0)) {
                UIUtils.showToast(this, "请填写'" + user.getName() + "'的提成");
                return;
            }
        }
        shareBenefit();
    }

    private void shareBenefit() {
        List<Ratio> list = new ArrayList<>();
        for (User user : users) {
            if (user.isChecked() != null&&user.isChecked()) {
                Ratio ratio = new Ratio();
                ratio.setAvatar(user.getAvatar());
                ratio.setName(user.getName());
                // Performance is the rate's string form; onRightClick has already ensured every
                // checked user's rate is set and non-zero.
                ratio.setPerformance(user.getRate() + "");
                ratio.setClerkCode(user.getCode());
                ratio.setRatio("");
                list.add(ratio);
            }
        }
        // Only one to three checked users may be sent; zero or more than three stops here before
        // any request.
        if (list.size() == 0) {
            UIUtils.showToast(this, "请填写提成");
            return;
        }
        if (list.size()>3) {
            UIUtils.showToast(this, "最多选择3个人");
            return;
        }
        // The JSON of the Ratio list is the first argument to shareBenefit, followed by the bill
        // item and target codes.
        final String additional1 = JsonUtil.toJson(list);
        aq.action(new Action<BaseModel>() {
                      @Override
                      public BaseModel action() {
                          return AccountService.getInstance().shareBenefit(additional1,billItemCode,targetCode);
                      }
                      @Override
                      public void callback(int code, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                          // Any other code leaves the screen open with the selections intact.
                          if (code == 0) {
                              setResult(RESULT_OK);
                              finish();
                          }
                      }
                  }
        );
    }
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PerformanceActivity.this).inflate(R.layout.item_performance, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyHolder myHolder = (MyHolder) holder;
            if (users.get(position).isChecked() != null&&users.get(position).isChecked()) {
                myHolder.iv_check.setImageResource(R.drawable.btn_toggle_on);
            } else {
                myHolder.iv_check.setImageResource(R.drawable.btn_toggle_off);
            }
            myHolder.tv_name.setText(Strings.text(users.get(position).getName()) + "(" + Strings.text(users.get(position).getMobile()) + ")");
            // A recycled holder still carries the previous row's watcher in its tag; removing it
            // before setText stops that watcher from writing this row's text into another user,
            // and setting the text before the new watcher is added keeps the bind itself from
            // changing the rate.
            if (myHolder.et_price.getTag() instanceof TextWatcher) {
                myHolder.et_price.removeTextChangedListener((TextWatcher) myHolder.et_price.getTag());
            }
            // A null or zero rate shows an empty field instead of a zero amount.
            if (users.get(position).getRate() == null||users.get(position).getRate().compareTo(BigDecimal.ZERO) == 0) {
                myHolder.et_price.setText("");
            } else {
                myHolder.et_price.setText(Strings.textMoneyByYuan(users.get(position).getRate()));
            }
            TextWatcher listener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A cleared field stores the parse of "0" instead of parsing empty text.
                    if (s == null || TextUtils.isEmpty(s.toString())) {
                        users.get(position).setRate(Strings.parseMoneyByFen("0"));
                    } else {
                        users.get(position).setRate(Strings.parseMoneyByFen(s.toString()));
                    }
                }
            };
            myHolder.et_price.addTextChangedListener(listener);
            // Kept in the tag so the next bind of this holder can detach it.
            myHolder.et_price.setTag(listener);

            myHolder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null checked state counts as unchecked; notifyDataSetChanged rebinds all
                    // rows so the toggle image follows the new state.
                    if (users.get(position).isChecked()!=null&&users.get(position).isChecked()) {
                        users.get(position).setChecked(false);
                    } else {
                        users.get(position).setChecked(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Holds one row's views, looked up once when the holder is created.
         */
        public class MyHolder extends RecyclerView.ViewHolder {

            public ImageView iv_check;
            public TextView tv_name;
            public EditText et_price;

            public MyHolder(View itemView) {
                super(itemView);
                iv_check = itemView.findViewById(R.id.iv_check);
                tv_name = itemView.findViewById(R.id.tv_name);
                et_price = itemView.findViewById(R.id.et_price);
            }
        }
    }
}
