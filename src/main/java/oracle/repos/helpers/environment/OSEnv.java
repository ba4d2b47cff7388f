package oracle.repos.helpers.environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Connect settings of the operating system's environment.
 */
public class OSEnv
{
    /**
     * A value of the system registry. There is no registry on this system, so it is always null.
     */
    public static String evaluateRegistryValue(String strKey, String strValueName)
    {
        return null;
    }

    /**
     * The address "(DESCRIPTION=...)" that the alias names in tnsnames.ora in the folder of
     * $TNS_ADMIN, without blanks; null when the file or the alias is not there. An alias matches
     * with or without its domain, in any case.
     */
    public static String TnsAliasToAddress(String strAlias)
    {
        String strDir = System.getenv("TNS_ADMIN");
        if (strDir == null || strAlias == null)
            return null;
        String strText;
        try
        {
            strText = new String(Files.readAllBytes(new File(strDir, "tnsnames.ora").toPath()));
        }
        catch (IOException e)
        {
            return null;
        }
        strText = strText.replaceAll("#[^\n]*", "").replaceAll("\\s", "");
        int nPos = 0;
        while (nPos < strText.length())
        {
            int nEquals = strText.indexOf('=', nPos);
            if (nEquals < 0)
                return null;
            // The entry's address runs to the bracket that closes its first one.
            int nDepth = 0;
            int nEnd = nEquals + 1;
            do
            {
                if (nEnd >= strText.length())
                    return null;
                char c = strText.charAt(nEnd++);
                if (c == '(')
                    nDepth++;
                else if (c == ')')
                    nDepth--;
            } while (nDepth > 0);
            String[] arrNames = strText.substring(nPos, nEquals).split(",");
            for (int n = 0; n < arrNames.length; n++)
            {
                String strName = arrNames[n];
                if (strName.equalsIgnoreCase(strAlias) || strName.toUpperCase().startsWith(strAlias.toUpperCase() + "."))
                    return strText.substring(nEquals + 1, nEnd);
            }
            nPos = nEnd;
        }
        return null;
    }
}
