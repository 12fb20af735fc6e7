/*
 * Shows an EasyDialog whose content is one list inflated from menu_popup, using an adapter and
 * click listener supplied by the caller. The constructor stores both before building the view,
 * because the builder reads them from the fields.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralbevex.cynevio.R;

/**
 * 带列表的dialog
 */
public class WithListEasyDiaLog extends EasyDialog {
    private final AdapterView.OnItemClickListener onItemClickListener;
    private final Context context;
    private final ListAdapter adapter;

    public WithListEasyDiaLog(Context context, AdapterView.OnItemClickListener onItemClickListener, ListAdapter adapter) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
        this.adapter = adapter;
        // This must come after the field assignments, since initEasyDialogContentView reads
        // onItemClickListener and adapter.
        setLayout(initEasyDialogContentView(context));
    }


    private View initEasyDialogContentView(final Context context) {
        View easyDialogView = null;
        easyDialogView = View.inflate(context, R.layout.menu_popup, null);
        ListView listView = (ListView) easyDialogView
                .findViewById(R.id.menu_list);
        // Clicks go straight to the caller's listener; nothing here dismisses the dialog.
        listView.setOnItemClickListener(onItemClickListener);
        listView.setAdapter(adapter);
        return easyDialogView;
    }
}
