/*
 * Shows a pull-to-refresh list of group-buy activities whose status is in the list passed to
 * getInstance, and reacts to each item's buttons. The adapter reports clicks to onClick, which
 * opens a web detail page, the edit form or the join history, or asks for confirmation before
 * changing the status. Status changes go through updateStatus, which refreshes the hosting
 * GroupBuyListActivity on success or shows the server's error message otherwise. Unlike a
 * visibility-gated list, this one starts loading as soon as its views are built.
 */
package com.ralbevex.cynevio.fragment.cardCoupon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupShoppingJoinListActivity;
import com.ralbevex.cynevio.activity.groupbuy.NewGroupShoppingFormActivity;
import com.ralbevex.cynevio.adapter.GroupShoppingListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.GroupBuy;
import com.ralbevex.cynevio.service.GroupBuyService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmOrCancel;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;

public class GroupShoppingOnFragment extends BaseFragment implements GroupShoppingListAdapter.GroupListOnClickListener{
    /**
     * Argument keys shared by getInstance and onCreate.
     */
    private static final String IS_SETTING = "isSetting";
    private static final String GROUP_STATUS = "groupStatus";
    private boolean isSetting;
    private MyOnPullListener myOnPullListener;
    /**
     * Turned into an array for every page load, so the status filter stays the same across pages
     * and refreshes.
     */
    private ArrayList<String> groupStatus;
    private GroupShoppingListAdapter groupShoppingListAdapter;

    public static GroupShoppingOnFragment getInstance(boolean isSetting, ArrayList<String> groupStatus) {
        Bundle args = new Bundle();
        args.putBoolean(IS_SETTING, isSetting);
        args.putStringArrayList(GROUP_STATUS, groupStatus);
        GroupShoppingOnFragment fragment = new GroupShoppingOnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initInflateView() {
        return R.layout.group_shopping_on;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            isSetting = arguments.getBoolean(IS_SETTING);
            groupStatus = arguments.getStringArrayList(GROUP_STATUS);
        }
    }

    @Override
    protected View initViews(View inflateView, Bundle savedInstanceState) {
        // isSetting is handed to the adapter when it is built, and it also receives this fragment
        // as the click listener.
        groupShoppingListAdapter = new GroupShoppingListAdapter(getActivity(),isSetting);
        groupShoppingListAdapter.setButtonClick(this);
        RadioGroup group_on_radio = (RadioGroup) inflateView.findViewById(R.id.group_on_radio);
        ListView listView = aq.id(R.id.commission_group_list).getListView();
        // Items are separated by a 15dp gap drawn in the same light grey.
        listView.setDivider(new ColorDrawable(Color.parseColor("#f4f4f4")));
        listView.setDividerHeight(UIUtils.dp2px(getActivity(), 15));
        if (isSetting) {
            group_on_radio.setVisibility(View.GONE);
        } else {
            group_on_radio.setVisibility(View.GONE);
        }
        group_on_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });
        initPullListener();
        // Loading starts right away, so myOnPullListener must be created by initPullListener
        // first.
        myOnPullListener.startLoad();
        return  inflateView;
    }

    private void initPullListener() {
        myOnPullListener = new MyOnPullListener<GroupBuy>(aq,groupShoppingListAdapter,true) {
            @Override
            protected BaseListModel<GroupBuy> doLoad(int cursor, int limit) {
                // Only cursor reaches the service; limit is not forwarded. A status list of two
                // entries becomes a two-element array.
                return GroupBuyService.getInstance().getGroupList(cursor,groupStatus.toArray(new String[groupStatus.size()]));
            }
        };
    }

    public void refreshData() {
        myOnPullListener.startLoad();
    }

    @Override
    public void onClick(final GroupBuy item, View view) {
        Bundle bundle = new Bundle();
        // Dispatches on the id of the clicked child view inside the item.
        switch (view.getId()){
            case R.id.item_group_shopping:
                // For item code "G1" and clerk code "C9" this gives "?code=G1&clerkCode=C9", which
                // is appended to the group-info path before ToBeDemonstrationH5New wraps it.
                String param = "?code=" + item.getCode()
                        +"&clerkCode="+ Local.getUser().getClerkCode();
                bundle.putString("url", Strings.ToBeDemonstrationH5New("/activity/sharp/fightGroupInfo.jhtml"  + param));
                bundle.putInt("type", 101);
                bundle.putString("title", "拼团详情");
                // The web page also gets the activity type and the item code as its resource code.
                bundle.putString("activityType", "ACTIVITY");
                bundle.putString("resourcesCode", item.getCode());
                GoPageUtil.goPage(getContext(), AcWebView.class, bundle);
                UIUtils.anim2Left((Activity) getContext());
                break;
            case R.id.edit:
                // Only INIT items keep their code when handed to the form; others go as a copy
                // with a null code, so the list item keeps its own code.
                // Activities created by a factory (related factory code set) cannot be edited
                // here.
                if(Strings.isNull(item.getRelatedFactoryActivityinfoCode())) {
                    GroupBuy groupBuy = item;
                    if(!"INIT".equals(item.getStatus())){
                        // Writing the item to a Parcel as Serializable and reading it back yields
                        // a separate object, so clearing the code below leaves the list item
                        // unchanged.
                        Parcel parcel = Parcel.obtain();
                        parcel.writeSerializable(item);
                        // The read must start from position 0, where the item was written;
                        // otherwise it would begin after the written data.
                        parcel.setDataPosition(0);
                        groupBuy = (GroupBuy) parcel.readSerializable();
                        // The parcel goes back to the pool once the copy has been read, and is not
                        // used after this.
                        parcel.recycle();
                        groupBuy.setCode(null);
                    }
                    // Type 102 goes with the item, or its copy, under "groupBuy" to the form.
                    bundle.putInt("type", 102);
                    bundle.putSerializable("groupBuy", groupBuy);
                    GoPageUtil.goPage(getActivity(), NewGroupShoppingFormActivity.class, bundle, 1);
                    UIUtils.anim2Left(getActivity());
                }else {
                    UIUtils.showToast(getActivity(),"厂家创建，没有权限修改");
                }
                break;
                case R.id.history:
                    // The history screen receives the whole item under "data".
                    bundle.putSerializable("data",item);
                GoPageUtil.goPage(getActivity(), GroupShoppingJoinListActivity.class, bundle);
                break;
            case R.id.stop:
                // Stop and become-group both send "IN_DELIVERING" after confirmation; only the
                // prompt text differs.
                PWConfirmOrCancel pwConfirmOrCancel = new PWConfirmOrCancel(getActivity(), "拼团活动结束，您确定要终止拼团吗？");
                pwConfirmOrCancel.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction action) {
                        updateStatus(item.getCode(), "IN_DELIVERING");
                    }
                });
                pwConfirmOrCancel.show();
                break;
            case R.id.become_group:
                PWConfirmOrCancel pwBeComeConfirmOrCancel = new PWConfirmOrCancel(getActivity(),"所有已参团成功的客户可以享受拼团所售服务。您确定要立即成团吗？");
                pwBeComeConfirmOrCancel.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction action) {
                        updateStatus(item.getCode(), "IN_DELIVERING");
                    }
                });
                pwBeComeConfirmOrCancel.show();
        }

    }

    /**
     * Runs the service call inside aq.action, and the callback then decides between a refresh and
     * a toast.
     */
    private void updateStatus(final String code, final String status) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return GroupBuyService.getInstance().updeteStatus(code, status);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Inside the callback, code is the int result code, which shadows the String code
                // parameter of updateStatus.
                if(code == 0){
                    ((GroupBuyListActivity)getActivity()).refreshData();
                }else {
                    // The error text comes from the returned model's getErrMsg.
                    UIUtils.showToast(getActivity(),object.getErrMsg());
                }
            }
        });
    }
}
