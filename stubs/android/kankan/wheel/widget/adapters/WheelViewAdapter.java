/* Stand-in for the android-wheel (customized) interface of this name (not served by any registry): items of a wheel. */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
