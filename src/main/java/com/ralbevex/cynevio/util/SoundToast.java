/*
 * Wraps a short Toast together with an optional system notification sound. The factories build the
 * Toast, and the positioned form moves it to the top centre. show() displays it and then plays the
 * default notification ringtone if asked.
 */
package com.ralbevex.cynevio.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 列表刷新结果等的提示：一个短 Toast，可选地同时播放系统提示音。
 * 带 yOffset 的形式显示在屏幕顶部、向下偏移 yOffset 像素。
 */
public class SoundToast {
    private final Context context;
    private final Toast toast;
    private final boolean sound;

    private SoundToast(Context context, Toast toast, boolean sound) {
        // Keeps the application context where there is one, so this object does not hold on to the
        // caller's Activity. The Toast itself is made with the caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.toast = toast;
        this.sound = sound;
    }

    /**
     * @param sound 显示时是否播放系统通知音
     */
    public static SoundToast makeText(Context context, CharSequence text, boolean sound) {
        return new SoundToast(context, Toast.makeText(context, text, Toast.LENGTH_SHORT), sound);
    }

    /**
     * @param yOffset 距屏幕顶部的偏移（像素）
     */
    public static SoundToast makeText(Context context, CharSequence text, boolean sound, int yOffset) {
        SoundToast soundToast = makeText(context, text, sound);
        // A horizontal offset of 0 centres the toast, and yOffset pushes it down from the top
        // edge.
        soundToast.toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        return soundToast;
    }

    public void show() {
        // The toast is shown before the sound is started, so a failing ringtone still leaves the
        // text visible.
        toast.show();
        if (sound) {
            // Errors while looking up or playing the ringtone are only logged, and a null ringtone
            // is skipped.
            try {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (Exception e) {
                Logger.e("SoundToast", String.valueOf(e.getMessage()));
            }
        }
    }
}
