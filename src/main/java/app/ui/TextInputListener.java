package app.ui;

import android.widget.EditText;

/**
 * A text input dialog's field and the one the entered text is for: DialogClickHandler kind 4 (the
 * dialog's OK button) hands the field's text to target.submit.
 */
public final class TextInputListener {
    public final Target target;
    public final EditText input;

    public TextInputListener(Target target, EditText input) {
        this.target = target;
        this.input = input;
    }

    /** Takes the entered text. */
    public interface Target {
        void submit(String text);
    }
}
