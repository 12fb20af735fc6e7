/*
 * Settings menu made of two groups with one row each. Each row is tagged with a type code through
 * setTypedClicked, and onClick reads the code back with getType to decide where to go. The
 * base-info row requires the login password to be re-entered in PWCheckInput. It then opens a
 * data-setting screen chosen by user type. The system row opens SettingActivity.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWCheckInput;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

public class MainSettingActivity extends BaseAc implements View.OnClickListener {
    private InitDetailAdapter adapter;
    /**
     * These codes are carried from the rows to onClick, so the values used in getChildView must
     * match the cases in onClick.
     */
    private static final int TYPE_SYSTEM = 101;
    private static final int TYPE_BASE_INFO = 102;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("设置");
        adapter = new InitDetailAdapter(this);
        adapter.setOnClickListener(this);
        aq.id(R.id.group_list).adapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Recovers the code attached to the row in setTexts.
        int type = InitDetailAdapter.getType(v);
        Bundle bundle = new Bundle();
        switch (type) {
            case TYPE_BASE_INFO:
                //初始化详情
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().WoDi_JiChuZhiLiao);
                new PWCheckInput(this, 3).setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction event) {
                        // The popup passes its EditText as `v`, and its text is compared with the
                        // stored login password.
                        if (((EditText) v).getText().toString().equals(Local.getLoginPassword())) {
                            UIUtils.hideKeyboard(v);
                            // User types 4 to 7 go to DataSettingActivity. Every other type goes
                            // to ManagerDataSettingActivity.
                            if (Local.getUser().getUserType() == 4||Local.getUser().getUserType() == 5||Local.getUser().getUserType() == 6||Local.getUser().getUserType()==7){
                                GoPageUtil.goPage(MainSettingActivity.this,DataSettingActivity.class);
                            }else {
                                GoPageUtil.goPage(MainSettingActivity.this, ManagerDataSettingActivity.class);
                            }
                        } else UIUtils.showToast(MainSettingActivity.this, "密码不正确");
                    }
                }).show();
                break;
            case TYPE_SYSTEM:
                //系统设置
                GoPageUtil.goPage(this, SettingActivity.class);
                UIUtils.anim2Left(this);
                break;
        }
    }

    class InitDetailAdapter extends BaseGroupListAdapter<String> {
        private View.OnClickListener clickListener;

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public InitDetailAdapter(Context context) {
            super(context);
        }

        /**
         * The image and title are set only when an image id is given, but the click tag is always
         * attached.
         */
        private void setTexts(int img, String title, View view, int typeType) {
            if (img != 0) {
                aq.id(R.id.group_list_item_img).image(img);
                aq.id(R.id.group_list_item_text).text(title);
            }
            setTypedClicked(view, typeType, clickListener);
        }

        @Override
        public int getGroupCount() {
            // The menu is fixed: two groups, each with exactly one child row.
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLast, View convertView, ViewGroup parent) {
            // Each call inflates a new row view rather than reusing convertView.
            View view = getView(R.layout.group_list_item, null);
            // Group 0 is the base-info row, and any other group becomes the system row.
            if (groupPosition == 0) {
                setTexts(R.drawable.icon_init_detail, "基础资料设置", view, TYPE_BASE_INFO);
            } else {
                setTexts(R.drawable.icon_setting_info, "系统设置", view, TYPE_SYSTEM);

            }
            return view;
        }
    }
}
