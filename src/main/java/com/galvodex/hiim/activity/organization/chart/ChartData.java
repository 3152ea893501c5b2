/*
 * One pie slice: its fill color, its share of the whole as a fraction from 0 to 1, its label
 * color, and whether its label is skipped.
 */
package com.galvodex.hiim.activity.organization.chart;

/**
 * 饼图的一块：颜色、占整体的比例(0-1)、比例文字的颜色，以及该块是否不写比例文字
 */
public class ChartData {
	public int color;
	public float percent;
	public int textColor;
	public boolean hideText;

	public ChartData(int color, float percent, int textColor, boolean hideText) {
		this.color = color;
		this.percent = percent;
		this.textColor = textColor;
		this.hideText = hideText;
	}
}
