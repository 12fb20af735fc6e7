package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.textView;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralbevex.cynevio.activity.AcMainTab;

/** The analysis jobs' steps: the shop manager's walk-in bill at the cashier, and a tile of the work tab. */
public abstract class AnalysisTestBase extends CatalogTestBase {
    /** The manager opens a walk-in bill with the product and, unless told not to, pays it in cash. */
    protected void billAtTheCashier(boolean pay) throws InterruptedException {
        billAtTheCashier(managerMainScreen(), pay);
    }

    /** Opens the work tab and taps the tile with this name. */
    protected Activity openTile(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = textView(tiles, name);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return next(main);
    }
}
