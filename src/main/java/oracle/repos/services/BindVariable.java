/*
 * Declares no members of its own; it only extends RSListObject.
 */
package oracle.repos.services;

public interface BindVariable extends RSListObject
{
}
