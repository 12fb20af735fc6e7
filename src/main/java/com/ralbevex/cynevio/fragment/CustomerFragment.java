/*
 * Shows a company's or shop's customer records as a paged list of 50 rows per page. It offers
 * pull-to-refresh, a shop picker popup, a two-list filter dialog by category or technician, and
 * allocation of ticked customers to an employee. Every load goes through initData, which reads the
 * shared query fields page, level, clerkCode, shopCode and type. So each UI action first changes
 * those fields, resets page to 1 and then calls initData. User type and Local.getChageRole decide
 * which title, menus and right-button action appear. Ticks arrive as CustomerEventEntity events
 * into checkList, and the employee chosen in AcEmployeeSelector comes back through
 * onActivityResult.
 */
package com.ralbevex.cynevio.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.CustomerAppletActivity;
import com.ralbevex.cynevio.activity.customer.CustomerSearchActivity;
import com.ralbevex.cynevio.activity.user.AcEmployeeSelector;
import com.ralbevex.cynevio.adapter.AllCustomerAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.entity.MenuItem;
import com.ralbevex.cynevio.event.CustomerEventEntity;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.BeauticianAndCustomerNum;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.FilterCustomer;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.EasyDialog;
import com.ralbevex.cynevio.ui.pop.MenuPopup;
import com.ralbevex.cynevio.ui.pop.WithTwoListEasyDiaLog;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 档案
 */
public class CustomerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private AllCustomerAdapter mAllCustomerAdapter;
    private String chooseShopName;
    private TextView titleLeft;
    private TextView rightText;
    private MenuPopup titlePopup;
    private String titleName;
    /**
     * Customer type filter passed to findCustomerNew. The filters set it to "FENPEI" or "FUWUGUO",
     * and picking a shop sets it to null.
     */
    private String type;
    /**
     * Shops listed in the title popup. The shop-list callbacks replace this list, and the popup
     * adapter reads this field on every call, so it uses whichever list was assigned last.
     */
    protected List<Shop> shops = new ArrayList<>();
    private MenuPopup operatePopup;
    /**
     * Technician whose customers are listed. When null, initData sends the logged-in user's own
     * clerk code instead.
     */
    private String clerkCode;
    /**
     * Shop whose customers are loaded. It starts from the user's shop code, or an empty string
     * when no user is stored.
     */
    private String shopCode = Local.getUser() != null ? Local.getUser().getShopCode() : "";
    /**
     * Decides what the filter dialog's item list holds: level names for LEVEL_FILTER, technicians
     * for BEAUTICIAN_FILTER, and the two assignment types for HAS_FILTER.
     */
    private int mFilterType = BEAUTICIAN_FILTER;
    private EasyDialog easyDialog;
    private String[] mMenuNames;
    private int mMenuChosenPos = 0;
    private int mLevelItemChosenPos = 0;
    /**
     * Chosen positions used only for row highlighting in the filter dialog; -1 means no row is
     * highlighted.
     */
    private int mBeauticianItemChosenPos = -1;
    private AdapterView.OnItemClickListener listener;
    private AdapterView.OnItemClickListener mMenuListener;
    /**
     * Next page to request. A value of 1 makes the callback replace the list, and any larger value
     * makes it append.
     */
    private int page = 1;
    /**
     * Customer level sent to the server as a string: 0 for all, 4 for AA, 1 for A, 2 for B and 3
     * for C, as mapped in initListeners.
     */
    private int level = 0;
    /**
     * Total count from the last request. It is written in action() and read by the same request's
     * callback for the title.
     */
    private int totalNum;
    /**
     * True when the user has no shop code, meaning the whole company is shown. Picking a specific
     * shop sets it to false.
     */
    private boolean isAllCompany = Local.getUser().getShopCode() == null;
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mPullableListView;
    /**
     * Customers ticked for allocation. It is kept in step with tick events in onEventMainThread
     * and cleared when the shop changes or allocation succeeds.
     */
    private List<Customer> checkList = new ArrayList<>();
    private static final int LEVEL_FILTER = 1;
    private static final int BEAUTICIAN_FILTER = 2;
    private static final int HAS_FILTER = 3;
    /**
     * Request code for the employee selector; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Rows of the filter dialog's item list. They are either String labels or
     * BeauticianAndCustomerNum entries, hence the Object[] type.
     */
    private Object[] itemMenuNames;
    private int[] mMenuIconIds;

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        // Tapping the search box opens CustomerSearchActivity through onClick.
        aq.id(R.id.edit_rel).clicked(this);
        checkPermission();
        // initTitles runs before the adapter is built because it may set type, and the role 2 and
        // 3 adapter receives type's value at construction.
        initTitles();
        if (Local.getChageRole() == 3 || Local.getChageRole() == 2) {
            mAllCustomerAdapter = new AllCustomerAdapter(getActivity(), 1, type);
        } else {
            mAllCustomerAdapter = new AllCustomerAdapter(getActivity(), 1);
        }
        mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        mPullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        mPullableListView.setAdapter(mAllCustomerAdapter);
        mPullableListView.setOnItemClickListener(this);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh restarts from the first page, so the callback replaces the list instead
                // of appending to it.
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more keeps page as the last callback left it, so it requests the next page.
                initData();
            }
        });
        return v;
    }

    @Override
    public int initInflateView() {
        return R.layout.all_customer;
    }

    /**
     * Requests READ_PHONE_STATE. Granting does nothing here, and denial only shows a warning
     * toast.
     */
    private void checkPermission() {
        AndPermission.with(getActivity()).permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(getActivity(), "不同意可能会影响后续使用");
                    }
                }).start();
    }

    /**
     * Loads one page of customers for the current shop, level, technician and type, 50 rows per
     * page. action() stores totalNum as a side effect before returning the list, so the callback
     * can put the count in the title. How the result is applied depends on page.
     */
    private void initData() {
        aq.action(new com.ralbevex.cynevio.base.Action<BaseListModel<Customer>>() {
            @Override
            public BaseListModel<Customer> action() {
                FilterCustomer filterCustomer = CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(), level + "", page, 50,
                        clerkCode != null ? clerkCode : Local.getUser().getClerkCode(), shopCode, type, null, -1);
                totalNum = filterCustomer.getTotalNum();
                return filterCustomer.getListModel();
            }

            @Override
            public void callback(int status, String url, BaseListModel<Customer> object, AjaxStatus ajaxStatus) {
                // Pull-up is re-enabled on every reply, then turned off below when the reply shows
                // that no more data follows.
                mRefreshLayout.setPullUpEnable(true);
                if (status == 0 && object != null) {
                    // The title depends on user type. Type 4 shows either all records or the
                    // chosen shop with the count; types 5 to 7 show the chosen shop; other types
                    // show a plain records title and hide the shop arrow.
                    if (Local.getUser().getUserType() == 4) {
                        if (isAllCompany) {
                            String titlename = "全部档案(" + totalNum + ")";
                            aq.id(R.id.tv_title).text(titlename);
                            // While the left button reads "取消", the list is in tick mode, and the
                            // button must stay visible so the user can leave that mode.
                            if (!"取消".equals(titleLeft.getText().toString())) {
                                titleLeft.setVisibility(View.GONE);
                            }
                        } else {
                            isAllCompany = false;
                            String titlename = chooseShopName + "(" + totalNum + ")";
                            aq.id(R.id.tv_title).text(titlename);
                            titleLeft.setVisibility(View.VISIBLE);
                        }
                    } else if (Local.getUser().getUserType() == 5 || Local.getUser().getUserType() == 6 || Local.getUser().getUserType() == 7) {
                        String titlename = chooseShopName + "(" + totalNum + ")";
                        aq.id(R.id.tv_title).text(titlename);
                    } else {
                        String titlename = "档案" + "(" + totalNum + ")";
                        aq.id(R.id.tv_title).text(titlename);
                        aq.id(R.id.customer_select_shop_image_view).gone();
                    }

                    if (page == 1) {
                        mRefreshLayout.refreshFinish(0);
                        mAllCustomerAdapter.setList(object.getLists());
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            // A short page marks the end of the data. Example: page 1 returns 50
                            // rows, so page becomes 2 and pull-up stays on. If page 2 then returns
                            // 20 rows, page becomes 3 and pull-up is turned off.
                            if (object.getLists().size() < 50) {
                                mRefreshLayout.setPullUpEnable(false);
                            }
                            // Set directly to 2 rather than incremented, since a refresh always
                            // starts from 1.
                            page = 2;
                            mPullableListView.setSelection(0);
                        } else {
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    } else {
                        mRefreshLayout.loadmoreFinish(0);
                        // An empty page ends paging with a toast instead of appending anything.
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            page++;
                            if (null != mAllCustomerAdapter.getList())
                                mAllCustomerAdapter.getList().addAll(object.getLists());

                            if (object.getLists().size() < 50) {
                                mRefreshLayout.setPullUpEnable(false);
                            }
                            // customers without a pinyin initial ("#") are moved to the end
                            List<Customer> list = new ArrayList<>();
                            // Walks the whole merged list, not just the new page, and clears every
                            // customer's head flag. Matching customers are moved in the order they
                            // are met; for example, [A, #x, B, #y] becomes [A, B, #x, #y].
                            // Removing through the iterator keeps the walk valid while the list
                            // shrinks.
                            Iterator<Customer>  iterator = mAllCustomerAdapter.getList().iterator();
                            while (iterator.hasNext()){
                                Customer customer = iterator.next();
                                customer.setShowHead(false);
                                if (customer.getPinYin().equals("#")) {
                                    iterator.remove();
                                    list.add(customer);
                                }
                            }
                            mAllCustomerAdapter.getList().addAll(list);
                            // Setting the same list back makes the adapter redraw with the new
                            // order.
                            mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                        } else {
                            UIUtils.showToast(getActivity(), "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    }
                } else {
                    // On failure page is left unchanged, so the next pull retries the same page.
                    // Code 1 tells the layout that the pull failed.
                    if (page == 1) {
                        mRefreshLayout.refreshFinish(1);
                    } else {
                        mRefreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });
    }

    /**
     * Sets up the title bar by user type and starts the first load for type 4 and for the default
     * branch. Types 5 to 7 wait for their shop list in initTitleMenu, which picks the first shop
     * and loads then.
     */
    private void initTitles() {
        titleLeft = aq.id(R.id.tv_lefticon).getTextView();
        rightText = aq.id(R.id.tv_righticon).getTextView();
        if (Local.getUser().getUserType() == 4) {
            aq.id(R.id.tv_title).text("全院顾客");
            rightText.setBackgroundResource(R.drawable.icon_more_action);
            initData();
        } else if (Local.getUser().getUserType() == 5 || Local.getUser().getUserType() == 6 || Local.getUser().getUserType() == 7) {
            rightText.setBackgroundResource(R.drawable.icon_more_action);
        } else {
            // Default users start with type "FENPEI", the same value the filter dialog uses for
            // its first assignment option.
            type = "FENPEI";
            initData();
            aq.id(R.id.tv_title).text("档案");
            aq.id(R.id.customer_select_shop_image_view).gone();
            rightText.setBackgroundResource(R.drawable.empty_bg);
            rightText.setText("扫码添加");
        }
        initTitleMenu();

        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only user types 4 to 7 can open the shop picker; for other types the tap does
                // nothing.
                if (Local.getUser().getUserType() == 4 || Local.getUser().getUserType() == 5 || Local.getUser().getUserType() == 6 || Local.getUser().getUserType() == 7) {
                    titlePopup.show(v);
                    titlePopup.getContentView().setFocusable(true);
                }
            }
        });
        initOperateMenu();
    }

    /**
     * Builds the right-hand popup with a single scan-to-add entry. Both click branches open
     * CustomerAppletActivity with the current shopCode and request code 10, which onActivityResult
     * does not act on.
     */
    private void initOperateMenu() {
        operatePopup = new MenuPopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        operatePopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.black_bg_right));
        operatePopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopCode", shopCode);
                    GoPageUtil.goPage(CustomerFragment.this, CustomerAppletActivity.class, bundle, 10);
                    UIUtils.anim2Up(getActivity());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopCode", shopCode);
                    GoPageUtil.goPage(CustomerFragment.this, CustomerAppletActivity.class, bundle, 10);
                    UIUtils.anim2Up(getActivity());
                }
            }
        });
        int[] menuIcons = new int[]{R.drawable.tab_home_btn};
        String[] menuNames = new String[]{"扫码添加"};
        // Icons and names are paired by index, so both arrays must keep the same length.
        for (int i = 0; i < menuIcons.length; i++) {
            operatePopup.addAction(new MenuItem(getActivity(), menuNames[i], menuIcons[i]));
        }
    }

    /**
     * Builds the shop picker. Type 4 gets a header row for the whole company and loads all shops.
     * Types 5 to 7 get no header, load their shop list and then switch to the first shop. Other
     * types get a header but never open the picker.
     */
    private void initTitleMenu() {
        titlePopup = new MenuPopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, Local.getWidthPx() / 2);
        titlePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_pop));
        ListView listView = titlePopup.getListView();
        View view = View.inflate(getActivity(), R.layout.menu_item, null);
        TextView textView = view.findViewById(R.id.menu_name);
        final Integer userType = Local.getUser().getUserType();
        if (userType == 4) {
            textView.setText("全院档案");
            listView.addHeaderView(view);
            aq.action(new com.ralbevex.cynevio.base.Action<BaseListModel<Shop>>() {

                @Override
                public BaseListModel<Shop> action() {
                    return ShopService.getInstance().findAllList();
                }

                @Override
                public void callback(int status, String url, BaseListModel<Shop> object, AjaxStatus ajaxStatus) {
                    // On failure, shops keeps its previous contents.
                    if (status == 0) {
                        shops = object.getLists();
                    }
                }

            });
        } else if (userType != 5 && userType != 6 && userType != 7) {
            textView.setText("本店档案");
            listView.addHeaderView(view);
        } else {
            aq.action(new com.ralbevex.cynevio.base.Action<BaseListModel<Shop>>() {

                @Override
                public BaseListModel<Shop> action() {
                    return ShopService.getInstance().shopList();
                }

                @Override
                public void callback(int status, String url, BaseListModel<Shop> object, AjaxStatus ajaxStatus) {
                    if (status == 0) {
                        shops = object.getLists();
                        // The first shop returned becomes the current shop and its name becomes
                        // the title, then its first page is loaded. This is the only initial load
                        // for types 5 to 7.
                        shopCode = shops.get(0).getCode();
                        isAllCompany = false;
                        chooseShopName = shops.get(0).getName();
                        setTitle(shops.get(0).getName());
                        initData();
                    }
                }
            });
        }
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shops.size();
            }

            @Override
            public Object getItem(int position) {
                return shops.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Shop shop = shops.get(position);
                // A fresh row is inflated on every call; convertView is not reused.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item, null);
                TextView textView = view.findViewById(R.id.menu_name);
                textView.setText(shop.getName());
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a shop clears every filter and the ticked customers, then reloads from
                // page 1, so no filter from the previous shop carries over.
                type = null;
                level = 0;
                mFilterType = BEAUTICIAN_FILTER;
                mMenuChosenPos = 0;
                mLevelItemChosenPos = 0;
                mBeauticianItemChosenPos = 0;
                if (userType == 4) {
                    // position 0 is the header item for the whole company
                    if (position == 0) {
                        isAllCompany = true;
                        aq.id(R.id.tv_title).text("全院档案");
                        // Reverts to the user's own shop code for the company-wide view.
                        shopCode = Local.getUser().getShopCode();
                        clerkCode = null;
                    } else {
                        isAllCompany = false;
                        // The header row shifts positions by one; for example, position 3 maps to
                        // shops.get(2).
                        chooseShopName = shops.get(position - 1).getName();
                        aq.id(R.id.tv_title).text(chooseShopName);
                        shopCode = shops.get(position - 1).getCode();
                        clerkCode = null;
                    }
                } else {
                    // Types 5 to 7 have no header, so position indexes shops directly.
                    isAllCompany = false;
                    chooseShopName = shops.get(position).getName();
                    aq.id(R.id.tv_title).text(chooseShopName);
                    shopCode = shops.get(position).getCode();
                    clerkCode = null;
                }
                // The adapter is given the new shop code as well as the query.
                mAllCustomerAdapter.setShopCode(shopCode);
                checkList.clear();
                page = 1;
                initData();
                titlePopup.dismiss();

            }
        });
    }

    /**
     * Builds the filter dialog anchored to attachedView, with a left menu list and a right item
     * list. Their content and click handling depend on the role. onLeftClick builds it anew on
     * each open, so it always reflects the current filter fields.
     */
    private EasyDialog initEasyDialog(View attachedView) {
        BaseAdapter menuAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMenuNames.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.customer_main_menu_item, null);
                // The chosen menu entry is drawn white, and the others use the page background
                // color.
                if (mMenuChosenPos == position) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    convertView.setBackgroundColor(getResources().getColor(R.color.body_bg));
                }
                TextView menuName = convertView.findViewById(R.id.menu_name);
                ImageView menuIcon = convertView.findViewById(R.id.menu_icon);
                menuName.setText(mMenuNames[position]);
                menuIcon.setImageResource(mMenuIconIds[position]);
                return convertView;
            }
        };

        final BaseAdapter itemAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemMenuNames.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are reused through the ViewHolder stored in each view's tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_common_two_sel, parent, false);
                    viewHolder.menuName = convertView.findViewById(R.id.item_name);
                    viewHolder.menuNum = convertView.findViewById(R.id.item_content);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Highlights the row matching either chosen position. The listeners set the other
                // position to -1, so only one row lights up.
                if (mLevelItemChosenPos == position || mBeauticianItemChosenPos == position) {
                    convertView.setBackgroundColor(Color.parseColor("#f9f9f9"));
                } else {
                    convertView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                viewHolder.menuName.setBackgroundColor(Color.TRANSPARENT);
                // String entries are plain labels with no count; technician entries show the
                // clerk's name and customer count.
                if (itemMenuNames[position] instanceof String) {
                    viewHolder.menuName.setText((String) itemMenuNames[position]);
                    viewHolder.menuNum.setText("");
                } else if (itemMenuNames[position] instanceof BeauticianAndCustomerNum) {
                    BeauticianAndCustomerNum beauticianAndCustomerNum = (BeauticianAndCustomerNum) itemMenuNames[position];
                    viewHolder.menuName.setText(beauticianAndCustomerNum.getClerkName());
                    viewHolder.menuNum.setText(beauticianAndCustomerNum.getCustomerNum() + "");
                }
                return convertView;
            }

            class ViewHolder {
                TextView menuName;
                TextView menuNum;
            }
        };

        // Role 3 gets a single menu with two assignment types, and HAS_FILTER keeps the technician
        // list from being fetched. mMenuListener is not assigned in this branch.
        if (Local.getChageRole() == 3) {
            mMenuNames = new String[]{"指定"};
            itemMenuNames = new String[]{"分配给我的", "我服务过的"};  //类型
            mFilterType = HAS_FILTER;
            mMenuIconIds = new int[]{R.drawable.icon_select};
            this.listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 selects "FENPEI" and position 1 selects "FUWUGUO". The choice is
                    // highlighted through mLevelItemChosenPos.
                    if (position == 0) {
                        type = "FENPEI";
                    } else if (position == 1) {
                        type = "FUWUGUO";
                    }
                    mLevelItemChosenPos = position;
                    page = 1;
                    initData();
                    easyDialog.dismiss();
                }
            };
        } else {
            if (!isAllCompany) {
                mMenuNames = new String[]{"技师"};
            }
            mMenuIconIds = new int[]{R.drawable.icon_select, R.drawable.beautician_filter_icon};
            if (mFilterType == LEVEL_FILTER) {
                itemMenuNames = new String[]{"全部类别", "AA类", "A类", "B类", "C类"};//类型
            } else {
                // Stays empty until getBeauticianData fills it.
                itemMenuNames = new BeauticianAndCustomerNum[0];
            }
            initListeners(menuAdapter, itemAdapter);
        }

        // In technician mode the rows are fetched for the current shop each time the dialog is
        // built.
        if (mFilterType == BEAUTICIAN_FILTER) {
            getBeauticianData(itemAdapter);
        }

        return new WithTwoListEasyDiaLog(getActivity(), listener, itemAdapter, mMenuListener, menuAdapter)
                .setLocationByAttachedView(attachedView)
                .setBackgroundColor(getActivity().getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(attachedView)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getActivity().getResources().getColor(R.color.outside_color_trans));
    }

    /**
     * Creates the item and menu listeners for users outside role 3. They share the filter fields
     * with initData and redraw through the adapters passed in.
     */
    private void initListeners(final BaseAdapter menuAdapter, final BaseAdapter itemAdapter) {
        listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFilterType == LEVEL_FILTER) {
                    mLevelItemChosenPos = position;
                    mBeauticianItemChosenPos = -1;
                    mFilterType = LEVEL_FILTER;
                    mMenuChosenPos = 0;
                    // Maps the tapped row to the server's level code; for example, the "B类" row at
                    // position 3 sets level 2.
                    switch (position) {
                        case 0: //全部
                            level = 0;
                            break;
                        case 1: //AA
                            level = 4;
                            break;
                        case 2: //A
                            level = 1;
                            break;
                        case 3: //B
                            level = 2;
                            break;
                        case 4: //C
                            level = 3;
                            break;
                    }
                    // A level filter drops any technician filter.
                    clerkCode = null;
                } else if (mFilterType == BEAUTICIAN_FILTER) {
                    mBeauticianItemChosenPos = position;
                    mLevelItemChosenPos = -1;
                    mFilterType = BEAUTICIAN_FILTER;
                    mMenuChosenPos = 0;
                    // The technician filter lists that clerk's customers of type "FENPEI" at any
                    // level.
                    BeauticianAndCustomerNum beauticianAndCustomerNum = (BeauticianAndCustomerNum) itemMenuNames[position];
                    clerkCode = beauticianAndCustomerNum.getClerkCode();
                    type = "FENPEI";
                    level = 0;
                }
                // Every filter pick reloads from the first page and closes the dialog.
                page = 1;
                initData();
                easyDialog.dismiss();
            }
        };
        mMenuListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first menu entry loads data: it switches to technician mode and
                // refetches technicians for the current shop. Any other entry only clears the
                // highlighted rows.
                mMenuChosenPos = position;
                if (position == 0) {
                    mLevelItemChosenPos = -1;
                    mBeauticianItemChosenPos = -1;
                    menuAdapter.notifyDataSetChanged();
                    mFilterType = BEAUTICIAN_FILTER;
                    getBeauticianData(itemAdapter);
                } else {
                    mLevelItemChosenPos = -1;
                    mBeauticianItemChosenPos = -1;
                    menuAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Fetches technicians with their customer counts for the current shopCode and replaces the
     * item rows with them. On failure the rows stay as they were.
     */
    private void getBeauticianData(final BaseAdapter itemAdapter) {
        aq.action(new com.ralbevex.cynevio.base.Action<BaseListModel<BeauticianAndCustomerNum>>() {
            @Override
            public BaseListModel<BeauticianAndCustomerNum> action() {
                return CustomerService.getInstance().getBeauticianAndCustomerNum(shopCode);
            }

            @Override
            public void callback(int status, String url, BaseListModel<BeauticianAndCustomerNum> object, AjaxStatus ajaxStatus) {
                if (status == 0) {
                    List<BeauticianAndCustomerNum> list = object.getLists();
                    itemMenuNames = list.toArray();
                    itemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The left button has two roles. While it reads "取消", it leaves tick mode and restores the
     * title bar; otherwise it opens a freshly built filter dialog.
     */
    @Override
    public void onLeftClick() {
        // Users who are not type 4 and have role 0 cannot filter.
        if (Local.getUser().getUserType() != 4 && Local.getChageRole() == 0) {
            UIUtils.showToast(getActivity(), "还没有开通该权限");
            return;
        }
        if ("取消".equals(titleLeft.getText().toString())) {
            aq.id(R.id.tv_title).text(titleName);
            if (isAllCompany) {
                titleLeft.setVisibility(View.GONE);
            } else {
                titleLeft.setVisibility(View.VISIBLE);
            }
            titleLeft.setText("筛选");
            rightText.setText("");
            mAllCustomerAdapter.setShowCheck(false);
            rightText.setBackgroundResource(R.drawable.icon_more_action);
            // Only type 4 gets the shop picker controls back.
            if (Local.getUser().getUserType() == 4) {
                aq.id(R.id.customer_select_shop_image_view).visible();
                aq.id(R.id.common_ib_shop_click).visible();
            }
        } else {
            easyDialog = initEasyDialog(aq.id(R.id.tv_lefticon).getView());
            easyDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * A shop must be selected first. Role 3, and role-0 users who are not type 4, go to
     * CustomerAppletActivity. The rest either confirm allocation when the button reads "确定" or
     * show the operate popup.
     */
    @Override
    protected void onRightClick(View view) {
        if (!Strings.isNull(shopCode)) {
            if (Local.getChageRole() != 3) {
                if (Local.getUser().getUserType() == 4 || Local.getChageRole() != 0) {
                    if ("确定".equals(rightText.getText().toString())) {
                        // Allocation needs at least one ticked customer, and the selected shop is
                        // passed on to the employee selector.
                        if (checkList.isEmpty()) {
                            UIUtils.showToast(getActivity(), "请勾选要分配的档案");
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("shopCode", shopCode);
                        GoPageUtil.goPage(CustomerFragment.this, AcEmployeeSelector.class, bundle, REQUEST_CODE);
                        UIUtils.anim2Up(getActivity());
                    } else {
                        operatePopup.setAnimationStyle(R.style.menu_anim_style);
                        operatePopup.show(aq.id(R.id.rl_right).getView());
                        operatePopup.getContentView().setFocusable(true);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopCode", shopCode);
                    GoPageUtil.goPage(CustomerFragment.this, CustomerAppletActivity.class, bundle, 10);
                    UIUtils.anim2Up(getActivity());
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("shopCode", shopCode);
                GoPageUtil.goPage(CustomerFragment.this, CustomerAppletActivity.class, bundle, 10);
                UIUtils.anim2Up(getActivity());
            }
        } else {
            UIUtils.showToast(getActivity(), "请选择门店");
        }
    }

    /**
     * Handles the employee selector's reply. RESULT_OK allocates the ticked customers to the
     * returned employee and, on success, leaves tick mode and reloads page 1. Result code 11
     * leaves tick mode but keeps checkList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            final User employee = (User) data.getExtras().getSerializable("employee");
            aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    // checkList is read when this request runs, and it is only cleared in the
                    // success callback afterwards.
                    return CustomerService.getInstance().allocate(employee, checkList);
                }

                @Override
                public void callback(int status, String url, BaseModel object, AjaxStatus ajaxStatus) {
                    if (status == 0) {
                        UIUtils.showToast(getActivity(), "分配成功");
                        mAllCustomerAdapter.setShowCheck(false);
                        aq.id(R.id.tv_title).text(titleName);
                        titleLeft.setText("筛选");
                        rightText.setText("");
                        mAllCustomerAdapter.setShowCheck(false);
                        checkList.clear();
                        rightText.setBackgroundResource(R.drawable.icon_more_action);
                        if (Local.getUser().getUserType() == 4) {
                            aq.id(R.id.customer_select_shop_image_view).visible();
                            aq.id(R.id.common_ib_shop_click).visible();
                        }
                        page = 1;
                        initData();
                    }
                }
            });
        } else if (requestCode == REQUEST_CODE && resultCode == 11) {
            aq.id(R.id.tv_title).text(titleName);
            titleLeft.setText("筛选");
            rightText.setText("");
            mAllCustomerAdapter.setShowCheck(false);
            rightText.setBackgroundResource(R.drawable.icon_more_action);
            if (Local.getUser().getUserType() == 4) {
                aq.id(R.id.customer_select_shop_image_view).visible();
                aq.id(R.id.common_ib_shop_click).visible();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_rel) {
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", 1);
            bundle.putInt("level", level);
            // Passes the current filters, so the search uses the same shop, level, type and tick
            // mode.
            bundle.putString("shopCode", shopCode);
            bundle.putString("type", type);
            bundle.putBoolean("isShowChcek", mAllCustomerAdapter.isShowCheck());
            // Request code 0 equals REQUEST_CODE, so results from this page also pass through
            // onActivityResult's branches.
            GoPageUtil.goPage(this, CustomerSearchActivity.class, bundle, 0);
        }
    }

    /**
     * Handles customer events: type 1 reports a tick change, and type 2 names a customer to remove
     * from the shown list. Both match customers by code.
     */
    public void onEventMainThread(CustomerEventEntity eventEntity) {
        if (eventEntity.getEventType() == 1) {
            Customer customer = eventEntity.getCustomer();
            // A ticked customer is added without checking for an existing entry. An unticked one
            // removes every entry with its code.
            if (customer.isCheck()) {
                checkList.add(customer);
            } else {
                // Walks backwards, so removing an entry does not shift the entries still to be
                // checked.
                for (int i = checkList.size() - 1; i >= 0; i--) {
                    if (checkList.get(i).getCode().equals(eventEntity.getCustomer().getCode())) {
                        checkList.remove(i);
                    }
                }
            }
        } else if (eventEntity.getEventType() == 2) {
            // Uses the same backward walk over the shown list, refreshing the adapter after each
            // removal.
            for (int i = mAllCustomerAdapter.getList().size() - 1; i >= 0; i--) {
                if (eventEntity.getCustomer().getCode().equals(mAllCustomerAdapter.getList().get(i).getCode())) {
                    mAllCustomerAdapter.getList().remove(i);
                    mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                }
            }
        }
    }
}
