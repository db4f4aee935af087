package app.dialog;

import com.jaltavio.emenulib.vo.DeskDetailInfo;

/**
 * Told when a desk's detail has been refreshed from the server.
 */
public interface DeskUpdateCallback {
    void onUpdated(DeskDetailInfo detail);
}
