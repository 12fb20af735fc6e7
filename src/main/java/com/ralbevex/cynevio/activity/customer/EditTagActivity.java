/*
 * Shows a screen for renaming one customer tag. The launching Intent supplies the current name and
 * tag code, and the name is prefilled in an edit box. The right button sends the trimmed new name
 * through CustomerTagListService.editTagNameNew with the signed-in clerk's code. A success reply
 * closes the screen with RESULT_OK and an Intent carrying "updateTagName" and "tagCode", while a
 * "repeat" reply keeps it open behind a popup.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.service.CustomerTagListService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmOrCancel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class EditTagActivity extends BaseAc {

    private EditText tagNameEdit;
    /**
     * Starts as the name passed in; onRightClick overwrites it with the trimmed input before
     * sending, and updateTagName sends whatever value it holds.
     */
    private String tagName;
    private String tagCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must start this activity with extras; getExtras returns null when there are
        // none, and this line would then throw.
        tagName = bundle.getString("tagName");
        tagCode = bundle.getString("tagCode");
        setContentView(R.layout.activity_edit_tag_name);
        tagNameEdit = aq.id(R.id.tag_name).getEditText();
        tagNameEdit.setText(tagName);
        setTitle("设置标签名字");
        setRightText("完成");
        setLeftText("取消");

    }

    @Override
    public void onRightClick() {
        // This local shadows the field, and it is what the callback below captures, so the
        // returned "updateTagName" is the trimmed text that was sent.
        String tagName = tagNameEdit.getText().toString().trim();
        if (!Strings.isNull(tagName)) {
            this.tagName = tagName;
            aq.action(new Action<TagBean>() {

                        @Override
                        public TagBean action() {
                            return CustomerTagListService.getInstance().editTagNameNew(tagName, tagCode, Local.getUser().getClerkCode(), "1");
                        }

                        @Override
                        public void callback(int code, String url, TagBean tagBean, AjaxStatus status) {
                            if (code == 0) {
                                // A reply message of "repeat" is handled as a duplicate name; the
                                // popup's listener is empty, so the user stays on this screen to
                                // enter another name.
                                if ("repeat".equals(tagBean.getMsg())) {
                                    new PWConfirmOrCancel(EditTagActivity.this, "标签名已存在" ,true)
                                            .setOnEventListener(new OnEventListener() {

                                                @Override
                                                public void onEvent(View view, EventAction eventAction) {
                                                }
                                            }).show();
                                } else {
                                    UIUtils.showToast(EditTagActivity.this, "更新成功");
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("updateTagName", tagName);
                                    // The returned tag code is read from the reply, not copied
                                    // from the tagCode that was sent.
                                    bundle.putString("tagCode", tagBean.getCode());
                                    intent.putExtras(bundle);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    }
            );
        } else {
            UIUtils.showToast(this, "请填写标签名字");
        }
    }

    public void updateTagName() {
        aq.action(new Action<TagBean>() {

                    @Override
                    public TagBean action() {
                        // Same request as onRightClick but with the last argument "0", the stored
                        // field value and no "repeat" check: any code 0 reply closes the screen
                        // with the same result extras.
                        return CustomerTagListService.getInstance().editTagNameNew(tagName, tagCode, Local.getUser().getClerkCode(), "0");
                    }

                    @Override
                    public void callback(int code, String url, TagBean tagBean, AjaxStatus status) {
                        if (code == 0) {
                            UIUtils.showToast(EditTagActivity.this, "成功");
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("updateTagName", tagName);
                            bundle.putString("tagCode", tagBean.getCode());
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
        );
    }

    @Override
    public void onLeftClick() {
        // Cancel leaves through superOnBack without calling setResult here.
        superOnBack();
    }
}
