/*
 * Drives the home activity through Robolectric and checks what a person would see and what ends up
 * saved. Each test seeds the app's private shared preferences, builds the activity with home() or
 * an ActivityController, and clicks its views by id. It then answers the latest alert dialog
 * through press() and reads results back from shadows: the drawable's source resource id, the
 * dialog's title view, the started intent. Values written before the build are what the activity
 * sees on creation, while the lock test writes between pause and resume.
 */
package us.PrineRia.MouseForCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home screen: launch, browsing the houses, the info and earn dialogs, unlocking, and the back
 * press that first shows an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Opened under the package name; the tests rely on this being the store the activity reads
	 * coins and locks from, so they seed it before a build and read it after a dialog.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

	private MainActivity2 home() {
		// setup() runs create, start and resume, so the views exist and hold their first values
		// when this returns.
		return Robolectric.buildActivity(MainActivity2.class).setup().get();
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private int shownHouse(Activity activity) {
		// Compares by the resource id the drawable was loaded from, so the tests name R.drawable
		// ids instead of reading pixels.
		return shadowOf(((ImageView) activity.findViewById(R.id.house)).getDrawable()).getCreatedFromResId();
	}

	private String dialogTitle() {
		// The dialogs carry their own title view (R.id.title), so the title is read from that view
		// and not from the dialog's built-in title.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString();
	}

	private void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling the main looper runs anything the button handler posted, so its effects are in
		// place before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherStartsHomeWithHouseOneAndSavedCoins() throws Exception {
		// commit() writes synchronously, so the 120 is stored before onCreate reads it.
		prefs.edit().putInt("points", 120).commit();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest's launcher entry must resolve to the home activity, just as on a device.
		assertEquals(MainActivity2.class.getName(), launch.getComponent().getClassName());

		MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
		assertEquals("120", ((TextView) home.findViewById(R.id.points)).getText().toString());
		assertEquals(R.drawable.house1, shownHouse(home));
		assertTrue(home.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void arrowsWrapBothWaysAndShowLockedHousesBlocked() {
		MainActivity2 home = home();
		// Trace: right twice goes from house 1 to 3, left twice back to 1, then left wraps to the
		// seventh house and right wraps back to 1, so there are seven houses in a ring.
		click(home, R.id.button_right);
		assertEquals(R.drawable.house2blocked, shownHouse(home));
		click(home, R.id.button_right);
		assertEquals(R.drawable.house3blocked, shownHouse(home));
		click(home, R.id.button_left);
		click(home, R.id.button_left);
		assertEquals(R.drawable.house1, shownHouse(home));
		click(home, R.id.button_left);
		assertEquals(R.drawable.house7blocked, shownHouse(home));
		click(home, R.id.button_right);
		assertEquals(R.drawable.house1, shownHouse(home));
	}

	@Test
	public void locksAreReadAgainOnResume() {
		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
		// Keys are "house" plus the zero-based position, so "house2" is the third house, and false
		// opens it; it is written after creation on purpose.
		prefs.edit().putBoolean("house2", false).commit();
		// Only a reread of the locks in onResume lets the third house show unblocked after this.
		controller.pause().resume();
		click(controller.get(), R.id.button_right);
		click(controller.get(), R.id.button_right);
		assertEquals(R.drawable.house3, shownHouse(controller.get()));
	}

	@Test
	public void infoOkAsksForAnAd() {
		MainActivity2 home = home();
		// Each OK shows one of the two AdMob interstitials; with both gone, back leaves at once.
		for (int i = 0; i < 2; i++) {
			click(home, R.id.button_info);
			assertEquals("Animals and coins", dialogTitle());
			press(DialogInterface.BUTTON_NEGATIVE);
		}
		// With both ads already used by the info dialog, the first back finishes at once, unlike
		// the first back in firstBackShowsAnAdAndStaysOnBothScreens.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void earningOnlineAdds500ToSavedCoinsAndLabel() {
		prefs.edit().putInt("points", 20).commit();
		MainActivity2 home = home();
		click(home, R.id.button_earn);
		assertEquals("Earning coins", dialogTitle());
		// 20 saved plus 500 earned gives 520, both in the store and in the label.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(520, prefs.getInt("points", 0));
		assertEquals("520", ((TextView) home.findViewById(R.id.points)).getText().toString());
	}

	@Test
	public void earningOfflineOnlyOffersToCloseTheScreen() {
		MainActivity2 home = home();
		// Set after setup, so only the earn attempt sees no active network.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(home, R.id.button_earn);
		press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog noConnection = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No connection", shadowOf(noConnection).getTitle().toString());
		assertFalse(shadowOf(noConnection).isCancelable());
		// Neither cancel nor a negative button is offered, so the positive button, which closes
		// the screen, is the only way out.
		assertEquals(View.GONE, noConnection.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		// Nothing was seeded, so the default 0 shows that no coins were added.
		assertEquals(0, prefs.getInt("points", 0));
	}

	@Test
	public void playOnALockedHouseOffersToEarnUnder500ElseUnlocksForGood() {
		// 499 is one short of the 500 an unlock costs.
		prefs.edit().putInt("points", 499).commit();
		MainActivity2 home = home();
		click(home, R.id.button_right);
		click(home, R.id.button_right);
		click(home, R.id.button_play);
		assertEquals("Not enough coins", dialogTitle());
		// "screen" holds the zero-based house being viewed, here 2 for the third house.
		assertEquals(2, prefs.getInt("screen", 0));
		press(DialogInterface.BUTTON_POSITIVE);
		// 499 plus 500 earned gives 999.
		assertEquals(999, prefs.getInt("points", 0));

		click(home, R.id.button_play);
		assertEquals("Unlock", dialogTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		// 999 minus the 500 unlock price leaves 499.
		assertEquals(499, prefs.getInt("points", 0));
		assertEquals(R.drawable.house3, shownHouse(home));
		// Unlocking only changes the picture; it does not start the game.
		assertNull(shadowOf(home).getNextStartedActivity());

		// A fresh activity reads the unlock back from preferences, so the third house is open and
		// play starts the game screen.
		MainActivity2 again = home();
		click(again, R.id.button_right);
		click(again, R.id.button_right);
		assertEquals(R.drawable.house3, shownHouse(again));
		click(again, R.id.button_play);
		assertEquals(MainActivity3.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstBackShowsAnAdAndStaysOnBothScreens() {
		for (Class<? extends Activity> screen : new Class[] {MainActivity2.class, MainActivity3.class}) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			controller.get().onBackPressed();
			assertFalse(controller.get().isFinishing());
			controller.get().onBackPressed();
			assertTrue(controller.get().isFinishing());
			// Pausing stops the game screen's timer before the next loop builds another activity.
			controller.pause();
		}
	}
}
