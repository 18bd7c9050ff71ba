/*
 * Keeps a saved list of WiFi name and password pairs, from which the user picks or enters the
 * network passed on to DeviceOperatorActivity. initView loads the list from the JSON stored under
 * "gson" in the preferences object sp. The records go into rbs and two parallel lists: arrays for
 * names and arrayPass for passwords. These lists must stay the same length and order, because rows
 * are matched by index. Tapping a row, pressing next, deleting a row or clearing all rewrites both
 * the lists and the stored JSON. The saved int "recentlyChoosePosition" records which entry was
 * last picked, so initView can prefill the two input fields on the next visit.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.utils.DataService;
import com.an.base.view.SuperActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.ResponseTtModel;
import com.garsatix.ibreezee.data.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_multible)
public class MoreMultiBleActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Returns true only when content holds none of the ASCII or full-width punctuation characters
     * in the class below. For example "home_wifi" passes, while "my.wifi" fails because the dot is
     * in the class.
     */
    public boolean islegal(String content) {

        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(content);

        return !m.find();
    }

    @ViewInject(R.id.anTvTitle)
    private TextView anTvTitle;

    @ViewInject(R.id.anLlBack)
    private LinearLayout anLlBack;

    @ViewInject(R.id.anTvBack)
    private TextView anTvBack;

    @ViewInject(R.id.anIvRight)
    private ImageView anIvRight;

    @ViewInject(R.id.anTvRight)
    private TextView anTvRight;

    @ViewInject(R.id.anLlRight)
    private LinearLayout anLlRight;

    @ViewInject(R.id.editText1)
    private EditText editText1;
    @ViewInject(R.id.editText2)
    private EditText editText2;

    //显示近期连接过的wifi列表
    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.anPb)
    private ProgressBar anPb;

    @ViewInject(R.id.activity_main)
    private RelativeLayout activity_main;
    @ViewInject(R.id.clearData)
    private Button clearData;

    /**
     * Names of saved networks. MyAdapter holds this same list object, so changes made here show up
     * after notifyDataSetChanged.
     */
    private List<String> arrays;
    /**
     * Passwords, kept at the same index as their name in arrays.
     */
    private List<String> arrayPass;

    private MyAdapter mAdapter;

    private Gson gson;
    private SharedPreferences.Editor edit;
    /**
     * Records deserialised from and serialised back to the "gson" preference; they are rebuilt
     * from arrays and arrayPass before each save.
     */
    private List<ResponseTtModel> rbs;
    /**
     * Index into the saved list of the last chosen entry; -1 means no entry is chosen.
     */
    private int recentlyChoosePosition;

    @Override
    public void initView() {
        // One editor is kept for the whole activity, and each change is written with commit, so
        // the preferences are saved synchronously before the next step runs.
        edit = sp.edit();

        anIvRight.setVisibility(View.GONE);
        anLlBack.setVisibility(View.VISIBLE);
        anTvTitle.setText("WiFi");

        anTvRight.setText("next");
        listView.setOnItemClickListener(this);

        // ListView内容数据
        arrays = new ArrayList<>();
        arrayPass = new ArrayList<>();

        anLlRight.setOnClickListener(this);
        anLlBack.setOnClickListener(this);
        clearData.setOnClickListener(this);
        anTvBack.setVisibility(View.INVISIBLE);

        // 显示最近连接的wifi列表
        rbs = new ArrayList<>();
        gson = new Gson();
        String string = sp.getString("gson", null);

        // Defaults to 0, so with stored records but no saved index the first record is prefilled.
        recentlyChoosePosition = sp.getInt("recentlyChoosePosition", 0);

        if (!TextUtils.isEmpty(string)) {

            Type type = new TypeToken<List<ResponseTtModel>>() {

            }.getType();

            rbs = gson.fromJson(string, type);

            // 从rbs中依次取出name和pass

            for (ResponseTtModel rb : rbs) {
                arrays.add(rb.getName());
                arrayPass.add(rb.getPass());
            }
            // A stored index of -1, left after deleting the chosen row, skips the prefill.
            if (rbs.size() != 0 && recentlyChoosePosition >= 0) {
                editText1.setText(rbs.get(recentlyChoosePosition).getName());
                editText2.setText(rbs.get(recentlyChoosePosition).getPass());
            }

            if (rbs.size() == 0) {
                // 没有记录时禁用清空按钮
                clearData.setEnabled(false);
            }
        } else {
            if (rbs.size() == 0) {
                // 没有记录时禁用清空按钮
                clearData.setEnabled(false);
            }
        }
        mAdapter = new MyAdapter(MoreMultiBleActivity.this, arrays);
        listView.setAdapter(mAdapter);

        // Run after the adapter is set, and again after every change to the rows.
        Utility.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Drops the entry at position from both lists at the same index, then rebuilds rbs from what
     * is left and saves it as JSON. With names [A, B, C] and position 1, the saved list becomes
     * [A, C]. The caller adjusts the saved selection index before this runs.
     */
    private void removeItemByPosition(int position) {
        // 根据位置删除name，同时将pass中的也删除
        arrays.remove(position);
        arrayPass.remove(position);


        mAdapter.notifyDataSetChanged();
        Utility.setListViewHeightBasedOnChildren(listView);

        // 将删除后的name和pass继续保存
        rbs.clear();
        for (int i = 0; i < arrays.size(); i++) {
            ResponseTtModel responseTtModel = new ResponseTtModel();
            responseTtModel.setName(arrays.get(i));
            responseTtModel.setPass(arrayPass.get(i));
            rbs.add(responseTtModel);
        }

        showToast("删除记录成功" + position);

        if (rbs.size() == 0) {
            clearData.setText("`记录为空哟");
            clearData.setEnabled(false);
        }

        // 将数据放回去
        String json = gson.toJson(rbs);
        edit.putString("gson", json);
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.anLlBack:
                finish();
                break;

            case R.id.clearData:
                // Editor clear removes every key in this preferences file, including both "gson"
                // and "recentlyChoosePosition". The in-memory lists are emptied only when the
                // commit reports success.
                boolean commit = edit.clear().commit();
                if (commit) {
                    showToast(mContext.getString(R.string.record_cleared));
                    arrays.clear();
                    arrayPass.clear();
                    rbs.clear();

                    clearData.setText(mContext.getString(R.string.record_empty));
                    clearData.setEnabled(false);
                    mAdapter.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(listView);
                }
                break;
            // 下一步
            case R.id.anLlRight:
                // Both values are trimmed. A password shorter than 8 characters after trimming,
                // such as "abc1234", stops here with a toast and nothing is saved.
                String s1 = editText1.getText().toString().trim();
                String s2 = editText2.getText().toString().trim();
                if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2) || s2.length() < 8) {
                    showToast(mContext.getString(R.string.pls_check_length));
                    return;
                }
                // Any stored entry with the same name is taken out first, so the pair re-added
                // below is the only one for that name.
                for (int i = 0; i < rbs.size(); i++) {
                    if (rbs.get(i).getName().equals(s1)) {
                        rbs.get(i).getPass();
                        String name = rbs.get(i).getName();

                        // 已有同名记录时，将其删除，之后再添加最新的
                        DataService.INSTANCE.removeItemByName(arrays, name);

                        arrayPass.remove(i);
                    }
                }
                // 最新的添加进去
                rbs.clear();

                // The new pair always goes at the end. rbs is then rebuilt from both lists so the
                // stored JSON matches the rows; with two saved entries, the new one lands at index
                // 2, which becomes the saved choice.
                arrays.add(s1);
                arrayPass.add(s2);

                for (int i = 0; i < arrays.size(); i++) {
                    ResponseTtModel responseTtModel = new ResponseTtModel();
                    responseTtModel.setName(arrays.get(i));
                    responseTtModel.setPass(arrayPass.get(i));
                    Log.d(TAG, "--devx@@--onCreate--添加--" + arrays.get(i));
                    rbs.add(responseTtModel);
                }

                String json = gson.toJson(rbs);
                Log.d(TAG, "--devx@@--json--" + rbs.size());
                edit.putString("gson", json);

                // 最新添加的一项即为当前选择
                edit.putInt("recentlyChoosePosition", arrays.size() - 1);
                edit.commit();

                mAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(listView);

                // 点击下一步，启用清空按钮
                clearData.setEnabled(true);
                clearData.setText(mContext.getString(R.string.clear_wifi));

                // wifi名称和密码取自输入区
                Intent intent = new Intent(MoreMultiBleActivity.this, DeviceOperatorActivity.class);
                // The activity is started with the trimmed input, whether or not the name was
                // already in the list.
                intent.putExtra("wifiname", s1);
                intent.putExtra("wifipass", s2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows each name from the list it was given as one row. It reads the list passed in rather
     * than a copy, so edits to the outer list drive its contents.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mArrays;
        /**
         * Set by setSelection from onItemClick; starts at -1.
         */
        private int choosePostion = -1;

        public MyAdapter(Context context, List<String> arrays) {
            mContext = context;
            mArrays = arrays;
        }

        @Override
        public int getCount() {
            return mArrays.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. Otherwise the
            // ViewHolder stored in its tag gives the TextView without another lookup.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.yy_item_multible_listview, null);
                holder.mContentTv = (TextView) convertView.findViewById(R.id.content_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mContentTv.setText(mArrays.get(position));

            // Each bind refreshes the outer recentlyChoosePosition field from the stored value.
            recentlyChoosePosition = sp.getInt("recentlyChoosePosition", 0);
            return convertView;
        }

        public void setSelection(int position) {
            this.choosePostion = position;
        }
    }

    /**
     * Holder cached in a row's tag by getView.
     */
    private static class ViewHolder {
        TextView mContentTv;
        Button mDeleteBtn;
        ImageView iv_choose_wifi;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Fills the inputs from the tapped row, saves its index as the chosen one, then opens
        // DeviceOperatorActivity with that pair. The delete handler for the row's ivDelete view is
        // attached here, at the tap.
        String wifiname = arrays.get(position);

        editText1.setText(wifiname);
        editText2.setText(arrayPass.get(position));

        // 点击后，数据立即更新
        edit.putInt("recentlyChoosePosition", position);
        edit.commit();



        listView.setItemChecked(position, true);
        listView.setSelection(position);
        mAdapter.setSelection(position);
        mAdapter.notifyDataSetChanged();

        View viewById = view.findViewById(R.id.ivDelete);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up again when delete is pressed, instead of using the captured
                // position, because earlier deletions may have moved this row. A view no longer in
                // the list, or an index past the end, does nothing.
                int rowPosition = listView.getPositionForView(v);
                if (rowPosition == AdapterView.INVALID_POSITION || rowPosition >= arrays.size()) {
                    return;
                }
                // 先将recentlyChoosePosition获取出来
                recentlyChoosePosition = sp.getInt("recentlyChoosePosition", 0);
                // 如果点击的position大于recentlyChoosePosition，不做处理
                if (rowPosition <= recentlyChoosePosition) {
                    // position == recentlyChoosePosition时，将其置为-1，
                    if (rowPosition == recentlyChoosePosition) {
                        // Example with saved index 3: deleting row 3 stores -1, deleting row 1
                        // stores 2, and deleting row 5 leaves 3. So the index keeps pointing at
                        // the same entry or at none.
                        edit.putInt("recentlyChoosePosition", -1);
                        edit.commit();

                    } else {
                        // position < recentlyChoosePosition时，选择位置前移一位
                        edit.putInt("recentlyChoosePosition", recentlyChoosePosition - 1);
                        edit.commit();
                    }

                }
                // 直接根据位置删除
                removeItemByPosition(rowPosition);
            }
        });

        // 跳转到wifi配置页面
        Intent intent = new Intent(MoreMultiBleActivity.this, DeviceOperatorActivity.class);
        // Unlike the next button, no length check is applied to the stored password here.
        intent.putExtra("wifiname", wifiname);
        intent.putExtra("wifipass", arrayPass.get(position));
        startActivity(intent);
    }
}
