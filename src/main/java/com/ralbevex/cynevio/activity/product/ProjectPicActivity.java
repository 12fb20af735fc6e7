/*
 * Shows a four-column grid of icons fetched from the project category service and returns the
 * tapped icon's resource URL to the calling screen. initViews sets the layout and title, then
 * initView wires the RecyclerView to the adapter and starts the fetch. The fetch callback fills
 * the shared categories list, which the adapter reads for its item count, its images and its click
 * results. A tap sends the URL back under the "url" extra with RESULT_OK and closes the activity.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ProjectPicActivity extends BaseAc {

    /**
     * Starts empty, so the grid shows nothing until the fetch callback adds items.
     */
    private List<Category> categories = new ArrayList<>();

    private RecyclerView rv_pic;

    private Adapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_project_pic);
        setTitle("选择图标");
        initView();
    }

    private void initView() {
        rv_pic = findViewById(R.id.rv_pic);

        adapter = new Adapter();

        // Four icons per row, so for example 10 icons fill rows of 4, 4 and 2.
        GridLayoutManager manager = new GridLayoutManager(this, 4);

        rv_pic.setLayoutManager(manager);
        rv_pic.setAdapter(adapter);
        rv_pic.setNestedScrollingEnabled(false);

        getCoverList();
    }

    private void getCoverList() {
        // action() makes the service request, and callback receives its result along with a status
        // code.
        aq.action(new Action<BaseListModel<Category>>() {
            @Override
            public BaseListModel<Category> action() {
                return ProjectCategoryService.getInstance().getCoverList();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                // A non-zero code or a null list leaves the grid as it is; because of the
                // short-circuit, getLists is not read when the code is non-zero.
                if (code!=0||object.getLists()==null) {
                    return;
                }
                // The new items are appended to whatever the list already holds.
                categories.addAll(object.getLists());
                adapter.notifyDataSetChanged();
            }
        });
    }

    class Adapter extends androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ProjectPicActivity.this).inflate(R.layout.item_project_oic, parent, false);
            return new ProjectPicActivity.Adapter.NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            // Icons with no resource URL get no image request.
            if (!Strings.isNull(categories.get(position).getResourceUrl())) {
                aq.id(normalHolder.iv_pic).image(categories.get(position).getResourceUrl());
            }

            // The position captured at bind time picks which URL is returned.
            normalHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回所选图标地址
                    Intent intent = new Intent();
                    intent.putExtra("url", categories.get(position).getResourceUrl());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {

            private final ImageView iv_pic;

            public NormalHolder(@NonNull View itemView) {
                super(itemView);
                iv_pic = itemView.findViewById(R.id.iv_pic);
            }
        }
    }
}
