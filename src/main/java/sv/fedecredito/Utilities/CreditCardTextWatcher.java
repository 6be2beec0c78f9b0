package sv.fedecredito.Utilities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a card number as groups of four digits while it is typed, e.g. "1234567890" becomes
 * "1234 5678 90". At most 16 digits are kept; anything else typed is dropped. PurchaseReport
 * removes the spaces before counting and sending.
 */
public class CreditCardTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 16;
    private static final char SEPARATOR = ' ';

    /**
     * Set while this watcher rewrites the text, so its own change is not formatted again.
     */
    private boolean mIsUpdating = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mIsUpdating) {
            return;
        }

        StringBuilder formatted = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < s.length() && digits < MAX_DIGITS; i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                if (digits > 0 && digits % 4 == 0) {
                    formatted.append(SEPARATOR);
                }
                formatted.append(c);
                digits++;
            }
        }

        if (!formatted.toString().equals(s.toString())) {
            mIsUpdating = true;
            s.replace(0, s.length(), formatted.toString());
            mIsUpdating = false;
        }
    }
}
