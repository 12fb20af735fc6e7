/*
 * Edits one Category, either a project category (typeSetting 0) or a product brand (typeSetting
 * 1). It edits an existing record when the intent carries "isEdit" and a category, and builds a
 * new one otherwise. A grouped list shows a name field, a two-way job-type choice, an
 * enable/disable toggle (edit only) and an icon cell, and every cell's listeners write straight
 * into the shared category field. The icon cell starts ProjectPicActivity for a result, and
 * onActivityResult copies the returned url into the cover. Pressing the right-hand text checks the
 * name and cover, then picks a ProjectCategoryService call by isEdit, typeSetting and whether the
 * name changed. On code 0 the screen finishes with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 添加项目类别，修改项目类别详情
 */
public class ProjectFormActivity extends BaseAc {
    private GroupListView listView;
    private MyAdapter adapter;
    /**
     * True only when the caller passed "isEdit"; it decides the section count, the name cell's
     * behaviour and which service call saving uses.
     */
    private boolean isEdit;
    /**
     * The single model that every cell listener mutates and doAction sends; when none is passed
     * in, a new one is created with status "NORMAL".
     */
    private Category category;
    private int typeSetting;//区分添加项目类别还是品牌设置
    /**
     * Request code for the icon picker; onActivityResult acts only on replies carrying this code.
     */
    private static final int RESULT_PROJECT = 110;
    /**
     * Compared with the current name when saving an edited brand, to choose between
     * updateBrandOnlyStatus and updateBrand; it stays null when no category was passed in.
     */
    private String oldName;//最初的名称

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the key is absent, so a caller that omits "typeSetting" gets the
        // project-category form; the extras bundle itself must be present here.
        typeSetting = bundle.getInt("typeSetting");//区分是项目名称设置还是品牌设置
        if (typeSetting == 0) {
            setTitle("添加项目类别");
        } else if (typeSetting == 1) {
            setTitle("产品品牌设置");
        }
        setRightText("保存");
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isEdit = bundle.getBoolean("isEdit", false);
            category = (Category) bundle.getSerializable("category");
        }
        // A new form gets a fresh NORMAL category and leaves oldName null.
        if (category == null) {
            category = new Category();
            category.setStatus("NORMAL");
        } else {
            //不为null说明是修改项目类别或产品品牌
            oldName = category.getCategoryName();
        }
        listView = (GroupListView) aq.id(R.id.group_list).getListView();
        // Edit mode replaces the project title set in initViews; the brand title is the same in
        // both modes.
        if (isEdit) {
            if (typeSetting == 0) {
                setTitle("修改项目类别");
            } else if (typeSetting == 1) {
                setTitle("产品品牌设置");
            }
        }
        // The adapter is created only after category is set, because every cell reads it while
        // drawing.
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onRightClick() {
        doAction(isEdit);
    }

    /**
     * The parameter receives the isEdit field from onRightClick. The checks run in order, name
     * then cover, and the first one missing shows a toast and sends nothing.
     */
    private void doAction(final boolean isEdit) {
        String text = "";
        if (typeSetting == 1) {
            text = "请填写品牌名称";
        } else {
            text = "请填写项目类别";
        }
        if (Strings.isNull(category.getCategoryName())) {
            UIUtils.showToast(this, text);
            return;
        }
        if (Strings.isNull(category.getCover())) {
            UIUtils.showToast(this, "请选择图标");
            return;
        }
        // action() returns the chosen service result and callback() receives a code; only code 0
        // shows a toast, sets RESULT_OK so the list screen reloads, and closes the form, while any
        // other code leaves it open for another try.
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Example: editing brand "A" and keeping the name with only the status toggled
                // gives updateBrandOnlyStatus, while renaming it to "B" gives updateBrand because
                // oldName "A" differs.
                if (isEdit) {
                    if (typeSetting == 0) {
                        return ProjectCategoryService.getInstance().update(category);
                    } else if (typeSetting == 1 && oldName.equals(category.getCategoryName())) {
                        return ProjectCategoryService.getInstance().updateBrandOnlyStatus(category);
                    } else if (typeSetting == 1 && !oldName.equals(category.getCategoryName())) {
                        return ProjectCategoryService.getInstance().updateBrand(category);
                    }
                } else {
                    if (typeSetting == 0) {
                        return ProjectCategoryService.getInstance().add(category);
                    } else if (typeSetting == 1) {
                        return ProjectCategoryService.getInstance().addBrand(category);
                    }
                }
                // Reached only when typeSetting is neither 0 nor 1.
                return null;
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(ProjectFormActivity.this, isEdit ? "修改成功" : "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Makes the same choice as the brand branches of doAction, but without the name and cover
     * checks or any typeSetting test.
     */
    private void doActionBrand(final boolean isEdit) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                if (isEdit) {
                    if (oldName.equals(category.getCategoryName())) {
                        return ProjectCategoryService.getInstance().updateBrandOnlyStatus(category);
                    } else {
                        return ProjectCategoryService.getInstance().updateBrand(category);
                    }
                } else {
                    return ProjectCategoryService.getInstance().addBrand(category);
                }
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(ProjectFormActivity.this, isEdit ? "修改成功" : "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sends the chosen image back as the "url" extra; storing it as the cover both
        // satisfies doAction's cover check and, after the redraw, lets the icon cell load it.
        if (requestCode == RESULT_PROJECT && resultCode == RESULT_OK) {
            String url = data.getStringExtra("url");
            category.setCover(url);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Each section holds one row. Section 0 is the name, 1 the job type, 2 the status toggle and 3
     * the icon; when adding, only three sections exist and section 2 falls through to the icon
     * case.
     */
    class MyAdapter extends BaseGroupListAdapter<Product> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Example: editing gives 4 sections (name, type, toggle, icon), while adding gives 3
            // (name, type, icon).
            if (isEdit) {
                return 4;
            } else {
                return 3;
            }
        }

        @Override
        public int getChildrenCount(int section) {
            if (section == 0) {
                return 1;
            } else if (section == 1) {
                return 1;
            } else {
                return 1;
            }
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            // Every case replaces convertView with getView(layout, null) and attaches new
            // listeners, so each redraw rebuilds a cell from the current category values.
            switch (section) {
                case 0:
                    //名称
                    convertView = getView(R.layout.item_common_edit, null);
                    String text = "";
                    if (typeSetting == 1) {
                        text = "品牌名称";
                    } else {
                        text = "项目类别";
                    }
                    aq.id(R.id.item_name).text(text);
                    aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                    // Edit mode shows the stored name; a category whose type is "DEFAULT" gets an
                    // unfocusable field, so its name cannot be retyped.
                    if (isEdit) {
                        //如果为默认品牌不可修改名称
                        if ("DEFAULT".equals(category.getCategoryType())) {
                            aq.id(R.id.item_content).getEditText().setFocusable(false);
                        }

                        aq.id(R.id.item_content).text(Strings.text(category.getCategoryName()));
                    } else {
                        // On a new form an empty name shows a hint, while a name typed earlier is
                        // restored when the list redraws, for example after an icon is picked.
                        if (Strings.isNull(category.getCategoryName())) {
                            String hint = typeSetting == 1 ? "请填写品牌名称" : "请填写项目类别";
                            aq.id(R.id.item_content).getEditText().setHint(hint);
                        } else {
                            aq.id(R.id.item_content).text(category.getCategoryName());
                        }
                    }
                    // Each keystroke is copied into category, and emptied text stores null so the
                    // save check rejects it.
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            //输入框不为空，设置项目名称
                            if (s != null && !s.toString().isEmpty()) {
                                category.setCategoryName(s.toString());
                            } else {
                                category.setCategoryName(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    break;
                case 1:
                    convertView = getView(R.layout.choose_set_item, null);
                    aq.id(R.id.item_name).text("项目类型");
                    aq.id(R.id.man_radio).text("美容");
                    aq.id(R.id.woman_radio).text("美发");
                    // A stored job type of "MEIRONGQU" checks man_radio and any other non-empty
                    // value checks woman_radio; an empty value leaves both unchecked.
                    if (isEdit) {
                        //项目类型进行回显
                        if (!Strings.isNull(category.getJobType())) {
                            if (category.getJobType().equals("MEIRONGQU")) {
                                ((RadioButton) aq.id(R.id.man_radio).getView()).setChecked(true);
                            } else {
                                ((RadioButton) aq.id(R.id.woman_radio).getView()).setChecked(true);
                            }
                        }
                    } else {
                        //默认设置为美发
                        // Written to the model as well as checked, so saving without touching the
                        // radios still sends a job type.
                        if (Strings.isNull(category.getJobType())) {
                            category.setJobType("MEIFAQU");
                        }
                        ((RadioButton) aq.id("MEIRONGQU".equals(category.getJobType()) ? R.id.man_radio : R.id.woman_radio).getView()).setChecked(true);

                    }

                    ((RadioGroup) aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                            // Maps the checked button back to the two job-type strings; any other
                            // id leaves the job type unchanged.
                            switch (checkedId) {
                                case R.id.man_radio:
                                    category.setJobType("MEIRONGQU");
                                    break;
                                case R.id.woman_radio:
                                    category.setJobType("MEIFAQU");
                                    break;
                            }
                        }
                    });

                    break;
                case 2:
                    // This toggle exists only while editing; without the break inside this block,
                    // a new form falls through to the icon cell below.
                    if (isEdit) {
                        //启用禁用
                        convertView = getView(R.layout.n_item_enabled_cell, null);
                        // A status other than "NORMAL" or "LOCKED" leaves the toggle without a
                        // background, and clicking it changes nothing.
                        if ("NORMAL".equals(category.getStatus())) {
                            aq.id(R.id.enabled_tv_text).text("启用/禁用");
                            aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                        } else if ("LOCKED".equals(category.getStatus())) {
                            aq.id(R.id.enabled_tv_text).text("启用/禁用");
                            aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                        }
                        aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flip from NORMAL to LOCKED or back changes only the local
                                // model; the server gets it only when the form is saved.
                                if ("NORMAL".equals(category.getStatus())) {
                                    category.setStatus("LOCKED");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                } else if ("LOCKED".equals(category.getStatus())) {
                                    category.setStatus("NORMAL");
                                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                case 3:
                    convertView = getView(R.layout.more_pic_class, null);
                    // With no cover yet, the layout's own image stays in place.
                    if (!Strings.isNull(category.getCover())) {
                        aq.id(R.id.iv_pic).image(category.getCover());
                    }
                    aq.id(R.id.iv_pic).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Started with RESULT_PROJECT so that onActivityResult recognises the
                            // picker's reply.
                            GoPageUtil.goPage(ProjectFormActivity.this, ProjectPicActivity.class, RESULT_PROJECT);
                            UIUtils.anim2Left(ProjectFormActivity.this);
                        }
                    });
                    break;
            }
            return convertView;
        }
    }
}
