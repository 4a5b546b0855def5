/*
 * Represents a conditional expression node with a criteria and two branches. parse reads the
 * criteria, the then-branch and the else-branch in that order. typeCheck requires a bool criteria
 * and equal branch types, and records that type as the node's own. emitCode lays out both branches
 * around a conditional jump so that only one of them runs. The three children are also reachable
 * by index 0 to 2 for generic tree walks.
 */
package mathc;

import java.io.IOException;
import java.util.NoSuchElementException;

class IfElseStatement extends Node
{
	private Node criteria;
	private Node branch1;
	private Node branch2;

	//syntax  :   statement if statement else statement
	static Node parse(ParserContext pcontext) 
		throws IOException, Lexer.Exception, ParserContext.Exception
	{		
		// parse criteria
		Node criteria = Statement.parse(pcontext);
		// parse if
		if(pcontext.getToken() != Lexer.TT_THEN)
			throw new ParserContext.Exception(pcontext, ParserContext.THEN_EXPECTED, "IfElseStatement.parse()");
		// Each keyword check looks at the current token and only then consumes it, so the next
		// Statement.parse starts on the token after 'then'. A missing keyword raises the parser
		// exception instead of building a node.
		pcontext.getNextToken();
		// parse branch1
		Node branch1 = Statement.parse(pcontext);
		// parse else
		if(pcontext.getToken() != Lexer.TT_ELSE)
			throw new ParserContext.Exception(pcontext, ParserContext.ELSE_EXPECTED, "IfElseStatement.parse()");
		pcontext.getNextToken();
		// parse branch2
		Node branch2 = Statement.parse(pcontext);
		
		// The node is built without a type; typeCheck assigns it later.
		return new IfElseStatement(pcontext, criteria, branch1, branch2);
	}

	/**
	 * Used by clone so that a copy keeps the type already found by typeCheck.
	 */
	IfElseStatement(ParserContext pcontext, TypeDescriptor type, Node criteria_, Node branch1_, Node branch2_)
	{
	
		super(pcontext, type);
		criteria = criteria_;
		branch1 = branch1_;
		branch2 = branch2_;
	}

	IfElseStatement(ParserContext pcontext, Node criteria_, Node branch1_, Node branch2_)
	{
		super(pcontext);
		criteria = criteria_;
		branch1 = branch1_;
		branch2 = branch2_;
	}

	int getNumSubNodes()
	{
		return 3;
	}
	
    /**
     * Index 0 is the criteria, 1 the then-branch and 2 the else-branch, matching the count of 3
     * from getNumSubNodes; any other index throws.
     */
    Node getSubNode(int index) throws NoSuchElementException
    {
    	switch(index)
    	{
    	case 0:
    		return criteria;
    	case 1:
    		return branch1;
    	case 2:
    		return branch2;
   		default:
    		throw new NoSuchElementException();
    	}
    }
    
    /**
     * Replaces a child in place, using the same index layout as getSubNode; no type check is
     * repeated here.
     */
    void setSubNode(int index, Node subNode) throws NoSuchElementException
    {
    	switch(index)
    	{
    	case 0:
    		criteria = subNode;
    		break;
    	case 1:
    		branch1 = subNode;
    		break;    		
    	case 2:
    		branch2 = subNode;
    		break;
   		default:
    		throw new NoSuchElementException();
    	}
    }

	public String toString()
	{
		return new StringBuffer().append("IFELSE (").append(criteria.toString()).append(", ").append(branch1.toString()).append(", ").append(branch2.toString()).append(")").toString();
	}

    /**
     * - criteria must be bool
     * - both branches must have the same type
     */
	TypeDescriptor typeCheck(TypeChecker tchecker) throws ParseException
	{
		super.typeCheck(tchecker);
		TypeDescriptor criteriaType = criteria.typeCheck(tchecker);
		// The criteria is compared by identity with the bool singleton, so any other type, int
		// included, is a mismatch. The branches are checked only after that, and their types must
		// be equal: an int branch paired with a float branch is rejected rather than widened.
		if(criteriaType == BoolDescriptor.getInstance())
		{
			TypeDescriptor b1Type = branch1.typeCheck(tchecker);
			TypeDescriptor b2Type = branch2.typeCheck(tchecker);
			if(b1Type.equals(b2Type))
				return type = b1Type;
			else
				throw new TypeChecker.Exception(tchecker, TypeErrorConstants.TYPE_MISMATCH, "IfElseStatement.typeCheck()");
		}
		else
			throw new TypeChecker.Exception(tchecker, TypeErrorConstants.TYPE_MISMATCH, "IfElseStatement.typeCheck()");
	}

	void emitCode(CodeGenerator cgen) throws IllegalArgumentException, CodeGenerator.Exception
	{
		// Both labels are allocated before any child emits code, so conditionals nested inside the
		// children get distinct labels. Layout: criteria, jf to labelfalse, branch1, jump to
		// labelend, labelfalse, branch2, labelend.
		int labelfalse = cgen.newLabel();
		int labelend = cgen.newLabel();
		criteria.emitCode(cgen);
		cgen.jf(labelfalse);
		branch1.emitCode(cgen);
		cgen.j(labelend);
		cgen.setLabel(labelfalse);
		branch2.emitCode(cgen);
		cgen.setLabel(labelend);
	}

	public Object clone()
	{
		// Deep copy: every child is cloned, and the computed type is passed through.
		return new IfElseStatement(pcontext, getType(), (Node)criteria.clone(), (Node)branch1.clone(), (Node)branch2.clone());
	}
}
