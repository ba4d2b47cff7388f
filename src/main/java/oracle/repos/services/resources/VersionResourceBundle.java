/*
 * Holds the version service's own message keys and chains to the service bundle for any key it
 * lacks, so a single lookup through this bundle also reaches the JR- coded messages.
 */
package oracle.repos.services.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class VersionResourceBundle extends ListResourceBundle{

  public  VersionResourceBundle(){
    super();
    // The parent is fetched through getBundle for the default locale; if it cannot be found,
    // MissingResourceException escapes this constructor.
    setParent(
      ResourceBundle.getBundle("oracle.repos.services.resources.ServiceResourceBundle"));
  }
  /***Exposing the static object****/
  public Object[][] getContents(){
    return contents;
  }

  final static Object[][] contents = {
    {"MODULE_NAME"          ,"VersionService"},
    {"INTERNAL_ERROR"       ,"An unexpected internal error occurred"},
    {"NO_REGISTERED_HANDLER","There is no registered handler for the type specified"},
    {"NOT_CHECKED_IN"       ,"The object specifed is not checked in"},
    {"NOT_CHECKED_OUT"      ,"The object specifed is not checked out"},
    {"NOT_AT_TIP"           ,"The object specifed is not at the tip"},
    {"BRANCH_NOT_ALLOWED"   ,"Branching in not allowed in this context"},
    {"TRACK_CONFIG_NOT_CHECKED_OUT"
                            ,"The configuration is tracking and not checked out"},
    {"MERGE_NEEDED"         ,"Merge is required for this action"}
  };
}
