/*
 * Shows one card's operation log as a list. initViews reads the card code and a gift flag from the
 * fragment arguments, and doAction then fetches the log in the background through aq.action. On a
 * successful callback, doAction binds the returned items to R.id.list_view through a new
 * MyAdapter. MyAdapter fills each row with the operator, the creation date and the type name, and
 * shows an extra time area whose content depends on the row's type code. Tapping a row that has a
 * related order opens the trade detail screen with that order and type.
 */
package com.ralbevex.cynevio.fragment.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.service.TradeItemService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class FrCustomerOperationRecord extends BaseFragment {

    /**
     * Replaced by a new adapter on each successful load rather than updated in place.
     */
    private MyAdapter adapter;
    private List<TradeItem> tradeItems = new ArrayList<TradeItem>();
    /**
     * Read from the "cardCode" argument as a Serializable cast to String; while it is null no
     * request is made.
     */
    private String cardCode;
    /**
     * Read from the "isGift" argument, where getBoolean gives false if the key is absent. With no
     * arguments at all it stays null, but then cardCode is null too and no rows are loaded.
     */
    private Boolean isGift;
    /**
     * Compared with TradeItem.getType() in initView; GET_CARD and the consume codes reach the
     * default branch, which hides the time area.
     */
    private String TYPE_GET_CARD = "GET_CARD";
    private String TYPE_CONSUME_CARD = "CONSUME_CARD";
    private String TYPE_LOCK_CARD = "LOCK_CARD";
    private String TYPE_UNLOCK_CARD = "UNLOCK_CARD";
    private String TYPE_CANEL_CONSUME_CARD = "CANCEL_CONSUME_CARD";
    private String TYPE_RETURN_CARD = "RETURN_CARD";

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        if (arguments!=null) {
            cardCode = (String) arguments.getSerializable("cardCode");
            isGift = arguments.getBoolean("isGift");
        }
        if (cardCode!=null) {
            // The value 1 is passed unchanged as the list type to getCardLogList.
            doAction(1);
        }else{
            UIUtils.showToast(getActivity(),"数据异常");
        }
        return v;
    }
    /**
     * action() runs the service call off the UI path, and callback receives its result; only code
     * 0 with a non-null model counts as success.
     */
    private void doAction(final int ListType){

        aq.action(new Action<BaseListModel<TradeItem>>() {

            @Override
            public BaseListModel<TradeItem> action() {
                return TradeItemService.getInstance().getCardLogList(cardCode, ListType, false, null);

            }

            @Override
            public void callback(int code, String url, BaseListModel<TradeItem> objects, AjaxStatus status) {
                // A nonzero code or a null model leaves any list already shown unchanged, with no
                // message.
                if (code == 0 && objects!=null) {
                    tradeItems =objects.getLists();
                    adapter = new MyAdapter(getActivity());
                    adapter.setData(tradeItems);
                    // The getView result is unused; the chain only attaches the adapter to the
                    // list view.
                    aq.id(R.id.list_view).adapter(adapter).getView();
                }
            }
        });

    }

    @Override
    public int initInflateView() {
        return R.layout.customer_record_card_list;
    }

    /**
     * Looks up each row's views once in initViewHolder and fills them per item in initView.
     */
    public class MyAdapter extends BaseArrayAdapter<TradeItem, MyAdapter.ViewHolder> {


        public MyAdapter(Context c) {
            super(c, R.layout.customer_operation_record_item);
        }

        @Override
        protected ViewHolder initViewHolder(final View convertView,  ViewHolder holder) {
            ViewHolder vh = new ViewHolder();
            vh.timeLy = (LinearLayout)convertView.findViewById(R.id.operation_record_ly);
            vh.timeText = (TextView)convertView.findViewById(R.id.operation_record_time_text_view);
            vh.nameText = (TextView)convertView.findViewById(R.id.operation_record_name_text_view);
            vh.contentText = (TextView)convertView.findViewById(R.id.operation_record_content_text_view);
            vh.startText = (TextView)convertView.findViewById(R.id.operation_record_start_text_view);
            vh.endText = (TextView)convertView.findViewById(R.id.operation_record_end_text_view);
            vh.toText = (TextView)convertView.findViewById(R.id.operation_record_to_text_view);

            return vh;
        }

        @Override
        protected View initView(final int position, ViewHolder holder, final TradeItem item, View view, ViewGroup parent) {

            holder.nameText.setText(Strings.text(item.getOperatorName()));
            holder.timeText.setText(Strings.textDate(item.getCreatedAtDate()));
            holder.contentText.setText(Strings.text(item.getTypeName()));
           // Requires a non-null type because equals is called on it. Lock rows and gift return
           // rows show timeLy. Every other type hides it.
           if (item.getType().equals(TYPE_LOCK_CARD)){//挂失
                holder.timeLy.setVisibility(View.VISIBLE);
                holder.startText.setVisibility(View.VISIBLE);
                holder.endText.setVisibility(View.VISIBLE);
                // Clears toText because a reused row may still show a return count.
                holder.toText.setText("");
                holder.startText.setText(Strings.textDate(item.getLockStartDate()));
                holder.endText.setText(Strings.textDate(item.getLockEndDate()));
            }else if(item.getType().equals(TYPE_UNLOCK_CARD)){//解挂
               holder.timeLy.setVisibility(View.INVISIBLE);
           }else if(item.getType().equals(TYPE_RETURN_CARD)){//返卡
               if (isGift) {
                   holder.timeLy.setVisibility(View.VISIBLE);
                   // INVISIBLE rather than GONE keeps the date views' space in the layout.
                   holder.startText.setVisibility(View.INVISIBLE);
                   holder.endText.setVisibility(View.INVISIBLE);
                   // The row shows the remaining count text followed by 次.
                   holder.toText.setText(Strings.text(item.getRemainCount())+"次");
               }else{
                   holder.timeLy.setVisibility(View.INVISIBLE);
               }
           }else{
               holder.timeLy.setVisibility(View.INVISIBLE);
           }
            // Attached again on every bind so the listener captures this row's current item.
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Rows without a related order do nothing when tapped.
                    if (!Strings.isNull(item.getRelatedOrder())) {
                        bundle.putString("code", item.getRelatedOrder());
                        bundle.putString("type", item.getType());
                        GoPageUtil.goPage(getActivity(), AcTradeDetail.class, bundle);
                        UIUtils.anim2Left(getActivity());
                    }
                }
            });
            return view;
        }
        public class ViewHolder {
            public LinearLayout timeLy;
            public TextView nameText, timeText,contentText,startText,endText,toText;
        }
    }
}
