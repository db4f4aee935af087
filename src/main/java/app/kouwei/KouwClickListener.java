package app.kouwei;

import android.view.View;

import app.ui.KouweiDialog;

import com.jaltavio.emenupad.abstracttool.SelectAllKouwTool;

/**
 * Buttons of the order-wide taste dialog: 0 (confirm) stores the typed taste as the desk's custom
 * taste, saves the order and tells the tool; 1 (cancel) closes the dialog.
 */
public final class KouwClickListener implements View.OnClickListener {
    public final SelectAllKouwTool tool;
    public final KouweiDialog dialog;
    public final int action;

    public KouwClickListener(SelectAllKouwTool tool, KouweiDialog dialog, int action) {
        this.tool = tool;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                this.tool.dataSource.setmCustomKouw(this.dialog.kouwEdit.getText().toString().trim());
                this.tool.dataSource.saveOrders2disk();
                this.dialog.dismiss();
                this.tool.onDataChanged();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
