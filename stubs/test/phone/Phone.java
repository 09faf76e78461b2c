// The start: a stand-in for the Android phone that hosts the app, run on Robolectric.
// It does the phone's part and no more: starts the shop server replacement, grants the manifest's
// permissions as an install does, launches the launcher activity, runs the main looper and clock while
// answers arrive, starts each activity the app starts and returns when one finishes. Then it follows
// -Dphone.steps ("tap ID", "item ID N", "type ID TEXT", "pull ID down|up", "back", separated by ";"),
// printing after each the top activity, the visible texts by id and the last toast, and saving a
// screenshot to target/phone/. Tests drive the app through the same class.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	private static Phone running;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<String> systemIntents = new ArrayList<>();
	private int shots;

	@Test
	public void run() throws Exception {
		launch();
		report("start");
		for (String step : System.getProperty("phone.steps", "").split(";")) {
			if (!step.isBlank()) {
				step(step.trim());
				report(step.trim());
			}
		}
	}

	/** Installs and starts the app from the launcher, then waits until it settles. */
	public Phone launch() {
		// a new start of the app: what an earlier start left open is closed first
		if (running != null) {
			for (int i = running.stack.size() - 1; i >= 0; i--) {
				Activity a = running.stack.get(i).get();
				if (a.getApplication() == RuntimeEnvironment.getApplication() && !a.isDestroyed()) running.stack.get(i).pause().stop().destroy();
			}
		}
		running = this;
		ShopServer.start();
		Application app = RuntimeEnvironment.getApplication();
		try {
			String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			shadowOf(app).grantPermissions(perms);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ComponentName launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.getComponentName();
		open(main.setComponent(launcher));
		settle();
		return this;
	}

	/** One step of the -Dphone.steps language. */
	public Phone step(String step) {
		String[] w = step.split("\\s+", 3);
		switch (w[0]) {
			case "tap": tap(w[1]); break;
			case "item": item(w[1], Integer.parseInt(w[2])); break;
			case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
			case "pull": pull(w[1], w[2]); break;
			case "back": back(); break;
			default: throw new IllegalArgumentException("unknown step: " + step);
		}
		return this;
	}

	public Phone tap(String id) {
		View v = find(id);
		if (!v.performClick()) v.callOnClick();
		return settle();
	}

	public Phone item(String id, int n) {
		View v = find(id);
		if (v instanceof se.emilsjolander.stickylistheaders.StickyListHeadersListView) {
			v = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) v).getWrappedList();
		}
		AdapterView<?> av = (AdapterView<?>) v;
		av.performItemClick(av.getAdapter().getView(n, null, av), n, av.getAdapter().getItemId(n));
		return settle();
	}

	public Phone type(String id, String text) {
		((EditText) find(id)).setText(text);
		return settle();
	}

	/** A finger drags the pull-to-refresh view down (from its top) or up (from its end) and lets go. */
	public Phone pull(String id, String direction) {
		PullToRefreshBase<?> p = (PullToRefreshBase<?>) find(id);
		boolean up = "up".equals(direction);
		if (p.getRefreshableView() instanceof ScrollView) {
			ScrollView sv = (ScrollView) p.getRefreshableView();
			sv.scrollTo(0, up ? sv.getChildAt(0).getHeight() : 0);
		}
		int[] at = new int[2];
		p.getLocationInWindow(at);
		float x = at[0] + p.getWidth() / 2f, y = at[1] + p.getHeight() / 2f;
		drag(x, y, 0, up ? -p.getHeight() / 2f - 300 : p.getHeight() / 2f + 300);
		return settle();
	}

	/** A finger drags across the screen by (dx, dy) from (x, y). */
	public Phone drag(float x, float y, float dx, float dy) {
		Activity a = top();
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		return settle();
	}

	public Phone back() {
		Dialog d = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (d != null) {
			d.dispatchKeyEvent(down);
			d.dispatchKeyEvent(up);
		} else {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
		return settle();
	}

	/** Runs the main looper and the clock until the app is quiet: no due task, no activity change, for a while. */
	public Phone settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long start = System.currentTimeMillis(), lastBusy = start;
		int quiet = 0;
		while (System.currentTimeMillis() - start < 30000) {
			boolean busy = !looper.isIdle();
			looper.idle();
			busy |= activities();
			Duration next = looper.getNextScheduledTaskTime();
			busy |= next.toMillis() > 0 && next.toMillis() <= SystemClock.uptimeMillis() + 50;
			looper.idleFor(Duration.ofMillis(50));
			if (busy) {
				quiet = 0;
				lastBusy = System.currentTimeMillis();
			} else if (++quiet >= 40 && System.currentTimeMillis() - lastBusy > 600) {
				break;
			}
			try {
				// 20 ms a turn: the 40 quiet turns then span 2 s of the clock on any machine, under the home gallery's 3 s period
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return this;
	}

	private void open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts what the app started, finishes what it finished; true when anything changed. */
	private boolean activities() {
		boolean changed = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			changed = true;
			ComponentName c = next.getComponent();
			if (c == null || !app.getPackageName().equals(c.getPackageName())) {
				systemIntents.add(next.toString());
				continue;
			}
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null) below.pause().stop();
			open(next);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing() || c.get().isDestroyed()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (!c.get().isDestroyed()) {
					if (wasTop) c.pause().stop();
					c.destroy();
				}
				if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
				changed = true;
			}
		}
		return changed;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The dialog on top of the screen, if one is showing. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public List<String> systemIntents() {
		return systemIntents;
	}

	/** The view with that id name in the showing dialog, else in the top activity. */
	public View find(String id) {
		Activity a = top();
		int res = a.getResources().getIdentifier(id, "id", a.getPackageName());
		// a showing dialog is modal: only its views can be reached
		View root = dialog() != null ? dialog().getWindow().getDecorView() : a.getWindow().getDecorView();
		View v = shown(root, res);
		if (v == null) v = root.findViewById(res);
		if (v == null) throw new IllegalArgumentException("no view " + id + " in " + (dialog() != null ? "the dialog" : a.getClass().getSimpleName()));
		return v;
	}

	/** The first shown view with that id: screens may hold the same id in hidden fragments. */
	private View shown(View v, int id) {
		if (!v.isShown()) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The text of the view with that id name. */
	public String text(String id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** "id: text" for every shown text view with an id, the dialog's after the activity's. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		texts(top().getWindow().getDecorView(), out);
		if (dialog() != null) texts(dialog().getWindow().getDecorView(), out);
		return out;
	}

	private void texts(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView && v.getId() != View.NO_ID && ((TextView) v).getText().length() > 0) {
			try {
				out.add(v.getResources().getResourceEntryName(v.getId()) + ": " + ((TextView) v).getText());
			} catch (RuntimeException e) {
				out.add(v.getId() + ": " + ((TextView) v).getText());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void report(String step) throws Exception {
		System.out.println("== " + step);
		System.out.println("top: " + top().getClass().getName());
		for (String t : texts()) System.out.println("  " + t);
		System.out.println("toast: " + toast());
		for (String s : systemIntents) System.out.println("system: " + s);
		systemIntents.clear();
		System.out.println("screenshot: " + screenshot(step));
	}

	/** Draws the screen (and a showing dialog) into target/phone/NN-step.png. */
	public File screenshot(String name) throws Exception {
		View decor = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		decor.draw(canvas);
		if (dialog() != null) {
			View d = dialog().getWindow().getDecorView();
			canvas.translate((b.getWidth() - d.getWidth()) / 2f, (b.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		File dir = new File("target/phone");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", shots++, name.replaceAll("[^A-Za-z0-9_]+", "_")));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
