/*
 * Runs on the UI thread to turn freed bytes into whole megabytes and report success to the
 * listener.
 */
package com.snail.util;

class ClearResultRunnable implements Runnable {

	private final long cleanMemory;
	private final SnailUtil.ClearProcessCallbackListener listener;

	ClearResultRunnable(final long memory,final SnailUtil.ClearProcessCallbackListener myListener) {
		this.cleanMemory = memory;
		this.listener = myListener;
	}

	public void run() {
		int releaseMemoryCount = (int) (cleanMemory / 1024 / 1024);

		// Amounts under one MB, including zero or negative differences, are reported as 1; e.g.
		// 500000 bytes gives 0, then 1.
		if (releaseMemoryCount <= 0) {
			releaseMemoryCount = 1;
		}

		listener.onFinish(0, releaseMemoryCount);
	}
}
