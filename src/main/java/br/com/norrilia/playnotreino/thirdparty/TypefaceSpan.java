/*
 * Applies a font loaded from the app's assets to spanned text, both when the text is measured and
 * when it is drawn.
 */
package br.com.norrilia.playnotreino.thirdparty;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a font read from assets/fonts, e.g. "Montserrat.ttf".
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private Typeface mTypeface;

	public TypefaceSpan(Context context, String typefaceName) {
		// Loaded once, when the span is created, and shared by both update methods.
		mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		// Setting the font here as well makes measured widths match the drawn glyphs.
		p.setTypeface(mTypeface);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(mTypeface);
	}
}
