/*
 * Collects the error-code strings used by the repository services. Each code is made by adding an
 * offset to a numeric base in the nested iStaticPrivateErrorStrings interface and passing the sum
 * to Integer.toString. The values are therefore computed when the interface is initialized rather
 * than written as literals. The groups are RSJ at 17000, RSJOL at 18000, and JRERR groups at
 * 20000, 22000, 23000, 24000 and 25000. Warning bases sit 500 above the RSJ and RSJOL error bases.
 * A few plain string constants sit alongside the codes.
 */
package oracle.repos.services;

/**
 * Implementing classes can refer to these codes without qualifying them.
 */
public interface IReposException
{
    /**
     * Prefix text kept apart from the numeric codes below, which carry no prefix of their own.
     */
    public static final String JRERR_PREFIX = "JR";
    /**
     * Same text as iStaticPrivateErrorStrings.COMPONENT_CODE. The two are separate constants, so
     * changing one leaves the other as it is.
     */
    public static final String UTILITY_CDR = "CDR";
    /**
     * Complete Oracle error code text including its ORA- prefix, unlike the bare numbers of the
     * other codes.
     */
    public static final String LOCK_CODE = "ORA-00054";





    /**
     * A member interface of an interface is implicitly public and static, so outside code can
     * reach these bases as IReposException.iStaticPrivateErrorStrings.
     */
    interface iStaticPrivateErrorStrings {
        public static final String COMPONENT_CODE = "CDR";

        /**
         * RSJOL codes are 18000 plus an offset starting at 0, so RSJOL_NO_SUCH_ASSOCIATION is
         * "18000" and RSJOL_NON_TRANSFERABLE_ASSOC is "18028".
         */
        public static final int RSJOL_ERROR_BASE = 18000;
        /**
         * Sits 500 above the RSJOL error base, so RSJOL error offsets have to stay below 500 to
         * keep error and warning numbers apart.
         */
        public static final int RSJOL_WARNING_BASE = 18500;


        /**
         * RSJ offsets also start at 0, which gives "17000" for RSJ_METADATA_QUERY_FAILED. The
         * highest RSJ code here is "17082".
         */
        public static final int RSJ_ERROR_BASE = 17000;
        /**
         * RSJ error codes reach at most 17082, below this base, and new RSJ error offsets have to
         * stay under 500 to keep that gap.
         */
        public static final int RSJ_WARNING_BASE = 17500;

        /**
         * A text value rather than a numeric base; none of the codes in this interface is built
         * from it.
         */
        public static final String JRERR_UNKNOWN = "<UNKNOWN>";
        /**
         * Base of the general JRERR group, whose offsets start at 1, so INVALID_CONNECTION is
         * "20001".
         */
        public static final int JRERR_BASE = 20000;

        /**
         * Work area codes run from "22001" for WORKAREA_SPEC_INVALID to "22009" for
         * WORKAREA_COMPILE_FAILED.
         */
        public static final int JRERR_WA_BASE = 22000;

        /**
         * Version codes run from "23001" to "23004", with offsets starting at 1.
         */
        public static final int JRERR_VS_BASE = 23000;


        /**
         * Connection codes run from "24001" for CONNECTION_FAILED to "24017" for
         * INVALID_PRIM_PROPERTY.
         */
        public static final int JRERR_CN_BASE = 24000;

        /**
         * CR codes run from "25001" for QUERY_DATA_FAIL to "25011" for NOT_USING_ORACLE_DB_TYPES,
         * the highest code in the interface.
         */
        public static final int JRERR_CR_BASE = 25000;

        /**
         * Fully qualified base name of a resource bundle, in the dotted form that
         * ResourceBundle.getBundle takes.
         */
        public static final String JRERR_RESBUNDLE = "oracle.repos.services.resources.ServiceResourceBundle";

    }

    //	RSJOL Exception strings
    public static final String RSJOL_NO_SUCH_ASSOCIATION = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 0);
    /**
     * The offset is added before conversion, so this is Integer.toString(18001), the text "18001".
     * Integer.toString is a method call, so these are not compile-time constants, and other
     * classes read them at run time instead of inlining them.
     */
    public static final String RSJOL_NO_SUCH_DATAELEMENT = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 1);
    public static final String RSJOL_NO_SUCH_PROPERTY = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 2);
    public static final String RSJOL_INVALID_METADATA = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 3);
    public static final String RSJOL_TRANSACTION_NOT_ACTIVE = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 4);
    public static final String RSJOL_RSID_CLASS_UNKNOWN = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 5);
    public static final String RSJOL_FAILED_TO_CONSOLIDATE_DE = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 6);
    public static final String RSJOL_NOT_FOREIGN_KEY_END = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 7);
    public static final String RSJOL_SORT_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 8);
    /**
     * Offset 10 is not assigned in the RSJOL group, so the sequence goes from "18009" here to
     * "18011" for RSJOL_REQUERY_FAILED.
     */
    public static final String RSJOL_CLOSE_TRANSACTION_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 9);

    public static final String RSJOL_REQUERY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 11);
    public static final String RSJOL_NOTIFY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 12);
    public static final String RSJOL_INVALID_LISTENER = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 13);
    public static final String RSJOL_OBJECT_MARKED_FOR_DELETION = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 14);
    public static final String RSJOL_TRANSIENT_OBJECT = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 15);
    /**
     * "18016", a different code from ROLLBACK_FAILED in the CN group, which is "24012".
     */
    public static final String RSJOL_FAILED_TO_ROLLBACK = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 16);
    public static final String RSJOL_INVALID_METADATA_TYPE = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 17);
    /**
     * "18018"; WORKAREA_QUERY_FAILED ("22002") and METADATA_QUERY_FAILED ("24003") are separate
     * codes in other groups.
     */
    public static final String RSJOL_QUERY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 18);
    public static final String RSJOL_FAILED_TO_LOAD_CONTAINER = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 19);
    public static final String RSJOL_TOO_MANY_ASSOCIATIONS = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 20);
    public static final String RSJOL_ELEMENT_NEVER_CHECKED_IN = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 21);
    public static final String RSJOL_INVALID_OPERATION_ON_NON_CACHED_OBJECT = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 22);
    public static final String RSJOL_ELEMENT_CHECKED_IN = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 23);
    public static final String RSJOL_ELEMENT_CHECKED_OUT = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 24);
    public static final String RSJOL_ELEMENT_HAS_INVALID_STATE = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 25);
    public static final String RSJOL_INVALID_ELEMENT_TYPE_FOR_COPY = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 26);
    public static final String RSJOL_INVALID_ELEMENT_TYPE_FOR_MOVE = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 27);
    /**
     * Offset 28 gives "18028", the last RSJOL code.
     */
    public static final String RSJOL_NON_TRANSFERABLE_ASSOC = Integer.toString(iStaticPrivateErrorStrings.RSJOL_ERROR_BASE + 28);

    //	RSJ Exception strings
    public static final String RSJ_METADATA_QUERY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 0);
    /**
     * The RSJ group counts from offset 0 at RSJ_METADATA_QUERY_FAILED, so this is "17001".
     */
    public static final String RSJ_SET_PROPERTY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 1);
    public static final String RSJ_WALK_ASSOC_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 2);
    public static final String RSJ_INVALID_ASSOCIATION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 3);
    public static final String RSJ_NO_FOREIGN_KEY = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 4);
    public static final String RSJ_UNKNOWN_DATAELEMENT_OPERATION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 5);
    public static final String RSJ_MISSING_OR_INVALID_METADATA_ELEMENT = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 6);
    public static final String RSJ_TOO_MANY_ROWS = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 7);
    public static final String RSJ_UNABLE_TO_REPLACE_DATAELEMENT = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 8);
    public static final String RSJ_GET_PROPERTY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 9);
    public static final String RSJ_ASSOCIATION_ELEMENT_NOT_IN_ARC = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 10);
    public static final String RSJ_NO_CONTAINER = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 11);
    /**
     * "17012", a different code from RSJOL_NO_SUCH_DATAELEMENT ("18001"); code that compares these
     * strings has to pick the group it means.
     */
    public static final String RSJ_NO_SUCH_DATAELEMENT = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 12);
    public static final String RSJ_FAILED_TO_LOAD_LINK_PROPERTIES = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 13);
    public static final String RSJ_NO_SUCH_ARC = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 14);
    public static final String RSJ_NOT_IN_ARC = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 15);
    public static final String RSJ_ILLEGAL_DOMAIN_INDEX = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 16);
    public static final String RSJ_NO_NULL_VALUE = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 17);
    public static final String RSJ_NOT_A_DIAGRAM = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 18);
    public static final String RSJ_INVALID_OPERATION_TYPE = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 19);
    public static final String RSJ_ILLEGAL_OPERATION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 20);
    public static final String RSJ_RETRIEVE_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 21);
    /**
     * RSJ_MISSING_USERNAME ("17022") and NO_USERNAME ("24016") are separate codes in different
     * groups, as are RSJ_MISSING_PASSWORD ("17023") and NO_PASSWORD ("24015").
     */
    public static final String RSJ_MISSING_USERNAME = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 22);
    public static final String RSJ_MISSING_PASSWORD = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 23);
    /**
     * "17024", a different code from NO_DRIVER in the CN group, which is "24002".
     */
    public static final String RSJ_MISSING_DRIVER = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 24);
    public static final String RSJ_INVALID_USERNAME = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 25);
    public static final String RSJ_INSUFFICIENT_TYPES = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 26);
    public static final String RSJ_VALUE_TYPE_MISMATCH = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 27);
    /**
     * "17028", while GET_SQL_TYPE_UNKNOWN in the CR group is "25002".
     */
    public static final String RSJ_UNKNOWN_SQL_TYPE = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 28);
    public static final String RSJ_UNSUPPORTED_SQL_TYPE = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 29);
    /**
     * "17030", a different code from NOT_USING_ORACLE_DB_TYPES ("25011").
     */
    public static final String RSJ_NON_ORACLE_DB_TYPE = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 30);
    /**
     * "17031"; the CR group has its own DISPATCH_NAME_BIND_FAIL, "25007".
     */
    public static final String RSJ_DISPATCH_BIND_BY_NAME_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 31);
    /**
     * "17032"; BIND_NAMES_FAIL in the CR group is "25009".
     */
    public static final String RSJ_BIND_NAMES_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 32);
    /**
     * "17033"; QUERY_LENGTH_FAIL in the CR group is "25008".
     */
    public static final String RSJ_QUERY_PROPERTY_LENGTH_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 33);
    public static final String RSJ_UNKNOWN_ELEMENT_TYPE = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 34);
    public static final String RSJ_CONSOLIDATE_QUERY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 35);
    public static final String RSJ_MISSING_BIND_VARIABLE = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 36);
    public static final String RSJ_BIND_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 37);
    public static final String RSJ_NO_ACTIVITIES = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 38);
    public static final String RSJ_CLOSE_ACTIVITY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 39);
    /**
     * "17040", a different code from CONNECTION_FAILED, which is "24001".
     */
    public static final String RSJ_CONNECT_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 40);
    public static final String RSJ_NO_REPOSITORY_INSTALLED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 41);
    public static final String RSJ_WORKAREA_CONNECT_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 42);
    public static final String RSJ_SQL_STATEMENT = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 43);
    public static final String RSJ_RETRIEVING_DATABASE_ERRORS = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 44);
    public static final String RSJ_MAX_ACTIVITIES_OPEN = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 45);
    public static final String RSJ_PROPERTY_NAME_EXCEPTION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 46);
    public static final String RSJ_PROPERTY_VALUE_TYPE_EXCEPTION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 47);
    public static final String RSJ_PROPERTY_VALUE_RANGE_EXCEPTION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 48);
    public static final String RSJ_PROPERTY_VALUE_NOTNULL_EXCEPTION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 49);
    public static final String RSJ_OPERATION_NEEDS_WORKAREA_SET = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 50);
    public static final String RSJ_PROPERTY_VALUE_READONLY_EXCEPTION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 51);
    public static final String RSJ_PROPERTY_TYPE_EXCEPTION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 52);
    /**
     * Offset 53 gives "17053", the end of the unbroken run of RSJ offsets.
     */
    public static final String RSJ_INVALID_ASSOCIATION_DESCRIPTION = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 53);
    /**
     * Offsets 54 to 68 are not assigned, so this is "17069".
     */
    public static final String RSJ_NO_SERVER_INFO = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 69);
    public static final String RSJ_SERVER_VERS_NOT_FOUND = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 70);
    public static final String RSJ_OLD_SERVER_FOUND = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 71);
    public static final String RSJ_INCOMPATIBLE_SERVER_CLIENT_VERS = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 72);
    public static final String RSJ_INCOMPATIBLE_CLIENT_SERVER_VERS = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 73);
    public static final String RSJ_OUTDATED_SERVER = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 74);
    public static final String RSJ_OUTDATED_CLIENT = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 75);
    public static final String RSJ_SERVER_NOT_PATCHED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 76);
    /**
     * "17077", a different code from RSJ_LOCKING_QUERY_FAILED ("17081") despite the similar name.
     */
    public static final String RSJ_LOCK_QUERY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 77);

    public static final String RSJ_ELEMENT_DELETED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 78);
    public static final String RSJ_DANGLING_REFERENCE = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 79);

    /**
     * "17080"; the Oracle lock error text is held separately in LOCK_CODE.
     */
    public static final String RSJ_ELEMENT_LOCKED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 80);
    public static final String RSJ_LOCKING_QUERY_FAILED = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 81);

    /**
     * Offset 82 gives "17082", the highest RSJ code.
     */
    public static final String RSJ_LOAD_PROP_DISPLAY_DETAILS = Integer.toString(iStaticPrivateErrorStrings.RSJ_ERROR_BASE + 82);

    //	JRERR Exception strings
    public static final String INVALID_CONNECTION = Integer.toString(iStaticPrivateErrorStrings.JRERR_BASE + 1);
    /**
     * JRERR offsets begin at 1, so INVALID_CONNECTION is "20001" and this is "20002". No base in
     * this interface covers the 21000 range.
     */
    public static final String UNIMPLEMENTED = Integer.toString(iStaticPrivateErrorStrings.JRERR_BASE + 2);

//	WA Exception strings

    public static final String WORKAREA_SPEC_INVALID = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 1);
    /**
     * Each WA code is JRERR_WA_BASE plus 1 to 9, so this is "22002".
     */
    public static final String WORKAREA_QUERY_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 2);
    public static final String WORKAREA_CREATE_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 3);
    public static final String WORKAREA_DELETE_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 4);
    public static final String WORKAREA_RENAME_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 5);
    public static final String WORKAREA_COPY_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 6);
    public static final String WORKAREA_ADD_ENTRY_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 7);
    public static final String WORKAREA_ENTRY_REMOVE_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 8);
    /**
     * Highest WA offset, giving "22009".
     */
    public static final String WORKAREA_COMPILE_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_WA_BASE + 9);

//	VS Exception strings

    public static final String VERSION_CHECKIN_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_VS_BASE + 1);
    /**
     * "23002", one past VERSION_CHECKIN_FAILED.
     */
    public static final String VERSION_CHECKOUT_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_VS_BASE + 2);
    public static final String VERSION_BRANCH_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_VS_BASE + 3);
    /**
     * Last VS code, "23004".
     */
    public static final String VERSION_STATUS_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_VS_BASE + 4);

//	CN Exception strings

    public static final String CONNECTION_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 1);
    /**
     * "24002"; RSJ_MISSING_DRIVER ("17024") is a separate code.
     */
    public static final String NO_DRIVER = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 2);
    /**
     * "24003", distinct from RSJ_METADATA_QUERY_FAILED, which is "17000".
     */
    public static final String METADATA_QUERY_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 3);
    public static final String CLOSE_CONNECTION_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 4);
    public static final String GENERATE_ID_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 5);
    public static final String FAILED_TO_PREPARE_STATEMENT = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 6);
    public static final String METADATA_INSTANCE_MISMATCH = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 7);
    public static final String FAILED_TO_CREATE_ELEMENT = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 8);
    public static final String FAILED_TO_LOAD_ELEMENT = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 9);
    public static final String FAILED_TO_FIND_ELEMENT_BY_ID = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 10);
    public static final String COMMIT_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 11);
    /**
     * "24012"; RSJOL_FAILED_TO_ROLLBACK ("18016") is a separate code.
     */
    public static final String ROLLBACK_FAILED = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 12);
    public static final String FAILED_TO_UPDATE_ELEMENT = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 13);
    /**
     * "24014", a different code from RSJ_INVALID_USERNAME ("17025").
     */
    public static final String NOT_REPOS_USER = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 14);
    public static final String NO_PASSWORD = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 15);
    public static final String NO_USERNAME = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 16);
    /**
     * Last CN code, "24017".
     */
    public static final String INVALID_PRIM_PROPERTY = Integer.toString(iStaticPrivateErrorStrings.JRERR_CN_BASE + 17);

//	CR Exception strings

    public static final String QUERY_DATA_FAIL = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 1);
    /**
     * "25002", distinct from RSJ_UNKNOWN_SQL_TYPE ("17028").
     */
    public static final String GET_SQL_TYPE_UNKNOWN = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 2);
    /**
     * GET_SQL_VAL_TYPE_UNSUPPORTED ("25003") and SET_SQL_VAL_TYPE_UNSUPPORTED ("25005") share
     * RSJ_UNSUPPORTED_SQL_TYPE's theme but not its code, "17029".
     */
    public static final String GET_SQL_VAL_TYPE_UNSUPPORTED = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 3);
    public static final String GET_SQL_VAL_TYPE_UNKNOWN = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 4);
    public static final String SET_SQL_VAL_TYPE_UNSUPPORTED = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 5);
    public static final String SET_SQL_VAL_TYPE_UNKNOWN = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 6);
    /**
     * "25007"; the RSJ group's RSJ_DISPATCH_BIND_BY_NAME_FAILED is "17031".
     */
    public static final String DISPATCH_NAME_BIND_FAIL = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 7);
    public static final String QUERY_LENGTH_FAIL = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 8);
    public static final String BIND_NAMES_FAIL = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 9);
    /**
     * "25010", one below the last CR code.
     */
    public static final String PLSQL_ERROR = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 10);
    /**
     * Offset 11 gives "25011", the highest code in this interface.
     */
    public static final String NOT_USING_ORACLE_DB_TYPES = Integer.toString(iStaticPrivateErrorStrings.JRERR_CR_BASE + 11);
}
