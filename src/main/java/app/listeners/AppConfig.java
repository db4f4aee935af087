package app.listeners;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * The app's settings and session state, held as statics: the edition, the device, the folders of
 * the downloaded data, the screen, the menu, the options of caipu.dat and the payment settings.
 * The code that reads a setting from the preferences or from caipu.dat stores it here.
 */
public class AppConfig {

    public static final String TAG = "JALTAVIO_DISHES";

    /**
     * The customer edition the app runs as: SUSHI_STD, SUSHI_TAIRYO, DARK_LAND, V2023, DEMO,
     * RESERV, XINYIN, JINDIE, YAZUO, PLUTUS, ATECH, YSJ, I-CAN. "" is the plain edition.
     */
    public static String edition = "";

    /** The device's serial number; the text "null" until it has been read. */
    public static String deviceNumber = "null";

    // Folders, each ending in a separator.
    public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dishes/";
    public static String dataDir = basePath + "data/";
    public static String imagePath = basePath + "images/";
    // The skins (interface.xml, the bar) are read with the data.
    public static String skinPath = dataDir;
    public static String resPath = imagePath;
    public static String foodMediaPath = imagePath;
    public static String databaseDir = Environment.getDataDirectory().getAbsolutePath()
            + "/data/com.jaltavio.emenupad/databases/";

    // Screen.
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    public static int screenType = 0;
    public static int screenHeight = displayMetrics.heightPixels;

    /** Text encoding of the chosen language: GBK, or Big5 for Taiwan. */
    public static String encoding = "GBK";

    public static String menuId = "";
    public static String currencyUnit = "元";

    // Session state.
    public static boolean loggedIn = false;
    public static boolean deskRestored = false;
    public static boolean pendingReturn = false;
    public static boolean isPreOrder = false;
    public static String logMessage = null;
    public static String orderNum = "";
    public static String takeoutName = "";
    public static String takeoutAddress = "";

    // Options.
    public static boolean preOrderEnabled = false;
    public static boolean kioskMode = false;
    public static boolean hidePriceLine = false;
    public static boolean skipClientCount = false;
    public static boolean finishAfterOrder = false;
    public static boolean finishOtherActivities = false;
    public static boolean deskQueryEnabled = false;
    public static boolean requireOpenDesk = false;
    public static float freeDishValue = 0.0F;
    public static String versionType = "";
    // "0" until the app is registered: the trial limit on downloaded pictures applies.
    public static String registerFlag = "0";

    // Settings of caipu.dat.
    public static String deviceName = "";
    public static String dogNo = "";
    public static String compId = "";
    public static int idleTime = 0;
    public static String deskId = "";
    public static String iBoxApiKey = "";
    public static String iBoxAppCode = "";
    public static String iBoxMd5Key = "";
    public static String localShopId = "";
    public static int selfOrderDish = 0;
    public static boolean customerRfid = false;
    public static boolean staffRfid = false;
    public static int sendCount = 0;
    public static String sendCountMsg = "";
    public static boolean sendClose = false;
    public static float scaleMid = 1.0F;
    public static float scaleLarge = 1.0F;

    // Payment (dc78): the merchant (iwxshopid of caipu) and its signing key (iwxapikey).
    public static String payLog = "";
    public static String msid = "";
    public static String signKey = "";
    public static int payTimeout = 0;
    public static String tno = "";
    public static String dineOrderType = "";

    /** Whether the screen is at least of Android's "large" size class. */
    public static boolean isLargeScreen() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Checks that the screen that starts the next one is there. */
    public static void beforeNavigate(android.app.Activity activity) {
        java.util.Objects.requireNonNull(activity);
    }

    /** Density-independent pixels to pixels of this screen. */
    public static int scale(int dp) {
        return (int) (dp * displayMetrics.density + 0.5F);
    }

    // Base URLs of the outside REST services; each must end with "/". RestClientDc78 copies
    // dc78Url into its baseUrl when it is loaded, YaZuoRestClient yaZuoMerchantNo into mMerchantNo,
    // K3CloudRestClient k3CloudToken into userToken_eatsun.
    public static String dc78Url = "https://login.api.dc78.cn/Api/";
    public static String k3CloudUrl = "";
    public static String k3CloudToken = "";
    public static String cyApiUrl = "";
    public static String yaZuoUrl = "";
    public static String yaZuoMerchantNo = "";
    public static String kdsUrl = "";
    public static String planUrl = "";
}
