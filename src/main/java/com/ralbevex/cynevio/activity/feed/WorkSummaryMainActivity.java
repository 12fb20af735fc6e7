/*
 * Shows the work summary feed list on top of BaseFeedActivity. setFeedType fixes feed type 2 and
 * sets up the title bar. Tapping a row opens the detail screen with that feed's code, praise state
 * and row position. The top-right button opens a bottom sheet, and the chosen summary kind starts
 * the form screen.
 */
package com.ralbevex.cynevio.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.ui.AVIDialog;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 工作总结列表
 */
public class WorkSummaryMainActivity extends BaseFeedActivity {

    /**
     * 工作总结详情界面
     */
    private static final int WORK_DETAIL = 301;
    private static final int FEED_FORM = 1;
    private int feedSubType;

    protected MyOnPullListener<Feed> myOnPullListener;

    @Override
    protected void setFeedType() {
        // feedType is inherited; the value set here is also sent in the form bundle in
        // showBottomDialog.
        feedType = 2;
        aq.id(R.id.rl_right).visible();
        isAll = false;
        // Only the title view changes with user type: type 4 uses the title view beside the
        // right-hand area, and every other type uses the plain title. Both show the same text.
        if((Local.getUser().getUserType().intValue()) == 4){
            aq.id(R.id.tv_title).gone();
            aq.id(R.id.tv_title_with_right).visible();
            aq.id(R.id.tv_title_with_right).text("工作日志");
        }else{
            aq.id(R.id.tv_title).visible();
            aq.id(R.id.tv_title_with_right).gone();
            aq.id(R.id.tv_title).text("工作日志");
        }
    }


    /**
     * 设置条目点击事件
     */
    @Override
    public void setOnItemClickListener() {
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // The row is read through parent, so the lookup uses the same indexing as
                        // position.
                        Feed item = (Feed) parent.getItemAtPosition(position);

                        Bundle b = new Bundle();
                        b.putBoolean("praised", item.getPraised());
                        b.putString("feedCode", item.getCode());
                        // The row position goes with the code so the detail screen knows which row
                        // it came from; it is started with request code WORK_DETAIL.
                        b.putInt("position", position);

                        GoPageUtil.goPage(WorkSummaryMainActivity.this,
                                WorkSummaryDetailActivity.class, b, WORK_DETAIL);
                    }
                }
        );
    }

    /**
     * 设置右上角按钮点击事件
     */
    @Override
    public void onRightClick() {
        showBottomDialog();
    }

    private void showBottomDialog() {
        AVIDialog dialog = new AVIDialog(this);
        List<AVIDialog.SheetItem> list = new ArrayList<>();
        list.add(new AVIDialog.SheetItem("日总结", 21));
        list.add(new AVIDialog.SheetItem("周总结", 22));
        list.add(new AVIDialog.SheetItem("月总结", 23));

        // The sheet lists the three summary kinds in the order day, week, month, each with its own
        // number.
        dialog.setSheetItems(list, new AVIDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle b = new Bundle();
                // which is passed on unchanged as feedSubType, together with the current feedType.
                b.putInt("feedSubType", which);
                b.putInt("feedType",feedType);
                GoPageUtil.goPage(WorkSummaryMainActivity.this, WorkSummaryFormActivity.class,
                        b, FEED_FORM);
                // The slide-up animation runs after the form activity is started so it applies to
                // that transition.
                UIUtils.anim2Up(WorkSummaryMainActivity.this);
            }
        });

        dialog.show();
    }

}
