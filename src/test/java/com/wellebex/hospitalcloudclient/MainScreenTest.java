/*
 * Checks the second page of main-screen modules and the side drawer. Each module click must start
 * its screen, and the drawer, opened from the header's right button, starts the search screen from
 * entry 3 and then closes. Drawer motion is stepped by hand through slide inside await polls.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.lib.activity.satisfaction.SurveyMainActivity;
import com.wellebex.lib.activity.search.SearchActivity;
import com.wellebex.lib.activity.tj.TjEnterActivity;

import org.junit.Test;

public class MainScreenTest extends AppTest {

	/** Page two's modules open their screens; 菜单 opens the drawer, whose entry opens its screen. */
	@Test
	public void pageTwoModulesAndTheDrawer() {
		MainUIActivity main = startMain();
		int[] modules = { R.id.mui_module_tj, R.id.mui_module_satisfaction, R.id.mui_module_linecell };
		// Modules and screens pair up by index, so both arrays must keep the same length and
		// order.
		Class<?>[] screens = { TjEnterActivity.class, SurveyMainActivity.class, CellSystemEnterValiCardActivity.class };
		for (int i = 0; i < modules.length; i++) {
			click(main, modules[i]);
			assertEquals(screens[i].getName(), awaitStarted(main).getComponent().getClassName());
		}

		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.mui_drawerlayout);
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));
		click(main, R.id.header_right_button);
		// slide runs first on each poll and always returns true, so every check moves the drawer
		// on one frame before testing its state.
		await(() -> slide(drawer) && drawer.isDrawerOpen(GravityCompat.START));
		((ListView) main.findViewById(R.id.mui_leftdrawer)).performItemClick(null, 3, 3);
		assertEquals(SearchActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
		await(() -> slide(drawer) && !drawer.isDrawerVisible(GravityCompat.START));
	}

	/** Moves the drawer's slide on by a frame, as drawing would; true to go on checking. */
	private static boolean slide(DrawerLayout drawer) {
		// 16 ms is about one frame at 60 frames a second; computeScroll then steps the drawer's
		// settling animation to the new time.
		SystemClock.sleep(16);
		drawer.computeScroll();
		return true;
	}
}
