package mathc;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tokenizer for the source language. The inherited Hashtable maps each identifier name to its
 * Integer id, and stringtable holds the reverse mapping, so an id is always its name's index
 * there.
 */
public class Lexer extends Hashtable {

//
// token types
//
    public static final int TT_OPEN_PARENTHESIS = '(';
    public static final int TT_CLOSE_PARENTHESIS = ')';
    public static final int TT_ADD = '+';
    public static final int TT_SUB = '-';
    public static final int TT_MUL = '*';
    public static final int TT_DIV = '/';
    public static final int TT_MOD = '%';
    public static final int TT_EQUALS = '=';
    public static final int TT_GT = '>';
    public static final int TT_LT = '<';
    public static final int TT_COMMA = ',';
    public static final int TT_COLON = ':';
    public static final int TT_SEMICOLON = ';';

    /**
     * Multi-character and keyword tokens start at 1000, above every single-character code used
     * here. Their numbers are not contiguous in declaration order, so tokens cannot be tested by
     * range.
     */
    public static final int TT_ASSIGNMENT = 1000;
    public static final int TT_EQUALS_NOT = 1001;
    public static final int TT_GE = 1002;
    public static final int TT_LE = 1003;

    public static final int TT_POW = 1004;

    public static final int TT_AND = 1005;
    public static final int TT_OR = 1006;
    public static final int TT_XOR = 1007;
    public static final int TT_NOT = 1008;

    public static final int TT_BOOL = 1009;
    public static final int TT_CASE = 1010;
    public static final int TT_CONDITION = 1042;
    public static final int TT_CONST = 1011;
    public static final int TT_DEFAULT = 1045;
    public static final int TT_ELSE = 1041;
    public static final int TT_FALSE = 1012;
    public static final int TT_FLOAT = 1013;
    public static final int TT_FOR = 1014;
    public static final int TT_FUNCTION = 1015;
    public static final int TT_IF = 1016;
    public static final int TT_IFELSE = 1017;
    public static final int TT_INT = 1018;
    public static final int TT_IS = 1043;
    public static final int TT_LET = 1019;
    public static final int TT_REPEAT = 1020;
    public static final int TT_RETURN = 1021;
    public static final int TT_THEN = 1044;
    public static final int TT_TRUE = 1022;
    public static final int TT_WHILE = 1023;

    public static final int TT_SIN = 1024;
    public static final int TT_COS = 1025;
    public static final int TT_TAN = 1026;
    public static final int TT_ASIN = 1027;
    public static final int TT_ACOS = 1028;
    public static final int TT_ATAN = 1029;

    public static final int TT_IDENTIFIER = 1030;
    public static final int TT_FCONST = 1031;
    public static final int TT_ICONST = 1032;

    public static final int TT_EOF = 1040;

    /**
     * Error ids reported through Lexer.Exception.
     */
    public static final int INT_SYNTAX = 1;
    public static final int FLOAT_SYNTAX = 2;
    public static final int OCTAL_SYNTAX = 3;
    public static final int IDENTIFIER_SYNTAX = 4;
    public static final int UNEXPECTED_CHAR = 5;

    protected final static int TT_DOT = '.';
    protected final static int TT_DBL_CROSS = '#';

    /**
     * Scanner state for a // comment; getNextToken never returns it as a token.
     */
    protected final static int COMMENT = 1100;

    protected static final boolean ETERNITY = true;

    public static final int BUFSIZ = 200;

    /**
     * Line and column are taken when the exception is constructed, so they refer to where the
     * lexer stood at the throw.
     */
    public static class Exception extends ParseException {
        private char c;
        private final Lexer lexer;

        protected String getMsgString() {
            switch (id) {
                case INTERNAL_ERROR:
                    return "internal error";
                case INT_SYNTAX:
                    return "integer constant syntax";
                case FLOAT_SYNTAX:
                    return "float constant syntax";
                case OCTAL_SYNTAX:
                    return "octal constant syntax";
                case IDENTIFIER_SYNTAX:
                    return "illegal character in identifier";
                case UNEXPECTED_CHAR:
                    return "unexpected character found:" + c;
                default:
                    return "unknown error";
            }
        }

        /**
         * Only this constructor stores the offending character, which the UNEXPECTED_CHAR message
         * prints.
         */
        public Exception(Lexer lexer, int id, char c) {
            super(lexer.currentLine(), lexer.currentPos(), id);
            this.lexer = lexer;
            this.c = c;
        }

        public Exception(Lexer lexer, int id) {
            super(lexer.currentLine(), lexer.currentPos(), id);
            this.lexer = lexer;
        }

        public Exception(Lexer lexer) {
            this(lexer, INTERNAL_ERROR);
        }
    }

    /**
     * String buffer for collecting string constants.
     */
    protected StringBuffer buffer = new StringBuffer();

    /**
     * Buffer for octal constant conversion.
     */
    protected char octbuf[] = new char[3];

    /**
     * counter for number of digits received.
     */
    protected int digitcnt = 0;

    /**
     * current line of processed input.
     */
    protected int linecnt = 0;

    /**
     * current position within line.
     */
    protected int position = 0;

    /**
     * current token.
     */
    protected int token;

    /**
     * current identifier.
     */
    protected int identifier;

    /**
     * id for next new identifier.
     */
    protected int actualId = 0;

    /**
     * current int constant.
     */
    protected int ival = 0;

    /**
     * current float constant.
     */
    protected double fval = 0.0;

    /**
     * table for indexing symbols.
     */
    Vector stringtable = new Vector(10, 10);

    /**
     * instance of the input stream.
     */
    protected PushbackReader is;

    /**
     * Checks for token identifier being a terminal.
     * @param ch A character.
     * @return The terminal token.
     */
    private final int isTerminal(char ch) {
        // Returns the character itself as its token, or 0 when ch is no terminal; 0 can mean
        // "none" because NUL is not a terminal. '.' and '#' are not terminals.
        switch (ch) {
            case TT_OPEN_PARENTHESIS:
            case TT_CLOSE_PARENTHESIS:
            case TT_ADD:
            case TT_SUB:
            case TT_MUL:
            case TT_DIV:
            case TT_MOD:
            case TT_EQUALS:
            case TT_GT:
            case TT_LT:
            case TT_COMMA:
            case TT_COLON:
                return ch;
            case TT_SEMICOLON:
			return ch;
            default:
                return 0;
        }
    }

    /**
     * Checks for token identifier being a two-character terminal.
     * @param ch, nextCh: Two A characters.
     * @return The terminal token.
     */
    private final int isTwoCharTerminal(char ch, char nextCh) {
        // Called only with a ch that isTerminal accepted. Recognised pairs are ':=', '**', '<=',
        // '<>' and '>='; 0 means the first character stands alone.
        switch (ch) {
            case TT_COLON:
                switch (nextCh) {
                    case TT_EQUALS:
                        return TT_ASSIGNMENT;
                    default:
                        return 0;
                }
            case TT_MUL:
                switch (nextCh) {
                    case TT_MUL:
                        return TT_POW;
                    default:
                        return 0;
                }
            case TT_LT:
                switch (nextCh) {
                    case TT_EQUALS:
                        return TT_LE;
                    case TT_GT:
                        return TT_EQUALS_NOT;
                    default:
                        return 0;
                }
            case TT_GT:
                switch (nextCh) {
                    case TT_EQUALS:
                        return TT_GE;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * Checks for a character being a delimiter.
     * @param ch A character.
     * @return true if ch is a delimiter.
     */
    private final boolean isDelimiter(char ch) {
        return Character.isWhitespace(ch);
    }

    /**
     * Checks for a character being a word character.
     * @param ch A character.
     * @return true if ch is a word character.
     */
    private final boolean isWordChar(char ch) {
        // Only ASCII letters and '_' can start a word; digits are accepted after the first
        // character by the identifier state.
        return
                (ch >= 'a' && ch <= 'z') ||
                (ch >= 'A' && ch <= 'Z') ||
                (ch == '_');
    }

    /**
     * Checks for a character being a digit.
     * @param ch A character.
     * @return true if ch is a digit.
     */
    private final boolean isDigit(char ch) {
        switch (ch) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return true;
            default:
                return false;
        }
    }

    /**
     * Tokenizes a string representing a keyword.
     * @param str A string.
     * @return A token id.
     */
    private final int tokenizeKeywords(String str) {
        // Matching is case-insensitive, so 'while', 'While' and 'WHILE' all give TT_WHILE. The
        // trigonometric keywords carry a leading underscore, as in '_sin'. Every other word is an
        // identifier.
        String tmp = str.toUpperCase();
        if (tmp.equals("_ACOS"))
            return TT_ACOS;
        if (tmp.equals("AND"))
            return TT_AND;
        if (tmp.equals("_ASIN"))
            return TT_ASIN;
        if (tmp.equals("_ATAN"))
            return TT_ATAN;
        if (tmp.equals("BOOL"))
            return TT_BOOL;
        if (tmp.equals("CASE"))
            return TT_CASE;
        if (tmp.equals("CONDITION"))
            return TT_CONDITION;
        if (tmp.equals("CONST"))
            return TT_CONST;
        if (tmp.equals("_COS"))
            return TT_COS;
        if (tmp.equals("DEFAULT"))
            return TT_DEFAULT;
        if (tmp.equals("ELSE"))
            return TT_ELSE;
        if (tmp.equals("FALSE"))
            return TT_FALSE;
        if (tmp.equals("FLOAT"))
            return TT_FLOAT;
        if (tmp.equals("FUNCTION"))
            return TT_FUNCTION;
        if (tmp.equals("IF"))
            return TT_IF;
        if (tmp.equals("IFELSE"))
            return TT_IFELSE;
        if (tmp.equals("INT"))
            return TT_INT;
        if (tmp.equals("IS"))
            return TT_IS;
        if (tmp.equals("LET"))
            return TT_LET;
        if (tmp.equals("NOT"))
            return TT_NOT;
        if (tmp.equals("OR"))
            return TT_OR;
        if (tmp.equals("REPEAT"))
            return TT_REPEAT;
        if (tmp.equals("RETURN"))
            return TT_RETURN;
        if (tmp.equals("_SIN"))
            return TT_SIN;
        if (tmp.equals("_TAN"))
            return TT_TAN;
        if (tmp.equals("THEN"))
            return TT_THEN;
        if (tmp.equals("TRUE"))
            return TT_TRUE;
        if (tmp.equals("WHILE"))
            return TT_WHILE;
        if (tmp.equals("XOR"))
            return TT_XOR;
        return TT_IDENTIFIER;
    }

    /**
     * Looks one character ahead without consuming.
     * @return look-ahead character.
     */
    private final char lookAhead() throws IOException {
        // The PushbackReader uses its default one-character buffer, so only one character may be
        // pushed back at a time. At end of input a space is pushed back and (char)-1 returned; no
        // comparison below matches that value, and the space ends any pending token before -1 is
        // read.
        int ch = is.read();
        if (ch != -1)
            is.unread(ch);
        else
            is.unread(' ');
        return (char)ch;
    }

    /**
     * Default constructor. Creates a Lexer w/o input stream.
     */
    Lexer() {
        is = null;
    }

    /**
     * Constructor taking a reader as input.
     *
     * @param is java.io.Reader.
     */
    Lexer(Reader is) {
        // Lexer() leaves no input at all; a reader has to be set before getNextToken is called.
        this.is = new PushbackReader(is);
    }

    /**
     * Constructor taking a filename as input stream.
     *
     * @param filename name of a file.
     * @exception IOException raised by the readers.
     */
    Lexer(String filename) throws FileNotFoundException, IOException {
        is = new PushbackReader(new FileReader(filename));
    }

    /**
     * Sets the input reader.
     *
     * @param is java.io.Reader.
     */
    public void setReader(Reader is) {
        // Restarts line and column counting but keeps the symbol table, so identifier ids stay the
        // same across readers.
        this.is = new PushbackReader(is);
        linecnt = 0;
        position = 0;
    }

    /**
     * Returns the current token.
     *
     * @return hopefully a valid token.
     * @see getNextToken()
     */
    int getToken() {
        return token;
    }

    /**
     * Returns an identifier token value.
     * @return An identifier token value.
     */
    int getIdentifier() {
        return identifier;
    }

    /**
     * Returns the current line number.
     *
     * @return an integer number.
     */
    int currentLine() {
        return linecnt;
    }

    /**
     * Returns the current position in the line.
     *
     * @return an integer number.
     */
    int currentPos() {
        return position;
    }

    /**
     * Returns an int consant if current token is a TT_ICONST.
     *
     * @return an integer number.
     */
    int getIConst() {
        return ival;
    }

    /**
     * Returns an float consant if current token is a TT_FCONST.
     *
     * @return a floating point  number.
     */
    double getFConst() {
        return fval;
    }

    /**
     * Converts an identifier id to its name in the symbol table.
     *
     * @param t identifier id to be converted.
     * @return name of the identifier or null if t is not in the symbol table.
     */
    String tokenToString(int t) {
        try {
            // Ids index stringtable directly; an id never handed out, including a negative one,
            // yields null.
            return (String)stringtable.elementAt(t);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Driver for the tokenizing process.
     *
     * Only data receiving format mistakes are checked for here, the rest is left to parser.
     */
    int getNextToken() throws IOException, Exception  {

        // state machine state variable: current state of tokenizer.
        int state = 0;
        // identifiers that are symbols are put in this buffer.
        StringBuffer symbolbuf;
        // ch: character currently scanned.
        int ch;

        symbolbuf = new StringBuffer();

        // The state machine design of this lexer implemented here can be depicted as:
        //
        //  s0:     -- start state
        //  s1030:  -- id state
        //  s1031:  -- float state
        //  s1032:  -- integer state
        //  s1100:  -- skip comment state (// style)
        while (ETERNITY) {
            // read next character
            ch = is.read();

            // column is incremented
            ++position;

            // figure out the new state by looking at the old state switching on its possible values.
            switch (state) {
                case 0:        // start state:
                    // TT_EOF is returned only from the start state, so end of input inside a
                    // number or identifier first finishes that token.
                    if (ch == -1) {
                        token = TT_EOF;
                        return token;
                    }
                    // found a // style comment
                    if (ch == '/' && lookAhead() == '/') {
                        // lookAhead pushed the second '/' back, so it has to be read here or it
                        // would start the next token.
                        ch = is.read();    // skip the second '/'
                        state = COMMENT;
                        break;
                    }
                    if (isDelimiter((char)ch)) {
                        // scan line number using the '\n' token simply by counting the occurences.
                        if (ch == '\n') {
                            ++linecnt;

                            // reset column position
                            position = 0;
                        }
                        break;
                    }
                    // A '.' followed by a digit starts a float, with '0' prepended so '.5' is
                    // parsed as '0.5'. A '.' not followed by a digit matches nothing below and
                    // raises UNEXPECTED_CHAR.
                    if ((ch == TT_DOT) && (isDigit(lookAhead()))) {
                        state = TT_FCONST;
                        symbolbuf.append('0');
                        symbolbuf.append((char)ch);
                        break;
                    } if ((token = isTerminal((char)ch)) != 0) {
                        symbolbuf.append((char)ch);
                        int ftok = 0;
                        // The second character still sits in the pushback buffer from lookAhead;
                        // reading it consumes it, and position counts it too.
                        if ((ftok = isTwoCharTerminal((char)ch, lookAhead())) != 0) {
                            symbolbuf.append((char)is.read());
                            ++position;
                            token = ftok;
                        }
                        return token;
                    } else if (isDigit((char)ch)) {
                        state = TT_ICONST;
                        symbolbuf.append((char)ch);
                        break;
                    } else if (isWordChar((char)ch)) {
                        state = TT_IDENTIFIER;
                        symbolbuf.append((char)ch);
                        break;
                    } else {
                        throw new Exception(this, UNEXPECTED_CHAR, (char)ch);
                    }
                case TT_IDENTIFIER:    // part of an identifier
                    // An identifier ends at whitespace, a terminal or end of input; any other
                    // character that is neither letter, '_' nor digit raises IDENTIFIER_SYNTAX.
                    if (isDelimiter((char)ch) || isTerminal((char)ch) != 0 || ch == -1) {
                        String tmp = symbolbuf.toString();
                        // unget the char returned by isTerminal..()
                        if (ch != -1) { is.unread((char)ch); --position; }
                        // Keywords are resolved before the symbol table, so they never receive an
                        // identifier id.
                        if ((token = tokenizeKeywords(tmp)) == TT_IDENTIFIER) {
                            Integer symid = (Integer)get(tmp);
                            if (symid != null)
                                identifier = symid.intValue();
                            else {  // symbol not currently registered...
                                // put it in the table of symbols
                                identifier = actualId++;
                                // put and addElement stay paired: ids run 0, 1, 2... in first-seen
                                // order and each equals its name's index in stringtable, which
                                // tokenToString relies on.
                                put(tmp, new Integer(identifier));
                                stringtable.addElement(tmp);
                            }
                        }
                        return token;
                    } else if (isWordChar((char)ch) || isDigit((char)ch))
                        symbolbuf.append((char)ch);
                    else
                        throw new Exception(this, IDENTIFIER_SYNTAX);
                    break;
                case TT_FCONST:    // float or end of number constant
                    if (isDelimiter((char)ch) || isTerminal((char)ch) != 0 || ch == -1) {
                        // A number ending in '.', such as '3.', is rejected; at least one digit
                        // must follow the point.
                        if (symbolbuf.charAt(symbolbuf.length() - 1)
                                == TT_DOT) {
                            if (ch != -1) is.unread((char)ch);
                            throw new Exception(this, FLOAT_SYNTAX);
                        }
                        // The terminator is pushed back and uncounted so it starts the next token
                        // at the right column.
                        if (ch != -1) { is.unread((char)ch); --position; }
                        // The buffer only ever holds digits, one '.', then digits, so
                        // Double.valueOf accepts it. An exponent such as '1.5e3' raises
                        // FLOAT_SYNTAX at the 'e'.
                        fval = Double.valueOf(symbolbuf.toString()).doubleValue();
                        token = TT_FCONST;
                        return token;
                    } else if (isDigit((char)ch))
                        symbolbuf.append((char)ch);
                    else {
                        is.unread((char)ch);
                        throw new Exception(this, FLOAT_SYNTAX);
                    }
                    break;
                case TT_ICONST:        // integer or end of number constant
                    if (isDigit((char)ch))
                        symbolbuf.append((char)ch);
                    else if (ch == TT_DOT) {
                        // '12.5' enters here as an integer and continues as a float after the '.'.
                        state = TT_FCONST;
                        symbolbuf.append((char)ch);
                        break;
                    } else if (isDelimiter((char)ch) || isTerminal((char)ch) != 0) {
                        is.unread((char)ch);
                        --position;
                        // Integer.parseInt rejects values above 2147483647, so '2147483648' raises
                        // INT_SYNTAX. A sign is never part of the literal; '-' is lexed as TT_SUB.
                        try { ival = Integer.parseInt(symbolbuf.toString()); } catch (NumberFormatException e) { throw new Exception(this, INT_SYNTAX); }
                        token = TT_ICONST;
                        return token;
                    } else if (ch == -1) {
                        try { ival = Integer.parseInt(symbolbuf.toString()); } catch (NumberFormatException e) { throw new Exception(this, INT_SYNTAX); }
                        token = TT_ICONST;
                        return token;
                    } else {
                        // A letter right after digits, as in '12a', is an integer syntax error
                        // rather than two tokens.
                        is.unread(ch);
                        throw new Exception(this, INT_SYNTAX);
                    }
                    break;
                case COMMENT:    // skip the rest of a full line comment.
                    // End of input also ends the comment; the start state then returns TT_EOF on
                    // the next -1.
                    if (ch == '\n' || ch == -1) {
                        state = 0;
                        // next line
                        ++linecnt;
                        // reset column pos
                        position = 0;
                    }
                    break;
                // Not reached while state only takes the values set above.
                default:
                    throw new Exception(this);
            }    // EO switch (state)
        }    // EO while(true)
    }    // EO getNextToken()

}    // EOF Lexer
