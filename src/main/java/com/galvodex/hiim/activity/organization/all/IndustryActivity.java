/*
 * Lets the user pick an industry from a grouped list and returns the choice to the caller.
 * initData parses the JSON array passed in the "mIndustryArray" extra into OrgEnum values, then
 * builds one group per entry of the R.array.Industries resource, using each value's pid to place
 * it. The adapter shows those groups, and a tap on an item returns its real and display values
 * with RESULT_OK. The title's right button returns RESULT_OK with no extras.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.activity.organization.adapter.OrgIndustriesAdapter;
import com.galvodex.hiim.callback.FlowCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IndustryActivity extends Activity {

    private TextView title;

    private ImageView back;
    private JSONArray mIndustryArray = new JSONArray();

    private OrgIndustriesAdapter orgIndustriesAdapter;
    /**
     * Group i matches items[i] and holds the values whose pid is i + 1; values with a pid outside
     * 1 to items.length appear in no group.
     */
    private List<List<OrgData.OrgEnum>> listOrgIndustries = new ArrayList<>();
    private ListView listview_industries;
    private List<OrgData.OrgEnum> allIndustries = new ArrayList<>();
    private RelativeLayout title_right_layout;
    private TextView title_right_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_industry);
        // initView runs first because initListener and initData use the views it looks up.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        try {
            mIndustryArray = new JSONArray(getIntent().getStringExtra("mIndustryArray"));
            allIndustries = OrgData.OrgEnum.getOrgEnums(mIndustryArray);
            String[] items = getResources().getStringArray(R.array.Industries);
            for (int i = 0; i < items.length; i++) {
                List<OrgData.OrgEnum> listEnums = new ArrayList<>();
                for (int j = 0; j < allIndustries.size(); j++) {
                    OrgData.OrgEnum orgEnum = allIndustries.get(j);
                    // Example: with pid 3 the value lands in group index 2, beside the third
                    // industry label.
                    if (i + 1 == orgEnum.pid) {
                        listEnums.add(orgEnum);
                    }
                }
                listOrgIndustries.add(listEnums);
            }
            // The caller's current "realValue" extra is handed to the adapter along with the
            // groups and labels.
            orgIndustriesAdapter = new OrgIndustriesAdapter(this, listOrgIndustries, items, getIntent().getStringExtra("realValue"), new FlowCallBack.FlowItemCallBack() {
                @Override
                public void flowItemClick(String realValue, String displayValue) {
                    Intent intent = new Intent();
                    // The result keys are all lowercase, unlike the "realValue" extra read above.
                    intent.putExtra("realvalue", realValue);
                    intent.putExtra("displayvalue", displayValue);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            listview_industries.setAdapter(orgIndustriesAdapter);
            orgIndustriesAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initListener() {
        title_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The result carries no extras, so the caller gets RESULT_OK without a chosen
                // value.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        title = (TextView) findViewById(R.id.title_textview);
        title.setText(getResources().getString(R.string.industry));
        title_right_layout = (RelativeLayout) findViewById(R.id.title_right_layout);
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        listview_industries = (ListView) findViewById(R.id.listview_industries);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity registration made in onCreate.
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }


}
