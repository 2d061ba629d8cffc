/*
 * Plain message record in which state and notifi_id are ints and every other field is a string.
 */
package com.zenvoza.entity;

public class Message {
	public String id;
	public String title;
	public String createTime;
	public String productCode;
	public String productName;
	public String content;
	public int state;
	public String url;
	public int notifi_id;

}
