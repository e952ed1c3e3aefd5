/*
 * Abstract base for a booking-detail screen. initView inflates activity_reg_detail and looks up
 * each text view into a protected field, and a subclass's fillData then sets those fields from a
 * booking. Because BaseActivity2 calls initView before fillData, the fields are ready when
 * fillData runs. loadMaskCard is a helper for that step that writes a masked card number into
 * textCard.
 */
package com.wellebex.lib.activity.gh;

import android.view.View;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.RegisterData;

/**
 * The booking-detail screen: its layout and the views a subclass fills from a booking.
 */
public abstract class RegisterDetailActivity extends BaseActivity2 {
	/**
	 * Bound in initView and null until then, so subclasses should use them only from fillData
	 * onward.
	 */
	protected TextView textCredence;
	protected TextView reg_hos_name;
	protected TextView textTime;
	protected TextView textName;
	protected TextView textPhone;
	protected TextView textCard;
	protected TextView textSex;
	protected TextView textSex2;
	protected TextView textDepartment;
	protected TextView textDoctor;
	protected TextView textStatus;
	protected TextView reg_pay_status_text;
	protected TextView reg_service_pay_text;
	protected TextView reg_money;
	protected TextView textXdTime;
	protected TextView reg_pay_text;
	/**
	 * A plain View rather than a TextView: the layout holding the doctor row, not a text.
	 */
	protected View lytDoctor;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_reg_detail);
		textCredence = (TextView) findViewById(R.id.reg_detail_credence_text);
		reg_hos_name = (TextView) findViewById(R.id.reg_hos_name);
		textTime = (TextView) findViewById(R.id.reg_detail_time_text);
		textName = (TextView) findViewById(R.id.reg_detail_name_text);
		textPhone = (TextView) findViewById(R.id.reg_detail_phone_text);
		textCard = (TextView) findViewById(R.id.reg_detail_card_text);
		textSex = (TextView) findViewById(R.id.reg_detail_sex_text);
		textSex2 = (TextView) findViewById(R.id.reg_detail_sex);
		textDepartment = (TextView) findViewById(R.id.reg_detail_dep_name_text);
		textDoctor = (TextView) findViewById(R.id.reg_detail_dr_name_text);
		textStatus = (TextView) findViewById(R.id.reg_detail_status_text);
		reg_pay_status_text = (TextView) findViewById(R.id.reg_pay_status_text);
		reg_service_pay_text = (TextView) findViewById(R.id.reg_service_pay_text);
		reg_money = (TextView) findViewById(R.id.reg_money);
		textXdTime = (TextView) findViewById(R.id.reg_xd_time_text);
		reg_pay_text = (TextView) findViewById(R.id.reg_pay_text);
		lytDoctor = findViewById(R.id.reg_detail_doctor_layout);
	}

	/**
	 * Shows the card number with all but its last four characters masked, e.g. "******5678".
	 */
	protected void loadMaskCard(RegisterData reg) {
		String card = reg.getCard();
		// A missing card gives an empty text rather than the word null.
		if (card == null) {
			textCard.setText("");
			return;
		}
		StringBuilder masked = new StringBuilder();
		// Every character before the last four becomes '*'; for example, ABC123 shows as **C123. A
		// card of four characters or fewer is shown unmasked, since length - 4 is then 0 or
		// negative.
		for (int i = 0; i < card.length(); i++) {
			masked.append(i < card.length() - 4 ? '*' : card.charAt(i));
		}
		textCard.setText(masked);
	}
}
