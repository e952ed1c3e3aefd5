/*
 * Shows one doctor's appointment schedule as a table and starts a booking when a cell is tapped.
 * initView must run first, because fillData writes into mTable. fillData calls setDoctorTitle,
 * which sets mDoctor and fills the header views, and only then installs the table adapter and the
 * cell-click handler, which both read mDoctor. A booking click sends the doctor, schedule and
 * hospital ids to the cloud service and opens RegistrationActivity with the reply, extended with
 * the hospital id and the doctor's JSON. checkPhone is a separate query that can reveal mTvSubmit
 * with a phone number stored in its tag.
 */
package com.wellebex.lib.activity.gh;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.registration.HospitalRegisterIntroActivity;
import com.wellebex.lib.adapter.TableAdapter;
import com.wellebex.lib.fragment.FlagImageView;
import com.wellebex.lib.fragment.TableFragment;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.ImageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegDoctorBaseActivity extends BaseActivity2 {
    /**
     * Set by setDoctorTitle from the "doc" object, or from the whole data object; the cell-click
     * handler and the booking reply both read it.
     */
    protected DoctorData mDoctor;
    protected TableFragment mTable;
    private TextView mTvSubmit;

    @Override
    protected void clickRightButton(View v) {
        // The right title-bar button returns to the main page rather than doing anything
        // schedule-specific.
        gotoMainPage();
    }

    void checkPhone() {
        try {
            JSONObject jsonReq = new JSONObject();
            // Request type 778 carries no entity; the reply decides whether a phone number is
            // offered.
            jsonReq.put("request_type", 778);
            CloudUtils.sendRequests(this, false, jsonReq, new JsonResultHandler() {

                @Override
                protected void onFailure(int statusCode, JSONObject json) {
                    // The failure path shows the server's "msg" text to the user.
                    MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                }

                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    try {
                        final int type = JsonUtils.getInt(json, "type");
                        // The button is shown only when type is 1 and "tel" is non-empty;
                        // otherwise it is left as it was.
                        if (1 == type) {
                            String strNumber = JsonUtils.getStr(json, "tel");
                            if (!TextUtils.isEmpty(strNumber)) {
                                mTvSubmit.setVisibility(View.VISIBLE);
                                // The number is kept in the view's tag so a later click handler
                                // can read it without another request.
                                mTvSubmit.setTag(strNumber);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void fillData(final JSONObject data) {
        // The parsed list is grouped five entries per table row, as getTableAdapter describes.
        final List<ScheduleData> datas = ScheduleData.parseScheduleData(data);
        // This runs before the table is set up, because the click handler below dereferences
        // mDoctor.
        setDoctorTitle(data);
        if (datas != null) {
            mTable.setTableAdapter(getTableAdapter(datas));
            mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {

                @Override
                public void onCellClick(View v, int row, int column) {
                    final JSONObject json = new JSONObject();
                    // Uses the same column-to-entry mapping as getValue and isCellEnable. For row
                    // 2 and column 3 it gives 2*5+4 = 14. Column 0 falls through to index 0.
                    int location = 0;
                    if (column == 1) {
                        location = row * 5;
                    }
                    if (column == 2) {
                        location = row * 5 + 1;
                    }
                    if (column == 3) {
                        location = row * 5 + 4;
                    }
                    JsonUtils.put(json, "did", mDoctor.getID());
                    JsonUtils.put(json, "sid", datas.get(location).getID());
                    JsonUtils.put(json, "hid", mDoctor.getHosId());
                    final JSONObject jq = new JSONObject();
                    // Request type 782 wraps the doctor id, schedule id and hospital id in
                    // "request_entity".
                    JsonUtils.put(jq, "request_type", 782);
                    JsonUtils.put(jq, "request_entity", json);
                    CloudUtils.sendRequests(mThis, true, jq, new JsonResultHandler() {

                        @Override
                        protected void onFailure(int statusCode, JSONObject json) {
                            MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                        }

                        @Override
                        protected void onSuccess(int statusCode, JSONObject json) {
                            // The hospital id and the doctor's own JSON are added to the server
                            // reply before it is handed, as a string, to RegistrationActivity.
                            JsonUtils.put(json, "hid", mDoctor.getHosId());
                            openActivity(makeStyle(RegistrationActivity.class, 0, "预约挂号", "back", "返回", "", "首页"),
                                    JsonUtils.put(json, "doc", mDoctor.toJson()).toString());
                        }
                    });
                }
            });
        }
    }

    // Each table row covers five schedule entries; columns 1, 2 and 3 read entries 0, 1 and 4 of that group.
    TableAdapter getTableAdapter(final List<ScheduleData> data) {
        return new TableAdapter() {

            String[] title = { "放号日", "上午", "下午", "全天" };

            @Override
            public int getColumnHighlight(int column) {
                // Only the date column (0) gets a background colour; 0 means no highlight.
                return column == 0 ? getResources().getColor(R.color.mui_leftdrawer_bg) : 0;
            }

            @Override
            public int getColumns() {
                return title.length;
            }

            @Override
            public int getRowHighlight(int row) {
                // Row index -1 gets the break-line colour; every other row gets 0.
                return row == -1 ? getResources().getColor(R.color.mui_module_breakline) : 0;
            }

            @Override
            public int getRows() {
                // Integer division drops any trailing partial group. For example, 12 entries give
                // 2 rows, and entries 10 and 11 never appear.
                return data.size() / 5;
            }

            @Override
            public CharSequence getTitle(int column) {
                return column >= 0 && column < getColumns() ? title[column] : null;
            }

            @Override
            public CharSequence getValue(int row, int column) {
                int location = 0;
                if (column == 1) {
                    location = row * 5;
                }
                if (column == 2) {
                    location = row * 5 + 1;
                }
                if (column == 3) {
                    location = row * 5 + 4;
                }
                // For column 0 this reads entry 0 of the whole list; that case replaces d from its
                // own group below.
                ScheduleData d = data.get(location);
                CharSequence ret = null;
                // A null entry in a schedule column yields an empty cell; column 0 goes on to
                // search its group.
                if (d == null && column != 0) return null;
                switch (column) {
                case 0:
                    // The date label comes from the first non-null entry among the row's five.
                    for (int i = 0; i < 5; i++) {
                        d = data.get(row * 5 + i);
                        if (d != null) {
                            break;
                        }
                    }
                    // Drops the first five characters of the date string and appends the day text
                    // after a space. Only the part before the first space is made bold.
                    ret = new StringBuilder(d.getDate().substring(5)).append(' ').append(d.getDay()).toString();
                    final SpannableString s = new SpannableString(ret);
                    s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ret = s;
                    break;
                case 1:
                    // An entry shows in the morning column only if its shift is 1. The afternoon
                    // column needs shift 2, and the full-day column needs shift 0. Otherwise the
                    // cell stays null.
                    if (d.getShift() == 1) {
                        ret = d.getDesc();
                        if (TextUtils.isEmpty(ret)) {
                            // An empty description falls back to the text for the entry's state.
                            ret = ScheduleConstants.getStateDesc(d.getState());
                        }
                    }
                    break;
                case 2:
                    if (d.getShift() == 2) {
                        ret = d.getDesc();
                        if (TextUtils.isEmpty(ret)) {
                            ret = ScheduleConstants.getStateDesc(d.getState());
                        }
                    }
                    break;
                case 3:
                    if (d.getShift() == 0) {
                        ret = d.getDesc();
                        if (TextUtils.isEmpty(ret)) {
                            ret = ScheduleConstants.getStateDesc(d.getState());
                        }
                    }
                    break;
                }
                if (!TextUtils.isEmpty(ret)) {
                    final SpannableString e = new SpannableString(ret);
                    // All non-empty cell text, the date label included, is drawn at 80% size.
                    e.setSpan(new RelativeSizeSpan(0.8F), 0, ret.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ret = e;
                }
                return ret;
            }

            @Override
            public boolean isCellEnable(int row, int column) {
                int location = 0;
                if (column == 1) {
                    location = row * 5;
                }
                if (column == 2) {
                    location = row * 5 + 1;
                }
                if (column == 3) {
                    location = row * 5 + 4;
                }
                ScheduleData sd = data.get(location);
                // Column 0 is never enabled, even though entry 0 is still read. A schedule cell is
                // enabled only when its entry exists and its state is STATE_OPEN.
                return column > 0 && sd != null && sd.getState() == ScheduleConstants.STATE_OPEN;
            }
        };
    }

    @Override
    protected void initView() {
        addMainView(R.layout.reg_date);
        mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.date_frag);
        // The arguments are passed straight to TableFragment. White is the cell text colour and
        // cell_bg the cell background.
        mTable.setBorderStyle(2, 0);
        mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
    }

    protected boolean needFavour() {
        // Subclasses can override this to switch the favourite feature on; the base returns false.
        return false;
    }

    void setDoctorTitle(JSONObject data) {
        if (data != null) {
            // Accepts either a wrapper with a nested "doc" object or the doctor object itself.
            JSONObject object = data.has("doc") ? JsonUtils.getJson(data, "doc") : data;
            mDoctor = new DoctorData(object);

            final FlagImageView avatar = (FlagImageView) findViewById(R.id.avatar_new);
            // Each header view is looked up and null-checked, so a layout that lacks any of them
            // still works.
            if (avatar != null) {
                // A non-zero expert value sets the avatar flag.
                avatar.setFlag(mDoctor.getExpert() != 0);
                ImageUtils.loadImage(mThis, mDoctor.getImage(), 5, avatar);
            }
            TextView vLabel = (TextView) findViewById(R.id.cate_name_new);
            if (vLabel != null) {
                vLabel.setText(mDoctor.getName());
            }
            vLabel = (TextView) findViewById(R.id.cate_doc_name);
            if (vLabel != null) {
                vLabel.setText(mDoctor.getDepName());
            }
            vLabel = (TextView) findViewById(R.id.cate_doc_skill);
            if (vLabel != null) {
                final String title = mDoctor.getTitle();
                vLabel.setText(TextUtils.isEmpty(title) ? "" : title);
            }

            vLabel = (TextView) findViewById(R.id.cate_doc_sc_new_edit);
            if (vLabel != null) {
                String goodAt = mDoctor.getGoodAt();
                vLabel.setText(goodAt);
            }

            vLabel = (TextView) findViewById(R.id.cate_doc_money_new);
            if (vLabel != null) {
                String cost = mDoctor.getCost();

                // Null, empty and zero-valued cost strings ("0", "0.0", "0.00") all show the
                // no-fee text instead.
                if (cost != null && !"".equals(cost) && !"0".equals(cost) && !"0.0".equals(cost) &&
                        !"0.00".equals(cost)) {
                    Pattern p = Pattern.compile("\\d+");
                    DecimalFormat d = new DecimalFormat("0.00");
                    // A cost that is not a valid number makes Double.valueOf throw
                    // NumberFormatException.
                    Double moneyD = Double.valueOf(cost);
                    String money = "￥" + d.format(moneyD);
                    // The first run of digits in the label's current text is replaced by the
                    // formatted amount. For example, cost "12.5" formats to "￥12.50", so a label
                    // reading "Fee 0" becomes "Fee ￥12.50".
                    String src = p.matcher(vLabel.getText().toString()).replaceFirst(money);
                    SpannableString stroke = new SpannableString(src);
                    int start = src.indexOf(money);
                    // The inserted amount is coloured red and enlarged to 1.2 times the size.
                    stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start + money.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + money.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    vLabel.setText(stroke);
                } else {
                    vLabel.setText("暂无挂号费信息");
                }
            }

            final TextView tvKnown = (TextView) findViewById(R.id.reg_txt_to_reg_notice);
            if (tvKnown != null) {
                // LinkMovementMethod is needed for the ClickableSpan below to receive taps.
                tvKnown.setMovementMethod(LinkMovementMethod.getInstance());
                String txt = "挂号前请仔细阅读《预约须知》";
                SpannableString ss = new SpannableString(txt);
                // The text before '《' is drawn in translucent black (alpha 0x55).
                ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The span runs from '《' to the end of the text; tapping it opens
                // HospitalRegisterIntroActivity.
                ss.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), null);
                    }
                }, txt.indexOf('《'), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvKnown.setText(ss);
            }

            vLabel = (TextView) findViewById(R.id.hos_name);
            if (vLabel != null) {
                // A null hospital name shows as empty text.
                vLabel.setText(mDoctor.getHosName() == null ? "" : mDoctor.getHosName());
            }
        }
    }

    /**
     * Holds one day's label and its morning and afternoon strings.
     */
    class Date {

        String day, am, pm;

        public Date(String day, String am, String pm) {
            this.day = day;
            this.am = am;
            this.pm = pm;
        }
    }

    /**
     * Builds seven Date entries, one per day starting from the current time.
     */
    class Stub {

        List<Date> data = new ArrayList<Date>();

        Stub() {
            // This is one day in milliseconds, 86,400,000. At most it is multiplied by 6, giving
            // 518,400,000, which stays within int range.
            int one = 24 * 60 * 60 * 1000;
            for (int i = 0; i < 7; i++) {
                // The format gives the month and day of month, then the abbreviated weekday, all
                // from the same timestamp through the '<' flag.
                data.add(new Date(String.format("%tm-%<td %<ta", System.currentTimeMillis() + one * i), am(i), pm(i)));
            }
        }

        String am(int i) {
            int column = 1;
            int row = i;
            // i*1 % 4 is zero only for i = 0 and 4 in the constructor's range, giving "0:1" and
            // "4:1"; every other day gets null.
            return row * column % 4 == 0 ? new StringBuilder().append(row).append(":").append(column).toString() : null;
        }

        String pm(int i) {
            int column = 2;
            int row = i;
            // i*2 % 4 is zero for every even i, so days 0, 2, 4 and 6 get "i:2" and odd days get
            // null.
            return row * column % 4 == 0 ? new StringBuilder().append(row).append(":").append(column).toString() : null;
        }
    }
}
