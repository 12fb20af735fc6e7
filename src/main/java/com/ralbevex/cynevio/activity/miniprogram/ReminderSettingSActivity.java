/*
 * Lets the user pick the appointment reminder rule for the company and save it. doGetListRemind
 * loads the settings in the background and preselects the code of the last entry flagged default.
 * It then builds the list adapter and calls initView, which needs list to be set already. The list
 * shows every setting except the last one, which is chosen through the custom time picker whose
 * result arrives in onEvent. Item clicks, the do-not-disturb toggle and the picker all write into
 * entry 0 of remindTypes, and the save button sends that list.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.model.Setting;
import com.ralbevex.cynevio.model.SettingRules;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWStringTwoWheel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.ParamProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：预约提醒
 */
public class ReminderSettingSActivity extends BaseAc implements View.OnClickListener, OnEventListener<Integer>
{
    private String type;
    /**
     * Settings returned by the server, in server order; the last entry stands for the custom
     * reminder time and is kept out of the adapter rows.
     */
    private List<Setting> list;
    /**
     * Current state of the do-not-disturb switch; it is copied into entry 0 of remindTypes as "1"
     * or "0".
     */
    private boolean isOpened;
    private MyAdapter adapter;
    /**
     * Code of the chosen setting. It starts as the code of the last default setting. An item click
     * with a non-empty code replaces it, and so does the custom picker, which sets it to the last
     * entry's code.
     */
    private String selCode;
    /**
     * Chosen setting id, used to mark rows only when selCode is null or empty.
     */
    private Integer selId;
    private Setting currentSetting;
    private Setting selectedSetting;
    private PWStringTwoWheel shopSpinner;
    /**
     * Custom lead time in seconds, worked out in onEvent; for example 2 hours gives 7200.
     */
    private int second;
    /**
     * Filled in initView from the setting whose code equals selCode. The item click, the
     * do-not-disturb toggle and the time picker all edit entry 0. The item click and the time
     * picker add it when that match was not found.
     */
    private List<SettingRules> remindTypes = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.ac_save_sel_list);
        setTitle("提醒设置");
        setRightText("保存");
        // The list and the remaining views are set up in the load callback rather than here,
        // because they need the server data.
        doGetListRemind();
        aq.id(R.id.shengri).gone();
        aq.id(R.id.list).visible();
    }

    private void initView()
    {
        aq.id(R.id.ll_enale).visibility(View.VISIBLE);//不打扰模式
        //根据选择提醒-设置状态
        for (int i = 0; i < list.size(); i++)
        {
            // Rows with a null code never match here, because equals is called on selCode.
            if (selCode != null && selCode.equals(list.get(i).getCode()))
            {
                // The switch shows the stored no-disturb flag of the matching setting, and if
                // several match, the last one wins. With no match, the switch image is left as it
                // is and isOpened stays false.
                if (list.get(i).isNodisturb())
                {
                    //开启不打扰时间设置
                    isOpened = true;
                    aq.id(R.id.enable).background(R.drawable.btn_handle_true);
                } else
                {
                    isOpened = false;
                    aq.id(R.id.enable).background(R.drawable.btn_handle_false);
                }
            }
        }
        //自定义提醒时间
        if (list.size() > 0)
        {
            // The last entry is the custom one, so when it is preselected its stored rule name is
            // shown as the custom time text.
            if (selCode != null && selCode.equals(list.get(list.size() - 1).getCode()))
            {
                aq.id(R.id.setting_time_text).text(Strings.text(list.get(list.size() - 1).getRuleNameR()));
            }
            // The custom time row appears only when at least one setting was returned.
            aq.id(R.id.ll_setting_time).visibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++)
            {
                if (selCode != null && selCode.equals(list.get(i).getCode()))
                {
                    //存储选中的提醒时间
                    SettingRules rules = new SettingRules();
                    // Copies the matching setting into a rule to send; a custom rule takes its
                    // name from getRuleNameR and a preset one from getRuleName. Each matching
                    // setting adds one rule, so entry 0 is the first match.
                    rules.setValue2((long) list.get(i).getValue2());
                    rules.setValue1((long) list.get(i).getValue1());
                    rules.setRuleCodes(list.get(i).getCode());
                    if (selCode != null && selCode.equals(list.get(list.size() - 1).getCode()))
                    {
                        rules.setIsCustom("1");
                        rules.setCustomRuleName(list.get(i).getRuleNameR());
                    } else
                    {
                        rules.setIsCustom("0");
                        rules.setCustomRuleName(list.get(i).getRuleName());
                    }
                    if (list.get(i).isNodisturb())
                    {
                        rules.setIsNodisturb("1");
                    } else
                    {
                        rules.setIsNodisturb("0");
                    }
                    remindTypes.add(rules);
                }
            }
        }

        aq.id(R.id.ll_setting_time).clicked(this);
        aq.id(R.id.enable).clicked(this);

        aq.id(R.id.group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Row positions map straight onto list indexes because the adapter only drops the
                // last entry.
                ISelObject item = (ISelObject) list.get(position);
                selectedSetting = list.get(position);
                // A setting with an empty code is tracked by id instead, and selCode keeps its
                // earlier value.
                if (Strings.isNull(item.getCode()))
                {
                    selId = item.getId();
                } else
                {
                    selCode = item.getCode();
                }
                //设置selCode之后存储数据
                SettingRules rules = firstRule(selectedSetting);
                // Entry 0 is created from this setting if it is missing. It is then overwritten
                // with the clicked preset, marked non-custom and given the current no-disturb
                // state.
                rules.setRuleCodes(selectedSetting.getCode());
                rules.setValue1((long) selectedSetting.getValue1());
                rules.setValue2((long) selectedSetting.getValue2());
                rules.setCustomRuleName(selectedSetting.getRuleName());
                remindTypes.get(0).setIsCustom("0");
                if (isOpened)
                {
                    remindTypes.get(0).setIsNodisturb("1");
                } else
                {
                    remindTypes.get(0).setIsNodisturb("0");
                }
                // Clearing the custom text shows that a preset replaced any custom time; the
                // invalidate redraws the check marks from the new selCode or selId.
                aq.id(R.id.setting_time_text).text("");
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Returns entry 0 of remindTypes. When the list is empty it first adds a rule seeded only with
     * the setting's value1, so callers can write to index 0 without a bounds check.
     */
    private SettingRules firstRule(Setting setting)
    {
        if (remindTypes.isEmpty())
        {
            SettingRules rules = new SettingRules();
            rules.setValue1((long) setting.getValue1());
            remindTypes.add(rules);
        }
        return remindTypes.get(0);
    }

    private void doGetListRemind()
    {
        aq.action(new Action<BaseListModel<Setting>>()
        {
            @Override
            public BaseListModel<Setting> action()
            {
                // The fetched list reaches callback, which treats a what of 0 as success and
                // anything else as a network error.
                return SettingService.getInstance().remindGetSetting(Local.getUser().getCompanyCode(), "YUYUE");
            }

            @Override
            public void callback(int what, String url, BaseListModel<Setting> obj, AjaxStatus status)
            {
                if (what == 0)
                {
                    list = obj.getLists();
                    // The loop does not stop at the first default, so the last default setting
                    // wins; with none, selCode stays null and no row is preselected.
                    for (Setting setting : list)
                    {
                        if (setting.isDefault())
                        {
                            selCode = setting.getCode();
                        }
                    }
                    // The adapter and initView both read list, so they are built only after it is
                    // assigned.
                    adapter = new MyAdapter(ReminderSettingSActivity.this);
                    aq.id(R.id.group_list).adapter(adapter);
                    initView();
                } else
                {
                    UIUtils.showToast(ReminderSettingSActivity.this, "网络请求出错");
                }
            }
        });
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.enable:
                // Toggling always flips isOpened and the switch image. Entry 0 gets the flag only
                // when it exists; otherwise a later item click or picker choice copies the current
                // isOpened in.
                if (isOpened)
                {
                    isOpened = false;
                    aq.id(R.id.enable).background(R.drawable.btn_handle_false);
                } else
                {
                    isOpened = true;
                    aq.id(R.id.enable).background(R.drawable.btn_handle_true);
                }
                if (remindTypes.isEmpty())
                {
                    break;
                }
                if (isOpened)
                {
                    remindTypes.get(0).setIsNodisturb("1");
                } else
                {
                    remindTypes.get(0).setIsNodisturb("0");
                }
                break;
            case R.id.ll_setting_time://自定义时间设置
                // A new picker is built on each tap; its OK result comes back through onEvent,
                // which reads the wheel lists from this shopSpinner.
                shopSpinner = new PWStringTwoWheel(ReminderSettingSActivity.this, "自定义提醒时间", ParamProductType.getTimeList5(), ParamProductType.getUnitList1());
                shopSpinner.setOnOKListener(this);
                shopSpinner.show(v);
                break;
        }
    }

    @Override
    public void onRightClick()
    {
        super.onRightClick();
        // The right title text, set to save in initViews, triggers the upload.
        doSaveUpdate();
    }

    private void doSaveUpdate()
    {
        aq.action(new Action<BaseModel>()
        {
            @Override
            public BaseModel action()
            {
                // remindTypes stays empty only when no setting matched selCode at load time and
                // none was picked since. In that case nothing is sent and the callback gets null.
                if (remindTypes.size() != 0)
                {
                    // Sends all of remindTypes with the company code and the fixed codes YUYUE and
                    // GZXX.
                    return SettingService.getInstance().remindSaveOrUpdate(Local.getUser().getCompanyCode(), remindTypes, "YUYUE", "GZXX");
                }
                UIUtils.showToast(ReminderSettingSActivity.this, "您还没有修改设置！");
                return null;
            }

            @Override
            public void callback(int what, String url, BaseModel obj, AjaxStatus status)
            {
                // On success the screen closes; nothing is shown here for any other result.
                if (what == 0)
                {
                    UIUtils.showToast(ReminderSettingSActivity.this, "设置成功");
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onEvent(View v, EventAction<Integer> event)
    {
        // event.type is the index picked on the first wheel and event.obj the index on the second;
        // their names give the amount and the unit, for example 3 and 小时.
        String value1 = shopSpinner.getShops1().get(event.type).getName();
        String value2 = shopSpinner.getShops2().get(event.obj.intValue()).getName();

        aq.id(R.id.setting_time_text).text("提前" + value1 + value2 + "提醒");
        // Choosing a custom time selects the last entry's code, so after the refresh no shown row
        // stays checked unless it shares that code.
        selCode = list.get(list.size() - 1).getCode();
        adapter.notifyDataSetChanged();
        // The amount name must parse as an integer, or parseInt throws.
        int mInt = Integer.parseInt(value1);
        // Makes sure entry 0 exists. If it was just created, its value1 comes from the custom
        // setting; otherwise the value1 already stored is kept.
        firstRule(list.get(list.size() - 1));

        //设置selCode之后存储数据
        if (isOpened)
        {
            remindTypes.get(0).setIsNodisturb("1");
        } else
        {
            remindTypes.get(0).setIsNodisturb("0");
        }
        // Converts the lead time to seconds: 2 天 gives 2*86400 = 172800, 3 小时 gives 10800 and 30
        // 分钟 gives 1800; any other unit is treated as days.
        switch (value2)
        {
            case "天":
                second = mInt * 24 * 60 * 60;
                break;
            case "小时":
                second = mInt * 60 * 60;
                break;
            case "分钟":
                second = mInt * 60;
                break;
            default:
                second = mInt * 24 * 60 * 60;
                break;
        }
        // Entry 0 becomes a custom rule holding the seconds, the custom code and the same text
        // shown on screen.
        remindTypes.get(0).setValue2((long) second);
        remindTypes.get(0).setRuleCodes(selCode);
        remindTypes.get(0).setIsCustom("1");
        remindTypes.get(0).setCustomRuleName("提前" + value1 + value2 + "提醒");
    }

    class MyAdapter extends BaseAdapter
    {
        private Context mContext;
        private int selectItem = -1;

        public MyAdapter(Context c)
        {
            mContext = c;
        }

        @Override
        public int getCount()
        {
            // One row fewer than list, because the last entry is picked through the custom time
            // row instead.
            return list.size() - 1;//减去自定义的提醒
        }

        @Override
        public Object getItem(int position)
        {
            // Click handling reads list directly, so no item or id is returned here.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses the inflated row and its holder when possible; in that case the holder
            // created here is replaced by the tagged one.
            ViewHolder holder = new ViewHolder();
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_single_sel, null);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_action = (LinearLayout) convertView.findViewById(R.id.item_action);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // currentSetting is activity-level state and is overwritten on each row bind.
            currentSetting = list.get(position);
            aq.id(holder.item_name).text(currentSetting.getRuleName());
            AQuery aq_action = aq.id(holder.item_action);
            // A row is marked by code when selCode is set; otherwise its id is compared with
            // selId.
            if (Strings.isNull(selCode))
            {
                if (currentSetting.getId().equals(selId))
                {
                    aq_action.visible();
                } else
                {
                    aq_action.gone();
                }
            } else
            {
                if (selCode.equals(currentSetting.getCode()))
                {
                    aq_action.visible();
                } else
                {
                    aq_action.gone();
                }
            }
            return convertView;
        }

        public class ViewHolder
        {
            private TextView item_name;
            private LinearLayout item_action;
        }
    }
}
