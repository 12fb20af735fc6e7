/*
 * Lists headquarters staff in a RecyclerView and offers add, edit and unbind actions. onResume
 * loads the list from UserService.otherFamily, and the callback refills the shared `headquarters`
 * list that the adapter reads, then notifies it. The right button opens AddHeadquartersActivity.
 * Each row's edit text opens CheckShopListActivity with that entry. Its unbind text calls
 * UserService.unbind with the clerk code and reloads on success, so the list reflects the change
 * after every action.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.shop.CheckShopListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.CircleImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Headquarters;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 总部员工
 */
public class HeadquartersActivity extends BaseAc {
    /**
     * Backing list for the adapter; only its contents change, so the adapter always reads the
     * current data.
     */
    private List<Headquarters> headquarters = new ArrayList<>();
    private Adapter adapter;
    private RecyclerView rv_list;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_headquarters);
        setTitle("总部员工");

        setRightImage(R.drawable.icon_project_classify_add);
        setRightText("添加");

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        adapter = new Adapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setAdapter(adapter);
        rv_list.setNestedScrollingEnabled(false);

    }

    private void doAction() {
        aq.action(new Action<BaseListModel<Headquarters>>() {

            @Override
            public BaseListModel<Headquarters> action() {
                return UserService.getInstance().otherFamily();
            }

            @Override
            public void callback(int what, String url, BaseListModel<Headquarters> res, AjaxStatus status) {
                // Cleared before checking what, so a failed or empty load shows an empty list
                // rather than old rows.
                headquarters.clear();
                if (what == 0) {
                    if (res != null && res.getLists() != null && res.getLists().size() > 0) {
                        headquarters.addAll(res.getLists());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initViews refreshes both on first display and after
        // returning from the add or edit screens.
        doAction();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        GoPageUtil.goPage(this, AddHeadquartersActivity.class);
        UIUtils.anim2Left(this);
    }

    // 解绑
    private void unBind(final String clerkId) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return UserService.getInstance().unbind(clerkId);
            }

            @Override
            public void callback(int what, String statusCode, BaseModel result, AjaxStatus status) {
                // Reloads only when the unbind succeeded and returned a model; otherwise the list
                // is left as shown.
                if (what == 0) {
                    if (result != null) {
                        doAction();
                    }
                }
            }
        });
    }

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HeadquartersActivity.this).inflate(R.layout.item_headquarters, parent, false);

            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Listeners below capture this bind's position; notifyDataSetChanged rebinds rows,
            // attaching listeners with updated positions.
            final NormalHolder normalHolder=(NormalHolder)holder;
            aq.id(normalHolder.civ_avatar).image(headquarters.get(position).getAvatar(), false, true, aq.getView().getWidth(), R.raw.manager01);
            normalHolder.tv_name.setText(Strings.text(headquarters.get(position).getClerkName()));
            normalHolder.tv_phone.setText(Strings.text(headquarters.get(position).getMobile()));
            normalHolder.tv_role.setText(Strings.text(headquarters.get(position).getRoleName()));

            // 编辑
            normalHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes the row's entry and isUpdate true to the shop-list screen.
                    bundle.putSerializable("headquarters", (Serializable) headquarters.get(position));
                    bundle.putBoolean("isUpdate", true);
                    GoPageUtil.goPage(HeadquartersActivity.this, CheckShopListActivity.class, bundle);
                    UIUtils.anim2Left(HeadquartersActivity.this);
                }
            });


            normalHolder.item_unbind_text_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The swipe menu is closed before the request; the row itself disappears only
                    // when the reload after a successful unbind refills the list.
                    normalHolder.swipe_item_layout.close();
                    // Unbinding is keyed by the clerk code, not the displayed name or phone.
                    unBind(headquarters.get(position).getClerkCode());
                }
            });

        }

        @Override
        public int getItemCount() {
            return headquarters.size();
        }


        /**
         * Holds the row's views, looked up once per inflated layout.
         */
        private class NormalHolder extends RecyclerView.ViewHolder {

            public CircleImageView civ_avatar;
            public TextView tv_name;
            public TextView tv_phone;
            public TextView tv_role;
            public TextView tv_edit;
            public TextView item_unbind_text_view;
            public SwipeItemLayout swipe_item_layout;


            public NormalHolder(View itemView) {
                super(itemView);
                civ_avatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_role = (TextView) itemView.findViewById(R.id.tv_role);
                tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
                tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);

                swipe_item_layout = (SwipeItemLayout) itemView.findViewById(R.id.swipe_item_layout);
                item_unbind_text_view = (TextView) itemView.findViewById(R.id.item_unbind_text_view);
            }
        }
    }

}
