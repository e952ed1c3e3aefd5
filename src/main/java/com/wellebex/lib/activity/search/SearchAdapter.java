/*
 * Draws the flattened search results built by SearchActivity. Each row's kind comes from its keys.
 * A "doc_title" or "dep_title" key makes a header. A "department" object with "deptId" makes a
 * doctor row. Any other row is a department. Header rows show their title text. Doctor rows show
 * the name, specialty, title, department name and avatar. Department rows show a large title. In
 * doctor and department rows, the part of the name matching the keyword is drawn in red. The
 * keyword comes from the "guanjian" field of the first row.
 */
package com.wellebex.lib.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.fragment.FlagImageView;
import com.wellebex.medutilities.ImageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Context c;
	private FinalBitmap fb;
	List<JSONObject> searchlist = new ArrayList<JSONObject>();
	String searchTxt, keyword;
	int highlightStart;

	public SearchAdapter(Context c, List<JSONObject> searchlist,
			String searchTxt) {
		mInflater = LayoutInflater.from(c);
		this.c = c;
		// The adapter holds the caller's list. The activity changes it and then calls
		// notifyDataSetChanged.
		this.searchlist = searchlist;
		this.searchTxt = searchTxt;
	}

	public int getCount() {
		return searchlist.size();
	}

	public Object getItem(int arg0) {
		return searchlist.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final JSONObject json = searchlist.get(position);
		String doc_title = JsonUtils.getStr(json, "doc_title");
		String dep_title = JsonUtils.getStr(json, "dep_title");
		JSONObject department = JsonUtils.getJson(json, "department");
		String doctorDeptId = JsonUtils.getStr(department, "deptId");

		// The list's first row is always a header, which carries the keyword the rows highlight.
		keyword = JsonUtils.getStr(searchlist.get(0), "guanjian");
		ViewHolder holder = new ViewHolder();
		// convertView is ignored. A new row is inflated on every call, and the holder is never
		// stored in a tag.
		convertView = mInflater.inflate(R.layout.list_item_new, null);
		fb = FinalBitmap.create(c);

		holder.label5 = (TextView) convertView.findViewById(R.id.cate_doc_sc1);
		holder.label2 = (TextView) convertView.findViewById(R.id.cate_doc_name);
		holder.label3 = (TextView) convertView
				.findViewById(R.id.cate_doc_skill);
		holder.label4 = (TextView) convertView
				.findViewById(R.id.cate_doc_sc_content);
		holder.image1 = (FlagImageView) convertView.findViewById(R.id.avatar);
		holder.image1.setBackgroundResource(R.drawable.ic_avatar_default);

		holder.titleshow = (TextView) convertView.findViewById(R.id.titleshow);
		holder.mtitle = (RelativeLayout) convertView.findViewById(R.id.title);
		holder.mcontent = (RelativeLayout) convertView
				.findViewById(R.id.content);

		// Header rows and department rows show the title part and hide the content part. Only
		// doctor rows show the content.
		if (doc_title != null) {
			holder.mtitle.setVisibility(View.VISIBLE);
			holder.mcontent.setVisibility(View.GONE);
		} else if (dep_title != null) {
			holder.mtitle.setVisibility(View.VISIBLE);
			holder.mcontent.setVisibility(View.GONE);
		} else if (doctorDeptId != null) {
			holder.mtitle.setVisibility(View.GONE);
			holder.mcontent.setVisibility(View.VISIBLE);
		} else {
			holder.mtitle.setVisibility(View.VISIBLE);
			holder.mcontent.setVisibility(View.GONE);
		}
		// Header text is 18sp. Department names, set further down, are 22sp.
		if (doc_title != null) {
			holder.titleshow.setTextSize(18);
			holder.titleshow.setText(doc_title);
		} else if (dep_title != null) {
			holder.titleshow.setTextSize(18);
			holder.titleshow.setText(dep_title);
		} else if (doctorDeptId != null) {
			try {
				String name = JsonUtils.getStr(json, "name");
				SpannableStringBuilder style = new SpannableStringBuilder(name);
				if(name.indexOf(keyword) == -1) {
					highlightStart = 0;
				} else {
					// Example: for the name "王张三" and the keyword "张三", indexOf gives 1, so the
					// red span covers positions 1 to 3, which is "张三". A name without the
					// keyword gets no span.
					highlightStart = name.indexOf(keyword);
					style.setSpan(new ForegroundColorSpan(Color.RED),
							highlightStart, highlightStart + keyword.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.label2.setText(style); // 医生
				
				// A doctor with no "good_at" shows "暂无".
				String good_at = JsonUtils.getStr(json, "good_at");
				if (good_at != null) {
					holder.label4.setText(good_at);
				} else {
					holder.label4.setText("暂无");
				}
				String title = JsonUtils.getStr(json, "title");
				holder.label3.setText(title);
				// "department" is read as a string and parsed again. An empty value skips the
				// department name. A parse failure jumps to the catch, which leaves the expert
				// flag and avatar unset for that row.
				String depText = JsonUtils.getStr(json, "department");
				if (!TextUtils.isEmpty(depText)) {
					JSONObject dep = new JSONObject(depText);
					holder.label5.setText(JsonUtils.getStr(dep, "name"));
				}
				// A nonzero "expert" value sets the flag on the avatar.
				int flag = Integer
						.parseInt(JsonUtils.getStr(json, "expert"));
				JSONObject image = JsonUtils.getJson(json, "image");
				String url = JsonUtils.getStr(image, "url");

				Log.d("头像", position + "----" + url);
				// Without an avatar url, the default avatar background set earlier stays.
				if (!TextUtils.isEmpty(url)) {
					FlagImageView img = holder.image1;
					img.setFlag(flag != 0);
					ImageUtils.loadImage(parent.getContext(), url,
							5, img);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// Department rows use the title view at 22sp. The highlighting works the same way as
			// for doctor names.
			holder.titleshow.setTextSize(22);
			String name = JsonUtils.getStr(json, "name");
			SpannableStringBuilder style = new SpannableStringBuilder(name);
			if(name.indexOf(keyword) == -1) {
				highlightStart = 0;
			} else {
				highlightStart = name.indexOf(keyword);
				style.setSpan(new ForegroundColorSpan(Color.RED),
						highlightStart, highlightStart + keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.titleshow.setText(style);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView label2, label3, label4, label5, titleshow;
		FlagImageView image1;
		RelativeLayout mcontent, mtitle;
	}
}
