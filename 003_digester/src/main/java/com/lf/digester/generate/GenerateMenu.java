package com.lf.digester.generate;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.crypto.KeyFormat;
import com.lf.commons.filebrowser.FileActionProvider;
import com.lf.commons.params.Parameters;
import com.lf.commons.connection.FileUtils;
import com.lf.digester.core.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Provides menu items for generating digests.
 * 
 */
public class GenerateMenu implements FileActionProvider, ActionListener {
    
    /**
     * Saved reference to the {@link GenerateOptions} that has the stored
     * preferences.
     */
    GenerateOptions options = null;
    
    /** Saved reference to the user's chosen files */
    File[] selectedFiles = null;
    
    /** Saved reference to the user's chosen objects */
    FileObject[] selectedObjects = null;
    
    /**
     * Constructor for design tools only. Do not use this constructor.
     * @throws InstantiationException - when not in design time.
     */
    public GenerateMenu()
        throws InstantiationException {
        
        // Design tools set the design-time flag first; at run time this constructor always fails.
        if (Beans.isDesignTime() == false) {
            // Only design tools may create instances this way
            throw new InstantiationException ("Do not use this constructor!");
        }
    }
    
    /**
     * Constructor for normal use by the application.
     * @param options
     *          the holder of the user's specified options and user interface.
     */
    public GenerateMenu(final GenerateOptions options) {
        
        // Every menu builder reads settings from options, so null is rejected here.
        if (options == null) {
            throw new IllegalArgumentException ("Options window is required");
        }
        
        // Save other information
        this.options = options;
    }
    
    /**
     * Create the menu items for generating digests.
     * @param files
     *            the user's chosen files
     * @return an array with the menu items that should be added to the menu bar
     *         or the "Files" menu.
     */
    public JMenuItem[] createFileMenuItems(final File[] files) {

        // Save reference to the files, then create the menu items!
        this.selectedFiles = files;
        // Files and objects are mutually exclusive; clearing objects lets dispatch use the file
        // selection.
        this.selectedObjects = null;
        
        // Some digests may not be generated based on chosen settings
        final Parameters config = this.options.getSettings();
        // All algorithm submenus go under this menu; PGP items get a separate top-level menu.
        JMenu digestMenu = new JMenu(AppContext.getText(
                GenerateMenu.class, "MENU_GENERATE")); //$NON-NLS-1$
        
        // If the file array does NOT contain only existing files that can be read
        // by the user, disable ALL actions
        final boolean enableMenu = areFilesValid(files);
        
        // Install all the digests
        String xmlFileExtension = config.getValue(
                "textFieldXMLExtension", String.class);
        // A missing or blank XML extension disables every XML item, for digests and PGP keys
        // alike.
        boolean hasXMLExtension = 
            (xmlFileExtension != null) && (xmlFileExtension.trim().length() > 0);
        // XML items need both valid files and an extension.
        boolean enableXMLMenuItem = enableMenu && hasXMLExtension;
        
        // Each algorithm follows one pattern: a blank or missing output extension disables its GNU
        // and BSD items, while "calculate only" depends just on file validity.
        String text = config.getValue(
                "textFieldMD2", String.class);
        boolean isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        // The first argument is both the submenu title and the prefix of each action command, for
        // example "MD2_GNU".
        this.addAlgorithmMenu("MD2", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldMD4", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("MD4", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldMD5", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("MD5", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldRIPEMD128", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("RIPEMD128", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldRIPEMD160", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("RIPEMD160", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldRIPEMD256", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("RIPEMD256", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldRIPEMD320", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("RIPEMD320", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA1", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        // The label "SHA-1" differs from the settings key "textFieldSHA1"; commands use the
        // hyphenated label, as in "SHA-1_BSD".
        this.addAlgorithmMenu("SHA-1", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA224", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-224", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA256", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-256", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA384", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-384", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA512", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-512", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);
        
        text = config.getValue(
                "textFieldTiger", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("Tiger", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldWhirlpool", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("Whirlpool", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        // Create the main menu for PGP keys
        final JMenu pgpMenu = new JMenu(AppContext.getText(
                GenerateMenu.class, "MENU_GENERATE_PGP")); //$NON-NLS-1$

        // Obtain the crypto library access
        final CryptoSupport crypto = 
            AppContext.getInstance().getCrypto();
        
        // Install user IDs or disable the action
        final String pgpFileExtension = config.getValue(
                "textFieldPGPExtension", String.class);
        // Signing items are enabled only with valid files and a non-blank PGP extension.
        boolean pgpEnabled = 
            (enableMenu && (pgpFileExtension != null) && (pgpFileExtension.trim().length() > 0));
        // Passing null asks for the signing keys with no filter argument.
        final KeyPairInformation[] keys = crypto.getSigningKeys(null);
        for (KeyPairInformation key : keys) {
            
            try {
                // A key that fails while its submenu is built, for instance one with no user ID,
                // is skipped so the other keys still appear; its submenu may already have been
                // added.
                this.addKeyMenu(key, pgpMenu, pgpEnabled, enableXMLMenuItem, enableMenu);
            } catch (Exception e) {
                // ignored
            }
        }
        
        // Check if there is any key menu item
        if (pgpMenu.getItemCount() == 0) {
            
            // Add a disabled item saying there are no keys
            final String pgpNoKeyText = AppContext.getText(
                    GenerateMenu.class, "ITEM_NO_KEYS"); //$NON-NLS-1$
            // A placeholder keeps the PGP menu from being empty when no key produced a submenu.
            final JMenuItem item = new JMenuItem(pgpNoKeyText);
            item.setEnabled(false);
            pgpMenu.add(item);
        }

        // Return both!
        return new JMenuItem[] { digestMenu, pgpMenu };
    }

    /**
     * Add a menu with the action items for a digest type.
     * @param type
     *            the type of digest
     * @param menu
     *            the menu where the items will be inserted
     * @param enableTypes
     *            the flag enabling the GNU and BSD items
     * @param enableXMLTypes
     *            the flag enabling the XML item
     * @param enableFiles
     *            the flag containing whether the files are valid or not
     */
    private void addAlgorithmMenu(final String type, final JMenu menu,
            final boolean enableTypes, final boolean enableXMLTypes, final boolean enableFiles) {
        
        // The submenu is added before it is filled; the order of items does not affect dispatch.
        final JMenu subMenu = new JMenu(type);
        menu.add(subMenu);
        
        // Create the action item for creating GNU digests
        String text = AppContext.getText(GenerateMenu.class, "ITEM_GENERATE_GNU"); //$NON-NLS-1$
        JMenuItem item = new JMenuItem(text);
        // The dispatcher depends on these suffixes ("_GNU", "_BSD", "_XML", "_Calc") after the
        // type.
        item.setActionCommand(type + "_GNU");
        item.addActionListener(this);
        item.setEnabled(enableTypes);
        subMenu.add(item);
        
        // Create the action item for creating BSD digests
        text = AppContext.getText(GenerateMenu.class, "ITEM_GENERATE_BSD"); //$NON-NLS-1$
        item = new JMenuItem(text);
        item.setActionCommand(type + "_BSD");
        item.addActionListener(this);
        item.setEnabled(enableTypes);
        subMenu.add(item);
        
        // Create the action item for creating XML digests
        text = AppContext.getText(GenerateMenu.class, "ITEM_GENERATE_XML"); //$NON-NLS-1$
        item = new JMenuItem(text);
        item.setActionCommand(type + "_XML");
        item.addActionListener(this);
        item.setEnabled(enableXMLTypes);
        subMenu.add(item);
        
        // Create the action item for calculating only
        text = AppContext.getText(GenerateMenu.class, "ITEM_CALCULATE_ONLY"); //$NON-NLS-1$
        item = new JMenuItem(text);
        item.setActionCommand(type + "_Calc");
        item.addActionListener(this);
        // Calculating only writes no file, so it needs just readable files and no extension
        // setting.
        item.setEnabled(enableFiles);
        subMenu.add(item);
    }
    
    /**
     * Add a menu for a private key with action items for binary and ASCII
     * detached digests.
     * @param key
     *            the private key
     * @param menu
     *            the menu where the items will be inserted
     * @param enableDigests
     *            the flag enabling the ASCII and binary items
     * @param enableXMLDigests
     *            the flag enabling the XML item
     * @param enableFiles
     *            the flag containing whether the files are valid or not
     */
    private void addKeyMenu(final KeyPairInformation key, final JMenu menu,
            final boolean enableDigests, final boolean enableXMLDigests, final boolean enableFiles) {
        
        // Create the menu for this key
        String id = KeyFormat.formatKeyId(key.getKeyID());
        // Only the first user ID labels the key; a key without one throws here, and the caller
        // skips it.
        String userID = key.getUserIDs()[0].toString();
        final JMenu subMenu = new JMenu(userID);
        menu.add(subMenu);
        
        // Create the ASCII detached action item
        String text = AppContext.getText(GenerateMenu.class, "ITEM_GENERATE_PGP_ASCII"); //$NON-NLS-1$
        JMenuItem item = new JMenuItem(text);
        // The formatted key ID prefixes each command, so key commands are told apart from
        // algorithm commands only by that prefix.
        item.setActionCommand(id + "_ASCII");
        item.addActionListener(this);
        // The user ID is stored as the component name, which is presumably how the dispatcher
        // recovers it from the event source.
        item.setName(userID);
        item.setEnabled(enableDigests);
        subMenu.add(item);
        
        // Create the binary detached action item
        text = AppContext.getText(GenerateMenu.class, "ITEM_GENERATE_PGP_BINARY"); //$NON-NLS-1$
        item = new JMenuItem(text);
        item.setActionCommand(id + "_Binary");
        item.addActionListener(this);
        item.setName(userID);
        item.setEnabled(enableDigests);
        subMenu.add(item);
        
        // Create the XML action item
        text = AppContext.getText(GenerateMenu.class, "ITEM_GENERATE_XML"); //$NON-NLS-1$
        item = new JMenuItem(text);
        item.setActionCommand(id + "_XML");
        item.addActionListener(this);
        item.setName(userID);
        item.setEnabled(enableXMLDigests);
        subMenu.add(item);

        // Create the action item for calculating only
        text = AppContext.getText(GenerateMenu.class, "ITEM_CALCULATE_ONLY"); //$NON-NLS-1$
        item = new JMenuItem(text);
        item.setActionCommand(id + "_Calc");
        item.addActionListener(this);
        item.setName(userID);
        item.setEnabled(enableFiles);
        subMenu.add(item);
    }

    /**
     * No files have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param files
     *            the user's chosen files
     * @return an empty array
     */
    public File[] openFiles(final File[] files) {
        // Always a fresh empty array, never null.
        return new File[0];
    }
    
    /**
     * No files have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param files
     *            the user's chosen files
     * @return an empty array
     */
    public File[] editFiles(final File[] files) {
        // Always a fresh empty array, never null.
        return new File[0];
    }

    /**
     * No files have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param files
     *            the user's chosen files
     * @return an empty array
     */
    public File[] createFiles(final File[] files) {
        // Always a fresh empty array, never null.
        return new File[0];
    }

    /**
     * Utility method to determine if the files in the array can have digests
     * performed.
     * 
     * @param files
     *            the files to evaluate
     * @return true if and only if the files array has one or more
     *         {@link File} objects all of which are readable, existing
     *         and plain files.
     */
    private static boolean areFilesValid(final File[] files) {

        // Having no files is a problem.
        if (files == null || files.length == 0) {
            // A null or empty selection disables every item.
            return false;
        }
        
        // Iterate over the files in the array and verify it can be read
        for (File file : files) {
            
            // We need an existing plain file
            if (file.isFile() == false || file.exists() == false) {
                // Directories fail this test, so selecting any folder disables the whole generate
                // menu.
                return false;
            }
            
            // We need readability
            if (file.canRead() == false) {
                // A single unreadable file disables everything, not just its own entry.
                return false;
            }
        }
        
        // Everything is fine at this point!
        return true;
    }
    
    /**
     * Utility method to determine if the objects in the array can have digests
     * performed.
     * 
     * @param objects
     *            the objects to evaluate
     * @return true if and only if the objects array has one or more
     *         {@link FileObject} objects all of which are readable, existing
     *         and plain files.
     */
    private static boolean areObjectsValid(final FileObject[] objects) {

        // A null or empty selection disables every item.
        if (objects == null || objects.length == 0) {
            // Having no objects is a problem.
            return false;
        }
        
        // Iterate over the objects in the array and verify it can be read
        for (FileObject object : objects) {
            
            // We need an existing plain file
            if (FileUtils.isFile(object, false) == false ||
                    FileUtils.exists(object, false) == false) {
                // The false flag is passed on to FileUtils for each check, matching the file
                // variant.
                return false;
            }
            
            // We need readability
            if (FileUtils.isReadable(object, false) == false) {
                // A single unreadable object disables the whole menu.
                return false;
            }
        }
        
        // Everything is fine at this point!
        return true;
    }
    
    /**
     * Begin the digests task for the selected digest but do it in the
     * AWT event dispatch thread.
     * 
     * @param event
     *            the event containing the chosen digest command.
     */
    @Override
	public void actionPerformed(final ActionEvent event) {
        // Queued so the menu has closed before dispatch runs; the dispatcher reads the selection
        // saved on this instance.
        SwingUtilities.invokeLater(
                new GenerateDispatchTask(this, event));
	}


    /**
     * Create the menu items for generating digests.
     * @param objects
     *            the user's chosen objects
     * @return an array with the menu items that should be added to the menu bar
     * or the "Files" menu.
     */
    public JMenuItem[] createObjectMenuItems(final FileObject[] objects) {

        // Save reference to the objects, then create the menu items!
        this.selectedFiles = null;
        // Clearing selectedFiles above makes dispatch use the object selection.
        this.selectedObjects = objects;
        
        // Some digests may not be generated based on chosen settings
        final Parameters config = this.options.getSettings();
        // Builds the same layout as the file variant; only the validity test differs.
        JMenu digestMenu = new JMenu(AppContext.getText(
                GenerateMenu.class, "MENU_GENERATE")); //$NON-NLS-1$
        
        // If the objects array does NOT contain only existing objects that can be read
        // by the user, disable ALL actions
        final boolean enableMenu = areObjectsValid(objects);
        
        // Install all the digests
        String xmlObjectExtension = config.getValue(
                "textFieldXMLExtension", String.class);
        // A missing or blank XML extension disables every XML item.
        boolean hasXMLExtension = 
            (xmlObjectExtension != null) && (xmlObjectExtension.trim().length() > 0);
        boolean enableXMLMenuItem = enableMenu && hasXMLExtension;
        
        String text = config.getValue(
                "textFieldMD2", String.class);
        // Same rule as for files: a blank algorithm extension disables only that algorithm's GNU
        // and BSD items.
        boolean isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("MD2", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldMD4", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("MD4", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldMD5", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("MD5", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldRIPEMD128", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("RIPEMD128", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldRIPEMD160", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("RIPEMD160", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldRIPEMD256", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("RIPEMD256", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldRIPEMD320", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("RIPEMD320", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA1", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-1", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA224", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-224", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA256", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-256", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA384", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-384", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldSHA512", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("SHA-512", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);
        
        text = config.getValue(
                "textFieldTiger", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("Tiger", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        text = config.getValue(
                "textFieldWhirlpool", String.class);
        isEnabled = (text != null) && 
                (text.trim().length() > 0);
        isEnabled = enableMenu && isEnabled;
        this.addAlgorithmMenu("Whirlpool", digestMenu, isEnabled, enableXMLMenuItem, enableMenu);

        // Create the main menu for PGP keys
        final JMenu pgpMenu = new JMenu(AppContext.getText(
                GenerateMenu.class, "MENU_GENERATE_PGP")); //$NON-NLS-1$

        // Obtain the crypto library access
        final CryptoSupport crypto = 
            AppContext.getInstance().getCrypto();
        
        // Install user IDs or disable the action
        final String pgpObjectExtension = config.getValue(
                "textFieldPGPExtension", String.class);
        // PGP signing needs valid objects and a non-blank PGP extension.
        boolean pgpEnabled = 
            (enableMenu && (pgpObjectExtension != null) && (pgpObjectExtension.trim().length() > 0));
        final KeyPairInformation[] keys = crypto.getSigningKeys(null);
        for (KeyPairInformation key : keys) {
            
            try {
                // Keys that fail to build are skipped so the rest stay listed.
                this.addKeyMenu(key, pgpMenu, pgpEnabled, enableXMLMenuItem, enableMenu);
            } catch (Exception e) {
                // ignored
            }
        }
        
        // Check if there is any key menu item
        if (pgpMenu.getItemCount() == 0) {
            
            // Add a disabled item saying there are no keys
            final String pgpNoKeyText = AppContext.getText(
                    GenerateMenu.class, "ITEM_NO_KEYS"); //$NON-NLS-1$
            // Shown disabled when no key yields a submenu.
            final JMenuItem item = new JMenuItem(pgpNoKeyText);
            item.setEnabled(false);
            pgpMenu.add(item);
        }

        // Return both!
        return new JMenuItem[] { digestMenu, pgpMenu };
    }

    /**
     * No objects have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param objects
     *            the user's chosen objects
     * @return an empty array
     */
    public FileObject[] openObjects(final FileObject[] objects) {
        // Always a fresh empty array, never null.
        return new FileObject[0];
    }
    
    /**
     * No objects have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param objects
     *            the user's chosen objects
     * @return an empty array
     */
    public FileObject[] editObjects(final FileObject[] objects) {
        // Always a fresh empty array, never null.
        return new FileObject[0];
    }

    /**
     * No objects have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param objects
     *            the user's chosen objects
     * @return an empty array
     */
    public FileObject[] createObjects(final FileObject[] objects) {
        // Always a fresh empty array, never null.
        return new FileObject[0];
    }

}
