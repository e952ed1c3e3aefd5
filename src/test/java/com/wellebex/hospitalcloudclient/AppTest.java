package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.user.UserSigninActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.utils.CloudUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import hospitalserver.HospitalServer;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against a fresh stand-in server on a free port: the debug marker package is
 * installed and the server's port saved, as a developer points the app at a test server. Each
 * test is a new app process, so the process-wide config flag and the client's cookies start anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected HospitalServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		server = new HospitalServer(0, new File("stubs/server/hospital.json"));
		server.start();
		context = RuntimeEnvironment.getApplication();
		pointAppAt(context, String.valueOf(server.getPort()));
		newProcess();
	}

	/** What a new app process starts with: the config not yet loaded, a shared client with no cookies. */
	protected static void newProcess() throws Exception {
		Field initialized = AppConfig.class.getDeclaredField("mIsInitialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		((DefaultHttpClient) CloudUtils.getHttpClient().getHttpClient()).setCookieStore(new BasicCookieStore());
	}

	/** Installs the debug marker package and saves the stand-in's port, as a developer does. */
	static void pointAppAt(Context context, String port) {
		PackageInfo marker = new PackageInfo();
		marker.packageName = "com.wellebex.hundsundebug";
		marker.applicationInfo = new ApplicationInfo();
		marker.applicationInfo.packageName = marker.packageName;
		shadowOf(context.getPackageManager()).installPackage(marker);
		AppConfig.setHostAndPort(context, "127.0.0.1", port);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The main screen, as the launcher starts it. */
	protected MainUIActivity startMain() {
		return Robolectric.buildActivity(MainUIActivity.class).setup().get();
	}

	/** Runs the main thread until the condition holds, while the server answers. */
	protected void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for from to start another screen and returns its Intent. */
	protected Intent awaitStarted(Activity from) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits for from to start the screen cls and opens it. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = awaitStarted(from);
		assertNotNull(intent.getComponent());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for a toast and returns its text. */
	protected String awaitToast() {
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Signs in through the drawer's 用户登录 entry as a user does. */
	protected void signIn(MainUIActivity main, String phone, String password) {
		((ListView) main.findViewById(R.id.mui_leftdrawer)).performItemClick(null, 0, 0);
		UserSigninActivity signin = next(main, UserSigninActivity.class);
		((EditText) signin.findViewById(R.id.user_signin_account_edit)).setText(phone);
		((EditText) signin.findViewById(R.id.user_signin_password_edit)).setText(password);
		click(signin, R.id.user_signin_signin_button);
		await(signin::isFinishing);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
