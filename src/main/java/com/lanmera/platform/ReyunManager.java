/*
 * Lazily created singleton around the ReYun analytics SDK. Every method that calls ReYun first
 * checks isInitFinish, so the calls do nothing until initialisation succeeds. Login reporting
 * takes two steps: reyunSubmidLoginData arms a flag, and the next reyunSetLoginWithAccountID sends
 * one report and disarms it.
 */
package com.lanmera.platform;

import android.content.Context;

import com.reyun.sdk.ReYun;
import com.lanmera.common.utils.FileUtils;

import org.json.JSONObject;

/**
 *	描述：Reyun sdk
 */
public class ReyunManager {
	/* Reyun */
	private static ReyunManager reyunManager = null;
	private String appId="YOUR_REYUN_APP_ID";
	private UserBean userBean = null;
	/**
	 * Set by reyunSubmidLoginData and cleared only after ReYun.setLoginWithAccountID returns
	 * normally.
	 */
	private boolean isSubmitLoginData  = false; //是否需要提交 登录信息给Reyun
	private String accountId = "";
	/**
	 * Becomes true only when initWithKeyAndChannelId does not throw. No method shown here sets it
	 * back to false, not even reyunExitSdk.
	 */
	private boolean isInitFinish = false;
	
	private ReyunManager(){
		
	}
	
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	
	public void setUserBean(UserBean muserBean){
		this.userBean = muserBean;
	}
	
	public UserBean getUserBean(){
		return this.userBean;
	}
	
	/**
	 * @return ReyunManager 的单例
	 */
	public static ReyunManager getInstanceReyunManager() {
		// Created on the first call; every caller after that shares this instance and its flags.
		if (reyunManager == null) {
			reyunManager = new ReyunManager();
		}
		return reyunManager;
	}
	public void reyunOnresume(Context context) {
		if (isInitFinish) {
			ReYun.startHeartBeat();
		}
	}
	static boolean isActivite =true;
	
	
	public void reyunOnStop(){
		if (isInitFinish) {
			// Records only the move to background; this method never resets the flag.
			if (!ReYun.isAppOnForeground()) {
				isActivite =false;
			}
		}
	}
	
	
	public void reyunStartHeartbeat(){
		try{
			if (isInitFinish)
				ReYun.startHeartBeat();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化Reyun 
	 * @param context
	 */
	public void reyunOnInit(Context context){
		// Uses the "ZQB_AD" platform string as the channel id and the appId field as the key.
		String adCode = FileUtils.getPlatformString("ZQB_AD");
		reyunOnInit(context,appId,adCode);
	}
	
	
	public void reyunOnInit(Context context,String adCode){
		reyunOnInit(context,appId,adCode);
	}
	
	
	public void reyunOnInit(Context context,String mAppid,String adCode){
		System.out.println(" >>>> ReyunManager reyunOnInit appid = "+mAppid);
		System.out.println(" >>>> ReyunManager reyunOnInit adCode = "+adCode);
		try {
			ReYun.initWithKeyAndChannelId(context, mAppid, adCode);
			// If init throws, this line is skipped; the flag stays false and every later Reyun
			// call is silently skipped.
			isInitFinish = true;
		} catch (Exception e) {
			System.out.println(" >>>> ReyunManager reyunOnInit Exception");
			e.printStackTrace();
		}
	}
	
	/**
	   *       将注册账户与平台发过来的accountid一致，进行注册
	     * @param accountid 账户ID
	     * @param msg 含serverId的JSON字符串
	 */
	public void reyunSetRegisterWithAccountID(String accountid,String msg){
		if (isInitFinish) {
			String serverId ="";
			JSONObject jsonObject = null;
			try{
				// If msg is not JSON or has no serverId, serverId stays "" and registration is
				// still sent with an empty server id.
				jsonObject = new JSONObject(msg);
				serverId = jsonObject.getString("serverId");
				
				FileUtils.prints(" >>> ReyunManager -> reyunSetRegisterWithAccountID(),serverId = "+serverId);
			}catch (Exception e) {
				FileUtils.prints(" >>> ReyunManager -> reyunSetRegisterWithAccountID(),exception ");
				e.printStackTrace();
			}
			// Name, gender and the int argument are fixed values; only the account and server id
			// come from the caller.
			ReYun.setRegisterWithAccountID(accountid, "unknown", ReYun.Gender.UNKNOWN , -1, serverId);
		}
	}
	
	/**
	   *       将登陆账户与平台发过来的accountid一致 
	     * @param serverid 服务器ID
	     * @param level 角色等级       
	 */
	public void reyunSetLoginWithAccountID(String accountid,String serverid,int level){
		 if (isInitFinish) {
			if( isSubmitLoginData ){
				 try {
					 ReYun.setLoginWithAccountID(accountid, level, serverid);
					 // Cleared only after a normal return. If the call throws, the flag stays
					 // armed and the next level update tries again.
					 isSubmitLoginData =false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	     * @param transactionId     交易ID 
	     * @param paymentType       充值模式         
	     * @param currencyType      货币类型        
	 */
	public void reyunSetPayment(String transactionId, String paymentType, String currencyType,float currencyAmount,float virtualCoinAmount,String iapName,long iapAmount,int level){
		if (isInitFinish) {
			FileUtils.prints(" -------------->>>> ReyunManager reyunSetPayment: " +transactionId +"," + paymentType+"," +virtualCoinAmount+ "," +iapName+"," +level);
			// Values pass straight to ReYun; nothing is converted or checked.
			ReYun.setPayment(transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount, level);
		}
	}
	
	/** 
	 *      暂未实现
	 */
	public void reyunSetEconomy(){
	}
	
	/** 
	 *     暂未实现
	 */
	public void reyunSetQuest(String jsonParam){
	}
	
	/** 
	 *     暂未实现
	 */
	public void reyunSetEvent(){
	}
	
	/**
	 * SDK退出
	 */
	public void reyunExitSdk(){
		if (isInitFinish) {
			ReYun.exitSdk();
		}
	}
	
	/**
	 * 标记，收到登陆数据后，对登陆数据进行设置
	 */
	public void reyunSubmidLoginData() {
		// No init check, so a flag armed before init waits for the first level update after init.
		isSubmitLoginData = true;
	}
	
}
