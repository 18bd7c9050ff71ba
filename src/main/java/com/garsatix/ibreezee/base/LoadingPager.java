/*
 * Switches one FrameLayout between four children: a centred progress bar, an error text, an empty
 * text and a success view that is built only when first needed. mCurState is the single state they
 * share. triggerLoadData writes it, and the result runnable posted back to the UI thread writes it
 * again, and refreshUI derives every child's visibility from it. The constructor adds the progress
 * bar and both texts once, then calls refreshUI, so a new pager starts out spinning until a load
 * finishes.
 */
package com.garsatix.ibreezee.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.UIUtils;

/**
 * Shows one of four states: loading, error (tap to retry), empty, or the success view.
 * triggerLoadData runs initData on a worker thread and switches the state on the UI thread.
 */
public abstract class LoadingPager extends FrameLayout {

    public enum LoadedResult {
        SUCCESS, ERROR, EMPTY
    }

    /**
     * NONE is the state before any load. refreshUI shows the progress bar for it just as for
     * LOADING.
     */
    private static final int STATE_NONE = -1;
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_SUCCESS = 3;

    /**
     * Every visibility in refreshUI is computed from this value alone, so changing it without
     * calling refreshUI leaves the screen stale.
     */
    private int mCurState = STATE_NONE;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    /**
     * Stays null until the first SUCCESS, then is reused on every later reload.
     */
    private View mSuccessView;

    public LoadingPager(Context context) {
        super(context);
        mLoadingView = new ProgressBar(context);
        // The progress bar keeps its own size and sits in the centre, unlike the two texts, which
        // fill the pager.
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mErrorView = createText(context, R.string.loadingpager_error);
        // Tapping the error text starts a new load, and refreshUI hides the text again as soon as
        // the state turns to LOADING.
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerLoadData();
            }
        });
        mEmptyView = createText(context, R.string.loadingpager_empty);
        // mCurState is still NONE here, so only the progress bar is visible.
        refreshUI();
    }

    private TextView createText(Context context, int textRes) {
        TextView tv = new TextView(context);
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        // Each text is added once and afterwards only toggled between VISIBLE and GONE.
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    private void refreshUI() {
        mLoadingView.setVisibility(mCurState == STATE_NONE || mCurState == STATE_LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(mCurState == STATE_ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(mCurState == STATE_EMPTY ? VISIBLE : GONE);
        // initSuccessView therefore runs at most once per pager, on the UI thread, and only on the
        // first SUCCESS.
        if (mCurState == STATE_SUCCESS && mSuccessView == null) {
            mSuccessView = initSuccessView();
            addView(mSuccessView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mSuccessView != null) {
            mSuccessView.setVisibility(mCurState == STATE_SUCCESS ? VISIBLE : GONE);
        }
    }

    /** Starts a load unless one is running. */
    public void triggerLoadData() {
        // mCurState is set to LOADING before the work is handed off, so a second call made while a
        // load runs returns here.
        if (mCurState == STATE_LOADING) {
            return;
        }
        mCurState = STATE_LOADING;
        refreshUI();
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                LoadedResult result;
                try {
                    // Runs on a pool thread. Any exception counts as ERROR.
                    result = initData();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = LoadedResult.ERROR;
                }
                // A null result is treated as EMPTY, so the switch below never gets a null, which
                // it could not handle.
                final LoadedResult loaded = result == null ? LoadedResult.EMPTY : result;
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        // For example, EMPTY sets STATE_EMPTY, and refreshUI then shows only the
                        // empty text and hides any success view. ERROR falls to the default
                        // branch.
                        switch (loaded) {
                            case SUCCESS:
                                mCurState = STATE_SUCCESS;
                                break;
                            case EMPTY:
                                mCurState = STATE_EMPTY;
                                break;
                            default:
                                mCurState = STATE_ERROR;
                                break;
                        }
                        refreshUI();
                    }
                });
            }
        });
    }

    protected abstract LoadedResult initData() throws Exception;

    protected abstract View initSuccessView();
}
