/*
 * Builds a settings screen whose rows all share one click listener that dispatches on view id.
 * Rows either open another activity, some only when a network connection is available, or open a
 * dialog. One dialog is a wheel picker for the per-session question count, saved to CustomerInfo
 * on OK. The other is a logout confirmation whose OK opens the login screen and finishes the host
 * activity. Another row recursively deletes the QMEducation folder on external storage, and
 * another starts an update check. Both dialogs share the layout, dialog and inflater fields, so
 * whichever dialog opened last owns them.
 */
package com.sylera.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.activity.CompositeActivity;
import com.sylera.activity.FeedbackActivity;
import com.sylera.activity.LearnAnalyzeActivity;
import com.sylera.activity.LoginActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.method.GradeEncourage;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;
import com.sylera.method.UpData;
import com.sylera.wheelview.OnWheelScrollListener;
import com.sylera.wheelview.WheelView;
import com.sylera.wheelview.adapter.NumericWheelAdapter;
import com.xuexibao.categoryId_1.R;

import java.io.File;

public class MenuLeftFragment extends Fragment
{
    /**
     * Root of the inflated settings layout. initViews looks up every row in it, so it must be set
     * before initViews runs.
     */
    private View view;
    private RelativeLayout menu_user_info, menu_change_password,
            menu_feedback, menu_grade, menu_cache_cleaner,
            menu_version_updating,setting_number,jd_relativeLayout;
    private Button menu_back ;
    private Intent intent;

    /**
     * Shared by both dialogs. showDialog and showNumberChooise each overwrite these, and
     * DialogClick and the button handlers read them back.
     */
    private RelativeLayout layout;
    private Dialog dialog;
    private LayoutInflater inflater;

	/**
	 * The wheel of the picker built most recently. getDataPick replaces it on each build, and
	 * scrollListener reads it.
	 */
	private WheelView numberWheel;

    /**
     * This holds the count picked on the wheel, starting at the preselected entry each time the
     * wheel is built. It is stored only when OK is pressed.
     */
    private String sectionNumber = "30";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // initViews must run before initOnClick, which calls setOnClickListener on every field
        // initViews fills. An id missing from the layout would leave a null there and throw.
        view = inflater.inflate(R.layout.setting, container, false);
        // 初始化控件
        initViews();
        // 绑定点击事件
        initOnClick();

        return view;
    }

    private void initViews()
    {
        menu_back = (Button) view.findViewById(R.id.layout_back);//退出登录

        menu_user_info = (RelativeLayout) view.findViewById(R.id.layout_user_info);//个人信息
        jd_relativeLayout = (RelativeLayout) view.findViewById(R.id.jd_relativeLayout);//学习分析

        menu_change_password = (RelativeLayout) view.findViewById(R.id.layout_change_password);// 修改密码
        menu_feedback = (RelativeLayout) view.findViewById(R.id.layout_feedback);// 意见反馈
        menu_grade = (RelativeLayout) view.findViewById(R.id.layout_grade);// 评分鼓励
        menu_cache_cleaner = (RelativeLayout) view.findViewById(R.id.layout_cache_cleaner);// 清除缓存
        menu_version_updating = (RelativeLayout) view.findViewById(R.id.layout_version_updating);// 版本更新

        // 每次专项训练出题数
        setting_number = (RelativeLayout) view.findViewById(R.id.layout_setting_number);

    }

    private void initOnClick()
    {
        ClickListener clickListener = new ClickListener();
        menu_user_info.setOnClickListener(clickListener);
        menu_change_password.setOnClickListener(clickListener);
        menu_feedback.setOnClickListener(clickListener);
        jd_relativeLayout.setOnClickListener(clickListener);// 学习分析
        menu_grade.setOnClickListener(clickListener);
        menu_cache_cleaner.setOnClickListener(clickListener);
        menu_version_updating.setOnClickListener(clickListener);
        menu_back.setOnClickListener(clickListener);
        setting_number.setOnClickListener(clickListener);
    }

    /**
     * A finished scroll changes sectionNumber: index 0 gives 30, 1 gives 50 and 2 gives 100.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener()
    {
        @Override
        public void onScrollingStarted(WheelView wheel)
        {
        }

        @Override
        public void onScrollingFinished(WheelView wheel)
        {
            // Reads the numberWheel field, not the wheel argument. Any index other than 0, 1 or 2
            // leaves sectionNumber unchanged.
            switch (numberWheel.getCurrentItem())
            {

                case 0:
                    sectionNumber = "30";

                    break;
                case 1:
                    sectionNumber = "50";

                    break;
                case 2:
                    sectionNumber = "100";

                    break;

                default :
                    break;
            }
        }
    };

    /**
     *选择每次专项训练出题数
     */
    private void showNumberChooise() {

        // A fresh picker layout is inflated on every open, and getDataPick resets sectionNumber to
        // "50", so each open starts at the preselected entry, not the last pick.
        inflater = LayoutInflater.from(getActivity());
        layout = (RelativeLayout) inflater.inflate(R.layout.wheel_date_picker, null);
        getDataPick(inflater, layout);

        // The dialog is built on CompositeActivity.instance rather than getActivity(). Because it
        // cannot be cancelled, back presses and outside taps do nothing, and only the two buttons
        // close it.
        dialog = new AlertDialog.Builder(CompositeActivity.instance).create();

        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set after show(), because an AlertDialog installs its own content
        // when first shown and would replace a layout set earlier.
        dialog.getWindow().setContentView(layout);

        // 实例化确定和取消按钮
        TextView cancle = (TextView) layout.findViewById(R.id.ll_cancle);
        cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel discards the pick: sectionNumber may already hold a new value, but
                // CustomerInfo keeps its old one.
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) layout.findViewById(R.id.ll_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 保存每次出题数
                CustomerInfo.setSectionNumber(sectionNumber);
                dialog.dismiss();
            }
        });
    }

    private void getDataPick(LayoutInflater inflater, View pickerView) {

		numberWheel = (WheelView) pickerView.findViewById(R.id.year);
        // Indices 0 to 2 show the counts that scrollListener saves for them. setCurrentItem(1)
        // preselects the second entry.
        final String[] counts = {"30", "50", "100"};
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getActivity(), 0, 2) {
            @Override
            public String getItemText(int index) {
                // Example: index 2 reads counts[2] and shows "100题". An index outside 0 to 2 would
                // throw ArrayIndexOutOfBoundsException.
                return counts[index] + "题";
            }
        };
        numberWheel.setViewAdapter(numericWheelAdapter);
		numberWheel.setCyclic(false); // 不可循环滚动
        // The listener reads the numberWheel field. That field is reassigned each time this runs,
        // so it always points at the newest wheel.
        numberWheel.addScrollingListener(scrollListener);
        // All three entries are visible at once, so the wheel never needs to scroll out of view.
        numberWheel.setVisibleItems(3);
        numberWheel.setCurrentItem(1);
        // OK without scrolling saves the preselected count.
        scrollListener.onScrollingFinished(numberWheel);
	}

	/**
     * 弹出提示对话框
     */
    private void showDialog(String hint,String okName,String cancelName)
    {
        // Stores a newly inflated dialog layout in the layout field. DialogClick then finds the
        // buttons in that field, so it must run after this assignment and against the layout being
        // shown.
        inflater = LayoutInflater.from(getActivity());
        layout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);

        TextView tv_reminderContent = (TextView) layout.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
        tv_reminderContent.setText(hint);

        dialog = new AlertDialog.Builder(CompositeActivity.instance).create();
        // 对话框不可取消，除非作出下一个选择
        dialog.setCancelable(false);
        // 显示对话框
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // 对话框显示的数据和内部点击事件
        DialogClick(okName,cancelName);

    }

    /**
     * 对话框的点击事件
     */
    public void DialogClick(String okName,String cancelName)
    {
        // Both buttons come from the layout field, so this has to follow showDialog's assignment.
        // Otherwise it would wire buttons that are not on screen.
        Button btnCancel = (Button) layout.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
        Button btnOK = (Button) layout.findViewById(R.id.button_QuestionBankPay_dialog_OK);

        btnCancel.setText(cancelName);//取消按钮的显示文本
        btnOK.setText(okName);//确定按钮的显示文本

        btnCancel.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                // 退出登录对话框关闭，设为初始状态
                layout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);

                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                // Logout order: dismiss the dialog, start LoginActivity, then finish the host
                // activity.
                dialog.dismiss();

                startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
            }
        });
    }
	  /**
     * 获取sd卡根目录，sd卡不存在时返回null
     */
    private String getSDCardDir(){
    // Returns null unless the state is exactly MEDIA_MOUNTED, so read-only and removed storage
    // both count as absent.
    boolean sdCardExist = Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
    if (sdCardExist) {
        return Environment.getExternalStorageDirectory().toString();
    }
    return null;
    }
    
    /**
     * Depth-first: children are removed before their parent. listFiles returns null for a plain
     * file, which ends the recursion there. Example: QMEducation/a/b.txt is deleted as b.txt, then
     * a, then QMEducation.
     */
    private void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    class ClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Every row is registered with this one listener in initOnClick, so the clicked view's
            // id alone picks the action.
            switch (v.getId())
            {
                case R.id.layout_user_info:
                    // 判断网络连接是否可用
                    if (NetworkInfoUtils.checkNetState(view.getContext()))
                    {
                        startActivity(new Intent(getActivity(), UserInfosActivity.class));

                    } else
                    {
                        // Without a connection, a notice dialog is shown and no activity starts.
                        new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
                    }

                    break;

                case R.id.jd_relativeLayout:

                    // 判断网络连接是否可用
                    if (NetworkInfoUtils.checkNetState(getActivity()))
                    {
                        intent = new Intent(getActivity(), LearnAnalyzeActivity.class);
                        startActivity(intent);
                    } else
                    {
                        new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
                    }

                    break;

                case R.id.layout_setting_number:

                    // 选择每次专项训练出题数
                    showNumberChooise();

                    break;

                case R.id.layout_change_password:
                    startActivity(new Intent(getActivity(), UserAlterActivity.class));

                    break;
                case R.id.layout_feedback:

                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    break;
                case R.id.layout_grade:

                    new GradeEncourage();
                    GradeEncourage.GradeDialog(getActivity());
                    break;
                case R.id.layout_cache_cleaner:

                    // Three outcomes: no mounted storage shows a toast asking to check the card, a
                    // missing folder shows a nothing-cached toast, and otherwise the folder and
                    // all its contents are deleted.
                    if (getSDCardDir() == null)//判断sd卡是否存在
                    {
                        Toast.makeText(getActivity(),"请检查你的SdDcard！" , Toast.LENGTH_SHORT).show();
                    }else{
                       // File.delete() removes only a file or an empty directory, so
                       // deleteAll empties the folder first.
                       File file = new File(getSDCardDir()+"/QMEducation/");
                      if (!file.exists()){                                                      
                    	  Toast.makeText(getActivity(), "还没有缓存哟！",Toast.LENGTH_SHORT).show();
                      }else{
                    	  deleteAll(file);
                    	  Toast.makeText(getActivity(), "缓存清理完成！", Toast.LENGTH_SHORT).show();
                      }
			     }

                    break;
                case R.id.layout_version_updating:
                    UpData upData = new UpData(getActivity());
                    // The static show flag is set on UpData before initDatas runs on the new
                    // instance.
                    UpData.setShow(true);
                    upData.initDatas();

                    break;

                case R.id.layout_back:
                    // Opens the logout confirmation with its prompt and the OK and Cancel labels.
                    // DialogClick then wires what each button does.
                    showDialog("亲,确定要退出登录吗？", "确定", "取消");
                    break;
                default :
                    break;
            }
        }
    }


    @Override
    public void onStop()
    {
        // Only forwards to the superclass.
        super.onStop();
    }

}
