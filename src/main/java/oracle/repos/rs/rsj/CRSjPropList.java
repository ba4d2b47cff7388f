/*
 * Ordered list of named, typed values used to pass arguments to and from dispatch. Each addItem
 * overload wraps its value in a CRSjPropValue, stores the int flags widened to long, and appends
 * the entry. findNamedItem reads entries back by name.
 */
package oracle.repos.rs.rsj;

//===============================================================================================
public class CRSjPropList extends java.util.Vector {
   //----------------------------------------------------------------------------------------------
   public void addItem(CRSjPropValue propVal) {
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(String strName, boolean bValue, int nFlags) {
      // The value is built before it is appended, so a null name fails in the CRSjPropValue
      // constructor and the list stays unchanged; every overload below follows the same order.
      CRSjPropValue propVal = new CRSjPropValue(strName, bValue);
      propVal.setFlags(nFlags);
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(String strName, long nValue, int nFlags) {
      // An int argument, as with CRSjTrace's LINE_NUMBER, resolves to this long overload rather
      // than the float one, because long is the more specific widening; the entry becomes
      // LONG_VALUE_TYPE.
      CRSjPropValue propVal = new CRSjPropValue(strName, nValue);
      propVal.setFlags(nFlags);
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(String strName, float fltValue, int nFlags) {
      CRSjPropValue propVal = new CRSjPropValue(strName, fltValue);
      propVal.setFlags(nFlags);
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(String strName, String strValue, int nFlags) {
      CRSjPropValue propVal = new CRSjPropValue(strName, strValue);
      propVal.setFlags(nFlags);
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(String strName, CRSjObjectRef refValue, int nFlags) {
      CRSjPropValue propVal = new CRSjPropValue(strName, refValue);
      propVal.setFlags(nFlags);
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(String strName, CRSjObjectRef[] refValues, int nFlags) {
      CRSjPropValue propVal = new CRSjPropValue(strName, refValues);
      propVal.setFlags(nFlags);
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(String strName, String[] arrValue, int nFlags) {
      CRSjPropValue propVal = new CRSjPropValue(strName, arrValue);
      propVal.setFlags(nFlags);
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(String strName, byte[] arrValue, int nFlags) {
      CRSjPropValue propVal = new CRSjPropValue(strName, arrValue);
      propVal.setFlags(nFlags);
      addElement(propVal);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjPropValue findNamedItem(String strName) {
      // A linear scan from index 0, so when names are duplicated the earliest added entry wins.
      // null comes back when nothing matches, and always on an empty list.
      for (int nIdx = 0; nIdx < size(); nIdx++) {
         // Assumes every element is a CRSjPropValue; anything else added through plain Vector
         // methods throws ClassCastException here.
         CRSjPropValue propVal = (CRSjPropValue) elementAt(nIdx);
         // Called on strName, so a null name throws NullPointerException. The match is exact and
         // case-sensitive, so "Message" does not find "MESSAGE".
         if (strName.compareTo(propVal.getName()) == 0) {
            return propVal;
         }
      }
      return null;
   }
}
//===============================================================================================
