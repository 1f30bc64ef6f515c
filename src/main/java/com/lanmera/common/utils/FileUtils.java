/*
 * Static helpers shared by the app: storage paths, file cleanup, free-space checks, asset and
 * config reading, JSON lookup, MD5 hashing, logging, and thin wrappers over DeviceHelper and the
 * platform layer. init must run first, because it sets packageName and the storage root that
 * getGamePath, delectAllFile, isSdEnough and getSdPath depend on. downloadApp links to
 * DownloadApk: it signals UPDATE_APP on Globals' handler and forwards the URL to the listener that
 * DownloadApk registers. Config values come from key = value lines in Lua asset files.
 */
package com.lanmera.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.dalvirio.youai.common.xianjianhj.baidu.R;
import com.lanmera.common.jni.CommonJni;
import com.lanmera.common.platform.XgamePlatform;
import com.xingchen.xgame.Globals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.PatternSyntaxException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    /**
     * Message codes for Globals' handler; only UPDATE_APP is sent in this class.
     */
    public static final int UPDATE_APP = 0;
    public static final int LOGOUT_PLATFORM = 1;

    private static String packageName;
    /**
     * Folder name derived in init; for example, a package com.example.game gives dpfs_game.
     */
    private static String GameFileName = "";
    /**
     * Null until init runs, so isHadSdk returns null and isSdEnough fails on unboxing if called
     * earlier.
     */
    private static Boolean hasSdk;
    private static String SDPATH;
    /**
     * Same folder as getGamePath but without the trailing slash; its contents are what
     * delectAllFile removes.
     */
    private static String sourceFile = "";
    
    private static DownloadListener mDownloadListener;
    public static boolean debug = false;
    
    public static void setDownloadListener(DownloadListener downloadListener){
    	mDownloadListener = downloadListener;
    }

    public static String getPackageName() {
        return packageName;
    }
    
    public static void init(Context context,Handler handler) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        packageName = applicationInfo.packageName;
        

		// Uses external storage when it is mounted at init time, otherwise the app's private files
		// directory; the choice is not revisited later.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String[] nameStr = packageName.split("\\.");
		GameFileName = "dpfs_" + nameStr[nameStr.length - 1];
		System.out.println(" --->>> package name = " + GameFileName);
		if (sdCardExist) {
			hasSdk = true;
			SDPATH = Environment.getExternalStorageDirectory() + "/";
			sourceFile = SDPATH + GameFileName;
		} else {
			hasSdk = false;
			SDPATH = context.getFilesDir().getPath() + "/";
			sourceFile = SDPATH + GameFileName;
		}

	}
	
	
	/**
	 * Creates the folder if needed and returns its path with a trailing slash, or an empty string
	 * when the folder cannot be created.
	 */
	public static String getGamePath(){
		
		File f = new File(SDPATH + GameFileName);
		boolean bReturn;
		if (!f.exists()) {
			if (f.mkdirs())
				bReturn = true;
			else
				bReturn = false;
		} else{
			bReturn = true;
		}
			
		if(bReturn)
			return SDPATH + GameFileName + "/";
		
		return "";
	}
    
	/**
	 * The handler message and the listener call are independent; the listener call is skipped
	 * until a DownloadApk has been constructed.
	 */
	public static void downloadApp(String url){
		
		Globals.getHandler().sendEmptyMessage(UPDATE_APP);
		
		if(mDownloadListener!=null){
			
			mDownloadListener.postUrl(url);
		}
	}
	
	
    
    /**
     * Removes everything inside the game folder, recursing into subfolders, but keeps the folder
     * itself; nothing happens if the folder does not exist.
     */
    public static void delectAllFile() {

        File f1 = new File(sourceFile);
        File[] files = f1.listFiles();

        if (files != null) {
            for (File f : files) {
                if (f.isDirectory())
                    deleteDir(f);
                else
                    f.delete();
            }
        }
    }

    // Deletes what the folder holds, then the folder.
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteDir(files[i]);
        }
        dir.delete();
    }

    public static void deletUserData(){
    	// Clears every key in the named private preferences file; commit writes synchronously.
    	SharedPreferences sharedPreferences = Globals.getContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    	sharedPreferences.edit().clear().commit();
    }


    
    public static float getAvailMemory() {

        return DeviceHelper.getAvailMemory(Globals.getContext());
    }

    public static float getLaveMemory() {

        return DeviceHelper.getUseMemory(Globals.getContext());
    }

    public static float getCpuUsage()   
    {
    return DeviceHelper.getCpuUsage();	
    }
    
    
    
    /**
     * needSize is in kilobytes, because free space is computed as bytes / 1024: 4096-byte blocks
     * with 1000 free give 4000. Without external storage at init it returns true unchecked, and if
     * the card is no longer mounted the size stays 0. A shortage shows the toast from Globals'
     * handler thread.
     */
    public static boolean isSdEnough(float needSize) {
        float sdSize = 0f;
        
        if (!hasSdk) {
            return true;
        } else {

            String state = Environment.getExternalStorageState();
        	if (Environment.MEDIA_MOUNTED.equals(state)) {
					File sdcardDir = Environment.getExternalStorageDirectory();  
					StatFs sf = new StatFs(sdcardDir.getPath());  
					float blockSize = sf.getBlockSize();  
					float availCount = sf.getAvailableBlocks();  
					sdSize = blockSize * availCount / 1024;
	
				}
        	
        	if(sdSize > needSize){
        		return true;
        	}else{
        		Globals.getHandler().post(new Runnable(){

					@Override
					public void run() {
						showTips("亲，您的设备剩余空间不足，请清理空间后再试");
					}
        			
        		});
        		
        	}
        	
            return false;
        }
    }

    public static void exitGame() {

        XgamePlatform.exitGame();
    }

    public static String getPhoneModel() {

        return DeviceHelper.getPhoneModel();
    }

    public static String getSdPath() {
        return SDPATH;

    }

    public static String getSdkVersion() {

        return DeviceHelper.getSDKVersion();
    }

    public static Boolean isHadSdk() {

        return hasSdk;
    }

    public static int getAvailableStorage(){
    	return DeviceHelper.getAvailableStorage();
    }
    
    public static float getToatleStorage(){
    	return DeviceHelper.getToatleStorage();
    }
    public static void installApp(String name) {
        prints("Appname = " + name);
    }

    public static void setDownloadProgress(int progress) {
        System.out.println(progress); 
    }
    
	public static String getDeviceUUID(){
		
		return DeviceUuidFactory.getUUID();
	}
	
	/**
	 * Logs under the tag dpfs only when debug is set through setDebug.
	 */
	public static void prints(String text){
		
		if (debug){
			 Log.i("dpfs", String.format("%s", " [xgame print]^"+ text));
		}
	}
	
	public static void setDebug(boolean b){
		debug = b;
	}
	
	public static void showTips(String text){
		Toast.makeText(Globals.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the network type inside the posted Runnable, so the native call gets it on the
	 * handler's thread.
	 */
	public static void changeNetType(){
		 Globals.getHandler().post(new Runnable() {
	    	@Override
	    	public void run() {
	    		
	    		CommonJni.nativePostNettype(NetUpdateManager.getNetType());
	    	}
	    });
	}
	
	/**
	 * Sizes the buffer from available() and reads once; any failure, including a missing asset, is
	 * logged and yields an empty string, never null.
	 */
	public static String getAssetsString(Context context, String Name) {
		String result = "";
		try {
			Resources res = context.getResources();
			InputStream in = res.getAssets().open(Name);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			prints("read asset " + Name + " failed : " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns null if the asset cannot be opened; the IOException is swallowed.
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			
		}
		return image;
	}
	
	/**
	 * Scans script/Version.lua line by line, splitting on CRLF only, and returns the value from
	 * the first line that holds '=' and contains key anywhere, so a key that is a substring of
	 * another name matches that line. The value is the text between the first and second '=',
	 * trimmed, and taken from between the outermost quotes if present: version = "1.2.3" yields
	 * 1.2.3. It returns an empty string when nothing matches.
	 */
	public static String getConfigString(String key){
		String Result = "";
		String configText = getAssetsString(Globals.getContext(), "script/Version.lua");
		if (configText != null) {
			try {
				  String[] textArr = configText.split("\\r\\n");
				    for (int i = 0; i < textArr.length; i++) {
				    	
				    	if(textArr[i].contains("=") && textArr[i].contains(key)){
					    	Result = textArr[i].split("=")[1].trim(); 
					    	
					    	if(Result.contains("\"")){
						    	Result = Result.substring(Result.indexOf("\"")+1,Result.lastIndexOf("\""));
					    	}
					    	
					    	return Result;
				    	}
				    }

			}catch (PatternSyntaxException e) {
				prints(e.getMessage());
		    } catch (Exception e) {
		    	prints(e.getMessage());
			}
		}
		return Result;
	}
	
	/**
	 * Same parsing as getConfigString, applied to the platform.lua asset.
	 */
	public static String getPlatformString(String key){
		String Result = "";
		String configText = getAssetsString(Globals.getContext(), "platform.lua");
		if (configText != null) {
			try {
				  String[] textArr = configText.split("\\r\\n");
				    for (int i = 0; i < textArr.length; i++) {
				    	
				    	if(textArr[i].contains("=") && textArr[i].contains(key)){
					    	Result = textArr[i].split("=")[1].trim(); 
					    	
					    	if(Result.contains("\"")){
						    	Result = Result.substring(Result.indexOf("\"")+1,Result.lastIndexOf("\""));
					    	}
					    	
					    	return Result;
				    	}
				    }

			}catch (PatternSyntaxException e) {
				prints(e.getMessage());
		    } catch (Exception e) {
		    	prints(e.getMessage());
			}
		}
		return Result;
	}
		  
    public static String getNetType(){
    	return NetUpdateManager.getNetType();
    }
    
    /**
     * Returns the string value for key, or an empty string when the JSON is invalid or the key is
     * absent, since getString throws JSONException in both cases.
     */
    public static String getVarFromJson(String json, String key){
    	String var = "";
    	
    	try {
			JSONObject jsonData = new JSONObject(json);
			var = jsonData.getString(key);
    	} catch (JSONException e) {

			prints("========= getVarFromJson failed !========= json : " + json + ", key : " + key);
		}
    	
    	return var;
    }
    
    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, padding values
     * below 0x10 with a 0 (0x0a becomes 0a), for 32 characters in all.
     */
    public static String md5(String string)
    {
        byte[] hash;

        try
        {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);

        for (byte b : hash)
        {
            if ((b & 0xFF) < 0x10)
            {
                hex.append("0");
            }

            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }
    

    
    public static String getAppName(){
    	return Globals.getContext().getResources().getString(R.string.app_name);
    }
    
}
