/*
 * Holds the user settings: an optimise flag, graph mode bits, two light colours, a background
 * colour and the x, y and z ranges. One instance is read with Java serialization from the file
 * named by the "preferences-file" resource when the class is first used; if reading fails, a
 * default instance is made instead. The setters change only the in-memory object, and save writes
 * it back to the same file.
 */
package ui;

import graph3d.GraphView;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

class Preferences implements Serializable
{
    private static Preferences instance_;
    static {
        // A missing or unreadable file, corrupt data or an unknown class each yields a fresh
        // default instance instead of stopping class loading.
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(ResourceManager.getString("preferences-file")));
            instance_ = (Preferences)(in.readObject());
            in.close();
        }
        catch (ClassNotFoundException ex) {
            instance_ = new Preferences();
        }
        catch (OptionalDataException ex) {
            instance_ = new Preferences();
        }
        catch (StreamCorruptedException ex) {
            instance_ = new Preferences();
        }
        catch (IOException ex) {
            // not to worry, create a new preferences instance
            instance_ = new Preferences();
        }
    }

    /**
     * Initialisers and the constructor run only for new instances; a deserialized object takes
     * every field value from the file.
     */
    private boolean mathc_optimize_ = false;
    private int graph_modebits_ = GraphView.LINES;
    private Color[] graph_light_color_;
    private Color graph_bg_color_;

    private double graph_x0_;
    private double graph_x1_;
    private double graph_y0_;
    private double graph_y1_;
    private double graph_z0_;
    private double graph_z1_;

    /**
     * Defaults: light 0 red, light 1 blue, a black background, and each axis range from -1.0 to
     * 1.0.
     */
    Preferences()
    {
        graph_light_color_ = new Color[2];
        graph_light_color_[0] = Color.red;
        graph_light_color_[1] = Color.blue;
        graph_bg_color_ = Color.black;

        graph_x0_ = -1.0; graph_x1_ = 1.0;
        graph_y0_ = -1.0; graph_y1_ = 1.0;
        graph_z0_ = -1.0; graph_z1_ = 1.0;
    }

    static Preferences getInstance()
    {
        return instance_;
    }

    void save()
    {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ResourceManager.getString("preferences-file")));
            // Writes all fields, including the Color objects, which are Serializable.
            out.writeObject(this);
            out.close();
        }
        catch (Exception ex) {
            // A failure is only reported; the in-memory settings stay as they are.
            System.err.println("Could not write preferences to `" + ResourceManager.getString("preferences-file") + ")");
        }
    }

    boolean getMathcOptimize() { return mathc_optimize_; }

    int getGraphModeBits() { return graph_modebits_; }

    /**
     * Only light indices 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
     */
    Color getGraphLightColor(int light) { return graph_light_color_[light]; }

    Color getGraphBackgroundColor() { return graph_bg_color_; }

    double getGraphRangeX0() { return graph_x0_; }
    double getGraphRangeX1() { return graph_x1_; }

    double getGraphRangeY0() { return graph_y0_; }
    double getGraphRangeY1() { return graph_y1_; }

    double getGraphRangeZ0() { return graph_z0_; }
    double getGraphRangeZ1() { return graph_z1_; }

    void setMathcOptimize(boolean optimize) { mathc_optimize_ = optimize; }

    void setGraphModeBits(int modebits) { graph_modebits_ = modebits; }

    void setGraphLightColor(int light, Color col) { graph_light_color_[light] = col; }

    void setGraphBackgroundColor(Color col) { graph_bg_color_ = col; }

    /**
     * The values are stored as given, with no check that the minimum is below the maximum.
     */
    void setGraphRangeX(double xmin, double xmax) { graph_x0_ = xmin; graph_x1_ = xmax; }
    void setGraphRangeY(double ymin, double ymax) { graph_y0_ = ymin; graph_y1_ = ymax; }
    void setGraphRangeZ(double zmin, double zmax) { graph_z0_ = zmin; graph_z1_ = zmax; }
}
