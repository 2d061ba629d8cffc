/*
 * Feeds a ListView from a list of ChatMsgEntity. Each row is inflated from the right-hand layout
 * when msgType is true and from the left-hand one otherwise, then filled with the time, name and
 * text. The list is held by reference, so the rows come from its contents at the moment the list
 * view asks.
 */
package com.zenvoza.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvoza.R;

import java.util.List;

/**
 * 聊天记录适配类：用户的提问在右侧，管理员的回复在左侧
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private List<ChatMsgEntity> items;
	private LayoutInflater inflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 0: 管理员, 1: 用户
	@Override
	public int getItemViewType(int position) {
		// Together with getViewTypeCount returning 2, this makes the list view hand getView only a
		// recycled row of the same side. That is why getView reuses convertView without checking
		// which layout it has.
		return items.get(position).getMsgType() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_right
					: R.layout.chatting_item_msg_text_left, null);
		}
		TextView tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
		TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		tvSendTime.setText(entity.getDate());
		tvUserName.setText(entity.getName());
		tvContent.setText(entity.getText());
		// 新回复的时间显示为红色
		tvSendTime.setTextColor(entity.getIsNew() ? Color.RED : Color.GRAY);
		return convertView;
	}
}
