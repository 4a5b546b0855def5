/*
 * Boolean constant node whose value is always false.
 */
package mathc;

class False extends BConst
{
    False(ParserContext pcontext)
    {
	super(pcontext);
    }

    boolean getValue()
    {
	return false;
    }

    public Object clone()
    {
	return new False(pcontext);
    }
}
