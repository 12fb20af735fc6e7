/*
 * Callbacks for an Emoticon being displayed or clicked, and for a page change to a position.
 */
package com.cynevio.emoticon.view.interfaces;

import com.cynevio.emoticon.model.Emoticon;

public interface IView {

    void onItemDisplay(Emoticon bean);

    void onPageChangeTo(int position);

    void onItemClick(Emoticon bean);
}
