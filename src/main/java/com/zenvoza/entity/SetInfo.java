/*
 * Settings record whose IsReceive, IsDownLoad, IsSound and IsVibrate options are ints rather than
 * booleans.
 */
package com.zenvoza.entity;

public class SetInfo {
		  public String ID; 
		  public int IsReceive; //消息是否接收
		  public int IsDownLoad;//下载更新是否接收
		  public int IsSound;    //声音是否接收
		  public int IsVibrate;//震动是否接收
		  public int F1;
		  public int F2;
}
