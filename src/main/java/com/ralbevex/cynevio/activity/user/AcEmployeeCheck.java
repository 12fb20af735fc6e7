/*
 * Screen for reviewing one family member passed in as a User extra, letting the reviewer either
 * approve or unbind them. A toggle image flips the checked field, and the save action on the right
 * reads that field before it sends anything. Approving and unbinding both call
 * FindBossService.BindBossShop with the user's code, company code and shop code, differing only in
 * the operation type constant. Each request closes the screen through done() when its callback
 * receives id 0.
 */
package com.ralbevex.cynevio.activity.user;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.FindBossService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;

/**
 * 验证家人审核
 */
public class AcEmployeeCheck extends BaseAc {

    private boolean isUpdate;
    /**
     * Starts false to match the unselected drawable, and only the toggle's click listener changes
     * it.
     */
    private boolean checked; // 审核是否通过
    private User user;

    private void setBackground(View view, boolean isSelect) {
        if (isSelect) {
            view.setBackgroundResource(R.drawable.btn_handle_true);
        } else {
            view.setBackgroundResource(R.drawable.btn_handle_false);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_employee_check);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isUpdate = bundle.getBoolean("isUpdate", false);
            user = (User) bundle.getSerializable("item");
            // The toggle gets its unselected look only when extras exist, and the User is expected
            // under the "item" key.
            aq.id(R.id.employee_img_check).background(R.drawable.btn_handle_false);
        }
        // Without isUpdate, this screen sets no title and no right-hand text.
        if (isUpdate) {
            setTitle("验证家人");
            setRightText("保存");
        }

        aq.id(R.id.employee_img_check).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field and the drawable are flipped together so that what is shown always
                // matches what onRightClick checks.
                if (checked) {
                    setBackground(aq.id(R.id.employee_img_check).getView(), false);
                    checked = false;
                } else {
                    setBackground(aq.id(R.id.employee_img_check).getView(), true);
                    checked = true;
                }
            }
        });
        aq.id(R.id.btn_action).text("解绑").clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding needs a second confirmation, so the request is sent only from the
                // prompt's own click listener.
                PWPrompt prompt = new PWPrompt(AcEmployeeCheck.this, "解绑", "确认与" + user.getName() + "解绑?");
                prompt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aq.action(new Action<BaseModel>() {
                            @Override
                            public BaseModel action() {
                                return FindBossService.getInstance().BindBossShop(user.getCode(), user.getCompanyCode(), user.getShopCode(), FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE);
                            }

                            @Override
                            public void callback(int id, String url, BaseModel model, AjaxStatus status) {
                                // Any other id gives no toast and leaves the screen open.
                                if(id == 0){
                                    UIUtils.showToast(AcEmployeeCheck.this, "解绑成功");
                                    done();
                                }
                            }
                        });
                    }
                });
                prompt.show();
            }
        });
    }

    @Override
    public void onRightClick() {
        if (!checked) {
            UIUtils.showToast(this, "未选择通过");
            return;
        }
        // The flag is set only on the local User object; the request below sends codes and an
        // operation type, not this flag.
        user.setChecked(checked);
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FindBossService.getInstance().BindBossShop(user.getCode(), user.getCompanyCode(), user.getShopCode(), FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI);
            }

            @Override
            public void callback(int id, String url, BaseModel model, AjaxStatus status) {
                if (id == 0) {
                    UIUtils.showToast(AcEmployeeCheck.this, "验证通过");
                    done();
                }
            }
        });
    }

    /**
     * Setting RESULT_OK before finish lets the calling screen tell that an approval or unbind went
     * through.
     */
    public void done() {
        setResult(RESULT_OK);
        finish();
    }
}
