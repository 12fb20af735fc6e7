/*
 * Manages an ordered list of banners, capped at ten by hiding the add button. The list is loaded
 * from the settings service, and the user can add or edit an entry on a separate screen or delete
 * rows here. The right title button saves the whole list. banners is shared by the adapter, the
 * result handler and the save call. pos remembers which row was opened for editing so the returned
 * banner can take its place. The screen closes only after a successful save.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.WeChat;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//banner管理
public class WeChatBannerActivity extends BaseAc {
    /**
     * Request codes that onActivityResult uses to tell returned additions from returned edits.
     */
    private static final int BANNER_ADD = 10001;
    private static final int BANNER_UPDATE = 10002;

    /**
     * Starts empty so the adapter and save check work before the load returns. The load replaces
     * this reference, so other code must read the field rather than keep a copy.
     */
    private List<WeChat> banners = new ArrayList<>();
    private RecyclerView rv_banner;
    private TextView tv_add;

    private MyAdapter myAdapter;
    /**
     * Set by a row's image click just before the edit screen opens. Read when BANNER_UPDATE comes
     * back.
     */
    private int pos = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wechat_banner);
        setTitle("banner管理");
        setRightText("保存");
        initView();
    }

    private void initView() {
        rv_banner = findViewById(R.id.rv_banner);
        tv_add = findViewById(R.id.tv_add);
        myAdapter = new MyAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_banner.setLayoutManager(manager);
        rv_banner.setAdapter(myAdapter);
        rv_banner.setNestedScrollingEnabled(false);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAdd",true);
                // The setting screen is told it is adding, and its result comes back under
                // BANNER_ADD.
                GoPageUtil.goPage(WeChatBannerActivity.this, WeChatBannerSettingActivity.class,bundle,BANNER_ADD);
                UIUtils.anim2Left(WeChatBannerActivity.this);
            }
        });
        // The first load starts only after the adapter is attached, so the callback's notify has a
        // list to redraw.
        getBanner();
    }

    private void getBanner() {
        aq.action(new Action<BaseListModel<WeChat>>() {
            @Override
            public BaseListModel<WeChat> action() {
                return SettingService.getInstance().getBanner();
            }

            @Override
            public void callback(int what, String url, BaseListModel<WeChat> object, AjaxStatus status) {
                // A failed or empty response keeps the current list. Otherwise the server's list
                // replaces it, and the add button is hidden if it already holds ten, for example
                // ten loaded hides it and nine shows it.
                if (what == 0 && object.getLists() != null && object.getLists().size()>0) {
                    banners = object.getLists();
                    tv_add.setVisibility(banners.size() >= 10 ? View.GONE : View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BANNER_ADD:
                    // The setting screen returns the banner as a serializable extra named "banner"
                    // for both request codes.
                    WeChat weChat = (WeChat)data.getSerializableExtra("banner");
                    banners.add(weChat);
                    // Ten banners is the limit: the add button is hidden once the list reaches
                    // ten. Deleting a row shows it again once the list is below ten.
                    if(banners.size() >= 10){
                        tv_add.setVisibility(View.GONE);
                    }
                    myAdapter.notifyDataSetChanged();
                    break;
                case BANNER_UPDATE:
                    WeChat weChat2 = (WeChat)data.getSerializableExtra("banner");
                    // replaceAll swaps every element equal to the one at pos, by equals(), for the
                    // returned banner, keeping list order.
                    Collections.replaceAll(banners, banners.get(pos), weChat2);
                    myAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // An empty list is refused with a toast and never sent.
        if(banners == null || banners.size() <= 0){
            UIUtils.showToast(this,"请添加banner");
        }else{
            changeSelected();
        }
    }

    private void changeSelected() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The whole list is sent in its current display order.
                return SettingService.getInstance().changeBanner(banners);
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                // Only a what code of 0 closes the screen; on failure the edits stay on screen.
                if (what == 0) {
                    UIUtils.showToast(WeChatBannerActivity.this, "设置成功");
                    finish();
                }
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets the RecyclerView's
            // layout params and the RecyclerView adds it itself.
            View view = LayoutInflater.from(WeChatBannerActivity.this).inflate(R.layout.item_wechat_banner,parent,false);

            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder)holder;
            // The cover is loaded through Glide with default_cover passed as the fallback
            // drawable.
            GlideUtil.loadImageWithSize(WeChatBannerActivity.this,banners.get(position).getCover(),myHolder.iv_banner,R.drawable.default_cover);
            aq.id(myHolder.tv_delete).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at the bound position. The add button is shown if the
                    // count is now below the limit. The full redraw rebinds every row
                    // with its new position.
                    banners.remove(position);
                    tv_add.setVisibility(banners.size() >= 10 ? View.GONE : View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                }
            });
            aq.id(myHolder.iv_banner).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is stored before leaving so onActivityResult can find the row. The
                    // banner itself goes along with isAdd false.
                    pos = position;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isAdd",false);
                    bundle.putSerializable("banner",banners.get(position));
                    GoPageUtil.goPage(WeChatBannerActivity.this, WeChatBannerSettingActivity.class,bundle,BANNER_UPDATE);
                    UIUtils.anim2Left(WeChatBannerActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count reads banners directly, so each change to the list is followed by
            // notifyDataSetChanged.
            return banners.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder{
            public ImageView iv_banner;
            public TextView tv_delete;

            public MyHolder(View itemView) {
                super(itemView);
                // Both views are looked up once per holder; binding only sets the image and the
                // two click listeners.
                iv_banner = itemView.findViewById(R.id.iv_banner);
                tv_delete = itemView.findViewById(R.id.tv_delete);
            }
        }
    }
}
