package sv.fedecredito.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** Amounts on every balance, confirmation and voucher go through these rules. */
public class UtilTest {

    @Test
    public void dollarAmountsRoundToCentsWithADot() {
        assertEquals("$12.50", Util.convertFloatToDollarAmount(12.5f));
        assertEquals("$-3.46", Util.convertFloatToDollarAmount(-3.456f));
        assertEquals("$1234.57", Util.convertDoubleToDollarAmount(1234.567));
    }

    /** A policy payment sends its time of day on the 24-hour clock: 3 PM is 15, not 03. */
    @Test
    public void theTimeOfDayIsOnThe24HourClock() {
        TimeZone zone = TimeZone.getDefault();
        int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        try {
            assertTrue(Integer.parseInt(new Util().getCurrentDate(4).substring(0, 2)) >= 13);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
