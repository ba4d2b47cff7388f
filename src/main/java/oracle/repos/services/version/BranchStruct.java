/*
 * Mutable holder pairing a branch GID with its name; a new instance carries id -1 and name "A
 * branch" until its setters are called.
 */
package oracle.repos.services.version;

import oracle.repos.services.GID;

class BranchStruct
{
   GID id;
   String name = "A branch";

   public BranchStruct()
   {
        id = new GID(-1L);
   }


   public String getName()
   {
      return name;
   }

   public void setName(String value)
   {
      name = value;
   }

   public GID getId()
   {
      return id;
   }

   public void setId(GID value)
   {
      id = value;
   }
}
