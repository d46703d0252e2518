/*
 * Handles each incoming SMS broadcast. It joins the message parts into one text, matches the
 * sender against stored users by the last eight digits, stores the text in the database and opens
 * a screen for it. A background task probes connectivity at the same time, and onReceive waits up
 * to two seconds for its answer, passing it on as the string "true" or "false". Messages from a
 * stored user, and messages containing any listed marker, open ShowSms with a notification sound.
 * Other messages open nothing unless they report E1 movement, which starts a looping siren held in
 * a static MediaPlayer and opens the screen chosen in preferences.
 */
package com.alletec.nvautoangola;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SmsReceiver extends BroadcastReceiver {
    /**
     * Row id of the user whose number matched the sender; set to the empty string for messages
     * from unmatched senders before they are stored.
     */
    private String mRowId;
    Context con;
    /**
     * message holds the joined body; lastNvauto keeps the eight-character tail of the matched
     * user's number and is only set when a row matches.
     */
    private String message, nvauto, lastNvauto;
    private DBAdapter db;
    Cursor c;
    private String obs = "";
	/**
	 * Written both by the background check and by onReceive, hence volatile; holds "true" or
	 * "false" as text.
	 */
	private volatile String online;
    private String phoneid;
    private Float accuracy;
	private int soundID;
    boolean loaded = false;
    static final boolean LOGGING = true;
    /**
     * Static so a later alarm can release the siren started by an earlier broadcast.
     */
    static MediaPlayer mp;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        con = context;
        // Started before parsing, so the network probe runs while the PDUs are decoded and the
        // user table is read.
        AsyncTask<Void, Void, Boolean> onlineCheck = new isOnline().execute();
        SmsMessage[] msgs = null;
        if (bundle != null) {
            // Each element of the "pdus" extra is one raw PDU byte array; a long text arrives as
            // several.
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            if (msgs.length > -1) {
                message = msgs[0].getMessageBody();
                // a long text comes in several parts
                for (int i = 1; i < msgs.length; i++) {
                    message += msgs[i].getMessageBody();
                }
                db = new DBAdapter(context);
                db.open();
                phoneid = msgs[0].getOriginatingAddress();
                // Only the last eight characters are compared, so "+244912345678" and "912345678"
                // both reduce to "12345678"; Math.max keeps numbers shorter than eight characters
                // whole.
                String smsSender = msgs[0].getOriginatingAddress().substring(Math.max(0, msgs[0].getOriginatingAddress().length() - 8));
                c = db.getAllUsers();
                if (c.moveToFirst()) {
                    do {
                        // Every row is scanned, so when several users share the same tail, the
                        // last matching row wins.
                        nvauto = String.valueOf(c.getString((c.getColumnIndexOrThrow("nvauto"))));
                        if (nvauto.substring(Math.max(0, nvauto.length() - 8)).equals(smsSender)) {
                            lastNvauto = nvauto.substring(Math.max(0, nvauto.length() - 8));
                            mRowId = String.valueOf(c.getString((c.getColumnIndexOrThrow("_id"))));
                        }
                    } while (c.moveToNext());
                    try {
						// waits for the status check, at most two seconds
						online = String.valueOf(onlineCheck.get(2, TimeUnit.SECONDS));
					} catch (InterruptedException | ExecutionException | TimeoutException e) {
						// A timeout or failed task counts as offline, so the screens still open.
						online = "false";
						e.printStackTrace();
					}
					// Only the exact text "true" passes on; anything else becomes "false".
					if(online.equals("true")){
						online = "true";
					}else{
						online = "false";
					}
                    // Known sender: it gets a notification sound, is stored with the user's row id
                    // and is shown with play set to false.
                    if (smsSender.equals(lastNvauto)) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(con, notification);
                        if(r!=null){
                            r.play();
                        }
                        // Timestamp stored as milliseconds since the epoch, in text form.
                        String date = String.valueOf(System.currentTimeMillis());
                        // insert message in db (sms table)
                        db.insertSms(message, date, mRowId, phoneid);
                        Intent screenIntent = new Intent(con, ShowSms.class);
						// A receiver's context is not an Activity, so starting an activity from it
						// needs FLAG_ACTIVITY_NEW_TASK.
						screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                        Bundle params = new Bundle();
                        params.putString("message", message);
                        params.putString("nvauto", mRowId);
						params.putString("online", online);
                        params.putString("phone", phoneid);
						params.putBoolean("play",false);
                        c.close();
                        db.close();
                        screenIntent.putExtras(params);
                        con.startActivity(screenIntent);
                    } else {
						// The check ignores case through toUpperCase; a message carrying any of
						// these five markers skips the alarm check and takes the else branch
						// below.
						if(!message.toUpperCase().contains("NVMOBILE") && !message.toUpperCase().contains("NV AUTO") && !message.toUpperCase().contains("NV-V4 TRACKER") && !message.toUpperCase().contains("SLD") && !message.toUpperCase().contains("CRD")){
							// The alarm fires only when E1 appears together with a movement phrase
							// in Portuguese or English; any other unmatched text is neither stored
							// nor shown.
							if(message.toUpperCase().contains("E1") && (message.toUpperCase().contains("MOVIMENTO DETECTADO") || message.toUpperCase().contains("MOVEMENT DETECTED"))){
								
								// a siren still sounding from an earlier alarm stops first
								if (mp != null) {
									mp.release();
								}
								// Plays on the alarm stream through create, which already prepares
								// the player with looping on.
								mp = SmsReceiver.create(con, R.raw.siren1, true);
								mp.start();
								mp.setLooping(true);
								
								String date = String.valueOf(System.currentTimeMillis());
								// insert message in db (sms table)
								mRowId ="";
								db.insertSms(message, date, mRowId, phoneid);
								SharedPreferences modulesPrefs = PreferenceManager.getDefaultSharedPreferences(con);
								// Defaults to "caravan" when the preference is unset; a value
								// other than the three handled opens no screen.
								String whereTo = modulesPrefs.getString("modulesPref", "caravan");
								if(whereTo.equals("caravan")){
									Intent screenIntent = new Intent(con, Caravan.class);
									screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
									Bundle params = new Bundle();
									params.putString("message", message);
									params.putString("nvauto", mRowId);
									params.putString("online", online);
									params.putString("phone", phoneid);
									// Unlike the ShowSms paths, play is true here.
									params.putBoolean("play",true);
									c.close();
									db.close();
									screenIntent.putExtras(params);
									con.startActivity(screenIntent);
								}else if(whereTo.equals("moto")){
									Intent screenIntent = new Intent(con, Moto.class);
									screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
									Bundle params = new Bundle();
									params.putString("message", message);
									params.putString("nvauto", mRowId);
									params.putString("online", online);
									params.putString("phone", phoneid);
									params.putBoolean("play",true);
									c.close();
									db.close();
									screenIntent.putExtras(params);
									con.startActivity(screenIntent);
								}else if(whereTo.equals("car")){
									Intent screenIntent = new Intent(con, Car.class);
									screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
									Bundle params = new Bundle();
									params.putString("message", message);
									params.putString("nvauto", mRowId);
									params.putString("online", online);
									params.putString("phone", phoneid);
									params.putBoolean("play",true);
									c.close();
									db.close();
									screenIntent.putExtras(params);
									con.startActivity(screenIntent);
								}
							}
						}else{
							// The Handler binds to the looper of the thread running onReceive, so
							// the worker thread posts the sound back to that thread.
							Handler handler = new Handler();
							Runnable r = new Runnable() {
								@Override
								public void run() {
									handler.post(new Runnable() {
										@Override
										public void run(){
											Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
											Ringtone r = RingtoneManager.getRingtone(con, notification);
											if(r!=null){
												r.play();
											}
										}
									});
								}
							};
							Thread t = new Thread(r);
							t.start();
							String date = String.valueOf(System.currentTimeMillis());
							// insert message in db (sms table)
							mRowId ="";
							db.insertSms(message, date, mRowId, phoneid);
							Intent screenIntent = new Intent(con, ShowSms.class);
							screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							Bundle params = new Bundle();
							params.putString("message", message);
							params.putString("nvauto", mRowId);
							params.putString("online", online);
							params.putString("phone", phoneid);
							params.putBoolean("play",false);
							c.close();
							db.close();
							screenIntent.putExtras(params);
							con.startActivity(screenIntent);
                    }
					}
                }
            }
        }
        c.close();
        db.close();
    }
    /**
     * Writes to logcat under the NVAUTO tag only while LOGGING is true.
     */
    public static void LogThis(String text)
    {
        if (LOGGING)
            Log.d("NVAUTO",text);
    }
    
	/**
	 * Builds a player for a raw resource on the alarm stream and prepares it synchronously; if the
	 * resource can't be opened or the player rejects it, the error is logged and null is returned.
	 */
	public static MediaPlayer create(Context context, int resid, boolean looping) {
        MediaPlayer mp = null;
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);

            mp = new MediaPlayer();

            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource has taken its offset and length.
            afd.close();
            mp.setAudioStreamType(AudioManager.STREAM_ALARM);
	
            if (looping) {
                mp.setLooping(true);
            }
            mp.prepare();
            return mp;
        } catch (IOException ex) {
            Log.d("MediaPlayer", "create failed:", ex);
            // fall through
        } catch (IllegalArgumentException ex) {
            Log.d("MediaPlayer", "create failed:", ex);
            // fall through
        } catch (SecurityException ex) {
            Log.d("MediaPlayer", "create failed:", ex);
            // fall through
        }

        return null;
    }
    /**
     * Runs the connectivity probe off the main thread, where network access is not allowed;
     * onReceive reads its Boolean result through get().
     */
    public class isOnline extends AsyncTask<Void, Void, Boolean> {

    protected Boolean doInBackground(Void... params) {
            try {
                ConnectivityManager connManager = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                // With no active connected network, the request is skipped and the result is
                // false.
                if (networkInfo != null && networkInfo.isConnected()) {
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://www.status-host.example/check/ping.html").openConnection();
                    conn.setRequestProperty("User-Agent", "NVAUTO Android");
                    conn.setRequestProperty("Connection", "close");
                    // Only the connect step has a three-second limit, while onReceive stops
                    // waiting after two seconds.
                    conn.setConnectTimeout(3000);
                    conn.connect();
                    // Any status other than 200 counts as offline.
                    if (conn.getResponseCode() == 200) {
                    	 LogThis("Online ON");
                    	 online = "true";
                    	 return true;
                    }else{
                   	 LogThis("Online OFF");
                   	 online = "false";
                   	 return false;
                    }


                }
            } catch (IOException e) {
            // A failed request falls through to the offline result below.
            e.printStackTrace();
            }
            LogThis("Not Connected");
            online = "false";
            return false;             
    }

    /**
     * Runs on the main thread after the task finishes and sets the field again to match the
     * returned value; this can happen after onReceive has already read the result.
     */
    protected void onPostExecute(Boolean success){
    	LogThis("onPostExecute");
    	if(success){
    		online = "true";
    	}else if(!success){
    		online = "false";
    	}
    }

    }
}
