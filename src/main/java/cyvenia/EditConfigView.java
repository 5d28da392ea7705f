/*
 * Dialog for editing the configuration text that is held in the static field
 * VBoxConfigLoader.configString. The constructor copies that field into the text area once.
 * saveConfig stores the area's text back into the field and passes it to
 * VBoxConfigLoader.writeNewConfig, while cancelConfig resets the area from the field. After either
 * button the area holds the last saved text, which matters because the same instance can be shown
 * again.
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
 * Shows the text of the config file for editing; Save writes it back through
 * VBoxConfigLoader.writeNewConfig, Cancel leaves the file as it is.
 */
public class EditConfigView extends JDialog {

    /**
     * modal is handed to JDialog; when it is true, showing the dialog blocks the caller until the
     * dialog is closed.
     */
    public EditConfigView(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The field is read only here and in cancelConfig. A later change to configString by other
        // code reaches the area only when Cancel is pressed.
        jTextArea1.setText(VBoxConfigLoader.configString);
    }

    /**
     * The written text is kept as the config text, so a later Cancel goes back to it.
     */
    @Action
    public void saveConfig() {
        VBoxConfigLoader.configString = jTextArea1.getText();
        VBoxConfigLoader.writeNewConfig(VBoxConfigLoader.configString);
        dispose();
    }

    /**
     * Drops the edits, so the dialog shows the config text again when it is reused.
     */
    @Action
    public void cancelConfig() {
        // This reset takes place before dispose, so the next setVisible(true) on this instance
        // shows the stored text and not the dropped edits.
        jTextArea1.setText(VBoxConfigLoader.configString);
        dispose();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jButton1 = new JButton();
        jButton2 = new JButton();

        // Closing from the title bar disposes the dialog without the reset in cancelConfig, so
        // unsaved edits are still there if the instance is shown again.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(CyveNiaApp.class).getContext().getResourceMap(EditConfigView.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        setName("editConfigView"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Fifty columns by ten rows set the area's preferred size inside the scroll pane. The
        // layout below then gives the pane its own sizes.
        jTextArea1.setColumns(50);
        jTextArea1.setRows(10);
        jTextArea1.setName("jTextArea1"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        ActionMap actionMap = Application.getInstance(CyveNiaApp.class).getContext().getActionMap(EditConfigView.class, this);
        // The action keys decide the roles: jButton1 is Save and jButton2 is Cancel. The tests
        // press them by these component names.
        jButton1.setAction(actionMap.get("saveConfig")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N

        jButton2.setAction(actionMap.get("cancelConfig")); // NOI18N
        jButton2.setName("jButton2"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane has a preferred width of 480 and takes any extra width. The two buttons
        // form one row aligned to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)))
                .addContainerGap())
        );
        // The scroll pane has a preferred height of 200 and takes any extra height, so the label
        // and buttons keep their size when the dialog is enlarged.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables

}
