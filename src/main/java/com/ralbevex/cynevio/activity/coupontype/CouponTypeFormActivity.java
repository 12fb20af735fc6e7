/*
 * Shows a form for creating a red-packet coupon (type 101, the default) or editing one (type 102),
 * and saves it through CouponService. One Coupon instance is the shared state. The expandable list
 * adapter draws every row from it, and each row's listener writes edits straight back into it. A
 * few actions call adapter.notifyDataSetChanged to redraw the rows: a date pick, a template choice
 * from ChooseCouponTypeActivity (request code 10), the home-page toggle, and the default template
 * fetched by getMould. On save, onRightClick runs checkInput, which validates the fields and then
 * writes the normalized dates and the toggle into the coupon, before the add or update request is
 * sent.
 */
package com.ralbevex.cynevio.activity.coupontype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.fragment.GuideDialogFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.model.CouponMould;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.service.CouponTypeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.UmengUtil;
import com.ralbevex.cynevio.util.type.CouponType;
import com.ralbevex.cynevio.util.type.GenderType;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 编辑/新增优惠卷
 *
 */
public class CouponTypeFormActivity extends BaseAc {
	/**
	 * Rows read the coupon every time they are drawn, so any change to the coupon made outside a
	 * row's own listener must be followed by notifyDataSetChanged on this adapter.
	 */
	private CouponTypeFormGroupAdapter adapter = null;
	/** 优惠券信息 **/
	private Coupon coupon;
	/** 操作类型 **/
	private int type;
	private static final int SYNCLIENT = 1111;
	
	/**
	 * Home-page display flag bound to the toggle row; it is copied into the coupon only at the end
	 * of a successful checkInput, so flipping it without saving leaves the coupon unchanged.
	 */
	private boolean publicOk;
	/**
	 * Template handed to ChooseCouponTypeActivity under the key "mould". When editing it starts as
	 * a new CouponMould carrying only the coupon's template code; when creating it stays null
	 * until a template is chosen.
	 */
	private CouponMould couponMould;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setRightText("保存");
		extractOptType();
		setGroupListAdapter();
	}

	/**
	 * A missing "type" extra counts as 101 (create). In edit mode the "coupon" extra must be
	 * present, because its template code is read right away. In create mode a fresh red-packet
	 * coupon is built only when no coupon was passed in.
	 */
	private void extractOptType() {
		coupon = (Coupon) getIntent().getSerializableExtra("coupon");
		// 101 新增, 102 修改
		type = getIntent().getIntExtra("type", 101);
		if(type==102){
			setTitle("修改红包");
			couponMould = new CouponMould();
			couponMould.setCode(coupon.getViewModelType());
		}else{
			if(coupon==null)
				coupon = Coupon.getNewCoupon(CouponType.TYPE_HONGBAO,CouponType.TYPE_HONGBAO,false);
			setTitle("包个红包");
		}
		// The home page toggle starts from the coupon, so editing keeps what was saved.
		publicOk = coupon.isSynClient();
		// A coupon without a template code gets a default template fetched from the server.
		if(coupon.getViewModelType()==null)
			getMould();
	}

	private void getMould(){
		aq.action(new Action<BaseListModel<CouponMould>>() {

			@Override
			public BaseListModel<CouponMould> action() {
				//拉取券类型
				return CouponService.getInstance().getCouponType();
			}

			@Override
			public void callback(int rc, String url, BaseListModel<CouponMould> object,
					AjaxStatus status) {
				// Only a successful response with a non-empty list is used, and its first entry
				// becomes the coupon's template name and code. Otherwise the template fields stay
				// empty.
				if (rc == 0 && object.getLists()!=null && !object.getLists().isEmpty()) {
					coupon.setViewModelName(object.getLists().get(0).getObjName());
					coupon.setViewModelType(object.getLists().get(0).getCode());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void setGroupListAdapter() {
		adapter = new CouponTypeFormGroupAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 顶部右侧按钮点击事件
	 */
	@Override
	public void onRightClick() {
		//移除输入焦点
		aq.id(R.id.divide0).getView().requestFocus();
		// checkInput must run before the request because it also rewrites the coupon's dates and
		// sync flag; on any failed check it has already shown a toast, so saving simply stops.
		if(!checkInput())
			return;
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// Any type other than 101 is sent as an update.
				if(type == 101)
					return CouponService.getInstance().add(coupon);
				else
					return CouponService.getInstance().updateCoupon(coupon);
			}
			
			@Override
		     public void callback(int rc, String url, BaseModel object,
		    		 AjaxStatus status) {
				if(rc == 0){
					if(type == 101){
						// Only a create whose response has error code "1000" opens the red-packet
						// web page. The response is cast to Coupon so the new coupon's id can be
						// used to build the page URL. The success toast is shown either way.
						if(object != null && object.getErrCode() != null
								&& object.getErrCode().equals("1000")){
							Coupon coupon = (Coupon)object;
							String redPacketWebUrl = CouponTypeService.getInstance()
									.getRedPacketWebUrl(coupon.getId(),Local.getUser());
							AcWebView.open((Activity)aq.getContext(),redPacketWebUrl);
							UIUtils.anim2Left((Activity)aq.getContext());
						}
						UIUtils.showToast(CouponTypeFormActivity.this, "新建红包成功");
					}
					else
						UIUtils.showToast(CouponTypeFormActivity.this, "修改红包成功");
					// RESULT_OK tells the calling screen that a coupon was saved.
					setResult(RESULT_OK);
					onBackPressed();
					finish();
				}
				else
					if (type == 101)
						UIUtils.showToast(CouponTypeFormActivity.this, object.getErrMsg());
					else
						UIUtils.showToast(CouponTypeFormActivity.this, object.getErrMsg());
		     }
		});
	}
	
	/**
	 * Checks run in a fixed order: name, amount present, amount non-zero, count present, count
	 * non-zero, then the date range. The first failure shows its toast and returns false without
	 * touching the coupon. Only when every check passes are the normalized dates and the toggle
	 * value written back.
	 */
	private boolean checkInput(){
		if (Strings.isNull(coupon.getObjName())) {
			UIUtils.showToast(CouponTypeFormActivity.this, "请输入红包名称");
			return false;
		}
		if(coupon.getAmount()==null){
			UIUtils.showToast(CouponTypeFormActivity.this, "请输入单个红包金额");
			return false;
		}
		// compareTo ignores scale, so an amount parsed as 0.00 still equals ZERO and is rejected;
		// equals would let it through.
		if(coupon.getAmount().compareTo(BigDecimal.ZERO)==0){
			UIUtils.showToast(CouponTypeFormActivity.this, "红包金额不能为0");
			return false;
		}
		if(coupon.getTotalCount()==null){
			UIUtils.showToast(CouponTypeFormActivity.this, "请输入红包个数");
			return false;
		}
		if(coupon.getTotalCount()==0){
			UIUtils.showToast(CouponTypeFormActivity.this, "红包个数不能为0");
			return false;
		}
		Date start = coupon.getStartDate();
		Date end = coupon.getEndDate();
		if(!Strings.checkDate(CouponTypeFormActivity.this, start, end))
			return false;
		// The start and end dates are passed through formatDateStart and formatDateEnd and stored
		// back, so the saved coupon carries the adjusted values instead of the raw picker dates.
		start = Strings.formatDateStart(start);
		end = Strings.formatDateEnd(end);
		coupon.setStartDate(start);
		coupon.setEndDate(end);
		coupon.setSynClient(publicOk);
		return true;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 matches the template row's goPage call. couponMould is replaced even
		// when no template came back, but the coupon's template fields change only for a non-null
		// result.
		if(requestCode == 10 && resultCode == RESULT_OK && data != null){
			//选择模板
			CouponMould typeInfo = (CouponMould) data.getSerializableExtra("type");
			couponMould = typeInfo;
			if(typeInfo != null){
				coupon.setViewModelType(typeInfo.getCode());
				coupon.setViewModelName(typeInfo.getObjName());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Fixed layout of four groups. Group 0 has name, amount, count, start date and end date. Group
	 * 1 has scope and target gender. Group 2 has usage rules. Group 3 has the template and the
	 * home-page toggle.
	 */
	public class CouponTypeFormGroupAdapter extends BasePersistGroupListAdapter<Coupon> {

		public CouponTypeFormGroupAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 4;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0)
				return 5;
			if (groupPosition == 1)
				return 2;
			else if (groupPosition == 2)
				return 1;
			else if(groupPosition ==3)
				return 2;
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// The layout is chosen by group and child position: in group 0, rows 0 to 2 are edit
			// cells and rows 3 and 4 are selection cells. Only the toggle row receives
			// convertView; every other row inflates with null.
			if(groupPosition == 0){
				if(childPosition<3)
					convertView = getView(R.layout.item_common_edit_cell, null);
				else
					convertView = getView(R.layout.item_common_sel, null);
			}
			else if(groupPosition == 1){
				if(childPosition == 0)
					convertView = getView(R.layout.item_common_edit_cell, null);
				else if(childPosition == 1)
					convertView = getView(R.layout.item_common_radio_cell, null);
			}
			else if(groupPosition == 2){
				if(childPosition == 0)
					convertView = getView(R.layout.n_item_edit_note_cell, null);
				else if(childPosition == 1)
					convertView = getView(R.layout.item_red_packet_hint, null);
			}
			else if(groupPosition == 3){
				if(childPosition == 0)
					convertView = getView(R.layout.item_common_sel, null);
				else if(childPosition ==1)
					convertView = getView(R.layout.n_item_enabled_cell,convertView);
			}
			switch (groupPosition) {
			case 0: {
				switch (childPosition) {
				case 0:
					setChildTexts("红包名称", Strings.text(coupon.getObjName()), "请填写红包转发时名称",
							InputType.TYPE_CLASS_TEXT);
					
					// The name is limited to 15 characters of input.
					aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
					aq.id(R.id.item_content).getTextView().setMaxEms(10);
					aq.id(R.id.item_unit).gone();
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if(s.toString()!=null && !s.toString().isEmpty())
								coupon.setObjName(s.toString());
							else
								coupon.setObjName("");
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					break;
				case 1:
					if(coupon.getAmount()!=null){
						setChildTexts("红包金额", Strings.textMoneyByYuan(coupon.getAmount()), "请填写单个红包金额", InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					else{
						setChildTexts("红包金额", "", "请填写单个红包金额", InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					aq.id(R.id.item_unit).visible().text("元");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Empty text, or text starting with ".", stores null so that
							// checkInput reports the amount as missing; any other text is parsed
							// with parseMoneyByFen.
							if(s.toString()==null || s.toString().isEmpty()|| s.toString().startsWith("."))
								coupon.setAmount(null);
							else
								coupon.setAmount(Strings.parseMoneyByFen(s.toString()));
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					break;
				case 2:
					if(coupon.getTotalCount()!=null)
						setChildTexts("红包数量", Strings.text(coupon.getTotalCount()), "请填写红包个数", InputType.TYPE_CLASS_NUMBER);
					else
						setChildTexts("红包数量", "", "请填写红包个数", InputType.TYPE_CLASS_NUMBER);
					aq.id(R.id.item_unit).visible().text("个");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Clearing the field stores null, so checkInput asks for a count
							// rather than treating it as zero.
							if(s.toString()==null || s.toString().isEmpty()){
								coupon.setTotalCount(null);
							}
							else
								coupon.setTotalCount(Strings.parseInt(s.toString()));
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					break;
				case 3:
					aq.clicked(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The picker opens on the current start date. A pick sets both the
							// start date and the available date, then redraws so setDateView shows
							// the new value.
							final PWSelDate pw = new PWSelDate(CouponTypeFormActivity.this, coupon == null ? null
									: coupon.getStartDate(), 0);
							pw.setOnEventListener(new OnEventListener<Object>() {

								@Override
								public void onEvent(View component,
										EventAction<Object> event) {
									coupon.setStartDate(pw.getDate());
									coupon.setObjAvailableDate(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					
					setDateView("活动时效", coupon.getStartDate());
					break;
				case 4:
					
					aq.clicked(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final PWSelDate pw = new PWSelDate(CouponTypeFormActivity.this, coupon == null ? null
									: coupon.getEndDate(), 0);
							pw.setOnEventListener(new OnEventListener<Object>() {

								@Override
								public void onEvent(View component,
										EventAction<Object> event) {
									// The end-date pick sets both the expired date and the end
									// date, mirroring the start-date row.
									coupon.setExpiredDate(pw.getDate());
									coupon.setEndDate(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					setDateView("至", coupon.getEndDate());
					break;
				default:
					break;
				}
				break;
			}

			case 1:
				if(childPosition == 0){
					// Scope is display-only: the field is disabled and not focusable, so only its
					// hint text shows.
					setChildTexts("使用范围", "", "全院通用", InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_unit).gone();
					aq.id(R.id.item_content).getEditText().setEnabled(false);
					aq.id(R.id.item_content).getEditText().setFocusable(false);
				} else if(childPosition == 1){
					aq.id(R.id.item_name).text("适用人群:");
					aq.id(R.id.button1).text("女性");
					aq.id(R.id.button2).text("男性");
					aq.id(R.id.button3).text("全部");
					((RadioGroup)aq.id(R.id.rg_main).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
                         @Override
				         public void onCheckedChanged(RadioGroup group, int checkedId) {
					          switch (checkedId) {
					          case R.id.button1:
						           coupon.setGender(GenderType.GENDER_NV);
						           break;
					          case R.id.button2:
						           coupon.setGender(GenderType.GENDER_NAN);
						           break;
					          case R.id.button3:
						           coupon.setGender(GenderType.GENDER_QUANBU);
						           break;
					           }	
				         }
			        });
					// The stored gender codes 2, 1 and 4 select buttons 1, 2 and 3. Any other code
					// leaves no button checked, and a null gender checks button 1.
					if(coupon.getGender()!=null){
						switch (coupon.getGender()) {
						case 2:
							aq.id(R.id.button1).checked(true);
							break;
						case 1:
							aq.id(R.id.button2).checked(true);
							break;
						case 4:
							aq.id(R.id.button3).checked(true);
							break;

						default:
							break;
						}
					}else{
						aq.id(R.id.button1).checked(true);
					}
				}
				break;
			case 2:
				if(childPosition == 0){
					aq.id(R.id.edit_remark_left_cell_text).text("使用规则");
					// The existing rules text is shown when present. Clearing the field stores
					// null as the description, not an empty string.
					String info = null;
					if(coupon!=null && coupon.getDescription()!=null)
						info =coupon.getDescription();
					aq.id(R.id.edit_remark_cell_text).text(info);
					Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
					aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写红包的使用规则");
					aq.id(R.id.edit_remark_cell_text).getEditText()
							.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if(s!=null && !s.toString().isEmpty()){
								coupon.setDescription(s.toString());
							}
							else{
								coupon.setDescription(null);
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				}
				break;
				case 3:
					if (childPosition == 0) {
						// The template name is shown in red. Tapping the row opens the chooser
						// with the current couponMould and request code 10, and onActivityResult
						// handles what comes back.
						setChildTexts("选择模板：", coupon.getViewModelName());
						aq.id(R.id.item_content).getTextView().setTextColor(Color.parseColor("#ee0000"));
						aq.id(R.id.item_all).clicked(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Bundle arg = new Bundle();
								arg.putSerializable("mould", couponMould);
								MobclickAgent.onEvent(CouponTypeFormActivity.this, UmengUtil.getUmengUtilInstacnce().Wo_HongBaoXuanZeMoBan);
								GoPageUtil.goPage(CouponTypeFormActivity.this, ChooseCouponTypeActivity.class, arg, 10);
								UIUtils.anim2Left(CouponTypeFormActivity.this);
							}
						});
					} else if (childPosition == 1) {
						aq.id(R.id.enabled_tv_text).text("小程序首页展示");
						// The toggle icon reflects publicOk. A tap flips the flag and redraws the
						// list. The guide dialog appears only when the flag is switched on.
						if(publicOk){
							aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
						}else{
							aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
						}
						//是否同步前台
						aq.id(R.id.img_product_enable).clicked(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.img_product_enable) {
									publicOk = !publicOk;
									adapter.notifyDataSetChanged();
									if(publicOk)
										GuideDialogFragment.newInstance("1.建议红包金额不要太大\n2.红包金额可直接抵扣现金\n3.红包在小程序中使用无限制",true)
										.show(getSupportFragmentManager(), "");
								}
							}
						});
					}
					break;
			default:
				break;
			}
			return convertView;
		}
		
		/**
		 * Used for edit cells: puts a red star on the title and sets the current text, the hint
		 * and the keyboard input type.
		 */
		private void setChildTexts(String titleLeft, String text,
				String editHint, int inputType) {
			aq.id(R.id.item_name).text(UIUtils.showRedStar(titleLeft));
			aq.id(R.id.item_content).text(text);
			aq.id(R.id.item_content).getEditText().setHint(editHint);
			aq.id(R.id.item_content).getEditText().setInputType(inputType);
		}
		
		/**
		 * Used for selection cells: shows the action indicator, and the title has no red star.
		 */
		private void setChildTexts(String titleLeft, String text) {
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_name).text(titleLeft);
			aq.id(R.id.item_content).text(text);
		}
		
		/**
		 * Shows a required date row with the action indicator; the date is formatted with
		 * textDate.
		 */
		private void setDateView(String titleLeft,Date date){
				aq.id(R.id.item_action).visible();
				aq.id(R.id.item_name).text(UIUtils.showRedStar(titleLeft));
				aq.id(R.id.item_content).text(coupon==null?"":Strings.textDate(date));
		}
	}
}
