/*
 * Mutable holder for platform session values: server and role details, pay amount, callback,
 * token, open id and free-form strings, plus an Intent and a Configuration. Each field has a plain
 * getter and setter with no checks. Strings start empty and numbers zero, so unset values read as
 * "" or 0 rather than null. The exceptions are intent and configuration, which start null, and
 * floatButton, which starts true.
 */
package com.lanmera.common.platform;

import android.content.Intent;
import android.content.res.Configuration;

public class PlatformBean {

	private String serverId = "";
	/**
	 * Plain int with no unit or range enforced here; whatever the setter receives, including
	 * negatives, is returned.
	 */
	private int payAmount = 0;
	private String callback = "";
	private String grade = "";
	private String roleId = "";
	private String roleName = "";
	private String serverName = "";
	private boolean floatButton = true;
	private int roleLevel = 0;
	/**
	 * Held as an opaque string and never parsed in this class.
	 */
	private String jsonParam = "";
	private String verifyMsg = "";
	private String createPlayerMsg = "";
	private String submitGameData = "";
	/**
	 * Stays null until setIntent is called, so readers must check before use.
	 */
	private Intent intent = null;
	/**
	 * An int whose meaning is left to the callers; no values are checked here.
	 */
	private int showPlatformViewType = 0;
	private Configuration configuration = null;
	private String openId = "";
	private String token = "";


    public int getShowPlatformViewType() {
		return showPlatformViewType;
	}

	public void setShowPlatformViewType(int showPlatformViewType) {
		this.showPlatformViewType = showPlatformViewType;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public String getSubmitGameData() {
		return submitGameData;
	}

	public void setSubmitGameData(String submitGameData) {
		this.submitGameData = submitGameData;
	}

	public String getCreatePlayerMsg() {
		return createPlayerMsg;
	}

    public void setCreatePlayerMsg(String createPlayerMsg) {
		this.createPlayerMsg = createPlayerMsg;
	}

    public String getToken() {
		return token;
	}

    public void setToken(String token) {
		this.token = token;
	}

	public String getVerifyMsg() {
		return verifyMsg;
	}

	public void setVerifyMsg(String verifyMsg) {
		this.verifyMsg = verifyMsg;
	}

	public String getJsonParam() {
		return jsonParam;
	}
	public void setJsonParam(String jsonParam) {
		this.jsonParam = jsonParam;
	}

	public int getRoleLevel() {
		return roleLevel;
	}
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public boolean isFloatButton() {
		return floatButton;
	}
	public void setFloatButton(boolean floatButton) {
		this.floatButton = floatButton;
	}

	public String getServerId() {
		return serverId;
	}
	/**
	 * Setters accept null, which replaces the "" default, so after such a call a getter can return
	 * null. The same holds for every string field.
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public int getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	/**
	 * Unlike the other pairs, the setter comes before its getter here, and its parameter is named
	 * id.
	 */
	public void setOpenId(String id){
		this.openId = id;
	}
	public String getOpenId(){
		return this.openId;
	}
}
