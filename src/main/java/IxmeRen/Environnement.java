package IxmeRen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The simulation environment: its entities, links included, and its behaviours. The view shows
 * each entity in its own colour beside its name, one a row, a link as a line.
 */
public class Environnement extends JPanel {

    public ArrayList<Noeud> _ListManipulesNoeuds = new ArrayList<>();
    public ArrayList<BioDyn> _ListComportements = new ArrayList<>();

    /** Returns a new list of the names of all the entities. */
    public ArrayList<String> NomsDeclares() {
        // A new list on each call, so changing it leaves the entities as they are.
        ArrayList<String> lst_str = new ArrayList<>();
        for (Noeud cli : _ListManipulesNoeuds) {
            lst_str.add(cli._etiquettes);
        }
        return lst_str;
    }

    public ArrayList<BioDyn> GetTousComportements() {
        // The live list is returned, so a caller that changes it changes the environment.
        return _ListComportements;
    }

    /** Redraws the view. The values are not used. */
    public void Dessiner(int a, int b, int c, int d, int e) {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, getWidth(), getHeight());
        for (int ii = 0; ii < _ListManipulesNoeuds.size(); ii++) {
            Noeud cli = _ListManipulesNoeuds.get(ii);
            // Each row is 30 pixels below the one before it. Row 0 is centred at y 20 and row 2 at
            // y 80.
            int y = 20 + 30 * ii;
            g2.setColor(cli.Couleur);
            if (cli instanceof Lien) {
                // Epaisseur 0 gives a 1-pixel stroke and 1 gives 3. Every link sets its own
                // stroke, so a thick line does not carry over to the next link.
                g2.setStroke(new BasicStroke(1 + 2 * ((Lien) cli).Epaisseur));
                g2.drawLine(10, y, 40, y);
            }
            else {
                g2.fillOval(18, y - 7, 14, 14);
            }
            // The name is drawn in black, and the next row sets its own colour again.
            g2.setColor(Color.BLACK);
            g2.drawString(cli._etiquettes, 50, y + 5);
        }
    }
}
