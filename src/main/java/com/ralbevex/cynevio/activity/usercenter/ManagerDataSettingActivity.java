/*
 * Shows the base-data settings menu as a grouped list and opens the matching screen for the row
 * that is tapped. The inner adapter sets the number of sections and rows. It gives each row an
 * icon, a label and one of the type constants, with the activity as the shared click listener.
 * onClick reads the type back from the tapped view and switches on it to start the target
 * activity, in most cases with a slide-to-left transition afterwards. The constants are the only
 * link between a row and its destination, so a row and its case must use the same value.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.arrangework.AppointmentActivity;
import com.ralbevex.cynevio.activity.arrangework.DutySettingActivity;
import com.ralbevex.cynevio.activity.attendance.AttendanceSettingActivity;
import com.ralbevex.cynevio.activity.instrument.InstrumentActivity;
import com.ralbevex.cynevio.activity.notice.NoticeActivity;
import com.ralbevex.cynevio.activity.notification.ReminderSettingActivity;
import com.ralbevex.cynevio.activity.room.RoomFormActivity;
import com.ralbevex.cynevio.activity.room.RoomListActivity;
import com.ralbevex.cynevio.activity.shop.AcShopForm;
import com.ralbevex.cynevio.activity.user.AcEmployeeForm;
import com.ralbevex.cynevio.activity.user.AcEmployeeList;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

/**
 * 功能：基础资料设置界面
 */
public class ManagerDataSettingActivity extends BaseAc implements View.OnClickListener {
    /**
     * Created in initViews and kept so the click listener can be attached after the list is bound.
     */
    private InitDetailAdapter adapter;
    /**
     * Row type codes shared by the adapter and onClick; onClick tells rows apart only by this
     * number, so each entry needs its own value.
     */
    private static final int TYPE_SHOP_EDIT = 103;//可编辑分店信息
    private static final int TYPE_ARRANGE_SETTING = 124;//排班设置
    private static final int TYPE_ATTENTION_SETTING = 123;//提醒设置
    private static final int TYPE_EMPLOYEE_ADD = 110;//添加员工
    private static final int TYPE_EMPLOYEE_EDIT = 111;//编辑员工信息
    private static final int TYPE_EMPLOYEE_UNBUNDING = 112;//解绑员工
    private static final int TYPE_ROOM_ADD = 113;//添加房间
    private static final int TYPE_ROOM_EDIT = 114;//编辑/关闭房间信息
    private static final int TYPE_NOTICE_EDIT = 140;//发布/编辑公告
    private static final int TYPE_APPOINTMENT_SETTING = 125;//预约设置
    private static final int TYPE_ATTENDANCE = 134;//考勤设置
    private static final int TYPE_YIQI = 141;//美容仪器设置


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("基础资料设置");
        adapter = new InitDetailAdapter(this);
        // Binds the adapter to the list in the ac_group_list layout; the rows themselves are built
        // later, when the list asks for child views.
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
        // Setting the listener after binding still reaches the rows, because setTexts reads
        // clickListener only when getChildView builds a row.
        adapter.setOnClickListener(this);
    }

    /**
     * Supplies three fixed sections of menu rows; the String type parameter carries no data here,
     * since each row's icon, label and type are chosen in getChildView from its section and row.
     */
    class InitDetailAdapter extends
            BaseGroupListAdapter<String> {
        private View.OnClickListener clickListener;

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public InitDetailAdapter(Context context) {
            super(context);
        }

        /**
         * Fills one row and tags it with its type. Icon and label are set only for a non-zero
         * drawable, but the type and click listener are attached either way.
         */
        private void setTexts(int drawable, String name, View view, int type) {
            if (drawable != 0) {
                aq.id(R.id.group_list_item_img).image(drawable);
                aq.id(R.id.group_list_item_text).text(name);
            }
            setTypedClicked(view, type, clickListener);
        }

        @Override
        public int getGroupCount() {
            return 3;
        }

        @Override
        public int getChildrenCount(int section) {
            // Row counts per section are 2, 2 and 3; any other section has no rows.
            if (section == 0) {
                return 2;
            } else if (section == 1) {
                return 2;
            } else if (section == 2) {
                return 3;
            }
            return 0;
        }

        @Override
        public View getChildView(int section, int row,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and the recycled view in convertView is ignored,
            // so no row state is carried between calls.
            View view = getView(R.layout.group_list_item,
                    null);
            // Picks icon, label and type from the position; for example section 2, row 1 becomes
            // the appointment entry with TYPE_APPOINTMENT_SETTING. A position with no branch comes
            // back as the bare layout with no type attached.
            if (section == 0) {
                if (row == 0)
                    setTexts(R.drawable.icon_shop_edit,
                            "编辑分店", view, TYPE_SHOP_EDIT);
                else if (row == 1)
                    setTexts(R.drawable.icon_notic,
                            "发布公告", view, TYPE_NOTICE_EDIT);
            } else if (section == 1) {
                if (row == 0)
                    setTexts(R.drawable.icon_room_add,
                            "添加房间", view, TYPE_ROOM_ADD);
                else if (row == 1)
                    setTexts(R.drawable.icon_room_edit,
                            "编辑/关闭房间", view, TYPE_ROOM_EDIT);
                else if (row == 2)
                    setTexts(R.drawable.icon_yiqi,
                            "美容仪器设置", view, TYPE_YIQI);
            } else if (section == 2) {
                if (row == 0)
                    setTexts(R.drawable.icon_panban,
                            "排班设置", view, TYPE_ARRANGE_SETTING);
                else if (row == 1)
                    setTexts(R.drawable.icon_yuyue,
                            "预约", view, TYPE_APPOINTMENT_SETTING);
                else if (row == 2)
                    setTexts(R.drawable.icon_notification_setting,
                            "提醒设置", view, TYPE_ATTENTION_SETTING);
            }
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        // The value comes from the tapped view as tagged through setTypedClicked; a value that no
        // case matches opens nothing.
        int type = InitDetailAdapter.getType(view);
        // Only the shop and employee cases put extras in this bundle; the other cases start their
        // screens without it.
        Bundle bundle = new Bundle();
        switch (type) {
            case TYPE_SHOP_EDIT:
                // Opens the shop form in update mode for the signed-in user's shop, taking the
                // shop code from Local.getUser().
                bundle.putString("shopCode", Local.getUser().getShopCode());
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(ManagerDataSettingActivity.this, AcShopForm.class, bundle);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_ARRANGE_SETTING:
                GoPageUtil.goPage(ManagerDataSettingActivity.this, DutySettingActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_ATTENTION_SETTING:
                GoPageUtil.goPage(ManagerDataSettingActivity.this, ReminderSettingActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_EMPLOYEE_ADD:
                GoPageUtil.goPage(ManagerDataSettingActivity.this, AcEmployeeForm.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_EMPLOYEE_EDIT:
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(ManagerDataSettingActivity.this, AcEmployeeList.class, bundle);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_EMPLOYEE_UNBUNDING:
                // Same employee list as the edit case, with isUnbind set on top of isUpdate.
                bundle.putBoolean("isUpdate", true);
                bundle.putBoolean("isUnbind", true);
                GoPageUtil.goPage(ManagerDataSettingActivity.this, AcEmployeeList.class, bundle);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);

                break;
            case TYPE_ROOM_ADD:
                GoPageUtil.goPage(ManagerDataSettingActivity.this, RoomFormActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_ROOM_EDIT:
                GoPageUtil.goPage(ManagerDataSettingActivity.this, RoomListActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_APPOINTMENT_SETTING:
                GoPageUtil.goPage(ManagerDataSettingActivity.this, AppointmentActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_NOTICE_EDIT:
                GoPageUtil.goPage(ManagerDataSettingActivity.this, NoticeActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_ATTENDANCE:
                GoPageUtil.goPage(ManagerDataSettingActivity.this, AttendanceSettingActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_YIQI:
                // The user's device-setting flag picks the target: when set, the instrument
                // settings screen opens; otherwise a web page is opened by GET with request code
                // 101 and the given title.
                if (Local.getUser().isDeviceSetting()) {
                    GoPageUtil.goPage(this, InstrumentActivity.class);
                    UIUtils.anim2Left(this);
                } else {
                    AcWebView.openByGet(this, "http://app.example/face", 101, "人脸识别");
                }
                break;
        }

    }

}
