/*
 * Every screen shows a header that is built from the Intent extras that makeStyle wrote, then
 * hands all launch extras as JSON to the subclass's renderContentView. openActivity and
 * openActivityForResult add the screen's data string under "data" to such an Intent before
 * starting it. A subclass draws its body with addMainView. It can relabel the right button with
 * setRightButton and react to it by overriding clickRightButton. Both work only once onCreate has
 * found the header views.
 */
package com.wellebex.medclientuikit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medutilities.JsonUtils;

import java.util.Set;

import org.json.JSONObject;

/**
 * Every screen of the app: draws the header its opener styled with makeStyle (back button, title,
 * right button) and hands the launch extras, the opened screen's data string under "data", to
 * renderContentView.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * makeStyle writes these keys and onCreate reads them back; openActivity and
	 * openActivityForResult add EXTRA_DATA.
	 */
	private static final String EXTRA_MODULE = "moduleType";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_LEFT_ICON = "leftIcon";
	private static final String EXTRA_LEFT_TEXT = "leftText";
	private static final String EXTRA_RIGHT_ICON = "rightIcon";
	private static final String EXTRA_RIGHT_TEXT = "rightText";
	private static final String EXTRA_DATA = "data";

	/**
	 * Lets anonymous listeners in subclasses pass the activity itself where a Context is needed.
	 */
	protected BaseActivity mThis;
	/**
	 * 0 when the opener gave no moduleType.
	 */
	protected int mModuleType;
	protected String mTitle;
	private Button mRightButton;

	/**
	 * Called last in onCreate, once the header exists; the data string under "data" arrives
	 * unparsed.
	 */
	public abstract void renderContentView(Bundle savedInstanceState, JSONObject json);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		// Must come before the findViewById calls below, which look up header views inside this
		// layout.
		setContentView(R.layout.activity_base);
		Intent intent = getIntent();
		mModuleType = intent.getIntExtra(EXTRA_MODULE, 0);
		mTitle = intent.getStringExtra(EXTRA_TITLE);
		((TextView) findViewById(R.id.header_title_text)).setText(mTitle);

		Button left = (Button) findViewById(R.id.header_left_button);
		String leftText = intent.getStringExtra(EXTRA_LEFT_TEXT);
		// The left button only closes this screen, so it is hidden when no text was given.
		if (TextUtils.isEmpty(leftText)) {
			left.setVisibility(View.GONE);
		} else {
			left.setText(leftText);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Assigned before setRightButton runs just below, which uses it.
		mRightButton = (Button) findViewById(R.id.header_right_button);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRightButton(v);
			}
		});
		setRightButton(intent.getStringExtra(EXTRA_RIGHT_ICON), intent.getStringExtra(EXTRA_RIGHT_TEXT));

		// Each extra is copied under its own key, e.g. moduleType 3 and data "{...}" give
		// {"moduleType":3,"data":"{...}"}; a null extra, such as an unset rightText, is left out
		// because put with null removes the key.
		JSONObject json = new JSONObject();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Set<String> keys = extras.keySet();
			for (String key : keys) {
				JsonUtils.put(json, key, extras.get(key));
			}
		}
		renderContentView(savedInstanceState, json);
	}

	/**
	 * An Intent for cls carrying the header style of the screen it opens.
	 */
	public static Intent makeStyle(Context context, Class<?> cls, int moduleType, String title, String leftIcon,
			String leftText, String rightIcon, String rightText) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(EXTRA_MODULE, moduleType);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_LEFT_ICON, leftIcon);
		intent.putExtra(EXTRA_LEFT_TEXT, leftText);
		intent.putExtra(EXTRA_RIGHT_ICON, rightIcon);
		intent.putExtra(EXTRA_RIGHT_TEXT, rightText);
		return intent;
	}

	public Intent makeStyle(Class<?> cls, int moduleType, String title, String leftIcon, String leftText,
			String rightIcon, String rightText) {
		// The same Intent, with this screen as the Context.
		return makeStyle(this, cls, moduleType, title, leftIcon, leftText, rightIcon, rightText);
	}

	public void openActivity(Intent intent, String data) {
		// The receiver gets data as a string and parses it itself.
		startActivity(intent.putExtra(EXTRA_DATA, data));
	}

	public void openActivityForResult(int requestCode, Intent intent, String data) {
		// requestCode comes back with the result to this screen's onActivityResult.
		startActivityForResult(intent.putExtra(EXTRA_DATA, data), requestCode);
	}

	/**
	 * Puts the screen's own layout below the header.
	 */
	protected View addMainView(int layoutId) {
		ViewGroup main = (ViewGroup) findViewById(R.id.layout_main);
		// With attachToRoot true the call returns the layout_main container, not the inflated
		// layout's root.
		return getLayoutInflater().inflate(layoutId, main, true);
	}

	/**
	 * The right header button shows while it has text.
	 */
	protected void setRightButton(String icon, String text) {
		mRightButton.setText(text);
		mRightButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Does nothing unless a screen overrides it.
	 */
	protected void clickRightButton(View view) {
	}

	/**
	 * Back to the main screen, closing the screens above it.
	 */
	public void gotoMainPage() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// CLEAR_TOP finishes the screens above an existing main screen, and SINGLE_TOP reuses that
		// screen instead of making a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public int getModuleType() {
		return mModuleType;
	}

	/**
	 * Target of layouts' android:onClick; screens that handle clicks override it.
	 */
	public void onClick(View view) {
	}
}
