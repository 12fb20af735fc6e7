/*
 * Grid menu for gene features: six fixed cells, each an icon with a label. A tap is routed by the
 * cell's label text, either to the order or sample screens or to a web view on a chosen page. Each
 * onResume asks the service for new samples since a stored time. The result turns on a red dot on
 * the sample-and-report cell.
 */
package com.ralbevex.cynevio.activity.gene;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.GenOpenStatus;
import com.ralbevex.cynevio.service.GeneService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class GeneMainAc extends BaseAc implements
        AdapterView.OnItemClickListener {

    private GridView mGridView;
    private DataAdapter mDataAdapter;
    private Context mContext;
    private String url;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_gene_main);
        setTitle("沃森基因");
        mContext = this;
        mGridView = aq.id(R.id.gene_grid).getGridView();
        mDataAdapter = new DataAdapter();
        mGridView.setAdapter(mDataAdapter);
        mGridView.setOnItemClickListener(this);
        // Base path for three of the web pages; a click appends "1", "2" or "3" to make the params
        // value.
        url = "/jy/gene?params=";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        // Routing uses the label shown in the cell, so each case string must match an entry in
        // DataAdapter.texts exactly. An empty label does nothing.
        String text = ((TextView) v.findViewById(R.id.data_text)).getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Only the web-view cases fill this bundle; the two screen cases ignore it.
        Bundle b = new Bundle();
        switch (text) {
            case "基因订单":
                GoPageUtil.goPage(this, GeneOrderAc.class);
                UIUtils.anim2Left(this);
                break;
            case "样本与报告":
                GoPageUtil.goPage(this, GeneSampleOrderAC.class);
                UIUtils.anim2Left(this);
                break;
            case "微信分销说明":
                // For example, this builds "/jy/gene?params=1" and passes it through
                // Strings.ToBeDemonstrationH5New before it goes to the web view.
                b.putString("url", Strings.ToBeDemonstrationH5New(url + "1"));
                b.putInt("type", 101);
                GoPageUtil.goPage(this, AcWebView.class, b);
                UIUtils.anim2Left(this);
                break;
            case "基因文章分享":
                // This page uses a fixed path rather than the params base.
                b.putString("url", Strings.ToBeDemonstrationH5New("/geneTenList/geneTenList.html"));
                b.putInt("type", 101);
                GoPageUtil.goPage(this, AcWebView.class, b);
                UIUtils.anim2Left(this);
                break;
            case "关于沃森":
                b.putString("url", Strings.ToBeDemonstrationH5New(url + "2"));
                b.putInt("type", 101);
                GoPageUtil.goPage(this, AcWebView.class, b);
                UIUtils.anim2Left(this);
                break;
            case "基因七问":
                b.putString("url", Strings.ToBeDemonstrationH5New(url + "3"));
                b.putInt("type", 101);
                GoPageUtil.goPage(this, AcWebView.class, b);
                UIUtils.anim2Left(this);
                break;
        }
    }

    public class DataAdapter extends BaseAdapter {
        /**
         * resIds and texts are parallel arrays indexed by grid position: icon i goes with label i.
         */
        int[] resIds = {R.drawable.icon_gene_order, R.drawable.icon_gene_demo, R.drawable.icon_gene_wechat, R.drawable.icon_gene_article, R.drawable.icon_gene_about, R.drawable.icon_gene_pro};
        String[] texts = {"基因订单", "样本与报告", "微信分销说明", "基因文章分享", "关于沃森", "基因七问",};

        @Override
        public int getCount() {
            // The count is fixed at 6 and must stay equal to the length of both arrays, or getView
            // reads past their end.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are dummies; the click handler reads the label from the view instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Red dot state: 1 shows the dot on the sample cell, and any other value hides it.
         */
        private int status;

        public void setStatus(int status) {
            this.status = status;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row is inflated and tagged once, and recycled rows reuse the
            // tagged holder.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gene_layout, null);
                vh = new ViewHolder();
                vh.mTextView = (TextView) convertView.findViewById(R.id.data_text);
                vh.redPoint = (ImageView) convertView.findViewById(R.id.red_point);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Position 1 is the sample-and-report cell.
            if (position == 1) {//样本与报告
                if (status == 1) {
                    vh.redPoint.setVisibility(View.VISIBLE);
                } else {
                    vh.redPoint.setVisibility(View.GONE);
                }
            } else {
                // Every other cell hides the dot explicitly, so a recycled view cannot keep a dot
                // from position 1.
                vh.redPoint.setVisibility(View.GONE);
            }
            vh.mTextView.setText(texts[position]);
            // Sets the icon from resIds with UIUtils.setDrawable, using the same position as the
            // label.
            UIUtils.setDrawable(mContext, resIds[position], vh.mTextView, 3);
            return convertView;
        }

        class ViewHolder {
            TextView mTextView;
            ImageView redPoint;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the dot is refreshed when the user comes back from another
        // screen.
        aq.action(new Action<GenOpenStatus>() {
            @Override
            public GenOpenStatus action() {
                // A missing or empty stored time becomes "0". Any stored text that is not a number
                // makes Long.parseLong throw NumberFormatException.
                String lasttime = TextUtils.isEmpty(Local.getRedPointStringData("geneLastTime")) ? "0" : Local.getRedPointStringData("geneLastTime");
                return GeneService.getInstance().haveNewSample(Long.parseLong(lasttime));
            }

            @Override
            public void callback(int code, String url, GenOpenStatus object, AjaxStatus status) {
                if (code == 0) {
                    // The service result goes straight to setStatus, which redraws the grid.
                    mDataAdapter.setStatus(object.getResult());
                }
            }
        });
    }
}
