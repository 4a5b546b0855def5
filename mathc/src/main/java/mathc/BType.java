/*
 * Node for the BOOL type keyword; type checking resolves it to the shared bool descriptor.
 */
package mathc;

class BType extends Node
{
	BType(ParserContext p)
	{
		super(p);
	}

	public String toString()
	{
		return("BOOL");
	}

	TypeDescriptor typeCheck(TypeChecker c) throws ParseException
	{
		super.typeCheck(c);
		
		type=BoolDescriptor.getInstance();
		
		return(type);
	}
}
