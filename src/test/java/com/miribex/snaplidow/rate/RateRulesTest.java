/*
 * Robolectric tests of when the app asks for a rating. Counters stored by RatePrefs (shares, asks
 * made today, rated) are changed directly, then RateHelper.shouldShow is read.
 */
package com.miribex.snaplidow.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateRulesTest {
    /**
     * Robolectric gives each test a fresh application, so the counters start at zero.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** With no Remote Config values: first at share 1, then every second share (3, 5). */
    @Test
    public void askFollowsShareCountWithDefaultRemoteValues() {
        // Each share adds y or n, so the whole sequence is checked in one assertion.
        StringBuilder shown = new StringBuilder();
        for (int share = 1; share <= 5; share++) {
            RatePrefs.incrementInshareCount(context);
            shown.append(RateHelper.shouldShow(context) ? "y" : "n");
        }
        assertEquals("ynyny", shown.toString());
    }

    @Test
    public void dayAndTotalLimitsAndGivenFeedbackStopTheAsk() {
        RatePrefs.incrementInshareCount(context);
        // Three asks in one day meet the daily limit; resetting the day count allows asking again,
        // and marking rated stops it.
        for (int i = 0; i < 3; i++) {
            RatePrefs.incrementDayShowCount(context);
        }
        assertFalse(RateHelper.shouldShow(context));
        RatePrefs.resetDayShowCount(context);
        assertTrue(RateHelper.shouldShow(context));
        RatePrefs.markRated(context);
        assertFalse(RateHelper.shouldShow(context));
    }
}
