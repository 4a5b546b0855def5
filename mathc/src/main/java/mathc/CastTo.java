/*
 * Node that converts its operand's value to a target type fixed at construction.
 */
package mathc;

// We cast expressions to a certain type.
class CastTo extends UnaryNode
{
	CastTo(ParserContext pcontext,TypeDescriptor type,Node operand)
	{
		super(pcontext,type,operand);
	}
	
	public String toString()
	{
		return("("+getType().toString()+")("+operand.toString()+")");
	}
	
	TypeDescriptor typeCheck(TypeChecker c) throws ParseException
	{
		super.typeCheck(c);		// Check validity of all subnodes.
		
		// The result is the requested type, not the operand's; castTo on the operand's descriptor
		// is not consulted here.
		return(type);
	}

	void emitCode(CodeGenerator gen) throws IllegalArgumentException,CodeGenerator.Exception
	{
		operand.emitCode(gen);
		operand.getType().emitCastTo(gen,type);
	}
	
	public Object clone()
	{
		return(new CastTo(pcontext,getType(),(Node)operand.clone()));
	}
}
