/*
 * Builds a side menu with a header and five rows that share one click listener. The header shows a
 * round avatar from a bundled drawable and the user name from CustomerInfo, filled once per view
 * creation. Each row starts an activity, some with integer extras, and the host activity is then
 * finished. The learning-analysis row first checks the network, and without one it shows a notice
 * and returns before finishing.
 */
package com.sylera.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylera.activity.BinDingActivity;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.FeedbackActivity;
import com.sylera.activity.LearnAnalyzeActivity;
import com.sylera.activity.MySubjectActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.method.CircularImage;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;
import com.xuexibao.categoryId_1.R;

public class MenuLeftSliding extends Fragment
{
    private View view;
    private RelativeLayout tab_rea,bd_rea,jd_rea,fk_rea,setting_rea;
    private CircularImage user_setting_photo;
    private TextView tv_user_name;

    private RelativeLayout layout;
    private Dialog dialog;
	/**
	 * Static, so one Context is shared by every instance and kept until replaced. Within this
	 * class, only the two accessors below touch it.
	 */
	private static Context context;
	private LayoutInflater inflater;

	private Intent intent;

    public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		MenuLeftSliding.context = context;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // initViews must run first, since initOnClick registers the listener on the rows it finds.
        view = inflater.inflate(R.layout.fragment_leftmenu, container, false);
        initViews();
        initOnClick();

        return view;
    }
    /**
     * 初始化按钮
     */
    private void initViews()
    {
        user_setting_photo = (CircularImage) view.findViewById(R.id.cover_user_photo);
        //获取头像图片
        BitmapDrawable bd = (BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.avatar2);
        Bitmap bitmap = bd.getBitmap();
        user_setting_photo.setImageBitmap(bitmap);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_name.setText(CustomerInfo.getUserName());//显示用户名

        tab_rea = (RelativeLayout) view.findViewById(R.id.tab_relativeLayout);//科目选择
        
        bd_rea = (RelativeLayout) view.findViewById(R.id.jhm_relativeLayout);//绑定

        jd_rea = (RelativeLayout) view.findViewById(R.id.jd_relativeLayout);// 学习分析

        fk_rea = (RelativeLayout) view.findViewById(R.id.yj_relativeLayout);// 意见反馈

        setting_rea = (RelativeLayout) view.findViewById(R.id.setting_relativeLayout);//系统设置
    }

    private void initOnClick()
    {
        ClickListener clickListener = new ClickListener();

        tab_rea.setOnClickListener(clickListener);
        
        bd_rea.setOnClickListener(clickListener);
        
        jd_rea.setOnClickListener(clickListener);
        
        setting_rea.setOnClickListener(clickListener);

        fk_rea.setOnClickListener(clickListener);
    }


    class ClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Each branch runs first, and then the activity is finished on every click, unmatched
            // ids included. Only the no-network case keeps it open, under its notice.
            switch (v.getId())
            {

                case R.id.tab_relativeLayout:

                    // Passes the integer extra "id" as 1. The feedback and settings rows pass the
                    // same extra.
                    startActivity(new Intent(getActivity(),
                            MySubjectActivity.class).putExtra("id", 1));
                    break;
                    
                case R.id.jhm_relativeLayout:

                    startActivity(new Intent(getActivity(),
                            BinDingActivity.class));
                    break;
                    
                case R.id.jd_relativeLayout:

                    // Without a network a notice is shown instead, and the activity stays.
                    if (NetworkInfoUtils.checkNetState(getActivity()))
                    {
                        intent = new Intent(getActivity(),LearnAnalyzeActivity.class);
                        startActivity(intent);
                    }else{
                        new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
                        return;
                    }
                    break;

                case R.id.yj_relativeLayout:

                    //意见反馈
                    startActivity(new Intent(getActivity(),
                            FeedbackActivity.class).putExtra("id", 1));
                    break;
                    
                case R.id.setting_relativeLayout:

                    // Reopens CompositeActivity with onTabSelected set to 4 and id set to 1. The
                    // current activity is finished right after, so the new one takes its place.
                    intent = new Intent(getActivity(),
                            CompositeActivity.class);
                    intent.putExtra("onTabSelected", 4);
                    intent.putExtra("id", 1);
                    startActivity(intent);

                    break;

                default :
                    break;

            }


            //关闭当前activity页面
            getActivity().finish();
            
        }
    }



    @Override
    public void onStop()
    {
        // Only forwards to the superclass.
        super.onStop();

        
    }

}
