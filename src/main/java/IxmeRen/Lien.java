package IxmeRen;

import java.awt.Color;

import javax.swing.JTextArea;

/**
 * A link between entities of the environment, edited by WndEditLien. The defaults are those of
 * the dialog's fields.
 */
public class Lien extends Noeud {

    public Lien(String etiquettes, Color couleur) {
        super(etiquettes, couleur);
    }

    public boolean Impermeable = false;
    public boolean Vidable = true;
    public double Raideur = 1.0;
    /** Rest length; null means automatic. */
    public Double L0 = null;
    /** Half-life; 0 means infinite. */
    public double DemieVie = 0.0;
    /** Thickness of the line, 0 or 1. */
    public int Epaisseur = 0;
    public JTextArea _description = new JTextArea();
    public boolean _visibleDansPanel = true;

    public void setEtiquettes(String etiquettes) {
        // This changes only the name. Behaviour labels and the list in WndGererEntites keep the
        // old name until propagerChangementsDuLien runs.
        _etiquettes = etiquettes;
    }

    public String getEtiquettes() {
        return _etiquettes;
    }
}
