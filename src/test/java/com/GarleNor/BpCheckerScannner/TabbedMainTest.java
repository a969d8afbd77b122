package com.GarleNor.BpCheckerScannner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabbedMainTest {
    @Test
    public void startShowsTheHistoryScreen() {
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        assertEquals("History", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerData).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataData).getVisibility());
    }
}
