/*
 * Base for two-operand nodes, exposing the operands as subnodes 0 and 1 so generic tree code can
 * read and replace them.
 */
package mathc;

class Binary extends Node 
{
	protected Node operand1,operand2;
	
	/**
	 * AndExpression and CompareExpression clone through this form to keep the checked type, while
	 * their parsers use the untyped form below.
	 */
	Binary(ParserContext pcontext,TypeDescriptor type,Node operand1,Node operand2) 
	{
		super(pcontext,type);
		
		this.operand1=operand1;
		this.operand2=operand2;
	}
	
	Binary(ParserContext pcontext,Node operand1,Node operand2) 
	{
		super(pcontext);
		
		this.operand1=operand1;
		this.operand2=operand2;
	}
	
	int getNumSubNodes() 
	{
		return(2);
	}
	
	Node getSubNode(int n) throws java.util.NoSuchElementException
	{
		switch(n) 
		{
			case(0):
				return(operand1);
    		case(1):
    			return(operand2);
		}
		// Any index other than 0 or 1 ends here.
		throw(new java.util.NoSuchElementException());
	}
	
	void setSubNode(int n,Node newNode) throws java.util.NoSuchElementException 
	{
		switch(n) 
		{
			case(0):
				operand1=newNode;
				break;
			case(1):
				operand2=newNode;
				break;
			default:
				throw(new java.util.NoSuchElementException());
		}
	}
}
