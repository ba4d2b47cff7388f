package oracle.repos.services.connection;

/**
 * Constants selecting how primary properties are compared.
 */

public interface PrimaryProperty
{

     /**
     * Primary property compare by meta data name.
     */
    public static final int BY_NAME = 0;

    /**
     * Primary property compare by short name.
     */
    public static final int BY_SHORT_NAME = 1;

    /**
     * Primary property compare by plural name.
     */
    public static final int BY_PLURAL_NAME = 2;

    /**
     * Primary property compare by numeric id.
     */
    public static final int BY_ID = 3;

    /**
     * Primary property compare by all.
     */
    public static final int ALL = 4;

}
