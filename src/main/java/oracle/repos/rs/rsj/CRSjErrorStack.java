/*
 * A Vector of error entries whose constructors pass their capacity settings straight to Vector.
 * addItem appends a CRSjErrorItem at the end, so items read back by index in the order they were
 * added. Because it is a Vector, it can be passed wherever dispatch takes an error vector.
 */
package oracle.repos.rs.rsj;

//===============================================================================================
public class CRSjErrorStack extends java.util.Vector {
   //----------------------------------------------------------------------------------------------
   public CRSjErrorStack(int nInitialCapacity, int nCapacityIncrement) {
      super(nInitialCapacity, nCapacityIncrement);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjErrorStack(int nInitialCapacity) {
      super(nInitialCapacity);
   }
   //----------------------------------------------------------------------------------------------
   public CRSjErrorStack() {
      super();
   }
   //----------------------------------------------------------------------------------------------
   public void addItem(CRSjErrorItem errorItem) {
      addElement(errorItem);
   }
}
//===============================================================================================
