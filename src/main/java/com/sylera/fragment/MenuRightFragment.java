/*
 * Builds the right-hand menu panel: it inflates the menu layout, finds four clickable rows and
 * gives them one shared click listener. The listener picks the row by view id and checks the
 * network first. When the device is online it opens that row's activity. When it is offline it
 * shows a no-network dialog and opens nothing.
 */
package com.sylera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylera.activity.ErrorRecognitionActivity;
import com.sylera.activity.ExerciseActivity;
import com.sylera.activity.FlagRecognitionActivity;
import com.sylera.activity.LearnAnalyzeActivity;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;
import com.xuexibao.categoryId_1.R;

public class MenuRightFragment extends Fragment

{
	/**
	 * 计时
	 */
	public static boolean isCountdownAndScore = false;
	/**
	 * UI全局控制
	 */
	private View view;
	/**
	 * Reused by every click; after a launch it holds the Intent that was started last.
	 */
	private Intent intent;
	private RelativeLayout menu_myexercise;
	private RelativeLayout menu_mymistakes;
	private RelativeLayout menu_mysign;
	private RelativeLayout menu_myanalyze;

	/**
	 * Menu右侧Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)

	{
		view = inflater.inflate(R.layout.fragment_rightmenu, container, false);
		
		// initViews must run before initOnClick, because initOnClick calls methods on the row
		// fields and would throw a NullPointerException while they are still null.
		initViews();

		initOnClick();

		return view;
	}

	private void initViews()

	{
		menu_myexercise = (RelativeLayout) view.findViewById(R.id.layout_menu_myexercise);
		menu_mymistakes = (RelativeLayout) view.findViewById(R.id.layout_menu_mymistake);
		menu_mysign = (RelativeLayout) view.findViewById(R.id.layout_menu_mysign);
		menu_myanalyze = (RelativeLayout) view.findViewById(R.id.layout_menu_myanalyze);
	}

	private void initOnClick()

	{
		// One listener instance serves all four rows; onClick tells them apart only through
		// v.getId().
		ClickListener listener = new ClickListener();
		menu_myexercise.setOnClickListener(listener);
		menu_mymistakes.setOnClickListener(listener);
		menu_myanalyze.setOnClickListener(listener);
		menu_mysign.setOnClickListener(listener);
	}

	@Override
	public void onStop()

	{
		super.onStop();
	}

	/**
	 * 监听点击事件
	 * 
	 */
	class ClickListener implements View.OnClickListener

	{

		@Override
		public void onClick(View v)

		{
			switch (v.getId())

			{
			case R.id.layout_menu_myexercise:

				// Each case repeats the same gate: checkNetState decides between starting the
				// activity and showing the dialog, so an offline tap never starts an activity.
				if (NetworkInfoUtils.checkNetState(getActivity()))

				{
					intent = new Intent(getActivity(), ExerciseActivity.class);
					startActivity(intent);
				} else

				{
					NoContentDialog error = new NoContentDialog(getActivity());
					error.showDialog("操作失败暂无网络连接");
				}

				break;
			case R.id.layout_menu_mysign:

				if (NetworkInfoUtils.checkNetState(getActivity()))

				{
					intent = new Intent(getActivity(), FlagRecognitionActivity.class);
					startActivity(intent);
				} else

				{
					NoContentDialog error = new NoContentDialog(getActivity());
					error.showDialog("操作失败暂无网络连接");
				}

				break;
			case R.id.layout_menu_mymistake:

				if (NetworkInfoUtils.checkNetState(getActivity()))

				{
					intent = new Intent(getActivity(), ErrorRecognitionActivity.class);
					startActivity(intent);
				} else

				{
					NoContentDialog error = new NoContentDialog(getActivity());
					error.showDialog("操作失败暂无网络连接");
				}

				break;
				
			case R.id.layout_menu_myanalyze:

				if (NetworkInfoUtils.checkNetState(getActivity()))

				{
					intent = new Intent(getActivity(), LearnAnalyzeActivity.class);
					startActivity(intent);
				} else

				{
					NoContentDialog error = new NoContentDialog(getActivity());
					error.showDialog("操作失败暂无网络连接");
				}

			// The analyze case has no break and falls through to default, which only breaks, so
			// its behaviour matches the other cases.
			default:
				break;
			}

		}
	}
}
