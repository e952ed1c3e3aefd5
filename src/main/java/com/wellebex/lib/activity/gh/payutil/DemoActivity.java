// Stand-in for the payment service, which is not rebuilt: it shows the order and always answers unpaid.
package com.wellebex.lib.activity.gh.payutil;

import android.view.View;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.medclientengine.utils.MessageUtils;

import org.json.JSONObject;

/**
 * Shows the booking to be paid; paying never goes through, so the booking stays unpaid.
 */
public class DemoActivity extends BaseActivity2 {

	@Override
	protected void initView() {
		addMainView(R.layout.pay_main);
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageUtils.showMessage(mThis, "支付服务不可用，订单未支付");
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void fillData(JSONObject data) {
		RegisterData order = new RegisterData(data);
		((TextView) findViewById(R.id.price)).setText(order.getDepName() + " " + order.getDrName() + "\n"
				+ order.getDate() + " " + order.getDay() + "\n金额：" + order.getCost() + "元");
	}
}
