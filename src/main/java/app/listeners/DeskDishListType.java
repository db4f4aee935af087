package app.listeners;

import com.google.gson.reflect.TypeToken;
import com.jaltavio.emenulib.vo.DeskDishInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The Gson type of a JSON list of order lines, as in a desk's order file and a plan's dishes.
 */
public class DeskDishListType {

    public final Type type = new TypeToken<List<DeskDishInfo>>() {
    }.getType();
}
