/*
 * Edits the reminder-time rules for one notification kind and saves them through SettingService
 * when the right-hand title button is pressed. The title picks the layout and the kind: the
 * SHENGRI title shows four fixed rows (three custom slots plus a not-enabled row), and every other
 * title lists the presets with the last entry kept as the custom-time rule. Seeding in initView or
 * intaData, preset taps, the switch, the not-enabled row and results from CustomSettingActivity
 * all edit the shared remindTypes list and the isOpened flag. doSaveUpdate then sends remindTypes
 * as they stand. Callers start the screen with one of the open overloads, passing the title, the
 * Setting list and either a selCode or a selId.
 */
package com.ralbevex.cynevio.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Setting;
import com.ralbevex.cynevio.model.SettingRules;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcCommonSingleSelSave extends BaseAc implements View.OnClickListener {

    /**
     * Created only for non-SHENGRI titles, so it stays null in the four-row layout.
     */
    private MyAdapter adapter;
    /**
     * Selection key used when the preset has no code; the row check mark compares it with Setting
     * ids.
     */
    private Integer selId;
    /**
     * Presets from the "data" extra. In list mode the last element is the custom rule. In SHENGRI
     * mode indices 0 to 2 are the three slots and index 3 is the not-enabled row.
     */
    private List<Setting> list;
    private String title;
    /**
     * object is overwritten by getView for each row drawn; object1 holds the last tapped preset.
     */
    private Setting object, object1;
    private String detail;
    /**
     * Values from the latest CustomSettingActivity result; id goes into value1 and second into
     * value2 of the rule built from it.
     */
    private long id;
    private long second;
    /**
     * Request codes for CustomSettingActivity. TYPE_CUSTOM is the list-mode custom time, and R1 to
     * R3 fill SHENGRI slots 0 to 2. onActivityResult's "requestCode > TYPE_CUSTOM" test relies on
     * all three R codes being larger.
     */
    private int TYPE_CUSTOM = 101, TYPE_CUSTOM_R1 = 102, TYPE_CUSTOM_R2 = 103,
            TYPE_CUSTOM_R3 = 104;
    /**
     * Rules sent on save. In list mode it holds one rule. In SHENGRI mode it holds either the
     * single not-enabled rule or the three slot rules. An empty list means nothing to save.
     */
    private List<SettingRules> remindTypes = new ArrayList<SettingRules>();
    /**
     * type is the kind passed to CustomSettingActivity; remindType is the kind passed to
     * saveOrUpdate.
     */
    private String remindType, selCode, type, shopCode;
    /**
     * State of the do-not-disturb switch. Every rule written copies it as isNodisturb "1" or "0".
     */
    private boolean isOpened;
    private String name;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_save_sel_list);
        // shopCode is only supplied by the selCode overload of open; the selId overloads leave it
        // null.
        title = getIntent().getStringExtra("title");
        shopCode = getIntent().getStringExtra("shopCode");
        setTitle(title);
        setRightText("保存");
        detail = "";
        // A missing "data" extra becomes an empty list, so later size checks run instead of
        // failing on null.
        list = (List<Setting>) getIntent().getSerializableExtra("data");
        if (list == null) {
            list = new ArrayList<Setting>();
        }
        // A selId of 0 or more wins. Otherwise -1 (the default when the extra is absent) sends the
        // code path, and selCode may itself be null.
        int intExtra = getIntent().getIntExtra("selId", -1);
        if (intExtra >= 0) {
            selId = intExtra;
        } else {
            String code = getIntent().getStringExtra("selCode");
            selCode = code;
        }

        // This title choice is made again in initView, onClick and onRightClick, so the exact
        // string decides the mode everywhere.
        if (title.equals("选择生日挽救时段")) {
            aq.id(R.id.shengri).visible();
            aq.id(R.id.list).gone();
        } else {
            aq.id(R.id.shengri).gone();
            aq.id(R.id.list).visible();
            adapter = new MyAdapter(this);
            aq.id(R.id.group_list).adapter(adapter);
        }

        initView();
    }

    private void initView() {

        // Restores the switch from the preset whose code equals selCode. With no match, isOpened
        // stays false and the switch background is left as laid out. If several entries matched,
        // the last one would win.
        aq.id(R.id.ll_enale).visibility(View.VISIBLE);
        for (int j = 0; j < list.size(); j++) {
            if (selCode != null && selCode.equals(list.get(j).getCode())) {
                if (list.get(j).isNodisturb()) {

                    isOpened = true;
                    aq.id(R.id.enable).background(R.drawable.btn_handle_true);

                } else {

                    isOpened = false;
                    aq.id(R.id.enable).background(R.drawable.btn_handle_false);
                }
            }
        }
        // SHENGRI mode hides the custom-time row and wires the four fixed rows to onClick.
        if (title.equals("选择生日挽救时段")) {
            aq.id(R.id.ll_setting_time).visibility(View.GONE);
            aq.id(R.id.relCommen1).clicked(this);
            aq.id(R.id.relCommen2).clicked(this);
            aq.id(R.id.relCommen3).clicked(this);
            aq.id(R.id.relCommen4).clicked(this);

            intaData();

        } else {

            // In list mode, when selCode is the last (custom) entry's code, the saved custom name
            // is shown in tv_time.
            if (list.size() > 0) {
                if (selCode != null && selCode.equals(list.get(list.size() - 1).getCode())) {
                    aq.id(R.id.tv_time).text(Strings.text(list.get(list.size() - 1).getRuleNameR()));
                }
                aq.id(R.id.ll_setting_time).visibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {

                    if (selCode != null && selCode.equals(list.get(i).getCode())) {


                        // Seeds remindTypes with one rule for the current selection. Item clicks
                        // and the switch later edit index 0.
                        SettingRules rules = new SettingRules();
                        rules.setValue2((long) list.get(i).getValue2());
                        rules.setValue1((long) list.get(i).getValue1());
                        rules.setRuleCodes(list.get(i).getCode());

                        // The custom entry keeps its name in ruleNameR and is flagged custom. A
                        // preset uses ruleName and is flagged non-custom.
                        if (selCode.equals(list.get(list.size() - 1).getCode())) {
                            rules.setIsCustom("1");
                            rules.setCustomRuleName(list.get(i).getRuleNameR());
                        } else {
                            rules.setIsCustom("0");
                            rules.setCustomRuleName(list.get(i).getRuleName());
                        }
                        if (list.get(i).isNodisturb()) {
                            rules.setIsNodisturb("1");
                        } else {
                            rules.setIsNodisturb("0");
                        }

                        remindTypes.add(rules);
                    }
                }
            }
        }

        // The custom-time row and the switch are wired in both modes, though ll_setting_time is
        // hidden in SHENGRI mode.
        aq.id(R.id.ll_setting_time).clicked(this);
        aq.id(R.id.enable).clicked(this);

        // 点击选项
        aq.id(R.id.group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list directly. getCount hides the last entry, so a tap can
                // never land on the custom rule. A preset with an empty code is selected by id,
                // otherwise by code.
                ISelObject object = list.get(position - 0);
                object1 = list.get(position);
                if (Strings.isNull(object.getCode())) {
                    selId = object.getId();
                } else {
                    selCode = object.getCode();
                }

                // Re-points the single rule, made here if none was seeded, at the tapped preset,
                // marks it non-custom, and carries over the current do-not-disturb state.
                if (remindTypes.isEmpty()) {
                    remindTypes.add(new SettingRules());
                }
                remindTypes.get(0).setValue2((long) object1.getValue2());
                remindTypes.get(0).setValue1((long) object1.getValue1());
                remindTypes.get(0).setCustomRuleName(object1.getRuleName());
                remindTypes.get(0).setRuleCodes(object1.getCode());
                remindTypes.get(0).setIsCustom("0");
                if (isOpened) {
                    remindTypes.get(0).setIsNodisturb("1");
                } else {
                    remindTypes.get(0).setIsNodisturb("0");
                }
                // Clears any custom time shown, then redraws so the check mark moves to the tapped
                // row.
                aq.id(R.id.tv_time).text("");
                adapter.notifyDataSetInvalidated();

            }
        });
    }

    /**
     * 设置生日挽救时段
     */
    private void intaData() {
        // Needs at least four entries: rows 0 to 2 show each slot's preset name and saved custom
        // name, and row 3 is the not-enabled choice.
        aq.id(R.id.item_name1).text(list.get(0).getRuleName());
        aq.id(R.id.item_name2).text(list.get(1).getRuleName());
        aq.id(R.id.item_name3).text(list.get(2).getRuleName());
        aq.id(R.id.item_name4).text(list.get(3).getRuleName());

        aq.id(R.id.item_name11).text(Strings.text(list.get(0).getRuleNameR()));
        aq.id(R.id.item_name12).text(Strings.text(list.get(1).getRuleNameR()));
        aq.id(R.id.item_name13).text(Strings.text(list.get(2).getRuleNameR()));

        // If the not-enabled entry is the default, only its rule is seeded. This single-rule state
        // is what the switch and onActivityResult check with size() == 1.
        if (list.get(3).isDefault()) {
            SettingRules rules = new SettingRules();
            rules.setRuleCodes(list.get(3).getCode());
            rules.setIsCustom("1");
            if (list.get(3).isNodisturb()) {
                rules.setIsNodisturb("1");
            } else {
                rules.setIsNodisturb("0");
            }
            remindTypes.add(rules);
        } else {
            // Seeds one rule per entry except the last. With four entries i runs 0, 1, 2, giving
            // the three slot rules that R1 to R3 later edit by index.
            for (int i = 0; i < list.size() - 1; i++) {
                SettingRules rules = new SettingRules();
                rules.setValue2((long) list.get(i).getValue2());
                rules.setValue1((long) list.get(i).getValue1());
                rules.setRuleCodes(list.get(i).getCode());
                rules.setCustomRuleName(list.get(i).getRuleNameR());
                rules.setIsCustom("1");
                if (list.get(i).isNodisturb()) {
                    rules.setIsNodisturb("1");
                } else {
                    rules.setIsNodisturb("0");
                }
                remindTypes.add(rules);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // A fresh bundle per click; only the branches that open CustomSettingActivity fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_setting_time:
                // If the title matches none of these, type keeps its previous value (null on first
                // use). The result returns under TYPE_CUSTOM.
                if (title.equals("选择预约提醒时段")) {
                    type = "YUYUE";
                } else if (title.equals("选择疏远挽救时段")) {
                    type = "SHUYUAN";
                } else if (title.equals("选择生日挽救时段")) {
                    type = "SHENGRI";
                } else if (title.equals("生理周期问候")) {
                    type = "JINGQI";
                } else if (title.equals("时效卡过期提醒")) {
                    type = "SHIXIAOKA";
                }
                bundle.putString("type", type);
                GoPageUtil.goPage(this, CustomSettingActivity.class, bundle, TYPE_CUSTOM);
                UIUtils.anim2Left(this);
                break;
            case R.id.enable:

                // Flips the switch, then writes the new state into the rules already present, so a
                // later save carries it without re-picking.
                if (isOpened) {
                    isOpened = false;
                    aq.id(R.id.enable).background(R.drawable.btn_handle_false);

                } else {

                    isOpened = true;
                    aq.id(R.id.enable).background(R.drawable.btn_handle_true);

                }
                if (title.equals("选择生日挽救时段")) {
                    // In SHENGRI mode remindTypes is either one rule (not-enabled) or the three
                    // slot rules, so indices 0 to 2 are updated in the second case.
                    if (remindTypes.size() == 1) {

                        if (isOpened) {
                            remindTypes.get(0).setIsNodisturb("1");

                        } else {
                            remindTypes.get(0).setIsNodisturb("0");
                        }

                    } else {
                        if (isOpened) {
                            remindTypes.get(0).setIsNodisturb("1");
                            remindTypes.get(1).setIsNodisturb("1");
                            remindTypes.get(2).setIsNodisturb("1");

                        } else {
                            remindTypes.get(0).setIsNodisturb("0");
                            remindTypes.get(1).setIsNodisturb("0");
                            remindTypes.get(2).setIsNodisturb("0");
                        }
                    }
                } else if (!remindTypes.isEmpty()) {
                    if (isOpened) {
                        remindTypes.get(0).setIsNodisturb("1");
                    } else {
                        remindTypes.get(0).setIsNodisturb("0");
                    }
                }
                break;
            // Each slot opens the same custom screen under its own request code, which maps the
            // result back to slot index 0, 1 or 2.
            case R.id.relCommen1: // 自定义

                type = "SHENGRI";
                bundle.putString("type", type);
                GoPageUtil.goPage(this, CustomSettingActivity.class, bundle, TYPE_CUSTOM_R1);
                UIUtils.anim2Left(this);

                break;

            case R.id.relCommen2: // 自定义

                type = "SHENGRI";
                bundle.putString("type", type);
                GoPageUtil.goPage(this, CustomSettingActivity.class, bundle, TYPE_CUSTOM_R2);
                UIUtils.anim2Left(this);
                break;

            case R.id.relCommen3: // 自定义

                type = "SHENGRI";
                bundle.putString("type", type);
                GoPageUtil.goPage(this, CustomSettingActivity.class, bundle, TYPE_CUSTOM_R3);
                UIUtils.anim2Left(this);
                break;

            // Shows the not-enabled check mark, clears the three slot texts and replaces all rules
            // with one non-custom rule for entry 3, the single-rule state that onActivityResult
            // later expands.
            case R.id.relCommen4: // 不开启

                aq.id(R.id.item_action).visible();
                aq.id(R.id.item_name11).text("");
                aq.id(R.id.item_name12).text("");
                aq.id(R.id.item_name13).text("");

                if (remindTypes.size() > 0) {
                    remindTypes.clear();
                }
                SettingRules rules = new SettingRules();
                rules.setRuleCodes(list.get(3).getCode());
                rules.setIsCustom("0");
                if (isOpened) {
                    rules.setIsNodisturb("1");

                } else {
                    rules.setIsNodisturb("0");
                }
                remindTypes.add(rules);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A birthday slot set while only the not-enabled rule is kept brings back the three slot
        // rules as loaded, so the slot's branch below fills its own index and the others are saved.
        if (requestCode > TYPE_CUSTOM && resultCode == RESULT_OK && remindTypes.size() == 1) {
            remindTypes.clear();
            for (int i = 0; i < 3; i++) {
                SettingRules rules = new SettingRules();
                rules.setValue2((long) list.get(i).getValue2());
                rules.setValue1((long) list.get(i).getValue1());
                rules.setRuleCodes(list.get(i).getCode());
                rules.setCustomRuleName(list.get(i).getRuleNameR());
                rules.setIsCustom("1");
                rules.setIsNodisturb(isOpened ? "1" : "0");
                remindTypes.add(rules);
            }
            aq.id(R.id.item_name11).text(Strings.text(list.get(0).getRuleNameR()));
            aq.id(R.id.item_name12).text(Strings.text(list.get(1).getRuleNameR()));
            aq.id(R.id.item_name13).text(Strings.text(list.get(2).getRuleNameR()));
        }

        // Both selection keys are cleared before the redraw, so the list stops marking a preset
        // while the custom time is in force.
        if (requestCode == TYPE_CUSTOM && resultCode == RESULT_OK) {

            if (data != null) {
                detail = data.getStringExtra("detail");
                id = data.getIntExtra("id", 0);
                second = data.getIntExtra("second", 0);
                aq.id(R.id.tv_time).text(detail);
                selId = null;
                selCode = "";
                adapter.notifyDataSetInvalidated();

                // A single preset rule is replaced by the custom rule, which always uses the last
                // entry's code. If the list is empty, the custom rule is just appended.
                if (remindTypes.size() == 1) {
                    remindTypes.clear();
                }
                SettingRules rules = new SettingRules();
                rules.setValue2(second);
                rules.setValue1(id);
                rules.setRuleCodes(list.get(list.size() - 1).getCode());
                rules.setCustomRuleName(detail);
                rules.setIsCustom("1");
                if (isOpened) {
                    rules.setIsNodisturb("1");
                } else {
                    rules.setIsNodisturb("0");
                }
                remindTypes.add(rules);

            }
        } else if (requestCode == TYPE_CUSTOM_R1 && resultCode == RESULT_OK) {

            detail = data.getStringExtra("detail");
            id = data.getIntExtra("id", 0);
            second = data.getIntExtra("second", 0);
            aq.id(R.id.item_name11).text(detail);
            aq.id(R.id.item_action).gone();
            remindTypes.get(0).setValue2(second);
            remindTypes.get(0).setValue1(id);
            remindTypes.get(0).setRuleCodes(list.get(0).getCode());
            remindTypes.get(0).setCustomRuleName(detail);
            remindTypes.get(0).setIsCustom("1");
            if (isOpened) {
                remindTypes.get(0).setIsNodisturb("1");
            } else {
                remindTypes.get(0).setIsNodisturb("0");
            }


        } else if (requestCode == TYPE_CUSTOM_R2 && resultCode == RESULT_OK) {

            detail = data.getStringExtra("detail");
            id = data.getIntExtra("id", 0);
            second = data.getIntExtra("second", 0);
            aq.id(R.id.item_name12).text(detail);
            aq.id(R.id.item_action).gone();
            remindTypes.get(1).setValue2(second);
            remindTypes.get(1).setValue1(id);
            remindTypes.get(1).setRuleCodes(list.get(1).getCode());
            remindTypes.get(1).setCustomRuleName(detail);
            remindTypes.get(1).setIsCustom("1");
            if (isOpened) {
                remindTypes.get(1).setIsNodisturb("1");
            } else {
                remindTypes.get(1).setIsNodisturb("0");
            }

        } else if (requestCode == TYPE_CUSTOM_R3 && resultCode == RESULT_OK) {
            detail = data.getStringExtra("detail");
            id = data.getIntExtra("id", 0);
            second = data.getIntExtra("second", 0);
            aq.id(R.id.item_name13).text(detail);
            aq.id(R.id.item_action).gone();
            remindTypes.get(2).setValue2(second);
            remindTypes.get(2).setValue1(id);
            remindTypes.get(2).setRuleCodes(list.get(2).getCode());
            remindTypes.get(2).setCustomRuleName(detail);
            remindTypes.get(2).setIsCustom("1");
            if (isOpened) {
                remindTypes.get(2).setIsNodisturb("1");
            } else {
                remindTypes.get(2).setIsNodisturb("0");
            }

        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // Maps the title to the saved kind in the same way onClick maps it for
        // CustomSettingActivity. An unmatched title leaves remindType as it was.
        if (title.equals("选择生日挽救时段")) {
            remindType = "SHENGRI";
        } else if (title.equals("选择预约提醒时段")) {
            remindType = "YUYUE";
        } else if (title.equals("选择疏远挽救时段")) {
            remindType = "SHUYUAN";
        } else if (title.equals("生理周期问候")) {
            remindType = "JINGQI";
        } else if (title.equals("时效卡过期提醒")) {
            remindType = "SHIXIAOKA";
        }

        doSaveUpdate();

    }

    /**
     * 保存提醒时段设置
     */
    private void doSaveUpdate() {

        // action() sends all of remindTypes with the fixed "GZXX" value. With no rules it shows a
        // toast and returns null instead. Only callback code 0 reports success, returns RESULT_OK
        // and closes the screen; other codes do nothing here.
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                if (remindTypes.size() != 0) {

                    return SettingService.getInstance().saveOrUpdate(shopCode, remindTypes, remindType, "GZXX");

                } else {
                    UIUtils.showToast(AcCommonSingleSelSave.this, "您还没有修改设置！");
                }
                return null;
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {

                if (code == 0) {

                    UIUtils.showToast(AcCommonSingleSelSave.this, "设置成功");
                    setResult(RESULT_OK);
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Draws the preset rows for list mode and marks the selected one; it reads list, selCode and
     * selId from the activity.
     */
    class MyAdapter extends BaseAdapter {

        private Context mContext;
        private int selectItem = -1;

        public MyAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {

            // The last entry is the custom rule and is left out of the rows. Example: five entries
            // show four presets.
            return list.size() - 1;

        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A reused row takes its holder from the view tag set on first inflation, and the new
            // holder is discarded.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_single_sel, null);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_action = (LinearLayout) convertView.findViewById(R.id.item_action);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            object = list.get(position);
            aq.id(holder.item_name).text(object.getRuleName());

            // Targets the row's item_action with the activity's AQuery. The local name shadows the
            // field for the rest of this method.
            AQuery aq = AcCommonSingleSelSave.this.aq.id(holder.item_action);
            // Matching follows the selection key: id when selCode is empty, otherwise code.
            // Example: selCode "A" shows the mark only on the row whose code is "A".
            if (Strings.isNull(selCode)) {
                if (object.getId().equals(selId)) {
                    aq.visible();
                } else {
                    aq.gone();
                }

            } else {
                if (selCode.equals(object.getCode())) {
                    aq.visible();
                } else {
                    aq.gone();
                }

            }

            return convertView;
        }

        public class ViewHolder {

            private TextView item_name;
            private LinearLayout item_action;

        }
    }

    /**
     * The only overload that passes shopCode and a selCode. A null selCode is left out, so
     * initViews falls back to a null selCode.
     */
    public static void open(Activity ac, String title, List<? extends Setting> list, String selCode, String shopCode, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("shopCode", shopCode);
        bundle.putSerializable("data", (Serializable) list);
        if (selCode != null) {
            bundle.putString("selCode", selCode);
        }
        GoPageUtil.goPage(ac, AcCommonSingleSelSave.class, bundle, requestCode);
    }

    /**
     * Passes selId and no shopCode. A null selId is left out, which gives the -1 default and so
     * the selCode path in initViews.
     */
    public static void open(Activity ac, String title, List<? extends Setting> list, Integer selId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("data", (Serializable) list);
        if (selId != null) {
            bundle.putInt("selId", selId);
        }
        GoPageUtil.goPage(ac, AcCommonSingleSelSave.class, bundle, requestCode);
    }

    /**
     * Same extras as the Activity overload, but started from a Fragment so the result goes back to
     * it.
     */
    public static void open(Fragment fr, String title, List<? extends Setting> list, Integer selId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("data", (Serializable) list);
        if (selId != null) {
            bundle.putInt("selId", selId);
        }
        GoPageUtil.goPage(fr, AcCommonSingleSelSave.class, bundle, requestCode);
    }

    /**
     * Reads the "data" extra of a result as a single Setting, or returns null when the intent is
     * null.
     */
    public static Setting getData(Intent intent) {

        if (intent != null) {
            return (Setting) intent.getSerializableExtra("data");
        }
        return null;
    }

}
