/*
 * Shows the customer-file template as a two-section expandable list: section 0 holds the open
 * (shown) categories and section 1 the closed (hidden) ones. The template is fetched from
 * CustomerMouldService in onResume, so changes made in the add or category screens appear on
 * return. Tapping a category's name, eye icon or swipe button flips its isOpen flag locally, then
 * doUpdateAction sends it and, on success, moves the object between the open and closed lists, or
 * on failure flips the flag back. Section 1 stays collapsed until its header arrow toggles
 * isOpenProject.
 */
package com.ralbevex.cynevio.activity.customer.customerMould;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.customerMould.CustomerMould;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory;
import com.ralbevex.cynevio.service.CustomerMouldService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWRule;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 客户档案制定模板
 */
public class CustomerMouldActivity extends BaseAc {

    private MyAdapter adapter;
    /**
     * Null until the first load completes; the adapter's section and row methods read it directly.
     */
    private CustomerMould customerMould;
    /**
     * Reassigned on each child bind, so it holds the layout of the most recently bound row; the
     * delete callback closes it.
     */
    private SwipeItemLayout swipeItemLayout;
    /**
     * Whether the hidden section is expanded; it starts collapsed.
     */
    private boolean isOpenProject = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("档案模板");
        initViewData();

        // The adapter is attached only in the load callback, after customerMould has been set.
        adapter = new MyAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up categories added or edited in other screens.
        doLoadAction();
    }

    private void initViewData() {
        setRightText("添加");
        // The right button shows the restore icon next to its text.
        aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recovery, 0, 0, 0);
        UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce);
        // Tapping the title opens the rules popup.
        aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PWRule(CustomerMouldActivity.this).show();
            }
        });
    }

    /**
     * -----------------------------
     * 网络请求区域
     * ------------------------------
     */

    private void doLoadAction() {
        aq.action(new Action<CustomerMould>() {
            @Override
            public CustomerMould action() {
                return CustomerMouldService.getInstance().getCustomerMould();
            }

            @Override
            public void callback(int what, String url, CustomerMould baseModel, AjaxStatus status) {
                if (what == 0) {
                    customerMould = baseModel;
                    // The adapter is set again after each load, then refreshed.
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void doUpdateAction(final CustomerMouldCategory customerMouldCategory) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // isOpen has already been flipped by the click handler, so this sends the new
                // state.
                return CustomerMouldService.getInstance().updateCustomerMould(customerMouldCategory.getCode(), customerMouldCategory.getIsOpen());
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                if (what == 0) {
                    // isOpen 0 means the category was just hidden: it leaves the open list, SYSTEM
                    // ones go to the head of the closed list and others to its tail.
                    if (customerMouldCategory.getIsOpen() == 0) {
                        customerMould.getOpenList().remove(customerMouldCategory);
                        if (customerMouldCategory.getType().equals("SYSTEM")) {
                            customerMould.getCloseList().add(0, customerMouldCategory);
                        } else {
                            // Inserting at index size appends to the end.
                            customerMould.getCloseList().add(customerMould.getCloseList().size(), customerMouldCategory);
                        }
                    } else {
                        // Mirror case for showing: SYSTEM categories go to the head of the open
                        // list and others to its tail.
                        customerMould.getCloseList().remove(customerMouldCategory);
                        if (customerMouldCategory.getType().equals("SYSTEM")) {
                            customerMould.getOpenList().add(0, customerMouldCategory);
                        } else {
                            customerMould.getOpenList().add(customerMould.getOpenList().size(), customerMouldCategory);
                        }
                    }
                } else {
                    // On failure the local flip is undone, e.g. 1 tapped to 0 returns to 1.
                    customerMouldCategory.setIsOpen(customerMouldCategory.getIsOpen() == 0 ? 1 : 0);
                }
                // Refreshes on both success and failure so the eye icon matches the flag.
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void doDeleteAction(final String code) {
        aq.action(new Action() {
            @Override
            public Object action() {
                return CustomerMouldService.getInstance().deleteCategory(code);
            }

            @Override
            public void callback(int what, String url, Object baseModel, AjaxStatus status) {
                if (what == 0) {
                    // On success the swiped row is closed, a toast is shown and the whole template
                    // is reloaded.
                    swipeItemLayout.close();
                    UIUtils.showToast(CustomerMouldActivity.this, "删除成功");
                    doLoadAction();
                }
            }
        });
    }

    private void doRecoveryAction() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Restores the template on the server; the callback reloads the list to show it.
                return CustomerMouldService.getInstance().backMould();
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus status) {
                if (what == 0) {
                    UIUtils.showToast(CustomerMouldActivity.this, "模板已经恢复");
                    doLoadAction();
                }
            }
        });
    }

    /**
     * --------------------------------
     * View点击区域
     * -------------------------------
     */
    @Override
    public void onRightClick() {
        // Opens the screen for adding a custom category.
        GoPageUtil.goPage(this, CustomerAddCategoryActivity.class);
        UIUtils.anim2Left(this);
    }

    /**
     * --------------------------------
     * 类与方法区域
     * -------------------------------
     */
    class MyAdapter extends BaseGroupListAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
            // A section's header text is shown only when its list is non-empty; otherwise the
            // header is hidden.
            if (section == 0) {
                if (customerMould.getOpenList().size() != 0) {
                    setGroupTexts("已显示信息 (显示在新建/编辑档案内)");
                } else {
                    setGroupTextGone();
                }
            } else if (section == 1) {
                if (customerMould.getCloseList().size() != 0) {
                    setGroupTexts("已隐藏信息 (在新建/编辑档案内不可查看)");
                    setLineRightVisible();
                    // Arrow down when the hidden section is expanded, up when it is collapsed.
                    if (isOpenProject) {
                        aq.id(R.id.header_right_image).image(R.drawable.btn_arraw_down);
                    } else {
                        aq.id(R.id.header_right_image).image(R.drawable.btn_arraw_up);
                    }

                    // Tapping the header's right area flips the expansion flag and redraws.
                    doClickHeader();
                } else {
                    setGroupTextGone();
                }
            }
            return convertView;
        }

        private void doClickHeader() {
            aq.id(R.id.linRight).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOpenProject = !isOpenProject;
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            switch (groupPosition) {
                case 0:
                    return customerMould.getOpenList().size();
                case 1:
                    // A collapsed hidden section reports zero children, so its rows are not drawn.
                    return isOpenProject ? customerMould.getCloseList().size() : 0;
                default:
                    return 0;
            }
        }

        @Override
        public int getGroupCount() {
            // Always two sections, even when one of them is empty.
            return 2;
        }

        private View.OnClickListener clickEye(final CustomerMouldCategory item) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or any value other than 1 counts as closed, so tapping it sets 1.
                    if (item.getIsOpen() != null && item.getIsOpen() == 1) {
                        item.setIsOpen(0);
                    } else {
                        item.setIsOpen(1);
                    }
                    doUpdateAction(item);
                }
            };
        }

        private void setText(final CustomerMouldCategory item) {
            // Sex 2 adds a female suffix, 1 a male suffix, any other value none.
            String sex = item.getSex() == 2 ? "(女)" : item.getSex() == 1 ? "(男)" : "";
            aq.id(R.id.item_name).text(Strings.text(item.getName()) + sex);
            // SYSTEM categories hide the content label while keeping its space; custom ones show
            // it as custom info.
            if (item.getType().equals("SYSTEM")) {
                aq.id(R.id.item_content).invisible();
            } else {
                aq.id(R.id.item_content).visible().text("自定义信息");
            }

            if (item.getIsOpen() != null && item.getIsOpen() == 1) {
                aq.id(R.id.iv_item).image(R.drawable.icon_open_red);
            } else {
                aq.id(R.id.iv_item).image(R.drawable.icon_close_gary);
            }
            aq.id(R.id.iv_item_action).visible();
            // Tapping the row opens the category detail screen with this category's code.
            aq.id(R.id.item_all).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", item.getCode());
                    GoPageUtil.goPage(CustomerMouldActivity.this, CustomerCategoryActivity.class, bundle);
                    UIUtils.anim2Left(CustomerMouldActivity.this);
                }
            });
            // The name, the eye icon and the swipe action button all toggle the open state the
            // same way.
            aq.id(R.id.item_name).clicked(clickEye(item));
            aq.id(R.id.iv_item).clicked(clickEye(item));
            swipeItemLayout = (SwipeItemLayout) aq.id(R.id.item_all).getView();

            aq.id(R.id.tv_item_unbind).clicked(clickEye(item));
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row view is built for every child instead of reusing convertView.
            final View itemView = getView(R.layout.item_customer_mould, null);
            switch (section) {
                case 0:
                    setText(customerMould.getOpenList().get(row));
                    // Open rows offer a hide action and closed rows a show action on the swipe
                    // button.
                    aq.id(R.id.tv_item_unbind).text("隐藏");
                    break;
                case 1:
                    setText(customerMould.getCloseList().get(row));
                    aq.id(R.id.tv_item_unbind).text("显示");
                    break;
            }

            return itemView;
        }
    }
}
