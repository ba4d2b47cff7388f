/*
 * Holds one named value with a type code, flags and a stored object, and each setValue keeps the
 * type code and the object in step. The typed getters check the code, and on a mismatch
 * throwTypeException throws CRSjPropValueException with both type names from getTypeName. Object
 * references are rebuilt as new objects on the way in and on the way out, while string arrays and
 * byte arrays are kept and returned as the same array object.
 */
package oracle.repos.rs.rsj;

//===============================================================================================
public class CRSjPropValue {
   /**
    * A boxed Boolean, Long or Float, a String, a CRSjObjectRef, or an array; null after setNull.
    */
   private Object m_objValue;
   private String m_strName;
   /**
    * Not interpreted by this class: the flags are stored and returned exactly as given.
    */
   private long   m_nFlags;
   /**
    * Set by each setValue. setNull does not reset it, so a cleared value still reports its last
    * type.
    */
   private int    m_nType;
   //----------------------------------------------------------------------------------------------
   public static final int BOOL_VALUE_TYPE = 0;
   public static final int LONG_VALUE_TYPE = 1;
   public static final int FLOAT_VALUE_TYPE = 2;
   public static final int STRING_VALUE_TYPE = 3;
   public static final int REF_VALUE_TYPE = 4;
   public static final int REFARRAY_VALUE_TYPE = 5;
   public static final int BOOLARRAY_VALUE_TYPE = 6;
   public static final int LONGARRAY_VALUE_TYPE = 7;
   public static final int FLOATARRAY_VALUE_TYPE = 8;
   public static final int STRINGARRAY_VALUE_TYPE = 9;
   public static final int BYTEARRAY_VALUE_TYPE = 10;
   //----------------------------------------------------------------------------------------------
   private CRSjPropValue(String strName) {
      // new String throws NullPointerException on a null name, so every entry has a non-null name,
      // which findNamedItem's compareTo relies on.
      m_strName = new String(strName);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue(String strName, boolean bValue) {
      // Each public constructor sets the name first and then lets the matching setValue set both
      // the type code and the object.
      this(strName);
      setValue(bValue);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue(String strName, long nValue) {
      this(strName);
      setValue(nValue);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue(String strName, float fltValue) {
      this(strName);
      setValue(fltValue);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue(String strName, String strValue) {
      this(strName);
      setValue(strValue);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue(String strName, String[] arrStrValues) {
      this(strName);
      setValue(arrStrValues);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue(String strName, byte[] arrByteValues) {
      this(strName);
      setValue(arrByteValues);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue(String strName, CRSjObjectRef refValue) {
      this(strName);
      setValue(refValue);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue(String strName, CRSjObjectRef[] refValues) {
      this(strName);
      setValue(refValues);
   }
   //----------------------------------------------------------------------------------------------
   public void setValue(boolean bValue) {
      // Each setter writes the type code and the value together, so calling a different setValue
      // later changes the entry's type, for example from LONG to STRING.
      m_nType = BOOL_VALUE_TYPE;
      m_objValue = new Boolean(bValue);
   }
   //----------------------------------------------------------------------------------------------
   public void setValue(long nValue) {
      m_nType = LONG_VALUE_TYPE;
      m_objValue = new Long(nValue);
   }
   //----------------------------------------------------------------------------------------------
   public void setValue(float fltValue) {
      m_nType = FLOAT_VALUE_TYPE;
      m_objValue = new Float(fltValue);
   }
   //----------------------------------------------------------------------------------------------
   public void setValue(String strValue) {
      m_nType = STRING_VALUE_TYPE;
      // Copies the text into a new String. A null argument throws NullPointerException, so setNull
      // is the way to clear a value.
      m_objValue = new String(strValue);
   }
   //----------------------------------------------------------------------------------------------
   public void setValue(CRSjObjectRef refValue) {
      m_nType = REF_VALUE_TYPE;
      // Stores a new CRSjObjectRef built from the argument, not the argument itself;
      // getObjRefValue likewise hands back a new one on each call.
      m_objValue = new CRSjObjectRef(refValue);
   }
   //----------------------------------------------------------------------------------------------
   public void setValue(CRSjObjectRef[] refValues) {
      CRSjObjectRef[] refValuesNew;
      int nIdx;
      m_nType = REFARRAY_VALUE_TYPE;
      // A fresh array holding a new CRSjObjectRef for each element, so replacing an element of the
      // caller's array afterwards leaves this entry unchanged. A null array throws
      // NullPointerException at refValues.length.
      refValuesNew = new CRSjObjectRef[refValues.length];
      m_objValue = refValuesNew;
      for (nIdx = 0; nIdx < refValues.length; nIdx++) {
         refValuesNew[nIdx] = new CRSjObjectRef(refValues[nIdx]);
      }
   }
   //----------------------------------------------------------------------------------------------
   public void setValue(String[] arrValue) {
      m_nType = STRINGARRAY_VALUE_TYPE;
      // The caller's array itself is stored, so changes to its elements after this call show
      // through getStringArrayValue.
      m_objValue = arrValue;
   }
   //----------------------------------------------------------------------------------------------
   public void setValue(byte[] arrValue) {
      m_nType = BYTEARRAY_VALUE_TYPE;
      // Same sharing as for the String array: the byte array is stored and later returned as it
      // is.
      m_objValue = arrValue;
   }
   //----------------------------------------------------------------------------------------------
   public boolean isNull() { return m_objValue == null; }
   //----------------------------------------------------------------------------------------------
   public void setNull() { m_objValue = null; }
   //----------------------------------------------------------------------------------------------
   public void setFlags(long nFlags) { m_nFlags = nFlags; }
   //----------------------------------------------------------------------------------------------
   public long getFlags() { return m_nFlags; }
   //----------------------------------------------------------------------------------------------
   public int getType() { return m_nType; }
   //----------------------------------------------------------------------------------------------
   public String getName() { return m_strName; }
   //----------------------------------------------------------------------------------------------
   public boolean getBooleanValue() throws CRSjPropValueException {
      if (m_nType != BOOL_VALUE_TYPE) {
         throwTypeException(m_nType, BOOL_VALUE_TYPE);
      }
      // After setNull the type check still passes, so the cast unboxes null and throws
      // NullPointerException instead of CRSjPropValueException. getLongValue and getFloatValue
      // behave the same way.
      return ((Boolean) m_objValue).booleanValue();
   }
   //----------------------------------------------------------------------------------------------
   public long getLongValue() throws CRSjPropValueException {
      if (m_nType != LONG_VALUE_TYPE) {
         throwTypeException(m_nType, LONG_VALUE_TYPE);
      }
      return ((Long) m_objValue).longValue();
   }
   //----------------------------------------------------------------------------------------------
   public String getStringValue() throws CRSjPropValueException {
      if (m_nType != STRING_VALUE_TYPE) {
         // A single value reads as its text; an array or a cleared value has none.
         if (m_objValue == null || m_objValue.getClass().isArray()) {
            // For a byte array the message reads BYTEARRAY_VALUE_TYPE->STRING_VALUE_TYPE; for a
            // cleared long it reads LONG_VALUE_TYPE->STRING_VALUE_TYPE.
            throwTypeException(m_nType, STRING_VALUE_TYPE);
         }
         // Other single values give their toString text: a Long 42 yields "42", a Boolean true
         // yields "true" and a Float 1.5 yields "1.5".
         return m_objValue.toString();
      }
      // A string entry comes back as a new String copy; after setNull this line throws
      // NullPointerException instead.
      return new String((String) m_objValue);
   }
   //----------------------------------------------------------------------------------------------
   public float getFloatValue() throws CRSjPropValueException {
      if (m_nType != FLOAT_VALUE_TYPE) {
         throwTypeException(m_nType, FLOAT_VALUE_TYPE);
      }
      return ((Float) m_objValue).floatValue();
   }
   //----------------------------------------------------------------------------------------------
   public CRSjObjectRef getObjRefValue() throws CRSjPropValueException {
      if (m_nType != REF_VALUE_TYPE) {
         throwTypeException(m_nType, REF_VALUE_TYPE);
      }
      // Each call returns a new CRSjObjectRef, so callers never receive the stored object.
      return new CRSjObjectRef((CRSjObjectRef) m_objValue);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjObjectRef[] getObjRefValues() throws CRSjPropValueException {
      CRSjObjectRef[] arrRefValues, arrNewValues;
      int nIdx;
      if (m_nType != REFARRAY_VALUE_TYPE) {
         throwTypeException(m_nType, REFARRAY_VALUE_TYPE);
      }
      arrRefValues = (CRSjObjectRef[]) m_objValue;
      // Builds a new array of new references on every call, mirroring setValue, so writing into
      // the returned array does not alter the stored one.
      arrNewValues = new CRSjObjectRef[arrRefValues.length];
      for (nIdx = 0; nIdx < arrRefValues.length; nIdx++) {
         arrNewValues[nIdx] = new CRSjObjectRef(arrRefValues[nIdx]);
      }
      return arrNewValues;
   }
   //----------------------------------------------------------------------------------------------
   public String[] getStringArrayValue() throws CRSjPropValueException {
      if (m_nType != STRINGARRAY_VALUE_TYPE) {
         throwTypeException(m_nType, STRINGARRAY_VALUE_TYPE);
      }
      // Returns the stored array itself, not a copy, so writing into it changes this entry.
      return (String[]) m_objValue;
   }
   //----------------------------------------------------------------------------------------------
   public byte[] getByteArrayValue() throws CRSjPropValueException {
      if (m_nType != BYTEARRAY_VALUE_TYPE) {
         throwTypeException(m_nType, BYTEARRAY_VALUE_TYPE);
      }
      return (byte[]) m_objValue;
   }
   //----------------------------------------------------------------------------------------------
   private static void throwTypeException(int nTypeTrue, int nTypeReq)
      throws CRSjPropValueException {
      // The message is the actual type name, then "->", then the requested type name; for example
      // FLOAT_VALUE_TYPE->LONG_VALUE_TYPE when getLongValue is called on a float entry. This
      // method always throws, so the code after a call to it in the getters runs only when the
      // types match.
      String strMesg = new String(new StringBuffer()
         .append(getTypeName(nTypeTrue)).append("->").append(getTypeName(nTypeReq)).toString());
      throw new CRSjPropValueException(strMesg);
   }
   //----------------------------------------------------------------------------------------------
   private static String getTypeName(int nType) {
      // Maps a type code to its constant's name; codes outside 0 to 10 give UNKNOWN_VALUE_TYPE.
      String strRC = null;
      switch (nType) {
         case BOOL_VALUE_TYPE: strRC = new String("BOOL_VALUE_TYPE"); break;
         case LONG_VALUE_TYPE: strRC = new String("LONG_VALUE_TYPE"); break;
         case FLOAT_VALUE_TYPE: strRC = new String("FLOAT_VALUE_TYPE"); break;
         case STRING_VALUE_TYPE: strRC = new String("STRING_VALUE_TYPE"); break;
         case REF_VALUE_TYPE: strRC = new String("REF_VALUE_TYPE"); break;
         case REFARRAY_VALUE_TYPE: strRC = new String("REFARRAY_VALUE_TYPE"); break;
         case BOOLARRAY_VALUE_TYPE: strRC = new String("BOOLARRAY_VALUE_TYPE"); break;
         case LONGARRAY_VALUE_TYPE: strRC = new String("LONGARRAY_VALUE_TYPE"); break;
         case FLOATARRAY_VALUE_TYPE: strRC = new String("FLOATARRAY_VALUE_TYPE"); break;
         case STRINGARRAY_VALUE_TYPE: strRC = new String("STRINGARRAY_VALUE_TYPE"); break;
         case BYTEARRAY_VALUE_TYPE: strRC = new String("BYTEARRAY_VALUE_TYPE"); break;
         default: strRC = new String("UNKNOWN_VALUE_TYPE"); break;
      }
      return strRC;
   }
   //----------------------------------------------------------------------------------------------
}
//===============================================================================================
