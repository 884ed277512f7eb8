/*
 * The static map is shared by every span in the process, so two spans for the same name hold the
 * same Typeface object. The same typeface is set for both measuring and drawing, so text is laid
 * out in the font it is painted in.
 */
package com.mivazo.bombujsiapp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

// draws and measures text in the typeface of the asset fonts/<fontName>, loaded once per name
public class TypeFaceSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private final Typeface typeface;

    public TypeFaceSpan(Context context, String fontName) {
        if (!typefaces.containsKey(fontName)) {
            typefaces.put(fontName, Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
        typeface = typefaces.get(fontName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
