package app.common;

import app.listeners.NumberConfirmListener;
import app.listeners.PriceEditClickListener;
import app.util.Formats;

import com.jaltavio.emenulib.SetMealDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hears a value typed in a number dialog; kind picks what it is for. Kind 23: the unit price of
 * the set meal in the set-meal dialog (PriceEditClickListener), empty meaning 0; the dialog's
 * title is rebuilt from the dish and the price marked as changed. Kind 0: the print table of a
 * desk (CookMethodInfo) that fills a print template: GetValue gives a field of the desk, or of
 * its order line number row.
 */
public final class ValueCallback implements NumberConfirmListener {
    public final int kind;
    public final Object owner;

    public ValueCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onConfirm(String value, String unused) {
        SetMealDialog host = ((PriceEditClickListener) owner).host;
        String price = value.equals("") ? "0.0" : value;
        host.deskDish.setmPrice(Float.valueOf(price));
        host.nameView.setText(host.deskDish.getmDishInfoName() + "(" + host.deskDish.getmPrice() + "/" + host.deskDish.getmUnit() + ")");
        host.priceChanged = true;
    }

    /**
     * The value of a template field, put through the format when there is one. With no field, the
     * row's mark: "" when the line is printed, that is of the desk's typeId or when none is set.
     * Desk fields: ZHUOH desk, RENS guests, ZHANGD consume id, FUWY waiter, SHIJ time, ZONGJ
     * total, YINGF due, LEIB the dish type's code; line fields: CAIM dish, SHUL count, DANW unit,
     * DANJ price, JINE amount, KOUW taste.
     */
    public String GetValue(String field, String format, int row) {
        CookMethodInfo desk = (CookMethodInfo) owner;
        DeskDetailInfo detail = desk.detail;
        DeskDishInfo line = row >= 0 && row < detail.getmDeskDishInfos().size() ? detail.getmDeskDishInfos().get(row) : null;
        Object value;
        switch (field) {
            case "":
                FoodInfo food = line == null ? null : line.getFoodInfo();
                return desk.typeId.equals("") || food != null && food.getCategoryCodes().contains(desk.typeId) ? "" : "-";
            case "ZHUOH": value = desk.name; break;
            case "RENS": value = detail.getmClientNum(); break;
            case "ZHANGD": value = detail.getmConsumeId(); break;
            case "FUWY": value = detail.getmWaiterID(); break;
            case "SHIJ": value = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); break;
            case "ZONGJ": value = detail.getTotlePrice(); break;
            case "YINGF": value = detail.getPayForString(); break;
            case "LEIB": value = desk.typeId; break;
            case "CAIM": value = line == null ? "" : line.getmDishInfoName(); break;
            case "SHUL": value = line == null ? "" : Formats.number(line.getmCount()); break;
            case "DANW": value = line == null ? "" : line.getmUnit(); break;
            case "DANJ": value = line == null ? "" : line.getmPrice(); break;
            case "JINE": value = line == null ? "" : line.getmPrice() * line.getmCount(); break;
            case "KOUW": value = line == null ? "" : line.getmFlavorNames(); break;
            default: value = ""; break;
        }
        return format.equals("") ? String.valueOf(value) : String.format(format, value);
    }
}
