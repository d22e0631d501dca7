/*
 * Shows exam plans as a list of rows that cannot be tapped, each with a plan's name, exam start
 * date and application start date. onCreateView inflates the list, has initData copy the three
 * fields of every plan into three parallel string lists, then attaches the inner adapter. The
 * adapter takes its row count from the plan list but its texts from the parallel lists, so
 * initData must have run on that same list before rows are drawn. Both date fields are parsed as
 * millisecond timestamps held in strings.
 */
package com.sylera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylera.data.ExamPlanData;
import com.xuexibao.categoryId_1.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考试计划
 */
public class ExamPlanFragment extends Fragment {

    private ListView lv_AppointExam;

    /**
     * The plan list's size is the row count. The list-taking constructor keeps the caller's list
     * itself, not a copy.
     */
    private List<ExamPlanData> examPlanDatas;
    /**
     * Parallel lists built by initData: index i of each holds plan i's name, exam start and
     * application start. They are recreated on every call.
     */
    private List<String> listExamPlan_number;
    private List<String> listExamPlan_examStartTim;
    private List<String> listExamPlan_applyStartTime;


    /**
     * The system recreates the fragment through this constructor; it shows no plans until its
     * activity replaces it with a loaded one.
     */
    public ExamPlanFragment() {
        this.examPlanDatas = new ArrayList<ExamPlanData>();
    }

    /**
     * onCreateView and the adapter read this list directly.
     */
    public ExamPlanFragment(List<ExamPlanData> examPlanDatas) {
        this.examPlanDatas =examPlanDatas;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exam_plan_listview,container,false);
        lv_AppointExam = (ListView)view.findViewById(R.id.listView_examPlan);
        lv_AppointExam.setCacheColorHint(Color.TRANSPARENT);

        // Must run before setAdapter, because getView reads the parallel lists, which stay null
        // until initData fills them.
        initData(examPlanDatas);

        AppointExamAdapter adapter = new AppointExamAdapter();
        lv_AppointExam.setAdapter(adapter);

        return view;
    }

    /**
     * 初始化数据
     */
    public void initData(List<ExamPlanData> examPlanDatas) {

        listExamPlan_number = new ArrayList<String>();
        listExamPlan_examStartTim = new ArrayList<String>();
        listExamPlan_applyStartTime =  new ArrayList<String>();

        // One entry per plan goes into each list, so all four lists keep the same length. An empty
        // plan list gives no rows.
        for (ExamPlanData examPlanData:examPlanDatas) {
            listExamPlan_number.add(examPlanData.getExamName());
            listExamPlan_examStartTim.add(examPlanData.getExamStartTime());
            listExamPlan_applyStartTime.add(examPlanData.getApplyStartTime());
        }
    }


    public class AppointExamAdapter extends BaseAdapter {

        /**
         * With isEnabled also returning false, no row can be selected or highlighted, so the list
         * is display only.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            // The count comes from examPlanDatas while getView reads the parallel lists, so the
            // plan list must not change size unless initData runs again.
            return examPlanDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return examPlanDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated, and its TextViews are cached in a ViewHolder tag, only when
            // convertView is null. A recycled view reuses its tag and only has its texts reset.
            ViewHolder viewHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.exam_plan_listview_item, null,true);

                viewHolder =new ViewHolder();
                viewHolder.examPlan_number= (TextView) convertView.findViewById(R.id.textView_examPlan_number);
                viewHolder.examPlan_examStartTim= (TextView) convertView.findViewById(R.id.textView_examPlan_examStartTime);
                viewHolder.examPlan_applyStartTime= (TextView) convertView.findViewById(R.id.textView_examPlan_applyStartTime);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            viewHolder.examPlan_number.setText(listExamPlan_number.get(position));
            viewHolder.examPlan_examStartTim.setText("考试时间："+DateFormatting(listExamPlan_examStartTim.get(position)));
            viewHolder.examPlan_applyStartTime.setText("报名时间："+DateFormatting(listExamPlan_applyStartTime.get(position)));

            return convertView;
        }

        /**
         * 时间转换
         */
        public String DateFormatting(String gmt){
            // A new formatter is made on each call, using the default locale and time zone.
            // Example: "86400000" is 1970-01-02 00:00 UTC, shown as day 02 in a UTC+8 zone but as
            // day 01 in a zone behind UTC. A null, empty or non-numeric string makes parseLong
            // throw NumberFormatException out of getView.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

            return sdf.format(new Date(Long.parseLong(gmt)));
        }


        class ViewHolder{
            TextView examPlan_number;
            TextView examPlan_examStartTim;
            TextView examPlan_applyStartTime;

        }
    }

}
