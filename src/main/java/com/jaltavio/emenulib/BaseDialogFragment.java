package com.jaltavio.emenulib;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the library's full-screen dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
}
