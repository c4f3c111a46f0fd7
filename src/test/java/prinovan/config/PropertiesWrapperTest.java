/*
 * Checks PropertiesWrapper lookups. A clone with a context set reads "Context.key" entries before
 * plain ones, and layers added with pushProperties override the base. Missing keys fall back to
 * empty values or to given defaults. Named settings files load from the conf folder, and a missing
 * one raises MissingResourceException.
 */
package prinovan.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.MissingResourceException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PropertiesWrapperTest {

	/**
	 * Takes alternating keys and values, so the argument count must be even.
	 */
	private static PropertiesWrapper wrapper( String... pairs ) {
		Properties props = new Properties();
		for (int n = 0; n < pairs.length; n += 2) {
			props.setProperty( pairs[n], pairs[n + 1] );
		}
		return new PropertiesWrapper( props );
	}

	@Test
	void contextKeysComeFirstAndPushedLayersWin() {
		PropertiesWrapper params = wrapper( "customerID", "1", "CustomerInquiry.customerID", "406", "shipVia", "UPS" );
		params.pushProperties( wrapper( "shipVia", "FEDEX", "productList", "1245, 3956" ) );
		// The context is set on a clone, so the check on params below shows the original still
		// reads customerID 1, not the context value 406.
		PropertiesWrapper copy = params.clone();
		copy.setContext( "CustomerInquiry" );
		assertEquals( 406, copy.getInt( "customerID" ) );
		assertEquals( 1, params.getInt( "customerID" ) );
		assertEquals( "FEDEX", copy.getString( "shipVia" ) );
		assertArrayEquals( new int[] {1245, 3956}, copy.getIntArray( "productList" ) );
		assertEquals( "FEDEX", params.cloneProperties().getProperty( "shipVia" ) );
		assertEquals( "", copy.getString( "missing" ) );
		assertEquals( 0, copy.getIntArray( "missing" ).length );
		assertArrayEquals( new String[] {"test.std"}, copy.getArray( "packageList", new String[] {"test.std"} ) );
	}

	@Test
	void settingsFilesAreFoundInConfAndAMissingOneIsReported() {
		assertEquals( 60100, new PropertiesWrapper( "dev.config" ).getInt( "basePort" ) );
		assertThrows( MissingResourceException.class, () -> new PropertiesWrapper( "none.config" ) );
	}

}
