/*
 * Builds the player's status bar notification from a compact and an expanded RemoteViews layout.
 * Their buttons send media-key intents back to PlayerService, and the views show the title, the
 * date and a thumbnail. On API 26 and above a low-importance channel is registered and the
 * notification is attached to it. The play button's icon follows PlayerManager.isPlaying at build
 * time, so a change in playback state needs a new build. cancelNotification clears the static
 * instance and mediaId and removes notification id 1.
 */
package lib.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import lib.media.MediaItem;

public class NotificationHelper {

	/**
	 * Only read and cleared in the shown code; cancelNotification resets it together with mediaId.
	 */
	static NotificationHelper instance;
	/**
	 * Cleared by cancelNotification, but only while instance is non-null.
	 */
	public static String mediaId;

	/**
	 * Returns the notification without posting it. bm may be null, in which case the ic_item
	 * placeholder is shown instead.
	 */
	public static Notification buildNotification(Service context, Bitmap bm, MediaItem media){
		 RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.status_bar);
		 RemoteViews bigNotificationView = new RemoteViews(context.getPackageName(), R.layout.status_bar_expanded);

		/**
		 * Prepare pending intents
		 */
		final Intent startMainIntent = new Intent(context, PlayerService.serviceClass);
		startMainIntent.setAction(Intent.ACTION_MAIN);
        startMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
        		Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Opens PlayerService.serviceClass in a new, cleared task when the notification body is
        // tapped.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startMainIntent, 0);

        final Intent prevIntent = new Intent(context, PlayerService.class);
        prevIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        // The extra holds the bare key code as an int, not a KeyEvent object.
        prevIntent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        // Each media button uses its key code as the request code. All six intents share the same
        // action and component, and Android ignores extras when matching PendingIntents, so with
        // one request code they would collapse into a single PendingIntent and FLAG_UPDATE_CURRENT
        // would overwrite its key code.
        PendingIntent prev = PendingIntent.getService(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent rewIntent = new Intent(context, PlayerService.class);
        rewIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        rewIntent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.KEYCODE_MEDIA_REWIND);
        PendingIntent rew = PendingIntent.getService(context, KeyEvent.KEYCODE_MEDIA_REWIND, rewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent playIntent = new Intent(context, PlayerService.class);
        playIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        playIntent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.KEYCODE_MEDIA_PLAY);
        PendingIntent play = PendingIntent.getService(context, KeyEvent.KEYCODE_MEDIA_PLAY, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent fwdIntent = new Intent(context, PlayerService.class);
        fwdIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        fwdIntent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD);
        PendingIntent fwd = PendingIntent.getService(context, KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, fwdIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent nextIntent = new Intent(context, PlayerService.class);
        nextIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        nextIntent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.KEYCODE_MEDIA_NEXT);
        PendingIntent next = PendingIntent.getService(context, KeyEvent.KEYCODE_MEDIA_NEXT, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent closeIntent = new Intent(context, PlayerService.class);
        closeIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        closeIntent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.KEYCODE_MEDIA_CLOSE);
        PendingIntent closePI = PendingIntent.getService(context, KeyEvent.KEYCODE_MEDIA_CLOSE, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Close and play are wired on both layouts, while previous, next, rewind and forward are
        // wired only on the expanded one, so in the compact view only play and close respond to
        // taps.
        notificationView.setOnClickPendingIntent(R.id.button_close, closePI);
        bigNotificationView.setOnClickPendingIntent(R.id.button_close, closePI);

        notificationView.setOnClickPendingIntent(R.id.button_play, play);
        bigNotificationView.setOnClickPendingIntent(R.id.button_play, play);

        bigNotificationView.setOnClickPendingIntent(R.id.button_prev, prev);
        bigNotificationView.setOnClickPendingIntent(R.id.button_next, next);
        bigNotificationView.setOnClickPendingIntent(R.id.button_rewind, rew);
        bigNotificationView.setOnClickPendingIntent(R.id.button_forward, fwd);

        notificationView.setImageViewResource(R.id.button_play, R.drawable.ic_play);
        bigNotificationView.setImageViewResource(R.id.button_play, R.drawable.ic_play);

        createChannel();
		
		//prepare builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_player_notification);
        builder.setOnlyAlertOnce(true);
        // Not ongoing, so the user can swipe the notification away.
        builder.setOngoing(false);
        // CHANNEL_ID stays empty below API 26, where no channel is set on the builder.
        String CHANNEL_ID = "";
        // createChannel returns true only on API 26 and above, after registering channel1.
        // Creating a channel whose id already exists does not add a second one.
        if (createChannel()) {
			CHANNEL_ID = "channel1";
            builder.setChannelId(CHANNEL_ID);
        }

		//instantiate notification
        Notification notification = builder.build();

        // The notification holds these same RemoteViews objects, so the icon and text changes made
        // below, after build(), still reach the notification.
        notification.contentView = notificationView;
		notification.bigContentView = bigNotificationView;

        
        notification.contentIntent = contentIntent;
        // Shows the pause icon while playing and the play icon otherwise, replacing the default
        // play icon set earlier.
        if (PlayerManager.isPlaying()) {
        	notificationView.setImageViewResource(R.id.button_play, R.drawable.ic_pause);
            bigNotificationView.setImageViewResource(R.id.button_play, R.drawable.ic_pause);
        } else {
            notificationView.setImageViewResource(R.id.button_play, R.drawable.ic_play);
            bigNotificationView.setImageViewResource(R.id.button_play, R.drawable.ic_play);
        }

        
        notificationView.setTextViewText(R.id.status_bar_track_name, media.title());
        bigNotificationView.setTextViewText(R.id.status_bar_track_name, media.title());
        // The date goes only to the expanded view; with a null date that text view keeps its
        // layout default.
        if (media.date() != null)
        	bigNotificationView.setTextViewText(R.id.status_bar_date, 
        			              media.date().toLocaleString() );
        
        // A null bitmap falls back to the ic_item drawable in both views.
        if (bm == null){
			notificationView.setImageViewResource(R.id.thumbnail, R.drawable.ic_item);
			bigNotificationView.setImageViewResource(R.id.thumbnail, R.drawable.ic_item);
        } else {
        	notificationView.setImageViewBitmap(R.id.thumbnail, bm);
        	bigNotificationView.setImageViewBitmap(R.id.thumbnail, bm);
        }
		return notification;
	}

	/**
	 * Returns whether a channel is available to attach to. Below API 26 channels don't exist, so
	 * it returns false without touching the NotificationManager. IMPORTANCE_LOW shows the
	 * notification without a sound.
	 */
	static boolean createChannel(){
		// Create the NotificationChannel, but only on API 26+
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return false;

		NotificationManager notificationManager =
				(NotificationManager)PlayerManager.appContext2.getSystemService(Context.NOTIFICATION_SERVICE);

		int importance = NotificationManager.IMPORTANCE_LOW;

		// This id must match the one the builder uses in buildNotification.
		NotificationChannel channel = new NotificationChannel("channel1", "Play Control", importance);
		channel.setDescription("player");

		notificationManager.createNotificationChannel(channel);
		return true;
	}

	/**
	 * Removes only the notification with id 1. Any exception from getSystemService or cancel is
	 * printed and dropped.
	 */
	public static void cancelNotification() {
		try {			
			if (instance != null) {
				instance = null;
				mediaId = null;
			}
			
			NotificationManager nm = (NotificationManager) PlayerManager.appContext2.
					 getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(1);

		} catch(Exception ex) { ex.printStackTrace(); }
	}

}
