/*
 * Memberless marker type that ElementChangeEvent implements for change notifications.
 */
package oracle.repos.services.jol;

public interface ChangeEvent {
}
