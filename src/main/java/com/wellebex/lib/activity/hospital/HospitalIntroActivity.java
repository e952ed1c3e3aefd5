/*
 * Renders a hospital profile from the incoming JSON's "data" field, which is itself a JSON string
 * with name, logo, address, traffic, phone, url, email and description. The logo downloads
 * asynchronously and fills the header image when decoding succeeds. Optional sections are made
 * visible only when their value is non-empty, and email is also hidden explicitly when empty.
 * Three buttons lead onward: the map guide and surroundings buttons need a "location" object and
 * pass it on, while the floor button sends a cloud request and opens the floors screen with the
 * response plus "planegraph". Any exception stops rendering at that point and is only logged.
 */
package com.wellebex.lib.activity.hospital;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medutilities.ImageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalIntroActivity extends BaseActivity {
	
	private LinearLayout lytBus;
	private LinearLayout lytBusList;
	private LinearLayout lytTel;
	private LinearLayout lytTelList;
	private LinearLayout lytUrl;
	private LinearLayout lytEmail;
	private LinearLayout lytIntro;
	private ImageView imgHead;
	private TextView txtName;
	private TextView txtAddress;
	private TextView txtUrl;
	private TextView txtEmail;
	private TextView txtIntro;
	private Button btnGuide;
	private Button btnFloor;
	private Button btnAround;
	private JSONObject jsonImage;
	
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		
		// The layout must be added before the findViewById calls below, since those views exist
		// only once it is inflated.
		addMainView(R.layout.activity_hospital_intro);
		lytBus = (LinearLayout)findViewById(R.id.hospital_intro_bus_layout);
		lytBusList = (LinearLayout)findViewById(R.id.hospital_intro_bus_list_layout);
		lytTel = (LinearLayout)findViewById(R.id.hospital_intro_tel_layout);
		lytTelList = (LinearLayout)findViewById(R.id.hospital_intro_tel_list_layout);
		lytUrl = (LinearLayout)findViewById(R.id.hospital_intro_url_layout);
		lytEmail = (LinearLayout)findViewById(R.id.hospital_intro_email_layout);
		lytIntro = (LinearLayout)findViewById(R.id.hospital_intro_intro_layout);
		imgHead = (ImageView)findViewById(R.id.hospital_intro_head_image);
		txtName = (TextView)findViewById(R.id.hospital_intro_name_text);
		txtAddress = (TextView)findViewById(R.id.hospital_intro_address_text);
		txtUrl = (TextView)findViewById(R.id.hospital_intro_url_text);
		txtEmail = (TextView)findViewById(R.id.hospital_intro_email_text);
		txtIntro= (TextView)findViewById(R.id.hospital_intro_intro_text);
		btnGuide= (Button)findViewById(R.id.hospital_intro_guide_button);
		btnFloor= (Button)findViewById(R.id.hospital_intro_floor_button);
		btnAround= (Button)findViewById(R.id.hospital_intro_around_button);
		
		try {
			String strData = JsonUtils.getStr(json, "data");
			// "data" arrives as a string and is parsed again here. If it is missing or malformed,
			// the exception reaches the outer catch and nothing below is filled in.
			JSONObject jsonData = new JSONObject(strData);
			
			final String strName = JsonUtils.getStr(jsonData, "name");
			txtName.setText(strName);
			
			JSONObject logo = JsonUtils.getJson(jsonData,"logo");
			jsonImage = logo;
			if( logo != null )
			{
				String logoUrl = JsonUtils.getStr(logo, "url");
				
				// The callback receives a local file path rather than image bytes. A file that
				// fails to decode leaves the header unchanged, and download failures are ignored.
				CloudUtils.downloadImage(mThis, logoUrl, new TextResultHandler(){
					@Override
					protected void onSuccess(int statusCode, String path) {
						Bitmap image = ImageUtils.decodeBitmapFromImageFile(path);
						if( image != null ) imgHead.setImageBitmap(image);
						Log.i("test",path);
					}
					@Override
					protected void onFailure(int statusCode, String content) {
						
					}
				});
			}
			String strAddress = JsonUtils.getStr(jsonData, "address");
			
			
		    // A missing or empty address still shows the bare label, so the row never appears
		    // blank.
		    if( strAddress != null && strAddress.length() > 0 )
		    {
		    	txtAddress.setText("地址："+strAddress);
		    }else {
				txtAddress.setText("地址：");
			}
			String strBus = JsonUtils.getStr(jsonData, "traffic");
			if( strBus != null && strBus.length() > 0 )
			{
				lytBus.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    			LinearLayout.LayoutParams.WRAP_CONTENT 
		    			, LinearLayout.LayoutParams.WRAP_CONTENT );
				// setMargins takes pixels, so this right gap is 26 px whatever the screen density.
				lp.setMargins(0, 0, 26, 0);
				TextView txtBus = new TextView(this);
				txtBus.setPadding(3, 5, 3, 5);
				txtBus.setTextSize(16);
				txtBus.setTextColor(getResources().getColor(R.color.dark_text));
				txtBus.setText(strBus);
				lytBusList.addView(txtBus, lp);
			}
			
			String strTel = JsonUtils.getStr(jsonData, "phone");
			if( strTel != null && strTel.length() > 0 )
			{
				lytTel.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    			LinearLayout.LayoutParams.WRAP_CONTENT 
		    			, LinearLayout.LayoutParams.WRAP_CONTENT );
				lp.setMargins(0, 0, 26, 0);
				
				// The phone field may hold several numbers separated by commas; for example, "A,B"
				// yields two rows, each auto-linked so a tap can dial it. split does not trim, so
				// "A, B" gives a second row " B".
				String[] telArray = strTel.split(",");
				// Every phone row reuses the single LayoutParams instance lp.
				for(int i = 0; i < telArray.length; ++i)
				{
					TextView txtTel = new TextView(this);
					txtTel.setTextSize(16);
					txtTel.setPadding(5, 5, 5, 5);
					txtTel.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					txtTel.setText(telArray[i]);
					lytTelList.addView(txtTel, lp);
				}				
			}
			
			String strUrl = JsonUtils.getStr(jsonData, "url");
			if ( strUrl != null && strUrl.length() > 0 )
			{
				lytUrl.setVisibility(View.VISIBLE);
				txtUrl.setText(strUrl);
			}
			
			String strEmail = JsonUtils.getStr(jsonData, "email");
			if ( strEmail != null && strEmail.length() > 0 )
			{
				lytEmail.setVisibility(View.VISIBLE);
				txtEmail.setText(strEmail);
			}else{
				// Email is the only optional section hidden explicitly when empty; the others keep
				// their layout visibility.
				lytEmail.setVisibility(View.GONE);
			}
			
			String strIntro = JsonUtils.getStr(jsonData, "description");
			if ( strIntro != null && strIntro.length() > 0 )
			{
				lytIntro.setVisibility(View.VISIBLE);
				txtIntro.setText(strIntro);
			}
			
			final JSONObject jsonLocation = JsonUtils.getJson(jsonData, "location");
			
			// Without a location, the guide button gets no listener, so taps on it do nothing and
			// a message is shown instead.
			if( jsonLocation == null )
			{
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			}else{
				btnGuide.setOnClickListener(new OnClickEffectiveListener(){
					@Override
					public void onClickEffective(View view) {
						
						// Writes hosName into the shared location object itself, so the guide
						// screen receives the name alongside the coordinates. Repeated taps
						// overwrite the same key.
						JsonUtils.put(jsonLocation, "hosName", strName);						
						openActivity(
								makeStyle(HospitalGuideActivity.class,
								mModuleType, "医院地图导航",
								"back", "返回", null, null),
								jsonLocation.toString());
					}					
				});
			}
		
			
			// May be null, and it is attached to the server response as is; org.json's put with a
			// null value removes the key, so "planegraph" is then absent.
			final JSONObject jsonFloor = JsonUtils.getJson(jsonData, "planegraph");
			btnFloor.setOnClickListener(new OnClickEffectiveListener(){
				@Override
				public void onClickEffective(View view) {
					try {
						JSONObject jsonReq = new JSONObject();
						jsonReq.put("request_type", 770);
						jsonReq.put("operation_type", 3);
						
						// The floors screen opens only after this request succeeds and uses the
						// response as its input. On failure, the response's "msg" is shown.
						CloudUtils.sendRequests(mThis, true, jsonReq,
								new JsonResultHandler() {
							@Override
							protected void onSuccess(int statusCode,
									JSONObject json) {
								try {
									// A failed put is only logged, and the floors screen still
									// opens without the plan.
									json.put("planegraph", jsonFloor);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								mThis.openActivity(mThis.makeStyle(HospitalFloorsActivity.class,
										3, "医院科室导航",
										"back", "返回", null, "楼层导航"),json.toString());
							}
							@Override
							protected void onFailure(int statusCode,
									JSONObject json) {
								MessageUtils.showMessage(mThis,
										JsonUtils.getStr(json, "msg"));
							}
						});						
						
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
			
			
		
			// Repeats the location check for the surroundings button; with no location, it gets no
			// listener.
			if( jsonLocation == null )
			{
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			}else{
				btnAround.setOnClickListener(new OnClickEffectiveListener(){
					@Override
					public void onClickEffective(View view) {						
						// Passes the location object as it stands, so it carries hosName only if
						// the guide button was tapped first, because that listener writes into
						// this same object.
						openActivity(
								makeStyle(HospitalAroundActivity.class,mModuleType
										, "周边商户", "back"
										, "返回", null, null),jsonLocation.toString());
					}					
				});
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
	}
		
}
