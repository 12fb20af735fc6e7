/*
 * Shows a list of per-employee customer comment summaries (avatar, name, average rank, service
 * count, comment count) and opens a detail screen for the tapped row. initViews builds a
 * PagedListListener whose doLoad queries CustomerCommentService either company-wide or for one
 * shop, depending on isAllComment. checkIsBoss then picks the mode: user type 4 gets a shop picker
 * and a company-wide paged load, while any other user gets a single load of their own shop. Picker
 * choices arrive in onEvent, which rewrites isAllComment, companyCode or shopCode and restarts
 * paging, so these fields are shared state that doLoad reads at load time.
 */
package com.ralbevex.cynevio.activity.application.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CustomerComment;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.CustomerCommentService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends BaseAc implements View.OnClickListener, OnEventListener<Integer> {
    private XListView xListView;
    private MyAdapter myAdapter;
    /**
     * Holds only the result of doLoadData; paged loads go through pagedListListener straight into
     * the adapter and leave this list as it was.
     */
    private List<CustomerComment> customerCommentList = new ArrayList<CustomerComment>();

    private PWShopWheel shopSpinner;

    /**
     * Starts as the signed-in user's shop and is replaced whenever a specific shop is picked in
     * onEvent.
     */
    private String shopCode;
    /**
     * Set only on the company-wide paths (doLoad with isAllComment, onEvent index 0), so it stays
     * null for a user who never takes those paths.
     */
    private String companyCode;
    private Shop shop;
    /**
     * Chooses the query: true sends companyCode with a null shop code, false sends shopCode with a
     * null company code.
     */
    private boolean isAllComment;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.commen_xlistview1);
        setTitle("技师");
        findViews();
        // shopCode must be read before checkIsBoss runs, because the non-boss branch passes it
        // straight to doLoadData.
        shopCode = Local.getUser().getShopCode();
        myAdapter = new MyAdapter(this);
        // Created before checkIsBoss because the boss branch calls setCurPage on it; reversing the
        // two calls would hit a null listener.
        pagedListListener = new PagedListListener<CustomerComment>(aq, xListView, myAdapter){
            @Override
            protected BaseListModel<CustomerComment> doLoad(int curPage, int perPage) {
                BaseListModel<CustomerComment> employeeList = null;
                // isAllComment is read on every page request, so a change made in onEvent applies
                // to the next page fetched.
                if(isAllComment){
                    companyCode = Local.getUser().getCompanyCode();
                    employeeList = CustomerCommentService.getInstance().findListBySHopCode(companyCode, null, curPage, perPage, isAllComment);
                }else{
                    employeeList = CustomerCommentService.getInstance().findListBySHopCode(null, shopCode, curPage, perPage, isAllComment);
                }
                return employeeList;
            }
            @Override
            public boolean isNotice() {
                return true;
            }
            @Override
            public boolean isSound() {
                return true;
            }
        };
        checkIsBoss();
        setListener();
    }

    PagedListListener<CustomerComment> pagedListListener;

    private void findViews() {
        xListView = (XListView) aq.id(R.id.common_xlistview).getListView();
        // Converts 10dp to pixels for the row gap; at a density of 2.0 this is 20.0, and the cast
        // truncates any fraction.
        float dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        xListView.setDividerHeight((int)dividerHeight);
        aq.id(R.id.iv_back_lefticon).clicked(this);
    }

    /**
     * The user type 4 branch hides evaluation_title_layout and uses the paged company-wide load,
     * while every other user type hides the boss title layout and makes one direct fetch instead.
     */
    private void checkIsBoss(){
        if(Local.getUser().getUserType() == 4){
            aq.id(R.id.evaluation_title_layout).gone();
            // The picker's first entry is the all-shops choice, which is why onEvent treats index
            // 0 as company-wide and shifts every other index down by one.
            shopSpinner = new PWShopWheel(this, "全院", "");
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.evaluation_common_ib_shop_click).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
            setOnClicked();
            isAllComment = true;
            // Paging is reset to page 1 before the list is asked to start loading, so the first
            // boss request starts from the top.
            pagedListListener.setCurPage(1);
            xListView.startLoadMore();

        }else{
            aq.id(R.id.evaluation_boss_title_layout).gone();
            isAllComment = false;
            doLoadData(shopCode);
        }
    }

    private void setOnClicked() {
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAllComment) {
                    if (Strings.isNull(shopCode)) {
                        UIUtils.showToast(EvaluationListActivity.this, "店面没有找到~");
                    }

                }
            }
        });
    }

    /**
     * Fetches page 1 with a page size of 999 in a single request, so this path shows at most 999
     * rows and never pages further. The parameter shadows the shopCode field, and the companyCode
     * field is passed alongside it.
     */
    private void doLoadData(final String shopCode) {

        aq.action(new Action<BaseListModel<CustomerComment>>() {
            @Override
            public BaseListModel<CustomerComment> action() {
                Logger.e("访问网络");
                return CustomerCommentService.getInstance().findListBySHopCode(companyCode, shopCode, 1, 999, false);
            }

            @Override
            public void callback(int code, String url, BaseListModel<CustomerComment> object,
                                 AjaxStatus status) {
                // Only code 0 replaces the adapter data; any other code leaves the current rows on
                // screen.
                if (code == 0) {
                    customerCommentList = object.getLists();
                    myAdapter.setData(customerCommentList);
                    myAdapter.notifyDataSetChanged();
                    xListView.stopLoadMore();
                }
            }
        });
    }

    private void setListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row is read through the parent rather than from customerCommentList, because
                // the paged path fills the adapter without touching that list.
                CustomerComment customerComment = (CustomerComment) parent.getItemAtPosition(position);
                // putSerializable requires CustomerComment to be Serializable; the detail screen
                // gets it under the key "customerComment".
                bundle.putSerializable("customerComment", customerComment);
                GoPageUtil.goPage(EvaluationListActivity.this, EvaluationDetailActivity.class, bundle);
                UIUtils.anim2Left(EvaluationListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /************************************************* Adapter ************************************************/
    private class MyAdapter extends BaseArrayAdapter<CustomerComment, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.evaluation_list_item);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            ViewHolder viewHoler = new ViewHolder();
            viewHoler.avatar = (ImageView) view.findViewById(R.id.evaluation_list_item_image_view);
            viewHoler.name = (TextView) view.findViewById(R.id.evaluation_list_item_employee_name_text_view);
            viewHoler.ratingBar = (RatingBar) view.findViewById(R.id.evaluation_list_item_account_rating_bar);
            viewHoler.serviceTimes = (TextView) view.findViewById(R.id.evaluation_list_item_service_count_text_view);
            viewHoler.praiseRate = (TextView) view.findViewById(R.id.evaluation_beautician_praise_rate_tv);
            return viewHoler;
        }

        @Override
        protected View initView(int position, ViewHolder holder, CustomerComment data, View convertView, ViewGroup parent) {
            String smallAvatar = Strings.getSmallAvatar(data.getAvatar());
            // AQuery loads the small avatar URL with the memory cache off and the file cache on,
            // using the avatar's current width as the target width and R.raw.manager01 as the
            // fallback image.
            aq.id(holder.avatar).image(smallAvatar, false, true, aq.getView().getWidth(), R.raw.manager01);
            holder.name.setText(Strings.text(data.getName()));
            // With a 0.5 step the average is shown in half stars, so an average of 3.7 appears as
            // 3.5.
            holder.ratingBar.setStepSize(0.5f);
            holder.ratingBar.setRating(data.getAvgRank());
            holder.serviceTimes.setText(data.getServiceSum() + "次");
            // The praiseRate view shows getCommentSum with the same count suffix used for service
            // times.
            holder.praiseRate.setText(data.getCommentSum() + "次");

            return convertView;
        }

        public final class ViewHolder {

            public ImageView avatar;
            public TextView name;
            public RatingBar ratingBar;
            public TextView shopName;
            public TextView serviceTimes;
            public TextView praiseRate;
        }

    }

    /****************************************** onClick and OnEventListener *************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_lefticon:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onEvent(View source, EventAction<Integer> event) {
        // event.obj is the picker index: 0 means all shops, and n means getShops().get(n - 1), so
        // index 2 selects the shop at position 1.
        if (event.obj == 0) {
            isAllComment = true;
            aq.id(R.id.common_tv_shop_name).text("全院");
            companyCode = Local.getUser().getCompanyCode();
        } else {
            isAllComment = false;
            shop = shopSpinner.getShops().get(event.obj - 1);
            shopCode = shop.getCode();
            aq.id(R.id.common_tv_shop_name).text(shop.getName());
        }
        // Either choice restarts from page 1, so rows from the previous scope are not mixed with
        // rows from the new one.
        pagedListListener.setCurPage(1);
        xListView.startLoadMore();
    }

}
