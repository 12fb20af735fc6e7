/*
 * Lets the user pick customers to add to one customer tag, browsing either the full paged list or
 * a keyword search, and submits their codes from the right-hand button. initViews reads the tag
 * extras, wires the search box and the pull-to-refresh layout, then loads the first list page.
 * loadPage sends each refresh and load-more to searchCustomer or getData, depending on whether the
 * search box has text. Both loaders share the page counter and put their own adapter on the one
 * ListView. Both adapters read and write selectedCustomers, so a choice made in search results
 * stays checked in the full list and the other way round, and onRightClick sends that list.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.service.CustomerTagListService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCustomerForTagActivity extends BaseAc {

    private PullToRefreshLayout mRefreshLayout;
    private ListView listView;
    private EditText searchKey;
    private ChooseCustomerForTagAdapter chooseCustomerForTagAdapter;
    private ChooseCustomerSearchForTagAdapter searchCustomerAdapter;
    /**
     * Next page to request, shared by both loaders: reset to 1 for a fresh load, set to 2 after a
     * non-empty first page, and incremented after each non-empty later page, so it points at the
     * page after the last one appended.
     */
    private int page = 1;
    /**
     * Tag name and code and the seq value from the intent extras; tagCode and seq go into both
     * list queries, and tag and tagCode go into the submit call.
     */
    private String tag;
    private String tagCode;
    private String seq;
    /**
     * The selection shared by both adapters; each adapter's setData rebuilds its check flags by
     * comparing codes against this list, and onRightClick sends the codes in this list's order.
     */
    private List<Customer> selectedCustomers = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_customer);
        setLeftText("取消");
        // The count in the right-hand text starts at zero and is rewritten from
        // selectedCustomers.size() by both adapters' click handlers.
        setRightText("完成(0)");
        setTitle("选择顾客");
        // The extras bundle is read directly, so the launching intent must carry the tagName,
        // tagCode and seq keys.
        Bundle bundle = getIntent().getExtras();
        tag = bundle.getString("tagName");
        tagCode = bundle.getString("tagCode");
        seq = bundle.getString("seq");
        mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        listView = aq.id(R.id.share_group_list).getListView();
        searchKey = aq.id(R.id.filter_edit).getEditText();
        searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard search action and IME_NULL, the action id sent for an Enter
                // key press; any other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // Blank text is not searched and returns false, while a non-empty key restarts
                    // the search at page 1 and consumes the event.
                    if (!Strings.isNull(searchKey.getText().toString().trim())) {
                        page = 1;
                        searchCustomer();
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
        // Both adapters are created once and reused, and the loaders swap them onto listView as
        // the mode changes.
        chooseCustomerForTagAdapter = new ChooseCustomerForTagAdapter(this);
        searchCustomerAdapter = new ChooseCustomerSearchForTagAdapter(this);
        // Pulling down resets page to 1, while pulling up keeps the counter so the next page is
        // fetched.
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadPage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadPage();
            }
        });
        // Loads page 1 of the unfiltered list; the list adapter is attached only when this request
        // succeeds.
        getData();
    }

    /** The current page of the search while the search box has text, else of the list. */
    private void loadPage() {
        // The trimmed text decides the mode on every pull, so clearing the box and pulling down
        // brings back page 1 of the full list.
        if (!Strings.isNull(searchKey.getText().toString().trim())) {
            searchCustomer();
        } else {
            getData();
        }
    }

    /**
     * Loads one page of customers that match the trimmed search text into the search adapter. The
     * highlight key is refreshed and the search adapter attached before the request, so rows are
     * highlighted against the text being sent; earlier search rows stay visible until the callback
     * replaces or extends them.
     */
    private void searchCustomer() {
        searchCustomerAdapter.setSearchKey(new String[]{searchKey.getText().toString().trim()});
        listView.setAdapter(searchCustomerAdapter);
        aq.action(new Action<BaseListModel<Customer>>() {

            @Override
            public BaseListModel<Customer> action() {
                // The text is read again when the request is built, and the trailing argument is
                // the shared page counter.
                return CustomerService.getInstance().getTagCustomerList(Local.getUser().getClerkCode(), tagCode, "0", Local.getUser().getCompanyCode(), searchKey.getText().toString().trim(), seq, true, page).getListModel();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
                // Pull-up is turned on first, then turned off below when this result shows nothing
                // more can come: an empty first page, any page under 50 rows, an empty later page,
                // or a failed first page.
                mRefreshLayout.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    // A fresh search replaces the adapter data and scrolls to the top. Example: a
                    // first page of 30 rows sets page to 2 and turns pull-up off; a first page of
                    // 50 rows sets page to 2 and leaves pull-up on.
                    if (page == 1) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        searchCustomerAdapter.setData(object.getLists());
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            if (object.getLists() != null) {
                                if (object.getLists().size() < 50) {
                                    mRefreshLayout.setPullUpEnable(false);
                                }
                            }
                            page = 2;
                            aq.id(R.id.share_group_list).getListView().setSelection(0);
                        } else {
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    } else {
                        // A later page is appended to the current data, and setData runs again
                        // over the whole list so headers and check flags are recomputed across the
                        // joined pages. Example: page 2 with 50 rows moves page to 3; page 2 with
                        // 12 rows also moves it to 3 but turns pull-up off.
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            page++;
                            if (searchCustomerAdapter.getData() != null) {
                                searchCustomerAdapter.getData().addAll(object.getLists());
                            }

                            searchCustomerAdapter.setData(searchCustomerAdapter.getData());

                            if (object.getLists() != null && object.getLists().size() < 50) {
                                mRefreshLayout.setPullUpEnable(false);
                            }
                        } else {
                            // An empty later page shows a toast and stops further load-more.
                            UIUtils.showToast(ChooseCustomerForTagActivity.this, "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    }
                } else {
                    // A failed or null result leaves page unchanged, so the next pull repeats the
                    // same request; pull-up is turned off only when the first page fails.
                    if (page == 1) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshLayout.setPullUpEnable(false);
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    /**
     * Loads one page of the unfiltered tagged customer list, passing null where searchCustomer
     * passes the key. The list adapter is attached only after a successful result, so on failure
     * the ListView keeps whichever adapter it already had.
     */
    private void getData() {
        aq.action(new Action<BaseListModel<Customer>>() {

            @Override
            public BaseListModel<Customer> action() {
                return CustomerService.getInstance().getTagCustomerList(Local.getUser().getClerkCode(), tagCode, "0", Local.getUser().getCompanyCode(), null, seq, true, page).getListModel();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
                mRefreshLayout.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    listView.setAdapter(chooseCustomerForTagAdapter);
                    // The page bookkeeping follows searchCustomer's callback: page 1 replaces the
                    // data, later pages append and re-run setData, and fewer than 50 rows stops
                    // load-more.
                    if (page == 1) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        chooseCustomerForTagAdapter.setData(object.getLists());
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            if (object.getLists() != null) {
                                if (object.getLists().size() < 50) {
                                    mRefreshLayout.setPullUpEnable(false);
                                }
                            }
                            page = 2;
                            aq.id(R.id.share_group_list).getListView().setSelection(0);
                        } else {
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            page++;
                            if (chooseCustomerForTagAdapter.getData() != null) {
                                chooseCustomerForTagAdapter.getData().addAll(object.getLists());
                            }

                            chooseCustomerForTagAdapter.setData(chooseCustomerForTagAdapter.getData());

                            if (object.getLists() != null && object.getLists().size() < 50) {
                                mRefreshLayout.setPullUpEnable(false);
                            }
                        } else {
                            UIUtils.showToast(ChooseCustomerForTagActivity.this, "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    }
                } else {
                    if (page == 1) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshLayout.setPullUpEnable(false);
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    /**
     * Collects the selected codes in selection order and submits them with the tag name and code;
     * an empty selection still sends an empty list. On code 0 the screen shows a toast, returns
     * RESULT_OK and closes; any other code leaves it open with no message.
     */
    @Override
    public void onRightClick() {
        final ArrayList<String> customerCodes = new ArrayList<>();
        for (int i = 0; i < selectedCustomers.size(); i++) {
            customerCodes.add(selectedCustomers.get(i).getCode());
        }
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return CustomerTagListService.getInstance().addCustomerForTag(tag, tagCode, customerCodes);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(ChooseCustomerForTagActivity.this, "设置成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Adapter for the unfiltered list: rows from item_tag_include_customer, with a pinyin section
     * header and a toggle icon that follows each customer's check flag.
     */
    class ChooseCustomerForTagAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Starts empty so getCount works before the first page arrives; setData then replaces the
         * reference with the list it is given.
         */
        private List<Customer> mCustomers = new ArrayList<Customer>();

        public ChooseCustomerForTagAdapter(Context context) {
            mContext = context;
        }

        /**
         * The list must not be null, because the loop walks it. The first customer with each
         * pinyin value, in list order, gets the header. Each check flag is cleared first and set
         * again when its code is in the selection.
         */
        public void setData(List<Customer> mCustomers) {
            this.mCustomers = mCustomers;
            Map<String, Customer> headers = new HashMap<String, Customer>();

            for (Customer customer : this.mCustomers) {
                customer.setShowHead(false);
                if (!headers.containsKey(customer.getPinYin())) {
                    customer.setShowHead(true);
                    headers.put(customer.getPinYin(), customer);
                }

                customer.setCheck(false);
                // Codes are compared rather than objects, so a customer fetched again as a new
                // object after a refresh still shows as checked. Example: with code A selected, a
                // new page containing A gets check true and the rest get false.
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    if (customer.getCode().equals(selectedCustomers.get(i).getCode())) {
                        customer.setCheck(true);
                        break;
                    } else {
                        customer.setCheck(false);
                    }
                }
            }
            // Redraws the rows so the new headers and toggle icons appear.
            notifyDataSetChanged();
        }

        public List<Customer> getData() {
            return mCustomers;
        }

        @Override
        public int getCount() {
            return mCustomers.size();
        }

        /**
         * Rows read mCustomers by position directly, so getItem and getItemId only return fixed
         * values.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row inflates the layout and stores its looked-up views in the tag; a recycled
            // row reuses them.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_include_customer, null);
                holder.customerAvatar = (ImageView) view.findViewById(R.id.customer_avatar);
                holder.customerName = (TextView) view.findViewById(R.id.customer_name);
                holder.chooseStatus = (ImageView) view.findViewById(R.id.choose_status);
                holder.headerText = (TextView) view.findViewById(R.id.header_text);
                holder.customerInfo = (LinearLayout) view.findViewById(R.id.customer_info);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Visibility is set on every bind, so a recycled row never keeps an earlier state for
            // these views.
            holder.customerAvatar.setVisibility(View.VISIBLE);
            holder.chooseStatus.setVisibility(View.VISIBLE);

            Customer customer = mCustomers.get(position);
            // Only the customer that setData flagged as the first of its pinyin group shows the
            // header text.
            if (customer.isShowHead()) {
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(customer.getPinYin());
            } else {
                holder.headerText.setVisibility(View.GONE);
            }

            if (customer.isCheck()) {
                holder.chooseStatus.setImageResource(R.drawable.btn_toggle_on);
            } else {
                holder.chooseStatus.setImageResource(R.drawable.btn_toggle_off);
            }

            holder.customerName.setText(Strings.text(mCustomers.get(position).getCustomerName()));
            GlideUtil.loadImageWithSize(mContext, mCustomers.get(position).getAvatar(), holder.customerAvatar, R.drawable.tip_avatar);
            // The listener is bound again on every bind and captures the current position, so a
            // recycled row toggles the customer it now shows.
            holder.customerInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the check flag and adds or removes this object; remove uses
                    // List.remove(Object), which matches by Customer.equals. The count is
                    // rewritten and the adapter redrawn so the toggle icon changes.
                    Customer customer = mCustomers.get(position);
                    if (customer.isCheck()) {
                        customer.setCheck(false);
                        selectedCustomers.remove(customer);
                    } else {
                        customer.setCheck(true);
                        selectedCustomers.add(customer);
                    }
                    setRightText("完成(" + selectedCustomers.size() + ")");
                    chooseCustomerForTagAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Holds the row views found at inflation so later binds skip findViewById.
         */
        class ViewHolder {
            public ImageView customerAvatar;
            public TextView customerName;
            public ImageView chooseStatus;

            public TextView headerText;

            public LinearLayout customerInfo;
        }
    }

    /**
     * Adapter for search results, built on BaseArrayAdapter with item_choose_customer_for_search
     * rows. Its setData rebuilds headers and check flags the same way as the list adapter, and
     * each row highlights where the search key matched the name, mobile or a tag.
     */
    class ChooseCustomerSearchForTagAdapter extends BaseArrayAdapter<Customer, ChooseCustomerSearchForTagAdapter.ViewHolder> {

        /**
         * Starts as an empty array; searchCustomer replaces it with a one-element array holding
         * the trimmed search text.
         */
        private String[] searchKey = new String[0];

        public ChooseCustomerSearchForTagAdapter(Context context) {
            super(context, R.layout.item_choose_customer_for_search);
        }

        /**
         * Redraws at once so visible rows are highlighted against the new key.
         */
        public void setSearchKey(String[] words) {
            this.searchKey = words;
            notifyDataSetChanged();
        }

        @Override
        public void setData(List<Customer> data) {
            // Replaces the base class's data field, then flags the first customer of each pinyin
            // group for a header and sets check flags by code against selectedCustomers.
            this.data = data;
            Map<String, Customer> headers = new HashMap<String, Customer>();

            for (Customer customer : this.data) {
                customer.setShowHead(false);
                if (!headers.containsKey(customer.getPinYin())) {
                    customer.setShowHead(true);
                    headers.put(customer.getPinYin(), customer);
                }
                customer.setCheck(false);
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    if (customer.getCode().equals(selectedCustomers.get(i).getCode())) {
                        customer.setCheck(true);
                        break;
                    } else {
                        customer.setCheck(false);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        protected View initView(final int position, ViewHolder holder, final Customer item, View convertView, ViewGroup parent) {
            SpannableStringBuilder builder = null;

            if (item.isCheck()) {
                holder.chooseStatus.setBackgroundResource(R.drawable.btn_toggle_on);
            } else {
                holder.chooseStatus.setBackgroundResource(R.drawable.btn_toggle_off);
            }

            if (item.isShowHead()) {
                holder.headText.setVisibility(View.VISIBLE);
                holder.headText.setText(Strings.text(item.getPinYin()));
            } else {
                holder.headText.setVisibility(View.GONE);
            }

            // The name and mobile are each tested against the key with
            // Strings.isMatcherSearchContent; the results decide highlighting and which extra
            // lines show.
            boolean search_by_name = Strings.isMatcherSearchContent(item.getCustomerName(), searchKey);
            boolean search_by_mobile = Strings.isMatcherSearchContent(item.getMobile(), searchKey);

            // 存在Tag则去搜索Tag，或者直接显示
            String search_tag_content = "";
            boolean is_tag = false;
            // Only the first tag whose name matches is kept, so a customer with several matching
            // tags shows just one.
            if (item.getTagBeanList() != null) {
                for (int i = 0; i < item.getTagBeanList().size(); i++) {
                    if (Strings.isMatcherSearchContent(item.getTagBeanList().get(i).getTagName(), searchKey)) {
                        search_tag_content = item.getTagBeanList().get(i).getTagName();
                        is_tag = true;
                        break;
                    }
                }
            }

            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unchecking removes selection entries by comparing codes, so an entry added
                    // while browsing the full list is found too.
                    if (item.isCheck()) {
                        item.setCheck(false);
                        for (int i = 0; i < selectedCustomers.size(); i++) {
                            if ((item.getCode()).equals(selectedCustomers.get(i).getCode())) {
                                selectedCustomers.remove(selectedCustomers.get(i));
                            }
                        }
                    } else {
                        item.setCheck(true);
                        selectedCustomers.add(item);
                    }
                    setRightText("完成(" + selectedCustomers.size() + ")");
                    // Redraws the search list so the toggle background follows the new flag.
                    searchCustomerAdapter.notifyDataSetChanged();
                }
            });
            // The search container is always made visible; inside it, the mobile and tag lines
            // below are shown or hidden one by one.
            holder.search.setVisibility(View.VISIBLE);
            if (search_by_name) {
                builder = Strings.matcherSearchContent(item.getCustomerName(), searchKey);
                holder.nameText.setText(builder);
            } else {
                holder.nameText.setText(item.getCustomerName());
            }
            // The mobile and tag lines are only shown when they matched.
            if (search_by_mobile || is_tag) {
                if (search_by_mobile) {
                    builder = Strings.matcherSearchContent(item.getMobile(), searchKey);
                    holder.searchMobile.setText(builder);
                    holder.searchMobileLinear.setVisibility(View.VISIBLE);
                } else {
                    holder.searchMobileLinear.setVisibility(View.GONE);
                }
                if (is_tag) {
                    builder = Strings.matcherSearchContent(search_tag_content, searchKey);
                    holder.searchTag.setText(builder);
                    holder.searchTagLinear.setVisibility(View.VISIBLE);
                } else {
                    holder.searchTagLinear.setVisibility(View.GONE);
                }
            } else {
                holder.searchMobileLinear.setVisibility(View.GONE);
                holder.searchTagLinear.setVisibility(View.GONE);
            }
            // Loads the small avatar URL from Strings.getSmallAvatar at the image view's current
            // width, and falls back to the placeholder drawable when that URL is empty.
            final String smallAvatar = Strings.getSmallAvatar(item.getAvatar());
            if (!Strings.isNull(smallAvatar)) {
                aq.id(holder.img).image(smallAvatar, false, true, holder.img.getWidth(), R.drawable.tip_avatar);
            } else {
                aq.id(holder.img).image(R.drawable.tip_avatar);
            }
            // Returns the convertView it was given, with its views updated in place.
            return convertView;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // A new holder is always built here and the one passed in is ignored.
            holder = new ViewHolder();
            holder.root = (LinearLayout) convertView.findViewById(R.id.root);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_boss_customer_name);
            holder.mobileText = (TextView) convertView.findViewById(R.id.item_boss_customer_mobile);
            holder.chooseStatus = (ImageView) convertView.findViewById(R.id.choose_status);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.headText = (TextView) convertView.findViewById(R.id.head_text);
            holder.search = (LinearLayout) convertView.findViewById(R.id.search);
            holder.searchMobileLinear = (LinearLayout) convertView.findViewById(R.id.search_by_mobile);
            holder.searchTagLinear = (LinearLayout) convertView.findViewById(R.id.search_by_tag);
            holder.searchTag = (TextView) convertView.findViewById(R.id.search_tag);
            holder.searchMobile = (TextView) convertView.findViewById(R.id.search_mobile);
            return holder;
        }

        /**
         * Views of one search row, filled by initViewHolder and read by initView.
         */
        public class ViewHolder {
            public LinearLayout root;
            public TextView nameText;
            public TextView mobileText;
            public ImageView chooseStatus;
            public ImageView img;
            public TextView headText;
            public LinearLayout search;
            public LinearLayout searchMobileLinear;
            public LinearLayout searchTagLinear;
            public TextView searchTag;
            public TextView searchMobile;
        }
    }
}
