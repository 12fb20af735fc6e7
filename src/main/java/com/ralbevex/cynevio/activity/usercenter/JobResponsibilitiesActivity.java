/*
 * Lets the user pick one job title from a fixed two-level list. There are four groups, each with
 * its own sub-titles, shown as a vertical list of groups that each hold a four-column grid. The
 * selection is kept in two places: the check flags on the Job items and the pos1/pos2 indices.
 * Tapping a sub-title clears every flag except the one tapped. Saving returns the chosen
 * sub-title's name under "name" with RESULT_OK and closes the screen.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Job;

import java.util.ArrayList;
import java.util.List;

public class JobResponsibilitiesActivity extends BaseAc {
    private RecyclerView rv_job;
    private List<Job> jobs = new ArrayList<>();
    private Adapter adapter;
    /**
     * pos1 is the group index and pos2 the index within that group. Both start at 0, so saving
     * without a tap returns the first sub-title of the first group, "技术店长".
     */
    private int pos1 = 0;
    private int pos2 = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_job_responsibilities);
        setTitle("岗位职责");
        setRightText("保存");
        initView();
    }

    private void initView() {
        // Top-level names. The group at index i takes its sub-titles from jobNames1 through
        // jobNames4 in order.
        List<String> jobNames = new ArrayList<>();
        jobNames.add("店长");
        jobNames.add("总监");
        jobNames.add("技师");
        jobNames.add("督导");
        List<String> jobNames1 = new ArrayList<>();
        jobNames1.add("技术店长");
        jobNames1.add("设计店长");
        List<String> jobNames2 = new ArrayList<>();
        jobNames2.add("创意总监");
        jobNames2.add("总监");
        jobNames2.add("技术总监");
        jobNames2.add("艺术总监");
        List<String> jobNames3 = new ArrayList<>();
        jobNames3.add("助理");
        jobNames3.add("技师");
        jobNames3.add("护理师");
        jobNames3.add("烫染师");
        jobNames3.add("色彩师");
        List<String> jobNames4 = new ArrayList<>();
        jobNames4.add("创意督导");
        jobNames4.add("技术督导");
        jobNames4.add("督导");
        jobNames4.add("设计督导");
        // Groups are built in list order, with i from 0 to 3 mapping to jobNames1 to jobNames4.
        // For example, i = 2 ("技师") gets five sub-items from jobNames3.
        for (int i = 0; i < jobNames.size(); i++) {
            Job job = new Job();
            job.setName(jobNames.get(i));
            if (i == 0) {
                // This local `jobs` shadows the field and only holds the sub-list. The field is
                // filled later, at jobs.add(job), where the local is no longer in scope.
                List<Job> jobs = new ArrayList<>();
                for (int j = 0; j < jobNames1.size(); j++) {
                    Job job1 = new Job();
                    job1.setName(jobNames1.get(j));
                    jobs.add(job1);
                }
                job.setJobList(jobs);
            } else if (i == 1) {
                List<Job> jobs = new ArrayList<>();
                for (int j = 0; j < jobNames2.size(); j++) {
                    Job job1 = new Job();
                    job1.setName(jobNames2.get(j));
                    jobs.add(job1);
                }
                job.setJobList(jobs);
            } else if (i == 2) {
                List<Job> jobs = new ArrayList<>();
                for (int j = 0; j < jobNames3.size(); j++) {
                    Job job1 = new Job();
                    job1.setName(jobNames3.get(j));
                    jobs.add(job1);
                }
                job.setJobList(jobs);
            } else if (i == 3) {
                List<Job> jobs = new ArrayList<>();
                for (int j = 0; j < jobNames4.size(); j++) {
                    Job job1 = new Job();
                    job1.setName(jobNames4.get(j));
                    jobs.add(job1);
                }
                job.setJobList(jobs);
            }
            // Here `jobs` is the field, so each group is appended to the activity's list.
            jobs.add(job);
        }
        rv_job = (RecyclerView) findViewById(R.id.rv_job);
        adapter = new Adapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_job.setLayoutManager(linearLayoutManager);
        rv_job.setAdapter(adapter);
        rv_job.setNestedScrollingEnabled(false);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent mIntent = new Intent();
        // Reads the name at the recorded group and sub-index. With no tap, both indices are 0.
        mIntent.putExtra("name", jobs.get(pos1).getJobList().get(pos2).getName());
        setResult(RESULT_OK, mIntent);
        finish();
    }

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(JobResponsibilitiesActivity.this).inflate(R.layout.item_job, parent, false);
            return new NormalHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_job.setText(jobs.get(position).getName());
            // A new inner adapter is created on each bind. It is given the group index so its taps
            // know which group they belong to.
            Adapter1 adapter = new Adapter1();
            adapter.setData(jobs.get(position).getJobList(), position);
            // Four columns per row, so a group with five sub-titles wraps onto a second row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(JobResponsibilitiesActivity.this, 4);
            normalHolder.rv_responsibilities.setLayoutManager(gridLayoutManager);
            normalHolder.rv_responsibilities.setAdapter(adapter);
            normalHolder.rv_responsibilities.setNestedScrollingEnabled(false);
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return jobs.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {
            public final TextView tv_job;
            public final RecyclerView rv_responsibilities;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_job = (TextView) itemView.findViewById(R.id.tv_job);
                rv_responsibilities = (RecyclerView) itemView.findViewById(R.id.rv_responsibilities);
            }
        }
    }

    /**
     * Shows the sub-titles of one group as a grid. `pos` holds that group's index in the
     * activity's list.
     */
    class Adapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Job> jobList = new ArrayList<>();
        private int pos = 0;

        public void setData(List<Job> jobs, int pos) {
            this.jobList = jobs;
            this.pos = pos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(JobResponsibilitiesActivity.this).inflate(R.layout.item_responsibilities, parent, false);
            return new NormalHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_responsibilities.setText(jobList.get(position).getName());
            // Checked items get the highlight text colour and background.
            if (jobList.get(position).isCheck()) {
                normalHolder.tv_responsibilities.setTextColor(getResources().getColor(R.color.bill_tab_select));
                normalHolder.tv_responsibilities.setBackground(getResources().getDrawable(R.drawable.bg_job));
            }
            normalHolder.tv_responsibilities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every sub-item of every group. Only the item that matches this
                    // adapter's group and the tapped cell is checked and recorded in pos1/pos2;
                    // all others are cleared. For example, tapping the third cell of group 1 gives
                    // pos1 = 1 and pos2 = 2, which is "技术总监".
                    for (int i = 0; i < jobs.size(); i++) {
                        for (int j = 0; j < jobs.get(i).getJobList().size(); j++) {
                            if (Adapter1.this.pos == i && position == j) {
                                pos1 = Adapter1.this.pos;
                                pos2 = position;
                                jobs.get(i).getJobList().get(j).setCheck(true);
                            } else {
                                jobs.get(i).getJobList().get(j).setCheck(false);
                            }
                        }
                    }
                    // `adapter` is the activity's outer adapter. Refreshing it rebinds every
                    // group, which builds fresh inner adapters that read the updated flags.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return jobList.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {

            public final TextView tv_responsibilities;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_responsibilities = (TextView) itemView.findViewById(R.id.tv_responsibilities);
            }
        }
    }
}
