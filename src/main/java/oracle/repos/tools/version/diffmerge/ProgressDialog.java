package oracle.repos.tools.version.diffmerge;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A window that shows the progress of a long task: a bar that steps on, and what is being done.
 */
public class ProgressDialog extends JDialog
{
    private final JProgressBar m_bar = new JProgressBar();
    private final JLabel m_label = new JLabel(" ");

    public ProgressDialog(Frame owner, String strTitle, int nMaximum)
    {
        super(owner, strTitle, false);
        m_bar.setMaximum(nMaximum);
        getContentPane().add(m_label, BorderLayout.NORTH);
        getContentPane().add(m_bar, BorderLayout.CENTER);
        pack();
    }

    public void reset()
    {
        m_bar.setValue(0);
        m_label.setText(" ");
    }

    public void step(int nIncrement, String strLabel)
    {
        m_bar.setValue(m_bar.getValue() + nIncrement);
        m_label.setText(strLabel);
    }
}
