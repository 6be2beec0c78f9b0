package sv.fedecredito.Utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Writes a NIT as it is typed in its ####-######-###-# form: 14 digits in groups of 4, 6, 3 and
 * 1, e.g. "06141503901012" becomes "0614-150390-101-2". At most 14 digits are kept; anything else
 * typed is dropped. The screens remove the dashes where they need the digits alone.
 */
public class NitMaskWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 14;

    private EditText mEditText;

    /**
     * Set while this watcher rewrites the text, so its own change is not formatted again.
     */
    private boolean mIsUpdating = false;

    public NitMaskWatcher(EditText editText) {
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
                // A dash goes before the 5th, 11th and 14th digit.
                if (digits == 4 || digits == 10 || digits == 13) {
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
