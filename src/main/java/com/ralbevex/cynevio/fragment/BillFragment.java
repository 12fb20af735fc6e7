/*
 * Shows bills in four status tabs, each a BillListFragment told its status type, INIT, WAIT_PAY,
 * PAYED or CANCEL, through its arguments. For user type 4, the add button is hidden and the title
 * becomes a shop picker. Shops load in the background, the first becomes the default, and only
 * then do the tabs appear; picking another shop rebuilds the whole adapter. Other users get the
 * tabs at once, plus the add button that opens BillSearchMembersActivity.
 */
package com.ralbevex.cynevio.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.callback.AjaxStatus;
import com.kevin.slidingtab.SlidingTabLayout;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.bill.BillSearchMembersActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.EasyDialog;
import com.ralbevex.cynevio.ui.pop.MenuPopup;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

public class BillFragment extends BaseFragment {

    private Adapter adapter;
    /**
     * Counts the Adapters created; each new one takes the next value and folds it into its item
     * ids.
     */
    private long adapterGeneration;
    private EasyDialog easyDialog;
    private MenuPopup titlePopup;
    private MenuPopup operatePopup;
    /**
     * Code of the shop whose bills are shown. It stays empty until the shop list loads or the user
     * picks a shop, and it is read only when an Adapter is built.
     */
    public String shopCode = "";
    protected List<Shop> shops = new ArrayList<>();

    @Override
    public int initInflateView() {
        return R.layout.fragment_bill;
    }

    @Override
    protected View initViews(final View contentView, Bundle savedInstanceState) {
        // initView looks views up through aq, and the inflated view is returned unchanged.
        initView();
        return contentView;
    }


    private void initView() {
        // User type 4 must pick a shop before tabs exist; all other types get the tabs at once.
        if (Local.getUser().getUserType() == 4) {
            aq.id(R.id.iv_billing_add).gone();
            // The down arrow marks the picker as closed. The click handler swaps it to up while
            // the popup shows, and an item click sets it back.
            UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_arrow_down_white);
            initTitleMenu();
            aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_arrow_up_white);
                    titlePopup.show(v);
                    titlePopup.getContentView().setFocusable(true);
                }
            });
        } else {
            aq.id(R.id.iv_billing_add).visible();
            setTab();
        }
        // Attached for every user type, including type 4, where the button is hidden.
        aq.id(R.id.iv_billing_add).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(getActivity(), BillSearchMembersActivity.class);
            }
        });
    }

    private void setTab() {
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) aq.id(R.id.stl_bill).getView();
        ViewPager mViewPager = (ViewPager) aq.id(R.id.vp_bill).getView();
        // Each call builds a new Adapter on the activity's fragment manager, so a shop change
        // replaces all four pages.
        mViewPager.setAdapter(adapter = new Adapter(getActivity().getSupportFragmentManager()));
        // A limit of 4 covers the three neighbours of any page, so all four pages stay alive.
        mViewPager.setOffscreenPageLimit(4);
        mSlidingTabLayout.setupWithViewPager(mViewPager);
    }

    private void initTitleMenu() {
        titlePopup = new MenuPopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Local.getWidthPx() / 2);
        titlePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_pop));

        ListView lvPopu = titlePopup.getListView();
        if (Local.getUser().getUserType() == 4) {
            // Loads shops in the background. On code 0 with at least one shop the first shop
            // becomes the default, its name becomes the title, and the tabs are built. Otherwise
            // no tabs appear.
            aq.action(new Action<BaseListModel<Shop>>() {
                @Override
                public BaseListModel<Shop> action() {
                    return ShopService.getInstance().findAllList();
                }

                @Override
                public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                    if (code == 0) {
                        shops = object.getLists();
                        if (!shops.isEmpty()) {
                            // Must be set before setTab, since each Adapter copies shopCode into
                            // its page arguments when it is constructed.
                            shopCode = shops.get(0).getCode();
                            setTitle(shops.get(0).getName());
                            setTab();
                        }
                    }
                }
            });
        }
        // Reads the shops field on every call instead of a captured copy, so it sees the list the
        // load callback stored.
        lvPopu.setAdapter(new BaseAdapter() {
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
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item, null);
                TextView tvName = (TextView) view.findViewById(R.id.menu_name);
                tvName.setText(shop.getName());
                // Set by hand because the row was inflated with a null parent, so the root
                // layout's own params are not applied.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                return view;
            }
        });
        lvPopu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // shopCode is updated before setTab so that the rebuilt pages load bills for the
                // chosen shop.
                aq.id(R.id.tv_title).text(shops.get(position).getName());
                shopCode = shops.get(position).getCode();
                UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_arrow_down_white);
                setTab();
                titlePopup.dismiss();
            }
        });
    }

    /**
     * Builds the four bill pages once, pairing each title with the status type at the same index.
     * For user type 4, each page also gets the shopCode current at construction.
     */
    class Adapter extends SlidingTabLayout.SlidingTabPageAdapter {

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        private ArrayList<Fragment> fragments = new ArrayList<>();
        /**
         * Runs once per instance, so each Adapter takes the next counter value; the second adapter
         * built has generation 2.
         */
        private final long generation = ++adapterGeneration;

        public Adapter(FragmentManager fm) {
            super(fm);
            titles.add("服务中");
            titles.add("待付款");
            titles.add("已完成");
            titles.add("已作废");
            types.add("INIT");
            types.add("WAIT_PAY");
            types.add("PAYED");
            types.add("CANCEL");
            // titles and types must stay the same length and order, since index i of one pairs
            // with index i of the other.
            for (int i = 0; i < titles.size(); i++) {
                BillListFragment billListFragment = new BillListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", types.get(i));
                if (Local.getUser().getUserType() == 4) {
                    // Captured now, so a later shopCode change reaches the pages only through a
                    // new Adapter.
                    bundle.putString("shopCode", shopCode);
                }
                billListFragment.setArguments(bundle);
                fragments.add(billListFragment);
            }
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Shifts generation left by 8 bits and adds the position, keeping ids from successive
            // adapters apart while positions stay below 256. For example, generation 3 at position
            // 2 gives 3*256+2 = 770.
            return (generation << 8) + position;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titles.get(position);
        }

        @Override
        public Drawable getDrawable(final int position) {
            // No tab has an icon.
            return null;
        }
    }

}
