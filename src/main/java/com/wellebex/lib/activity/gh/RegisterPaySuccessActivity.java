/*
 * Shows the details of a paid registration from a JSON record. initView inflates the layout, looks
 * up the views, lets the close text hide the tip box and sends the back button to the main page.
 * fillData then writes the record's fields into those views, so initView must run first. The
 * record is kept in json.
 */
package com.wellebex.lib.activity.gh;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.RegisterData;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPaySuccessActivity extends BaseActivity2 {
    private TextView closeView;
    private RelativeLayout tipLayout;
    private Button back;
    protected ImageView imgCode;
    protected TextView textCredence;
    protected TextView textTime;

    protected RelativeLayout lytDoctor;
    protected TextView textName;
    protected TextView reg_hos_name;
    protected TextView textPhone;
    protected TextView textCard;
    protected TextView textDepartment;
    protected TextView textDoctor;
    protected TextView reg_service_pay_text;
    protected TextView reg_pay_text;
    protected TextView all_money;

    protected TextView textName2;
    protected TextView textSex2;
    protected TextView textDoctor2;
    protected TextView textDepartment2;
    protected TextView textStatus;
    protected TextView textPhone2;
    protected TextView textCard2;
    protected TextView textStatus2;
    protected TextView textTime2;

    protected TextView textSex;
    protected TextView textXdTime;
    protected TextView reg_money;
    protected RegisterData regData;
    /**
     * Holds the record last given to fillData.
     */
    protected JSONObject json;

    @Override
    protected void initView() {
        addMainView(R.layout.activity_gh_zhifu_success);
        // The close text only hides the tip box; it stays in the layout and nothing here shows it
        // again.
        closeView = (TextView)findViewById(R.id.zhifu_success_tip_close);
        tipLayout = (RelativeLayout)findViewById(R.id.tip_layout_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tipLayout.setVisibility(View.GONE);
            }
        });
        back= (Button) findViewById(R.id.back);
        // Back goes to the main page rather than to the previous screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMainPage();
            }
        });

        reg_service_pay_text = (TextView)findViewById(R.id.reg_service_pay_text);

        reg_pay_text = (TextView)findViewById(R.id.reg_pay_text);

        textCredence = ( TextView )findViewById(R.id.reg_detail_credence_text);
        textTime =( TextView )findViewById(R.id.reg_detail_time_text);
        textName = ( TextView )findViewById(R.id.reg_detail_name_text);
        textSex =( TextView )findViewById(R.id.reg_detail_sex_text);
        textDoctor = ( TextView )findViewById(R.id.reg_detail_dr_name_text);
        textDepartment = ( TextView )findViewById(R.id.reg_detail_dep_name_text);

        lytDoctor = ( RelativeLayout)findViewById(R.id.reg_detail_doctor_layout);

        textName2 =( TextView )findViewById(R.id.reg_detail_name);
        textSex2 =( TextView )findViewById(R.id.reg_detail_sex);
        textDoctor2 = ( TextView )findViewById(R.id.reg_detail_dr_name);
        textDepartment2 = ( TextView )findViewById(R.id.reg_detail_dep_name);
        textXdTime = ( TextView )findViewById(R.id.reg_xd_time_text);

    }
    @Override
    protected void fillData(JSONObject data) {
        // The record is stored before any view is written, so json holds it even when a fee fails
        // to parse.
        json=data;
        // optString gives "" for a missing key, so one absent field leaves the others shown. Only
        // the fees below still stop at a missing key.
        try {
            textCredence.setText(json.optString("password"));

            textDepartment.setText(json.optString("depname"));
            textDoctor.setText(json.optString("docname"));
            textTime.setText(json.optString("time"));
            // The index is shown through the view held in textSex, wrapped as 第N号: an index of 5
            // gives 第5号, and a missing one gives 第号.
            textSex.setText("第"+json.optString("index")+"号");
            textXdTime.setText(json.optString("xdtime"));
            textName.setText(json.optString("pname"));
            // regFee fills reg_pay_text and cost fills reg_service_pay_text. Each is parsed to
            // double, so "15" shows as "15.0元".
            if (json.getString("regFee")!=null){
                reg_pay_text.setText(Double.parseDouble(json.getString("regFee"))+"元");
            }
            if (json.getString("cost")!=null){
                reg_service_pay_text.setText(Double.parseDouble(json.getString("cost"))+"元");
            }
        } catch (JSONException | NumberFormatException e) {
            // A fee that is empty or not a number leaves its view, and the fee after it, as they are.
            e.printStackTrace();
        }
    }
}
