/*
 * Supplies German versions of the user-interface texts under the same keys as Strings, for lookups
 * made with a German locale. Non-ASCII letters are written as Unicode escapes, so the encoding of
 * the source file does not affect them. It defines every key of Strings except preferences-file,
 * which is therefore resolved from the parent bundle. Its info-about-url points at a German help
 * page placed beside the English one.
 */
package ui.res;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class Strings_de extends ResourceBundle
{
    /**
     * Separate from the table in Strings, so editing one bundle never alters the other.
     */
    private static Hashtable hash_;

    /**
     * Runs once when the class is first initialised, typically when getBundle selects this class
     * for a German locale.
     */
    static
    {
        hash_ = new Hashtable();
        // Key set mirrors Strings group by group; a key added there but not here still resolves,
        // in English, through the parent bundle.
        hash_.put("dialog-available-options", "Verf\u00FCgbare Optionen:");
        hash_.put("dialog-confirm",           "Bitte best\u00E4tigen:");
        hash_.put("dialog-define",            "Definieren");
        hash_.put("dialog-defined-functions", "Definierte Funktionen:");
        hash_.put("dialog-enter-code",        "Geben Sie Ihre Funktion(en) ein:");
        hash_.put("dialog-exit-jgraph",       "JGraph beenden?");
        hash_.put("dialog-plot",              "Zeichnen");
        hash_.put("dialog-preferences",       "Einstellungen");
        // Keeps the newline of the English text so the prompt stays two lines.
        hash_.put("dialog-reset-jgraph",      "Alle definierten Funktionen l\u00F6schen\nund alle Fenster schlie\u00DFen?");
        hash_.put("dialog-set-bg",            "Hintergrundfarbe setzen");
        hash_.put("dialog-set-light0",        "Farbe f\u00FCr Lichtquelle #0 setzen");
        hash_.put("dialog-set-light1",        "Farbe f\u00FCr Lichtquelle #1 setzen");

        hash_.put("errmsg-error",                "Fehler");
        hash_.put("errmsg-dbuffer",              "Jgraph interne Puffergr\u00F6\u00DFe ueberschritten.");
        hash_.put("errmsg-file-not-found",       "Datei nicht gefunden.");
        hash_.put("errmsg-function-not-plottable","Funktion nicht darstellbar.");
        hash_.put("errmsg-graph-runtime",        "Graph Laufzeitfehler.");
        hash_.put("errmsg-invalid-range",        "Ung\u00FCltiger Bereich.");
        hash_.put("errmsg-syntax-error",         "Syntaxfehler.");
        hash_.put("errmsg-typecheck",            "Typpr\u00FCfung fehlgeschlagen.");

        // Labels and tooltips are separate keys even where the wording overlaps, so each can be
        // translated on its own.
        hash_.put("label-axes",          "Achsen");
        hash_.put("label-contours",      "Konturierung");
        hash_.put("label-dlists",        "Displaylisten");
        hash_.put("label-lighting",      "Beleuchtung");
        hash_.put("label-optimize",      "Optimierung");
        hash_.put("label-points",        "Punkte");
        hash_.put("label-lines",         "Linien");
        hash_.put("label-smooth",        "Weich Schattiert");
        hash_.put("label-light0",        "Lichtquelle #0");
        hash_.put("label-light1",        "Lichtquelle #1");
        hash_.put("label-background",    "Hintergrund");

        // Only the keys matter for lookup; the order of these puts has no effect.
        hash_.put("menu-about",        "\u00DCber");
        hash_.put("menu-edit",         "Bearbeiten");
        hash_.put("menu-exit",         "Beenden");
        hash_.put("menu-file",         "Datei");
        hash_.put("menu-help",         "Hilfe");
        hash_.put("menu-new",          "Neu");
        hash_.put("menu-open",         "Datei \u00F6ffnen ...");
        hash_.put("menu-plot",         "Funktion zeichnen ...");
        hash_.put("menu-preferences",  "Einstellungen ...");
        hash_.put("menu-reset",        "Zur\u00FCcksetzen ...");

        hash_.put("tab-graph-ranges",  "Graph Darstellungsbereiche");
        hash_.put("tab-graph-settings","Graph Einstellungen");
        hash_.put("tab-mathc-settings","MathC Einstellungen");

        // Listed in a different order from Strings, which changes nothing because lookup is by
        // key.
        hash_.put("tooltip-animate-loop",        "Endlosschleife z0-z1");
        hash_.put("tooltip-animate-swing",       "Endlos Oszillieren z0-z1,z1-z0");
        hash_.put("tooltip-animate-none",        "Keine Animation");
        hash_.put("tooltip-apply-settings",      "Einstellungen \u00FCbernehmen");
        hash_.put("tooltip-close",               "Schlie\u00DFen");
        hash_.put("tooltip-define-all",          "Alle definieren");
        hash_.put("tooltip-define-function",     "Neue Funktion definieren...");
        hash_.put("tooltip-define-selected",     "Auswahl definieren");
        hash_.put("tooltip-draw-axes",           "X,Y und Z Achse einblenden");
        hash_.put("tooltip-draw-lines",          "Als Drahtgittermodel zeichnen");
        hash_.put("tooltip-draw-points",         "Als Punktmenge zeichnen");
        hash_.put("tooltip-draw-smooth",         "Weich schattieren");
        hash_.put("tooltip-edit-background",     "Hintergrundfarbe bearbeiten");
        hash_.put("tooltip-edit-graph-ranges",   "Voreinstellungen f\u00FCr X0-X1 Y0-Y1 Z0-Z1 Wertebereiche");
        hash_.put("tooltip-edit-graph-settings", "Einstellungen f\u00FCr die Darstellung bearbeiten");
        hash_.put("tooltip-edit-mathc-settings", "Einstellungen f\u00FCr den MathC Funktionscompiler");
        hash_.put("tooltip-edit-light0",         "Lichtquelle #0 bearbeiten");
        hash_.put("tooltip-edit-light1",         "Lichtquelle #1 bearbeiten");
        hash_.put("tooltip-edit-preferences",    "Voreinstellungen bearbeiten");
        hash_.put("tooltip-open",                "Datei \u00F6ffnen ...");
        hash_.put("tooltip-plot-function",       "Funktion zeichnen ...");
        hash_.put("tooltip-plot-it",             "Zeichnen!");
        hash_.put("tooltip-print",               "Drucken ...");
        hash_.put("tooltip-reset",               "Zur\u00FCcksetzen");
        hash_.put("tooltip-use-contours",        "Konturierung verwenden");
        hash_.put("tooltip-use-dlists",          "Grafikdaten in Displaylisten puffern");
        hash_.put("tooltip-use-lighting",        "Beleuchtung verwenden");

        // Same directory as the English page, with a .de suffix; built from jgraph.res once at
        // class load.
        hash_.put("info-about-url", System.getProperty("jgraph.res")+
                                    System.getProperty("file.separator")+"about.html.de");
    }

    public Object
    handleGetObject(String s)
    { 
        // A null result for a missing key makes ResourceBundle.getObject consult the parent
        // bundle, which is how preferences-file is found for German lookups.
        return hash_.get(s);
    }
    
    public Enumeration
    getKeys()
    {
        // Lists only the German table's keys; keys inherited from Strings, such as
        // preferences-file, do not appear in this enumeration.
        return hash_.keys();
    }
}
