/*
 * Starts an Activity of the given class and copies a Bundle into the Intent extras when one is
 * given. Every overload builds its Intent through buildIntent. The Context forms start the
 * Activity from the Context, and the Fragment forms from the Fragment, so with a requestCode the
 * result reaches that Fragment's onActivityResult.
 */
package com.ralbevex.cynevio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 页面跳转工具类：以 Intent 打开目标 Activity，Bundle 作为 extras 传入。
 * 带 requestCode 的形式以 startActivityForResult 打开，结果回到调用的 Activity 或 Fragment。
 */
public class GoPageUtil {

    public static void goPage(Context context, Class<?> cls) {
        goPage(context, cls, null);
    }

    public static void goPage(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = buildIntent(context, cls, bundle);
        if (!(context instanceof Activity)) {
            // 非 Activity 的 Context 启动页面需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goPage(Context context, Class<?> cls, int requestCode) {
        goPage(context, cls, null, requestCode);
    }

    public static void goPage(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(buildIntent(context, cls, bundle), requestCode);
        } else {
            // 没有 Activity 可接收结果，只能普通打开
            goPage(context, cls, bundle);
        }
    }

    public static void goPage(Fragment fragment, Class<?> cls) {
        goPage(fragment, cls, null);
    }

    public static void goPage(Fragment fragment, Class<?> cls, Bundle bundle) {
        // The Intent is built from the Fragment's host Activity, so the Fragment must be attached
        // when this runs.
        fragment.startActivity(buildIntent(fragment.getActivity(), cls, bundle));
    }

    public static void goPage(Fragment fragment, Class<?> cls, int requestCode) {
        goPage(fragment, cls, null, requestCode);
    }

    public static void goPage(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), cls, bundle), requestCode);
    }

    private static Intent buildIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
