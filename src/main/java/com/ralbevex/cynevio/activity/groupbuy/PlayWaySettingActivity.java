/*
 * Collects the pricing rule for a group-buy, either a fixed price with one tier (type 1) or a
 * tiered price with exactly three tiers. The PLAY_WAY_TYPE extra chooses which form is visible.
 * Saving validates only that form and returns activityType, quantitySale (the leader count as
 * text) and a list of ActivityItems, each with a price from Strings.parseMoneyByFen and a member
 * limit. Any failed check shows a toast and keeps the screen open.
 */
package com.ralbevex.cynevio.activity.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.GroupBuy;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.CashierInputFilter;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class PlayWaySettingActivity extends BaseAc {
  /**
   * Only the value 1 means fixed price; every other value, including 0, selects the tiered form.
   */
  private int play_way_type;
  private EditText oneMemberNumber;
  private EditText onePrice;
  private EditText oneGropuNumber;
  private EditText twoFirstMemberNumber;
  private EditText twoFirstPrice;
  private EditText twoTwoMemberNumber;
  private EditText twoTwoPrice;
  private EditText twoThreeMemberNumber;
  private EditText twoThreePrice;
  private EditText twoGroupNumber;

  @Override
  protected void initViews(Bundle savedInstanceState) {
    setContentView(R.layout.activity_play_way_setting);
    setRightText("保存");
    ImageView descriptionImage = (ImageView) findViewById(R.id.image_description);
    View playWayOneContainer = findViewById(R.id.play_way_one_container);
    View playWayTwoContainer = findViewById(R.id.play_way_two_container);
    oneGropuNumber = (EditText) findViewById(R.id.one_group_number);
    oneMemberNumber = (EditText) findViewById(R.id.one_member_number);
    onePrice = (EditText) findViewById(R.id.one_price);
    // The same CashierInputFilter instance is set on all four price fields.
    CashierInputFilter priceFilter = new CashierInputFilter();
    onePrice.setFilters(new InputFilter[] { priceFilter });

    twoGroupNumber = (EditText) findViewById(R.id.two_group_number);
    twoFirstMemberNumber = (EditText) findViewById(R.id.two_first_member_number);
    twoFirstPrice = (EditText) findViewById(R.id.two_first_price);
    twoTwoMemberNumber = (EditText) findViewById(R.id.two_two_member_number);
    twoTwoPrice = (EditText) findViewById(R.id.two_two_price);
    twoThreeMemberNumber = (EditText) findViewById(R.id.two_three_member_number);
    twoThreePrice = (EditText) findViewById(R.id.two_three_price);
    twoFirstPrice.setFilters(new InputFilter[] { priceFilter });
    twoTwoPrice.setFilters(new InputFilter[] { priceFilter });
    twoThreePrice.setFilters(new InputFilter[] { priceFilter });

    // The caller must supply extras. If PLAY_WAY_TYPE is missing, getInt returns 0 and the tiered
    // form is shown.
    play_way_type = getIntent().getExtras().getInt("PLAY_WAY_TYPE");
    if (play_way_type == 1) {
      setTitle("固定价格团");
      descriptionImage.setBackgroundResource(R.drawable.play_way_desc_one);
      playWayOneContainer.setVisibility(View.VISIBLE);
      playWayTwoContainer.setVisibility(View.GONE);
    } else {
      setTitle("阶梯价格团");
      descriptionImage.setBackgroundResource(R.drawable.play_way_desc_two);
      playWayOneContainer.setVisibility(View.GONE);
      playWayTwoContainer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onRightClick() {
    commit();
  }

  private void commit() {
    // Items are added in tier order, so the receiver sees one entry for fixed price and three
    // entries, first to third tier, for tiered price.
    List<GroupBuy.ActivityItems> activityItems = new ArrayList<>();
    Intent intent = new Intent();
    if (play_way_type == 1) {
      GroupBuy.ActivityItems oneActivityItem = new GroupBuy.ActivityItems();
      String oneGroupNumber = oneGropuNumber.getText().toString().trim();
      String oneMemberNumber = this.oneMemberNumber.getText().toString().trim();
      // 转化为分
      String price = onePrice.getText().toString().trim();

      // Checks run in order (leader count, member count, then price), and the first failure stops
      // the save. An empty field or a value of "0" is rejected.
      if (Strings.isNull(oneGroupNumber) || Integer.parseInt(oneGroupNumber) == 0) {
        UIUtils.showToast(this, "团长总数不能为0");
        return;
      }
      if (Strings.isNull(oneMemberNumber) || Integer.parseInt(oneMemberNumber) == 0) {
        UIUtils.showToast(this, "团员人数不能为0");
        return;
      }
      if (Strings.isNull(price)) {
        UIUtils.showToast(this, "请设置参团价格");
        return;
      } else {
        oneActivityItem.setItemPrice(Strings.parseMoneyByFen(price));
        // The member limit is stored as the trimmed text rather than a parsed number.
        oneActivityItem.setLimitNum(oneMemberNumber);
        activityItems.add(oneActivityItem);
        // quantitySale is put as a String while activityType is put as an int, so the receiver
        // must read each with the matching getter.
        intent.putExtra("quantitySale", oneGroupNumber);
      }
    } else {
      GroupBuy.ActivityItems twoOneActivityItem = new GroupBuy.ActivityItems();
      GroupBuy.ActivityItems twoTwoActivityItem = new GroupBuy.ActivityItems();
      GroupBuy.ActivityItems twoThreeActivityItem = new GroupBuy.ActivityItems();
      String twoGroupNumber = this.twoGroupNumber.getText().toString().trim();

      String twoFirstMemberNumber = this.twoFirstMemberNumber.getText().toString().trim();

      String twoFirstPrice = this.twoFirstPrice.getText().toString().trim();
      String twoTwoMemberNumber = this.twoTwoMemberNumber.getText().toString().trim();

      String twoTwoPrice = this.twoTwoPrice.getText().toString().trim();
      String twoThreeMemberNumber = this.twoThreeMemberNumber.getText().toString().trim();
      String twoThreePrice = this.twoThreePrice.getText().toString().trim();

      // The tiered form follows the same order: leader count, then all three member counts
      // together, then all three prices together.
      if (Strings.isNull(twoGroupNumber) || Integer.parseInt(twoGroupNumber) == 0) {
        UIUtils.showToast(this, "团长总数不能为0");
        return;
      }

      // The three tiers are checked in one condition, so a single toast covers a missing or zero
      // count in any tier.
      if (Strings.isNull(twoFirstMemberNumber) || Integer.parseInt(twoFirstMemberNumber) == 0 || Strings.isNull(twoTwoMemberNumber)
          || Integer.parseInt(twoTwoMemberNumber) == 0 || Strings.isNull(twoThreeMemberNumber) || Integer.parseInt(twoThreeMemberNumber) == 0) {
        UIUtils.showToast(this, "每个阶梯团员人数不能为0");
        return;
      }
      if (Strings.isNull(twoFirstPrice) || Strings.isNull(twoTwoPrice) || Strings.isNull(twoThreePrice)) {
        UIUtils.showToast(this, "请设置参团价格");
        return;
      } else {
        twoOneActivityItem.setItemPrice(Strings.parseMoneyByFen(twoFirstPrice));
        twoOneActivityItem.setLimitNum(twoFirstMemberNumber);

        twoTwoActivityItem.setItemPrice(Strings.parseMoneyByFen(twoTwoPrice));
        twoTwoActivityItem.setLimitNum(twoTwoMemberNumber);
        twoThreeActivityItem.setItemPrice(Strings.parseMoneyByFen(twoThreePrice));
        twoThreeActivityItem.setLimitNum(twoThreeMemberNumber);

        activityItems.add(twoOneActivityItem);
        activityItems.add(twoTwoActivityItem);
        activityItems.add(twoThreeActivityItem);
        intent.putExtra("quantitySale", twoGroupNumber);
      }
    }
    intent.putExtra("activityType", play_way_type);
    // The cast is valid because the list was created as an ArrayList, and it picks the
    // Serializable overload of putExtra.
    intent.putExtra("activityItems", (ArrayList<GroupBuy.ActivityItems>) activityItems);

    setResult(RESULT_OK, intent);
    finish();
  }

}
