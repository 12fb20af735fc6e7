/*
 * Edits the SECTION5 selection, which is a title plus at most two image entries held as WeChat
 * items. At start the entries are loaded through SettingService.getSelected, and the save button
 * sends them back through changeSelected. The `banners` list is shared by the adapter, the result
 * handler and the save step. Adding or editing an entry opens WeChatBannerSettingActivity with a
 * request code. onActivityResult then merges the returned "banner" extra into the list, based on
 * that code. The add control hides once two entries exist and shows again after any delete.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 惠多港
 */

public class HuiActivity extends BaseAc {
    /**
     * The same key is sent when reading the selection and when saving it, and it is stamped as the
     * type of every saved entry.
     */
    public static final String SECTION5 = "SECTION5";
    private RecyclerView rv_banner;
    private TextView tv_add;
    private EditText ed_name;
    private List<WeChat> banners = new ArrayList<>();
    /**
     * The two request codes let onActivityResult tell a newly created entry apart from an edited
     * one.
     */
    private static final int BANNER_ADD = 10001;
    private static final int BANNER_UPDATE = 10002;
    private MyAdapter myAdapter;
    /**
     * Index of the entry last tapped for editing. The BANNER_UPDATE result uses it to find the
     * element to replace.
     */
    private int pos = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wechat_hui);
        setTitle("惠多港");
        setRightText("保存");
        initView();
    }

    private void initView() {
        rv_banner = (RecyclerView) findViewById(R.id.rv_banner);
        tv_add = (TextView) findViewById(R.id.tv_add);
        ed_name = (EditText) findViewById(R.id.ed_name);
        myAdapter = new MyAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_banner.setLayoutManager(linearLayoutManager);
        rv_banner.setAdapter(myAdapter);
        rv_banner.setNestedScrollingEnabled(false);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With "isAdd" set to true, the setting screen is opened to create an entry. Its
                // result comes back under BANNER_ADD.
                bundle.putBoolean("isAdd", true);
                bundle.putBoolean("isHui", true);
                GoPageUtil.goPage(HuiActivity.this, WeChatBannerSettingActivity.class, bundle, BANNER_ADD);
                UIUtils.anim2Left(HuiActivity.this);
            }
        });
        // The load starts after the adapter is attached, so the callback's notifyDataSetChanged
        // has a list to refresh.
        getBanner();
    }

    private void getBanner() {
        aq.action(new Action<BaseListModel<WeChat>>() {
            @Override
            public BaseListModel<WeChat> action() {
                return SettingService.getInstance().getSelected(SECTION5);
            }

            @Override
            public void callback(int i, String s, BaseListModel<WeChat> bannerListModel, AjaxStatus ajaxStatus) {
                // Only a zero status with a non-null list is applied. Any other outcome keeps the
                // current list, which starts out empty.
                if (i == 0 && bannerListModel.getLists() != null) {
                    if (bannerListModel.getLists().size() > 0) {
                        // The field is pointed at the returned list. The adapter reads `banners`
                        // on every call, so it sees the new entries.
                        banners = bannerListModel.getLists();
                        // The title field is filled only when exactly two entries come back, using
                        // the first entry's title. With one entry the title stays empty, the add
                        // control stays visible, and the user must type a title before saving.
                        if (banners.size() == 2) {
                            tv_add.setVisibility(View.GONE);
                            ed_name.setText(Strings.text(banners.get(0).getTitle()));
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out, leaves the list as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BANNER_ADD:
                    WeChat banner = (WeChat) data.getSerializableExtra("banner");
                    banners.add(banner);
                    // Two is the cap: reaching it hides the add control, so a third entry cannot
                    // be requested.
                    if (banners.size() == 2) {
                        tv_add.setVisibility(View.GONE);
                    }
                    myAdapter.notifyDataSetChanged();
                    break;
                case BANNER_UPDATE:
                    WeChat banner1 = (WeChat) data.getSerializableExtra("banner");
                    // Collections.replaceAll swaps every element equal to the entry at `pos` for
                    // the returned one, so the edited entry keeps its place in the list.
                    Collections.replaceAll(banners, banners.get(pos), banner1);
                    myAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The title is checked before the entries. An empty title stops the save with a toast.
        if (Strings.isNull(ed_name.getText().toString())) {
            UIUtils.showToast(this, "请输入标题");
            return;
        }
        if (banners != null && banners.size() > 0) {
            List<WeChat> bannerList = new ArrayList<>();
            // Fresh objects are built that carry only the relation code, the covers and the
            // SECTION5 type. Other fields of the loaded entries are not sent.
            for (WeChat bean : banners) {
                WeChat bannerDto = new WeChat();
                bannerDto.setRelationCode(bean.getRelationCode());
                bannerDto.setCovers(bean.getCovers());
                bannerDto.setType(SECTION5);
                bannerList.add(bannerDto);
            }
            changeSelected(bannerList);
        } else {
            UIUtils.showToast(this, "请添加活动");
        }
    }

    private void changeSelected(final List<WeChat> bannerList) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The title is read from the field when the request runs, not when the save button
                // was tapped.
                return SettingService.getInstance().changeSelected(ed_name.getText().toString(), SECTION5, bannerList);
            }

            @Override
            public void callback(int i, String s, BaseModel baseModel, AjaxStatus ajaxStatus) {
                // Only a zero status shows the success toast and closes the screen. Otherwise the
                // screen stays open so the save can be retried.
                if (i == 0) {
                    UIUtils.showToast(HuiActivity.this, "设置成功");
                    finish();
                }
            }
        });
    }

    /**
     * One row per entry in `banners`. Each row shows the cover image, a delete action and a
     * tap-to-edit action.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(HuiActivity.this).inflate(R.layout.item_wechat_banner, parent, false);
            return new MyHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyHolder myHolder = (MyHolder) holder;
            GlideUtil.loadImageWithSize(HuiActivity.this, banners.get(position).getCovers(), myHolder.iv_banner, R.drawable.default_cover);
            aq.id(myHolder.tv_delete).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the bound position and shows the add control again,
                    // since the count is now below two. All rows are then rebound.
                    banners.remove(position);
                    tv_add.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
            });
            aq.id(myHolder.iv_banner).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored before the editor opens, so onActivityResult knows
                    // which element to replace.
                    pos = position;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isAdd", false);
                    bundle.putBoolean("isHui", true);
                    bundle.putSerializable("banner", (Serializable) banners.get(position));
                    GoPageUtil.goPage(HuiActivity.this, WeChatBannerSettingActivity.class, bundle, BANNER_UPDATE);
                    UIUtils.anim2Left(HuiActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public ImageView iv_banner;
            public TextView tv_delete;

            public MyHolder(View itemView) {
                super(itemView);
                iv_banner = (ImageView) itemView.findViewById(R.id.iv_banner);
                tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            }
        }
    }
}
