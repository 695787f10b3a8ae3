/*
 * Supplies wheel items as strings by index, plus count and maximum length.
 */
package cn.ralvitor.ecalendarTv.wheel;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
