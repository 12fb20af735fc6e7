/*
 * Checks a group-buy voucher code typed by the user against the joined record passed in as
 * "GroupItem", together with the "shopCode" extra. On success it builds a Customer from that
 * record, returns it as the "item" result, posts a RefreshDialogEvent and closes. The resend
 * button asks the service to send the code again. Both requests go through aq.action, and its
 * callback treats code 0 as success.
 */
package com.ralbevex.cynevio.activity.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.RefreshDialogEvent;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.JoinGroupBuy;
import com.ralbevex.cynevio.service.GroupBuyService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

/**
 * 确认参团
 */
public class IdentifyGroupCodeActivity extends BaseAc implements View.OnClickListener {

  private JoinGroupBuy joinGroupBuy;
  private EditText groupCode;
  private String shopCode;

  @Override
  protected void initViews(Bundle savedInstanceState) {
    setContentView(R.layout.activity_identify_group_code);
    setTitle("验证团券号");
    joinGroupBuy = (JoinGroupBuy) getIntent().getSerializableExtra("GroupItem");
    // The list screen's bundle carries only GroupItem, while the shop picker adds shopCode, so
    // this is null when no shop was chosen.
    shopCode = getIntent().getStringExtra("shopCode");
    groupCode = aq.id(R.id.group_code).getEditText();
    aq.id(R.id.resend).clicked(this);
    aq.id(R.id.commit).clicked(this);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.commit:
        // Input is trimmed before the emptiness check, so whitespace-only input gets the prompt
        // toast and sends no request.
        if (!Strings.isNull(groupCode.getText().toString().trim())) {
          aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
              // Sends the joined record, the trimmed code and the shop code, which may be null.
              return GroupBuyService.getInstance().identifyCode(joinGroupBuy, groupCode.getText().toString().trim(), shopCode);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
              // Any non-zero code shows the error message carried by the returned model and leaves
              // the screen open for another try.
              if (code == 0) {
                UIUtils.showToast(IdentifyGroupCodeActivity.this, "验证成功");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The returned Customer carries only the joined record's mobile and code.
                Customer customer = new Customer();
                customer.setMobile(joinGroupBuy.getCustomerMobile());
                customer.setCode(joinGroupBuy.getCode());
                bundle.putSerializable("item", customer);
                intent.putExtras(bundle);
                // 确认到达验证成功
                setResult(RESULT_OK, intent);
                // The event is posted as well as the activity result, so listeners other than the
                // direct caller can refresh with the same customer.
                EventBus.getDefault().post(new RefreshDialogEvent(customer));
                finish();
              } else {
                UIUtils.showToast(IdentifyGroupCodeActivity.this, object.getErrMsg());
              }
            }
          });
        } else {
          UIUtils.showToast(this, "请输入团券号");
        }

        break;
      case R.id.resend:
        aq.action(new Action<BaseModel>() {
          @Override
          public BaseModel action() {
            // Resending needs only the joined record's code; the shop code plays no part here.
            return GroupBuyService.getInstance().resendGroupCode(joinGroupBuy.getCode());
          }

          @Override
          public void callback(int code, String url, BaseModel object, AjaxStatus status) {
            if (code == 0) {
              UIUtils.showToast(IdentifyGroupCodeActivity.this, "短信发送成功，请查收团券号");
            } else {
              UIUtils.showToast(IdentifyGroupCodeActivity.this, "发送失败，请确认拼团信息");
            }
          }
        });
        break;

      default:
        break;
    }

  }
}
