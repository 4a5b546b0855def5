/*
 * A Function that maps two doubles to a double result.
 */
package graph3d;

public interface Function2 extends Function {
	double call(double x, double y);
}
