/*
 * A non-cancelable alert dialog fragment that shows a permission rationale message, with the
 * positive and negative buttons both routed to one ConfirmClickListener. onAttach picks up the
 * callbacks from the parent fragment or the host context, and onCreateDialog reads its text and
 * theme from the fragment arguments. onDetach clears the callbacks reference, and
 * onSaveInstanceState records that state was saved.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import app.listeners.ConfirmClickListener;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionRationaleDialog extends DialogFragment {

  public EasyPermissions.PermissionCallbacks callbacks;

  public boolean stateSaved = false;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    Fragment parent = this.getParentFragment();
    if (parent != null) {
      if (parent instanceof EasyPermissions.PermissionCallbacks)
        this.callbacks = (EasyPermissions.PermissionCallbacks) parent;
      this.getParentFragment();
    }

    // This check runs after the parent check, so a context that implements the callbacks replaces
    // a parent fragment that also does.
    if (context instanceof EasyPermissions.PermissionCallbacks)
      this.callbacks = (EasyPermissions.PermissionCallbacks) context;

  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    this.setCancelable(false);
    Bundle args = this.getArguments();
    RationaleArgs rationaleArgs = new RationaleArgs(args);
    // The listener captures the callbacks as they are when the dialog is built, so onAttach must
    // run first. The value can be null if neither the parent nor the context implements the
    // interface.
    ConfirmClickListener listener = new ConfirmClickListener(this, rationaleArgs, this.callbacks);
    int theme = rationaleArgs.theme;
    AlertDialog.Builder builder;
    Activity activity = this.getActivity();
    // A theme of zero or less falls back to the builder's default theme.
    if (theme > 0) {
      builder = new AlertDialog.Builder(activity, theme);
    } else {
      builder = new AlertDialog.Builder(activity);
    }

    builder = builder.setCancelable(false)
        .setPositiveButton(rationaleArgs.positiveText, listener)
        .setNegativeButton(rationaleArgs.negativeText, listener)
        .setMessage(rationaleArgs.message);
    return builder.create();
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    callbacks = null;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // The flag is set before the superclass saves its state.
    this.stateSaved = true;
    super.onSaveInstanceState(outState);
  }

}
