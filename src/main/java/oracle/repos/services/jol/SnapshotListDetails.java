package oracle.repos.services.jol;

/**
 * Implemented by classes used as specifications when getting snapshot
 * lists of objects.
 */
interface SnapshotListDetails
{
  Object getDetails();
}
