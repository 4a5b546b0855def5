/*
 * Parses a call written as a primary followed by a parenthesised, comma-separated argument list.
 * typeCheck records each argument's type in arg_types, and the callee's type turns them into the
 * call's result type. emitCode hands the callee, its arguments and those recorded types to the
 * callee type's emitNnaryCall. typeCheck must therefore run before emitCode. optimize may replace
 * the call with inlined code when the callee names an inlineable definition.
 */
package mathc;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

class FunCall extends Node
{
    /**
     * Constant true for the argument loop, which ends only by return or throw.
     */
    private final static boolean ETERNITY = true;
    private Node func;
    private Vector args;

    static Node parse(ParserContext pcontext)
	throws IOException, Lexer.Exception, ParserContext.Exception
    {
	Node n, s;
	Vector v;
	
	// Only one argument list is read after the primary, because the call node is returned as soon
	// as ')' is consumed.
	n = Primary.parse(pcontext);
	switch(pcontext.getToken())
	{
	case '(': // FunCall
	    v = new Vector();
	    pcontext.getNextToken(); // eat '('
	    // An empty list is handled before the loop so that f() does not try to parse an argument
	    // at ')'.
	    if(pcontext.getToken() == ')')
	    {
		pcontext.getNextToken(); // eat ')'
		return new FunCall(pcontext, n, v);
	    }
	    while(ETERNITY)
	    {
		// Each argument is a full statement; after it, a ',' continues the loop and a ')' ends the
		// call.
		s = Statement.parse(pcontext);
		v.addElement(s);
		switch(pcontext.getToken())
		{
		case ',':
		    pcontext.getNextToken();
		    break;
		case ')':
		    pcontext.getNextToken();
		    return new FunCall(pcontext, n, v);
		default:
		    // missing ')'
		    throw new ParserContext.Exception(pcontext,
								 ParserContext.UNEXPECTED_TOKEN,
								 "FunCall.parse()");
		}
	    }
	default:
	    return n;
	}
    }

    FunCall(ParserContext pcontext, TypeDescriptor type,
		   Node func, Vector args)
    {
	super(pcontext, type);
	this.func = func;
	this.args = args;
    }

    FunCall(ParserContext pcontext, Node func, Vector args)
    {
	super(pcontext);
	this.func = func;
	this.args = args;
    }

    /**
     * The count is the callee plus its arguments, so f(a, b) has 3 sub nodes.
     */
    int getNumSubNodes()
    {
	return 1 + args.size();
    }
    
    // sub node 0 is the function, the arguments follow
    Node getSubNode(int index) 
	throws NoSuchElementException
    {
	switch(index)
	{
	case 0:
	    return func;
	default:
	    // Index i maps to argument i - 1; an index past the arguments makes Vector.elementAt throw
	    // ArrayIndexOutOfBoundsException.
	    return (Node)args.elementAt(index - 1);
	}
    }
    
    void setSubNode(int index, Node n) 
	throws NoSuchElementException
    {
	switch(index)
	{
	case 0:
	    func = n;
	    break;
	default:
	    args.setElementAt(n, index - 1);
	}
    }
	
    Node getFunction()
    {
	return func;
    }

    Vector getArgs()
    {
	return args;
    }

    public String toString()
    {
	String res;
	int i;
	
	// f with arguments a and b prints as "f( a, b )", and f with none prints as "f( )".
	res = func.toString() + "( ";
	if(args.size() != 0)
	{
	    for(i = 0; i<args.size()-1; i++)
		res = res + ((Node)args.elementAt(i)).toString()+ ", ";
	    res = res + ((Node)args.elementAt(args.size()-1)).toString() + " ";
	}	    
	res = res + ")";
	return res;
    }

    /**
     * Filled in by typeCheck and read by emitCode; it is in step with args only after a check.
     */
    private TypeDescriptor[] arg_types;
    
    TypeDescriptor typeCheck(TypeChecker tc) throws ParseException
    {
	
	// The array is sized from the current argument count before each argument is checked in order.
	arg_types = new TypeDescriptor[getArgs().size()];
	super.typeCheck(tc);
	for(int i = 0; i<getArgs().size(); i++)
	{
	    arg_types[i] = ((Node)getArgs().elementAt(i)).typeCheck(tc);
	}
	
	// The callee's type decides the result; arg_types holds the types in argument order.
	type = func.typeCheck(tc).nnaryCall(tc, arg_types);
	return type;
    }

    /**
     * When the callee is an Identifier bound to an inlineable FunctionDefinition, n and the
     * argument nodes go to getInlinedCode; otherwise the call itself is returned. Progress is
     * printed to standard error.
     */
    Node optimize(Node n)
	throws Exception
    {
	System.err.print("FunCall.optimize()");
	if(func instanceof Identifier)
	{
	    Value v;
	    
	    v = ((Identifier)func).getValue();
	    if(
	       (v instanceof FunctionDefinition) &&
	       ((FunctionDefinition)v).isInlineable()
		)
	    {
		System.err.println("inlining code for " + func.toString());
		return ((FunctionDefinition)v).getInlinedCode((FunctionDefinition)n, args);
	    }
	}
	System.err.println("doing nothing");
	return this;
    }
    
    void emitCode(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	// No argument code is emitted here; the callee type's emitNnaryCall gets the callee, the
	// argument nodes and their types.
	func.getType().emitNnaryCall(cg, arg_types, func, args);
    }

    public Object clone()
    {
	// Arguments and callee are cloned deeply, but the copy shares the same arg_types array instead
	// of a new one.
	Vector v = new Vector();
	for(int i = 0; i<args.size(); i++)
	    v.addElement(((Node)args.elementAt(i)).clone());
	FunCall c = new FunCall(pcontext, getType(), (Node)func.clone(), v);
	c.arg_types = arg_types;
	return c;
    }
}
