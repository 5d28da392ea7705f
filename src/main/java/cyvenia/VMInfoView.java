/*
 * Read-only dialog that shows text fetched from the main view with
 * CyveNiaView.getCyveNiaView().getDescrOfCurrVM(). The text is fetched each time the dialog is
 * made visible, not in the constructor, so one instance shows the current selection every time.
 * The main view must exist before the dialog is shown. Its one button disposes the dialog.
 */
package cyvenia;

import java.awt.Frame;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Shows the whole description of the clone source selected in the view's combo.
 */
public class VMInfoView extends JDialog {

    public VMInfoView(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * The dialog is reused, so the description is read again each time it is shown.
     */
    @Override
    public void setVisible(boolean visible) {
        // Only showing the dialog refreshes the text; setVisible(false) leaves the text as it was.
        if(visible)
        {
            // If getCyveNiaView returns null here, this line throws before the dialog appears.
            jTextArea1.setText(CyveNiaView.getCyveNiaView().getDescrOfCurrVM());
            // Putting the caret back at 0 makes the scroll pane show the start of a long text and
            // not the end, where setText leaves the caret.
            jTextArea1.setCaretPosition(0);
        }
        // The text has to be set before this call. For a modal dialog super.setVisible(true)
        // blocks, so code placed after it would run only once the dialog had closed.
        super.setVisible(visible);
    }

    @Action
    public void closeVMInfo() {
        dispose();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jButton1 = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(CyveNiaApp.class).getContext().getResourceMap(VMInfoView.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        setName("vmInfoView"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextArea1.setColumns(50);
        // The text can be read and selected but not edited.
        jTextArea1.setEditable(false);
        // With wrapping at word boundaries, long description lines fold inside the 50 columns and
        // no horizontal scroll bar appears.
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(12);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setName("jTextArea1"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        ActionMap actionMap = Application.getInstance(CyveNiaApp.class).getContext().getActionMap(VMInfoView.class, this);
        jButton1.setAction(actionMap.get("closeVMInfo")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // The text pane has a preferred height of 240 and takes any extra height; the button stays
        // at its own height under it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables

}
