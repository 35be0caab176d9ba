/*
 * Receives Firebase Cloud Messaging messages and turns them into either a popup screen or a system
 * notification. Data messages tagged "beep" or "details" start PopupActivity directly, with the
 * message fields passed as extras. A message that also has a notification payload is shown through
 * createNotification, which opens NewMainActivity when tapped. The two parts sit in separate try
 * blocks, so an error in the data part does not stop the notification part.
 */
package com.galvodex.instacity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvodex.instacity.Home.PopupActivity;

import java.util.Map;

public class NotifListener extends FirebaseMessagingService{
    
    /**
     * Services are created by the system, which needs this public no-argument constructor.
     */
    public NotifListener() {
    }
    
    @Override
    public void onMessageReceived(RemoteMessage msg) {
        Log.d("msg", "onMessageReceived: " + msg.getData().get("message"));
        try {
            Map<String, String> params = msg.getData();
            // A message without data fields skips straight to the notification part.
            if (params != null && params.size() > 0) {
                String tag = "";
                String title = "";
                String body = "";
                String id = "";
                String link = "";
                String image = "";
                String details = "";
    
                // Without a tag the fields stay empty, and the equals calls below throw; the empty
                // catch then ends data handling, so only the notification part runs.
                tag = msg.getData().get("tag");
                if (tag != null) {
                    title = msg.getData().get("title");
                    body = msg.getData().get("body");
                    id = msg.getData().get("id");
                    link = msg.getData().get("link");
                    image = msg.getData().get("image");
                    details = msg.getData().get("details");
                }
                if (tag.equals("beep")) {
                   
                    Intent i = new Intent(this, PopupActivity.class);
                    i.putExtra("title", title);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to
                    // start the popup in.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("body", body);
                    i.putExtra("tag", "beep");
                    // The id is read again from the map here; it holds the same value as the id
                    // variable above.
                    i.putExtra("id", msg.getData().get("id"));
                    startActivity(i);
                    
                } else if (tag.equals("details")) {
                    
                    Intent i = new Intent(this, PopupActivity.class);
                    i.putExtra("title", title);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("body", body);
                    i.putExtra("tag", "details");
                    // A "details" message forwards its raw "data" field unchanged, while "beep"
                    // forwards the id; any other tag starts nothing.
                    i.putExtra("data", params.get("data"));
                    startActivity(i);
                    
                }
            }
        } catch (Exception e) {
        
        }
        
        
        try {
            // getNotification is non-null only when the message carries a notification payload,
            // and the title and body are taken from it.
            if (msg.getNotification() != null) {
                createNotification(msg.getNotification().getBody(), msg.getNotification().getTitle());
            }
        } catch (Exception e) {
        
        }
    }
    
    
    private void createNotification(String body, String title) {
        // Create Pending Intents.
        Intent i = new Intent(this, NewMainActivity.class);
        
        // CLEAR_TOP removes any activities stacked above an existing NewMainActivity when the
        // notification is tapped.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be used only once. Every notification uses request
        // code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.mlogo64)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                
                .setContentIntent(contentIntent);
        
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the one shown before.
        manager.notify(0, builder.build());
    }
}
