/*
 * Turns a size in sp into whole pixels, scaled by the device's display metrics and rounded to the
 * nearest pixel.
 */
package heb.apps.util;

import android.content.Context;
import android.util.TypedValue;

public class UnitConverter {

	public static int convertSpToPixels(Context context, int sp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()));
	}
}
