/*
 * Plain serializable record of a user's identity, login credentials, verification code and state,
 * with every field public and unvalidated.
 */
package com.zenvoza.entity;

import java.io.Serializable;

public class EucpUser implements Serializable{
	/**
	 * 用户ID
	 */
	public String userID;
	/**
	 * 用户手机号
	 */
	public String userMobile;
	/**
	 * 用户昵称
	 */
	public String userName;
	/**
	 * 用户名
	 */
	public String userKey;
	/**
	 * 密码
	 */
	public String userPwd;
	/**
	 * 验证码
	 */
	public String verCode;
	
	/**
	 * 用户状态
	 */
	public int userState;
	
}
