package com.snail.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程与内存工具: memory figures from ActivityManager and the clearing of other apps' background
 * processes (needs KILL_BACKGROUND_PROCESSES; the app's own process is never touched).
 */
public class ProcessUtil {

	private final Context context;
	private final ActivityManager activityManager;

	public ProcessUtil(Context context) {
		this.context = context;
		this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private ActivityManager.MemoryInfo memoryInfo() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		return mi;
	}

	/** 可用内存（字节） */
	public long getMemory() {
		return memoryInfo().availMem;
	}

	/** 总内存（字节） */
	public long getTotalMemory() {
		return memoryInfo().totalMem;
	}

	/**
	 * 正在运行的其他进程的包名: the packages of the running processes that are no longer in the
	 * foreground, without this app's own.
	 */
	public List<String> getRunningProcess() {
		List<String> packages = new ArrayList<String>();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return packages;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || info.pkgList == null) {
				continue;
			}
			for (String pkg : info.pkgList) {
				if (!pkg.equals(context.getPackageName()) && !packages.contains(pkg)) {
					packages.add(pkg);
				}
			}
		}
		return packages;
	}

	/** 结束这些包的后台进程 */
	public void killProgress(List<String> packages) {
		for (String pkg : packages) {
			activityManager.killBackgroundProcesses(pkg);
		}
	}
}
