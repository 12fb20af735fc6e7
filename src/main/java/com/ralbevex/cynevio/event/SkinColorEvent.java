/*
 * Mutable holder for a skin change: both fields start null and are filled through the setters, as
 * there is no constructor taking them.
 */
package com.ralbevex.cynevio.event;

/**
 * 皮肤颜色变更事件：皮肤名称（如 "默认颜色"、"自选颜色"）和选中的颜色值（如 "#e53770"）。
 */
public class SkinColorEvent {
    private String skin;
    private String selectedColor;

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }
}
