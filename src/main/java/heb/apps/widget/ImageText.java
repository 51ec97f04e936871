/*
 * Lays out a vertical, centered tile with an ImageView above a centered TextView. When the tile is
 * inflated from XML, it fills both from the ImageText styled attributes image and text.
 */
package heb.apps.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import heb.apps.support.R;

/**
 * A tile: an image over a caption, given by the attributes image and text.
 */
public class ImageText extends LinearLayout {

	public ImageText(Context context) {
		// Chains to the XML constructor with no attributes, so both children are still created,
		// but the image and the text are empty.
		this(context, null);
	}

	public ImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		ImageView iv = new ImageView(context);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageText);
		iv.setImageDrawable(a.getDrawable(R.styleable.ImageText_image));
		tv.setText(a.getString(R.styleable.ImageText_text));
		// Recycled once both values have been read; the TypedArray must not be used after this
		// call.
		a.recycle();
		addView(iv);
		addView(tv);
	}
}
