/*
 * Feeds a wheel picker from a list of OrgEnum entries, using each entry's displayValue as the text
 * of its wheel position.
 */
package com.galvodex.hiim.activity.organization.adapter;

import android.content.Context;

import com.pelvalor.android.weight.datepicker.wheelview.adapter.AbstractWheelTextAdapter;
import com.galvodex.hiim.activity.organization.OrgData;

import java.util.List;

/**
 * The simple Array wheel adapter
 * 简单的数组WHEEL适配器
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
	
	// items
	private List<OrgData.OrgEnum> items;
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, List<OrgData.OrgEnum> items) {
    	super(context);
    	this.items = items;
    }
	    
    /**
     * Indexes outside 0 to size-1 return null rather than throwing; with three items, index 3 or
     * -1 gives null.
     */
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            CharSequence itm = items.get(index).displayValue;

            return itm instanceof CharSequence ? itm : itm.toString();
        }
        
        return null;
    }

    public int getItemsCount() {
        return items.size();
    }
}
