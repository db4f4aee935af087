/*
 * Collects a name and a phone for a new member. OK builds a JSON body from K3CloudRestClient's
 * fixed userToken and the two fields, then posts it as create_card. The reply goes to
 * CallbackDispatcher kind 3, which receives a MembershipDialogHolder wrapping this dialog. Cancel
 * only dismisses.
 */
package com.jaltavio.emenupad.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.desk.MembershipDialogHolder;
import app.dialog.ResultCallback;
import app.dish.CallbackDispatcher;

import com.google.gson.JsonObject;
import com.jaltavio.emenupad.R;
import com.jaltavio.rest.kingdee.K3CloudRestClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A new member: name and phone go to K3Cloud create_card; the dialog closes once the card is made.
 */
public class CreateMembershipDialog extends DialogFragment {

    public Context context;
    public ResultCallback createCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The context is taken in onCreate, once the fragment is attached to its activity.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_membership_dialog, container, false);
        EditText nameField = (EditText) view.findViewById(R.id.membership_name);
        EditText phoneField = (EditText) view.findViewById(R.id.membership_phone);
        // Neither field is checked before sending, so an empty name or phone goes out as an empty
        // string.
        view.findViewById(R.id.membership_ok).setOnClickListener(v -> {
            JsonObject body = new JsonObject();
            body.addProperty("userToken", K3CloudRestClient.userToken_eatsun);
            body.addProperty("name", nameField.getText().toString());
            body.addProperty("phone", phoneField.getText().toString());
            // Every tap enqueues a new request; the dialog stays open until the dispatcher's
            // handling of the reply.
            K3CloudRestClient.getClient()
                    .create_card(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString()))
                    .enqueue(new CallbackDispatcher(3, new MembershipDialogHolder(this)));
        });
        view.findViewById(R.id.membership_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
