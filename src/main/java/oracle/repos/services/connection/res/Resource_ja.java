/*
 * Japanese-locale ListResourceBundle that maps a single key to a localized message, served through
 * getContents.
 */
package oracle.repos.services.connection.res;

import java.util.ListResourceBundle;

public class Resource_ja extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	final static Object [][] contents = {

		{"ConnectionValidationException.DoYouWantToContinue",
		 "\u7d9a\u884c\u3057\u307e\u3059\u304b?"}
	};

}
