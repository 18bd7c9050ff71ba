/*
 * Feeds one RecyclerView table of sleep statistics, picking one of five groups (vital signs, sleep
 * stages, heart rate, breathing, bed events) from the index given to the constructor. The
 * constructor loads that group's row labels and normal-range texts from string array resources.
 * Callers then hand in measured data through the setters, and onBindViewHolder builds each row
 * from the label arrays and the stored data, with row 0 acting as a column header. getItemCount
 * sizes the table from the same label array, so the group index fixes both content and row count
 * for the adapter's whole life.
 */
package com.garsatix.ibreezee.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.DayReport;
import com.garsatix.ibreezee.jsonbean.SleepReport;
import com.garsatix.ibreezee.utils.UIUtils;

/**
 * Each row has up to five text columns (label, value, range and two extra columns), and every
 * group fills them differently inside one bind method.
 */
public class StatisticsRecyclerViewAdapter extends RecyclerView.Adapter<StatisticsRecyclerViewAdapter.StatisticsViewHolder> {

    /**
     * Used to inflate row views and to read string arrays, colors and header strings.
     */
    private Context context;
    /**
     * Group index chosen once at construction; it selects which arrays are loaded, which bind
     * branch runs and how many rows are counted.
     */
    private int groupPosition;
    /**
     * Row labels for group 0; their count is also that group's row count, header included.
     */
    private String[] label = null;
    /**
     * Row labels and row count for group 1.
     */
    private String[] sleeplabel;
    /**
     * Row labels and row count for group 2.
     */
    private String[] heartValue;
    /**
     * Row labels and row count for group 3.
     */
    private String[] breathValue;
    /**
     * Row labels for group 4; index 3 is never shown because row 3 reads index 4, which is why the
     * row count is one less than this array's length.
     */
    private String[] bedValue;
    /**
     * Stage durations as text, indexed by table row so that index 0, the header row, stays unset
     * and rows 1 to 5 read their own slot.
     */
    private String [] sleepCycle = new String[6];
    /**
     * Source of group 0 values; its getSleepReport() array is indexed directly by row position.
     */
    private SleepReport sleepReport;
    /**
     * Group 2 values, indexed by row position like the labels.
     */
    private String heartNum[];
    /**
     * Group 3 values, indexed by row position like the labels.
     */
    private String rrNum[];
    /**
     * Normal-range text per row for group 0, header row included at index 0.
     */
    private String [] signRangeValue;
    private String [] qualityRangeValue;
    private String [] heartRangeValue;
    private String [] breathRangeValue;
    /**
     * Non-null only after a non-null bean reached setSleepCycleData; group 1 binding uses it as
     * the sign that sleepCycle has been filled.
     */
    private DayReport.DataBeanXXX.SleepQualityBean.SleepQualityTimeBean sleepCycleData;
    /**
     * Source of the group 4 event rows; while it is null those rows are shown blank.
     */
    private DayReport.DataBeanXXX.RealSleepStatusBean sleepStatus;

    /**
     * Only indices 0 to 4 load arrays; for any other index every label and range array stays null.
     */
    public StatisticsRecyclerViewAdapter(Context context, int groupPosition) {
        this.context = context;
        this.groupPosition = groupPosition;
        switch (groupPosition){
            case 0:
                label = context.getResources().getStringArray(R.array.signs_of_life_child);
                signRangeValue = context.getResources().getStringArray(R.array.sign_range_value);
                break;
            case 1:
                sleeplabel = context.getResources().getStringArray(R.array.quality_cycle);
                qualityRangeValue = context.getResources().getStringArray(R.array.quality_range_value);

                break;
            case 2:
                heartValue = context.getResources().getStringArray(R.array.heart_view);
                heartRangeValue = context.getResources().getStringArray(R.array.heart_range_value);

                break;
            case 3:
                breathRangeValue = context.getResources().getStringArray(R.array.breath_range_value);
                breathValue = context.getResources().getStringArray(R.array.breath_view);
                break;
            case 4:
                bedValue = context.getResources().getStringArray(R.array.bed_view);
                break;
        }
    }

    /**
     * A null argument is ignored, so values from an earlier call stay in place; otherwise getS1 to
     * getS4 and getRem are stored as text in slots 1 to 5, so group 1 row n shows slot n.
     */
    public  void setSleepCycleData(DayReport.DataBeanXXX.SleepQualityBean.SleepQualityTimeBean sleepCycleData){
        if (sleepCycleData!=null){
            this.sleepCycleData = sleepCycleData;
            sleepCycle[1] = sleepCycleData.getS1()+"";
            sleepCycle[2] = sleepCycleData.getS2()+"";
            sleepCycle[3] = sleepCycleData.getS3()+"";
            sleepCycle[4] = sleepCycleData.getS4()+"";
            sleepCycle[5] = sleepCycleData.getRem()+"";
        }
    }

    @Override
    public StatisticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Inflated without attaching to the parent, since RecyclerView attaches the row view
       // itself.
       return new StatisticsViewHolder(LayoutInflater.from(context).inflate(R.layout.statictisc_recycler,parent,false));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(StatisticsViewHolder holder, int position) {
        // Both branches set all four colors because a holder may be reused between the header row
        // and a data row, and the old color would otherwise remain.
        if (position==0){
            holder.attribute.setTextColor(context.getResources().getColor(R.color.xiaohuizi));
            holder.range.setTextColor(context.getResources().getColor(R.color.xiaohuizi));
            holder.duan.setTextColor(context.getResources().getColor(R.color.xiaohuizi));
            holder.value.setTextColor(context.getResources().getColor(R.color.xiaohuizi));
        }
        else {
            holder.attribute.setTextColor(context.getResources().getColor(R.color.statistics_content_color));
            holder.range.setTextColor(context.getResources().getColor(R.color.statistics_content_color));
            holder.duan.setTextColor(context.getResources().getColor(R.color.statistics_content_color));
            holder.value.setTextColor(context.getResources().getColor(R.color.statistics_content_color));
        }
        switch (groupPosition)
        {
            case 0:
                //设置文字属性值
                holder.attribute.setText(label[position]);
                //节律的正常值范围
                holder.range.setText(signRangeValue[position]);
                // The header row clears fake bold explicitly, since a holder reused from a bold
                // data row would keep it, and its value column shows the generic value heading
                // instead of data.
                if (position == 0) {
                    holder.attribute.getPaint().setFakeBoldText(false);
                    holder.value.getPaint().setFakeBoldText(false);
                    holder.range.getPaint().setFakeBoldText(false);
                     holder.value.setText(context.getString(R.string.value));
                } else {
                    // Data rows draw label, value and range with fake bold so they stand apart
                    // from the header.
                    TextPaint paint = holder.attribute.getPaint();
                    TextPaint paint1 = holder.value.getPaint();
                    TextPaint paint2 = holder.range.getPaint();
                    paint.setFakeBoldText(true);
                    paint1.setFakeBoldText(true);
                    paint2.setFakeBoldText(true);

                    if (sleepReport != null) {
                        // Rows 1 to 6 get the "bmp" suffix and row 7 onward a suffix from a string
                        // resource; for example row 3 with a report entry of 62 shows "62bmp".
                        if (position < 7) {
                            holder.value.setText(sleepReport.getSleepReport()[position] + "bmp");
                        } else {
                            holder.value.setText(sleepReport.getSleepReport()[position] + UIUtils.getString(R.string.detailstatisfragment_next));
                        }

                    }
                    else {
                        // Placeholder shown until setSleepReport supplies a report.
                        holder.value.setText("--");
                    }
                }
                break;
            case 1:
                //设置文字属性值
                holder.attribute.setText(sleeplabel[position]);
                //睡眠的正常范围
                holder.range.setText(qualityRangeValue[position]);
                // Group 1 header: the value column uses the count_value heading.
                if (position == 0)
                    holder.value.setText(context.getString(R.string.count_value));
                else {
                    TextPaint paint = holder.attribute.getPaint();
                    TextPaint paint1 = holder.value.getPaint();
                    TextPaint paint2 = holder.range.getPaint();
                    paint.setFakeBoldText(true);
                    paint1.setFakeBoldText(true);
                    paint2.setFakeBoldText(true);

                    // For example, after setSleepCycleData stored 45 for S2, row 2 shows "45min".
                    if(sleepCycleData!=null){
                        holder.value.setText(sleepCycle[position]+"min");
                    }
                    else {
                        holder.value.setText("--");

                    }
                    int length = sleeplabel.length;
                }
                break;
            case 2:
                // Label and range come straight from the arrays by row position, header row
                // included.
                holder.attribute.setText(heartValue[position]);
                holder.range.setText(heartRangeValue[position]);
                if (position == 0)
                    holder.value.setText(context.getString(R.string.count_value));
                else {
                    TextPaint paint = holder.attribute.getPaint();
                    TextPaint paint1 = holder.value.getPaint();
                    TextPaint paint2 = holder.range.getPaint();
                    paint.setFakeBoldText(true);
                    paint1.setFakeBoldText(true);
                    paint2.setFakeBoldText(true);
                    if (heartNum != null) {
                        // Rows 1 to 3 get the "bmp" suffix and row 4 onward the resource suffix,
                        // so the split point differs from group 0.
                        if (position < 4) {
                            holder.value.setText(heartNum[position] + "bmp");
                        } else {
                            holder.value.setText(heartNum[position] + UIUtils.getString(R.string.detailstatisfragment_next));
                        }

                    }
                    else {
                        // Placeholder shown until setHeartData supplies values.
                        holder.value.setText("--");
                    }
                    int length = heartValue.length;
                }
                break;
            case 3:
                //设置文字属性值
                holder.attribute.setText(breathValue[position]);
                //节律的正常值范围
                holder.range.setText(breathRangeValue[position]);
                if (position == 0)
                    holder.value.setText(context.getString(R.string.count_value));
                else {
                    TextPaint paint = holder.attribute.getPaint();
                    TextPaint paint1 = holder.value.getPaint();
                    TextPaint paint2 = holder.range.getPaint();
                    paint.setFakeBoldText(true);
                    paint1.setFakeBoldText(true);
                    paint2.setFakeBoldText(true);
                    // Same split as heart rate: rows 1 to 3 with "bmp", later rows with the
                    // resource suffix.
                    if (rrNum != null) {
                        if (position < 4) {
                            holder.value.setText(rrNum[position] + "bmp");
                        } else {
                            holder.value.setText(rrNum[position] + UIUtils.getString(R.string.detailstatisfragment_next));
                        }

                    }
                    else {
                        // Placeholder shown until setRrData supplies values.
                        holder.value.setText("--");
                    }
                    int length = breathValue.length;
                }
                break;
            case 4:
                // Group 4 is the only one that uses the duan and last columns, so it makes them
                // visible; other groups leave their visibility as inflated.
                holder.duan.setVisibility(View.VISIBLE);
                holder.last.setVisibility(View.VISIBLE);
                //设置文字属性值
                if (position == 0){
                    // Header texts come from string resources, the last column joining two of
                    // them.
                    holder.value.setText(UIUtils.getString(R.string.expandablelistadapter_times));
                    holder.range.setText(UIUtils.getString(R.string.expandablelistadapter_timeslong));
                    holder.duan.setText(UIUtils.getString(R.string.expandablelistadapter_timesshort));
                    holder.last.setText(UIUtils.getString(R.string.pingjun) +UIUtils.getString(R.string.time));
                    holder.attribute.setText(bedValue[position]);

                }
                else{
                    // All five columns of a data row are drawn with fake bold.
                    TextPaint paint = holder.attribute.getPaint();
                    TextPaint paint1 = holder.value.getPaint();
                    TextPaint paint2 = holder.duan.getPaint();
                    TextPaint paint3 = holder.range.getPaint();
                    TextPaint paint4 = holder.last.getPaint();
                    paint.setFakeBoldText(true);
                    paint1.setFakeBoldText(true);
                    paint2.setFakeBoldText(true);
                    paint3.setFakeBoldText(true);
                    paint4.setFakeBoldText(true);


                    // Each data row reads one kind of event from sleepStatus: its count goes to
                    // the value column, the longest duration to range, the shortest to duan and
                    // the average to last.
                    switch (position)
                    {
                        case 1:
                            holder.attribute.setText(bedValue[position]);
                            if (sleepStatus!=null){
                                holder.value.setText(sleepStatus.getBodyNumber()+UIUtils.getString(R.string.detailstatisfragment_next));
                                // Durations are whole seconds held as strings: below 60 they are
                                // shown as given with "s", otherwise divided by 60 and cut to
                                // whole minutes, e.g. "45" shows "45s" and "150" gives 2.5, shown
                                // as "2min". Integer.parseInt throws NumberFormatException for
                                // text that is not a whole number.
                                if ((Integer.parseInt(sleepStatus.getBodyMaxTime()))<60){
                                    holder.range.setText(sleepStatus.getBodyMaxTime()+"s");
                                }
                                else {
                                    holder.range.setText((int)(Integer.parseInt(sleepStatus.getBodyMaxTime())/60.0f)+"min");
                                }
                                if ((Integer.parseInt(sleepStatus.getBodyMinTime()))<60){
                                    holder.duan.setText(sleepStatus.getBodyMinTime()+"s");
                                }
                                else {
                                    holder.duan.setText((int)(Integer.parseInt(sleepStatus.getBodyMinTime())/60.0f)+"min");
                                }
                                // The average is read from a static field of
                                // StatisticsExpandableListAdapter, not from sleepStatus, so
                                // whatever that field holds at bind time is shown, using the same
                                // 60-second split.
                                if (StatisticsExpandableListAdapter.bodymoveAvgTime<60){
                                    holder.last.setText(StatisticsExpandableListAdapter.bodymoveAvgTime+"s");
                                }
                                else {
                                    holder.last.setText((int)(StatisticsExpandableListAdapter.bodymoveAvgTime/60.0f)+"min");
                                }
                            }
                            else{
                                // With no status the row is cleared with empty strings rather than
                                // the "--" used by the other groups.
                                holder.range.setText("");
                                holder.value.setText("");
                                holder.duan.setText("");
                                holder.last.setText("");
                            }
                            break;
                        case 2:
                            holder.attribute.setText(bedValue[position]);
                            if (sleepStatus!=null){
                                // Same layout as row 1, using the leave counts and durations plus
                                // the static leave average.
                                holder.value.setText(sleepStatus.getLeaveNumber()+UIUtils.getString(R.string.detailstatisfragment_next));
                                if ((Integer.parseInt(sleepStatus.getLeaveMaxTime()))<60){
                                    holder.range.setText(sleepStatus.getLeaveMaxTime()+"s");
                                }
                                else {
                                    holder.range.setText((int)(Integer.parseInt(sleepStatus.getLeaveMaxTime())/60.0f)+"min");
                                }
                                if ((Integer.parseInt(sleepStatus.getLeaveMinTime()))<60){
                                    holder.duan.setText(sleepStatus.getLeaveMinTime()+"s");
                                }
                                else{
                                    holder.duan.setText((int)(Integer.parseInt(sleepStatus.getLeaveMinTime())/60.0f)+"min");
                                }
                                if (StatisticsExpandableListAdapter.leaveAvgTime<60){
                                    holder.last.setText(StatisticsExpandableListAdapter.leaveAvgTime+"s");
                                }
                                else{
                                    holder.last.setText((int)(StatisticsExpandableListAdapter.leaveAvgTime/60.0f)+"min");
                                }

                            }
                            else{
                                holder.range.setText("");
                                holder.value.setText("");
                                holder.duan.setText("");
                                holder.last.setText("");
                            }
                            break;
                        case 3:
                            // Row 3 takes its label from index 4, skipping index 3 of bedValue.
                            holder.attribute.setText(bedValue[position+1]);
                            if (sleepStatus!=null){
                                // Error events use the same count, longest, shortest and static
                                // average layout as rows 1 and 2.
                                holder.value.setText(sleepStatus.getErrorNumber()+UIUtils.getString(R.string.detailstatisfragment_next));
                                if ((Integer.parseInt(sleepStatus.getErrorMaxTime()))<60){
                                    holder.range.setText(sleepStatus.getErrorMaxTime()+"s");
                                }
                                else {
                                    holder.range.setText((int)(Integer.parseInt(sleepStatus.getErrorMaxTime())/60.0f)+"min");
                                }
                                if ((Integer.parseInt(sleepStatus.getErrorMinTime()))<60){
                                    holder.duan.setText(sleepStatus.getErrorMinTime()+"s");
                                }
                                else{
                                    holder.duan.setText((int)(Integer.parseInt(sleepStatus.getErrorMinTime())/60.0f)+"min");
                                }
                                if (StatisticsExpandableListAdapter.errorAvgTime<60){
                                    holder.last.setText(StatisticsExpandableListAdapter.errorAvgTime+"s");
                                }
                                else{
                                    holder.last.setText((int)(StatisticsExpandableListAdapter.errorAvgTime/60.0f)+"min");
                                }

                            }

                            else{
                                holder.range.setText("");
                                holder.value.setText("");
                                holder.duan.setText("");
                                holder.last.setText("");
                            }
                            break;
                        case 4:
                            // Row 4 fills only value, range and duan; this branch sets neither the
                            // label nor the last column.
                            if (sleepStatus!=null){
                                holder.value.setText(sleepStatus.getMonitorNumber()+UIUtils.getString(R.string.detailstatisfragment_next));
                                if ((Integer.parseInt(sleepStatus.getMonitorMaxTime()))<60){
                                    holder.range.setText(sleepStatus.getMonitorMaxTime()+"s");
                                }
                                else {
                                    holder.range.setText((int)(Integer.parseInt(sleepStatus.getMonitorMaxTime())/60.0f)+"min");
                                }
                                if ((Integer.parseInt(sleepStatus.getMonitorMinTime()))<60){
                                    holder.duan.setText(sleepStatus.getMonitorMinTime()+"s");
                                }
                                else{
                                    holder.duan.setText((int)(Integer.parseInt(sleepStatus.getMonitorMinTime())/60.0f)+"min");
                                }
                            }
                            else{
                                holder.range.setText("");
                                holder.value.setText("");
                                holder.duan.setText("");
                            }
                            break;
                    }
                    int length = bedValue.length;
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        // Row count equals the group's label array length, header row included.
        if(groupPosition==0){
            return label.length;
        }else if(groupPosition==1){
            return sleeplabel.length;
        }else if (groupPosition==2)
        {
            return heartValue.length;
        }
        else if (groupPosition == 3)
        {
            return breathValue.length;
        }
        // Reached for group 4: one less than the label count because one label is skipped when
        // binding.
        return bedValue.length-1;
    }

    /**
     * This and the setters below only store the reference; none of them notifies the adapter, so
     * rows already on screen keep their old text until they are bound again.
     */
    public  void setSleepReport(SleepReport sleepReport){
        this.sleepReport = sleepReport;
    }
    public void setRrData(String[] rrNum) {
        this.rrNum = rrNum;
    }
    public void setHeartData(String[] heartNum) {
        this.heartNum = heartNum;
    }
    /**
     * Rows 1 to 4 of group 4 read event counts and second-based durations from this bean at bind
     * time.
     */
    public void setSleepStatus(DayReport.DataBeanXXX.RealSleepStatusBean sleepStatus){
        this.sleepStatus = sleepStatus;

    }
      /**
       * Looks up the row's TextViews once per inflated view so each bind only sets text, color and
       * paint on them.
       */
      class StatisticsViewHolder extends RecyclerView.ViewHolder{
        /**
         * duan and last serve as columns only in group 4.
         */
        private TextView attribute,duan,last;
        private TextView value,range,upline;

        public StatisticsViewHolder(View view) {
            super(view);
            attribute = (TextView) view.findViewById(R.id.attribute);
            value = (TextView) view.findViewById(R.id.value);
            range = (TextView) view.findViewById(R.id.range);
            duan = (TextView) view.findViewById(R.id.duan);
            last = (TextView) view.findViewById(R.id.last);

        }
    }
}
