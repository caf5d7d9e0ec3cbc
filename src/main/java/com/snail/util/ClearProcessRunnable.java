/*
 * Kills the running processes listed by ProcessUtil and measures free memory before and after to
 * estimate how much was freed. It logs that amount and the used percentage, then posts the result
 * to the listener on the UI thread.
 */
package com.snail.util;

import android.app.Activity;

import com.snail.process.ProcessUtil;

class ClearProcessRunnable implements Runnable {
	
	private final Activity activity;
	private final SnailUtil.ClearProcessCallbackListener listener;

	ClearProcessRunnable(final Activity myActivity,final SnailUtil.ClearProcessCallbackListener myListener) {
		this.activity = myActivity;
		this.listener = myListener;
	}
	@Override
	public void run() {
		//result = 0 ,代表成功;-1代表没有权限  
		ProcessUtil pu = new ProcessUtil(activity);

		// 获取应用可用内存大小
		long freeMemoryBefore = pu.getMemory();

		// Free memory is read on both sides of the kill so the difference estimates what was
		// released, e.g. 800 MB after minus 650 MB before gives 150 MB.
		pu.killProgress(pu.getRunningProcess());

		// 获取应用可用内存大小
		long freeMemoryAfter = pu.getMemory();

		//释放了多少内存大小
		long cleanMemory = freeMemoryAfter - freeMemoryBefore;

		LogUtil.d("TAG", "clean memory is " + cleanMemory + " bytes");

		long totalMemory = pu.getTotalMemory();
		// Truncated used share, e.g. total 4000 and free 1000 gives 3000/4000*100 = 75.
		int usePecent = (int) (((float) (totalMemory - freeMemoryAfter) / (float) totalMemory) * 100);
		LogUtil.d("TAG", "memory used percent after clean is " + usePecent + "%");
		// With a null listener the result is only logged.
		if (listener != null) {
			activity.runOnUiThread(new ClearResultRunnable(cleanMemory,listener));
		}
	}
}
