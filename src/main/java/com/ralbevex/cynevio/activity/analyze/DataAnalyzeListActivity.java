/*
 * Shows one income category as a scrolling list of item names and yuan amounts. The title and the
 * list arrive as intent extras under "title" and "list", such as those put there by
 * DataAnalyzeActivity. A single-view-type adapter reads the activity's list field directly.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DataAnalyzeListActivity extends BaseAc{
    /**
     * This empty list is replaced in initViews by the intent extra, which may be null.
     * getItemCount guards against that case.
     */
    private List<AnalyzeInAndOut.TypeAnalyzeModel> list=new ArrayList<AnalyzeInAndOut.TypeAnalyzeModel>();
    private RecyclerView rv_refresh;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_data_analyze_list);
        setTitle(getIntent().getStringExtra("title"));
        // This is an unchecked cast, so the "list" extra must hold TypeAnalyzeModel items or
        // binding will fail with a ClassCastException.
        list= (List<AnalyzeInAndOut.TypeAnalyzeModel>) getIntent().getSerializableExtra("list");
        // Must run after setContentView so that findViewById can find the RecyclerView.
        initView();
    }
    private void initView() {
        rv_refresh=(RecyclerView) findViewById(R.id.rv_refresh);
        Adapter adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_refresh.setLayoutManager(manager);
        rv_refresh.setAdapter(adapter);
    }


    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        public Adapter() {
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Rows are inflated against the parent without attaching, which leaves attachment to
            // the RecyclerView.
            View view = LayoutInflater.from(DataAnalyzeListActivity.this).inflate(R.layout.item_data_analyze, parent, false);
            return  new NormalHolder(view);

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder=(NormalHolder)holder;
            normalHolder.tv_name.setText(Strings.text(list.get(position).getGoodsName()));
            // The amount is wrapped in a BigDecimal before formatting, giving one yuan string per
            // row.
            normalHolder.tv_money.setText(Strings.textMoneyByYuan(new BigDecimal(list.get(position).getAmount())));

        }

        @Override
        public int getItemCount() {
            // A null or empty list yields zero rows, so onBindViewHolder is never called on a
            // missing list.
            if(list!=null&&list.size()>0){
                return  list.size();
            }else{
                return 0;
            }

        }

        public class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_name,tv_money;
            public NormalHolder(View itemView) {
                super(itemView);
                tv_name=(TextView) itemView.findViewById(R.id.tv_name);
                tv_money=(TextView) itemView.findViewById(R.id.tv_money);
            }
        }


    }
}
