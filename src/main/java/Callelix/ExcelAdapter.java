/*
 * Binds the menu shortcut key with C and with V on a table to copy and paste. Copy writes the
 * selected cells to the system clipboard, and paste reads clipboard text back into the cells from
 * the first selected one on. Both work only while the table has focus, and both do nothing without
 * a selection.
 */
package Callelix;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copy and paste between a table and the system clipboard as spreadsheet text: cells separated by
 * tabs, rows by newlines.
 */
public class ExcelAdapter {
	private JTable table;

	public ExcelAdapter(JTable table){
		this.table = table;
		// This gives Command on macOS and Ctrl elsewhere, so the usual copy and paste keys apply.
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		table.registerKeyboardAction(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				copy();
			}
		}, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, mask, false), JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				paste();
			}
		}, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, mask, false), JComponent.WHEN_FOCUSED);
	}

	// the selected rows and columns; empty cells are copied as empty text
	private void copy(){
		int[] rows = table.getSelectedRows();
		// Every selected row is paired with every selected column, so a selection with gaps is
		// copied as a closed block.
		int[] cols = table.getSelectedColumns();
		if(rows.length==0 || cols.length==0){
			return;
		}
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<rows.length; i++){
			for(int j=0; j<cols.length; j++){
				if(j>0){
					sb.append("\t");
				}
				Object v = table.getValueAt(rows[i], cols[j]);
				sb.append(v==null ? "" : v.toString());
			}
			sb.append("\n");
		}
		StringSelection sel = new StringSelection(sb.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
	}

	// from the first selected cell on; cells outside the table or not editable are left alone
	private void paste(){
		int[] rows = table.getSelectedRows();
		int[] cols = table.getSelectedColumns();
		if(rows.length==0 || cols.length==0){
			return;
		}
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		String text;
		try{
			text = (String) cb.getData(DataFlavor.stringFlavor);
		}catch(UnsupportedFlavorException uE){
			podCore.progLabel.setText("The clipboard holds no text to paste");
			return;
		}catch(IOException ioE){
			new NotificationFrame("ioe_"+ioE.getMessage());
			return;
		}
		// This accepts both Windows and Unix line ends; the trailing newline that copy writes
		// gives no empty last line, since split drops trailing empty strings.
		String[] lines = text.split("\r?\n");
		for(int i=0; i<lines.length; i++){
			// The -1 limit keeps trailing empty cells, so "a\t\t" gives three cells and writes ""
			// into the last two target cells.
			String[] cells = lines[i].split("\t", -1);
			for(int j=0; j<cells.length; j++){
				int r = rows[0]+i;
				int c = cols[0]+j;
				if(r<table.getRowCount() && c<table.getColumnCount() && table.isCellEditable(r, c)){
					table.setValueAt(cells[j], r, c);
				}
			}
		}
	}
}
