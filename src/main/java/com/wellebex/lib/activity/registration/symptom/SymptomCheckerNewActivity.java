/*
 * Lists the body parts read from the body_part_list XML resource and, when one is tapped, opens
 * SymptomListActivity2 with the part's name as its title and a JSON object {"part": name} passed
 * along as text. initView does all the work; fillData has nothing to load.
 */
package com.wellebex.lib.activity.registration.symptom;

import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The body guide's home: the body parts of res/xml/body_part_list.xml; a part opens its symptoms.
 */
public class SymptomCheckerNewActivity extends BaseActivity2 {
	private final List<String> mParts = new ArrayList<String>();

	@Override
	protected void initView() {
		addMainView(R.layout.activity_symptom_checker);
		try {
			XmlResourceParser parser = getResources().getXml(R.xml.body_part_list);
			// Walks the pull-parser events until END_DOCUMENT; only start tags named "part" count,
			// so parts are listed in the file's order and every other tag is skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "part".equals(parser.getName())) {
					mParts.add(parser.getAttributeValue(null, "name"));
				}
			}
			parser.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView list = (ListView) findViewById(R.id.symptom_checker_body_list);
		// The adapter holds mParts itself, so a row's position is the index into mParts that the
		// click handler reads back.
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.text_item, mParts));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject part = new JSONObject();
				JsonUtils.put(part, "part", mParts.get(position));
				// The tapped part's name is both the next screen's title and the "part" value of
				// the JSON text handed to it.
				openActivity(makeStyle(SymptomListActivity2.class, mModuleType, mParts.get(position), "back", "返回",
						null, null), part.toString());
			}
		});
	}

	@Override
	protected void fillData(JSONObject data) {
	}
}
