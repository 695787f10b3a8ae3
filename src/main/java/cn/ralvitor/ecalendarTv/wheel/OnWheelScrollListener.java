/*
 * Callback pair for when a WheelView's scrolling starts and finishes.
 */
package cn.ralvitor.ecalendarTv.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
