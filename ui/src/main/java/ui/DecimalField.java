/*
 * A text field holding a decimal number, with its text written and read back through one
 * NumberFormat. The same format drives the FormattedDocument installed in the constructor.
 */
package ui;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

public class DecimalField extends JTextField {

    private NumberFormat format;

    public DecimalField(double value, int columns, NumberFormat format) {
	super(columns);
	setDocument(new FormattedDocument(format));
	this.format = format;
	setValue(value);
    }

    public DecimalField(double value, int columns) {
	this(value, columns, NumberFormat.getInstance());
    }

    public double getValue() {
	// Text that cannot be parsed gives 0.0 after a beep and a stderr message, so callers cannot
	// tell a real zero from an error.
	double retVal = 0.0;
	try {
	    retVal = format.parse(getText()).doubleValue();
	} catch (ParseException e) {
	    Toolkit.getDefaultToolkit().beep();
	    System.err.println("getValue: could not parse: " + getText());
	}
	return retVal;
    }

    public void setValue(double value) {
	setText(format.format(value));
    }
}
