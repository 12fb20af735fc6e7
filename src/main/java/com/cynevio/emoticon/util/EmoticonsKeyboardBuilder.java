/*
 * Holds the emoticon keyboard's configuration and splits its list into pages. Builder gathers the
 * list, the grid size and the panel height. build copies them into an immutable instance.
 * EmoticonKeyboard reads getPageCount and getPage for its pager and dots, and getColumns and
 * getPanelHeightDp for its layout. One cell of every page is reserved for the delete key.
 */
package com.cynevio.emoticon.util;

import com.cynevio.emoticon.model.Emoticon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoticon keyboard's configuration: the emoticons offered and how many fit on a page.
 * Made with {@link Builder}.
 */
public class EmoticonsKeyboardBuilder {

    private final List<Emoticon> emoticons;
    private final int rows;
    private final int columns;
    private final int panelHeightDp;

    private EmoticonsKeyboardBuilder(Builder builder) {
        // Copies the list, so later changes to the Builder do not reach a built instance.
        this.emoticons = Collections.unmodifiableList(new ArrayList<Emoticon>(builder.emoticons));
        this.rows = builder.rows;
        this.columns = builder.columns;
        this.panelHeightDp = builder.panelHeightDp;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /** height of the emoticon panel in dp */
    public int getPanelHeightDp() {
        return panelHeightDp;
    }

    /** emoticons on one page: all cells but the last, which is the delete key */
    public int getPageSize() {
        // 3×7 gives 20. A 1×1 grid gives 0, raised to 1, so such a page has 2 cells.
        return Math.max(1, rows * columns - 1);
    }

    public int getPageCount() {
        int size = getPageSize();
        // Rounds up: 64 emoticons at 20 a page give 83 / 20 = 4. An empty list still gives one
        // page, holding only the delete key.
        return Math.max(1, (emoticons.size() + size - 1) / size);
    }

    /** the emoticons of one page */
    public List<Emoticon> getPage(int page) {
        int size = getPageSize();
        // A page past the end returns an empty sublist, not an error.
        int from = Math.min(emoticons.size(), page * size);
        int to = Math.min(emoticons.size(), from + size);
        return emoticons.subList(from, to);
    }

    public static class Builder {
        private final List<Emoticon> emoticons = new ArrayList<Emoticon>();
        private int rows = 3;
        private int columns = 7;
        /**
         * Defaults match the keyboard's own: 3×7 cells in a 200dp panel.
         */
        private int panelHeightDp = 200;

        public Builder setEmoticonList(List<Emoticon> list) {
            emoticons.clear();
            if (list != null) {
                emoticons.addAll(list);
            }
            return this;
        }

        public Builder addEmoticon(Emoticon emoticon) {
            emoticons.add(emoticon);
            return this;
        }

        public Builder setRows(int rows) {
            // Rows and columns below 1 are raised to 1.
            this.rows = Math.max(1, rows);
            return this;
        }

        public Builder setColumns(int columns) {
            this.columns = Math.max(1, columns);
            return this;
        }

        public Builder setPanelHeightDp(int heightDp) {
            // Not clamped. EmoticonKeyboard ignores a value of 0 or less and keeps its current
            // height.
            this.panelHeightDp = heightDp;
            return this;
        }

        public EmoticonsKeyboardBuilder build() {
            return new EmoticonsKeyboardBuilder(this);
        }
    }
}
