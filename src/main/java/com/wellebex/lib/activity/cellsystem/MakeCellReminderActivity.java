/*
 * Sets up a queue-call reminder on a wheel that offers only the numbers from start to end taken
 * from the "data" JSON. Choices for vibration and sound are toggles, each previewed on selection.
 * Confirm calls addAlert when end is greater than start and otherwise just closes the screen.
 * addAlert stores the toggle flags under queueId and sends request type 3586 with queueId, num, c
 * and ic. On success it finishes with RESULT_OK. onStop cancels vibration, and onDestroy clears
 * pending callbacks and releases the player.
 */
package com.wellebex.lib.activity.cellsystem;

import android.app.Service;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.io.IOException;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeCellReminderActivity extends BaseActivity implements View.OnClickListener {
	private WheelView counts;

	private TextView vibrationTextView;
	private TextView listenTextView;
	private Button make_cell_confirm_btn;
	private Button make_cell_cancel_btn;

	private Drawable chosenIcon;
	private Drawable unchosenIcon;
	private Vibrator vibrator;

	private int start;
	private int end;

	/**
	 * Vibrator timings in ms, alternating off and on: wait 100, vibrate 400, wait 100, vibrate
	 * 400.
	 */
	private long[] pattern = {100L,400L,100L,400L};

	private MediaPlayer mp;
	/**
	 * Created on the main thread during construction, so the delayed ringtone stop runs there too.
	 */
	private Handler handler = new Handler();

	private Boolean mIsVibration = false;
	private Boolean mIsListen = false;

	private JSONObject tempData;

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		addMainView(R.layout.activity_makecellremind);

		counts = (WheelView)findViewById(R.id.counts);
		vibrationTextView = (TextView)findViewById(R.id.vibration);
		listenTextView = (TextView)findViewById(R.id.listen);
		make_cell_confirm_btn = (Button)findViewById(R.id.make_cell_confirm_btn);

		vibrationTextView.setOnClickListener(this);
		listenTextView.setOnClickListener(this);
		make_cell_confirm_btn.setOnClickListener(this);
		String data = JsonUtils.getStr(json,"data");
		try {
			//临时缓存数据
			tempData = new JSONObject(data);
			start = Integer.parseInt(JsonUtils.getStr(tempData,"start"));
			end = Integer.parseInt(JsonUtils.getStr(tempData,"end"));
			// The range is inclusive: start 12 and end 20 give nine items, from 12 to 20.
			counts.setViewAdapter(new NumericWheelAdapter(
					this, start, end));
			counts.setVisibleItems(4);

			// Both listeners are empty; the value is read only in addAlert.
			counts.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
									  int newValue) {
				}
			});

			counts.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {

				}
			});

			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

			chosenIcon = getResources().getDrawable(R.drawable.icon_choosed_clock);
			chosenIcon.setBounds(0, 0, chosenIcon.getMinimumWidth(), chosenIcon.getMinimumHeight());

			// Bounds must be set because setCompoundDrawables draws nothing without them.
			unchosenIcon = getResources().getDrawable(R.drawable.icon_nochoosed_clock);
			unchosenIcon.setBounds(0, 0, unchosenIcon.getMinimumWidth(), unchosenIcon.getMinimumHeight());

			vibrationTextView.setCompoundDrawables(null, null, unchosenIcon, null);
			listenTextView.setCompoundDrawables(null, null, unchosenIcon, null);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		// Views are compared by identity, since this activity is the listener for all three.
		if (v == vibrationTextView) {
			if(mIsVibration) {
				vibrationTextView
						.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsVibration = false;// 是否震动
			} else {
				vibrationTextView.setCompoundDrawables(null, null, chosenIcon, null);
				mIsVibration = true;
				// Repeat index -1 plays the pattern once, as a preview.
				vibrator.vibrate(pattern, -1);
			}

			// Any ringtone preview stops on every vibration tap, whether it turns vibration on or
			// off.
			if(mp!=null && mp.isPlaying()){
				mp.stop();
			}
		}

		if (v == listenTextView) {
			if(mIsListen) {
				listenTextView.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsListen = false;// 是否听见
			} else {
				listenTextView.setCompoundDrawables(null, null, chosenIcon, null);
				mIsListen = true;// 是否听见

				handler.post(listenRunnable);
			}
		}

		if (v == make_cell_confirm_btn){
			// When end is not above start, for example both 15, the wheel holds one number and
			// confirm just closes with no request and no result.
			if(end>start) {
				addAlert();//请求我要服务器提醒
			}else{
				finish();
			}
		}
	}

	private void addAlert(){

		// Index to number: with start 12, index 3 gives 15.
		int num = counts.getCurrentItem()+start;
		// With start 0, index 0 gives 0, so the prompt is shown instead of a request.
		if(num>0){
			JSONObject data = new JSONObject();
			JSONObject jsonReq = new JSONObject();
			try {
				String c = JsonUtils.getStr(tempData, "c");
				String queueId = JsonUtils.getStr(tempData, "queueId");
				// Flags are saved before the request goes out, so they remain even when it fails.
				AppConfig.setRmdAlert(this, queueId, mIsVibration, mIsListen);
				data.put("queueId", queueId);
				data.put("num", num);
				data.put("c", c);
				// This request sends ic from the passed data and no name field.
				data.put("ic", JsonUtils.getStr(tempData, "ic"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonUtils.put(jsonReq,"request_entity",data);
			JsonUtils.put(jsonReq,"request_type",3586);

			CloudUtils.sendRequests(mThis,true,jsonReq,new JsonResultHandler(){
				@Override
				protected void  onSuccess(int statusCode,JSONObject json){
					MessageUtils.showMessage(MakeCellReminderActivity.this, "添加成功！！！");
					MakeCellReminderActivity.this.setResult(RESULT_OK);
					MakeCellReminderActivity.this.finish();
				}

				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(json,"msg"));
				}
			});
		}else{
			MessageUtils.showMessage(mThis,"请选择你需要提醒的号码!");
		}
	}

	/**
	 * Starts the default ringtone only if nothing is playing, releasing the last player first. The
	 * screen's handler stops it 2000 ms later. The stop acts on whatever player mp holds at that
	 * moment.
	 */
	private Runnable listenRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Inside the anonymous class, this is the Runnable, so the lock is on
				// listenRunnable itself.
				synchronized (this) {
					if (mp == null || !mp.isPlaying()) {// 我们是否在播放一个呢
						if (mp != null) {
							mp.release();
						}
						mp = new MediaPlayer();
						mp.setDataSource(MakeCellReminderActivity.this,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						mp.prepare();
						mp.start();

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mp.stop();
							}
						}, 2000);
					}
				}
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}};

	@Override
	public void onStop() {
		super.onStop();
		// 当Activity不可见的时候停止震动
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending 2000 ms stop so it cannot run after the release below.
		handler.removeCallbacksAndMessages(null);
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}

}
