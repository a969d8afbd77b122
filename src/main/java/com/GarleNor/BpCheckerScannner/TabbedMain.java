/*
 * Hosts RecordsFragment in the content view and keeps a list of listeners. dataUpdated calls these
 * listeners in the order they registered. A listener stays in the list until it unregisters
 * itself.
 */
package com.GarleNor.BpCheckerScannner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity. It shows RecordsFragment and tells every registered listener when the
 * saved readings change.
 */
public class TabbedMain extends AppCompatActivity {

    public interface DataUpdateListener {
        void onDataUpdate();
    }

    private final List<DataUpdateListener> listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment it already had, so adding
        // one again here would place a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new RecordsFragment())
                    .commit();
        }
    }

    public void registerDataUpdateListener(DataUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterDataUpdateListener(DataUpdateListener listener) {
        listeners.remove(listener);
    }

    public void dataUpdated() {
        for (DataUpdateListener listener : listeners) {
            listener.onDataUpdate();
        }
    }
}
