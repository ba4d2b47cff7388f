package oracle.repos.services.logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import oracle.repos.tools.cws.persist.settings.CWSettings;

public class LoggerFile {

    /**
     * The constructor never throws an IOException. It prints the error instead, which leaves the
     * RandomAccessFile and File null. readLine and length then read as an empty file, while
     * writeToFile throws NullPointerException, which Logger.openLog reports as a failed open.
     */
    public LoggerFile(String strFileName, String strFileMode) {
			try {
				CWSettings csw = new CWSettings();
				String strOracleHome = csw.getOracleHome();

				if (strOracleHome == null) {
 						strOracleHome = LoggerConstants.ORAHOME;
				}
				// The file always lies under the home's repos folder: home d:\orant and name
				// Repos.log give d:\orant\repos\Repos.log, with this system's separator.
				String strFile = (strOracleHome + LoggerConstants.REPOSHOME + "\\" + strFileName).replace('\\', File.separatorChar);
				m_strCanonicalFileName = strFile;

				File file = new File(strFile);
				RandomAccessFile loggerFile 		= new RandomAccessFile(file, strFileMode);
				// A writer goes on after what the file holds; a reader starts at the top.
				if (strFileMode.indexOf('w') >= 0)
					loggerFile.seek(loggerFile.length());
				m_LoggerFile     									= loggerFile;
				m_strOraHome 											= strOracleHome;
				m_File                                                  = file;
			}
			catch(IOException ioe) {
				System.out.println("??? :"+ ioe.getMessage());
			}
    }
    public RandomAccessFile getLoggerFile() {
        return m_LoggerFile;
    }
    public void setLoggerFile(RandomAccessFile loggerFile) {
        m_LoggerFile = loggerFile;
    }
    public void writeToFile(String strContents) {
    	try {
    		// writeBytes keeps only the low eight bits of each char.
    		m_LoggerFile.writeBytes(strContents);
    	}
    	catch(IOException ioe) {
    		System.out.println(ioe.getMessage());
    	}
    }
    public String getFileCanonicalName() {
        return m_strCanonicalFileName;
    }
    public String readLine() {
    	String strLine = "";

    	try {
    	  // Returns null at end of file or when no file was opened; after an IOException the empty
    	  // string is returned instead.
    	  strLine = (m_LoggerFile == null) ? null : m_LoggerFile.readLine();
    	}
    	catch(IOException ioe) {
    		System.out.println("???: " + ioe.getMessage());
    	}

      return strLine;
    }
    public long length() {
    	long fileLength = 0L;

    	try {
    	  fileLength = (m_LoggerFile == null) ? 0L : m_LoggerFile.length();
    	}
    	catch(IOException ioe) {
    		System.out.println("???: " + ioe.getMessage());
    	}

      return fileLength;
    }
    public File getFile() {
        return m_File;
    }
	/* instance variables */
	private RandomAccessFile m_LoggerFile = null;
	private String m_strOraHome = LoggerConstants.ORAHOME;
	private String m_strCanonicalFileName = "";
  private File   m_File = null;
 };
