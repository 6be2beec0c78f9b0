package sv.fedecredito.Utilities;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows a card number with every digit but the last four hidden, e.g. "1234 5678 9012 3456" is
 * shown as "•••• •••• •••• 3456". Only the display changes; the field's text keeps the digits.
 */
public class CreditCardTransformationMethod implements TransformationMethod {

    private static final char HIDDEN = '\u2022';
    private static final int VISIBLE_DIGITS = 4;

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new HiddenCardNumber(source);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }

    /**
     * Reads the field's text on every call, so the display follows what is typed. Same length as
     * the text, so the cursor positions stay the same.
     */
    private static class HiddenCardNumber implements CharSequence {

        private final CharSequence mSource;

        HiddenCardNumber(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            char c = mSource.charAt(index);
            if (Character.isDigit(c) && index < mSource.length() - VISIBLE_DIGITS) {
                return HIDDEN;
            }
            return c;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                builder.append(charAt(i));
            }
            return builder.toString();
        }

        @Override
        public String toString() {
            return subSequence(0, length()).toString();
        }
    }
}
