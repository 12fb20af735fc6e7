/*
 * Composes and publishes a share post with text, emoticons, photos, a check-in location,
 * @-mentioned users, topics, a linked customer and a product, and restricts it to a sharing scope.
 * Other screens are opened for a result, and onActivityResult routes each result by request code
 * into the shared fields (images, atedUsers, choosedSubjects, location, customer, product, the
 * scope values). setFeedInfo copies those fields into the single Feed object. Publishing uploads
 * the image files first; HttpListener then stores the returned URLs and doSaveFeed posts the feed.
 * Leaving by the left button or by a back press that leaves the page saves the same Feed as a
 * "FEED_SHARE" draft, which loadDraftsDb restores once and then deletes on the next launch.
 */
package com.ralbevex.cynevio.activity.feed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.cynevio.emoticon.EmoticonKeyboard;
import com.cynevio.emoticon.util.EmoticonHelper;
import com.cynevio.emoticon.view.EmoticonEditText;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.map.CheckInActivity;
import com.ralbevex.cynevio.activity.product.ProjectEditActivity;
import com.ralbevex.cynevio.activity.record.AcAllNurseImg;
import com.ralbevex.cynevio.activity.record.AcNurseImgForm;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.database.dao.DraftsDao;
import com.ralbevex.cynevio.database.model.DraftsDB;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.Feed.Location;
import com.ralbevex.cynevio.model.Feed.Share;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.AVIDialog;
import com.ralbevex.cynevio.ui.AVIDialog.OnSheetItemClickListener;
import com.ralbevex.cynevio.ui.AVIDialog.SheetItem;
import com.ralbevex.cynevio.ui.MyGridView;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.SetViewValueUtile;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the emoticon editor's text callback to open the @ picker and the keyboard-state
 * callback to swap the emoji toolbar icon.
 */
public class FeedFormActivity extends BaseAc implements EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {

	/**
	 * nurse image grid view adapter
	 *
	 */
	public class GridAdapter extends BaseAdapter {
		private Context context;
		/**
		 * init passes the activity's images list here, so the grid reads that same list; handlers
		 * that replace the selection clear and refill it instead of assigning a new list.
		 */
		private List<String> data = new ArrayList<String>();
		private AQ caq;

		public GridAdapter(Context context) {
			this.context = context;
			caq= new AQ(context);
		}

		public void setData(List<String> data) {
			this.data = data;
		}

		public int getCount() {
			// One extra cell beyond the image paths is the add-picture button, so with 3 images
			// the grid shows 4 cells.
			return data.size() + 1;
		}

		public Object getItem(int position) {
			// The trailing add-button cell has no path, so it yields null.
			if (position >= data.size()) {
				return null;
			}
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_published_form_grida, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int count =  data.size();
			android.view.ViewGroup.LayoutParams params = feedFormGv.getLayoutParams();
			// The grid height is set from the image count at four per row, plus one row: 5 images
			// gives ceil(1.25)=2, plus 1 = 3 rows, so the height is dip2px(210).
			int row = (int) Math.ceil(images.size()/4.0)+1;
			params.height = Local.dip2px(70*(row == 0 ? 1 : row));
			feedFormGv.setLayoutParams(params);
			// Convert views are reused, so the previous image is released before the cell is
			// filled again.
			caq.recycle(((ViewHolder)  convertView.getTag()).image);
			if (position >= count) {
				caq.image(R.drawable.icon_addpic_unfocused);
				// Position 9 is the add cell only when 9 images are chosen, so the button is
				// hidden at the nine-image limit that TAKE_PICTURE also enforces.
				if(position == 9){
					caq.gone();
				}else{
					caq.visible();
				}
			}else{
				// Local files are decoded at a quarter of the screen width (imageWidth), with
				// rotation applied on the callback.
				caq.image(new File(data.get(position)), true, imageWidth, new BitmapAjaxCallback(){{rotate(true);}});

				caq.visible();
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}
	
	
	/** take photo result code */
	private static final int TAKE_PICTURE = 0;
	/** get show total photo reslt code */
	private static final int GET_TOTAL_IMAGE = 99;
	/**
	 *get add nurse image activity run result
	 */
	private static final int ADD_NURSE_IMAGE = 88;
	/** request public place result code*/
	private static final int REQUEST_LOCATION_CODE = 10;
	/** request @ ate result code */
	private static final int REQUEST_AT_CODE = 11;
	/** request guke result code */
	private static final int REQUEST_FEED_RELATED_CUSTOMER = 12;
	/** request share result code */
	private static final int REQUEST_SHARE = 30;
	/** request topic result code */
	private static final int REQUEST_SUBJECT_CODE = 20;
	/** image width  */
	private static final int imageWidth = Local.getWidthPx()/4;
	/**
	 * grid view edit text main view and image add main view
	 */
	private MyGridView feedFormGv;
	/**
	 * The layout root itself is the emoticon keyboard view, found by R.id.feed_form_root.
	 */
	private EmoticonKeyboard emoticonKeyboard;
	/**
	 * all selected image
	 */
	private ArrayList<String> images = new ArrayList<>();
	/**
	 * store the last photo path
	 */
	private String lastPhotoPath = "";
	/**
	 * now nurse record  object
	 */
	private Feed feed = new Feed();
	/**
	 * nurse record image grid adapter
	 */
	private GridAdapter adapter;

	/** ated users */
	private HashMap<String,String> atedUsers = new HashMap<>(0);

	/** selected subject*/
	private HashMap<String,String> choosedSubjects = new HashMap<>(0);

	/** public place location object */
	private Location location;
	/** type 1 share */
	private int feedType;

	/**
	 * Set from a restored draft and cleared by the close button; setFeedInfo writes its code, name
	 * and level into the feed, or empty strings when it is null.
	 */
	private Customer customer;

	private EmoticonEditText feed_form_share_edit_text;

	// share
	private TextView tv_share;
	/**
	 * Label returned by the scope picker when "istrue" is set; it replaces the "全部家人" text on
	 * tv_share.
	 */
	private String allName="";
	private String yuan_Name="";
	/**
	 * Starts true and is sent to and read back from AcSharingScope, so the picker reopens in its
	 * last state.
	 */
	private boolean isb=true;
	/**
	 * Selected scope codes and the code-to-shop map, both round-tripped through AcSharingScope so
	 * its previous choice is restored.
	 */
	private List<String> strCode;
	private HashMap<String,Feed.ShareRange.Shop> mMapCode;
	/**
	 * Read in onKeyBoardStateChanged: when it is false at state 102, the emoticon panel is hidden;
	 * it is set by text changes, state 103 and share mode.
	 */
	private boolean isClick=false;
	/**
	 * Sent as the feed's share range; createFeed fills in the user's company code and name when
	 * the label is still "全部家人" and no all-code was chosen.
	 */
	private Feed.ShareRange mShareRange = new Feed.ShareRange();

	/**
	 * Filled from the project picker result and cleared by the bill delete button; createFeed only
	 * sets a goods code when it is non-null with a non-empty code.
	 */
	private Product product = new Product();
	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.share_layout);

		//init data
		if(savedInstanceState != null){
			// Restored before init runs, so the adapter is bound to the restored list and a
			// pending camera result can still find its file.
			this.lastPhotoPath = savedInstanceState.getString("lastPhotoPath");
			this.images = savedInstanceState.getStringArrayList("images");
		}
		// The publish button starts grey and not clickable until the share text watcher enables
		// it.
		this.setRightText("发布");
		this.setRightTextColorRes(Color.parseColor("#808080"));
		aq.id(R.id.tv_righticon).clickable(false);

		Bundle extras = getIntent().getExtras();
		// feedType defaults to 0 when the extra is absent; only 1 builds the share editor and
		// scope label.
		if (extras != null){
			// 1- share
			feedType = extras.getInt("feedType",0);
		}
		//默认隐藏软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//布局
		if(feedType==1){
			// These views are looked up only in share mode, yet loadDraftsDb and the other editor
			// methods use them directly.
			feed_form_share_edit_text = (EmoticonEditText) this.findViewById(R.id.feed_form_share_edit_text);
			tv_share = (TextView) this.findViewById(R.id.tv_share);
			feed_form_share_edit_text.setOnTextChangedListener(this);
			SetViewValueUtile.setIsEditText(aq,R.id.feed_form_share_edit_text,R.id.tv_righticon);
			isClick =true;
			this.setTitle("分享");
			tv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// The current scope selection is passed so the picker can show it;
					// REQUEST_SHARE brings back the new one.
					bundle.putSerializable("strCode",(Serializable)strCode);
					bundle.putString("yuan_Name",yuan_Name);
					bundle.putBoolean("isb",isb);
					bundle.putSerializable("map",mMapCode);
					GoPageUtil.goPage(FeedFormActivity.this, com.ralbevex.cynevio.activity.feed.AcSharingScope.class,bundle,REQUEST_SHARE);
					UIUtils.anim2Left(FeedFormActivity.this);
				}
			});
			tv_share.setText("全部家人");
		}

		// Both ly_2 and the camera text in bindEvents open the same photo source sheet.
		aq.id(R.id.ly_2).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelImg();
			}
		});

		aq.id(R.id.ly_5).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermission();
			}
		});
		//init xml view
		this.initKeyboardView();
		// binder event to view
		this.bindEvents();
		//init gridv ie
		this.init();

		// Must run after init, since restoring draft images notifies the grid adapter.
		this.loadDraftsDb();
	}
	/**
	 * 权限检查
	 */
	private void checkPermission(){
		// Opens the check-in map only after fine location is granted; a denial shows a toast and
		// leaves the location unchanged.
		AndPermission.with(FeedFormActivity.this).permission(Manifest.permission.ACCESS_FINE_LOCATION).onGranted(new Action() {
			@Override
			public void onAction(List<String> permissions) {
				GoPageUtil.goPage(FeedFormActivity.this, CheckInActivity.class, null, REQUEST_LOCATION_CODE);
				UIUtils.anim2Up(FeedFormActivity.this);
			}
		}).onDenied(new Action() {
			@Override
			public void onAction(List<String> permissions) {
				UIUtils.showToast(FeedFormActivity.this,"拒绝后将不能使用地图定位");
			}
		}).start();
	}

	private void loadDraftsDb(){
		DraftsDao draftsDao = new DraftsDao(this);
		// Reads the draft stored for the current login under type "FEED_SHARE"; only the first row
		// is used, and all rows of that type and login are cleared at the end, so a draft is
		// restored once.
		List<DraftsDB> list = draftsDao.queryOneByType("FEED_SHARE",Local.getLoginName());
		if( list == null || list.size() == 0){
			return;
		}
		// The draft JSON replaces the whole Feed, so fields absent from it start empty.
		feed = Feed.getFromJsonObject(list.get(0).getData());
		feed_form_share_edit_text.setText(Strings.text(feed.getContent()));
		if(feed.getShare() != null){
			if(feed.getShare().getLocation() != null){
				location = feed.getShare().getLocation();
				aq.id(R.id.ly_location).visible();
				aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
			}
		}
		if(feed.getAts() != null){
			atedUsers = feed.getAts();
		}
		if(feed.getSubjects() != null){
			choosedSubjects = feed.getSubjects();
		}
		if(!Strings.isNull(feed.getCustomerCode())){
			if(customer == null){
				customer = new Customer();
			}
			customer.setCustomerName(feed.getCustomerName());
			customer.setCode(feed.getCustomerCode());
			customer.setLevel(Strings.parseInt(feed.getCustomerType()));
			aq.id(R.id.ly_guke).visible();
			// Name width is three quarters of the screen minus a margin; for a 1080 px screen
			// where dip2px(57)=171, that is (1080-171)*3/4 = 681, and a shown level badge takes
			// another dip2px(42) off.
			int width=(Local.getWidthPx()- Local.dip2px(57))*3/4;
			if(customer.getCustomerName()!=null){
				aq.id(R.id.tv_name_1).getTextView().setText(customer.getCustomerName());
			}
			if(customer.getLevel()>=0){
				SetViewValueUtile.setUserLevel(aq,R.id.tv_level_1,customer.getLevel());
				width-=Local.dip2px(42);
			}
			aq.id(R.id.tv_name_1).getTextView().setMaxWidth(width);
		}
		if(!Strings.isNull(feed.getImageUrls())){
			try {
				// Image paths were saved as a JSON array string by setFeedInfo; a parse error is
				// printed and leaves the images loaded so far.
				JSONArray jsonArray = new JSONArray(feed.getImageUrls());
				for (int i = 0; i < jsonArray.length(); ++i) {
					images.add((String) jsonArray.get(i));
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
//		清除数据库
		draftsDao.clearByOne("FEED_SHARE",Local.getLoginName());
	}

	private void initDraftsDb(){
		DraftsDao draftsDao = new DraftsDao(this);
		DraftsDB db = new DraftsDB();
		// The whole Feed is serialized as JSON, stamped with the current date and login name, and
		// stored under the same type loadDraftsDb queries.
		db.setData(JsonUtil.toJson(feed));
		db.setCrateDate(new Date());
		db.setLoginName(Local.getLoginName());
		db.setType("FEED_SHARE");
		draftsDao.add(db);
	}

	private void checkInputDrafts(){
		// Nothing is saved when the text is blank and there are no topics, location, mentions,
		// customer or images; the product is not part of this check.
		if(Strings.isNull(feed_form_share_edit_text.getText().toString()) && (choosedSubjects == null || choosedSubjects.isEmpty()) && location == null && (atedUsers == null || atedUsers.isEmpty()) && customer == null && (images == null || images.size() == 0)){
			return;
		}
		// Trimmed for the draft, while createFeed sends the content untrimmed.
		feed.setContent(this.feed_form_share_edit_text.getText().toString().trim());
		setFeedInfo();
		initDraftsDb();
	}

	@Override
	public void onLeftClick() {
		// The draft is written before the base class handles the left button.
		checkInputDrafts();
		super.onLeftClick();
	}

	private void showSelImg() {
		AVIDialog dlg = new AVIDialog(FeedFormActivity.this);
		List<SheetItem> list = new ArrayList<SheetItem>();
		// Item 1 takes a photo and item 2 picks from the album; either choice first asks for
		// storage and camera permissions.
		list.add(new SheetItem("拍照", 1));

		OnSheetItemClickListener oslistener = new OnSheetItemClickListener() {
			@Override
			public void onClick(final int which) {
				AndPermission.with(FeedFormActivity.this).permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA).onGranted(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						// Any item other than 1 opens the album screen with the current images,
						// and its result replaces the list under ADD_NURSE_IMAGE.
						if(which == 1){
							photo();
						}else{
							Intent intent = new Intent(FeedFormActivity.this, AcAllNurseImg.class);
							intent.putStringArrayListExtra("images", images);
							startActivityForResult(intent, ADD_NURSE_IMAGE);
						}
					}
				}).onDenied(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						UIUtils.showToast(FeedFormActivity.this,"拒绝将无法上传图片");
					}
				}).start();
			}

		};

		list.add(new SheetItem("从相册中选取", 2));
		dlg.setSheetItems(list, oslistener);
		dlg.show();
	}

	/**
	 * 到项目选择页面
	 */
	private void gotoSelCustomer(){
		Bundle bundle = new Bundle();
		// Opens the project picker in check mode; its result is read as a Product under
		// REQUEST_FEED_RELATED_CUSTOMER.
		bundle.putInt("productType",0);
		bundle.putBoolean("isCheck", true);
		GoPageUtil.goPage(FeedFormActivity.this, ProjectEditActivity.class,bundle,REQUEST_FEED_RELATED_CUSTOMER);
		UIUtils.anim2Left(FeedFormActivity.this);
	}

	/**
	 * init and set emoji keyboard view
	 */
	private void initKeyboardView() {
		// Emoticons are inserted into the view given to setEditText, which is reset on each toggle
		// from the ly_1 handler.
		emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.feed_form_root).getView();
		// 初始化数据
		emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
		// 初始化工具栏，可添加工具栏里面按钮及监听等等
		emoticonKeyboard.addFixedDelToolView();
		// 设置输入对象，表情才能输入到指定输入框里面
		emoticonKeyboard.setEditText(getFocusedEditText());
		// 设置现在keyboard状态变化时的Listener。
		emoticonKeyboard.setOnKeyBoardStateChangedListener(this);
	}

	/**
	 * bind event to xml view
	 */
	private void bindEvents() {
		// Several views share actions: the camera text and ly_2 open the photo sheet, and the
		// location text, ly_5 and ly_location open the map.
		aq.id(R.id.feed_form_camera_bottom_text_view).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelImg();
			}
		});
		aq.id(R.id.feed_form_location_bottom_text_view).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermission();
			}
		});
		aq.id(R.id.feed_form_location_text_view).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing location makes setFeedInfo drop the Share object, so the post carries
				// no check-in.
				location = null;
				v.setVisibility(View.GONE);
			}
		});
		// Nulling the product keeps createFeed from setting a goods code.
		aq.id(R.id.iv_bill_delete).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aq.id(R.id.ll_service).gone();
				product = null;
			}
		});
		aq.id(R.id.ly_3).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(FeedFormActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
				UIUtils.anim2Left(FeedFormActivity.this);
			}
		});

		aq.id(R.id.ly_4).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(FeedFormActivity.this, FeedSubjectActivity.class, null, REQUEST_SUBJECT_CODE);
				UIUtils.anim2Left(FeedFormActivity.this);
			}
		});
		aq.id(R.id.ly_1).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emoticonKeyboard.setEditText(getFocusedEditText());
				emoticonKeyboard.toggleEmoticonsKeyboard();
			}
		});
		aq.id(R.id.ly_6).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSelCustomer();
			}
		});
		aq.id(R.id.iv_close_1).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				location = null;
				aq.id(R.id.ly_location).gone();
			}
		});
		// The customer is nulled and its labels emptied, so drafts and the post store empty
		// customer fields.
		aq.id(R.id.iv_close).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customer = null;
				aq.id(R.id.tv_name_1).getTextView().setText("");
				aq.id(R.id.tv_level_1).getTextView().setText("");
				aq.id(R.id.ly_guke).gone();
			}
		});
		aq.id(R.id.ly_guke).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSelCustomer();
			}
		});
		aq.id(R.id.ly_location).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermission();
			}
		});
	}
	
	
	public void init(){
		// The selector is made transparent so tapped cells show no highlight.
		feedFormGv = (MyGridView) findViewById(R.id.feed_form_image_grid);
		feedFormGv.setSelector(new ColorDrawable(0));
		
		adapter = new GridAdapter(this);// 构造适配器
		adapter.setData(images);
		feedFormGv.setAdapter(adapter);
		// The keyboard is hidden first; the last cell adds a picture, and any other cell opens the
		// viewer at that index, whose result replaces the list under GET_TOTAL_IMAGE.
		feedFormGv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// hide keyboard
						UIUtils.hideKeyboard(getWindow().peekDecorView());
						// add new image
						if (position == parent.getCount() - 1) {
							showSelImg();
						} else {
							// show all image
							Bundle bundle = new Bundle();
							bundle.putInt("ID", position);
							bundle.putStringArrayList("images", images);
							GoPageUtil.goPage(FeedFormActivity.this, AcNurseImgForm.class,bundle, GET_TOTAL_IMAGE);
						}
					}

				});

		adapter.notifyDataSetChanged();
		
	}

	/**
	 * get current focused editText view object
	 * @return
	 */
	private EmoticonEditText getFocusedEditText() {
		// Both branches of the conditional give the share edit text, so every caller works on that
		// one field.
		return feedType == 1 && feed_form_share_edit_text.isFocused() ? feed_form_share_edit_text : feed_form_share_edit_text;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTextChanged(CharSequence text) {
		// Typing a lone "@" opens the user picker, whose result replaces that trailing "@" with
		// the chosen names.
		if("@".equals(text)){
			isClick = true;
			GoPageUtil.goPage(FeedFormActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
			UIUtils.anim2Left(FeedFormActivity.this);
		}else{
			isClick = true;
		}
	}

	@Override
	public void onKeyBoardStateChanged(int state, int height) {
		// At state 103 the toolbar shows the smiley icon; at state 102 it shows the keyboard icon,
		// and the panel is hidden unless isClick was set, after which isClick resets to false.
		if (state == 103) {
			aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.icon_xiaolian);
			isClick =true;
		} else if (state == 102) {
			if(!isClick){
				emoticonKeyboard.hideAutoView();
			}
			isClick =false;
			aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView()
					.setImageResource(R.drawable.ic_action_keyboard);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// When the emoticon panel is open, back only closes it and consumes the event, so the
			// page stays open and no draft is written.
			if (emoticonKeyboard.getLy_foot_func() != null && emoticonKeyboard.getLy_foot_func().isShown()) {
				emoticonKeyboard.hideAutoView();
				return true;
			}
			// The draft is saved only on a back press that leaves the page.
			checkInputDrafts();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code started from this screen is handled here; the REQUEST_AT_CODE and
		// REQUEST_SUBJECT_CODE cases return early when the picker sends back no entries.
		switch (requestCode) {

			case REQUEST_LOCATION_CODE:{
				if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					if(bundle != null){
						// The address shown under the location row comes from the returned
						// Location.
						location = (Location) bundle.getSerializable("location");
						aq.id(R.id.ly_location).visible();
						aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
					}
				}
				break;
			}
			case REQUEST_AT_CODE:{
				if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					if(bundle != null){
						HashMap<String, String> choosedAts = (HashMap<String, String>) bundle.getSerializable("choosedAts");
						if(choosedAts == null || choosedAts.isEmpty()){
							return;
						}
						//					判断已@人员中是否包含集合
						Iterator<String> iter = choosedAts.keySet().iterator();
						while (iter.hasNext()){
							// Names already mentioned are dropped from the new set, so putAll only
							// adds new users.
							if (atedUsers.containsKey(iter.next())) {
								iter.remove();
							}
						}
						atedUsers.putAll(choosedAts);
						//					判断输入内容时候存在@人员，存在则删除
						Editable content = getFocusedEditText().getText();

						String value = content.toString();
						if(atedUsers.isEmpty()){
							break;
						}
						// Builds "@name " for each mentioned user not yet in the text; e.g. with
						// atedUsers {Ann} and text "hi", the buffer is "@Ann ".
						StringBuffer buffer = new StringBuffer();
						for (Map.Entry<String,String> entry:atedUsers.entrySet()) {
//							判断@人员输入框中是否存在要@的人员，存在则不进行添加（说明已经@进焦点中）
							if(!value.contains("@" + entry.getKey())){
								buffer.append("@");
								buffer.append(entry.getKey());
								buffer.append(" ");
							}
						}
						//					判断输入框中@与人员名字是否相符合
						int subIndex = content.toString().lastIndexOf("@");
						// If the text ends with "@", that "@" is replaced by the buffer ("hi @"
						// becomes "hi @Ann "); otherwise the buffer is appended.
						if(subIndex != -1 && subIndex == value.length()-1 ){
							//                    删除原内容
							content.replace(value.lastIndexOf("@"),value.length(),buffer.toString());
						}else{
							//                    添加新内容
							content.append(buffer.toString());
						}
					}
				}
				break;
			}
			case TAKE_PICTURE:{
				// A photo is added only when fewer than 9 are chosen and the camera returned OK;
				// lastPhotoPath was set by photo() before the camera started.
				if (images.size() < 9 && resultCode == RESULT_OK) {
					images.add(lastPhotoPath);
					adapter.notifyDataSetChanged();
				} else if(images.size() >= 9 || resultCode != RESULT_CANCELED){
					UIUtils.showToast(this,"最多选择9张图片");
				}
				break;
			}
			case REQUEST_FEED_RELATED_CUSTOMER: {
				if(resultCode == RESULT_OK && data.getExtras() != null){
					// The chosen product's cover, name and price fill the service card; a missing
					// cover shows the default icon.
					product = (Product) data.getSerializableExtra("product");
					aq.id(R.id.ll_service).visible();
					if(!Strings.isNull(product.getCover())){
						aq.id(R.id.riv_head).image(product.getCover());
					}else{
						aq.id(R.id.riv_head).image(R.drawable.default_card_icon);
					}
					aq.id(R.id.tv_product_name).text(Strings.text(product.getName()));
					aq.id(R.id.tv_product_money).text("¥" + Strings.textMoneyByYuan(product.getPrice()));
				}
				break;
			}
			case GET_TOTAL_IMAGE: {
				if (resultCode == RESULT_OK) {
					// The viewer may delete images, so its returned list replaces the current one
					// in place and the adapter keeps the same list.
					images.clear();
					images.addAll(data.getStringArrayListExtra("images"));
					adapter.notifyDataSetChanged();
				}
				break;
			}
			case ADD_NURSE_IMAGE: {
				if (resultCode == RESULT_OK) {
					images.clear();
					images.addAll(data.getStringArrayListExtra("images"));
					adapter.notifyDataSetChanged(); 
				}
				break;
			}
			case REQUEST_SUBJECT_CODE:{
				if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					if(bundle != null){
//						类型为HashMap,其中key为显示内容
						HashMap<String,String> subjects = (HashMap<String, String>) bundle.getSerializable("subject");
						if(subjects == null || subjects.isEmpty()){
							return;
						}
//					判断已选取话题集合中是否包含选取话题，存在则不进行添加，判断输入框中是否存在输入内容，存在则不再添加
						for(Iterator<String> iter = subjects.keySet().iterator();iter.hasNext();){
							// Topics already chosen are skipped so putAll adds only new ones.
							if(choosedSubjects.containsKey(iter.next())){
								iter.remove();
							}
						}
						choosedSubjects.putAll(subjects);
						// Every chosen topic whose text is not in the editor yet is appended,
						// including earlier ones the user deleted.
						for(String str:choosedSubjects.keySet()){
							if(!getFocusedEditText().getText().toString().contains(str)){
								getFocusedEditText().append(str);
							}
						}
					}
				}
				break;
			}
			case REQUEST_SHARE:{
				if(resultCode==RESULT_OK){
					if(data==null){
						return;
					}
					// When "istrue" is set, allName becomes the label. createFeed picks the
					// default range by comparing the label with "全部家人".
					isb = data.getBooleanExtra("istrue",false);
					if (isb){
						allName = data.getStringExtra("allName");
						yuan_Name = data.getStringExtra("yuan_Name");
						strCode = data.getStringArrayListExtra("code");
						tv_share.setText(allName);
					}else{
						strCode = data.getStringArrayListExtra("code");
						// Without "istrue" the label counts people: num 0 with a yuan_Name gives
						// 1, num 2 with a yuan_Name gives 3, and num 2 without one gives 2.
						int num = data.getIntExtra("num", 0);
						yuan_Name = data.getStringExtra("yuan_Name");
						if (num == 0 && (yuan_Name != null && !yuan_Name.equals(""))) {
							tv_share.setText("共选择1个家人");
						}else if (num > 0 && (yuan_Name != null && !yuan_Name.equals(""))) {
							tv_share.setText("共选择" + (num+1) + "个家人");
						}else {
							tv_share.setText("共选择" + num + "个家人");
						}
					}
					// The map and range are taken from any OK result, whichever branch set the
					// label.
					mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data.getSerializableExtra("map");
					mShareRange = (Feed.ShareRange) data.getSerializableExtra("mShareRange");
				}
				break;
			}
		}
	}


	@Override
	public void onRightClick() {
		super.onRightClick();
		// In share mode an invalid post re-enables the publish button so the user can fix it and
		// retry.
		if(feedType==1){
			if(!checkShareValid()){ //内容无效时恢复可点击
				aq.id(R.id.tv_righticon).clickable(true);
				return;
			}
		}
		this.createFeed();
	}

	private boolean checkShareValid(){
		// A post is valid with non-blank text, a location, or at least one local image that
		// decodes.
		return !Strings.isNull(aq.id(R.id.feed_form_share_edit_text).getText().toString().trim()) ||
				location != null ||
				isImageChoosed();
	}

	private boolean isImageChoosed(){
		if(images == null || images.isEmpty()){
			return false;
		}
		for(String url:images){
			// Paths starting with "http" are skipped, so only local files count, and the first one
			// that decodes at size 1000 makes the check pass.
			if(url != null && !url.startsWith("http")){
				Bitmap bitmap = BitmapAjaxCallback.getResizedImage(url, null, 1000, true, 0,true);
				if(bitmap != null){
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void setFeedInfo(){
		// A Share object is attached only to carry the location; without one the share is null.
		Share share = new Share();
		if(location != null){
			share.setLocation(location);
			feed.setShare(share);
		}else{
			feed.setShare(null);
		}
		//		选择@人员内容
		if(atedUsers != null && !atedUsers.isEmpty()){
			for(Iterator<String> iter = atedUsers.keySet().iterator();iter.hasNext();){
                // Mentions whose "@name" no longer appears in the text are removed from atedUsers
                // itself, so the feed and later edits see the pruned map.
                if(!getFocusedEditText().getText().toString().contains("@" + iter.next())){
                    iter.remove();
                }
            }
			feed.setAts(atedUsers);

		}else {
			feed.setAts(null);
		}
		//		选取话题内容
		if(choosedSubjects != null && !choosedSubjects.isEmpty()){
			// Topics are pruned the same way when their text was deleted from the editor.
			for(Iterator<String> iter = choosedSubjects.keySet().iterator();iter.hasNext();){
                if(!getFocusedEditText().getText().toString().contains(iter.next())){
                    iter.remove();
                }
            }
			feed.setSubjects(choosedSubjects);
		}else{
			feed.setSubjects(null);
		}

		if(customer != null){
			feed.setCustomerCode(customer.getCode());
			feed.setCustomerName(customer.getCustomerName());
			feed.setCustomerType(customer.getLevel()+"");
		}else{
			feed.setCustomerCode("");
			feed.setCustomerName("");
			feed.setCustomerType("");
		}
		// Images are stored as a JSON array of paths, or null when none are chosen, which
		// loadDraftsDb reads back.
		if (images.size() != 0){
			feed.setImageUrls(new JSONArray(images).toString());
		}else{
			feed.setImageUrls(null);
		}
	}
	/**
	 * create a feed to server for self
	 */
	private void createFeed() {
		//分享内容
		feed.setContent(aq.id(R.id.feed_form_share_edit_text).getText().toString());
		//分享内容中信息
		setFeedInfo();
		// The share time is the device's local time in "yyyy-MM-dd HH:mm:ss" form.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		// 分享时间
		feed.setShareTime(formatter.format(curDate));
		// 创建人项目角色
		feed.setClerkRoles(Local.getChageRole() + "");
        // 服务内容
		if(product != null && !Strings.isNull(product.getCode())){
			feed.setGoodsCode(product.getCode());
		}

		// 创建人头像
		if (Local.getUser().getAvatar()!= null&&!Local.getUser().getAvatar().equals("")){
			feed.setClerkAvatar(Local.getUser().getAvatar());
		}
		// 分享范围 组织 和 享范围编码 共享范围名称
		// 判断 是否传 共享范围
		if (tv_share.getText().toString().equals("全部家人")){
			// 全部家人
			//共享范围
			if (mShareRange.getAllCode()!=null&&!mShareRange.getAllCode().equals("")){
				// A range already carrying an all-code from the scope picker is sent as it is.
				feed.setShareRange(mShareRange);
			}else{
				// Otherwise "全部家人" means the user's whole company, filled in from the logged-in
				// user.
				mShareRange.setAllCode(Local.getUser().getCompanyCode());
				mShareRange.setAllName(Local.getUser().getCompanyName());
				feed.setShareRange(mShareRange);
			}
		}else{
			feed.setShareRange(mShareRange);
		}
		Map<String, File> mapFile = new HashMap<>();
		// Each image file is keyed "pic0", "pic1" and so on in list order for the upload.
		for(int i = 0; i < images.size() ; i ++){
			File f = new File(images.get(i));
			mapFile.put("pic"+i, f);
		}
		UIUtils.showLoading(this, "");
		String url = "";
		// The upload base switches between the demonstration and normal server by the user's
		// setting; the files go to its "/upload" path and HttpListener continues the save.
		if (Local.getDemonstration()) {
			url = Config.DEMONSTRATION_ADDRESS;
		} else {
			url = Config.NORMAL_ADDRESS;
		}
		new ImageUploadAsyncTask(null,mapFile,url+"/upload",new HttpListener(),"files").execute();
		
	}
	
	
	private void doSaveFeed(final Feed feed){
		// The Feed is posted off the UI thread through FeedService, and the result comes back in
		// callback.
		aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return FeedService.getInstance().add(feed);
			}

			@Override
			public void callback(int what, String url, BaseModel obj, AjaxStatus status) {
				// On what == 0 the emoticon panel is closed, a success toast shows, RESULT_OK is
				// set for the caller and the screen closes; no draft is written on this path.
				if(what == 0){
               		emoticonKeyboard.hideAutoView();
					UIUtils.showToast(FeedFormActivity.this, "分享成功");
					setResult(RESULT_OK);
					onBackPressed();
					finish();
				}
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the shared bitmap cache filled by the grid thumbnails and the image check.
		BitmapAjaxCallback.clearCache();
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//save last photo path and selected images
		outState.putString("lastPhotoPath", this.lastPhotoPath);
		// The selected paths and pending photo path survive recreation, which can happen while the
		// camera app is in front.
		outState.putStringArrayList("images", this.images);
		super.onSaveInstanceState(outState);
	}
	/**
	 * take photo
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo file is named by the current time in milliseconds under the camera folder.
		File file = new File(Local.getCameraPath(), System.currentTimeMillis()+ ".jpg");
		// Recorded before the camera starts, because the TAKE_PICTURE result carries no path and
		// reads this field.
		lastPhotoPath = file.getPath();
		// The camera writes into the file through a FileProvider URI whose authority is the
		// package name plus ".provider".
		Uri uri = FileProvider.getUriForFile(aq.getContext(), aq.getContext().getApplicationContext().getPackageName()+".provider", file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}


	class HttpListener implements HttpRequest.HttpRequestListener{
		/**
		 * Set when the listener is created, just before the upload starts, so the logged number is
		 * the upload time in milliseconds.
		 */
		final long startTime = System.currentTimeMillis();
		@Override
		public void httpSuccess(String data) {
			Logger.e(data+(System.currentTimeMillis()-startTime));
			// The server's reply is parsed as a Photo, and its URLs become the feed's image URLs
			// before the feed is saved.
			Photo p = Photo.getFromJson(data);
			feed.setUrls(p.getUrls());
			doSaveFeed(feed);
		}

		@Override
		public void httpError() {
			UIUtils.hideLoading();
			UIUtils.showToast(FeedFormActivity.this, "网络不给力哦~");
		}

	}

	@Override
	protected boolean isRestart(Bundle savedInstanceState) {
		return false;
	}
}
