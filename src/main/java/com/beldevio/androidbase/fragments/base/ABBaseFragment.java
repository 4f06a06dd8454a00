/*
 * Base fragment that inflates layout(), binds ButterKnife to the inflated view, then runs
 * initBundleData, initView, initData and initEvent in that order before returning the view.
 * onDestroy unbinds. Callers can attach a host ABBaseRootActivity and another ABBaseFragment
 * through setters. The fragment helpers run transactions on the host activity's support
 * FragmentManager, tag each fragment with its class name and commit with commitAllowingStateLoss.
 */
package com.beldevio.androidbase.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.beldevio.androidbase.activities.base.ABBaseRootActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class ABBaseFragment extends RxFragment {


    /**
     * Nothing sets this automatically. It stays null until a caller supplies it, and it is
     * separate from getActivity().
     */
    public void setBaseActivity(ABBaseRootActivity activity) {
        baseRootActivity = activity;
    }

    public ABBaseRootActivity getBaseActivity() {
        return baseRootActivity;
    }

    protected ABBaseRootActivity baseRootActivity;

    public void setBaseFragment(ABBaseFragment fragment) {
        baseFragment = fragment;
    }

    public ABBaseFragment getBaseFragment() {
        return baseFragment;
    }

    protected ABBaseFragment baseFragment;

    protected abstract int layout();

    protected void initView(View inflaterView) {

    }

    protected void initData() {

    }

    protected void initEvent() {

    }

    protected void initBundleData() {

    }

    protected void onCreateView(){

    }

    private Unbinder mBind;


    /**
     * The layout is inflated with a null root, so any layout_* attributes on the layout's root
     * element are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //把布局文件映射成View对象
        View view = inflater.inflate(this.layout(), null);
        //将Fragment与ButterKnife绑定到一起
        mBind = ButterKnife.bind(this, view);
        // These hooks run after binding, so they can use bound views. Bundle data is read first so
        // that initView can depend on it.
        initBundleData();
        this.initView(view);
        this.initData();
        this.initEvent();
        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinding happens when the fragment is destroyed, not when its view is. mBind is null if
        // onCreateView never ran.
        super.onDestroy();
        //切断Fragment与ButterKnife链接
        if (mBind != null) {
            mBind.unbind();
        }
    }

    /**
     * When the fragment is detached, getActivity() returns null. The resulting exception is caught
     * and printed, so nothing happens.
     */
    public void showFragment(int containerId, Fragment fragment, boolean shouldReplace) {
        try {
            if (shouldReplace) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(containerId, fragment, fragment.getClass().getName())
                        .commitAllowingStateLoss();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getName())
                        .replace(containerId, fragment, fragment.getClass().getName())
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFragment(Fragment fragment) {
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both replacements are made in one transaction and so take effect together. When it is put on
     * the back stack, one Back press reverts both.
     */
    public void showFragment(int firstContainerId, int secondContainerId, Fragment firstFragment, Fragment secondFragment, boolean shouldReplace) {
        try {
            if (shouldReplace) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(firstContainerId, firstFragment, firstFragment.getClass().getName())
                        .replace(secondContainerId, secondFragment, secondFragment.getClass().getName())
                        .commitAllowingStateLoss();
            } else {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(firstFragment.getClass().getName())
                        .addToBackStack(secondFragment.getClass().getName())
                        .replace(firstContainerId, firstFragment, firstFragment.getClass().getName())
                        .replace(secondContainerId, secondFragment, secondFragment.getClass().getName())
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-container version, but all three replacements share one transaction and one
     * back stack entry.
     */
    public void showFragment(int firstContainerId, int secondContainerId, int thirdContainerId, Fragment firstFragment, Fragment secondFragment, Fragment thirdFragment, boolean shouldReplace) {
        try {
            if (shouldReplace) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(firstContainerId, firstFragment, firstFragment.getClass().getName())
                        .replace(secondContainerId, secondFragment, secondFragment.getClass().getName())
                        .replace(thirdContainerId, thirdFragment, thirdFragment.getClass().getName())
                        .commitAllowingStateLoss();
            } else {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(firstFragment.getClass().getName())
                        .addToBackStack(secondFragment.getClass().getName())
                        .addToBackStack(thirdFragment.getClass().getName())
                        .replace(firstContainerId, firstFragment, firstFragment.getClass().getName())
                        .replace(secondContainerId, secondFragment, secondFragment.getClass().getName())
                        .replace(thirdContainerId, thirdFragment, thirdFragment.getClass().getName())
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes to the activity's Back handling, which pops the fragment back stack if it has entries
     * and otherwise finishes the activity. When the fragment is detached, nothing happens.
     */
    public void popBackStack() {
        if (this.getActivity() != null) {
            this.getActivity().onBackPressed();
        }
    }

}
