/*
 * Lets the user pick a built-in avatar from a grid and returns it to the caller as an image file.
 * initViews fills `family` with resource ids, picking twelve raw images or two labelled drawables
 * depending on the "FAMILY" extra. A grid click records the chosen id in resId. onRightClick
 * copies that resource's bytes into default_avatar.png and finishes with RESULT_OK and the File
 * under "file". The inner adapter draws each id as a CheckedView.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.CheckedView;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DefaultAvatarActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_default_avatar);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// `equals` is true only when the extras hold "family" under the FAMILY key; with no
			// extras it stays false and the two-drawable list is used.
			equals = "family".equals(bundle.getString("FAMILY"));
		}
		DefaultAvatarSelectAdapter adapter = new DefaultAvatarSelectAdapter(this);
		family = new ArrayList<Integer>();
		avatarName = new ArrayList<String>();
		family.clear();
		// Family mode lists images without names, while the other mode pairs each drawable with
		// the label at the same index in avatarName, which getView depends on.
		if(equals){
			family.add(R.raw.beautician01);
			family.add(R.raw.beautician02);
			family.add(R.raw.beautician03);
			family.add(R.raw.beautician04);
			family.add(R.raw.beautician05);
			family.add(R.raw.manager01);
			family.add(R.raw.manager02);
			family.add(R.raw.boss01);
			family.add(R.raw.boss02);
			family.add(R.raw.boy01);
			family.add(R.raw.boy02);
			family.add(R.raw.boy03);
		}else{
			family.add(R.drawable.tip_avatar);
			family.add(R.drawable.file_avatar_boy);
			avatarName.add("职场白领");
			avatarName.add("商务男士");
		}
		setTitle("选择默认头像");
		setRightText("完成");
		aq.id(R.id.avatar).image(R.raw.avatar1);
		// setData keeps this same list reference, so the click listener's family.get(position) and
		// the adapter read identical entries.
		adapter.setData(family);
		aq.id(R.id.default_avatar_grid_view).adapter(adapter);
		aq.id(R.id.default_avatar_grid_view).getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only the id is stored; pressing the right button before any click leaves resId
				// null and shows a toast instead of returning.
				resId = family.get(position);
			}
		});
		
	}

	private boolean equals;
	private ArrayList<String> avatarName;
	
	private ArrayList<Integer> family;
	private Integer resId;
	
	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if(resId != null){
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				inputStream = getResources().openRawResource(resId);
			    String path = Tools.createFolderName();
			    File file = new File(path,"default_avatar.png");
			    if(!file.exists()){
			    	file.createNewFile();
			    }
			    // FileOutputStream without append truncates the file, so a later pick replaces the
			    // earlier avatar's bytes.
			    outputStream  = new FileOutputStream(file);
			    byte[] buffer = new byte[1024];
			    int len = -1;
			    // len is the number of bytes actually read, so the last partial 1024-byte chunk
			    // writes only its valid bytes.
			    while (((len = inputStream.read(buffer))) != -1) {
	                for (int i = 0; i < len; i++) {
	                    outputStream.write(buffer[i]);
	                }
	            }
			    inputStream.close();
				outputStream.close();
				// setResult and finish run only after the full copy, so an IOException leaves the
				// screen open with no result set.
				bundle.putSerializable("file", file);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block closes whichever streams were opened, covering an exception
				// thrown partway through the copy.
				try {
					if (inputStream != null) inputStream.close();
				} catch (IOException ignored) {
				}
				try {
					if (outputStream != null) outputStream.close();
				} catch (IOException ignored) {
				}
			}
		}else{
			UIUtils.showToast(this,"请选择默认头像");
		}
	}
	
	/**
	 * Grid adapter over resource ids; the constructor ignores its argument and cells are built
	 * against the outer activity.
	 */
	public class DefaultAvatarSelectAdapter extends BaseAdapter {
		private List<Integer> list = new ArrayList<Integer>();

		public DefaultAvatarSelectAdapter(Activity activity) {
		}

		public void setData(List<Integer> as) {
			list = as;
		}

		public void clear() {
			list.clear();
		}
		
		public void add(Integer area) {
			list.add(area);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Integer getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every cell reports id 0, so the click listener relies on position rather than id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedView checkedView;
			if(convertView == null){
				checkedView = new CheckedView(DefaultAvatarActivity.this);
			}else{
				checkedView = (CheckedView) convertView;
			}
			// Labels are read only in the two-drawable mode; in family mode avatarName is empty
			// and indexing it would throw.
			if(!equals){
				checkedView.setText(avatarName.get(position));
			}
			checkedView.setAvatar(getItem(position));
			return checkedView;
		}
	}
}
