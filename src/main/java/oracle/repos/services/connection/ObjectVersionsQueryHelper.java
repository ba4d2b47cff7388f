/*
 * Builds the SQL pieces for a query that joins a type's view with the I$SDD_OBJECT_VERSIONS table,
 * aliased O_. The constructor hands all the work to construct, which settles the selected
 * variables and their classes, the from, where and order clauses once; the getters then only
 * return those results. Caller text is split on whitespace and rebuilt token by token, so bare
 * property names and view-qualified columns end up under the J_ alias, and the where clause always
 * joins both tables on IVID.
 */
package oracle.repos.services.connection;

import java.util.Enumeration;
import java.util.StringTokenizer;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.MetaDataElement;

class ObjectVersionsQueryHelper
{
    private final static int  APPEND         = 1;
    private final static int  PREPEND        = 2;

    /**
     * O_ names the object versions table in every from clause built here; J_ names the type's view
     * unless the caller supplies its own prefix.
     */
    private final static String s_OVPrefix  = "O_";
    private final static String s_JOLPrefix = "J_";

    /**
     * These columns are always placed after any caller variables, and entry i pairs with entry i
     * of s_OVFromClasses.
     */
    private final static String [] s_OVFromVariables =
    {
        s_OVPrefix + ".STATE",
        s_OVPrefix + ".OBJ_NOTM",
        s_OVPrefix + ".OBJ_NOTM_WHEN_ANALYZED",
    };

    /**
     * Resolved while the class initialises, through the caches stringClass and gidClass; the third
     * entry finds gidClass already set and reuses it. Those cache fields have no initialiser, so
     * their later declaration does not reset them.
     */
    private final static Class [] s_OVFromClasses =
    {
        ObjectVersionsQueryHelper.stringClass == null
            ? ObjectVersionsQueryHelper.stringClass = classForName ( "java.lang.String" )
            : ObjectVersionsQueryHelper.stringClass
      , ObjectVersionsQueryHelper.gidClass == null
            ? ObjectVersionsQueryHelper.gidClass = classForName ( "oracle.repos.services.GID" )
            : ObjectVersionsQueryHelper.gidClass
      , ObjectVersionsQueryHelper.gidClass == null
            ? ObjectVersionsQueryHelper.gidClass = classForName ( "oracle.repos.services.GID" )
            : ObjectVersionsQueryHelper.gidClass
    };

    /**
     * When the caller passes no variables or classes, these hold the shared static arrays
     * themselves, so writing into an array returned by a getter changes it for every helper.
     */
    private String [] m_fromVariables = null;
    private Class [] m_fromClasses = null;
    private String m_SQLCondition = null;
    private String m_SQLOrder = null;
    private String m_fromPrefix = null;
    private String m_SQLFrom = null;

    static Class stringClass;
    static Class gidClass;


    ObjectVersionsQueryHelper ( MetaDataElement aType
                              , String []       anArrFromVariables
                              , Class []        anArrFromVariableClasses
                              , String          aStrSQLFrom
                              , String          aStrFromPrefix
                              , String          aStrSQLCondition
                              , String          aStrSQLOrder
                              ) throws ReposServiceException
    {
        construct ( aType
                  , anArrFromVariables
                  , anArrFromVariableClasses
                  , aStrSQLFrom
                  , aStrFromPrefix
                  , aStrSQLCondition
                  , aStrSQLOrder );
    }


    String [] getFromVariables ()
    {
        return ( m_fromVariables );
    }


    Class [] getFromClasses ()
    {
        return ( m_fromClasses );
    }


    String getSQLCondition ()
    {
        return ( m_SQLCondition );
    }


    String getSQLOrder ()
    {
        return ( m_SQLOrder );
    }


    String getFromPrefix ()
    {
        return ( m_fromPrefix );
    }


    String getSQLFrom ()
    {
        return ( m_SQLFrom );
    }


    /**
     * aType is read whenever the helper builds the from clause itself or aliases text, and reading
     * its property names is the only source of ReposServiceException here.
     */
    void construct ( MetaDataElement aType
                   , String []       anArrFromVariables
                   , Class []        anArrFromClasses
                   , String          aStrSQLFrom
                   , String          aStrFromPrefix
                   , String          aStrSQLCondition
                   , String          aStrSQLOrder
                   ) throws ReposServiceException
    {
        if ( anArrFromVariables == null )
            m_fromVariables = s_OVFromVariables;
        else
        {
            // Caller variables come first, e.g. {"J_.NAME"} becomes {"J_.NAME", "O_.STATE",
            // "O_.OBJ_NOTM", "O_.OBJ_NOTM_WHEN_ANALYZED"}.
            m_fromVariables = new String[ anArrFromVariables.length + s_OVFromVariables.length ] ;

            System.arraycopy( anArrFromVariables, 0, m_fromVariables, 0, anArrFromVariables.length  );
            System.arraycopy( s_OVFromVariables, 0, m_fromVariables, anArrFromVariables.length, s_OVFromVariables.length  );
        }

        if ( anArrFromClasses == null )
            m_fromClasses = s_OVFromClasses;
        else
        {
            m_fromClasses = new Class [ anArrFromClasses.length + s_OVFromClasses.length ] ;

            System.arraycopy( anArrFromClasses, 0, m_fromClasses, 0, anArrFromClasses.length  );
            System.arraycopy( s_OVFromClasses, 0, m_fromClasses, anArrFromClasses.length, s_OVFromClasses.length  );
        }

        StringBuffer s = null;
        // A null from clause gives "from <view> J_"; a from clause without a prefix gets " J_"
        // after each view-name token outside quotes; a from clause with a prefix is kept word for
        // word and its prefix becomes the alias.
        if ( aStrSQLFrom == null )
        {
            s = new StringBuffer( "from " );
            s.append ( aType.buildViewName() );
            s.append ( " " );
            s.append ( s_JOLPrefix );

            m_fromPrefix = s_JOLPrefix;
        }
        else
        if ( aStrFromPrefix == null )
        {
            // Example with view EMP_V: "from EMP_V ,  X" becomes "from EMP_V J_ , X", since runs
            // of whitespace collapse to one space.
            String from = transformString ( aStrSQLFrom
                                          , aType.buildViewName()
                                          , new StringBuffer(" ").append( s_JOLPrefix ).toString()
                                          , ObjectVersionsQueryHelper.APPEND
                                          );
            s = new StringBuffer( from );
            m_fromPrefix = s_JOLPrefix;
        }
        else
        {
            s = new StringBuffer( aStrSQLFrom );
            m_fromPrefix = aStrFromPrefix;
        }

        // Appended in all three cases, so a built clause reads e.g. "from EMP_V J_,
        // I$SDD_OBJECT_VERSIONS O_".
        s.append ( ", I$SDD_OBJECT_VERSIONS " );
        s.append ( s_OVPrefix );

        m_SQLFrom = s.toString ();


        // Aliasing runs only when the helper chose J_ itself; with a caller-supplied prefix the
        // text is left as given. Bare property names get "J_." first, then VIEW.column tokens
        // become J_.column.
        if ( aStrSQLCondition != null
             && m_fromPrefix.equals( s_JOLPrefix )
             && aStrFromPrefix == null
             )
        {
            aStrSQLCondition = aliasTypeProperties ( aType, aStrSQLCondition, m_fromPrefix ); 
            aStrSQLCondition = replaceTypeNameByAlias ( aType.buildViewName (), aStrSQLCondition, m_fromPrefix );
        }

        m_SQLCondition = combineConditions ( aStrSQLCondition, m_fromPrefix );


        // Order text follows the same rule; a null order leaves m_SQLOrder null.
        if ( aStrSQLOrder != null
             && m_fromPrefix.equals( s_JOLPrefix )
             && aStrFromPrefix == null
             )
        {
            aStrSQLOrder = aliasTypeProperties ( aType, aStrSQLOrder, m_fromPrefix );
            aStrSQLOrder = replaceTypeNameByAlias ( aType.buildViewName (), aStrSQLOrder, m_fromPrefix );
        }

        if ( aStrSQLOrder != null
           )
            m_SQLOrder = aStrSQLOrder;

    }


    /**
     * Starts with the IVID join, so a null condition still gives "where O_.IVID=J_.IVID". The
     * first "where" token met, in any case, becomes "and": "where J_.X = 1" gives "where
     * O_.IVID=J_.IVID and J_.X = 1".
     */
    String combineConditions ( String aSQLCondition, String anAlias )
    {
        StringBuffer w = new StringBuffer( "where " );
        w.append( s_OVPrefix );
        w.append(".IVID").append("=").append( anAlias ).append( ".IVID" );

        if ( aSQLCondition != null )
        {
            StringTokenizer st = new StringTokenizer ( aSQLCondition.trim() );
            boolean firstToken = true;

            while ( st.hasMoreTokens () )
            {
                w.append( " " );

                String t = st.nextToken ();

                // the first "where" keyword is replaced by "and"
                if ( firstToken && t.equalsIgnoreCase( "where" ) )
                {
                    w.append( "and" );
                    firstToken = false;
                    continue;
                }

                w.append ( t );
            }
        }

        return ( w.toString() );
    }


    /**
     * Only a token whose text before its first dot equals aTypeName, ignoring case, is rewritten:
     * EMP_V.ENAME becomes J_.ENAME, while .ENAME and OTHER.ENAME stay. Quotes are not tracked
     * here.
     */
    String replaceTypeNameByAlias ( String aTypeName, String aString, String anAlias )
    {
        StringTokenizer st = new StringTokenizer ( aString );
        boolean firstToken = true;
        StringBuffer result = new StringBuffer();

        String t;

        while ( st.hasMoreTokens () )
        {
            if ( firstToken )
                firstToken = false;
            else
                result.append( " " );

            t = st.nextToken ();

            int dotIx = t.indexOf( "." );
            if ( dotIx > 0 )
            {
                if ( t.substring( 0, dotIx ).equalsIgnoreCase( aTypeName ) )
                    result.append ( anAlias ).append ( t.substring(dotIx) );
                else
                    result.append ( t );
            }
            else
                result.append ( t );
        }

        return ( result.toString() );
    }


    /**
     * Matches whole tokens ignoring case, so NAME matches but NAME= does not. inLiteral flips
     * after a token is handled, so in "where D = 'A NAME b'" the token NAME is skipped. Blank
     * input returns an empty string.
     */
    String transformString ( String aString, String aSubString, String anExtension, int aDirection )
    {
        StringTokenizer st = new StringTokenizer ( aString );
        StringBuffer s = null;
        boolean inLiteral = false;

        while ( st.hasMoreTokens () )
        {
            String t = st.nextToken ();

            if ( s == null )
                s = new StringBuffer();
            else
                s.append ( " " );

            if ( !inLiteral && t.equalsIgnoreCase( aSubString ) )
            {
                if ( aDirection == ObjectVersionsQueryHelper.APPEND )
                    s.append ( t ).append ( anExtension );
                else
                    s.append ( anExtension ).append ( t );
            }
            else
            {
                s.append( t );
            }

            if ( hasOddQuoteCount ( t ) )
                inLiteral = !inLiteral;
        }

        return ( s == null ? "" : s.toString () );
    }


    /**
     * An odd count means the token opens or closes a literal; 'x' has two quotes and leaves the
     * state unchanged.
     */
    private static boolean hasOddQuoteCount ( String aToken )
    {
        int count = 0;
        for ( int i = 0; i < aToken.length(); i++ )
            if ( aToken.charAt( i ) == '\'' )
                count++;
        return ( ( count % 2 ) == 1 );
    }


    /**
     * One transformString pass per property name, each prepending alias plus dot, e.g. "where NAME
     * = 'x'" becomes "where J_.NAME = 'x'".
     */
    String aliasTypeProperties ( MetaDataElement aType, String aString, String anAlias ) throws ReposServiceException
    {
        String result = aString;
        String prefix = new StringBuffer().append(anAlias).append(".").toString();

        Enumeration properties = aType.getPropertyNames().elements();

        while ( properties.hasMoreElements() )
            result = transformString ( result, (String) properties.nextElement(), prefix, ObjectVersionsQueryHelper.PREPEND );

        return result;
    }


	/**
	 * NoClassDefFoundError is unchecked, so this can run inside the static array initialiser.
	 */
	static Class classForName ( String className )
	{
		try
		{
			return Class.forName(className);
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError ( e.getMessage() );
		}
	}


}
