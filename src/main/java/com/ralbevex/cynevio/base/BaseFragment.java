/*
 * Gives every fragment one setup path: onCreate registers it with the default EventBus,
 * onCreateView inflates the layout from initInflateView, builds aq over it, wires the title bar,
 * hands the view to initViews and then runs doSomething, and onDestroy unregisters it. Subclasses
 * supply the layout id and initViews and override only the title, click and event hooks they need.
 * aq and rootView are set only once onCreateView has run.
 */
package com.ralbevex.cynevio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.util.EventCommon;

import de.greenrobot.event.EventBus;

/**
 * Fragment 基类：按 initInflateView() 给出的布局创建视图，建立 aq，交给 initViews 初始化，再调用 doSomething。
 * 和 BaseAc 一样在创建时注册 EventBus、销毁时注销，子类只需写 onEventMainThread 方法。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected AQ aq;
    protected LayoutInflater inflater;
    /** onCreateView 返回的视图 */
    protected View rootView;

    /** 布局 id */
    public abstract int initInflateView();

    /** 初始化视图，返回作为 Fragment 视图的 View（通常就是传入的 v） */
    protected abstract View initViews(View v, Bundle savedInstanceState);

    /** 视图初始化之后要做的事 */
    protected void doSomething() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps the same instance from being registered with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(initInflateView(), container, false);
        // aq must exist before initTitle and initViews, which both work through it.
        aq = new AQ(getActivity(), v);
        // Title listeners are set before initViews, so a subclass can replace them there.
        initTitle();
        View view = initViews(v, savedInstanceState);
        // A null from initViews falls back to the inflated view, so onCreateView never returns
        // null.
        rootView = view != null ? view : v;
        doSomething();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public BaseApp getApp() {
        // Goes through getActivity(), so it only works while the fragment is attached.
        return (BaseApp) getActivity().getApplication();
    }

    /**
     * 标题栏（有的话）左右按钮的点击交给 onLeftClick、onRightClick；在 initViews 之前设置，子类可以另设。
     */
    protected void initTitle() {
        View.OnClickListener left = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        };
        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right buttons pass the clicked view so onRightClick can tell which one was
                // tapped; the left buttons share a callback that takes no view.
                onRightClick(v);
            }
        };
        aq.id(R.id.tv_lefticon).clicked(left);
        aq.id(R.id.iv_lefticon1).clicked(left);
        aq.id(R.id.tv_righticon).clicked(right);
        aq.id(R.id.iv_right_icon).clicked(right);
    }

    /** 标题栏左侧按钮 */
    public void onLeftClick() {
    }

    /** 标题栏右侧按钮 */
    protected void onRightClick(View v) {
    }

    /** 标题栏文字 */
    protected void setTitle(String title) {
        aq.id(R.id.tv_title).text(title);
    }

    /** 标题栏右侧文字 */
    protected void setRightText(String text) {
        aq.id(R.id.tv_righticon).text(text);
    }

    /** 点击回调，子类按需重写（如分组列表各行交给 Fragment 处理点击） */
    @Override
    public void onClick(View v) {
    }

    /** 使每个 Fragment 都能注册到 EventBus；子类按需重写 */
    public void onEventMainThread(EventCommon event) {
    }
}
