/*
 * Activity for creating or editing a time-limited deal, kept as one Product that every form row
 * reads and writes directly. The inner adapter draws the form as a grouped list. Text watchers and
 * click listeners write each edit into product, quotaPolicy or isCheckQuotaPolicy, and call
 * notifyDataSetChanged where the row must be redrawn. Intent extras switch on edit mode, and saved
 * instance state restores the draft after recreation. The right-hand save button validates the
 * draft and normalises its dates. It then uploads a chosen cover image first if there is one,
 * inserts or updates through ProductService, and closes with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.AcProductSelector;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.ralbevex.cynevio.util.type.CardMetaType;
import com.ralbevex.cynevio.util.type.GenderType;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 限时优惠-创建/编辑
 */
public class DealFormActivity extends BaseAc {
	/**
	 * Items returned by AcProductSelector; it is handed back to the selector when it reopens, and
	 * only its first entry is copied into product.
	 */
	private List<Product> productLists;
	
	/**
	 * Request code for the item selector, matched in onActivityResult.
	 */
	public static final int PRODUCT_FORM = 50004;
	/**
	 * Local cover image set by the camera or crop flow; non-null at save means an upload runs
	 * first, and it is deleted after a successful save.
	 */
	private File file;
	private MyAdapter adapter;
	/**
	 * Directory created once in initViews; new camera photos are written into it.
	 */
	private String folderName = "";
	/**
	 * Request codes for the image flow: take or select a photo, then crop it, with the crop result
	 * replacing file.
	 */
	private static final int DEAL_TAKE_PHOTO = 50001;
	private static final int DEAL_SELECT_PHOTO = 50002;
	private static final int DEAL_CUT_IMAGE = 50003;
	/**
	 * True when the intent carried extras; it chooses update over insert and picks the title and
	 * toast text.
	 */
	private boolean isEdit;
	public static final int DEAL_SERVICE = 50005;
	/**
	 * Draft shared by every row of the adapter; fields stay null until filled, and save rejects
	 * most of those nulls.
	 */
	private Product product = new Product();
	/**
	 * First item picked in the selector; its name, amount, card count and code are copied into
	 * product.
	 */
	private Product parentProduct;
	/**
	 * Zero means no limit has been entered, and save rejects it.
	 */
	private int quotaPolicy;//限购数量
	/**
	 * State of the checkbox that ties the per-person limit to the total count; while true, the
	 * limit box is cleared and disabled.
	 */
	private boolean isCheckQuotaPolicy;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		
		// Restored before the intent is read, so the restored product is not replaced below.
		if (savedInstanceState != null) {
			product = (Product)savedInstanceState.getSerializable("product");
			file = (File) savedInstanceState.getSerializable("file");
			isEdit = savedInstanceState.getBoolean("isEdit");
		}
		
		setRightText("保存");
		productLists = new ArrayList<Product>();
		folderName = Tools.createFolderName();
		
		Bundle bundle = this.getIntent().getExtras();
		
		if (bundle != null) {
			isEdit = true;
			setTitle("修改限时优惠");
			// The intent product is taken only on a fresh start, so edits made before recreation
			// survive.
			if (savedInstanceState == null) {
				product = (Product) bundle.getSerializable("product");
				// The editable times field starts from the stored card count.
				product.setParentTimes(product.getCardCount());
			}
			// The checkbox starts on when the stored limit equals the total, e.g. limit 10 of
			// total 10.
			quotaPolicy = product.getQuotaPolicy();
			if(quotaPolicy == product.getTotalCount()){
				isCheckQuotaPolicy = true;
			}else{
				isCheckQuotaPolicy = false;
			}
		} else {
			setTitle("发布限时优惠");
			isCheckQuotaPolicy = false;
			quotaPolicy = 0;
		}
		
		// Saved quota values override what the branch above derived from the product, so this
		// block must come after it.
		if (savedInstanceState != null) {
			quotaPolicy = savedInstanceState.getInt("quotaPolicy");
			isCheckQuotaPolicy = savedInstanceState.getBoolean("isCheckQuotaPolicy");
		}
		
		adapter = new MyAdapter(this);
		// Binds the adapter to the list declared in ac_group_list.
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// productLists and parentProduct are not saved; after recreation the selector opens with
		// an empty list.
		outState.putSerializable("product", product);
		outState.putSerializable("file", file);
		outState.putBoolean("isEdit", isEdit);
		outState.putInt("quotaPolicy", quotaPolicy);
		outState.putBoolean("isCheckQuotaPolicy", isCheckQuotaPolicy);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is ignored, leaving the current draft unchanged.
		if (resultCode == RESULT_OK) {
			
			Bundle bundle = null;
			
			if (data != null)
			{
				bundle = data.getExtras();
			}
			
			switch (requestCode)
			{
			// The camera has written to file; cropping follows with DEAL_CUT_IMAGE as its request
			// code.
			case DEAL_TAKE_PHOTO:
				Tools.cutImage(file, aq, DEAL_CUT_IMAGE, 0);
				break;
			// The gallery returns a "path" extra; that source is cropped, and file changes only
			// when the crop result arrives.
			case DEAL_SELECT_PHOTO:
				if (data != null)
				{
					String photo_path = data.getStringExtra("path");
					if (photo_path != null)
					{
						File sourceFile = new File(photo_path);
						Tools.cutImage(sourceFile, aq, DEAL_CUT_IMAGE, 0);
					}
				}
				break;
			// The cropped image replaces file, and the redraw shows it in the cover row.
			case DEAL_CUT_IMAGE:
				if (bundle != null)
				{
					file = (File)bundle.getSerializable("file");
					adapter.notifyDataSetChanged();
				}
				break;
			// A new selection overwrites the name, market price, times and code, including values
			// the user typed into those rows.
			case PRODUCT_FORM:
				//选择项目后
				if (bundle.getSerializable("selProducts") != null){
					productLists.clear();
                    productLists = AcProductSelector.onResult(data);;
					parentProduct = productLists.get(0);
					product.setParentName(Strings.text(parentProduct.getName()));
					product.setParentPrice(parentProduct.getAmount());
                    product.setParentTimes(parentProduct.getCardCount());
					product.setParentCode(parentProduct.getCode());
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		// With the checkbox on, the limit becomes the total before validation, so the
		// limit-over-total check cannot trigger.
		if(isCheckQuotaPolicy && product.getTotalCount() != null){
			quotaPolicy = product.getTotalCount();
		}
		
		// 让输入框失去焦点
		aq.id(R.id.divide0).getView().requestFocus();
		// Checks run in order and only the first failure is alerted, e.g. total 5 with limit 8
		// shows the limit-exceeds-total message.
		if (product.getParentName() == null) {
			UIUtils.alert(this, "请选择项目!");
		} else if (product.getName() == null ||Strings.isNull(product.getName().trim())) {
			UIUtils.alert(this, "请填写活动名称!");
		} else if (product.getParentPrice() == null) {
			UIUtils.alert(this, "请输入市场价!");
		} else if (product.getParentTimes() == null) {
			UIUtils.alert(this, "请输入包含次数!");
		} else if (product.getAmount() == null) {
			UIUtils.alert(this, "请输入活动价!");
		} else if (product.getTotalCount() == null) {
			UIUtils.alert(this, "请输入总数量!");
		} else if (product.getTotalCount() == 0) {
			UIUtils.alert(this, "总数量不能为0!");
		} else if (quotaPolicy == 0) {
			UIUtils.alert(this, "请输入每人限购数量!");
		} else if (quotaPolicy > product.getTotalCount()) {
			UIUtils.alert(this, "限购数量不能大于总数量!");
		}else{
			
			Date startDate = product.getStartDate();
			Date endDate = product.getEndDate();
			
			// Save stops here when Strings.checkDate rejects the start and end pair.
			if(!Strings.checkDate(DealFormActivity.this, startDate, endDate))
			{
				return;
			}
			
			// Dates are normalised through formatDateStart and formatDateEnd before sending.
			product.setStartDate(Strings.formatDateStart(startDate));
			product.setEndDate(Strings.formatDateEnd(endDate));
			
			// A new image is uploaded first and the save runs from its success callback; without
			// one the existing cover is kept.
			if(file != null){
				doUpdateFile();
			}else{
				doCouponAction();
			}
		}
	}
	
	//上传图片
	private void doUpdateFile(){
		// PARAMS
		Map<String, File> fileMaps = new HashMap<>();
        // The single file is keyed "pic0" in the multipart map.
        List<File> files = new ArrayList<>();
        files.add(file);
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			fileMaps.put("pic" + i, file);
		}
		
		// Posts to the upload endpoint under the "files" field; the listener continues the save
		// chain.
		ImageUploadAsyncTask asyncTask = new ImageUploadAsyncTask(null,
				fileMaps, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {
			
			@Override
			public void httpSuccess(String result) {
				// The first returned URL becomes the cover, and only then is the product sent.
				Photo photo = Photo.getFromJson(result);
				product.setCover(photo.getUrls().get(0));
				doCouponAction();
			}
			
			@Override
			public void httpError() {
				// On upload failure nothing is saved and the form stays open for another try.
				UIUtils.showToast(DealFormActivity.this, "图片上传失败");
			}
		}, "files");
		asyncTask.execute();
	}
	
	private void doCouponAction(){
		// aq.action runs action() for the request and then passes the result to callback with a
		// status code in what.
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The limit lives only in the field until this point, so it is copied into product
				// at send time.
				product.setQuotaPolicy(quotaPolicy);
				if (isEdit){
					// Edits are sent as an update with the coupon card meta type.
					product.setCardMetaType(CardMetaType.CARD_TYPE_COUPON);
					return ProductService.getInstance().update(product, "XIANSHIYOUHUI"); 
				}else{
					// New deals belong to the company of the current user.
					product.setBelongToPartyCode(Local.getUser().getCompanyCode());
					product.setBelongToPartyType("COMPANY");
					return ProductService.getInstance().insert(product, "XIANSHIYOUHUI");
				}
			}

			@Override
			public void callback(int what, String url, BaseModel object,
					AjaxStatus status) {
				// what equal to 0 means success: toast, delete the local image, report RESULT_OK
				// and close. Any other value shows the server error message.
				if (0 == what) {
					if(isEdit){
						UIUtils.showToast(DealFormActivity.this, "修改成功");
					}else{
						UIUtils.showToast(DealFormActivity.this, "发布成功");
					}
					if (file != null) {
						file.delete();
					}
					setResult(RESULT_OK);
					onBackPressed();  
					finish();
				} else {
					if (isEdit) {
						UIUtils.showToast(DealFormActivity.this, object.getErrMsg());
					} else {
						UIUtils.showToast(DealFormActivity.this, object.getErrMsg());
					}
				}
			}
		});
	}
	
	/**
	 * Four groups. Group 0 holds eleven rows: cover, item, name, details, market price, times,
	 * deal price, total, per-person limit, start date and end date. Group 1 holds scope and
	 * audience, group 2 usage rules, and group 3 the home-display choice.
	 */
	private class MyAdapter extends BasePersistGroupListAdapter<Coupon> {
		public MyAdapter(Context context) {
			super(context);
		}
		
		//single text click
		private void setCommonSel(String leftText, String rightText, String rightHint){
			// Shows the action indicator and marks the label with a red star as required.
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_name).text(UIUtils.showRedStar(leftText));
			aq.id(R.id.item_content).getTextView().setHint(rightHint);
			aq.id(R.id.item_content).text(rightText);
		}
		
		//set edittext common cell
		private void setEditCell(String leftText, String rightHint, String rightText, int type){
			// Fills the shared label and edit box and sets the keyboard type from type.
			aq.id(R.id.item_name).text(UIUtils.showRedStar(leftText));
			aq.id(R.id.item_content).getEditText().setHint(rightHint);
			aq.id(R.id.item_content).text(rightText);
			aq.id(R.id.item_content).getEditText().setInputType(type);
		}
		//set edittext quotaPolicy cell
		private void setEditQuotaPolicy(String leftText, String rightHint, String rightText, int type){
			// The same as setEditCell, but it targets the separate limit box in the item_deal_form
			// layout.
			aq.id(R.id.item_name).text(UIUtils.showRedStar(leftText));
			aq.id(R.id.item_edit_quota_policy).getEditText().setHint(rightHint);
			aq.id(R.id.item_edit_quota_policy).text(rightText);
			aq.id(R.id.item_edit_quota_policy).getEditText().setInputType(type);
		}
		
		//set edittext note cell
		private void setEditNote(String leftText, String rightHint, String rightText){
			// Note rows carry no red star; usage rules are not validated on save.
			aq.id(R.id.edit_remark_left_cell_text).text(leftText);
			aq.id(R.id.edit_remark_cell_text).getEditText().setHint(rightHint);
			Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
			aq.id(R.id.edit_remark_cell_text).text(rightText);
		}
		
		//set date
		private void setDateView(String leftText, Date rightText){
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_name).text(UIUtils.showRedStar(leftText));
			// Shows an empty string when product is null, otherwise the date formatted by
			// Strings.textDate.
			aq.id(R.id.item_content).text(product == null ? "" : Strings.textDate(rightText));
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The layout is chosen by group and child position, and must match the branches below
			// that look up views by id.
			View view = convertView;

				if (groupPosition == 0) {
					if (childPosition == 0)
						view = getView(R.layout.item_deal_img, null);
					else if (childPosition == 1 || childPosition == 9 ||childPosition == 10)
						view = getView(R.layout.item_common_sel, null);
					else if(childPosition ==3)
						view = getView(R.layout.n_item_edit_note_cell, null);
					else if (childPosition == 8)
						view = getView(R.layout.item_deal_form, null);
					else
						view = getView(R.layout.item_common_edit_cell, null);
				} else if (groupPosition == 1) {
					if (childPosition == 0)
						view = getView(R.layout.item_common_edit_cell, null);
					else
						view = getView(R.layout.item_common_radio_cell, null);
				}else if (groupPosition == 2) {
					view = getView(R.layout.n_item_edit_note_cell, null);
				}else if(groupPosition == 3){
					view = getView(R.layout.item_common_radio_cell, null);
				}
			
			// Small version of the stored cover URL, used only when there is no local file.
			String image = Strings.getSmallAvatar(product.getCover());
			
			if (groupPosition == 0) {
				// A tap asks for storage and camera permissions, then offers camera (button0) or
				// gallery (button1).
				if (childPosition == 0) {// 添加图片
					aq.clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AndPermission.with(DealFormActivity.this)
                                    .permission("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA")
								.onGranted(new com.yanzhenjie.permission.Action() {
									@Override
									public void onAction(List<String> permissions) {
										new PWSelImg(DealFormActivity.this)
												.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														switch (v.getId()) {
														case R.id.button0:
															// Each camera shot gets a new file in folderName,
															// which onActivityResult later crops.
															file = new File(folderName, Tools.getPhotoFileName());
															Tools.takePhoto(file, aq, DEAL_TAKE_PHOTO);
															break;
														case R.id.button1:
															Tools.selectImage(file, aq, DEAL_SELECT_PHOTO);
															break;
														default:
															break;
														}
													}
												}).show();
									}
								}).onDenied(new com.yanzhenjie.permission.Action() {
									@Override
									public void onAction(List<String> permissions) {
										UIUtils.showToast(DealFormActivity.this, "拒绝将无法上传图片");
									}
								})
								.start();

						}
					});
					if (product != null) {
						aq.id(R.id.deal_form_iv_cover);
						
						// Preference order is the local file (rotated, target width 80), then the
						// remote cover, then the add-image placeholder.
						if (file != null)
						{
							aq.image(file, false, 80, new BitmapAjaxCallback() {
								{
									rotate(true);
								}
							});
						} else if (!Strings.isNull(image)) {
							aq.image(image, false, true, aq.getView().getWidth(), R.drawable.icon_add_img);
						} else {
							aq.image(R.drawable.icon_add_img);
						}
					}
				} else if (childPosition == 1) {// 选择项目
					setCommonSel("选择项目", product.getParentName(), "请选择项目");
					aq.id(view).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putInt("productType", 2);
							// Opens the selector with the current list; its result comes back
							// under PRODUCT_FORM.
							AcProductSelector.open1(DealFormActivity.this, PRODUCT_FORM, productLists, 0, 1);
							UIUtils.anim2Left(DealFormActivity.this);
						}
					});
				} else if (childPosition == 2) {// 活动名称
					setChildTexts("活动名称",Strings.text(product.getName()),
							"如:特价面部护理项目", 
							InputType.TYPE_CLASS_TEXT);
					// The name is limited to 15 characters.
					aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});	
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence text, int start, int before, int count) {
							// Empty text is stored as null so the name check in onRightClick
							// catches it.
							if(text.toString() != null && !text.toString().isEmpty()){
								product.setName(text.toString());
							}else{
								product.setName(null);
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence text, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable edit) {
						}
					});
				} else if(childPosition == 3){
					if(product.getDescription() != null){
						setEditNote("活动详情", "请详细说明优惠活动的内容", 
								product.getDescription());
					}else{
						setEditNote("活动详情", "请详细说明优惠活动的内容", "");
					}
					aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence text, int start, int before, int count) {
							if(text.toString() != null && !text.toString().isEmpty()){
								product.setDescription(text.toString());
							}else{
								product.setDescription(null);
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence text, int start, int count, int after) {
						}
						
						@Override
						public void afterTextChanged(Editable edit) {
						}
					});
				} else if (childPosition == 4) {// 市场价 
					// Market price is editable only once a selected item has filled it. Otherwise
					// a tap shows a please-select toast, and no watcher is attached, so typing
					// there is not stored.
					if(product.getParentPrice() != null){
						setEditCell("市场价", "", Strings.textMoneyByYuan(product.getParentPrice()),InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence text, int start, int before, int count) {
								// Text that starts with "." counts as empty, e.g. ".5" leaves the
								// price null.
								if(text.toString() != null && !text.toString().isEmpty() && !text.toString().startsWith(".")){
									product.setParentPrice(Strings.parseMoneyByFen(text.toString()));
								}else{
									product.setParentPrice(null);
								}
							}
							@Override
							public void beforeTextChanged(CharSequence text, int start, int count, int after) {
							}
							@Override
							public void afterTextChanged(Editable edit) {
							}
						});
					}else{
						setEditCell("市场价", "", "", 
								InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						aq.id(R.id.item_content).getEditText().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIUtils.showToast(DealFormActivity.this, "请选择项目");
								
							}
						});
					}
					// The unit label shows yuan; stored values are converted with textMoneyByYuan
					// and parseMoneyByFen.
					aq.id(R.id.item_unit).visible().text("元");
				} else if(childPosition == 5){// 包含次数
					// Unlike the price row, the watcher below is attached in both cases, so typed
					// times are stored even before an item is chosen.
					if(product.getParentTimes() != null){
						setEditCell("包含次数", "",
								Strings.text(product.getParentTimes()),InputType.TYPE_CLASS_NUMBER);
					}else{
						setEditCell("包含次数", "", "",InputType.TYPE_CLASS_NUMBER);
						aq.id(R.id.item_content).getEditText().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIUtils.showToast(DealFormActivity.this, "请选择项目");
							}
						});
					}
					aq.id(R.id.item_unit).visible().text("次");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence text, int start, int before, int count) {
							if(text.toString() != null && !text.toString().isEmpty()){
								product.setParentTimes(Strings.parseInteger(text.toString()));
								
							}else{
								// Cleared text stores null here, as the price and total rows do.
								product.setParentTimes(null);
							}
						}
						@Override
						public void beforeTextChanged(CharSequence text, int start, int count,
								int after) {
						}
						@Override
						public void afterTextChanged(Editable edit) {
						}
					});
				}else if (childPosition == 6) {// 活动price
					// Deal price follows the same "." rule as market price and is always editable.
					if(product.getAmount() != null){
						setEditCell("活动价", "请填写项目的限时优惠价格",
								Strings.textMoneyByYuan(product.getAmount()), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}else{
						setEditCell("活动价", "请填写项目的限时优惠价格",
								"", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					aq.id(R.id.item_unit).visible().text("元");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence text, int start, int before, int count) {
							if(text.toString() != null && !text.toString().isEmpty() && !text.toString().startsWith(".")){
								product.setAmount(Strings.parseMoneyByFen(text.toString()));
							}else{
								product.setAmount(null);
							}
						}
						@Override
						public void beforeTextChanged(CharSequence text, int start, int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable edit) {
						}
					});
				}else if(childPosition == 7){// 总数量
					// Total count is parsed as an Integer; an empty box stores null, which save
					// rejects.
					if(product.getTotalCount() != null){
						setEditCell("总数量", "请填写本次购买数量", 
								Strings.text(product.getTotalCount()), InputType.TYPE_CLASS_NUMBER);		
					}else{
						setEditCell("总数量", "请填写本次购买数量", "", InputType.TYPE_CLASS_NUMBER);
					}
					aq.id(R.id.item_unit).visible().text("个");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence text, int start,int before, int count) {
							if(text.toString() != null && !text.toString().isEmpty()){
								product.setTotalCount(Strings.parseInteger(text.toString()));
							}else{
								product.setTotalCount(null);
							}
						}
						@Override
						public void beforeTextChanged(CharSequence text, int start,int count, int after) {}
						@Override
						public void afterTextChanged(Editable edit) {}
					});
				}else if(childPosition == 8){// 限购额度
					// Unchecked, the limit box shows quotaPolicy with plus and minus enabled.
					// Checked, everything is disabled and the box is cleared.
					if(!isCheckQuotaPolicy){
						setEditQuotaPolicy("每人限购", "",
								Strings.text(quotaPolicy), InputType.TYPE_CLASS_NUMBER);
						aq.id(R.id.deal_form_iv_add_count).getImageView().setEnabled(true);
						aq.id(R.id.deal_form_iv_sub_count).getImageView().setEnabled(true);
						aq.id(R.id.check_box).getCheckBox().setChecked(false);
						aq.id(R.id.item_edit_quota_policy).getEditText().setEnabled(true);
						aq.id(R.id.item_edit_quota_policy).getEditText().setFocusable(true);
						aq.id(R.id.item_edit_quota_policy).getEditText().setClickable(true);
						aq.id(R.id.item_edit_quota_policy).getEditText().setFocusableInTouchMode(true);
					}else{
						setEditQuotaPolicy("每人限购", "", "", InputType.TYPE_CLASS_NUMBER);
						aq.id(R.id.deal_form_iv_add_count).getImageView().setEnabled(false);
						aq.id(R.id.deal_form_iv_sub_count).getImageView().setEnabled(false);
						aq.id(R.id.check_box).getCheckBox().setChecked(true);
						// Clearing the box can leave quotaPolicy at 0, which is harmless because
						// onRightClick copies the total in while checked.
						aq.id(R.id.item_edit_quota_policy).getEditText().setText("");
						aq.id(R.id.item_edit_quota_policy).getEditText().setEnabled(false);
						aq.id(R.id.item_edit_quota_policy).getEditText().setFocusable(false);
						aq.id(R.id.item_edit_quota_policy).getEditText().setClickable(false);
						aq.id(R.id.item_edit_quota_policy).getEditText().setFocusableInTouchMode(false);
					}
					aq.id(R.id.deal_form_iv_add_count).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// There is no upper bound here; save rejects a limit above the total.
							quotaPolicy ++;
							adapter.notifyDataSetChanged();
						}
					});
					aq.id(R.id.deal_form_iv_sub_count).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Minus stops at 0, so the limit never goes negative.
							if(quotaPolicy >0){
								quotaPolicy --;
								adapter.notifyDataSetChanged();
							}
						}
					});
					aq.id(R.id.check_box).getCheckBox().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Turning it on sets the limit to the total, or 0 if the total is
							// empty; turning it off resets it to 0. For example, total 20 gives
							// 20, and unchecking gives 0.
							if(isCheckQuotaPolicy){
								quotaPolicy = 0;
							}else{
								quotaPolicy = product.getTotalCount() != null ? product.getTotalCount() : 0;
							}
							isCheckQuotaPolicy = !isCheckQuotaPolicy;
							adapter.notifyDataSetChanged();
						}
					});
					aq.id(R.id.item_edit_quota_policy).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence text, int start, int before, int count) {
							if(text.toString() != null && !text.toString().isEmpty()){
								// Typed digits replace quotaPolicy directly; an empty box means 0.
								quotaPolicy = Strings.parseInt(text.toString());
							}else{
								quotaPolicy = 0;
							}
						}
						@Override
						public void beforeTextChanged(CharSequence text, int start,int count, int after) {}
						@Override
						public void afterTextChanged(Editable edit) {}
					});
				} else if(childPosition == 9){// 活动有效期
					aq.clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(final View v) {
							// The picker opens at the current start date; the chosen date is
							// stored and the list redrawn.
							final PWSelDate pw = new PWSelDate(DealFormActivity.this, product == null ? null : product.getStartDate(), 0);
							pw.setOnEventListener(new OnEventListener<Object>() {
							@Override
							public void onEvent(View v, EventAction<Object> actionRet) {
									product.setStartDate(pw.getDate());
								adapter.notifyDataSetChanged();
							}
						}).show(v);
						}
					});
					setDateView("活动有效期", product.getStartDate());
				} else if(childPosition == 10){// 至
					aq.clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(final View v) { 
							// The same picker flow as the start row, but for the end date, which
							// checkDate compares at save.
							final PWSelDate pw = new PWSelDate(DealFormActivity.this, product == null ? null : product.getEndDate(), 0);
							pw.setOnEventListener(new OnEventListener<Object>() {
								@Override
								public void onEvent(View v, EventAction<Object> actionRet) {
									product.setEndDate(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					setDateView("至", product.getEndDate());
				}
			}else if(groupPosition == 1){
				if(childPosition == 0){// 使用范围
					// Fixed display only: the box cannot be focused and nothing is written to
					// product.
					setEditCell("使用范围", "全院通用", "", 
							InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_content).getEditText().setFocusable(false);
					aq.id(R.id.item_content).getEditText().setClickable(false);
				} else if(childPosition == 1){// 适用人群
					aq.id(R.id.item_name).text("适用人群:");
					if(product.getGender() != null){
						// Stored values are compared as raw numbers (2, 1, 4), but changes are
						// written through GenderType constants, so the two must match. With no
						// stored value the first button is shown as checked and the gender is set
						// to female to match, as the listener is attached only afterwards.
						switch (product.getGender()) {
						case 2:
							aq.id(R.id.button1).checked(true);
							break;
						case 1:
							aq.id(R.id.button2).checked(true);
							break;
						case 4:
							aq.id(R.id.button3).checked(true);
							break;
						}
					}else{
						aq.id(R.id.button1).checked(true);
						product.setGender(GenderType.GENDER_NV);
					}
					// Labels map to button1 female, button2 male, button3 all.
					aq.id(R.id.button1).text("女性");
					aq.id(R.id.button2).text("男性");
					aq.id(R.id.button3).text("全部");
					((RadioGroup) aq.id(R.id.rg_main).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		                @Override
		                public void onCheckedChanged(RadioGroup group, int checkedId) {
		                	switch (checkedId) {
							case R.id.button1:
								product.setGender(GenderType.GENDER_NV);
								break;
							case R.id.button2:
								product.setGender(GenderType.GENDER_NAN);
								break;
							case R.id.button3:
								product.setGender(GenderType.GENDER_QUANBU);
								break;
							}
		                }
		            });
				}
			}else if(groupPosition == 2){
				// Unlike the other text rows, a cleared usage rule is stored as an empty string
				// rather than null.
				if(product.getUsageRule() != null){
					setEditNote("使用规则", "请填写使用规则", product.getUsageRule());
				}else{
					setEditNote("使用规则", "请填写使用规则", "");
				}
				aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence text, int start, int before, int count) {
						if(text.toString() != null && !text.toString().isEmpty()){
							product.setUsageRule(text.toString());
						}else{
							product.setUsageRule("");
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence text, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable edit) {
					}
				});
			}else if(groupPosition == 3){
				aq.id(R.id.item_name).text("小程序首页展示");
				// A null or false flag shows "no" as checked, but product changes only when the
				// user picks a button.
				if(product.isPublic() != null && product.isPublic()){
					aq.id(R.id.button1).checked(true);
				}else{
					aq.id(R.id.button2).checked(true);
				}
				aq.id(R.id.button1).text("是");
				aq.id(R.id.button2).text("否");
				// Only two choices are offered, so the third radio button is hidden.
				aq.id(R.id.button3).gone();
				((RadioGroup) aq.id(R.id.rg_main).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(RadioGroup group, int checkedId) {
	                	switch (checkedId){
						case R.id.button1:
							product.setIsPublic(true);
							break;
						case R.id.button2:
							product.setIsPublic(false);
							break;
						default:break;
						}
	                }
				});
			}
			return view;
		}
		
		//set two text item
		private void setChildTexts(String left, String right, String hint, int type){
			aq.id(R.id.item_name).text(UIUtils.showRedStar(left));
			aq.id(R.id.item_content).text(right);
			aq.id(R.id.item_content).getEditText().setHint(hint);
			aq.id(R.id.item_content).getEditText().setInputType(type);
		}
        /**
         * These counts must stay in step with the position branches in getChildView; group 0 uses
         * child positions 0 to 10.
         */
        @Override
        public int getChildrenCount(int groupIndex) {
        	if (groupIndex==0){
        		return 11;
        	}else if(groupIndex==1){
        		return 2;
        	}else if(groupIndex==2){
        		return 1;
        	}else if(groupIndex == 3){
        		return 1;
        	}else{
        		return 0;
        	}
        }
		@Override
		public int getGroupCount() {
			// Four groups, matching the groupPosition branches 0 to 3 in getChildView.
			return 4;
		}
	}
}
