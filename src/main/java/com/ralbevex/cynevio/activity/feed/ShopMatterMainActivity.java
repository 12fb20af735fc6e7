/*
 * Sets up a feed list whose type and title come from the "feedType" intent extra. The value can be
 * 891, 4, any other value, or missing, and a launch with no extras at all uses type 3. For type
 * 891, users whose user type is 1 also get the right-hand action, shown as a scan icon with no
 * text. Tapping a row opens VisitDetailActivity with that feed's praised flag, code and list
 * position.
 */
package com.ralbevex.cynevio.activity.feed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

public class ShopMatterMainActivity extends BaseFeedActivity {

    @Override
    protected void setFeedType() {
        isAll = true;
        aq.id(R.id.tv_title).visible();
        aq.id(R.id.tv_title_with_right).gone();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If extras exist but lack this key, feedType becomes 0, which matches neither branch,
            // so no title text is set.
            feedType = bundle.getInt("feedType", 0);
            if (feedType == 891) {
                aq.id(R.id.tv_title).text("考勤");
                // Only user type 1 gets the right-hand action, and everyone else sees just the
                // title.
                if (Local.getUser().getUserType().intValue() == 1) {
                    aq.id(R.id.rl_right).visible();
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_add_scan);
                    // With COMPLEX_UNIT_PX, applyDimension returns 40 unchanged, so the icon is 40
                    // pixels on any screen density.
                    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 40, getResources().getDisplayMetrics());
                    // setCompoundDrawables draws with the bounds already on the drawable, so they
                    // must be set first or the icon has no size.
                    drawable.setBounds(0, 0, size, size);
                    add.setCompoundDrawables(drawable, null, null, null);
                    // Clearing the right-hand text leaves the scan icon as the only content.
                    setRightText("");
                }
            } else if (feedType == 4) {
                aq.id(R.id.tv_title).text("提醒");
            }
        } else {
            // This default applies only when the intent carries no extras at all.
            feedType = 3;
            aq.id(R.id.tv_title).text("店务");
        }
    }

    @Override
    public void setOnItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feed feed = (Feed) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("praised", feed.getPraised());
                bundle.putString("feedCode", feed.getCode());
                bundle.putInt("position", position);
                // 401 is the request code that marks results from this detail launch.
                GoPageUtil.goPage(ShopMatterMainActivity.this, VisitDetailActivity.class, bundle, 401);
            }
        });
    }

}
