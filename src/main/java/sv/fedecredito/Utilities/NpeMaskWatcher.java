package sv.fedecredito.Utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Writes an NPE (electronic payment number) as it is typed in groups of four digits separated by
 * dashes, e.g. "123456789" becomes "1234-5678-9"; anything else typed is dropped. A typed NPE of
 * 24 digits gives the 29 characters the query screen checks. In mode 1 (a field without a length
 * filter) at most 46 digits are kept, the length of a scanned code; in mode 0 the field's own
 * length filter limits it. The screens remove the dashes where they need the digits alone.
 */
public class NpeMaskWatcher implements TextWatcher {

    private static final int GROUP_SIZE = 4;
    private static final int MAX_DIGITS_WITHOUT_FILTER = 46;

    private EditText mEditText;
    private int mMode;

    /**
     * Set while this watcher rewrites the text, so its own change is not formatted again.
     */
    private boolean mIsUpdating = false;

    public NpeMaskWatcher(EditText editText, int mode) {
        mEditText = editText;
        mMode = mode;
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
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                if (mMode == 1 && digits == MAX_DIGITS_WITHOUT_FILTER) {
                    break;
                }
                if (digits > 0 && digits % GROUP_SIZE == 0) {
                    formatted.append('-');
                }
                formatted.append(c);
                digits++;
            }
        }

        if (!formatted.toString().equals(s.toString())) {
            mIsUpdating = true;
            mEditText.setText(formatted.toString());
            // The field's length filter may have cut the text, so the cursor goes to its real end.
            mEditText.setSelection(mEditText.getText().length());
            mIsUpdating = false;
        }
    }
}
