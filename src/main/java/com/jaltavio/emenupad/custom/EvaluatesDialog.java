/*
 * Shows the evaluations the caller put into evaluates before showing the dialog. onCreateView
 * joins them into one block of text. Its close button is wired through ActionClickListener kind 7.
 */
package com.jaltavio.emenupad.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.listeners.ActionClickListener;

import com.google.gson.JsonObject;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The member's evaluations at YaZuo: time, score and text of each, and a close button.
 */
public class EvaluatesDialog extends DialogFragment {

    /**
     * Final but mutable: it is read only when the view is created, so rows added afterwards show
     * only if the view is rebuilt.
     */
    public final ArrayList<JsonObject> evaluates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evaluates_dialog, container, false);
        StringBuilder text = new StringBuilder();
        for (JsonObject row : evaluates) {
            // Each row must carry time, score and content members. A row becomes "time  score分",
            // its content on the next line, then a blank line.
            text.append(row.get("time").getAsString()).append("  ").append(row.get("score").getAsString())
                    .append("分\n").append(row.get("content").getAsString()).append("\n\n");
        }
        // An empty list shows a placeholder instead of blank text.
        if (evaluates.isEmpty()) {
            text.append("暂无评价");
        }
        ((TextView) view.findViewById(R.id.evaluates_text)).setText(text);
        view.findViewById(R.id.evaluates_close).setOnClickListener(new ActionClickListener(7, this));
        return view;
    }
}
