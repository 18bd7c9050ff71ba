package com.garsatix.ibreezee.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Map;

/**
 * A fragment whose content is a LoadingPager: initData loads on a worker thread and returns the
 * state, initSuccessView builds the content shown on SUCCESS. Loading starts with
 * getLoadingPager().triggerLoadData().
 */
public abstract class BaseFragment extends Fragment {

    private LoadingPager mLoadingPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mLoadingPager == null) {
            mLoadingPager = new LoadingPager(getActivity()) {
                @Override
                protected LoadedResult initData() throws Exception {
                    return BaseFragment.this.initData();
                }

                @Override
                protected View initSuccessView() {
                    return BaseFragment.this.initSuccessView();
                }
            };
        } else if (mLoadingPager.getParent() instanceof ViewGroup) {
            // The pager is kept across view re-creation; it must leave its old parent first.
            ((ViewGroup) mLoadingPager.getParent()).removeView(mLoadingPager);
        }
        return mLoadingPager;
    }

    protected LoadingPager getLoadingPager() {
        return mLoadingPager;
    }

    /** EMPTY for null or an empty collection/map, SUCCESS otherwise. */
    protected LoadingPager.LoadedResult checkState(Object data) {
        if (data == null) {
            return LoadingPager.LoadedResult.EMPTY;
        }
        if (data instanceof Collection && ((Collection<?>) data).isEmpty()) {
            return LoadingPager.LoadedResult.EMPTY;
        }
        if (data instanceof Map && ((Map<?, ?>) data).isEmpty()) {
            return LoadingPager.LoadedResult.EMPTY;
        }
        return LoadingPager.LoadedResult.SUCCESS;
    }

    /** Runs on a worker thread. */
    protected abstract LoadingPager.LoadedResult initData() throws Exception;

    /** Runs on the UI thread the first time the data arrives. */
    protected abstract View initSuccessView();
}
