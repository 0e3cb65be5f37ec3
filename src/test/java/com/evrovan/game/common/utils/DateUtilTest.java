/*
 * Checks the date texts the SDK's lists show: padding a short date, spelling a duration in days,
 * hours, minutes and seconds, and leaving text that is no date as it is.
 */
package com.evrovan.game.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void formatsTheDatesTheListsShow() {
        // the message list turns the server's date into yyyy-MM-dd, padding what the picker gives
        assertEquals("2026-03-05", DateUtil.format4y2m2dToString("2026-3-5"));
        // 26 h 3 min 4 s is 93,784,000 ms, shown as 1 day, 2 hours, then minutes and seconds
        // padded to two digits.
        assertEquals("1天2小时03分04秒",
                DateUtil.getDateTime(RuntimeEnvironment.getApplication(), ((26 * 60 + 3) * 60 + 4) * 1000L));
    }

    @Test
    public void aMessageDateThatIsNoDateIsShownAsSent() {
        // Text that does not parse as a date comes back unchanged instead of failing.
        assertEquals("yesterday", DateUtil.format4y2m2dToString("yesterday"));
    }
}
