/*
 * Node for the FLOAT type keyword; it carries no type until typeCheck sets and returns the float
 * descriptor.
 */
package mathc;

class FType extends Node
{
    FType(ParserContext pcontext)
    {
	super(pcontext);
    }

    public String toString()
    {
	return "FLOAT";
    }

    TypeDescriptor typeCheck(TypeChecker tc) throws ParseException
    {
	super.typeCheck(tc);
	type = FloatDescriptor.getInstance();
	return type;
    }
}
