package oracle.repos.services.connection;

/**
 * Contains BindSpecification objects.<BR>
 *
 * This class is not yet implemented and is therefore not part of the API.
 *
 * @occurs   0..n
 * @securitylevel none
 *
 * @see BindSpecification
 */

public
interface BindList
  extends
    RSList
{
} /// end of BindList
