/*
 * Builds the app's home screen when the base activity asks for its content. It initialises
 * AppConfig, sets the header title and a right button labelled 菜单, and adds the main layout. A
 * ViewPager then shows two module pages, and a ListView in the drawer lists the strings from the
 * mui_leftdrawer_items array. A tap on an entry closes the drawer and goes through openDrawerItem,
 * which maps the position to a screen. The right header button toggles the same drawer, so mDrawer
 * is shared by both paths.
 */
package com.wellebex.hospitalcloudclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.fragment.MainUIPageFragmentOne;
import com.wellebex.hospitalcloudclient.fragment.MainUIPageFragmentTwo;
import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.gh.RegisterListActivity;
import com.wellebex.lib.activity.patient.PatientListToMyActivity;
import com.wellebex.lib.activity.search.SearchActivity;
import com.wellebex.lib.activity.user.UserSigninActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;

import org.json.JSONObject;

/**
 * The main screen: loads the app's config, shows the two pages of modules and a left drawer with
 * sign-in, my patients, my bookings and search.
 */
public class MainUIActivity extends BaseActivity {
	/**
	 * Set in renderContentView after the layout is added; the drawer listener and clickRightButton
	 * both read it, so neither may run before that.
	 */
	private DrawerLayout mDrawer;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// Runs first, before any view is built, so the config is ready for the pages the pager
		// creates.
		AppConfig.init(this);
		((android.widget.TextView) findViewById(R.id.header_title_text)).setText(R.string.app_name);
		setRightButton(null, "菜单");
		// Must come before the findViewById calls below, because the drawer, pager and list all
		// live in this layout.
		addMainView(R.layout.activity_mui);
		mDrawer = (DrawerLayout) findViewById(R.id.mui_drawerlayout);

		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		// getItem is called only when the fragment manager has no fragment for that page yet, so a
		// page is not rebuilt on every swipe.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 gives the first module page; any other position, here only 1, gives
				// the second.
				return position == 0 ? new MainUIPageFragmentOne() : new MainUIPageFragmentTwo();
			}

			@Override
			public int getCount() {
				// Must match the two cases that getItem handles.
				return 2;
			}
		});

		ListView drawer = (ListView) findViewById(R.id.mui_leftdrawer);
		drawer.setAdapter(new ArrayAdapter<String>(this, R.layout.item_mui_leftdrawer, R.id.mui_leftdrawer_item_text,
				getResources().getStringArray(R.array.mui_leftdrawer_items)));
		drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer is closed before the screen opens, so it is not left open when the
				// user comes back.
				mDrawer.closeDrawer(GravityCompat.START);
				openDrawerItem(position);
			}
		});
	}

	private void openDrawerItem(int position) {
		// Positions follow the order of the strings in mui_leftdrawer_items: 0 sign-in, 1 my
		// patients, 2 my bookings, 3 search; any other position does nothing.
		switch (position) {
		case 0:
			openActivity(makeStyle(UserSigninActivity.class, 1, "用户登录", "back", "返回", null, null), null);
			break;
		case 1:
			// My patients needs a signed-in user; otherwise the user is sent to sign in and the
			// list is not opened.
			if (UserManager.isSignin(this)) {
				openActivity(makeStyle(PatientListToMyActivity.class, 1, "我的就诊人", "back", "返回", null, "添加"), null);
			} else {
				CloudUtils.gotoSignin(this);
			}
			break;
		case 2:
			openActivity(makeStyle(RegisterListActivity.class, 2, "我的预约", "back", "返回", null, null), null);
			break;
		case 3:
			openActivity(makeStyle(SearchActivity.class, 3, "搜索", "back", "返回", null, null), null);
			break;
		}
	}

	@Override
	protected void clickRightButton(View view) {
		// Toggles the left (start) drawer, the same one the item listener closes.
		if (mDrawer.isDrawerOpen(GravityCompat.START)) {
			mDrawer.closeDrawer(GravityCompat.START);
		} else {
			mDrawer.openDrawer(GravityCompat.START);
		}
	}
}
