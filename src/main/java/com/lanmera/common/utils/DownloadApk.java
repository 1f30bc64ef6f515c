/*
 * Prompts the user to update the app, then either opens the update URL in a browser or downloads
 * the APK itself and launches the package installer. Creating an instance does three things: it
 * names the service and broadcast action from the package name, creates the timeout handler, and
 * registers a listener so FileUtils.downloadApp can store the URL in mDownloadUrl, which
 * showDialog later reads. The automatic path stops a running service with the derived name, then
 * either reuses an APK already on disk or starts a DownTask. The DownTask shows a progress dialog
 * and notification, writes to a .temp file and installs it once complete. A failed transfer goes
 * through mHandler to a reconnect dialog, which starts a new DownTask on the same URL.
 */
package com.lanmera.common.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirio.youai.common.xianjianhj.baidu.R;
import com.xingchen.xgame.Globals;
import com.xingchen.xgame.Xgame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DownloadApk {

	/**
	 * Set through setDownloadUrl or through the listener registered in the constructor; while it
	 * is empty, both update buttons start nothing.
	 */
	public static String mDownloadUrl = "";
	/**
	 * Full local path of the APK, built in download; DownTask writes to this path plus .temp, and
	 * installApk opens this path.
	 */
	public static String mFileName = "";
	public static String BORADCAST_ACTION_NAME = "";
	private static String serviceName = "";
	/**
	 * Set on the first back key press in the download dialog so the exit dialog is shown only
	 * once; nothing in this class clears it.
	 */
	public static boolean ISSHOWINGDIALOG = false;
	/**
	 * Static, so the handler made by the most recent instance receives timeout messages; it stays
	 * null until the constructor has run.
	 */
	private static MyHandler mHandler;
	
	public DownloadApk(){
		serviceName = FileUtils.getPackageName() + ".DownloadService";
		BORADCAST_ACTION_NAME = FileUtils.getPackageName() +".DownloadApk" ;
		// Handler's no-argument constructor binds to the calling thread's Looper, so the
		// constructor must run on a thread that has one.
		mHandler = new MyHandler();
		// FileUtils.downloadApp forwards its URL here, which is how showDialog gets a URL to act
		// on.
		FileUtils.setDownloadListener(new DownloadListener() {
			
			@Override
			public void postUrl(String result) {
				mDownloadUrl =  result;
				
			}
		});
	}
	
	public static String getBoradcastName(){
		return BORADCAST_ACTION_NAME;
	}
	
	/**
	 * Builds the mandatory update dialog on Globals' context; the positive button opens the URL in
	 * a browser, and the negative one downloads and installs inside the app.
	 */
	public static void showDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(Globals
				.getContext());
		dialog.setTitle("更新应用");
		dialog.setMessage("必须更新应用才可以使用！");
		dialog.setPositiveButton("手动更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!mDownloadUrl.equals("")) {
							webDownload(mDownloadUrl);
						}
						dialog.cancel();
					}
				});
		dialog.setNegativeButton("自动更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!mDownloadUrl.equals(""))
							download(mDownloadUrl);
					}
				});

		dialog.show();
	}


	/**
	 * Hands the URL to whichever activity handles ACTION_VIEW for it.
	 */
	private static void webDownload(String url) {
		Intent intent = new Intent();        
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
	    Globals.getContext().startActivity(intent);
	}
	
	/**
	 * Stops any running service with the derived name first, then makes sure the game folder
	 * exists before deriving the local APK path.
	 */
	private static void download(String downloadUrl){
		
		if(serviceIsWorked(serviceName)){
			Intent intent = new Intent(serviceName);
			Globals.getContext().stopService(intent);
		}
		 String downloadDir = FileUtils.getGamePath();
		 
		
		File file = new File(downloadDir);
		
		if (!file.exists()) {
			file.mkdirs();
		}
		
		int fileNameStart = downloadUrl.lastIndexOf("/"); 
		String fileName = downloadUrl.substring(fileNameStart);
		mFileName = downloadDir + fileName;
		
		
		File apkFile = new File(mFileName);
		// An APK already at this path is installed straight away instead of fetched again;
		// DownTask renames the .temp file to this name only after the size check passes.
		if(apkFile.exists()){
			FileUtils.prints( "+++++" + mFileName + "<exit>");
			installApk();
		}else{
			DownTask downTask = new DownTask(Globals.getContext());  
			downTask.execute(downloadUrl);
		}
	}

	/**
	 * Opens the file at mFileName with the APK MIME type so the system installer handles it;
	 * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an activity.
	 */
	private static void installApk() {
	
		FileUtils.prints("install file name = " + mFileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + mFileName),
				"application/vnd.android.package-archive");
		Globals.getContext().startActivity(intent);
		
	}
	
	
	public static void setDownloadUrl(String mUrl){
		mDownloadUrl = mUrl;
	}
	
	/**
	 * Asks ActivityManager for at most 30 running services and compares each component's class
	 * name with serviceStr, so a service beyond the first 30 returned is not found.
	 */
	private static boolean serviceIsWorked(String serviceStr)
	{
		 boolean isWork = false;
		 ActivityManager myManager = (ActivityManager) Globals.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		 List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
		 for (int i = 0; i < runningService.size(); i++){
			 if(runningService.get(i).service.getClassName().equals(serviceStr)){
				 isWork = true;
				 break;
			 }
		 }
		 return isWork;
	}
	
	public void handleMessage(Message msg) {
		showTimeOutDialog();
	}
	
	/**
	 * Any message, whatever its what value, shows the reconnect dialog; onPostExecute sends what 0
	 * after a failed transfer.
	 */
	static class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			showTimeOutDialog();
			super.handleMessage(msg);
		}

	}

	/**
	 * The reconnect button closes the dialog and, 100 ms later on Globals' handler, starts a fresh
	 * DownTask on mDownloadUrl, which writes to the same .temp path again.
	 */
	private static void showTimeOutDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(Globals.getContext());
		dialog.setTitle("连接超时");
		dialog.setMessage("请点击重新连接！");

		dialog.setPositiveButton("重新连接", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				dialog.cancel();
				Globals.getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						DownTask downTask = new DownTask(Globals.getContext());
						downTask.execute(mDownloadUrl);
					}
				}, 100);
			}
		});
		dialog.show();
	}
	
	/**
	 * Shared by every DownTask: doInBackground sets it on any exception, and onPostExecute reads
	 * and then resets it, so its value only describes one task when one task runs at a time.
	 */
	private static boolean isTimeout = false;

	/**
	 * Drives one download: the constructor shows the blocking progress dialog and the
	 * notification, doInBackground streams to mFileName plus .temp, onProgressUpdate mirrors the
	 * percentage into both views, and onPostExecute installs the file or reports the failure.
	 */
	private static class DownTask extends AsyncTask<String, Integer, String> {

		private Notification notification;
		private NotificationManager myNotiManager;
		private int notifiId = 0;
		private TextView percentText;

		private ProgressBar prog;
		private Dialog pdialog;

		private TextView contentText;

		public DownTask(Context context) {
			notifiId = 10580770;

			View view = LayoutInflater.from(Globals.getContext()).inflate(
					R.layout.xgame_download, null);

			pdialog = new Dialog(context, R.style.MyDialog);
			pdialog.setContentView(view);
			
			prog = (ProgressBar) view.findViewById(R.id.mprogress);

			percentText = (TextView) view.findViewById(R.id.percent);
			prog.setProgress(0);

				

			contentText = (TextView) view.findViewById(com.baidu.gamesdk.lib.R.id.content);
			String description = String.format("《%s》，2D武侠ARPG标杆之作。引人入胜的电影式剧情；各种暴爽PK设计，满足你征服的欲望；所有战力资源完全游戏产出，真正公平、免费、刺激。", FileUtils.getAppName());
			
			contentText.setText(description);
			pdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
	            @Override  
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
		                // Only the first back press opens the exit dialog; returning false leaves
		                // the key unconsumed, but setCancelable(false) below keeps it from closing
		                // this dialog.
		                if(keyCode == KeyEvent.KEYCODE_BACK){
		                	if(!ISSHOWINGDIALOG)
		                		Globals.getContext().showExitDialog();
		                	ISSHOWINGDIALOG = true;
		                }
		                return false;  
	            }  
		    }); 
			
			pdialog.setCancelable(false);
			pdialog.show();
			
			iniNotification(0);

			// When the game is destroyed, the download notification is removed so it is not left
			// behind.
			Globals.getContext().setDestroyGameListener(
					new Xgame.OnDestroyListener() {

						@Override
						public void destroyGame() {
							myNotiManager.cancel(notifiId);

						}
					});
		}
		
		/**
		 * Creates the notification with its progress bar at progress out of 100 and posts it under
		 * notifiId; later updates reuse this object and id, so they replace it rather than adding
		 * new ones.
		 */
		private void iniNotification(int progress) {

			myNotiManager = (NotificationManager) Globals.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);

			notification = new Notification(R.drawable.icon, "下载应用",
					System.currentTimeMillis());

			notification.flags = 335544320;

			notification.tickerText = "下载中...";

			Intent intent = new Intent(Globals.getContext()
					.getApplicationContext(), Xgame.class);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			// Tapping the notification brings the launcher activity back; FLAG_CANCEL_CURRENT
			// replaces any earlier PendingIntent with the same request code.
			PendingIntent pt = PendingIntent.getActivity(Globals.getContext()
					.getApplicationContext(), notifiId, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			
			notification.contentView = new RemoteViews(FileUtils.getPackageName(),
					R.layout.xgame_notification);
			
			notification.contentView.setProgressBar(com.baidu.gamesdk.lib.R.id.progress, 100,
					progress, false);
			
			notification.contentIntent = pt;
			myNotiManager.notify(notifiId, notification);
		}

		/**
		 * Uses a 5 s connect timeout and a 10 s read timeout; any exception, from connecting or
		 * from the read loop, sets isTimeout instead of propagating. The return value is always
		 * null, and onPostExecute ignores it.
		 */
		@Override
		protected String doInBackground(String... params) {
		
			try {
				InputStream is = null;

				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(params[0]);
				get.setParams(httpParameters);
				HttpResponse response = client.execute(get);  
				HttpEntity entity = response.getEntity();  
				// getContentLength is negative when the server sends no length; the loop then
				// still writes the file but publishes no progress.
				long length = entity.getContentLength();
				is = entity.getContent();  
				FileOutputStream fos = null;  
				int lastProgress = 0;
				if (is != null) {  
					
					try {
						// Downloaded into a ".temp" file, renamed once complete
						fos = new FileOutputStream(mFileName + ".temp");
					
						byte[] buf = new byte[1024];
						int count = 0;
						int ch = -1; 
						
						while( (ch=is.read(buf)) != -1) {
							fos.write(buf, 0, ch);
							count += ch;  							
							
							if (length > 0) {
								// Computed in floating point, so count * 100 cannot overflow int,
								// then truncated: 512000 of 1024000 bytes gives 50, published only
								// when it differs from the last value.
								int progress = (int) (count * 100.0 / length);  
								if (lastProgress != progress) {  
									publishProgress(progress);  
								}
								lastProgress = progress;
							}
						}
					}catch (Exception e){
						isTimeout = true;
						FileUtils.prints("is download wrong");
					}finally{
						is.close();
						if(fos != null)
							fos.close();  
					}
				}
			} catch (Exception e) {
				isTimeout = true;
				FileUtils.prints("is time out");
			}
			
			return null;
		
		}

		@Override
		protected void onPreExecute() {}

		/**
		 * Runs on the UI thread, so it can update both the notification's RemoteViews and the
		 * dialog's bar and percent label.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {

			notification.contentView.setProgressBar(com.baidu.gamesdk.lib.R.id.progress, 100,
					values[0], false);
			myNotiManager.notify(notifiId, notification);
			percentText.setText(values[0] + "%");
			prog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Only a run with no exception checks the .temp file; if that file is missing nothing
			// is shown, and a failed run asks mHandler for the reconnect dialog instead.
			if(!isTimeout){
				File file = new File(mFileName + ".temp");
				if(file.exists()){
					FileUtils.prints("+++++" + mFileName + ".temp<exit>");
					long fileLength = file.length();
					FileUtils.prints(" now fileLength = " + fileLength);
					// Anything under 1 MB is treated as a broken download
					if(fileLength < 1024*1024){
						FileUtils.prints("  >>>> >>>> down wrong file");
						Toast.makeText(Globals.getContext(), "下载的文件出错，请重启程序！", Toast.LENGTH_LONG).show();
					}else{
						file.renameTo(new File(mFileName));
						installApk();
					}
				}
				
			}else{
				mHandler.sendEmptyMessage(0);
			}
			// Reset here so the next task starts with a clear flag; the notification and dialog
			// are removed in every outcome.
			isTimeout = false;
			myNotiManager.cancel(notifiId);
			pdialog.dismiss();

			this.cancel(true);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
}
