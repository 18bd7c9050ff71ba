/*
 * Shows a paged list of emotion scatter-plot groups for the user and date held in
 * StatisticsFragment. initData sends the first request, and each later page is requested from the
 * adapter's load-more listener. requestData posts the page number and a token. On a success
 * resultcode the response is parsed with Gson and passed to setAdapterData, which appends groups
 * to mDatas and time entries to emotionTime; LorenzAdapter reads both lists. The fields pageNum,
 * tempNum, tempSize and isloadmore together decide which page is fetched next and when loading
 * stops.
 */
package com.garsatix.ibreezee.atys;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.RecyclerView.Recycler;
import com.garsatix.ibreezee.RecyclerView.RecyclerViewStop;
import com.garsatix.ibreezee.adapter.LorenzAdapter;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.LorenzBean;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.lorenz_ui)
public class LorenzAty extends SwipeActivity {

    @ViewInject(R.id.anTvTitle)
    private TextView mTitle;

    @ViewInject(R.id.anLlRight)
    private LinearLayout mRight;

    @ViewInject(R.id.anLlBack)
    private LinearLayout mLeftBack;

    @ViewInject(R.id.anTvBack)
    private TextView anTvBack;

    @ViewInject(R.id.recycler)
    private RecyclerView recycler;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    private LorenzAdapter lorenzAdapter;
    /**
     * Page to fetch next. It starts at 1, and setAdapterData only advances it once at least three
     * groups are held.
     */
    private int pageNum = 1;
    /**
     * Page most recently sent. requestData skips a call when pageNum equals it, and every failure
     * path resets it to 0 so the same page can be sent again.
     */
    private int tempNum = 0;
    private List<List<LorenzBean.DataBean.EmotionContentBean>> mDatas = new ArrayList<>();//图表数据
    /**
     * Number of groups kept from a response that left fewer than three in total; setAdapterData
     * removes that many trailing entries before appending the next response.
     */
    private int tempSize = 0;
    /**
     * Cleared once loading has ended, so the delayed loadMoreComplete in initEvent does not undo
     * loadMoreEnd.
     */
    private boolean isloadmore = true;
    public Dialog mCustomProgressDialog;
    List<LorenzBean.DataBean.EmotionTimeBean> emotionTime = new ArrayList<>();
    /**
     * Large starting value that stands until the first response supplies the real page count.
     */
    private int totalPage = 1000;
    @Override
    protected void initView() {

        x.view().inject(this);
        mTitle.setText("" + getString(R.string.Lorenz));
        mRight.setVisibility(View.GONE);
        anTvBack.setVisibility(View.INVISIBLE);

        lorenzAdapter = new LorenzAdapter(R.layout.item_lorenz, mDatas);

        Recycler.setRecycler(this, recycler, lorenzAdapter, swipeLayout);
        lorenzAdapter.disableLoadMoreIfNotFullPage(recycler);
        lorenzAdapter.openLoadAnimation();
    }

    @Override
    public void initData() {
        super.initData();

        requestData();
    }

    private void requestData() {
        LogUtil.e("requestData-------", pageNum + "");
        // A load-more event while the page is unchanged sends nothing; when the result has only
        // one page it also ends the load-more footer.
        if (pageNum == tempNum) {
            if (totalPage == 1) {
                lorenzAdapter.loadMoreEnd();
            }
            return;
        }
        tempNum = pageNum;

        // Only the first page shows the blocking progress dialog; later pages rely on the
        // adapter's load-more footer.
        if (pageNum == 1) {
            mCustomProgressDialog = CustomProgressDialog.showLoadingDialog(LorenzAty.this,
                    UIUtils.getString(R.string.StatisticFragment_working), true, false);
        }

        RequestParams params = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/scatterPlot/paginateScatterPlot");
        params.addBodyParameter("user_id", StatisticsFragment.userid);
        params.addBodyParameter("date", StatisticsFragment.currentDate);
        params.addBodyParameter("pageNumber", pageNum + "");
        // The token is the MD5 of user id, date and the literal "app", the same user id and date
        // that are sent in the body.
        params.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
        params.addBodyParameter("language", HttpRestClient.language);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtil.e("result-------", s);
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }

                try {
                    JSONObject object = new JSONObject(s);
                    String resultcode = object.getString("resultcode");//响应码
                    // resultcode is checked with org.json first, so a non-success reply is never
                    // mapped to LorenzBean and only resets tempNum.
                    if (resultcode.equals(RetrofitUtils.SUCCESS)) {//判读返回值
                        Gson gson = new Gson();
                        LorenzBean info = gson.fromJson(s, LorenzBean.class);
                        setAdapterData(info);
                    } else {
                        tempNum = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    tempNum = 0;
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                tempNum = 0;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                tempNum = 0;
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void setAdapterData(LorenzBean info) {
        if (info != null && info.getData() != null) {
            totalPage = info.getData().getTotalPage();
            // When the returned page number equals totalPage this is the last page, so the footer
            // is ended even if the short-list branch below would keep waiting.
            if (info.getData().getTotalPage() == info.getData().getPageNumber()) {
                MyPrint.toast(LorenzAty.this, UIUtils.getString(R.string.no_moredata));
                lorenzAdapter.loadMoreEnd();
                isloadmore = false;
            }

            // Removes the groups kept from the previous short response before the new ones are
            // added. For example, with tempSize 2 and five entries, the last two are removed and
            // three remain.
            if (tempSize != 0) {
                for (int i = 0; i < tempSize; i++) {
                    mDatas.remove(mDatas.size() - 1);
                }
            }

            LorenzBean.DataBean data = info.getData();
            List<List<LorenzBean.DataBean.EmotionContentBean>> emotionContent = data.getEmotionContent();
            mDatas.addAll(emotionContent);
            // With three or more groups, tempSize is cleared and the page advances. With fewer,
            // the page stays the same: a count that differs from tempSize is recorded, and an
            // unchanged count (for example two groups both times) is treated as the end of the
            // list.
            if (mDatas.size() >= 3) {
                tempSize = 0;
                pageNum++;
            } else {
                if (tempSize != mDatas.size()) {
                    tempSize = mDatas.size();
                } else {
                    MyPrint.toast(LorenzAty.this, UIUtils.getString(R.string.no_moredata));
                    lorenzAdapter.loadMoreEnd();
                    isloadmore = false;
                }
            }

            // Time entries are appended without the trimming applied to mDatas and are handed to
            // the adapter together with the groups.
            emotionTime.addAll(data.getEmotionTime());
            lorenzAdapter.setDataTime(emotionTime);
            MyPrint.print("pageNum..." + pageNum + "...." + mDatas.size());
            lorenzAdapter.setAutoLoadMoreSize(mDatas.size());
            lorenzAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads no data; it only posts RecyclerViewStop on the main
                // thread after 3000 ms.
                UIUtils.getMainThreadHandler().postDelayed(new RecyclerViewStop(swipeLayout), 3000);
            }
        });

        lorenzAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();

                // Runs 500 ms after the request is sent, whether or not the response has arrived.
                // It resets the footer for the next load-more event unless setAdapterData has
                // already ended loading.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isloadmore) {
                            lorenzAdapter.loadMoreComplete();
                        }
                    }
                },500);
            }
        }, recycler);
    }

    private void getDate(Map map) {
    }
}
