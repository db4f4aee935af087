/*
 * Sends order and payment requests for the desk held in desk, reading its detail in both paths, so
 * desk.detail must be non-null before either runs. As an RxJava ObservableOnSubscribe, subscribe
 * turns the qualifying dishes into XML rows. startSaleOut wraps those rows in an fbsmart adddish
 * command and submits it through OrderSubmitTask behind a progress alert. The emitter is passed
 * only to the DispatchHandler set as the client's callback, and subscribe never signals it
 * directly. As a NumberConfirmListener, onConfirm builds a signed cash_qr_union JSON request for
 * the desk's amount and enqueues it, and a PaymentCallback receives the confirmed value.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.rest.guopan.RestClientDc78;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiCallbackHolder;
import app.dialog.FbsmartClient;
import app.dialog.OrderSubmitTask;
import app.dialog.ProgressAlert;
import app.dispatch.DispatchHandler;
import app.listeners.AppConfig;
import app.listeners.NumberConfirmListener;
import app.menu.loader.DataStore;
import app.sync.DeskState;
import app.sync.PaymentCallback;

/**
 * 收款处理类
 * 
 */
public final class OrderPaymentHandler implements NumberConfirmListener, ObservableOnSubscribe {
	public final Context context;
	public final CookMethodInfo desk;

	public OrderPaymentHandler(final Context context,CookMethodInfo desk) {
		this.context = context;
		this.desk = desk;
	}
	@Override
	public void subscribe(final ObservableEmitter emitter) {
		// A context that is not an Activity throws ClassCastException here.
		final  FbsmartClient fbsmartClient = new FbsmartClient((Activity) this.context);
		final DeskDetailInfo deskDetailInfo = this.desk.detail;
		fbsmartClient.callback = new DispatchHandler(15, this, emitter);
		String rowsXml = "";
		// The loop has no condition and leaves only through the return at index size. startSaleOut
		// therefore runs exactly once with every accepted row.
		for (int i = 0;; i++) {
			if (i >= deskDetailInfo.getmDeskDishInfos().size()) {
				// 生成下单xml字符串
				startSaleOut(rowsXml, fbsmartClient, deskDetailInfo);
				return;
			}
			String rowXml;
			DeskDishInfo dish = deskDetailInfo.getmDeskDishInfos().get(i);
			FoodInfo foodInfo = dish.getFoodInfo();
			// Only dishes that have a FoodInfo and state 101 become rows. If no dish qualifies,
			// adddish is still sent, with an empty detail element.
			if (((foodInfo != null) && (dish.getmState() == 101))) {
				String extraAttrs;
				// A package header gets Set='1' Exp='1', a dish inside a package gets only
				// Exp='1', and other dishes start empty. For example, a package header sold by
				// quantity ends as "Set='1' Exp='1' VarQty='1'".
				if (dish.ismIsPackage()) {
					extraAttrs = "Set='1' Exp='1'";
				} else {
					extraAttrs = "";
					if (dish.ismIsPackageDish()) {
						extraAttrs = "Exp='1'";
					}
				}
				if (foodInfo.isByQuantity()) {
					extraAttrs = extraAttrs + " VarQty='" + (1) + "'";
				}
				// The optional attributes are added only when present: a non-empty start time, a
				// positive rebate or suspend quantity, or any non-zero qty2, including negative
				// values.
				if ((dish.getmStartTime() != null) && (dish.getmStartTime().length() > 0)) {
					extraAttrs = extraAttrs + " selTime='" + dish.getmStartTime() + "'";
				}
				if (dish.getmRbtAmt() > 0.0F) {
					extraAttrs = extraAttrs + " rbtamt='" + dish.getmRbtAmt() + "'";
				}
				if (dish.getSuspendQty() > 0.0F) {
					extraAttrs = extraAttrs + " suspnd='" + dish.getSuspendQty() + "'";
				}
				if (dish.getmCount2() != 0.0F) {
					// "####.####" prints at most four decimals and drops trailing zeros. For
					// example, 3.0 gives "3" and 2.5 gives "2.5".
					extraAttrs = extraAttrs + " qty2='"
							+ new DecimalFormat("####.####").format(dish.getmCount2()) + "'";
				}
				// addamt is the sum of getmAddAmt and getZfPrice, while addon is getmAddAmt alone.
				// For example, 2 and 3 give addamt='5' and addon='2'. chucfs uses %d, so a
				// non-integer serving mode would throw IllegalFormatConversionException.
				rowXml = String.format(
						"<row uid='%s' gds='%s' qty='%s' mamt='%s' tasteid='%s' taste='%s' chucfs='%d' price='%s' danw='%s' addamt='%s' addon='%s' %s/>",
						new Object[] { dish.getmUid(), dish.getmDishInfoId(),
								new DecimalFormat("####.####").format(dish.getmCount()),
								new DecimalFormat("####.####").format(dish.getMmAmt()),
								dish.getmFlavorIds(), dish.getmFlavorNames(), dish.getmServingMode(),
								new DecimalFormat("####.####").format(dish.getmPrice()), dish.getmUnit(),
								new DecimalFormat("####.####").format(dish.getmAddAmt() + dish.getZfPrice()),
								new DecimalFormat("####.####").format(dish.getmAddAmt()), extraAttrs });
				// Rows are joined with no separator.
				rowsXml = rowsXml + rowXml;
			} else {
				continue;
			}
		}
	}

	private void startSaleOut(String rowsXml, FbsmartClient fbsmartClient, DeskDetailInfo deskDetailInfo) {
		String request = "";
		String cardUid = "";
		String cardNo = "";
		// The card fields stay empty when the shared DataStore has no yazuoDesk.
		DeskState yazuoDesk = DataStore.getInstance().yazuoDesk;
		if (yazuoDesk != null) {
			// Outside the YAZUO edition, the card number and uid are sent. In YAZUO, no card is
			// sent, and the stored customer replaces the detail's customer only when it is longer
			// than eight characters.
			if(!AppConfig.edition.equals("YAZUO")) {
				cardUid = yazuoDesk.cardUid;
				cardNo = yazuoDesk.cardNo;
			}
			else{

				if(yazuoDesk.customer.length()>8){
					deskDetailInfo.setmCustomer(yazuoDesk.customer);
				}

			}
		}
		// The 17 arguments must stay in placeholder order. waiterid takes the current member's id,
		// staff takes the detail's waiter id, cardid gets cardNo, and only the customer is
		// HTML-encoded.
		request = String.format("<?xml version='1.0' encoding='UTF-8'?>\n"+ "\n"
						+ "<fbsmart UID='%s' dev='%s' cmd='adddish' seq='%d' dnt=\"1\"><data><deskid>%s</deskid><rens>%d</rens><waiterid>%s</waiterid><consumeid>%s</consumeid><detail>%s</detail><seat>%s</seat><staff>%s</staff><customer>%s</customer><pretime>%s</pretime><preaddr>%s</preaddr><cardid>%s</cardid><carduid>%s</carduid><kouw>%s</kouw><preid>%s</preid></data></fbsmart>"
				, new Object[] { fbsmartClient.deviceId, fbsmartClient.deviceType,
						Integer.valueOf(fbsmartClient.nextSeq()), deskDetailInfo.getId(),
						Integer.valueOf(deskDetailInfo.getmClientNum()),
						DataStore.getInstance().getNowMember().id, deskDetailInfo.getmConsumeId(),
						rowsXml, deskDetailInfo.getmSeatID(),
						deskDetailInfo.getmWaiterID(), TextUtils.htmlEncode(deskDetailInfo.getmCustomer()),
						deskDetailInfo.getPre_time(), deskDetailInfo.getPre_addr(), cardNo, cardUid, deskDetailInfo.getmKouwID(),deskDetailInfo.getPre_id() });


		new ProgressAlert(fbsmartClient.activity).show("稍候", "下单...",
				new OrderSubmitTask(fbsmartClient, request, deskDetailInfo, 0));
	}

	@Override
	public void onConfirm(final String value, final String note) {
		// Each confirmation builds a fresh request with new nonce, timestamp and bzid values.
		ApiCallbackHolder callbackHolder = new ApiCallbackHolder(17);
		RestClientDc78.GPApiInterface apiClient = RestClientDc78.getClient();
		DeskDetailInfo deskDetailInfo = desk.detail;
		HashMap params = new HashMap<>();

		params.put("msid", AppConfig.msid);
		params.put("signtype", "sha1");
		params.put("nonce", String.valueOf(System.currentTimeMillis()));
		// The timestamp is formatted in the device's default time zone.
		params.put("timestamp",
							 new SimpleDateFormat("yyyyMMddHHmmss").format(Long.valueOf(System.currentTimeMillis())));
		// payTimeout 30 gives "40", while 15 or less gives "120".
		if(AppConfig.payTimeout>15){
			params.put("expire",AppConfig.payTimeout+10+"");
		}
		else{
			params.put("expire","120");
		}
		// bzid is a random UUID with its hyphens removed, leaving 32 hex characters.
		params.put("bzid", UUID.randomUUID().toString().replaceAll("-",""));
		params.put("amt", deskDetailInfo.getPayForString());
		// The signature covers only the entries put before this line, so any parameter added
		// afterwards would travel unsigned.
		params.put("msg_sign", RestClientDc78.getSign(params, AppConfig.signKey));
		JSONObject requestJson = new JSONObject();
		try {
			JSONObject getObject, postObject, actionObject;
			actionObject = new JSONObject();
			actionObject.put("action", "cash_qr_union");
			requestJson.put("action", actionObject);
			getObject = new JSONObject();
			// Every signed parameter, msg_sign included, is copied into the "get" object, beside
			// the "action" and "post" objects.
			Iterator iterator = params.entrySet().iterator();
			while (true) {
				if (!iterator.hasNext()) {
					requestJson.put("get", getObject);
					postObject = new JSONObject();
					postObject.put("detail", "桌台消费[" + desk.name + "]");
					requestJson.put("post", postObject);
					break;
				}
				Map.Entry entry = (Map.Entry) iterator.next();
				getObject.put((String) entry.getKey(), entry.getValue());
			}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
				requestJson.toString());
		requestJson.toString();
		// The call runs asynchronously, and PaymentCallback receives the confirmed value, the
		// desk, the holder and 5.
		apiClient.doCallApi(requestBody)
				.enqueue(new PaymentCallback(context, value, desk, callbackHolder, 5));
	}

}
