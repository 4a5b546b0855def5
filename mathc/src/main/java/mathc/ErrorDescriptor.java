/*
 * Shared single type descriptor for failed typing; it prints as "error" and is reached through
 * getInstance.
 */
package mathc;

class ErrorDescriptor extends TypeDescriptor
{
    private static ErrorDescriptor instance_ = new ErrorDescriptor();

    public final static TypeDescriptor getInstance()
    {
	return instance_;
    }

    public String toString()
    {
	return "error";
    }
}
