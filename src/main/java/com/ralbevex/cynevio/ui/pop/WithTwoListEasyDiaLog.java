/*
 * Shows an EasyDialog holding two lists from menu_popup_two_list, a main list and an item list,
 * each with its own adapter and click listener. The item_menu_gone view dismisses the dialog when
 * clicked. The constructor without a type always uses the variant that colours the two lists. The
 * constructor with a type picks the variant that hides item_menu_gone when the type equals
 * TYPE_STOCK, and the plain variant otherwise. Every builder reads the listener and adapter
 * fields, so they are assigned first.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralbevex.cynevio.R;

/**
 * 带两个列表的dialog
 */
public class WithTwoListEasyDiaLog extends EasyDialog {
    /**
     * Type value that selects initContentView, where the dismiss view is hidden.
     */
    public static final String TYPE_STOCK = "STOCK_PRODUCT";
    private final AdapterView.OnItemClickListener onItemClickListener;
    private final AdapterView.OnItemClickListener onMainItemClickListener;
    private final ListAdapter mainAdapter;
    private final ListAdapter itemAdapter;

    /**
     * Only the first constructor assigns this; the typed constructor leaves it null.
     */
    private Context context;

    /**
     * Always builds the coloured variant.
     */
    public WithTwoListEasyDiaLog(Context context, AdapterView.OnItemClickListener onItemClickListener, ListAdapter itemAdapter
            , AdapterView.OnItemClickListener onMainItemClickListener, ListAdapter mainAdapter) {
        super(context);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.onMainItemClickListener = onMainItemClickListener;
        this.itemAdapter = itemAdapter;
        this.mainAdapter = mainAdapter;
        setLayout(initEasyDialogContentViewWithBg(context));
    }

    public WithTwoListEasyDiaLog(Context context, AdapterView.OnItemClickListener onItemClickListener, ListAdapter itemAdapter
            , AdapterView.OnItemClickListener onMainItemClickListener, ListAdapter mainAdapter, String type) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        this.onMainItemClickListener = onMainItemClickListener;
        this.itemAdapter = itemAdapter;
        this.mainAdapter = mainAdapter;
        View easyDialogView = initEasyDialogContentView(context);
        // type must be non-null, since equals is called on it; any value other than TYPE_STOCK
        // gives the plain layout.
        setLayout(type.equals(TYPE_STOCK) ? initContentView(context) : easyDialogView);
    }

    private View initContentView(final Context context) {
        View easyDialogView = null;
        easyDialogView = View.inflate(context, R.layout.menu_popup_two_list, null);
        easyDialogView.findViewById(R.id.item_menu_gone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With GONE the dismiss view takes no space and receives no clicks, so in this variant the
        // listener above never fires.
        easyDialogView.findViewById(R.id.item_menu_gone).setVisibility(View.GONE);
        ListView mainListView = (ListView) easyDialogView
                .findViewById(R.id.main_menu_list);
        // Main-list clicks go to onMainItemClickListener and item-list clicks go to
        // onItemClickListener; the two are never swapped.
        mainListView.setOnItemClickListener(onMainItemClickListener);
        mainListView.setAdapter(mainAdapter);
        ListView itemListView = (ListView) easyDialogView
                .findViewById(R.id.item_menu_list);
        itemListView.setOnItemClickListener(onItemClickListener);
        itemListView.setAdapter(itemAdapter);
        return easyDialogView;
    }

    private View initEasyDialogContentView(final Context context) {
        View easyDialogView = null;
        easyDialogView = View.inflate(context, R.layout.menu_popup_two_list, null);
        // Clicking this view closes the whole dialog, not just one list.
        easyDialogView.findViewById(R.id.item_menu_gone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView mainListView = (ListView) easyDialogView
                .findViewById(R.id.main_menu_list);
        mainListView.setOnItemClickListener(onMainItemClickListener);
        mainListView.setAdapter(mainAdapter);
        ListView itemListView = (ListView) easyDialogView
                .findViewById(R.id.item_menu_list);
        itemListView.setOnItemClickListener(onItemClickListener);
        itemListView.setAdapter(itemAdapter);
        return easyDialogView;
    }

    private View initEasyDialogContentViewWithBg(final Context context) {
        View easyDialogView = null;

        easyDialogView = View.inflate(context, R.layout.menu_popup_two_list, null);
        easyDialogView.findViewById(R.id.item_menu_gone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView mainListView = (ListView) easyDialogView
                .findViewById(R.id.main_menu_list);
        // The main list gets a light grey background and the item list a white one, so the two
        // lists are told apart only in this variant.
        mainListView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        mainListView.setOnItemClickListener(onMainItemClickListener);
        mainListView.setAdapter(mainAdapter);
        ListView itemListView = (ListView) easyDialogView
                .findViewById(R.id.item_menu_list);
        itemListView.setOnItemClickListener(onItemClickListener);
        itemListView.setBackgroundColor(Color.parseColor("#ffffff"));
        itemListView.setAdapter(itemAdapter);
        return easyDialogView;
    }
}
