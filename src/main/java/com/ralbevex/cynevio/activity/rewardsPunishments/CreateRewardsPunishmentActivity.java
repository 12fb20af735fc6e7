/*
 * Form for creating a reward or punishment record. The staff member comes back from
 * `SelectOperatorActivity` through `onActivityResult`, and the project is chosen in a
 * `PWStringWheel` whose `onEvent` also fills in the matching type. The reward and punishment
 * buttons toggle `type` between "0" and "1". `clerkCode`, `apCode` and `type` are the state these
 * handlers share. The save text runs `onRightClick`, which checks the fields and posts them
 * through `RewardsService.add`, then closes with `RESULT_OK`.
 */
package com.ralbevex.cynevio.activity.rewardsPunishments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.stock.SelectOperatorActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.model.RewardsProject;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.RewardsService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWStringWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class CreateRewardsPunishmentActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {

    /**
     * Holds the most recently shown wheel; `onEvent` reads items from it by index, so it must be
     * the wheel that fired the event.
     */
    private PWStringWheel pwStringWheel;
    private TextView tvStaffName, tvRewardName, tvRewardType, tvReward, tvPunishment;
    private ClearEditText etMoney, etRemarks;

    private static final int SELECTED_FINISH = 10001;
    /**
     * Request code for the staff picker, matched in `onActivityResult`.
     */
    private static final int REQUEST_AT = 10002;
    /**
     * "0" means reward and "1" means punishment, matching which button is highlighted in
     * `initView` and `onClick`.
     */
    private String type = "0";
    /**
     * Stays empty until a staff member is picked; save validation checks the name label, not this
     * code.
     */
    private String clerkCode = "";
    /**
     * Set only in `onEvent` from the chosen wheel item.
     */
    private String apCode = "";
    private List<RewardsProject> projects = new ArrayList<>();
    private List<RewardsProject> types = new ArrayList<>();
    private boolean isProject = true;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_rewards_punishment);
        // Either extra may be null. The click handlers check for that, but onEvent loops over
        // projects and so needs it non-null.
        projects = (List<RewardsProject>) getIntent().getSerializableExtra("projects");
        types = (List<RewardsProject>) getIntent().getSerializableExtra("types");

        setTitle("新建奖惩");
        setRightText("保存");
        initView();
    }

    private void initView() {
        tvStaffName = findViewById(R.id.tv_staff_name);
        tvRewardName = findViewById(R.id.tv_reward_name);
        tvRewardType = findViewById(R.id.tv_reward_type);
        tvReward = findViewById(R.id.tv_reward);
        tvPunishment = findViewById(R.id.tv_punishment);
        etMoney = findViewById(R.id.et_money);
        etRemarks = findViewById(R.id.et_remarks);

        // Reward is the starting selection, so its button is drawn highlighted and punishment
        // dimmed.
        type = "0";
        tvReward.setTextColor(getResources().getColor(R.color.white));
        tvReward.setBackground(getResources().getDrawable(R.drawable.bg_rewards_c));
        tvPunishment.setTextColor(getResources().getColor(R.color.form_name));
        tvPunishment.setBackground(getResources().getDrawable(R.drawable.bg_punishment_no_c));

        tvStaffName.setOnClickListener(this);
        tvRewardName.setOnClickListener(this);
        tvReward.setOnClickListener(this);
        tvPunishment.setOnClickListener(this);

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Checks run in order and stop at the first empty field, showing a toast for it. Remarks
        // are optional, and the money is checked only for emptiness, not parsed as a number.
        if (Strings.isNull(tvStaffName.getText().toString())) {
            UIUtils.showToast(this, "请选择员工");
        } else if (Strings.isNull(tvRewardName.getText().toString())) {
            UIUtils.showToast(this, "请选择奖惩名称");
        } else if (Strings.isNull(tvRewardType.getText().toString())) {
            UIUtils.showToast(this, "请选择奖惩类型");
        } else if (Strings.isNull(etMoney.getText().toString())) {
            UIUtils.showToast(this, "请填写奖惩数额");
        } else {
            add();
        }
    }

    private void add() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Argument order: staff code, project code, trimmed amount, reward/punishment
                // type, trimmed remarks.
                return RewardsService.getInstance().add(clerkCode, apCode, etMoney.getText().toString().trim(), type, etRemarks.getText().toString().trim());
            }

            @Override
            public void callback(int code, String url, BaseModel baseModel, AjaxStatus status) {
                // On a non-zero code the form stays open with its input intact.
                if (code == 0) {
                    CreateRewardsPunishmentActivity.this.setResult(RESULT_OK);
                    CreateRewardsPunishmentActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reward:
                // Switches only from punishment; tapping reward while it is already selected
                // changes nothing.
                if (!Strings.isNull(type) && type.equals("1")) {
                    type = "0";
                    tvReward.setTextColor(getResources().getColor(R.color.white));
                    tvReward.setBackground(getResources().getDrawable(R.drawable.bg_rewards_c));
                    tvPunishment.setTextColor(getResources().getColor(R.color.form_name));
                    tvPunishment.setBackground(getResources().getDrawable(R.drawable.bg_punishment_no_c));
                }
                break;
            case R.id.tv_punishment:
                if (!Strings.isNull(type) && type.equals("0")) {
                    type = "1";
                    tvPunishment.setTextColor(getResources().getColor(R.color.white));
                    tvPunishment.setBackground(getResources().getDrawable(R.drawable.bg_punishment_c));
                    tvReward.setTextColor(getResources().getColor(R.color.form_name));
                    tvReward.setBackground(getResources().getDrawable(R.drawable.bg_rewards_no_c));
                }
                break;
            case R.id.tv_staff_name:
                ArrayList<User> selectUsers = new ArrayList<>();
                Bundle bundle = new Bundle();
                // An empty selection list is sent, so the picker opens with nobody preselected.
                bundle.putSerializable("SELECTED_RESULT", selectUsers);
                bundle.putBoolean("isRewardCreate", true);
                GoPageUtil.goPage(this, SelectOperatorActivity.class, bundle, REQUEST_AT);
                UIUtils.anim2Left(CreateRewardsPunishmentActivity.this);
                break;
            case R.id.tv_reward_name:
                List<ItemModel> modelList = new ArrayList<>();
                // With a null or empty project list the tap is ignored and no wheel opens.
                if (projects != null && projects.size() > 0) {
                    ItemModel model;

                    isProject = true;
                    for (int i = 0; i < projects.size(); i++) {
                        model = new ItemModel();
                        model.setName(projects.get(i).getTitle());
                        model.setCode(projects.get(i).getCode());
                        modelList.add(model);
                    }

                    // A new wheel replaces the field each time, and this activity receives its OK
                    // event through `onEvent`.
                    pwStringWheel = new PWStringWheel(this, modelList);
                    pwStringWheel.setOnOKListener(this);
                    pwStringWheel.show(v);
                } else {
                    return;
                }
                break;
            case R.id.tv_reward_type:
                List<ItemModel> modelList1 = new ArrayList<>();
                if (types != null && types.size() > 0) {
                    ItemModel model;

                    for (int i = 0; i < types.size(); i++) {
                        model = new ItemModel();
                        model.setName(types.get(i).getpName());
                        model.setCode(types.get(i).getCode());
                        modelList1.add(model);
                    }

                    pwStringWheel = new PWStringWheel(this, modelList1);
                    pwStringWheel.setOnOKListener(this);
                    pwStringWheel.show(v);
                } else {
                    return;
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT && resultCode == RESULT_OK) {
            // `data` is dereferenced straight away whenever the result is `RESULT_OK`.
            ArrayList<User> selectedUsers = (ArrayList<User>) data.getSerializableExtra("SELECTED_RESULT");
            if (selectedUsers != null && selectedUsers.size() > 0) {
                // Only the first returned user is used, even if several come back.
                tvStaffName.setText(selectedUsers.get(0).getName());
                clerkCode = selectedUsers.get(0).getCode();
            }
        }
    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // `action.obj` is an index into the wheel's items: an index of 2 picks the third
        // `ItemModel` built from `projects`.
        ItemModel model = pwStringWheel.getShops().get(action.obj.intValue());
        tvRewardName.setText(model.getName());
        apCode = model.getCode();
        // fill in the type that belongs to the chosen project
        for (int i = 0; i < projects.size(); i++) {
            // For the matching project, the inner loop looks for the type whose code equals the
            // project's class code. If several match, the last one wins; if none match, the type
            // label keeps its previous text.
            if (projects.get(i).getCode().equals(model.getCode())) {
                for (int t = 0; types != null && t < types.size(); t++) {
                    if (projects.get(i).getClassCode().equals(types.get(t).getCode())) {
                        tvRewardType.setText(types.get(t).getpName());
                    }
                }
            }
        }
    }
}
