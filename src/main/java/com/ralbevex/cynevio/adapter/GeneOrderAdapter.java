/*
 * Lists orders with R.layout.item_gene_order_all, and each row nests a MeasureListView of the
 * order's items that gets a fresh GeneOrderItemAdapter on every bind. The row shows the amount due
 * in mixed text sizes, the shipping amount, and a sample tag when the order's sample flag is "1".
 * Tapping the row or any of its nested items opens GeneOrderDetailAc, with the order id and this
 * adapter's type in the bundle.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.gene.GeneOrderDetailAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.GeneOrder;
import com.ralbevex.cynevio.ui.view.MeasureListView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.List;

public class GeneOrderAdapter extends BaseArrayAdapter<GeneOrder.ContentBean, GeneOrderAdapter.ViewHolder> {
    /**
     * Forwarded unchanged under the "type" key to every detail page this adapter opens.
     */
    private int type;

    public GeneOrderAdapter(Context c, int type) {
        super(c, R.layout.item_gene_order_all);
        this.type = type;
    }

    @Override
    public void setData(List<GeneOrder.ContentBean> newData) {
        // Replaces the list by reference and redraws; a null list is stored as it is.
        this.data = newData;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {
        holder = new ViewHolder();
        holder.mMeasureListView = (MeasureListView) aq.id(R.id.item_gene_project_listView).getView();
        holder.money = aq.id(R.id.order_money_text).getTextView();
        holder.yunFei = aq.id(R.id.yunfei_text).getTextView();
        holder.mImageView = aq.id(R.id.caiyang_image).getImageView();
        holder.caiyangTag = aq.id(R.id.caiyang_image).getImageView();
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final GeneOrder.ContentBean item, View view, ViewGroup parent) {
        GeneOrderItemAdapter geneOrderItemAdapter = new GeneOrderItemAdapter(getContext(), item.getItemBeanList());
        holder.mMeasureListView.setAdapter(geneOrderItemAdapter);
        // A missing amount becomes zero before rounding, so the row always shows ¥ followed by the
        // text from Strings.roundBigDecimalAll.
        String needPayMoney = "¥" + Strings.roundBigDecimalAll(Strings.isNull(item.getNeedPayMoney()) ? new BigDecimal(0) : new BigDecimal(item.getNeedPayMoney()));
        Spannable spanText = new SpannableString(needPayMoney);
        // Three size bands: the ¥ sign at 11sp, everything up to the last two characters at 16sp,
        // and the last two at 12sp. For a text such as ¥12.50 (length 6), the bands are 0–1, 1–4
        // and 4–6. The middle band needs the whole text to be at least three characters long.
        spanText.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(16, true), 1, needPayMoney.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(12, true), needPayMoney.length() - 2, needPayMoney.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.money.setText(spanText);
        String shippingAmount = Strings.roundBigDecimalAll(Strings.isNull(item.getShippingAmount()) ? new BigDecimal(0) : new BigDecimal(item.getShippingAmount()));
        holder.yunFei.setText("(运费 ¥ " + shippingAmount + ")");
        if ("1".equals(item.getSampleFlag())) {
            holder.caiyangTag.setVisibility(View.VISIBLE);
        } else {
            holder.caiyangTag.setVisibility(View.GONE);
        }
        // The nested list handles taps on its own rows, so it gets the same handler as the row
        // below, and both open the same detail page.
        holder.mMeasureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", item.getOrderId());
                bundle.putInt("type", type);
                GoPageUtil.goPage(getContext(), GeneOrderDetailAc.class, bundle);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", item.getOrderId());
                bundle.putInt("type", type);
                GoPageUtil.goPage(getContext(), GeneOrderDetailAc.class, bundle);
            }
        });
        return view;
    }

    class ViewHolder {
        MeasureListView mMeasureListView;
        TextView money;
        TextView yunFei;
        ImageView mImageView;
        ImageView caiyangTag;
    }

}
