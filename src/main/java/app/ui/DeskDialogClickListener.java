/*
 * Routes a click on a button of the owning ModifyDeskDialog by the action code fixed at
 * construction. Codes 0 and 1 refresh or dismiss the dialog. Code 2 opens a picker of the dialog's
 * cached staff, and any other code opens a picker of the order cache's seats. Each picker hands
 * the chosen position to a ChoiceClickListener, together with this listener and the array that
 * maps the position back to a staff entry or seat key.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.jaltavio.emenulib.vo.StaffInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 修改桌台对话框按钮点击事件
 * 
 */
public final class DeskDialogClickListener implements View.OnClickListener {
    /**
     * Fixed per instance, so each button needs its own listener with its own code.
     */
    public final int action;
    public final ModifyDeskDialog dialog;

    public DeskDialogClickListener(ModifyDeskDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
        case 0:// refresh click
            dialog.refreshData();
            break;
        case 1:
            dialog.dismiss();
            break;
        case 2:
            // select waiter
            final ArrayList<StaffInfo> staffinfos = dialog.memberCache.getValuesList();
            String[] items = new String[staffinfos.size()];
            int i = 0;
            while (i < staffinfos.size()) {
                // Each label is the name, three spaces, then the id.
                items[i] = staffinfos.get(i).name + "   " + staffinfos.get(i).id;
                i++;
            }
            new AlertDialog.Builder(dialog.context).setTitle("请选择服务员").setItems(items, new ChoiceClickListener(0, this,
                            staffinfos))
                    .setNegativeButton("取消", null).show();
            break;
        // Every code other than 0, 1 and 2 lands here, negative values included.
        default:
            // select seat
            // ids and names are filled in the same pass, so the seat shown at position m has its
            // key at ids[m].
            final String[] ids = new String[dialog.orderCache.seats.size()];
            final String[] names = new String[dialog.orderCache.seats.size()];
            int m = 0;
            // The raw entries are cast, so a key or value that is not a String throws
            // ClassCastException here.
            for (Map.Entry entry : (Set<Map.Entry>) dialog.orderCache.seats.entrySet()) {
                ids[m] = (String) entry.getKey();
                names[m] = (String) entry.getKey()+" "+(String) entry.getValue();
                m++;
            }

            // Mode 1 receives the bare keys in ids, not the "key value" labels shown to the user.
            new AlertDialog.Builder(dialog.context).setTitle("请选择座位").setItems(names, new ChoiceClickListener(1, this,
                            ids))
                    .setNegativeButton("取消", null).show();
            break;
        }
    }
}
