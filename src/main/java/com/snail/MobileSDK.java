/*
 * Start-up code for the SDK. initialize stores the context, records the launch flag, creates a
 * lifecycle id, loads translation.json into Language, registers a battery receiver and runs the
 * resource copy check. The receiver turns each BATTERY_CHANGED broadcast into a percentage and a
 * Celsius temperature for SnailUtil. The copy check compares stored install stamps with the
 * package times; after an update it copies listed assets into the external files directory and
 * sets the flag that isUpgradeInstall returns. getContext returns null before initialize and after
 * cleanContext.
 */
package com.snail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.snail.selectlanguage.Language;
import com.snail.util.FileUtil;
import com.snail.util.LogUtil;
import com.snail.util.ShareUtil;
import com.snail.util.SnailUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MobileSDK {

    /**
     * Set only during initialize, when the stored stamp differs from lastUpdateTime; nothing
     * resets it.
     */
    private static boolean isUpgradeInstall = false;
    private static Context sContext;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    private static final String TAG = "MobileSDK";

    public static void initialize(Context context){

    	sContext = context;
    	// Both branches save true, so the branch only chooses the log message.
    	if (ShareUtil.read("is_first_launch")) {
			LogUtil.i(TAG,"is not first launch");
			ShareUtil.save("is_first_launch", true);
		}else {
			LogUtil.i(TAG,"is first launch");
			ShareUtil.save("is_first_launch", true);
		}

        // A new id is made on each initialize: the 36-character UUID minus its four hyphens gives
        // 32 hex characters.
        SnailApp.lifeCycleId = UUID.randomUUID().toString().replace("-", "");
        Language.translationJson = FileUtil.readFromAssets("translation.json");
        
        BatteryBroadcastReceiver bbr = new BatteryBroadcastReceiver();
        // BATTERY_CHANGED is sticky, so the receiver gets the current state as soon as it is
        // registered.
        sContext.registerReceiver(bbr,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        
        handleResCopyLogic();
    }
    
    public static Context getContext(){
    	return sContext;
    }

    //清空引用的context，防止内存泄漏
    public static void cleanContext() {
    	sContext = null;
    }
    
    static class BatteryBroadcastReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context,Intent intent){
    		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
    			int curLevel = intent.getIntExtra("level", 100);
                int curTotle = intent.getIntExtra("scale", 100);
                int temp = intent.getIntExtra("temperature", 0);
                // Integer division turns level and scale into a percentage, so 45 of 50 gives 90.
                // Temperature arrives in tenths of a degree, so 312 becomes 31.2. When the extras
                // are missing, the defaults give 100 percent.
                int level = curLevel * 100 / curTotle;
                float fTemp = (float)temp / 10;
                LogUtil.d(TAG, "battery level is " + level);
                LogUtil.d(TAG, "battery temp is " + fTemp + "℃");
                // A level outside 0 to 100 is not stored, but the temperature always is.
                if (level >= 0 && level <= 100) {
            		SnailUtil.setBatteryLevel(level);
            	}
            	SnailUtil.setBatteryTemp(fTemp);
    		}
    	}
    }

    public static boolean isUpgradeInstall() {
        return isUpgradeInstall;
    }

    /**
     * Two slots hold the previous and the current install stamp. Each run whose copy does not fail
     * shifts slot 2 into slot 1 and stores the package's lastUpdateTime in slot 2. If the stored value differs from the
     * current one (for example 1000 stored, 2000 now), the package was updated since the last run.
     */
    private static void handleResCopyLogic() {
        try {
            String installTime1 = ShareUtil.read("install_time1", null);
            String installTime2 = ShareUtil.read("install_time2", null);
            // When either stamp is missing, the run counts as a fresh install. Both stamps are set
            // to firstInstallTime and nothing is copied.
            if (installTime1 == null || installTime2 == null) {
                LogUtil.d(TAG, "first run after app was installed");
                String sTime = String.valueOf(getContext().getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0).firstInstallTime);
                LogUtil.d(TAG, "install time is " + sTime);
                ShareUtil.save("install_time1", sTime);
                ShareUtil.save("install_time2", sTime);
            } else {
                String sTime = String.valueOf(getContext().getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0).lastUpdateTime);
                LogUtil.d(TAG, "last update time  " + sTime);
                if (!installTime2.equals(sTime)) {
                    isUpgradeInstall = true;
                    List<String> resList = new ArrayList<>();
                    resList.add("ResFileList.dat");
                    // Two passes. First ResFileList.dat itself is copied. If that works, each
                    // non-empty line of the copied file is trimmed and taken as an asset name for
                    // the second copy.
                    if (copyResource(resList)) {
                        File targetDir = getContext().getExternalFilesDir(null);
                        if (targetDir != null) {
                            BufferedReader reader = null;
                            try {
                                resList.clear();
                                FileReader fr = new FileReader(targetDir.getPath() +
                                        "/" + "ResFileList.dat");
                                reader = new BufferedReader(fr);
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    if (!TextUtils.isEmpty(line)) {
                                        resList.add(line.trim());
                                    }
                                }
                                // The result of the second pass is not checked.
                                copyResource(resList);
                            } finally {
                                if (reader != null) {
                                    reader.close();
                                }
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "没有发现资源需要拷贝");
                    }
                }
                ShareUtil.save("install_time1", installTime2);
                ShareUtil.save("install_time2", sTime);
            }
        } catch (Exception e) {
            // Every exception in this method, including the RuntimeException from copyResource, is
            // only printed, so initialize goes on to finish.
            e.printStackTrace();
        }
    }

    private static boolean copyResource(List<String> resList) {
        Context context = getContext();
        File targetDir = context.getExternalFilesDir(null);
        if (targetDir == null) {
            LogUtil.d(TAG, "目标目录不存在，资源拷贝失败");
            return false;
        }
        if (resList == null || resList.isEmpty()) {
            LogUtil.d(TAG, "resource list is empty. abort operation.");
            return false;
        }
        LogUtil.d(TAG, "resource list is " + resList);
        boolean hasCopy = false;
        AssetManager as = getContext().getAssets();
        try {
            // Only the top-level asset names from list("") are compared, and they must exactly
            // equal an entry in resList.
            String[] allList = as.list("");
            if (allList != null && allList.length > 0) {
                for (String resDir : allList) {
                    if (resList.contains(resDir)) {
                        BufferedInputStream bis = null;
                        BufferedOutputStream bos = null;
                        try {
                            bis = new BufferedInputStream(as.open(resDir, AssetManager.ACCESS_STREAMING));
                            // FileOutputStream without append replaces any earlier copy of the
                            // same file.
                            bos = new BufferedOutputStream(new FileOutputStream(targetDir.getPath() +
                                    "/" + resDir));
                            // Data moves in 1 KB chunks until read returns -1.
                            byte[] bytes = new byte[1024];
                            int index;
                            while ((index = bis.read(bytes)) != -1) {
                                bos.write(bytes, 0, index);
                                bos.flush();
                            }
                            LogUtil.d(TAG, "copy " + resDir + " success");
                            hasCopy = true;
                        } finally {
                            if (bis != null) {
                                bis.close();
                            }
                            if (bos != null) {
                                bos.close();
                            }
                        }
                    }
                }
                // True if at least one file was copied. The result is false when nothing matched,
                // the directory is missing or the list is empty; an error is rethrown.
                return hasCopy;
            }
        } catch (Exception ex) {
            LogUtil.e("TAG", ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        // Reached when the asset list is null or empty.
        return false;
    }
}
