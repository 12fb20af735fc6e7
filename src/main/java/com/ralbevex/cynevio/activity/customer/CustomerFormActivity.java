/*
 * Builds a form for creating, editing or deleting one customer record, shown as an expandable list
 * whose rows read from and write into the shared customer field. initViews takes the customer from
 * the intent or the saved state. doLoadCustomersCategory then loads the mould categories for a
 * record that already has a code, and attaches the adapter. Text watchers and radio listeners in
 * the rows change customer directly. Picker screens started from onClick report back through
 * onActivityResult, which updates customer and calls notifyData to redraw. On save, onRightClick
 * validates with checkInput, may ask for a shop, and uploads a chosen avatar file first; it then
 * saves through insertCustomer, insertCustomerByGroupBuy, commit or update, chosen by isHideTitle,
 * isGroupBuy and isEdit.
 */
package com.ralbevex.cynevio.activity.customer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.customer.customerMould.CustomerCategorySelectActivity;
import com.ralbevex.cynevio.activity.groupbuy.SelectShopActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.event.CustomerEventEntity;
import com.ralbevex.cynevio.event.CustomerMouldChangeEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.model.JoinGroupBuy;
import com.ralbevex.cynevio.model.Menstruation;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.model.customerMould.CustomerMould;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory;
import com.ralbevex.cynevio.service.CustomerMouldService;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.service.GroupBuyService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWCustomerRelationMould;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.MyCalendar;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on every typed row; onClick asks adapter.getType for the CUSTOMER_* value
 * that the adapter gave the clicked view through setTypedClicked.
 */
public class CustomerFormActivity extends BaseAc implements View.OnClickListener{

	private CustomerFormGroupAdapter adapter = null;
	private Customer customer = null;
    /**
     * Row click types, set on views by the adapter and switched on in onClick; the values only
     * need to differ from each other.
     */
    public static final  int  CUSTOMER_HEAD_IMAGE = 0;
    public static final  int  CUSTOMER_NAME = 1;
    public static final  int  CUSTOMER_MOBILE = 2;
    public static final  int  CUSTOMER_GENDER = 3;
    public static final  int  CUSTOMER_BIRTHDAY = 4;
    public static final  int  CUSTOMER_BOLD = 5;
    public static final  int  CUSTOMER_LEVEL = 6;
	/**
	 * Put under the "data" extra of the result after a deletion, so the caller can tell a deletion
	 * from a save.
	 */
	public static final  int DELETE_CUSTOMER = 10000;
	public static final int CUSTOMER_NOCLICK = 8;
	public static final int CUSTOMER_PHONE = 10;
	public static final int CUSTOMER_HEIGHT = 11;
	public static final int CUSTOMER_WEIGHT = 12;

	public static final int CUSTOMER_INIT_INFO = 14;
	public static final int CUSTOMER_MENSTRUATION = 15;
	/**
	 * Click types for the base-info, member-info and mould summary rows of groups 2, 3 and 4.
	 */
	private static final int CUSTOMER_BASE_INFO = 16;
	private static final int CUSTOMER_VIP_INFO = 17;

	private static final int CUSTOMER_MOULD_INFO = 18;

	/**
	 * Request codes for screens started for a result; onActivityResult dispatches on them. The
	 * shop picker uses the literal 1, the camera 11 and the crop step 33.
	 */
	private static final int SELECT_IMG = 1000;
	private static final int DEFAULT_AVATAR = 10010;
	private static final int RESULT_GENDER = 102;
	private static final int RESULT_VIP_INFO = 110;

	private static final int RESULT_LEVEL = 101;
	private static final int RESULT_BOLD = 100;
	private static final int RESULT_NAME = 103;
	private static final int RESULT_MOBILE = 104;
	private static final int RESULT_PHONE = 105;
	private static final int RESULT_CHANNEL = 106;
	private static final int RESULT_MENSTRUATION = 107;
	private static final int RESULT_TAG = 108;
	private static final int RESULT_BASE_INFO = 109;
	private static final int RESULT_CONTRAT = 1001;
	private static final int RESULT_MOULD = 111;
	/**
	 * isHideTitle and isGroupBuy come from the intent and pick which insert call a save uses.
	 */
	private boolean isHideTitle;
	private boolean isGroupBuy;
	/**
	 * Preset number from the intent. When the number is shown masked, the adapter also stores the
	 * real number here, and checkInput writes it back.
	 */
	private String mobile;
	/**
	 * Shop picked in SelectShopActivity; commit prefers it over the user's own shop.
	 */
	private String shopCode;
	/**
	 * Last date picked in the birthday dialog, kept across recreation and used as the dialog's
	 * starting date.
	 */
	private Date birthday;
	private String redCode;

	/**
	 * Last tag list returned by the tag editor; the same list is also stored on customer.
	 */
	private List<TagBean> newyingxiangList = new ArrayList<>();
	private boolean isEdit = false;

	/**
	 * Avatar image from the camera or the crop step. Non-null means the next save uploads it
	 * before saving.
	 */
	private File file;
	private String folderName;
	private GroupListView listView;
	private List<CustomerMouldCategory> customerMouldCategories = new ArrayList<>();
	/**
	 * Child count of group 4; zero until categories load, so that group has no rows.
	 */
	private int mouldSize = 0;
	/**
	 * Set when the add-mould button is pressed on an unsaved record; commit then stays on screen
	 * and opens the mould popup.
	 */
	private boolean isAddMoreMould = false;

	/**
	 * Saved state is read first and kept aside, because the intent customer is read next and
	 * decides edit mode and title. The restored customer then replaces it, so edits survive while
	 * isEdit still reflects the intent.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("新建档案");
		setRightText("保存");
		if(savedInstanceState!=null){
			customer=(Customer) savedInstanceState.getSerializable("customer");
			file=(File) savedInstanceState.getSerializable("file");
			folderName = savedInstanceState.getString("folderName");
			birthday=	(Date)savedInstanceState.getSerializable("birthday");
		}
		isHideTitle = getIntent().getBooleanExtra("isHideTitle", false);
		isGroupBuy = getIntent().getBooleanExtra("isGroupBuy", false);
		mobile = getIntent().getStringExtra("mobile");
		redCode = getIntent().getStringExtra("redCode");
		folderName = Tools.createFolderName();
		Customer restored = customer;
		customer = (Customer) getIntent().getSerializableExtra("customer");
		if(customer==null)
		{
			customer = new Customer();
		}else{
			setTitle("编辑档案");
			setRightText("保存");
			isEdit = true;
		}
		// A customer restored from the saved state keeps the edits made before the screen was made again.
		if(restored!=null){
			customer = restored;
		}

		// A mobile extra overrides the record's number and forces gender 2 unless it is already 1;
		// for example, null or 0 becomes 2.
		if(mobile!=null){
			customer.setMobile(mobile);
			if(customer.getGender()==null || customer.getGender()!=1){
				customer.setGender(2);
			}
		}

		// The adapter must exist before doLoadCustomersCategory, which attaches it, and
		// initFooterView must run after isEdit is settled because it only adds the delete button
		// when editing.
		adapter = new CustomerFormGroupAdapter(this);
		listView = (GroupListView) aq.id(R.id.group_list).getListView();
		initFooterView();
		doLoadCustomersCategory();

	}

	/**
	 * The camera or crop file for the avatar is deleted when the screen is finished. A screen made
	 * again (e.g. on rotation) keeps it, because its saved state still holds the file.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (file != null && isFinishing()) {
			file.delete();
		}
	}

	/**
	 * Only a record with a code asks the server for mould categories, by gender and code. In that
	 * case the adapter is attached inside the callback, so the list fills only once the request
	 * succeeds. A new record attaches it at once, with mouldSize left at zero.
	 */
	private void doLoadCustomersCategory(){
		if (!Strings.isNull(customer.getCode())) {
			aq.action(new Action<BaseListModel<CustomerMouldCategory>>() {
				@Override
				public BaseListModel<CustomerMouldCategory> action() {
					return CustomerMouldService.getInstance().getCustomerCategory(customer.getGender(), customer.getCode());
				}

				@Override
				public void callback(int what, String url, BaseListModel<CustomerMouldCategory> object, AjaxStatus status) {
					if (what == 0 && object != null) {
						customerMouldCategories = object.getLists();
						// Sets how many rows group 4 shows, one per category.
						mouldSize = customerMouldCategories.size();
						aq.id(R.id.group_list).adapter(adapter);
						adapter.setData(customer);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}else{
			aq.id(R.id.group_list).adapter(adapter);
			adapter.setData(customer);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the relation mould for the record's code and gender and shows it in a popup. It
	 * needs a code, so it runs only for a saved record or right after commit copies the new code
	 * back.
	 */
	private void doLoadCustomerMouldAction() {
		aq.action(new Action<CustomerMould>() {
			@Override
			public CustomerMould action() {
				return CustomerService.getInstance().getRelationCustomer(customer.getCode(), customer.getGender());
			}

			@Override
			public void callback(int what, String url, CustomerMould object, AjaxStatus status) {
				if (what == 0) {
					new PWCustomerRelationMould(CustomerFormActivity.this,customer.getCode(),object).show();
				}
			}
		});
	}


	/**
	 * Keeps the edited customer, the pending avatar file, the photo folder and the picked
	 * birthday, which initViews reads back when the screen is made again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putSerializable("customer", customer);
		outState.putSerializable("file", file);
		outState.putString("folderName",folderName);
		outState.putSerializable("birthday",birthday);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Uploads the single avatar file under the key "pic0", since the list holds one file and the
	 * index starts at 0. On success, the first returned URL becomes the avatar. The same save
	 * routing as onRightClick follows, except that commit is reached without a shop prompt. The
	 * error handler is empty, so a failed upload leaves the record unsaved.
	 */
	private void doFileAction() {
		Map<String, File> bitmaps = new HashMap<String, File>();
		List<File> list = new ArrayList<File>();
		list.add(file);
		for (int i = 0; i < list.size(); i++) {
			File img = list.get(i);
			bitmaps.put("pic" + i, img);
		}

		ImageUploadAsyncTask asyncTask = new ImageUploadAsyncTask(null,
				bitmaps, Config.NORMAL_ADDRESS+"/upload",
				new HttpRequest.HttpRequestListener() {

					@Override
					public void httpSuccess(String json) {
						Photo photo = Photo.getFromJson(json);
						customer.setAvatar(photo.getUrls().get(0));
						if (isHideTitle) {
							if (isGroupBuy)
								insertCustomerByGroupBuy();
							else
								insertCustomer();
						} else {
							commit();
						}
					}

					@Override
					public void httpError() {

					}

				}, "files");
		asyncTask.execute();
	}


	/**
	 * Save path when the title is hidden and it is not a group buy. Company and shop come from the
	 * logged-in user, the owner is set to the current uid only for change-role 3, and redCode goes
	 * with the insert. On success, the temporary avatar file is deleted and the customer is
	 * returned under "item".
	 */
	private void insertCustomer() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				customer.setCompanyCode(Local.getUser().getCompanyCode());
				customer.setShopCode(Local.getUser().getShopCode());
				if (Local.getChageRole() == 3) {
					customer.setOwnerCode(Local.getUid());
				}
				List<Customer> list = new ArrayList<Customer>();
				list.add(customer);
				return CustomerService.getInstance()
						.insertCustomer(customer, redCode);
			}

			@Override
			public void callback(int what, String url, BaseModel object,
								 AjaxStatus status) {
				if (what == 0) {
					UIUtils.showToast(CustomerFormActivity.this, "转入档案成功");
					if (file != null) {
						file.delete();
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", customer);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					onBackPressed();
				}
			}

		});
	}

	/**
	 * Group-buy variant of insertCustomer: redCode becomes the JoinGroupBuy code and the customer
	 * is sent through updateJoin with the flag true. Success handling matches insertCustomer.
	 */
	private void insertCustomerByGroupBuy() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				customer.setCompanyCode(Local.getUser().getCompanyCode());
				customer.setShopCode(Local.getUser().getShopCode());
				if (Local.getChageRole() == 3) {
					customer.setOwnerCode(Local.getUid());
				}
				List<Customer> list = new ArrayList<Customer>();
				list.add(customer);
				JoinGroupBuy joinGroupBuy = new JoinGroupBuy();
				joinGroupBuy.setCode(redCode);
				return GroupBuyService.getInstance().updateJoin(joinGroupBuy, true, customer);
			}

			@Override
			public void callback(int what, String url, BaseModel object,
								 AjaxStatus status) {
				if (what == 0) {
					UIUtils.showToast(CustomerFormActivity.this, "转入档案成功");
					if (file != null) {
						file.delete();
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", customer);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					onBackPressed();
				}
			}

		});
	}

	/**
	 * An existing record goes to update. A new one is sent as a one-element list, with the picked
	 * shopCode taking precedence over the user's shop.
	 */
	private void commit() {
		  if(isEdit){
			  update();
		  }else{
			  aq.action(new Action<Customer>() {
				  @Override
				  public Customer action() {
					  customer.setCompanyCode(Local.getUser().getCompanyCode());
					  customer.setShopCode(shopCode==null?Local.getUser().getShopCode():shopCode);
					  if (Local.getChageRole() == 3) {
						  customer.setOwnerCode(Local.getUid());
					  }
					  List<Customer> list = new ArrayList<Customer>();
					  list.add(customer);
					  return CustomerService.getInstance().addCustomer(list);
				  }

				  @Override
				  public void callback(int what, String url, Customer object, AjaxStatus status) {
					  if (what == 0) {
						  // For the add-mould flow, the server's code, avatar and gender are
						  // copied back, and isEdit flips so the next save goes through update.
						  // The mould popup then opens instead of closing the screen.
						  if (isAddMoreMould) {
							  customer.setCode(object.getCode());
							  customer.setAvatar(object.getAvatar());
							  customer.setGender(object.getGender());
							  adapter.notifyDataSetChanged();
							  isEdit = true;
							  doLoadCustomerMouldAction();
						  } else {
							  // A plain create closes with RESULT_OK and no extras, unlike the
							  // update and insert paths, which return the customer.
							  UIUtils.showToast(CustomerFormActivity.this, "添加档案成功");
							  setResult(RESULT_OK);
							  onBackPressed();
						  }

					  }
				  }

			  });
		  }
    }

	/**
	 * Sends the whole customer. On success it returns the customer as "item"; the toast reads as
	 * "added" when this update finishes an add-mould flow.
	 */
	private void update() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return CustomerService.getInstance().updateCustomer(customer);
			}

			@Override
			public void callback(int what, String url, BaseModel object,
					AjaxStatus status) {
                if(what == 0)
                {
					if (isAddMoreMould) {
						UIUtils.showToast(CustomerFormActivity.this, "添加档案成功");
					} else {
						UIUtils.showToast(CustomerFormActivity.this, "修改档案成功");
					}
					Intent intent =new Intent();
					Bundle bundle =new Bundle();
					bundle.putSerializable("item", customer);
					intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
			}

		});
	}

	/**
	 * Adds a delete button only in edit mode. Deleting first calls updateCustomer with the code.
	 * An empty message deletes at once; a message is shown through initData for confirmation.
	 */
	private void initFooterView() {
		if (isEdit)
			listView.addFooterView(UIUtils.getFooterButton(this, "删除",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							aq.action(new Action<Customer>() {
								@Override
								public Customer action() {
									return CustomerService.getInstance().updateCustomer(customer.getCode());
								}

								@Override
								public void callback(int what, String url, Customer object, AjaxStatus status) {
									if (what == 0) {
										if (Strings.isNull(object.getMsg())) {
											aq.action(new Action<BaseModel>() {

												@Override
												public BaseModel action() {
													// Deletion is a status change to "DELETED" sent as
													// an ordinary update, not a removal.
													customer.setStatus("DELETED");
													return CustomerService
															.getInstance().updateCustomer(
																	customer);
												}

												@Override
												public void callback(int what,
																	 String url, BaseModel object,
																	 AjaxStatus status) {
													if (what == 0) {
														UIUtils.showToast(
																CustomerFormActivity.this,
																"删除档案成功");
														// The CustomerEventEntity with 2 lets EventBus
														// subscribers react to the deletion. The result
														// carries DELETE_CUSTOMER under "data".
														EventBus.getDefault().post(new CustomerEventEntity(customer,2));
														Intent intent = new Intent();
														Bundle bundle = new Bundle();

														bundle.putInt("data", DELETE_CUSTOMER);
														intent.putExtras(bundle);
														setResult(RESULT_OK, intent);
														onBackPressed();
													}
												}

											});
										} else {
											initData(object.getMsg());

										}
									}

								}
							});
						}
					}));

	}

	/**
	 * Shows the server's message in a prompt; confirming performs the same status-based deletion
	 * and result as the direct path.
	 */
	private void initData(String msg) {
		// 生成　[提示信息] 弹出框
		new PWPrompt(this, "删除提示", msg)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						aq.action(new Action<BaseModel>() {

							@Override
							public BaseModel action() {
								customer.setStatus("DELETED");
								return CustomerService.getInstance()
										.updateCustomer(customer);
							}

							@Override
							public void callback(int what, String url,
									BaseModel object, AjaxStatus status) {
								if (what == 0) {
									UIUtils.showToast(CustomerFormActivity.this, "删除档案成功");
									EventBus.getDefault().post(new CustomerEventEntity(customer,2));

									Intent intent =new Intent();
									Bundle bundle =new Bundle();

									bundle.putInt("data", DELETE_CUSTOMER);
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									onBackPressed();
								}
							}

						});
					}
				}).show();
	}

	/**
	 * Checks run in order, and some of them change customer. Name and mobile are required. When
	 * the user lacks the mobile role while editing, the format check is skipped and the real
	 * number kept in mobile replaces the field, which may hold masked text.
	 */
	private boolean checkInput() {
		if (Strings.isNull(customer.getCustomerName().trim())) {
			UIUtils.showToast(this, "请输入姓名");
			return false;
		}
		if (Strings.isNull(customer.getMobile())) {
			UIUtils.showToast(this, "请输入手机号码");
			return false;
		}
		if (!CustomerRole.getRoleMobile() && isEdit)
		{
			customer.setMobile(mobile);
		}
		else if (!Strings.isMobileNO(customer.getMobile())) {
			UIUtils.showToast(this, "请输入正确的手机号码");
			return false;
		}
		// A height of 0 counts as unset and becomes null. Otherwise the range is inclusive: 130
		// and 210 pass, 129 fails.
		if (customer.getHeight()!=null && customer.getHeight()==0) {
			customer.setHeight(null);
		}
		if (customer.getHeight()!=null && (customer.getHeight()<130 || customer.getHeight()>210)) {
			UIUtils.showToast(this, "身高应该是130com-210cm之间");
			return false;
		}
		// compareTo ignores scale, so 0.0 counts as zero and becomes null. Weight bounds are
		// inclusive: 40.00 passes, 150.5 compares as 1 against 150 and fails.
		if (customer.getWeight()!=null && customer.getWeight().compareTo(BigDecimal.ZERO)==0) {
			customer.setWeight(null);
		}
		if (customer.getWeight()!=null && (customer.getWeight().compareTo(new BigDecimal(40))==-1 || customer.getWeight().compareTo(new BigDecimal(150))==1)) {
			UIUtils.showToast(this, "体重应该是40kg-150kg之间");
			return false;
		}
		return true;
	}



	/**
	 * Save button. A user of type 4 creating a record must pick a shop first. The result, with
	 * request code 1, then resumes the upload or commit.
	 */
	@Override
	public void onRightClick() {

		if (checkInput()) {
			if (Local.getUser().getUserType()==4 && !isEdit) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "xianshi");
				GoPageUtil.goPage(this, SelectShopActivity.class, bundle, 1);
			}
			else if (file != null) {
				doFileAction();
			} else {
				if (isHideTitle) {
					if (isGroupBuy)
						insertCustomerByGroupBuy();
					else
						insertCustomer();
				} else {
					commit();
				}
			}
		}
	}

	/**
	 * Results other than RESULT_OK are ignored. b stays null when no intent came back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle b = null;
			if (data != null)
				b = data.getExtras();
			switch (requestCode) {
                // Shop picker result: resumes the save with the picked shop, uploading first if an
                // avatar is pending.
                case 1:
					shopCode = b.getString("shopCode");
					if (file != null) {
						doFileAction();
					} else {
						commit();
					}
					break;
			// The contacts screen's result is passed straight on to this screen's caller, and the
			// form closes.
			case RESULT_CONTRAT:
				setResult(RESULT_OK, data);
				onBackPressed();
				break;
			case RESULT_NAME:
				customer.setCustomerName(b.getString("data"));
				notifyData();
				break;
			case RESULT_MOBILE:
				customer.setMobile(b.getString("data"));
				notifyData();
				break;
                case RESULT_PHONE:
                    customer.setPhone(b.getString("data"));
                    notifyData();
                    break;
			// The returned file becomes both the pending upload and the adapter's avatar, and is
			// drawn into the avatar view at once.
			case DEFAULT_AVATAR:
				if (data != null) {
					b = data.getExtras();
					file=(File) b.getSerializable("file");
					adapter.setAvatar(file);
					ImageView imageView=aq.id(R.id.right_image_cell_text).getImageView();
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		            imageView.setImageBitmap(bitmap);
				}
				break;
			// A gallery pick is sent to the crop step, whose result arrives as request 33.
			case SELECT_IMG:
				String path = data.getStringExtra("path");
				if (path != null) {
					File img = new File(path);
					Tools.cutImage(img, aq, 33, 0);
				}
				break;

			// The camera wrote into file, which onClick created; it is cropped next, with result
			// 33.
			case 11:
				Tools.cutImage(file, aq, 33, 0);
				break;

			case 33:
				if (data != null) {
					b = data.getExtras();
					file=(File) b.getSerializable("file");
					adapter.setAvatar(file);
					ImageView imageView=aq.id(R.id.right_image_cell_text).getImageView();
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		            imageView.setImageBitmap(bitmap);
				}
				break;

			case RESULT_LEVEL:
				if (b != null) {
					ISelObject temp = AcCommonSingleSel.getData(data);
					customer.setLevel(temp.getId());
					notifyData();
				}
				break;

			// Picker positions start at 0 and gender at 1, so position 0 stores gender 1.
			case RESULT_GENDER:
				if (b != null) {
					ISelObject temp = AcCommonSingleSel.getData(data);
					customer.setGender(temp.getId() + 1);
					notifyData();
				}
				break;

			case RESULT_BOLD:
				if (b != null) {
					ISelObject temp = AcCommonSingleSel.getData(data);
					customer.setBloodType(temp.getId());
					notifyData();
				}
				break;

			// Base-info and member-info screens return a whole edited customer that replaces the
			// current one.
			case RESULT_BASE_INFO:
				if (b != null) {
					Customer customer1 =(Customer)b.getSerializable("item");
					customer= customer1;
					notifyData();
				}
				break;
				case RESULT_VIP_INFO:
					if (b != null) {
						Customer customer1 =(Customer)b.getSerializable("item");
						customer= customer1;
						notifyData();
					}
					break;
				case RESULT_MENSTRUATION:
					if (b != null) {
						Menstruation menstruation =(Menstruation)b.getSerializable("menstruation");
						customer.setMenstruation(menstruation);
						notifyData();
					}
					break;

				case RESULT_TAG:
				if(b != null)
				{
					List<TagBean> newyingxiangList2 =(List<TagBean>)b.getSerializable("tagBeanList");
					newyingxiangList=newyingxiangList2;
					customer.setTagBeanList(newyingxiangList2);
					notifyData();
				}
				break;

			case RESULT_CHANNEL:
				if (b != null) {
					ISelObject temp = AcCommonSingleSel.getData(data);
					customer.setChannelCode(temp.getCode());
					customer.setChannelName(temp.getLabel());

					notifyData();
				}
				break;

				// A mould category was edited, so categories reload to refresh the summaries in
				// group 4.
				case RESULT_MOULD:
					doLoadCustomersCategory();
					break;

			default:
				break;
			}
		}
	}


	/**
	 * EventBus delivers this on the main thread by method-name convention; a refresh event reloads
	 * the categories.
	 */
	public void onEventMainThread(CustomerMouldChangeEvent event) {
		if (event.isRefresh) {
        	doLoadCustomersCategory();
        }
	}

	@Override
	public void onClick(View v) {

		int action = adapter.getType(v);
		switch (action) {
		case CUSTOMER_HEAD_IMAGE:
			// Storage and camera permissions are requested before the photo-source popup; a denial
			// only shows a toast.
			AndPermission.with(this)
					.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
					.onGranted(new com.yanzhenjie.permission.Action() {
						@Override
						public void onAction(List<String> permissions) {
							new PWSelImg(CustomerFormActivity.this)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											switch (v.getId()) {
												case R.id.button0:
													// The new photo file is stored in the field, so
													// request 11 can crop it after the camera returns.
													file = new File(folderName, Tools.getPhotoFileName());
													Tools.takePhoto(file, aq, 11);
													break;
												case R.id.button1:
													Tools.selectImage(aq, SELECT_IMG);
													break;
											}
										}
									}).show();
						}
					})
					.onDenied(new com.yanzhenjie.permission.Action() {
						@Override
						public void onAction(List<String> permissions) {
							UIUtils.showToast(CustomerFormActivity.this, "拒绝将无法上传图片");
						}
					}).start();
			break;
		case CUSTOMER_NAME:
			goAcInput(RESULT_NAME, "名字", customer.getCustomerName(), 0);
			break;
		case CUSTOMER_MOBILE:
			goAcInput(RESULT_MOBILE, "手机", customer.getMobile(), 2);
			break;
		case CUSTOMER_PHONE:
			goAcInput(RESULT_PHONE,"电话", customer.getPhone(), 3);
			break;
		case CUSTOMER_GENDER:
			// The picker starts at gender minus one, or at index 1 when gender is null or 0.
			AcCommonSingleSel.open(this, "选择性别", Tools.getSelObjectList(Strings
					.getSexStrings()), customer.getGender() != null && customer.getGender()!=0 ? customer.getGender() - 1
					: 1, RESULT_GENDER);
			UIUtils.anim2Left(this);
			break;

		case CUSTOMER_BASE_INFO:
			Bundle bundle = new Bundle();
			bundle.putSerializable("customer", customer);
			GoPageUtil.goPage(this,CustomerBaseInfoActivity.class,bundle,RESULT_BASE_INFO);
			UIUtils.anim2Left(this);
			break;

		case CUSTOMER_VIP_INFO:
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("customer", customer);
			GoPageUtil.goPage(this,CustomerVipActivity.class,bundle1,RESULT_VIP_INFO);
			UIUtils.anim2Left(this);
			break;

		case CUSTOMER_INIT_INFO:
			GoPageUtil.goPage(this,AcContacts.class,RESULT_CONTRAT);
			UIUtils.anim2Left(this);
			break;
		case CUSTOMER_LEVEL:
			// -1 is passed as the preset when no level is set.
			AcCommonSingleSel.open(this, "选择类型", Tools
							.getSelObjectList(Strings.getCustomerTypeStrings()), customer.getLevel() != null ? customer.getLevel() : -1,
					RESULT_LEVEL);
			UIUtils.anim2Left(this);
			break;

		case CUSTOMER_BIRTHDAY:
			// The dialog opens on the last picked birthday, or on 1970-01-01 when none was picked.
			Date date = birthday;

			if(date==null){
				date=Strings.parseDate("1970-01-01");
			}

			final PWSelDate pw = new PWSelDate(this, date, 3,
					customer.getBirthdayType() != null  && customer.getBirthdayType() == 2);
			pw.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View view, EventAction<Object> action) {
					// The picked date goes to customer; birthdayType becomes 2 for lunar and 1 for
					// solar, which getChildView uses to choose the display format.
					birthday = pw.getDate();
					customer.setBirthday(birthday);
					if (pw.isLunar()) {
						customer.setBirthdayType(2);
					} else {
						customer.setBirthdayType(1);
					}
					notifyData();
				}
			}).show(v);
			break;
		case CUSTOMER_NOCLICK:
			break;
		default:
			break;
		}
	}


	private void goAcInput(int requestCode, String topic, String content,
			int type) {
        UIUtils.openInputDialog(this, requestCode, topic, content,type);
	}

	private void notifyData() {
		adapter.setData(customer);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Seven groups: 0 is the contacts-import row, 1 holds nine personal-info rows, 2 and 3 are
	 * base-info and member summaries, 4 has one summary per mould category, 5 is the add-mould
	 * button and 6 the remark. data is the customer passed to setData.
	 */
	public class CustomerFormGroupAdapter extends
			BasePersistGroupListAdapter<Customer> {

		public CustomerFormGroupAdapter(Context context) {
			super(context);
		}

		/**
		 * Separate from the activity's own file; set through setAvatar after a crop and preferred
		 * over the server avatar when drawing.
		 */
		private File file;// 头像的文件
		private View.OnClickListener clickListener = CustomerFormActivity.this;

		public void setAvatar(File file) {
			this.file = file;
		}

		@Override
		public int getGroupCount() {
			return 7;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 has a row only when creating a record with the title shown.
			if (groupPosition == 0)
				return isHideTitle || isEdit ? 0:1;
			else if ( groupPosition == 4) {
				return mouldSize;
			}else if (groupPosition == 1) {
				return 9;
			} else{
				return 1;
			}
		}

		@Override
		public View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
			// Groups 0 and 4 hide their header text, group 1 gets a heading, and the rest show
			// only a divider line.
			switch (section) {
			case 0:
			case 4:
				setGroupTextGone();
				break;
			case 1:
				setGroupTexts("个人信息（必填）");
				break;
			default:
				setLineVisible();
				break;
			}
			return convertView;
		}


		/**
		 * CUSTOMER_NOCLICK rows hide the action arrow but still receive a typed click listener.
		 */
		private void setChildTexts(String titleName, View convertView, int clickType) {
			if (clickType == CUSTOMER_NOCLICK) {
				aq.id(R.id.item_action).gone();
			} else {
				aq.id(R.id.item_action).visible();
			}
			setTypedClicked(convertView, clickType, clickListener);
			aq.id(R.id.item_name).text(titleName);
		}

		/**
		 * Puts a summary row into its default state: the info text visible and the add hint and
		 * line hidden. Callers then switch to the empty look when there is nothing to show.
		 */
		private void setBaseInfo(String titleName, View convertView, int clickType) {
			setTypedClicked(convertView, clickType, clickListener);
			aq.id(R.id.item_name).text(titleName);
			aq.id(R.id.item_add_info).gone();
			aq.id(R.id.item_info).visible();
			aq.id(R.id.line_info).gone();
		}




		/**
		 * Returns at most the first five tags, for example five of seven. The caller checks that
		 * the list is non-null and non-empty first.
		 */
		private List<TagBean> SingleTypeTag(String TagToAu)
		{
			List<TagBean> newList = new ArrayList<>();
			for (int i = 0; i < customer.getTagBeanList().size(); i++) {
				if (newList.size()==5) {
					return newList;
				}
				newList.add(customer.getTagBeanList().get(i));
			}
			return newList;
		}



		/**
		 * Appends title and text together only when text is non-empty, so missing fields leave no
		 * label behind.
		 */
		private void setAppendString(StringBuffer sb,String text,String title){
			if (!Strings.isNull(text)) {
				sb.append(title+text);
			}
		}
		/*
		 * 设置单管标签显示
		 */
		public void setStringsData(final Context context , final List<TagBean> tagData, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater){
			// Draws each tag as a styled TextView in the flow layout, labelled with the tag name.
			mFlowLayout.setAdapter(new TagAdapter<TagBean>(tagData)
			{
				@Override
				public View getView(FlowLayout parent, int position, TagBean o)
				{
					TagBean temp = tagData.get(position);
					TextView tv = (TextView) mInflater.inflate(R.layout.tv,
							mFlowLayout, false);
					tv.setText(Strings.text(temp.getName()));
					tv.setTextColor(context.getResources().getColor(R.color.tag_impression_color));
					tv.setBackgroundResource(R.drawable.shape_tag_impression);
					return tv;
				}
			});
		}



		/**
		 * The tag layout is disabled and unclickable, so taps reach common_tag_view, which opens
		 * TagEditorActivity; its result returns as RESULT_TAG.
		 */
		private void setTagView(String titleName, TagBean customerComplaint,String TagToAu,final List<TagBean> tagBeanList) {
			aq.id(R.id.item_name).text(titleName);

			//设置运营标签
			if(customer.getTagBeanList()!= null&&customer.getTagBeanList().size()!=0)
			{
				getLayoutInflater();
				LayoutInflater mInflater = LayoutInflater.from(CustomerFormActivity.this);
				TagFlowLayout mFlowLayout = (TagFlowLayout) aq.id(R.id.tag_layout).getView();
				if (SingleTypeTag(TagToAu).size()!=0) {
					setStringsData(CustomerFormActivity.this, SingleTypeTag(TagToAu), mFlowLayout,mInflater);
				}
			}
			aq.id(R.id.tag_layout).enabled(false);
			aq.id(R.id.tag_layout).clickable(false);
			aq.id(R.id.common_tag_view).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", customer);
					GoPageUtil.goPage(CustomerFormActivity.this,TagEditorActivity.class,bundle,RESULT_TAG);
					UIUtils.anim2Left(CustomerFormActivity.this);
				}
			});
		}

		/**
		 * Picks a layout by section and row, then binds values from data and wires listeners that
		 * write user edits back into customer.
		 */
		@Override
		public View getChildView(int section, int row, boolean isLastChild,
								 View converView, ViewGroup parent) {
			View convertView = null;
			if(section == 0){
				convertView = getView(R.layout.customer_init_mobile, null);
				if (isHideTitle || isEdit) {
					convertView.setVisibility(View.GONE);
				}else {
					convertView.setVisibility(View.VISIBLE);
				}
			}
			else if (section == 1) {

				if (row == 0) {
					convertView = getView(R.layout.n_item_head_img_cell, null);
				} else if (row==1 || row==2 || row==4) {
					convertView = getView(R.layout.item_common_edit, null);
				} else if (row==8) {
					convertView = getView(R.layout.item_common_tag_view, null);
				} else if (row == 3) {
					convertView = getView(R.layout.choose_set_item, null);
				} else {
					convertView = getView(R.layout.item_common_sel1, null);
				}
			} else if (section == 4) {
				convertView = getView(R.layout.customer_form_base_info, null);
				if(mouldSize==0){
					convertView.setVisibility(View.GONE);
				}else{
					convertView.setVisibility(View.VISIBLE);
				}
			} else if (section == 5) {
				convertView = getView(R.layout.item_customer_form_add, null);
			} else if (section==6){
				convertView = getView(R.layout.n_item_edit_note_cell, null);
			}else{
				convertView = getView(R.layout.customer_form_base_info, null);
			}



			convertView.setTag(R.id.tag_type,getPackedPosition(section, row) );
			aq.recycle(convertView);
			switch (section) {
			case 0:
				if (row == 0) {
					setTypedClicked(convertView, CUSTOMER_INIT_INFO, clickListener);
				}
				break;
			case 1:
				if (row == 0) {
					String url = data.getAvatar();
					String photoUrl = Strings.getSmallAvatar(url);
					if (data != null) {
						aq.id(R.id.right_image_cell_text);
						// Avatar priority: the local cropped file, drawn rotated by EXIF, then the
						// small server avatar, then the placeholder drawable.
						if (file != null) {
							aq.id(R.id.right_image_cell_text)
									.image(file, false, 80,
											new BitmapAjaxCallback() {{
												rotate(true);
											}

											});
						} else if (!Strings.isNull(photoUrl)) {
							aq.image(photoUrl, false, true, aq.getView().getWidth(), R.drawable.tip_avatar);
						} else{
							aq.image(R.drawable.tip_avatar);
						}
					}
					setTypedClicked(convertView, CUSTOMER_HEAD_IMAGE, clickListener);
				} else if (row ==1) {
					aq.id(R.id.item_name).text(UIUtils.showRedStar("姓名"));
					aq.id(R.id.item_content).
                            getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_content)
							.getEditText().setHint("请输入顾客名称");
					// Each keystroke stores the name on customer, which is what checkInput
					// validates.
					aq.id(R.id.item_content).getEditText()
							.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									customer.setCustomerName(Strings
											.text(s.toString()));

								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
					if (data != null) {
						aq.id(R.id.item_content).text(
								Strings.text(data
										.getCustomerName()));
					}
				} else if (row == 2) {
					aq.id(R.id.item_content)
							.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					// Digits only, at most 11.
					aq.id(R.id.item_content).getEditText()
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});
					aq.id(R.id.item_name).text(UIUtils.showRedStar("手机"));
					aq.id(R.id.item_content)
							.getEditText().setHint("请输入顾客手机");
					// The mobile field cannot be edited on an existing record.
					if (isEdit) {
						aq.id(R.id.item_content).enabled(false);
						aq.id(R.id.item_content).getView().setFocusable(false);
					}
					if (data != null) {
						// Without the mobile role, an existing number is shown as its first three
						// digits plus eight asterisks. The real number is kept in mobile so
						// checkInput can restore it before saving.
						if (!CustomerRole.getRoleMobile() && isEdit)
						{
							aq.id(R.id.item_content).text(data.getMobile().substring(0, 3) + "********");
							mobile = data.getMobile();
							aq.id(R.id.item_content).clickable(false);
							aq.id(R.id.item_content).getView().setFocusable(false);
						}
                        else{
							aq.id(R.id.item_content).text(Strings.text(data.getMobile()));
						}
					}
					// The watcher is added after the text is set, so the initial fill is not
					// reported back.
					aq.id(R.id.item_content).getEditText()
							.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									customer.setMobile(Strings.text(s.toString()));
								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
				}

			else if (row == 3) {
				aq.id(R.id.item_name).text("性别");
				if(data!=null){
					// Gender 1 checks the male button; any other value, null included, checks the
					// female button.
					if(data.getGender()!=null && data.getGender()==1)
					{
						((RadioButton)aq.id(R.id.man_radio).getView()).setChecked(true);
					}
					else
					{
						((RadioButton)aq.id(R.id.woman_radio).getView()).setChecked(true);
					}
				}
				((RadioGroup)aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Both data and customer are updated, since the adapter's data may be a
						// different object from customer.
						switch (checkedId)
						{
							case R.id.man_radio:
								data.setGender(1);
								customer.setGender(1);
								break;
							case R.id.woman_radio:
								data.setGender(2);
								customer.setGender(2);
								break;
						}
					}
				});
			} else if (row == 4) {
					// The second setInputType call leaves the field as plain text.
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_name).text("微信");
					aq.id(R.id.item_content)
							.getEditText().setHint("请输入微信号");
					aq.id(R.id.item_content).getEditText()
							.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									customer.setWeChat(Strings.text(s.toString()));

								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});

					if (data != null) {
						aq.id(R.id.item_content).text(Strings.text( data.getWeChat()));
					}
			}
				else if (row == 5) {
					setChildTexts("生日", convertView, CUSTOMER_BIRTHDAY);

                	// Lunar birthdays (type 2) show as a Chinese calendar date; all others show as
                	// the solar date.
                	if (data != null && data.getBirthday()!=null) {
						MyCalendar c = new MyCalendar(data.getBirthday());
						if (data.getBirthdayType() == 2) {
							aq.id(R.id.item_content).text(
									c.getChineseDateString() + "(农历)");
						} else {
							aq.id(R.id.item_content).text(
									Strings.textDate(c.getTime()) + "(阳历)");
						}

					} else {
						aq.id(R.id.item_content).text("");
					}
				} else if (row == 6) {
					setChildTexts("星座", convertView, CUSTOMER_NOCLICK);
					if (data != null && data.getBirthday()!=null) {
						Calendar c = Calendar.getInstance();
						c.setTime(data.getBirthday());
						// Calendar.MONTH counts from 0 and is passed on unchanged.
						String constellation = MyCalendar.date2Constellation(c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
						aq.id(R.id.item_content).text(Strings.text(constellation));
					}
				} else if (row == 7) {
					setChildTexts("类型", convertView, CUSTOMER_LEVEL);
					if (data != null && data.getLevel()!=null) {
						int level = data.getLevel();
						// Level 0 to 4 map to fixed labels; any other value shows blank.
						String text = level == 0 ? "未设置" : level == 1 ? "A类"
								: level == 2 ? "B类" : level == 3 ? "C类"
										: level == 4 ? "AA类" : "";
						aq.id(R.id.item_content).text(Strings.text(text));
					}
				} else if (row == 8) {
					TagBean bean = new TagBean();
					bean.setTypeCode("TAGTYPE001");
					bean.setTypeName("印象");
					setTagView("标签", bean, "TAGTYPE001", newyingxiangList);
				}
				break;
			case 2:
				setBaseInfo("基本信息", convertView, CUSTOMER_BASE_INFO);
				// The summary joins only non-empty fields. When nothing is added, the row switches
				// to the add hint and the placeholder text.
				StringBuffer sbuff_info = new StringBuffer();
				if (data != null) {
					setAppendString(sbuff_info, data.getProfession(), "职业：");
					String text = "";
					if (data!=null && data.getBloodType()!=null) {
						// Blood type 0 to 4 map to labels; other values give an empty string,
						// which setAppendString skips.
						text = (data.getBloodType() == 0 ? "未知"
								: data.getBloodType() == 1 ? "A型"
								: data.getBloodType() == 2 ? "B型"
								: data.getBloodType() == 3 ? "O型"
								: data.getBloodType() == 4 ? "AB型" : "");
					}
					setAppendString(sbuff_info, text, "    血型：");
					if (data.getHeight()!=null) {
						sbuff_info.append("    身高："+data.getHeight()+"cm");
					}
					if (data.getWeight()!=null) {
						sbuff_info.append("    体重："+data.getWeight()+"kg");
					}

					setAppendString(sbuff_info, data.getEmail(), "    邮箱：");
					if(data.getAddressObj()!=null){
						// Province and city are appended only when both exist; the street address
						// is appended on its own.
						if (data.getAddressObj().getProvinceName() != null && data.getAddressObj().getCityName() != null) {
							sbuff_info.append("    地址：" + data.getAddressObj().getProvinceName());
							sbuff_info.append(data.getAddressObj().getCityName());
						}
						if (data.getAddressObj().getAddress() != null)
							sbuff_info.append(data.getAddressObj().getAddress());
					}

				}
				if (Strings.isNull(sbuff_info.toString())) {
					aq.id(R.id.item_add_info).visible();
					aq.id(R.id.item_info).gone();
					aq.id(R.id.item_content).text("未设置");
				} else {
					aq.id(R.id.item_info).text(sbuff_info);
					aq.id(R.id.item_content).text("详情");
				}
				break;
			case 3:
				setBaseInfo("会员信息", convertView, CUSTOMER_VIP_INFO);
				StringBuffer sbuffVip = new StringBuffer();
				if (data != null) {
					setAppendString(sbuffVip, data.getFileNumber(), "会员编码：");
					setAppendString(sbuffVip, data.getSponsor(), "    介绍人：");
					setAppendString(sbuffVip, data.getOwnerName(), "    负责技师：");
					// The record source is the customer's shop name when present, otherwise the
					// logged-in user's company name.
					if(customer.getShopName() != null){
						setAppendString(sbuffVip, data.getShopName(), "    档案来源：");

					}else{
						setAppendString(sbuffVip, Local.getUser().getCompanyName(), "    档案来源：");
					}
					setAppendString(sbuffVip, Strings.textDate(data.getArriveDay()),
							"    入店时间：");
					setAppendString(sbuffVip, data.getChannelName(), "    来源渠道：");
				}
				if (Strings.isNull(sbuffVip.toString())) {
					aq.id(R.id.item_add_info).visible();
					aq.id(R.id.item_info).gone();
					aq.id(R.id.item_content).text("未设置");
				} else {
					aq.id(R.id.item_info).text(sbuffVip);
					aq.id(R.id.item_content).text("详情");
				}
				break;

				case 4:
					// One row per category. Value names are joined with a leading comma that is
					// then dropped, so values A and B give ",A,B" and then "A,B"; a property with
					// no values adds nothing.
					final CustomerMouldCategory item = customerMouldCategories.get(row);
					setBaseInfo(item.getCategoryName(), convertView, CUSTOMER_MOULD_INFO);
					aq.id(R.id.line_info).visible();
					if (item.getPropertyModelList() != null && item.getPropertyModelList().size() !=0) {
						StringBuffer sbuffMould = new StringBuffer();
						for (int i = 0; i < item.getPropertyModelList().size(); i++) {
							String values = "";
							for (int j = 0; j < item.getPropertyModelList().get(i).getValueModelList().size(); j++) {
								values = values + "," + item.getPropertyModelList().get(i).getValueModelList().get(j).getValueName();
							}
							setAppendString(sbuffMould, values.length() > 0 ? values.substring(1) : "", "    " + item.getPropertyModelList().get(i).getPropertyName() + "：");
						}
						aq.id(R.id.item_info).text(sbuffMould);
						aq.id(R.id.item_content).text("详情");
					} else {
						aq.id(R.id.item_add_info).visible();
						aq.id(R.id.item_info).gone();
						aq.id(R.id.item_content).text("未设置");
					}

					// Opens the category editor with the category's sex and code and the customer
					// code; RESULT_MOULD then reloads the categories.
					aq.id(R.id.base_info).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("categorySex", item.getCategorySex());
							bundle.putString("categoryCode", item.getCategoryCode());
							bundle.putString("customerCode", customer.getCode());
							GoPageUtil.goPage(CustomerFormActivity.this, CustomerCategorySelectActivity.class, bundle, RESULT_MOULD);
							UIUtils.anim2Left(CustomerFormActivity.this);
						}
					});
					break;


                case 5:
					aq.id(R.id.btn_action).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// While the title is hidden, the record must be saved first. A new
							// record (no code) is saved with isAddMoreMould set, so commit opens
							// the mould popup afterwards. An already saved record opens the popup
							// now.
							if (!isHideTitle) {
								if (Strings.isNull(customer.getCode())) {
									isAddMoreMould = true;
									onRightClick();
								} else {
									doLoadCustomerMouldAction();
								}

							} else {
								UIUtils.showToast(CustomerFormActivity.this, "请先保存档案！");
							}
						}
					});
					break;
				case 6:
					aq.id(R.id.edit_remark_left_cell_text).text("备注") ;
					// The remark watcher stores the raw text, without passing it through
					// Strings.text as the other fields do.
					Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
					if(data!=null)
						aq.id(R.id.edit_remark_cell_text).text(Strings.text(data.getRemark()));
					aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							customer.setRemark(s.toString());
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					break;
				default:
					break;
			}
			return convertView;
		}

	}
}
