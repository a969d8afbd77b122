/*
 * Builds one history card per blood pressure record for a list view, reading each record from the
 * list given at construction. getView inflates a fresh card and reformats the stored date-time
 * text into a day line and a time line. It then fills in the readings and weight, and colours the
 * card by systolic band. The color field holds the stage view of whichever card was built last, so
 * each getView call rewrites it.
 */
package com.GarleNor.BpCheckerScannner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomListAdapter extends BaseAdapter {
    private Activity activity;
    private List<BloodPressure> bpLogs;
    /**
     * Holds the stage view of the card being built; each getView call replaces it before use, so
     * no value carries from one row to the next.
     */
    private FrameLayout color;

    public CustomListAdapter(Activity activity, List<BloodPressure> bpLogs) {
        this.activity = activity;
        this.bpLogs = bpLogs;
    }

    @Override
    public int getCount() {
        return bpLogs.size();
    }

    @Override
    public Object getItem(int location) {
        return bpLogs.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes when records are added or removed
        // ahead of it.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // convertView is never reused, so every call inflates a new card; with a null parent the
        // root layout params from the XML are not applied.
        View row = inflater.inflate(R.layout.historycard, null);

        color = row.findViewById(R.id.stage);

        TextView DateTV = row.findViewById(R.id.date);
        TextView TimeTV = row.findViewById(R.id.time);
        TextView SysTV = row.findViewById(R.id.sys);
        TextView DiaTV = row.findViewById(R.id.dia);
        TextView PulTV = row.findViewById(R.id.pul);
        TextView WeightUnitTV = row.findViewById(R.id.weightunit);
        TextView StageTV = row.findViewById(R.id.stagetx);
        TextView WeightTV = row.findViewById(R.id.weight);
        LinearLayout LL = row.findViewById(R.id.bar_color);

        BloodPressure logs = bpLogs.get(position);

        String patternD = "EEEE, dd MMM yyyy";
        SimpleDateFormat simpleDateFormatD = new SimpleDateFormat(patternD);

        String patternDD = "dd/MM/yyyy hh:mm aa";
        SimpleDateFormat simpleDateFormatDD = new SimpleDateFormat(patternDD);

        String patternT = "hh:mm aa";
        SimpleDateFormat simpleDateFormatT = new SimpleDateFormat(patternT);

        Date date = null;
        try {
            // The stored date-time text must follow dd/MM/yyyy hh:mm aa, e.g. "05/03/2021 09:15
            // PM", which is shown again as "Friday, 05 Mar 2021" and "09:15 PM". Text that does
            // not parse, e.g. with other AM/PM markers, shows as stored in the date field.
            date = simpleDateFormatDD.parse(logs.GetDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // date
        DateTV.setText(date != null ? simpleDateFormatD.format(date) : logs.GetDateTime());
        // time
        TimeTV.setText(date != null ? simpleDateFormatT.format(date) : "");
        // Systolic
        SysTV.setText(logs.GetSystolic() + "");
        // Diastolic
        DiaTV.setText(logs.Getdiastolic() + "");
        // Pulse
        PulTV.setText(logs.GetHeartrate() + "");

        // matches needs the whole weight text to fit the pattern, so "0.0" shows a dash with no
        // unit, while "0" or "72.5" is shown as stored with its unit.
        if (logs.GetWeight().matches("0.0")) {
            WeightTV.setText("-");
            WeightUnitTV.setText("");
        } else {
            WeightTV.setText(logs.GetWeight());
            WeightUnitTV.setText(logs.GetWeightUnit());
        }
        //if else depending on sys value
        int sysInt = Integer.parseInt(logs.GetSystolic());

        // Bands are tested in order, so a value goes to the first range that holds it: 89 is LOW,
        // 125 NORMAL, 160 falls in stage 2 and 161 in stage 3, and every int reaches one branch.
        if (sysInt <= 89) {
            StageTV.setText("LOW");

            // Each band sets both the stage strip colour and the bar drawable, so the two views
            // always change together.
            color.setBackgroundColor(Color.parseColor("#9575cd"));
            LL.setBackgroundResource(R.drawable.low_stage);
        } else if (sysInt >= 90 && sysInt <= 119) {
            StageTV.setText("OPTIMAL");

            color.setBackgroundColor(activity.getResources().getColor(R.color.colorBlueLight));
            LL.setBackgroundResource(R.drawable.optimal_stage);
        } else if (sysInt >= 120 && sysInt <= 125) {
            StageTV.setText("NORMAL");

            color.setBackgroundColor(activity.getResources().getColor(R.color.colorGreen));
            LL.setBackgroundResource(R.drawable.normal_stage);
        } else if (sysInt >= 126 && sysInt <= 140) {
            StageTV.setText("STAGE 1 HYPERTENSION");

            color.setBackgroundColor(activity.getResources().getColor(R.color.colorYellow));
            LL.setBackgroundResource(R.drawable.stage1_stage);
        } else if (sysInt >= 141 && sysInt <= 160) {
            StageTV.setText("STAGE 2 HYPERTENSION");

            color.setBackgroundColor(activity.getResources().getColor(R.color.colorOrange));
            LL.setBackgroundResource(R.drawable.stage2_stage);

        } else if (sysInt >= 160) {
            StageTV.setText("STAGE 3 HYPERTENSION");

            color.setBackgroundColor(activity.getResources().getColor(R.color.colorRed));
            LL.setBackgroundResource(R.drawable.stage3_stage);
        }

        return row;
    }
}
