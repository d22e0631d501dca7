/*
 * Displays ten generated sample books in a ListView. initDatas builds the BookData list and
 * attaches BookAdapter, which reads list_book directly for the count, the items and the row text.
 * The back button finishes the activity.
 */
package com.sylera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylera.data.BookData;
import com.sylera.utils.CrashApplication;
import com.xuexibao.categoryId_1.R;

import java.util.ArrayList;
import java.util.List;

public class BookActivity extends Activity implements View.OnClickListener {

	private ImageButton img;
	private TextView tv_down;
	private ListView listView;
	private List<BookData>list_book;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		// 将当前activity添加到list列表中
		CrashApplication.addActivity(this);
		
		// initView has to run first, because initClicks and initDatas use the views it looks up.
		initView();
         initClicks();
         initDatas();
	}

	private void initView() {
		img=(ImageButton)findViewById(R.id.img_show_book_back);
		tv_down=(TextView)findViewById(R.id.mydown_book);
		listView=(ListView)findViewById(R.id.book_list);
	}
	
	private void initClicks() {
		img.setOnClickListener(this);
		tv_down.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.img_show_book_back:
			finish();
			break;

		default:
			break;
		}
	}
	private void initDatas() {
		list_book=new ArrayList<BookData>();
		// Entry i gets count i+2, evaluated as an int before the string concatenation, plus a name
		// and description ending in i. For i = 0 the count is "2", so the list shows counts 2
		// through 11.
		for (int i = 0; i <10; i++) {
			BookData book=new BookData();
			book.setBookCount(i+2+"");
			book.setBookJs("这里是书的介绍aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"+i);
			book.setBookName("（章节练习。。。aaaaaaaaaaaaaaaaaaaaaaaaaa）第一季"+i);
			list_book.add(book);
		}
		BookAdapter adapter=new BookAdapter();
		listView.setAdapter(adapter);
	}
	
  public class BookAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_book.size();
		}

		@Override
		public Object getItem(int position) {
			return list_book.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater=LayoutInflater.from(getApplicationContext());
			// Each call inflates a new row from book_list_item and fills count, description and
			// name from the BookData at the same index, so the rows follow list_book's order.
			convertView=inflater.inflate(R.layout.book_list_item, null, true);
			
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.book_name=(TextView)convertView.findViewById(R.id.book_name);
			viewHolder.book_img=(ImageView)convertView.findViewById(R.id.book_img);
			viewHolder.book_js=(TextView)convertView.findViewById(R.id.book_js);
			viewHolder.bookcount=(TextView)convertView.findViewById(R.id.bookcount);
			
			convertView.setTag(viewHolder);
			viewHolder.bookcount.setText(list_book.get(position).getBookCount());
			viewHolder.book_js.setText(list_book.get(position).getBookJs());
			viewHolder.book_name.setText(list_book.get(position).getBookName());
			
			
			
			return convertView;
		}
		/**
		 * Holds the four child views of one row, looked up right after that row is inflated.
		 */
		class ViewHolder{
			TextView book_name;
			ImageView book_img;
			TextView book_js;
			TextView bookcount;
		}
		
	  
  }
}
