package com.jaltavio.emenulib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dialog.ResultCallback;
import app.listeners.SelectDialogClickListener;

import java.util.ArrayList;

/**
 * A list to tick (one item, or several when multiSelect) and a line of free text; OK hands the
 * checked states, one per item, to the listener and keeps the text in resultText.
 */
public class BstSelectlDialog extends DialogFragment {

    public String title = "";
    public boolean multiSelect;
    public ArrayList items = new ArrayList();
    public ArrayList checkedStates = new ArrayList();
    public ResultCallback listener;
    public EditText inputView;
    public String resultText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bst_select_dialog, container, false);
        ((TextView) view.findViewById(R.id.select_title)).setText(title);
        ListView list = (ListView) view.findViewById(R.id.select_list);
        list.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter(getActivity(), multiSelect ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, items));
        for (int i = 0; i < checkedStates.size(); i++) {
            list.setItemChecked(i, (Boolean) checkedStates.get(i));
        }
        // The checked states follow the list, so OK hands over what is ticked now.
        list.setOnItemClickListener((AdapterView<?> parent, View row, int position, long id) -> {
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.set(i, list.isItemChecked(i));
            }
        });
        inputView = (EditText) view.findViewById(R.id.select_input);
        inputView.setText(resultText);
        view.findViewById(R.id.select_ok).setOnClickListener(new SelectDialogClickListener(this, 0));
        view.findViewById(R.id.select_cancel).setOnClickListener(new SelectDialogClickListener(this, 1));
        return view;
    }
}
