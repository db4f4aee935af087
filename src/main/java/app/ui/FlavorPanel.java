package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.listeners.ItemClickHandler;

import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * A flavour picker: the flavours as pages of 20 buttons (a tap turns a flavour on or off; chosen
 * ones are blue), previous / next page, and a search dialog (SearchTextWatcher2 mode 0) whose
 * result rows pick a flavour (ItemClickHandler 2). The choice stays on the FlavorInfo objects.
 */
public class FlavorPanel {

    /** Flavours on one page. */
    private static final int PAGE_SIZE = 20;

    /** The context the search rows are built in. */
    public final Context context;
    public final View view;
    public final ArrayList flavors;
    public final Button[] flavorButtons = new Button[PAGE_SIZE];
    /** The page shown, from 1. */
    public int currentPage = 1;
    /** True once the panel is built; the search needs it. */
    public boolean ready;
    /** The flavours the last search found and their row labels. */
    public ArrayList currentSelectedFlavor = new ArrayList();
    public String[] dishflavor = new String[0];

    public FlavorPanel(Context context, ArrayList flavors) {
        this.context = context;
        this.flavors = flavors;
        view = LayoutInflater.from(context).inflate(R.layout.flavor_panel, null);
        GridLayout grid = (GridLayout) view.findViewById(R.id.flavor_grid);
        for (int i = 0; i < PAGE_SIZE; i++) {
            final int index = i;
            flavorButtons[i] = new Button(context);
            flavorButtons[i].setOnClickListener(v -> {
                FlavorInfo flavor = (FlavorInfo) flavors.get((currentPage - 1) * PAGE_SIZE + index);
                flavor.setSelected(!flavor.isSelected());
                showPage(currentPage);
            });
            grid.addView(flavorButtons[i]);
        }
        view.findViewById(R.id.flavor_prev).setOnClickListener(v -> {
            if (currentPage > 1) {
                showPage(currentPage - 1);
            }
        });
        view.findViewById(R.id.flavor_next).setOnClickListener(v -> {
            if (currentPage * PAGE_SIZE < flavors.size()) {
                showPage(currentPage + 1);
            }
        });
        view.findViewById(R.id.flavor_search).setOnClickListener(v -> showSearch());
        showPage(1);
        ready = true;
    }

    /** Shows the page's flavours; buttons past the last flavour are hidden. */
    public void showPage(int page) {
        currentPage = page;
        for (int i = 0; i < PAGE_SIZE; i++) {
            int index = (page - 1) * PAGE_SIZE + i;
            if (index < flavors.size()) {
                FlavorInfo flavor = (FlavorInfo) flavors.get(index);
                flavorButtons[i].setVisibility(View.VISIBLE);
                flavorButtons[i].setText(flavor.getName());
                flavorButtons[i].setBackgroundResource(flavor.isSelected() ? R.drawable.blue_inverse : R.drawable.biankuang_brown);
            } else {
                flavorButtons[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /** The search dialog: typed text lists the matching flavours; a row picks one. */
    public void showSearch() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText searchEdit = new EditText(context);
        ListView listView = new ListView(context);
        layout.addView(searchEdit);
        layout.addView(listView);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("口味查询").setView(layout)
                .setNegativeButton("取消", null).create();
        searchEdit.addTextChangedListener(new SearchTextWatcher2(this, listView, dialog, 0));
        dialog.show();
    }
}
