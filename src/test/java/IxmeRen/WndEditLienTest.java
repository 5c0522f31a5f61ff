/*
 * Tests the link editor the way a user reaches it. Each test starts `WndGererEntites.main`, waits
 * for the frame, double-clicks a link's row and then reads or changes the editor's fields.
 * `repondre` runs a click on the test thread while a helper thread answers each colour chooser or
 * message the click opens, and it returns the messages' texts. Components are found by type and by
 * text through a recursive search of the containers. After each test every window is disposed, so
 * the next test's search cannot find a stale window.
 */
package IxmeRen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.*;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The link editor as the program opens it: a double-click on a link in WndGererEntites. The
 * dialogs are modal, so clicks are dispatched from the test thread and the dialogs they open are
 * answered from a helper thread.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class WndEditLienTest {

    WndGererEntites fenetre;

    @BeforeEach
    void demarrer() throws Exception {
        WndGererEntites.main(new String[0]);
        // `main` only queues the frame's creation, so the test polls until the frame is showing.
        fenetre = (WndGererEntites) attendre(w -> w instanceof WndGererEntites);
    }

    @AfterEach
    void fermer() throws Exception {
        // Windows are disposed on the event dispatch thread. A window left showing would match the
        // next test's `attendre`.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Polls 100 times, 100 ms apart, which gives about ten seconds, and returns the first showing
     * window that passes the filter. The `AssertionError` it throws when none appears is also how
     * `repondre`'s helper stops.
     */
    static Window attendre(Predicate<Window> filtre) throws InterruptedException {
        for (int essai = 0; essai < 100; essai++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && filtre.test(w)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("aucune fenetre");
    }

    /**
     * The search is depth first in component order, so `get(0)` is the first match in tree order.
     * Nested matches are included as well.
     */
    static <T> List<T> tous(Container c, Class<T> type) {
        List<T> res = new ArrayList<>();
        for (Component e : c.getComponents()) {
            if (type.isInstance(e)) {
                res.add(type.cast(e));
            }
            if (e instanceof Container) {
                res.addAll(tous((Container) e, type));
            }
        }
        return res;
    }

    static <T extends Component> T trouver(Container c, Class<T> type, String texte) {
        for (T e : tous(c, type)) {
            // Any component that is not a button is cast to `JTextComponent`, so `type` must be a
            // button or text component type. The first exact match wins.
            String t = e instanceof AbstractButton ? ((AbstractButton) e).getText() : ((JTextComponent) e).getText();
            if (t.equals(texte)) {
                return e;
            }
        }
        throw new AssertionError(texte);
    }

    static Runnable clic(Component b) {
        // Builds a single click at (1,1) with a click count of 1. `dispatchEvent` delivers it on
        // whichever thread runs the `Runnable`.
        return () -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    }

    /**
     * Runs the action on this thread and, while it runs, answers each modal dialog it opens: a
     * colour chooser takes the next colour given and OK, a message is read and closed.
     */
    static List<String> repondre(Runnable action, Color... couleurs) throws Exception {
        // The helper thread adds the messages while the test thread waits, so the list is built
        // for concurrent writes.
        List<String> messages = new CopyOnWriteArrayList<>();
        // Colours are used in the order given. Once they run out, `poll` yields null.
        ArrayDeque<Color> choix = new ArrayDeque<>(List.of(couleurs));
        Thread aide = new Thread(() -> {
            // The loop ends in two ways. An interrupt wakes `attendre`'s sleep and the catch
            // returns, or no dialog appears for about ten seconds and `attendre`'s
            // `AssertionError` ends it.
            while (!Thread.interrupted()) {
                try {
                    // The filter excludes the editor window, so only the dialogs opened from it
                    // are answered.
                    JDialog d = (JDialog) attendre(w -> w instanceof JDialog && !(w instanceof WndEditLien));
                    // Swing components are read and changed on the event dispatch thread.
                    SwingUtilities.invokeAndWait(() -> {
                        for (JColorChooser cc : tous(d, JColorChooser.class)) {
                            cc.setColor(choix.poll());
                            // The chooser's default button serves as its OK.
                            d.getRootPane().getDefaultButton().doClick();
                        }
                        for (JOptionPane op : tous(d, JOptionPane.class)) {
                            messages.add(String.valueOf(op.getMessage()));
                            // Hiding the message dialog lets the call that opened it return.
                            d.setVisible(false);
                        }
                    });
                } catch (Exception | AssertionError fin) {
                    return;
                }
            }
        });
        aide.start();
        // The action blocks this thread for as long as any dialog it opened stays open.
        action.run();
        // The interrupt stops the helper, and `join` makes sure every message has been added
        // before the list is returned.
        aide.interrupt();
        aide.join();
        return messages;
    }

    WndEditLien ouvrir(String nom) throws Exception {
        JList<?> liste = tous(fenetre.getContentPane(), JList.class).get(0);
        int ii = 0;
        // If `nom` is not in the list, `getElementAt` runs past the end and throws.
        while (!liste.getModel().getElementAt(ii).equals(nom)) {
            ii++;
        }
        Rectangle r = liste.getCellBounds(ii, ii);
        // The double click comes from a new thread, because the click handler does not return
        // until the editor closes. Its click count of 2 and its point inside the cell satisfy the
        // handler's test.
        new Thread(() -> liste.dispatchEvent(
                new MouseEvent(liste, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false))).start();
        return (WndEditLien) attendre(w -> w instanceof WndEditLien);
    }

    /**
     * Looks a link up by its current name. After a rename the old name throws, so tests that
     * expect a rename keep their own reference to the link.
     */
    Lien lien(String nom) {
        for (Noeud cli : fenetre._env._ListManipulesNoeuds) {
            if (cli._etiquettes.equals(nom)) {
                return (Lien) cli;
            }
        }
        throw new AssertionError(nom);
    }

    @Test
    void leDemarrageListeLesLiens() {
        ListModel<?> liens = tous(fenetre.getContentPane(), JList.class).get(0).getModel();
        // Only the two links of `main`'s four entities are listed.
        assertEquals(2, liens.getSize());
        assertEquals("Membrane", liens.getElementAt(0));
        assertEquals("Pont", liens.getElementAt(1));
    }

    @Test
    void lEditeurAfficheLesValeursDuLien() throws Exception {
        Container c = ouvrir("Membrane").getContentPane();
        trouver(c, JTextField.class, "Membrane");
        trouver(c, JTextField.class, "2.0");
        // Membrane's `L0` is null in `main`, so an empty field is expected.
        trouver(c, JTextField.class, "");
        trouver(c, JTextField.class, "5.0");
        assertTrue(trouver(c, JCheckBox.class, "Impermeable").isSelected());
        assertFalse(trouver(c, JCheckBox.class, "Vidable").isSelected());
        assertEquals(Color.green, trouver(c, JButton.class, "Couleur").getBackground());
        // Membrane's `Epaisseur` is 1, so the combo box is expected at index 1.
        assertEquals(1, tous(c, JComboBox.class).get(0).getSelectedIndex());
        assertEquals("Entoure la cellule", tous(c, JTextArea.class).get(0).getText());
    }

    @Test
    void unCaractereInterditEstIgnoreAvecUnAvertissement() throws Exception {
        JTextField nom = trouver(ouvrir("Membrane").getContentPane(), JTextField.class, "Membrane");
        SwingUtilities.invokeAndWait(nom::requestFocusInWindow);
        // The key event is dispatched straight to the field as a typed '/'. The field is expected
        // to keep its text and a warning is expected.
        List<String> messages = repondre(() -> nom.dispatchEvent(
                new KeyEvent(nom, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '/')));
        assertTrue(messages.get(0).contains("interdits"));
        assertEquals("Membrane", nom.getText());
    }

    @Test
    void lAideDeLaDescriptionSAffiche() throws Exception {
        Container c = ouvrir("Membrane").getContentPane();
        assertTrue(repondre(clic(trouver(c, JButton.class, "?"))).get(0).contains("description"));
    }

    @Test
    void uneCouleurEstEcriteAussitotSaufSiElleEstPriseOuBlanche() throws Exception {
        Lien membrane = lien("Membrane");
        JButton couleur = trouver(ouvrir("Membrane").getContentPane(), JButton.class, "Couleur");
        // Magenta belongs to no entity. It is expected to be written to the link with no message
        // and before any OK.
        assertEquals(List.of(), repondre(clic(couleur), Color.magenta));
        assertEquals(Color.magenta, membrane.Couleur);
        // Red is Cellule's colour.
        assertTrue(repondre(clic(couleur), Color.red).get(0).contains("existe deja"));
        assertTrue(repondre(clic(couleur), Color.white).get(0).contains("blanche"));
        // Both refusals leave magenta in place.
        assertEquals(Color.magenta, membrane.Couleur);
    }

    @Test
    void annulerLaisseLeLien() throws Exception {
        WndEditLien wnd = ouvrir("Membrane");
        Container c = wnd.getContentPane();
        trouver(c, JTextField.class, "Membrane").setText("Paroi");
        trouver(c, JTextField.class, "2.0").setText("9");
        clic(trouver(c, JButton.class, "Annuler")).run();
        assertEquals("CANCEL", wnd.DialogResult);
        assertEquals("Membrane", lien("Membrane")._etiquettes);
        assertEquals(2.0, lien("Membrane").Raideur);
    }

    @Test
    void okRefuseUnNomVideDeclareOuDUnComportement() throws Exception {
        // Adds a label that no entity carries, so a name used only by a behaviour is also tested.
        fenetre._env.GetTousComportements().get(0)._etiquettes.add("Fantome");
        WndEditLien wnd = ouvrir("Membrane");
        Container c = wnd.getContentPane();
        JTextField nom = trouver(c, JTextField.class, "Membrane");
        // `Raideur` is changed so the last check can show that a refused OK writes nothing.
        trouver(c, JTextField.class, "2.0").setText("9");
        JButton ok = trouver(c, JButton.class, "OK");
        nom.setText("");
        assertTrue(repondre(clic(ok)).get(0).contains("nommer"));
        // Noyau is a declared entity, while Fantome is only a behaviour label.
        for (String pris : new String[] { "Noyau", "Fantome" }) {
            nom.setText(pris);
            assertTrue(repondre(clic(ok)).get(0).contains("existe deja"));
        }
        assertTrue(wnd.isShowing());
        assertEquals(2.0, lien("Membrane").Raideur);
    }

    @Test
    void okGardeLeNomDUnLienQuUnComportementUtilise() throws Exception {
        // Pont appears in the behaviour's labels, yet keeping that same name must pass without a
        // message.
        WndEditLien wnd = ouvrir("Pont");
        trouver(wnd.getContentPane(), JTextField.class, "1.5").setText("4");
        assertEquals(List.of(), repondre(clic(trouver(wnd.getContentPane(), JButton.class, "OK"))));
        assertEquals("OK", wnd.DialogResult);
        assertEquals(4.0, lien("Pont").Raideur);
    }

    @Test
    void okEcritLeLienEtPropageLeNouveauNom() throws Exception {
        Lien pont = lien("Pont");
        WndEditLien wnd = ouvrir("Pont");
        Container c = wnd.getContentPane();
        trouver(c, JTextField.class, "Pont").setText("Arche");
        // "raide" is not a number, and the test expects 1.0, the default of a new `Lien`.
        trouver(c, JTextField.class, "1.5").setText("raide");
        // An emptied field is expected to give a null `L0`.
        trouver(c, JTextField.class, "2.5").setText("");
        trouver(c, JTextField.class, "0.0").setText("3");
        trouver(c, JCheckBox.class, "Impermeable").setSelected(true);
        trouver(c, JCheckBox.class, "Vidable").setSelected(false);
        trouver(c, JCheckBox.class, "Visible dans panel").setSelected(false);
        tous(c, JComboBox.class).get(0).setSelectedIndex(1);
        tous(c, JTextArea.class).get(0).setText("Relie deux cellules");
        repondre(clic(trouver(c, JButton.class, "Couleur")), Color.magenta);
        List<String> messages = repondre(clic(trouver(c, JButton.class, "OK")));

        // Exactly one message is expected after OK. Its text is not checked.
        assertEquals(1, messages.size());
        assertEquals("OK", wnd.DialogResult);
        assertEquals("Arche", pont._etiquettes);
        assertEquals(1.0, pont.Raideur);
        assertNull(pont.L0);
        assertEquals(3.0, pont.DemieVie);
        assertTrue(pont.Impermeable);
        assertFalse(pont.Vidable);
        assertFalse(pont._visibleDansPanel);
        assertEquals(1, pont.Epaisseur);
        assertEquals("Relie deux cellules", pont._description.getText());
        // Pont in the behaviour becomes Arche, and Cellule is untouched.
        assertEquals(List.of("Cellule", "Arche"), fenetre._env.GetTousComportements().get(0)._etiquettes);
        assertEquals("Arche", tous(fenetre.getContentPane(), JList.class).get(0).getModel().getElementAt(1));

        Environnement vue = fenetre._env;
        // The frame was packed, so the view has the non-zero size that `BufferedImage` needs.
        BufferedImage image = new BufferedImage(vue.getWidth(), vue.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> vue.paint(image.getGraphics()));
        // With `Epaisseur` at 1, `paintComponent` draws Arche's line three pixels wide. The test
        // then looks for at least one magenta pixel in it.
        assertTrue(IntStream.range(0, image.getWidth() * image.getHeight())
                .anyMatch(i -> image.getRGB(i % image.getWidth(), i / image.getWidth()) == Color.magenta.getRGB()));
    }
}
