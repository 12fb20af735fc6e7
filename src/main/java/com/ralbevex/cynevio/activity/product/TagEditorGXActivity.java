/*
 * Lets the user pick up to five efficacy tags for a product and returns them as the activity
 * result. The code keeps an editable tag group and a group of server-supplied tags in step.
 * initViews seeds inputTag from the product's tag beans and wires both listeners. doAction then
 * loads the "NORMAL" tags of type "GONGXIAO"; its callback fills showTag and the name-to-code map
 * tagCode, and checks the names already chosen. Both listeners change the shared inputTag list and
 * keep it at five entries or fewer. onRightClick turns inputTag, plus any typed text left in the
 * last edit view, into TagBeanP objects.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.TagGroup;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.TagBeanP;
import com.ralbevex.cynevio.service.TagBeanService;
import com.ralbevex.cynevio.ui.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品标签功效
 */

public class TagEditorGXActivity extends BaseAc {

	/**
	 * Intent extras are read after the saved state, so when extras exist their product replaces
	 * the restored one.
	 */
	private Product customer = null;
	/**
	 * Names currently selected; both listeners keep it at five entries at most, and onRightClick
	 * builds the result from it.
	 */
	private List<String> inputTag = null;
	private List<String> showTag = null;
	/**
	 * Tag name to code, filled only from the server list; names typed by hand have no entry and
	 * are saved with an empty code.
	 */
	private Map<String, String> tagCode = null;
	private TagGroup mTagGroupEdit;
	private TagGroup mTagGroupNormal;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tag);
		if (savedInstanceState != null) {
			customer = (Product) savedInstanceState.getSerializable("customer");
		}
		setTitle("标签");
		setRightText("保存");
		inputTag = new ArrayList<String>();
		showTag = new ArrayList<String>();
		tagCode = new HashMap<String, String>();
		mTagGroupEdit = (TagGroup) aq.id(R.id.tag_group_edit).getView();
		mTagGroupNormal = (TagGroup) aq.id(R.id.tag_group_normal).getView();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			customer = (Product) bundle.getSerializable("customer");
			if (customer != null && customer.getTagBeanList() != null) {
				for (int i = 0; i < customer.getTagBeanList().size(); i++) {
					// Only the first five tags are kept, to match the five-tag cap; a product with
					// seven tag beans starts with five selected.
					if (i < 5) {
						inputTag.add(customer.getTagBeanList().get(i).getObjName());
					}
				}
				mTagGroupEdit.setTags(inputTag);
			}
		}
		mTagGroupNormal.setOnTagClickListener(mTagClickListener);
		mTagGroupEdit.setOnTagChangeListener(mTagChangeListener);
		doAction();

	}

	private TagGroup.OnTagChangeListener mTagChangeListener = new TagGroup.OnTagChangeListener() {

		@Override
		public void onAppend(TagGroup tg, String tag) {
			// A tag already selected is ignored; when five are already chosen, the newly typed tag
			// is deleted from the edit group again so the view matches inputTag.
			if (!inputTag.contains(tag)) {
				if (inputTag.size() == 5) {
					mTagGroupEdit.deleteTagByValue(tag);
					UIUtils.showToast(TagEditorGXActivity.this, "最多选取五个标签");
				} else {
					inputTag.add(tag);
					if (showTag != null) {
						for (String temp : showTag) {
							if (!TextUtils.isEmpty(temp) && tag.equals(temp)) {
								mTagGroupNormal.setTagCheckByValue(temp, true);
								break;
							}
						}
					}
				}
			}
		}

		@Override
		public void onDelete(TagGroup tg, String tag) {
			// The matching server tag is unchecked even if the name was never in inputTag.
			mTagGroupNormal.setTagCheckByValue(tag, false);
			if (inputTag.contains(tag)) {
				inputTag.remove(tag);
			}
		}
	};

	private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
		@Override
		public void onTagClick(String value, boolean check) {
			// A checked click on a tag that is already selected removes it from both the edit
			// group and inputTag, so the click works as a toggle.
			if (check) {
				if (!inputTag.contains(value)) {
					if (inputTag.size() == 5) {
						mTagGroupNormal.setTagCheckByValue(value, false);
						UIUtils.showToast(TagEditorGXActivity.this, "最多选取五个标签");
					} else {
						mTagGroupEdit.appendEditTag(value);
						inputTag.add(value);
					}
				} else {
					mTagGroupEdit.deleteTagByValue(value);
					inputTag.remove(value);
				}
			} else {
				if (inputTag.contains(value)) {
					mTagGroupEdit.deleteTagByValue(value);
					inputTag.remove(value);
				}
			}
		}
	};

	private void doAction() {
		aq.action(new Action<BaseListModel<TagBeanP>>() {
			@Override
			public BaseListModel<TagBeanP> action() {
				List<String> sts = new ArrayList<String>();
				sts.add("NORMAL");
				// The fetch runs in action(), and callback applies the result.
				return TagBeanService.getInstance().getAllTagByTypeP(sts, "GONGXIAO");
			}

			@Override
			public void callback(int status, String url, BaseListModel<TagBeanP> o, AjaxStatus ajaxStatus) {
				// On any other status, showTag stays empty, so onAppend has no server tags to
				// check.
				if (0 == status && null != o) {
					for (int i = 0; i < o.getLists().size(); i++) {
						showTag.add(o.getLists().get(i).getObjName());
						tagCode.put(o.getLists().get(i).getObjName(), o.getLists().get(i).getCode());
					}
					mTagGroupNormal.setTags(showTag);
					if (customer != null && customer.getTagBeanList() != null) {
						for (int i = 0; i < customer.getTagBeanList().size(); i++) {
							if (i < 5) {
								// The pre-selected names are checked here rather than in
								// initViews, because the server tags exist only after setTags
								// above.
								mTagGroupNormal.setTagCheckByValue(customer.getTagBeanList().get(i).getObjName(), true);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		List<TagBeanP> tagNames = new ArrayList<TagBeanP>();
		for (int j = 0; j < inputTag.size(); j++) {
			TagBeanP t = new TagBeanP();
			t.setObjName(inputTag.get(j));
			if (tagCode.containsKey(t.getObjName())) {
				t.setCode(tagCode.get(t.getObjName()));
			} else {
				t.setCode("");
			}
			tagNames.add(t);
		}
		// The last child can hold text that was typed but not yet appended; non-empty text is
		// saved as one more tag.
		if (mTagGroupEdit.getChildAt(mTagGroupEdit.getChildCount() - 1) != null) {
			TagGroup.TagView t2 = (TagGroup.TagView) mTagGroupEdit.getChildAt(mTagGroupEdit.getChildCount() - 1);
			if (t2 != null && !TextUtils.isEmpty(t2.getText().toString())) {
				TagBeanP t = new TagBeanP();
				t.setObjName(t2.getText().toString());
				if (tagCode.containsKey(t.getObjName())) {
					t.setCode(tagCode.get(t.getObjName()));
				} else {
					t.setCode("");
				}
				tagNames.add(t);
			}
		}
		// The list is an ArrayList, which is Serializable, so the cast holds; it is returned under
		// the key "tagBeanList".
		mBundle.putSerializable("tagBeanList", (Serializable) tagNames);
		intent.putExtras(mBundle);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
