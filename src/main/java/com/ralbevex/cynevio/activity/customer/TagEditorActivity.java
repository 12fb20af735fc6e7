/*
 * Lets the user choose at most five tag names for a customer, either typed into an editable tag
 * group or checked in a group of suggested names loaded in the background. inputTag mirrors the
 * chosen names, and both listeners keep it in step with the two groups, so a name added or removed
 * in one is checked, unchecked or deleted in the other. The right-hand button turns the names into
 * tag beans. It then either saves them on the server, when isAdd is set, or hands them back as the
 * activity result.
 */
package com.ralbevex.cynevio.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.TagGroup;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerTag;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.service.TagBeanService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagEditorActivity extends BaseAc {

	private TagGroup mTagGroupEdit, mTagGroupNormal;

	private Customer customer = null;
	private CustomerTag customerTag = new CustomerTag();

	/**
	 * Holds at most five names: initViews copies no more than five, and both listeners refuse to
	 * add once it holds five.
	 */
	private List<String> inputTag = null;// 输入标签
	/**
	 * Names of the suggested tags, filled only after the background load succeeds; used to find
	 * which suggested tag to check when a typed name matches one.
	 */
	private List<String> showTag = null;// 展示标签
	private Boolean isAdd = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tag);
		// The customer from saved state survives only when the intent has no extras; otherwise the
		// extras below replace it, even with null.
		if (savedInstanceState != null) {
			customer = (Customer) savedInstanceState.getSerializable("customer");
		}

		setTitle("标签");
		setRightText("完成");

		inputTag = new ArrayList<String>();
		showTag = new ArrayList<String>();

		mTagGroupEdit = (TagGroup) aq.id(R.id.tag_group_edit).getView();
		mTagGroupNormal = (TagGroup) aq.id(R.id.tag_group_normal).getView();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isAdd = bundle.getBoolean("isAdd", false);
			customer = (Customer) bundle.getSerializable("customer");
			if (customer != null) {
				if (customer.getTagBeanList() != null) {
					for (int i = 0; i < customer.getTagBeanList().size(); i++) {
						// Only the customer's first five tags are copied, matching the five-tag
						// limit.
						if (i < 5) {
							inputTag.add(customer.getTagBeanList().get(i).getName());
						}
					}
					mTagGroupEdit.setTags(inputTag);
				}
			}
		}

		mTagGroupNormal.setOnTagClickListener(mTagClickListener);
		mTagGroupEdit.setOnTagChangeListener(mTagChangeListener);
		doAction();
	}

	private void doAction() {
		aq.action(new Action<BaseListModel<TagBean>>() {
			@Override
			public BaseListModel<TagBean> action() {
				// Loads page 1, up to 20 suggested tags, for this customer's code, passing the
				// customer's current tags as filterTags and no register time.
				String registerTime = null;
				List<TagBean> filterTags = customer.getTagBeanList();
				int page = 1;
				int pageSize = 20;
				return TagBeanService.getInstance().getAllTagByType(customer.getCode(), registerTime, filterTags,
						page, pageSize);
			}

			@Override
			public void callback(int taskCode, String tag, BaseListModel<TagBean> object, AjaxStatus status) {
				// A non-zero taskCode or a null result leaves the suggested group empty. On
				// success the first five of the customer's tags are checked there, so the two
				// groups agree.
				if (taskCode == 0 && object != null) {
					for (int i = 0; i < object.getLists().size(); i++) {
						showTag.add(object.getLists().get(i).getName());
					}

					mTagGroupNormal.setTags(showTag);
					if (customer.getTagBeanList() != null) {

						for (int i = 0; i < customer.getTagBeanList().size(); i++) {
							if (i < 5) {
								mTagGroupNormal.setTagCheckByValue(customer.getTagBeanList().get(i).getName(), true);
							}
						}
					}
				}
			}
		});
	}

	private TagGroup.OnTagChangeListener mTagChangeListener = new TagGroup.OnTagChangeListener() {

		@Override
		public void onAppend(TagGroup tagGroup, String tag) {
			// A tag already chosen is ignored. At five, the new tag is deleted again from the edit
			// group and a toast shows the limit; otherwise it is recorded, and the first suggested
			// tag with the same text, if any, is checked.
			if (!inputTag.contains(tag)) {
				if (inputTag.size() == 5) {
					mTagGroupEdit.deleteTagByValue(tag);
					UIUtils.showToast(TagEditorActivity.this, "最多选取五个标签");
				} else {
					inputTag.add(tag);
					if (showTag != null) {
						for (String s : showTag) {
							if (!TextUtils.isEmpty(s)) {
								if (tag.equals(s)) {
									mTagGroupNormal.setTagCheckByValue(s, true);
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
			mTagGroupNormal.setTagCheckByValue(tag, false);
			if (inputTag.contains(tag)) {
				inputTag.remove(tag);
			}
		}

	};

	private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
		@Override
		public void onTagClick(String selectedItem, boolean checkAble) {

			// Checking a name not yet chosen appends it, unless five are chosen, in which case the
			// check is undone. Checking a name already chosen, or unchecking a chosen one, removes
			// it from the edit group and from inputTag.
			if (checkAble) {
				if (!inputTag.contains(selectedItem)) {
					if (inputTag.size() == 5) {
						mTagGroupNormal.setTagCheckByValue(selectedItem, false);
						UIUtils.showToast(TagEditorActivity.this, "最多选取五个标签");
					} else {
						mTagGroupEdit.appendEditTag(selectedItem);
						inputTag.add(selectedItem);
					}
				} else {
					mTagGroupEdit.deleteTagByValue(selectedItem);
					inputTag.remove(selectedItem);
				}
			} else {
				if (inputTag.contains(selectedItem)) {
					mTagGroupEdit.deleteTagByValue(selectedItem);
					inputTag.remove(selectedItem);
				}
			}
		}
	};

	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		List<TagBean> listTemp = new ArrayList<TagBean>();
		for (int i = 0; i < inputTag.size(); i++) {
			TagBean tagBeanTemp = new TagBean();
			tagBeanTemp.setTypeCode("TAGTYPE001");
			tagBeanTemp.setTypeName("印象");
			tagBeanTemp.setName(inputTag.get(i));
			listTemp.add(tagBeanTemp);
		}
		// Non-empty text in the edit group's last child view is also taken, only while fewer than
		// five beans exist; e.g. three chosen names plus that text give four beans.
		if (listTemp.size() < 5) {
			// 最后标签一并添加
			TagGroup tag = mTagGroupEdit;

			if (tag.getChildAt(tag.getChildCount() - 1) != null) {
				TagGroup.TagView v = (TagGroup.TagView) tag.getChildAt(tag.getChildCount() - 1);
				if (v != null && !TextUtils.isEmpty(v.getText().toString())) {
					TagBean tagBeanTemp = new TagBean();
					tagBeanTemp.setTypeCode("TAGTYPE001");
					tagBeanTemp.setTypeName("印象");
					tagBeanTemp.setName(v.getText().toString());
					listTemp.add(tagBeanTemp);
				}

			}

		}
		// When adding, only the names are sent; otherwise the beans are returned under
		// tagBeanList.
		if (isAdd) {
			List<String> tagNames = new ArrayList<String>();
			for (TagBean b : listTemp) {
				tagNames.add(b.getName());
			}
			addAction(tagNames);
		} else {
			bundle.putSerializable("tagBeanList", (Serializable) listTemp);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/** 添加标签 */
	private void addAction(List<String> tagNames) {
		// Fills the shared customerTag with the signed-in clerk's code, the customer's company and
		// code, and the names joined by Strings.listToStrings. It then saves it, and on a non-zero
		// taskCode the activity stays open.
		customerTag.setClerkCode(Local.getUser().getClerkCode());
		customerTag.setCompanyCode(customer.getCompanyCode());
		customerTag.setCustomerProfileCode(customer.getCode());
		customerTag.setTagNames(Strings.listToStrings(tagNames));

		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return CustomerService.getInstance().addCustomerTag(customerTag);
			}

			@Override
			public void callback(int taskCode, String url, BaseModel object, AjaxStatus status) {
				if (taskCode == 0) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}

		});
	}
}
