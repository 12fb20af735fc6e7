package com.ralbevex.cynevio.ui.view;

/**
 * Told about the colour picker's choice: each change while picking, the confirmed colour, or a
 * cancel.
 */
public interface OnColorPickerListener {

    void onColorCancel();

    void onColorChange(int color);

    void onColorConfirm(int color);
}
