package oracle.repos.services.connection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;
import oracle.repos.tools.cws.alert.CWExceptionData;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 * This class encapsulates activity operations from a high level.
 * 
 */
public class TransactionService
{
  // MEMBER VARIABLES
  private RepositoryConnection  m_connection = null;
  /**
   * m_activities is a stack of open activity GIDs. m_numact is its depth and indexes the next free
   * slot, so the current activity is m_activities[m_numact-1].
   */
  private int                   m_numact = 0;
  /**
   * At most this many activities can be nested; openActivity rejects one more.
   */
  private static final int      MAXACT = 10;
  private GID                   m_activities[] = null;

  // used by getViolations to retrieve full list of violations after close
  public class  Violation
  {
    String           m_strUtility = null;
    String           m_strCode = null;
    Vector           m_vecParameters = null;

    /**
     * One violation row: its utility, its code and its non-empty parameters in order.
     */
    Violation(String strUtility, String strCode)
    {
      m_strUtility = strUtility;
      m_strCode = strCode;
      m_vecParameters = new Vector();
    }

    void addParameter(String strParameter)
    {
      // Null and empty parameters are dropped, so later ones move up. For example, P0 empty and P1
      // "x" give the list ["x"].
      if(  (strParameter != null) &&
           (!strParameter.equals("")) 
        )
      {
        m_vecParameters.addElement(strParameter);
      }
    }

    public String toString()
    {
      int nCount;
      StringBuffer str = new StringBuffer(); 
      str.append("UTILITY : "); 
      str.append(m_strUtility); 
      str.append("   CODE : "); 
      str.append(m_strCode); 
      str.append("  ");
      for(nCount = 0; nCount < m_vecParameters.size(); nCount++)
      {
        str.append( (String)m_vecParameters.elementAt(nCount) ); 
        str.append("  ");
      }
      return (str.toString());
    }
  }

  // CONSTRUCTORS

  /**
  * @param  conn             Connection to the repository
  */
  public TransactionService(RepositoryConnection conn)
  {
    m_connection = conn;
    m_activities = new GID[MAXACT];
  } // TransactionService()

  // ---------------------  getConnection() --------------------------
  /**
  *
  *   Return this service's Connection.
  *
  *   @return Connection
  */
  public RepositoryConnection getConnection()
  {
    return m_connection;
  } // getConnection

  // ---------------------  getNumberOfOpenActivities() --------------------------
  /**
  *
  *   Return the number of open activities.
  *
  *   @return number
  */
  public int  getNumberOfOpenActivities()
  {
    return m_numact;
  } // getNumberOfOpenActivities

  // ---------------------  openActivity() --------------------------
  /**
  *  Open Activity in target repository.
  *
  *   @exception ReposServiceException
  */
  public int openActivity() throws ReposServiceException
  {
    RepositoryCursor cur = new RepositoryCursor( getConnection() );

    if( m_numact >= MAXACT )
    {
      throw new ReposServiceException( this, IReposException.RSJ_MAX_ACTIVITIES_OPEN );
    }

    /*
     * OPEN ACTIVITY
     */
    Hashtable hashBindIn = new Hashtable();

    if( m_numact == 0 )
    {
      hashBindIn.put( new Integer(1), GID.referenceGIDNull() );
    }
    else
    {
      // A nested activity is opened with the current innermost activity as its parent. The first
      // one gets a null GID as parent.
      hashBindIn.put( new Integer(1), m_activities[m_numact-1] );
    }

    Hashtable hashBindOut = new Hashtable();
    GID gid = GID.referenceGIDNull();
    hashBindOut.put( new Integer(2), gid );
    cur.doDispatch( "RM", "ACTIVITY", "OPEN",
                    hashBindIn, hashBindOut );

    // The value left at key 2 after dispatch is taken as the new activity's GID.
    gid = (GID) hashBindOut.get ( new Integer(2) );

    if( CWLog.TRACE_LEVEL_3 )
    {
      CWLog.trace( 3, this, CWLogCategory.USER_MESSAGES, "Open Activity " + gid );
    }

    // The GID is pushed only after the dispatch returns, so a failed open leaves the stack
    // unchanged.
    m_activities[m_numact] = gid;
    m_numact++;

    return ( 0 );

  } // openActivity

  // ---------------------  closeActivity() --------------------------
  /**
  *
  *   Close Activity in target repository.
  *
  *   @exception ReposServiceException
  */
  public int closeActivity() throws ReposServiceException
  {
    RepositoryCursor cur = new RepositoryCursor( getConnection() );

    if( m_numact < 1 )
    {
      throw new ReposServiceException( this, IReposException.RSJ_NO_ACTIVITIES, null );
    }

    /*
     * CLOSE ACTIVITY
     */
    Hashtable hashBindIn = new Hashtable();

    hashBindIn.put( new Integer(1), m_activities[m_numact-1] );

    GID gid = m_activities[m_numact-1];
    if( CWLog.TRACE_LEVEL_3 )
    {
      CWLog.trace( 3, this, CWLogCategory.USER_MESSAGES, "Close Activity " + gid );
    }

    Hashtable hashBindOut = new Hashtable();
    String str = new String();
    // Out bind 2 receives the close status. Only "Y" counts as success.
    hashBindOut.put( new Integer(2), str );
    cur.doDispatch( "RM", "ACTIVITY", "CLOSE",
                    hashBindIn, hashBindOut );

    String ok = (String) hashBindOut.get ( new Integer(2) );
    // On failure the activity stays on the stack and remains current, because m_numact is
    // decremented only after success.
    if( !ok.equals("Y") )
    {
      ReposServiceException rsE;

      // Collect all the errors on the stack and aggregate here
      rsE = getErrors("CDR", null, null);

      String[] arrStrings = new String[1];
      // The nesting depth is the message parameter. For example, "2" means two activities were
      // open.
      arrStrings[0] = new Integer(m_numact).toString();

      if( rsE == null )
      {
        // The close failed but no errors were collected, so a generic close failure is raised
        // instead.
        CWLog.cwAssert(  this, false,
                         "No errors found but close activity failed."
                      );
        rsE = new ReposServiceException(  this,
                                          IReposException.RSJ_CLOSE_ACTIVITY_FAILED, 
                                          arrStrings
                                       );
      }
      else
      {
        rsE.addAlert( this,
                      IReposException.RSJ_CLOSE_ACTIVITY_FAILED,
                     null
                  );
      }

      throw rsE;
    }
    // Pops the closed activity only after a confirmed "Y".
    m_numact--;

    return ( 0 );

  } // closeActivity

  // ---------------------  abortActivity() --------------------------
  /**
  *
  *   Abort Activity in target repository.
  *
  *   @exception ReposServiceException
  */
  public int abortActivity() throws ReposServiceException
  {
    RepositoryCursor cur = new RepositoryCursor( getConnection() );

    if( m_numact < 1 )
    {
      throw new ReposServiceException( this, IReposException.RSJ_NO_ACTIVITIES, null );
    }

    /*
     * ABORT ACTIVITY
     */
    Hashtable hashBindIn = new Hashtable();

    hashBindIn.put( new Integer(1), m_activities[m_numact-1] );

    Hashtable hashBindOut = new Hashtable();

    if( CWLog.TRACE_LEVEL_3 )
    {
      CWLog.trace( 3, this, CWLogCategory.USER_MESSAGES, "Abort Activity " + m_activities[m_numact-1] );
    }
    // If the dispatch throws, the activity stays on the stack.
    cur.doDispatch( "RM", "ACTIVITY", "ABORT", 
                    hashBindIn, hashBindOut );

    // An abort pops the activity without checking any status.
    m_numact--;
    
    return ( 0 );

  } // abortActivity

  // ---------------------  getCurrentActivityId() --------------------------
  /**
  *   
  *   Return the activity id used for operations at this time.
  *
  *   @exception ReposServiceException
  */
  public GID getCurrentActivityId() throws ReposServiceException
  {
    // Returns null when no activity is open.
    if( m_numact <= 0 )
    {
      return null;
    }

    return m_activities[ m_numact-1 ];

  } // getCurrentActivityId()

  // ---------------------  getCurrentActivityParentId() --------------------------
  /**
  *   
  *   Return the activity parent id of the current activity.
  *
  *   Return null if there is no parent.
  *
  */
  public GID getCurrentActivityParentId()
              throws ReposServiceException
  {
    if( m_numact < 2 )
    {
      return null;
    }

    // The parent is the entry just below the top. With only one open activity there is none.
    return m_activities[ m_numact-2 ];

  } // getCurrentActivityParentId

  // ---------------------  createExceptionFromViolations() --------------------------
  /**
  *   Create an exception from the violations in the errors list. If 
  *   the current exception is defined then the violations are added to it
  *   as alerts. If the exception is null then create a new exception.
  */
  private ReposServiceException createExceptionFromViolations
                                ( ReposServiceException rsECurr )
  {
    // Null when there are no violation rows.
    Vector vec = getViolations();
    ReposServiceException rsE = rsECurr;
    Violation v = null;
    String[] arrStrings = null;

    int nCount2;
    int nCount;
    for( nCount = 0;
         vec != null && nCount < vec.size();
         nCount++
       )
    {
      v = (Violation)vec.elementAt( nCount );
      if( v.m_vecParameters != null )
      {
        arrStrings = new String[ v.m_vecParameters.size() ];
  
        for( nCount2 = 0;
             nCount2 < v.m_vecParameters.size();
             nCount2++
           )
        {
          arrStrings[ nCount2 ] = (String)v.m_vecParameters.elementAt( nCount2 );
        }
      }
      else
      {
        arrStrings = null;
      }

      // The first violation becomes the exception and later ones are added as alerts. With no
      // violations, rsECurr is returned as given, which may be null.
      if( rsE == null )
      {
        rsE = new ReposServiceException(  this,
                                           v.m_strUtility,
                                           v.m_strCode,
                                           arrStrings
                                        );
      }
      else
      {
        rsE.addAlert( this,
                      v.m_strUtility,
                      v.m_strCode,
                      arrStrings
                      );
      }
    }

    return rsE;

  } // createExceptionFromViolations()

  /**
  *   Get all errors from the last operation conducted in this repository.
  *   This aggregates violations and stack entries from the RM/CDapi.
  *
  *   If there is nothing in the accumulators, do not return an exception.
  *
  * @param strUtilityCode string of the utility in which errors 
  *        are collected
  * @param strPLSQLException .. string returned during return from command .. (SQL has errors)
  * @param gidNumEntriesOnStack number of entries on the RM error stack, or null to query it
  * @return exception
  */
  ReposServiceException getErrors( String strUtilityCode, 
                                  String strPLSQLException,
                                  GID gidNumEntriesOnStack )
  {
    // See if anything is in the error accumulators
    ReposServiceException rsE = null;

    if ( strPLSQLException != null &&
         !strPLSQLException.equals( "" ) )
    {
      if(CWLog.TRACE_LEVEL_2)
      {
        CWLog.trace( 1, this, CWLogCategory.USER_MESSAGES,
                     "Error from anonymous block : " + strPLSQLException );
      }

      rsE = ReposServiceException.createExceptionFromString( this, strPLSQLException );
    }

    // Violations and the RM stack are skipped only when the utility code is the empty string. A
    // null code still collects them.
    if (  strUtilityCode == null || !strUtilityCode.equals("") )
    {
      // Collect the violations recorded on this repository.
      TransactionService transService = getConnection().getTransactionService();

      if ( rsE == null )
      {
        rsE = transService.createExceptionFromViolations(null);
      }
      else
      {
        rsE = transService.createExceptionFromViolations(rsE);
      }

      // get errors from RM error stack
      rsE = getMessagesFromRMErrorStack( rsE, gidNumEntriesOnStack );
    }

    return rsE;

  } // getErrors

  // ---------------------  getViolations() --------------------------
  /**
  *
  *   This is used by close Activity to get all the violations in the current ACTIVITY 
  *   for reporting purposes
  *
  */
  private Vector getViolations()
  {
    Vector vec = null;
    String sqlStatement = new String("select V.ELEMENT, V.P0, V.P1, V.P2, V.P3, V.P4, V.P5, V.P6, V.P7, " +
                                  "A.CLASSIFICATION, A.NAME, A.FACILITY, A.CODE, E.TEXT " +
                                  "from RM_ASSERTIONS A, RM_EXPRESSIONS E, RM_VIOLATIONS V " +
                                  "where  A.ID = V.ASSERTION  and A.EXPRESSION = E.ID"); 

    try
    {
      RepositoryCursor mycur = new RepositoryCursor(getConnection() );

      try
      {

      mycur.doQuery( sqlStatement );

      while ( mycur.fetch() )
      {
        // The utility comes from FACILITY, and the code is the string form of the CODE GID.
        Violation violation = new Violation( mycur.getQueryString("FACILITY"),
                                  mycur.getQueryGID("CODE").toString() );

        violation.addParameter( mycur.getQueryString("P0") );
        violation.addParameter( mycur.getQueryString("P1") );
        violation.addParameter( mycur.getQueryString("P2") );
        violation.addParameter( mycur.getQueryString("P3") );
        violation.addParameter( mycur.getQueryString("P4") );
        violation.addParameter( mycur.getQueryString("P5") );
        violation.addParameter( mycur.getQueryString("P6") );
        violation.addParameter( mycur.getQueryString("P7") );

        // The Vector is created only on the first row, so the method returns null when no
        // violations exist.
        if( vec == null )
        {
          vec = new Vector();
        }

        vec.addElement(violation);

        if( CWLog.TRACE_LEVEL_1 )
        {
          CWLog.trace(  1, this, CWLogCategory.SQL_CLIENT,
                        "Violations on Close Activity ");
          CWLog.trace(  1, this, CWLogCategory.SQL_CLIENT, 
                        violation.toString() );
        }
      } // while violations next

      }
      finally
      {
        mycur.close();
      }
      return vec;
    }
    catch(ReposServiceException eRSErrorOnHandlingErrors)
    {
      CWLog.cwAssert( this, false,
                              "getViolations:exception thrown trying to build up error " +
                              eRSErrorOnHandlingErrors );
    }

    // After a query failure, the rows fetched so far, or null, are returned.
    return vec;

  } // getViolations()

  // ---------------------  getMessagesFromRMErrorStack() --------------------------
  /**
  *
  *   This should be called after a failed method invocation.
  *   Pop all messages from the RM error stack onto a client exception.  
  *
  *   If rsECurr argument is not null the messages are added to it.
  */
  private ReposServiceException getMessagesFromRMErrorStack( ReposServiceException rsECurr,
                                                             GID gidNumEntriesOnStack
                                                           )
  {
    ReposServiceException rsE = rsECurr;

    // At this point get numbers of items on stack

    int nNumEntriesOnStack = 0; // default : no error
    StringBuffer sqlStatement = new StringBuffer();

    try
    {
      RepositoryCursor cur = new RepositoryCursor( getConnection() );

      try
      {
      // A caller that already knows the stack size passes it in, which avoids the cdapi.stacksize
      // round trip.
      if ( gidNumEntriesOnStack == null )
      {
        // The caller may pass the # of entries such that
        // we will not have to go back to the stored procedure for this.
        sqlStatement.append("begin \n ? := cdapi.stacksize(); \n end;" );

        cur.addOutputBind( 1, GID.referenceGIDNull() );   // Number of violations (result)

        cur.dispatchProcedure( sqlStatement.toString(), true ); 

        GID gidNumOnStack = (GID)cur.getOutputBind( 1 );
        nNumEntriesOnStack = gidNumOnStack.intValue();

        cur.close();
      }
      else
      {
        nNumEntriesOnStack = gidNumEntriesOnStack.intValue();
      }

      if ( nNumEntriesOnStack > 0 )
      {
        //-- Now pop until stack is empty.
        cur.clearBinds();
        // Bind 1 and the statement text may still hold the stacksize call, so both are reset
        // before the pop block is built.
        sqlStatement.setLength(0);

        int nCount = 1;    // Related to number of item on callstack
        sqlStatement.insert( 0, "begin \n" );

        // For output variables
        String strUtility = null;
        String strCode = null;
        String strNull = new String();

        int a,b;

        // for each object on stack
        for( nCount = 1; nCount <= nNumEntriesOnStack; nCount++ )
        {
          // there are 10 parms
          for( b=1; b<=10; b++ )
          {
            if ( b != 2 )
            {
              // Each stack entry gets ten output binds numbered 10*(n-1)+1 to 10*(n-1)+10. Slot 2
              // is the message code and is bound as a GID; the other nine are strings. For
              // example, entry 3 uses binds 21 to 30, with its code at 22.
              cur.addOutputBind( b + ((nCount-1) * 10), strNull );   
            }
            else
            {
              cur.addOutputBind( b + ((nCount-1) * 10),
                                 GID.referenceGIDNull() );   
            }
          }

          sqlStatement.append("cdapi.pop_message(?, ");
          sqlStatement.append("?, ?, ?, ?, ");
          sqlStatement.append("?, ?, ?, ?, ?);\n");
        }

        sqlStatement.append("end;");
         
        // All pops run in one anonymous block, one pop_message call per entry, so the whole stack
        // is read in a single dispatch.
        cur.dispatchProcedure( sqlStatement.toString(), true ); 

        String[] msgParams;
        for( nCount = 1; nCount <= nNumEntriesOnStack; nCount++ )
        {
          // Parse output binds and dequeue items
          strUtility = (String)cur.getOutputBind( 1 + 10*(nCount-1) );
          strCode = ((GID)cur.getOutputBind( 2 + 10*(nCount-1) )).toString();
         
          String strParam = null;
          // Parameters fill slots 3 to 10 and end at the first null or empty one. After the loop,
          // a is that slot, or 11 if all eight are filled.
          for ( a=3; a<=10; a++ )
          {
            strParam = (String)cur.getOutputBind( a + 10*(nCount-1) );
            if ( strParam == null || strParam.equals("") )
            {
              break;
            }
          }

          msgParams = null;

          if ( a > 3 )
          {
            // There are a-3 parameters. If slots 3 and 4 are set and slot 5 is empty, a is 5 and
            // two parameters are kept. If none are set, msgParams stays null.
            msgParams = new String[a - 3];
            for( int k = 3; k < a; k++ )
            {
              msgParams[k-3] = (String)cur.getOutputBind( k + 10*(nCount-1) );
            }
          }

          // Entries with a null utility are popped but not reported.
          if ( strUtility != null  )
          {
            if ( rsE != null )
            {
              // Need to check that we aren't duplicating an exception code
              // already present in the exception.

              // Existing alert codes may carry a non-numeric prefix, which is
              // stripped before comparing case-insensitively.
              boolean bDuplicate = false;
              Enumeration e = rsE.getAlerts();

              while( e != null && e.hasMoreElements() )
              {
                // if code IS present then don't add again 

                CWExceptionData data = (CWExceptionData)e.nextElement();

                strCode.length();

                // UTILITY/CODE match ?
                String strCurrCode = data.getCode(); 
                // Strips leading non-digit characters but always keeps at least one. For example,
                // "RSJ-123" becomes "123" before the case-insensitive comparison with strCode.
                while ( strCurrCode.length() > 1 &&
                        !Character.isDigit( strCurrCode.charAt(0) ) )
                {
                  strCurrCode = strCurrCode.substring(1);
                }

                if ( strCurrCode.equalsIgnoreCase( strCode ) )
                {
                  bDuplicate = true;
                  break;
                }
              }

              if ( !bDuplicate )
              {
                rsE.addAlert( this, strUtility, strCode, msgParams );

                if( CWLog.TRACE_LEVEL_1 )
                {
                  CWLog.trace( 1, this,
                               CWLogCategory.SQL_CLIENT,
                               "RM Error message on Close Activity " );
                  CWLog.trace( 1, this,
                               CWLogCategory.SQL_CLIENT,
                               strUtility + "-" + 
                               strCode + " " +  msgParams );
                } // levels
              } // duplicate
            } // rsE
            else
            {
              rsE = new ReposServiceException( this, strUtility, strCode, msgParams );

              if( CWLog.TRACE_LEVEL_1 )
              {
                CWLog.trace( 1, this,
                             CWLogCategory.SQL_CLIENT,
                             "RM Error message on Close Activity " );
                CWLog.trace( 1, this,
                             CWLogCategory.SQL_CLIENT,
                             strUtility + "-" + 
                             strCode + " " +  msgParams );
              }
            } // rsE null
          } // strUtility
        }

      } // error
      }
      finally
      {
        cur.close();
      }
    }
    catch(ReposServiceException eRSErrorOnHandlingErrors)
    {
      CWLog.cwAssert( this, false,
                              "getMessagesFromRMErrorStack:exception thrown trying to build up error " +
                              eRSErrorOnHandlingErrors );

      // Do not do anything to the incoming exception
      if( rsE == null )
      {
        // A failure while reading the stack leaves any incoming exception as it was. A new
        // exception is created only when there was none, so callers still get a non-null result.
        rsE = new ReposServiceException( this, IReposException.RSJ_RETRIEVING_DATABASE_ERRORS, null );
      }
    }

    return rsE;

  } // getMessagesFromRMErrorStack()

  /*
  *   Return true if the activity is stored in the m_activities object.
  */
  public boolean contains(GID gidActivityId)
  {
    for(int nCount=0; nCount<m_numact; nCount++)
    {
      // Compares references, so only the same GID objects stored by openActivity match, not equal
      // GIDs from elsewhere.
      if( m_activities[nCount] == gidActivityId )
	      return true;
    }
    return false;
  }

} // TransactionService
