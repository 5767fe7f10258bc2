/*
 * Handles each incoming OneSignal push itself and posts its own system notification.
 * remoteNotificationReceived copies the title, body and picture URL into fields, resets the shared
 * AppConfig ids and external link, fills them from the push's additional data, and then calls
 * showNotification. showNotification picks what a tap opens from that state: a ringtone detail
 * screen, else a video detail screen, else the external link, else the splash screen. When a
 * picture URL is present the image is downloaded before posting and shown in expanded form.
 */
package com.dorvaza.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.nexor.akstatus.R;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.dorvaza.akstatus.DetailRingtone;
import com.dorvaza.akstatus.DetailVideos;
import com.dorvaza.akstatus.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class OnesignalNotificationHelper implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * The same id is used to create the channel on Android 8 and later and to build every
     * notification, so both refer to one channel.
     */
    String channelId = "food_push";
    /**
     * Written by remoteNotificationReceived and read by showNotification; each push overwrites the
     * previous push's values.
     */
    String title, message, bigPictureUrl, externalLink;

    // Sets the accent color and returns the small icon resource.
    private int applyNotificationStyle(NotificationCompat.Builder builder, Context context) {
        builder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.primary));
        return R.drawable.icon_noti;
    }

    private void showNotification(Context context) {
        // An id from 0 to 99 also serves as the PendingIntent request code, and a push that draws
        // an id already shown replaces that notification.
        int notificationId = new Random().nextInt(100);
        Intent intent;

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // The ids are checked in priority order, and an empty value or "0" counts as absent. For
        // example, ringtoneId "" with videoId "12" opens DetailVideos.
        if (!AppConfig.ringtoneId.equals("") && !AppConfig.ringtoneId.equals("0")) {
            intent = new Intent(context, DetailRingtone.class);
            // The intent carries only position 0 and the push flag, while the chosen id itself
            // stays in the shared AppConfig fields.
            intent.putExtra("pos", 0);
            intent.putExtra("push", true);
            intent.putExtra("user", false);
        } else if (!AppConfig.videoId.equals("") && !AppConfig.videoId.equals("0")) {
            intent = new Intent(context, DetailVideos.class);
            intent.putExtra("pos", 0);
            intent.putExtra("push", true);
            intent.putExtra("user", false);
        } else {
            // Null, blank or the literal "false" means no link, so the tap falls back to the
            // splash screen.
            if (externalLink != null && !externalLink.equals("false") && !externalLink.trim().isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(externalLink));
            } else {
                intent = new Intent(context, SplashActivity.class);
            }
        }

        // Android 12 and later require a mutability flag on every PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Notification channels exist only from Android 8.0, and creating one again with an
        // existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyMgr.createNotificationChannel(new NotificationChannel(channelId, "Push Notification", NotificationManager.IMPORTANCE_HIGH));
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSound(uri)
                .setLights(Color.RED, 800, 800)
                .setContentText(message)
                .setChannelId(channelId);

        // The helper sets the accent colour on the builder as a side effect and returns the small
        // icon resource.
        int defaultSmallIconResId = applyNotificationStyle(mBuilder, context);
        mBuilder.setSmallIcon(defaultSmallIconResId);

        // A failure decoding the large icon is only logged, and the notification is still posted
        // without it.
        try {
            Bitmap largeIconBm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
            mBuilder.setLargeIcon(largeIconBm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A title that is empty or only whitespace is replaced by the app name for both the title
        // and the ticker.
        if (title.trim().isEmpty()) {
            mBuilder.setContentTitle(context.getString(R.string.app_name));
            mBuilder.setTicker(context.getString(R.string.app_name));
        } else {
            mBuilder.setContentTitle(title);
            mBuilder.setTicker(title);
        }

        //picture support
        if (bigPictureUrl != null) {
            // The image is fetched on the calling thread before posting, and a failed download
            // yields a null bitmap.
            Bitmap bigPictureBm = downloadBitmap(bigPictureUrl);
            mBuilder.setStyle(new
                    NotificationCompat.BigPictureStyle()
                    .bigPicture(bigPictureBm)
                    .setSummaryText(message));
        } else {
            // Without a picture the body is shown as expandable full text.
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        mBuilder.setContentIntent(contentIntent);
        mNotifyMgr.notify(notificationId, mBuilder.build());
    }

    /**
     * Opens the URL, decodes the response body into a bitmap and closes the stream. Any
     * IOException, including a malformed URL, returns null, and a body BitmapFactory cannot decode
     * also gives null.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        URL url;
        Bitmap image;
        InputStream inputStream;
        try {
            url = new URL(imageUrl);
            if (imageUrl.contains("https://")) {
                HttpsURLConnection httpConnection = (HttpsURLConnection) url.openConnection();
                httpConnection.setDoInput(true);
                httpConnection.connect();
                inputStream = httpConnection.getInputStream();
            } else {
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setDoInput(true);
                httpConnection.connect();
                inputStream = httpConnection.getInputStream();
            }
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return image;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        // Action buttons are only logged at verbose level and are not added to the notification
        // posted here.
        OSNotification notification = notificationReceivedEvent.getNotification();
        if (notification.getActionButtons() != null) {
            for (OSNotification.ActionButton button : notification.getActionButtons()) {
                OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "ActionButton: " + button.toString());
            }
        }
        // These must be set before showNotification runs, since it reads them for the title, text
        // and picture.
        title = notification.getTitle();
        message = notification.getBody();
        bigPictureUrl = notification.getBigPicture();

        // Keys are read in order, and if one lookup throws, the remaining fields stay empty, so
        // nothing from an earlier push is opened.
        AppConfig.videoId = AppConfig.ringtoneId = "";
        externalLink = null;
        try {
            AppConfig.videoId = notification.getAdditionalData().getString("video_id");
            AppConfig.ringtoneId = notification.getAdditionalData().getString("ringtone_id");
            externalLink = notification.getAdditionalData().getString("external_link");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs only after the fields and AppConfig ids are filled, because it chooses the tap
        // target from them.
        showNotification(context);

        NotificationCompat.Extender extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                int color = context.getResources().getColor(R.color.colorPrimary);
                return builder.setColor(color);

            }
        };
        notification.mutableCopy().setExtender(extender);
        // Completing with null tells OneSignal not to display its own notification, so only the
        // one posted above appears.
        notificationReceivedEvent.complete(null);

    }
}
