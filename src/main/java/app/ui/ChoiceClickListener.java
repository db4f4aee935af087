/*
 * Handles a click in one of many dialogs, choosing the action by the integer kind given at
 * construction. owner and payload are cast to a different type in each case, and which is either
 * the index of the picked item or the menu option chosen. Most cases read or change the shared
 * DataStore singleton: its current desk, current member, dish store and dirty flag. Some cases
 * chain together. In case 6, option 5 opens a list whose listener is a kind-4 instance owned by
 * this one. Option 6 of case 6 starts an OrderActionTask that case 5 later walks back through to
 * reach the activity.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.menu.loader.BackgroundTask;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.desk.DeskDataCallback;
import app.desk.DeskOrderDialog;
import app.desk.TairyoOpenDeskClickListener;
import app.desk.TairyoReservClickListener;
import app.desk.TairyoReservLongClickListener;
import app.desk.TairyoStockClickListener;
import app.desk.TairyoStockLongClickListener;
import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import app.dispatch.DispatchHandler;
import app.listeners.AppConfig;
import app.listeners.ConfirmClickListener;
import app.listeners.DialogButtonListener;
import app.listeners.DialogClickHandler;
import app.listeners.ImageLoader;
import app.listeners.NumberConfirmListener;
import app.server.ServerClient;
import app.sync.DataSyncer;
import app.util.DialogUtil;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.PaymentInfo;
import com.jaltavio.emenulib.vo.RefundInfo;
import com.jaltavio.emenulib.vo.StaffInfo;
import com.jaltavio.emenupad.DaoruActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.QuotaCheckoutDialog;
import com.jaltavio.emenupad.custom.TairyoMonitorActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    // Selects which dialog this listener serves.
    public final int kind;
    /**
     * Cast to the object that opened the dialog, whose type depends on kind; case 4 expects
     * another ChoiceClickListener here.
     */
    public final Object owner;
    /**
     * Kind-dependent data: a list or array indexed by which, an EditText to read, a desk record or
     * a string.
     */
    public final Object payload;

    public ChoiceClickListener(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            // Payload is a list of StaffInfo. The chosen waiter's id fills the number field and
            // the desk detail, and the cached waiter with that id becomes DataStore.nowMember.
            case 0: {
                DeskDialogClickListener deskListener = (DeskDialogClickListener) this.owner;
                ArrayList payload = (ArrayList) this.payload;
                deskListener.dialog.numberEdit.setText(((StaffInfo) payload.get(which)).id);
                CookMethodInfo deskInfo = deskListener.dialog.deskInfo;
                DeskDetailInfo deskDetail = deskInfo.detail;
                String value = ((StaffInfo) payload.get(which)).id;
                deskDetail.setmWaiterID(value);

                StaffInfo waiter = DataStore.getInstance().getMemberCache().getWaiterById(((StaffInfo) payload.get(which)).id);
                DataStore.getInstance().nowMember = waiter;
                break;
            }
            // Payload is an array of seat strings; the chosen one is shown in the seat field and
            // stored in the desk detail.
            case 1: {
                DeskDialogClickListener deskListener = (DeskDialogClickListener) this.owner;
                String[] payload = (String[]) this.payload;
                deskListener.dialog.seatEdit.setText(payload[which]);

                CookMethodInfo deskInfo = deskListener.dialog.deskInfo;
                deskInfo.detail.setmSeatID(payload[which]);
                break;
            }
            case 2: {
                OrderedDishesButtonListener buttonListener = (OrderedDishesButtonListener) this.owner;
                CookMethodInfo payload = (CookMethodInfo) this.payload;
                // Option 0 prints from template mod3.txt; any other option prints from mod1.txt.
                String billText = which == 0 ? payload.buildFromTemplate("mod3.txt", false) : payload.buildFromTemplate("mod1.txt", false);
                ImageLoader.getInstance().sendToPrinter(buttonListener.activity, billText);
                break;
            }
            case 3: {
                OrderedDishesButtonListener buttonListener = (OrderedDishesButtonListener) this.owner;
                DeskDetailInfo payload = (DeskDetailInfo) this.payload;
                OrderedDishesActivity activity = buttonListener.activity;
                // With no detail, or no unconfirmed price, the login dialog is shown; otherwise
                // message 0 is posted to the activity's refresh handler.
                if (payload == null || !payload.hasUnconfirmedPrice()) {
                    OrderedDishesActivity.showLoginDialog(activity);
                } else {
                    activity.refreshCallback.sendEmptyMessage(0);
                }
                break;
            }
            case 4: {
                // This listener was built in case 6, option 5, with the kind-6 listener as owner,
                // so two owner steps reach the OrderClickHandler.
                OrderClickHandler handler = (OrderClickHandler) ((ChoiceClickListener) this.owner).owner;
                ArrayList payload = (ArrayList) this.payload;
                try {
                    ServerClient client = ServerClient.getInstance();
                    CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();
                    DeskDishInfo dish = (DeskDishInfo) payload.get(which);
                    // A server error here only shows a message; the desk detail is still refetched
                    // below.
                    client.markDishServed(dish, nowDesk.id);
                } catch (ServerMsgException e) {
                    OrderedDishesActivity activity = (OrderedDishesActivity) handler.owner;
                    String message = e.getMessage();
                    DialogUtil.showMessage(activity, message);
                }

                DeskDetailInfo deskDetail;
                CookMethodInfo deskInfo = DataStore.getInstance().getNowDesk();

                try {
                    // If the refetch fails, the desk's detail is set to null and the dish list is
                    // still refreshed.
                    deskDetail = ServerClient.getInstance().fetchDeskDetail(deskInfo);
                } catch (ServerMsgException e) {
                    OrderedDishesActivity activity = (OrderedDishesActivity) handler.owner;
                    String message = e.getMessage();
                    DialogUtil.showMessage(activity, message);
                    deskDetail = null;
                }

                deskInfo.detail = deskDetail;
                ((OrderedDishesActivity) handler.owner).refreshDishList();
                break;
            }
            case 5: {
                DeskActionTask task = (DeskActionTask) this.owner;
                try {
                    // The screen's desk shows the merged bill, its unsent dishes kept.
                    DataStore.getInstance().getNowDesk().detail = DeskOrderController.loadDeskDetail(task.context, DataStore.getInstance().getNowDesk());
                } catch (ServerMsgException e) {
                    // The owner chain is DeskActionTask, then OrderActionTask, then the kind-6
                    // ChoiceClickListener, then OrderClickHandler, then the activity.
                    OrderedDishesActivity activity = (OrderedDishesActivity) ((OrderClickHandler) ((ChoiceClickListener) ((OrderActionTask) task.source).source).owner).owner;
                    String message = e.getMessage();
                    DialogUtil.showMessage(activity, message);
                }

                // The dialog is cancelled and the list refreshed whether or not the load
                // succeeded.
                dialogInterface.cancel();
                ((OrderedDishesActivity) ((OrderClickHandler) ((ChoiceClickListener) ((OrderActionTask) task.source).source).owner).owner).refreshDishList();
                break;
            }
            case 6: {
                OrderClickHandler handler = (OrderClickHandler) this.owner;
                OrderedDishesActivity activity = (OrderedDishesActivity) handler.owner;

                float price;
                // Option 0 is checkout. If a payment has code ZZJZ, the quota checkout dialog
                // opens; otherwise a manual pay dialog opens.
                if (which == 0) {
                    CookMethodInfo deskInfo = DataStore.getInstance().getNowDesk();
                    DelayedTask payCallback = new DelayedTask(8, this);
                    String[] siblingCodeArray = new String[0];
                    for (Object item : ((DishMenuData) DataStore.getInstance().getDishStore()).payments) {
                        PaymentInfo info = (PaymentInfo) item;
                        if (info.code.equals("ZZJZ")) {
                            // Only the first matching payment is used. An empty type still splits
                            // to one empty string, so length 1 also opens the quota dialog.
                            siblingCodeArray = info.type.split(",");
                            break;
                        }
                    }
                    if (siblingCodeArray.length > 0) {
                        QuotaCheckoutDialog checkoutDialog = new QuotaCheckoutDialog();
                        OrderPaymentHandler paymentHandler = new OrderPaymentHandler(activity, deskInfo);
                        checkoutDialog.deskInfo = deskInfo;
                        checkoutDialog.listener = paymentHandler;
                        checkoutDialog.codes = siblingCodeArray;
                        checkoutDialog.setCancelable(true);
                        checkoutDialog.show(activity.getSupportFragmentManager(), "dialog_fragment");
                    } else {
                        View payView = LayoutInflater.from(activity).inflate(R.layout.pay, null);
                        EditText payEdit = (EditText) payView.findViewById(R.id.pay_et);
                        TextView yingfuText = (TextView) payView.findViewById(R.id.pay_yingfu);
                        TextView zhaolingText = (TextView) payView.findViewById(R.id.pay_zhaoling);
                        CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();
                        DeskDetailInfo deskDetail = nowDesk.detail;
                        List<DeskDishInfo> dishInfos = deskDetail.getmDeskDishInfos();
                        // The amount due is the detail's pay-for value plus price times count for
                        // each dish in state 101. For example, 50 plus one such dish at 12 times 2
                        // gives 74.
                        price = deskDetail.getPayFor();
                        for (DeskDishInfo dishInfo : dishInfos) {
                            if (dishInfo.getmState() == 101) {
                                float dishPrice = dishInfo.getmPrice();
                                float count = dishInfo.getmCount();
                                price += dishPrice * count;
                            }
                        }
                        // Prints at most four decimals and drops trailing zeros, so 74.5 shows as
                        // 74.5 and 74.0 shows as 74.
                        DecimalFormat format = new DecimalFormat("####.####");
                        yingfuText.setText("应付金额:" + format.format(price) + AppConfig.currencyUnit);
                        payEdit.addTextChangedListener(new PayTextWatcher(payEdit, price, yingfuText, zhaolingText));
                        new AlertDialog.Builder(activity).setTitle("请输入付款金额(元)。")
                                .setView(payView)
                                .setPositiveButton(R.string.ok_button_label, new PayConfirmListener(payEdit, price, activity, payCallback))
                                .setNegativeButton(R.string.cancel_button_label, new DialogButtonListener(8)).show();
                    }
                } else if (which == 1) {
                    // The progress dialog is stored on the activity before the kind-2 background
                    // task starts with this listener.
                    activity.progressDialog = ProgressDialog.show(activity, "提示", "获取沽清信息...，请稍后...");
                    (new BackgroundTask(2, this)).start();
                } else if (which == 2) {
                    // Restores deleted dishes in the current detail, then redraws the list.
                    DataStore.getInstance().getNowDesk().detail.recoverDeleteDish();
                    activity.dishAdapter.notifyDataSetChanged();
                } else {
                    // For options 3 and up, payload is the activity's list of newly ordered
                    // dishes.
                    final ArrayList<DeskDishInfo> newOrderedDishes = (ArrayList<DeskDishInfo>) this.payload;

                    if (which == 3) {
                        // Builds a new DeskDishInfo from each dish, skips ids 99999 and 199999,
                        // marks the rest state 101, and installs the result as the activity's
                        // ordered-dish list.
                        ArrayList nowDishes = new ArrayList();
                        Iterator<DeskDishInfo> dishes = newOrderedDishes.iterator();

                        while (dishes.hasNext()) {
                            DeskDishInfo dish = dishes.next();
                            DeskDishInfo copy = new DeskDishInfo(dish);
                            if (!copy.getmDishInfoId().equals("99999") && !copy.getmDishInfoId().equals("199999")) {
                                copy.setmState(101);
                                nowDishes.add(copy);
                            }
                        }

                        ((DishMenuData) activity.ds).orderedDishes = nowDishes;
                    } else if (which == 4) {
                        DataStore store = DataStore.getInstance();
                        // Appends a new copy of each state-101 dish from the store's ordered list
                        // to the payload list, so the payload list itself grows.
                        Iterator<DeskDishInfo> dishes = ((ArrayList<DeskDishInfo>) ((DishMenuData) store.getDishStore()).orderedDishes).iterator();

                        while (dishes.hasNext()) {
                            DeskDishInfo dish = dishes.next();
                            if (dish.getmState() == 101) {
                                DeskDishInfo copy = new DeskDishInfo(dish);
                                newOrderedDishes.add(copy);
                            }
                        }

                        activity.dishAdapter.notifyDataSetChanged();
                    } else if (which != 5) {
                        if (which == 6) {
                            // The order task runs only when the current desk has a non-empty id.
                            if (!DataStore.getInstance().getNowDesk().id.equals("")) {
                                OrderActionTask task = new OrderActionTask(1, this);
                                task.execute((OrderedDishesActivity) handler.owner);
                            }
                        } else if (which == 7) {
                            // Option 7 flips the dirty flag each time it is chosen.
                            if (DataStore.getInstance().dirty) {
                                DataStore.getInstance().dirty = false;
                            } else {
                                DataStore.getInstance().dirty = true;
                            }
                        } else if (which == 8) {
                            DispatchHandler[] templates;
                            try {
                                templates = ServerClient.getInstance().getDiscountTemplates();
                            } catch (ServerMsgException e) {
                                DialogUtil.showMessage(activity, e.getMessage());
                                // On a server error the message is shown and no discount dialog
                                // opens.
                                return;
                            }

                            if (templates != null && templates.length != 0) {
                                // sources are the labels shown and targets the matching values
                                // passed to the confirm listener; both share the template's index.
                                String[] targets = new String[templates.length];
                                String[] sources = new String[templates.length];

                                int i;
                                for (i = 0; i < templates.length; ++i) {
                                    sources[i] = (String) templates[i].source;
                                    targets[i] = (String) templates[i].target;
                                }

                                View payView = LayoutInflater.from(activity).inflate(R.layout.pay, null);
                                final EditText payEdit = (EditText) payView.findViewById(R.id.pay_et);
                                final EditText molingEdit = (EditText) payView.findViewById(R.id.moling_et);
                                final TextView yingfuText = (TextView) payView.findViewById(R.id.pay_yingfu);
                                final TextView zhaolingText = (TextView) payView.findViewById(R.id.pay_zhaoling);
                                // Reuses the pay layout, showing only the moling field.
                                payEdit.setVisibility(View.GONE);
                                yingfuText.setVisibility(View.GONE);
                                zhaolingText.setVisibility(View.GONE);
                                molingEdit.setVisibility(View.VISIBLE);
                                // Reset to -1 to match the single-choice list, which starts with
                                // nothing checked.
                                activity.discountIndex = -1;
                                new AlertDialog.Builder(activity).setTitle("折扣").setView(payView).setSingleChoiceItems(sources, -1, new DialogClickHandler(11, this)).setPositiveButton(R.string.ok_button_label, new ConfirmClickListener(2, targets, this, molingEdit)).setNegativeButton(R.string.cancel_button_label, new DialogButtonListener(16)).show();
                            } else {
                                DialogUtil.showMessage(activity, "没有折扣模版");
                            }
                        } else if (which == 9) {
                            activity.startActivity(new Intent(activity, DaoruActivity.class));
                        }
                    } else {
                        CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();
                        Iterator dishes = nowDesk.detail.getmDeskDishInfos().iterator();
                        ArrayList<DeskDishInfo> list = new ArrayList<>();

                        while (dishes.hasNext()) {
                            DeskDishInfo dishInfo = (DeskDishInfo) dishes.next();
                            // Lists only dishes whose state is not 101, 102 or 4 and whose count
                            // is above zero.
                            if (dishInfo.getmState() != 101 && dishInfo.getmState() != 102 && dishInfo.getmState() != 4 && !(dishInfo.getmCount() <= 0.0F)) {
                                list.add(dishInfo);
                            }
                        }

                        String[] dishNames = new String[list.size()];

                        for (int i = 0; i < list.size(); ++i) {
                            // Each label joins name, flavors, count with 份, and total price plus
                            // the currency unit, separated by tabs.
                            dishNames[i] = list.get(i).getmDishInfoName() + "\t\t\t" + list.get(i).getmFlavorNames() + "\t\t\t\t\t" + list.get(i).getmCount() + "份\t\t\t" + list.get(i).getAllPrice() + AppConfig.currencyUnit;
                        }

                        // The chosen index points into list, which the kind-4 listener marks as
                        // served.
                        new AlertDialog.Builder(activity).setTitle("请选择划单菜品").setItems(dishNames, new ChoiceClickListener(4, this, list)).setNegativeButton(R.string.cancel_button_label, null).show();
                    }
                }
                break;
            }
            case 7: {
                OrderActionTask task = (OrderActionTask) this.owner;
                ArrayList payload = (ArrayList) this.payload;
                // Payload holds strings whose leading number comes before the first 、 separator.
                String item = (String) payload.get(which);
                if (item.startsWith("--")) {
                    OrderedDishesActivity activity = ((OrderedDishesButtonListener) task.source).activity;
                    DialogUtil.showMessage(activity, "此菜是套餐中的项，不能赠送。");
                }

                OrderedDishesActivity activity = ((OrderedDishesButtonListener) task.source).activity;
                // Starts at 0, so if parsing fails and the method returns, the index stays 0. For
                // example, 3、… sets it to 3.
                activity.lastSelectedIndex = 0;

                String[] split;
                try {
                    split = item.split("、");
                    activity.lastSelectedIndex = Integer.parseInt(split[0]);
                } catch (Exception e) {
                    return;
                }

                OrderedDishesButtonListener source = (OrderedDishesButtonListener) task.source;
                // Shows the progress dialog, starts the kind-4 background task, then updates the
                // total price.
                source.activity.progressDialog = ProgressDialog.show(source.activity, "提示", "获取数据中...，请稍后...");
                BackgroundTask backgroundTask = new BackgroundTask(4, this);
                backgroundTask.start();
                ((OrderedDishesButtonListener) task.source).activity.updateTotalPrice();
                break;
            }
            case 8: {
                EditText edit = (EditText) this.payload;
                // Empty text counts as 0. Non-numeric text makes Float.parseFloat throw
                // NumberFormatException, so onAction is not reached.
                if (edit.getText().toString().equals("")) {
                    ((QuantityDialogHelper) this.owner).count = 0.0F;
                } else {
                    ((QuantityDialogHelper) this.owner).count = Float.parseFloat(edit.getText().toString());
                }

                ((QuantityDialogHelper) this.owner).onAction();
                break;
            }

            case 9: {
                QuotaCheckoutDialog dialog = (QuotaCheckoutDialog) this.owner;
                NumberConfirmListener listener = dialog.listener;
                // The confirm call gets the payload code and the detail's pay-for string; the
                // dialog is dismissed even without a listener.
                if (listener != null) {
                    CookMethodInfo deskInfo = dialog.deskInfo;
                    String price = deskInfo.detail.getPayForString();
                    listener.onConfirm((String) this.payload, price);
                }

                dialog.dismiss();
                break;
            }

            case 10: {
                DeskOrderDialog monitorListener = (DeskOrderDialog) this.owner;
                TairyoMonitorActivity activity = monitorListener.activity;
                // The chosen index becomes the monitor's state filter, its label comes from
                // payload, and the monitor reloads.
                activity.selectedState = which;
                activity.stateText.setText("状态：" + ((String[]) this.payload)[which]);
                TairyoMonitorActivity.reload(monitorListener.activity);
                break;
            }

            case 11: {
                TairyoOpenDeskClickListener openDeskListener = (TairyoOpenDeskClickListener) this.owner;
                // Same as case 1, but for the open-desk dialog.
                openDeskListener.dialog.seatField.setText(((String[]) this.payload)[which]);

                DeskDetailInfo deskDetailInfo;
                deskDetailInfo = openDeskListener.dialog.desk.detail;
                deskDetailInfo.setmSeatID(((String[]) this.payload)[which]);
                break;
            }

            case 12: {
                TairyoReservClickListener reservListener = (TairyoReservClickListener) this.owner;
                // The cancel reason is the name of the chosen RefundInfo.
                String payload = ((RefundInfo) ((ArrayList) this.payload).get(which)).name;
                FbsmartClient bsrClen = new FbsmartClient(reservListener.activity);
                DeskDetailInfo deskDetailInfo = reservListener.activity.deskDetail;
                String id = deskDetailInfo.getmConsumeId();
                DeskDataCallback dataCallback = new DeskDataCallback(3, this);
                // The reserve id and reason are concatenated into the format pattern itself, so
                // escapeAttribute also doubles % to keep String.format from reading them as
                // specifiers.
                String rawData = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='post_data' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid><deskid>%s</deskid><consumeid>%s</consumeid><type>cancelreserve</type>" + "<reserve id='" + escapeAttribute(id) + "' reason='" + escapeAttribute(payload) + "'/>" + "</data></fbsmart>", bsrClen.deviceId, bsrClen.deviceType, bsrClen.nextSeq(), DataStore.getInstance().getNowMember().id, deskDetailInfo.getId(), deskDetailInfo.getmConsumeId());
                Log.d("BSTClient", rawData);
                ProgressAlert alert = new ProgressAlert(bsrClen.activity);
                // Posts the request as a kind-9 sync behind a progress alert; the result goes to a
                // kind-3 DeskDataCallback built with this listener.
                DataSyncer syncer = new DataSyncer(9, rawData, bsrClen, dataCallback);
                alert.show("稍候", "提交...", syncer);
                break;
            }

            case 13: {
                String desk = ((String[]) this.payload)[which];
                TairyoReservClickListener reservListener = (TairyoReservClickListener) this.owner;
                // Shows the chosen desk, then refreshes the reservation screen.
                reservListener.activity.deskText.setText(desk);
                reservListener.activity.refresh();
                break;
            }
            case 14: {
                String value = ((EditText) this.payload).getText().toString();
                // Empty input leaves the displayed value unchanged.
                if (!value.equals("")) {
                    ((TairyoReservLongClickListener) this.owner).activity.valueText.setText(value);
                }
                break;
            }

            case 15: {
                EditText editText = (EditText) this.payload;
                String memo = editText.getText().toString();
                TairyoStockClickListener stockListener = (TairyoStockClickListener) this.owner;
                // Stores the memo, shows it, then resets the edit text to what preStock returns,
                // and refreshes.
                stockListener.activity.preStock.setMemo(memo);
                ((TextView) stockListener.activity.findViewById(R.id.textView_memo)).setText(memo);
                editText.setText(stockListener.activity.preStock.getMemo());
                stockListener.activity.refresh(true);
                break;
            }

            // Any other kind works like case 14, but for the stock long-click screen.
            default: {
                String value = ((EditText) this.payload).getText().toString();
                if (!value.equals("")) {
                    ((TairyoStockLongClickListener) this.owner).activity.valueText.setText(value);
                }
                break;
            }
        }
    }

    // Escapes a value for an XML attribute that ends up inside a String.format pattern.
    private static String escapeAttribute(String value) {
        // & is replaced first, so the & of the other entities is not escaped again. % is doubled
        // so String.format prints a literal %. Null becomes "null". For example, "a&b'%" becomes
        // "a&amp;b&apos;%%".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;").replace("%", "%%");
    }
}
