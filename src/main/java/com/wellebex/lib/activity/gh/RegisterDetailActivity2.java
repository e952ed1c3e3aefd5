/*
 * Shows one booked appointment from a JSON record, filling the views inherited from
 * RegisterDetailActivity and turning the numeric appointment and payment codes into text labels.
 * fillData parses the record into reg, keeps the raw JSON and the hospital id, then appends a note
 * and a pay button to the parent of lytDoctor. The pay button passes the raw record to
 * DemoActivity. onRightClicked sends request type 1028 with the record plus hid and closes the
 * screen on success. fillData has to run before onRightClicked or zhifu, because reg, hospId and
 * registerdata are only set there.
 */
package com.wellebex.lib.activity.gh;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.gh.payutil.DemoActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 预约挂号详情，已挂出去的。
 */
public class RegisterDetailActivity2 extends RegisterDetailActivity {
    /**
     * Parsed form of the record, null until fillData runs; onRightClicked builds its request body
     * from it.
     */
    private RegisterData reg;
    /**
     * Raw record, kept so zhifu can forward it as a string to the payment screen.
     */
    private JSONObject registerdata;
    /**
     * Kept as a field so the click listener can read its label; a new button is built on every
     * fillData call.
     */
    private Button pay;
    private String hospId;

    @Override
    protected void fillData(JSONObject data) {
        registerdata = data;
        reg = new RegisterData(data);
        hospId = reg.getHospId();
        String strTime = reg.getTime();
        // Without a time slot, the label is the date, a space, the day, then a shift label and a
        // line break: shift 1 or 2 adds one, and any other shift adds nothing. With a slot, the
        // date is joined to the slot with no separator.
        if (TextUtils.isEmpty(strTime)) {
            strTime = reg.getDate() + " " + reg.getDay();
            switch (reg.getShift()) {
                case 1:
                    strTime += "上午\n";
                    break;
                case 2:
                    strTime += "下午\n";
                    break;
                default:
                    break;
            }
        } else {
            strTime = reg.getDate() + strTime;
        }
        textCredence.setText(reg.getPassword() == null ? "" : reg.getPassword());
        reg_hos_name.setText(reg.getHospName());
        textTime.setText(strTime + "  第" + reg.getIndex() + "号");
        textName.setText(reg.getName());
        String title = reg.getDrTitle();
        String doctor;
        // A null title leaves just the doctor name; otherwise the label is the name, a space and
        // the title.
        if (title != null) {
            doctor = reg.getDrName() + ' ' + title;
        } else {
            doctor = reg.getDrName();
        }
        textPhone.setText(reg.getPhone());
        textCard.setText(reg.getCard());
        // A null sex hides both the caption and the value instead of showing an empty field.
        if (reg.getSex() == null) {
            textSex2.setVisibility(View.GONE);
            textSex.setVisibility(View.GONE);
        } else {
            textSex.setText(reg.getSex());
        }
        textDepartment.setText(reg.getDepName());
        textDoctor.setText(doctor);
        // i is used again further down to decide whether the pay button is shown; a code not in
        // the switch leaves the status label empty.
        int i = reg.getStatus();
        String status ="";
        switch (i) {
            case -1:
                status = "无效";
                break;
            case 1:
                status = "预约";
                break;
            case 2:
                status = "超时未支付取消订单";
                break;
            case 3:
                status = "退号";
                break;

            case 4:
                status = "违约";
                break;
            case 7:
                status = "已取号";
                break;
            case 9:
                status = "已就诊";
                break;
        }

        String order_status="";
        // Codes 4 and 6 share the same refund-in-progress label; codes not listed leave the label
        // empty.
        switch (reg.getorder_status()) {
            case 0:
                order_status = "未支付";
                break;
            case 1:
                order_status = "支付中";
                break;
            case 2:
                order_status = "支付完成";
                break;
            case 3:
                order_status = "支付失败";
                break;
            case 4:
                order_status = "退款中";
                break;
            case 5:
                order_status = "退款成功";
                break;
            case 6:
                order_status = "退款中";
                break;
            case 9:
                order_status = "超时未支付，订单取消";
                break;
        }
        textStatus.setText(status);
        reg_pay_status_text.setText(order_status);
        // Fees arrive as strings and are parsed to double, so "12" is shown as "12.0元"; a null fee
        // leaves its view untouched.
        if (reg.getService_fee() != null) {
            reg_service_pay_text.setText(Double.parseDouble(reg.getService_fee()) + "元");
        }
        if (reg.getCost() != null) {
            reg_money.setText(Double.parseDouble(reg.getCost()) + "元");
        }
        textXdTime.setText(reg.getXdTime());
        if (reg.getReg_fee() != null) {
            reg_pay_text.setText(Double.parseDouble(reg.getReg_fee()) + "元");
        }

        // 添加支付状态
        ViewGroup p = (ViewGroup) lytDoctor.getParent();
        TextView note = new TextView(mThis);
        note.setLineSpacing(0, 1.2f);
        note.setTextSize(16f);
        note.setPadding(0, 10, 0, 0);
        // The note only gets text and colour for a booked (status 1), fully paid (order status 2)
        // record; in every other case an empty TextView is still added.
        if (reg.getStatus()== 1) {
            if (reg.getorder_status() == 2) {
                note.setTextColor(getResources().getColor(R.color.red));
                note.setText("注：您的预约已经成功，如果就诊当天不能前来就诊，可在就诊前一天进行退号，如需就诊当天退号，请到医院挂号处进行退号。");
            }
        }
        loadMaskCard(reg);
        p.addView(note);
        pay = new Button(mThis);
        pay.setGravity(Gravity.CENTER);
        pay.setTextSize(25.0f);
        pay.setBackgroundColor(getResources().getColor(R.color.red));
        pay.setTextColor(getResources().getColor(R.color.white_bg));
        pay.setPadding(20, 10, 20, 10);
        p.addView(pay);
        // For status 1, order codes 0, 1, 3 and 5 show the pay label and codes 2, 4, 6 and 9 hide
        // the button; any other status hides it.
        if (i == 1) {
            switch (reg.getorder_status()) {
                case 0:
                    pay.setText("去支付");
                    break;
                case 1:
                    pay.setText("去支付");
                    break;
                case 2:
                    pay.setVisibility(View.GONE);
                    break;
                case 3:
                    pay.setText("去支付");
                    break;
                case 4:
                    pay.setVisibility(View.GONE);
                    break;
                case 5:
                    pay.setText("去支付");
                    break;
                case 6:
                    pay.setVisibility(View.GONE);
                    break;
                case 9:
                    pay.setVisibility(View.GONE);
                    break;
            }
        }else{
            pay.setVisibility(View.GONE);
        }
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides whether payment opens, so the listener does nothing unless the
                // text was set to the pay label.
                if (pay.getText().equals("去支付")) {
                    zhifu();
                }
            }
        });
    }


    private void zhifu(){

        // DemoActivity is opened with module type 0 and the raw record string as its data.
        openActivity(makeStyle(DemoActivity.class, 0,
                "预约挂号", "back", "返回", null, null), registerdata.toString());
    }
    // 按钮回调
    @Override
    public void onRightClicked() {
        // The body is {request_type: 1028, request_entity: reg as JSON with hid added}, so reg
        // must already be set by fillData. On success a confirmation is shown and finish closes
        // this screen; on failure the server's msg field is shown.
        JSONObject jq = new JSONObject();
        JsonUtils.put(jq, "request_type", 1028);
        JSONObject json = reg.toJson();
        JsonUtils.put(json, "hid", hospId);
        JsonUtils.put(jq, "request_entity", json);
        CloudUtils.sendRequests(mThis, true, jq, new JsonResultHandler() {
            @Override
            protected void onFailure(int statusCode, JSONObject json) {
                MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
            }

            @Override
            protected void onSuccess(int statusCode, JSONObject json) {
                MessageUtils.showMessage(mThis, "取消预约成功！");
                finish();
            }
        });
    }
}
