package sv.fedecredito.Utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Writes a DUI as it is typed in its ########-# form: eight digits, a dash and the check digit,
 * e.g. "012345678" becomes "01234567-8". At most 9 digits are kept; anything else typed is
 * dropped. The screens remove the dash where they need the digits alone.
 */
public class DuiMaskWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 9;
    private static final int DASH_POSITION = 8;

    private EditText mEditText;

    /**
     * Set while this watcher rewrites the text, so its own change is not formatted again.
     */
    private boolean mIsUpdating = false;

    public DuiMaskWatcher(EditText editText) {
        mEditText = editText;
    }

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
                if (digits == DASH_POSITION) {
                    formatted.append('-');
                }
                formatted.append(c);
                digits++;
            }
        }

        if (!formatted.toString().equals(s.toString())) {
            mIsUpdating = true;
            mEditText.setText(formatted.toString());
            mEditText.setSelection(formatted.length());
            mIsUpdating = false;
        }
    }
}
