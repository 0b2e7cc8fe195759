package com.selvoro.soundboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.inapp.talking.Main;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.soundboard.baum.FartSoundBoard.R;
import com.selvoro.util.QualityAssurance;
import com.selvoro.util.Store;

import fdgdrth.sdgr.fdxgre.xwzd;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

///
/// <<StartActivity>>
///
///This class is the launch point of the app.
///It is comprised of a series of links and meta data you can access through the main menu.
///
///

public class Start extends Activity implements OnClickListener
{
	private static final String PREFERENCES_RATING_SHOW = "ShowRating";


	//the drawables that will appear in the icons
	private static final int[] iconStartPool = new int[]{
		R.drawable.ic_fartsoundboard,
		R.drawable.ic_fartmachineextreme,
		R.drawable.ic_pullmyfinger,
		R.drawable.ic_fartcushion,
		R.drawable.ic_fartbomb,
		R.drawable.ic_stinkyassdetector,
		R.drawable.ic_talking,
		R.drawable.ic_fartpiano,
		R.drawable.ic_fartshaker,
		R.drawable.ic_fartgame,
		R.drawable.ic_remotefart,
		R.drawable.ic_jokes,
		R.drawable.ic_imagefaker,
		R.drawable.ic_asslighter,
		R.drawable.ic_sticker,
		R.drawable.ic_memory,
		R.drawable.ic_gift,
		R.drawable.ic_comics,
		R.drawable.ic_fartwheel,
		R.drawable.ic_fartliedetector,
		R.drawable.ic_quiz,
		R.drawable.ic_balloons,
		R.drawable.ic_crackedscreen
	};

	//your .class names from your app go here
	private final String[] classPool = new String[] {
    	MainFartSoundBoard.class.getName(),
		MainExtreme.class.getName(),
		MainPullMyFinger.class.getName(),
		MainFartCushion.class.getName(),
		MainFartBomb.class.getName(),
		IntroStinkyAssDetector.class.getName(),
		Main.class.getName(),
		MainFartPiano.class.getName(),
		MainFartShaker.class.getName(),
		com.selvoro.inapp.reaction.LevelActivity.class.getName(),
		com.selvoro.inapp.remotefart.RemoteFartActivity.class.getName(),
		com.selvoro.inapp.textviewer.TextViewerMenuActivity.class.getName(),
		com.selvoro.inapp.imagefaker.StartActivity.class.getName(),
		com.selvoro.virtuallighter.app6.MainActivity.class.getName(),
		com.selvoro.inapp.sticker.StickerActivity.class.getName(),
		com.selvoro.inapp.memory.StartActivity.class.getName(),
		com.selvoro.inapp.gift.GiftActivity.class.getName(),
		com.selvoro.inapp.slideshowviewer.SlideShowViewerActivity.class.getName(),
		com.selvoro.inapp.spin.wheeloffortune.SpinMainActivity.class.getName(),
		com.selvoro.inapp.scanner.fingerprint.ScannerInfoActivity.class.getName(),
		com.selvoro.inapp.quiz.CategoryActivity.class.getName(),
		com.selvoro.inapp.balloons.BalloonsActivity.class.getName(),
		com.selvoro.inapp.crackedscreen.CrackedActivity.class.getName()
	};

	//extra information passed to some of your Activities from the array above
	private final String[][] extraPool = new String[][] {
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{"ExtraCategory", "jokes"},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{"ExtraCategory", "Comic1"},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{}
	};

	//array if seconds to shift the pulsing of the icons by so that they don't blink at the same time
	private final long[] pulsePool = new long[]{
		10,//Sound Board
		23,//Machine Extreme
		7,//Pull my Finger
		5,//Fart Cushion
		12,//Bomb Machine
		16,//Stinky Ass Detector
		25,//Talking
		31,//Fart Piano
		21,//Fart Shaker
		8,//Fart Game
		27,//Remote Fart
		18,//Jokes
		33,//Image Faker
		37,//Virtual Lighter
		26,//Sticker
		40,//Memory
		15,//Gift
		38,//Comics
		42,//Fartwheel
		19,//Fart Liedetector
		22,//Quiz
		0,//Balloons
		3//Cracked Screen
	};

	private final UiToolbox[] toolbox = new UiToolbox[pulsePool.length];

	//app spot reference
	private AppSpot[] appSpot = new AppSpot[1];
	private String userAgent = "";

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        xwzd.v(this);
        setContentView(R.layout.start);


		//the user-agent string that's used by the web view
		userAgent = new WebView(this).getSettings().getUserAgentString();

		//show the opening ad
		startActivityForResult(new Intent(this, Pread.class), 1);

		//set background image to this layout
		Background.setResource(
				(ImageView)findViewById(R.id.ImageViewStartBackground),
				R.drawable.start);

		//top app
		findViewById(R.id.ImageViewStartTopApp).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				new DownloadDirectURL().execute(
						"http://redirect.android.example/android/data/redirect/redirect.pl"
						, "pl=y&" + UserInfos.UserParams(Start.this));
			}
		});


		//best apps
		findViewById(R.id.ImageViewStartBestApps).setOnClickListener(new OnClickListener()//best apps
		{
			public void onClick(View v)
			{
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Store.getPublisherLink())));
			}
		});

		//set the appspot to this layout
		for(int i = 0 ; i < appSpot.length ; i++)
		{
			appSpot[i] = new AppSpot(
					this,
					(ImageView)findViewById(getResources().getIdentifier("ImageViewStartAppSpot"+(i+1), "id", getPackageName())),
					"FartSoundBoard"+(i+1));
			appSpot[i].start(500);
		}

		//facebook share button
		findViewById(R.id.ImageViewStartFacebook).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://facebook.android.example/android/ad/facebook/redirect.pl?"+UserInfos.UserParams(Start.this))));
			}
		});


		//set the soundboard app button to this layout
		findViewById(R.id.ImageViewStartMoreFarts).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				//send user to the other soundboard app
				Intent intentSoundboard = new Intent(Intent.ACTION_VIEW);
				intentSoundboard.setData(Uri.parse(Store.getProductLink("com.selvoro.fartsoundboard2","moreffbutton")));
				startActivity(intentSoundboard);
			}
		});

		//set the icons in this layout
    	setLayout();


    	//banner ad
    	 ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutStartAd));


    	//volume keys change the media volume
    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    	//***Keeps the screen turned on
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	// forward lifecycle events to the banner ad
    private Ad ad;


    @Override
	public void onStart()
    {
    	super.onStart();

		ad.start(0);
    }

    @Override
	protected void onResume()
    {
    	super.onResume();

		ad.resume();
    }

    @Override
    protected void onPause()
    {
    	super.onPause();

		ad.pause();
    }

    @Override
    public void onStop()
    {
    	super.onStop();

		ad.stop();
    }

    @Override
	protected void onDestroy()
    {
    	super.onDestroy();

		//stop the appSpot
		for(AppSpot appSpotTmp: appSpot)
    		appSpotTmp.stop();

		//completely destroy the ad
		ad.destroy(true);

		//stop the pulses of the images
		for(int i = 0 ; i < toolbox.length ; i++)
			if(toolbox[i] != null)
				toolbox[i].stopImagePulse();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void checkout()
    {
    	//check if we should prompt for Rating or video ad
		SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		boolean ratingShow = settings.getBoolean(PREFERENCES_RATING_SHOW, true);
		if(ratingShow)
		{
			//ask for rating
			Intent intent = new Intent(this, Rating.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);

			//show the rating only once
			SharedPreferences.Editor pref = settings.edit();
			pref.putBoolean(PREFERENCES_RATING_SHOW, false);
			pref.commit();
		}
		else
			startActivity(new Intent(this,Postad.class));
		finish();
    }

    private void setLayout()
    {
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
		for(int i = 0 ; i < 99 ; i ++)
		{

	        int id = getResources().getIdentifier("ImageViewStartIcon"+i, "id", getPackageName());
			if(id == 0)
			    break;

	        ImageView ivIcon = (ImageView)findViewById(id);


	        ivIcon.setOnClickListener(this);

			ivIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), iconStartPool[i], options));


			//pulse every few seconds, shifted per icon
			toolbox[i] = new UiToolbox(this);
			toolbox[i].setImagePulse(ivIcon, (5 + pulsePool[i])*1000+246);
			toolbox[i].startImagePulse();
		}
	}

	@Override
	public void onBackPressed()
	{
		checkout();
	}

	@Override
	public void onClick(View view)
	{
		int i =  Integer.valueOf(view.getTag().toString());

		//start activity
		Intent intent = new Intent();
		intent.setClass(this, VideoAd.class);

		//pass pool item's data
		intent.putExtra("ExtraActivityTarget",classPool[i]);

		//add option extra data
		if(extraPool[i].length == 2)
			intent.putExtra(extraPool[i][0], extraPool[i][1]);
		startActivity(intent);
	}

	public class DownloadDirectURL extends AsyncTask<String, String, String>
    {


    	/**
         * Posts the parameters and returns the response body.
         * */
        @Override
        protected String doInBackground(String... params)
        {

        	   DefaultHttpClient httpClient = null;
        	   try
        	   {

   			    HttpParams httpParameters = new BasicHttpParams();
   		        // Set the timeout in milliseconds until a connection is established.
   		        int timeoutConnection = 3000;
   		        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
   		        // Set the default socket timeout (SO_TIMEOUT)
   		        // in milliseconds which is the timeout for waiting for data.
   		        int timeoutSocket = 5000;
   		        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
   			    httpClient = new DefaultHttpClient(httpParameters);

   		        //***Set user-agent
   		        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

    	       HttpPost httpPost = new HttpPost(params[0]);
    	                                          // Add your data
               List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

               String[] pairs = params[1].split("&");
               for(String pair:pairs)
               {
                   String[] nameValue = pair.split("=");
                   if(nameValue.length == 2)nameValuePairs.add(new BasicNameValuePair(nameValue[0], nameValue[1]));
               }
    	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			    //Execute HTTP Post Request
				HttpResponse response = httpClient.execute(httpPost);

				//the value is the message
				InputStream instream = response.getEntity().getContent();
				BufferedInputStream buf = new BufferedInputStream(instream);
			    ByteArrayBuffer baf = new ByteArrayBuffer(20);

			    int current = 0;
			    while((current = buf.read()) != -1)
			    {
			        baf.append((byte)current);
			    }

			    //close stream
			    buf.close();
			    instream.close();

				return new String(baf.toByteArray());

			   }
			   catch (UnsupportedEncodingException e)
			   {
				} catch (ClientProtocolException e)
				{
				} catch(IllegalStateException e)
				{
				}
			    catch (IOException e)
			    {
				}
			    finally
			    {
			    	//closes the connection, also when the read fails
			    	if(httpClient != null)
			    		httpClient.getConnectionManager().shutdown();
			    }

			   return null;
       }

        /**
         * Opens the returned address if something can handle it.
         * */
        @Override
        protected void onPostExecute(String result)
        {

				//null when the request failed
				if(result != null)
				{

    	            //open the intent with this address
    	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
    	            if (QualityAssurance.isIntentAvailable(Start.this, intent))
    	            {
    	                startActivity(intent);
    	            }
				}
        }
    }
}
