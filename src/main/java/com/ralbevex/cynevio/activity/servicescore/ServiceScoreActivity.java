/*
 * Shows one clerk's service score for a month: the total as text and on a semicircle progress bar,
 * plus a list of score items. The month starts as the current month, is shown as the right title
 * text, and is changed through a date picker that triggers a reload. The clerk code comes from the
 * intent when the logged-in user's type equals 4; otherwise it is the user's own code. Tapping a
 * row opens HighQualityPraiseActivity with that row's businessLogo and the selected month.
 */
package com.ralbevex.cynevio.activity.servicescore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.ServiceScore;
import com.ralbevex.cynevio.model.ServiceScoreList;
import com.ralbevex.cynevio.service.ScoreService;
import com.ralbevex.cynevio.ui.SemicircleProgressBar;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceScoreActivity extends BaseAc {

    private SemicircleProgressBar semicircleProgressView;
    private RecyclerView rv_list;
    private TextView tv_num;
    private TextView tv_righticon;

    /**
     * Initial value given to the bar before the first response arrives.
     */
    private int progress = 0;

    /**
     * Month string from Strings.longToDateYM, later replaced by Strings.formatDateToMonth. It is
     * sent with each request, shown as the right title text, and forwarded to the detail screen.
     */
    private String time = "";
    private String clerkCode = "";

    /**
     * Replaced as a whole on each successful load rather than appended to.
     */
    private List<ServiceScoreList> scoreServiceList = new ArrayList<>();

    private Adapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_score);
        time = Strings.longToDateYM(System.currentTimeMillis());
        // For user type 4 the clerk is chosen by the caller through the intent extra; every other
        // type views its own clerk code.
        if (Local.getUser().getUserType().equals(4)) {
            clerkCode = getIntent().getStringExtra("clerkCode");
        } else {
            clerkCode = Local.getUser().getClerkCode();
        }

        setTitle("服务分值");
        setRightText(time);
        initView();
    }

    private void initView() {
        semicircleProgressView = (SemicircleProgressBar) findViewById(R.id.semicircleProgressView);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_righticon = (TextView) findViewById(R.id.tv_righticon);
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
        // minimum size first; without this the arrow would have no size.
        Drawable iconRight = getResources().getDrawable(R.drawable.icon_bottom_arrow_white);
        iconRight.setBounds(0, 0, iconRight.getMinimumWidth(), iconRight.getMinimumHeight());
        tv_righticon.setCompoundDrawables(null, null, iconRight, null);
        semicircleProgressView.setProgress(progress);

        adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);
        rv_list.setNestedScrollingEnabled(false);

        // Initial load for the current month and clerk.
        getAction();

    }


    private void getAction() {

        aq.action(new Action<ServiceScore>() {


            @Override
            public ServiceScore action() {
                return ScoreService.getInstance().getServiceList(time, clerkCode);
            }

            @Override
            public void callback(int code, String msg, ServiceScore result, AjaxStatus status) {
                // Only a success code with a non-null result updates the screen. Otherwise the
                // previous score, bar and list stay as they were.
                if (code == 0 && result != null) {
                    tv_num.setText(Strings.text(result.getScore()));
                    // The bar receives the score divided by 6, so a score of "90" sets progress
                    // 15. The score must parse as a number here.
                    semicircleProgressView.setProgress(Double.parseDouble(result.getScore()) / 6);
                    // A null or empty list is replaced by a new empty list, so getItemCount
                    // returns 0 and the previous month's rows disappear.
                    if (result.getList() != null && result.getList().size() > 0) {
                        scoreServiceList = result.getList();
                    } else {
                        scoreServiceList = new ArrayList<>();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    public void onRightClick() {
        super.onRightClick();
        // The picker opens at the parsed current month, or at today when time is empty.
        final PWSelDate pW = new PWSelDate(this, TextUtils.isEmpty(time) ? new Date() : Strings.parseDate(time), 1);
        pW.setOnEventListener(new OnEventListener<Object>() {
            @Override
            public void onEvent(View v, EventAction<Object> evAct) {
                // After a pick, the month is reformatted, shown, and used for a fresh request; the
                // list is replaced in that request's callback.
                time = Strings.formatDateToMonth(pW.getDate());
                setRightText(time);
                getAction();
            }

        }).show(tv_righticon);

    }


    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NormalHolder(LayoutInflater.from(ServiceScoreActivity.this).inflate(R.layout.item_setvice_score, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NormalHolder N = (NormalHolder) holder;
            N.tv_name.setText(scoreServiceList.get(position).getTitle());
            N.tv_content.setText(scoreServiceList.get(position).getDes());
            // The fill value is shown followed by a fixed unit suffix.
            N.tv_num.setText(scoreServiceList.get(position).getFillValue() + "分");
            N.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The extra names match what HighQualityPraiseActivity reads, so the detail
                    // list uses this row's business logo and the month currently selected here.
                    bundle.putString("businessLogo", scoreServiceList.get(position).getBusinessLogo());
                    bundle.putString("time", time);
                    GoPageUtil.goPage(ServiceScoreActivity.this, HighQualityPraiseActivity.class, bundle);
                    UIUtils.anim2Left(ServiceScoreActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return scoreServiceList.size();
        }

        /**
         * Caches the row views, including ll_content, which is the tap target that opens the
         * detail screen.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public LinearLayout ll_content;
            public TextView tv_content;
            public TextView tv_num;


            public NormalHolder(final View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                ll_content = itemView.findViewById(R.id.ll_content);
                tv_content = itemView.findViewById(R.id.tv_content);
                tv_num = itemView.findViewById(R.id.tv_num);


            }
        }
    }
}
