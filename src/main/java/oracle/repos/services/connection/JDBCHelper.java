/*
 * Converts values between the repository's own types (GID, RID, RDate, RBlob, RClob, RBfile) plus
 * String and Integer, and JDBC statements and result sets. getSQLTypeForClass turns a Java class
 * into a java.sql.Types code, and setValueAsValidType uses that code, through the singleton, to
 * choose how an input parameter is bound. The two getValueAsValidType overloads go the other way:
 * a ResultSet column is read according to its declared SQL type, and a CallableStatement
 * out-parameter is read according to the runtime class of the returned object. Every SQLException
 * is rethrown as a ReposServiceException. All methods share static Class fields that are resolved
 * lazily through classForName.
 */
package oracle.repos.services.connection;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RBfile;
import oracle.repos.services.RBlob;
import oracle.repos.services.RClob;
import oracle.repos.services.RDate;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.sql.BFILE;

/***************************************************************************/
/****** JDBCHelper class ******/
/**
 * JDBCHelper provides internal SQL commands, for dealing with the datatype
 * differences between the Repository and the database.
 * This class is internal.
 */
public class JDBCHelper
{
   // singleton instance
   private static JDBCHelper s_instance = new JDBCHelper();

   /**** data members ****/
   private static final String NULL_STRING = "";

   // SQL type code used for BFILE values (Oracle specific)
   private static final int SQL_TYPE_BFILE = -13;

   /**
    * Matches by exact Class identity, not instanceof, so a subclass is rejected. For example,
    * java.sql.Timestamp is not the same Class as java.sql.Date, so it falls through to the
    * exception. BFILE-like classes map to the driver-specific code -13 rather than a
    * java.sql.Types constant.
    */
   static public int getSQLTypeForClass ( Class myclass )
      throws ReposServiceException
   {
      int nObjectType = 0;
      // Each operand fills its cache field on the first evaluation and reuses it afterwards, so
      // Class.forName runs at most once per field unless two threads race on the first call.
      if ( myclass ==  ((stringClass == null) ? (stringClass = JDBCHelper.classForName( "java.lang.String" )) : stringClass) )
         nObjectType = Types.VARCHAR;
      else if ( 
                 ( myclass ==  ((gidClass == null) ? (gidClass = JDBCHelper.classForName( "oracle.repos.services.GID" )) : gidClass) ) ||
                 ( myclass ==  ((ridClass == null) ? (ridClass = JDBCHelper.classForName( "oracle.repos.services.RID" )) : ridClass) )
              )
         nObjectType = Types.NUMERIC;
      else if ( myclass ==  ((integerClass == null) ? (integerClass = JDBCHelper.classForName( "java.lang.Integer" )) : integerClass) )
         nObjectType = Types.INTEGER;
      else if (
                 ( myclass == ((sqlDateClass == null) ? (sqlDateClass = JDBCHelper.classForName( "java.sql.Date" )) : sqlDateClass) ) ||
                 ( myclass == ((rDateClass == null) ? (rDateClass = JDBCHelper.classForName( "oracle.repos.services.RDate" )) : rDateClass) )
              )
         nObjectType = Types.DATE;
      else if (
                 ( myclass == ((sqlBlobClass == null) ? (sqlBlobClass = JDBCHelper.classForName( "java.sql.Blob" )) : sqlBlobClass) ) ||
                 ( myclass == ((oracleBlobClass == null) ? (oracleBlobClass = JDBCHelper.classForName( "oracle.sql.BLOB" )) : oracleBlobClass) ) ||
                 ( myclass == ((rBlobClass == null) ? (rBlobClass = JDBCHelper.classForName( "oracle.repos.services.RBlob" )) : rBlobClass) )
              )
         nObjectType = Types.BLOB;
      else if (
                 ( myclass == ((sqlClobClass == null) ? (sqlClobClass = JDBCHelper.classForName( "java.sql.Clob" )) : sqlClobClass) ) ||
                 ( myclass == ((oracleClobClass == null) ? (oracleClobClass = JDBCHelper.classForName( "oracle.sql.CLOB" )) : oracleClobClass) ) ||
                 ( myclass == ((rClobClass == null) ? (rClobClass = JDBCHelper.classForName( "oracle.repos.services.RClob" )) : rClobClass) )
              )
         nObjectType = Types.CLOB;
      else if (
                 ( myclass == ((oracleBfileClass == null) ? (oracleBfileClass = JDBCHelper.classForName( "oracle.sql.BFILE" )) : oracleBfileClass) ) ||
                 ( myclass == ((rBfileClass == null) ? (rBfileClass = JDBCHelper.classForName( "oracle.repos.services.RBfile" )) : rBfileClass) )
              )
         nObjectType = SQL_TYPE_BFILE;
      else
         throw new ReposServiceException( ((jdbcHelperClass == null) ? (jdbcHelperClass = JDBCHelper.classForName( "oracle.repos.services.connection.JDBCHelper" )) : jdbcHelperClass),
                                          IReposException.RSJ_UNKNOWN_SQL_TYPE,
                                          new String[] { myclass.toString() } );
      // Only reached when one branch matched; every other class has already thrown.
      return nObjectType;
   } // getSQLTypeForClass()


   /** get ResultSet value as specified SQL type if possible
     * Supported Types
     *    Types.VARCHAR
     *    Types.NUMERIC
     *    Types.INTEGER
     *    Types.DATE
     *    Types.BLOB
     *    Types.CLOB
     */
   static protected Object getValueAsValidType ( ResultSet rs,
                                                 int nColumnIndex,
                                                 int nColumnType,
                                                 boolean bCreateDummyObjectsForNull )
      throws ReposServiceException
   {
      Object objVal = null; // return value
      try
      {
         // getXXX() returns 0 for null number columns
         // getXXX() returns null for null object columns
         switch (nColumnType)
         {
            // RDate : ResultSet.getTimestamp()
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
               // DATE, TIME and TIMESTAMP columns are all read as a Timestamp and rewrapped as an
               // RDate built from its millisecond value, so callers always receive RDate for
               // date-like columns.
               objVal = rs.getTimestamp( nColumnIndex );
               if( objVal != null ) {
                  objVal = new RDate( ((Timestamp)objVal).getTime() );
               }
               if( objVal == null ) {
                  // A SQL NULL becomes the RDate.referenceNull() marker when dummy objects are
                  // requested, otherwise a plain null; the write path turns a null RDate back into
                  // SQL NULL.
                  objVal = ( bCreateDummyObjectsForNull ) ? RDate.referenceNull() : null;
               }
               break;

            // GID : GID.fromResultSet()
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
             // The column type is passed on, so GID.fromResultSet decides how to read each numeric
             // variant; a null result is then replaced by the GID null reference only when the
             // flag asks for it.
             objVal = GID.fromResultSet( rs, nColumnIndex, nColumnType );
             if( objVal == null ) {
               objVal = ( bCreateDummyObjectsForNull ) ?
                   GID.referenceGIDNull() : null;
             }
             break;

            // String : NlsUtil.getString()
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
               objVal = NlsUtil.getString( rs, nColumnIndex );
               if( objVal == null ) {
                  // SQL NULL is returned as the empty string when dummy objects are requested;
                  // setValueAsValidTypeInternal binds an empty string as NULL, so the value
                  // round-trips.
                  objVal = ( bCreateDummyObjectsForNull ) ? NULL_STRING : null;
               }
               break;

            // RBfile : RBfile.getParameter()
            case SQL_TYPE_BFILE:
               // The LOB and BFILE cases ignore bCreateDummyObjectsForNull; whatever getParameter
               // returns for a NULL column is passed through unchanged.
               objVal = RBfile.getParameter( rs, nColumnIndex );
               break;

            // RBlob : RBlob.getParameter()
            case Types.BLOB:
               objVal = RBlob.getParameter( rs, nColumnIndex );
               break;

            // RClob: RClob.getParameter()
            case Types.CLOB:
               objVal = RClob.getParameter( rs, nColumnIndex );
               break;

            // Integer : ResultSet.getInt()
            case Types.BIT:
            case Types.TINYINT:
            case Types.INTEGER:
            case Types.SMALLINT:
               // getInt yields 0 for SQL NULL, so these columns produce Integer 0 instead of null,
               // whatever the flag says.
               objVal = new Integer( rs.getInt( nColumnIndex ) );
               break;

            // NOT SUPPORTED
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
               // Binary columns are rejected with the same error code as an unknown type, and the
               // exception names RepositoryCursor as its source class.
               throw new ReposServiceException(
                              ((repositoryCursorClass == null) ? (repositoryCursorClass = JDBCHelper.classForName( "oracle.repos.services.connection.RepositoryCursor" )) : repositoryCursorClass),
                                               IReposException.RSJ_UNSUPPORTED_SQL_TYPE,
                                               new String[] { Integer.toString( nColumnType ) } );
            default:
               throw new ReposServiceException(
                              ((repositoryCursorClass == null) ? (repositoryCursorClass = JDBCHelper.classForName( "oracle.repos.services.connection.RepositoryCursor" )) : repositoryCursorClass),
                                               IReposException.RSJ_UNSUPPORTED_SQL_TYPE,
                                               new String[] { Integer.toString( nColumnType ) } );
         } // switch()

         return objVal;
      }
      catch ( SQLException eSQL )
      {
         objVal = null;
         // The driver exception is wrapped, so callers only have to handle ReposServiceException.
         throw new ReposServiceException( ((repositoryCursorClass == null) ? (repositoryCursorClass = JDBCHelper.classForName( "oracle.repos.services.connection.RepositoryCursor" )) : repositoryCursorClass),
                                          eSQL );
      }
   } // getValueAsValidType(ResultSet,int,int)

   // outbind handler
   static protected Object getValueAsValidType ( java.sql.CallableStatement stmt,
                                          int nColumnIndex )
      throws ReposServiceException
   {
      // Out-bind conversion chooses by the instanceof chain on the returned object, so subclasses
      // are accepted here, unlike the exact-class table in getSQLTypeForClass. A SQL NULL returns
      // null with no dummy objects, a BigDecimal becomes a GID, driver LOB and BFILE objects are
      // wrapped, and any java.util.Date, including java.sql subclasses, is returned as is.
      Object objVal = null; // return value
      try
      {
         Object obj = stmt.getObject( nColumnIndex );
         if (obj == null)
           return objVal; // null
         int nObjectType = 0;
         // convert to repository types
         if ( obj instanceof String )
            objVal = obj;
         else if ( obj instanceof Integer )
            objVal = obj;
         else if ( obj instanceof BigDecimal )
            objVal = new GID((BigDecimal)obj);
         else if ( obj instanceof Date )
            objVal = obj;
         else if ( obj instanceof Blob )
            objVal = new RBlob((Blob)obj);
         else if ( obj instanceof Clob )
            objVal = new RClob((Clob)obj);
         else if ( obj instanceof BFILE )
            objVal = new RBfile((BFILE)obj);
         else
            throw new ReposServiceException(
                                            ((repositoryCursorClass == null) ? (repositoryCursorClass = JDBCHelper.classForName( "oracle.repos.services.connection.RepositoryCursor" )) : repositoryCursorClass),
                                               IReposException.RSJ_UNKNOWN_SQL_TYPE,
                                               new String[] { obj.getClass().toString()  } );

         return objVal;
      }
      catch ( SQLException eSQL )
      {
         objVal = null;
         throw new ReposServiceException( ((repositoryCursorClass == null) ? (repositoryCursorClass = JDBCHelper.classForName( "oracle.repos.services.connection.RepositoryCursor" )) : repositoryCursorClass),
                                          eSQL );
      }
   } // getValueAsValidType


   //inbind handler
   static protected void setValueAsValidType ( RepositoryConnection aConnection,
                                               PreparedStatement aStmt,
                                               Object anObj,
                                               int nIndex )
    throws ReposServiceException, SQLException
   {
      // Delegates to the singleton because the worker is an instance method that passes this as
      // the source of its exceptions and trace output.
      s_instance.setValueAsValidTypeInternal(aConnection, aStmt, anObj, nIndex);
   }

   // work worker method
   private void setValueAsValidTypeInternal( RepositoryConnection aConnection,
         PreparedStatement aStmt,
         Object anObj,
         int nIndex ) throws ReposServiceException, SQLException
         {
      // anObj must be non-null, because getClass() is called on it, and its class must be one that
      // getSQLTypeForClass recognises, otherwise an exception is thrown before anything is bound.
      // Raw driver Blob, Clob and BFILE objects are wrapped in RBlob, RClob or RBfile so that
      // every LOB is bound through the wrapper's setParameter.
      int nObjectType = getSQLTypeForClass( anObj.getClass() );

      /** convert Repository data type to use database
         RID -> IVID (when the connection mode bit 1 is set and an IVID exists) or IRID
         RDate -> SQL Timestamp
       **/
      switch ( nObjectType )
      {
         /** BFILE **/
         case SQL_TYPE_BFILE:
            ((anObj instanceof RBfile) ? (RBfile)anObj : new RBfile((BFILE)anObj)).setParameter( aStmt, nIndex);
            break;
         /** numeric types **/
         case Types.BIT:
         case Types.TINYINT:
         case Types.BIGINT:
         case Types.NUMERIC:
         case Types.DECIMAL:
         case Types.INTEGER:
         case Types.SMALLINT:
         case Types.FLOAT:
         case Types.REAL:
         case Types.DOUBLE:
            // getSQLTypeForClass returns NUMERIC only for GID and RID, so any value that is not an
            // RID here is cast to GID.
            if (anObj instanceof RID) 
            {
               RID rid = (RID) anObj;
               // Bit value 1 of the connection mode selects the IVID. For example, mode 3 gives 3
               // & 1 = 1, so the IVID is bound if it is non-null; mode 2 gives 0, so the IRID is
               // always bound.
               if ( (aConnection.getMode() & 1) != 0 && rid.getIVID() != null)
               {
                  rid.getIVID().setParameter( aStmt, nIndex );
               } else
               {
                  rid.getIRID().setParameter( aStmt, nIndex );
               }
               break;
            }
            else // GID
            {
               ((GID) anObj).setParameter( aStmt, nIndex );
            }
            break;
         case Types.LONGVARBINARY:
         case Types.VARBINARY:
         case Types.BINARY:
            throw new ReposServiceException( this, IReposException.RSJ_UNSUPPORTED_SQL_TYPE, new String[] { Integer.toString( nObjectType ) } );
         /** Types.VARCHAR **/
         case Types.LONGVARCHAR:
         case Types.CHAR:
         case Types.VARCHAR:
            // empty strings are bound as NULL
            if ( ((String) anObj).length() > 0)
            {
               aStmt.setString( nIndex, (String) anObj );
            }
            else
            {
               // Binding an empty string as VARCHAR NULL means that an empty string and null are
               // stored the same way.
               aStmt.setNull( nIndex, Types.VARCHAR );
            }
            break;
         /** Types.DATE **/
         case Types.DATE:
         case Types.TIME:
         case Types.TIMESTAMP:
            // A date-typed value is either an RDate or a java.sql.Date, since those are the only
            // classes mapped to DATE. An RDate whose isNull() is true, such as the null reference
            // produced on the read side, is bound as a TIMESTAMP NULL, while a java.sql.Date goes
            // through setDate.
            if ( anObj instanceof RDate)
            {
               if (!((RDate) anObj).isNull())
               {
                  aStmt.setTimestamp( nIndex, (Timestamp) anObj );
               }
               else
               {
                  aStmt.setNull( nIndex, Types.TIMESTAMP );
               }
            } else
            {
               aStmt.setDate( nIndex, (java.sql.Date) anObj );
            }
            break;
         /** Types.BLOB **/
         case Types.BLOB:
            ((anObj instanceof RBlob) ? (RBlob)anObj : new RBlob((Blob)anObj)).setParameter( aStmt, nIndex);
            break;
         /** Types.CLOB **/
         case Types.CLOB:
            ((anObj instanceof RClob) ? (RClob)anObj : new RClob((Clob)anObj)).setParameter( aStmt, nIndex);
            break;
         default:
            throw new ReposServiceException( this, IReposException.RSJ_UNKNOWN_SQL_TYPE, new String[] { Integer.toString( nObjectType ) } );
      } // switch

      // The trace runs only after a successful bind, because every failing case has already
      // thrown; it records the parameter index and the value's toString.
      if ( CWLog.TRACE_LEVEL_2 )
         CWLog.trace( 2, this, CWLogCategory.SQL_BIND, "Bind Input Parameter : " + nIndex + " " + anObj);
   }

   /**
    * Callback for RBlob initialization; currently does nothing.
    */
   static public void initializeRBlob( RBlob b, Connection c )
   {}

   /**
    * Callback for RClob initialization; currently does nothing.
    */
   static public void initializeRClob( RClob b, Connection c )
   {}

   // resolves a class by name, failing with NoClassDefFoundError
   static Class classForName( String clsName )
   {
      // The checked ClassNotFoundException is turned into the NoClassDefFoundError Error, so the
      // lazy-cache expressions can call this inline without try blocks; because it is an Error,
      // catch blocks for ReposServiceException or SQLException do not intercept it.
      try { return Class.forName( clsName ); }
      catch ( ClassNotFoundException e ) { throw new NoClassDefFoundError( e.getMessage() ); }
   }

   // caches to avoid calling Class.forName()
   private static Class stringClass;
   private static Class gidClass;
   private static Class ridClass;
   private static Class integerClass;
   private static Class sqlDateClass;
   private static Class rDateClass;
   private static Class sqlBlobClass;
   private static Class oracleBlobClass;
   private static Class rBlobClass;
   private static Class sqlClobClass;
   private static Class oracleClobClass;
   private static Class rClobClass;
   private static Class oracleBfileClass;
   private static Class rBfileClass;
   /**
    * This field and repositoryCursorClass are used only as the source class handed to
    * ReposServiceException constructors.
    */
   private static Class jdbcHelperClass;
   private static Class repositoryCursorClass;
} // JDBCHelper
