/*
 * A modal Swing dialog for editing the properties of a single link: name, description, stiffness,
 * L0, half-life, colour, line thickness and three flags. Before showing it, the caller fills the
 * public fields _cli, _env and _parentForm and calls WndCliValue_Load, which copies the link's
 * values into the controls and remembers its name and colour. The OK handler checks that the name
 * is unique among declared names and behaviour labels, then writes every control back into the
 * link. It then hands the old and new names to the parent form and redraws the environment. The
 * colour button checks its choice against colours already in use in the environment.
 */
package IxmeRen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WndEditLien extends JDialog {

    /**
     * setModal(true) makes setVisible(true) block the caller until one of the buttons hides the
     * dialog.
     */
    public WndEditLien() {
        super();
        setModal(true);
        initComponents();
    }
 
    /**
     * The link being edited. Load, the colour button and OK all dereference it, so it must be set
     * before any of them runs.
     */
    public Lien _cli = null;
    /**
     * Supplies the declared names, the behaviours, the node colours and the redraw used by the
     * handlers; it must be non-null before a button is clicked.
     */
    public Environnement _env;
    /**
     * Receives the rename through propagerChangementsDuLien after a successful OK.
     */
    public WndGererEntites _parentForm;
    
    /**
     * Name and colour the link had when loaded. The uniqueness checks exclude them so the link
     * does not clash with itself.
     */
    String _old_name = "";
    Color _old_color = Color.black;
    /**
     * Stays "" until a button is clicked; becomes "OK" or "CANCEL". Closing the window with its
     * frame control hides the dialog without changing it.
     */
    String DialogResult = "";
    
    /**
     * Does nothing when _cli is null, so the controls keep the defaults set in initComponents.
     */
    public void WndCliValue_Load(){
        if (_cli != null){
            _old_name = _cli._etiquettes;
            _old_color = _cli.Couleur;
            
            textBox1.setText(_cli._etiquettes);
            check_impermeable.setSelected(_cli.Impermeable);
            jCheckBox_vidable.setSelected(_cli.Vidable);
            textBox_raideur.setText(Double.toString(_cli.Raideur));
            
            // A null L0 is shown as an empty field, which the label describes as automatic; OK
            // turns an empty field back into null.
            if (_cli.L0==null){
                jTextField_L0.setText("");
            }
            else{
                jTextField_L0.setText(_cli.L0.toString());
            }
            
            textBox_demie_vie.setText(Double.toString(_cli.DemieVie));
            
            buttonCouleur.setBackground(_cli.Couleur);
            // The index is the thickness itself, since the items are "0" and "1". A value outside
            // 0..1 makes JComboBox throw IllegalArgumentException.
            comboBox_epaisseur.setSelectedIndex(_cli.Epaisseur);
            
            richTextBox_description.setText(_cli._description.getText());
            jCheckBox_visible_panel.setSelected(_cli._visibleDansPanel);
        }
    }

    private void initComponents() {
        jLabel8 = new JLabel();
        jLabel3 = new JLabel();
        textBox_raideur = new JTextField();
        jLabel1 = new JLabel();
        textBox1 = new JTextField();
        jLabel6 = new JLabel();
        button_aide_description = new JButton();
        richTextBox_description = new JTextArea();
        jCheckBox_vidable = new JCheckBox();
        check_impermeable = new JCheckBox();
        jCheckBox_visible_panel = new JCheckBox();
        jLabel5 = new JLabel();
        buttonCouleur = new JButton();
        jLabel10 = new JLabel();
        jLabel4 = new JLabel();
        jTextField_L0 = new JTextField();
        textBox_demie_vie = new JTextField();
        comboBox_epaisseur = new JComboBox<>();
        jLabel7 = new JLabel();
        jLabel9 = new JLabel();
        button_CANCEL = new JButton();
        button_OK = new JButton();

        // With no layout manager every component is placed by the pixel bounds set after it is
        // added.
        getContentPane().setLayout(null);

        jLabel8.setFont(new Font("DejaVu Sans", Font.BOLD, 24));
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("Lien");
        getContentPane().add(jLabel8);
        jLabel8.setBounds(55, -2, 394, 34);

        jLabel3.setText("Raideur");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(10, 70, 180, 16);

        textBox_raideur.setText("1");
        getContentPane().add(textBox_raideur);
        textBox_raideur.setBounds(200, 69, 70, 22);

        jLabel1.setText("Nom du lien");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 40, 100, 16);

        textBox1.setText("nom");
        textBox1.addKeyListener(new KeyAdapter(){
            public void keyTyped(KeyEvent evt) {
                textBox1KeyTyped(evt);}
                }
        );
        getContentPane().add(textBox1);
        textBox1.setBounds(110, 40, 160, 22);

        jLabel6.setText("Description du lien");
        getContentPane().add(jLabel6);
        jLabel6.setBounds(300, 40, 141, 16);

        button_aide_description.setText("?");
        button_aide_description.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt) {
                button_aide_descriptionMouseClicked(evt);}
                }
        );
        getContentPane().add(button_aide_description);
        button_aide_description.setBounds(447, 33, 40, 25);

        richTextBox_description.setColumns(20);
        richTextBox_description.setRows(5);
        getContentPane().add(richTextBox_description);
        richTextBox_description.setBounds(292, 69, 198, 163);

        jCheckBox_vidable.setSelected(true);
        jCheckBox_vidable.setText("Vidable");
        jCheckBox_vidable.setToolTipText("Rend accessible cette entite dans le panel de l'interface");
        jCheckBox_vidable.setContentAreaFilled(false);
        jCheckBox_vidable.setHorizontalAlignment(SwingConstants.LEFT);
        jCheckBox_vidable.setHorizontalTextPosition(SwingConstants.LEFT);
        getContentPane().add(jCheckBox_vidable);
        jCheckBox_vidable.setBounds(200, 250, 130, 20);

        check_impermeable.setBackground(new Color(255, 255, 204));
        check_impermeable.setText("Impermeable");
        check_impermeable.setHorizontalTextPosition(SwingConstants.LEFT);
        getContentPane().add(check_impermeable);
        check_impermeable.setBounds(10, 160, 151, 25);

        jCheckBox_visible_panel.setSelected(true);
        jCheckBox_visible_panel.setText("Visible dans panel");
        jCheckBox_visible_panel.setToolTipText("Rend accessible cette entite dans le panel de l'interface");
        jCheckBox_visible_panel.setContentAreaFilled(false);
        jCheckBox_visible_panel.setHorizontalAlignment(SwingConstants.LEFT);
        jCheckBox_visible_panel.setHorizontalTextPosition(SwingConstants.LEFT);
        getContentPane().add(jCheckBox_visible_panel);
        jCheckBox_visible_panel.setBounds(10, 250, 150, 21);

        jLabel5.setText("Epaisseur du trait");
        getContentPane().add(jLabel5);
        jLabel5.setBounds(10, 220, 180, 16);

        buttonCouleur.setText("Couleur");
        buttonCouleur.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt) {
                buttonCouleurMouseClicked(evt);}
                }
        );
        getContentPane().add(buttonCouleur);
        buttonCouleur.setBounds(130, 190, 140, 25);

        jLabel10.setText("L0 (vide=automatique)");
        getContentPane().add(jLabel10);
        jLabel10.setBounds(10, 100, 180, 20);

        jLabel4.setText("Demi-vie (0=infinie)");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(10, 130, 180, 16);

        getContentPane().add(jTextField_L0);
        jTextField_L0.setBounds(200, 100, 70, 22);

        textBox_demie_vie.setText("0");
        getContentPane().add(textBox_demie_vie);
        textBox_demie_vie.setBounds(200, 130, 70, 22);

        comboBox_epaisseur.setModel(new DefaultComboBoxModel<>(new String[] { "0", "1" }));
        getContentPane().add(comboBox_epaisseur);
        comboBox_epaisseur.setBounds(200, 220, 72, 24);

        jLabel7.setText("Apparence");
        getContentPane().add(jLabel7);
        jLabel7.setBounds(10, 190, 110, 16);

        // This opaque pale-yellow label is added after the fields and covers the area behind them.
        // In a null layout, components added earlier are painted on top, so it acts as the
        // background.
        jLabel9.setBackground(new Color(255, 255, 204));
        jLabel9.setOpaque(true);
        getContentPane().add(jLabel9);
        jLabel9.setBounds(2, 28, 497, 250);

        button_CANCEL.setBackground(new Color(255, 153, 153));
        button_CANCEL.setText("Annuler");
        button_CANCEL.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt) {
                button_CANCELMouseClicked(evt);}
                }
        );
        getContentPane().add(button_CANCEL);
        button_CANCEL.setBounds(0, 280, 203, 25);

        button_OK.setBackground(new Color(153, 255, 153));
        button_OK.setText("OK");
        button_OK.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt) {
                button_OKMouseClicked(evt);}
            }
        );
        getContentPane().add(button_OK);
        button_OK.setBounds(210, 280, 290, 25);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed 510x377 window. On a 1920x1080 screen, x = (1920-510)/2 = 705 and y =
        // (1080-377)/2 = 351 with integer division.
        setBounds((screenSize.width-510)/2, (screenSize.height-377)/2, 510, 377);
    }   

    /**
     * Runs for each character typed in the name field. Consuming the event stops the character
     * from being inserted, and a message lists the refused characters.
     */
    private void textBox1KeyTyped(KeyEvent evt) {
        //S'il s'agit d'un caractère interdit : on n'en tient pas compte
        char c = evt.getKeyChar();
        if (c=='\\' || c=='/' || c==':' || c==' ' || c=='*' || c=='?' || c=='\"' || c=='<' || c=='>' || c=='|'){
            evt.consume();
            JOptionPane.showMessageDialog(this, "Les caracteres \\ / : ESPACE * ? \" < > , et | sont interdits. Merci de votre comprehension" , "ATTENTION" , JOptionPane.INFORMATION_MESSAGE , null);
        }
    
    }

    private void button_aide_descriptionMouseClicked(MouseEvent evt) {
        JOptionPane.showMessageDialog(this, "Placer ici du texte, des images, des schemas, des liens internet decrivant cette entite. L'utilisateur accedera a cette description en double-cliquant sur une entite dans l'environnement de simulation." , "Information" , JOptionPane.INFORMATION_MESSAGE , null);            
    }

    /**
     * Lets the user pick a new link colour and applies it at once, unless the colour is already
     * used by a node of the environment or is white.
     */
    private void buttonCouleurMouseClicked(MouseEvent evt) {
        int ii;
        
        //0)remplir la liste des couleurs déjà utilisées dans l'environnement
        ArrayList<Noeud> lst_cli = _env._ListManipulesNoeuds;
        // Collects the colour of every node in _env._ListManipulesNoeuds; duplicates are kept.
        ArrayList<Color> lst_col = new ArrayList<>();
        for (ii=0 ; ii<lst_cli.size() ; ii++){
            lst_col.add(lst_cli.get(ii).Couleur);
        }
        
        //1)choisir la couleur
        Color returnColor = JColorChooser.showDialog(this, "Couleur", _cli.Couleur);
        if (returnColor!=null)
        {
            //2)vérifier qu'elle n'a pas déjà été utilisée !
            lst_col.remove(_old_color);
            if (lst_col.contains(returnColor)){
                JOptionPane.showMessageDialog(this, "Cette couleur d'entite existe deja. Changement non effectue." , "Information" , JOptionPane.INFORMATION_MESSAGE , null);            
            }
            else{
                //verifier que la couleur n'est pas blanche
                if (returnColor.equals(Color.WHITE)){
                    JOptionPane.showMessageDialog(this, "La couleur blanche est reservee pour les emplacements vides de l'environnement. Changement non effectue." , "Information" , JOptionPane.INFORMATION_MESSAGE , null);            
                }
                else{
                    // The link is changed here, not only on OK, so the new colour stays on the
                    // link even if Annuler is pressed afterwards. _old_color then follows it, so a
                    // second pick in the same session is compared against the new colour.
                    _cli.Couleur = returnColor;
                    buttonCouleur.setBackground(returnColor);
                    _old_color = _cli.Couleur;
                }
            }
        }
    }

    /**
     * Hides the dialog without writing any control back into the link.
     */
    private void button_CANCELMouseClicked(MouseEvent evt) {
        DialogResult = "CANCEL";
        setVisible(false);
    }

    /**
     * Checks the name first and returns early, keeping the dialog open, on any conflict. Only when
     * the name passes are the remaining fields copied into the link.
     */
    private void button_OKMouseClicked(MouseEvent evt) {
        // An empty name is refused before any list lookup.
        if (textBox1.getText().equals("")){
            JOptionPane.showMessageDialog(this, "Merci de nommer le lien." , "Information" , JOptionPane.INFORMATION_MESSAGE , null);            
            return;
        }
        //Verifier si ce nom a déjà été déclaré
        ArrayList<String> lst_str = _env.NomsDeclares();
        // The link's previous name is taken out of the declared names, so keeping the same name
        // passes the check below.
        lst_str.remove(_old_name);
        //vérifier aussi les étiquettes utilisées dans les comportements
        ArrayList<BioDyn> lstCmpt=_env.GetTousComportements(); 
        
        for (int n=0;n<lstCmpt.size();n++){
            // A non-negative result means some behaviour already uses this label, and the dialog
            // stays open, unless it is the link's own previous name.
            if (!textBox1.getText().equals(_old_name) && lstCmpt.get(n).TrouveEtiquette(textBox1.getText())>=0){
                JOptionPane.showMessageDialog(this, "Ce nom d'entite existe deja. Veuillez en changer svp." , "Information" , JOptionPane.INFORMATION_MESSAGE , null);            
                return;
            }
        }
        // A name that is unchanged passes, because _old_name was removed from this list above.
        if (lst_str.contains(textBox1.getText())){
            JOptionPane.showMessageDialog(this, "Ce nom d'entite existe deja. Veuillez en changer svp." , "Information" , JOptionPane.INFORMATION_MESSAGE , null);            
            return;
        }

        // If the label setter throws, the error is shown and the method carries on. The
        // description and the other fields are still written, and the link keeps whatever label
        // the setter left.
        try {
            _cli.setEtiquettes(textBox1.getText());
            _cli._description.setText(richTextBox_description.getText());
        }
        catch (Exception error) {
            JOptionPane.showMessageDialog(this, error);
        }

        // Colour is taken from the button background, which load and the colour chooser keep equal
        // to the chosen colour.
        _cli.Couleur = buttonCouleur.getBackground();
        // The selected index is stored directly as the thickness, so "0" gives 0 and "1" gives 1.
        _cli.Epaisseur = comboBox_epaisseur.getSelectedIndex();
        
        try {
            // A text that is not a number, such as "abc", throws NumberFormatException. The
            // message is shown and the stiffness falls back to 1.0.
            _cli.Raideur = Double.parseDouble(textBox_raideur.getText());
        }
        catch (Exception error) {
            JOptionPane.showMessageDialog(this, error);
            _cli.Raideur = 1.0;
        }        
        
        try {
            // An empty field stores null, the automatic L0. Non-numeric text shows the error and
            // also stores null.
            if (jTextField_L0.getText().equals("")==false){
                _cli.L0 = Double.parseDouble(jTextField_L0.getText());
            }
            else{
                _cli.L0 = null;
            }
        }
        catch (Exception error) {
            JOptionPane.showMessageDialog(this, error);
            _cli.L0 = null;
        }
        
        try {
            // On a parse error the half-life becomes 0.0, which the label describes as infinite.
            _cli.DemieVie = Double.parseDouble(textBox_demie_vie.getText());
        }
        catch (Exception error) {
            JOptionPane.showMessageDialog(this, error);
            _cli.DemieVie = 0.0;
        }
        
        _cli.Impermeable = check_impermeable.isSelected();
        _cli._visibleDansPanel = jCheckBox_visible_panel.isSelected();
        _cli.Vidable = jCheckBox_vidable.isSelected();
        
        // Passed after the label is set, so the parent receives the name from before the dialog
        // opened and the name now stored in the link.
        _parentForm.propagerChangementsDuLien(_cli,_old_name, _cli.getEtiquettes());
        
        // Redraws the environment so the new colour, thickness and flags appear before the dialog
        // closes.
        _env.Dessiner (0,0,0,0,0);
        // Set only after every field has been written, so "OK" means the link was updated and
        // renames were propagated.
        DialogResult = "OK";
        setVisible(false);
    }

    
    private JButton buttonCouleur;
    private JButton button_CANCEL;
    private JButton button_OK;
    private JButton button_aide_description;
    private JCheckBox check_impermeable;
    private JComboBox<String> comboBox_epaisseur;
    private JCheckBox jCheckBox_vidable;
    private JCheckBox jCheckBox_visible_panel;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JTextField jTextField_L0;
    private JTextArea richTextBox_description;
    private JTextField textBox1;
    private JTextField textBox_demie_vie;
    private JTextField textBox_raideur;
    
}
