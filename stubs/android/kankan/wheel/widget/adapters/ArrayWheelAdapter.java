/*
 * Stand-in for the android-wheel (customized) class of this name (not served by any registry): one text row per array
 * element (toString()). isNight picks the default text colour; setTextColor takes a colour or a colour resource id.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context mContext;
	private final T[] mItems;
	private int mTextColor;
	private int mTextSize = 18;

	public ArrayWheelAdapter(Context context, T[] items, boolean isNight) {
		mContext = context;
		mItems = items;
		mTextColor = isNight ? 0xFF9B9B9B : 0xFF333333;
	}

	public void setTextSize(int sp) {
		mTextSize = sp;
	}

	public void setTextColor(int color) {
		// An app resource id (package 0x7f) is looked up; anything else is an ARGB value.
		mTextColor = (color >>> 24) == 0x7f ? mContext.getResources().getColor(color) : color;
	}

	@Override
	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		tv.setTextColor(mTextColor);
		Object item = index >= 0 && index < getItemsCount() ? mItems[index] : null;
		tv.setText(item == null ? "" : item.toString());
		return tv;
	}
}
