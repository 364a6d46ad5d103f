package social.greyclan.com.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Forwards each text change, with the full current text, to one listener.
 */
public class TextChangeWatcher implements TextWatcher {

    private final EditText editText;

    private final TextChangeListener listener;

    /**
     * Creates new instance of the watcher.
     * @param editText edittext to use
     * @param listener listener which will be used
     */
    public TextChangeWatcher(EditText editText, TextChangeListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every edit, with the new text as a String.
        listener.onValueChanged(editText, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Interface for listening to text changes
     */
    public interface TextChangeListener {
        /**
         * Fired when value changed
         * @param editText editText
         * @param value string value
         */
        void onValueChanged(EditText editText, String value);
    }
}
