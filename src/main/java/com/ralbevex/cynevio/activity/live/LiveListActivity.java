/*
 * Lists live sessions 20 per page, either all sessions or only one teacher's when a teacher code
 * arrives in the extras. MyOnPullListener calls doLoad for each page and fills LiveListAdapter. A
 * tap passes the session's code and title to LiveDetailActivity. The "记录" right action opens
 * LiveLogListActivity.
 */
package com.ralbevex.cynevio.activity.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.LiveListAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.LiveItemEntity;
import com.ralbevex.cynevio.service.LiveService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
*直播首页
*/
public class LiveListActivity extends BaseAc implements AdapterView.OnItemClickListener {
    /**
     * Defaults to an empty string; when extras exist, it is overwritten by whatever the
     * "teacherCode" key holds, which may be null.
     */
    private String teacherCode = "";

    private MyOnPullListener<LiveItemEntity> pullListener;
    private LiveListAdapter adapter;
    private ListView listView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_pull_list_view);
        setTitle("直播间");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            teacherCode = bundle.getString("teacherCode");
        }
        // The records entry is offered only on the general list, not on a single teacher's list.
        if (Strings.isNull(teacherCode)) {
            setRightText("记录");
        }
        adapter = new LiveListAdapter(this);
        listView = aq.id(R.id.group_list).getListView();
        // Rows are separated by a light-grey gap 20dp tall, converted to pixels for this screen's
        // density.
        listView.setDivider(new ColorDrawable(Color.parseColor("#f4f4f4")));
        listView.setDividerHeight(UIUtils.dp2px(this, 20));
        listView.setOnItemClickListener(this);
        initMyOnPullListener();
        initData();
    }

    private void initMyOnPullListener() {
        pullListener = new MyOnPullListener<LiveItemEntity>(aq, adapter, true) {

            @Override
            protected BaseListModel<LiveItemEntity> doLoad(int curPage, int perPage) {
                // The same teacherCode check chooses the endpoint; both use a fixed page size of
                // 20.
                if (Strings.isNull(teacherCode)) {
                    return LiveService.getInstance().getList(curPage, 20);
                } else {
                    return LiveService.getInstance().getListByTeacher(curPage, 20, teacherCode);
                }
            }
        };
    }

    private void initData() {
        // Starts the first page through the pull listener; notifyDataSetChanged redraws with the
        // current adapter data.
        pullListener.startLoad();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightClick() {
        GoPageUtil.goPage(this, LiveLogListActivity.class);
        UIUtils.anim2Left(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The tapped position indexes the adapter's data list directly; LiveDetailActivity reads
        // "code" and "title".
        bundle.putString("code", adapter.getData().get(position).getCode());
        bundle.putString("title", adapter.getData().get(position).getTitle());
        GoPageUtil.goPage(LiveListActivity.this, LiveDetailActivity.class, bundle);
        UIUtils.anim2Left(this);
    }
}
