/*
 * Loads the user's queue entries from the cloud and lists them, with a per-row toggle for call
 * reminders. renderContentView parses the "data" string from the launch JSON into tempData and
 * hands it to fillData. fillData sends request type 3585 carrying that object and, on success,
 * turns the response into MyCellListData rows shown through MyCellListAdapter; on failure or an
 * empty result it swaps the list for an error or no-data image. tempData is shared state: the
 * right button, a RESULT_OK return for request code 101 and a successful reminder deletion each
 * reload with it, and the adapter writes queue fields into it before opening the reminder settings
 * screen.
 */
package com.wellebex.lib.activity.cellsystem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.util.ViewHolder;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.ui.widget.ToggleButton;
import com.wellebex.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCellListActivity extends BaseActivity {

	private ListView		listView;
	private List<MyCellListData>	list			= null;
	private MyCellListAdapter	adapter;
	private ImageView		noDataImage, errorImage;
	private JSONObject		tempData;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		addMainView(R.layout.activity_comlist);
		listView = (ListView) findViewById(R.id.comlist);
		noDataImage = (ImageView) findViewById(R.id.img_no_data);
		errorImage = (ImageView) findViewById(R.id.img_error);
		listView.setDividerHeight(0);
		String strData = JsonUtils.getStr(data, "data");
		// If the string is not valid JSON the exception is only printed and tempData keeps its
		// previous value, so fillData still runs with that value.
		try {
			tempData = new JSONObject(strData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		fillData(tempData);
	}

	protected void fillData(JSONObject orderCell) {
		// Stored so that every later reload resends the same request entity.
		tempData = orderCell;
		JSONObject jsonReq = new JSONObject();
		try {
			// The entity is wrapped in a request_type/request_entity envelope; a JSONException
			// while building it is rethrown unchecked.
			jsonReq.put("request_type", 3585);
			jsonReq.put("request_entity", orderCell);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onFailure(int statusCode, JSONObject response) {
				// On failure only the error image is visible, hiding any list from an earlier
				// load.
				listView.setVisibility(View.GONE);
				errorImage.setVisibility(View.VISIBLE);
				noDataImage.setVisibility(View.GONE);
			}

			@Override
			protected void onSuccess(int statusCode, JSONObject response) {
				// parseCellListData returns an empty list rather than null when "items" is missing
				// or empty, so the size check below cannot hit null.
				list = MyCellListData.parseCellListData(response);
				// A fresh adapter per successful load also resets its passedWarned flag.
				adapter = new MyCellListAdapter(MyCellListActivity.this, list);
				listView.setAdapter(adapter);
				if (list.size() == 0) {
					listView.setVisibility(View.GONE);
					errorImage.setVisibility(View.GONE);
					noDataImage.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					errorImage.setVisibility(View.GONE);
					noDataImage.setVisibility(View.GONE);
				}
			}

		});
	}

	@Override
	protected void clickRightButton(View view) {
		fillData(tempData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 101 is the one getView uses to open the reminder settings screen; the list reloads
		// only when that screen returns RESULT_OK.
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				fillData(tempData);
			}
			break;
		}

	}

	public class MyCellListAdapter extends CustomListAdapter<MyCellListData> {
		// Each load makes a new adapter, so the passed-number warning shows once a load.
		private boolean passedWarned;

		public MyCellListAdapter(Context context, List<MyCellListData> list) {
			super(context, list);
		}

		public void delItem(int position) {
			if (this.mData != null) {
				this.mData.remove(position);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their views cached in a ViewHolder kept as the row's tag,
			// so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = this.mInflater.inflate(R.layout.item_mycelllist, null);
				viewHolder.label1 = (TextView) convertView.findViewById(R.id.item_dep_text);
				viewHolder.label2 = (TextView) convertView.findViewById(R.id.item_number);
				viewHolder.label3 = (TextView) convertView.findViewById(R.id.item_cur_name);
				viewHolder.label4 = (TextView) convertView.findViewById(R.id.item_cur_number);
				viewHolder.label5 = (TextView) convertView.findViewById(R.id.item_cell_state);
				viewHolder.label6 = (TextView) convertView.findViewById(R.id.item_remid_number);
				viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.button_clock_switch);
				viewHolder.label7 = (TextView) convertView.findViewById(R.id.item_remid_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyCellListData myCellData = getItem(position);

			if (myCellData != null) {
				viewHolder.label1.setText(myCellData.getDep() == null ? "" : myCellData.getDep());
				// label2 gets the number now being called and label4 the user's own number, each
				// followed by the 号 suffix.
				viewHolder.label2.setText(myCellData.getCurNumber() + "号");
				viewHolder.label3.setText((myCellData.getCurName() == null ? "" : myCellData.getCurName()) + "：");
				viewHolder.label4.setText(myCellData.getNumber() + "号");
				viewHolder.label5.setText(stateString(myCellData.getCellState()));

				// isClock is 1 only when the entry carried a reminder record; only then is the
				// reminder number shown.
				if (myCellData.getIsClock() == 1) {
					viewHolder.label7.setText("已开启提醒");
					viewHolder.label6.setVisibility(View.VISIBLE);
					viewHolder.label6.setText("第" + myCellData.getRemindNumber() + "号");
				} else {
					viewHolder.label7.setText("暂未开启提醒");
					viewHolder.label6.setVisibility(View.GONE);
				}
				// 是否已过号
				viewHolder.toggleButton.setClickable(false);
				// The toggle is usable only while the user's number is ahead of the one being
				// called: own 15 with 12 called is active, own 12 with 12 called counts as passed.
				if (list.get(position).getNumber() > list.get(position).getCurNumber()) {
					viewHolder.toggleButton.setClickable(true);
					// 判断初始开关
					if (myCellData.getIsClock() == 0) {
						// The initial toggle position mirrors isClock: 0 starts off, anything else
						// starts on.
						viewHolder.toggleButton.setToggleOff(false);
					} else {
						viewHolder.toggleButton.setToggleOn(false);
					}
					// Copied into a final local so the click listener can read the toggle's
					// current state.
					final ToggleButton toggleButton = viewHolder.toggleButton;

					viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On means a reminder exists, so a click deletes it; off writes
							// queueId, start (current number) and end (own number) into tempData
							// and opens the reminder screen with code 101. Those keys stay in
							// tempData and go out with later reloads.
							if (toggleButton.isToggleOn()) {
								// 删除按钮操作
								deleteAlert(list.get(position));
							} else {
								// 打开提醒设置界面
								JsonUtils.put(tempData, "queueId", list.get(position).getQueueId());
								JsonUtils.put(tempData, "start", list.get(position).getCurNumber());
								JsonUtils.put(tempData, "end", list.get(position).getNumber());
								openActivityForResult(
										101,
										makeStyle(MakeCellReminderActivity.class, 17, "叫号提醒设置", "back",
												"返回", null, null), tempData.toString());
							}
						}
					});
				} else {
					// Passed numbers are forced off and unclickable, and the warning shows only
					// for the first such row this adapter renders.
					viewHolder.toggleButton.setClickable(false);
					viewHolder.toggleButton.setToggleOff(false);
					if (!passedWarned) {
						passedWarned = true;
						MessageUtils.showMessage(mThis, "请注意就诊时间，非常抱歉您的号码已经过号！");
					}
				}

			}
			return convertView;
		}

		private void deleteAlert(MyCellListData selectedItem) {
			// Builds a request of type 3587 with the entry's queueId and reminder number plus the
			// n, c and ic values copied from tempData; success reloads the list and failure shows
			// the response's "msg".
			JSONObject datas = new JSONObject();
			JSONObject jsonReq = new JSONObject();
			try {
				String n = JsonUtils.getStr(tempData, "n");
				String c = JsonUtils.getStr(tempData, "c");

				datas.put("queueId", selectedItem.getQueueId());
				datas.put("num", selectedItem.getRemindNumber());
				datas.put("n", n);
				datas.put("c", c);
				datas.put("ic", JsonUtils.getStr(tempData, "ic"));

			} catch (JSONException e) {
				// A failure while filling the entity is only printed; the request is still sent
				// with whatever fields were added.
				e.printStackTrace();
			}
			JsonUtils.put(jsonReq, "request_entity", datas);
			JsonUtils.put(jsonReq, "request_type", 3587);

			CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject response) {
					fillData(tempData);
				}

				@Override
				protected void onFailure(int statusCode, JSONObject response) {
					String msg = JsonUtils.getStr(response, "msg");
					MessageUtils.showMessage(mThis, msg);
				}
			});

		}

		// 获得排队状态
		public String stateString(int queueStatus) {
			// Maps status codes 0 to 7 to fixed labels, for example 3 gives "受理..."; any other
			// value yields an empty string.
			String queueStatusDesc = "";
			if (queueStatus == 0) {
				queueStatusDesc = "暂停...";
			} else if (queueStatus == 1) {
				queueStatusDesc = "等待...";
			} else if (queueStatus == 2) {
				queueStatusDesc = "准备...";
			} else if (queueStatus == 3) {
				queueStatusDesc = "受理...";
			} else if (queueStatus == 4) {
				queueStatusDesc = "完成...";
			} else if (queueStatus == 5) {
				queueStatusDesc = "放弃...";
			} else if (queueStatus == 6) {
				queueStatusDesc = "退号...";
			} else if (queueStatus == 7) {
				queueStatusDesc = "暂挂...";
			}
			return queueStatusDesc;
		}

	}
}
