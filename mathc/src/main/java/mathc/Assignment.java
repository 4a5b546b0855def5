/*
 * Stores the right operand's value at the offset of the Temporary on the left.
 */
package mathc;

class Assignment extends Binary
{
	Assignment(ParserContext p,Node n1,Node n2)
	{
		super(p,n1,n2);
	}

	public String toString()
	{
		return(operand1.toString()+" := "+operand2.toString());
	}
	
	@Override
	void emitCode(CodeGenerator gen) throws IllegalArgumentException,CodeGenerator.Exception
	{
		operand2.emitCode(gen);
		// The left operand must be a Temporary, and the right operand's type picks the store
		// instruction.
		operand2.getType().emitStL(gen,((Temporary)operand1).getOffset());
	}
	
	public Object clone()
	{
		return(new Assignment(pcontext,(Node)operand1.clone(),(Node)operand2.clone()));
	}
}
