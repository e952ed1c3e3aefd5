package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.hospital.HospitalNavigationActivity;

import org.junit.Test;

public class MainScreenTest extends AppTest {

	@Test
	public void guideModuleShowsTheHospitalFromTheServer() {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_guide);
		HospitalNavigationActivity guide = next(main, HospitalNavigationActivity.class);
		assertEquals("医院导航", text(guide, R.id.header_title_text));
		assertTrue(text(guide, R.id.hospital_intro_name_text).length() > 0);
		assertTrue(text(guide, R.id.hospital_intro_address_text).startsWith("地址:"));
		System.out.println(text(guide, R.id.hospital_intro_name_text) + " " + text(guide, R.id.hospital_intro_address_text));
	}
}
