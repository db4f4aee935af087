package app.ui;

import androidx.fragment.app.FragmentActivity;

import app.dialog.FbsmartClient;
import app.dialog.ResultCallback;
import app.listeners.NumberConfirmListener;
import app.menu.loader.DataStore;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.DeskSelectDialog;

/**
 * Asks which desk to order for: the desk picked becomes the current desk, its detail is fetched
 * from the POS server (cmd 'DeskDetail') and handed to the callback.
 */
public final class DialogManager {
    private static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public static void show(final FragmentActivity activity, final ResultCallback callback) {
        final DeskSelectDialog dialog = new DeskSelectDialog();
        dialog.title = "请选择桌台";
        dialog.selected = DataStore.getInstance().getNowDesk();
        dialog.listener = new NumberConfirmListener() {
            @Override
            public void onConfirm(String deskNo, String deskName) {
                CookMethodInfo desk = dialog.selected;
                DataStore.getInstance().setNowDesk(desk);
                desk.load();
                new FbsmartClient(activity).refreshDesk(desk, 0, callback);
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "dialog_fragment");
    }
}
