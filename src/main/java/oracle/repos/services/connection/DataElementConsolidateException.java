package oracle.repos.services.connection;

import oracle.repos.services.data.DataElement;

/**
 * This exception is thrown in the case application cannot perform
 * intended <code>DataElement</code> consolidate because the original and the current
 * <code>DE</code>s are not the same.
 */
public class DataElementConsolidateException
  extends DataElementQueryException
{

	/**
	 * This holds the element passed to the constructor as given, null included. getDataElement
	 * returns it unchanged.
	 */
	DataElement m_dataElement;
/**
 * Constructor
 * @param objectRef is the thrower of the exception
 * @param errorKey is the key in the resource bundle for the info message
 * @param msgParams are the parameters for the short message
 * @param nvElement is the dataelement with an exception
 */
	DataElementConsolidateException(Object objectRef,
																String errorKey,
																String[] msgParams,
																DataElement nvElement)
	{
		// The base class uses the utility code CDR. The constructor is package-private, so only
		// this package can throw it.
		super(objectRef, errorKey, msgParams);
		m_dataElement= nvElement;
	}// DataElementConsolidateException constructor

	/**
	 * Returns the dataelement that this exception is thrown (the child dataelement)
	 */
	public DataElement getDataElement()
	{
		return m_dataElement;
	}//getDataElement

}// DataElementConsolidateException
