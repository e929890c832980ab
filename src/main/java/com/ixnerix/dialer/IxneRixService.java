/*
 * Runs as a service that keeps a non-clearable notification showing the dialer state and, during a
 * call, a running call timer. onStartCommand reads "state" and "base" from the intent extras,
 * turns the state into text with DialerState and updates the notification. onCreate registers a
 * PhoneEventReceiver for connectivity, data-state and phone-state broadcasts and holds a partial
 * wake lock and a high-performance Wi-Fi lock. onDestroy unregisters the receiver, cancels the
 * notification and releases the locks. The static running flag is true from the first start
 * command until destroy.
 */
package com.ixnerix.dialer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.component.DialerState;
import com.ixnerix.sharp.dialer.R;

public class IxneRixService extends Service {

    WifiManager.WifiLock wifiLock;
    PowerManager.WakeLock wakeLock;
    Notification.Builder notificationBuilder;
	NotificationManager notificationManager;
    PhoneEventReceiver dialerReceiver;
    public static boolean running = false;

    /**
     * The builder is created once and then reused; each call only replaces its RemoteViews and
     * content text, and posting under the same id replaces the notification already shown.
     */
    private void showNotification(String message, long base) {
		CharSequence text = message;
		if(notificationManager == null){
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}
		NotificationManager nm = notificationManager;
		
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification);
		// A positive base shows a chronometer counting up from that base; zero or -1 hides the
		// timer view.
		if(base > 0){
			rv.setViewVisibility(R.id.callTime, View.VISIBLE);
			rv.setChronometer(R.id.callTime, base, null, true);
		}else{
			rv.setViewVisibility(R.id.callTime, View.INVISIBLE);
		}
		rv.setTextViewText(R.id.dialerState, message);
		boolean createNew = false;
		if(notificationBuilder == null){
			createNew = true;
		}
		
		Notification.Builder builder;
		if(createNew){
			builder = new Notification.Builder(this);
			builder.setSmallIcon(R.drawable.ic_launcher);
			// Tapping the notification opens Main with the same MAIN/LAUNCHER action and category
			// the launcher uses; appContext is set in onCreate if it was null.
			Intent notificationIntent = new Intent(PhoneEventReceiver.appContext, Main.class);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent contentIntent = PendingIntent.getActivity(PhoneEventReceiver.appContext, 0, notificationIntent, 0);

			builder.setContentIntent(contentIntent);
			notificationBuilder = builder;
		}

        notificationBuilder.setContent(rv);
        
        // The content text is capped at 5120 characters
        if(message != null && message.length() > 5120){
        	text = message.subSequence(0, 5120);
        }
        notificationBuilder.setContentText(text);
        Notification n = notificationBuilder.build();
        // Assigning replaces any flags the builder set, leaving only FLAG_NO_CLEAR, so the user
        // cannot swipe the notification away.
        n.flags = Notification.FLAG_NO_CLEAR;

        nm.notify(R.string.service_running, n);
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId)
    {
        try {
			// A null intent, which START_STICKY restarts deliver, or an intent without extras
			// shows an empty notification with no timer.
			if(i != null && i.getExtras() != null){
				Bundle b = i.getExtras();
				// getInt returns 0 when "state" is missing; 0 is EAccessPoint, which has no text,
				// so the length check skips the update.
				int state = b.getInt("state");
				long base = b.getLong("base");
				String message = DialerState.getDisplayText(state);
				if(message.length() > 0){
					showNotification(message, base);
				}
			}else{
				showNotification("", -1);
			}
        }catch (Exception e) {
		}
        
        // Set even if showing the notification threw, since the exception is swallowed above.
        running = true;
        return START_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stays false until the first onStartCommand.
        running = false;
        if(PhoneEventReceiver.appContext == null) {
            PhoneEventReceiver.appContext = this;
        }

        // The receiver and both locks are set up only once per service instance; the locks are
        // acquired only when neither exists yet.
        if(dialerReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("android.intent.action.ANY_DATA_STATE");
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            dialerReceiver = new PhoneEventReceiver();
            registerReceiver(dialerReceiver, filter);

            if (wakeLock == null && wifiLock == null) {
                PowerManager pm = (PowerManager) PhoneEventReceiver.appContext.getSystemService(Context.POWER_SERVICE);
                WifiManager wm = (WifiManager) PhoneEventReceiver.appContext.getSystemService(Context.WIFI_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Sipdroid.Receiver");
                wakeLock.acquire();
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Sipdroid.Receiver");
                wifiLock.acquire();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(dialerReceiver != null) {
            unregisterReceiver(dialerReceiver);
            dialerReceiver = null;
            running = false;
			if (notificationManager != null) {
				notificationManager.cancel(R.string.service_running);
			}
        }

        // The locks are released only when both exist, matching how onCreate acquires them
        // together.
        if (wakeLock != null && wifiLock != null) {
            wakeLock.release();
            wifiLock.release();
        }
    }
}
