package com.ralbevex.cynevio.component.viewpaperindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * The interface <code>PageIndicator</code> has same methods of the {@link ViewPager} except that it including some
 * methods for binding the <code>ViewPager</code>.
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    /**
     * Bind the <code>ViewPager</code>.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the <code>ViewPager</code> and initialize the current item.
     */
    void setViewPager(ViewPager view, int initialPosition);
    
    /**
     * Set the current item. 
     */
    void setCurrentItem(int item);
    
    /**
     * Set a listener to listen the page change.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    /**
     * A {@link PagerAdapter} may call when the dataset has changed.
     */
    void notifyDataSetChanged();
}
