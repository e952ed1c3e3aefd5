package com.wellebex.hospitalcloudclient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medclientengine.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Starts the main screen under Robolectric against the
 * stand-in server already running on -Dserver.port (default 8765) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// Runs before the activity is built, so the host and port are already saved when it
		// starts.
		AppTest.pointAppAt(RuntimeEnvironment.getApplication(), System.getProperty("server.port", "8765"));

		MainUIActivity main = Robolectric.buildActivity(MainUIActivity.class).setup().get();
		System.out.println("== " + ((TextView) main.findViewById(R.id.header_title_text)).getText()
				+ " (server " + AppConfig.getHost(main) + ":" + AppConfig.getPort(main) + ")");
		// Takes fragments 0 and 1 in the manager's order and fails if there are fewer than two.
		print("page one:", main.getSupportFragmentManager().getFragments().get(0).getView());
		print("page two:", main.getSupportFragmentManager().getFragments().get(1).getView());
		ListView drawer = (ListView) main.findViewById(R.id.mui_leftdrawer);
		StringBuilder entries = new StringBuilder("drawer:");
		// Each entry is printed with its item's toString.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			entries.append(' ').append(drawer.getAdapter().getItem(i));
		}
		System.out.println(entries);
	}

	private static void print(String label, View page) {
		StringBuilder titles = new StringBuilder(label);
		collect(page, titles);
		System.out.println(titles);
	}

	/**
	 * Walks the tree depth first in child order and appends every TextView's text, Button labels
	 * included; other leaf views add nothing.
	 */
	private static void collect(View view, StringBuilder titles) {
		if (view instanceof TextView) {
			titles.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), titles);
			}
		}
	}
}
