/*
 * Checks device memory use and, when the used share reaches edgeValue percent, offers a dialog.
 * Its accelerate button starts cleanup through ClearMemoryClickListener, and its ignore button
 * just closes it. Any exception is logged and no dialog appears.
 */
package com.snail.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.snail.process.ProcessUtil;
import com.snail.selectlanguage.Language;

class MemoryCheckRunnable implements Runnable {

	private final Activity activity;
	private final int edgeValue;

	MemoryCheckRunnable(final Activity myActivity,final int edge) {
		this.activity = myActivity;
		this.edgeValue = edge;
	}

	public void run() {
		try {
			ProcessUtil pu = new ProcessUtil(activity);
			long freeMemory = pu.getMemory();
			long totalMemory = pu.getTotalMemory();
			// Truncated used share, e.g. total 3000 and free 900 gives 2100/3000*100 = 70.
			int usePecent = (int) (((float) (totalMemory - freeMemory) / (float) totalMemory) * 100);

			LogUtil.d("TAG", "memory used percent is " + usePecent + "%");
			
			String memoryTip = Language.getString("clear_memory", "memory_tip");
			String accelerate = Language.getString("clear_memory", "accelerate");
			String ignore = Language.getString("clear_memory", "ignore");

			// The comparison is inclusive, so edgeValue 70 triggers at exactly 70 percent.
			if (usePecent >= edgeValue) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(memoryTip);
				builder.setPositiveButton(accelerate, new ClearMemoryClickListener(activity));
				builder.setNegativeButton(ignore, null);
				builder.create().show();
			}
		} catch (Exception e) {
			LogUtil.e("TAG", e.getMessage(), e);
		}

	}
}
