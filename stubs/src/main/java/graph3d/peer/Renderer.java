// Stand-in for the OpenGL renderer of the native peer library "jgraph", which is missing:
// a plain Java2D drawing of a graph that graph3d.peer.Context has sampled on a grid.
package graph3d.peer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.Comparator;

public class Renderer {
    public static final int POINTS = 1;
    public static final int LINES = 2;
    public static final int SMOOTH = 4;
    public static final int LIGHTS = 8;
    public static final int AXES = 16;
    public static final int CONTOURS = 64;

    // the view before any turn: looking down on the x/y plane at an angle
    private static final double TILT = -60, SPIN = -30;
    // directions the two lights shine from, in view space
    private static final double[][] LIGHT_DIRECTIONS = {normalize(new double[] {-1, 1, 1}),
                                                        normalize(new double[] {1, 0.5, 1})};

    /**
     * Draws values[i][j], sampled on a grid over the x and y ranges, into a width x height area.
     * colors holds light #0, light #1 and the background (r, g, b from 0 to 1); ax, ay, az turn
     * the view about the x, y and z axes (degrees); zoom scales it.
     */
    public static void draw(Graphics2D g, int width, int height, double[][] values, int mode,
                            float[][] colors, double ax, double ay, double az, double zoom) {
        Color background = new Color(colors[2][0], colors[2][1], colors[2][2]);
        Color standout = brightness(colors[2]) < 0.5 ? Color.white : Color.black;
        g.setColor(background);
        g.fillRect(0, 0, width, height);

        int n = values.length, m = values[0].length;
        double zmin = Double.POSITIVE_INFINITY, zmax = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < n; i++)
            for (int j = 0; j < m; j++)
                if (!Double.isInfinite(values[i][j]) && !Double.isNaN(values[i][j])) {
                    zmin = Math.min(zmin, values[i][j]);
                    zmax = Math.max(zmax, values[i][j]);
                }

        // the box [-1, 1]^3, turned; a point that is not finite has a NaN height
        double[][] r = multiply(rotation(0, TILT + ax), multiply(rotation(1, ay), rotation(2, SPIN + az)));
        double[][][] box = new double[n][m][], view = new double[n][m][];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < m; j++) {
                double z = values[i][j];
                if (Double.isInfinite(z))
                    z = Double.NaN;
                box[i][j] = new double[] {-1 + 2.0 * i / (n - 1), -1 + 2.0 * j / (m - 1),
                                          zmax > zmin ? -1 + 2 * (z - zmin) / (zmax - zmin) : z * 0}; // flat: 0, or NaN
                view[i][j] = transform(r, box[i][j]);
            }
        double scale = Math.min(width, height) / 3.6 * zoom;

        if ((mode & SMOOTH) != 0) {
            Integer[] cells = new Integer[(n - 1) * (m - 1)];
            for (int c = 0; c < cells.length; c++)
                cells[c] = new Integer(c);
            final double[] depth = new double[cells.length];
            for (int c = 0; c < cells.length; c++) {
                int i = c / (m - 1), j = c % (m - 1);
                depth[c] = view[i][j][2] + view[i + 1][j][2] + view[i][j + 1][2] + view[i + 1][j + 1][2];
            }
            Arrays.sort(cells, new Comparator() {
                public int compare(Object a, Object b) {
                    return Double.compare(depth[((Integer) a).intValue()], depth[((Integer) b).intValue()]);
                }
            });
            for (int c = 0; c < cells.length; c++) {
                int i = cells[c].intValue() / (m - 1), j = cells[c].intValue() % (m - 1);
                if (Double.isNaN(depth[cells[c].intValue()]))
                    continue;
                int[] xs = new int[4], ys = new int[4];
                double[][] corners = {view[i][j], view[i + 1][j], view[i + 1][j + 1], view[i][j + 1]};
                for (int k = 0; k < 4; k++) {
                    xs[k] = screenX(corners[k], width, scale);
                    ys[k] = screenY(corners[k], height, scale);
                }
                double level = (box[i][j][2] + box[i + 1][j][2] + box[i][j + 1][2] + box[i + 1][j + 1][2]) / 4;
                g.setColor(color(mode, colors, standout, level, normal(view, i, j)));
                g.fillPolygon(xs, ys, 4);
            }
        } else {
            for (int i = 0; i < n; i++)
                for (int j = 0; j < m; j++) {
                    if (Double.isNaN(view[i][j][2]))
                        continue;
                    g.setColor(color(mode, colors, standout, box[i][j][2],
                                     normal(view, Math.min(i, n - 2), Math.min(j, m - 2))));
                    int x = screenX(view[i][j], width, scale), y = screenY(view[i][j], height, scale);
                    if ((mode & LINES) != 0) {
                        if (i + 1 < n && !Double.isNaN(view[i + 1][j][2]))
                            g.drawLine(x, y, screenX(view[i + 1][j], width, scale), screenY(view[i + 1][j], height, scale));
                        if (j + 1 < m && !Double.isNaN(view[i][j + 1][2]))
                            g.drawLine(x, y, screenX(view[i][j + 1], width, scale), screenY(view[i][j + 1], height, scale));
                    } else if ((mode & POINTS) != 0)
                        g.fillRect(x - 1, y - 1, 2, 2);
                }
        }

        if ((mode & AXES) != 0) {
            String[] names = {"x", "y", "z"};
            double[] origin = transform(r, new double[] {-1, -1, -1});
            g.setColor(standout);
            for (int k = 0; k < 3; k++) {
                double[] end = {-1, -1, -1};
                end[k] = 1.2;
                end = transform(r, end);
                g.drawLine(screenX(origin, width, scale), screenY(origin, height, scale),
                           screenX(end, width, scale), screenY(end, height, scale));
                g.drawString(names[k], screenX(end, width, scale) + 3, screenY(end, height, scale) - 3);
            }
        }
    }

    /** the colour of a cell or point at a level from -1 (lowest) to 1 (highest), facing the direction normal */
    private static Color color(int mode, float[][] colors, Color standout, double level, double[] normal) {
        if ((mode & CONTOURS) != 0)
            return Color.getHSBColor((float) (0.7 * (1 - level) / 2), 1f, 1f);
        if ((mode & LIGHTS) != 0) {
            float[] c = {0.1f, 0.1f, 0.1f};
            for (int l = 0; l < 2; l++) {
                double intensity = Math.abs(dot(normal, LIGHT_DIRECTIONS[l]));
                if (Double.isNaN(intensity))
                    intensity = 0.5;
                for (int k = 0; k < 3; k++)
                    c[k] = (float) Math.min(1, c[k] + colors[l][k] * intensity);
            }
            return new Color(c[0], c[1], c[2]);
        }
        return standout;
    }

    /** the normal of the cell i, j in view space */
    private static double[] normal(double[][][] view, int i, int j) {
        return normalize(cross(subtract(view[i + 1][j + 1], view[i][j]), subtract(view[i][j + 1], view[i + 1][j])));
    }

    private static int screenX(double[] p, int width, double scale) {
        return (int) Math.round(width / 2.0 + p[0] * scale);
    }

    private static int screenY(double[] p, int height, double scale) {
        return (int) Math.round(height / 2.0 - p[1] * scale);
    }

    private static float brightness(float[] c) {
        return 0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2];
    }

    /** the rotation by degrees about axis 0 (x), 1 (y) or 2 (z) */
    private static double[][] rotation(int axis, double degrees) {
        double c = Math.cos(Math.toRadians(degrees)), s = Math.sin(Math.toRadians(degrees));
        int a = (axis + 1) % 3, b = (axis + 2) % 3;
        double[][] r = new double[3][3];
        r[axis][axis] = 1;
        r[a][a] = c;
        r[a][b] = -s;
        r[b][a] = s;
        r[b][b] = c;
        return r;
    }

    private static double[][] multiply(double[][] p, double[][] q) {
        double[][] r = new double[3][3];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 3; k++)
                    r[i][j] += p[i][k] * q[k][j];
        return r;
    }

    private static double[] transform(double[][] r, double[] p) {
        double[] q = new double[3];
        for (int i = 0; i < 3; i++)
            q[i] = r[i][0] * p[0] + r[i][1] * p[1] + r[i][2] * p[2];
        return q;
    }

    private static double[] subtract(double[] p, double[] q) {
        return new double[] {p[0] - q[0], p[1] - q[1], p[2] - q[2]};
    }

    private static double[] cross(double[] p, double[] q) {
        return new double[] {p[1] * q[2] - p[2] * q[1], p[2] * q[0] - p[0] * q[2], p[0] * q[1] - p[1] * q[0]};
    }

    private static double dot(double[] p, double[] q) {
        return p[0] * q[0] + p[1] * q[1] + p[2] * q[2];
    }

    private static double[] normalize(double[] p) {
        double l = Math.sqrt(dot(p, p));
        return new double[] {p[0] / l, p[1] / l, p[2] / l};
    }
}
