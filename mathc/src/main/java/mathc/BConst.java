/*
 * Boolean literal node whose type is always the bool descriptor; subclasses supply the value, and
 * emitCode pushes the matching true or false constant.
 */
package mathc;

abstract class BConst extends Node
{
	abstract boolean getValue();
	
	BConst(ParserContext p)
	{
		super(p,BoolDescriptor.getInstance());
	}

	public String toString()
	{
		return(getValue()==true ? "TRUE" : "FALSE");
	}
	
	TypeDescriptor typeCheck(TypeChecker c) throws ParseException
	{
		super.typeCheck(c);
		return(type);
	}
	
	void emitCode(CodeGenerator gen) throws IllegalArgumentException,CodeGenerator.Exception
	{
		if(getValue()==true) {
			gen.pusht();
		} else {
			gen.pushf();
		}
	}
}
