/*
 * Bottom dialog that lets the user pick at most five tags of one type for a customer, or create
 * new ones. doAction loads a page of tags from TagBeanService, appends the locally created tags
 * and renders them into the flow layout; the change-batch button calls it again for the next page.
 * Tag clicks toggle membership in selectedTag. The add button creates a tag that goes into newTag,
 * selectedTag and allTag at once. The confirm button notifies the listener with no data and
 * closes, so callers read getSelectedTag and getNewTag.
 */
package com.ralbevex.cynevio.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.service.TagBeanService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 选择标签
 */
public class PWSelectTagAD extends BaseBottomAD {
    private OnEventListener onEventListener;
    private Context context;
    /** 所有标签集合 **/
    private List<TagBean> allTag = new ArrayList<>();
    private List<TagBean> checkedTag = new ArrayList<>();
    /** 被选择的标签集合 **/
    private List<TagBean> selectedTag = new ArrayList<>();
    /** 新建的标签 */
    private List<TagBean> newTag = new ArrayList<TagBean>();
    /**
     * Next page to request: it advances after each successful load and resets to 1 once a page
     * comes back short.
     */
    private int page = 1;
    private int pageSize = 20;
    /** 客户编码 */
    private String customerCode;
    /** 标签类型 */
    private TagBean tagType;
    private LayoutInflater mInflater;
    /** 流式布局 */
    private TagFlowLayout mFlowLayout;

    public PWSelectTagAD(Context context, TagBean tagType, String customerCode,
                         List<TagBean> checkedTag, List<TagBean> newTag) {
        super(context, R.layout.pw_select_tag);
        this.context = context;
        this.customerCode = customerCode;
        this.tagType = tagType;
        this.checkedTag = checkedTag;
        this.newTag = newTag == null ? new ArrayList<TagBean>() : newTag;
        // When checkedTag is non-null, selectedTag is that same list, so selections made here show
        // in the caller's list and in the checkedTag sent with each later load. With null,
        // checkedTag stays null and selections go to a fresh list.
        this.selectedTag = checkedTag == null ? new ArrayList<TagBean>() : checkedTag;
        aq.id(R.id.select_add_text_edit_text).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        ((Activity) context).getLayoutInflater();
        mInflater = LayoutInflater.from(context);
        mFlowLayout = (TagFlowLayout) aq.id(R.id.tag_layout_todo).getView();

        setListener();
        doAction();
    }

    private void setListener() {
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagBean tagBean = allTag.get(position);

                // A selected tag is unselected and removed. An unselected one is added only while
                // fewer than five are selected, and that count includes tags passed in and newly
                // created ones.
                if (tagBean.isSelected()) {
                    tagBean.setSelected(false);
                    mFlowLayout.getAdapter().notifyDataChanged();
                    removeSelectTag(tagBean, selectedTag);
                } else if (selectedTag.size() < 5) {
                    tagBean.setSelected(true);
                    mFlowLayout.getAdapter().notifyDataChanged();

                    // 设置标签类型
                    tagBean.setTypeCode(tagType.getTypeCode());
                    tagBean.setTypeName(tagType.getTypeName());
                    selectedTag.add(tagBean);
                } else {
                    UIUtils.showToast(context, "最多选择5个标签");
                }
                return true;
            }
        });
        // 新增标签
        this.aq.id(R.id.select_button_edit_text).clicked(new View.OnClickListener() {
            public void onClick(View v) {
                String tag = aq.id(R.id.select_add_text_edit_text).getText().toString();
                if (Strings.isNull(tag)) {
                    UIUtils.showToast(context, "新增标签名不能为空！");
                } else if (selectedTag.size() < 5) {
                    if (!Strings.isNull(tag)) {
                        // No code is set on the created tag; removeSelectTag drops a tag with a
                        // null code from both selectedTag and newTag.
                        TagBean tagBean = new TagBean();
                        tagBean.setName(tag);
                        // 设置标签类型
                        tagBean.setTypeCode(tagType.getTypeCode());
                        tagBean.setSelected(true);
                        tagBean.setTypeName(tagType.getTypeName());
                        newTag.add(tagBean);
                        selectedTag.add(tagBean);
                        allTag.add(tagBean);
                        // Re-renders the whole list so the new tag shows as selected at once.
                        Strings.setStringsData(context, allTag, mFlowLayout,
                                mInflater);
                    }
                } else {
                    UIUtils.showToast(context, "最多选择5个标签");
                }
            }
        });
        // 换一批
        this.aq.id(R.id.select_change_linear_layout).clicked(new View.OnClickListener() {
            public void onClick(View v) {
                doAction();
            }
        });
        this.aq.id(R.id.pw_selected_image_view).clicked(new View.OnClickListener() {
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onEvent(null, null);
                }
                dismiss();
            }
        });
        this.aq.id(R.id.pw_dismiss_image_view).clicked(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @describe 取消选择标签，需要移除已经选择的标签
     */
    private void removeSelectTag(TagBean tag, List<TagBean> selectedTag) {
        for (int i = 0; i < selectedTag.size(); i++) {
            // Tags that have a code are matched by code, so a different object for the same tag is
            // removed too.
            if (selectedTag.get(i).getCode() != null && selectedTag.get(i).getCode().equals(tag.getCode())) {
                selectedTag.remove(i);
            }
            // A tag without a code is removed through List.remove, which matches by equals, from
            // newTag as well.
            if (tag.getCode() == null) {
                selectedTag.remove(tag);
                newTag.remove(tag);
            }
        }
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<TagBean>>() {
            @Override
            public BaseListModel<TagBean> action() {
                return TagBeanService.getInstance().getAllTagByType(customerCode,
                        null, checkedTag, page, pageSize);
            }

            @Override
            public void callback(int code, String url, BaseListModel<TagBean> object, AjaxStatus status) {
                // The result is used only when code is 0 and object is non-null; otherwise the
                // shown tags and page stay as they were.
                if (code == 0 && object != null) {
                    // The page's list replaces allTag and the new tags are appended, so they stay
                    // visible across pages; for example, a page of 20 plus 2 new tags shows 22.
                    allTag = object.getLists();
                    allTag.addAll(newTag);
                    Strings.setStringsData(context, allTag, mFlowLayout, mInflater);
                    page++;
                    // The size includes appended new tags. With pageSize 20, a reply of 7 tags for
                    // page 2 moves page to 3 and then back to 1, so the next press starts over.
                    if (allTag.size() < pageSize) {
                        page = 1;
                    }
                    if (allTag.size() == 0 && page > 2) {
                        page = 1;
                        UIUtils.showToast(context, "标签已经加载到底了");
                        doAction();
                    }
                }
            }
        });
    }

    /**
     * 获取已经选择的标签
     */
    public List<TagBean> getSelectedTag() {
        // Returns the live list, so later clicks keep changing what the caller holds.
        return selectedTag;
    }

    public String getTagTypeCode() {
        return this.tagType.getTypeCode();
    }

    /**
     * @describe 获取新增的标签
     */
    public List<TagBean> getNewTag() {
        return this.newTag;
    }

    public PWSelectTagAD setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        return this;
    }
}
