/*
 * Backs an alphabetised contact list where each row shows an avatar and a name, and the first row
 * of each letter group also shows that letter as a header. The SectionIndexer methods use the
 * first character of each entry's sort letters as the section number. getView asks for the row's
 * section and that section's first position, and shows the header only when the two coincide. In
 * colleague mode (mIsMate) rows also show a job title and prefer the real name.
 */
package com.galvodex.hiim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.contacts.SortModel;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.List;
import java.util.regex.Pattern;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list = null;
    private Context mContext;
    /**
     * Set once at construction. True selects the colleague layout with job title, false hides the
     * title and manager label.
     */
    private boolean mIsMate = false;

    public SortAdapter(Context mContext, List<SortModel> list, boolean is_mate) {
        this.mContext = mContext;
        this.list = list;
        mIsMate = is_mate;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void setData(List<SortModel> list) {
        // Replaces the reference only, without copying or re-sorting, so the list should already
        // be ordered by sort letters for the headers to group correctly.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Assumes a non-null list.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        final SortModel mSortModel = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_list_layout, null);
            viewHolder.avatarIv = (MaskImageView) view.findViewById(R.id.user_avatar);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.user_name);
            viewHolder.user_is_manager = (TextView) view.findViewById(R.id.user_is_manager);
            viewHolder.user_position = (TextView) view.findViewById(R.id.user_position);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Example: sort letters A, A, B give sections 65, 65, 66. Row 1 finds section 65 first at
        // row 0, so its header is hidden, while rows 0 and 2 show "A" and "B". If entries with the
        // same letter are not adjacent, only the earliest one gets a header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mSortModel.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.avatarIv.SetUrl(APIConfiguration.getAvatarUrlNormal(mSortModel.getmFriendEntity().cust_id, 1));
        // 优先显示真实姓名
        if (mIsMate) {
            // The name is the real name, then the remark name, then the nickname.
            viewHolder.user_position.setVisibility(View.VISIBLE);
            viewHolder.user_position.setText(mSortModel.getmFriendEntity().postName);

            if (!TextUtils.isEmpty(mSortModel.getmFriendEntity().name))
                viewHolder.nameTv.setText(mSortModel.getmFriendEntity().name);
            else if (!TextUtils.isEmpty(mSortModel.getmFriendEntity().remarks_name))
                viewHolder.nameTv.setText(mSortModel.getmFriendEntity().remarks_name);
            else
                viewHolder.nameTv.setText(mSortModel.getmFriendEntity().nick_name);

            // A null, empty or "0" isChiefor counts as no manager role. Otherwise levels "1", "2"
            // and "3" each pick their own background, and any other level gets the fourth.
            if (mSortModel.getmFriendEntity().isChiefor == null || mSortModel.getmFriendEntity().isChiefor.equals("") || mSortModel.getmFriendEntity().isChiefor.equals("0")) {
                viewHolder.user_is_manager.setVisibility(View.GONE);
            } else {
                viewHolder.user_is_manager.setVisibility(View.GONE);
                if (mSortModel.getmFriendEntity().level.equals("1")) {
                    viewHolder.user_is_manager.setBackgroundResource(R.drawable.bg_purple1);
                } else if (mSortModel.getmFriendEntity().level.equals("2")) {
                    viewHolder.user_is_manager.setBackgroundResource(R.drawable.bg_purple2);
                } else if (mSortModel.getmFriendEntity().level.equals("3")) {
                    viewHolder.user_is_manager.setBackgroundResource(R.drawable.bg_purple3);
                } else {
                    viewHolder.user_is_manager.setBackgroundResource(R.drawable.bg_purple4);
                }
            }
        } else {
            // Outside colleague mode only the remark name and nickname apply. The title and
            // manager views are hidden because a recycled row may have shown them.
            if (!TextUtils.isEmpty(mSortModel.getmFriendEntity().remarks_name))
                viewHolder.nameTv.setText(mSortModel.getmFriendEntity().remarks_name);
            else
                viewHolder.nameTv.setText(mSortModel.getmFriendEntity().nick_name);
            viewHolder.user_is_manager.setVisibility(View.GONE);
            viewHolder.user_position.setVisibility(View.GONE);
        }

        return view;

    }


    final static class ViewHolder {
        private TextView tvLetter;
        private TextView nameTv;
        private TextView user_position;
        private TextView user_is_manager;
        private MaskImageView avatarIv;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; sections exist only as the character codes used by the
        // two methods below.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan on every call, so each getView walks the list up to the first row of its
        // section. Returns -1 when no entry's upper-cased first character equals section. Each
        // entry's sort letters must be non-empty or charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        // Uses the raw first character, not upper-cased, as the section number.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Returns the upper-cased first non-blank character when it is an ASCII letter, and "#" for
     * null, blank or anything else: "  bob" gives "B", and "9x" gives "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }
        // 正则表达式，判断首字母是否是英文字母
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }


}
