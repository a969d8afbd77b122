/*
 * Fills compact list rows, one per blood pressure record, with date, 12-hour time, systolic,
 * diastolic and pulse. Date and time come from reparsing the stored dd/MM/yyyy hh:mm aa text. The
 * stage view's background is picked from the systolic band, and no weight or stage text is shown.
 */
package com.GarleNor.BpCheckerScannner;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomNewListAdapter extends BaseAdapter {
    private Activity activity;
    private List<BloodPressure> bpLogs;
    /**
     * Rewritten by each getView call to the row being built; it keeps no state between rows.
     */
    private View color;

    public CustomNewListAdapter(Activity activity, List<BloodPressure> bpLogs) {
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
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // A new row is inflated on every call; convertView is ignored.
        View row = inflater.inflate(R.layout.list_row, null);

        // Kept as a plain View, since only its background is set.
        color = row.findViewById(R.id.stage);

        TextView DateTV = row.findViewById(R.id.date);
        TextView TimeTV = row.findViewById(R.id.time);
        TextView SysTV = row.findViewById(R.id.sys);
        TextView DiaTV = row.findViewById(R.id.dia);
        TextView PulTV = row.findViewById(R.id.pul);

        BloodPressure logs = bpLogs.get(position);

        String patternD = "dd/MM/yyyy";
        SimpleDateFormat simpleDateFormatD = new SimpleDateFormat(patternD);

        String patternDD = "dd/MM/yyyy hh:mm aa";
        SimpleDateFormat simpleDateFormatDD = new SimpleDateFormat(patternDD);

        String patternT = "hh:mm aa";
        SimpleDateFormat simpleDateFormatT = new SimpleDateFormat(patternT);

        Date date = null;
        try {
            // Input must follow dd/MM/yyyy hh:mm aa. The output keeps the date part and the
            // 12-hour time, e.g. "05/03/2021" and "09:15 PM". Other text shows as stored.
            date = simpleDateFormatDD.parse(logs.GetDateTime());
        } catch (ParseException e) {
            // A failed parse leaves date null, which the next two lines use to fall back to the
            // raw text and an empty time.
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

        //if else depending on sys value
        int sysInt = Integer.parseInt(logs.GetSystolic());

        // Bands are tested in order: 89 gets the low drawable, 125 the normal one, 160 the high1
        // drawable and 161 or more high2.
        if (sysInt <= 89) {
            color.setBackgroundResource(R.drawable.circularbuttonlow);
        } else if (sysInt >= 90 && sysInt <= 119) {
            color.setBackgroundResource(R.drawable.circularbuttonoptimal);
        } else if (sysInt >= 120 && sysInt <= 125) {
            color.setBackgroundResource(R.drawable.circularbuttonnorm);
        } else if (sysInt >= 126 && sysInt <= 140) {
            color.setBackgroundResource(R.drawable.circularbuttonhigh);
        } else if (sysInt >= 141 && sysInt <= 160) {
            color.setBackgroundResource(R.drawable.circularbuttonhigh1);

        } else if (sysInt >= 160) {
            color.setBackgroundResource(R.drawable.circularbuttonhigh2);
        }
        return row;
    }
}
