/*
 * Drives TabbedMain under Robolectric to check the History screen. Readings are inserted straight
 * into the DatabaseHandler table before the activity starts, so the lists load them when it is
 * created. Helpers build row views from each list's adapter, tap rows to open the details dialog,
 * and answer AlertDialogs. After answering, they idle the main looper so the delete and erase
 * callbacks run. list1 is the detailed list and list the compact one; the change icon switches
 * between them, and the choice is kept under the preference detailview. Robolectric gives each
 * test a new application, so the database and preferences begin empty, which the first test relies
 * on.
 */
package com.GarleNor.BpCheckerScannner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The History screen of RecordsFragment, as TabbedMain shows it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Writes one row through a new DatabaseHandler's writable database. Diastolic is fixed at 76
     * and heart rate at 70, so only systolic, weight and height vary between tests. A null height
     * or unit is stored as SQL NULL.
     */
    private static void addReading(String dateTime, String systolic, String weight, String weightUnit,
                                   String height, String heightUnit) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHandler.KEY_DATETIME, dateTime);
        values.put(DatabaseHandler.KEY_SYSTOLIC, systolic);
        values.put(DatabaseHandler.KEY_DIASTOLIC, "76");
        values.put(DatabaseHandler.KEY_HEARTRATE, "70");
        values.put(DatabaseHandler.KEY_WEIGHT, weight);
        values.put(DatabaseHandler.KEY_WEIGHTUNIT, weightUnit);
        values.put(DatabaseHandler.KEY_HEIGHT, height);
        values.put(DatabaseHandler.KEY_HEIGHTUNIT, heightUnit);
        new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert(DatabaseHandler.TABLE_BP, null, values);
    }

    /**
     * The first reading is optimal, with full weight and height. The second has weight 0.0 and no
     * height, which the screens treat as missing. Tests index rows in insertion order.
     */
    private static void addTwoReadings() {
        addReading("05/03/2021 09:15 PM", "118", "70", "kg", "170", "cm");
        addReading("06/03/2021 07:05 AM", "150", "0.0", "kg", null, null);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * History and Settings share one activity: the title text decides which of containerData and
     * containerSetting must be visible and which gone.
     */
    private static void assertScreen(TabbedMain activity, String title) {
        boolean history = title.equals("History");
        assertEquals(title, text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals(history ? View.VISIBLE : View.GONE, activity.findViewById(R.id.containerData).getVisibility());
        assertEquals(history ? View.GONE : View.VISIBLE, activity.findViewById(R.id.containerSetting).getVisibility());
    }

    /**
     * Builds a new row view with no recycled view, so what is checked is exactly what the adapter
     * binds for that position.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the resource id the view's background was created from, letting tests compare
     * against R.drawable ids rather than pixels.
     */
    private static int drawableOf(View view, int id) {
        return shadowOf(view.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * performItemClick calls the list's item-click listener; the newest dialog is then taken to be
     * the details dialog that click opened.
     */
    private static Dialog tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a button of the latest AlertDialog, then idles the main looper so work posted by the
     * click handler, such as the reload after a delete, runs before the test checks results.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the long-click listener directly with a freshly built row as the view; position is
     * passed again as the id argument.
     */
    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /**
     * Counts rows through GetAllBpLogs on a new handler, so it reflects what is stored, not what
     * the lists show.
     */
    private static int readingsInDatabase() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).GetAllBpLogs().size();
    }

    @Test
    public void startShowsTheHistoryScreen() {
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        assertScreen(activity, "History");
        // With no readings the noDataData view is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataData).getVisibility());
    }

    @Test
    public void detailedListShowsEachReading() {
        addTwoReadings();
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        ListView list = activity.findViewById(R.id.list1);
        // No detailview preference is set here, yet list1 is the visible list, so the detailed
        // list is the default.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        // The stored day-first date-time is parsed and shown as weekday, two-digit day, short
        // month name and year, while the time keeps its 12-hour form.
        assertEquals("Friday, 05 Mar 2021", text(first, R.id.date));
        assertEquals("09:15 PM", text(first, R.id.time));
        assertEquals("118", text(first, R.id.sys));
        assertEquals("76", text(first, R.id.dia));
        assertEquals("70", text(first, R.id.pul));
        assertEquals("70", text(first, R.id.weight));
        assertEquals("kg", text(first, R.id.weightunit));
        assertEquals("OPTIMAL", text(first, R.id.stagetx));
        // Systolic 118 falls in the optimal band: the stage box gets colorBlueLight and the side
        // bar the optimal_stage drawable.
        assertEquals(activity.getColor(R.color.colorBlueLight),
                ((ColorDrawable) first.findViewById(R.id.stage).getBackground()).getColor());
        assertEquals(R.drawable.optimal_stage, drawableOf(first, R.id.bar_color));
        View second = row(list, 1);
        // Weight 0.0 counts as no weight: a dash and an empty unit replace the stored kg.
        assertEquals("-", text(second, R.id.weight));
        assertEquals("", text(second, R.id.weightunit));
        // Systolic 150 is stage 2, coloured colorOrange.
        assertEquals("STAGE 2 HYPERTENSION", text(second, R.id.stagetx));
        assertEquals(activity.getColor(R.color.colorOrange),
                ((ColorDrawable) second.findViewById(R.id.stage).getBackground()).getColor());
    }

    @Test
    public void compactListShowsEachReading() {
        addTwoReadings();
        // Setting detailview to false before start makes the activity open on the compact list.
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE)
                .edit().putBoolean("detailview", false).commit();
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list1).getVisibility());
        View first = row(list, 0);
        // The compact list shows the date part as stored, and it marks the stage with a circular
        // drawable instead of text.
        assertEquals("05/03/2021", text(first, R.id.date));
        assertEquals("09:15 PM", text(first, R.id.time));
        assertEquals("118", text(first, R.id.sys));
        assertEquals("76", text(first, R.id.dia));
        assertEquals("70", text(first, R.id.pul));
        assertEquals(R.drawable.circularbuttonoptimal, drawableOf(first, R.id.stage));
        // 150 maps to circularbuttonhigh1, the compact list's mark for stage 2.
        assertEquals(R.drawable.circularbuttonhigh1, drawableOf(row(list, 1), R.id.stage));
    }

    @Test
    public void changeIconSwitchesListsAndTheChoiceOutlivesARestart() {
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        // One tap flips from the default detailed list to the compact one.
        activity.findViewById(R.id.change).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list1).getVisibility());

        // A new activity reads the saved choice, so the compact list still shows. Tapping again
        // flips back, and a further restart keeps the detailed list.
        TabbedMain restarted = Robolectric.setupActivity(TabbedMain.class);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, restarted.findViewById(R.id.list1).getVisibility());
        restarted.findViewById(R.id.change).performClick();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.list1).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.setupActivity(TabbedMain.class)
                .findViewById(R.id.list1).getVisibility());
    }

    @Test
    public void settingsIconSwitchesBetweenHistoryAndSettings() {
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        // The settings icon toggles: the first tap shows Settings and the second returns to
        // History.
        activity.findViewById(R.id.settings).performClick();
        assertScreen(activity, "Settings");
        activity.findViewById(R.id.settings).performClick();
        assertScreen(activity, "History");
    }

    @Test
    public void tappingAReadingInEitherListOpensItsDetails() {
        addTwoReadings();
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        // The details dialog shows the date with a two-digit year.
        View dialog = tap((ListView) activity.findViewById(R.id.list1), 0).getWindow().getDecorView();
        assertEquals("05/03/21", text(dialog, R.id.date));
        assertEquals("09:15 PM", text(dialog, R.id.time));
        assertEquals("118", text(dialog, R.id.sys));
        assertEquals("76", text(dialog, R.id.dia));
        assertEquals("70", text(dialog, R.id.pulse));
        assertEquals("OPTIMAL", text(dialog, R.id.stage));
        assertEquals("70 KG", text(dialog, R.id.weight));
        assertEquals("170 cm", text(dialog, R.id.height));
        // 70 kg over 1.70 m squared is 70 / 2.89 ≈ 24.22, shown to one decimal as 24.2, which is
        // in the Normal class.
        assertEquals("24.2", text(dialog, R.id.bmi));
        assertEquals("Normal", text(dialog, R.id.bmistage));
        // textclose1 dismisses the dialog.
        dialog.findViewById(R.id.textclose1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The compact list opens the same dialog; no weight and no height stored.
        Dialog second = tap((ListView) activity.findViewById(R.id.list), 1);
        // Position 1 of the compact list opens the second reading, so the compact list's own click
        // listener is checked.
        assertTrue(second.isShowing());
        assertEquals("06/03/21", text(second.getWindow().getDecorView(), R.id.date));
        assertEquals("STAGE 2 HYPERTENSION", text(second.getWindow().getDecorView(), R.id.stage));
        assertEquals("-", text(second.getWindow().getDecorView(), R.id.weight));
        // With no stored height the dialog shows 60 inches and leaves both BMI fields empty;
        // weight 0.0 shows as a dash.
        assertEquals("60 inches", text(second.getWindow().getDecorView(), R.id.height));
        assertEquals("", text(second.getWindow().getDecorView(), R.id.bmi));
        assertEquals("", text(second.getWindow().getDecorView(), R.id.bmistage));
    }

    @Test
    public void aDateTimeThatDoesNotParseShowsAsStoredInBothListsAndTheDetails() {
        // Written where the AM/PM markers differ from this locale's.
        String stored = "05/03/2021 09:15 p.m.";
        addReading(stored, "118", "70", "kg", "170", "cm");
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        ListView detailed = activity.findViewById(R.id.list1);
        ListView compact = activity.findViewById(R.id.list);
        // When parsing fails, each place falls back to the raw stored string: both list rows and
        // both dialogs show it whole rather than reformatted.
        assertEquals(stored, text(row(detailed, 0), R.id.date));
        assertEquals(stored, text(row(compact, 0), R.id.date));
        assertEquals(stored, text(tap(detailed, 0).getWindow().getDecorView(), R.id.date));
        assertEquals(stored, text(tap(compact, 0).getWindow().getDecorView(), R.id.date));
    }

    @Test
    public void longPressDeletesTheReadingEverywhere() {
        addTwoReadings();
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        // A one-element array lets the anonymous listener count calls, since a captured local must
        // be effectively final.
        final int[] told = {0};
        activity.registerDataUpdateListener(new TabbedMain.DataUpdateListener() {
            @Override
            public void onDataUpdate() {
                told[0]++;
            }
        });
        ListView detailed = activity.findViewById(R.id.list1);
        ListView compact = activity.findViewById(R.id.list);

        longPress(detailed, 0);
        // Declining the confirmation leaves both readings.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, readingsInDatabase());

        longPress(detailed, 0);
        // Confirming deletes the first reading and notifies the registered DataUpdateListener
        // once. It also reloads both lists, so the remaining systolic-150 reading sits at position
        // 0 in each.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, readingsInDatabase());
        assertEquals(1, told[0]);
        assertEquals("150", text(row(detailed, 0), R.id.sys));
        assertEquals("150", text(row(compact, 0), R.id.sys));
        assertEquals(1, compact.getAdapter().getCount());
        // noDataData stays gone while a reading remains.
        assertEquals(View.GONE, activity.findViewById(R.id.noDataData).getVisibility());

        // Deleting from the compact list empties the table and the detailed list too, and brings
        // back the no-data view.
        longPress(compact, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, readingsInDatabase());
        assertEquals(0, detailed.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataData).getVisibility());
    }

    @Test
    public void eraseDeletesEveryReadingOnlyWhenConfirmed() {
        addTwoReadings();
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        // Erase lives in the Settings container, so the settings icon is tapped first.
        activity.findViewById(R.id.settings).performClick();
        activity.findViewById(R.id.erase).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, readingsInDatabase());

        activity.findViewById(R.id.erase).performClick();
        // Only the positive answer clears the table; both adapters are then empty and noDataData
        // shows.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, readingsInDatabase());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list1)).getAdapter().getCount());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataData).getVisibility());
    }

    @Test
    public void dataUpdatedReloadsBothListsUntilTheFragmentIsDestroyed() {
        addTwoReadings();
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        // Inserted after start, the third reading appears only once dataUpdated makes the fragment
        // reload.
        addReading("07/03/2021 08:00 AM", "130", "0.0", "kg", null, null);
        activity.dataUpdated();
        ListView detailed = activity.findViewById(R.id.list1);
        ListView compact = activity.findViewById(R.id.list);
        assertEquals(3, detailed.getAdapter().getCount());
        assertEquals(3, compact.getAdapter().getCount());
        // Systolic 130 is stage 1.
        assertEquals("STAGE 1 HYPERTENSION", text(row(detailed, 2), R.id.stagetx));

        // Once destroyed, the fragment is no longer told: with no context it could not reload.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .commitNow();
        // There is no assertion here: the test passes as long as this second dataUpdated does not
        // throw after the fragment was removed.
        activity.dataUpdated();
    }

    @Test
    public void systolicBandsAtTheirEdges() {
        // Values sit on both sides of each boundary, and upper bounds are inclusive. So 89 is low,
        // 119 optimal and 120 normal, 125 normal and 126 stage 1, 140 stage 1 and 141 stage 2, 160
        // stage 2 and 161 stage 3.
        String[] systolic = {"89", "90", "119", "120", "125", "126", "140", "141", "160", "161"};
        String[] stage = {"LOW", "OPTIMAL", "OPTIMAL", "NORMAL", "NORMAL", "STAGE 1 HYPERTENSION",
                "STAGE 1 HYPERTENSION", "STAGE 2 HYPERTENSION", "STAGE 2 HYPERTENSION", "STAGE 3 HYPERTENSION"};
        int[] bar = {R.drawable.low_stage, R.drawable.optimal_stage, R.drawable.optimal_stage,
                R.drawable.normal_stage, R.drawable.normal_stage, R.drawable.stage1_stage, R.drawable.stage1_stage,
                R.drawable.stage2_stage, R.drawable.stage2_stage, R.drawable.stage3_stage};
        int[] circle = {R.drawable.circularbuttonlow, R.drawable.circularbuttonoptimal,
                R.drawable.circularbuttonoptimal, R.drawable.circularbuttonnorm, R.drawable.circularbuttonnorm,
                R.drawable.circularbuttonhigh, R.drawable.circularbuttonhigh, R.drawable.circularbuttonhigh1,
                R.drawable.circularbuttonhigh1, R.drawable.circularbuttonhigh2};
        // All readings share date-time, weight and height, so only systolic differs and row i
        // holds systolic[i].
        for (String value : systolic) {
            addReading("05/03/2021 09:15 PM", value, "70", "kg", "170", "cm");
        }
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        ListView detailed = activity.findViewById(R.id.list1);
        ListView compact = activity.findViewById(R.id.list);
        for (int i = 0; i < systolic.length; i++) {
            // The systolic value is the assertion message, naming the edge that failed.
            assertEquals(systolic[i], stage[i], text(row(detailed, i), R.id.stagetx));
            assertEquals(systolic[i], bar[i], drawableOf(row(detailed, i), R.id.bar_color));
            assertEquals(systolic[i], circle[i], drawableOf(row(compact, i), R.id.stage));
            assertEquals(systolic[i], stage[i], text(tap(detailed, i).getWindow().getDecorView(), R.id.stage));
        }
        // The low band's stage box uses a colour parsed from a hex literal rather than a colour
        // resource.
        assertEquals(Color.parseColor("#9575cd"),
                ((ColorDrawable) row(detailed, 0).findViewById(R.id.stage).getBackground()).getColor());
    }

    @Test
    public void bmiClassesAtTheirEdges() {
        // A height of 100 cm makes the BMI equal to the weight in kg.
        String[] weight = {"15", "15.1", "16", "16.1", "18.5", "18.6", "25", "25.1", "30", "30.1", "35", "35.1",
                "40", "40.1"};
        String[] bmiClass = {"Very severely underweight", "Severely underweight", "Severely underweight",
                "Underweight", "Underweight", "Normal", "Normal", "Overweight", "Overweight",
                "Obese Class I(Moderately obese)", "Obese Class I(Moderately obese)",
                "Obese Class II(Severely obese)", "Obese Class II(Severely obese)",
                "Obese Class III(Very severely obese)"};
        for (String value : weight) {
            addReading("05/03/2021 09:15 PM", "118", value, "kg", "100", "cm");
        }
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        ListView detailed = activity.findViewById(R.id.list1);
        for (int i = 0; i < weight.length; i++) {
            // Each row's dialog is opened in turn, and tap returns the newest one, so dialogs
            // opened earlier are not read.
            View dialog = tap(detailed, i).getWindow().getDecorView();
            assertEquals(weight[i], bmiClass[i], text(dialog, R.id.bmistage));
        }
    }

    @Test
    public void heightAndWeightUnitsInTheDetails() {
        // 154 lb is about 69.85 kg and 70 in about 1.778 m, so the BMI is 69.85 / 3.161 ≈ 22.1.
        addReading("05/03/2021 09:15 PM", "118", "154", "lbs", "70", "inches");
        // For this height unit the test expects 70 to be shown as feet and inches, 70 = 5 × 12 +
        // 10, hence 5'10''. Its BMI, 70 kg over 1.778 m squared, also gives 22.1, so the value is
        // still taken as inches.
        addReading("05/03/2021 09:15 PM", "118", "70", "kg", "70", "inchesss");
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        ListView detailed = activity.findViewById(R.id.list1);

        View inches = tap(detailed, 0).getWindow().getDecorView();
        // Pound weights show with Lbs., and inch heights with IN.
        assertEquals("154 Lbs.", text(inches, R.id.weight));
        assertEquals("70 IN", text(inches, R.id.height));
        assertEquals("22.1", text(inches, R.id.bmi));
        View feet = tap(detailed, 1).getWindow().getDecorView();
        assertEquals("5'10''", text(feet, R.id.height));
        assertEquals("22.1", text(feet, R.id.bmi));
    }
}
