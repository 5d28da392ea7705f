/*
 * Builds a modal, fixed-size dialog whose texts come from the application framework's resource map
 * and whose one button is bound by name to the closeAboutBox action. The constructor has to run
 * initComponents before anything touches the fields, because every component is created there. The
 * button, the Enter key and the window's close box all dispose the dialog. Components are given
 * names with setName, which the framework and the tests use to find them.
 */
package cyvenia;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Help > About: the application's title, version, vendor, homepage and description.
 */
public class CyveNiaAboutBox extends JDialog {

    public CyveNiaAboutBox(Frame parent) {
        super(parent);
        initComponents();
        // This must follow initComponents, since closeButton is null until then. As the default
        // button, it answers the Enter key anywhere in the dialog.
        getRootPane().setDefaultButton(closeButton);
    }

    @Action
    public void closeAboutBox() {
        // This has the same effect as the DISPOSE_ON_CLOSE setting below, so the button and the
        // title-bar close end in the same state.
        dispose();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        closeButton = new JButton();
        appTitleLabel = new JLabel();
        versionLabel = new JLabel();
        appVersionLabel = new JLabel();
        vendorLabel = new JLabel();
        appVendorLabel = new JLabel();
        homepageLabel = new JLabel();
        appHomepageLabel = new JLabel();
        appDescLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The Application.* keys come from CyveNiaApp's resources, the parent of this map.
        ResourceMap resourceMap = Application.getInstance(CyveNiaApp.class).getContext().getResourceMap(CyveNiaAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        // Because the dialog is modal, a setVisible(true) call blocks its caller until the dialog
        // is closed. That is why the tests open it with invokeLater.
        setModal(true);
        // The names given with setName here and below are what the tests match when they search
        // the content pane, for example "appTitleLabel" and "closeButton".
        setName("aboutBox"); // NOI18N
        setResizable(false);

        // The map is built for this class and this instance, so its actions call closeAboutBox on
        // this dialog and not on another one.
        ActionMap actionMap = Application.getInstance(CyveNiaApp.class).getContext().getActionMap(CyveNiaAboutBox.class, this);
        // The action supplies both the button's text and its handler, so the button gets no
        // setText of its own.
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        // The title keeps its current style with bold added and grows by 4 points; a 12-point
        // plain font, for example, becomes 16-point bold. The | keeps an italic style if there is
        // one.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | Font.BOLD, appTitleLabel.getFont().getSize()+4));
        appTitleLabel.setText(resourceMap.getString("Application.title")); // NOI18N
        appTitleLabel.setName("appTitleLabel"); // NOI18N

        // The caption labels get bold at the same size. The value labels next to them keep the
        // plain font, so captions and values stand apart.
        versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | Font.BOLD));
        versionLabel.setText(resourceMap.getString("versionLabel.text")); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N

        appVersionLabel.setText(resourceMap.getString("Application.version")); // NOI18N
        appVersionLabel.setName("appVersionLabel"); // NOI18N

        vendorLabel.setFont(vendorLabel.getFont().deriveFont(vendorLabel.getFont().getStyle() | Font.BOLD));
        vendorLabel.setText(resourceMap.getString("vendorLabel.text")); // NOI18N
        vendorLabel.setName("vendorLabel"); // NOI18N

        appVendorLabel.setText(resourceMap.getString("Application.vendor")); // NOI18N
        appVendorLabel.setName("appVendorLabel"); // NOI18N

        homepageLabel.setFont(homepageLabel.getFont().deriveFont(homepageLabel.getFont().getStyle() | Font.BOLD));
        homepageLabel.setText(resourceMap.getString("homepageLabel.text")); // NOI18N
        homepageLabel.setName("homepageLabel"); // NOI18N

        appHomepageLabel.setText(resourceMap.getString("Application.homepage")); // NOI18N
        appHomepageLabel.setName("appHomepageLabel"); // NOI18N

        appDescLabel.setText(resourceMap.getString("Application.description")); // NOI18N
        appDescLabel.setName("appDescLabel"); // NOI18N

        // Horizontally there is one column between container gaps. The description has a preferred
        // width of 330 and can grow without limit. The captions and values sit in two sub-columns
        // split by a related gap, and the close button is pushed to the trailing edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(appTitleLabel)
                    .addComponent(appDescLabel, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(versionLabel)
                            .addComponent(vendorLabel)
                            .addComponent(homepageLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(appVersionLabel)
                            .addComponent(appVendorLabel)
                            .addComponent(appHomepageLabel)))
                    .addComponent(closeButton, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Vertically the order is title, description, three caption/value rows aligned on their
        // baselines, then the button. Unrelated gaps set the description and the button apart from
        // the rows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(appTitleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(appDescLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(versionLabel)
                    .addComponent(appVersionLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(vendorLabel)
                    .addComponent(appVendorLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(homepageLabel)
                    .addComponent(appHomepageLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // pack fits the window to the preferred sizes set above. Since the dialog cannot be
        // resized, this stays its size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel appDescLabel;
    private JLabel appHomepageLabel;
    private JLabel appTitleLabel;
    private JLabel appVendorLabel;
    private JLabel appVersionLabel;
    /**
     * Besides its use in the layout, this field is read by the constructor to set the default
     * button.
     */
    private JButton closeButton;
    private JLabel homepageLabel;
    private JLabel vendorLabel;
    private JLabel versionLabel;
    // End of variables declaration//GEN-END:variables

}
