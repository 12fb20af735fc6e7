/*
 * Shows an action sheet anchored to the bottom of the screen. The constructor reads the default
 * display and inflates view_actionsheet into a Dialog styled ActionSheetDialogStyle; setTitle and
 * the other setters adjust it, setSheetItems adds one tappable row per SheetItem, and show
 * displays it. Call setTitle before setSheetItems, because the showTitle flag at that moment picks
 * each row's background. Tapping a row passes its item code to the listener given to setSheetItems
 * and dismisses the dialog, while the cancel text only dismisses.
 */
package com.ralbevex.cynevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;

import java.util.List;

public class AVIDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Set only by setTitle and read while rows are built, so rows added earlier keep the
     * backgrounds chosen for no title.
     */
    private boolean showTitle = false;
    private List<SheetItem> listSheetItems;
    private Display display;
    private OnSheetItemClickListener mOnSheetItemClickListener;

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#333333");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public AVIDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        builder();
    }

    /**
     * The constructor calls this once. Calling it again inflates a fresh view and replaces the
     * dialog and every view field, dropping any title and rows set so far.
     */
    public AVIDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_actionsheet, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left and bottom gravity with x and y at 0 puts the sheet flush against the bottom edge,
        // and the minimum width set above makes it span the display width.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    public AVIDialog setTitle(String title) {
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public AVIDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AVIDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The list reference is kept even when it is null or empty, and in that case no rows are
     * added. New rows are appended after existing ones, so calling this twice shows both sets.
     */
    public void setSheetItems(List<SheetItem> sheetItemList,
                              final OnSheetItemClickListener itemListener) {
        listSheetItems = sheetItemList;
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }

        int size = sheetItemList.size();

        // With seven or more items the scroll area is capped at half the display height, e.g. 960
        // pixels on a 1920-pixel-high display, so longer lists scroll instead of growing.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content
                    .getLayoutParams();
            params.height = display.getHeight() / 2;
            sLayout_content.setLayoutParams(params);
        }

        // 循环添加条目
        for (int i = 1; i <= size; i++) {
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            String strItemName = sheetItem.getStrItemName();
            TextView txt_itemName = new TextView(context);
            txt_itemName.setText(strItemName);
            txt_itemName.setTextSize(16);
            txt_itemName.setGravity(Gravity.CENTER);

            // 背景图片
            if (size == 1) {
                if (showTitle) {
                    txt_itemName
                            .setBackgroundResource(R.drawable.dialog_bottom_select);
                } else {
                    txt_itemName
                            .setBackgroundResource(R.drawable.dialog_cancle_select);
                }
            } else {
                if (showTitle) {
                    if (i >= 1 && i < size) {
                        txt_itemName
                                .setBackgroundResource(R.drawable.dialog_normal_select);
                    } else {
                        txt_itemName
                                .setBackgroundResource(R.drawable.dialog_bottom_select);
                    }

                } else {
                    if (i == 1) {
                        txt_itemName
                                .setBackgroundResource(R.drawable.dialog_top_selector);
                    } else if (i < size) {
                        txt_itemName
                                .setBackgroundResource(R.drawable.dialog_normal_select);
                    } else {
                        txt_itemName
                                .setBackgroundResource(R.drawable.dialog_bottom_select);
                    }
                }

            }

            // 字体颜色
            txt_itemName.setTextColor(Color.parseColor("#333333"));

            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            // 50 density-independent pixels rounded to whole pixels; at density 2.0, 50 * 2.0 +
            // 0.5 = 100.5 truncates to 100.
            int height = (int) (50 * scale + 0.5f);
            txt_itemName.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));

            // 点击事件
            txt_itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onClick(sheetItem.getITEM_CODE());
                    dialog.dismiss();
                }
            });

            lLayout_content.addView(txt_itemName);
        }

    }

    public void show() {
        dialog.show();
    }

    /**
     * Pairs the text shown on a row with the integer passed to the click listener when that row is
     * tapped.
     */
    public static class SheetItem {
        private String strItemName;
        private int ITEM_CODE;

        public SheetItem() {
        }

        public SheetItem(String strItemName, int itemCode) {
            this.strItemName = strItemName;
            ITEM_CODE = itemCode;
        }

        @Override
        public String toString() {
            return "SheetItem [strItemName=" + strItemName + ", ITEM_CODE="
                    + ITEM_CODE + "]";
        }

        public String getStrItemName() {
            return strItemName;
        }

        public void setStrItemName(String strItemName) {
            this.strItemName = strItemName;
        }

        public int getITEM_CODE() {
            return ITEM_CODE;
        }

        public void setITEM_CODE(int itemCode) {
            ITEM_CODE = itemCode;
        }

    }

    public void setmOnSheetItemClickListener(OnSheetItemClickListener mOnSheetItemClickListener) {
        this.mOnSheetItemClickListener = mOnSheetItemClickListener;
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
