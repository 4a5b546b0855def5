/*
 * Plain text document that accepts an insertion or removal only if the resulting text still parses
 * with the given Format. Otherwise it beeps, logs the rejected text to standard error and leaves
 * the content unchanged.
 */
package ui;

import java.awt.Toolkit;
import java.text.Format;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FormattedDocument extends PlainDocument
{
    private Format format;
	
    public FormattedDocument(Format format)
    {
        this.format = format;
    }

    public Format getFormat() 
    { 
        return format; 
    }
    
    public void insertString(int offset, String str, AttributeSet a) 
        throws BadLocationException
    {
        // Builds the text as it would be after the edit; offset must lie within 0..length, or
        // substring throws.
        String currentText = getText(0, getLength());
        String beforeOffset = currentText.substring(0, offset);
        String afterOffset = currentText.substring(offset, currentText.length());
        String proposedResult = beforeOffset + str + afterOffset;
        try 
        {
            // Format.parseObject(String) needs only a parsable start of the text, so text with a
            // trailing unparsable part can still pass; only a ParseException rejects the edit.
            format.parseObject(proposedResult);
            super.insertString(offset, str, a);
        } 
        catch (ParseException e) 
        {
            Toolkit.getDefaultToolkit().beep();
            System.err.println("insertString: could not parse: "
                               + proposedResult);
        }
    }

    public void remove(int offset, int length) 
        throws BadLocationException 
    {
        String currentText = getText(0, getLength());
        String beforeOffset = currentText.substring(0, offset);
        String afterOffset = currentText.substring(length + offset,
                                                   currentText.length());
        String proposedResult = beforeOffset + afterOffset;
        try 
        {
            // An empty result skips parsing, so the field can be cleared completely. Removing the
            // '.' from "3.5" checks "35".
            if (proposedResult.length() != 0)
            {
                format.parseObject(proposedResult);
            }
            super.remove(offset, length);
        } 
        catch (ParseException e) 
        {
            Toolkit.getDefaultToolkit().beep();
            System.err.println("remove: could not parse: " + proposedResult);
        }
    }
 
} // class FormattedDocument
