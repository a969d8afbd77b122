/*
 * Builds the history tab. It reads every blood-pressure reading from DatabaseHandler into bplogs
 * and shows them in one of two list views, a detailed one and a compact one, with the choice kept
 * in the "detailview" preference. A settings panel shares the screen with the history and offers a
 * daily reminder dialog that schedules or cancels a repeating AlarmManager broadcast, plus
 * erase-all, rating, sharing and a store link. Tapping a reading opens a dialog with its date,
 * systolic stage and BMI, and long-pressing deletes it after confirmation. After every delete, the
 * lists are rebuilt from the database and TabbedMain is told; onDataUpdate, the listener callback
 * this fragment registers with TabbedMain, rebuilds them the same way.
 */
package com.GarleNor.BpCheckerScannner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with the host in onAttach and unregisters in onDestroy, casting the host to
 * TabbedMain, so hosting it in any other activity throws ClassCastException. It also serves as the
 * listener for its own rewarded video ad.
 */
public class RecordsFragment extends Fragment implements TabbedMain.DataUpdateListener, RewardedVideoAdListener {
    /* RECORD fragment class, used for inflating the record fragment and handling the code there*/

    // ui variables
    public ListView listView;
    /**
     * listView1 is the detailed list backed by adapter1 (CustomListAdapter), and listView above is
     * the compact list backed by adapter (CustomNewListAdapter); only one of them is visible at a
     * time.
     */
    public ListView listView1;
    public CustomListAdapter adapter1;
    public CustomNewListAdapter adapter;
    SharedPreferences sharedPreferences;
    /**
     * The one list both adapters are built over, and the list every click handler indexes with the
     * clicked position. Each reload replaces it rather than editing it, so each reload also builds
     * new adapters over the new list to keep positions in step.
     */
    public List<BloodPressure> bplogs = new ArrayList<>();
    TextView nodata;
    ImageView change;
    /**
     * Mirrors which list is visible: it is set from "detailview" when the view is built and
     * flipped by the change button.
     */
    boolean compactShown = false;
    /**
     * True while the history container is showing rather than the settings container.
     */
    boolean historyShown = true;
    ImageView setting;
    TextView title;
    LinearLayout settingcontainer;
    LinearLayout datacontainer;
    LinearLayout Reminder;
    LinearLayout Share;
    LinearLayout Rate;
    LinearLayout Moreapp;
    LinearLayout Erase;
    // Rewarded video ads that show in the record fragment
    private RewardedVideoAd mRewardedVideoAd;

    // shared preferences variables
    String Agepref = "AGE";
    String Weightpref = "WEIGHT";
    String Heightpref = "HEIGHT";
    String WeightUnitPref = "WEIGHTUNIT",
            HeightUnitPref = "HEIGHTUNIT",
            RecordUpdated = "RECORD";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_records, container, false);
        // All state this fragment keeps lives in the private "mypref" file: the reminder "hour",
        // "minutes" and "alarm", the "detailview" list choice, and the "isdisabled" ad flag.
        sharedPreferences = getContext().getSharedPreferences("mypref", Context.MODE_PRIVATE);


        /*initializing variables*/
        title = view.findViewById(R.id.title);
        datacontainer = view.findViewById(R.id.containerData);
        settingcontainer = view.findViewById(R.id.containerSetting);
        Reminder = view.findViewById(R.id.reminder);
        Erase = view.findViewById(R.id.erase);
        Rate = view.findViewById(R.id.rate);
        Moreapp = view.findViewById(R.id.more);
        Share = view.findViewById(R.id.share);
        // Created once per view, not once per dialog. The reminder field shows it when no time is
        // saved, and the time picker moves its hour and minute, so a picked time carries into
        // later openings of the dialog.
        final Date finalNewDate = new Date();

        // instance of rewarded ad
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // The ad is requested only while "isdisabled" reads true, which is also its value before
        // any reward. Once onRewarded writes false, neither this line nor onRewardedVideoAdClosed
        // loads another ad.
        if (sharedPreferences.getBoolean("isdisabled", true))
            mRewardedVideoAd.loadAd(getResources().getString(R.string.rewarded),
                    new AdRequest.Builder().build());

        // Database instance
        final DatabaseHandler db = new DatabaseHandler(getContext());
        /*initializing dialog on reminder button*/
        Reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog, so the calendar, the switch and alarmOn below
                // start again from the stored preferences every time it opens.
                final Dialog mydialog = new Dialog(getContext());
                mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


                mydialog.setContentView(R.layout.reminderdialog);
                TextView close = mydialog.findViewById(R.id.textclose1);
                final TextInputEditText txtime = mydialog.findViewById(R.id.time_id);
                final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
                final Switch reminderswitch = mydialog.findViewById(R.id.reminderswitch);
                final Calendar calendar = Calendar.getInstance();
                // The field shows a saved time, so saving without picking one keeps it.
                if (sharedPreferences.getInt("hour", 0) != 0) {
                    // A saved hour of 0 counts as no saved time, so a reminder stored for midnight
                    // is not restored here and the calendar keeps the current time instead.
                    calendar.set(Calendar.HOUR_OF_DAY, sharedPreferences.getInt("hour", 0));
                    calendar.set(Calendar.MINUTE, sharedPreferences.getInt("minutes", 0));
                }
                // A one-element array lets the anonymous switch and save listeners both read and
                // change this flag. A plain local boolean would have to be final. The save handler
                // reads it to choose between scheduling and cancelling, so it starts as the switch.
                final boolean[] alarmOn = {sharedPreferences.getBoolean("alarm", true)};

                // The switch starts from "alarm", which defaults to true, so the reminder reads as
                // on until it has been saved off once.
                if (!sharedPreferences.getBoolean("alarm", true)) {
                    reminderswitch.setChecked(false);
                } else {
                    reminderswitch.setChecked(true);
                }

                // Flipping the switch only enables or disables the time field and updates alarmOn;
                // nothing is scheduled or cancelled until Save is pressed.
                reminderswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            txtime.setEnabled(true);
                            alarmOn[0] = true;
                        } else {
                            txtime.setEnabled(false);
                            alarmOn[0] = false;
                        }
                    }
                });
                Button Save;
                Save = mydialog.findViewById(R.id.savebtn);
                Save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (alarmOn[0]) {

                            // This intent and request code 0 match the ones in the cancel branch.
                            // PendingIntent treats them as equal, so cancel removes the alarm set
                            // here, and a later save replaces the earlier alarm instead of adding
                            // a second one.
                            Intent intent = new Intent(getActivity(), AlarmReceiver.class);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0,
                                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                            // calendar starts as the moment this dialog opened, at the saved time
                            // if any, and only its hour and minute change when a time is picked. The first trigger is
                            // therefore today at that time, or tomorrow once it has passed, then
                            // every INTERVAL_DAY (24 hours) after it.
                            if (calendar.before(Calendar.getInstance())) {
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            // Example: the dialog is opened at 20:30 and 08:00 is picked. The
                            // calendar becomes today 08:00, plus the seconds of the moment it
                            // opened, which is before now, so the first alarm fires tomorrow at
                            // 08:00.
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                            // Hour and minute are read after any day shift, which leaves them
                            // unchanged, so the stored values are the time that was picked or
                            // restored.
                            sharedPreferences.edit().putInt("hour", calendar.get(Calendar.HOUR_OF_DAY)).commit();
                            sharedPreferences.edit().putInt("minutes", calendar.get(Calendar.MINUTE)).commit();
                            sharedPreferences.edit().putBoolean("alarm", true).commit();
                        } else {
                            // Cancelling needs a PendingIntent equal to the scheduled one, so it
                            // is rebuilt with the same receiver class and request code 0. "alarm"
                            // is then stored false, so the switch opens off next time.
                            Intent intent2=new Intent(getActivity(),AlarmReceiver.class);
                            PendingIntent alarmPendingIntentCancel = PendingIntent.getBroadcast(getContext(), 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarmManagernew = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
                            alarmManagernew.cancel(alarmPendingIntentCancel);
                            sharedPreferences.edit().putBoolean("alarm", false).commit();
                        }
                        mydialog.dismiss();
                    }
                });

                // A restored time is written as bare numbers, so hour 7 and minutes 5 show "7:5".
                // With no saved hour, the field shows finalNewDate as "hh:mm aa", for example
                // "07:05 PM".
                if (sharedPreferences.getInt("hour", 0) != 0) {
                    txtime.setText(String.valueOf(sharedPreferences.getInt("hour", 0)) + ":" + String.valueOf(sharedPreferences.getInt("minutes", 0)));
                } else {
                    txtime.setText(sdf2.format(finalNewDate));
                }


                // Closing writes nothing, so the stored time, the switch setting and any alarm
                // already scheduled all stay as they were.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.dismiss();
                    }
                });


                // The picker opens at the calendar's hour and minute in 12-hour mode. Choosing a
                // time moves both finalNewDate and the calendar, so Save schedules the time that
                // was picked.
                txtime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TimePickerDialog tpd = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {


                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                finalNewDate.setHours(hourOfDay);
                                finalNewDate.setMinutes(minute);
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);

                                // After a pick, the field switches to the 24-hour "HH:mm" form, so
                                // 7:05 PM shows as "19:05".
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                txtime.setText(sdf.format(finalNewDate));

                            }


                        },
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                false);


                        tpd.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        tpd.show();


                    }
                });


                mydialog.show();
            }
        });

        /*change button used to change to detail and normal view of cards in records tab*/
        change = view.findViewById(R.id.change);
        change.setVisibility(View.VISIBLE);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compactShown true means the compact list (listView) is showing. Each tap swaps to
                // the other list and stores "detailview", so the choice survives a restart.
                if (compactShown == true) {
                    listView1.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    compactShown = false;
                    sharedPreferences.edit().putBoolean("detailview", true).commit();
                } else {
                    listView1.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    compactShown = true;
                    sharedPreferences.edit().putBoolean("detailview", false).commit();
                }


            }
        });

        /*this button is used to navigate to the settings menu*/
        setting = view.findViewById(R.id.settings);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // historyShown starts true, as the history container shows first, and flips
                // after every tap. The first tap therefore shows settings, the next one history.
                if (historyShown == true) {

                    datacontainer.setVisibility(View.GONE);
                    settingcontainer.setVisibility(View.VISIBLE);
                    title.setText("Settings");
                    historyShown = !historyShown;


                } else {

                    datacontainer.setVisibility(View.VISIBLE);
                    settingcontainer.setVisibility(View.GONE);
                    title.setText("History");
                    historyShown = !historyShown;
                }

            }
        });


        /*on clicking the erase button present in settings; this is done*/
        Erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Erase asks for confirmation first, and only the Yes button deletes anything.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Delete All Records")
                        .setMessage("Are you sure you want to delete All records?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Every stored reading is deleted. Then bplogs is re-read, and the
                                // detailed list gets a new CustomListAdapter over the current
                                // rows, so its positions match bplogs again.
                                db.DeleteAllBpLogs();
                                adapter1.notifyDataSetChanged();
                                bplogs = db.GetAllBpLogs();
                                adapter1 = new CustomListAdapter(getActivity(), bplogs);
                                listView1.setAdapter(adapter1);
                                listView.setAdapter(adapter);
                                // The empty-state text is only ever made visible here. dataUpdated
                                // then tells the host TabbedMain that the records changed.
                                if (bplogs.isEmpty()) {
                                    nodata.setVisibility(View.VISIBLE);
                                }

                                ((TabbedMain) getActivity()).dataUpdated();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        });

        /*on clicking the rate us button, it takes you to the play store to rate the app*/
        Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this app's own package name, so the link follows
                // whatever package the app is installed under.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            }
        });


        /*on clicking the share button, it opens intents that can be used to share a specific text*/
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with "text/plain" lets any app that accepts plain text receive the
                // message, which carries this package's store link.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        /*clicking on more button takes you to the developer's page on the play store*/
        Moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
            }
        });


        /*getting all logs from database and putting it in a list*/
        bplogs = db.GetAllBpLogs();

        /*Setting the list view adapter with CustomListAdapter and CustomNewListAdapter*/
        adapter1 = new CustomListAdapter(getActivity(), bplogs);
        adapter1.notifyDataSetChanged();
        // Both adapters wrap the same bplogs list, so a position in either list indexes bplogs the
        // same way.
        adapter = new CustomNewListAdapter(getActivity(), bplogs);
        adapter.notifyDataSetChanged();


        /*assigning variables to listviews that were created in xml for detailed and normal views*/
        listView1 = view.findViewById(R.id.list1);
        listView = view.findViewById(R.id.list);
        listView1.setAdapter(adapter1);
        listView.setAdapter(adapter);


        // With "detailview" never written, its default of true shows the detailed list.
        // compactShown is set to match, so the first tap of the change button swaps to the other
        // list.
        if (!sharedPreferences.getBoolean("detailview", true)) {
            listView1.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            compactShown = true;

        } else {
            listView1.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            compactShown = false;
        }

        // nodata must be found before any delete handler or onDataUpdate runs, since all of them
        // change its visibility.
        nodata = view.findViewById(R.id.noDataData);
        // nodata shows here and after deletes; onDataUpdate hides it again once readings exist.
        if (bplogs.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }


        /*If user presses on an entry in detailed view a dialog comes up to delete it*/
        listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Long-press on a detailed row. Position i indexes bplogs, which lines up with the
            // adapter because both are replaced together on every reload.
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The reading is captured when the press happens, so confirming deletes that row
                // even if the list reloads while the dialog is open.
                final BloodPressure bp = bplogs.get(i);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // After the delete, the old adapters are notified, then bplogs is
                                // re-read and both lists get new adapters over it, keeping
                                // positions in step for later clicks.
                                db.deleteBloodpressure(bp);
                                adapter.notifyDataSetChanged();
                                adapter1.notifyDataSetChanged();
                                bplogs = db.GetAllBpLogs();
                                adapter = new CustomNewListAdapter(getActivity(), bplogs);
                                listView.setAdapter(adapter);
                                adapter1 = new CustomListAdapter(getActivity(), bplogs);
                                listView1.setAdapter(adapter1);


                                // Shows the empty-state text when the last reading is gone; only
                                // onDataUpdate hides it again. The host TabbedMain is then told
                                // the records changed.
                                if (bplogs.isEmpty()) {
                                    nodata.setVisibility(View.VISIBLE);
                                }

                                ((TabbedMain) getActivity()).dataUpdated();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });

        /*tapping an entry opens a dialog with its details, stage and BMI*/
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Builds the detail dialog for a tapped detailed row. Its date, BMI and stage are
                // worked out from the stored strings each time it opens.
                final BloodPressure bp = bplogs.get(i);
                final Dialog dialog = new Dialog(getContext());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
                Date sdate = null;
                try {
                    // Stored date-time strings must match "dd/MM/yyyy hh:mm aa". If parsing fails,
                    // sdate stays null and the stored text shows as the date.
                    sdate = sdf1.parse(bp.GetDateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialognew);
                TextView close = dialog.findViewById(R.id.textclose1);

                TextView date, time, sys, dia, stage, pulse, weight, height, bmi, bmistage;
                date = dialog.findViewById(R.id.date);
                time = dialog.findViewById(R.id.time);
                sys = dialog.findViewById(R.id.sys);
                dia = dialog.findViewById(R.id.dia);
                stage = dialog.findViewById(R.id.stage);
                pulse = dialog.findViewById(R.id.pulse);
                weight = dialog.findViewById(R.id.weight);
                height = dialog.findViewById(R.id.height);
                bmi = dialog.findViewById(R.id.bmi);
                bmistage = dialog.findViewById(R.id.bmistage);
                // Both values start at 0 and stay 0 when a unit is not recognised, and that 0 then
                // feeds the BMI below.
                double finalheight = 0, finalweight = 0;
                // A weight of "0.0" marks no recorded weight: it shows "-" and no BMI is given. A
                // unit other than kg or lbs leaves the text empty and the weight at 0.
                if (!bp.GetWeight().matches("0.0")) {

                    // Weight is turned into kilograms for BMI: a kg value is used as it is, and a
                    // lbs value is divided by 2.2, so 154 lbs gives 70 kg.
                    if (bp.GetWeightUnit().equals("kg")) {
                        weight.setText(bp.GetWeight() + " KG");
                        finalweight = Float.parseFloat(bp.GetWeight());
                    } else if (bp.GetWeightUnit().equals("lbs")) {
                        weight.setText(bp.GetWeight() + " Lbs.");
                        finalweight = Float.parseFloat(bp.GetWeight()) / 2.2f;
                    }
                } else
                    weight.setText("-");


               // A null height takes the else branch, which shows "60 inches" and uses 1.524 m for
               // BMI. Any unit text not matched below leaves the height field empty and the height
               // at 0.
               if (bp.GetHeight() != null) {

                    // Inches and cm are both turned into metres: 69 IN gives 69 * 2.54 / 100 =
                    // 1.7526 m, and 175 cm gives 1.75 m.
                    if (bp.GetHeightUnit().equals("inches")) {
                        height.setText(bp.GetHeight() + " IN");
                        finalheight = (Float.parseFloat(bp.GetHeight()) * 2.54f) / 100;


                    } else if (bp.GetHeightUnit().equals("cm")) {
                        height.setText(bp.GetHeight() + " cm");
                        finalheight = Float.parseFloat(bp.GetHeight()) / 100f;
                    } else if (bp.GetHeightUnit().equals("inchesss")) {
                       // The "inchesss" unit shows feet and inches but computes metres the same
                       // way as "inches". For 69, that is 5 feet (69 / 12, truncated) and 9 inches
                       // (69 % 12), shown as 5'9''.
                       double heightin = Double.parseDouble(bp.GetHeight());
                       int feet = (int) (heightin / 12);
                       int inch = (int) (heightin % 12);

                       height.setText(feet + "'" + inch + "''");
                        finalheight = (Float.parseFloat(bp.GetHeight()) * 2.54f) / 100;

                    }

                } else {
                    height.setText("60 inches");
                    finalheight = 2.54f * 60f / 100;

                }


                // Only the weight branch above writes "-". A "0.0" weight therefore skips BMI and
                // leaves the bmi and bmistage fields as the layout set them.
                if ((height.getText().toString().matches("-") || weight.getText().toString().matches("-")) == false) {
                    // Worked example: 70 kg at 1.75 m gives 70 / 3.0625 = 22.857, shown as "22.9"
                    // with Normal. If the height stayed 0, the result is Infinity or NaN, and
                    // Float.compare ranks both above 40, so the last band applies.
                    double finalbmi = finalweight / (finalheight * finalheight);
                    bmi.setText(String.valueOf(finalbmi));


                    // Each band is closed at its top, so exactly 18.5 is Underweight and exactly
                    // 25 is Normal. The value is cast to float before comparing, and each band
                    // rewrites bmi to one decimal, replacing the full-precision text just set.
                    if (Float.compare((float) finalbmi, 15) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Very severely underweight");


                    } else if (Float.compare((float) finalbmi, 15) > 0 && Float.compare((float) finalbmi, 16) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Severely underweight");

                    } else if (Float.compare((float) finalbmi, 16) > 0 && Float.compare((float) finalbmi, 18.5f) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Underweight");

                    } else if (Float.compare((float) finalbmi, 18.5f) > 0 && Float.compare((float) finalbmi, 25) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Normal");

                    } else if (Float.compare((float) finalbmi, 25) > 0 && Float.compare((float) finalbmi, 30) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Overweight");
                    } else if (Float.compare((float) finalbmi, 30) > 0 && Float.compare((float) finalbmi, 35) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Obese Class I(Moderately obese)");

                    } else if (Float.compare((float) finalbmi, 35) > 0 && Float.compare((float) finalbmi, 40) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Obese Class II(Severely obese)");

                    } else if (Float.compare((float) finalbmi, 40) > 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Obese Class III(Very severely obese)");

                    }
                }

                // When the stored text did not parse, the raw text is shown as the date and the
                // time field is left empty.
                date.setText(sdate != null ? sdf.format(sdate) : bp.GetDateTime());
                time.setText(sdate != null ? sdf2.format(sdate) : "");
                sys.setText(bp.GetSystolic());
                dia.setText(bp.Getdiastolic());
                pulse.setText(bp.GetHeartrate());


                // The stage comes from the systolic value alone. For example, 118 is OPTIMAL, 130
                // is STAGE 1, and 160 meets the 141–160 check first, so it is STAGE 2; only values
                // above 160 reach STAGE 3. Integer.parseInt throws NumberFormatException if the
                // stored systolic text is not an integer.
                int x = Integer.parseInt(bp.GetSystolic());
                if (x <= 89) {
                    stage.setText("LOW");
                } else if (x >= 90 && x <= 119) {
                    stage.setText("OPTIMAL");
                } else if (x >= 120 && x <= 125) {
                    stage.setText("NORMAL");
                } else if (x >= 126 && x <= 140) {
                    stage.setText("STAGE 1 HYPERTENSION");
                } else if (x >= 141 && x <= 160) {
                    stage.setText("STAGE 2 HYPERTENSION");
                } else if (x >= 160) {
                    stage.setText("STAGE 3 HYPERTENSION");
                }


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();


            }
        });

        listView1.invalidate();


        // A long-press on the compact list works like the detailed one: confirm, delete that
        // reading, rebuild both adapters from a fresh read, and notify the host.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final BloodPressure bp = bplogs.get(i);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                db.deleteBloodpressure(bp);
                                adapter.notifyDataSetChanged();
                                adapter1.notifyDataSetChanged();
                                bplogs = db.GetAllBpLogs();
                                adapter = new CustomNewListAdapter(getActivity(), bplogs);
                                listView.setAdapter(adapter);
                                adapter1 = new CustomListAdapter(getActivity(), bplogs);
                                listView1.setAdapter(adapter1);


                                if (bplogs.isEmpty()) {
                                    nodata.setVisibility(View.VISIBLE);
                                }

                                ((TabbedMain) getActivity()).dataUpdated();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return true;
            }
        });

        // Tapping a compact row opens the same detail dialog as the detailed list, built from the
        // same bplogs index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                final BloodPressure bp = bplogs.get(i);
                final Dialog dialog = new Dialog(getContext());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
                Date sdate = null;
                try {
                    // A date-time that does not match "dd/MM/yyyy hh:mm aa" leaves sdate null; the
                    // dialog then shows the stored text as the date and no time.
                    sdate = sdf1.parse(bp.GetDateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialognew);
                TextView close = dialog.findViewById(R.id.textclose1);

                TextView date, time, sys, dia, stage, pulse, weight, height, bmi, bmistage;
                date = dialog.findViewById(R.id.date);
                time = dialog.findViewById(R.id.time);
                sys = dialog.findViewById(R.id.sys);
                dia = dialog.findViewById(R.id.dia);
                stage = dialog.findViewById(R.id.stage);
                pulse = dialog.findViewById(R.id.pulse);
                weight = dialog.findViewById(R.id.weight);
                height = dialog.findViewById(R.id.height);
                bmi = dialog.findViewById(R.id.bmi);
                bmistage = dialog.findViewById(R.id.bmistage);
                double finalheight = 0, finalweight = 0;
                // Uses the same conversions as the detailed dialog: a "0.0" weight shows "-", kg
                // is used as it is, and lbs is divided by 2.2.
                if (!bp.GetWeight().matches("0.0")) {

                    if (bp.GetWeightUnit().equals("kg")) {
                        weight.setText(bp.GetWeight() + " KG");
                        finalweight = Float.parseFloat(bp.GetWeight());
                    } else if (bp.GetWeightUnit().equals("lbs")) {
                        weight.setText(bp.GetWeight() + " Lbs.");
                        finalweight = Float.parseFloat(bp.GetWeight()) / 2.2f;
                    }
                } else
                    weight.setText("-");


                // A null height is taken as 60 inches, and "inches", "cm" and "inchesss" convert
                // to metres as in the detailed dialog.
                if (bp.GetHeight() != null) {
                    if (bp.GetHeightUnit().equals("inches")) {
                        height.setText(bp.GetHeight() + " IN");
                        finalheight = (Float.parseFloat(bp.GetHeight()) * 2.54f) / 100;


                    } else if (bp.GetHeightUnit().equals("cm")) {
                        height.setText(bp.GetHeight() + " cm");
                        finalheight = Float.parseFloat(bp.GetHeight()) / 100f;
                    } else if (bp.GetHeightUnit().equals("inchesss")) {
                        double heightin = Double.parseDouble(bp.GetHeight());
                        int feet = (int) (heightin / 12);
                        int inch = (int) (heightin % 12);

                        height.setText(feet + "'" + inch + "''");
                        finalheight = (Float.parseFloat(bp.GetHeight()) * 2.54f) / 100;

                    }

                } else {
                    height.setText("60 inches");
                    finalheight = 2.54f * 60f / 100;

                }


                // BMI is weight over height squared, banded as in the detailed dialog. For
                // example, 200 lbs (90.9 kg) at 70 inches (1.778 m) gives about 28.8, Overweight.
                if ((height.getText().toString().matches("-") || weight.getText().toString().matches("-")) == false) {
                    double finalbmi = finalweight / (finalheight * finalheight);
                    bmi.setText(String.valueOf(finalbmi));


                    if (Float.compare((float) finalbmi, 15) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                    bmistage.setText("Very severely underweight");


                     } else if (Float.compare((float) finalbmi, 15) > 0 && Float.compare((float) finalbmi, 16) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Severely underweight");

                   } else if (Float.compare((float) finalbmi, 16) > 0 && Float.compare((float) finalbmi, 18.5f) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Underweight");

                    } else if (Float.compare((float) finalbmi, 18.5f) > 0 && Float.compare((float) finalbmi, 25) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Normal");

                    } else if (Float.compare((float) finalbmi, 25) > 0 && Float.compare((float) finalbmi, 30) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Overweight");
                    } else if (Float.compare((float) finalbmi, 30) > 0 && Float.compare((float) finalbmi, 35) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Obese Class I(Moderately obese)");

                    } else if (Float.compare((float) finalbmi, 35) > 0 && Float.compare((float) finalbmi, 40) <= 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Obese Class II(Severely obese)");

                    } else if (Float.compare((float) finalbmi, 40) > 0) {

                        bmi.setText(String.format("%.1f", finalbmi));
                        bmistage.setText("Obese Class III(Very severely obese)");

                   }
                }

                date.setText(sdate != null ? sdf.format(sdate) : bp.GetDateTime());
                time.setText(sdate != null ? sdf2.format(sdate) : "");
                sys.setText(bp.GetSystolic());
                dia.setText(bp.Getdiastolic());
                pulse.setText(bp.GetHeartrate());


                // Systolic banding matches the detailed dialog, so 89 is LOW and 90 is OPTIMAL.
                int x = Integer.parseInt(bp.GetSystolic());
                if (x <= 89) {
                    stage.setText("LOW");
                } else if (x >= 90 && x <= 119) {
                    stage.setText("OPTIMAL");
                } else if (x >= 120 && x <= 125) {
                    stage.setText("NORMAL");
                } else if (x >= 126 && x <= 140) {
                    stage.setText("STAGE 1 HYPERTENSION");
                } else if (x >= 141 && x <= 160) {
                    stage.setText("STAGE 2 HYPERTENSION");
                } else if (x >= 160) {
                    stage.setText("STAGE 3 HYPERTENSION");
                }


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();


            }
        });

        listView.invalidate();

        return view;
    }


    /**
     * Re-reads every reading and replaces both adapters, then shows or hides nodata depending on
     * whether any readings remain. It touches listView1, listView and nodata, so it needs
     * onCreateView to have run first.
     */
    @Override
    public void onDataUpdate() {
        // A new DatabaseHandler is made on each call, because the one created in onCreateView is
        // local to that method.
        DatabaseHandler db = new DatabaseHandler(getContext());
        bplogs = db.GetAllBpLogs();

        adapter1 = new CustomListAdapter(getActivity(), bplogs);
        adapter1.notifyDataSetChanged();
        listView1.setAdapter(adapter1);
        adapter = new CustomNewListAdapter(getActivity(), bplogs);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // This is the only place that hides the empty-state text again once readings exist.
        nodata.setVisibility(bplogs.isEmpty() ? View.VISIBLE : View.GONE);


    }

    /**
     * Registers with the host as soon as the fragment attaches, before its view exists, so the
     * host must be a TabbedMain.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        ((TabbedMain) context).registerDataUpdateListener(this);
    }

    /**
     * Undoes the registration made in onAttach; getActivity() must still return the TabbedMain at
     * this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((TabbedMain) getActivity()).unregisterDataUpdateListener(this);
    }

    /**
     * After an ad closes, the next one is requested, unless a reward has already set "isdisabled"
     * to false.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        if(sharedPreferences.getBoolean("isdisabled", true))
            mRewardedVideoAd.loadAd(getResources().getString(R.string.rewarded),
                    new AdRequest.Builder().build());

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * On a reward, "isdisabled" becomes false, which stops any further ad loads, and a one-shot
     * RTC_WAKEUP alarm sends AdReceiver a broadcast twelve hours later.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        sharedPreferences.edit().putBoolean("isdisabled", false).commit();

        Intent intent = new Intent(getContext(), AdReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(getContext(), 234324243, intent, 0);
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // Twelve hours from now.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, pi);
        // The activity is then finished and started again with its own intent, so it and its
        // fragments are rebuilt and read the new flag.
        Intent intent2 = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent2);
    }

    /**
     * A failed load is ignored. Within this fragment, another load only starts when an ad closes
     * or the view is built again.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


}
