/*
 * Edits a customer's basic profile in a two-group expandable list and hands the edited Customer
 * back to the calling screen. The Customer comes from the launching intent or from saved state,
 * and the inner adapter draws each row from it. Tapping a row reaches onClick through a type tag,
 * which opens a bottom picker, a city popup or a child screen. Their callbacks and
 * onActivityResult write into the same Customer and call notifyData to redraw, while text rows
 * write through TextWatchers. Save runs checkInput, then commit, which returns the object under
 * "item" and leaves.
 */
package com.ralbevex.cynevio.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.model.AddressObj;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Menstruation;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.BaseBottomPopupWindow;
import com.ralbevex.cynevio.ui.pop.HeightSelectDialog;
import com.ralbevex.cynevio.ui.pop.PWSelCity;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for a customer's base data; it is also the click listener for every selectable row the
 * adapter draws.
 */
public class CustomerBaseInfoActivity extends BaseAc implements
        View.OnClickListener {

    /**
     * Created in initViews only after customer is resolved, and re-bound with the same customer by
     * notifyData after each edit.
     */
    private CustomerFormGroupAdapter adapter = null;
    /**
     * A new folder name is made only on a fresh start; after recreation it is restored from saved
     * state, so it stays the same for the life of the task.
     */
    private String folderName;
    /**
     * The one model shared by the adapter, the watchers, the picker callbacks and
     * onActivityResult; all edits mutate it in place and commit returns it.
     */
    private Customer customer = null;

    /**
     * Request codes for child screens, matched in onActivityResult.
     */
    private final static int RESULT_BOLD = 100;  //，血型
    private final static int RESULT_CHANNEL = 106; //，渠道
    /**
     * A result with this code is passed unchanged to this screen's own caller, and the screen
     * closes.
     */
    private final static int RESULT_CONTRAT = 1001;

    private final static int RESULT_MENSTRUATION = 107; //，经期状况
    /**
     * Taken from the incoming customer and kept across recreation; no code in this class changes
     * it.
     */
    private Date birthday ;

    // 修改客户基本资料各项的点击类型
    public static final int CUSTOMER_BOLD=5;
    /**
     * Row types stored on each clickable view by setTypedClicked and read back in onClick by
     * getType, so each value must stay distinct.
     */
    public static final int CUSTOMER_HEIGHT=11;
    public static final int CUSTOMER_WEIGHT=12;
    public static final int CUSTOMER_MENSTRUATION=15;
    public static final int CUSTOMER_ADDRESS=16;

    /**
     * Saved state is read before the intent, and the intent's customer replaces it only on a fresh
     * start, so edits made before a rotation are not overwritten.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        if (savedInstanceState != null) {
            customer = (Customer) savedInstanceState.getSerializable("customer");
            folderName = savedInstanceState.getString("folderName");
            birthday=(Date)savedInstanceState.getSerializable("birthday");

        } else {
            folderName = Tools.createFolderName();
            customer = new Customer();
        }
        // The title, the save button and the incoming customer are set up only when the intent
        // carries extras.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            setTitle("基本资料");
            setRightText("保存");
            if (savedInstanceState == null) {
                customer = (Customer) bundle.getSerializable("customer");
                birthday =customer.getBirthday();
            }
            // The address popup callback and the detail-address watcher call getAddressObj()
            // without a null check, so an empty AddressObj is put in place here.
            if(customer.getAddressObj()==null){
                customer.setAddressObj(new AddressObj());
            }
        }
        adapter = new CustomerFormGroupAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        adapter.setData(customer);
        adapter.notifyDataSetChanged();
    }

    /**
     * These keys must match the ones read in initViews.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("customer", customer);
        outState.putString("folderName", folderName);
        outState.putSerializable("birthday",birthday);
        super.onSaveInstanceState(outState);
    }

    /**
     * 保存并返回客户资料
     */
    private void commit() {
        // The caller reads the edited customer from the "item" extra; the result is set before
        // onBackPressed closes the screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", customer);
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * Returns false and shows a toast on the first value out of range. Height must be 130 to 210
     * and weight 40 to 150, both ends allowed: 129 fails, 130 passes.
     */
    private boolean checkInput() {
        // A height of 0 is turned into null, so an unset height skips the range check rather than
        // failing it.
        if (customer.getHeight() == null || customer.getHeight() == 0) {
            customer.setHeight(null);
        }
        if (customer.getHeight() != null) {
            if (customer.getHeight() < 130 || customer.getHeight() > 210) {
                UIUtils.showToast(CustomerBaseInfoActivity.this, "身高应该是130com-210cm之间");
                return false;
            }
        }
        if (customer.getWeight() != null) {
            // BigDecimal.compareTo returns -1, 0 or 1 and ignores scale. So 39.9 gives -1 and
            // fails, and 40.0 compares equal to 40 and passes.
            if (customer.getWeight().compareTo(new BigDecimal(40)) == -1
                    || customer.getWeight().compareTo(new BigDecimal(150)) == 1) {
                UIUtils.showToast(CustomerBaseInfoActivity.this, "体重应该是40kg-150kg之间");
                return false;
            }
        }
        return true;
    }

    /**
     * The save button; nothing is returned unless validation passes.
     */
    @Override
    public void onRightClick() {// 保存客户
        if (checkInput()) {
            commit();
        }
    }

    /**
     * Only RESULT_OK results are used, so a cancelled child screen leaves customer unchanged; each
     * branch also needs non-null extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case RESULT_CONTRAT:
                    setResult(Activity.RESULT_OK, data);
                    onBackPressed();
                    break;
                // The id of the chosen item is stored as the blood type; getChildView maps the
                // stored number back to a label.
                case RESULT_BOLD:
                    // 血型
                    if (bundle != null) {
                        ISelObject obj = AcCommonSingleSel.getData(data);
                        customer.setBloodType(obj.getId());
                        notifyData();
                    }
                    break;
                // Both the code and the display label of the chosen channel are kept on the
                // customer.
                case RESULT_CHANNEL:
                    if (bundle != null) {
                        ISelObject obj_bundle = AcCommonSingleSel.getData(data);
                        customer.setChannelCode(obj_bundle.getCode());
                        customer.setChannelName(obj_bundle.getLabel());
                        notifyData();
                    }
                    break;
                // Read under the same "menstruation" key that onClick uses when it opens that
                // screen.
                case RESULT_MENSTRUATION:
                    if (bundle!=null) {
                        Menstruation menstruation = (Menstruation) bundle.getSerializable("menstruation");
                        customer.setMenstruation(menstruation);
                        notifyData();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the picker values from min to max inclusive as strings. For example, (40,150) yields
     * 111 entries, "40" through "150", and min greater than max yields an empty list.
     */
    private ArrayList<String> setArrayList(Integer min,Integer max){
        ArrayList<String> list=new ArrayList<>();
        for(int num=min;num<=max;num++){
            list.add(""+num);
        }
        return list;
    }
    /**
     * 修改点击事件
     */
    @Override
    public void onClick(View v) {
        // The type was tagged on the row view by setChildTexts, so a view without a known type
        // falls to default and does nothing.
        int type = CustomerFormGroupAdapter.getType(v);
        switch (type) {
            // The dialog is final so the listener can read the picked height from it once a value
            // is chosen.
            case CUSTOMER_HEIGHT:
                // 身高
                final HeightSelectDialog heightSelectDialog=new HeightSelectDialog(CustomerBaseInfoActivity.this,setArrayList(130,210));
                heightSelectDialog.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
                    @Override
                    public void onSelected() {
                        customer.setHeight(heightSelectDialog.height);
                        notifyData();
                    }
                });
                heightSelectDialog.showAtBottom(v);
                break;
            // Weight reuses the height dialog with a 40 to 150 list, and its picked value is
            // wrapped in a BigDecimal to match the customer's weight type.
            case CUSTOMER_WEIGHT:
                // 体重
                final HeightSelectDialog weightSelectDialog=new HeightSelectDialog(CustomerBaseInfoActivity.this,setArrayList(40,150));
                weightSelectDialog.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
                    @Override
                    public void onSelected() {
                        customer.setWeight(new BigDecimal(weightSelectDialog.height));
                        notifyData();
                    }
                });
                weightSelectDialog.showAtBottom(v);
                break;

            // An existing record is passed along so the next screen can start from it; otherwise
            // it opens without extras. Both ways use RESULT_MENSTRUATION, so the answer lands in
            // onActivityResult.
            case CUSTOMER_MENSTRUATION: // 经期状况
                Bundle bd = new Bundle();
                if(customer.getMenstruation()!=null) {
                    bd.putSerializable("menstruation", customer.getMenstruation());
                    GoPageUtil.goPage(CustomerBaseInfoActivity.this, CustomerMenstruationActivity.class,bd,RESULT_MENSTRUATION );
                }else{
                    GoPageUtil.goPage(CustomerBaseInfoActivity.this, CustomerMenstruationActivity.class,RESULT_MENSTRUATION );
                }
                UIUtils.anim2Left(this);
                break;

            case CUSTOMER_BOLD:
                // 血型
            	List<ISelObject> slist = Tools.getSelObjectList(Strings.getBoldStrings());

            	// -1 is passed as the preselected value when no blood type is set yet.
            	AcCommonSingleSel.open(this, "选择血型", slist, customer.getBloodType() == null ? -1 : customer.getBloodType(),
                        RESULT_BOLD);
            	UIUtils.anim2Left(this);
                break;

            // The popup reports codes and names as two-element arrays, index 0 for the province
            // and index 1 for the city.
            case CUSTOMER_ADDRESS:
                final PWSelCity pwSelCity=new PWSelCity(CustomerBaseInfoActivity.this);
                pwSelCity.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction action) {
                        int provinceCode=pwSelCity.codeArray[0];
                        int cityCode=pwSelCity.codeArray[1];
                        String provinceName=pwSelCity.provinceAndCityName[0];
                        String cityName=pwSelCity.provinceAndCityName[1];
                        // Codes are stored as strings by concatenation, so a province code of 11
                        // becomes "11".
                        customer.getAddressObj().setProvinceCode(provinceCode+"");
                        customer.getAddressObj().setCityCode(cityCode+"");
                        customer.getAddressObj().setProvinceName(provinceName);
                        customer.getAddressObj().setCityName(cityName);

                        customer.getAddressObj().setCityName(cityName);
                        customer.getAddressObj().setProvinceName(provinceName);
                        notifyData();
                    }
                }).show(v);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     */
    private void notifyData() {
        adapter.setData(customer);
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据类型获取
     */
    private List<TagBean> SingleTypeAllTag(String type) {
        List<TagBean> str_list = new ArrayList<TagBean>();
        if (customer.getTagBeanList() == null) {
            return str_list;
        }
        for (int i = 0; i < customer.getTagBeanList().size(); i++) {
            if (customer.getTagBeanList().get(i).getTypeCode().equals(type)) {
                str_list.add(customer.getTagBeanList().get(i));
            }
        }
        return str_list;
    }

    /**
     * Two groups of four rows each. Group 0 holds the pick rows, and group 1 holds profession,
     * address, detail address and email.
     */
    public class CustomerFormGroupAdapter extends
            BasePersistGroupListAdapter<Customer> {

        public CustomerFormGroupAdapter(Context context) {
            super(context);
        }

        /**
         * Every selectable row routes its click to the activity's onClick.
         */
        private View.OnClickListener clickListener = CustomerBaseInfoActivity.this;

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            switch (groupPosition) {
                case 0:
                    return 4;
                case 1:
                    return 4;
            }
            return 0;
        }

        /**
         * 设置对应方法的title
         */
        private void setChildTexts(String title_name, View view, int methodType) {
            aq.id(R.id.item_action).visible();
            if (methodType == 8) {
                aq.id(R.id.item_action).gone();
            }
            setTypedClicked(view, methodType, clickListener);
            aq.id(R.id.item_name).text(title_name);
        }

        /**
         * 设置标题和输入提示
         */
        private void setEditTexts(String title_name, String hint_name) {
            aq.id(R.id.item_name).text(title_name);
            aq.id(R.id.item_content).getEditText().setHint(hint_name);
        }

        /**
         * 下面子项视图赋值
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Each call inflates a new view instead of reusing convertView, so each EditText gets
            // exactly one watcher. In group 1 only child 1, the address, uses the pick layout.
            switch (groupPosition) {
                case 0:
                    convertView = getView(R.layout.item_common_sel, null);
                    break;
                case 1:
                    if (childPosition == 1) {
                        convertView = getView(R.layout.item_common_sel, null);
                    } else {
                        convertView = getView(R.layout.item_common_edit_cell, null);
                    }
                    break;
                default:
                    break;
            }
            // The packed position is stored under tag_type, and aq.recycle makes the following
            // aq.id lookups search only inside this row.
            convertView.setTag(R.id.tag_type, getPackedPosition(groupPosition, childPosition));
            aq.recycle(convertView);
            switch (groupPosition) {
                case 0:
                    switch (childPosition) {
                        case 0:
                            setChildTexts("血型", convertView,
                                    CUSTOMER_BOLD);
                            // Stored values 0 to 4 map to fixed labels; any other value leaves the
                            // content field as the layout defines it.
                            if (data != null && data.getBloodType() != null) {
                                int bloodType = data.getBloodType();
                                switch (bloodType) {
                                    case 0:
                                        aq
                                                .id(R.id.item_content)
                                                .text(Strings.text("未知"));
                                        break;
                                    case 1:
                                        aq
                                                .id(R.id.item_content)
                                                .text(Strings.text("A型"));
                                        break;
                                    case 2:
                                        aq
                                                .id(R.id.item_content)
                                                .text(Strings.text("B型"));
                                        break;
                                    case 3:
                                        aq
                                                .id(R.id.item_content)
                                                .text(Strings.text("O型"));
                                        break;
                                    case 4:
                                        aq
                                                .id(R.id.item_content)
                                                .text(Strings.text("AB型"));
                                        break;
                                    default:
                                        break;
                                }

                            }
                            break;
                        case 1:
                            setChildTexts("身高(cm)", convertView,
                                    CUSTOMER_HEIGHT);
                            // Strings.text turns the Integer height into the shown text, including
                            // when the height is null.
                            if (data != null) {
                                aq.id(R.id.item_content).text(Strings
                                        .text(data.getHeight()));
                            }

                            break;
                        case 2:
                            setChildTexts("体重(kg)", convertView,
                                    CUSTOMER_WEIGHT);
                            if (data != null) {
                                aq.id(R.id.item_content).text(Strings
                                        .text(data.getWeight()));
                            }
                            break;
                        case 3:
                            setChildTexts("经期状况", convertView,
                                    CUSTOMER_MENSTRUATION);
                            // Only whether a menstruation record exists is shown, not its
                            // contents.
                            if (data != null&&data.getMenstruation() != null) {
                                aq.id(R.id.item_content).text(Strings
                                        .text("已设置"));
                            }else{
                                aq.id(R.id.item_content).text(Strings
                                        .text("未设置"));
                            }
                            break;
                        default:
                            break;
                    }

                    break;

                case 1:
                    switch (childPosition) {
                        case 0:
                            // An empty entry is stored as null rather than as an empty string.
                            setEditTexts("职业", "请输入职业");
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new TextWatcher() {

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                            if (Strings.isNull(s.toString())) {
                                                customer.setProfession(null);
                                            } else {
                                                customer.setProfession(s.toString());
                                            }
                                        }

                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {


                                        }
                                    });
                            // The text is set after the watcher is attached, so the watcher fires
                            // and writes the same value back into customer.
                            if (data != null) {
                                aq.id(R.id.item_content).text(Strings.text(data.getProfession()));
                            }
                            break;
                        case 1:
                            setChildTexts("地址", convertView,
                                    CUSTOMER_ADDRESS);
                            // Province and city names are shown together, separated by two spaces.
                            if (data != null&&data.getAddressObj()!=null) {
                                aq.id(R.id.item_content).text(Strings.text(data.getAddressObj().getProvinceName())+"  "+Strings.text(data.getAddressObj().getCityName()));
                            }
                            aq.id(R.id.item_common_left_text_view).text(UIUtils.showRedStar("省市区"));
                            aq.id(R.id.item_common_right_text_view).clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            break;

                        case 2:
                            // The watcher writes into getAddressObj() directly, so it needs the
                            // AddressObj that initViews puts in place.
                            setEditTexts("", "请输入详细地址");
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new TextWatcher() {

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                            if (Strings.isNull(s.toString())) {
                                                customer.getAddressObj().setAddress(null);
                                            } else {
                                                customer.getAddressObj().setAddress(s.toString());
                                            }
                                        }

                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {


                                        }
                                    });
                            // Filling the field here fires the watcher above, which writes the
                            // same address back.
                            if (data != null && data.getAddressObj() != null) {
                                aq.id(R.id.item_content).text(Strings.text(data.getAddressObj().getAddress()));
                            }
                            break;
                        case 3:
                            // Like profession, an empty email is stored as null.
                            setEditTexts("邮箱", "请输入邮箱");
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new TextWatcher() {

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                  int count) {
                                            if (Strings.isNull(s.toString())) {
                                                customer.setEmail(null);
                                            } else {
                                                customer.setEmail(s.toString());
                                            }
                                        }

                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {


                                        }
                                    });
                            if (data != null) {
                                aq.id(R.id.item_content).text(Strings.text(data.getEmail()));
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Every row gets a newly inflated view, so any state left in the old convertView is
            // dropped.
            return convertView;
        }
    }
}
