package heb.apps.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan of a given Typeface, such as a font from the assets.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface typeface;

	public CustomTypefaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint);
	}

	/** Keeps, as fake bold, a bold that another span asked for. */
	private void applyTypeface(Paint paint) {
		Typeface old = paint.getTypeface();
		if (old != null && old.isBold() && !typeface.isBold())
			paint.setFakeBoldText(true);
		paint.setTypeface(typeface);
	}
}
