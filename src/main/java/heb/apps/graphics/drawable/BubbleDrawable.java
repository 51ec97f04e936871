/*
 * Paints a rounded box and a triangular pointer in the strip below it, both worked out from the
 * current bounds at every draw call. The setters only store sizes and the colour. getPadding
 * reports the stored padding with the pointer height added to the bottom, so a host view keeps its
 * content inside the box. Only setPointerAlignment and setColor call invalidateSelf, so sizes are
 * best set before the drawable is first measured or drawn.
 */
package heb.apps.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A speech bubble: a rounded box with a pointer under it, at the left, centre or right.
 */
public class BubbleDrawable extends Drawable {

	/**
	 * Values for pointerAlignment; any value other than LEFT or RIGHT takes the centre branch in
	 * draw.
	 */
	public static final int LEFT = 0, CENTER = 1, RIGHT = 2;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect padding = new Rect();
	/**
	 * Pixel sizes that stay zero until set; with pointerHeight 0 the box fills the bounds and the
	 * pointer has no height.
	 */
	private int cornerRadius, pointerHeight, pointerWidth;
	private int pointerAlignment;

	public BubbleDrawable(int pointerAlignment) {
		this.pointerAlignment = pointerAlignment;
		paint.setColor(Color.WHITE);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// The box ends pointerHeight above the bounds' bottom. For example, a bounds bottom of 100
		// with pointerHeight 20 gives a box ending at 80 and a pointer tip at 100.
		float bottom = b.bottom - pointerHeight;
		canvas.drawRoundRect(new RectF(b.left, b.top, b.right, bottom), cornerRadius, cornerRadius, paint);
		float x;
		// The side offsets keep the pointer base clear of the rounded corner. With left 0,
		// cornerRadius 10 and pointerWidth 20, x is 20, so the base runs from 10 to 30.
		if (pointerAlignment == LEFT)
			x = b.left + cornerRadius + pointerWidth / 2f;
		else if (pointerAlignment == RIGHT)
			x = b.right - cornerRadius - pointerWidth / 2f;
		else
			x = b.exactCenterX();
		// Triangle whose base lies on the box's bottom edge and whose tip touches the bounds'
		// bottom.
		Path pointer = new Path();
		pointer.moveTo(x - pointerWidth / 2f, bottom);
		pointer.lineTo(x + pointerWidth / 2f, bottom);
		pointer.lineTo(x, b.bottom);
		pointer.close();
		canvas.drawPath(pointer, paint);
	}

	/** The content stays above the pointer. */
	@Override
	public boolean getPadding(Rect padding) {
		// Fills the caller's Rect instead of handing out the field, so callers can't change the
		// stored padding.
		padding.set(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom + pointerHeight);
		return true;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding.set(left, top, right, bottom);
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public void setPointerHeight(int pointerHeight) {
		this.pointerHeight = pointerHeight;
	}

	public void setPointerWidth(int pointerWidth) {
		this.pointerWidth = pointerWidth;
	}

	public void setPointerAlignment(int pointerAlignment) {
		this.pointerAlignment = pointerAlignment;
		invalidateSelf();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
