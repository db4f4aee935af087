package app.listeners;

/**
 * 数字输入确认回调接口。
 * 当 InputNumDialog 用户点击"确定"时触发，回调传递输入的数字和 checkbox 状态。
 *
 * @see InputNumDialog
 */
public interface NumberConfirmListener {

    /**
     * 确认数字输入完成。
     *
     * @param number      用户输入的数字字符串
     * @param checkStatus checkbox 状态字符串（"true" 或 "false"）
     */
    void onConfirm(String number, String checkStatus);
}
