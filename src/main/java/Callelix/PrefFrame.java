package Callelix;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Edits the preferences: working directory, the user's database, the Ensembl and GO servers, and
 * the organism and annotation to load. Each field is named after its preference key.
 */
public class PrefFrame extends JFrame {
	private static final String[] keys = {"workDir", "server", "port", "database", "userN", "pwd", "ensemblServer", "ebiServer", "goServer"};
	private static final String[] defaults = {"", "", "", "", "", "", "ensembldb.ensembl.org:5306", "mysql.ebi.ac.uk:4157", "mysql.ebi.ac.uk:4085"};
	private static final String[] labels = {"Working directory", "Database server", "Port", "Database", "User", "Password", "Ensembl server", "EBI server", "GO server"};
	private JTextField[] fields = new JTextField[keys.length];
	private JComboBox<String> organism = new JComboBox<String>();
	private JComboBox<String> annotation = new JComboBox<String>();

	public PrefFrame(){
		super("Preferences");
		JPanel p = new JPanel(new GridLayout(0, 2, 5, 5));
		for(int i=0; i<keys.length; i++){
			fields[i] = keys[i].equals("pwd") ? new JPasswordField(25) : new JTextField(25);
			fields[i].setName(keys[i]);
			p.add(new JLabel(labels[i]));
			p.add(fields[i]);
		}
		organism.setName("organism");
		annotation.setName("annotation");
		p.add(new JLabel("Organism"));
		p.add(organism);
		p.add(new JLabel("Annotation"));
		p.add(annotation);
		organism.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fillAnnotations();
			}
		});

		JButton okB = new JButton("OK");
		okB.setName("OK");
		okB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				for(int i=0; i<keys.length; i++){
					String v = fields[i] instanceof JPasswordField ? new String(((JPasswordField) fields[i]).getPassword()) : fields[i].getText();
					podCore.prefs.put(keys[i], v);
				}
				// an empty list (server not reached) keeps the stored choice
				if(organism.getSelectedItem()!=null){
					podCore.prefs.put("organism", organism.getSelectedItem().toString());
				}
				if(annotation.getSelectedItem()!=null){
					podCore.prefs.put("annotation", annotation.getSelectedItem().toString());
				}
				podCore.pData.organism.loadOrganism();
				setVisible(false);
			}
		});
		JButton cancelB = new JButton("Cancel");
		cancelB.setName("Cancel");
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				setVisible(false);
			}
		});
		JPanel bP = new JPanel();
		bP.add(okB);
		bP.add(cancelB);

		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(bP, BorderLayout.SOUTH);
		fillFields();
		pack();
	}

	/**
	 * Showing the frame reloads the stored preferences and asks the Ensembl servers, as stored now,
	 * for their organisms.
	 */
	@Override
	public void setVisible(boolean b){
		if(b){
			fillFields();
			String[] orgs = new querySQL().queryEnsemblOrg();
			DefaultComboBoxModel<String> m = new DefaultComboBoxModel<String>(orgs);
			String org = podCore.prefs.get("organism", "");
			if(m.getIndexOf(org)>=0){
				m.setSelectedItem(org);
			}
			// setModel fires no action, so the annotations are filled once here
			organism.setModel(m);
			fillAnnotations();
			pack();
		}
		super.setVisible(b);
	}

	private void fillFields(){
		for(int i=0; i<keys.length; i++){
			fields[i].setText(podCore.prefs.get(keys[i], defaults[i]));
		}
	}

	// annotations of the chosen organism, each once (both servers may list the same one)
	private void fillAnnotations(){
		DefaultComboBoxModel<String> m = new DefaultComboBoxModel<String>();
		if(organism.getSelectedItem()!=null){
			String[] annots = new querySQL().queryEnsemblAnnot(organism.getSelectedItem().toString());
			for(int i=0; i<annots.length; i++){
				if(m.getIndexOf(annots[i])<0){
					m.addElement(annots[i]);
				}
			}
		}
		String annot = podCore.prefs.get("annotation", "");
		if(m.getIndexOf(annot)>=0){
			m.setSelectedItem(annot);
		}
		annotation.setModel(m);
	}
}
