/*
 * Checks Currency2.parse on text of five fields split by ---###---: code, long name, symbol, rate
 * and row id. Blank input, null and the literal text "null" all give null.
 */
package app.poi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The guide's and the user's currencies as the guide settings query returns them, one text per currency. */
public class Currency2Test {

    @Test
    public void theFiveFieldsAreReadInOrderAndAnEmptySymbolStaysEmpty() {
        Currency2 euro = Currency2.parse("EUR---###---Euro---###---€---###---0.92---###---7");
        // toString gives the code followed by the symbol in brackets.
        assertEquals("EUR(€)", euro.toString());
        assertEquals("Euro", euro.longName);
        assertEquals(0.92, euro.rate, 0);
        assertEquals(7, euro.rowId);
        // An empty symbol leaves two separators side by side, yet the rate and row id after it
        // still land in their places.
        Currency2 noSymbol = Currency2.parse("CHF---###---Swiss franc---###------###---0.95---###---8");
        assertEquals("", noSymbol.symbol);
        assertEquals(0.95, noSymbol.rate, 0);
    }

    @Test
    public void noTextIsNoCurrency() {
        assertNull(Currency2.parse(null));
        assertNull(Currency2.parse(" "));
        assertNull(Currency2.parse("null"));
    }
}
