package oracle.repos.services.logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ObjectState {
	/**
	 * getObjectStateString. An algorithm that returns a named parsable
     * String rep of State of the Object simply by introspective reflection
     * <p>&nbsp;</p>
     * For every field declared by the object's class, the field name, its type
     * and the toString() of its value are appended, separated by ":".
     * Fields are not inspected recursively.
     * <p>&nbsp;</p>
     *
	 * @param    Object thisObject A reference to an instance for which the state will be extracted
	 * @return   String A UNical String that can be persisted to a raw printstream or to a database
     * @exception None
	 * */

	public String getObjectStateString(Object thisObject) {

		String 	strObjectState = "";				// Will be return value
		String 	dummyString    = "";              // dummy String
	    Object  myObject;               // An instance field

		// null yields the empty string, the same result as an object with no declared fields.
		if (thisObject == null) {
			return strObjectState;
		}

		// Inspect an object -- get the class of the object

		Class thisClass =  thisObject.getClass();                // Object of type Class

		//  Check the modifiers -- only classes that are public, static,
		// final or protected are inspected

		int pmodifiers = thisClass.getModifiers();

		// Only the class's own modifiers are tested. A package-private, non-final top-level class
		// passes none of them and yields an empty string.
		if (((pmodifiers & Modifier.PUBLIC)    == Modifier.PUBLIC)    ||
		    ((pmodifiers & Modifier.STATIC)    == Modifier.STATIC)    ||
		    ((pmodifiers & Modifier.FINAL)     == Modifier.FINAL)     ||
		    ((pmodifiers & Modifier.PROTECTED) == Modifier.PROTECTED)     ) {

			// get the fields

			Field  fields[] = thisClass.getDeclaredFields();               // Field objects

			// append name, type and value of every declared field

			for (int i = 0; i < fields.length; i++) {
				// getDeclaredFields covers private and static fields of this class only; inherited
				// fields never appear.
				try {
					Field field          = fields[i];                             // Field object
					String strName           = field.getName();                   // String

					// get its type and value

					Class fieldClass     = field.getType();                        // Field type
					// Primitive types print bare and others with a "class " prefix. DummyClass
					// gives count:int:900: and label:class java.lang.String:STRING:.
					strObjectState = strObjectState + strName   + ":"
					               + fieldClass + ":";
					field.trySetAccessible();
					myObject = field.get(thisObject);                              // Object

					if (myObject != null) {
						// Values appear through their own toString, and nested objects are not
						// expanded.
						String myString = myObject.toString();       // Instance value
						dummyString = myString + ":";
						strObjectState = strObjectState + dummyString;
					}
					else {
						dummyString = "null" + ":";
						strObjectState = strObjectState + dummyString;
					}
				}
				catch (IllegalAccessException iae) {
					System.out.println("???:"+ iae.getMessage());
					iae.printStackTrace();
				}
			}
			return strObjectState;
		}
		return strObjectState;
	}
	/**
	 * Unlike getObjectStateString, a null argument throws NullPointerException.
	 */
	public String getObjectString(Object thisObject) {

	     String strObjectSring = "";
	     strObjectSring = thisObject.toString();
	     return strObjectSring;
  }
}
