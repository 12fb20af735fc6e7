/*
 * Lists visit feed entries using the shared feed list screen, fixed to feed type 6 with isAll set
 * and titled 回访. When started with a customer extra it shows the right-hand button, which opens
 * AcVisitForm filled with that customer's details. Tapping a row opens VisitDetailActivity with
 * the entry's code, like state and list position.
 */
package com.ralbevex.cynevio.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;

/**
 * 回访列表
 */
public class VisitMainActivity extends BaseFeedActivity {

    private static final int FEED_FORM = 0x01;

    protected MyOnPullListener<Feed> myOnPullListener;

    @Override
    protected void setFeedType() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customer = (Customer) extras.getSerializable("customer");
            // The right-hand button appears only for a customer-scoped list, matching
            // onRightClick's use of customer.
            if (customer != null) {
                aq.id(R.id.rl_right).visible();
            }
        }
        isAll = true;
        feedType = 6;
        aq.id(R.id.tv_title).visible();
        aq.id(R.id.tv_title_with_right).gone();
        aq.id(R.id.tv_title).text("回访");
    }

    @Override
    public void setOnItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到回访详情页面
                Feed feed = (Feed) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // VisitDetailActivity reads these three keys as its initial praised, feedCode and
                // position values.
                bundle.putBoolean("praised", feed.getPraised());
                bundle.putString("feedCode", feed.getCode());
                bundle.putInt("position", position);
                GoPageUtil.goPage(VisitMainActivity.this, VisitDetailActivity.class, bundle);
            }
        });
    }

    //右侧图片点击事件
    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        if(customer != null) {
            bundle.putString("customerCode", customer.getCode());
            bundle.putString("name", customer.getCustomerName());
            bundle.putString("phone", customer.getMobile());
            bundle.putInt("level", customer.getLevel());
            bundle.putString("image", customer.getAvatar());
        }
        // Without a customer the form opens with an empty bundle; request code 1001 marks the
        // form's result for this activity.
        GoPageUtil.goPage(VisitMainActivity.this, AcVisitForm.class, bundle, 1001);
    }
}
