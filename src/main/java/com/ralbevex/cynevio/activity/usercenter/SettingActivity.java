/*
 * Builds the settings screen as a grouped list whose rows each carry an action code. A logout
 * button sits in the list footer. MyAdapter decides which rows exist from the user's type and role
 * and binds each row with its code. Every row click is routed to this activity's onClick, which
 * switches on the code. Depending on the code, onClick opens another screen or a web page, clears
 * the cache, checks for updates, or asks before unbinding the shop relationship.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.FindBossService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

public class SettingActivity extends BaseAc implements View.OnClickListener{
	/**
	 * Action codes tagged onto row views by setTypedClicked and read back in onClick through
	 * MyAdapter.getType; a code with no case in onClick does nothing.
	 */
	private static final int TYPE_UPDATE_PASSWORD = 101;
	private static final int TYPE_UPDATE_MOBILE = 102;
	private static final int TYPE_ABOUT = 103;
	private static final int TYPE_CLEAR_CACHE = 104;
	private static final int TYPE_UNBIND_BOSS = 105;
	private static final int TYPE_UPDATE = 106;
	private static final int TYPE_SHARE = 107;
	private static final int TYPE_SAFE = 108;
	private static final int TYPE_BIND_BOSS = 109;
    private static final int TYPE_YS = 110;
    private static final int TYPE_YH = 111;


	private MyAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("设置");
		adapter = new MyAdapter(this);
		ListView lv_categroy = aq.id(R.id.group_list).getListView();
		// The footer is added to the list before the adapter is set on it.
		View itemView = LayoutInflater.from(this).inflate(R.layout.item_footer_button, null);
		TextView btn_action = (TextView) itemView.findViewById(R.id.btn_action);
		lv_categroy.addFooterView(itemView);
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Demonstration mode is switched off and auto-login on before logout, so both
				// flags are stored when the session ends.
				Local.updateDemonstration(false);
				Local.updateAutoLogin(true);
				UIUtils.logout(SettingActivity.this);
			}
		});
		aq.adapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(final View v) {
		switch (MyAdapter.getType(v)) {
		case TYPE_UPDATE_PASSWORD:
			GoPageUtil.goPage(this, AcUpdatePassword.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_ABOUT:
            // The about page URL carries the current user's token as a query parameter and passes
            // through Strings.ToBeDemonstrationH5New first.
            AcWebView.openByGet(this,Strings.ToBeDemonstrationH5New(Config.ABOUT_PATH+"&token="+Local.getUser().getToken()),TYPE_UPDATE_PASSWORD,"关于惠多美");
			break;
        case TYPE_YS:
            AcWebView.openByGet(this,"http://tapi.portal.example/nodeapi/yszc",TYPE_UPDATE_PASSWORD,"隐私协议");
            break;
        case TYPE_YH:
            AcWebView.openByGet(this,"http://tapi.portal.example/nodeapi/xieyi",TYPE_UPDATE_PASSWORD,"用户协议");

            break;
		case TYPE_CLEAR_CACHE:
			// The cache is cleaned inside action(); the callback then shows a toast and relabels
			// the clicked row.
			aq.action(new Action<String>() {
				@Override
				public String action() {
					AQUtility.cleanCache(AQUtility.getCacheDir(SettingActivity.this), 0, 0);
					return null;
				}

				@Override
				public void callback(int what, String url, String object,
                                     AjaxStatus status) {
					UIUtils.showToast(SettingActivity.this, "清除成功");
					// v is the clicked row, so only its own text view is updated. recountCacheSize
					// also stores the new size in strCacheSize, so later rebinds show the same
					// figure.
					aq.id(v.findViewById(R.id.group_list_item_text)).text(
							"清除本地缓存(" + adapter.recountCacheSize() + ")");
				}
			});
			break;
		case TYPE_UPDATE:
            // Only a null action gets the up-to-date toast; a non-null action is left to
            // checkUpdate.
            Tools.checkUpdate(aq, new OnEventListener<Object>() {
                @Override
                public void onEvent(View v, EventAction<Object> action) {
                    if(action == null){
                        UIUtils.showToast(SettingActivity.this, "当前版本已是最新");
                    }
                }
            });
            break;
		case TYPE_UNBIND_BOSS:
                // The prompt appears only for user type 1 with a non-empty shop code; otherwise a
                // "not bound" toast is shown.
                if(Local.getUser().getUserType()==1&&!Strings.isNull(Local.getUser().getShopCode())){
                    new PWPrompt(this, "解绑","确认解绑美容院关系?").setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            aq.action(new Action<BaseModel>() {
                                @Override
                                public BaseModel action() {

                                    // Sent with the current uid, company code and shop code and
                                    // the staff-cancel operation type.
                                    return FindBossService.getInstance().BindBossShop(Local.getUid(), Local.getUser().getCompanyCode(), Local.getUser().getShopCode(), FindBossService.UPDATE_OPERTYPE_YUANGONG_QUXIAO);
                                }

                                @Override
                                public void callback(int what, String url, BaseModel object, AjaxStatus status) {

                                    if (what == 0) {
                                        UIUtils.showToast(SettingActivity.this, "解绑成功!");
                                        // Role 0 makes the bind/unbind row show the bind option.
                                        // The user must then log in again.
                                        Local.setChageRole(0);
                                        UIUtils.reloginPay(SettingActivity.this);
                                    }
                                }
                            });

                        }
                    }).show();
                }else{
                    UIUtils.showToast(SettingActivity.this,"您还没有绑定美容院");
                }
			break;
		case TYPE_SAFE:
			GoPageUtil.goPage(this, SafeActivity.class);
			UIUtils.anim2Left(this);
			break;
		case TYPE_BIND_BOSS:
			GoPageUtil.goPage(this, IdentitySelectActivity.class);
			UIUtils.anim2Left(this);
			break;
		}
	}

	/**
	 * Four groups: account (password, plus bind or unbind for user type 1), cache, security and
	 * agreements, and version and about.
	 */
	private class MyAdapter extends BaseGroupListAdapter<String> {
		private String strCacheSize;

		public MyAdapter(Context context) {
			super(context);
			recountCacheSize();
		}

		public String recountCacheSize() {
			return strCacheSize = Tools
                    .getAutoFileOrFilesSize(Local.getCachePath());
		}

		@Override
		public int getGroupCount() {
			return 4;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			switch (groupPosition) {
			case 0:
				// Only user type 1 gets the second row, which getChildView turns into bind or
				// unbind.
				if(Local.getUser().getUserType()==1){
					return 2;
				}else{
					return 1;
				}
			case 1:
				return 1;
			case 2:
                return 3;
			case 3:
				return 2;
			}
			return 0;
		}

		/**
		 * The icon is set and then hidden, and the text gets a wrap-width layout 50 dp high with a
		 * 10 px left margin. Both steps run only for a nonzero drawableId. The click code is
		 * attached in every case.
		 */
		protected void setTexts(int drawableId, String text, View v, int type) {
			if (drawableId != 0) {
				aq.id(R.id.group_list_item_img).image(drawableId).gone();
				TextView textView = aq.id(R.id.group_list_item_text)
						.getTextView();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
						Local.dip2px(50.0f));
				params.setMargins(10, 0, 0, 0);
				textView.setLayoutParams(params);
				textView.setText(text);
			}
			setTypedClicked(v, type, clickListener);
		}

		/**
		 * The activity itself, so each row click lands in SettingActivity.onClick.
		 */
		private View.OnClickListener clickListener =  SettingActivity.this;

        @Override
        public View getChildView(int gp, int cp, boolean isLastChild, View convertView,
                ViewGroup parent) {
				// A fresh row is inflated on every call and the passed convertView is not reused.
				convertView = getView(R.layout.group_list_item, null);
                switch (gp) {
                case 0:// 修改密码
					if (cp == 0) {
                        setTexts(R.drawable.icon_password, "修改密码", convertView, TYPE_UPDATE_PASSWORD);
					}else if(cp == 1){
						// Role 0 offers binding; any other role offers unbinding.
						if(Local.getChageRole() == 0){
							setTexts(R.drawable.icon_unbind_boss, "绑定美容院", convertView, TYPE_BIND_BOSS);
						}else{
							setTexts(R.drawable.icon_unbind_boss, "解绑美容院", convertView, TYPE_UNBIND_BOSS);
						}
					}
                    break;
                case 1:// 清空缓存
					// The right-side image is hidden on the cache row only.
					aq.id(R.id.right_cell_img).gone();
					// Shows the size last stored by recountCacheSize, which the constructor
					// computes first.
					setTexts(R.drawable.default_cover, "清除本地缓存(" + strCacheSize+ ")", convertView, TYPE_CLEAR_CACHE);
                    break;
                case 2:
                    if(cp == 0){
                        setTexts(R.drawable.icon_password, "账户安全", convertView, TYPE_SAFE);
                    }else if (cp == 1) {
                        setTexts(R.drawable.icon_password, "隐私协议", convertView, TYPE_YS);
                    }else if (cp == 2) {
                        setTexts(R.drawable.icon_password, "用户协议", convertView, TYPE_YH);
                    }
                    break;
                case 3:
					if(cp==0){
						// The label is built from the installed versionName, and tapping the row
						// starts an update check.
						setTexts(R.drawable.default_cover, "当前版本 V"+ Tools.getVersion().versionName, convertView, TYPE_UPDATE);
					}else if(cp==1){
						setTexts(R.drawable.icon_about, "关于惠多", convertView, TYPE_ABOUT);
					}
					break;
                }
              return convertView;
        }
    }
}
