/*
 * Main screen of a vehicle-tracking app. It checks that the local database holds at least one
 * vehicle row and sends the user to InitActivity when none exist. Its buttons either start other
 * activities or open dialogs. Those dialogs pick a vehicle when more than one is stored, ask for a
 * four-digit password and pass the vehicle's number and a "#password#localizar" command to
 * SendSms, or place a phone call through callPhone, which handles the CALL_PHONE runtime
 * permission. populateList refreshes the shared fields db, cur, adapter and vehicleCount on
 * creation and on every resume, and the dialog handlers read them later. The banner area shows
 * bundled drawables, or images that randomImage lists from a web service and DownloadImage
 * decodes, after isOnline has confirmed a status page answers.
 */
package com.alletec.nvautoangola;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alletec.nvautoangola.Settings.SmsHistory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The anonymous listeners and inner AsyncTasks read and write this activity's fields directly.
 * mylist, bitmapArray and SOFTSTONE are static, so they outlive a single instance until onDestroy
 * kills the process.
 */
public class NVAUTOActivity extends Activity { 
	 

	private String TAG = "NVAUTOACTIVITY";

	/**
	 * Holds the image addresses copied in on the UI thread by randomImage. onResume reads its size
	 * only after finding bitmapArray non-null, and both are assigned in the same randomImage run.
	 */
	static ArrayList<String>mylist;
	private static final Random rgenerator = new Random();

	/**
	 * Debug switch for the Log.d calls guarded by if(D). With false, none of those messages are
	 * written.
	 */
	boolean D=false;
	/**
	 * Each populateList call replaces this with a fresh DBAdapter. The click handlers open and
	 * close whichever instance is current at that moment.
	 */
	private DBAdapter db;
	private String password;
	ViewFlipper page;
	/**
	 * Shared cursor. populateList closes it before reassigning, so it must already hold a cursor
	 * before the first call; onCreate fills it from getAllUsers for that reason.
	 */
	private Cursor cur;
	/**
	 * Phone number of the chosen vehicle, read from the "nvauto" column. When no row is read, it
	 * keeps its previous value.
	 */
	private String nvauto;
	private String command;
	int currentLink=0;
	/**
	 * Static and false unless set elsewhere. When true, onResume and isOnline show the bundled
	 * banners, and randomImage still fetches the list but does not start DownloadImage.
	 */
	static boolean SOFTSTONE;
	protected ListAdapter adapter;
	private Long mRowId;
	/**
	 * _id of the vehicle picked in a selection dialog. askPasswordLocateMultiple and the
	 * multi-vehicle call handler read it after a second dialog has been answered.
	 */
	private Long rId;
	/**
	 * Row count set by populateList. More than one row routes the tracking and call buttons
	 * through the vehicle-selection dialog.
	 */
	private int vehicleCount;

    /**
     * Filled by getPrefs from the default shared preferences, each defaulting to false when the
     * key is absent.
     */
    boolean CheckboxPreference;
    boolean CheckboxPreferenceMoto;
    boolean CheckboxPreferenceCar;
    
	// Creating the Gesture listener
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		// Uses only the horizontal distance between the down and up events, ignoring velocity. For
		// example, x=300 to x=200 gives 100 > 50, so SwipeLeft runs. A move from 200 to 230 is
		// only 30 pixels, so neither branch runs.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			if(e1 != null && e2 != null)
			{
				// right-to-left swipe longer than the threshold
				if(e1.getX() - e2.getX() > 50)
				{
					SwipeLeft(); 

				}
				// left-to-right swipe longer than the threshold
				else if(e2.getX() - e1.getX() > 50 )
				{	
					SwipeRight();

				}
			}

			// Returns true even when the distance is below the threshold, so every fling is
			// reported as handled.
			return true;
		}
	};

	/**
	 * onTouchEvent forwards raw events here, and this detector calls onFling on the listener
	 * above.
	 */
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

	/**
	 * Loaded in onCreate and used only by SwipeRight. SwipeLeft sets its own animations from
	 * resources each time.
	 */
	Animation animFlipInBackward; 
	Animation animFlipOutBackward; 
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
	 * recognise the CALL_PHONE answer.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CALL = 98;
	/**
	 * Last number a call was asked for. It is stored before callPhone so the call can be retried
	 * once permission arrives, which is why every caller sets it first.
	 */
	String phoneNumber;
	String customPref;
	Bitmap imageBitmap;

	/**
	 * Reads the whole stream into memory and decodes it with the platform default charset. The
	 * caller is responsible for closing the stream.
	 */
	private static String readToEnd(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		byte[] bytes = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		while (true) {
			int r;
			r = dis.read(bytes);

			// read returns -1 at end of stream. Only r bytes are appended each pass, so a final
			// partial read of, say, 300 bytes adds exactly 300, not the full 1024-byte buffer.
			if (r == -1) break;
			baos.write(bytes, 0, r);
		}
		// Bytes are converted with the platform default charset, since no charset is passed.
		return new String(baos.toByteArray());
	}
	
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The views must be looked up before randomImageSoftStone, which hides ivOff and shows iv.
		ivOff = (ImageView) findViewById(R.id.imageViewOff);

		iv = (ImageView) findViewById(R.id.imageView1);
		iv2 = (ImageView) findViewById(R.id.imageView2);
		page = (ViewFlipper)findViewById(R.id.flipper);
		animFlipInBackward = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left); 
		animFlipOutBackward = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		
		// Puts a bundled banner on screen immediately, whatever SOFTSTONE holds; onResume may
		// replace it later.
		randomImageSoftStone();
		
		//OPEN DATABASE
		db = new DBAdapter(this);
	    db.open();
	    
	    // This cursor serves the empty-table check and also gives populateList something to close
	    // on its first call.
	    cur = db.getAllUsers();
	    
	    if(cur != null){
	    	// With no vehicle stored, the setup screen is started. onCreate then carries on wiring
	    	// the buttons rather than returning.
	    	if(cur.getCount() == 0){
	    		
	    		Intent intent = new Intent(NVAUTOActivity.this, InitActivity.class);
	    		db.close();
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	    		
	    		
	    	}
	    }
	
	    db.close();
	    
	    // Builds the vehicle adapter and vehicleCount that the tracking and call buttons branch
	    // on.
	    populateList();
		Button TrackingButton = (Button) findViewById(R.id.ButtonTracking);
		TrackingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// API level 11 (HONEYCOMB) or higher gets a Holo light dialog theme; older devices
				// get the plain light theme. Every dialog in this class repeats the same choice.
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				// vehicleCount is the row count set by populateList. With more than one vehicle the user
				// first picks a row, and rId stores its _id. With zero or one row the first row is
				// used directly.
				if(vehicleCount > 1){

					ContextThemeWrapper themedContext;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
						themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}else{
						themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Light_NoTitleBar);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
					builder.setTitle(R.string.vehicle_select);
					
					final ContextThemeWrapper dialogContext = themedContext;

					// The list rows come from the SimpleCursorAdapter built by populateList, and
					// item is the tapped row's position.
					builder.setAdapter(adapter, 
							new DialogInterface.OnClickListener() {
						
								@Override
						        public void onClick(DialogInterface dialog, int item) {
									
									 // Rebuilds the cursor and adapter before the id is read.
									 // getItemId then returns the _id at that position in the
									 // fresh cursor, assuming the rows have not changed order.
									 populateList();
						
								     // Stored in a field because the password dialog that uses it
								     // opens after a further confirmation, outside this callback.
								     rId= adapter.getItemId(item);
								     
								     new AlertDialog.Builder(dialogContext)
								    .setTitle(R.string.nvauto_locate)
								    .setMessage(R.string.nvauto_locate_question)
								    .setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
								    {
								    	@Override
								        public void onClick(DialogInterface dialog, int id)
								        {
								    		askPasswordLocateMultiple();
								        }
								    })
								    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
								    {
								    	@Override
								        public void onClick(DialogInterface dialog, int id)
								        {
								        	
								        }
								    }).show();
								    
								    
						            
						        }
						
				    });
					AlertDialog alert = builder.create();
					alert.show();
				
				}else{
					
					ContextThemeWrapper themedContext;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					} else {
						themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Light_NoTitleBar);
					}

					// With zero or one vehicle there is nothing to choose, and
					// askPasswordLocateOne reads the first row itself.
					new AlertDialog.Builder(themedContext)
				    .setTitle(R.string.nvauto_locate)
				    .setMessage(R.string.nvauto_locate_question)
				    .setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
				    {
				    	@Override
				        public void onClick(DialogInterface dialog, int id)
				        {
				    		askPasswordLocateOne();
				        }
				    })
				    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
				    {
				    	@Override
				        public void onClick(DialogInterface dialog, int id)
				        {
				        	
				        }
				    }).show();
					
				}
			}
		});
		Button SettingsButton = (Button) findViewById(R.id.ButtonSettings);
		SettingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NVAUTOActivity.this, SettingsActivity.class);
				db.close();
				startActivity(intent);
			}
		});
		Button CallButton = (Button) findViewById(R.id.ButtonCall);
		CallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				if(vehicleCount > 1){

					ContextThemeWrapper themedContext;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
						themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}else{
						themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Light_NoTitleBar);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
					builder.setTitle(R.string.vehicle_select);
					
					final ContextThemeWrapper dialogContext = themedContext;

					builder.setAdapter(adapter, 
							new DialogInterface.OnClickListener() {
						
								@Override
						        public void onClick(DialogInterface dialog, int item) {
									
									 populateList();
						
								     rId= adapter.getItemId(item);
								     
								     new AlertDialog.Builder(dialogContext)
								    .setTitle(R.string.nvauto_call)
								    .setMessage(R.string.nvauto_call_question)
								    .setPositiveButton(R.string.call, new DialogInterface.OnClickListener()
								    {
								    	@Override
								        public void onClick(DialogInterface dialog, int id)
								        {
								    		// Reopens the database just long enough to read the
								    		// number for rId, closing cursor and adapter before
								    		// the call starts.
								    		db.open();
								    		cur = db.getUser(rId);
										    nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
										    cur.close();
										    db.close();
										    
										    phoneNumber = nvauto;
										    
										    callPhone(phoneNumber);
								        }
								    })
								    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
								    {
								    	@Override
								        public void onClick(DialogInterface dialog, int id)
								        {
								        	
								        }
								    }).show();
								    
								    
						            
						        }
						
				    });
					AlertDialog alert = builder.create();
					alert.show();
				
				}else{
				
					ContextThemeWrapper themedContext;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					} else {
						themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Light_NoTitleBar);
					}

					new AlertDialog.Builder(themedContext)
				    .setTitle(R.string.nvauto_call)
				    .setMessage(R.string.nvauto_call_question)
				    .setPositiveButton(R.string.call, new DialogInterface.OnClickListener()
				    {
				    	@Override
				        public void onClick(DialogInterface dialog, int id)
				        {
				    		db.open();
				    		cur = db.getAllUsers();
						    // On an empty table moveToFirst is false and nvauto keeps its earlier
						    // value, possibly null. callPhone then does nothing for a null or
						    // empty number.
						    if (cur.moveToFirst()){
						    	nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
						    }
						    cur.close();
						    db.close();
						    
						    phoneNumber = nvauto;
						    
						    callPhone(phoneNumber);
				        }
				    })
				    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
				    {
				    	@Override
				        public void onClick(DialogInterface dialog, int id)
				        {
				        	
				        }
				    }).show();
				}
			}
		});

		Button StopButton = (Button) findViewById(R.id.ButtonStop);
		StopButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(NVAUTOActivity.this, StopActivity.class);
				db.close();
				startActivity(intent);

			}
		});

		Button CarButton = (Button) findViewById(R.id.ButtonAlarm);
		CarButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
			
				Intent intent = new Intent(NVAUTOActivity.this, Car.class);
				
				db.close();
				startActivity(intent);
				
			}
		});

		Button LinkButton = (Button) findViewById(R.id.ButtonLink);
		LinkButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				
				// Passes a web address to whichever installed app handles ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.maker-site.example"));
				
				db.close();
				startActivity(intent);
				
				
			}
		});

		Button HistoryButton = (Button) findViewById(R.id.ButtonHistory);
		HistoryButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(NVAUTOActivity.this, SmsHistory.class);
				db.close();
				startActivity(intent);

			}
		});
		
		// Support calls go through two dialogs, a confirmation and then a number picker, before
		// callPhone.
		Button buttonCallSupport = (Button) findViewById(R.id.ButtonCallSupport);
		buttonCallSupport.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				callSupport();
			}
		});
	}

	/**
	 * On API 23 (M) and later, the call is placed only when CALL_PHONE is already granted;
	 * otherwise the permission request starts and the call waits for onRequestPermissionsResult.
	 * Older versions grant the permission at install time, so they call directly. A number such as
	 * "123" becomes the URI "tel:123".
	 */
	public void callPhone(String phone) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Constant.DEBUG) {
				Log.i(TAG, ">=Marshmallow");
			}
			//=========== Check Permission For Marshmallow ===========//
			if (ContextCompat.checkSelfPermission(NVAUTOActivity.this,
					Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

				if (phone != null && !phone.isEmpty()) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
				}
			} else {
				// The permission result comes back asynchronously, and the retry uses the
				// phoneNumber field rather than the phone argument.
				checkCallPermission();
			}
			//=========== Check Permission For Marshmallow ===========//

		} else {
			//=========== Call For < Marshmallow ===========//
			if (Constant.DEBUG) {
				Log.i(TAG, "<Marshmallow");
			}
			if (phone != null && !phone.isEmpty()) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			}
			//=========== Call For < Marshmallow ===========//
		}
	}

	/**
	 * When the system says a rationale should be shown, typically after an earlier denial, an
	 * explanation dialog comes first and its OK button sends the request. Otherwise the request is
	 * sent at once.
	 */
	private void checkCallPermission() {
		if (ContextCompat.checkSelfPermission(NVAUTOActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(NVAUTOActivity.this, Manifest.permission.CALL_PHONE)) {
				new android.support.v7.app.AlertDialog.Builder(NVAUTOActivity.this)
						.setTitle(getResources().getString(R.string.call_permission))
						.setMessage(getResources().getString(R.string.call_permission_text))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(NVAUTOActivity.this,
										new String[]{Manifest.permission.CALL_PHONE},
										MY_PERMISSIONS_REQUEST_CALL);
							}
						})
						.create().show();

			} else {
				ActivityCompat.requestPermissions(NVAUTOActivity.this,
						new String[]{Manifest.permission.CALL_PHONE},
						MY_PERMISSIONS_REQUEST_CALL);
			}
		}
	}

	/**
	 * Only MY_PERMISSIONS_REQUEST_CALL is handled. A cancelled request arrives with an empty
	 * grantResults and is treated like a denial, showing the toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// The permission is checked again before retrying, and callPhone repeats that
					// check with the stored phoneNumber.
					if (ContextCompat.checkSelfPermission(NVAUTOActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						callPhone(phoneNumber);
					}

				} else {
					// permission denied
					Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
				}
			}
			return;
		}
	}




	Integer currentImageResource;
    Integer secondImageResource;
	private ImageView ivOff;
	private ImageView iv;
	private ImageView iv2;

	/**
	 * Bundled banners. randomImageSoftStone's second pick uses nextInt(2), which matches this
	 * array's length of two.
	 */
	private Integer[] resourceImages = {R.drawable.banner1, R.drawable.banner2};

	private Random randomGenerator = new Random();

	/**
	 * Makes two random picks and shows iv with the offline image hidden. The first pick uses the
	 * static rgenerator and stays in currentImageResource. The second pick, from a new Random, is
	 * the image that remains displayed.
	 */
	public void randomImageSoftStone()
	{
        currentImageResource = resourceImages[rgenerator.nextInt(resourceImages.length)];
        iv = (ImageView) findViewById(R.id.imageView1);
        iv.setImageResource(currentImageResource);
        ivOff.setVisibility(ivOff.GONE);
        iv.setVisibility(iv.VISIBLE);

		Random r0 = new Random();
		int n0 = r0.nextInt(2);

		if (D) Log.d("NVAUTOActivity", "N1: "+n0);
		// n0 is 0 or 1, and this overwrites the image set a few lines above.
		iv.setImageResource(resourceImages[n0]);

	}

	/**
	 * Sized by randomImage to the number of results and filled by DownloadImage by index. A slot
	 * stays null when its download has not run or its decode returned null.
	 */
	public static Bitmap[] bitmapArray;
	ArrayList<String> urls;
	ArrayList<String> myLinks;
	/**
	 * Clears the lists on the caller's thread, then works on a new thread. There it fetches JSON,
	 * collects each result's "imagem" and "url" into urls and links, sizes bitmapArray, copies
	 * both lists into mylist and myLinks on the UI thread, and starts DownloadImage unless
	 * SOFTSTONE is set.
	 */
	public void randomImage(){

		mylist = new ArrayList<String>();
		myLinks = new ArrayList<String>();
		Thread t = new Thread() { 
			public void run() {
				try {

					urls = new ArrayList<String>();
					final ArrayList<String> links = new ArrayList<String>();
					HttpClient httpclient = new DefaultHttpClient();
					// The tipo query value is URL-encoded by Uri.encode before it is formatted
					// into the request address.
					HttpResponse response = httpclient.execute(new HttpGet(
							String.format("http://www.maker.example/2012/gestao/webservice.php?tipo=%s", Uri.encode("Angola"),0)));

					HttpEntity entity = response.getEntity();

					InputStream is = entity.getContent();

					String str = readToEnd(is);

					JSONObject obj = new JSONObject(str);
					is.close();
					
					// Expects a top-level object with a "results" array. A missing key throws
					// JSONException, which lands in the catch below.
					JSONArray jarray = obj.getJSONArray("results");
					
					// Allocated to the same length as urls, so DownloadImage's index j always
					// fits.
					bitmapArray = new Bitmap[jarray.length()];
					
					for (int i=0; i<jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);

						urls.add(object.getString("imagem"));
						links.add(object.getString("url"));

					}
					if(D){
						Log.d("NVAUTOActivity","URLS: "+String.valueOf(urls.size()));
					}



					// The copy into mylist and myLinks runs later on the UI thread, not inline
					// with the rest of this method.
					runOnUiThread(new Runnable() {
						public void run() {
							for(String url: urls){
								mylist.add(url);
							}
							for(String link: links){
								myLinks.add(link);
							}
							
						}
					});

					if(D){
						Log.d("NVAUTOActivity","MYLIST SIZE: "+mylist.size());
					}
					
					for(int listIndex=0;listIndex<mylist.size();listIndex++){
						if(D){
							Log.d("NVAUTOActivity","MYLIST: "+mylist.get(listIndex));
						}
					}
					
					
					if(D){
						Log.d("NVAUTOActivity","URLSS: "+String.valueOf(urls.toArray().toString()));
						Log.d("NVAUTOActivity","URLS[0]: "+String.valueOf(urls.toArray()[0]));
					}
					for(String url :urls){
						if(D){
							Log.d("NVAUTOActivity","URLSSSSS: "+url);
						}
					}
					// With SOFTSTONE set, the list is still fetched but no images are downloaded.
					if(!SOFTSTONE){
						new DownloadImage().execute(urls);
					}


				} catch (Exception ex) {
					// Any failure in fetching or parsing is swallowed here. The banners stay as
					// they were and no error is shown.
					runOnUiThread(new Runnable() {
						public void run() {

						}
					});

				}
			}
		};
		t.start();
		// Runs straight after the thread starts, without waiting for the download.
		currentLink=0; 

	}


	
	

	/**
	 * Goes back one page with the slide-in-left and slide-out-right animations. ViewFlipper wraps,
	 * so from the first page it goes to the last.
	 */
	private void SwipeRight(){

		page.setInAnimation(animFlipInBackward);
		page.setOutAnimation(animFlipOutBackward);
		page.showPrevious();

	}

	/**
	 * Goes forward one page, wrapping from the last page back to the first.
	 */
	private void SwipeLeft(){

		page.setInAnimation(this, R.anim.right_in);
		page.setOutAnimation(this,R.anim.left_out);
		page.showNext();

	}

	/**
	 * The detector's result is returned so handled gestures are reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{		
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Asks for the password of the vehicle chosen earlier, whose _id is in rId. On OK it builds
	 * the SMS command and starts SendSms with the "nvautophone" and "command" extras.
	 */
	public void askPasswordLocateMultiple(){

		
		ContextThemeWrapper themedContext;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
			themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}else{
			themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Light_NoTitleBar);
		}
		
		final AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);

		final EditText input = new EditText(this);
		
		InputFilter[] filters = new InputFilter[1];
		// The length filter allows at most four characters, and the raw number input type brings
		// up a numeric keyboard.
		filters[0] = new InputFilter.LengthFilter(4);
		input.setFilters(filters);
		
		
		input.setFocusableInTouchMode(true); 
		input.requestFocus();
	
		alert.setView(input);

		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		alert.setTitle(R.string.passwordvehicle);
	
		alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// trim removes surrounding spaces. An empty entry gives the command "##localizar".
				password = input.getText().toString().trim();


				Toast.makeText(NVAUTOActivity.this,R.string.tracking_requested, Toast.LENGTH_LONG).show();
				
				db.open();
				
				cur = db.getUser(rId);
		    	nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
				
				
				// A password of 1234 produces "#1234#localizar".
				command = "#"+password+"#localizar";
				Intent intent = new Intent(NVAUTOActivity.this,SendSms.class);

				Bundle bundle = new Bundle();
				bundle.putString("nvautophone", nvauto);
				bundle.putString("command", command);
				intent.putExtras(bundle);


				cur.close();
				db.close();
				startActivity(intent);
			}
		});

		alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				dialog.cancel();
				// cancel has already dismissed the dialog, so this second call has no further
				// visible effect.
				dialog.dismiss();
			}
		});

		AlertDialog dialog = alert.create();
		
		// The soft keyboard is requested once the dialog is showing, so the focused EditText is
		// ready for input. A NullPointerException is only logged.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

		    @Override
		    public void onShow(DialogInterface dialog) {
		        try{
		            InputMethodManager inputMethodManager =  
		                (InputMethodManager)NVAUTOActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		                inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		        }catch(NullPointerException e){
		            e.printStackTrace();
		        }
		    }
		});
		dialog.show();
	}
	/**
	 * Same password dialog, but it reads the number from the first stored vehicle instead of rId.
	 */
	public void askPasswordLocateOne(){

		ContextThemeWrapper themedContext;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
			themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}else{
			themedContext = new ContextThemeWrapper(NVAUTOActivity.this, android.R.style.Theme_Light_NoTitleBar);
		}
		
		final AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);

		final EditText input = new EditText(this);
		
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(4);
		input.setFilters(filters);
		
		
		input.setFocusableInTouchMode(true); 
		input.requestFocus();
	
		alert.setView(input);

		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		alert.setTitle(R.string.passwordvehicle);
		
		alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
					
					password = input.getText().toString().trim();


					
					db.open();

					cur = db.getAllUsers();
					
					// With no rows, nvauto keeps whatever an earlier read left there.
					if (cur.moveToFirst()){
						nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
					}
					
					
					// The toast here is shown after the database read, whereas the
					// multiple-vehicle version shows it before.
					command = "#"+password+"#localizar";

					Toast.makeText(NVAUTOActivity.this,R.string.tracking_requested, Toast.LENGTH_LONG).show();

					Intent intent = new Intent(NVAUTOActivity.this,SendSms.class);

					Bundle bundle = new Bundle();
					bundle.putString("nvautophone", nvauto);
					bundle.putString("command", command);
					intent.putExtras(bundle);
					cur.close();
					db.close();
					startActivity(intent);
			}
		});

		alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				dialog.cancel();
				dialog.dismiss();
			}
		});

		AlertDialog dialog = alert.create();
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

		    @Override
		    public void onShow(DialogInterface dialog) {
		        try{
		            InputMethodManager inputMethodManager =  
		                (InputMethodManager)NVAUTOActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		                inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		        }catch(NullPointerException e){
		            e.printStackTrace();
		        }
		    }
		});
		
		dialog.show();
	}

	/**
	 * Asks for confirmation before the number list is offered; Yes opens selectPhone and Cancel
	 * does nothing.
	 */
	public void callSupport(){
		
		ContextThemeWrapper themedContext;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);


		builder.setTitle(R.string.call);
		builder.setMessage(R.string.call_question);

		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			
				selectPhone();
			}
		}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				
			}
		}).show();
	}
	
	/**
	 * Offers a fixed list of support numbers. Tapping one stores it in phoneNumber and calls it,
	 * with the spaces passed unchanged into the tel URI.
	 */
	public void selectPhone(){
		
		final String[] finalPhoneArray={"+244 900 000 001","+244 900 000 002","+244 900 000 003","+244 900 000 004","+244 900 000 005"};
		
		ContextThemeWrapper themedContext;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		
		builder.setTitle(getResources().getString(R.string.select_phone_title));

		// Each number is shown in the textView1 view of the phone_list_item layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(NVAUTOActivity.this,
		        R.layout.phone_list_item, R.id.textView1,finalPhoneArray);
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {

		    	phoneNumber = finalPhoneArray[which];
				
				callPhone(phoneNumber);
		    }
		});
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {

		    }
		});

		final AlertDialog alert = builder.create();
		alert.show();

		// getButton only returns the button once the dialog has been shown, so this listener is
		// attached after show(). It replaces the default handler with a plain dismiss.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        alert.dismiss();
		    }
		});
		
	}
	
	/**
	 * Replaces db with a new adapter and reopens it, then sets vehicleCount to the row count. mRowId is set
	 * to the first row's _id only when a row exists, so on an empty table it keeps its earlier
	 * value. The cursor becomes the source of the vehicle list adapter used by the selection
	 * dialogs.
	 */
	private void populateList() {

		db = new DBAdapter(this);
			db.open();
			// the previous list's cursor (or onCreate's) is done with
			cur.close();
			cur = db.getAllUsers();
			
		
			// Three stored vehicles give 3, so the tracking and call buttons open the selection
			// list.
			vehicleCount=cur.getCount();

			if (cur.moveToFirst()){
				mRowId = Long.valueOf(cur.getString(cur.getColumnIndexOrThrow("_id")));
			}

			// Maps the "nvauto" and "name" columns to the two text views. SimpleCursorAdapter
			// needs an "_id" column in the cursor, which is what getItemId returns.
			adapter = new SimpleCursorAdapter(this, R.layout.remove_vehicle, cur, new String[] {
					"nvauto", "name" },
					new int[] { R.id.NvautoNumber, R.id.NvautoName });
		
			db.close();
	}
	
	
	/**
	 * Back opens an exit confirmation, and only Yes calls finish(). Returning true stops the
	 * default Back handling; every other key goes to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	
        	ContextThemeWrapper themedContext;
    		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    		
    		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    			themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    		} else {
    			themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
    		}
    		
            new AlertDialog.Builder(themedContext)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getResources().getString(R.string.exittitle))
			.setMessage(getResources().getString(R.string.exit))
			.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 

					finish();
					
			}
			})
			.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 

				}
			})
			.show();
            return true;
        }
         return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// Ends the whole process after the activity is destroyed, so static fields such as mylist,
		// bitmapArray and SOFTSTONE start fresh on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		

		
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding on every resume lets vehicles added or removed in other screens appear in the
		// lists without restarting.
		populateList();
		// Shows the module buttons chosen in the preferences.
		getPrefs();
        
		// Downloaded bitmaps from an earlier randomImage run are reused instead of downloading
		// again.
		if(bitmapArray != null && mylist.size()> 0){
			
			if(D) Log.d("NVAUTOActivity", "MYLIST: "+String.valueOf(mylist.size()));
			
			Random gen = new Random();
			int n= gen.nextInt(bitmapArray.length);
			int n1= gen.nextInt(bitmapArray.length);
			
			// Redraws until two different indices come up, for example n=1 and n1=1 with three
			// bitmaps. A single bitmap cannot give two different indices, so both views show index
			// 0.
			while(n-n1 == 0){

				if(bitmapArray.length > 1){
					gen = new Random();
					n= gen.nextInt(bitmapArray.length);
					n1= gen.nextInt(bitmapArray.length);
				}else{
					n1=0;
					break;
				}
				
			}
			iv = (ImageView) findViewById(R.id.imageView1);
			iv2 = (ImageView) findViewById(R.id.imageView2);
			ivOff.setVisibility(ivOff.GONE);
			iv.setVisibility(iv.VISIBLE);
			// Here iv2 is shown even when only one bitmap exists, unlike
			// DownloadImage.onPostExecute.
			iv2.setVisibility(iv.VISIBLE);
			iv.setImageBitmap(bitmapArray[n]);
			iv2.setImageBitmap(bitmapArray[n1]);
		}else{
			if(SOFTSTONE){
				randomImageSoftStone();
			}else{
				ivOff.setVisibility(ivOff.VISIBLE);
				ivOff.setImageResource(R.drawable.banner6);
				iv.setVisibility(iv.GONE);
				iv2.setVisibility(iv2.GONE);
				// Shows the offline banner first, and isOnline then decides whether to start the
				// download.
				new isOnline().execute();
			}
		}
		
		
		// The no-op animations are set before jumping to page 0, so returning to this screen
		// doesn't play a slide.
		page.setInAnimation(this, R.anim.no_anim);
		page.setOutAnimation(this,R.anim.no_anim);
		page.setDisplayedChild(0);
		
	}
	
	  @Override
	    protected void onStart()
	    {
	        super.onStart();
	    }

	  /**
	   * Reads the module choice and shows at most one of the Caravan and Moto buttons. "caravan"
	   * and "moto" each show their own button and hide the other. "none", "car" and any other
	   * value hide both. Setting a listener again on each resume replaces the previous one.
	   */
	  private void getPrefs() {
		  SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	      CheckboxPreference = getPrefs.getBoolean("checkboxPref", false);
	      CheckboxPreferenceMoto = getPrefs.getBoolean("checkboxPrefMoto", false);
	      CheckboxPreferenceCar = getPrefs.getBoolean("checkboxPrefCar", false);
	      
	      String modulesPref = "modulesPref";
	      // When the key has never been saved, "none" is used, which hides both module buttons.
	      String modulesPrefOption = getPrefs.getString(modulesPref, "none");
	     
	      
	      if(modulesPrefOption.equals("none")){

	    	  Button CaravanButton = (Button) findViewById(R.id.ButtonCaravan);
			  CaravanButton.setVisibility(View.GONE);
			  
			  Button MotoButton = (Button) findViewById(R.id.ButtonMoto);
			  MotoButton.setVisibility(View.GONE);
			  
	    	  
	      }else{
	    	  if(modulesPrefOption.equals("caravan")){
	    		  Button CaravanButton = (Button) findViewById(R.id.ButtonCaravan);
	    		  CaravanButton.setVisibility(View.VISIBLE);
	    		  CaravanButton.setOnClickListener(new Button.OnClickListener() {
	    				public void onClick(View v) {

	    					Intent intent = new Intent(NVAUTOActivity.this, Caravan.class);
	    					db.close();
	    					startActivity(intent);
	    				}
	    			});
	    		  
	    	  }else{
	    		  Button CaravanButton = (Button) findViewById(R.id.ButtonCaravan);
	    		  CaravanButton.setVisibility(View.GONE);
	    		  
	    	  }
	    	  if(modulesPrefOption.equals("moto")){
	    		  Button MotoButton = (Button) findViewById(R.id.ButtonMoto);
	    		  MotoButton.setVisibility(View.VISIBLE);
	    		  MotoButton.setOnClickListener(new Button.OnClickListener() {
	    				public void onClick(View v) {
	    	    			
	    					Intent intent = new Intent(NVAUTOActivity.this, Moto.class);
	    					db.close();
	    					startActivity(intent);
	    				}
	    			});
	    	  }else{
	    		  Button MotoButton = (Button) findViewById(R.id.ButtonMoto);
	    		  MotoButton.setVisibility(View.GONE);
	    	  }
	    	  // A "car" choice does nothing here, since both buttons were already hidden by the
	    	  // else branches above.
	    	  if(modulesPrefOption.equals("car")){
	    		  
	    	  }
	    	    
	      }
	      
	    }
	
	   
	  /**
	   * Reports whether a network is connected and the status page answers, then either starts the
	   * image download or shows a fallback banner.
	   */
	  public class isOnline extends AsyncTask<Void, Void, Boolean> {

		
		  protected Boolean doInBackground(Void... params) {
			 
		  
			  HttpURLConnection urlc;
			
				try {
					
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = cm.getActiveNetworkInfo();
					 // With no active or connected network, no request is made and the task
					 // returns false.
					 if (netInfo != null && netInfo.isConnected())
				     {
						 URL url = new URL("http://www.maker.example/status/nv.html");

						 urlc = (HttpURLConnection) url.openConnection();
			    		 urlc.setRequestProperty("User-Agent", "NVAUTO ANGOLA Android");
			    		 urlc.setRequestProperty("Connection", "close");
			    		 // Only the connect phase is limited, to 3000 ms.
			    		 urlc.setConnectTimeout(3 * 1000);
			    		 urlc.connect();

			    		 // Only HTTP 200 counts as online; any other status returns false.
			    		 if (urlc.getResponseCode() == 200) {
			    		
			    			 return true;
			    		 }else{
			    			
			    			 return false;
			    		 }
			    
				     }
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached when there is no network or an IOException occurred.
				return false;
		    }
		  @Override
		    protected void onPostExecute(Boolean result) {
		            // True starts randomImage, which fetches the list and, unless SOFTSTONE is
		            // set, downloads the images.
		            if (result) {
		            	if(D) Log.d("NVAUTOActivity", "TRUE");
		            	
		            	randomImage();
		       
		            	
		            } else if (!result) {
		            	if(D) Log.d("NVAUTOActivity", "FALSE");
		            	
		            	// With no connection, SOFTSTONE shows a bundled banner; otherwise the
		            	// offline image replaces both banner views.
		            	if(SOFTSTONE){
		            		randomImageSoftStone();
		            	}else{
		            		ivOff = (ImageView) findViewById(R.id.imageViewOff);
			            	ivOff.setVisibility(ivOff.VISIBLE);
			               	ivOff.setImageResource(R.drawable.banner6);
			               	iv.setVisibility(iv.GONE);
							iv2.setVisibility(iv2.GONE);
		            	}
		            	
		            }
		        }
	  }
	  
	  
	//asyncronous class setting the bitmaps from the URLs	
	  private class DownloadImage extends AsyncTask<ArrayList<String>, Void, Bitmap[]> {
	    
	      @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	         
	        }
	 
	        /**
	         * Downloads every address in the urls field and decodes it into bitmapArray at the
	         * same index; the execute argument is only logged. Any exception ends the loop,
	         * leaving later slots null, and the partly filled array is still returned.
	         */
	        @Override
	        protected Bitmap[] doInBackground(ArrayList<String>... URL) {
	        	if(D) Log.d("NVAUTOActivity", "URL Size : "+String.valueOf(urls.size()));
	        	for(ArrayList<String> theUrl: URL){
	        		if(D)  Log.d("NVAUTOActivity", "IMAGEURLSSSSS: "+theUrl.get(0));	
	        	}
	            
	            try{
	            	//loop through all URLS and add bitmaps to the bitmaparray
	            	for(int j=0;j < urls.size();j++){
	            		
	            		String imageURL = urls.get(j);
	            		if(D) Log.d("NVAUTOActivity", "IMAGEURL: "+imageURL);
	            		InputStream input = new java.net.URL(imageURL).openStream();
		                //Decode Bitmap
		                bitmapArray[j] = BitmapFactory.decodeStream(input);
		                
	            	}
	            	if(D) Log.d("NVAUTOActivity", "BITMAPARRAY: "+bitmapArray);
	            }catch(Exception e){
	               e.printStackTrace();
	            }
	            
	            return bitmapArray;
	        }
	      
	 
	        /**
	         * Shows up to two different downloaded bitmaps, or the offline banner when the array
	         * is null or empty.
	         */
	        @Override
	        protected void onPostExecute(Bitmap[] result) {
	            
	        	iv = (ImageView) findViewById(R.id.imageView1);
				iv2 = (ImageView) findViewById(R.id.imageView2);
	           
	            if(bitmapArray != null && bitmapArray.length > 0){
	            	//Get random images from the array
	    			Random gen = new Random();
	    			int n= gen.nextInt(bitmapArray.length);
	    			int n1= gen.nextInt(bitmapArray.length);
	    			
	    			//pick two different images when more than one is available
	    			while(n-n1 == 0){
	    				// With two bitmaps the loop ends only on a different pair, such as 0 and
	    				// 1. With one bitmap, n1 is forced to 0 and the loop exits.
	    				if(bitmapArray.length > 1){
	    					gen = new Random();
	    					n= gen.nextInt(bitmapArray.length);
	    					n1= gen.nextInt(bitmapArray.length);
	    				}else{
	    					n1=0;
	    					break;
	    				}
	    				
	    			}
	    			ivOff.setVisibility(ivOff.GONE);
	    			iv.setVisibility(iv.VISIBLE);
	    			
	    			// iv2 is only made visible when a second, distinct bitmap exists; with one
	    			// bitmap it keeps its earlier visibility.
	    			if(bitmapArray.length>1){
	    				iv2.setVisibility(iv2.VISIBLE);
	    				iv2.setImageBitmap(result[n1]);
	    			}
	    			
	    			iv.setImageBitmap(result[n]);
	            }else{
	             	// Falls back to the offline banner and hides both download views.
	             	ivOff = (ImageView) findViewById(R.id.imageViewOff);
	            	ivOff.setVisibility(ivOff.VISIBLE);
	               	ivOff.setImageResource(R.drawable.banner6);
	               	iv.setVisibility(iv.GONE);
					iv2.setVisibility(iv2.GONE);
	            	
	            }
	     
	           
	        }
	  }

}
