package cn.ralvitor.ecalendarTv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvitor.ecalendarTv.config.Preferences;
import cn.ralvitor.ecalendarTv.manager.DBManager;
import cn.ralvitor.ecalendarTv.manager.UtilsManager;
import cn.ralvitor.ecalendarTv.update.UpdatePreferences;

import jallalor.mobi.market.download.DownloadMarketDBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * Base of the app's tests: a 1280×720 TV screen, the stand-in server as the JVM's HTTP proxy, and
 * the app's singletons reset, since Robolectric keeps static state from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		reset(DBManager.class, "NotesDb");
		reset(Preferences.class, "instance");
		reset(UpdatePreferences.class, "instance");
		reset(DownloadMarketDBManager.class, "instance");
		reset(UtilsManager.class, "toast");
		server = new StandInServer(folder.newFolder("files"));
		server.useAsProxy();
	}

	/** Lets the app's own background threads end first, so none posts into the next test. */
	@After
	public void stopServer() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : t.getStackTrace()) {
				if (frame.getClassName().startsWith("cn.ralvitor.") || frame.getClassName().startsWith("jallalor.")) {
					t.join(10000);
					break;
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	private static void reset(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
