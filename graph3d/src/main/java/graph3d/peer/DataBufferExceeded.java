/*
 * Checked exception raised when compilation runs past the constant area or the code size limit.
 */
package graph3d.peer;

public class DataBufferExceeded extends Exception {
    public DataBufferExceeded(String s) {
        super(s);
    }

    public DataBufferExceeded() {
    }
}
