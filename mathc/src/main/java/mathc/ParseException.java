package mathc;

/**
 * Subclasses map id to a message text. Line and position are fixed when the exception is built.
 */
public abstract class ParseException extends Exception {
    /**
     * Id value for underlying 'impossible parse error' error messages.
     */
    public static final int INTERNAL_ERROR = 0;

    /**
     * Current line number.
     */
    protected int linecnt;

    /**
     * Current position withing line.
     */
    protected int position;

    /**
     * Type ID of the exception.
     */
    protected int id;

    /**
     * Returns the message associated with the exception's ID.
     */
    protected abstract String getMsgString();

    /**
     * Constructor.
     *
     * @param linecnt line.
     * @param pos position.
     * @param id id.
     */
    public ParseException(int linecnt, int pos, int id) {
        this.linecnt = linecnt;
        this.position = pos;
        this.id = id;
    }

    /**
     * Constructor. Just line and position.
     *
     * @param line line.
     * @param pos position.
     */
    public ParseException(int line, int pos) {
        // Without an id, the error counts as INTERNAL_ERROR.
        this(line, pos, INTERNAL_ERROR);
    }

    /*
     * Constructor taking an exception message.
     */
    public ParseException(String s) { super(s); }

    /*
     * Returns the ID of the exception.
     *
     * @return ID.
     */
    public int getID() { return this.id; }

    /*
     * Returns the error message associated with the parse error.
     *
     * @return Error message (string).
     */
    public String getMessage() {
        return "at line " + Integer.toString(linecnt) +
                ", position " + Integer.toString(position) + ": " + getMsgString();
    }
}
