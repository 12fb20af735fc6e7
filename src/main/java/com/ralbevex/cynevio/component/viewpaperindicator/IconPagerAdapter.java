package com.ralbevex.cynevio.component.viewpaperindicator;

/**
 * The <code>PagerAdapter</code> which wants to provide icon for the
 * {@link TabPageIndicator} 's tab item must implement the
 * <code>IconPagerAdapter</code> interface.
 */
public interface IconPagerAdapter {
    
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
	int getIconResId(int index);
	
	// From PagerAdapter
    int getCount();
}
