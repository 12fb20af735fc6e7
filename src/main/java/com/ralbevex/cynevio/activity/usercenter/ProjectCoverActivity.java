/*
 * Shows the default cover images for the kind of item given in the "Type" extra and returns the
 * cover the user taps to the caller. initViews settles the type, titles the screen from it and
 * binds the adapter. It then loads the covers for that type through the cover service in the
 * background and fills the adapter when the load returns. onClick ends the screen with RESULT_OK
 * and the chosen value under "coverUrl".
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.DefaultCoverService;
import com.ralbevex.cynevio.util.Logger;

/**
 * 
 * 类描述：项目底图
 * 
 */
public class ProjectCoverActivity extends BaseAc implements View.OnClickListener {
	private DefaultProjectCoverAdapter defaultProjectCoverAdapter;
    private String type;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cover_project);

        Bundle bundle = getIntent().getExtras();
        if (savedInstanceState !=null) {
            type = savedInstanceState.getString("Type");
        }

        // The extras are read after the saved state, so whenever the intent carries extras their
        // "Type" value replaces the restored one.
        if (bundle != null) {
            type = bundle.getString("Type");
        }
        // Any type other than these three keeps the default title.
        if (type.equals("PRODUCT")) {
            setTitle("添加项目");
        }else if(type.equals("RECHARGE")){
            setTitle("选择充值卡默认图片");
        }else if(type.equals("SHOP")){
            setTitle("添加店铺");
        }
		defaultProjectCoverAdapter = new DefaultProjectCoverAdapter(this);
		defaultProjectCoverAdapter.setOnClickListener(this);
        defaultProjectCoverAdapter.setType(type);
		aq.id(R.id.group_list).adapter(defaultProjectCoverAdapter);
		aq.action(new Action<BaseListModel<String>>() {
			@Override
			public BaseListModel<String> action() {
                return DefaultCoverService.getInstance().getCoversFromJson(type);
			}

			@Override
			public void callback(int what, String url,BaseListModel<String> object, AjaxStatus s) {
				// A null load result leaves the adapter without a map, so the list stays as first
				// bound.
				if (object == null) {
					return;
				}
				defaultProjectCoverAdapter.setMap(object.getMap());
				defaultProjectCoverAdapter.notifyDataSetChanged();
			}
		});
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("type", type);
        super.onSaveInstanceState(outState);
    }

    @Override
	public void onClick(View v) {
		// The adapter maps the clicked view back to its cover string, and that string is what the
		// caller receives.
		String result = DefaultProjectCoverAdapter.getResult(v);
		Logger.e(result);
		Intent intent = new Intent();
		intent.putExtra("coverUrl", result);
		setResult(RESULT_OK, intent);
		finish();
	}
}
