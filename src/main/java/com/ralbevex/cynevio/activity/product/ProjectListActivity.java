/*
 * Lists project categories (typeSetting 0) or brands (typeSetting 1) from ProjectCategoryService,
 * asking for both "NORMAL" and "LOCKED" entries. Each row shows the name, a disabled label for
 * LOCKED entries and the category's properties as tags in a FlowLayout. Tapping a row opens
 * ProjectFormActivity in edit mode, and the right-hand text opens it empty; the property tags, or
 * the add link when there are none, open AddCategoryPropertyActivity. The list reloads in onResume
 * and after any RESULT_OK reply. The categories field is replaced on each successful load, and the
 * click handlers index it by position.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperty;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.List;

/*
*
* 项目类别列表
*
* */
public class ProjectListActivity extends BaseAc {

    private ListView listView;
    /**
     * Passed as request codes to the form; onActivityResult does not check them.
     */
    private int TYPE_UPDATE = 101;
    private int TYPE_ADD = 102;
    /**
     * Set only by a successful load, together with the adapter data, so positions from clicks
     * match it; it stays null until the first load succeeds.
     */
    List<Category> categories;
    private MyAdapter adapter;
    /**
     * Passed on to every screen opened from here, so the form and property screens use the
     * matching brand or project calls.
     */
    private int settingType;
    private List<Product> projectList;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_list);
        Bundle bundle = getIntent().getExtras();
        //区分是项目类别列表还是品牌设置
        settingType = bundle.getInt("typeSetting");
        if (settingType == 0) {
            setTitle("项目类别");
        } else if (settingType == 1) {
            setTitle("产品品牌");
        }
        setRightText("添加");
        aq.id(R.id.common_shop).gone();
        initData();
    }

    private void initData() {
        listView = aq.id(R.id.room_list_content_list_view).getListView();
        // Light grey gaps 20 pixels high separate the category blocks.
        listView.setDivider(new ColorDrawable(Color.parseColor("#f4f4f4")));
        listView.setDividerHeight(20);
        //设置listview点击事件，进入详情
        aq.id(R.id.room_list_content_list_view).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The form receives the tapped category with isEdit true; when it saves with code
                // 0 it returns RESULT_OK, which reloads this list.
                bundle.putSerializable("category", categories.get(position));
                bundle.putBoolean("isEdit", true);
                bundle.putInt("typeSetting", settingType);
                GoPageUtil.goPage(ProjectListActivity.this, ProjectFormActivity.class, bundle, TYPE_UPDATE);
                UIUtils.anim2Left(ProjectListActivity.this);
            }
        });
        adapter = new MyAdapter(this);
        doLoadData();

    }

    @Override
    protected void onResume() {
        // Reloading here also covers returns from AddCategoryPropertyActivity, which is started
        // without a request code and so never reaches onActivityResult.
        super.onResume();
        //onResume中重新获取数据，刷新列表
        doLoadData();
    }

    /**
     * 加载网络数据，项目类别或品牌列表
     */
    private void doLoadData() {
        // Both branches differ only in getList versus getBrandList; the status filter includes
        // "LOCKED" so disabled entries still appear, and any other settingType loads nothing.
        if (settingType == 0) {
            aq.action(new Action<BaseListModel<Category>>() {
                @Override
                public BaseListModel<Category> action() {
                    List<String> list = new ArrayList<>();
                    list.add("NORMAL");
                    list.add("LOCKED");
                    return ProjectCategoryService.getInstance().getList(list);
                }

                @Override
                public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                    // A failed or empty response keeps the list from the previous load.
                    if (code == 0 && object != null) {

                        categories = object.getLists();
                        adapter.setData(categories);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                }
            });
        } else if (settingType == 1) {
            aq.action(new Action<BaseListModel<Category>>() {
                @Override
                public BaseListModel<Category> action() {
                    List<String> list = new ArrayList<>();
                    list.add("NORMAL");
                    list.add("LOCKED");
                    return ProjectCategoryService.getInstance().getBrandList(list);
                }

                @Override
                public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                    if (code == 0 && object != null) {
                        categories = object.getLists();
                        adapter.setData(categories);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply with RESULT_OK, whatever its request code, triggers a reload.
        if (resultCode == RESULT_OK) {
            doLoadData();
        }
    }

    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        bundle.putInt("typeSetting", settingType);
        // Without "isEdit" or "category", the form builds a new NORMAL category.
        GoPageUtil.goPage(this, ProjectFormActivity.class, bundle, TYPE_ADD);
    }

    /*
    * List适配器进行项目类别展示，每一个item为一大类，里面的小标签用flowLayout展示
    *
    * */
    private class MyAdapter extends BaseArrayAdapter<Category, MyAdapter.ViewHolder> {
        private Context context;

        public MyAdapter(Context c) {
            super(c, R.layout.n_item_customer_cell);
            this.context = c;
        }

        public class ViewHolder {
            private TextView projectName;//项目名称
            private TextView isForbidden;//是否禁用  出现已禁用标签代表已经禁用
            private FlowLayout flowLayout;//标签展示根布局
            private TextView addNew;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.projectName = (TextView) convertView.findViewById(R.id.left_cell_text);
            viewHolder.isForbidden = (TextView) convertView.findViewById(R.id.end_cell_text);
            viewHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.project_category_flowLayout);
            viewHolder.addNew = (TextView) convertView.findViewById(R.id.add_new_property_tv);

            // The middle text of the shared row layout is hidden in every row of this list.
            convertView.findViewById(R.id.middle_cell_text).setVisibility(View.GONE);
            return viewHolder;
        }

        @Override
        protected View initView(final int position, ViewHolder holder, Category project, View convertView, ViewGroup parent) {
            // Names are capped at 12 ems on one line, and longer names are cut with an ellipsis.
            holder.projectName.setMaxEms(12);
            holder.projectName.setSingleLine(true);
            holder.projectName.setText(project.getCategoryName());
            //项目名称过长时末尾以省略号显示
            holder.projectName.setEllipsize(TextUtils.TruncateAt.END);
            // getStatus must not be null here; only "LOCKED" shows the label, and every other
            // status hides it.
            if (project.getStatus().equals("LOCKED")) {
                holder.isForbidden.setVisibility(View.VISIBLE);
                holder.isForbidden.setText("已禁用");
            } else {
                //状态是正常的就不显示
                holder.isForbidden.setVisibility(View.GONE);
            }

            //小标签属性列表
            final ArrayList<CategoryProperty> propertyList = project.getProperties();


            // Old tags are removed first so that binding the same view again does not stack
            // duplicates.
            holder.flowLayout.removeAllViews();
            for (int i = 0; i < propertyList.size(); i++) {
                TextView textView = new TextView(ProjectListActivity.this);
                textView.setText(propertyList.get(i).getObjName());
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding are passed through UIUtils.px2dp before use.
                params.setMargins(UIUtils.px2dp(context, 50), UIUtils.px2dp(context, 20), UIUtils.px2dp(context, 50), UIUtils.px2dp(context, 20));
                textView.setLayoutParams(params);

                textView.setBackgroundResource(R.drawable.shape_gray_stroke_bg);
                textView.setPadding(UIUtils.px2dp(context, 120), UIUtils.px2dp(context, 30), UIUtils.px2dp(context, 120), UIUtils.px2dp(context, 30));
                holder.flowLayout.addView(textView);
            }
            //没有属性时显示添加新的，然后跳转到添加属性界面

            if (propertyList.size() == 0) {
                holder.addNew.setVisibility(View.VISIBLE);
                holder.addNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads categories at click time, so it sends whichever entry the latest
                        // load stored at this position.
                        Category category = categories.get(position);
                        ArrayList<CategoryProperty> properties = category.getProperties();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category", category);
                        bundle.putInt("typeSetting", settingType);
                        bundle.putParcelableArrayList("properties", properties);
                        GoPageUtil.goPage(ProjectListActivity.this, AddCategoryPropertyActivity.class, bundle);
                    }
                });
            } else {
                holder.addNew.setVisibility(View.GONE);
            }
            //为flowLayout设置点击事件，根据项目类别跳转到属性界面
            holder.flowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Category category = categories.get(position);
                    ArrayList<CategoryProperty> properties = category.getProperties();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", category);
                    bundle.putInt("typeSetting", settingType);
                    bundle.putParcelableArrayList("properties", properties);
                    GoPageUtil.goPage(ProjectListActivity.this, AddCategoryPropertyActivity.class, bundle);
                }
            });

            return convertView;
        }
    }
}
