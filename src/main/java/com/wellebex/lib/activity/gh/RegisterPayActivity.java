/*
 * Shows the registration payment screen, whose button opens RegisterPaySuccessActivity with module
 * type 1043 and no data.
 */
package com.wellebex.lib.activity.gh;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medclientuikit.activity.BaseActivity;

import org.json.JSONObject;

public class RegisterPayActivity extends BaseActivity{
    private Button button;
    @Override
    public void renderContentView(Bundle bundle, JSONObject json) {
        addMainView(R.layout.activity_gh_zhifu);
        try{
            button=(Button)findViewById(R.id.zhifu_button);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openActivity(makeStyle(RegisterPaySuccessActivity.class, 1043,
                            "预约挂号", "back", "返回", null, null), null);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
