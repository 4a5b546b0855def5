/*
 * Builds a single non-modal dialog with an editable text area, once, when the class is first used,
 * and parents it to the frame that holds the application window. The static showDialog and
 * updateDialog methods act on that one instance. Its buttons either hide the dialog or pass the
 * selected text or the whole text to the application's newCB callback. Closing only hides the
 * dialog, so its text is kept between showings.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InputDialog extends JDialog
{
    /**
     * The only instance; the constructor is private, so all outside access goes through the static
     * methods.
     */
    private static InputDialog dialog_;
    static {
        // getFrameForComponent walks up to the frame that owns the application window, so
        // App.getInstance() must already work when this class loads.
        Frame parent = JOptionPane.getFrameForComponent(App.getInstance());
        dialog_ = new InputDialog(parent, ResourceManager.getDialogString("define"),
                                      ResourceManager.getDialogString("enter-code"));
    }

    public static void showDialog()
    {
        dialog_.setVisible(true);
    }

    public static void updateDialog(String text)
    {
        dialog_.setText(text);
        dialog_.repaint();
    }

    // -----------------------------------------------------------------------

    private JTextArea textarea_;

    public void setText(String content)
    {
        textarea_.setText(content);
    }

    private InputDialog(Frame parent, String title, String text)
    {
        // Passing false makes the dialog non-modal, so showDialog returns at once and the main
        // window stays usable.
        super(parent, title, false);

        // create ok button
        final JButton ok = new JButton();
        ResourceManager.setIconForButton("none", ok);
        ok.setToolTipText(ResourceManager.getToolTip("close"));

        // create define button
        final JButton define = new JButton();
        ResourceManager.setIconForButton("define", define);
        define.setToolTipText(ResourceManager.getToolTip("define-selected"));

        // create define-all button
        final JButton defineall = new JButton();
        ResourceManager.setIconForButton("define-all", defineall);
        defineall.setToolTipText(ResourceManager.getToolTip("define-all"));

        // add callback to ok button
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                dialog_.setVisible(false);
            }
        });

        // add callback to define button
        define.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // getSelectedText returns null when nothing is selected, so newCB can receive null
                // here.
                App.getInstance().newCB(textarea_.getSelectedText());
            }
        });

        // add callback to define-all button
        defineall.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                App.getInstance().newCB(textarea_.getText());
            }
        });

        // make defineall default
        getRootPane().setDefaultButton(defineall);

        // a text area with scroll bars
        textarea_ = new JTextArea();
        textarea_.setEditable(true);
        JScrollPane asp = new JScrollPane(textarea_);
        // Giving the same preferred and minimum size of 300x300 keeps BoxLayout from shrinking the
        // scroll pane below that.
        asp.setPreferredSize(new Dimension(300, 300));
        asp.setMinimumSize(new Dimension(300, 300));
        // BoxLayout lines up its children by their X alignment; left alignment keeps the scroll
        // pane flush with the panel's left edge.
        asp.setAlignmentX(Component.LEFT_ALIGNMENT);

        // create panel
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        final JLabel label = new JLabel(text);
        label.setLabelFor(textarea_);
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(0,5)));
        panel.add(asp);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // add the buttons
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(define);
        buttons.add(defineall);

        // add the panel and buttons to content pane
        Container contentPane = getContentPane();
        contentPane.add(panel, BorderLayout.CENTER);
        contentPane.add(buttons, BorderLayout.SOUTH);

        // pack everything
        pack();
    }

}
