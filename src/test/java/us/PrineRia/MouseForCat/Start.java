package us.PrineRia.MouseForCat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the activity that the manifest names as launcher, as Android would, and
 * prints the coin balance that the home screen shows. -Dpoints=N stands for coins a device kept
 * from earlier runs. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String points = System.getProperty("points");
		// -Dpoints seeds the saved coins first; a value that is not a number makes parseInt throw.
		if (points != null) {
			context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("points", Integer.parseInt(points)).commit();
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launcher entry, so moving the launcher needs no edit
		// here.
		Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Coins: " + ((TextView) home.findViewById(R.id.points)).getText());
	}
}
