/*
 * Hosts child activities as tabs. A row of bottom icons selects which child runs inside rlMain,
 * embedded through its decor view from the local activity manager. onCreate wires the icons,
 * derives tab offsets from the display width, and opens the tab named by the "MenuID" extra, which
 * defaults to imageView1. ShowMenu is the one path for both the first tab and later icon clicks,
 * and it swaps icon drawables using currIndex. Back and the options menu both lead to an exit
 * confirmation that sends a broadcast.
 */
package com.zenvoza.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvoza.R;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.RegReciveListenter;
import com.zenvoza.utility.UtilApplication;

public class MainActivity extends ActivityGroup {
	
	private RelativeLayout rlMain = null;	
	private ImageView imageView1 = null; 
	private ImageView imageView2 = null; 
	private ImageView imageView3 = null; 
	private ImageView imageView4 = null; 
	
	/**
	 * Horizontal offsets for the tab positions. zero stays 0, and onCreate derives the others from
	 * the screen width.
	 */
	private int zero = 0;
	private int one = 0;
	private int two = 0;
	private int three = 0;
	/**
	 * Tab shown last: 0 for imageView1, 2 for imageView3 and 3 for imageView4. ShowMenu reads it
	 * to restore that tab's plain icon before overwriting it.
	 */
	private int currIndex = 0;
	private int itemWidth = 0;
	
    private Intent intent = null; 
    private View vMain = null; 
    
    ExitReceiver exitReceiver;
    UtilApplication myUtilApplication;
    
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
		setContentView(R.layout.main);    
        // Kept in a field so onDestroy can unregister the same receiver.
        exitReceiver = RegReciveListenter.RegListener(this);	
        myUtilApplication  =(UtilApplication)getApplication();
        imageView1 = (ImageView) findViewById(R.id.imageView1);  
        imageView3 = (ImageView) findViewById(R.id.imageView3);  
        imageView4 = (ImageView) findViewById(R.id.imageView4); 
        imageView1.setOnClickListener(new ItemOnclickListener());      
        imageView3.setOnClickListener(new ItemOnclickListener());  
        imageView4.setOnClickListener(new ItemOnclickListener()); 
        Display currDisplay = getWindowManager().getDefaultDisplay(); 
        int displayWidth = currDisplay.getWidth(); 
        // Worked example: a 720-pixel-wide display gives one = 240, two = 240 and three = 480.
        one= displayWidth/3;
        two = one*1;
        three = one*2;
        intent = new Intent();
        rlMain = (RelativeLayout) findViewById(R.id.layout_main); 
        Intent curnt = getIntent();      
        int MenuID = R.id.imageView1;
        // Without extras the first icon's tab opens. MessageShowActivity passes R.id.imageView1
        // explicitly when it returns here.
        if(curnt.getExtras()!=null)
        {
             MenuID = curnt.getExtras().getInt("MenuID");
        }
        ShowMenu(MenuID); 

	} 
	 
	/**
	 * The button width is cached in the application object. The layout width is read only while
	 * the cached value is 0, and that read gives 0 if the view has not been laid out yet.
	 */
	private void ShowMenu(int MenuID)
	{	
		if(myUtilApplication.getItemWidth()!=0) 
		{
			itemWidth =myUtilApplication.getItemWidth();
		}
		else
		{
			itemWidth =  findViewById(R.id.layout).getWidth();
		}
		myUtilApplication.setItemWidth(itemWidth);// 按钮宽度 
		
        
        // Each case highlights the chosen icon and resets the icon of the tab in currIndex. It
        // then starts the child activity under a fixed id and records the new index. An id
        // matching no case leaves vMain as it was.
        switch(MenuID)
        {
        	case R.id.imageView1: 
        		imageView1.setImageDrawable(getResources().getDrawable(R.drawable.bottom_selected1));   
                if (currIndex ==1) {
                	TranslateAnimation animation = new TranslateAnimation(one, 0, 0, 0);
                	imageView2.setImageDrawable(getResources().getDrawable(R.drawable.bottom2));
				}else if (currIndex ==2) {
					TranslateAnimation animation = new TranslateAnimation(two, 0, 0, 0);
					imageView3.setImageDrawable(getResources().getDrawable(R.drawable.bottom3)); 					
				}
                else if (currIndex ==3) { 
                	TranslateAnimation animation = new TranslateAnimation(three, 0, 0, 0);
                	imageView4.setImageDrawable(getResources().getDrawable(R.drawable.bottom4));
				}   
                intent.setClass(this, NewsList.class);  
                vMain = getLocalActivityManager().startActivity("PersonalInfo", intent).getDecorView(); 
				currIndex = 0; 
				break; 
        	case R.id.imageView3:
        		imageView3.setImageDrawable(getResources().getDrawable(R.drawable.bottom_selected3));   
                if (currIndex ==0) {
                	TranslateAnimation animation = new TranslateAnimation(zero, two, 0, 0);
                	imageView1.setImageDrawable(getResources().getDrawable(R.drawable.bottom1));
				}else if (currIndex ==1) {
					TranslateAnimation animation = new TranslateAnimation(one, two, 0, 0);
					imageView2.setImageDrawable(getResources().getDrawable(R.drawable.bottom2));
				}
                else if (currIndex ==3) {   
                	TranslateAnimation animation = new TranslateAnimation(three, two, 0, 0);
                	imageView4.setImageDrawable(getResources().getDrawable(R.drawable.bottom4));
				}   
                intent.setClass(this, CustomService.class);  
                vMain = getLocalActivityManager().startActivity("CustomService", intent).getDecorView(); 
				currIndex = 2; 
				break;  
        	case R.id.imageView4:
        		
        		imageView4.setImageDrawable(getResources().getDrawable(R.drawable.bottom_selected4));   
                if (currIndex ==0) {
                	TranslateAnimation animation = new TranslateAnimation(zero, three, 0, 0);
                	imageView1.setImageDrawable(getResources().getDrawable(R.drawable.bottom1));
				}else if (currIndex ==1) {
					TranslateAnimation animation = new TranslateAnimation(one, three, 0, 0);
					 imageView2.setImageDrawable(getResources().getDrawable(R.drawable.bottom2));
				}
                else if (currIndex ==2) {   
                	TranslateAnimation animation = new TranslateAnimation(two, three, 0, 0);
                	imageView3.setImageDrawable(getResources().getDrawable(R.drawable.bottom3));
				}   
                
                intent.setClass(this, PersonalSet.class);  
                vMain = getLocalActivityManager().startActivity("PersonalSet", intent).getDecorView(); 
				currIndex = 3; 
				break;
			default:
				break;	
        }
	    // The old tab's view is cleared before the new one is added, so rlMain holds only the
	    // current child.
	    rlMain.removeAllViews(); 
	    rlMain.removeAllViewsInLayout();
	    rlMain.addView(vMain); 
	}


	//监听器 
	private class ItemOnclickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// The clicked view's id picks the tab, so only ids handled in ShowMenu's switch change
			// the content.
			ShowMenu(v.getId());
		}
	}
	
	
	
	/*
	 * 退出程序
	 */
	protected void dialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	    builder.setMessage("确定要退出吗?");
	    builder.setTitle("提示");
	    builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
				// Confirming only dismisses the dialog and broadcasts this action; closing screens
				// is left to whatever receives it.
				Intent intentExitApp = new Intent("com.eucp.ExitListenerReceiver");
				sendBroadcast(intentExitApp);
			}
		});
	    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	    builder.create().show();
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// A Back key-down opens the confirmation instead of reaching super, so Back by itself does
		// not finish this activity.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            dialog();
            result = false;
        }
        else{
            result = super.dispatchKeyEvent(event);
        }
        return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Pairs with the registration in onCreate.
		unregisterReceiver(exitReceiver);
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("退出");
		return super.onCreateOptionsMenu(menu);
	}
	/* (非 Javadoc)
	 * @see android.app.Activity#onMenuOpened(int, android.view.Menu)
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning true lets the options menu open.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back returns false here so the default Back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Any selected item opens the confirmation; onCreateOptionsMenu adds only the single exit
	 * entry.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		dialog();
		return super.onOptionsItemSelected(item);
	}
	
	
	
}
