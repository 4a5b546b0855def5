/*
 * Represents one parsed function definition of the form name(params): type := statement, and
 * carries it through parsing, type checking, inlining, optimisation and code generation. parse
 * reads the header and body into Parameter nodes, a return type node and a statement. typeCheck
 * enters the function in the enclosing scope, enters the parameters in this object's own scope,
 * and pushes that scope while the body is checked. resolve counts how often each parameter is
 * used, and getInlinedCode uses those counts when it splices a cloned body into another function.
 * optimize places parameter offsets after the temporaries, and emitCode writes the body under the
 * id the code generator assigns.
 */
package mathc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

public class FunctionDefinition
      extends Definition
      implements Scope,Value
{
   private static final boolean ETERNITY=true;

   /**
    * A function parameter treated as a local variable: it keeps its token id and declared type
    * node, counts how often resolve hands it out, and gets its frame offset first from typeCheck
    * and later from optimize.
    */
   public static class Parameter
         extends VarValue
   {
      private int identifier;
      /**
       * Number of times resolve returned this parameter while the body was type checked;
       * getInlinedCode treats a count of two or more as a repeated use.
       */
      private int refcnt;
      private Node node;
      public Parameter(int identifier,Node node) {
         super(null,0);
         this.identifier=identifier;
         this.node=node;
      };
      public final void incRefCnt() {
         refcnt++;
      }
      public final int getRefCnt() {
         return refcnt;
      }
      public final void setOffset(int offset) {
         this.offset=offset;
      }
      public int getIdentifier() {
         return identifier;
      }
      /**
       * Stores the resolved declared type in the inherited field, so later type queries on the
       * parameter see it.
       */
      public TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
         return type=node.typeCheck(typechecker);
      }
      public String toString(ParserContext context) {
         return context.tokenToString(identifier)+": "+node.toString();
      }
   };

   /**
    * Visitor that puts one actual argument in place of references to one parameter in inlined
    * code. It looks only at the direct children of each visited node. It replaces a child only
    * when the child is an Identifier with the parameter's token id whose resolved value is one of
    * this function's parameters, so a same-named identifier bound elsewhere stays. Each
    * replacement wraps the same argument node in a cast to the parameter type. Tracing lines go to
    * standard error.
    */
   private class Inliner
         implements Node.Visitor
   {
      private int identifier;
      private TypeDescriptor type;
      private Node arg;
      public Inliner(int identifier,TypeDescriptor type,Node arg) {
         System.err.println("Inliner("+Integer.toString(identifier)+","+arg.toString());
         this.identifier=identifier;
         this.type=type;
         this.arg=arg;
      }
      public void apply(Node node) throws Exception {
         System.err.println("Inliner visiting "+node);
         for(int i=0;i<node.getNumSubNodes();i++)
            if (node.getSubNode(i) instanceof Identifier)
               if ( ( (Identifier)node.getSubNode(i) ).
                    getIdentifier()==identifier && args.contains(((Identifier)node.getSubNode(i)).getValue()) ) {
                  System.err.println(
                     "Inliner replacing subnode "+node.getSubNode(i).toString()+
                     " by "+arg.toString()
                  );
                  node.setSubNode(i,new CastTo(pcontext,type,arg));
               }
      }
   };

   private ParserContext context;
   /**
    * This function's temporaries in offset order; newTemporary and addTemporaries both append at
    * the current size, so an element's index equals its offset.
    */
   private Vector temporaries=new Vector();
   private Vector args;
   private Node tret;
   private Node statement;
   private TypeChecker typechecker;
   /**
    * This function's scope, mapping a parameter token id to its Parameter; typeCheck fills it
    * through makeEntry.
    */
   private Hashtable hash=new Hashtable();
   /**
    * Cleared by resolve when the body looks up the function's own name, so a self-referring
    * function reports itself as not inlineable.
    */
   private boolean inlineable=true;
   /**
    * Id returned by the code generator's beginFunction in emitCode; emitMyCode pushes it as the
    * function's value.
    */
   private int fid;

   /**
    * Expects the current token to be the function name. Then '(' must follow, then the parameter
    * list, then an optional ':' with an int, bool, float or function return type (float when ':'
    * is absent), then the assignment token and a statement; any other token raises
    * ParserContext.Exception.
    */
   static Node parse(ParserContext context)
         throws IOException,Lexer.Exception,ParserContext.Exception
   {
      int identifier=context.getIdentifier();
      switch( context.getNextToken() ) {
         case '(':
            // Steps past '(' so that parsePrototype starts at the first parameter or at ')'.
            context.getNextToken();
            Vector prototype=parsePrototype(context);
            Node tret;
            if(context.getToken()==':') {
               switch(context.getNextToken()) {
                  case Lexer.TT_INT:
                     context.getNextToken();
                     tret=new IType(context);
                     break;
                  case Lexer.TT_BOOL:
                     context.getNextToken();
                     tret=new BType(context);
                     break;
                  case Lexer.TT_FLOAT:
                     context.getNextToken();
                     tret=new FType(context);
                     break;
                  case Lexer.TT_FUNCTION:
                     context.getNextToken();
                     tret=FunctionType.parse(context);
                     break;
                  default:
                     throw new ParserContext.Exception(context,ParserContext.UNEXPECTED_TOKEN,"FunctionType.parse()");
               }
            } else {
               tret=new FType(context);
            }
            switch(context.getToken()) {
               case Lexer.TT_ASSIGNMENT:
                  context.getNextToken();
                  Node statement=Statement.parse(context);
                  return new FunctionDefinition(context,identifier,prototype,tret,statement);
               default:
                  throw new ParserContext.Exception(context,ParserContext.ASSIGNMENT_EXPECTED,"FunctionDefinition.parse()");
            }
         default:
            throw new ParserContext.Exception(context,ParserContext.OPEN_EXPECTED,"FunctionDefinition.parse()");
      }
   }

   /**
    * An identifier starts a parameter, commas are skipped, and ')' is consumed and ends the list,
    * so an empty list gives an empty Vector.
    */
   static Vector parsePrototype(ParserContext context)
         throws IOException,Lexer.Exception,ParserContext.Exception
   {
      Vector v=new Vector();
      while(true)
         switch(context.getToken()) {
            case Lexer.TT_IDENTIFIER:
               v.addElement(parseParameter(context));
               break;
            case ',':
               context.getNextToken();
               break;
            case ')':
               context.getNextToken();
               return v;
            default:
               throw new ParserContext.Exception(context,ParserContext.UNEXPECTED_TOKEN,"FunctionDefinition.prototype()");
         }
   };

   /**
    * Called at a parameter name. With ':' the following type keyword chooses the type node;
    * without ':' the parameter is float.
    */
   static Parameter parseParameter(ParserContext ctx)
         throws IOException,Lexer.Exception,ParserContext.Exception
   {
      int identifier=ctx.getIdentifier();
      switch( ctx.getNextToken() ) {
         case ':':
            switch( ctx.getNextToken() ) {
               case Lexer.TT_BOOL:
                  ctx.getNextToken();
                  return new Parameter(identifier,new BType(ctx));
               case Lexer.TT_FLOAT:
                  ctx.getNextToken();
                  return new Parameter(identifier,new FType(ctx));
               case Lexer.TT_INT:
                  ctx.getNextToken();
                  return new Parameter(identifier,new IType(ctx));
               case Lexer.TT_FUNCTION:
                  ctx.getNextToken();
                  return new Parameter(identifier,FunctionType.parse(ctx));
               default:
                  throw new ParserContext.Exception(ctx,ParserContext.UNEXPECTED_TOKEN,"FunctionDefinition.parameter()");
            }
         // No ':' after the name, so the token that follows (a ',' or ')') stays current for
         // parsePrototype.
         default:
            return new Parameter(identifier,new FType(ctx));
      }
   }

   FunctionDefinition(ParserContext context,int identifier,Vector args,Node tret,Node statement) {
      super(context,identifier);
      this.context=context;
      this.args=args;
      this.tret=tret;
      this.statement=statement;
      inlineable=true;
   }

   /**
    * The body is the only child, so visitors and optimizers walking this node reach the statement
    * at index 0.
    */
   int getNumSubNodes() {
      return 1;
   }

   Node getSubNode(int subnode) throws NoSuchElementException {
      switch(subnode) {
         case 0:
            return statement;
         default:
            throw new NoSuchElementException();
      }
   }

   void setSubNode(int subnode,Node n) throws java.util.NoSuchElementException {
      switch(subnode) {
         case 0:
            statement=n;
            return;
         default:
            throw new java.util.NoSuchElementException();
      }
   }

   /**
    * The new temporary's offset is the current count, so offsets run 0, 1, 2 in creation order.
    */
   Temporary newTemporary(ParserContext context,TypeDescriptor type) {
      Temporary temporary=new Temporary(context,type,temporaries.size());
      temporaries.addElement(temporary);
      return temporary;
   }

   Enumeration getTemporaries() {
      return temporaries.elements();
   }

   /**
    * Appends clones of f's temporaries with offsets continuing after this function's own: with two
    * temporaries here and three in f, the clones get offsets 2, 3 and 4.
    */
   void addTemporaries(FunctionDefinition f) {
      Enumeration t=f.getTemporaries();
      Temporary nt=null;
      int i=temporaries.size();
      while(t.hasMoreElements()) {
         nt=(Temporary)((Temporary)t.nextElement()).clone();
         nt.setOffset(i++);
         temporaries.addElement(nt);
      }
   }

   final void markInlineable(boolean inlineable) {
      this.inlineable=inlineable;
   }

   final boolean isInlineable() {
      return inlineable;
   }

   public String toString() {
      String ret;

      ret=context.tokenToString(identifier)+"( ";
      if( args.size()>0 ) {
         for(int i=0;i<args.size()-1;i++)
            ret=ret+( (Parameter)args.elementAt(i) ).toString(context)+", ";
         ret=ret+( (Parameter)args.elementAt(args.size()-1) ).toString(context);
      }
      ret=ret+" ) := "+statement.toString();
      return ret;
   }

   /**
    * Each parameter's type is checked, its offset is set to its position and it is entered here,
    * so a repeated parameter name raises RedefinitionException. The descriptor comes from the
    * shared FunctionDescriptor cache. The body's type must cast to the return type while this
    * function is the innermost scope.
    */
   TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
      TypeDescriptor targs[]=new TypeDescriptor[args.size()];
      TypeDescriptor tdef=null;
      Parameter a=null;

      super.typeCheck(typechecker);
      // Assigned before the parameter loop because makeEntry uses it for its error message, and
      // getName reads it later.
      this.typechecker=typechecker;
      typechecker.actualScope().makeEntry(identifier,this);
      for(int i=0;i<args.size();i++) {
         a=(Parameter)args.elementAt(i);
         targs[i]=a.typeCheck(typechecker);
         a.setOffset(i);
         makeEntry(a.getIdentifier(),a);
      }
      tdef=tret.typeCheck(typechecker);
      this.type=FunctionDescriptor.createDescriptor( targs,tdef );
      typechecker.pushScope(this);
      statement.typeCheck(typechecker).castTo(typechecker,tdef);
      typechecker.popScope();
      return type;
   }

   /**
    * p holds the actual argument nodes and is paired with the parameters by position, so it must
    * not be longer than the parameter list.
    */
   Node getInlinedCode(FunctionDefinition f,Vector p) throws Exception {
      Node code=new CastTo(pcontext,tret.getType(),(Node)statement.clone());
      // base is read before addTemporaries grows f's list, so shifting each Temporary by base
      // matches it to its clone; with three temporaries in f, this function's offset 0 becomes 3.
      final int base=f.temporaries.size();
      code.apply(new Node.Visitor() {
         public void apply(Node n) {
            if (n instanceof Temporary)
               ((Temporary)n).setOffset(((Temporary)n).getOffset()+base);
         }
      });
      f.addTemporaries(this);
      Sequence s=new Sequence(pcontext,tret.getType());
      Temporary temp=null;
      for(int i=0;i<p.size();i++) {
         Parameter param=(Parameter)args.elementAt(i);
         Node actual=(Node)p.elementAt(i);
         // A parameter used at least twice with a compound actual (one with sub-nodes) gets a
         // temporary, assigned once in the Sequence, so the actual is evaluated a single time. For
         // x used twice with actual a+b, a+b is stored in a temporary and both uses of x read it.
         if ( ( param.getRefCnt()>=2 )&&( actual.getNumSubNodes()!=0 ) ) {
            temp=f.newTemporary(pcontext,actual.getType());
            s.addSubNode( new Assignment(pcontext,temp,actual) );
            code.apply(
               new Inliner(
                  param.getIdentifier(),
                  param.getType(),
                  temp
            ) );
         } else {
            code.apply(
               new Inliner(
                  param.getIdentifier(),
                  param.getType(),
                  actual
            ) );
         }
      }
      // With no assignments the cast body is returned alone; otherwise it is the last element of
      // the Sequence, after the argument assignments.
      if(s.getNumSubNodes()>0) {
         s.addSubNode(code);
         return s;
      }
      return code;
   }

   /**
    * Passes this definition, not the incoming optimizer, to the body. Parameters are then
    * renumbered to follow the temporaries: with two temporaries and three parameters the offsets
    * become 2, 3 and 4, which matches getFrameSize of 5.
    */
   Node optimize(Node optimizer) throws Exception {
      statement=statement.optimize(this);
      Enumeration e=args.elements();
      int i=temporaries.size();
      while(e.hasMoreElements()) {
         ((Parameter)e.nextElement()).setOffset(i++);
      }
      return this;
   }

   /**
    * The id from beginFunction is stored first for emitMyCode. The body's value is then cast from
    * its own type to the return type before the typed return instruction.
    */
   void emitCode(CodeGenerator codegen)
         throws IllegalArgumentException,CodeGenerator.Exception
   {
      setFID(codegen.beginFunction(getName(),this));
      statement.emitCode(codegen);
      statement.getType().emitCastTo(codegen,tret.getType());
      tret.getType().emitRet(codegen);
      codegen.endFunction();
   }

   /**
    * Needs typeCheck to have run, because the name text comes from the saved type checker.
    */
   public final String getName() {
      return typechecker.tokenToString(identifier);
   }

   /**
    * A second entry for the same token id raises RedefinitionException and the first entry is
    * kept.
    */
   public void makeEntry(int identifier,Value value) throws Scope.RedefinitionException {
      Integer ident=new Integer(identifier);
      if (!hash.containsKey(ident))
         hash.put(ident,value);
      else
         throw (new Scope.RedefinitionException(typechecker.currentLine(),typechecker.currentPos(),typechecker.tokenToString(identifier)));
   }

   /**
    * Each successful lookup counts one use of the parameter; the cast relies on typeCheck entering
    * only Parameters. A miss on the function's own name clears inlineable, and every miss ends in
    * UndefinedIdentifierException.
    */
   public Value resolve(int identifier) throws Scope.UndefinedIdentifierException {
      Value v=(Value)hash.get(new Integer(identifier));
      if (v!=null) {
         ((Parameter)v).incRefCnt();
         return v;
      } else {
         if (this.identifier== identifier )
            this.markInlineable(false);
      }
      throw (new Scope.UndefinedIdentifierException(typechecker.currentLine(),typechecker.currentPos(),typechecker.tokenToString(identifier)));
   }

   final void setFID(int fid) {
      this.fid=fid;
   }

   final int getFID() {
      return fid;
   }

   int getFrameSize() {
      return args.size()+temporaries.size();
   }

   public int getArgC() {
      return args.size();
   }

   public TypeDescriptor getType() {
      return super.getType();
   }

   /**
    * Pushes this function as a constant value, using the id recorded in emitCode.
    */
   public void emitMyCode(CodeGenerator codegen)
         throws CodeGenerator.Exception
   {
      type.emitPushC(codegen,fid);
   }

   public boolean isConst() {
      return true;
   }
};
