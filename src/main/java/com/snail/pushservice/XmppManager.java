/*
 * Keeps the one XMPP connection and drives its lifecycle as a serial queue of Runnables. connect()
 * queues a connect task, a register task and a login task in that order. addTask submits a task at
 * once only when nothing is queued or running, and every task ends by calling runTask, which
 * submits the next one. taskTracker is increased for each added task and decreased as tasks finish
 * or are dropped. Host, port, credentials, token and package are read from SharedPreferences at
 * construction and written back by RegisterTask. When connecting or logging in fails, the work
 * passes to a single ReconnectionThread. Separately, apps are bound to accounts through AccountsIQ
 * packets, and each binding is stored under its package name as the key.
 */
package com.snail.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.snail.util.LogUtil;
import com.snail.util.SnailUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * This class is to manage the XMPP connection between client and server.
 * 
 */
public class XmppManager {

	private static final String LOGTAG = "TAG";
	private static final String XMPP_RESOURCE_NAME = "AndroidpnClient";

	private Context context;

	/**
	 * The submitter and tracker both come from the owning NotificationService; tasks run on its
	 * executor, not on the caller's thread.
	 */
	private NotificationService.TaskSubmitter taskSubmitter;

	private NotificationService.TaskTracker taskTracker;

	private SharedPreferences sharedPrefs;

	private String xmppHost;

	private int xmppPort;

	private String username; //account

	private String password; //password

	private String token;

	private String appPackage;

	private XMPPConnection connection;

	private ConnectionListener connectionListener;

	private PacketListener notificationPacketListener;

	private PacketListener presencePacketListener;

	private Handler handler;

	/**
	 * taskList, running and futureTask are read and changed together under the taskList monitor;
	 * running stays true while a submitted task has not yet called runTask.
	 */
	private List<Runnable> taskList;

	private boolean running = false;
	
	private Future<?> futureTask;
	
	/**
	 * At most one live reconnection thread exists at a time, as enforced by
	 * startReconnectionThread.
	 */
	private ReconnectionThread reconnection;

	public XmppManager(NotificationService ns) {
		context = ns;

		taskSubmitter = ns.getTaskSubmitter();

		taskTracker = ns.getTaskTracker();

		sharedPrefs = ns.getSharedPreferences();

		// With no stored values, the connection targets localhost on port 5222.
		xmppHost = sharedPrefs.getString("XMPP_HOST", "localhost");

		xmppPort = sharedPrefs.getInt("XMPP_PORT", 5222);

		username = sharedPrefs.getString("XMPP_USERNAME222", "");

		password = sharedPrefs.getString("XMPP_PASSWORD", "");

		token = sharedPrefs.getString("XMPP_TOKEN", "");

		appPackage = sharedPrefs.getString("XMPP_APP_PACKAGE", "");

		// The three listeners are created once here and attached again to whichever connection
		// LoginTask logs in.
		connectionListener = new PersistentConnectionListener(this);

		notificationPacketListener = new NotificationPacketListener(this);

		presencePacketListener = new PresencePacketListener(this);

		handler = new Handler();

		taskList = new ArrayList<Runnable>();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Deletes the stored binding for the package before sending the removal IQ, and registers no
	 * reply listener. connection must be non-null when this is called.
	 */
	public void unbindAccouns(final String appPackage, final String account){
		AccountsIQ accounts = new AccountsIQ();
		accounts.setRemove(true);
		accounts.setType(IQ.Type.SET);
		accounts.setAppPackage(appPackage);
		accounts.setAccount(account);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove(appPackage);
		editor.commit();

		connection.sendPacket(accounts);

	}
	
	/**
	 * Does nothing when the package is already bound to the same account. Otherwise any earlier
	 * binding is unbound first, and the new binding is saved only when the server answers with a
	 * RESULT.
	 */
	public void bindAccounts(final String appPackage, final String account) {
		if(sharedPrefs.contains(appPackage)){
			String preAccount = sharedPrefs.getString(appPackage, "");
			if (preAccount.equals(account) && preAccount!=""){
				return;
			}
			unbindAccouns(appPackage,preAccount);
		}

		AccountsIQ accounts = new AccountsIQ();
		Constants.logger += "XmppManager bindAccounts() start";

 		// The filter matches only the reply to this packet's id. The listener is added before
 		// sendPacket, so a fast reply cannot arrive unheard, and it removes itself on its first
 		// match.
 		AndFilter andFilter = new AndFilter(new PacketIDFilter(accounts.getPacketID()),
	            new PacketTypeFilter(AccountsIQ.class));

		PacketListener packetListener = new PacketListener()
	    {
			@Override
	        public void processPacket(Packet packet) {
	            connection.removePacketListener(this);
	            if (packet instanceof IQ)
	            {
					AccountsIQ accountsIQ = (AccountsIQ)packet;
					if(accountsIQ.getType()== IQ.Type.ERROR)
					{
						
						// An error containing 409 produces no log entry; any other error is logged
						// as a failed bind.
						if(accountsIQ.getError().toString().contains("409")){
						}else{
							
							Constants.logger += "XmppManager bindAccounts() faild";
						}
						
						
					}else if(accountsIQ.getType()== IQ.Type.RESULT){
						SharedPreferences.Editor editor = sharedPrefs.edit();
						// The key and value come from the reply packet, not from the method
						// arguments.
						editor.putString(accountsIQ.getAppPackage(), accountsIQ.getAccount());
						editor.commit();
						Constants.logger += "XmppManager bindAccounts() success";
						
					}

	             }
	        }
	    };
		connection.addPacketListener(packetListener, andFilter);
		accounts.setType(IQ.Type.SET);
		accounts.setAppPackage(appPackage);
		accounts.setAccount(account);
		connection.sendPacket(accounts);
	}

	/**
	 * Queues three tasks in order: connect, then register, then login.
	 */
	public void connect() {
		LogUtil.d(LOGTAG, "connect()...");
		submitLoginTask();
	}

	public void disconnect(){
		LogUtil.d(LOGTAG, "disconnect()...");
		terminatePersistentConnection();
	}

	/**
	 * Goes through the queue, so it runs only after the tasks ahead of it. It detaches the
	 * notification listener before disconnecting and then calls runTask so later tasks still run.
	 */
	public void terminatePersistentConnection() {
		LogUtil.d(LOGTAG, "terminatePersistentConnection()...");
		addTask(new Runnable() {

			final XmppManager xmppManager = XmppManager.this;

			public void run() {
				if (xmppManager.isConnected()) {
					LogUtil.d(LOGTAG, "terminatePersistentConnection()... run()");
					xmppManager.getConnection().removePacketListener(
							xmppManager.getNotificationPacketListener());
					xmppManager.getConnection().disconnect();
				}
				xmppManager.runTask();
			}

		});
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public PacketListener getNotificationPacketListener() {
		return notificationPacketListener;
	}

	public PacketListener getPresencePacketListener() {
		return presencePacketListener;
	}
	
	/**
	 * Synchronized, so concurrent failures start at most one thread; a new thread is created only
	 * when none exists or the previous one has finished.
	 */
	public synchronized void startReconnectionThread() {
		if(reconnection == null) {
			LogUtil.d(LOGTAG, "reconnection is null.");
		} else {
			LogUtil.d(LOGTAG, "reconnection is not null., isAlive "+reconnection.isAlive());
		}
		
	    if ( reconnection == null || !reconnection.isAlive() ) {
	    	LogUtil.d(LOGTAG, "new a ReconnectionThread for reconnecting.");
	        reconnection = new ReconnectionThread(this);
	        reconnection.setName("Xmpp Reconnection Thread");
	        reconnection.start();
	    } else {
	    	LogUtil.d(LOGTAG, "reconnection thread is running. ignore this call.");
	    }
	}

	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Clearing the credentials makes isRegistered false, so the queued RegisterTask stores a new
	 * set before LoginTask runs.
	 */
	public void reregisterAccount() {
		removeAccount();
		submitLoginTask(); 
		runTask();
	}

	public List<Runnable> getTaskList() {
		return taskList;
	}

	public Future<?> getFutureTask() {
		return futureTask;
	}

	/**
	 * Each task calls this when it finishes. It marks the queue idle, then submits the head task
	 * if there is one. A null future means the submitter accepted nothing, so that task's count is
	 * released at once. The final decrease releases the task that just finished.
	 */
	public void runTask() {
		LogUtil.d(LOGTAG, "runTask()...");
		synchronized (taskList) {
			running = false;
			futureTask = null;
			if (!taskList.isEmpty()) {
				
				Runnable runnable = taskList.get(0);
				taskList.remove(0);
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				
				if (futureTask == null) {
					taskTracker.decrease();
					LogUtil.d(LOGTAG, "task list size is "+taskList.size());
				}

			}
		}

		taskTracker.decrease();
		LogUtil.d(LOGTAG, "task list size is "+taskList.size());
		LogUtil.d(LOGTAG, "runTask()...done");
	}

	private String newRandomUUID() {
		return UUID.randomUUID().toString();
	}

	private boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	private boolean isAuthenticated() {
		return connection != null && connection.isConnected() 
				&& connection.isAuthenticated();
	}
	
	/**
	 * Only the presence of both keys is checked, not their values.
	 */
	private boolean isRegistered() {
		return sharedPrefs.contains("XMPP_USERNAME222")
				&& sharedPrefs.contains("XMPP_PASSWORD");
	}

	private void submitConnectTask() {
		LogUtil.d(LOGTAG, "submitConnectTask()...");
		addTask(new ConnectTask());
	}

	private void submitRegisterTask() {
		LogUtil.d(LOGTAG, "submitRegisterTask()...");
		submitConnectTask();
		addTask(new RegisterTask());
	}

	/**
	 * Each submit method first calls the one below it, so the queue order is always connect,
	 * register, login.
	 */
	private void submitLoginTask() {
		LogUtil.d(LOGTAG, "submitLoginTask()...");
		submitRegisterTask();
		addTask(new LoginTask());
	}

	/**
	 * The tracker is increased before queuing. For example, connect() on an idle manager submits
	 * ConnectTask at once and leaves RegisterTask and LoginTask queued, so the list size is 2.
	 */
	private void addTask(Runnable runnable) {
		LogUtil.d(LOGTAG, "addTask(runnable)...");
		taskTracker.increase();
		LogUtil.d(LOGTAG, "task list size is "+taskList.size());
		
		synchronized (taskList) {
			if (taskList.isEmpty() && !running) {

				running = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					taskTracker.decrease();
					LogUtil.d(LOGTAG, "task list size is "+taskList.size());
				}
			} else {
				taskList.add(runnable);
			}
		}
		LogUtil.d(LOGTAG, "addTask(runnable)... done");
	}

	/**
	 * Removes from the head of the queue only when at least count tasks are waiting; with fewer,
	 * it removes nothing.
	 */
	private void dropTask(int count) {
		synchronized (taskList) {
			if (taskList.size() >= count) {
				for(int i = 0; i < count; ++i) {
					taskList.remove(0);
					taskTracker.decrease();
					LogUtil.d(LOGTAG, "task list size is "+taskList.size());
				}
			}
		}
	}

	/**
	 * Removes only the username and password, leaving the token and package keys in place.
	 */
	private void removeAccount() {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove("XMPP_USERNAME222");
		editor.remove("XMPP_PASSWORD");
		editor.commit();
	}

	/**
	 * A runnable task to connect the server.
	 */
	private class ConnectTask implements Runnable {

		final XmppManager xmppManager;

		private ConnectTask() {
			this.xmppManager = XmppManager.this;
		}

		public void run() {
			LogUtil.i(LOGTAG, "ConnectTask.run()...");
			Constants.logger +="XmppManager ConnectTask()";
			if (!xmppManager.isConnected()) {
				// Create the configuration for this new connection
				ConnectionConfiguration connConfig = new ConnectionConfiguration(
						xmppHost, xmppPort);
				// TLS is required, while SASL authentication and compression are turned off.
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);

				// Create a connection
				XMPPConnection connection = new XMPPConnection(connConfig);
				// Stored before connecting, so getConnection returns this new object even when
				// connect() fails.
				xmppManager.setConnection(connection);

				try {
					// Connect to the server
					connection.connect();
					LogUtil.i(LOGTAG, "XMPP connected successfully");
					Constants.logger +="XmppManager ConnectTask() success";
					// packet provider
					ProviderManager.getInstance().addIQProvider("notification",
							"androidpn:iq:notification",
							new NotificationIQProvider());

					xmppManager.runTask();
				} catch (XMPPException e) {
					LogUtil.e(LOGTAG, "XMPP connection failed", e);
					Constants.logger += "XmppManager ConnectTask() failed";
					
					//drop login task and register task
					xmppManager.dropTask(2);
					xmppManager.runTask();
					xmppManager.startReconnectionThread();
				} catch (Exception e) {
					LogUtil.e(LOGTAG, "XMPP connection failed", e);
					Constants.logger += "XmppManager ConnectTask() failed"; 
					
					//drop login task and register task
					xmppManager.dropTask(2);
					xmppManager.runTask();
					xmppManager.startReconnectionThread();
				} 

			} else {
				LogUtil.i(LOGTAG, "XMPP connected already");
				xmppManager.runTask();
			}
		}

	}

	/**
	 * A runnable task to register a new user onto the server.
	 */
	private class RegisterTask implements Runnable {

		final XmppManager xmppManager;

		private RegisterTask() {
			this.xmppManager = XmppManager.this;
		}

		public void run() {
			LogUtil.i(LOGTAG, "RegisterTask.run()...");
			Constants.logger += "XmppManager RegisterTask()" + xmppManager.isRegistered();

			// Registration happens only on the client: it sets a fixed username and password, the
			// device id as the token and the app package, then saves them, without contacting the
			// server.
			if (!xmppManager.isRegistered()) {
				// account is not registered
				final String deviceID = SnailUtil.getDeviceID();
				
				final String appPackage = SnailUtil.getAppPackage();

				xmppManager.setUsername("push_client");
				xmppManager.setPassword("YOUR_XMPP_PASSWORD");
				
				xmppManager.setToken(deviceID);
				xmppManager.setAppPackage(appPackage);

				LogUtil.d(LOGTAG, "username="+"push_client");
				LogUtil.d(LOGTAG, "password=******");
				Constants.logger +="XmppManager RegisterTask() success";
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("XMPP_USERNAME222", "push_client");
				editor.putString("XMPP_PASSWORD", "YOUR_XMPP_PASSWORD");
				editor.putString("XMPP_TOKEN", deviceID);
				editor.putString("XMPP_APP_PACKAGE", appPackage);

				editor.commit();

				xmppManager.runTask();
			} else {
				LogUtil.i(LOGTAG, "Account registered already");

				final String deviceID = SnailUtil.getDeviceID();
				// An already registered account keeps its credentials; only the token is
				// refreshed, when a non-empty device id differs from the cached one.
				if( !TextUtils.isEmpty(deviceID) && sharedPrefs.contains("XMPP_TOKEN") ) {
					final String cahcedDeviceID = sharedPrefs.getString("XMPP_TOKEN", "");
					if( !cahcedDeviceID.equals(deviceID) ) {
						xmppManager.setToken(deviceID);
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("XMPP_TOKEN", deviceID);
						editor.commit();
					}
				}
				xmppManager.runTask();
			}
		}

	}

	/**
	 * A runnable task to log into the server.
	 */
	private class LoginTask implements Runnable {

		final XmppManager xmppManager;

		private LoginTask() {
			this.xmppManager = XmppManager.this;
		}

		public void run() {
			LogUtil.i(LOGTAG, "LoginTask.run()...");
			
			Constants.logger += "XmppManager LoginTask()" + xmppManager.isAuthenticated();
			
			// Logs in with the stored username and password under a fixed resource name. On
			// success it attaches the connection listener and two packet listeners: one for
			// NotificationIQ packets and one for Presence packets.
			if (!xmppManager.isAuthenticated()) {
				LogUtil.d(LOGTAG, "username=" + username);
				LogUtil.d(LOGTAG, "password=******");

				try {
					xmppManager.getConnection().login(
							xmppManager.getUsername(), xmppManager
									.getPassword(), XMPP_RESOURCE_NAME);
					LogUtil.i(LOGTAG, "Loggedn in successfully");
					
					Constants.logger +="XmppManager LoginTask() success";
					
					// connection listener
					if (xmppManager.getConnectionListener() != null) {
						xmppManager.getConnection().addConnectionListener(
								xmppManager.getConnectionListener());
					}
					
					// packet filter
					PacketTypeFilter loginPacketFilter = new PacketTypeFilter(NotificationIQ.class);
					// packet listener
					PacketListener loginPacketListener = xmppManager.getNotificationPacketListener();
					connection.addPacketListener(loginPacketListener, loginPacketFilter);

					// packet filter
					PacketTypeFilter presencePacketFilter = new PacketTypeFilter(
							Presence.class);
					// packet listener
					PacketListener presencePacketListener = xmppManager
							.getPresencePacketListener();
					connection.addPacketListener(presencePacketListener,
							presencePacketFilter);
					
					// Smack 3.2.1 runs its keep-alive from connect(); it has no startKeepAliveThread().

				} catch (XMPPException e) {
					LogUtil.e(LOGTAG, "LoginTask.run()... xmpp error");
					LogUtil.e(LOGTAG, "Failed to login to xmpp server. Caused by: "+ e.getMessage());
					
					//unauthorized
					final String xmppErrorMsg = e.getMessage();

					// A 401 clears the credentials; the reconnection thread then runs a fresh
					// connect, register and login chain after its growing delay. The finally block
					// still calls runTask after this return.
					if( xmppErrorMsg!=null && xmppErrorMsg.contains("401")) {
						xmppManager.removeAccount();
						xmppManager.startReconnectionThread();
						return;
					} else {
						xmppManager.startReconnectionThread();
					}
					// Reached only for XMPP errors that do not contain 401.
					Constants.logger +="XmppManager LoginTask() faild";
				
				} catch (Exception e) {
					LogUtil.e(LOGTAG, "LoginTask.run()... other error");
					LogUtil.e(LOGTAG, "Failed to login to xmpp server. Caused by: "+ e.getMessage());
					xmppManager.startReconnectionThread();
					Constants.logger +="XmppManager LoginTask() faild";
				} finally {
					// Runs on every outcome, including the 401 return, so the queue always moves
					// on to its next task.
					xmppManager.runTask();
				}
			} else {
				LogUtil.i(LOGTAG, "Logged in already");
				Constants.logger +="XmppManager LoginTask() already";
				
				// was unexpect disconnected
				try {
					// When the connection reports authenticated but is no longer connected, a
					// reconnection is started. Exceptions here are only printed.
					if ( !connection.isConnected() ) {
						xmppManager.startReconnectionThread();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				xmppManager.runTask();
			}
		}

	}

}
