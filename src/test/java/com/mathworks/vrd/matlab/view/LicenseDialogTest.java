/*
 * Builds the deactivate license dialog from a real config and drives it only through the Swing
 * event queue. table walks the component tree to find the LicenseTable. press fires the action
 * bound to a key, and show queues setVisible and waits until it has run. tearDown disposes every
 * open window, so a failed test does not leave dialogs behind for the next one.
 */
package com.mathworks.vrd.matlab.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.vrd.VRDTestSupport;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.view.LicenseTable;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfigFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        for (final Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Searches depth-first and returns the first LicenseTable found at any depth, or null if there
     * is none.
     */
    private static LicenseTable table(final Container container) {
        for (final Component child : container.getComponents()) {
            final LicenseTable table = child instanceof LicenseTable ? (LicenseTable) child
                    : child instanceof Container ? table((Container) child) : null;
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    private static void press(final JTable table, final int key) throws Exception {
        // Looks up the action name bound to the unmodified key in the table's input map, then
        // calls that action on the event thread. This works without focus and without real key
        // events.
        final Object name = table.getInputMap().get(KeyStroke.getKeyStroke(key, 0));
        EventQueue.invokeAndWait(() -> table.getActionMap().get(name)
                .actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null)));
    }

    private static void show(final JDialog dialog) throws Exception {
        // setVisible is queued rather than waited for. The empty invokeAndWait then runs after it
        // in queue order, so the dialog is showing before the assertion.
        EventQueue.invokeLater(() -> dialog.setVisible(true));
        EventQueue.invokeAndWait(() -> { });
        assertTrue(dialog.isShowing());
    }

    @Test
    public void listsLicensesDeactivatesSelectedAndCloses() throws Exception {
        final File root = tmp.getRoot();
        final File first = VRDTestSupport.license(root, "111");
        final File second = VRDTestSupport.license(root, "222");
        final VRDConfig c = VRDTestSupport.config(root, null);
        final JDialog dialog = LicenseDialogFactory.createLicenseDialog(null, c.getView(),
                c.getLicenseFactory().getLicenses(), LicenseUIConfigFactory.createDeactivateUIConfig(c.getModel(),
                        c.getView(), c.getDeactivateCommandFactory()));
        final LicenseTable table = table(dialog.getContentPane());
        // Rows follow the files' license numbers, and the first row starts selected, as the
        // deactivate config asks.
        assertEquals(2, table.getRowCount());
        assertEquals("111", table.getValueAt(0, 0));
        assertEquals("222", table.getValueAt(1, 0));
        assertArrayEquals(new int[] {0}, table.getSelectedRows());

        show(dialog);
        // Enter runs the deactivate action on the selected row only. License 111 is renamed with a
        // .deactivated suffix, 222 is left alone, and the table keeps its 3 columns.
        press(table, KeyEvent.VK_ENTER);
        assertFalse(first.exists());
        assertTrue(new File(first.getPath() + ".deactivated").isFile());
        assertTrue(second.isFile());
        assertEquals(3, table.getColumnCount());
        // Escape hides the dialog. The same dialog can be shown again and then closed with its
        // Cancel button.
        press(table, KeyEvent.VK_ESCAPE);
        assertFalse(dialog.isShowing());

        show(dialog);
        EventQueue.invokeAndWait(((LicensePanel) dialog.getContentPane()).getCancelButton()::doClick);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titleBarCloseClearsTheViewsParent() throws Exception {
        final VRDConfig c = VRDTestSupport.config(tmp.getRoot(), null);
        final VRDView real = c.getView();
        final AtomicReference<Object> parent = new AtomicReference<>();
        // A dynamic proxy records each setParent argument and passes every call on to the real
        // view.
        final VRDView view = (VRDView) Proxy.newProxyInstance(VRDView.class.getClassLoader(),
                new Class<?>[] {VRDView.class}, (proxy, method, args) -> {
                    if ("setParent".equals(method.getName())) {
                        parent.set(args[0]);
                    }
                    return method.invoke(real, args);
                });
        final JDialog dialog = LicenseDialogFactory.createLicenseDialog(null, view,
                c.getLicenseFactory().getLicenses(), LicenseUIConfigFactory.createDeactivateUIConfig(c.getModel(),
                        view, c.getDeactivateCommandFactory()));
        // Creating the dialog makes it the view's parent. A title-bar close (a WINDOW_CLOSING
        // event) hides the dialog and sets that parent back to null.
        assertEquals(dialog, parent.get());
        show(dialog);
        EventQueue.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog.isShowing());
        assertNull(parent.get());
    }
}
