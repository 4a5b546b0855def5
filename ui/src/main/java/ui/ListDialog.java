/*
 * Builds a single non-modal dialog listing items, once, when the class is first used, with the
 * application window's frame as its parent. Items are replaced through the static updateDialog.
 * The plot button, the default button and a double click all pass the selected item, cast to
 * Function, to the application's plotCB; the ok button only hides the dialog, so the list survives
 * between showings.
 */
package ui;

import graph3d.Function;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListDialog extends JDialog
{
    /**
     * The only instance; the private constructor means callers use the static methods.
     */
    private static ListDialog dialog_;
    static {
        Frame parent = JOptionPane.getFrameForComponent(App.getInstance());
        dialog_ = new ListDialog(parent, ResourceManager.getDialogString("plot"),
                                         ResourceManager.getDialogString("defined-functions"));
    }

    public static void showDialog()
    {
        dialog_.setVisible(true);
    }

    /**
     * Replaces the whole contents; setListData installs a new list model on each call, so any
     * earlier selection is lost.
     */
    public static void updateDialog(Object[] fs)
    {
        dialog_.setItems(fs);
        dialog_.repaint();
    }

    // -----------------------------------------------------------------------

    private JList list_;

    /**
     * A value at or beyond the list size leaves the selection unchanged.
     */
    public void setValue(int value)
    {
        list_.setSelectedIndex(value);
    }

    private void setItems(Object[] items)
    {
        list_.setListData(items);
    }

    private ListDialog(Frame parent, String title, String text)
    {
        super(parent, title, false);

        // create ok button
        final JButton ok = new JButton();
        ResourceManager.setIconForButton("none", ok);
        ok.setToolTipText(ResourceManager.getToolTip("close"));

        // create plot button
        final JButton plot = new JButton();
        ResourceManager.setIconForButton("plot", plot);
        plot.setToolTipText(ResourceManager.getToolTip("plot-it"));

        // add callback to ok button
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                dialog_.setVisible(false);
            }
        });

        // add callback to plot button
        plot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // getSelectedValue returns the lowest selected item, or null when none is
                // selected; an item that is not a Function throws ClassCastException here.
                App.getInstance().plotCB((Function)list_.getSelectedValue());
            }
        });

        // make plot default
        getRootPane().setDefaultButton(plot);

        // a list with scroll bars; double click plots
        list_ = new JList();
        // A contiguous range can be selected, but only its first item is plotted.
        list_.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list_.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                // The first click of the pair has already selected the row, so doClick plots that
                // row just as the button would.
                if (ev.getClickCount() == 2) plot.doClick();
            }
        });
        JScrollPane asp = new JScrollPane(list_);
        // Giving the same preferred and minimum size of 250x160 stops BoxLayout from shrinking the
        // list.
        asp.setPreferredSize(new Dimension(250, 160));
        asp.setMinimumSize(new Dimension(250, 160));
        asp.setAlignmentX(Component.LEFT_ALIGNMENT);

        // create panel
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        final JLabel label = new JLabel(text);
        label.setLabelFor(list_);
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(0,5)));
        panel.add(asp);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // add the buttons
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(plot);

        // add the panel and buttons to content pane
        Container contentPane = getContentPane();
        contentPane.add(panel, BorderLayout.CENTER);
        contentPane.add(buttons, BorderLayout.SOUTH);

        // pack everything
        pack();
    }
}
