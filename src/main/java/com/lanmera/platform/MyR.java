/*
 * Holds fixed integer resource IDs grouped by type: drawable, id, layout, string and style. They
 * are used in place of a generated resource class. Each value must equal the ID that the app's
 * built resources assign to that name. Otherwise a lookup finds a different resource, or none at
 * all.
 */
package com.lanmera.platform;

public class MyR {
	public static final class drawable {
		public static final int icon=0x7f020307;
		/**
		 * 背景图片
		 */
		public static final int xgame_bg_firbg=0x7f02044b;
		/**
		 * 进度条分割线
		 */
		public static final int xgame_image_line=0x7f02044c;
		/**
		 * 进度条背景图
		 */
		public static final int xgame_progressbar=0x7f02044d;
	}
	public static final class id {
		/**
		 * 描述信息
		 */
		public static final int content=0x7f0a048a;
		/**
		 * notification_layout.xml
		 * 图片
		 */
		public static final int image=0x7f0a0389;
		/**
		 * notification_layout.xml
		 * 头名字
		 */
		public static final int name=0x7f0a038a;
		/**
		 * 进度条
		 */
		public static final int mprogress=0x7f0a04f3;
		/**
		 * notification_layout.xml
		 * 添加进度条
		 */
		public static final int progress=0x7f0a038b;
		/**
		 * 百分比
		 */
		public static final int percent=0x7f0a04f4;
	}
	public static final class layout {
		public static final int notification=0x7f0300d8;
		/**
		 * 下载的布局
		 */
		public static final int xgame_download=0x7f030120;
		/**
		 * notification_layout.xml
		 * 创建notification
		 */
		public static final int xgame_notification=0x7f030121;
	}
	public static final class string {
		public static final int app_name=0x7f06061e;
	}
	public static final class style {
		public static final int MyDialog=0x7f090056;
	}

}
