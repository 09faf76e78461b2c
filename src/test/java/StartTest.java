/*
 * Starts the app from its launcher through Phone and checks the first-run guide, the welcome flag
 * it clears, the start screen's broadcast receiver and the dialog shown when there is no network.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.FirstAty;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import phone.Phone;

/** The app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsGuidePagesThenMainWithTheServersChannelsLaterRunsGoStraightToMain() {
		Phone phone = new Phone().launch();
		// A first run shows the guide, and btn_start opens MainAty with tab labels from the
		// server's channels. It also sets isFirst to false, so a second launch opens MainAty
		// directly.
		assertEquals("activity.FirstViewPagerAty", phone.top().getClass().getName());
		phone.tap("btn_start");
		assertEquals("activity.MainAty", phone.top().getClass().getName());
		assertEquals("首页", phone.text("tv_one_main"));
		assertEquals("品牌", phone.text("tv_two_main"));
		assertEquals("九块九", phone.text("tv_three_main"));
		assertEquals("明日预告", phone.text("tv_four_main"));
		assertEquals("我的", phone.text("tv_five_main"));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE).getBoolean("isFirst", true));
		assertTrue(phone.texts().contains("tv_description_one: 韩版宽松针织开衫"));
		assertEquals("activity.MainAty", new Phone().launch().top().getClass().getName());
	}

	@Test
	public void theStartScreenHoldsOneMessageReceiverUntilItIsDestroyed() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ActivityController<FirstAty> c = Robolectric.buildActivity(FirstAty.class).setup();
		// n counts receivers while the start screen is up; pausing and resuming must neither add
		// nor drop one, and destroying it removes exactly one.
		int n = app.getRegisteredReceivers().size();
		c.pause().resume().pause().resume();
		assertEquals(n, app.getRegisteredReceivers().size());
		c.pause().stop().destroy();
		assertEquals(n - 1, app.getRegisteredReceivers().size());
	}

	@Test
	public void withoutNetworkTheDialogOffersTheSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the start screen's dialog offers the settings. That intent names
		// no app component, so Phone records it in systemIntents instead of starting it, and the
		// dialog closes.
		shadowOf(cm).setActiveNetworkInfo(null);
		Phone phone = new Phone().launch();
		assertEquals("activity.FirstAty", phone.top().getClass().getName());
		assertEquals("退出", phone.text("tv_cancel_net"));
		phone.tap("tv_ok_net");
		assertTrue(phone.systemIntents().get(0).contains(Settings.ACTION_SETTINGS));
		assertEquals(null, phone.dialog());
	}
}
