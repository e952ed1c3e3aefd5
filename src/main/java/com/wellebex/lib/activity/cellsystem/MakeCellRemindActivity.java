/*
 * Sets up a queue-call reminder: a wheel offers the numbers 1 to 100, and two toggles choose
 * vibration and sound alerts. renderContentView caches the JSON string passed under "data" (start,
 * end, n, c, queueId) in tempData. Toggling vibration on plays the pattern once, and every
 * vibration tap stops any ringtone preview. Toggling sound on posts listenRunnable to preview the
 * default ringtone. Confirm calls addAlert only when end is greater than start. addAlert stores
 * the toggle flags and sends request type 3586, and onStop and onDestroy stop vibration and the
 * player.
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

public class MakeCellRemindActivity extends BaseActivity implements
		View.OnClickListener {
	private WheelView counts;

	private TextView vibrationTextView;
	private TextView listenTextView;
	private Button mBtn;

	private Drawable chosenIcon;
	private Drawable unchosenIcon;
	private Vibrator vibrator;

	/**
	 * Here start and end only decide whether confirm sends a request; the wheel range does not use
	 * them.
	 */
	private int start;
	private int end;
	
	private JSONObject tempData;

	/**
	 * Vibrator timings in ms, alternating off and on: wait 100, vibrate 400, wait 100, vibrate
	 * 400.
	 */
	private long[] pattern = { 100L, 400L, 100L, 400L };

	private MediaPlayer mp;
	/**
	 * Created during construction on the main thread, so posted runnables, including the delayed
	 * ringtone stop, run there.
	 */
	private Handler handler = new Handler();

	private Boolean mIsVibration = false;
	private Boolean mIsListen = false;

	@Override
	public void renderContentView(Bundle bundle, JSONObject params) {

		addMainView(R.layout.activity_makecellremind);

		counts = (WheelView) findViewById(R.id.counts);
		vibrationTextView = (TextView) findViewById(R.id.vibration);
		listenTextView = (TextView) findViewById(R.id.listen);
		mBtn =(Button) findViewById(R.id.make_cell_confirm_btn);

		vibrationTextView.setOnClickListener(this);
		listenTextView.setOnClickListener(this);
		mBtn.setOnClickListener(this);

		String data = JsonUtils.getStr(params,"data");
		try {
			//临时缓存数据
			tempData = new JSONObject(data);
			// Non-numeric text makes parseInt throw NumberFormatException, which this catch does
			// not handle.
			start = Integer.parseInt(JsonUtils.getStr(tempData,"start"));
			end = Integer.parseInt(JsonUtils.getStr(tempData,"end"));
			// Item index 0 shows 1 and index 99 shows 100, which is why addAlert adds 1 to the
			// index.
			counts.setViewAdapter(new NumericWheelAdapter(
					this, 1, 100));
			counts.setVisibleItems(4);

			// Both listeners do nothing; the chosen number is read only when confirm is pressed.
			counts.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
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

			// setCompoundDrawables draws nothing without bounds, so each icon is sized to its
			// minimum size. Both toggles start unchosen.
			chosenIcon = getResources().getDrawable(R.drawable.icon_choosed_clock);
			chosenIcon.setBounds(0, 0, chosenIcon.getMinimumWidth(),
					chosenIcon.getMinimumHeight());

			unchosenIcon = getResources().getDrawable(
					R.drawable.icon_nochoosed_clock);
			unchosenIcon.setBounds(0, 0, unchosenIcon.getMinimumWidth(),
					unchosenIcon.getMinimumHeight());

			vibrationTextView.setCompoundDrawables(null, null, unchosenIcon, null);
			listenTextView.setCompoundDrawables(null, null, unchosenIcon, null);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.vibration) {
			if (mIsVibration) {
				vibrationTextView
						.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsVibration = false;
			} else {
				vibrationTextView.setCompoundDrawables(null, null, chosenIcon, null);
				mIsVibration = true;
				// A repeat index of -1 plays the pattern once, as a preview of the chosen alert.
				vibrator.vibrate(pattern, -1);
			}
			
			if(mp!=null && mp.isPlaying()){
				mp.stop();
			}
		}

		if (v.getId() == R.id.listen) {
			if (mIsListen) {
				listenTextView.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsListen = false;
			} else {
				listenTextView.setCompoundDrawables(null, null, chosenIcon, null);
				mIsListen = true;
				// Turning sound off does not stop a preview already playing; that happens only
				// through the vibration toggle or the delayed stop.
				handler.post(listenRunnable);
			}
		}

		if (v == mBtn) {
			// For example, start 5 and end 5 close the screen with no request and no result set.
			if(end>start){
				addAlert();
			}else{
				finish();
			}
		}
	}
	
	private void addAlert(){
		
		// The wheel starts at 1, so the item index plus 1 is the number shown.
		int num = counts.getCurrentItem()+1;
		// Example: index 0 gives 1 and index 99 gives 100.
		if(num>0){
			JSONObject data = new JSONObject();
			JSONObject jsonReq = new JSONObject();
			try {
				String n = JsonUtils.getStr(tempData,"n");
				String c = JsonUtils.getStr(tempData,"c");
				String queueId = JsonUtils.getStr(tempData,"queueId");
				// Flags are stored under queueId before the request is sent, so they are kept even
				// if the server rejects it.
				AppConfig.setRmdAlert(this,queueId,mIsVibration,mIsListen);
				data.put("queueId", queueId);
				data.put("num", num);
				data.put("n", n);
				data.put("c", c);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonUtils.put(jsonReq,"request_entity", data);
			JsonUtils.put(jsonReq,"request_type", 3586);
			CloudUtils.sendRequests(mThis, true, jsonReq,
					new JsonResultHandler() {
						@Override
						protected void onSuccess(int statusCode, JSONObject json) {
							MessageUtils.showMessage(MakeCellRemindActivity.this, "添加成功！！！");
							// RESULT_OK tells the calling screen that a reminder was added.
							MakeCellRemindActivity.this.setResult(RESULT_OK);
							MakeCellRemindActivity.this.finish();
						}

						@Override
						protected void onFailure(int statusCode, JSONObject json) {
							MessageUtils.showMessage(mThis,
									JsonUtils.getStr(json, "msg"));
						}
					});
		}else{
			MessageUtils.showMessage(mThis,"请选择你需要提醒的号码!");
		}
	}

	/**
	 * Plays the default ringtone only if nothing is playing, then stops it 4000 ms later without
	 * holding up the main thread. Each run releases the last MediaPlayer and puts a new one in mp.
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
						mp.setDataSource(MakeCellRemindActivity.this,
								RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						mp.prepare();
						mp.start();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mp.stop(); // 仅仅播放一次
							}
						}, 4000);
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
		}
	};
	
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
		// Clears the pending delayed stop so it cannot run after the player below is released.
		handler.removeCallbacksAndMessages(null);
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}

}
