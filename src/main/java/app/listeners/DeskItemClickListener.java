/*
 * Handles a child-view click in the department list by storing the department at the clicked
 * position as the dialog's selected one, then refreshing the adapter. notifyDataSetChanged rebinds
 * every row, not only the clicked one. The position must be within dialog.depts.
 */
package app.listeners;

import android.view.View;

import com.jaltavio.emenulib.DeskListDialog;
import com.jaltavio.emenulib.vo.DeptInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class DeskItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
   public final DeskListDialog dialog;
   public final DeskListDialog.DeskAdapter adapter;

   public DeskItemClickListener(DeskListDialog dialog, DeskListDialog.DeskAdapter adapter) {
      this.dialog = dialog;
      this.adapter = adapter;
   }

   @Override
   public final void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
      DeskListDialog dialog = this.dialog;
      DeptInfo dept = (DeptInfo) dialog.depts.get(position);
      dialog.selectedDept = dept;
      String name = dept.name;
      this.adapter.notifyDataSetChanged();
   }
}
