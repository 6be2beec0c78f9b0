package sv.fedecredito.Utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts on every balance, confirmation and voucher go through these rules. */
public class UtilTest {

    @Test
    public void dollarAmountsRoundToCentsWithADot() {
        assertEquals("$12.50", Util.convertFloatToDollarAmount(12.5f));
        assertEquals("$-3.46", Util.convertFloatToDollarAmount(-3.456f));
        assertEquals("$1234.57", Util.convertDoubleToDollarAmount(1234.567));
    }
}
