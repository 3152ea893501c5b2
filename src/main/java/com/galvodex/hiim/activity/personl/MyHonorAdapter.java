/*
 * Feeds a list view with honor entries from a JSONArray, one row per array element. Each row shows
 * that element's "time" and "content" strings, and only the first row shows the honor heading. Row
 * views are reused through a ViewHolder stored in each row's tag.
 */
package com.galvodex.hiim.activity.personl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.hiim.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHonorAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray glorious = null;

    public MyHonorAdapter(Context context, JSONArray glorious) {
        this.glorious = glorious;
        mContext = context;
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject = null;
        try {
            // Returns null instead of throwing when the position is out of range or the element is
            // not a JSON object.
            jsonObject = glorious.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int getCount() {
        // The array passed to the constructor must not be null, or this call throws.
        return glorious.length();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered; a recycled view brings its
        // holder back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_homepage_honor,
                    null);
            viewHolder.my_honor = (TextView) convertView.findViewById(R.id.my_honor);
            viewHolder.my_honor_time = (TextView) convertView.findViewById(R.id.my_honor_time);
            viewHolder.my_honor_content = (TextView) convertView.findViewById(R.id.my_honor_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the heading's space, so the time and content line up
        // with the first row.
        if (position == 0) {
            viewHolder.my_honor.setVisibility(View.VISIBLE);
        } else {
            viewHolder.my_honor.setVisibility(View.INVISIBLE);
        }
        try {
            // A missing "time" or "content" key throws, which leaves the text a recycled row
            // showed before.
            viewHolder.my_honor_time.setText(glorious.getJSONObject(position).getString("time"));
            viewHolder.my_honor_content.setText(glorious.getJSONObject(position).getString(
                    "content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {

        public TextView my_honor;
        public TextView my_honor_time;
        public TextView my_honor_content;
    }

}
