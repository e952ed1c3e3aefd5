/*
 * Shows a compact hospital card and three navigation rows built from the "data" JSON string inside
 * the incoming JSON. Name, downloaded logo, address, traffic and phone appear as labelled single
 * lines. The map and surroundings rows open the guide and surroundings screens with "location",
 * and the floor row sends a cloud request and opens the floors screen with the response plus
 * "planegraph". A parsing failure is only logged, and views past the failure point keep their
 * layout defaults.
 */
package com.wellebex.lib.activity.hospital;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class HospitalNavigationActivity extends BaseActivity{
	
	private ImageView imgHead;
	private TextView txtName;
	private TextView txtAddress;
	private TextView txtBus;
	private TextView txtTel;
	private RelativeLayout mapRel;
	private RelativeLayout floorRel;
	private RelativeLayout aroundRel;
	private JSONObject jsonImage;
	
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		
		// The layout must be added before the lookups below, since those views exist only after it
		// is inflated.
		addMainView(R.layout.activity_hospital_navigation);
		imgHead = (ImageView)findViewById(R.id.hospital_intro_head_image);
		txtName = (TextView)findViewById(R.id.hospital_intro_name_text);
		txtAddress = (TextView)findViewById(R.id.hospital_intro_address_text);
		txtBus = (TextView)findViewById(R.id.hospital_intro_bus_text);
		txtTel = (TextView)findViewById(R.id.hospital_intro_tel_text);
		mapRel = (RelativeLayout)findViewById(R.id.map_navigation_rel);
		floorRel = (RelativeLayout)findViewById(R.id.floor_navigation_rel);
		aroundRel = (RelativeLayout)findViewById(R.id.around_navigation_rel);
		
				
		try {
			String strData = JsonUtils.getStr(json, "data");
			// "data" is a nested JSON string. A missing or malformed value jumps to the outer
			// catch, skipping every field and listener below.
			JSONObject jsonData = new JSONObject(strData);
			
			final String strName = JsonUtils.getStr(jsonData, "name");
			txtName.setText(strName);
			
			JSONObject logo = JsonUtils.getJson(jsonData,"logo");
			if( logo != null )
			{
				String logoUrl = JsonUtils.getStr(logo, "url");
				
				// Receives a downloaded file path. An undecodable file leaves the header image as
				// is, and download failures are ignored.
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
			
			
		    // The label prefix is shown even when the address is empty.
		    if( strAddress != null && strAddress.length() > 0 )
		    {
		    	txtAddress.setText("地址:"+strAddress);
		    }else {
				txtAddress.setText("地址:");
			}
			String strBus = JsonUtils.getStr(jsonData, "traffic");
			if( strBus != null && strBus.length() > 0 ){
				// Unlike the intro screen, traffic and phone appear as one line with the raw
				// value, so commas are not split into rows. Visibility is set only when non-empty;
				// otherwise the text becomes the bare label and visibility stays as the layout
				// defines it.
				txtBus.setText("线路:"+strBus);
				txtBus.setVisibility(View.VISIBLE);
			}else{
				txtBus.setText("线路:");
			}
			
			String strTel = JsonUtils.getStr(jsonData, "phone");
			if( strTel != null && strTel.length() > 0 ){
				txtTel.setText("电话:"+strTel);
				txtTel.setVisibility(View.VISIBLE);
			}
			else{
				txtTel.setText("电话:");
			}
			
			jsonImage = JsonUtils.getJson(jsonData, "image");
		
			final JSONObject jsonLocation = JsonUtils.getJson(jsonData, "location");
			
			// Without a location, the map row gets no listener and a message is shown instead.
			if( jsonLocation == null )
			{
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			}else{
				mapRel.setOnClickListener(new OnClickEffectiveListener(){
					@Override
					public void onClickEffective(View view) {
						
						// Writes hosName into the shared location object, which the surroundings
						// row also passes on.
						JsonUtils.put(jsonLocation, "hosName", strName);						
						openActivity(
								makeStyle(HospitalGuideActivity.class,
								mModuleType, "医院地图导航",
								"back", "返回", null, null),
								jsonLocation.toString());
					}					
				});
			}
		
			
			final JSONObject jsonFloor = JsonUtils.getJson(jsonData, "planegraph");
			floorRel.setOnClickListener(new OnClickEffectiveListener(){
				@Override
				public void onClickEffective(View view) {
					try {
						JSONObject jsonReq = new JSONObject();
						jsonReq.put("request_type", 770);
						jsonReq.put("operation_type", 3);
						
						// The floors screen opens only after this request succeeds, with the
						// response as its input; on failure, the response's "msg" is shown.
						CloudUtils.sendRequests(mThis, true, jsonReq,
								new JsonResultHandler() {
							@Override
							protected void onSuccess(int statusCode,
									JSONObject json) {
								try {
									// When jsonFloor is null, org.json's put removes the
									// "planegraph" key rather than storing null. A JSONException
									// is only logged, and the screen still opens.
									json.put("planegraph", jsonFloor);
								} catch (JSONException e) {
									e.printStackTrace();
								}
													
								mThis.openActivity(mThis.makeStyle(HospitalFloorsActivity.class,
										3, "医院科室导航",
										"back", "返回", null, "楼层平面图"),json.toString());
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
			
			
		
			// Repeats the location check for the surroundings row; with no location, it gets no
			// listener.
			if( jsonLocation == null )
			{
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			}else{
				aroundRel.setOnClickListener(new OnClickEffectiveListener(){
					@Override
					public void onClickEffective(View view) {						
						// The location object carries hosName only if the map row was tapped
						// first.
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
