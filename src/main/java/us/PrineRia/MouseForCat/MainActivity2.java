/*
 * Runs a house picker: the player steps through seven houses, spends a stored coin balance to
 * unlock locked ones, and starts MainActivity3 for an unlocked one. SharedPreferences hold the
 * points, one lock flag per house and the chosen index. onResume reloads the points and flags each
 * time the screen returns, and onCreate wires the buttons and starts loading three AdMob
 * interstitials and a Unity Ads placement. ads() and onBackPressed pick which loaded ad to show.
 * Each interstitial field is set by its load callback and cleared when that ad is dismissed or
 * fails to show.
 */
package us.PrineRia.MouseForCat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MainActivity2 extends Activity {
	private Context context = this;
	private SharedPreferences prefs;
	private ImageView info;
	private ImageView earn;
	private TextView points;
	private ImageView play;
	private ImageView left;
	private ImageView right;
	private ImageView house;
	/**
	 * Interstitial slots, null until their load succeeds and null again once shown and dismissed;
	 * ads() tries slot 1, then slot 2, then Unity, then slot 3.
	 */
	private InterstitialAd mInterstitialAd;
	private InterstitialAd mInterstitialAd2;
	private InterstitialAd mInterstitialAd3;
		
	/**
	 * Index shared by houses, housesBlocked and locked; the left and right handlers wrap it so it
	 * stays in 0 to houses.length - 1.
	 */
	private int currentHouse = 0;
	private int[] houses = { R.drawable.house1,  R.drawable.house2,  R.drawable.house3,  R.drawable.house4,  R.drawable.house5,
							 R.drawable.house6, R.drawable.house7};
	
	/**
	 * Parallel to houses; entry 0 reuses the unlocked image because house 0 starts free.
	 */
	private int[] housesBlocked = { R.drawable.house1,  R.drawable.house2blocked,  R.drawable.house3blocked,  R.drawable.house4blocked, 
									R.drawable.house5blocked, R.drawable.house6blocked, R.drawable.house7blocked};
							 
	/**
	 * In-memory copy of the prefs keys house0 to house6, overwritten on every onResume.
	 */
	private boolean[] locked = {false, true, true, true, true, true, true};
	/**
	 * True while the shown house is locked; set by the arrow handlers and cleared after a
	 * purchase, and it starts false to match house 0.
	 */
	private boolean needToBuy = false;
	
	Activity adActivity= this;
	/**
	 * Set only by the Unity load callback; nothing in this class sets it back to false.
	 */
	boolean unityReady = false;
	/**
	 * Lets the first back press show an interstitial instead of leaving, so the next press leaves.
	 */
	boolean backPressedOnce = false;
	/**
	 * Shows at most one ad by the fallback order. Example: slot 1 null, slot 2 loaded, so slot 2
	 * is shown and Unity and slot 3 are not checked. Before the time threshold, or with nothing
	 * ready, it does nothing.
	 */
	private void ads(){
		// Compares the current epoch milliseconds with a fixed threshold.
		if(System.currentTimeMillis() > 1694250000000L) {
			if(mInterstitialAd !=null){
				mInterstitialAd.show(adActivity);
			}else if(mInterstitialAd2 !=null){
				mInterstitialAd2.show(adActivity);
			}else{
				if(unityReady){
					// Passes no show listener, so this class hears nothing back from a Unity show.
					UnityAds.show(adActivity, "Interstitial_Android", new UnityAdsShowOptions(), null);
				}else{
					if(mInterstitialAd3 !=null){
						mInterstitialAd3.show(adActivity);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only slots 1 and 2 are considered here, not Unity or slot 3.
		if(System.currentTimeMillis() > 1694250000000L) {
			if(backPressedOnce){
				super.onBackPressed();
			}else{
				if(mInterstitialAd !=null){
					// The flag is set before showing, so the next back press goes straight to
					// super.onBackPressed().
					backPressedOnce = true;
					mInterstitialAd.show(adActivity);
				}else if(mInterstitialAd2 !=null){
					backPressedOnce = true;
					mInterstitialAd2.show(adActivity);
				}else{
					// No ad ready: leave at once without setting the flag.
					super.onBackPressed();
				}
			}
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Offline, it shows a dialog that can't be dismissed except by its button, which closes this
	 * activity. Online, it calls ads() and then grants the coins straight away, whether or not an
	 * ad was actually shown.
	 */
	private void showVideo(){
		if(!isOnline()){					
			new AlertDialog.Builder(context)
		    .setTitle("No connection")
		    .setMessage("Please TURN ON THE INTERNET to use this app")
		    .setCancelable(false)
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	finish();
		        }
		     })
		    .setIcon(android.R.drawable.ic_dialog_alert)
		     .show();
		}else{
			ads();
			videoFinished();
		}
	}
	private void videoFinished(){
		// Adds 500 to the stored balance with a synchronous commit, e.g. 300 becomes 800.
		prefs.edit().putInt("points", 500 + prefs.getInt("points", 0)).commit();
		if(prefs == null){
			prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		}
		if(points == null){
			points = findViewById(R.id.points);
		}
		// Appending "" turns the int into text; setText(int) would treat the number as a string
		// resource id.
		points.setText(prefs.getInt("points", 0) + "");
	}
	/**
	 * getActiveNetworkInfo returns null when there is no default network, and a connection still
	 * being set up counts as online.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
	
	/**
	 * Runs after onCreate and again on return from MainActivity3, so the label and lock flags
	 * match what was last committed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(prefs == null){
			prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		}
		if(points == null){
			points = findViewById(R.id.points);
		}
		points.setText(prefs.getInt("points", 0) + "");
		// The defaults mirror the initial locked array: house 0 free, houses 1 to 6 locked
		// until bought.
		locked[0] = prefs.getBoolean("house0", false);
		locked[1] = prefs.getBoolean("house1", true);
		locked[2] = prefs.getBoolean("house2", true);
		locked[3] = prefs.getBoolean("house3", true);
		locked[4] = prefs.getBoolean("house4", true);
		locked[5] = prefs.getBoolean("house5", true);
		locked[6] = prefs.getBoolean("house6", true);
	}
	/**
	 * Window features go before setContentView, because requestWindowFeature is rejected once
	 * content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    	      WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main2);
		
	    // Initialization is asynchronous; once it completes the placement is loaded, and load or
	    // init failures are ignored, leaving unityReady false so ads() skips Unity.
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
	    
	    // Starts the Flurry analytics agent with logging and uncaught-exception capture enabled.
	    new FlurryAgent.Builder()
	            .withLogEnabled(true)
	            .withCaptureUncaughtExceptions(true)
	            .build(this, "YOUR_FLURRY_API_KEY");

		// Initializes the AdMob SDK with no completion listener; the loads below don't wait for
		// it.
		MobileAds.initialize(this, null);

		// Loads slot 1 in the background; mInterstitialAd stays null until onAdLoaded runs.
		InterstitialAd.load(this,"YOUR_ADMOB_INTERSTITIAL_ID_1", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
		    @Override
		    public void onAdLoaded(InterstitialAd interstitialAd) {
		        // The mInterstitialAd reference will be null until
		        // an ad is loaded.
		        mInterstitialAd = interstitialAd;
		        // Clearing the field on dismissal or failed show makes ads() and onBackPressed
		        // fall through to the next slot.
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
		// Slot 2 follows the same load and clear pattern as slot 1, on its own ad unit.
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
		// Slot 3 is the last fallback in ads() and is never used by onBackPressed.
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


	    
		// Records user consent of true for the given type, timestamped with the current time.
		StartAppSDK.setUserConsent (this, "pas", System.currentTimeMillis(), true);

		StartAppAd.disableSplash();
		// Assigned here so the button handlers and the first onResume find it set.
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		info = findViewById(R.id.button_info);
		earn = findViewById(R.id.button_earn);
		play = findViewById(R.id.button_play);
		left = findViewById(R.id.button_left);
		right = findViewById(R.id.button_right);
		house = findViewById(R.id.house);
		points = findViewById(R.id.points);
		
		// The info dialog's OK button also triggers ads().
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
				View customView = LayoutInflater.from(MainActivity2.this).inflate(R.layout.dialog_view_info, null);
				TextView title = customView.findViewById(R.id.title);
				title.setText("Animals and coins");
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						ads();
                   }
               });
				builder.setView(customView);

				builder.show();
			}
		});
		// Accepting goes through showVideo to earn 500 coins; declining still triggers ads().
		earn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
				View customView = LayoutInflater.from(MainActivity2.this).inflate(R.layout.dialog_view, null);
				TextView title = customView.findViewById(R.id.title);
				title.setText("Earning coins");
				builder.setPositiveButton("Earn 500 coins", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

						showVideo();
                   }
               });
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						ads();
                   }
               });
				builder.setView(customView);

				builder.show();
			}
		});
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current index is committed under "screen" before any branch, so it is stored
				// even when the house turns out to be locked.
				prefs.edit().putInt("screen", currentHouse).commit();
				if(needToBuy){
					// Unlocking costs 500; with, e.g., 450 coins the player is offered the earn
					// dialog instead.
					if (prefs.getInt("points", 0) < 500) {

						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
						View customView = LayoutInflater.from(MainActivity2.this).inflate(R.layout.dialog_view2, null);
						TextView title = customView.findViewById(R.id.title);
						title.setText("Not enough coins");
						builder.setPositiveButton("Earn 500 coins", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								showVideo();
							}
						});
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ads();
							}
						});
						builder.setView(customView);

						builder.show();
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
						View customView = LayoutInflater.from(MainActivity2.this).inflate(R.layout.dialog_view2, null);
						TextView title = customView.findViewById(R.id.title);
						title.setText("Unlock");

						builder.setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Example: 800 coins becomes 300. The matching houseN key is
								// committed as false so onResume restores the house as unlocked,
								// and the array, needToBuy and image are updated at once.
								prefs.edit().putInt("points", prefs.getInt("points", 0) - 500).commit();
								prefs.edit().putBoolean("house" + currentHouse, false).commit();
								locked[currentHouse] = false;
								needToBuy = false;
								house.setImageResource(houses[currentHouse]);
							}
						});
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ads();
							}
						});
						builder.setView(customView);

						builder.show();
					}
				}else {
					// Reached only for an unlocked house; the game screen is started from the
					// application context.
					startActivity(new Intent(getApplicationContext(), MainActivity3.class));
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps forward: from index 6 the increment reaches houses.length (7) and resets
				// to 0.
				currentHouse++;
				if (currentHouse == houses.length) {
					currentHouse = 0;
				}
				// The locked flag chooses both the image set and whether the play button leads to
				// a purchase.
				if (locked[currentHouse]) {
					needToBuy = true;
					house.setImageResource(housesBlocked[currentHouse]);
				} else {
					needToBuy = false;
					house.setImageResource(houses[currentHouse]);
				}
				
			}
		});
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps backward: from index 0 the decrement reaches -1 and jumps to the last
				// index, 6.
				currentHouse--;
				if (currentHouse == -1) {
					currentHouse = houses.length -1;
				}
				if (locked[currentHouse]) {
					needToBuy = true;
					house.setImageResource(housesBlocked[currentHouse]);
				} else {
					needToBuy = false;
					house.setImageResource(houses[currentHouse]);
				}
				
			}
		});
		
	}


  
  
}
