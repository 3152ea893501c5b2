/*
 * Supplies the rows of a long-press menu, one text label per TalkLongClickViewEntity in list
 * order. Each row holds a single TextView, found once and cached in the view's tag.
 */
package com.galvodex.hiim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.entities.TalkLongClickViewEntity;

import java.util.ArrayList;

//ContextMenu
public class TalkLongClickViewAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater = null;
    /**
     * The initial empty list is replaced by the constructor argument. The field is public, so
     * callers can swap or edit the list directly.
     */
    public ArrayList<TalkLongClickViewEntity> arrayList = new ArrayList<TalkLongClickViewEntity>();


    public TalkLongClickViewAdapter(Context _Context, ArrayList<TalkLongClickViewEntity> _arrayList) {
        this.arrayList = _arrayList;
        mLayoutInflater = LayoutInflater.from(_Context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, though getView still dereferences it.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList == null ? null : arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TalkLongClickViewEntity mTalkLongClickViewEntity = arrayList.get(position);
        TalkLongClickViewHodler mTalkLongClickViewHodler;
        if (convertView == null) {
            mTalkLongClickViewHodler = new TalkLongClickViewHodler();
            convertView = mLayoutInflater.inflate(R.layout.custom_contenxt_menu_item, null);
            mTalkLongClickViewHodler.name_textview = (TextView) convertView
                    .findViewById(R.id.type_name);
            convertView.setTag(mTalkLongClickViewHodler);
        } else {
            mTalkLongClickViewHodler = (TalkLongClickViewHodler) convertView.getTag();
        }
        // The entry's resourceId is passed straight to setText to fill the label.
        mTalkLongClickViewHodler.name_textview.setText(mTalkLongClickViewEntity.resourceId);

        return convertView;
    }

    private class TalkLongClickViewHodler {
        private TextView name_textview;
    }


}
