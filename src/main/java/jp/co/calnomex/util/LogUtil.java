/*
 * Gates debug logging on whether the app is built debuggable. The constructor stores the context,
 * takes the app name as the default tag and sets the static sDebugFlg from the application's
 * FLAG_DEBUGGABLE bit; the static methods log only while that flag is set. Until an instance has
 * been constructed the flag stays false and nothing is logged.
 */
package jp.co.calnomex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.dto.MemoDto;

public class LogUtil {

	private static Context sContext;
	private static String sTag = "";
	/**
	 * The constructor only sets this to true, never back to false.
	 */
	public  static boolean sDebugFlg = false;

	public LogUtil(Context context){

		//初期化処理
		sContext = context;
		sTag = sContext.getString(R.string.app_name);

		//Debug時、android:debuggable="true"の設定の有無で、
		//Androidアプリ内からDebug状態かReleaseモードか判断

		//アプリケーション情報の退避
		PackageManager manager = sContext.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = manager.getApplicationInfo(sContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.v(sTag, "sDebugFlg can't get application infomation");
		}

		//DebugかReleaseかを判定
		if((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
			sDebugFlg = true;
		}
	}

	public static void d(String msg){
		if(sDebugFlg){
			Log.d(sTag, msg);
		}
	}

	/**
	 * Logs under the caller's tag instead of the app-name tag.
	 */
	public static void d(String tag, String msg){
		if(sDebugFlg){
			Log.d(tag, msg);
		}
	}

	/**
	 * Writes one header line and one line per field for each list element, under the app-name tag.
	 */
	public static void printDto(ArrayList<MemoDto> memoDtoList){

		if(sDebugFlg){
			for(int i = 0; i < memoDtoList.size(); i++){
				Log.d(sTag, "---MemoDto["+i+"]-------------");
				Log.d(sTag, "MemoDto chkFlg:"	+ memoDtoList.get(i).chkFlg);
				Log.d(sTag, "MemoDto _id:"		+ memoDtoList.get(i)._id);
				Log.d(sTag, "MemoDto memoNote:"	+ memoDtoList.get(i).memoNote);
				Log.d(sTag, "MemoDto creYmd:"	+ memoDtoList.get(i).creYmd);
				Log.d(sTag, "MemoDto creTime:"	+ memoDtoList.get(i).creTime);
				Log.d(sTag, "MemoDto modYmd:"	+ memoDtoList.get(i).modYmd);
				Log.d(sTag, "MemoDto modTime:"	+ memoDtoList.get(i).modTime);
				Log.d(sTag, "MemoDto sortNo:"	+ memoDtoList.get(i).sortNo);
			}
		}

	}
}
