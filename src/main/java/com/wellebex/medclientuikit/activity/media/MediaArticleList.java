/*
 * Shows articles either from the "items" carried in the screen's data or from a cloud request
 * whose entity is that whole data object. showArticles fills the list with titles and keeps the
 * article objects in the same order, so a tapped position finds its article's title and content.
 */
package com.wellebex.medclientuikit.activity.media;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of articles (title, content); a tap shows the article's text. The data either holds the
 * articles under "items" or names the media whose articles are asked for.
 */
public class MediaArticleList extends BaseActivity {
	private ListView mList;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		addMainView(R.layout.activity_mediaarticle_list);
		mList = (ListView) findViewById(R.id.mediaarticle_list_listview);
		JSONObject data;
		try {
			// A missing "data" becomes the text "null", which does not parse as an object; the
			// catch then gives an empty object, and that goes to the request branch.
			data = new JSONObject(String.valueOf(JsonUtils.getStr(json, "data")));
		} catch (JSONException e) {
			data = new JSONObject();
		}
		// Items given in the data are shown without any request.
		if (data.has("items")) {
			showArticles(JsonUtils.getJsonArray(data, "items"));
			return;
		}
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "request_type", 1280);
		JsonUtils.put(jsonReq, "request_entity", data);
		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				showArticles(JsonUtils.getJsonArray(json, "items"));
			}

			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				// On failure the server's msg is shown and the list is left as it was.
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
		});
	}

	private void showArticles(JSONArray items) {
		final List<JSONObject> articles = new ArrayList<JSONObject>();
		List<String> titles = new ArrayList<String>();
		// A null array counts as empty, so the loop adds nothing.
		for (int i = 0; items != null && i < items.length(); i++) {
			// An entry that is not an object is kept as null with a null title, so positions still
			// line up with titles.
			articles.add(JsonUtils.getJson(items, i));
			titles.add(JsonUtils.getStr(articles.get(i), "title"));
		}
		// The empty adapter is still set below, which clears any rows shown before.
		if (articles.isEmpty()) {
			MessageUtils.showMessage(mThis, "暂无内容");
		}
		mList.setAdapter(new ArrayAdapter<String>(this, R.layout.text_item, titles));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes articles exactly as it indexes titles, since both lists were
				// filled in one loop.
				new AlertDialog.Builder(mThis).setTitle(JsonUtils.getStr(articles.get(position), "title"))
						.setMessage(JsonUtils.getStr(articles.get(position), "content"))
						.setPositiveButton(R.string.ok, null).show();
			}
		});
	}
}
