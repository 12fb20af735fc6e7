/*
 * Lists one customer's course cards through a pull-to-refresh loader and lets the user narrow them
 * by category, gift state and status in a side popup. The three RadioGroups write each choice
 * straight into categoryFlag, rewardFlag/isGift and statusFlag, while initPullListener copies
 * those fields into final locals, builds a new MyOnPullListener around them and auto-refreshes. A
 * filter therefore reaches CardService only when confirm rebuilds the listener, and reopening the
 * popup re-checks the buttons from the fields. MyAdapter renders each Card, and tapping a row
 * opens its detail screen with the card's code, gift flag, related order and updater.
 */
package com.ralbevex.cynevio.activity.customer.customerCardInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.card.CardDetailNewActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CardService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * <p>顾客疗程卡列表</p>
 * 
 */
public class CustomerCourseCardActivity extends BaseAc implements View.OnClickListener,AdapterView.OnItemClickListener {

	private Customer customer;
	private MyAdapter myAdapter;
	/**
	 * Created on the first open and reused afterwards; the three radio groups are set up only
	 * then, so they stay null until the popup has been shown once.
	 */
	private PopupWindow popupWindow;
	private RadioGroup categoryRg;
	private RadioGroup rewardRg;
	private RadioGroup statusRg;
	private int categoryFlag = -1; //筛选类型条件：-1全部，1次卡，2时效卡
	private int rewardFlag = -1; //筛选赠送条件：-1全部，1赠送，2非赠送
	private int statusFlag = -1; //筛选状态条件：-1全部，1正常2已用3退款4锁定5过期6未开通
	/**
	 * Gift filter handed to the service: null for all, true or false otherwise. It is set together
	 * with rewardFlag, which only drives the popup's check state.
	 */
	private Boolean isGift;
	/**
	 * Rebuilt by every initPullListener call, so it holds the filters as they stood at the last
	 * rebuild.
	 */
	private MyOnPullListener<Card> pullListener;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_course_card);
		setTitle("疗程卡");
		setRightText("筛选");
		Bundle b = getIntent().getExtras();
		customer = (Customer) b.getSerializable("customer");
		
		aq.id(R.id.share_group_list).getListView().setOnItemClickListener(this);
		myAdapter = new MyAdapter(this);
		initPullListener();
	}
	
	
	private void initPullListener(){
		final Boolean gift = isGift;
		final int status = statusFlag, category = categoryFlag;
		pullListener = new MyOnPullListener<Card>(aq, myAdapter,true) {
			@Override
			protected BaseListModel<Card> doLoad(int page, int rows)  {
				// The customer extra must be present. The filters are taken when the listener is
				// built, so a choice not confirmed in the popup never reaches a load.
				return CardService.getInstance().findCustomerCardAllList(customer.getCode(), page, rows,gift,false,status,category);
			}
		};
		// autoRefresh is called at once, from initViews and again after each confirm, so each new
		// listener triggers its own refresh.
		pullListener.pullToRefreshLayout.autoRefresh();
	}
	

	@Override
	public void onRightClick() {
		showPopupWindow();
	}
	
	
	private void showPopupWindow() {
		LayoutInflater inflater=getLayoutInflater();
		View view=inflater.inflate(R.layout.customer_course_card_pop_layout, null);
		if(popupWindow==null){
			//创建
	        popupWindow= new PopupWindow(view,(int) (290*getResources().getDisplayMetrics().density+0.5f), -1,true);
	        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
	        //设置PopWindow能否获取焦点  
	        popupWindow.setFocusable(true); 
	        //设置popwindow动画
			popupWindow.setAnimationStyle(R.style.popwin_anim_style);
			
			//初始化
			View cancelBtn = view.findViewById(R.id.pop_cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the popup: the flags already changed by the radio groups
					// keep their values, so the next open shows them and the next confirm applies
					// them.
					popupWindow.dismiss();
				}
			});
			
			// Every dismissal, whether by cancel, confirm or an outside touch, restores the window
			// alpha that showPopupWindow lowered to 0.8.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {   
	            @Override  
	            public void onDismiss() {  
	            	// 恢复背景透明度  
	            	backgroundAlpha(CustomerCourseCardActivity.this, 1f);   
	            }   
	        });   
			
			categoryRg = (RadioGroup) view.findViewById(R.id.rg_course_card_category);
			// Each group writes its flag as soon as a button is checked, including the
			// programmatic checks made further down on each open.
			categoryRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_course_card_category_all:
						categoryFlag = -1;
						break;
					case R.id.rb_course_card_category_cika:
						categoryFlag = 1;
						break;
					case R.id.rb_course_card_category_shixiaoka:
						categoryFlag = 2;
						break;
					default:
						break;
					}
					
				}
			});
			
			rewardRg = (RadioGroup) view.findViewById(R.id.rg_course_card_reward);
			rewardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_course_card_reward_all:
						rewardFlag = -1;
						// The "all" choice pairs rewardFlag -1 with a null isGift, so no gift
						// value is passed to the service.
						isGift =null;
						break;
					case R.id.rb_course_card_is_reward:
						rewardFlag = 1;
						isGift =true;
						break;
					case R.id.rb_course_card_not_reward:
						rewardFlag = 2;
						isGift =false;
						break;
					default:
						break;
					}
					
				}
			});
			
			statusRg = (RadioGroup) view.findViewById(R.id.rg_course_card_status);
			statusRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_course_card_status_all:
						statusFlag = -1;
						break;
					case R.id.rb_course_card_status_normal:
						statusFlag = 1;
						break;
					case R.id.rb_course_card_status_used:
						statusFlag = 2;
						break;
					case R.id.rb_course_card_status_refund:
						statusFlag = 3;
						break;
					case R.id.rb_course_card_status_locked:
						statusFlag = 4;
						break;
					case R.id.rb_course_card_status_expired:
						statusFlag = 5;
						break;
					case R.id.rb_course_card_status_not_kaitong:
						statusFlag = 6;
						break;
					default:
						break;	
					}
					
				}
			});
			
			TextView resetTv = (TextView) view.findViewById(R.id.tv_course_card_reset);
			resetTv.setOnClickListener(this);
			TextView confirmTv = (TextView) view.findViewById(R.id.tv_course_card_confirm);
			confirmTv.setOnClickListener(this);
		}
		
		// Re-checks each group from the current flags; a check that changes the selection fires
		// the listeners above, which only write the same value back.
		switch (categoryFlag) {
		case -1:
			categoryRg.check(R.id.rb_course_card_category_all);
			break;
		case 1:
			categoryRg.check(R.id.rb_course_card_category_cika);
			break;
		case 2:
			categoryRg.check(R.id.rb_course_card_category_shixiaoka);
			break;
		default:
			break;
		}
		
		switch (rewardFlag) {
		case -1:
			rewardRg.check(R.id.rb_course_card_reward_all);
			break;
		case 1:
			rewardRg.check(R.id.rb_course_card_is_reward);
			break;
		case 2:
			rewardRg.check(R.id.rb_course_card_not_reward);
			break;
		default:
			break;
		}
		
		switch (statusFlag) {
		case -1:
			statusRg.check(R.id.rb_course_card_status_all);
			break;
		case 1:
			statusRg.check(R.id.rb_course_card_status_normal);
			break;
		case 2:
			statusRg.check(R.id.rb_course_card_status_used);
			break;
		case 3:
			statusRg.check(R.id.rb_course_card_status_refund);
			break;
		case 4:
			statusRg.check(R.id.rb_course_card_status_locked);
			break;
		case 5:
			statusRg.check(R.id.rb_course_card_status_expired);
			break;
		case 6:
			statusRg.check(R.id.rb_course_card_status_not_kaitong);
			break;
		default:
			break;
		}
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		//改变Activity后面布局的透明度
		backgroundAlpha(CustomerCourseCardActivity.this, 0.8f);
        // Gravity TOP|START with x equal to the screen width in pixels asks for a position past
        // the right edge, so the popup is placed against that edge at the top.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.START, dm.widthPixels, 0);
	}

	
	/**
	 * Dims the whole activity window by setting its alpha: 0.8 while the popup shows and 1 on
	 * dismiss. FLAG_DIM_BEHIND is added on every call and never cleared here.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha)  {  
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();   
        lp.alpha = bgAlpha;  
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
        context.getWindow().setAttributes(lp);
    }   
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_course_card_reset:
			// Reset only re-checks the "all" buttons; through the listeners this sets the three
			// flags to -1 and isGift to null, and nothing loads until confirm.
			categoryRg.check(R.id.rb_course_card_category_all);
			rewardRg.check(R.id.rb_course_card_reward_all);
			statusRg.check(R.id.rb_course_card_status_all);
			break;
		case R.id.tv_course_card_confirm:
			popupWindow.dismiss();
			// Confirm rebuilds the loader with the current flags, and the rebuild itself starts a
			// fresh refresh.
			initPullListener();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Binds a Card to the goods row: its name, amount, count text, a badge, validity dates for
	 * time-limited cards, and a grey style with a status stamp for any card whose status is not
	 * normal.
	 */
	private class MyAdapter extends
			BaseArrayAdapter<Card, MyAdapter.ViewHolder> {
		
		private Context context;

		public MyAdapter(Context context) {
			super(context, R.layout.item_customer_goods_list);
			this.context = context;
		}

		@Override
		protected View initView(int position, ViewHolder holder, Card model,View v, ViewGroup parent) {
			holder.description.setText("备注："+Strings.textString(model.getComments()));
			holder.cardName.setText(Strings.textString(model.getProductName()));
			holder.price.setText("金额："+Strings.textMoneyByYuan(model.getAmount())+ "元");
			// Unlimited cards show how many times were used, count minus remainCount, e.g. count
			// 10 and remain 7 give 已划：3次; limited cards show remaining over total, e.g. 剩余：7 with
			// /10.
			if(model.isUnLimited()){
			  holder.remainTimes.setText("已划："+Strings.textString((model.getCount() - model.getRemainCount())+ "次"));
			  holder.totalTimes.setVisibility(View.GONE);
			}else{
				holder.remainTimes.setText("剩余："+Strings.textString(model.getRemainCount() + ""));
				holder.totalTimes.setVisibility(View.VISIBLE);
				holder.totalTimes.setText(Strings.textString("/" + model.getCount()));
			}
			
			
			// A non-empty third-level type shows a period badge for MONTH, QUARTER, HALFYEAR or
			// YEAR and takes precedence over the gift badge; only when it is empty does the gift
			// flag decide whether 赠 is shown or the badge is hidden.
			if(!Strings.isNull(model.getThrLevType())){
				holder.yearCard.setVisibility(View.VISIBLE);
				if("MONTH".equals(model.getThrLevType())){
					holder.yearCard.setText("月卡");
				}else if("QUARTER".equals(model.getThrLevType())){
					holder.yearCard.setText("季卡");
				}else if("HALFYEAR".equals(model.getThrLevType())){
					holder.yearCard.setText("半年卡");
				}else if("YEAR".equals(model.getThrLevType())){
					holder.yearCard.setText("年卡");
				}
			}else{
				if(model.isGift()){
					holder.yearCard.setVisibility(View.VISIBLE);
					holder.yearCard.setText("赠");
				}else{
					holder.yearCard.setVisibility(View.GONE);
				}
			}
			
			// Dates apply only to time-limited cards: a locked card shows its lock period, and
			// otherwise a card that was once locked shows the date it is extended to.
			if(Card.TWO_LEV_TYPE_SHIXIAOKA.equals(model.getTwoLevType())){
				holder.date.setVisibility(View.VISIBLE);
			    holder.date.setText("有效期："+Strings.formatDate(model.getAvailableDate())+"至"+Strings.formatDate(model.getExpiredDate()));
			    if(Card.STATUS_LOCKED.equals(model.getStatus())){
			    	holder.expiredDate.setVisibility(View.VISIBLE);
			    	holder.expiredDate.setText("冻结期："+Strings.formatDate(model.getLockStartDate())+"至"+Strings.formatDate(model.getLockEndDate()));
			    }else {
			    	if(model.isHasLocked()){
			    		holder.expiredDate.setVisibility(View.VISIBLE);
				    	holder.expiredDate.setText("延期至："+Strings.formatDate(model.getDelayToDate()));
			    	}else {
			    		holder.expiredDate.setVisibility(View.GONE);
			    	}
				}
			}else{
				holder.date.setVisibility(View.GONE);
				holder.expiredDate.setVisibility(View.GONE);
			}
			
			// 正常 normal,  已划 used,   退款 refund,   过期 expired,  锁定 locked,  已领取 collected 
			String status = model.getStatus();
			
			// status must be non-null, since equals is called on it. Any status other than normal
			// gets the grey backgrounds and a visible stamp; the chain below picks the stamp, and
			// a refunded gift card gets a different stamp from a refunded paid one.
			if(!status.equals(Card.STATUS_NORMAL)){
				holder.rootRl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_customer_goods_whole_grey_bg_icon));
				holder.description.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_customer_goods_bottom_grey_bg_icon));
				holder.imageView.setVisibility(View.VISIBLE);
			}else{
				holder.rootRl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_customer_goods_whole_bg_icon));
				holder.description.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_customer_goods_bottom_bg_icon));
				holder.imageView.setVisibility(View.GONE);
			}

			if(status.equals(Card.STATUS_EXPIRED)){ //过期  
				holder.imageView.setImageResource(R.drawable.item_customer_course_card_guoqi_icon);
			}else if(status.equals(Card.STATUS_USED)){ //已划  
				holder.imageView.setImageResource(R.drawable.item_customer_course_card_used_icon);
			}else if(status.equals(Card.STATUS_REFUND)){ //退款
				if(model.isGift()){
					holder.imageView.setImageResource(R.drawable.item_customer_course_card_zuofei_icon);
				}else{
					holder.imageView.setImageResource(R.drawable.item_customer_course_card_refund_icon);
				}
			}else if(status.equals(Card.STATUS_COLLECTED)){ //已领取  
				holder.imageView.setImageResource(R.drawable.item_customer_course_card_collected_icon);
			}else if(status.equals(Card.STATUS_LOCKED)){ //锁定 
				holder.imageView.setImageResource(R.drawable.item_customer_course_card_locked_icon);
			}
			return v;
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			// The holder passed in is replaced by a fresh one filled from the inflated row.
			holder = new ViewHolder();
			holder.cardName = (TextView) v.findViewById(R.id.tv_customer_goods_card_name);
			holder.yearCard = (TextView) v.findViewById(R.id.tv_customer_goods_year_card);
			holder.price = (TextView) v.findViewById(R.id.tv_customer_goods_price);
			holder.remainTimes = (TextView) v.findViewById(R.id.tv_customer_goods_remain_times);
			holder.totalTimes = (TextView) v.findViewById(R.id.tv_customer_goods_total_times);
			holder.date = (TextView) v.findViewById(R.id.tv_item_customer_goods_date);
			holder.expiredDate = (TextView) v.findViewById(R.id.tv_item_customer_goods_expired_date);
			holder.description = (TextView) v.findViewById(R.id.tv_item_customer_goods_description);
			holder.rootRl = (RelativeLayout)  v.findViewById(R.id.rl_item_customer_goods_root);
			holder.imageView = (ImageView)  v.findViewById(R.id.iv_item_customer_goods_status_icon);
			return holder;
		}

		class ViewHolder {
			TextView cardName;
			TextView yearCard;
			TextView price;
			TextView remainTimes;
			TextView totalTimes;
			TextView date;
			TextView expiredDate;
			TextView description;
			RelativeLayout rootRl;
			ImageView imageView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Card model=(Card) parent.getItemAtPosition(position);
		if(model!=null){
			Bundle bundle=new Bundle();
			// The detail screen receives the card's gift flag, code, related order and updater;
			// the row item is looked up again for each value.
			bundle.putBoolean("isGift", ((Card) parent.getItemAtPosition(position)).isGift());
			bundle.putString("cardCode", ((Card) parent.getItemAtPosition(position)).getCode());
			bundle.putString("relatedOrder", ((Card) parent.getItemAtPosition(position)).getRelatedOrder());
			bundle.putString("updateBy", ((Card) parent.getItemAtPosition(position)).getUpdateBy());
			GoPageUtil.goPage(CustomerCourseCardActivity.this, CardDetailNewActivity.class, bundle);
			UIUtils.anim2Left(CustomerCourseCardActivity.this);
		}
	}
}
