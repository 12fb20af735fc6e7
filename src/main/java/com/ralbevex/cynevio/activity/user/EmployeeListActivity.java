/*
 * Shows the clerks of one or more shops as an expandable list grouped by shop, and lets a manager
 * search, open, approve, reject or unbind them. doAction fetches the families, initDate copies
 * them into the base lists and the displayed "new" lists, and the inner adapter renders only the
 * displayed lists. filterData rebuilds the displayed lists from the base lists on each keystroke.
 * Row buttons carry their group and child position and an action code in view tags, which onClick
 * reads back to pick the user and the server operation. After any successful operation, activity
 * result or refresh event, doAction reloads everything.
 */
package com.ralbevex.cynevio.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.servicescore.ServiceScoreActivity;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.Family;
import com.ralbevex.cynevio.entity.GroupListItem;
import com.ralbevex.cynevio.event.CommonEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.FindBossService;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmployeeListActivity extends BaseAc implements OnClickListener {
	private static final int REQUEST_REFRESH = 1009;
	private MyExpandableListViewAdapter adapter;
	private ExpandableListView expandableListView;
	/**
	 * Last user bound by getChildView; reassigned on every row render, so it is only meaningful
	 * inside that call.
	 */
	private User employee;
	/**
	 * Displayed children, one list per group index, parallel to newGroupList; every adapter method
	 * and click handler indexes into these.
	 */
	private List<List<User>> newItemList = new ArrayList<List<User>>();
	/**
	 * Unfiltered children from the last load, kept so filterData can rebuild the displayed list
	 * from scratch.
	 */
	private List<List<User>> baseItemList;
	private List<GroupListItem> newGroupList = new ArrayList<GroupListItem>();
	private List<GroupListItem> baseGroupList;
	private boolean isHome;
	private String shopCode = "";
	/**
	 * When true, tapping a clerk returns that clerk to the caller instead of opening a detail
	 * page.
	 */
	private boolean stock;
	public static final String SELECTED_RESULT = "SELECTED_RESULT";
	private static final int SELECTED_FINISH = 10001;
	private ArrayList<User> selectedUsers = new ArrayList<User>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_employee_list);
		setTitle(Local.getUser().getCompanyName());
		stock = getIntent().getBooleanExtra("stock", false);
		isHome = getIntent().getBooleanExtra("isHome", false);
		shopCode = getIntent().getStringExtra("shopCode");
		// The 添加 word and its icon appear only outside home mode, for user type 4 or a member whose
		// roles include DIANZHANG.
		if (!isHome && (Local.getUser().getUserType().equals(4) || Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1)) {
			setRightText("添加");
			aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_user, 0, 0, 0);
		}
		baseGroupList = new ArrayList<GroupListItem>();
		baseItemList = new ArrayList<List<User>>();
		expandableListView = aq.id(R.id.expandableListView).getExpandableListView();
		adapter = new MyExpandableListViewAdapter(this);
		doAction();
		setListener();
	}

	@Override
	public void onRightClick() {
		GoPageUtil.goPage(this, AcEmployeeForm.class, REQUEST_REFRESH);
		UIUtils.anim2Left(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			doAction();
			break;
		default:
			break;
		}
	}

	/**
	 * For user type 4 the shop comes from the intent's shopCode; for others it comes from the
	 * signed-in user's own shop.
	 */
	private void doAction() {
		aq.action(new Action<BaseListModel<Family>>() {
			public BaseListModel<Family> action() {
				if (Local.getUser().getUserType() == 4) {
					return UserService.getInstance().findFamily(shopCode);
				} else {
					return UserService.getInstance().findFamilyByShopCode(Local.getUser().getShopCode());
				}
			}

			public void callback(int code, String url, BaseListModel<Family> object, AjaxStatus status) {
				// Only code 0 is treated as success; on any other code the list keeps its previous
				// contents.
				if (code == 0) {
					initDate(object.getLists());
					// The adapter draws its own arrow from the selected flag, so the default
					// indicator is removed.
					expandableListView.setGroupIndicator(null);
					aq.id(R.id.expandableListView).adapter(adapter);
					adapter.setOnClickListener(EmployeeListActivity.this);
					adapter.notifyDataSetChanged();
					// Type 4 users start with only the selected groups open, which initDate marks
					// only when there is exactly one shop; everyone else sees every group
					// expanded.
					if (Local.getUser().getUserType() == 4) {
						for (int i = 0; i < newGroupList.size(); i++) {
							if (newGroupList.get(i).isSelected()) {
								expandableListView.expandGroup(i);
							} else {
								expandableListView.collapseGroup(i);
							}
						}
					} else {
						for (int i = 0; i < newGroupList.size(); i++) {
							expandableListView.expandGroup(i);
						}
					}
				}
			}
		});
	}

	/**
	 * Clears all four lists first so a reload replaces rather than appends. Each family becomes
	 * one group plus its clerk list at the same index.
	 */
	private void initDate(List<Family> families) {
		baseGroupList.clear();
		baseItemList.clear();
		newGroupList.clear();
		newItemList.clear();
		for (int i = 0; i < families.size(); i++) {
			GroupListItem groupListItem = new GroupListItem();
			groupListItem.setName(families.get(i).getShopName());
			// A single shop starts selected (expanded); with two or more, all start collapsed.
			if (families.size() == 1) {
				groupListItem.setSelected(true);
			} else {
				groupListItem.setSelected(false);
			}
			groupListItem.setVersionType(families.get(i).getVersionType());

			baseGroupList.add(groupListItem);
			baseItemList.add(families.get(i).getClerkList());
		}
		// ArrayList.addAll copies references, so base and displayed lists share the same
		// GroupListItem objects and a selection change through one is seen through the other.
		newGroupList.addAll(baseGroupList);
		newItemList.addAll(baseItemList);
		adapter.notifyDataSetChanged();
	}

	class GroupHolder {
		public TextView shopName;
		public ImageView img;
		public ImageView isFree;
	}

	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context;

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return newItemList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			ItemHolder itemHolder = null;
			if (view == null) {
				view = aq.inflate(null, R.layout.expendlist_item, null);
				itemHolder = new ItemHolder();
				itemHolder.textName = (TextView) view.findViewById(R.id.item_employee_name);
				itemHolder.textRole = (TextView) view.findViewById(R.id.item_employee_role);
				itemHolder.avatar = (ImageView) view.findViewById(R.id.item_shop_employee_avatar);
				itemHolder.textAgree = (TextView) view.findViewById(R.id.item_agree_in_text_view);
				view.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			employee = newItemList.get(groupPosition).get(childPosition);

			itemHolder.textName.setText(employee.getName());
			// Role labels are collected with a trailing comma each, then the last comma is
			// removed; e.g. role names containing DIANZHANG and QIANTAI give "店长,接待". A null role
			// string falls back to "技师".
			if ("NORMAL".equals(employee.getStatus())) {
				StringBuilder builder = new StringBuilder();
				if (!Strings.isNull(employee.getRoleNames())) {
					if (employee.getRoleNames().indexOf("DIANZHANG") != -1) {
						builder.append("店长,");
					}
					if (employee.getRoleNames().indexOf("QIANTAI") != -1) {
						builder.append("接待,");
					}
					if (employee.getRoleNames().indexOf("MEIRONGSHI") != -1) {
						builder.append("技师,");
					}
				} else {
					builder.append("技师,");
				}
				if (builder.length() > 0) {
					builder.deleteCharAt(builder.length() - 1);
				}
				itemHolder.textRole.setVisibility(View.VISIBLE);
				itemHolder.textRole.setText(builder.toString());
			} else {
				itemHolder.textRole.setVisibility(View.GONE);
			}
			// The approve button appears only for INIT users, and never when the change role is 3.
			if (employee.getStatus().equals("INIT") && Local.getChageRole() != 3) {
				itemHolder.textAgree.setVisibility(View.VISIBLE);
			} else {
				itemHolder.textAgree.setVisibility(View.GONE);
			}
			AQ itemAq = new AQ(view);
			itemAq.id(R.id.item_shop_employee_avatar).image(employee.getAvatar(), false, true, itemAq.getView().getWidth(), R.raw.manager01);
			final View unbindTextView = view.findViewById(R.id.item_unbind_text_view);
			SwipeItemLayout layout = (SwipeItemLayout) view.findViewById(R.id.swipe_item_layout);
			setTypedClicked(unbindTextView, groupPosition, childPosition, clickListener);
			if (employee.getStatus().equals("INIT")) {
				// The swipe menu is closed on both paths so a recycled row does not show the
				// previous user's open menu.
				layout.close();
				// The same swipe button means reject for a pending INIT user and unbind for any
				// other status; onClick tells them apart by this tag.
				setTypeAction(unbindTextView, TYPE_JUJUE);
			} else {
				layout.close();
				setTypeAction(unbindTextView, TYPE_JIEBNAG);
			}
			// Swiping is disabled in home mode and for change role 3, which hides the reject and
			// unbind actions.
			if (Local.getChageRole() == 3) {
				layout.setSwipeAble(false);
			} else if (isHome) {
				layout.setSwipeAble(false);
			} else {
				layout.setSwipeAble(true);
			}
			View agreeTextView = view.findViewById(R.id.item_agree_in_text_view);
			// The approve button always carries TYPE_TONGYI; its visibility alone decides whether
			// it can be tapped.
			setTypedClicked(agreeTextView, groupPosition, childPosition, clickListener);
			setTypeAction(agreeTextView, TYPE_TONGYI);
			return view;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			if (convertView == null) {
				getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group, null);
				holder = new GroupHolder();
				holder.shopName = (TextView) convertView.findViewById(R.id.item_shop_name);
				holder.img = (ImageView) convertView.findViewById(R.id.right_arrow_image_view);
				holder.isFree = (ImageView) convertView.findViewById(R.id.item_shop_is_free_image_view);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			GroupListItem group = newGroupList.get(groupPosition);
			// The marker image is hidden only for FREE shops; a null or any other version type
			// shows it.
			if (group.getVersionType() != null && group.getVersionType().equals("FREE")) {
				holder.isFree.setVisibility(View.GONE);
			} else {
				holder.isFree.setVisibility(View.VISIBLE);
			}
			holder.shopName.setText(group.getName());
			// The arrow follows the group's selected flag rather than the list's own expanded
			// state.
			if (group.isSelected()) {
				holder.img.setImageResource(R.drawable.btn_arraw_down);
			} else {
				holder.img.setImageResource(R.drawable.btn_arraw_up);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return newItemList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return newGroupList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return newGroupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Ids are plain positions, which stay valid only because the whole data set is replaced
		 * and notified together.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Resource ids used as keys for View.setTag(int, Object): one tag holds the packed
		 * position, the other the action code.
		 */
		private static final int TAG_TYPE = R.id.tag_type;
		private static final int TAG_TYPE_ACTION = R.id.layout_swipe;

		public void setType(View view, int type) {
			view.setTag(TAG_TYPE, type);
		}

		public void setTypeAction(View view, int type) {
			view.setTag(TAG_TYPE_ACTION, type);
		}

		/**
		 * An untagged view yields -1, which matches no action case in onClick.
		 */
		public Integer getTypeAction(View view) {
			Integer type = (Integer) view.getTag(TAG_TYPE_ACTION);
			if (type == null) {
				return -1;
			}
			return type;
		}

		public void setTypedClicked(View view, int section, int row, OnClickListener clickListener) {
			setType(view, section, row);
			view.setOnClickListener(clickListener);
		}

		/**
		 * Returns -1 when the view has no position tag.
		 */
		public int getType(View view) {
			Integer type = (Integer) view.getTag(TAG_TYPE);
			if (type == null)
				return -1;
			return type;
		}

		public void setType(View view, int section, int row) {
			setType(view, getPackedPosition(section, row));
		}

		public int getSectionType(View view) {
			return getPackedGroup(getType(view));
		}

		public int getRowType(View view) {
			return getPackedChild(getType(view));
		}

		/**
		 * Packing keeps the child index in the low 12 bits, so child indices must stay below 4096
		 * or they spill into the group part.
		 */
		private static final int TYPE_SHIFT = 12;
		private static final int TYPE_MASK = 0xfff;

		public int getPackedGroup(int packedPosition) {
			return packedPosition >> TYPE_SHIFT;
		}

		public int getPackedChild(int packedPosition) {
			return packedPosition & TYPE_MASK;
		}

		// Group index in the high bits, child index in the low 12 bits
		public int getPackedPosition(int id1, int id2) {
			return (id1 << TYPE_SHIFT) + id2;
		}

		private View.OnClickListener clickListener;

		public void setOnClickListener(View.OnClickListener c) {
			clickListener = c;
		}
	}

	/**
	 * Sends approve, reject or unbind for one user depending on type; on success shows the
	 * matching message and reloads the list so the user's new status is drawn.
	 */
	private void doUnbindAction(final User user, final String type) {
		aq.action(new Action<BaseModel>() {
			public BaseModel action() {
				return FindBossService.getInstance().BindBossShop(user.getCode(), user.getCompanyCode(), user.getShopCode(), type);
			}

			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					if (type.equals(FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI)) {
						UIUtils.showToast(EmployeeListActivity.this, "同意入院！");
					} else if (type.equals(FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE)) {
						UIUtils.showToast(EmployeeListActivity.this, "拒绝入院！");
					} else {
						UIUtils.showToast(EmployeeListActivity.this, "解绑成功！");
					}
					doAction();
				}
			}
		});
	}

	private void setListener() {

		aq.id(R.id.expandableListView).getExpandableListView().setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// In stock mode the clicked user is added to selectedUsers and returned under
				// SELECTED_RESULT with result code SELECTED_FINISH, then the screen closes.
				if (stock) {
					selectedUsers.add(newItemList.get(groupPosition).get(childPosition));
					Intent intent = new Intent();
					intent.putExtra(SELECTED_RESULT, selectedUsers);
					setResult(SELECTED_FINISH, intent);
					finish();
				} else {
					// Home mode opens the score page keyed by clerk code; otherwise the whole user
					// object is passed to the detail page.
					if (isHome) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("clerkCode", newItemList.get(groupPosition).get(childPosition).getClerkCode());
						GoPageUtil.goPage(EmployeeListActivity.this, ServiceScoreActivity.class, bundle);
						UIUtils.anim2Left(EmployeeListActivity.this);
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", (Serializable) newItemList.get(groupPosition).get(childPosition));
						GoPageUtil.goPage(EmployeeListActivity.this, EmployeeDetailActivity.class, bundle);
						UIUtils.anim2Left(EmployeeListActivity.this);
					}
				}
				return true;
			}
		});

		aq.id(R.id.expandableListView).getExpandableListView().setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (newGroupList.get(groupPosition).isSelected()) {
					newGroupList.get(groupPosition).setSelected(false);
				} else {
					newGroupList.get(groupPosition).setSelected(true);
				}
				adapter.notifyDataSetChanged();
				for (int i = 0; i < newGroupList.size(); i++) {
					if (newGroupList.get(i).isSelected()) {
						expandableListView.expandGroup(i);
					} else {
						expandableListView.collapseGroup(i);
					}
				}
				return true;
			}
		});
		aq.id(R.id.filter_edit).getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * An empty query restores every clerk and collapses all groups. Any other query keeps every
	 * group, even ones with no match, but keeps only clerks whose mobile contains the query, and
	 * expands all groups. E.g. query "138" keeps a clerk with mobile "13800001111" and drops one
	 * with "15900001111".
	 */
	private void filterData(String filterStr) {
		newGroupList.clear();
		newItemList.clear();
		if (Strings.isNull(filterStr)) {
			newGroupList.addAll(baseGroupList);
			newItemList.addAll(baseItemList);
			for (int i = 0; i < newGroupList.size(); i++) {
				// Because the items are shared with baseGroupList, clearing the flags here also
				// resets them in the base list.
				newGroupList.get(i).setSelected(false);
				expandableListView.collapseGroup(i);
			}
		} else {
			newGroupList.addAll(baseGroupList);
			for (int i = 0; i < baseGroupList.size(); i++) {
				List<User> childList = new ArrayList<User>();
				for (int j = 0; j < (baseItemList.get(i).size()); j++) {
					if (baseItemList.get(i).get(j).getMobile().indexOf(filterStr) != -1) {
						childList.add(baseItemList.get(i).get(j));
					}
				}
				newItemList.add(childList);
			}
			for (int i = 0; i < newGroupList.size(); i++) {
				newGroupList.get(i).setSelected(true);
				expandableListView.expandGroup(i);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEventMainThread(CommonEvent event) {
		if (event.isRefresh) {
			doAction();
		}
	}

	@Override
	public void onClick(View v) {
		int sectionType = adapter.getSectionType(v);
		int rowType = adapter.getRowType(v);
		int intValue = adapter.getTypeAction(v);
		final User user = newItemList.get(sectionType).get(rowType);
		switch (intValue) {
		// Unbind and reject both ask for confirmation in a prompt first; approve is sent at once.
		case TYPE_JIEBNAG:
			new PWPrompt(this, "解绑", "确认与" + user.getName() + "解绑?", "否", "是").setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_UNBIND);
				}
			}).show();
			break;
		case TYPE_JUJUE:
			new PWPrompt(this, "解绑", "不同意" + user.getName() + "入店?", "否", "是").setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE);
				}
			}).show();
			break;
		case TYPE_TONGYI:
			doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI);
			break;
		default:
			break;
		}
	}

	/**
	 * Action codes stored under TAG_TYPE_ACTION on row buttons and matched in onClick.
	 */
	public static final int TYPE_JIEBNAG = 101;
	public static final int TYPE_JUJUE = 102;
	public static final int TYPE_TONGYI = 103;

	class ItemHolder {
		public ImageView avatar;
		public TextView textName;
		public TextView textRole;
		public TextView textAgree;
	}
}
