package com.jaltavio.emenupad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.listeners.NumberConfirmListener;
import app.ui.LoginClickListener;

/**
 * The waiter's login: user name and password, checked by the POS server ('login'); on success
 * the callback hears onConfirm(user name, "").
 */
public class LoginDialog extends DialogFragment {

    public NumberConfirmListener callback;
    public boolean cancelable = true;
    /** Login only to authorize one action (the title says so). */
    public boolean authorizeOnly;
    /** An empty user name with the password of the skip_password setting (none by default) passes without the server. */
    public boolean skipPassword;
    /** An empty user name is sent to the server as it is. */
    public boolean allowEmpty;

    public Context hostActivity;
    public SharedPreferences prefs;
    public EditText userField;
    public EditText passwordField;

    /** Shows the dialog over the activity. */
    public void showDialog(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "dialog_fragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = context;
        prefs = context.getSharedPreferences("yunPOS", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(cancelable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_dialog, container, false);
        ((TextView) view.findViewById(R.id.login_title)).setText(authorizeOnly ? "授权" : "服务员登录");
        userField = (EditText) view.findViewById(R.id.login_user);
        passwordField = (EditText) view.findViewById(R.id.login_password);
        userField.setText(prefs.getString("username", ""));
        if (prefs.getBoolean("isRememberPwd", false)) {
            passwordField.setText(prefs.getString("userpwd", ""));
        }
        ((Button) view.findViewById(R.id.login_ok)).setOnClickListener(new LoginClickListener(this, 0));
        ((Button) view.findViewById(R.id.login_cancel)).setOnClickListener(new LoginClickListener(this, 1));
        return view;
    }
}
