package oracle.repos.services;

/**
 * This is a marker interface.
 * 
 * <h3><a name="overview"><font color="#ffffff">Overview</font></a></h3>
 * This defines the interface to all ReposServices 'key' type objects (such as RID).
 * <br>
 * An RSIdentifier is any object that uniquely identifies one record within the repository at its
 * current moment.
 * <br>
 * RID is currently the only such type of identifier
 * <br>
 *
 * @see RID
 * @see BindVariable
 */
public interface RSIdentifier extends BindVariable
{
}
