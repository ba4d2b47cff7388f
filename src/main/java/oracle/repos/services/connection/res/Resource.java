package oracle.repos.services.connection.res;

import java.util.ListResourceBundle;

/**
 * Default bundle of the connection package's texts.
 */
public class Resource extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	final static Object [][] contents = {
		{"ConnectionValidationException.DoYouWantToContinue", "Do you want to continue?"}
	};

}
