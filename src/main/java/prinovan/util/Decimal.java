package prinovan.util;

import java.math.BigDecimal;

/**
 * A decimal number, printed as given.
 */
public class Decimal extends BigDecimal {

// ---------- Constructors ----------

	/**
	 * Creates the number written in the text.
	 * @exception NumberFormatException if the text is not a number.
	 */
	public Decimal( String value ) {
		super( value );
	}

}
