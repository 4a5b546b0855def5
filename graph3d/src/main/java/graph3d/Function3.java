/*
 * A Function that maps three doubles to a double result.
 */
package graph3d;

public interface Function3 extends Function {
	double call(double x, double y, double z);
}
