package sv.fedecredito.Utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Writes a leasing code as it is typed in its ####-####-#### form: twelve letters or digits in
 * groups of four separated by dashes, letters in upper case, e.g. "ym01ab234567" becomes
 * "YM01-AB23-4567" (14 characters, the field's length limit). Anything else typed is dropped. The
 * screens remove the dashes where they need the code alone.
 */
public class LeasingCodeMaskWatcher implements TextWatcher {

    private static final int GROUP_SIZE = 4;
    private static final int MAX_CHARACTERS = 12;

    private EditText mEditText;

    /**
     * Set while this watcher rewrites the text, so its own change is not formatted again.
     */
    private boolean mIsUpdating = false;

    public LeasingCodeMaskWatcher(EditText editText) {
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
        int characters = 0;
        for (int i = 0; i < s.length() && characters < MAX_CHARACTERS; i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                if (characters > 0 && characters % GROUP_SIZE == 0) {
                    formatted.append('-');
                }
                formatted.append(Character.toUpperCase(c));
                characters++;
            }
        }

        if (!formatted.toString().equals(s.toString())) {
            mIsUpdating = true;
            mEditText.setText(formatted.toString());
            mEditText.setSelection(mEditText.getText().length());
            mIsUpdating = false;
        }
    }
}
