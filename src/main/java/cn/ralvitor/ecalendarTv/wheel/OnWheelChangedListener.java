/*
 * Callback receiving a WheelView with its old and new values.
 */
package cn.ralvitor.ecalendarTv.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
