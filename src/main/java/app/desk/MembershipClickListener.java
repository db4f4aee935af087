/*
 * Handles the buttons of the membership screen, with the action code fixed at construction
 * choosing what a tap does. The branches cover several jobs: binding the shown member to the
 * current desk, opening the create-member dialog, and unbinding the member and reporting that to
 * the server as a SetDeskPeoples XML request. They also show the progress view, fetch the member's
 * evaluation, and open the multi-select tag dialog. The default branch runs a member search that
 * fans out into several asynchronous queries. State is shared through the DataStore singleton
 * (current desk, logged-in member, yazuoDesk) and through the screen's memberInfo, memberTags,
 * progressView and API clients. Each query's reply is handled by the callback object passed to it.
 */
package app.desk;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.jaltavio.emenulib.BstSelectlDialog;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.CreateMembershipDialog;
import com.jaltavio.emenupad.custom.CyMembershipCallback;
import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;
import com.jaltavio.emenupad.custom.PosBillQueryCallback;
import com.jaltavio.emenupad.custom.PreferenceQueryCallback;
import com.jaltavio.emenupad.custom.TransListCallback;
import com.jaltavio.rest.kingdee.K3CloudRestClient;
import com.jaltavio.rest.kingdee.K3CloudReturn;
import com.jaltavio.rest.yazuo.YaZuoRestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

import app.api.ApiCallbackHolder;
import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import app.dialog.TaskCallback;
import app.dish.CallbackDispatcher;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.util.DialogUtil;
import com.jaltavio.emenulib.vo.CookMethodInfo;

/**
 * One instance is attached per view, and the action value picks the switch branch, so a single
 * class serves many buttons of the same screen.
 */
public final class MembershipClickListener implements View.OnClickListener {
    /**
     * Every branch reads or changes this screen's member state, views or REST clients.
     */
    public final K3CloudMembershipActivity activity;
    /**
     * Values 0 to 6 have their own branch, and any other value, negatives included, runs the
     * default member search.
     */
    public final int action;

    public MembershipClickListener(K3CloudMembershipActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    // 转义过滤条件中的值，防止拼接注入
    private static String escapeFilterValue(String value) {
        // Single quotes are doubled first, then backslashes and double quotes get a backslash, so
        // O'Neil becomes O''Neil and a"b becomes a\"b. Backslashes must be handled before double
        // quotes, or the backslash added for a quote would itself be doubled (a\\"b). The result
        // sits inside a single-quoted FilterString that is itself inside a JSON string, so an
        // unescaped double quote would end the JSON value.
        return value.replace("'", "''").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public void onClick(View v) {
        K3CloudMembershipActivity screen = activity;
        switch (action) {
            case 0:
                // The member object and its phone are stored before finish(), so whatever screen
                // resumes next finds the member already bound to the current desk.
                DataStore.getInstance().yazuoDesk = screen.memberInfo;
                DataStore.getInstance().getNowDesk().memberNo = (String) screen.memberInfo.phoneNo;
                screen.finish();
                return;
            case 1:
                CreateMembershipDialog createDialog = new CreateMembershipDialog();
                // The dialog reports its outcome through createCallback, so the field has to be
                // set before show().
                createDialog.createCallback = new ApiCallbackHolder(27);
                createDialog.show(screen.getSupportFragmentManager(), "dialog_fragment");
                return;
            case 2:
                screen.finish();
                return;
            case 3:
                // Unbinding clears the member on this screen, in the store and on the current desk
                // before the server is told.
                screen.memberInfo.phoneNo = "";
                screen.memberInfo.memberName = "";
                DataStore.getInstance().yazuoDesk = null;
                CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();
                nowDesk.memberNo = "";
                // Because the customer is cleared first, the phone element below is built with an
                // empty no attribute.
                nowDesk.detail.setmCustomer("");
                FbsmartClient client = new FbsmartClient(screen);
                CallbackDispatcher callback = new CallbackDispatcher(6, this);
                String phone = "<phone waiter='" + nowDesk.detail.getmWaiterID() + "' no='"
                        + nowDesk.detail.getmCustomer() + "'/>";
                // The request carries the logged-in member's id as waiterid plus the desk and
                // consume ids, and nextSeq() gives each request its own seq value.
                String xml = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='SetDeskPeoples' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid><deskid>%s</deskid><consumeid>%s</consumeid><param1/><param2/>%s</data></fbsmart>",
                        client.deviceId, client.deviceType, Integer.valueOf(client.nextSeq()),
                        DataStore.getInstance().getNowMember().id, nowDesk.deskId,
                        nowDesk.detail.getmConsumeId(), phone);
                // The callback is attached before the task starts so that the server reply is
                // routed to the CallbackDispatcher.
                client.callback = callback;
                // A wait dialog stays up while TaskCallback sends the XML built above.
                new ProgressAlert(client.activity).show("稍候", "修改...", new TaskCallback(client, xml, 5));
                return;
            case 4:
                screen.progressView.setVisibility(View.VISIBLE);
                return;
            case 5:
                String memberPhone = (String) screen.memberInfo.phoneNo;
                // The evaluation query is sent only when a merchant number is configured and the
                // member has a non-empty phone; otherwise the tap does nothing.
                if (!YaZuoRestClient.mMerchantNo.equals("") && memberPhone != null && !memberPhone.equals("")) {
                    // A visible progress view is treated as a request already in flight, so
                    // repeated taps do not enqueue a second evaluation query.
                    if (screen.progressView.getVisibility() != View.VISIBLE) {
                        Call call = screen.yaZuoApi.mb_queryEvaluate(
                                YaZuoRestClient.query_Evaluate(memberPhone)
                        );
                        screen.progressView.setVisibility(View.VISIBLE);
                        call.enqueue(new ResponseCallback(screen, 0));
                    }
                }
                return;
            case 6:
            {
                // The three lists run in parallel: index i in tagNames, checkedStates and memberTags refers
                // to the same tag.
                ArrayList<String> tagNames = new ArrayList<>();
                ArrayList<Boolean> checkedStates = new ArrayList<>();
                ArrayList<K3CloudReturn.MemberTag> tagInfo = screen.memberTags;
                // tagInfo is the screen's own memberTags list. When the list is empty it is filled
                // here from optionMap, with every tag unchecked and "0" as the first field. The
                // next tap then takes the first branch and shows the states saved since.
                if (tagInfo.size() > 0) {
                    for (K3CloudReturn.MemberTag tagValue : tagInfo) {
                        tagNames.add(tagValue.getFName());
                        checkedStates.add(tagValue.isF_PAE_Radio());
                    }
                } else {
                    for (Map.Entry<String, String> entry : screen.optionMap.entrySet()) {
                        tagNames.add(entry.getValue());
                        checkedStates.add(false);
                        tagInfo.add(new K3CloudReturn.MemberTag("0", entry.getKey(), entry.getValue(), false));
                    }
                }
                BstSelectlDialog dialog = new BstSelectlDialog();
                String title = screen.tagDialogTitle;
                // The listener gets both the screen and the dialog, so it can map the checked
                // positions back onto memberTags.
                TagSelectListener tagListener = new TagSelectListener(screen, dialog);
                dialog.title = title;
                dialog.multiSelect = true;
                dialog.items = tagNames;
                dialog.checkedStates = checkedStates;
                dialog.listener = tagListener;
                dialog.show(screen.getSupportFragmentManager(), "dialog_fragment");
            }
                return;
            default:
                // The progress view is shown before any request is sent and stays up while the
                // replies come back.
                screen.progressView.setVisibility(View.VISIBLE);

                String memberTel;
                // The number typed on the keypad fragment wins; without the fragment, the search
                // field is read and its focus and keyboard are dropped.
                if (screen.numberFragment != null) {
                    memberTel = screen.numberFragment.input;
                } else {
                    memberTel = ((EditText) screen.findViewById(R.id.search_text)).getText().toString();
                    ((EditText) screen.findViewById(R.id.search_text)).clearFocus();
                    DialogUtil.hideKeyboard(screen);
                    Handler handler = screen.handler;
                    // Removing the pending delayedTask before posting it again leaves at most one
                    // run queued, 300 ms after the last search tap.
                    handler.removeCallbacks(screen.delayedTask);
                    handler.postDelayed(screen.delayedTask, 300);
                }
                // Editions other than YAZUO make one membership call. The YAZUO edition enqueues
                // several independent Retrofit calls whose replies may arrive in any order, each
                // handled by its own callback.
                if (!AppConfig.edition.equals("YAZUO")) {
                    screen.cyApi.v1_cyapi(K3CloudRestClient.get_membership(memberTel))
                            .enqueue(new CyMembershipCallback(screen));
                } else {
                    RequestBody requestBody = YaZuoRestClient.query_cardInfo(memberTel);
                    Call call = screen.yaZuoApi.mb_queryInfo(requestBody);
                    call.enqueue(new FormPage(screen));

                    // 查询会员信息
                    call = screen.yaZuoApi.mb_query(YaZuoRestClient.get_membership(memberTel));
                    call.enqueue(new YaZuoMemberCallback(screen));

                    // Transaction history spans from the fixed start 2000-01-01 00:00:00 to the
                    // current time, formatted in the same yyyy-MM-dd HH:mm:ss pattern.
                    if (!YaZuoRestClient.mMerchantNo.equals("") && memberTel != null && !memberTel.equals("")) {
                        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                        String uid = "";
                        if (screen.numberFragment != null) {
                            uid = screen.numberFragment.input;
                        } else {
                            uid = ((EditText) screen.findViewById(R.id.search_text)).getText().toString();
                        }
                        requestBody = YaZuoRestClient.query_transwater("", uid, "2000-01-01 00:00:00", endTime);
                        call = screen.yaZuoApi.queryTransList(requestBody);
                        call.enqueue(new TransListCallback(screen));
                    }

                    // The member is refreshed locally right away, without waiting for the queries
                    // above, and the tag-change button is made visible.
                    screen.refreshMember(memberTel);
                    screen.findViewById(R.id.member_tag_change).setVisibility(View.VISIBLE);

                    if (memberTel != null && !memberTel.equals("")) {
                        // The old preferences are cleared before the query goes out, so a previous
                        // member's rows do not stay in the list.
                        screen.memberPreferences.clear();
                        // Reads at most 10 rows of the PAE_HYCPPH form whose F_PAE_PhoneNo equals
                        // the escaped phone, ordered by FBillNo.
                        call = screen.k3CloudApi.webApi_ExecuteBillQuery(K3CloudRestClient.web_content(
                                "{\"FormId\":\"PAE_HYCPPH\",\"TopRowCount\":0,\"Limit\":10,\"StartRow\":0," +
                                        "\"FilterString\":\"F_PAE_PhoneNo='" + escapeFilterValue(memberTel) + "'\"," +
                                        "\"OrderString\":\"FBillNo ASC\"," +
                                        "\"FieldKeys\":\"FID,FBillNo,F_PAE_PP,F_PAE_PhoneNo,F_PAE_CP,F_PAE_CP.FName,F_PAE_fqty,F_PAE_famount\"}"
                        ));
                        call.enqueue(new PreferenceQueryCallback(screen));
                    }

                    // 是否历史消费
                    if (memberTel != null && !memberTel.equals("")) {
                        // Reads at most 10 past POS bills of the KCY_POSBILLINFO form for the same
                        // phone, also ordered by FBillNo.
                        call = screen.k3CloudApi.webApi_ExecuteBillQuery(K3CloudRestClient.web_content(
                                "{\"FormId\":\"KCY_POSBILLINFO\",\"TopRowCount\":0,\"Limit\":10,\"StartRow\":0," +
                                        "\"FilterString\":\"FPHONENO='" + escapeFilterValue(memberTel) + "'\"," +
                                        "\"OrderString\":\"FBillNo ASC\"," +
                                        "\"FieldKeys\":\"FID,FBillNo,FOrderAmt,FShopDay,FBillAmt,FSHOPID,FSHOPID.FName,FPHONENO,FPINPAI,FPersonNum\"}"
                        ));
                        call.enqueue(new PosBillQueryCallback(screen));
                    }
                }
                return;
        }
    }
}
