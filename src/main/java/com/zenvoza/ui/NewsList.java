/*
 * Lists the stored messages for product code P00179 in a ListActivity, ten at a time. A load-more
 * footer is removed once every row is shown. GetListView reads the whole list from
 * MessageDBManager on each call and slices out one page. init builds the adapter from page 0, and
 * scrolling to the footer triggers loadMore, which appends the next page after a two-second delay.
 * A broadcast on a custom action rebuilds the list through init, and clicking a row opens
 * MessageShowActivity with that message's details.
 */
package com.zenvoza.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoza.R;
import com.zenvoza.entity.Message;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.RegReciveListenter;

import java.util.ArrayList;
import java.util.List;

public class NewsList extends ListActivity implements AbsListView.OnScrollListener {

	// 定义控件
	private ListViewAdapter adapter;
	private View loadMoreView;
	private ListView listView;
	private Button loadMoreButton;

	/**
	 * Index of the last visible row, footer included, kept by onScroll for onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount = 0;
	/**
	 * Page size shared by GetListView's slicing and loadMore's page calculation.
	 */
	private int pagecount = 10;
	/**
	 * Row count from the latest query, compared with the adapter count to decide when the footer
	 * goes.
	 */
	private int totalCount = 0;
	private Handler handler = new Handler();

	private String productCode;
	private String productName;

	// 数据库
	MessageDBManager mgr;

	ExitReceiver exitReceiver;

	MessageReceiver messageReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalinfolist);
		exitReceiver = RegReciveListenter.RegListener(this);
		
		messageReceiver=new MessageReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.MY_MessageReceiver");
		// Unregistered together with exitReceiver in onDestroy.
		registerReceiver(messageReceiver, filter);

		productCode = "P00179";
		productName = "最新消息";
		final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(productName);

		ImageView imgButton = (ImageView) findViewById(R.id.img_return);
		imgButton.setVisibility(View.GONE);

		init();
	}

	 //初始化
	private void init() {

		// 获取ListView对象
		listView = getListView();
		// 加载进度条
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		// 添加到底部
		listView.addFooterView(loadMoreView);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// 添加滚动条事件
		listView.setOnScrollListener(this);
		// 将数据显示到listview
		adapter = new ListViewAdapter(NewsList.this, GetListView(0));
		setListAdapter(adapter);

		// With up to 10 stored rows, the first page already holds all of them and the footer goes
		// at once; for example, 7 rows give a count of 7, equal to totalCount.
		if (adapter.getCount() == totalCount) {
			listView.removeFooterView(loadMoreView);
		}
		// 单项点击事件
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// The click position maps straight to the adapter because no header views
						// are added.
						Message message = (Message) adapter.getItem(arg2);
						Intent intent = new Intent(NewsList.this,
								MessageShowActivity.class);
						intent.putExtra("id", message.id);
						intent.putExtra("url", message.url);
						intent.putExtra("productCode", message.productCode);
						// Passes this list's own productName, which GetListView also stamps on
						// every row.
						intent.putExtra("productName", productName);
						startActivity(intent);
						
					}
				});
	}


	
	/**
	 * Returns one page of pagecount rows; for example, page 2 gives rows 20 to 29. Index -1
	 * returns the whole list. Each call queries the full list again and resets totalCount.
	 */
	private ArrayList<Message> GetListView(int CurrentPageIndex) {
		List<Message> items = null;
		ArrayList<Message> datalist = new ArrayList<Message>();
		try {
			mgr = new MessageDBManager(NewsList.this);
			items = mgr.query(productCode);

			for (int i = 0; i < items.size(); i++) {
				Message msg = items.get(i);
				msg.productName = productName;
			}
			
			ImageView ivNomessage = (ImageView) findViewById(R.id.img_nomessage);
			// An empty result swaps the list for the no-message image; this check runs on every
			// page request, not only the first.
			if(items.size()==0){
				ivNomessage.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			else{
				ivNomessage.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			
			totalCount = items.size();
			if (CurrentPageIndex == -1) {
				return (ArrayList<Message>) items;
			}

			for (int i = 0; i < pagecount; i++) {
				int Index = pagecount * CurrentPageIndex + i;
				if (Index < items.size()) {
					datalist.add(items.get(Index));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after the early return of the whole list, so the database is closed on
			// every path.
			mgr.closeDB();
		}
		return datalist;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 当前可见的item数目+当前item索引值 = 最后一个item的索引值
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引

		// The footer's position equals the number of data rows; 10 rows put it at index 10.
		// Loading starts only when scrolling stops with the footer as the last visible row, and
		// once the footer is removed that index can no longer be reached.
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			loadMore(view);
		}

	}

	public void loadMore(View view) {

		loadMoreButton.setText("加载中...");

		handler.postDelayed(new Runnable() {

			public void run() {

				int count = adapter.getCount();
				// The number of full pages shown gives the next page; 20 rows give page 2. A
				// partial page can only be the last one, after which the footer is removed.
				int CurrentPage = count / pagecount;
				adapter.addListItem(GetListView(CurrentPage));
				adapter.notifyDataSetChanged();
				// Moves the selection to the end of the list.
				listView.setSelection(adapter.getCount());
				loadMoreButton.setText("查看更多");
				// 移除加载条
				if (adapter.getCount() == totalCount) {
					listView.removeFooterView(loadMoreView);
				}
			}

		}, 2000);

	}

	// 不按返回键退出
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			 // A Back key-down is swallowed, so Back does not finish this activity.
			 return true;
		 }
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
		unregisterReceiver(messageReceiver);
	}
	
	
	private class MessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A message broadcast rebuilds the list from page 0 with a new adapter and footer.
			listView.removeFooterView(loadMoreView);
			init();
	
		}		
	}

}
