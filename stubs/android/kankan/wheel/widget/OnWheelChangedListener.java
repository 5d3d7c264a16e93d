/* Stand-in for the android-wheel (customized) interface of this name (not served by any registry): current item changed. */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
