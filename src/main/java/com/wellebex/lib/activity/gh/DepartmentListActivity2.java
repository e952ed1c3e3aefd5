/*
 * Lists a hospital's departments in a grid under a header showing the hospital's name, grade,
 * description and logo. fillData parses the departments from the incoming JSON, keeps hid, binds
 * the grid and then requests hospital details with request type 769. The reply fills the header
 * and is kept for the intro button. A department tap opens SmallDepartmentListActivity with that
 * department's JSON. request sends a department either to a register screen chosen by doctor_mode
 * or to a page built from a request of type 774.
 */
package com.wellebex.lib.activity.gh;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.hospital.HospitalIntroActivity;
import com.wellebex.lib.adapter.GridAdapter;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.ImageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class DepartmentListActivity2 extends BaseActivity2 {

	private GridView mGridView;
	private ImageView imgHead;
	private TextView txtName, txtGrade, txtIntro;
	/**
	 * Holds the last hospital reply so onClick can pass it to the intro page. It is null until
	 * that reply arrives.
	 */
	private JSONObject hospitalJsonData;
	/**
	 * Read from the incoming JSON in fillData and added to the department's data in request.
	 */
	private String hospId;

	@Override
	protected void fillData(JSONObject json) {
		List<DepartmentData> depts = DepartmentData
				.parseDepartmentListData(json);

		hospId = JsonUtils.getStr(json, "hid");

		mGridView.setAdapter(new GridAdapter(mGridView, depts) {

			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView,
					int position, int type) {
				// Each cell is cast to a TextView and shows the department's sectName on a blue
				// selector background.
				TextView v = (TextView) typedView;
				DepartmentData item = (DepartmentData) this.getItem(position);

				// A null item clears the cell text.
				v.setText(item != null ? item.getsectName() : null);
				v.setBackgroundResource(R.drawable.selector_module_bg_blue);
			}

		});
		// The hospital request starts only after the grid is bound, so the departments appear
		// before the header is filled.
		this.requestHospital();
	}

	private void requestHospital() {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 769);

			CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {

				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					// On failure, the reply's msg text is shown to the user.
					MessageUtils.showMessage(DepartmentListActivity2.this, JsonUtils.getStr(json, "msg"));
				}

				@Override
				protected void onSuccess(int statusCode, final JSONObject json) {
					try {
						hospitalJsonData = json;

						String strName = JsonUtils.getStr(json, "name");
						String strLevel = JsonUtils.getStr(json, "nature");

						txtName.setText(strName);
						txtGrade.setText(strLevel);

						String strIntro = JsonUtils.getStr(json, "description");
						// A missing or empty description leaves the layout's own intro text in
						// place.
						if (strIntro != null && strIntro.length() > 0) {
							txtIntro.setText(strIntro);
						}

						JSONObject jsonImg = JsonUtils.getJson(json, "logo");
						// The logo is fetched only when the reply has a logo object. The text the
						// download returns is decoded by ImageUtils, and a null bitmap or a failed
						// download leaves the head image unchanged.
						if (jsonImg != null) {
							String strUrl = JsonUtils.getStr(jsonImg, "url");
							CloudUtils.downloadImage(mThis, strUrl,new TextResultHandler() {

										@Override
										protected void onSuccess(int statusCode,String text) {
											Bitmap bmp = ImageUtils.decodeBitmapFromImageFile(text);
											if (bmp != null) {
												imgHead.setImageBitmap(bmp);
											}
											Log.i("test", text);
										}

							@Override
							protected void onFailure(int statusCode,String text) {								
							}});
							
						}
					} catch (Exception ex) {
						// Any error while filling the header is logged, and whatever was not yet
						// set stays as it was.
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// This button passes the stored hospital JSON to the intro page, or null if the hospital
		// reply has not arrived yet.
		if (view.getId() == R.id.hospitao_js) {
			this.openActivity(
					this.makeStyle(HospitalIntroActivity.class,
							5, "医院介绍",
							"back", "返回", null, null),
					(this.hospitalJsonData != null) ? this.hospitalJsonData
							.toString() : null);
		}
	}

	@Override
	protected void initView() {
		addMainView(R.layout.register);
		txtName = (TextView) findViewById(R.id.hospital_intro_name_text);
		txtGrade = (TextView) findViewById(R.id.hospital_intro_grade_text);
		txtIntro = (TextView) findViewById(R.id.hospital_intro_intro_text);
		imgHead = (ImageView) findViewById(R.id.hospital_intro_head_image);
		// Module type 2 hides the header and both buttons, leaving only the grid.
		if(2 == this.mModuleType){
			this.findViewById(R.id.hospital_intro_head_layout).setVisibility(
					View.GONE);
			this.findViewById(R.id.hospitao_js).setVisibility(View.GONE);
			this.findViewById(R.id.hospitao_ks).setVisibility(View.GONE);
		}
		mGridView = (GridView) findViewById(R.id.cate_grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DepartmentData depData = (DepartmentData) parent
						.getItemAtPosition(position);

				// The department's toJson becomes the next page's data, and its sectName becomes
				// that page's title.
				JSONObject data = depData.toJson();

				openActivity(
						makeStyle(SmallDepartmentListActivity.class,
								mModuleType, depData.getsectName(),
								"back", "返回", null, "科室介绍"), data.toString());
			}
		});

	}

	private void request(final DepartmentData depData) {
		final JSONObject tmp = depData.toJson();
		// The department JSON gets hid added so the next screen, or the 774 request, knows which
		// hospital it belongs to.
		JsonUtils.put(tmp, "hid",this.hospId);

		if (2 == mModuleType) {
			// doctor_mode 1 or 3 opens DepartmentRegisterActivity2 and 2 opens
			// DepartmentRegisterActivity3. Any other value opens nothing, and module type 2 always
			// returns before the 774 request.
			int mode = AppConfig.versionParamInteger(this,	"doctor_mode");
			if (mode == 1
					|| mode == 3) {
				this.openActivity(
						this.makeStyle(DepartmentRegisterActivity2.class,
								mModuleType, this.mTitle, "back", "返回", null,
								null), tmp.toString());
			} else if (mode == 2) {
				this.openActivity(
						this.makeStyle(DepartmentRegisterActivity3.class,
								mModuleType, this.mTitle, "back", "返回", null,
								null), tmp.toString());
			}
			return;
		}
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("request_type",
					774);

			jsonRequest.put("request_entity", tmp);
		} catch (Exception ex) {
			// A failure while building the request is rethrown unchecked, so no partial request is
			// sent.
			throw new RuntimeException(ex);
		}

		CloudUtils.sendRequests(mThis, true, jsonRequest,
				new JsonResultHandler() {

					@Override
					protected void onSuccess(int statusCode,
							final JSONObject json) {
						// The department goes into the reply under the key dep, so
						// ShowDoctorActivity receives the reply and its department together.
						JsonUtils.put(json, "dep", tmp);
						openActivity(
								makeStyle(ShowDoctorActivity.class, mModuleType,
										depData.getName(), "back", "返回", null,
										"科室介绍"), json.toString());
					}

					@Override
					protected void onFailure(int statusCode, JSONObject json) {
						MessageUtils.showMessage(mThis,
								JsonUtils.getStr(json, "msg"));
					}
				});

	}

}
