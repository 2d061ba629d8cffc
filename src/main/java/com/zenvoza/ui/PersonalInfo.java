/*
 * Shows a grid of five menu entries, each paired with a fixed product code and an optional count
 * badge read from the message database. Tapping an entry opens PersonalinfoList for that entry.
 * onCreate registers an exit receiver and a receiver for a custom message action, then calls Init.
 * Each time that action arrives, Init runs again, re-reading the counts and replacing the grid's
 * adapter. Both receivers are unregistered in onDestroy.
 */
package com.zenvoza.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvoza.R;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.RegReciveListenter;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalInfo extends Activity {
	GridView gridview;
	ExitReceiver exitReceiver; //注册退出广播监听
	/**
	 * Registered in onCreate; each broadcast it receives re-runs Init so the badges follow new
	 * messages.
	 */
	MessageReceiver messageReceiver;
	/**
	 * Reassigned on every Init call and closed in Init's finally block, so it is open only while
	 * counts are read.
	 */
	MessageDBManager messageDBManager=null; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalinfo);
        gridview = (GridView) findViewById(R.id.gridview);
        // The returned receiver is kept only so onDestroy can unregister it.
        exitReceiver=RegReciveListenter.RegListener(this);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getStringArray(R.array.menu)[0]);
        
        messageReceiver=new MessageReceiver();
		IntentFilter filter=new IntentFilter();
		// Any broadcast with this custom action triggers a full rebuild of the grid through
		// MessageReceiver.
		filter.addAction("android.intent.action.MY_MessageReceiver");
		registerReceiver(messageReceiver, filter);
        Init();

    }   
    /**
     * Builds one map per cell in display order, pairing label indices 0 to 4 of menu1_Item with
     * product codes by hand, then binds the maps with a SimpleAdapter; calling it again replaces
     * the previous adapter and click listener.
     */
    private void Init(){
    	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
    	try{
    	messageDBManager=new MessageDBManager(PersonalInfo.this); //新建数据库操作对象
	    HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("ItemImage", R.drawable.personalinfo_5);  
        map5.put("ItemText",getResources().getStringArray(R.array.menu1_Item)[0]);
        map5.put("ProductCode", "P00179"); 
       
		String str5=messageDBManager.GetNum("P00179");
		// An empty result from GetNum means no badge, so both badge keys are left out of the map;
		// any other value, e.g. "3", is shown as text over the circle image.
		if(!"".equals(str5)){			
			map5.put("ItemImageViewText", str5);  
			map5.put("Itemcirclenum", R.drawable.circlenum);
		}
		lstImageItem.add(map5);
		
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("ItemImage", R.drawable.personalinfo_1);  
        map1.put("ItemText", getResources().getStringArray(R.array.menu1_Item)[1]); 
        map1.put("ProductCode", "P00113");
       
        String str1=messageDBManager.GetNum("P00113");
		if(!"".equals(str1)){			
			map1.put("ItemImageViewText", str1); 
			map1.put("Itemcirclenum", R.drawable.circlenum);
		}
        lstImageItem.add(map1); 
        
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("ItemImage", R.drawable.personalinfo_2);
        map2.put("ItemText", getResources().getStringArray(R.array.menu1_Item)[2]); 
        map2.put("ProductCode", "P00115"); 
       
        String str2=messageDBManager.GetNum("P00115");
		if(!"".equals(str2)){			
			map2.put("ItemImageViewText", str2);
			map2.put("Itemcirclenum", R.drawable.circlenum);
		}
        lstImageItem.add(map2); 
        
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("ItemImage", R.drawable.personalinfo_3);  
        map3.put("ItemText", getResources().getStringArray(R.array.menu1_Item)[3]);  
        map3.put("ProductCode", "P00116"); 

        String str3=messageDBManager.GetNum("P00116");
		if(!"".equals(str3)){			
			map3.put("ItemImageViewText", str3); 
			map3.put("Itemcirclenum", R.drawable.circlenum);
		}
        lstImageItem.add(map3); 
        
        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("ItemImage", R.drawable.personalinfo_4);  
        map4.put("ItemText", getResources().getStringArray(R.array.menu1_Item)[4]);
        map4.put("ProductCode", "P00177"); 
        
        String str4=messageDBManager.GetNum("P00177");
		if(!"".equals(str4)){			
			map4.put("ItemImageViewText", str4);
			map4.put("Itemcirclenum", R.drawable.circlenum);
		}
        lstImageItem.add(map4);  
        
        }catch(Exception e){
    		
    	}finally{
    		// Runs even after a failure; exceptions while building are swallowed, so the grid
    		// shows only the cells added before the error.
    		messageDBManager.closeDB();
    	}
        // The from keys and the view ids pair up by position, so both arrays must keep the same
        // length and order; ProductCode is stored in the map but not bound to any view.
        SimpleAdapter saImageItems = new SimpleAdapter(this,           
        lstImageItem,
        R.layout.personalinfo_item,   
        new String[] {"ItemImage","ItemImageViewText","ItemText","Itemcirclenum"},   
        new int[] {R.id.ItemImage,R.id.ItemImageViewText,R.id.ItemText,R.id.Itemcirclenum});  
       
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter hands back the map that Init built, and every map has ProductCode
				// and ItemText, so both extras below are always found.
				HashMap<String, Object> mapItem=(HashMap<String, Object>)parent.getItemAtPosition(position);//获取所选择的项
				Intent intent=new Intent(PersonalInfo.this,PersonalinfoList.class);
				intent.putExtra("productCode", mapItem.get("ProductCode").toString());
				intent.putExtra("productName", mapItem.get("ItemText").toString());
				startActivity(intent);
			}        	
        });
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate; removing them here stops broadcasts from
		// reaching a destroyed activity.
		unregisterReceiver(exitReceiver);
		unregisterReceiver(messageReceiver);
	}
	
    private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Init();
		}
    }
}
