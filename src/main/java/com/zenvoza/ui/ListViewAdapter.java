/*
 * Adapts a list of Message entries to ListView rows. A row layout is inflated only when no
 * recycled row is passed in; it is then filled with the title, the product name with its creation
 * time, a text colour taken from the read state, and an icon picked by product code. The adapter
 * keeps the caller's list object, so addItem and addListItem change the rows directly. After those
 * calls the caller must call notifyDataSetChanged, as NewsList does.
 */
package com.zenvoza.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoza.R;
import com.zenvoza.entity.Message;

import java.util.List;

/**
 * listView适配类
 * */
public class ListViewAdapter extends BaseAdapter {

	 private LayoutInflater inflater;
	 /**
	  * Same list object the constructor received; the rows read and grow this list in place.
	  */
	 private List<Message> items;
	 
	 public ListViewAdapter(Context context,List<Message> items) {
	  this.items = items;
	  
	  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//父activity渲染
	 }
	 
	 //有多少item数据
	 @Override
	 public int getCount() {
	  return items.size();
	 }
	 
	 //返回数据
	 @Override
	 public Object getItem(int position) {
	  return items.get(position);
	 }
	 
	 @Override
	 public long getItemId(int position) {
	  // The position serves as the id, so a row's id shifts when rows are inserted before it.
	  return position;
	 }

	 //视图
	 @Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
		  //convertView==NULL 创建视图
		 if(convertView==null)
		 {
			
			  convertView = inflater.inflate(R.layout.personalinfolist_item, null);
		 }
		
		 
		  TextView title = (TextView) convertView.findViewById(R.id.listitem_title);
		  TextView type = (TextView) convertView.findViewById(R.id.listitem_type);
		  ImageView customserviceimg = (ImageView) convertView.findViewById(R.id.listitem_img);
		 
		  Message item = items.get(position);
		  
		  // The shortened text is written back into the Message. A 14-character title becomes its
		  // first 11 characters plus "...", which is 14 again, and a later call cuts it to the
		  // same string.
		  if (item.title.length() > 11) {
			  item.title = item.title.substring(0, 11) + "...";
		    }
		
		  title.setText(item.title);
		  type.setText(item.productName + "(" + item.createTime + ")");
		  
		  // State 1 greys both texts and any other value shows black. Both branches set a colour
		  // because a recycled row keeps the colour it had before.
		  if (item.state==1) {
				title.setTextColor(Color.LTGRAY);
				type.setTextColor(Color.LTGRAY);
			} else {
				title.setTextColor(Color.BLACK);
				type.setTextColor(Color.BLACK);
			}
		  
		  // Each code is checked separately. A code matching none of the five leaves the icon as
		  // the layout or the recycled row left it.
		  if(item.productCode.equals("P00179"))
		  {
			  customserviceimg.setImageResource(R.drawable.personalinfo_1);
		  }
		  
		  if(item.productCode.equals("P00114"))
		  {
			  customserviceimg.setImageResource(R.drawable.customservice_1);
		  }
		  
		  if(item.productCode.equals("P00134"))
		  {
			  customserviceimg.setImageResource(R.drawable.customservice_2);
		  }
		  
		  if(item.productCode.equals("P00135"))
		  {
			  customserviceimg.setImageResource(R.drawable.customservice_3);
		  }
		  
		  if(item.productCode.equals("P00177"))
		  {
			  customserviceimg.setImageResource(R.drawable.personalinfo_4);
		  }
		  
		  
		
		  
		 return convertView;
	 }
	 
	 public void addItem(Message item){
	  items.add(item);
	 }
	 
	 public void addListItem(List<Message> Mitems){
		 // Only a non-null backing list is extended; the argument must itself be non-null for
		 // addAll.
		 if(items!=null)
		 {
			items.addAll(Mitems); 
		 }
	 }
	 
}
