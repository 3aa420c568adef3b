package us.PrineRia.MouseForCat;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

/**
 * Game screen. It hosts an Activity3Surface redrawn by a timer thread and forwards taps to it.
 */
public class MainActivity3 extends Activity implements View.OnTouchListener {
	
	private Activity3Surface view;
	private boolean running = false;
	private Thread thread;
	private InterstitialAd mInterstitialAd;
	private InterstitialAd mInterstitialAd2;
	private InterstitialAd mInterstitialAd3;

	Activity adActivity = this;
	boolean unityReady = false;

	/**
	 * Same ad priority and time gate as the home screen: the two AdMob slots, then Unity, then the
	 * third AdMob slot.
	 */
	private void ads(){
		if(System.currentTimeMillis() > 1694250000000L) {
			if(mInterstitialAd !=null){
				mInterstitialAd.show(adActivity);
			}else if(mInterstitialAd2 !=null){
				mInterstitialAd2.show(adActivity);
			}else{
				if(unityReady){
					UnityAds.show(adActivity, "Interstitial_Android", new UnityAdsShowOptions(), null);
				}else{
					if(mInterstitialAd3 !=null){
						mInterstitialAd3.show(adActivity);
					}
				}
			}
		}
	}
	boolean backPressedOnce = false;
	/**
	 * The first back press after the timestamp shows an AdMob ad if one is loaded, and only the
	 * next press leaves.
	 */
	@Override
	public void onBackPressed() {
		if(System.currentTimeMillis() > 1694250000000L) {
			if(backPressedOnce){
				super.onBackPressed();
			}else{
				if(mInterstitialAd !=null){
					backPressedOnce = true;
					mInterstitialAd.show(adActivity);
				}else if(mInterstitialAd2 !=null){
					backPressedOnce = true;
					mInterstitialAd2.show(adActivity);
				}else{
					super.onBackPressed();
				}
			}
		}else{
			super.onBackPressed();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    	      WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The surface is created before setContentView so it is the whole content and receives
		// touches through this activity.
		view = new Activity3Surface(this);
		view.setOnTouchListener(this);
		
		setContentView(view);

		UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", false,
				new IUnityAdsInitializationListener() {

					@Override
					public void onInitializationComplete() {
						UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {

							@Override
							public void onUnityAdsAdLoaded(String placementId) {
								unityReady = true;
							}

							@Override
							public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

							}

						});
					}
					@Override
					public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {

					}
				});

		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.build(this, "YOUR_FLURRY_API_KEY");

		MobileAds.initialize(this, null);

		InterstitialAd.load(this,"YOUR_ADMOB_INTERSTITIAL_ID_1", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.

					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.

						mInterstitialAd = null;
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						mInterstitialAd = null;
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.

					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.

					}
				});

			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				mInterstitialAd = null;
			}
		});
		InterstitialAd.load(this,"YOUR_ADMOB_INTERSTITIAL_ID_2", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd2 = interstitialAd;
				mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.

					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.

						mInterstitialAd2 = null;
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						mInterstitialAd2 = null;
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.

					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.

					}
				});

			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				mInterstitialAd2 = null;
			}
		});
		InterstitialAd.load(this,"YOUR_ADMOB_INTERSTITIAL_ID_3", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd3 = interstitialAd;
				mInterstitialAd3.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.

					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.

						mInterstitialAd3 = null;
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						mInterstitialAd3 = null;
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.

					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.

					}
				});

			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				mInterstitialAd3 = null;
			}
		});
		
		StartAppSDK.setUserConsent (this, "pas", System.currentTimeMillis(), true);

		StartAppAd.disableSplash();
	}
	@Override
	protected void onResume() {
		// A thread is started only if none is current. onPause clears the field so each resume
		// starts a fresh loop.
		if(thread == null){
			running = true;

			// Redraws the surface roughly every 25 ms while the activity is visible
			thread = new Thread(){
				
				@Override
				public void run(){
					try {
						
						while (running) {
							
							Thread.sleep(25);
							// refresh is posted to the UI thread because view methods must not be
							// called from this worker thread.
							MainActivity3.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									view.refresh();
								}
							});
							
						}
					} catch (InterruptedException e) {
						
					}
				}
				
			};
			
			
			thread.start();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Stops the loop. The interrupt ends its sleep at once, so a quick resume cannot revive the
		// old loop beside the new one. A refresh it already posted may still run.
		running = false;
		thread.interrupt();
		thread = null;
		super.onPause();
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the first touch of a gesture counts, so a drag registers as one click.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(view != null){
				view.clicked(event.getX(), event.getY());
			}
		}
		// Returning false leaves the event unconsumed, so later events of the gesture may not be
		// delivered here.
		return false;
	}
}
