/*
 * Shows the add-stock-product layout and adds no behaviour of its own.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;

public class NewAddStockProductActivity extends BaseAc {
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_stock_product);
    }
}
