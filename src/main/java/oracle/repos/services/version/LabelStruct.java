/*
 * Plain holder for one labelled object version: its IRID and IVID, name, version label and branch,
 * each with a getter and setter that do no checks.
 */
package oracle.repos.services.version;

import oracle.repos.services.GID;

/**
 * Holds the ids, name, version label and branch of one labelled object version.
 */
class LabelStruct
{
   /**
    * The fields have package access, so code in this package can also set them directly.
    */
   GID irid;
   GID ivid;
   String name;
   String label;
   String branch;

   public GID getIrid() { return irid; }
   public void setIrid(GID value) { irid = value; }
   public GID getIvid() { return ivid; }
   public void setIvid(GID value) { ivid = value; }
   public String getName() { return name; }
   public void setName(String value) { name = value; }
   public String getLabel() { return label; }
   public void setLabel(String value) { label = value; }
   public String getBranch() { return branch; }
   public void setBranch(String value) { branch = value; }
}
