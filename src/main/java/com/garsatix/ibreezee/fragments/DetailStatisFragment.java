/*
 * Inflates the detailed statistics layout and wires up its views. These are six count and duration
 * text views, six horizontally scrolling lists and two LineView charts. All of the work happens in
 * onCreateView. It gives each list its own horizontal layout manager and sets each chart's count,
 * value range, inner limits and data type. Filling the lists and charts with data happens outside
 * this method.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.jsonbean.SleepReport;
import com.garsatix.ibreezee.view.LineView;

import java.util.ArrayList;
import java.util.List;

public class DetailStatisFragment extends Fragment {
    /**
     * The six lists each scroll horizontally and are bound in onCreateView.
     */
    private RecyclerView mHrRecyclerView;
    private RecyclerView mRrRecyclerView;
    private RecyclerView mMoveRecyclerView;
    private RecyclerView mLeaveRecyclerView;
    private RecyclerView mOnBedRecyclerView;
    private RecyclerView mSleepRecyclerView;
    private LayoutInflater mInflater;
    LineView hrLine;
    LineView rrLine;
    private TextView tvLeaveCnt;
    private TextView tvMoveCnt;
    private TextView tvOnbedHour;
    private TextView tvOnbedMin;
    private TextView tvSleepHour;
    private TextView tvSleepMin;
    private List<Float> waveDatas=new ArrayList<>();
    private SleepReport sleepReport;
    private boolean isFirstEnter = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here too would add it twice.
        View view = inflater.inflate(R.layout.fragment_detail_statis,container,false);
        tvLeaveCnt = (TextView) view.findViewById(R.id.tvLeaveCnt);
        tvMoveCnt = (TextView) view.findViewById(R.id.tvMoveCnt);
        tvOnbedHour = (TextView) view.findViewById(R.id.tvOnbedHour);
        tvOnbedMin = (TextView) view.findViewById(R.id.tvOnbedMin);
        tvSleepHour = (TextView) view.findViewById(R.id.tvSleepHour);
        tvSleepMin = (TextView) view.findViewById(R.id.tvSleepMin);


        mHrRecyclerView = (RecyclerView) view.findViewById(R.id.hrExceptionRecyclerView);
        mRrRecyclerView = (RecyclerView) view.findViewById(R.id.rrExceptionRecyclerView);
        mMoveRecyclerView = (RecyclerView) view.findViewById(R.id.moveRecyclerView);
        mLeaveRecyclerView = (RecyclerView) view.findViewById(R.id.leaveBedRecyclerView);
        mOnBedRecyclerView = (RecyclerView) view.findViewById(R.id.onBedRecyclerView);
        mSleepRecyclerView = (RecyclerView) view.findViewById(R.id.sleepTimeRecyclerView);
        // Six separate managers are needed because a LayoutManager can belong to only one
        // RecyclerView. Passing one already attached to another RecyclerView makes
        // setLayoutManager throw IllegalArgumentException.
        LinearLayoutManager layoutManager1=new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager2=new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager3=new LinearLayoutManager(getContext());
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager4=new LinearLayoutManager(getContext());
        layoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager5=new LinearLayoutManager(getContext());
        layoutManager5.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager6=new LinearLayoutManager(getContext());
        layoutManager6.setOrientation(LinearLayoutManager.HORIZONTAL);

        hrLine=(LineView)view.findViewById(R.id.hrLineView);
        rrLine=(LineView)view.findViewById(R.id.rrLineView);
        // A RecyclerView without a layout manager lays out no children, so these calls must come
        // before any adapter shows items.
        mHrRecyclerView.setLayoutManager(layoutManager1);
        mRrRecyclerView.setLayoutManager(layoutManager2);
        mMoveRecyclerView.setLayoutManager(layoutManager3);
        mLeaveRecyclerView.setLayoutManager(layoutManager4);
        mOnBedRecyclerView.setLayoutManager(layoutManager5);
        mSleepRecyclerView.setLayoutManager(layoutManager6);

        // hrLine is set up with a count of 60 and a value range of 20 to 100. Its second pair of
        // limits, 80 and 40, lies inside that range. Data type 1 tells it apart from the rr chart
        // below.
        hrLine.setCount(60.0F);
        hrLine.setmMaxVal(100);
        hrLine.setmMinVal(20);
        hrLine.sethr_max(80);
        hrLine.sethr_min(40);
        hrLine.setDataType(1);

        // rrLine uses the same count of 60 but a range of 10 to 50, with inner limits 40 and 20
        // and data type 2. Changing a range without its inner limits could put the limits outside
        // the drawn range.
        rrLine.setCount(60.0F);
        rrLine.setmMaxVal(50);
        rrLine.setmMinVal(10);
        rrLine.sethr_max(40);
        rrLine.sethr_min(20);
        rrLine.setDataType(2);

        return view;
    }

}
