/*
 * Handles the buttons of the stock preparation screen, which edits one PreStock draft held on the
 * screen. Action 0 creates the draft and then clicks the department view, and most other actions
 * do nothing while preStock is null. Once a draft exists, the buttons pick a department, a date,
 * three head counts and a memo, and can open a dish search dialog. Each result comes back through
 * DialogClickHandler, DataLoader, DeskDataCallback, ChoiceClickListener or SearchTextWatcher2 with
 * its own code. Action 7 (date picker), 8 (reload) and 9 (close) work without a draft. The default
 * action wraps the draft's XML in a post_data request and sends it only when canSubmit is set.
 */
package app.desk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.sync.DataSyncer;
import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import app.listeners.DialogButtonListener;
import app.listeners.DialogClickHandler;
import app.menu.loader.DataStore;
import app.ui.ChoiceClickListener;
import app.ui.SearchTextWatcher2;

import com.jaltavio.emenulib.InputNumDialog;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.TairyoStockActivity;
import com.jaltavio.emenupad.custom.model.PreStock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TairyoStockClickListener implements View.OnClickListener {

    public final int action;
    public final TairyoStockActivity activity;

    public TairyoStockClickListener(TairyoStockActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TairyoStockActivity act = activity;
        switch (action) {
            case 0:
                // A new draft starts with a reference count of 50, the logged-in member as
                // employee, today's date as yyyy-MM-dd and an empty item list.
                act.preStock = new PreStock();
                act.preStock.setREFNum(50);
                act.preStock.setEmpID(DataStore.getInstance().getNowMember().id);
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                act.preStock.setStockDate(dateFormat.format(new Date(System.currentTimeMillis())));
                act.stockItems.clear();
                // Clicking the department view runs its click listener at once, so the new draft
                // goes straight on to choosing a department.
                act.findViewById(R.id.textView_dept).performClick();
                break;
            case 1:
                if (act.cateList != null && act.preStock != null) {
                    // The names array follows cateList order, so the index passed to the
                    // DialogClickHandler matches a position in cateList.
                    String names[] = new String[act.cateList.size()];
                    for (int i=0;i<act.cateList.size();i++){
                        names[i]=act.cateList.get(i).getName();
                    }
                    AlertDialog deptDialog = new AlertDialog.Builder(act).setTitle("请选择部门")//设置对话框标题

                            .setItems(names, new DialogClickHandler(23, this))//设置显示的选项

                            .setNegativeButton("取消", null)//不做任何操作

                            .show();
                }
                break;
            case 2:
                if (act.preStock != null) {
                    // The picker opens at stockCalendar's date, and DataLoader code 6 receives the
                    // choice.
                    new DatePickerDialog(act, new DataLoader(6, this), act.stockCalendar.get(Calendar.YEAR), act.stockCalendar.get(Calendar.MONTH), act.stockCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
                break;
            case 3:
                if (act.preStock != null) {
                    // layoutRes is a static field, so it is set again before each dialog is
                    // created and holds for every InputNumDialog made afterwards.
                    InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                    InputNumDialog numberDialog = new InputNumDialog();
                    // The current value is shown as text, so a fresh draft opens this dialog with
                    // 50.
                    numberDialog.setup("参考人数标准份", "" + act.preStock.getREFNum(), new DeskDataCallback(6, this));
                    numberDialog.show(act.getSupportFragmentManager(), "dialog_fragment");
                }
                break;
            case 4:
                if (act.preStock != null) {
                    InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                    InputNumDialog numberDialog = new InputNumDialog();
                    // The lunch and dinner counts use the same number dialog with codes 7 and 8,
                    // starting from the draft's current values.
                    numberDialog.setup("预估午市人数", "" + act.preStock.getPpleLunch(), new DeskDataCallback(7, this));
                    numberDialog.show(act.getSupportFragmentManager(), "dialog_fragment");
                }
                break;
            case 5:
                if (act.preStock != null) {
                    InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                    InputNumDialog numberDialog = new InputNumDialog();
                    numberDialog.setup("晚市预估人数", "" + act.preStock.getPpleDinner(), new DeskDataCallback(8, this));
                    numberDialog.show(act.getSupportFragmentManager(), "dialog_fragment");
                }
                break;
            case 6:
                if (act.preStock != null) {
                    EditText memoInput = new EditText(act);
                    // The memo box is filled with the draft's existing memo, so editing keeps
                    // earlier text.
                    memoInput.setText(act.preStock.getMemo());
                    AlertDialog.Builder memoBuilder = new AlertDialog.Builder(act);
                    memoBuilder.setTitle("填写备注").setIcon(R.drawable.icon_start).setView(memoInput).setNegativeButton("取消", new DialogButtonListener(1));
                    memoBuilder.setPositiveButton("确定", new ChoiceClickListener(15, this, memoInput));
                    memoBuilder.show();
                }
                break;
            case 7:
                // Unlike action 2, this picker does not need a draft and reports to DataLoader
                // with code 7.
                new DatePickerDialog(act, new DataLoader(7, this), act.stockCalendar.get(Calendar.YEAR), act.stockCalendar.get(Calendar.MONTH), act.stockCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case 8:
                act.refreshStock();
                break;
            case 9:
                act.finish();
                break;
            case 10:
                if (act.preStock != null) {
                    LayoutInflater inflater = LayoutInflater.from(act);
                    // The set-meal entry layout is reused as a dish search: the list starts with
                    // no items and SearchTextWatcher2 fills it as text is typed.
                    View setMealView = inflater.inflate(com.jaltavio.emenulib.R.layout.taocan_zixuan_entry_dialog, null);
                    ListView resultList = (ListView) setMealView.findViewById(com.jaltavio.emenulib.R.id.taocan_zixuan_lv);
                    String[] noItems = new String[0];
                    ArrayAdapter<String> emptyAdapter = new ArrayAdapter(act, android.R.layout.simple_list_item_1, noItems);
                    resultList.setAdapter(emptyAdapter);

                    EditText searchInput = (EditText) setMealView.findViewById(com.jaltavio.emenulib.R.id.taocan_zixuan_et);
                    searchInput.addTextChangedListener(new SearchTextWatcher2(act, resultList, act, 2));

                    AlertDialog.Builder setMealAlertBuilder = new AlertDialog.Builder(act).setTitle("搜索菜品")
                            .setView(setMealView)
                            .setPositiveButton("确定", new DialogButtonListener(2));
                    // The shown dialog is kept on the screen, so other code can reach the open
                    // search dialog.
                    act.searchDialog = setMealAlertBuilder.show();

                }
                break;
            default:
                // Both a draft and the canSubmit flag are needed; otherwise the tap does nothing.
                if (act.preStock != null && act.canSubmit) {
                    FbsmartClient client = new FbsmartClient(act);
                    String postXML = act.preStock.getPostXML();
                    DeskDataCallback callback = new DeskDataCallback(10, this);
                    // The draft's XML goes inside the fbsmart envelope, with nextSeq() giving this
                    // request its own seq.
                    String xml = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='post_data' seq='%d' dnt=\"1\">%s</fbsmart>",
                            client.deviceId, client.deviceType, Integer.valueOf(client.nextSeq()), postXML);
                    // The full request is logged under the BSTClient tag before sending.
                    Log.d("BSTClient", xml);
                    Activity owner = client.activity;
                    // DataSyncer (code 7) sends the XML while the wait dialog is shown and reports
                    // to DeskDataCallback code 10.
                    new ProgressAlert(owner).show("稍候", "提交...", new DataSyncer(7, xml, client, callback));
                }
                break;
        }
    }
}
