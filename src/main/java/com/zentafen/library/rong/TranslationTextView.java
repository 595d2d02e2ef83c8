/*
 * Shows a chat text with its translation added on a new line, grey and at 85% size, and can take
 * the translation off again. setTranslationText remembers the text it replaced and the plain
 * string it showed. resetTranslationText uses both to restore the text only if the view still
 * shows what it set.
 */
package com.zentafen.library.rong;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A chat text with its translation on a line under it, smaller and grey.
 */
public class TranslationTextView extends AppCompatTextView {
    /**
     * The text before the translation was added; null when no translation is on.
     */
    private CharSequence original;
    private String shown;

    public TranslationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTranslationText(String translation) {
        original = getText();
        SpannableString line = new SpannableString(translation);
        line.setSpan(new ForegroundColorSpan(Color.GRAY), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.setSpan(new RelativeSizeSpan(0.85f), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence text = TextUtils.concat(original, "\n", line);
        // Kept as a plain string so that reset can tell whether the view still shows this exact
        // text.
        shown = text.toString();
        setText(text);
    }

    /** back to the text alone, unless another text was set since */
    public void resetTranslationText() {
        if (shown != null && shown.equals(getText().toString())) {
            setText(original);
        }
        original = null;
        shown = null;
    }
}
