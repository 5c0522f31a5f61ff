package IxmeRen;

import java.awt.Color;

/**
 * An entity of the environment: its name and its colour. No two entities share a colour, and
 * white is kept for the empty places of the environment.
 */
public class Noeud {

    public Noeud(String etiquettes, Color couleur) {
        _etiquettes = etiquettes;
        Couleur = couleur;
    }

    /**
     * This is the text the view and the list of links show, and entities are looked up by it with
     * equals.
     */
    public String _etiquettes;
    public Color Couleur;
}
