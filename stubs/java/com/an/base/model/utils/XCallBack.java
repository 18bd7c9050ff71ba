// Stand-in for the com.an.base base library (no registry serves it): an xUtils3 callback with empty defaults.
package com.an.base.model.utils;

import org.xutils.common.Callback;

public class XCallBack<ResultType> implements Callback.CommonCallback<ResultType> {
    @Override
    public void onSuccess(ResultType result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
