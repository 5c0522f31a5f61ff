/*
 * Lists the environment's links in a frame beside the environment's own view and opens the link
 * editor on a double-clicked row. The constructor fills two parallel structures in one loop:
 * `_liens` holds the links and the list model holds their names, so a row index picks the same
 * link in both. After an edit, `propagerChangementsDuLien` rewrites a renamed link's label in
 * every behaviour and in its list row. `main` builds a sample environment with two plain entities,
 * two links and one behaviour, then shows the frame.
 */
package IxmeRen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The window that manages the entities: the list of the environment's links beside the
 * environment view. A double-click on a link opens WndEditLien on it.
 */
public class WndGererEntites extends JFrame {

    public WndGererEntites(Environnement env) {
        // `_env` has to be set before `initComponents`, because `initComponents` reads the
        // entities from it and adds the panel.
        _env = env;
        initComponents();
    }

    public Environnement _env;
    // The links in the order of the list.
    ArrayList<Lien> _liens = new ArrayList<>();

    private void initComponents() {
        listModel_liens = new DefaultListModel<>();
        jList_liens = new JList<>(listModel_liens);
        jScrollPane1 = new JScrollPane(jList_liens);

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setTitle("Gerer les entites");

        // Only `Lien` entries are listed. With `main`'s data this gives Membrane at row 0 and Pont
        // at row 1, while Cellule and Noyau are skipped.
        for (Noeud cli : _env._ListManipulesNoeuds) {
            if (cli instanceof Lien) {
                _liens.add((Lien) cli);
                listModel_liens.addElement(cli._etiquettes);
            }
        }
        jList_liens.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt) {
                jList_liensMouseClicked(evt);}
            }
        );
        jScrollPane1.setPreferredSize(new Dimension(150, 250));
        getContentPane().add(jScrollPane1, BorderLayout.WEST);

        _env.setPreferredSize(new Dimension(300, 250));
        // The environment panel itself becomes the centre of the frame, so the frame shows the
        // same instance that the editor changes.
        getContentPane().add(_env, BorderLayout.CENTER);
        pack();
    }

    private void jList_liensMouseClicked(MouseEvent evt) {
        // `locationToIndex` gives -1 only when the list is empty. The `ii >= 0` test therefore
        // keeps a click on an empty list from reaching `_liens.get`.
        int ii = jList_liens.locationToIndex(evt.getPoint());
        if (evt.getClickCount() == 2 && ii >= 0) {
            // The editor's link, environment and parent are set before `WndCliValue_Load`, which
            // runs only after all three are in place. `dispose` follows the return of
            // `setVisible`.
            WndEditLien wnd = new WndEditLien();
            wnd._cli = _liens.get(ii);
            wnd._env = _env;
            wnd._parentForm = this;
            wnd.WndCliValue_Load();
            wnd.setVisible(true);
            wnd.dispose();
        }
    }

    /** Makes every behaviour label that reads ancien read nouveau, and shows the new name in the list. */
    public void propagerChangementsDuLien(Lien cli, String ancien, String nouveau) {
        for (BioDyn cmpt : _env.GetTousComportements()) {
            // `Collections.replaceAll` changes every element equal to `ancien`, duplicates
            // included. When `ancien` equals `nouveau`, the lists are left unchanged.
            Collections.replaceAll(cmpt._etiquettes, ancien, nouveau);
        }
        // `Noeud` keeps `Object`'s `equals`, so `indexOf` finds `cli` by identity. If `cli` is not
        // one of the listed links, the index is -1 and `set` throws.
        listModel_liens.set(_liens.indexOf(cli), nouveau);
    }

    public static void main(String args[]) {
        Environnement env = new Environnement();
        env._ListManipulesNoeuds.add(new Noeud("Cellule", Color.red));
        env._ListManipulesNoeuds.add(new Noeud("Noyau", Color.blue));
        Lien membrane = new Lien("Membrane", Color.green);
        membrane.Raideur = 2.0;
        membrane.DemieVie = 5.0;
        membrane.Impermeable = true;
        membrane.Vidable = false;
        membrane.Epaisseur = 1;
        membrane._description.setText("Entoure la cellule");
        env._ListManipulesNoeuds.add(membrane);
        Lien pont = new Lien("Pont", Color.orange);
        pont.Raideur = 1.5;
        pont.L0 = 2.5;
        env._ListManipulesNoeuds.add(pont);
        BioDyn cmpt = new BioDyn();
        cmpt._etiquettes.add("Cellule");
        cmpt._etiquettes.add("Pont");
        env._ListComportements.add(cmpt);

        // `main` returns before the frame exists, because the frame is built later on the event
        // dispatch thread.
        EventQueue.invokeLater(() -> new WndGererEntites(env).setVisible(true));
    }

    private JList<String> jList_liens;
    private DefaultListModel<String> listModel_liens;
    private JScrollPane jScrollPane1;
}
