/*
 * Lets the user pick phone contacts and import them as customers or, when the "type" extra is
 * ADD_EMPLOYEE (1), as users of a shop. Contacts are read asynchronously from the phone-number
 * data rows, sorted by sort_key. Each one is normalised, given a letter group key and handed to
 * SideGroupListView, which can filter by name or phone. The right-hand action turns the selection
 * into User or Customer objects, fills in shop and company codes from Local and sends them through
 * doAction. When the user type is 4, a shop is picked first through SelectShopActivity and
 * onActivityResult resumes the import. Mobiles the server reports as already present are marked in
 * the adapter.
 */
package com.ralbevex.cynevio.activity.customer;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.groupbuy.SelectShopActivity;
import com.ralbevex.cynevio.adapter.ContactAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.sidegroup.SideGroupListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ContactsItem;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.MyProgressDialog;
import com.ralbevex.cynevio.util.CharacterParser;
import com.ralbevex.cynevio.util.ColaProgress;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 添加客户
 */
public class AcContacts extends BaseAc {

    public static final int ADD_CUSTOMER = 0;
    public static final int ADD_EMPLOYEE = 1;

    protected SideGroupListView groupListView;
    private List<User> users = new ArrayList<User>();;
    private List<Customer> customers = new ArrayList<Customer>();;
    private List<String> existMobiles = new ArrayList<String>();
    private ContactAdapter adapter;
    /**
     * This list is handed to ContactAdapter when the adapter is built, and onRightClick reads the
     * chosen contacts from it.
     */
    private ArrayList<ContactsItem> selectedArray = new ArrayList<ContactsItem>();
    private MyProgressDialog progressDialog;
    private String shopCode;
    private int type;
    private ColaProgress colaProgress;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_side_group_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type", 0);
            shopCode = extras.getString("shopCode");
        }
        setTitle("通讯录");
        if (type == ADD_EMPLOYEE) {
            setRightText("导入家人");
        } else {
            setRightText("导入档案");
        }
        progressDialog = new MyProgressDialog(this);

        // The adapter is built here and attached to the list view in doSomething, after the layout
        // is looked up.
        adapter = new ContactAdapter(this, selectedArray);
    }

    @Override
    protected void doSomething(Bundle savedInstanceState) {

        try {
            super.doSomething(savedInstanceState);
            groupListView = (SideGroupListView) findViewById(R.id.side_group_list);
            aq.id(R.id.filter_edit).getEditText().setHint("可用名字或手机号搜索");
            groupListView.setAdapter(adapter);
            groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<ContactsItem>() {

                @Override
                public boolean filterStr(String filerStr, ContactsItem entity) {
                    // && binds tighter than ||, so an entry matches when its name or its phone
                    // contains the filter text. A null field simply fails its half of the test.
                    return entity.getName() != null
                            && entity.getName().indexOf(filerStr) >= 0
                            || entity.getPhone() != null
                            && entity.getPhone().indexOf(filerStr) >= 0;
                }

                @Override
                public String getEntityName(ContactsItem entity) {
                    // Groups in the side index come from the letter key set in onQueryComplete,
                    // either "A" to "Z" or "#".
                    return entity.getSortkey();
                }
            });

            ContentResolver cr = getContentResolver();
            MyAsyncQueryHandler asyncQuery = new MyAsyncQueryHandler(cr);
            Uri personUri = Uri.parse("content://com.android.contacts/data/phones");
            // The column order matters: onQueryComplete reads display_name at index 1 and the
            // number (data1) at index 2.
            String columns[] = { "_id", "display_name",
                    "data1", "sort_key" };
            // Token 0 and a null cookie are passed because only one query is ever issued. Results
            // are sorted by sort_key in localized order.
            asyncQuery.startQuery(0, null, personUri, columns, null, null, "sort_key"
                    + " COLLATE LOCALIZED asc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
            // The progress dialog opens as soon as the handler is made, which needs progressDialog
            // to exist already; initViews creates it.
            showProDialog();
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                // A null or empty cursor is taken as missing contacts permission, so the dialog
                // closes and an alert asks the user to grant it.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    List<ContactsItem> tempList = new ArrayList<ContactsItem>();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        ContactsItem contactsItem = new ContactsItem();
                        cursor.moveToPosition(i);
                        // Rows with no name or no number are skipped, so tempList can end up
                        // shorter than the cursor.
                        if (cursor.getString(1) == null || cursor.getString(2) == null) {
                            continue;
                        }
                        String name = cursor.getString(1).replace(" ", "");
                        // Spaces and dashes are stripped before the prefix check. For example "+86
                        // 138-1234-5678" becomes "+8613812345678", and the next step stores
                        // "13812345678".
                        String number = cursor.getString(2).replace(" ", "").replace("-", "");
                        String pinyinKey = Tools.getFirstPinyinChar(name);
                        // getAlpha turns the first pinyin character into the group letter, or "#"
                        // when none applies.
                        String dataKey = getAlpha(pinyinKey);
                        contactsItem.setName(name);
                        if (number.startsWith("+86")) {
                            contactsItem.setPhone(number.substring(3));
                        } else {
                            contactsItem.setPhone(number);
                        }
                        contactsItem.setSortkey(dataKey);
                        contactsItem.setSelected(false);
                        tempList.add(contactsItem);
                    }
                    groupListView.initData(tempList);
                    Log.i("TAG", "tempList size=" + tempList.size());

                    disProDialog();
                } else {
                    disProDialog();
                    new AlertDialog.Builder(AcContacts.this).setTitle("提示")
                            .setMessage("请在惠多的详细应用信息中授予允许读取联系人权限，然后重新进入应用")
                            .setNegativeButton("确定", null).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including when a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onRightClick() {
        // These lists are rebuilt on each click, so a second attempt does not resend the entries
        // of the first.
        customers.clear();
        users.clear();
        existMobiles.clear();
        if (selectedArray != null && selectedArray.size() > 0) {
            colaProgress = ColaProgress.show(this, "导入档案", false, false, null);
            for (int i = 0; i < selectedArray.size(); i++) {
                // Numbers that fail isMobileNO are dropped without notice. Only when all of them
                // fail does the user get a toast.
                if (Strings.isMobileNO(selectedArray.get(i).getPhone())) {
                    // 1 is ADD_EMPLOYEE, so selected contacts become users; any other type makes
                    // them customers.
                    if (type == 1) {
                        User user = new User();
                        user.setMobile(selectedArray.get(i).getPhone());
                        user.setName(selectedArray.get(i).getName());
                        user.setShopCode(shopCode);

                        users.add(user);
                    } else {
                        Customer customer = new Customer();
                        customer.setMobile(selectedArray.get(i).getPhone());
                        customer.setCustomerName(selectedArray.get(i).getName());
                        customers.add(customer);
                    }
                }
            }
            if (users.size() <= 0 && customers.size() <= 0) {
                colaProgress.dismiss();
                UIUtils.showToast(this, "请选择有效的电话号码");
                return;
            }
            if (type == 1) {
                for (int i = 0; i < users.size(); i++) {
                    // The logged-in user's own shop code wins, and the shopCode extra is used only
                    // when that is null.
                    users.get(i).setShopCode(
                            Local.getUser().getShopCode() == null ? shopCode : Local.getUser()
                                    .getShopCode());
                    users.get(i).setCompanyCode(Local.getUser().getCompanyCode());
                }
            } else {
                for (int i = 0; i < customers.size(); i++) {
                    customers.get(i).setShopCode(
                            Local.getUser().getShopCode() == null ? shopCode : Local.getUser()
                                    .getShopCode());
                    customers.get(i).setCompanyCode(Local.getUser().getCompanyCode());
                    // When the role value is 3, the current uid becomes the owner of each imported
                    // customer.
                    if (Local.getChageRole() == 3) {
                        customers.get(i).setOwnerCode(Local.getUid());
                    }
                }
            }
            // For user type 4 the import waits for a shop choice. The progress dialog stays open,
            // and onActivityResult sends the already-built lists together with the chosen shop
            // code.
            if (Local.getUser().getUserType() == 4) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "xianshi");
                GoPageUtil.goPage(this, SelectShopActivity.class, bundle, 1);
                return;
            }
            doAction(users, customers, "");
        } else {
            UIUtils.showToast(this, "请选择要导入的电话");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK closes the progress dialog shown by onRightClick, so
        // cancelling the shop choice ends the import.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // This local shopCode hides the field and carries the shop picked in
                    // SelectShopActivity.
                    if (requestCode == 1) {
                        String shopCode = extras.getString("shopCode");
                        doAction(users, customers, shopCode);
                    }
                }
                break;
            default:
                colaProgress.dismiss();
                break;
        }
    }

    /**
     * 导入选中的联系人
     */
    private void doAction(final List<User> users, final List<Customer> customers,
            final String shopCode) {
        // On the user path the shopCode argument is ignored and insertList receives only the list.
        // On the customer path it goes to addList.
        aq.action(new Action<BaseListModel<String>>() {

            @Override
            public BaseListModel<String> action() {
                UIUtils.hideLoading();
                if (type == 1) {
                    return UserService.getInstance().insertList(users);
                } else {
                    return CustomerService.getInstance().addList(customers, shopCode);
                }
            }

            @Override
            public void callback(int code, String url, BaseListModel<String> object,
                    AjaxStatus status) {
                // Success needs result code 0 and a non-null model; anything else shows a failure
                // toast and closes the progress dialog.
                if (code == 0 && object != null) {
                    // The returned list holds the mobiles that already existed. When it is empty
                    // everything was imported, so the screen closes with RESULT_OK.
                    List<String> oldMobiles = object.getLists();
                    colaProgress.dismiss();
                    if (oldMobiles.size() == 0) {
                        setResult(RESULT_OK);
                        onBackPressed();
                        return;
                    } else {
                        if (type == 1) {
                            if (object.getLists().size() > 0) {
                                UIUtils.showToast(AcContacts.this,
                                        String.format("有%d个家人重复添加", object.getLists().size()));
                            } else {
                                UIUtils.showToast(AcContacts.this,
                                        String.format("有%d个家人已经被添加过了", oldMobiles.size()));
                            }
                        } else {
                            UIUtils.showToast(AcContacts.this,
                                    String.format("有%d个档案已经被添加过了", oldMobiles.size()));
                        }
                        // The selection is cleared and the existing mobiles are handed to the
                        // adapter, so the user can see which contacts were duplicates and pick
                        // again.
                        adapter.selectedArray.clear();
                        adapter.setExistedMobiles(oldMobiles);
                        adapter.notifyDataSetChanged();

                    }
                } else {
                    UIUtils.showToast(AcContacts.this, "导入数据失败，稍后重试！");
                    colaProgress.dismiss();
                }

            }

        });
    }

    public void showProDialog() {
        progressDialog.show(null);
    }

    public void disProDialog() {
        progressDialog.dismiss();
    }

    /**
     * Gives one uppercase letter for grouping, or "#" otherwise. For example "zhang" gives "Z",
     * while null, blank or "1" give "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else if (str.trim().substring(0, 1).matches("[A-Za-z]")) {

            String info = CharacterParser.getInstance().convert(str);
            if (info != null && !info.equals("")) {
                return (info.trim().substring(0, 1).charAt(0) + "").toUpperCase();
            }
        }
        return "#";
    }
}
