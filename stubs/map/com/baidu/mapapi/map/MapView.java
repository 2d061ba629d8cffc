/*
 * Stand-in for the map SDK's MapView. The real SDK ships native libraries for Android devices only
 * and can't run here, so this view draws no map tiles: each point added shows as a red dot with its
 * name, placed by its latitude and longitude within the view. It has only what MyMapActivity calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE3EED8);
	}

	/** Adds a point named name at latitude lat and longitude lng. */
	public void addMarker(double lat, double lng, String name) {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(Color.RED);
		dot.setIntrinsicWidth(24);
		dot.setIntrinsicHeight(24);
		TextView marker = new TextView(getContext());
		marker.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
		marker.setCompoundDrawablePadding(6);
		marker.setTextColor(Color.BLACK);
		marker.setText(name);
		marker.setTag(new double[] { lat, lng });
		addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			double[] point = (double[]) getChildAt(i).getTag();
			minLat = Math.min(minLat, point[0]);
			maxLat = Math.max(maxLat, point[0]);
			minLng = Math.min(minLng, point[1]);
			maxLng = Math.max(maxLng, point[1]);
		}
		// north at the top, east to the right; a lone point or a line of points sits in the middle
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			double[] point = (double[]) child.getTag();
			double fx = maxLng > minLng ? (point[1] - minLng) / (maxLng - minLng) : 0.5;
			double fy = maxLat > minLat ? (maxLat - point[0]) / (maxLat - minLat) : 0.5;
			int x = (int) (fx * Math.max(0, getWidth() - child.getMeasuredWidth()));
			int y = (int) (fy * Math.max(0, getHeight() - child.getMeasuredHeight()));
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
