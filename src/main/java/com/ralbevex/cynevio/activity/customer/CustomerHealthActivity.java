/*
 * Shows one customer's body-composition results. initViews reads the login account code from the
 * launching extras and, only when extras exist, starts the fetch in doAction, whose callback
 * stores the gender and hands the result to initDate. initDate first indexes the returned
 * indicator list by code in healthMap. It then handles each of seven keyed indicators: it either
 * shows the indicator's area with its value and a lower, normal or higher tag, or hides the area.
 * Along the way it counts out-of-range readings in ruleOut, and that count picks the summary text.
 * Tapping the weight image or any indicator row opens AcWebView with a detail URL built from the
 * account code and that indicator's type string.
 */
package com.ralbevex.cynevio.activity.customer;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.CustomerHealth;
import com.ralbevex.cynevio.service.HealthService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户健康
 */
public class CustomerHealthActivity extends BaseAc implements View.OnClickListener {
	// 存储身体健康指标
	private Map<String, CustomerHealth.Health> healthMap = new HashMap<String, CustomerHealth.Health>();
	/**
	 * Taken from the "loginAccountCode" extra and used both for the fetch and as userCode in every
	 * detail URL, so it stays null when the activity starts without extras.
	 */
	private String customerLoginAccountCode;
	// 记录不达标指标数，-1 表示暂无数据
	private int ruleOut = -1;
	/**
	 * Defaults to 2 and is replaced by the response's gender, falling back to 2 when that is null;
	 * every range check compares it only to 1, so any other value selects the second set of
	 * limits.
	 */
	private Integer gender = 2;

	/**
	 * Click listeners are attached whether or not extras arrived, but data is fetched only when a
	 * bundle is present, so without extras the screen keeps its layout defaults and detail URLs
	 * are built with a null account code in the map.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_health_detail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			customerLoginAccountCode = bundle.getString("loginAccountCode");
			doAction();
		}
		aq.id(R.id.back_image_view).clicked(this);
		aq.id(R.id.weight_image_view).clicked(this);
		aq.id(R.id.health_bmi_linear_layout).clicked(this);
		aq.id(R.id.health_calorie_linear_layout).clicked(this);
		aq.id(R.id.health_viscus_linear_layout).clicked(this);
		aq.id(R.id.health_moisture_linear_layout).clicked(this);
		aq.id(R.id.health_muscle_linear_layout).clicked(this);
		aq.id(R.id.health_skeleton_linear_layout).clicked(this);
		aq.id(R.id.health_subskin_linear_layout).clicked(this);
	}

	/**
	 * 拼接指定健康类型的详情页地址
	 */
	private String initWebViewUrl(String healthyType) {
		// Produces Config.HEALTH_PATH followed directly by the JSON text of a two-entry map, for
		// example userCode plus healthyType "BMI"; the JSON is appended as is, and HashMap gives
		// no fixed key order.
		String path = Config.HEALTH_PATH;
		Map<String, String> dm = new HashMap<>();
		dm.put("userCode", this.customerLoginAccountCode);
		dm.put("healthyType", healthyType);
		return path + JsonUtil.toJson(dm);
	}

	/**
	 * Every detail case sends type 101, the same title and a URL that differs only in the
	 * healthyType string, then runs the left slide animation after starting AcWebView; ids not
	 * listed fall to the default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.back_image_view:
			onBackPressed();
			break;
		case R.id.weight_image_view:
			bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putString("title", "健康详情");
			bundle.putString("url", initWebViewUrl("WEIGHT"));
			GoPageUtil.goPage(this, AcWebView.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_bmi_linear_layout:
			bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putString("title", "健康详情");
			bundle.putString("url", initWebViewUrl("BMI"));
			GoPageUtil.goPage(this, AcWebView.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_calorie_linear_layout:
			bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putString("title", "健康详情");
			bundle.putString("url", initWebViewUrl("CALORIE"));
			GoPageUtil.goPage(this, AcWebView.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_viscus_linear_layout:
			bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putString("title", "健康详情");
			bundle.putString("url", initWebViewUrl("VISCUS"));
			GoPageUtil.goPage(this, AcWebView.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_moisture_linear_layout:
			bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putString("title", "健康详情");
			bundle.putString("url", initWebViewUrl("MOISTURE"));
			GoPageUtil.goPage(this, AcWebView.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_muscle_linear_layout:
			bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putString("title", "健康详情");
			bundle.putString("url", initWebViewUrl("MUSCLE"));
			GoPageUtil.goPage(this, AcWebView.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_skeleton_linear_layout:
			bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putString("title", "健康详情");
			bundle.putString("url", initWebViewUrl("SKELETON"));
			GoPageUtil.goPage(this, AcWebView.class, bundle);
			UIUtils.anim2Left(this);
			break;

		case R.id.health_subskin_linear_layout:
			bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putString("title", "健康详情");
			bundle.putString("url", initWebViewUrl("SUBSKIN"));
			GoPageUtil.goPage(this, AcWebView.class, bundle);
			UIUtils.anim2Left(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取客户健康信息
	 */
	private void doAction() {
		// Fetches the customer's health record for customerLoginAccountCode through HealthService;
		// the screen is filled only from the callback.
		aq.action(new Action<CustomerHealth>() {
			@Override
			public CustomerHealth action() {
				return HealthService.getInstance().getCustomerHealth(customerLoginAccountCode);
			}

			@Override
			public void callback(int what, String url, CustomerHealth object, AjaxStatus status) {
				// Only a what value of 0 leads to binding; any other value leaves gender at 2 and
				// the views untouched.
				if (what == 0) {
					// Gender must be set before initDate, because the last five range checks read
					// it to choose their limits.
					gender = object.getGender() == null ? 2 : object.getGender();
					initDate(object);
				}
			}
		});
	}

	/**
	 * 将身体健康数据存入Map中
	 *
	 * @param customerHealth
	 */
	private void initHealthMap(CustomerHealth customerHealth) {
		// Re-reads getHealthyTypeList() on each pass and stores every entry under its own code; an
		// empty list leaves the map empty, so all seven areas are hidden and the tip shows the
		// no-data text.
		for (int i = 0; i < customerHealth.getHealthyTypeList().size(); i++) {
			healthMap.put(customerHealth.getHealthyTypeList().get(i).getHealthyCode(), customerHealth.getHealthyTypeList().get(i));
		}
	}

	/**
	 * 绑定数据
	 * @param customerHealth
	 */
	private void initDate(CustomerHealth customerHealth) {
		// The map must be filled before the keyed lookups below; a key missing from the map, or an
		// entry whose value is 0, hides that indicator's area and shows its spacer instead.
		initHealthMap(customerHealth);
		aq.id(R.id.title_name_text_view).text(Strings.text(customerHealth.getObjName()));
		aq.id(R.id.age_text_view).text(Strings.text(customerHealth.getAge()) + "岁");
		aq.id(R.id.height_text_view).text(Strings.text(customerHealth.getHeight()) + "cm");
		aq.id(R.id.health_head_data_space).text(Strings.text(customerHealth.getWeight()) + "kg");
		aq.id(R.id.test_time_text_view).text(Strings.getFriendlyTime(customerHealth.getUpdateTime(), false));
        // bmi显示设置
		if (healthMap.containsKey("b821bbe1-17d6-489b-80e7-275bd1d29798") && healthMap.get("b821bbe1-17d6-489b-80e7-275bd1d29798").getHealthyVal() != 0) {
			// The first indicator that has data lifts ruleOut from -1 to 0, so -1 survives only
			// when none of the seven has data; each block then adds at most one, capping the count
			// at 7.
			if (ruleOut == -1) ruleOut = 0;
			Double value = healthMap.get("b821bbe1-17d6-489b-80e7-275bd1d29798").getHealthyVal();
			aq.id(R.id.health_data_area1).visible();
			aq.id(R.id.health_space1).gone();
			aq.id(R.id.bmi_percent_text_view).text(Strings.text(value));
			// These limits do not depend on gender: 19 or below is lower, above 19 and below 24 is
			// normal, and 24 or above is higher; for example 22 is normal, while 19.0 is tagged
			// lower and counted.
			if (value <= 19) {
                ruleOut++;
				aq.id(R.id.bmi_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
			} else if (value > 19 && value < 24) {
				aq.id(R.id.bmi_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
			} else {
                ruleOut++;
				aq.id(R.id.bmi_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
			}
		} else {
			aq.id(R.id.health_data_area1).gone();
			aq.id(R.id.health_space1).visible();
		}

		// 内脏脂肪显示设置
		if (healthMap.containsKey("bf03ed66-10fe-45ec-bf81-92c75e941c37") && healthMap.get("bf03ed66-10fe-45ec-bf81-92c75e941c37").getHealthyVal() != 0) {
			if (ruleOut == -1) ruleOut = 0;
			Double value = healthMap.get("bf03ed66-10fe-45ec-bf81-92c75e941c37").getHealthyVal();
			aq.id(R.id.health_data_area2).visible();
			aq.id(R.id.health_space2).gone();
			aq.id(R.id.neizang_percent_text_view).text(Strings.text(value));
			// This indicator has only two outcomes: 8 or below is normal and counts nothing, while
			// anything above 8 is tagged higher and counted; there is no lower tag.
			if (value <= 8) {
				aq.id(R.id.neizang_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
			} else {
                ruleOut++;
				aq.id(R.id.neizang_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
			}
		} else {
            aq.id(R.id.health_data_area2).gone();
			aq.id(R.id.health_space2).visible();
		}

		// 卡路里显示设置
		if (healthMap.containsKey("1560b1b5-8770-4cb7-8575-4a1bf41a0276") && healthMap.get("1560b1b5-8770-4cb7-8575-4a1bf41a0276").getHealthyVal() != 0) {
			if (ruleOut == -1) ruleOut = 0;
			Double value = healthMap.get("1560b1b5-8770-4cb7-8575-4a1bf41a0276").getHealthyVal();
			aq.id(R.id.health_data_area3).visible();
			aq.id(R.id.health_space3).gone();
			aq.id(R.id.kaluli_text_view).text(Strings.text(value));
            // 判断性别
            int minCal = gender == 1?1200:950;
            // With gender 1 the normal band is above 1200 and below 1800, otherwise above 950 and
            // below 1400; for example 1400 with gender 2 fails value < maxCal and is counted as
            // higher.
            int maxCal = gender == 1?1800:1400;
            if (value <= minCal) {
                ruleOut++;
                aq.id(R.id.kaluli_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
            } else if (value > minCal && value < maxCal) {
                aq.id(R.id.kaluli_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
            } else {
                ruleOut++;
                aq.id(R.id.kaluli_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
            }
		} else {
			aq.id(R.id.health_data_area3).gone();
			aq.id(R.id.health_space3).visible();
		}
		// 体内水分显示设置
		if (healthMap.containsKey("16dbe9a0-07b4-45d4-80f1-b96f82c51869") && healthMap.get("16dbe9a0-07b4-45d4-80f1-b96f82c51869").getHealthyVal() != 0) {
			if (ruleOut == -1) ruleOut = 0;
			Double value = healthMap.get("16dbe9a0-07b4-45d4-80f1-b96f82c51869").getHealthyVal();
			aq.id(R.id.health_data_area4).visible();
			aq.id(R.id.health_space4).gone();
			aq.id(R.id.water_text_view).text(Strings.text(value));
            // 判断性别
            int minWater = gender == 1?52:48;
            // Both bounds are exclusive, so for gender 1 only readings strictly between 52 and 55
            // count as normal; 52 is tagged lower and 55 higher.
            int maxWater = gender == 1?55:51;

            if (value <= minWater) {
                ruleOut++;
                aq.id(R.id.water_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
            } else if (value > minWater && value < maxWater) {
                aq.id(R.id.water_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
            } else {
                ruleOut++;
                aq.id(R.id.water_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
            }
		} else {
			aq.id(R.id.health_data_area4).gone();
			aq.id(R.id.health_space4).visible();
		}
		// 肌肉显示设置
		if (healthMap.containsKey("2a541cb5-7302-42d2-a74c-6f0384147609") && healthMap.get("2a541cb5-7302-42d2-a74c-6f0384147609").getHealthyVal() != 0) {
			if (ruleOut == -1) ruleOut = 0;
			Double value = healthMap.get("2a541cb5-7302-42d2-a74c-6f0384147609").getHealthyVal();
			aq.id(R.id.health_data_area5).visible();
			aq.id(R.id.health_space5).gone();
			aq.id(R.id.jirou_percent_text_view).text(Strings.text(value));
            // 判断性别
            int minYanglu = gender == 1?32:25;
            // Same pattern with bands of 32 to 34 for gender 1 and 25 to 27 otherwise; 26.5 with
            // gender 2 is normal, while 27 is higher.
            int maxYangLu = gender == 1?34:27;
            if (value <= minYanglu) {
                ruleOut++;
                aq.id(R.id.jirou_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
            } else if (value > minYanglu && value < maxYangLu) {
                aq.id(R.id.jirou_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
            } else {
                ruleOut++;
                aq.id(R.id.jirou_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
            }
		} else {
			aq.id(R.id.health_data_area5).gone();
			aq.id(R.id.health_space5).visible();
		}
		// 皮下脂肪显示设置
		if (healthMap.containsKey("5e08ec56-80b0-421e-8535-5ab05e2d0c1e") && healthMap.get("5e08ec56-80b0-421e-8535-5ab05e2d0c1e").getHealthyVal() != 0) {
			if (ruleOut == -1) ruleOut = 0;
			Double value = healthMap.get("5e08ec56-80b0-421e-8535-5ab05e2d0c1e").getHealthyVal();
			aq.id(R.id.health_data_area6).visible();
			aq.id(R.id.health_space6).gone();
			aq.id(R.id.pixia_percent_text_view).text(Strings.text(value));
            // Here the second set of limits sits above the first (18 to 24 against 14 to 17),
            // unlike the other checks; 20 is normal for gender 2 but higher for gender 1.
            int minPiXiaZhiFang = gender == 1?14:18;
            int mxaPiXiaZhiFang = gender == 1?17:24;
            if (value <= minPiXiaZhiFang) {
                ruleOut++;
                aq.id(R.id.pixia_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
            } else if (value > minPiXiaZhiFang && value < mxaPiXiaZhiFang) {
                aq.id(R.id.pixia_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
            } else {
                ruleOut++;
                aq.id(R.id.pixia_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
            }
		} else {
			aq.id(R.id.health_data_area6).gone();
			aq.id(R.id.health_space6).visible();
		}
		// 骨骼显示设置
		if (healthMap.containsKey("30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd") && healthMap.get("30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd").getHealthyVal() != 0) {
			if (ruleOut == -1) ruleOut = 0;
			Double value = healthMap.get("30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd").getHealthyVal();
			aq.id(R.id.health_data_area7).visible();
			aq.id(R.id.health_space7).gone();
			aq.id(R.id.guge_text_view).text(Strings.text(value));
            // These limits are doubles, so fractional readings compare directly: with gender 2,
            // 2.0 is normal and 2.5 is higher; with gender 1, 2.2 is lower.
            double minJiaGu = gender ==1?2.2:1.7;
            double maxJiaGu = gender ==1?3.3:2.5;
            if (value <= minJiaGu) {
                ruleOut++;
                aq.id(R.id.guge_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
            } else if (value > minJiaGu && value < maxJiaGu) {
                aq.id(R.id.guge_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
            } else {
                ruleOut++;
                aq.id(R.id.guge_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
            }
		} else {
			aq.id(R.id.health_data_area7).gone();
			aq.id(R.id.health_space7).visible();
		}
		// 根据不达标指标数设置评语
		if (ruleOut == -1) {
			// -1 means no indicator had data, so no range was checked.
			aq.id(R.id.health_tips_text_view).text("暂无数据~");
		} else if (ruleOut == 0) {
			aq.id(R.id.health_tips_text_view).text("全部正常：您的身体接近完美，要好好保持哦~");
		} else if (ruleOut >= 1 && ruleOut <= 2) {
			// The bands 0, 1 to 2, 3 to 5 and 6 to 7 cover every count ruleOut can reach in one
			// pass; for example, three out-of-range indicators select the exercise and diet
			// advice.
			aq.id(R.id.health_tips_text_view).text("您的身体指标需要稍微注意，平时关注饮食健康");
		} else if (ruleOut >= 3 && ruleOut <= 5) {
			aq.id(R.id.health_tips_text_view).text("您的身体指标需要多加注意，平时需注意保持适当的运动和合理的饮食");
		} else if (ruleOut >= 6 && ruleOut <= 7) {
			aq.id(R.id.health_tips_text_view).text("您的身体指标需要特别注意，必须注意营养摄入量，要保持健康的饮食和适当的锻炼，以便维持健康的身体状况");
		}
	}

}
