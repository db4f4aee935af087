/*
 * Handles a child-view click in the desk list by reading the desk entry at the clicked position
 * and asking the adapter to rebind just that row. The position indexes dialog.desks directly, so
 * it must stay within the range of that list.
 */
package app.listeners;

import android.view.View;

import com.jaltavio.emenulib.DeskListDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class DeskItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
   public final DeskListDialog dialog;
   public final DeskListDialog.DeskAdapter adapter;

   public DeskItemChildClickListener(DeskListDialog dialog, DeskListDialog.DeskAdapter adapter) {
      this.dialog = dialog;
      this.adapter = adapter;
   }

   @Override
   public final void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
      String name = ((CookMethodInfo) this.dialog.desks.get(position)).name;
      this.adapter.notifyItemChanged(position);
   }
}
