/*
 * Edits a customer's impression tags, keeping at most five. The first five names from the incoming
 * "tag" TagBean list prefill the editable TagGroup. The change listener keeps inputTag in step
 * with appended and deleted tags and refuses a sixth distinct one. On "完成" each name in inputTag
 * becomes a TagBean with a fixed type code and type name. If fewer than five exist, text still
 * pending in the last tag view is added too, and the list goes back under "tagBeanList". The
 * normal tag group and the "all" label are hidden.
 */
package com.ralbevex.cynevio.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.TagGroup;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerTag;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.ui.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagShopActivity extends BaseAc {


    private TagGroup mTagGroupNormal, mTagGroupEdit;
    private Customer customer = null;
    private CustomerTag customerTag = new CustomerTag();
    /**
     * Names of the tags in the edit group, in order, capped at five by onAppend.
     */
    private List<String> inputTag = null;
    /**
     * Created empty and never filled here, so the loop in onAppend finds no match.
     */
    private List<String> showTag = null;
    private List<TagBean> newyingxiangList = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag);
        setTitle("标签");
        setRightText("完成");
        inputTag = new ArrayList<>();
        showTag = new ArrayList<>();

        mTagGroupEdit = (TagGroup) aq.id(R.id.tag_group_edit).getView();
        mTagGroupNormal = (TagGroup) aq.id(R.id.tag_group_normal).getView();
        ((TextView) findViewById(R.id.tv_all)).setVisibility(View.GONE);
        mTagGroupNormal.setVisibility(View.GONE);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Only the first five names are kept; e.g. seven incoming tags prefill the first five.
            newyingxiangList = (List<TagBean>) bundle.getSerializable("tag");
            if (newyingxiangList != null && newyingxiangList.size() > 0) {
                for (int i = 0; i < newyingxiangList.size(); i++) {
                    if (i < 5) {
                        inputTag.add(newyingxiangList.get(i).getName());
                    }
                }
                mTagGroupEdit.setTags(inputTag);
            }
        }

        // Prefilled names are already in inputTag, and onAppend ignores names it already holds.
        mTagGroupEdit.setOnTagChangeListener(mTagChangeListener);
    }


    @Override
    public void onRightClick() {
        // Every name becomes a TagBean with the same type code and type name.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        List<TagBean> tagList = new ArrayList<>();
        for (int i = 0; i < inputTag.size(); i++) {
            TagBean param = new TagBean();
            param.setTypeCode("TAGTYPE001");
            param.setTypeName("印象");
            param.setName(inputTag.get(i));
            tagList.add(param);
        }

        // the last child holds text still being typed, take it as a tag as well
        if (tagList.size() < 5) {
            // Pending text that repeats a tag already in the list is skipped.
            if (mTagGroupEdit.getChildAt(mTagGroupEdit.getChildCount() - 1) != null) {
                // Cast assumes the last child is a TagView; its text is added only if it is
                // non-empty.
                TagGroup.TagView tv = (TagGroup.TagView) mTagGroupEdit.getChildAt(mTagGroupEdit.getChildCount() - 1);
                if (tv != null) {
                    if (!TextUtils.isEmpty(tv.getText().toString()) && !inputTag.contains(tv.getText().toString())) {
                        TagBean param = new TagBean();
                        param.setTypeCode("TAGTYPE001");
                        param.setTypeName("印象");
                        param.setName(tv.getText().toString());
                        tagList.add(param);
                    }
                }
            }

        }
        // The caller receives the full tag list under "tagBeanList" with RESULT_OK.
        bundle.putSerializable("tagBeanList", (Serializable) tagList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }



    private TagGroup.OnTagChangeListener mTagChangeListener = new TagGroup.OnTagChangeListener() {

        @Override
        public void onAppend(TagGroup tagGroup, String tag) {


            // Repeated names are ignored; a sixth distinct tag is removed again from the edit
            // group and a toast reports the limit.
            if (!inputTag.contains(tag)) {
                if (inputTag.size() == 5) {
                    mTagGroupEdit.deleteTagByValue(tag);
                    UIUtils.showToast(TagShopActivity.this, "最多选取五个标签");
                } else {
                    inputTag.add(tag);
                    if (null != showTag) {
                        for (String tagShow : showTag) {
                            if (!TextUtils.isEmpty(tagShow)) {
                                if (tag.equals(tagShow)) {
                                    mTagGroupNormal.setTagCheckByValue(tagShow, true);
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }

        @Override
        public void onDelete(TagGroup tagGroup, String tag) {


            // Unchecks the tag in the hidden group and removes it from inputTag, which holds each
            // name once.
            mTagGroupNormal.setTagCheckByValue(tag, false);
            if (inputTag.contains(tag)) {
                inputTag.remove(tag);
            }

        }

    };
}
