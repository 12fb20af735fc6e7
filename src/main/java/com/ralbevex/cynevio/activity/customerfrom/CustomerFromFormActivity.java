/*
 * Collects one customer-source name and sends it to CustomerFromService.add when the user taps
 * save. The screen is a grouped list with one section and one row, and that row is a single edit
 * field. The field's TextWatcher copies the text into the shared customerFrom object as the user
 * types, and onRightClick reads the name from that object. When the add call returns code 0, the
 * screen sets RESULT_OK and finishes, and CustomerFromListActivity reloads its list in response.
 */
package com.ralbevex.cynevio.activity.customerfrom;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CustomerFrom;
import com.ralbevex.cynevio.model.Room;
import com.ralbevex.cynevio.service.CustomerFromService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

public class CustomerFromFormActivity extends BaseAc {

    private GroupListView listView;

    private CustomerFrom customerFrom ;

    private MyAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        // customerFrom is only created if it is still unset, so both the text watcher and
        // onRightClick always have an object to write to and read from.
        if (customerFrom == null) {
            customerFrom = new CustomerFrom();
        }
        listView = (GroupListView) aq.id(R.id.group_list).getListView();
        adapter = new MyAdapter(this);
        setTitle("添加顾客来源");
        setRightText("保存");
        listView.setAdapter(adapter);
    }

    @Override
    public void onRightClick() {
        // The watcher stores null, never an empty string, when the field is cleared, so a cleared
        // field fails this check the same way an untouched one does.
        if (Strings.isNull(customerFrom.getName())) {
            UIUtils.showToast(this, "请填写新客来源");
            return;
        }
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return CustomerFromService.getInstance().add(customerFrom.getName());
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Only code 0 is handled. With any other code the form stays open and nothing is
                // shown here.
                if (code == 0) {
                    UIUtils.showToast(CustomerFromFormActivity.this, "添加渠道成功！");
                    done();
                }
            }

        });

    }

    private void done() {
        // The caller checks RESULT_OK in onActivityResult to decide whether to reload its list, so
        // this must be set before finish.
        setResult(RESULT_OK);
        finish();
    }

    private class MyAdapter extends BaseGroupListAdapter<Room> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View v, ViewGroup parent) {
            // The passed-in v is replaced with the layout from getView and is not reused. A new
            // TextWatcher is attached each time this runs. Only section 0 is built, and
            // getGroupCount allows no other section.
            if (section == 0) {
                v = getView(R.layout.item_common_edit, null);
                aq.id(R.id.item_name).text("新客来源:");
                aq.id(R.id.item_content).getEditText().setInputType(EditorInfo.TYPE_CLASS_TEXT);
                aq.id(R.id.item_content).getTextView().setHint("请填写新客来源：如大众点评");
                aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Both null and empty text are stored as a null name, which keeps the save
                        // check simple.
                        if (s != null && !s.toString().isEmpty()) {
                            customerFrom.setName(s.toString());
                        } else {
                            customerFrom.setName(null);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            return v;
        }

        @Override
        public int getChildrenCount(int section) {
            // One group with one row gives exactly one input field.
            return 1;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

    }
}
