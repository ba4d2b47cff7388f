package oracle.repos.tools.cws.alert;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.repos.tools.cws.international.CWResourcePicker;

/**
 * One alert: a key with its utility code and parameters. Its message is the literal text when one
 * is set, else the key's text in the resource picker or the package's bundle with the parameters
 * put in, else the code followed by the parameters.
 */
public class CWAlertData extends CWExceptionData
{
    private Object m_objectRef;
    private String m_strPackageName;
    private String m_strKey;
    private String m_strUtilityCode;
    private String m_strErrorMessageText;
    private String[] m_arrMsgParams;
    private String[] m_arrCauseParams;
    private String[] m_arrActionParams;
    private CWResourcePicker m_rp;

    public void setObjectRef(Object objectRef) { m_objectRef = objectRef; }
    public void setPackageName(String strPackageName) { m_strPackageName = strPackageName; }
    public void setKey(String strKey) { m_strKey = strKey; }
    public void setUtilityCode(String strUtilityCode) { m_strUtilityCode = strUtilityCode; }
    public void setErrorMessageText(String strText) { m_strErrorMessageText = strText; }
    public void setMsgParams(String[] arrParams) { m_arrMsgParams = arrParams; }
    public void setCauseParams(String[] arrParams) { m_arrCauseParams = arrParams; }
    public void setActionParams(String[] arrParams) { m_arrActionParams = arrParams; }
    public void setRP(CWResourcePicker rp) { m_rp = rp; }

    public String getCode()
    {
        return m_strUtilityCode == null ? m_strKey : m_strUtilityCode + "-" + m_strKey;
    }

    public String getMessage()
    {
        if (m_strErrorMessageText != null)
            return getCode() + ": " + m_strErrorMessageText.trim();

        String strText = lookup(m_strKey);
        // The parameters given in the cause slot stand in for the message's when it has none.
        String[] arrParams = m_arrMsgParams != null ? m_arrMsgParams : m_arrCauseParams;
        if (strText != null)
            return arrParams == null ? strText : MessageFormat.format(strText, (Object[]) arrParams);

        StringBuffer strMessage = new StringBuffer(String.valueOf(getCode()));
        if (arrParams != null)
        {
            strMessage.append(':');
            for (int n = 0; n < arrParams.length; n++)
                strMessage.append(n == 0 ? " " : ", ").append(arrParams[n]);
        }
        return strMessage.toString();
    }

    private String lookup(String strKey)
    {
        if (strKey == null)
            return null;
        if (m_rp != null)
            return m_rp.getString(strKey);
        if (m_strPackageName != null)
        {
            try
            {
                return ResourceBundle.getBundle(m_strPackageName).getString(strKey);
            }
            catch (RuntimeException e)
            {
                // no bundle or no such key: the code stands for the text
            }
        }
        return null;
    }

    public String toString()
    {
        return getMessage();
    }
}
