/*
 * Draws one horizontal line across the view's full width at a settable y offset, in a settable
 * colour, with a five-pixel stroke.
 */
package heb.apps.tanach;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PerushimLineView extends View
{
	protected Paint linePaint;
	protected int lineY;

	public PerushimLineView(Context context)
	{
		super(context);
		init();
	}

	public PerushimLineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	protected void init()
	{
		// create paint
		linePaint = new Paint();

		// init line y
		lineY = 0;

		// set paint width
		linePaint.setStrokeWidth(5);

		// Setting an empty listener makes the view clickable, so taps on it are consumed instead
		// of reaching views behind it.
		setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// do nothing
			}
		});
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// get view width
		int w = getWidth();

		// draw a horizontal line at lineY across the view
		canvas.drawLine(0, lineY, w, lineY, linePaint);
	}

	public int getLineColor()
	{
		return linePaint.getColor();
	}

	public void setLineColor(int lineColor)
	{
		linePaint.setColor(lineColor);
		invalidate();
	}

	public int getLineY()
	{
		return lineY;
	}

	public void setLineY(int lineY)
	{
		// Both setters call invalidate so the line is redrawn with the new value.
		this.lineY = lineY;
		invalidate();
	}
}
