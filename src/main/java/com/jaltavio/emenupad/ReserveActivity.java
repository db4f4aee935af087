/*
 * Shows one desk's reservation or pre-order details in a list with a header. onCreate reads the
 * desk name and the isYuDingDaoru flag from the launching Intent, fetches the details from
 * ServerClient, and closes the screen when nothing came back. Otherwise it fills the header texts
 * and attaches a ReserveAdapter given the same name and flag.
 */
package com.jaltavio.emenupad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;

import app.dish.ReserveAdapter;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.server.ServerClient;
import app.ui.ReserveClickListener;
import app.util.DialogUtil;

public class ReserveActivity extends BaseActivity{

	public ListView listView;
	public String deskName;
	public DeskDetailInfo deskDetailInfo;
	public CookMethodInfo desk;
	public TextView tv_message;
	public TextView tv_jiucantime;
	public TextView renshu;
	public TextView id;
	public TextView yudingtime;
	public TextView tele;
	public Button fanhui;
	public Button wancheng;
	public boolean isYuDingDaoru;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DishesApp.activities.add(this);
		setContentView(R.layout.reserve);

		tv_message = (TextView) findViewById(R.id.reserve_message);
		TextView tv_danwei = (TextView) findViewById(R.id.reserve_danwei);
		tv_jiucantime = (TextView) findViewById(R.id.reserve_jiucantime);
		renshu = (TextView) findViewById(R.id.reserve_renshu);
		id = (TextView) findViewById(R.id.reserve_id);
		yudingtime = (TextView) findViewById(R.id.reserve_yudingtime);
		tele = (TextView) findViewById(R.id.reserve_tle);

		Intent intent = getIntent();
		deskName = intent.getStringExtra("deskName");// 接   页面传过来的桌台号

		// The default is the field's own initial value, false, so a missing extra selects the
		// reservation path.
		isYuDingDaoru = intent.getBooleanExtra("isYuDingDaoru", isYuDingDaoru);

		DataStore ds = DataStore.getInstance();
		// Looked up by name before the branch; only the reservation path and its title use it.
		desk = ds.getOrderCache().findByDesk(deskName);

		fanhui = (Button) findViewById(R.id.reserve_fanhui);
		wancheng = (Button) findViewById(R.id.reserve_wancheng);

		// Pre-order info is fetched for DataStore's current desk, not the desk found by name.
		if (isYuDingDaoru){
			try {
				deskDetailInfo = ServerClient.getInstance().fetchPreOrderInfo(DataStore.getInstance().getNowDesk());
			} catch (ServerMsgException e) {
				// On failure the message is shown and deskDetailInfo stays null, which the check
				// below turns into finish().
				e.printStackTrace();
				DialogUtil.showInfo(this, e.getMessage());
			}
		}else{
			try {
				deskDetailInfo = ServerClient.getInstance().fetchReserveInfo(desk);
			} catch (ServerMsgException e) {
				e.printStackTrace();
				DialogUtil.showInfo(this, e.getMessage());
			}
		}
		if (deskDetailInfo == null) {
			// Closes before any list or text is set up.
			finish();
			return;
		}

		listView = (ListView) findViewById(R.id.reserve_listview);
		View header = null;

		// All three branches inflate reserve_header, so the header is the same on every screen
		// size.
		if (AppConfig.displayMetrics.widthPixels >= 1279)
			header = getLayoutInflater().inflate(R.layout.reserve_header, listView, false);
		else if (AppConfig.displayMetrics.widthPixels >= 1000 && AppConfig.displayMetrics.heightPixels <= 600 &&
				AppConfig.displayMetrics.densityDpi <= 170)
			header = getLayoutInflater().inflate(R.layout.reserve_header, listView, false);
		else
			header = getLayoutInflater().inflate(R.layout.reserve_header, listView, false);
		listView.addHeaderView(header);
		ReserveAdapter adapter = new ReserveAdapter(this,deskName, isYuDingDaoru);

		listView.setAdapter(adapter);// 设置adapter
		listView.setCacheColorHint(0);// 设置不可点击拖动时背景有色
		if (isYuDingDaoru){
			// Pre-order mode titles the screen with the current desk's name, matching the desk the
			// info was fetched for.
			tv_message.setText("桌台" + DataStore.getInstance().getNowDesk().deskName+ ":"+ "预定信息");
		}else
			tv_message.setText("桌台" + desk.deskName + ":"+ "预定信息");
		id.setText("客户名称:" + deskDetailInfo.getmResName());
		renshu.setText("人数:" + deskDetailInfo.getmClientNum());
		yudingtime.setText("预定时间:" + deskDetailInfo.getmOrderTime());
		tv_jiucantime.setText("就餐时间:" + deskDetailInfo.getmBeginTime());
		tele.setText("电话:" + deskDetailInfo.getMtle());

		// The two buttons share ReserveClickListener and differ only by code, 0 and 1.
		fanhui.setOnClickListener(new ReserveClickListener(this, 0));

		wancheng.setOnClickListener(new ReserveClickListener(this, 1));

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate.
		DishesApp.activities.remove(this);
	}

}
