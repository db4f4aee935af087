package com.jaltavio.emenupad.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.desk.MembershipClickListener;
import app.desk.MembershipQueryCallback;
import app.menu.loader.DataStore;
import app.sync.DeskState;
import app.util.DialogUtil;

import com.google.gson.JsonObject;
import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.InputNumDialog;
import com.jaltavio.emenupad.R;
import com.jaltavio.rest.kingdee.K3CloudRestClient;
import com.jaltavio.rest.kingdee.K3CloudReturn;
import com.jaltavio.rest.yazuo.YaZuoRestClient;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Response;

/**
 * The membership screen of the now desk: finds a member by phone (cy API, or YaZuo with its
 * Kingdee K3Cloud preferences and bills), shows the member, binds or unbinds the member to the
 * desk, creates a member, shows the member's evaluations and edits the member's tags.
 */
public class K3CloudMembershipActivity extends BaseActivity {

    /** The member found; bound to the desk it was looked up for. */
    public DeskState memberInfo = new DeskState();
    public View progressView;
    /** The number pad the phone is typed on; null when the search field is used. */
    public InputNumDialog numberFragment;

    public final K3CloudRestClient.CyApiInterface cyApi = K3CloudRestClient.getCyClient();
    public final K3CloudRestClient.K3CloudApiInterface k3CloudApi = K3CloudRestClient.getClient();
    public final YaZuoRestClient.YaZuoApiInterface yaZuoApi = YaZuoRestClient.getClient();

    /** The member's tags; empty until tags were picked. */
    public final ArrayList<K3CloudReturn.MemberTag> memberTags = new ArrayList<>();
    /** The tags the store has (number to name), from K3Cloud form PAE_HYBQ. */
    public final Map<String, String> optionMap = new TreeMap<>();
    public String tagDialogTitle = "会员标签";

    /** Rows of PAE_HYCPPH: FID, FBillNo, brand, phone, dish id, dish name, count, amount. */
    public final ArrayList<String[]> memberPreferences = new ArrayList<>();
    /** Rows of KCY_POSBILLINFO: FID, FBillNo, order amount, day, bill amount, shop, shop name, phone, brand, persons. */
    public final ArrayList<String[]> posBills = new ArrayList<>();
    /** The YaZuo card transactions: time, type, amount, balance. */
    public final ArrayList<JsonObject> transList = new ArrayList<>();

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Run 300 ms after a search from the field: hides the keyboard the field may have reopened. */
    public final Runnable delayedTask = () -> DialogUtil.hideKeyboard(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k3cloud_membership);
        progressView = findViewById(R.id.member_progress);
        // A member already bound to this desk is shown again.
        DeskState bound = DataStore.getInstance().yazuoDesk;
        String deskId = DataStore.getInstance().getNowDesk().id;
        if (bound != null && bound.deskId.equals(deskId)) {
            memberInfo = bound;
        }
        memberInfo.deskId = deskId;
        findViewById(R.id.member_bind).setOnClickListener(new MembershipClickListener(this, 0));
        findViewById(R.id.member_create).setOnClickListener(new MembershipClickListener(this, 1));
        findViewById(R.id.member_back).setOnClickListener(new MembershipClickListener(this, 2));
        findViewById(R.id.member_unbind).setOnClickListener(new MembershipClickListener(this, 3));
        findViewById(R.id.member_evaluate).setOnClickListener(new MembershipClickListener(this, 5));
        findViewById(R.id.member_tag_change).setOnClickListener(new MembershipClickListener(this, 6));
        findViewById(R.id.member_search).setOnClickListener(new MembershipClickListener(this, 7));
        showMemberData();
    }

    /** Asks K3Cloud for the member's preferences; a good answer loads the store's tags. */
    public void refreshMember(String phone) {
        ((EditText) findViewById(R.id.search_text)).setText(phone);
        k3CloudApi.webApi_ExecuteBillQuery(K3CloudRestClient.web_content(
                "{\"FormId\":\"PAE_HYCPPH\",\"TopRowCount\":0,\"Limit\":1,\"StartRow\":0,"
                        + "\"FilterString\":\"F_PAE_PhoneNo='" + phone.replace("'", "''").replace("\\", "\\\\").replace("\"", "\\\"") + "'\","
                        + "\"OrderString\":\"FBillNo ASC\",\"FieldKeys\":\"FID\"}"))
                .enqueue(new MembershipQueryCallback(this));
    }

    /** The body of a {code, msg, data} reply whose code is 0; otherwise its message shows and null is returned. */
    public JsonObject okReply(Response<JsonObject> response) {
        JsonObject body = response.body();
        if (body == null || body.get("code").getAsInt() != 0) {
            String msg = body == null ? "查询失败(" + response.code() + ")" : body.get("msg").getAsString();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return null;
        }
        return body;
    }

    /** Starts the screen anew. */
    public void reload() {
        recreate();
    }

    /** Shows the member, the preferences, the bills and the card transactions. */
    public void showMemberData() {
        ((TextView) findViewById(R.id.member_name)).setText("会员：" + memberInfo.memberName);
        ((TextView) findViewById(R.id.member_phone)).setText("手机：" + memberInfo.phoneNo);
        ((TextView) findViewById(R.id.member_card)).setText("卡号：" + memberInfo.cardNo);
        StringBuilder text = new StringBuilder();
        if (!memberPreferences.isEmpty()) {
            text.append("菜品偏好：\n");
            for (String[] row : memberPreferences) {
                text.append(row[5]).append("  ").append(row[6]).append("份  ").append(row[7]).append("\n");
            }
        }
        if (!posBills.isEmpty()) {
            text.append("历史消费：\n");
            for (String[] row : posBills) {
                text.append(row[3]).append("  ").append(row[6]).append("  ").append(row[4])
                        .append("  ").append(row[9]).append("人\n");
            }
        }
        if (!transList.isEmpty()) {
            text.append("交易流水：\n");
            for (JsonObject row : transList) {
                text.append(row.get("time").getAsString()).append("  ").append(row.get("type").getAsString())
                        .append("  ").append(row.get("amount").getAsString()).append("  余额 ")
                        .append(row.get("balance").getAsString()).append("\n");
            }
        }
        ((TextView) findViewById(R.id.member_detail)).setText(text);
    }
}
