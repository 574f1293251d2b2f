// Stand-in, not part of the app: the phone around MainActivity. It installs the other apps that
// MainActivity talks to (EX and LITE with their providers, the receiving app with its screen and
// provider, a browser for http and https links), each only as far as MainActivity sees it.
// Run as a test (-Dtest=Phone), it is the start: the real MainActivity on this phone, tapped as
// -Dtaps says, printing what the screen and the files show.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import renrelor.life.hrmigrationtool.MainActivity;
import renrelor.life.hrmigrationtool.R;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    public static final String EX = "junsuke.life.weighweightex";
    public static final String LITE = "junsuke.life.weighweight";
    public static final String HR = "renrelor.life.healthreport";
    public static final Uri HR_WEIGHTS = Uri.parse("content://" + HR + ".weightprovider/weights");

    private static final String LITE_COLUMNS = "yyyymmdd INTEGER, yyyymmdd8 INTEGER, pplno INTEGER,"
            + " weight1 INTEGER, weight2 INTEGER, fat1 INTEGER, fat2 INTEGER, waist INTEGER, memo TEXT,"
            + " exdwname1 TEXT, exdwname2 TEXT, exdwname3 TEXT, exdwname4 TEXT, exdwname5 TEXT, exdwname6 TEXT";
    private static final String EX_COLUMNS = LITE_COLUMNS + ", bloodhigh INTEGER, bloodlow INTEGER,"
            + " bodytemp INTEGER, walkstep INTEGER, heartbeat INTEGER, period INTEGER";
    private static final String HR_COLUMNS = "yyyymmdd INTEGER, weight TEXT, memo1 TEXT, step INTEGER";

    /** Lets only installed activities start, as on a phone, and installs a browser. */
    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        // The browser is only a registered component with a VIEW filter for http and https: links
        // resolve to it, but no activity code runs when one opens, unlike a real browser.
        ComponentName browser = new ComponentName("phone.browser", "phone.browser.Browser");
        packages().addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages().addIntentFilterForActivity(browser, filter);
    }

    public static void installEX(File rows, int versionCode) {
        install(EX, versionCode);
        ContentProviderController.of(new WeightProvider(EX_COLUMNS, rows)).create(EX + ".weightproviderex");
    }

    public static void installLITE(File rows, int versionCode) {
        install(LITE, versionCode);
        ContentProviderController.of(new WeightProvider(LITE_COLUMNS + ", extra1 TEXT", rows))
                .create(LITE + ".weightprovider");
    }

    public static void installHR() {
        install(HR, 1);
        packages().addActivityIfNotPresent(new ComponentName(HR, HR + ".MainActivity"));
        ContentProviderController.of(new WeightProvider(HR_COLUMNS, null)).create(HR_WEIGHTS.getAuthority());
    }

    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        packages().installPackage(info);
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** The CSV folder that the exports write to. */
    public static File csvFolder() {
        return new File(Environment.getExternalStorageDirectory(), "HealthReport/CSV");
    }

    /** The start: -Dex, -Dlite (rows files), -DexVersion, -DliteVersion, -Dhr=true and -Dtaps. */
    @Test
    public void run() throws Exception {
        start();
        if (System.getProperty("ex") != null) {
            installEX(new File(System.getProperty("ex")), Integer.getInteger("exVersion", 43));
        }
        if (System.getProperty("lite") != null) {
            installLITE(new File(System.getProperty("lite")), Integer.getInteger("liteVersion", 50));
        }
        if (Boolean.getBoolean("hr")) {
            installHR();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Map<String, String> written = new LinkedHashMap<>();
        show("start", activity, 0);
        for (String tap : System.getProperty("taps", "").split(",")) {
            int toasts = ShadowToast.shownToastCount();
            String encoding = encoding(activity);
            switch (tap) {
                case "":
                    continue;
                case "ok":
                case "cancel":
                    ShadowAlertDialog.getLatestAlertDialog().getButton(
                            tap.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                    break;
                case "resume":
                    controller.pause().resume();
                    break;
                case "transfer":
                    activity.onClick(new View(activity));
                    break;
                default:
                    int id = R.id.class.getField(tap).getInt(null);
                    if (tap.startsWith("action_")) {
                        shadowOf(activity).clickMenuItem(id);
                    } else {
                        activity.findViewById(id).performClick();
                    }
            }
            shadowOf(Looper.getMainLooper()).idle();
            String[] files = csvFolder().list();
            for (String name : files == null ? new String[0] : files) {
                written.putIfAbsent(name, encoding);
            }
            show(tap, activity, toasts);
        }
        for (Map.Entry<String, String> file : written.entrySet()) {
            System.out.println("== " + file.getKey() + " (" + file.getValue() + ")");
            System.out.print(new String(Files.readAllBytes(new File(csvFolder(), file.getKey()).toPath()),
                    Charset.forName(file.getValue())));
        }
        if (Boolean.getBoolean("hr")) {
            System.out.println("== receiving app's weights");
            try (Cursor c = activity.getContentResolver().query(HR_WEIGHTS, null, null, null, null)) {
                while (c.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        row.append(i == 0 ? "" : ", ").append(c.getColumnName(i)).append('=').append(c.getString(i));
                    }
                    System.out.println(row);
                }
            }
        }
    }

    private static String encoding(MainActivity activity) {
        RadioGroup group = activity.findViewById(R.id.rgCode);
        return ((RadioButton) activity.findViewById(group.getCheckedRadioButtonId())).getText().toString();
    }

    private static void show(String tap, MainActivity activity, int toasts) {
        LinearLayout navi = activity.findViewById(R.id.layoutNavi);
        TextView name = activity.findViewById(R.id.tvFName);
        System.out.println("[" + tap + "] screen: " + (navi.getVisibility() == View.VISIBLE ? "navigation" : "result")
                + ", encoding: " + encoding(activity) + ", tvFName: \"" + name.getText() + "\""
                + (activity.isFinishing() ? ", screen closed" : ""));
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started: action=" + i.getAction() + ", data=" + i.getDataString()
                    + ", component=" + (i.getComponent() == null ? null : i.getComponent().flattenToShortString())
                    + ", flags=0x" + Integer.toHexString(i.getFlags()));
        }
    }
}
