/*
 * Runs a settings task in two modes: runTask does the work, then onComplete shows the outcome.
 * Mode 0 configures ServerClient from the saved server address, starts a data sync with code 2,
 * and then asks the user to restart. Any other mode runs a connectivity check and builds
 * activity.statusMessage line by line. The check covers an HTTP probe to a fixed public status
 * page, testConnect, and a login probe against the configured server. onComplete shows that
 * message and restores refreshSeconds, so the two calls must come in that order.
 */
package app.ui;

import android.app.AlertDialog;

import app.dialog.TaskListener;
import app.listeners.AppConfig;
import app.listeners.DialogButtonListener;
import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;
import app.sync.DataSyncer;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenupad.SettingsActivity;

import app.server.ServerClient;


import app.util.DialogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ServerCheckTask implements TaskListener {

    public final int mode;
    public final SettingsActivity activity;

    public ServerCheckTask(SettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void runTask() {
        switch (mode) {
            case 0: {

                // Without a saved server address only a toast is shown, and neither the client
                // setup nor the sync runs.
                if (activity.preferences.getString("server_address", "").isEmpty()) {
                    DialogUtil.makeText(activity, "请先设置服务器地址").show();
                    return;
                }

                // The client is identified by the device number and a "name : version" string from
                // DialogUtil.
                ServerClient.getInstance().configure(AppConfig.deviceNumber, activity.preferences.getString("server_address", ""), DialogUtil.appName + " : " + DialogUtil.appVersion);
                DataSyncer.getInstance().syncData(2);
                break;
            }
            default: {
                boolean reachable;
                // Starts at 0, so a failure before a response code arrives leaves reachable false.
                int responseCode = 0;
                HttpURLConnection connection = null;

                try {
                    URL url = new URL("http://status.example:7500/static/#/");
                    connection = (HttpURLConnection) url.openConnection();
                    // Connecting and reading each time out after 5 s.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();

                    responseCode = connection.getResponseCode();
                    // HttpURLConnection throws an IOException from getInputStream for error
                    // statuses, so a 401 reaches the catch with responseCode 401 and still counts
                    // as reachable, while a 500 does not.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    reader.readLine();
                    reader.close();

                    reachable = true;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    reachable = responseCode == 401;
                } catch (IOException e) {
                    e.printStackTrace();
                    // a 401 answer still means the public service is up
                    reachable = responseCode == 401;
                } finally {
                    // Releases the connection and its stream on every path.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                String serverStatus;
                if (reachable) {
                    serverStatus = "公网服务正常..\n";
                } else {
                    serverStatus = "公网服务连接失败\n";
                }

                activity.statusMessage = serverStatus;

                String serverAddress = activity.preferences.getString("server_address", "");
                // The refresh interval is set to 25 for the check; onComplete restores it from the
                // "timeout" preference.
                DataStore.getInstance().refreshSeconds = 25;
                ServerClient.getInstance().configure(AppConfig.deviceNumber, serverAddress, DialogUtil.appName + " : " + DialogUtil.appVersion);

                String prefix = "网关";
                // An address containing "wx" labels the lines with "WX"; any other address uses
                // the default label.
                if (serverAddress.contains("wx")) {
                    prefix = "WX";
                }

                try {
                    String msg = ServerClient.getInstance().testConnect();
                    // Both replies count as a working connection and differ only in punctuation;
                    // an error message containing "不支持" also counts as connected, and any other
                    // error is appended with its text.
                    if (msg.equals("testconnect")) {
                        activity.statusMessage += prefix + "连接正常..\n";
                    } else {
                        activity.statusMessage += prefix + " 连接正常！\n";
                    }
                } catch (ServerMsgException e) {
                    String msg = e.getMessage();
                    if (msg.contains("不支持")) {
                        activity.statusMessage += prefix + "连接正常..\n";
                    } else {
                        activity.statusMessage += prefix + "连接错误:" + msg + "\n";
                    }
                }

                try {
                    // The login is only a probe: success, or an error message starting with "登录",
                    // counts as monitoring working, and any other message is appended as a
                    // monitoring error.
                    ServerClient.getInstance().login("001", "001");
                    activity.statusMessage += prefix + "监控正常。";
                } catch (ServerMsgException e) {
                    String msg = e.getMessage();
                    if (msg.startsWith("登录")) {
                        activity.statusMessage += prefix + "监控正常。\n";
                    } else {
                        activity.statusMessage += prefix + "监控错误：" + msg + "\n";
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onComplete() {
        switch (mode) {
            case 0:
                new AlertDialog.Builder(activity)
                        .setTitle("注意")
                        .setMessage("更新界面后需要重新打开程序！\n按确定关闭程序！")
                        .setPositiveButton("确定", new DialogButtonListener(24))
                        .show();
                break;
            default:
                DialogUtil.showMessage(activity, activity.statusMessage);
                // Restores the interval from the "timeout" preference, whose default is an empty
                // string.
                DataStore.getInstance().refreshSeconds = MenuDataLoader.toInt(activity.preferences.getString("timeout", ""));
                break;
        }
    }
}
