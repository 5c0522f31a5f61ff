package IxmeRen;

import java.util.ArrayList;

/**
 * A behaviour of the environment. Its labels are the names of the entities it uses.
 */
public class BioDyn {

    /**
     * Labels are matched with equals, so renaming an entity means rewriting every equal label
     * here, as propagerChangementsDuLien does.
     */
    public ArrayList<String> _etiquettes = new ArrayList<>();

    /** Returns the index of this label, or -1 if the behaviour does not use it. */
    public int TrouveEtiquette(String etiquette) {
        return _etiquettes.indexOf(etiquette);
    }
}
