/*
 * Reads fields from the current Account record held in data and writes them into bill-detail views
 * through the AQuery handle aq. Both fields are inherited and read directly rather than passed in,
 * so a subclass must point them at the row being bound before calling any helper here.
 * initBaseDate, initPayments, initSignView, initNoteView and initDiscountView fill header,
 * payment, signature, note and discount views. initProductView, the two initRateView overloads and
 * initRateView1 fill a fixed set of five staff slots from a ratio list: each names the slot,
 * writes its rate and amount texts, and hides groups of views according to the record's subject
 * type. In the rate methods the check that hides consume rows comes last, so it overrides anything
 * shown earlier, and checkIsHasGif and checkIsHasNoRate tell callers whether gift or staff data
 * exists.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.model.Goods;
import com.ralbevex.cynevio.model.Ratio;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.math.BigDecimal;
import java.util.List;

/**
 * Abstract base for bill detail adapters over Account rows. The staff helpers address five
 * numbered layout slots, employee_name1 to employee_name5, item_rate1 to item_rate5 and so on, so
 * at most the first five entries of a ratio list can appear. Entries past index 4 are read by none
 * of them. Every helper writes through the same aq view ids, so it acts on whatever row view aq is
 * currently bound to.
 */
public abstract class BaseBillAdapter extends BaseGroupListAdapter<Account> {
    public BaseBillAdapter(Context context) {
        super(context);
    }

    /**
     * Picks one label and value pair by group index: 0 to 4 map to fixed fields, and 5 shows money
     * only for subject type REFUND_ZK_RECHARGE. Any other index, and index 5 with another subject
     * type, falls through to the data-type test. Example: groupItem 5 with subjectType "CHARGE"
     * and dataType "INIT" shows the data-type row. groupItem 7 with a dataType of null writes
     * nothing, so the label views keep their earlier text.
     */
    protected void initBaseDate(int groupItem) {
        if(groupItem == 0){//时间
            setTexts("时间", Strings.textDateTimeSecond(data.getTime()));
        }else if(groupItem == 1){//顾客
            setTexts("顾客", Strings.text(data.getCustomerName()));
        }else if(groupItem == 2){//操作门店
            setTexts("操作门店", Strings.text(data.getUseShopName()));
            // Only the shop branch sets the detail label to a single line. The other indices do
            // not reset that setting.
            TextView textView = aq.id(R.id.detailTextLabel).getTextView();
            textView.setSingleLine(true);
        }else if(groupItem == 3){//接待收银员
            setTexts("接待", Strings.text(data.getCashierName()));
        }else if(groupItem == 4){//类型
            setTexts("类型", data.getSubjectTypeName());
        }else if(groupItem == 5 && "REFUND_ZK_RECHARGE".equals(data.getSubjectType())){
            setTexts("金额", "¥ " + Strings.textMoneyByYuan(data.getMoney()));
        }else if ("INIT".equals(data.getDataType())) {//数据类型
        	 setTexts("数据类型", "期初数据");
		}
    }

    /**
     * Does nothing when data or the signature is null. The sign view is not cleared in that case,
     * so it keeps whatever image it already holds.
     */
    protected void initSignView(){
        if(data != null && data.getLargeSignature() != null){
            // Passes the signature value straight to AQuery's image call on the sign label view.
            aq.id(R.id.detailTextSignLabel).image(data.getLargeSignature());
        }
    }

    //备注
    protected void initNoteView(){
        // Skips when data is null. Otherwise it writes the note after four leading spaces, so an
        // empty note still leaves those spaces in the view.
        if(data != null){
            aq.id(R.id.remark_cell_text).text("    "+Strings.text(data.getNote()));
        }
    }

    /**
     * Shared writer for the plain label and detail pair used by initBaseDate. It targets the same
     * two ids as setTextsByMoney, so whichever of the two runs last on a row decides what it
     * shows.
     */
    protected void setTexts(String label,String detail){
        aq.id(R.id.textLabel).text(label);
        aq.id(R.id.detailTextLabel).text(detail);
    }
    /**
     * Same as setTexts, but it prefixes the detail with "¥ " and expects an already formatted
     * amount. Example: a detail of "12.50" shows as "¥ 12.50".
     */
    protected void setTextsByMoney(String label,String detail){
        aq.id(R.id.textLabel).text(label);
        aq.id(R.id.detailTextLabel).text("¥ "+detail);
    }

    /**
     * Handles three member-card discounts, single, course card and product, each shown only when
     * non-null and greater than zero. Nothing is touched when data or the member card is null, so
     * the discount rows keep their previous visibility.
     */
    protected void initDiscountView(){
        if(data != null){
            Account.MemberCard memberCard = data.getObjMemberCard();
            if(memberCard != null){
                // The test uses intValue(). If the discount is a fractional type, a value below 1
                // such as 0.8 counts as 0, and its row is hidden.
                if(memberCard.getSingleDiscount() != null && memberCard.getSingleDiscount().intValue() > 0){
                    aq.id(R.id.item_discount1).text(Tools.getDiscount(memberCard.getSingleDiscount()));
                    aq.id(R.id.item_discount1_linear_layout).visible();
                }else{
                    aq.id(R.id.item_discount1_linear_layout).gone();
                }

                // The second and third discount rows also toggle a separator line along with their
                // layout. The first row has no line to toggle.
                if(memberCard.getCourseCardDiscount() != null && memberCard.getCourseCardDiscount().intValue() > 0){
                    aq.id(R.id.item_discount2).text(Tools.getDiscount(memberCard.getCourseCardDiscount()));
                    aq.id(R.id.item_discount2_linear_layout).visible();
                    aq.id(R.id.item_discount2_line).visible();
                }else{
                    aq.id(R.id.item_discount2_line).gone();
                    aq.id(R.id.item_discount2_linear_layout).gone();
                }

                if(memberCard.getProductDiscount() != null && memberCard.getProductDiscount().intValue() > 0){
                    aq.id(R.id.item_discount3).text(Tools.getDiscount(memberCard.getProductDiscount()));
                    aq.id(R.id.item_discount3_linear_layout).visible();
                    aq.id(R.id.item_discount3_line).visible();
                }else{
                    aq.id(R.id.item_discount3_line).gone();
                    aq.id(R.id.item_discount3_linear_layout).gone();
                }
            }
        }
    }


    /**
     * Writes a goods title and three name and content pairs to fixed ids, matched by position.
     * Callers must pass the names and contents in the same order.
     */
    protected void initGoodsView(String goodsName,String name1,String name2,String name3,String content1,String content2,String content3){
        aq.id(R.id.item_goods_name).text(goodsName);
        aq.id(R.id.item_name1).text(name1);
        aq.id(R.id.item_name2).text(name2);
        aq.id(R.id.item_name3).text(name3);
        aq.id(R.id.item_content1).text(content1);
        aq.id(R.id.item_content2).text(content2);
        aq.id(R.id.item_content3).text(content3);
    }
    /**
     * Shows the staff block only when the goods item has at least one ratio entry. The first line
     * calls good.getRatioList() before the null test below, so good must be non-null on entry.
     */
    protected void initProductView(Goods good){
        if(good.getRatioList() == null || good.getRatioList().size() == 0){
            aq.id(R.id.ll_performance_staff).gone();
        }else{
            aq.id(R.id.ll_performance_staff).visible();
        }
        // When the ratio list is null this whole block is skipped, and only the staff container
        // hide above takes effect.
        if(good != null && good.getRatioList() != null){
            List<Ratio> ratios = good.getRatioList();
            // Slot n is hidden when the list has fewer than n entries. Otherwise it shows
            // clerkName, or name when Strings.isNull judges clerkName empty. Example: with 3
            // entries, slots 4 and 5 are hidden and slots 1 to 3 get names. Slots are only ever
            // hidden here, never shown, so one left hidden stays hidden.
            if(ratios.size() < 1){
                aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(0).getClerkName())){
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getName()));
                }else{
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getClerkName()));
                }
            }
            if(ratios.size() < 2){
                aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(1).getClerkName())){
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getName()));
                }else{
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getClerkName()));
                }
            }
            if(ratios.size() < 3){
                aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(2).getClerkName())){
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getName()));
                }else{
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getClerkName()));
                }
            }
            if(ratios.size() < 4){
                aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(3).getClerkName())){
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getName()));
                }else{
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getClerkName()));
                }
            }
            if(ratios.size() < 5){
                aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(4).getClerkName())){
                    aq.id(R.id.employee_name5).text(Strings.text(ratios.get(4).getName()));
                }else{
                    aq.id(R.id.employee_name5).text(Strings.text(ratios.get(4).getClerkName()));
                }
            }
            // Rate text is "(" + cphRatio + "%)", with "0" put in when the ratio is null. Example:
            // a ratio of 15 gives "(15%)", and null gives "(0%)". The amount comes from cphAmount
            // through the money formatter. Each later slot is guarded by the list size, so a short
            // list leaves the extra slots untouched.
            if(ratios.size() > 0){
                aq.id(R.id.item_rate1).text("("+Strings.text(ratios.get(0).getCphRatio() == null ? "0":ratios.get(0).getCphRatio())+"%)");
                aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(ratios.get(0).getCphAmount()));
                if(ratios.size() > 1){
                    aq.id(R.id.item_rate2).text("("+Strings.text(ratios.get(1).getCphRatio() == null ? "0":ratios.get(1).getCphRatio() )+"%)");
                    aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(ratios.get(1).getCphAmount()));
                }
                if(ratios.size() > 2){
                    aq.id(R.id.item_rate3).text("("+Strings.text(ratios.get(2).getCphRatio() == null ? "0":ratios.get(2).getCphRatio() )+"%)");
                    aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(ratios.get(2).getCphAmount()));
                }
                if(ratios.size() > 3){
                    aq.id(R.id.item_rate4).text("("+Strings.text(ratios.get(3).getCphRatio() == null ? "0":ratios.get(3).getCphRatio() )+"%)");
                    aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(ratios.get(3).getCphAmount()) );
                }
                if(ratios.size() > 4){
                    // The fifth slot writes its ternary the other way round but has the same
                    // result: the ratio when present, "0" when null.
                    aq.id(R.id.item_rate5).text("("+Strings.text(ratios.get(4).getCphRatio() != null ? ratios.get(4).getCphRatio():"0" )+"%)");
                    aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(ratios.get(4).getCphAmount()));
                }
            }
        }
    }


    /**
     * Builds staff slots for one goods item from yjRatio and performance values, then khRatio and
     * khAmount values, then cphAmount values, with visibility chosen by data's subject type. good
     * must be non-null because it is dereferenced on the first line. data.getSubjectType() must be
     * non-null because equals is called on it. Slot naming works the same way as in
     * initProductView.
     */
    protected void initRateView(Goods good){
        if(good.getRatioList() == null || good.getRatioList().size() == 0){
            aq.id(R.id.ll_performance_staff).gone();
        }else{
            aq.id(R.id.ll_performance_staff).visible();
        }
        // The text and visibility rules below run only when the ratio list exists. An empty list
        // still reaches the subject-type checks but skips the text block.
        if(good != null && good.getRatioList() != null){
            List<Ratio> ratios = good.getRatioList();
            if(ratios.size() < 1){
                aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(0).getClerkName())){
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getName()));
                }else{
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getClerkName()));
                }
            }
            if(ratios.size() < 2){
                aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(1).getClerkName())){
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getName()));
                }else{
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getClerkName()));
                }
            }
            if(ratios.size() < 3){
                aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(2).getClerkName())){
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getName()));
                }else{
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getClerkName()));
                }
            }
            if(ratios.size() < 4){
                aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(3).getClerkName())){
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getName()));
                }else{
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getClerkName()));
                }
            }
            if(ratios.size() < 5){
                aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(4).getClerkName())){
                    aq.id(R.id. employee_name5).text(Strings.text(ratios.get(4).getName()));
                }else{
                    aq.id(R.id.employee_name5).text(Strings.text(ratios.get(4).getClerkName()));
                }
            }
            // Both branches hide item_rate1 to item_rate5, and no later line in this method shows
            // them, so the rate text written below stays hidden. The branches differ only in the
            // consume labels: hidden for the six refund types listed here, visible for any other
            // type.
            if(data.getSubjectType().equals("REFUND_GOODS") || data.getSubjectType().equals("REFUND_SERVICE") || data.getSubjectType().equals("REFUND_COURSE_CARD") ||
                    data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")|| data.getSubjectType().equals("REFUND_DJZ_RECHARGE")|| data.getSubjectType().equals("REFUND_CZK_RECHARGE")){
                aq.id(R.id.item_rate1).gone();
                aq.id(R.id.item_rate2).gone();
                aq.id(R.id.item_rate3).gone();
                aq.id(R.id.item_rate4).gone();
                aq.id(R.id.item_rate5).gone();
                aq.id(R.id.item_consume1).gone();
                aq.id(R.id.item_consume2).gone();
                aq.id(R.id.item_consume3).gone();
                aq.id(R.id.item_consume4).gone();
                aq.id(R.id.item_consume5).gone();
            }else{
                aq.id(R.id.item_rate1).gone();
                aq.id(R.id.item_rate2).gone();
                aq.id(R.id.item_rate3).gone();
                aq.id(R.id.item_rate4).gone();
                aq.id(R.id.item_rate5).gone();
                aq.id(R.id.item_consume1).visible();
                aq.id(R.id.item_consume2).visible();
                aq.id(R.id.item_consume3).visible();
                aq.id(R.id.item_consume4).visible();
                aq.id(R.id.item_consume5).visible();
            }
            // The outer size check makes index 0 valid here. Each later slot has its own size
            // guard, so rate and amount text are written only for entries that exist.
            if(ratios.size() > 0){
                aq.id(R.id.item_rate1).text("("+Strings.text(ratios.get(0).getYjRatio() == null ? "0":ratios.get(0).getYjRatio())+"%)");
                aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(ratios.get(0).getPerformance()));
                if(ratios.size() > 1){
                    aq.id(R.id.item_rate2).text("("+Strings.text(ratios.get(1).getYjRatio() == null ? "0":ratios.get(1).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(ratios.get(1).getPerformance()));
                }
                if(ratios.size() > 2){
                    aq.id(R.id.item_rate3).text("("+Strings.text(ratios.get(2).getYjRatio() == null ? "0":ratios.get(2).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(ratios.get(2).getPerformance()));
                }
                if(ratios.size() > 3){
                    aq.id(R.id.item_rate4).text("("+Strings.text(ratios.get(3).getYjRatio() == null ? "0":ratios.get(3).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(ratios.get(3).getPerformance()) );
                }
                if(ratios.size() > 4){
                    aq.id(R.id.item_rate5).text("("+Strings.text(ratios.get(4).getYjRatio() == null ? "0":ratios.get(4).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(ratios.get(4).getPerformance()) );
                }
                // Both branches hide the consume row and differ only in the text they write. A
                // non-null khRatio writes "(r%)" and the formatted khAmount. A null khRatio writes
                // "(0%)" and "0.00". The ternary inside the first branch cannot see null, because
                // the outer test already excluded it.
                if(ratios.get(0).getKhRatio() != null){
                    aq.id(R.id.employee_consume1_linear_layout).gone();
                    aq.id(R.id.item_consume1).text("("+Strings.text(ratios.get(0).getKhRatio()  == null ? "0" : ratios.get(0).getKhRatio())+"%)");
                    aq.id(R.id.item_consume_amount1).text(Strings.textMoneyByYuan(ratios.get(0).getKhAmount()));
                }else{
                    aq.id(R.id.employee_consume1_linear_layout).gone();
                    aq.id(R.id.item_consume1).text("(0%)");
                    aq.id(R.id.item_consume_amount1).text("0.00");
                }
                // From slot 2 on, the size check shares the condition with the khRatio test. A
                // slot past the list end takes the else branch, so with 2 entries, slots 3 to 5
                // get "(0%)" and "0.00".
                if(ratios.size() > 1 && ratios.get(1).getKhRatio() != null){
                    aq.id(R.id.employee_consume2_linear_layout).gone();
                    aq.id(R.id.item_consume2).text("("+Strings.text(ratios.get(1).getKhRatio() == null ? "0" : ratios.get(1).getKhRatio())+"%)");
                    aq.id(R.id.item_consume_amount2).text(Strings.textMoneyByYuan(ratios.get(1).getKhAmount()));
                }else{
                    aq.id(R.id.employee_consume2_linear_layout).gone();
                    aq.id(R.id.item_consume2).text("(0%)");
                    aq.id(R.id.item_consume_amount2).text("0.00");
                }
                if(ratios.size() > 2 && ratios.get(2).getKhRatio() != null){
                    aq.id(R.id.employee_consume3_linear_layout).gone();
                    aq.id(R.id.item_consume3).text("("+Strings.text(ratios.get(2).getKhRatio() == null ? "0" : ratios.get(2).getKhRatio())+"%)");
                    aq.id(R.id.item_consume_amount3).text(Strings.textMoneyByYuan(ratios.get(2).getKhAmount()));
                }else{
                    aq.id(R.id.employee_consume3_linear_layout).gone();
                    aq.id(R.id.item_consume3).text("(0%)");
                    aq.id(R.id.item_consume_amount3).text("0.00");
                }
                if(ratios.size() > 3 && ratios.get(3).getKhRatio() != null){
                    aq.id(R.id.employee_consume4_linear_layout).gone();
                    aq.id(R.id.item_consume4).text("("+Strings.text(ratios.get(3).getKhRatio() == null ? "0" : ratios.get(3).getKhRatio()  )+"%)");
                    aq.id(R.id.item_consume_amount4).text(Strings.textMoneyByYuan(ratios.get(3).getKhAmount()) );
                }else{
                    aq.id(R.id.employee_consume4_linear_layout).gone();
                    aq.id(R.id.item_consume4).text("(0%)");
                    aq.id(R.id.item_consume_amount4).text("0.00");
                }
                if(ratios.size() > 4 && ratios.get(4).getKhRatio() != null){
                    aq.id(R.id.employee_consume5_linear_layout).gone();
                    aq.id(R.id.item_consume5).text("("+Strings.text(ratios.get(4).getKhRatio() != null ? ratios.get(4).getKhRatio():"0" )+"%)");
                    aq.id(R.id.item_consume_amount5).text(Strings.textMoneyByYuan(ratios.get(4).getKhAmount()) );
                }else{
                    aq.id(R.id.employee_consume5_linear_layout).gone();
                    aq.id(R.id.item_consume5).text("(0%)");
                    aq.id(R.id.item_consume_amount5).text("0.00");
                }

                // The product rows are hidden with no text written when the depository-refund flag
                // is DEPOSITORY_UNRECEIVED_REFUND, the subject type is REFUND_COURSE_CARD, or the
                // goods addition4 is SERVICE. Otherwise each slot gets its cphAmount text or
                // "0.00", and its row is hidden in both branches.
                if("DEPOSITORY_UNRECEIVED_REFUND".equals(this.data.getDepositoryRefund()) || "REFUND_COURSE_CARD".equals(this.data.getSubjectType()) ||
                		"SERVICE".equals(good.getAddition4())){
                	aq.id(R.id.employee_product1_linear_layout).gone();
                	aq.id(R.id.employee_product2_linear_layout).gone();
                	aq.id(R.id.employee_product3_linear_layout).gone();
                	aq.id(R.id.employee_product4_linear_layout).gone();
                	aq.id(R.id.employee_product5_linear_layout).gone();
                }else{
                    // equals is called on cphAmount, so each entry that is present must carry a
                    // non-null amount. If it is a BigDecimal, equals also compares scale: 0.00
                    // does not equal ZERO and takes the first branch, which writes the formatted
                    // value.
                    if(!ratios.get(0).getCphAmount().equals(BigDecimal.ZERO)){
                    	aq.id(R.id.employee_product1_linear_layout).gone();
                    	aq.id(R.id.item_consume_product1).text(Strings.textMoneyByYuan(ratios.get(0).getCphAmount()));
                    }else{
                    	aq.id(R.id.employee_product1_linear_layout).gone();
                    	aq.id(R.id.item_consume_product1).text("0.00");
                    }
                    if(ratios.size() > 1 && !ratios.get(1).getCphAmount().equals(BigDecimal.ZERO)){
                    	aq.id(R.id.employee_product2_linear_layout).gone();
                    	aq.id(R.id.item_consume_product2).text(Strings.textMoneyByYuan(ratios.get(1).getCphAmount()));
                    }else{
                    	aq.id(R.id.employee_product2_linear_layout).gone();
                    	aq.id(R.id.item_consume_product2).text("0.00");
                    }
                    if(ratios.size() > 2 && !ratios.get(2).getCphAmount().equals(BigDecimal.ZERO)){
                    	aq.id(R.id.employee_product3_linear_layout).gone();
                    	aq.id(R.id.item_consume_product3).text(Strings.textMoneyByYuan(ratios.get(2).getCphAmount()));
                    }else{
                    	aq.id(R.id.employee_product3_linear_layout).gone();
                    	aq.id(R.id.item_consume_product3).text("0.00");
                    }
                    if(ratios.size() > 3 && !ratios.get(3).getCphAmount().equals(BigDecimal.ZERO) ){
                    	aq.id(R.id.employee_product4_linear_layout).gone();
                    	aq.id(R.id.item_consume_product4).text(Strings.textMoneyByYuan(ratios.get(3).getCphAmount()));
                    }else{
                    	aq.id(R.id.employee_product4_linear_layout).gone();
                    	aq.id(R.id.item_consume_product4).text("0.00");
                    }
                    if(ratios.size() > 4 && !ratios.get(4).getCphAmount().equals(BigDecimal.ZERO) ){
                    	aq.id(R.id.employee_product5_linear_layout).gone();
                    	aq.id(R.id.item_consume_product5).text(Strings.textMoneyByYuan(ratios.get(4).getCphAmount()));
                    }else{
                    	aq.id(R.id.employee_product5_linear_layout).gone();
                    	aq.id(R.id.item_consume_product5).text("0.00");
                    }                	
                }

            }
            // This runs after the consume block, so for these recharge, charge and debt types it
            // has the final say and hides all five consume rows. REFUND_ONLINE_RECHARGE and
            // REFUND_DJZ_RECHARGE are in both this list and the refund list above.
            if(data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")|| data.getSubjectType().equals("REFUND_DJZ_RECHARGE") ||
                    data.getSubjectType().equals("CHARGE_FUND")|| data.getSubjectType().equals("CHARGE_CARD")||
                    data.getSubjectType().equals("CHARGE")|| data.getSubjectType().equals("PAY_DEBTS")|| data.getSubjectType().equals("QK_CHARGE")){
                aq.id(R.id.employee_consume1_linear_layout).gone();
                aq.id(R.id.employee_consume2_linear_layout).gone();
                aq.id(R.id.employee_consume3_linear_layout).gone();
                aq.id(R.id.employee_consume4_linear_layout).gone();
                aq.id(R.id.employee_consume5_linear_layout).gone();
            }
        }
    }

    /**
     * Follows initRateView(Goods) for naming, the rate and consume label rules, and the yj and kh
     * text. It has no cph product block. Instead it fills three more five-slot groups from
     * sgfAmount, jfAmount and hkAmount, and each group is skipped for a depository-unreceived
     * refund or REFUND_COURSE_CARD. good and data's subject type must be non-null, as in the other
     * overload.
     */
    protected void initRateView1(Goods good){
        if(good.getRatioList() == null || good.getRatioList().size() == 0){
            aq.id(R.id.ll_performance_staff).gone();
        }else{
            aq.id(R.id.ll_performance_staff).visible();
        }
        if(good != null && good.getRatioList() != null){
            List<Ratio> ratios = good.getRatioList();
            if(ratios.size() < 1){
                aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(0).getClerkName())){
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getName()));
                }else{
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getClerkName()));
                }
            }
            if(ratios.size() < 2){
                aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(1).getClerkName())){
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getName()));
                }else{
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getClerkName()));
                }
            }
            if(ratios.size() < 3){
                aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(2).getClerkName())){
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getName()));
                }else{
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getClerkName()));
                }
            }
            if(ratios.size() < 4){
                aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(3).getClerkName())){
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getName()));
                }else{
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getClerkName()));
                }
            }
            if(ratios.size() < 5){
                aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(4).getClerkName())){
                    aq.id(R.id.employee_name5).text(Strings.text(ratios.get(4).getName()));
                }else{
                    aq.id(R.id.employee_name5).text(Strings.text(ratios.get(4).getClerkName()));
                }
            }
            // This refund list matches the one in initRateView(Goods), including
            // REFUND_CZK_RECHARGE. The rate labels are hidden in both branches.
            if(data.getSubjectType().equals("REFUND_GOODS") || data.getSubjectType().equals("REFUND_SERVICE") || data.getSubjectType().equals("REFUND_COURSE_CARD") ||
                    data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")|| data.getSubjectType().equals("REFUND_DJZ_RECHARGE")|| data.getSubjectType().equals("REFUND_CZK_RECHARGE")){
                aq.id(R.id.item_rate1).gone();
                aq.id(R.id.item_rate2).gone();
                aq.id(R.id.item_rate3).gone();
                aq.id(R.id.item_rate4).gone();
                aq.id(R.id.item_rate5).gone();
                aq.id(R.id.item_consume1).gone();
                aq.id(R.id.item_consume2).gone();
                aq.id(R.id.item_consume3).gone();
                aq.id(R.id.item_consume4).gone();
                aq.id(R.id.item_consume5).gone();
            }else{
                aq.id(R.id.item_rate1).gone();
                aq.id(R.id.item_rate2).gone();
                aq.id(R.id.item_rate3).gone();
                aq.id(R.id.item_rate4).gone();
                aq.id(R.id.item_rate5).gone();
                aq.id(R.id.item_consume1).visible();
                aq.id(R.id.item_consume2).visible();
                aq.id(R.id.item_consume3).visible();
                aq.id(R.id.item_consume4).visible();
                aq.id(R.id.item_consume5).visible();
            }
            // Index 0 is valid inside this size check. The groups below read entry 0 without a
            // further guard.
            if(ratios.size() > 0){
                aq.id(R.id.item_rate1).text("("+Strings.text(ratios.get(0).getYjRatio() == null ? "0":ratios.get(0).getYjRatio())+"%)");
                aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(ratios.get(0).getPerformance()));
                if(ratios.size() > 1){
                    aq.id(R.id.item_rate2).text("("+Strings.text(ratios.get(1).getYjRatio() == null ? "0":ratios.get(1).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(ratios.get(1).getPerformance()));
                }
                if(ratios.size() > 2){
                    aq.id(R.id.item_rate3).text("("+Strings.text(ratios.get(2).getYjRatio() == null ? "0":ratios.get(2).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(ratios.get(2).getPerformance()));
                }
                if(ratios.size() > 3){
                    aq.id(R.id.item_rate4).text("("+Strings.text(ratios.get(3).getYjRatio() == null ? "0":ratios.get(3).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(ratios.get(3).getPerformance()) );
                }
                if(ratios.size() > 4){
                    aq.id(R.id.item_rate5).text("("+Strings.text(ratios.get(4).getYjRatio() == null ? "0":ratios.get(4).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(ratios.get(4).getPerformance()) );
                }
                // The consume slots follow the same pattern as initRateView(Goods): the row is
                // hidden either way, with real text for a non-null khRatio and "(0%)" plus "0.00"
                // otherwise, including for slots past the list end.
                if(ratios.get(0).getKhRatio() != null){
                    aq.id(R.id.employee_consume1_linear_layout).gone();
                    aq.id(R.id.item_consume1).text("("+Strings.text(ratios.get(0).getKhRatio()  == null ? "0" : ratios.get(0).getKhRatio())+"%)");
                    aq.id(R.id.item_consume_amount1).text(Strings.textMoneyByYuan(ratios.get(0).getKhAmount()));
                }else{
                    aq.id(R.id.employee_consume1_linear_layout).gone();
                    aq.id(R.id.item_consume1).text("(0%)");
                    aq.id(R.id.item_consume_amount1).text("0.00");
                }
                if(ratios.size() > 1 && ratios.get(1).getKhRatio() != null){
                    aq.id(R.id.employee_consume2_linear_layout).gone();
                    aq.id(R.id.item_consume2).text("("+Strings.text(ratios.get(1).getKhRatio() == null ? "0" : ratios.get(1).getKhRatio())+"%)");
                    aq.id(R.id.item_consume_amount2).text(Strings.textMoneyByYuan(ratios.get(1).getKhAmount()));
                }else{
                    aq.id(R.id.employee_consume2_linear_layout).gone();
                    aq.id(R.id.item_consume2).text("(0%)");
                    aq.id(R.id.item_consume_amount2).text("0.00");
                }
                if(ratios.size() > 2 && ratios.get(2).getKhRatio() != null){
                    aq.id(R.id.employee_consume3_linear_layout).gone();
                    aq.id(R.id.item_consume3).text("("+Strings.text(ratios.get(2).getKhRatio() == null ? "0" : ratios.get(2).getKhRatio())+"%)");
                    aq.id(R.id.item_consume_amount3).text(Strings.textMoneyByYuan(ratios.get(2).getKhAmount()));
                }else{
                    aq.id(R.id.employee_consume3_linear_layout).gone();
                    aq.id(R.id.item_consume3).text("(0%)");
                    aq.id(R.id.item_consume_amount3).text("0.00");
                }
                if(ratios.size() > 3 && ratios.get(3).getKhRatio() != null){
                    aq.id(R.id.employee_consume4_linear_layout).gone();
                    aq.id(R.id.item_consume4).text("("+Strings.text(ratios.get(3).getKhRatio() == null ? "0" : ratios.get(3).getKhRatio()  )+"%)");
                    aq.id(R.id.item_consume_amount4).text(Strings.textMoneyByYuan(ratios.get(3).getKhAmount()) );
                }else{
                    aq.id(R.id.employee_consume4_linear_layout).gone();
                    aq.id(R.id.item_consume4).text("(0%)");
                    aq.id(R.id.item_consume_amount4).text("0.00");
                }
                if(ratios.size() > 4 && ratios.get(4).getKhRatio() != null){
                    aq.id(R.id.employee_consume5_linear_layout).gone();
                    aq.id(R.id.item_consume5).text("("+Strings.text(ratios.get(4).getKhRatio() == null ? "0" : ratios.get(4).getKhRatio() )+"%)");
                    aq.id(R.id.item_consume_amount5).text(Strings.textMoneyByYuan(ratios.get(4).getKhAmount()) );
                }else{
                    aq.id(R.id.employee_consume5_linear_layout).gone();
                    aq.id(R.id.item_consume5).text("(0%)");
                    aq.id(R.id.item_consume_amount5).text("0.00");
                }
                //手工费
                if("DEPOSITORY_UNRECEIVED_REFUND".equals(this.data.getDepositoryRefund()) || "REFUND_COURSE_CARD".equals(this.data.getSubjectType())){
                    // For a depository-unreceived refund or a course-card refund, all five sgf
                    // rows are hidden and none of their text is written.
                    aq.id(R.id.employee_shougongfe1_linear_layout).gone();
                    aq.id(R.id.employee_shougongfe2_linear_layout).gone();
                    aq.id(R.id.employee_shougongfe3_linear_layout).gone();
                    aq.id(R.id.employee_shougongfe4_linear_layout).gone();
                    aq.id(R.id.employee_shougongfe5_linear_layout).gone();
                }else{
                    // getSgfAmount is dereferenced with no null test, so each entry that is
                    // present must carry an sgf amount. Each slot writes the formatted amount or
                    // "0.00" and hides its row in both branches. A slot past the list end gets
                    // "0.00".
                    if(!ratios.get(0).getSgfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_shougongfe1_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei1).text(Strings.textMoneyByYuan(ratios.get(0).getSgfAmount()));
                    }else{
                        aq.id(R.id.employee_shougongfe1_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei1).text("0.00");
                    }
                    if(ratios.size() > 1 && !ratios.get(1).getSgfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_shougongfe2_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei2).text(Strings.textMoneyByYuan(ratios.get(1).getSgfAmount()));
                    }else{
                        aq.id(R.id.employee_shougongfe2_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei2).text("0.00");
                    }
                    if(ratios.size() > 2 && !ratios.get(2).getSgfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_shougongfe3_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei3).text(Strings.textMoneyByYuan(ratios.get(2).getSgfAmount()));
                    }else{
                        aq.id(R.id.employee_shougongfe3_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei3).text("0.00");
                    }
                    if(ratios.size() > 3 && !ratios.get(3).getSgfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_shougongfe4_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei4).text(Strings.textMoneyByYuan(ratios.get(3).getSgfAmount()));
                    }else{
                        aq.id(R.id.employee_shougongfe4_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei4).text("0.00");
                    }
                    if(ratios.size() > 4 && !ratios.get(4).getSgfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_shougongfe5_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei5).text(Strings.textMoneyByYuan(ratios.get(4).getSgfAmount()));
                    }else{
                        aq.id(R.id.employee_shougongfe5_linear_layout).gone();
                        aq.id(R.id.item_consume_shougongfei5).text("0.00");
                    }
                }
                //积分
                if("DEPOSITORY_UNRECEIVED_REFUND".equals(this.data.getDepositoryRefund()) || "REFUND_COURSE_CARD".equals(this.data.getSubjectType())){
                    // The jf group uses the same skip condition as the sgf group, and hides all
                    // five rows without writing text.
                    aq.id(R.id.employee_jifen1_linear_layout).gone();
                    aq.id(R.id.employee_jifen2_linear_layout).gone();
                    aq.id(R.id.employee_jifen3_linear_layout).gone();
                    aq.id(R.id.employee_jifen4_linear_layout).gone();
                    aq.id(R.id.employee_jifen5_linear_layout).gone();
                }else{
                    // Unlike the money groups, jf values are written through Strings.text rather
                    // than the money formatter, and the zero fallback is "0" instead of "0.00".
                    // Example: a jfAmount of 30 writes "30".
                    if(!ratios.get(0).getJfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_jifen1_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen1).text(Strings.text(ratios.get(0).getJfAmount()));
                    }else{
                        aq.id(R.id.employee_jifen1_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen1).text("0");
                    }
                    if(ratios.size() > 1 && !ratios.get(1).getJfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_jifen2_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen2).text(Strings.text(ratios.get(1).getJfAmount()));
                    }else{
                        aq.id(R.id.employee_jifen2_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen2).text("0");
                    }
                    if(ratios.size() > 2 && !ratios.get(2).getJfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_jifen3_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen3).text(Strings.text(ratios.get(2).getJfAmount()));
                    }else{
                        aq.id(R.id.employee_jifen3_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen3).text("0");
                    }
                    if(ratios.size() > 3 && !ratios.get(3).getJfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_jifen4_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen4).text(Strings.text(ratios.get(3).getJfAmount()));
                    }else{
                        aq.id(R.id.employee_jifen4_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen4).text("0");
                    }
                    if(ratios.size() > 4 && !ratios.get(4).getJfAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_jifen5_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen5).text(Strings.text(ratios.get(4).getJfAmount()));
                    }else{
                        aq.id(R.id.employee_jifen5_linear_layout).gone();
                        aq.id(R.id.item_consume_jifen5).text("0");
                    }
                }

                //耗卡情况
                if("DEPOSITORY_UNRECEIVED_REFUND".equals(this.data.getDepositoryRefund()) || "REFUND_COURSE_CARD".equals(this.data.getSubjectType())){
                    // The hk group uses the same skip condition and hides all five rows.
                    aq.id(R.id.employee_haoka1_linear_layout).gone();
                    aq.id(R.id.employee_haoka2_linear_layout).gone();
                    aq.id(R.id.employee_haoka3_linear_layout).gone();
                    aq.id(R.id.employee_haoka4_linear_layout).gone();
                    aq.id(R.id.employee_haoka5_linear_layout).gone();
                }else{
                    // Each hk slot hides both its row and its item_haoka label. It writes the
                    // formatted hkAmount when non-zero, or "0.00" when it is zero or past the list
                    // end. The equals test follows the same scale rule as the cph and sgf checks.
                    if(ratios.size() > 0 && !ratios.get(0).getHkAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_haoka1_linear_layout).gone();
                        aq.id(R.id.item_haoka1).gone();
                        aq.id(R.id.item_consume_haoka1).text(Strings.textMoneyByYuan(ratios.get(0).getHkAmount()));
                    }else{
                        aq.id(R.id.employee_haoka1_linear_layout).gone();
                        aq.id(R.id.item_haoka1).gone();
                        aq.id(R.id.item_consume_haoka1).text("0.00");
                    }

                    if(ratios.size() > 1 && !ratios.get(1).getHkAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_haoka2_linear_layout).gone();
                        aq.id(R.id.item_haoka2).gone();
                        aq.id(R.id.item_consume_haoka2).text(Strings.textMoneyByYuan(ratios.get(1).getHkAmount()));
                    }else{
                        aq.id(R.id.employee_haoka2_linear_layout).gone();
                        aq.id(R.id.item_haoka2).gone();
                        aq.id(R.id.item_consume_haoka2).text("0.00");
                    }
                    if(ratios.size() > 2 && !ratios.get(2).getHkAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_haoka3_linear_layout).gone();
                        aq.id(R.id.item_haoka3).gone();
                        aq.id(R.id.item_consume_haoka3).text(Strings.textMoneyByYuan(ratios.get(2).getHkAmount()));
                    }else{
                        aq.id(R.id.employee_haoka3_linear_layout).gone();
                        aq.id(R.id.item_haoka3).gone();
                        aq.id(R.id.item_consume_haoka3).text("0.00");
                    }
                    if(ratios.size() > 3 && !ratios.get(3).getHkAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_haoka4_linear_layout).gone();
                        aq.id(R.id.item_haoka4).gone();
                        aq.id(R.id.item_consume_haoka4).text(Strings.textMoneyByYuan(ratios.get(3).getHkAmount()));
                    }else{
                        aq.id(R.id.employee_haoka4_linear_layout).gone();
                        aq.id(R.id.item_haoka4).gone();
                        aq.id(R.id.item_consume_haoka4).text("0.00");
                    }
                    if(ratios.size() > 4 && !ratios.get(4).getHkAmount().equals(BigDecimal.ZERO)){
                        aq.id(R.id.employee_haoka5_linear_layout).gone();
                        aq.id(R.id.item_haoka5).gone();
                        aq.id(R.id.item_consume_haoka5).text(Strings.textMoneyByYuan(ratios.get(4).getHkAmount()));
                    }else{
                        aq.id(R.id.employee_haoka5_linear_layout).gone();
                        aq.id(R.id.item_haoka5).gone();
                        aq.id(R.id.item_consume_haoka5).text("0.00");
                    }
                }
            }

            // This is the same closing override as in initRateView(Goods). It runs after every
            // group above, so for these types the consume rows end hidden whatever the earlier
            // branches did.
            if(data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")|| data.getSubjectType().equals("REFUND_DJZ_RECHARGE") ||
                    data.getSubjectType().equals("CHARGE_FUND")|| data.getSubjectType().equals("CHARGE_CARD")||
                    data.getSubjectType().equals("CHARGE")|| data.getSubjectType().equals("PAY_DEBTS")|| data.getSubjectType().equals("QK_CHARGE")){
                aq.id(R.id.employee_consume1_linear_layout).gone();
                aq.id(R.id.employee_consume2_linear_layout).gone();
                aq.id(R.id.employee_consume3_linear_layout).gone();
                aq.id(R.id.employee_consume4_linear_layout).gone();
                aq.id(R.id.employee_consume5_linear_layout).gone();
            }
        }
    }
    /**
     * Fills the payment row for payments index i. getPayments() must be non-null, and i must be
     * within range, because the list is indexed directly. A BANK_CARD payment shows the POS
     * container with the POS name and a fee line. Any other type, including a null type thanks to
     * the constant-first equals, hides the container.
     */
    protected void initPayments(int i){
        // The payment is looked up again for each field instead of being held in a local, so the
        // list must not change while this method runs.
        if("BANK_CARD".equals(data.getPayments().get(i).getPaymentType())){
            aq.id(R.id.pos_container).visible();
            aq.id(R.id.bank_pos_info).text(Strings.text(data.getPayments().get(i).getPosName()));
            aq.id(R.id.bank_pos_rate).text("手续费¥"+Strings.textMoneyByYuan(data.getPayments().get(i).getPosRateMoney()));
        }else{
            aq.id(R.id.pos_container).gone();
        }
        // Runs last and writes the payment type name and amount through setTextsByMoney. Example:
        // an amount formatted as "88.00" shows as "¥ 88.00".
        setTextsByMoney(Strings.text(data.getPayments().get(i).getPaymentTypeName()),Strings.textMoneyByYuan(data.getPayments().get(i).getAmount()));
    }

    /**
     * 业绩提成金额
     */
    protected void initRateView(){
        // Takes its ratio list from data itself rather than from a goods item. data.getRatioList()
        // is called before the null test on data, so data must be non-null. Unlike the Goods
        // overloads, it shows the consume rows for entries that exist and has no product, sgf, jf
        // or hk groups. Hiding the staff container here matches the condition under which
        // checkIsHasNoRate returns true.
        if(data.getRatioList() == null || data.getRatioList().size() == 0){
            aq.id(R.id.ll_performance_staff).gone();
        }else{
            aq.id(R.id.ll_performance_staff).visible();
        }
        // Slot naming follows the same clerkName-then-name rule as the other staff methods, and
        // hides slots past the list end.
        if(data != null && data.getRatioList() != null){
            List<Ratio> ratios = data.getRatioList();
            if(ratios.size() < 1){
                aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(0).getClerkName())){
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getName()));
                }else{
                    aq.id(R.id.employee_name1).text(Strings.text(ratios.get(0).getClerkName()));
                }
            }
            if(ratios.size() < 2){
                aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(1).getClerkName())){
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getName()));
                }else{
                    aq.id(R.id.employee_name2).text(Strings.text(ratios.get(1).getClerkName()));
                }
            }
            if(ratios.size() < 3){
                aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(2).getClerkName())){
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getName()));
                }else{
                    aq.id(R.id.employee_name3).text(Strings.text(ratios.get(2).getClerkName()));
                }
            }
            if(ratios.size() < 4){
                aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(3).getClerkName())){
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getName()));
                }else{
                    aq.id(R.id.employee_name4).text(Strings.text(ratios.get(3).getClerkName()));
                }
            }
            if(ratios.size() < 5){
                aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
            }else{
                if(Strings.isNull(ratios.get(4).getClerkName())){
                    aq.id(R.id. employee_name5).text(Strings.text(ratios.get(4).getName()));
                }else{
                    aq.id(R.id.employee_name5).text(Strings.text(ratios.get(4).getClerkName()));
                }
            }
            // This refund list has five types and leaves out REFUND_CZK_RECHARGE. For that type
            // the consume labels take the else branch and are shown. The rate labels are hidden in
            // both branches, as in the other overloads.
            if(data.getSubjectType().equals("REFUND_GOODS") || data.getSubjectType().equals("REFUND_SERVICE") || data.getSubjectType().equals("REFUND_COURSE_CARD") ||
                    data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")|| data.getSubjectType().equals("REFUND_DJZ_RECHARGE")  ){
                aq.id(R.id.item_rate1).gone();
                aq.id(R.id.item_rate2).gone();
                aq.id(R.id.item_rate3).gone();
                aq.id(R.id.item_rate4).gone();
                aq.id(R.id.item_rate5).gone();
                aq.id(R.id.item_consume1).gone();
                aq.id(R.id.item_consume2).gone();
                aq.id(R.id.item_consume3).gone();
                aq.id(R.id.item_consume4).gone();
                aq.id(R.id.item_consume5).gone();
            }else{
                aq.id(R.id.item_rate1).gone();
                aq.id(R.id.item_rate2).gone();
                aq.id(R.id.item_rate3).gone();
                aq.id(R.id.item_rate4).gone();
                aq.id(R.id.item_rate5).gone();
                aq.id(R.id.item_consume1).visible();
                aq.id(R.id.item_consume2).visible();
                aq.id(R.id.item_consume3).visible();
                aq.id(R.id.item_consume4).visible();
                aq.id(R.id.item_consume5).visible();
            }
            if(ratios.size() > 0){
                // The yj ratio fallback here tests Strings.isNull instead of comparing with null,
                // so whatever that helper treats as empty also becomes "0".
                aq.id(R.id.item_rate1).text("("+Strings.text(Strings.isNull(ratios.get(0).getYjRatio()) ? "0":ratios.get(0).getYjRatio())+"%)");
                aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(ratios.get(0).getPerformance()));
                if(ratios.size() > 1){
                    aq.id(R.id.item_rate2).text("("+Strings.text(Strings.isNull(ratios.get(1).getYjRatio()) ? "0":ratios.get(1).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(ratios.get(1).getPerformance()));
                }
                if(ratios.size() > 2){
                    aq.id(R.id.item_rate3).text("("+Strings.text(Strings.isNull(ratios.get(2).getYjRatio()) ? "0":ratios.get(2).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(ratios.get(2).getPerformance()));
                }
                if(ratios.size() > 3){
                    aq.id(R.id.item_rate4).text("("+Strings.text(Strings.isNull(ratios.get(3).getYjRatio()) ? "0":ratios.get(3).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(ratios.get(3).getPerformance()) );
                }
                if(ratios.size() > 4){
                    aq.id(R.id.item_rate5).text("("+Strings.text(Strings.isNull(ratios.get(4).getYjRatio()) ? "0":ratios.get(4).getYjRatio() )+"%)");
                    aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(ratios.get(4).getPerformance()) );
                }
                // Consume rows 1 to 5 are made visible when an entry exists. The subject-type
                // check below can hide them again.
                aq.id(R.id.employee_consume1_linear_layout).visible();
                // The consume text has no else branch. Slots past the list end are not written to
                // and keep their earlier text and visibility, unlike the Goods overloads, which
                // fill them with "(0%)" and "0.00".
                aq.id(R.id.item_consume1).text("("+Strings.text(ratios.get(0).getKhRatio() == null ? "0":ratios.get(0).getKhRatio() )+"%)");
                aq.id(R.id.item_consume_amount1).text(Strings.textMoneyByYuan(ratios.get(0).getKhAmount()));
                // Each later consume slot is shown and filled only when its entry exists. Example:
                // with 2 entries, rows 1 and 2 are shown and rows 3 to 5 are left as they were.
                if(ratios.size() > 1 ){
                    aq.id(R.id.employee_consume2_linear_layout).visible();
                    aq.id(R.id.item_consume2).text("("+Strings.text(ratios.get(1).getKhRatio() == null ? "0":ratios.get(1).getKhRatio() )+"%)");
                    aq.id(R.id.item_consume_amount2).text(Strings.textMoneyByYuan(ratios.get(1).getKhAmount()));
                }
                if(ratios.size() > 2 ){
                    aq.id(R.id.employee_consume3_linear_layout).visible();
                    aq.id(R.id.item_consume3).text("("+Strings.text(ratios.get(2).getKhRatio() == null ? "0":ratios.get(2).getKhRatio())+"%)");
                    aq.id(R.id.item_consume_amount3).text(Strings.textMoneyByYuan(ratios.get(2).getKhAmount()));
                }
                if(ratios.size() > 3 ){
                    aq.id(R.id.employee_consume4_linear_layout).visible();
                    aq.id(R.id.item_consume4).text("("+Strings.text(ratios.get(3).getKhRatio() == null ? "0":ratios.get(3).getKhRatio() )+"%)");
                    aq.id(R.id.item_consume_amount4).text(Strings.textMoneyByYuan(ratios.get(3).getKhAmount()) );
                }
                if(ratios.size() > 4 ){
                    aq.id(R.id.employee_consume5_linear_layout).visible();
                    aq.id(R.id.item_consume5).text("("+Strings.text(ratios.get(4).getKhRatio() != null ? ratios.get(4).getKhRatio():"0" )+"%)");
                    aq.id(R.id.item_consume_amount5).text(Strings.textMoneyByYuan(ratios.get(4).getKhAmount()) );
                }
            }
            // This check runs after the block above makes the consume rows visible. For these
            // recharge, charge and debt-payment types it wins, and every consume row ends hidden.
            if(data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")|| data.getSubjectType().equals("REFUND_DJZ_RECHARGE") ||
                    data.getSubjectType().equals("CHARGE_FUND")|| data.getSubjectType().equals("CHARGE_CARD")||
                    data.getSubjectType().equals("CHARGE")|| data.getSubjectType().equals("PAY_DEBTS")|| data.getSubjectType().equals("QK_CHARGE")){
                aq.id(R.id.employee_consume1_linear_layout).gone();
                aq.id(R.id.employee_consume2_linear_layout).gone();
                aq.id(R.id.employee_consume3_linear_layout).gone();
                aq.id(R.id.employee_consume4_linear_layout).gone();
                aq.id(R.id.employee_consume5_linear_layout).gone();
            }
        }
    }

    /**
     * Returns true only when the gift list is non-null and has at least one element. A null list
     * and an empty list both return false.
     */
    protected boolean checkIsHasGif(){
        if(data.getGifts() != null && data.getGifts().size() != 0){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Returns true when the record's ratio list is null or empty. This is the same condition under
     * which initRateView() hides the staff container, so callers can skip the staff group before
     * building it.
     */
    protected boolean checkIsHasNoRate(){
        if(data.getRatioList() == null || data.getRatioList().size() == 0){
            return true;
        }else{
            return false;
        }
    }
}
