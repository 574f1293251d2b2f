/*
 * Robolectric tests that drive MainActivity on a simulated phone built by Phone, with only the
 * other apps each test installs: EX or LITE with a rows file and version code, or the receiving
 * app. The tap helper clicks a view and then drains the main looper, so assertions see what the
 * click posted. Export checks read the CSV named in tvFName from Phone.csvFolder, in the encoding
 * the test expects. Hand-over and link checks take the next started intent from the activity's
 * shadow. valueRules calls MainActivity's static formatters directly.
 */
package renrelor.life.hrmigrationtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected first CSV line; export checks that every line, this one included, has 51
     * comma-separated fields.
     */
    private static final String HEADER = "date,weight1,weight2,fat1,fat2,high1,low1,E(h2),E(l2),pulse1,E(P2),"
            + "E(BS1),E(BS2),E(BS3),E(BS4),E(BS5),E(BS6),E(AS1),E(AS2),E(AS3),E(AS4),E(US1),E(US2),E(US3),E(US4),"
            + "step,waist,temperature,E(tabaco),E(sake),period,E(bowel),dwname1,dwname2,dwname3,dwname4,dwname5,"
            + "dwname6,pplno,E(s4),memo1,E(m2),E(m3),E(m4),E(sp),E(li),E(sum),E(name),E(mets),E(minutes),E(issport)";
    /**
     * Store page of the receiving app; the id is the same package as Phone.HR.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=renrelor.life.healthreport";

    /**
     * Holds rows files written by a test; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Kept so tests can call pause().resume() on the open activity; open() replaces both fields
     * with a new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs before every test, so only installed activities can be started and http and https
        // links have a browser to resolve to.
        Phone.start();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * performClick runs the listener at once; idling the main looper then runs anything the click
     * posted, such as dialogs, toasts or started intents.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both layouts are checked, so a screen where only one of them has switched does not count as
     * navigation.
     */
    private boolean showsNavigation() {
        return activity.findViewById(R.id.layoutNavi).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.layoutResult).getVisibility() == View.GONE;
    }

    private int checkedEncoding() {
        return ((RadioGroup) activity.findViewById(R.id.rgCode)).getCheckedRadioButtonId();
    }

    /** Exports by tapping button, and returns the written file's lines in the given encoding. */
    private List<String> export(int button, String prefix, String encoding) throws Exception {
        tap(button);
        // After an export the result screen replaces navigation.
        assertFalse(showsNavigation());
        String name = ((TextView) activity.findViewById(R.id.tvFName)).getText().toString();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Accepts for example prefix "EX", today's yyyyMMdd, then three two-digit groups such as
        // "-09-05-07", then ".csv".
        assertTrue(name, name.matches(prefix + today + "-\\d\\d-\\d\\d-\\d\\d\\.csv"));
        // Decoding with the wrong charset would garble the Japanese memo text and fail the row
        // comparison.
        List<String> lines = Files.readAllLines(new File(Phone.csvFolder(), name).toPath(), Charset.forName(encoding));
        assertEquals(HEADER, lines.get(0));
        for (String line : lines) {
            // Each quoted field is removed first, so commas inside quotes such as "夕食後,散歩" are not
            // counted, and doubled quotes vanish with it. Splitting with -1 keeps trailing empty
            // fields: 1,"a,b", becomes 1,, and splits into 3 fields.
            assertEquals(line, 51, line.replaceAll("\"[^\"]*\"", "").split(",", -1).length);
        }
        // Header dropped; only data rows are returned.
        return lines.subList(1, lines.size());
    }

    private void assertStarted(Intent expected) {
        // getNextStartedActivity removes the intent it returns, so each started intent can be
        // asserted once; a null gives the message "null".
        Intent started = shadowOf(activity).getNextStartedActivity();
        // filterEquals compares action, data, type, component and categories but not flags, so the
        // flags are checked on the next line and must be exactly FLAG_ACTIVITY_NO_HISTORY.
        assertTrue(String.valueOf(started), expected.filterEquals(started));
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, started.getFlags());
    }

    @Test
    public void startsOnNavigationWithShiftJisAndReturnsThereOnResume() {
        open();
        assertTrue(showsNavigation());
        assertEquals(R.id.rbSJIS, checkedEncoding());

        // Forces the result screen and UTF-8 by hand, so the resume below can be seen to reset
        // both the screen and the encoding to Shift_JIS.
        activity.findViewById(R.id.layoutResult).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layoutNavi).setVisibility(View.GONE);
        tap(R.id.rbUTF8);
        controller.pause().resume();
        assertTrue(showsNavigation());
        assertEquals(R.id.rbSJIS, checkedEncoding());
    }

    @Test
    public void exportsEXRowsInUtf8() throws Exception {
        // Version code 43 is accepted; exportRefusesMissingOrOldAppAndReportsNoRows shows that 42
        // is refused.
        Phone.installEX(new File("stubs/ex-weights.txt"), 43);
        open();
        tap(R.id.rbUTF8);
        // Text columns come out quoted and numbers unquoted. The second row's memo keeps its comma
        // inside the quotes.
        assertEquals(Arrays.asList(
                "20261115,65.53,65.5,22.1,0.0,120,80,0,0,65,0,0,0,0,0,0,0,0,0,0,0,\"\",\"\",\"\",\"\",8000,82.3,36.5,0,0,1,0,"
                        + "\"Coffee\",\"Tea\",\"\",\"\",\"\",\"\",1,,\"朝食前\",\"\",\"\",\"\",,,,,,,",
                "20261116,64.8,64.7,21.9,21.85,118,78,0,0,62,0,0,0,0,0,0,0,0,0,0,0,\"\",\"\",\"\",\"\",10250,82.0,36.2,0,0,0,0,"
                        + "\"\",\"\",\"\",\"\",\"\",\"\",1,,\"夕食後,散歩\",\"\",\"\",\"\",,,,,,,"),
                export(R.id.btnEX, "EX", "UTF-8"));

        // A second EX rows file with only yyyymmdd8 and memo, whose memo holds double quotes.
        File quoted = temp.newFile();
        Files.write(quoted.toPath(), "yyyymmdd8\tmemo\n20261015\tsay \"hi\"\n".getBytes());
        Phone.installEX(quoted, 43);
        // Resume returns to navigation so btnEX can be tapped again, and resets the encoding,
        // which is why this file is read as Shift_JIS.
        controller.pause().resume();
        String row = export(R.id.btnEX, "EX", "Shift_JIS").get(0);
        // The memo's quotes are doubled inside the quoted field. pplno is 0 here because the file
        // has no pplno column, while the first file's rows give 1.
        assertTrue(row, row.endsWith(",\"\",\"\",\"\",\"\",\"\",\"\",0,,\"say \"\"hi\"\"\",\"\",\"\",\"\",,,,,,,"));
    }

    @Test
    public void exportsLITERowsInShiftJisWithZerosForMissingData() throws Exception {
        Phone.installLITE(new File("stubs/lite-weights.txt"), 50);
        open();
        // LITE's table has no blood pressure, pulse, step or temperature columns. Those come out
        // as 0, and the empty weight2 and fat2 come out as 0.0.
        assertEquals(Arrays.asList(
                "20260205,70.2,0.0,18.55,0.0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,\"\",\"\",\"\",\"\",0,79.0,0,0,0,0,0,"
                        + "\"\",\"\",\"\",\"\",\"\",\"\",1,,\"ジョギング\",\"\",\"\",\"\",,,,,,,"),
                export(R.id.btnLITE, "LITE", "Shift_JIS"));
    }

    @Test
    public void exportRefusesMissingOrOldAppAndReportsNoRows() throws Exception {
        open();
        // Nothing is installed yet, so the export stops with the noApp toast.
        tap(R.id.btnEX);
        assertEquals(activity.getString(R.string.noApp), ShadowToast.getTextOfLatestToast());

        File onlySettings = temp.newFile();
        Files.write(onlySettings.toPath(), "yyyymmdd8\n11111111\n".getBytes());
        // EX at version 42 is treated as missing, like no app at all.
        Phone.installEX(onlySettings, 42);
        // Cleared so that the next assertion needs a new toast and not the one from the first tap.
        ShadowToast.reset();
        tap(R.id.btnEX);
        assertEquals(activity.getString(R.string.noApp), ShadowToast.getTextOfLatestToast());

        // At version 43 the app is accepted, but this file gives toast_err instead of an export,
        // and the navigation screen stays.
        Phone.installEX(onlySettings, 43);
        tap(R.id.btnEX);
        assertEquals(activity.getString(R.string.toast_err), ShadowToast.getTextOfLatestToast());
        assertTrue(showsNavigation());
    }

    @Test
    public void valueRules() {
        // Values are in hundredths: 6553 gives "65.5" with ADJUST_DECI1 and "65.53" with
        // ADJUST_DECI2, and 6550 drops the trailing zero to "65.5".
        assertEquals("65.5", MainActivity.convert100toStringAndAdjust(6553, MainActivity.ADJUST_DECI1, false));
        assertEquals("65.53", MainActivity.convert100toStringAndAdjust(6553, MainActivity.ADJUST_DECI2, false));
        assertEquals("65.5", MainActivity.convert100toStringAndAdjust(6550, MainActivity.ADJUST_DECI2, false));
        // ADJUST_FEET reads the hundreds as feet and the last two digits as inches, with no
        // leading zero: 507 gives 5'7".
        assertEquals("5'10\"", MainActivity.convert100toStringAndAdjust(510, MainActivity.ADJUST_FEET, false));
        assertEquals("5'7\"", MainActivity.convert100toStringAndAdjust(507, MainActivity.ADJUST_FEET, false));
        assertEquals("65", MainActivity.convert100toStringAndAdjust(6553, MainActivity.ADJUST_NODECI, false));
        // A negative value gives "0.0". A zero gives "" when the flag is true, and a mode the
        // method does not know, such as 99, gives "0".
        assertEquals("0.0", MainActivity.convert100toStringAndAdjust(-5, MainActivity.ADJUST_DECI2, false));
        assertEquals("", MainActivity.convert100toStringAndAdjust(0, MainActivity.ADJUST_DECI1, true));
        assertEquals("0", MainActivity.convert100toStringAndAdjust(0, MainActivity.ADJUST_FEET, false));
        assertEquals("0", MainActivity.convert100toStringAndAdjust(6553, 99, false));

        // The stored month is one lower, so the formatter adds one: month 00 becomes 01 and 11
        // becomes 12.
        assertEquals("20260105", MainActivity.getFormattedYMDWithoutSlash(20260005));
        assertEquals("20261231", MainActivity.getFormattedYMDWithoutSlash(20261131));
    }

    @Test
    public void handsOverToReceivingAppFromButtonAndMenu() {
        Phone.installHR();
        // Matches the component Phone.installHR registers; without that install nothing would
        // resolve.
        Intent receiving = new Intent().setClassName(Phone.HR, Phone.HR + ".MainActivity");
        open();
        tap(R.id.btnHR);
        assertStarted(receiving);
        // The activity closes itself after handing over.
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the first one is finishing; the menu item must hand
        // over the same way.
        open();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_openApp));
        assertStarted(receiving);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingReceivingAppOffersStorePage() {
        open();
        tap(R.id.btnHR);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no receiving app installed, the button shows a dialog instead of starting anything.
        assertEquals(activity.getString(R.string.noHR), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.toPlay), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store link resolves only because Phone.start installed a browser for https.
        assertStarted(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(STORE)));

        tap(R.id.btnHR);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog: nothing is started and the activity keeps
        // running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The store intent from the first dialog was already taken by assertStarted, so any intent
        // here would come from the negative button.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuLinksOpenSiteAndStorePage() {
        open();
        // The menu is built directly to check item titles and the item count.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(activity.getString(R.string.action_toSite), menu.findItem(R.id.action_toSite).getTitle());
        assertEquals(3, menu.size());
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_toSite));
        assertStarted(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://renrelor.com/ja/HealthReport")));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_toPlay));
        assertStarted(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(STORE)));
    }

    @Test
    public void otherClickTransfersRecordOnce() {
        Phone.installHR();
        open();
        // A bare View has no id, so onClick handles it as the transfer. The receiving app's table
        // starts empty, so every row seen comes from these calls.
        activity.onClick(new View(activity));
        activity.onClick(new View(activity));
        try (Cursor c = activity.getContentResolver().query(Phone.HR_WEIGHTS, null, null, null, null)) {
            // Two clicks still leave one row, so the second transfer adds no duplicate.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(20131122, c.getInt(c.getColumnIndex("yyyymmdd")));
            assertEquals("7500,,8500,,", c.getString(c.getColumnIndex("weight")));
            assertEquals("abcde", c.getString(c.getColumnIndex("memo1")));
            assertEquals(567000, c.getInt(c.getColumnIndex("step")));
        }
    }
}
