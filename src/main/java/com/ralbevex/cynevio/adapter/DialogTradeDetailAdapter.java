/*
 * Builds an expandable detail view of one trade, together with the customer passed to the
 * constructor. Trade type 2 shows two groups, customer and traded items, while any other type adds
 * a total group and a group of four payment amounts. getChildrenCount and getChildView must agree
 * on the rows for each group and type. Each child row is a label and detail text pair, mostly
 * filled through setTexts.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.BaseTrade;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.util.Strings;

public class DialogTradeDetailAdapter extends BaseGroupListAdapter<BaseTrade> {

    /**
     * Supplies the group 0 rows; it is used without a null check, so it must be non-null whenever
     * there is a trade to show.
     */
    private Customer customer;

    public DialogTradeDetailAdapter(Context context, Customer customer) {
        super(context);
        this.customer = customer;
    }

    @Override
    public int getGroupCount() {
        // No trade means no groups, so no child counts are requested, and group 0's count reads
        // data without checking it.
        if (data == null) {
            return 0;
        }
        if (data.getTradeType() == 2) {
            return 2;
        } else {
            return 4;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 rows by trade type: type 0 shows the name, balance and two discounts, type 1 the
        // name, balance and card discount, type 2 the name only, and any other type falls through
        // to 0. For example, type 0 with 5 items gives 4 + 5 + 1 + 4 = 14 child rows.
        if (groupPosition == 0) {
            if (data.getTradeType() == 2) {
                return 1;
            } else if (data.getTradeType() == 1) {
                return 3;
            } else if (data.getTradeType() == 0) {
                return 4;
            }
        } else if (groupPosition == 1) {
            // One row per trade item, so getTradeItems() must be non-null.
            return data == null ? 0 : data.getTradeItems().size();
        } else if (groupPosition == 2) {
            return 1;
        } else if (groupPosition == 3) {
            return 4;
        }
        return 0;
    }

    /**
     * Sets both text views of the row being bound.
     */
    private void setTexts(String text, String detailText) {
        aq.id(R.id.textLabel).text(text);
        aq.id(R.id.detailTextLabel).text(detailText);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // The base class supplies or reuses the row view, and aq.recycle is called on it before
        // any id lookup below.
        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        aq.recycle(convertView);
        switch (groupPosition) {
        case 0:
            // The row order here must match the counts in getChildrenCount; a percent sign is
            // appended to each discount.
            if (data.getTradeType() == 0) {
                if (childPosition == 0) {
                    setTexts("顾客", Strings.text(customer.getCustomerName()));
                } else if (childPosition == 1) {
                    setTexts("余额", Strings.textMoneyByYuan(customer.getMoney()));
                } else if (childPosition == 2) {
                    setTexts("产品折扣", Strings.text(customer.getItemDiscount()) + "%");
                } else if (childPosition == 3) {
                    setTexts("项目折扣", Strings.text(customer.getServiceDiscount()) + "%");
                }
            } else if (data.getTradeType() == 1) {
                if (childPosition == 0) {
                    setTexts("顾客", Strings.text(customer.getCustomerName()));
                } else if (childPosition == 1) {
                    setTexts("余额", Strings.textMoneyByYuan(customer.getMoney()));
                } else if (childPosition == 2) {
                    setTexts("次卡折扣", Strings.text(customer.getCardDiscount()) + "%");
                }
            } else if (data.getTradeType() == 2) {
                if (childPosition == 0) {
                    setTexts("顾客", Strings.text(customer.getCustomerName()));
                }
            }

            break;
        case 1:
            if (data != null) {
                // childPosition indexes the item list directly, which holds because this group's
                // child count is the list size.
                TradeItem item = data.getTradeItems().get(childPosition);
                aq.id(R.id.textLabel).text(Strings.text(item.getProductName()));
                if (data.getTradeType() == 0) {
                    // Type 0 detail lists the price, discount, count and amount, then three
                    // employee names each with a commission rate; %% in the format prints a
                    // literal percent sign.
                    aq.id(R.id.detailTextLabel)
                            .text(String.format("价格:\t%s\n折扣:\t%s%%\n数量:\t%s\n金额:\t%s\n\n员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%",
                                    Strings.textMoneyByYuan(item.getPrice()), Strings.text(item.getDiscount()),
                                    Strings.text(item.getCount()), Strings.textMoneyByYuan(item.getMoney()),
                                    Strings.text(item.getEmployee1Name()), Strings.text(item.getEmployee1Rate()),
                                    Strings.text(item.getEmployee2Name()), Strings.text(item.getEmployee2Rate()),
                                    Strings.text(item.getEmployee3Name()), Strings.text(item.getEmployee3Rate())));
                } else if (data.getTradeType() == 1) {
                    aq.id(R.id.detailTextLabel).text(
                            String.format("价格:\t%s\n折扣:\t%s%%\n数量:\t%s\n金额:\t%s",
                                    Strings.textMoneyByYuan(item.getPrice()), Strings.text(item.getDiscount()),
                                    Strings.text(item.getCount()), Strings.textMoneyByYuan(item.getMoney())));
                } else if (data.getTradeType() == 2) {
                    // Type 2 items show only a usage count and the three employee lines.
                    aq.id(R.id.detailTextLabel)
                            .text(String.format("划卡次数:%s\n\n员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%",
                                    Strings.text(item.getCount()), Strings.text(item.getEmployee1Name()),
                                    Strings.text(item.getEmployee1Rate()), Strings.text(item.getEmployee2Name()),
                                    Strings.text(item.getEmployee2Rate()), Strings.text(item.getEmployee3Name()),
                                    Strings.text(item.getEmployee3Rate())));
                }
            }

            break;
        case 2:
            if (childPosition == 0) {
                setTexts("总金额", Strings.textMoneyByYuan(data.getMoney()));
            }

            break;
        case 3:
            if (childPosition == 0) {
                // The label is set even when data is null, but the amount is set only when data is
                // present.
                aq.id(R.id.textLabel).text("储值卡收");
                if (data != null) {
                    aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getDepositMoney()));
                }
            } else if (childPosition == 1) {
                // The coupon, free and owed amounts follow in the fixed order that
                // getChildrenCount counts as four children for group 3.
                setTexts("优惠券收", Strings.textMoneyByYuan(data.getCouponMoney()));
            } else if (childPosition == 2) {
                setTexts("免单金额", Strings.textMoneyByYuan(data.getFreeMoney()));
            } else if (childPosition == 3) {
                setTexts("欠款金额", Strings.textMoneyByYuan(data.getOweMoney()));
            }
            break;

        default:
            break;
        }

        return convertView;
    }

}
