/*
 * Turns item indexes into wheel rows that each hold one line of text. getItem checks the index
 * against the subclass's count, builds a row only when no recycled view is passed in, finds the
 * TextView to fill, and writes the subclass's text into it. The item and text resource ids decide
 * how a row is built: TEXT_VIEW_ITEM_RESOURCE makes a padded TextView in code and styles it with
 * this adapter's colour and size, while any other id inflates that layout. Wheels register
 * DataSetObservers here, and changing the colour or size calls notifyDataChangedEvent so they
 * redraw.
 */
package com.ralbevex.cynevio.ui.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the wheel adapters that show a line of text per item. A subclass gives the count and
 * the text of each item; the row is a centred TextView made here, or, with an item layout, that
 * layout with the text put into the TextView of itemTextResource (or the layout itself when it is
 * a TextView, TEXT_VIEW_ITEM_RESOURCE).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** The item is a TextView made in code. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** No resource given. */
    protected static final int NO_RESOURCE = 0;

    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    public static final int LABEL_COLOR = 0xFF700070;
    /** Text size in sp. */
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Starts at 0, which is NO_RESOURCE, so getEmptyItem returns null until a resource is set.
     */
    protected int emptyItemResourceId;

    /**
     * Created on the first register call; null means no one has registered, and unregister and
     * both notify methods check for that.
     */
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        // With these defaults each row is a code-made TextView, and because the text id is
        // NO_RESOURCE, the row itself takes the text.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public abstract int getItemsCount();

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataChangedEvent();
    }

    /** @return the text size in sp */
    public int getTextSize() {
        return textSize;
    }

    /** @param textSize the text size in sp */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataChangedEvent();
    }

    public int getItemResource() {
        return itemResourceId;
    }

    /**
     * Unlike the colour and size setters, this setter and the two below do not notify observers.
     */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A negative or too-large index gives null, so with a count of 0 every index gives null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A passed-in view is reused as it is, so it must have the same shape as the rows this
        // adapter builds.
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        // If no TextView is found, the row is returned without any text set.
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text becomes empty, so a recycled row does not keep the text of its previous
            // item.
            if (text == null) {
                text = "";
            }
            textView.setText(text);
            // Only code-made rows are styled, and this runs on every bind, so colour or size
            // changes reach recycled rows; inflated layouts keep their own styling.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        // The instanceof check is needed because a recycled view passed in need not be a TextView.
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    /** Styles a row made in code: colour, size, centred, one line, bold. */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        // With the default NO_RESOURCE text id, the row is used only when it is itself a TextView;
        // otherwise null is returned and getItem sets no text.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            text = (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            View found = view.findViewById(textResource);
            if (found instanceof TextView) {
                text = (TextView) found;
            }
        }
        return text;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            // If NO_RESOURCE is used as the item resource, no row is built, and getItem then
            // returns null too.
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                TextView tv = new TextView(context);
                // Converts 6 dp to pixels with the display density, then truncates: 6 px at
                // density 1.0, 18 px at 3.0. Only the top and bottom are padded.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        context.getResources().getDisplayMetrics());
                tv.setPadding(0, pad, 0, pad);
                return tv;
            default:
                // Passing false for attachToRoot lets the parent supply layout params without
                // adding the row to it; the caller adds the row.
                return inflater.inflate(resource, parent, false);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /** Tells the wheels showing this adapter to redraw their items. */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            // Looping over a copy lets an observer unregister inside its callback without a
            // ConcurrentModificationException.
            for (DataSetObserver observer : new LinkedList<DataSetObserver>(datasetObservers)) {
                observer.onChanged();
            }
        }
    }

    protected void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : new LinkedList<DataSetObserver>(datasetObservers)) {
                observer.onInvalidated();
            }
        }
    }
}
