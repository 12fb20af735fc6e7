/*
 * Lets a keyboard view be handed the EmoticonsKeyboardBuilder it works from.
 */
package com.cynevio.emoticon.view.interfaces;

import com.cynevio.emoticon.util.EmoticonsKeyboardBuilder;

public interface IEmoticonsKeyboard {
    void setBuilder(EmoticonsKeyboardBuilder builder);
}
