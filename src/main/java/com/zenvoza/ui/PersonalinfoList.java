/*
 * Shows the stored messages for one product as a list paged ten at a time; the product code and
 * name arrive in the launching intent. GetListView re-reads every message for the product from the
 * database on each call, records the total in totalCount and returns the slice for one page.
 * onCreate loads page 0, and when scrolling stops on the footer row, loadMore appends the next
 * page. The footer is removed once the adapter holds totalCount items. Both Back and the return
 * image go to MainActivity through ReturnLast instead of finishing.
 */
package com.zenvoza.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class PersonalinfoList extends ListActivity  implements OnScrollListener {
	private ListViewAdapter adapter;
    private View loadMoreView;      //加载更多
    private Button loadMoreButton;  //加载按钮
    private Handler handler = new Handler(); //用于延迟
    private ListView listView;
    private String productCode;
    private String productName;
    /**
     * Written by onScroll and compared in onScrollStateChanged against the footer's position.
     */
    private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount;       // 当前窗口可见项总数
    private int pagecount=10;
    /**
     * Full message count from the latest GetListView call; the footer stays only while the adapter
     * holds fewer items than this.
     */
    private int totalCount=0;
    MessageDBManager mgr;
    ExitReceiver exitReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personalinfolist);
        // The receiver returned here is unregistered in onDestroy, so the two calls must stay
        // paired.
        exitReceiver = RegReciveListenter.RegListener(this);
        Intent intent=this.getIntent(); 
        productCode=intent.getStringExtra("productCode");
        productName=intent.getStringExtra("productName");
        TextView tvTitle=(TextView) findViewById(R.id.tv_title);
        tvTitle.setText(productName);
        listView = getListView();
     // 加载更多布局
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        // The footer is added before setListAdapter because older ListView versions accept footers
        // only before an adapter is set.
        listView.addFooterView(loadMoreView);  //设置列表底部视图        
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        listView.setOnScrollListener(this);
        
        adapter = new ListViewAdapter(this,GetListView(0));
        setListAdapter(adapter);
        // When the first page already holds every message (ten or fewer), no further page exists,
        // so the footer is dropped at once.
        if(adapter.getCount()==totalCount){
        	listView.removeFooterView(loadMoreView);
        }
        listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Message message = (Message)adapter.getItem(position);
				 Intent intent=new Intent(PersonalinfoList.this,MessageShowActivity.class);
				 intent.putExtra("id", message.id);
				 intent.putExtra("url", message.url);
				 intent.putExtra("productCode", message.productCode);
				 intent.putExtra("productName", productName);
				 startActivity(intent);
			}});
        ImageView imgButton=(ImageView) findViewById(R.id.img_return);
        imgButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ReturnLast();
			}
        	
        });

    }
    /**
     * 返回上一级
     */
    private void ReturnLast(){
		Intent intent=new Intent(PersonalinfoList.this,MainActivity.class);
		// The MenuID extra tells MainActivity which menu image to select: imageView1 for this one
		// product code, imageView3 for any other.
		if(productCode.equals("P00179")){
				intent.putExtra("MenuID", R.id.imageView1);
		}else{
				intent.putExtra("MenuID", R.id.imageView3);
		}
		startActivity(intent);
    }
    /**
     * A CurrentPageIndex of -1 returns the whole list; otherwise page n holds items 10n to 10n+9,
     * fewer on the last page, e.g. 23 messages give page 2 as items 20 to 22. It also swaps the
     * list for the empty-state image when there are no messages, and on an exception it returns
     * whatever slice was built so far.
     */
    private ArrayList<Message> GetListView(int CurrentPageIndex) {
    	ArrayList<Message> datalist = new ArrayList<Message>();  
    	ArrayList<Message> datalist_over=new ArrayList<Message>();
	     try {
			 mgr=new MessageDBManager(this);
			 datalist=(ArrayList<Message>) mgr.query(productCode);
			 for (int i = 0; i < datalist.size(); i++) {
				 // Each message gets this screen's product name before it is shown or passed on in
				 // a click.
				 datalist.get(i).productName=productName;
			 }
			 ImageView imageView=(ImageView) findViewById(R.id.img_nomessage);
			 if(datalist.size()==0){
				 imageView.setVisibility(View.VISIBLE);
				 listView.setVisibility(View.GONE);
			 }else{
				 imageView.setVisibility(View.GONE);
				 listView.setVisibility(View.VISIBLE);
			 }
			 totalCount=datalist.size();
			 if(CurrentPageIndex==-1)
				 return datalist;
			 for (int i = 0; i < pagecount; i++) {
				 if(pagecount*CurrentPageIndex+i<datalist.size())
					 datalist_over.add(datalist.get(pagecount*CurrentPageIndex+i));				 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs whether or not the query throws, so the database is closed after each page
			// load.
			mgr.closeDB();
		}
	return datalist_over;  
   
    }




	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen; the footer counts as a row here.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		
	}




	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Items sit at 0 to count-1, so the footer is at index count; equality with
		// visibleLastIndex means the footer is on screen when scrolling stops.
		int itemsLastIndex = adapter.getCount(); 	//数据项总数，即底部视图的索引
        int lastIndex = itemsLastIndex;
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
        	loadMore(view);
        }
	}

	public void loadMore(View view) {
        loadMoreButton.setText("加载中...");
        // The next page is loaded after 2000 ms on the UI thread's handler while the button shows
        // a loading label.
        handler.postDelayed(new Runnable() {
            public void run() {
            	int count = adapter.getCount();
			    // The page number follows from the items already shown: 10 items give page 1, 20
			    // give page 2.
			    int CurrentPageIndex=count/pagecount;
                adapter.addListItem(GetListView(CurrentPageIndex));
                adapter.notifyDataSetChanged();
                // Selecting index count jumps to the bottom of the grown list.
                listView.setSelection(adapter.getCount());

                loadMoreButton.setText("查看更多");
                // E.g. with 23 messages the second load brings the count to 23 and removes the
                // footer, which ends further loads.
                if(adapter.getCount()==totalCount){
                	listView.removeFooterView(loadMoreView);
                }
                
                
            }}, 2000);
	}
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key down and consumed by returning true, so it goes to MainActivity
        // through ReturnLast rather than the default back behaviour.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按下的如果是BACK
        	ReturnLast();
            return true;
        }
        return super.dispatchKeyEvent(event);// 其他情况让系统处理
    }   
  @Override
  protected void onDestroy() {
	super.onDestroy();
	unregisterReceiver(exitReceiver);
  }
}
