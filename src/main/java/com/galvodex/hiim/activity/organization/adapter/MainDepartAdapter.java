/*
 * Binds a JSONArray of organization entries to list rows that all use one layout holding both a
 * department block and an employee block. The isDepart value given at construction decides, for
 * every row, which block is visible and which JSON keys are read. Department rows show a name cut
 * to 12 characters and a member count. Employee rows show name, post and avatar, plus a badge
 * coloured by level and labelled as director or admin. A JSONException while binding is printed,
 * and the fields not yet set keep whatever the reused view last held.
 */
package com.galvodex.hiim.activity.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDepartAdapter extends BaseAdapter {



    private Context mContext;

    private JSONArray childdepartlist;

    /**
     * 0 selects department rows and any other value selects employee rows; it is fixed for the
     * adapter's life.
     */
    private int isDepart = 0;

    public MainDepartAdapter(Context mContext, JSONArray childdepartlist,int isDepart) {
        this.childdepartlist = childdepartlist;
        this.mContext = mContext;
        this.isDepart=isDepart;
    }

    @Override
    public int getCount() {
        // The array is kept by reference, so edits made by the caller appear after
        // notifyDataSetChanged.
        return childdepartlist.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // Returns null when the position holds no JSON object, because the JSONException is only
        // printed.
        JSONObject jsonObject=null;
        try {
             jsonObject=childdepartlist.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so a row is identified only by its position.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates the view and looks up the eight views only for a new row, caching them in the
        // tag. A reused row takes the cached holder, so the layout must keep every id looked up
        // here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_depart, null);
            viewHolder.main_depart_name = (TextView) convertView.findViewById(R.id.main_depart_name);
            viewHolder.every_depart_person_num= (TextView) convertView.findViewById(R.id.every_depart_person_num);
            viewHolder.employee_name= (TextView) convertView.findViewById(R.id.employee_name);
            viewHolder.director= (TextView) convertView.findViewById(R.id.director);
            viewHolder.employee_position= (TextView) convertView.findViewById(R.id.employee_position);
            viewHolder.department= (RelativeLayout) convertView.findViewById(R.id.department);
            viewHolder.employee= (RelativeLayout) convertView.findViewById(R.id.employee);
            viewHolder.employee_head= (RoundedImageView) convertView.findViewById(R.id.employee_head);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both blocks exist in every row, so toggling visibility picks one, and a reused row is
        // switched each time.
        if (isDepart==0){
            viewHolder.department.setVisibility(View.VISIBLE);
            viewHolder.employee.setVisibility(View.GONE);
            try {
                // A name longer than 12 characters is cut: a 15-character name shows its first 12
                // followed by "...", while a name of 12 or fewer shows whole. A missing orgName
                // throws and skips the count below.
                if (childdepartlist.getJSONObject(position).getString("orgName").length() > 12) {
                    viewHolder.main_depart_name.setText(String.valueOf(childdepartlist.getJSONObject(position).getString("orgName").substring(0, 12)) + "...");
                } else {
                    viewHolder.main_depart_name.setText(childdepartlist.getJSONObject(position).getString("orgName"));
                }
                // getString also returns a numeric value as text, so a count sent as 8 shows "8".
                viewHolder.every_depart_person_num.setText(childdepartlist.getJSONObject(position).getString("custNum"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            viewHolder.department.setVisibility(View.GONE);
            viewHolder.employee.setVisibility(View.VISIBLE);
            try {
                // A missing or non-numeric orglevel throws here, so the badge, name, post and
                // avatar all keep their previous content.
                int level = childdepartlist.getJSONObject(position).getInt("orglevel");

                // Levels 1, 2 and 3 have their own colours, and any other value, such as 0 or 5,
                // uses the level4 colour.
                if (level == 1) {
                    viewHolder.director.setBackgroundColor(mContext.getResources().getColor(R.color.level1));
                } else if(level == 2){
                    viewHolder.director.setBackgroundColor(mContext.getResources().getColor(R.color.level2));
                }else if (level == 3){
                    viewHolder.director.setBackgroundColor(mContext.getResources().getColor(R.color.level3));
                }else {
                    viewHolder.director.setBackgroundColor(mContext.getResources().getColor(R.color.level4));
                }

                // The director check wins, so an entry with both isChiefor and isAdmin set to "1"
                // shows the director text. With neither flag set, the badge is hidden although its
                // colour was already set.
                if (childdepartlist.getJSONObject(position).getString("isChiefor").equals("1")) {
                    viewHolder.director.setText(mContext.getResources().getText(R.string.director));
                    viewHolder.director.setVisibility(View.VISIBLE);
                } else if (childdepartlist.getJSONObject(position).getString("isAdmin").equals("1")) {
                    viewHolder.director.setText("管理员");
                    viewHolder.director.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.director.setVisibility(View.GONE);
                }

                viewHolder.employee_name.setText(childdepartlist.getJSONObject(position).getString("nickName"));
                viewHolder.employee_position.setText(childdepartlist.getJSONObject(position).getString("postName"));
                // APIConfiguration builds the avatar URL from custId, and the view loads it
                // through SetUrl.
                viewHolder.employee_head.SetUrl(APIConfiguration.getAvatarUrlNormal(childdepartlist.getJSONObject(position).getString("custId"), 1),true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Kept in each row's tag so that reuse skips findViewById.
     */
    private class ViewHolder {
        public TextView main_depart_name;//部门名称
        public TextView every_depart_person_num;//部门总人数
        public TextView employee_name;//人员名称
        public TextView employee_position;//岗位名称
        public TextView director;//主管
        public RelativeLayout department;
        public RelativeLayout employee;
        public RoundedImageView employee_head;
    }
}
