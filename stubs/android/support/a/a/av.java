// Stand-in for the app's shrunk copy of the support library's NotificationCompat.Builder: the fields
// that the app fills are built into a notification by the platform's android.app.Notification.Builder.
package android.support.a.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class av {

    private final Context context;
    /** The notification whose icon and content view are set in place. */
    public Notification B = new Notification();
    /** The content text. */
    public CharSequence c;
    /** The content intent. */
    public PendingIntent d;

    public av(Context context) {
        this.context = context;
        B.when = System.currentTimeMillis();
    }

    /** Builds the notification. */
    @SuppressWarnings("deprecation")
    public Notification a() {
        return new Notification.Builder(context)
                .setWhen(B.when)
                .setSmallIcon(B.icon)
                .setContent(B.contentView)
                .setContentText(c)
                .setContentIntent(d)
                .build();
    }
}
