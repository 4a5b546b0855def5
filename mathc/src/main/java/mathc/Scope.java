package mathc;

/** interface for scoping/name resolving */
interface Scope {
    public static final int UNDEFINED_IDENTIFIER=1;
    public static final int REDEFINED_IDENTIFIER=2;

    public String getName();

    /** add a name (to scope) to be managed within TypeChecker (as
        resolving identifier into value)

        @throws RedefinitionException
        @see RedefinitionException
    */
    public void makeEntry(int identifier,Value value) throws RedefinitionException;

    /** resolves a variable/name to a Value addressable
        with assistance of TypeChecker (scoping)

	@return a reference - Value
	@throws UndefinedIdentifierException
	@see UndefinedIdentifierException
    */
    public Value resolve(int identifier) throws UndefinedIdentifierException;

    public class RedefinitionException extends ParseException {
        /**
         * Left empty by the no-argument constructor, so the message then ends with the bare prefix
         * and no name.
         */
        private String msg="";

        protected String getMsgString() {
            return "identifier redefined: "+msg;
        }

        /**
            @param msg : name of redefined variable
        */
        public RedefinitionException(int line,int pos,String msg) {
            super(line,pos);
            this.msg = msg;
        }
        /**
         * Carries no position or name; getMsgString then yields only the prefix.
         */
        public RedefinitionException() {
            super("ParseException.INTERNAL_ERROR");
        }
    }

    public class UndefinedIdentifierException extends ParseException {
        private String msg="";

        protected String getMsgString() {
            return "undefined identifier: "+msg;
        }

        /**
            @param msg : name of undefined variable
        */
        public UndefinedIdentifierException(int line,int pos,String msg) {
            super(line,pos);
            this.msg = msg;
        }
        /**
         * Like the redefinition case, this leaves msg empty, so the message has no identifier
         * name.
         */
        public UndefinedIdentifierException() {
            super("ParseException.INTERNAL_ERROR");
        }
    }
}
