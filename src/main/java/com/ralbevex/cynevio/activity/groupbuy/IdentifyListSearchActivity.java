/*
 * Searches the company's joined group-buy records by keyword and lists them so arrival can be
 * confirmed. MyOnPullListener drives paging: doLoad queries GroupBuyService with the page, the
 * logged-in user's company code and the current search text. The search button and the keyboard
 * search action both restart loading. Each row in INIT status offers a confirm button that opens
 * shop selection or code verification with request code 1. A RESULT_OK result reloads the list, so
 * a confirmed row then shows as arrived.
 */
package com.ralbevex.cynevio.activity.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.JoinGroupBuy;
import com.ralbevex.cynevio.service.GroupBuyService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

/**
 * 搜索分享列表，确认参团
 */
public class IdentifyListSearchActivity extends BaseAc {

  /**
   * Shared by both search triggers and onActivityResult, which all restart loading from the first
   * page through startLoad.
   */
  private MyOnPullListener<JoinGroupBuy> myOnPullListener;
  private EditText searchEdit;

  @Override
  protected void initViews(Bundle savedInstanceState) {
    setContentView(R.layout.activity_identify_search_list);
    setTitle("确认到店");

    SearchIdentifyListAdapter adapter = new SearchIdentifyListAdapter(this);
    aq.id(R.id.share_group_list).getListView().setDividerHeight(UIUtils.dp2px(this, 10));

    // doLoad reads searchEdit only when a load runs, and searchEdit is assigned just below, so no
    // load may start before that assignment.
    myOnPullListener = new MyOnPullListener<JoinGroupBuy>(aq, adapter) {

      @Override
      protected BaseListModel<JoinGroupBuy> doLoad(int curPage, int perPage) {
        return GroupBuyService.getInstance().getJoinList(curPage, Local.getUser().getCompanyCode(), searchEdit.getText().toString());
      }
    };
    searchEdit = (EditText) findViewById(R.id.filter_edit);
    findViewById(R.id.search_cancle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Runs the same non-empty check as the keyboard search action, so both entry points behave
        // alike.
        if (Strings.isNull(searchEdit.getText().toString())) {
          UIUtils.showToast(IdentifyListSearchActivity.this, "请输入搜索内容");
        } else {
          myOnPullListener.startLoad();
        }
      }
    });
    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the IME search action is consumed. Other actions return false, so the editor's
        // default handling still runs. Empty text still consumes the action but only shows a
        // toast.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          if (Strings.isNull(v.getText().toString())) {
            UIUtils.showToast(IdentifyListSearchActivity.this, "请输入搜索内容");
          } else {
            myOnPullListener.startLoad();
          }
          handled = true;
        }
        return handled;

      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 matches both launches from the adapter. The RESULT_OK comes either straight
    // from code verification or forwarded by the shop picker.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      myOnPullListener.startLoad();

    }
  }

  class SearchIdentifyListAdapter extends BaseArrayAdapter<JoinGroupBuy, SearchIdentifyListAdapter.ViewHolder> {
    public SearchIdentifyListAdapter(Context c) {
      super(c, R.layout.item_search_identify);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {

      ViewHolder viewHolder = new ViewHolder();
      viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
      viewHolder.status = (ImageView) view.findViewById(R.id.customer_status);
      viewHolder.name = (TextView) view.findViewById(R.id.name);

      viewHolder.groupName = (TextView) view.findViewById(R.id.group_name);
      viewHolder.groupNumber = (TextView) view.findViewById(R.id.tv_group_number);
      viewHolder.comeInSure = (TextView) view.findViewById(R.id.tv_join_sure_come);
      // The layout's original background and text colours are saved once per holder. A recycled
      // row greyed out as arrived can then be restored when it is bound to an INIT item.
      viewHolder.sureBackground = viewHolder.comeInSure.getBackground();
      viewHolder.sureTextColors = viewHolder.comeInSure.getTextColors();
      return viewHolder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final JoinGroupBuy item, View view, ViewGroup parent) {
      GlideUtil.loadImageWithSize(aq.getContext(), item.getWechatAvatar(), holder.avatar, R.drawable.default_card_icon);
      holder.name.setText(Strings.text(item.getCustomerName()));
      holder.groupName.setText(Strings.text(item.getActivityName()));
      // For example, groupSize 3 with payType ONLINE shows "3人团|线上支付". Any other pay type,
      // including null, shows 到店支付.
      holder.groupNumber.setText(item.getGroupSize() + "人团|" + ("ONLINE".equals(item.getPayType()) ? "线上支付" : "到店支付"));
      // The status icon appears only when the related customer status is exactly INIT.
      if ("INIT".equals(item.getRelatedCustomerStatus())) {
        holder.status.setVisibility(View.VISIBLE);
      } else {
        holder.status.setVisibility(View.GONE);
      }
      // Only INIT items get the active confirm button. Every other status is drawn as already
      // arrived with no click action.
      if ("INIT".equals(item.getStatus())) {
        holder.comeInSure.setVisibility(View.VISIBLE);
        holder.comeInSure.setText("确认到店");
        holder.comeInSure.setBackgroundDrawable(holder.sureBackground);
        holder.comeInSure.setTextColor(holder.sureTextColors);
        holder.comeInSure.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("GroupItem", item);
            // Users of type 4 first pick a shop, and that screen then opens code verification with
            // the chosen shop code. Everyone else goes straight to verification without a shop
            // code.
            if (Local.getUser().getUserType().intValue() == 4) {
              GoPageUtil.goPage(IdentifyListSearchActivity.this, SelectShopActivity.class, bundle, 1);
            } else {
              GoPageUtil.goPage(IdentifyListSearchActivity.this, IdentifyGroupCodeActivity.class, bundle, 1);
            }
          }
        });
      } else {
        holder.comeInSure.setText("已到店");
        // The listener is cleared because a recycled view may still hold the click handler bound
        // for an earlier INIT item.
        holder.comeInSure.setOnClickListener(null);
        holder.comeInSure.setBackgroundResource(R.drawable.shape_border_666666);
        holder.comeInSure.setTextColor(Color.parseColor("#666666"));
      }
      return view;
    }

    class ViewHolder {
      public ImageView avatar;
      public ImageView status;
      public TextView name;
      public TextView groupName;
      public TextView groupNumber;
      public TextView comeInSure;
      public Drawable sureBackground;
      public ColorStateList sureTextColors;
    }

  }

}
