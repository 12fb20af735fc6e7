/*
 * Shows the signed-in user's own page, made of a list header with avatar, name and role labels and
 * a list of entries whose clicks open other screens. The user is fetched again whenever the
 * fragment resumes, is shown after being hidden, or gets an OK result back from the profile
 * editor. setUserInfo fills the header only after a fetch succeeds, and it writes into the header
 * view that initViews adds before the adapter is set. Read phone state permission is requested on
 * start, with a toast if it is refused.
 */
package com.ralbevex.cynevio.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.company.CompanyDetailActivity;
import com.ralbevex.cynevio.activity.mall.CommissionMessageAc;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;
import com.ralbevex.cynevio.activity.usercenter.AcPersonInfoNew;
import com.ralbevex.cynevio.activity.usercenter.HeadquartersActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.SettingActivity;
import com.ralbevex.cynevio.adapter.UserCenterAdapter;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.entity.ApplicationPermissionInfoEntity;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	/** 请求修改详情 */
	private static final int REQUEST_UPDATE_INFO = 101;

	private UserCenterAdapter adapter;

	private User user;
	private View view;

	@Override
	public int initInflateView() {
		return R.layout.ac_group_list;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		setTitle("我");
		aq.id(R.id.iv_lefticon1).gone(); // a main tab has nowhere to go back to
		checkPermission();
		initHeaderView();
		setGroupView();
		return v;
	}
	/**
	 * Granting needs no action and refusal only shows a warning toast, so the screen goes on
	 * either way.
	 */
	private void checkPermission () {
		AndPermission.with(getActivity())
				.permission(Manifest.permission.READ_PHONE_STATE)
				.onGranted(new Action() {
					@Override
					public void onAction(List<String> permissions) {

					}
				})
				.onDenied(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						UIUtils.showToast(getActivity(), "不同意可能会影响后续使用");
					}
				})
				.start();
	}
	/**
	 * 获取用户信息方法
	 */
	protected void userGetAction() {
		// The fetch runs in action and its result arrives in callback; only a what of 0 with a
		// non-null user stores it and refreshes the header, so a failed fetch leaves the last
		// shown data in place.
		aq.action(new com.ralbevex.cynevio.base.Action<User>() {

			@Override
			public User action() {
				return UserService.getInstance().get(Local.getUid());
			}

			@Override
			public void callback(int what, String url, User user, AjaxStatus status) {
				if (what == 0 && null != user) {
					UserCenterFragment.this.user = user;
					setUserInfo();
				}
			}
		});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment switched by show and hide gets no onResume, so the data is refreshed here
		// each time the tab becomes visible again.
		if (hidden == false) {
			userGetAction();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		userGetAction();
	}

	/**
	 * Entries come from the fixed user list; this fragment is their click listener and routes each
	 * click by the type the adapter reports for the view.
	 */
	private void setGroupView() {
		List<ApplicationPermissionInfoEntity> list = ApplicationPermissionInfoEntity
				.getUserData();
		adapter = new UserCenterAdapter(getActivity());
		adapter.setList(list);
		adapter.setClickListener(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initHeaderView() {

		// Inflated with no parent, then added as a list header before setGroupView sets the
		// adapter; older platform versions refuse a header added after the adapter.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.user_center_header, null);
		aq.id(R.id.group_list).getListView().addHeaderView(view);

	}

	/**
	 * Role labels are each appended with a leading comma and joined. Type 4 accounts get exactly
	 * one label picked by accounts type, with 5, 6 and 7 each mapped to their own and any other
	 * value getting the default. Other accounts get one label per role code found in roleNames,
	 * for example DIANZHANG plus MEIRONGSHI gives two labels, and an empty roleNames gives the
	 * single technician label.
	 */
	protected void setUserInfo() {

		if (null != user) {
			// This local shadows the fragment's aq and is bound to the header view, so the ids
			// below are looked up inside the header.
			AQ aq = new AQ(view);
			if (!Strings.isNull(user.getAvatar())) {
				aq.id(R.id.user_center_fragment_user_head_image_view).image(
						user.getAvatar());
			} else {
				aq.id(R.id.user_center_fragment_user_head_image_view).image(
						R.raw.manager01);
			}
			StringBuilder sb = new StringBuilder();
			// The type checks read the locally stored user, while the avatar, name and role names
			// come from the fetched user.
			if(Local.getUser().getUserType() == 4)
			{
				if (Local.getUser().getAccountsType() == 5) {
					sb.append(","+"总部财务");
				}else if (Local.getUser().getAccountsType() == 6)
				{
					sb.append(","+"总部运营");
				}else if (Local.getUser().getAccountsType() == 7)
				{
					sb.append(","+"投资人");
				}else {
					sb.append(","+"院长");
				}
				
			}else {
				if (!Strings.isNull(user.getRoleNames())) {
					if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
						sb.append(","+"店长");
					} 
					if(user.getRoleNames().indexOf("QIANTAI") != -1)	{
						sb.append(","+"接待");
					}
					if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
						sb.append(","+"技师");
					} 
					
				}else {
					sb.append(","+"技师");
				}
			}
			// each role was appended with a leading comma; drop the first one
			aq.id(R.id.roles_text).text(sb.length() > 0 ? sb.toString().substring(1) : "");
			aq.id(R.id.user_center_fragment_user_name_text_view).text(
					Strings.text(user.getName()));
			aq.id(R.id.user_center_fragment_info_linear_layout).clicked(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle options = new Bundle();
							// Started with REQUEST_UPDATE_INFO so an OK result from the editor
							// makes onActivityResult fetch the user again.
							options.putSerializable("user", user == null ? new User() : user);
							GoPageUtil.goPage(UserCenterFragment.this,
									AcPersonInfoNew.class, options,
									REQUEST_UPDATE_INFO);
							UIUtils.anim2Left(getActivity());
						}
					});
			aq.id(R.id.user_center_fragment_user_head_image_view).clicked(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != user) {
								// The tap opens a larger image built from the middle-size form of
								// the avatar path.
								UIUtils.getBigImg(
										Strings.getMiddleAvatar(user.getAvatar()),
										getActivity());
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {

		// Most cases record an analytics event first, and each navigating case opens its screen
		// with a slide-from-left animation.
		switch (UserCenterAdapter.getType(v)) {

		case 112:
			MobclickAgent.onEvent(getActivity(),
					UmengUtil.getUmengUtilInstacnce().WoDi_MeiRongYuan);
			GoPageUtil.goPage(getActivity(), CompanyDetailActivity.class);
			UIUtils.anim2Left(getActivity());
			break;

		case 110:
			MobclickAgent.onEvent(getActivity(),
					UmengUtil.getUmengUtilInstacnce().WoDi_QianBao);
			GoPageUtil.goPage(getActivity(), CommissionMessageAc.class);
			UIUtils.anim2Left(getActivity());
			break;
		case 111:
			MobclickAgent
					.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_JiaRen);
			GoPageUtil.goPage(getActivity(), EmployeeListActivity.class);
			UIUtils.anim2Left(getActivity());
			break;
		case 114:
			// Types 4, 5, 6 and 7, and type 1 whose changed role is 1, get the main settings
			// screen; every other account gets the plain settings screen.
			if (Local.getUser().getUserType() == 4 || 
					(Local.getUser().getUserType() == 1 && Local.getChageRole() == 1)||
					Local.getUser().getUserType() == 5|| 
					Local.getUser().getUserType() == 6|| 
					Local.getUser().getUserType() == 7) {
				GoPageUtil.goPage(getActivity(), MainSettingActivity.class);
			}else {
				GoPageUtil.goPage(getActivity(), SettingActivity.class);
			}
			
			UIUtils.anim2Left(getActivity());
			break;
			
		case 117:
			GoPageUtil.goPage(getActivity(), HeadquartersActivity.class);
			UIUtils.anim2Left(getActivity());
			break;	
			
		case 113:
			// startActivity throws when no app handles the dial intent; that is caught and
			// reported with an alert saying the device cannot place calls.
			try {
				Uri uri = Uri.parse("tel:" + "13000000000");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} catch (Exception e) {
				UIUtils.alert(getActivity(), "此设备不支持电话功能");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the profile edit request triggers a fetch; any other result or
		// request code is ignored.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == REQUEST_UPDATE_INFO) {
				userGetAction();
			}
		}
	}

}
