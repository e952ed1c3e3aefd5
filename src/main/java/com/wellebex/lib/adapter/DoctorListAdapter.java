/*
 * Binds a list of DoctorData to item_dr_list rows: the avatar with its expert badge, then name,
 * title, department and skills as text. The list is held by reference, so the caller's later
 * changes show once the adapter is notified.
 */
package com.wellebex.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.fragment.FlagImageView;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medutilities.ImageUtils;

import java.util.List;

/**
 * Doctor rows: picture with the expert badge, name, title, department and what the doctor is good
 * at.
 */
public class DoctorListAdapter extends BaseAdapter {
	private final List<DoctorData> mData;

	public DoctorListAdapter(List<DoctorData> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never reached for it.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dr_list, parent, false);
		}
		// Views are looked up again on every call, since no holder is kept in the row's tag.
		DoctorData doctor = mData.get(position);
		FlagImageView avatar = (FlagImageView) convertView.findViewById(R.id.avatar);
		// Any non-zero expert value shows the badge; setFlag redraws the avatar at once.
		avatar.setFlag(doctor.getExpert() != 0);
		// Reset to the default picture first, so a recycled row does not keep the previous
		// doctor's image.
		avatar.setImageResource(R.drawable.ic_avatar_default);
		ImageUtils.loadImage(parent.getContext(), doctor.getImage(), 5, avatar);
		((TextView) convertView.findViewById(R.id.cate_name)).setText(doctor.getName());
		((TextView) convertView.findViewById(R.id.cate_doc_skill)).setText(doctor.getTitle());
		((TextView) convertView.findViewById(R.id.cate_doc_name)).setText(doctor.getDepName());
		((TextView) convertView.findViewById(R.id.cate_doc_sc)).setText(doctor.getGoodAt());
		return convertView;
	}
}
