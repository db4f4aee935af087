/*
 * Shows the rows the caller put into dishes before showing the dialog, joined into one text block
 * when the view is created. Its close button is wired through ActionClickListener kind 8.
 */
package com.jaltavio.emenupad.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.listeners.ActionClickListener;

import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The member's dishes at Kingdee K3Cloud (rows of form PAE_HYCPPH: dish name, count, amount), and a
 * close button.
 */
public class K3CloudDishsDialog extends DialogFragment {

    public final ArrayList<String[]> dishes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.k3cloud_dishs_dialog, container, false);
        StringBuilder text = new StringBuilder();
        for (String[] row : dishes) {
            // Indexes 5, 6 and 7 are the dish name, count and amount of a PAE_HYCPPH row, so each
            // row needs at least eight entries. An empty list leaves the text blank.
            text.append(row[5]).append("  ").append(row[6]).append("份  ").append(row[7]).append("\n");
        }
        ((TextView) view.findViewById(R.id.k3cloud_dishs_text)).setText(text);
        view.findViewById(R.id.k3cloud_dishs_close).setOnClickListener(new ActionClickListener(8, this));
        return view;
    }
}
