package oracle.repos.services.japi.general;

/**
 * Interface indicating that the implementing class has an icon associated
 * with it.
 */
public interface IImagableElement extends INavigatableElement
{

}
