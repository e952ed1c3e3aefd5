/*
 * Lists the signed-in user's appointments and lets each one be opened or cancelled. onResume sends
 * request type 1025 only while statusupdate is true, then clears the flag. Its response goes to
 * request, which wraps each element of items in RegisterData, sets the adapter and attaches the
 * row listeners. Tapping a row sets statusupdate again, so the list reloads on return; the tap
 * then fetches the record with request type 1026 and opens RegisterDetailActivity2 with it. A long
 * press asks for confirmation, sends request type 1028 with the row's record and drops the row on
 * success. A user who is not signed in is sent to the main page and this screen closes.
 */
package com.wellebex.lib.activity.gh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterListActivity extends BaseActivity {
    private ListView listView;
    /**
     * Starts true so the first onResume loads the list; it is cleared once the request is sent and
     * set again by a row tap.
     */
    private boolean statusupdate = true;
    /**
     * Written by the adapter's getView for each row, then put into that row's status text.
     */
    private String status = "";
    /**
     * Set by a row tap and read when that row's detail response arrives, then passed as the last
     * makeStyle argument; only status-1 rows get a value.
     */
    private String rightText = null;

    @Override
    public void renderContentView(Bundle bundle, JSONObject json) {
        addMainView(R.layout.activity_reg_list);
        listView = (ListView) findViewById(R.id.reg_list_listview);
    }

    /**
     * Builds the list from the items array of a response. Any exception during parsing or setup is
     * printed and leaves the list as it was.
     */
    public void request(JSONObject json) {
        try {
            List<RegisterData> listData = new ArrayList<RegisterData>();
            JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object throws a ClassCastException, which abandons
                // the whole list through the outer catch.
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                RegisterData data = new RegisterData(jsonObject);
                listData.add(data);
            }
            // listData is never null here. When it is empty, a message is shown and the list is
            // emptied; the listeners stay in place.
            if (listData != null && listData.size() == 0) {
                listView.setAdapter(new RegisterAdapter(this, listData));
                MessageUtils.showMessage(this, "没有预约记录！");
                return;
            }
            final RegisterAdapter regAdapter = new RegisterAdapter(this, listData);
            listView.setAdapter(regAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter is read back from the parent view rather than taken from the
                    // local variable above.
                    RegisterAdapter regAdapter = (RegisterAdapter) parent.getAdapter();
                    RegisterData regData = regAdapter.getItem(position);
                    // Setting the flag here makes the next onResume, after the detail screen
                    // closes, fetch the list again.
                    statusupdate = true;
                    // Only a status-1 record gets the cancel label; every other status passes
                    // null.
                    if (regData.getStatus() == 1) {
                        rightText = "取消预约";
                    } else
                        rightText = null;

                    try {
                        JSONObject jsonReq = new JSONObject();
                        // The detail request carries only the row's id; the whole response is
                        // handed on as a string to RegisterDetailActivity2.
                        jsonReq.put("request_type", 1026);
                        jsonReq.put("id", regData.getID());
                        CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
                            @Override
                            protected void onFailure(int statusCode, JSONObject json) {
                                MessageUtils.showMessage(RegisterListActivity.this, JsonUtils.getStr(json, "msg"));
                            }

                            @Override
                            protected void onSuccess(int statusCode, JSONObject json) {
                                openActivity(makeStyle(
                                        RegisterDetailActivity2.class, mModuleType,
                                        "预约记录", "back", "返回", null, rightText), json.toString());

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    final RegisterAdapter regAdapter = (RegisterAdapter) parent.getAdapter();
                    final RegisterData regData = regAdapter.getItem(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterListActivity.this);
                    builder.setMessage("是否要取消预约？");
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                JSONObject jsonReq = new JSONObject();
                                jsonReq.put("request_type", 1028);
                                // The body is the row's record as JSON, without the hid key that
                                // RegisterDetailActivity2 adds for the same request type.
                                jsonReq.put("request_entity", regData.toJson());
                                CloudUtils.sendRequests(RegisterListActivity.this, true, jsonReq,
                                        new JsonResultHandler() {
                                            @Override
                                            protected void onFailure(int statusCode, JSONObject json) {
                                                MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                                            }

                                            @Override
                                            protected void onSuccess(int statusCode, JSONObject json) {
                                                // The row is removed by the position captured at
                                                // press time, then the list is redrawn.
                                                regAdapter.delItem(position);
                                                regAdapter.notifyDataSetChanged();
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                    // Returning true consumes the long press so the item click does not also fire.
                    return true;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds each RegisterData to an item_reg_list row, turning the status, payment and shift codes
     * into labelled text; mData and mInflater come from CustomListAdapter.
     */
    public class RegisterAdapter extends CustomListAdapter<RegisterData> {
        public RegisterAdapter(Context ctx, List<RegisterData> listData) {
            super(ctx, listData);
        }
        /**
         * Does nothing when mData is null; an index outside the list makes List.remove throw.
         */
        public void delItem(int index) {
            if (mData != null) {
                mData.remove(index);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as it is and only rebound, so inflation happens only
            // for new rows.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_reg_list, null);
            }
            TextView textCredence = (TextView) convertView
                    .findViewById(R.id.item_reg_list_credence);
            TextView textTime = (TextView) convertView
                    .findViewById(R.id.item_reg_list_time);

            TextView item_reg_list_hospital = (TextView) convertView
                    .findViewById(R.id.item_reg_list_hospital);
            TextView item_reg_cord_time = (TextView) convertView
                    .findViewById(R.id.item_reg_cord_time);
            TextView item_reg_staus = (TextView) convertView
                    .findViewById(R.id.item_reg_staus);
            TextView item_pay_staus = (TextView) convertView
                    .findViewById(R.id.item_pay_staus);

            RegisterData regData = getItem(position);
            textCredence.setText("预约凭证：" + (regData.getPassword() == null ? "" : regData.getPassword()));
            // The time label is the date, a space, the day and a space, with the shift label added
            // further down. Shift 2 ends it with "下午"; other shifts leave the trailing space.
            String strTime = "就诊时间：" + regData.getDate() + " " + regData.getDay() + " ";
            switch (regData.getStatus()) {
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
            // Codes 4 and 6 both read as refund in progress; codes not listed leave the label
            // empty.
            String order_status = "";
            switch (regData.getorder_status()) {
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
            item_reg_list_hospital.setText("预约医院: " + regData.getHospName());
            item_reg_cord_time.setText("下单时间: " + regData.getXdTime());
            item_reg_staus.setText("预约状态: " + status);
            item_pay_staus.setText("支付状态: " + order_status);
            switch (regData.getShift()) {
                case 1:
                    strTime += "上午";
                    break;
                case 2:
                    strTime += "下午";
                    break;
                default:
                    break;
            }
            textTime.setText(strTime);
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sign-in is checked on every resume, so a user who signed out meanwhile is sent away on
        // return.
        if (UserManager.isSignin(mThis)) {
            if (statusupdate) {
                try {
                    JSONObject jsonReq = new JSONObject();
                    jsonReq.put("request_type", 1025);
                    CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
                        @Override
                        protected void onFailure(int statusCode, JSONObject json) {
                            MessageUtils.showMessage(RegisterListActivity.this, JsonUtils.getStr(json, "msg"));
                        }

                        @Override
                        protected void onSuccess(int statusCode, JSONObject json) {
                            request(json);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is cleared as soon as the request is sent, not when the response
                // arrives, so a failed load is not retried until a row is tapped.
                statusupdate = false;
            }
        } else {
            gotoMainPage();
            finish();
        }
    }
}
