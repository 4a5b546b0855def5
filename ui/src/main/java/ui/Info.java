/*
 * Builds one shared instance, when the class is first used, holding a logo panel (logo image over
 * the release string) and a scroll pane showing a page loaded from a configured URL. The about
 * dialog and the startup splash window both show the same logo panel object. showAboutDialog
 * blocks until the user closes it, and showStartupLogo blocks the calling thread for the given
 * number of seconds.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

class Info
{
    /**
     * Created eagerly, so the logo resource, the version string and the about URL are all looked
     * up as soon as Info is first referenced.
     */
    private static Info instance_ = new Info();

    private JPanel logo_;
    private JScrollPane about_;

    Info()
    {
        JLabel logo = new JLabel(ResourceManager.getIcon("logo"));
        JLabel version = new JLabel("Release " + Version.getVersionString(),
                                    SwingConstants.RIGHT);

        logo_ = new JPanel();
        logo_.setLayout(new BorderLayout());
        logo_.add(logo, BorderLayout.CENTER);
        logo_.add(version, BorderLayout.SOUTH);

        JEditorPane about = new JEditorPane();
        about.setEditable(false);
        // Declared outside the try so the error message can name the URL; if the string lookup
        // itself fails, the message shows null.
        String url = null;
        try {
            url = ResourceManager.getString("info-about-url");
            about.setPage(new URL(url));
        }
        catch (Exception ex) {
            System.err.println(ResourceManager.getErrorMessage("file-not-found")
                    + ": " + url);
        }
        about_ = new JScrollPane(about);
        about_.setPreferredSize(new Dimension(400, 80));
    }

    JPanel getLogo()
    {
        return logo_;
    }

    JScrollPane getAbout()
    {
        return about_;
    }

    static Info getInstance()
    {
        return instance_;
    }

    static void showAboutDialog()
    {
        final JDialog adialog = new JDialog(App.getInstance());
        adialog.getContentPane().setLayout(new BorderLayout());
        // The same panel objects are added each time; a Swing component has only one parent, so
        // adding it here takes it out of any earlier container, such as the splash window.
        adialog.getContentPane().add(Info.getInstance().getLogo(), BorderLayout.NORTH);
        adialog.getContentPane().add(Info.getInstance().getAbout(), BorderLayout.CENTER);
        JPanel blp = new JPanel();
        JButton ok = new JButton();
        ResourceManager.setIconForButton("none", ok);
        ok.setToolTipText(ResourceManager.getToolTip("close"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                adialog.setVisible(false);
            }
        });
        blp.setLayout(new FlowLayout());
        blp.add(ok);
        adialog.getContentPane().add(blp, BorderLayout.SOUTH);
        // Because the dialog is modal, setVisible(true) below does not return until the ok button
        // hides it, so dispose runs only after the dialog is closed.
        adialog.setModal(true);
        adialog.setResizable(false);
        adialog.pack();
        adialog.setVisible(true);
        adialog.dispose();
    }

    static void showStartupLogo(int delay)
    {
        JWindow logo = new JWindow();
        logo.getContentPane().add(getInstance().getLogo());
        logo.pack();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window; for example, a 1280x1024 screen and a 400x200 window give the
        // location (440, 412).
        logo.setLocation((screenDim.width - logo.getWidth()) / 2, (screenDim.height - logo.getHeight()) / 2);
        logo.setVisible(true);
        logo.toFront();
        try {
            // The delay is in seconds, so 5 sleeps 5000 ms; an interruption ends the wait early
            // without any message.
            Thread.sleep(delay * 1000);
        }
        catch (Exception ex) {
        }
        logo.dispose();
    }

    /**
     * Shows the splash for five seconds, then the about dialog, in that order.
     */
    static void main(String[] args)
    {
        showStartupLogo(5);
        showAboutDialog();
    }
}
