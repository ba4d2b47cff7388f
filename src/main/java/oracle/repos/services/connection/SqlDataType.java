/*
 * Integer codes named for SQL data kinds, numbered zero to five, shared as constants.
 */
package oracle.repos.services.connection;

interface SqlDataType
{
    int sql_unknown             = 0;
    int sql_string              = 1;
    int sql_date                = 2;
    int sql_number              = 3;
    int sql_raw                 = 4;   
    int sql_string_with_length  = 5; 
}
