/*
 * Drives semantic analysis over the definitions held by a ParserContext by type checking them,
 * optimizing them and emitting their code. check drops every definition that fails, so optimize
 * and emitCode called afterwards see only definitions that passed. A stack of scopes with the
 * global scope at the bottom is searched by lookup from the innermost scope outwards. The current
 * line and position are read by each new exception to report where an error arose, and inner value
 * classes let boolean, int and double constants push themselves through a CodeGenerator.
 */
package mathc;

import java.util.Stack;
import java.util.Vector;

/** TypeChecker - Type Checking of Nodes
    and emulating the stack
*/
public class TypeChecker implements TypeErrorConstants {
    /* properties, which are actually
       associated to parser tracker
    */
    /** linecounter */
    private int linecnt;
    /** pointer within a line */
    private int position;

    /* scope stack */
    protected Stack scopes = new Stack();
    protected Stack functions = new Stack();

    /** global scope for compiled program */
    protected Scope globalscope = new GlobalScope(this);

    /** types - vector of certain type descriptors
    */
    protected Vector types = new Vector(10,10);
   
    /**
     * Line and position are only changed through setLine and setPos; an Exception copies them when
     * it is constructed, not when it is reported.
     */
    int currentLine() {
        return linecnt;
    }

    int currentPos() {
        return position;
    }

    void setLine(int l) {
        linecnt = l;
    }

    void setPos(int p) {
        position = p;
    }

// **** exceptions ****

    /** generic exception (only context information available)
        @see Node#typeCheck
    */
    public static class Exception extends ParseException {
        private String where;
        private final TypeChecker checker;

        /**
         * The message text is chosen by the error id inherited from ParseException, with the where
         * context appended; an unrecognised id gets a generic message.
         */
        protected String getMsgString() {
            String msg;
            switch(id) {
                case INTERNAL_ERROR:
                    msg = "internal error ("+where+")";
                    break;
                case TYPE_MISMATCH:
                    msg = "type mismatch ("+where+")";
                    break;
                case PARAMTYPE_MISMATCH:
                    msg = "function argument type doesn't match expected ("+where+")";
                    break;
                case PARAMCNT_MISMATCH:
                    msg = "function argument count doesn't match expected ("+where+")";
                    break;
                case NON_CONST:
                    msg = "non-constant expression ("+where+")";
                    break;
                case CONDITION_NOT_BOOLEAN:
                    msg = "condition does not evaluate to bool ("+where+")";
                    break;
                default:
                    msg = "unknown error ("+where+")";
                    break;
            }
            return msg;
        }

        /**
         * The checker's current line and position are captured here, so the exception must be
         * created while the checker still points at the offending place.
         */
        public Exception(TypeChecker checker,int id,String where) {
            super(checker.currentLine(),checker.currentPos(),id);
            this.checker = checker;
            this.where = where;
        }

        public Exception(TypeChecker checker,int id) {
            this(checker,id,"");
        }

        /**
         * Message-only form: no line, position or where context is recorded.
         */
        public Exception(TypeChecker checker,String msg) {
            super(msg);
            this.checker = checker;
        }

        public Exception(TypeChecker checker) {
            this(checker,INTERNAL_ERROR);
        }
    }

    /** accumulated errors while type checking a program */
    public static class CheckErrors extends java.lang.Exception {
        /**
         * All collected messages are joined into one exception message through the Vector's
         * toString.
         */
        public CheckErrors(Vector msg) {
            super(msg.toString());
        }
    }

    // constants
    TypeDescriptor defaultprototype = FunctionDescriptor.createDescriptor();

    /**
     * Each constant value class reports its type descriptor singleton, says it is constant, and
     * emits the push instruction for its own kind of value.
     */
    class BConstValue implements Value {
        private boolean b = false;

        BConstValue(boolean b) {
            this.b = b;
        }

        boolean boolValue() { return b; }
        public TypeDescriptor getType() { return BoolDescriptor.getInstance(); }
        public void emitMyCode(CodeGenerator cgen) throws CodeGenerator.Exception {
            if(b) {
                cgen.pusht();
            } else {
                cgen.pushf();
            }
        }
        public boolean isConst() {
            return true;
        }
    }

    class IConstValue implements Value {
        private int n;

        IConstValue(int n) {
            this.n = n;
        }

        int intValue() { return n; }
        public TypeDescriptor getType() { return IntDescriptor.getInstance(); }
        public void emitMyCode(CodeGenerator cgen) throws CodeGenerator.Exception {
            cgen.pushic(n);
        }
        public boolean isConst() {
            return true;
        }
    }

    class DConstValue implements Value {
        private double x;

        DConstValue(double x) {
            this.x = x;
        }

        double doubleValue() { return x; }
        public TypeDescriptor getType() { return FloatDescriptor.getInstance(); }
        public void emitMyCode(CodeGenerator cgen) throws CodeGenerator.Exception {
            cgen.pushfc(x);
        }
        public boolean isConst() {
            return true;
        }
    }

    /**
     * Shared boolean constant values, one for each truth value.
     */
    Value falseval = new BConstValue(false);
    Value trueval = new BConstValue(true);

    /* scope methods */
    void pushScope(Scope scope) {
        scopes.push(scope);
    }
    Scope popScope() {
        return (Scope)scopes.pop();
    }
    Scope actualScope() {
        return (Scope)scopes.peek();
    }
    /** resolves an identifier, searching from the innermost scope outwards */
    Value lookup(int identifier) throws Scope.UndefinedIdentifierException {
        Value val = null;
        Scope scope;
        // Scopes are walked from the top of the stack down, and the first scope that resolves the
        // identifier wins, so an inner definition shadows an outer one.
        for(int i=scopes.size()-1;i>=0;i--) {
            try {
                scope = (Scope)scopes.elementAt(i);
                val = scope.resolve(identifier);
                return val;
            } catch(Scope.UndefinedIdentifierException e) {
                // Failures in inner scopes are swallowed; only the failure from the bottom scope,
                // index 0, is rethrown. With scopes [global, f], a name missing in both fails
                // first in f (i=1) and then in global (i=0), which throws.
                if(i==0) {
                    throw e;
                }
            }
        }
        return val;
    }

    /** context used by TypeChecker
        for applying function like
        tokenToString, etc.
    */
    private ParserContext context;

    final String tokenToString(int token) {
        return context.tokenToString(token);
    }

    /** constructor
        @param context is the context from the parser
    */
    public TypeChecker(ParserContext context) {
        // The global scope is pushed at construction, so lookup always has it to fall back on
        // unless it is popped.
        this.context = context;
        scopes.addElement(globalscope);
    }


    /** perform the whole type checking using nodes in contextual form */
    public void check() throws CheckErrors {
        Vector errors = new Vector();
        Vector definitions = new Vector();

        // Every definition is checked even after an earlier one fails; each failure adds only its
        // message, and only definitions that passed are kept.
        for(int i=0;i<context.getNumDefinitions();i++) {
            try {
                context.getDefinition(i).typeCheckIfRequired(this);
                definitions.addElement(context.getDefinition(i));
            } catch(java.lang.Exception e) {
                errors.addElement(e.getMessage());
            }
        }

        // reset definition list to only correct definitions
        context.setDefinitions(definitions);
        // The errors are thrown after the context has been reset, so a caller catching CheckErrors
        // still holds a context of valid definitions only.
        if(!errors.isEmpty()) {
            throw new CheckErrors(errors);
        }
    }

    /** optimize the parsed and type checked context */

    public void optimize() throws java.lang.Exception {
        for(int i=0;i<context.getNumDefinitions();i++) {
            // Each definition is optimized with a null argument, in the context's order.
            context.getDefinition(i).optimize(null);
        }
    }

    public void emitCode(CodeGenerator cgen) throws IllegalArgumentException,CodeGenerator.Exception {
        for(int i=0;i<context.getNumDefinitions();i++) {
            // Code is emitted one definition after another, in the context's order.
            context.getDefinition(i).emitCode(cgen);
        }
    }
}
