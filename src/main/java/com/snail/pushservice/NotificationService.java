package com.snail.pushservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.snail.SnailApp;
import com.snail.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The push service. It owns the XmppManager, whose connect, register and login tasks run one
 * after another on a single worker thread; starting the service connects and logs in, stopping
 * it disconnects.
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogTool.makeLogTag(NotificationService.class);

	private ExecutorService executorService;

	private TaskSubmitter taskSubmitter;

	private TaskTracker taskTracker;

	private XmppManager xmppManager;

	private SharedPreferences sharedPrefs;

	private volatile boolean stopping;

	@Override
	public void onCreate() {
		LogUtil.d(LOGTAG, "onCreate()...");
		// After a boot the service runs in a fresh process, where no activity has set the
		// context that the helpers read.
		if (SnailApp.getContext() == null) {
			SnailApp.setContext(getApplicationContext());
		}
		sharedPrefs = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter();
		taskTracker = new TaskTracker();
		xmppManager = new XmppManager(this);
		Constants.xmppManager = xmppManager;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(LOGTAG, "onStartCommand()...");
		xmppManager.connect();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtil.d(LOGTAG, "onDestroy()...");
		// The disconnect may wait behind a running task; the worker stops once it is handed over.
		stopping = true;
		xmppManager.disconnect();
		if (Constants.xmppManager == xmppManager) {
			Constants.xmppManager = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	/**
	 * Hands tasks to the service's worker thread. Once the service is stopping, the worker shuts
	 * down after the last queued task (the disconnect) is handed over, and later tasks get null.
	 */
	public class TaskSubmitter {

		public Future<?> submit(Runnable task) {
			if (task == null || executorService.isShutdown()) {
				return null;
			}
			Future<?> future = executorService.submit(task);
			if (stopping && xmppManager.getTaskList().isEmpty()) {
				executorService.shutdown();
			}
			return future;
		}
	}

	/**
	 * Counts the tasks that are queued or running.
	 */
	public class TaskTracker {

		private int count;

		public synchronized void increase() {
			count++;
			LogUtil.d(LOGTAG, "task count is " + count);
		}

		public synchronized void decrease() {
			count--;
			LogUtil.d(LOGTAG, "task count is " + count);
		}
	}
}
