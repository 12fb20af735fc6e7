package com.ralbevex.cynevio.util;

/**
 * Activity 栈管理。receiver/MessageActivity 只声明了 StackManager 类型的字段，
 * 从未创建或调用它，所以这里没有成员（页面列表由 BaseApp 维护）。
 */
public class StackManager {
}
