import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer as its users run it: loaded by the host stand-in and driven through its menu. */
public class ViewerPaneTest {
   /**
    * One folder for the whole class, since the host and its panes outlive each test.
    */
   @ClassRule
   public static TemporaryFolder dir = new TemporaryFolder();
   static JMenu menu;
   static JTabbedPane panels;

   @BeforeClass
   public static void startHost () throws Exception {
      // main only queues the window's creation, so the showing calls below wait for it to appear.
      WerksPlugIn.main(new String[0]);
      menu = Gui.showing(JMenuBar.class).getMenu(0);
      panels = Gui.showing(JTabbedPane.class);
   }

   static ViewerPane open () throws Exception {
      Gui.edt(() -> menu.getItem(0).doClick());
      // This relies on addMapPanel selecting the tab it has just added.
      return (ViewerPane) panels.getSelectedComponent();
   }

   static JButton button (ViewerPane pane, String text) {
      // Component 0 is taken to be a container of buttons only; any other child would fail the
      // cast.
      for (Component c : ((Container) pane.getComponent(0)).getComponents())
         if (((JButton) c).getText().equals(text))
            return (JButton) c;
      return null;
   }

   /** Presses Load... and chooses the file in its dialog, or cancels for null; tells the folder it started in. */
   static File load (ViewerPane pane, File file) throws Exception {
      // The chooser dialog is modal and would block a doClick made through invokeAndWait, so the
      // press is queued instead.
      EventQueue.invokeLater(() -> button(pane, "Load...").doClick());
      JFileChooser chooser = Gui.showing(JFileChooser.class);
      // The start folder is read before the selection changes it.
      File start = chooser.getCurrentDirectory();
      Gui.edt(() -> {
         if (file == null) {
            chooser.cancelSelection();
         } else {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
         }
      });
      // Two empty turns of the event thread let the chosen file finish loading, along with any
      // work it queues on a further event.
      Gui.edt(() -> {});
      Gui.edt(() -> {});
      return start;
   }

   static File file (String name, String text) throws Exception {
      File f = new File(dir.getRoot(), name);
      // Makes folders for nested names such as "sub/notes.txt".
      f.getParentFile().mkdirs();
      Files.writeString(f.toPath(), text);
      return f;
   }

   static String title (ViewerPane pane) {
      // Reads the title of the pane's own tab, wherever that tab now sits.
      return panels.getTitleAt(panels.indexOfComponent(pane));
   }

   @Test
   public void menuItemOpensPanesAndCloseRemovesThem () throws Exception {
      JMenuItem item = menu.getItem(0);
      assertEquals("ViewerPane", menu.getText());
      assertEquals("New Viewer Pane", item.getText());
      assertEquals('V', item.getMnemonic());
      ViewerPane first = open();
      ViewerPane second = open();
      assertEquals("File Viewer", title(first));
      assertEquals("File Viewer", title(second));
      Gui.edt(() -> button(first, "Close").doClick());
      assertEquals(-1, panels.indexOfComponent(first));
      assertTrue(panels.indexOfComponent(second) >= 0);
   }

   @Test
   public void loadShowsTextKeepsItOnCancelAndReplacesIt () throws Exception {
      ViewerPane pane = open();
      File notes = file("sub/notes.txt", "some notes");
      load(pane, notes);
      assertEquals("notes.txt", title(pane));
      JTextArea text = Gui.find(pane, JTextArea.class);
      assertEquals("some notes", text.getText());
      assertFalse(text.isEditable());
      assertTrue(text.getLineWrap() && text.getWrapStyleWord());

      // Component 1 holds the content, and a cancelled load must leave that same object in place.
      Component shown = pane.getComponent(1);
      // The chooser must open in the folder of the last file loaded.
      assertEquals(notes.getParentFile(), load(pane, null));
      assertSame(shown, pane.getComponent(1));

      load(pane, file("other.txt", "other"));
      // A new load replaces the content, so the pane still holds just the buttons and one content
      // component.
      assertEquals(2, pane.getComponentCount());
   }

   @Test
   public void missingFileGivesMessageAndEmptyFileAnEmptyPane () throws Exception {
      ViewerPane pane = open();
      load(pane, new File(dir.getRoot(), "absent.txt"));
      assertTrue(Gui.closeMessage().startsWith("File could not be found"));
      load(pane, file("empty.txt", ""));
      // An empty file still gives a scroll pane, but with no view in it.
      assertNull(((JScrollPane) pane.getComponent(1)).getViewport().getView());
   }

   @Test
   public void imageIsShownAndDraggingPansIt () throws Exception {
      File png = new File(dir.getRoot(), "big.png");
      // At 2000 by 2000 the image is larger than the 800 by 600 window, so it can scroll.
      ImageIO.write(new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_RGB), "png", png);
      ViewerPane pane = open();
      load(pane, png);
      assertEquals("big.png", title(pane));
      JScrollPane scroll = (JScrollPane) pane.getComponent(1);
      assertEquals(2000, ((JLabel) scroll.getViewport().getView()).getIcon().getIconWidth());
      Gui.edt(() -> {
         mouse(scroll, MouseEvent.MOUSE_PRESSED, 300, 300);
         mouse(scroll, MouseEvent.MOUSE_DRAGGED, 280, 290);
         mouse(scroll, MouseEvent.MOUSE_DRAGGED, 270, 290);
      });
      // Press at (300,300), then drag to (280,290) and to (270,290): the mouse moves 30 left and
      // 10 up in all, so the view scrolls 30 right and 10 down.
      assertEquals(30, scroll.getHorizontalScrollBar().getValue());
      assertEquals(10, scroll.getVerticalScrollBar().getValue());
   }

   static void mouse (Component c, int id, int x, int y) {
      // A button-one event with its button-down modifier, sent straight to the component instead
      // of through the system queue.
      c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
   }

   @Test
   public void htmlIsLaidOutAndItsLinksLoad () throws Exception {
      ViewerPane pane = open();
      // The upper-case extension must still be treated as HTML.
      load(pane, file("page.HTML", "<html><body>First page <a href='next.html'>next</a></body></html>"));
      // The link target is written after the first page has loaded but before the link is
      // followed.
      file("next.html", "<html><body>Second page</body></html>");
      assertEquals("page.HTML", title(pane));
      JEditorPane html = Gui.find(pane, JEditorPane.class);
      assertFalse(html.getVisibleRect().isEmpty());
      Gui.until("first page", () -> Gui.text(html).contains("First page"));

      int[] cursor = new int[1];
      Gui.edt(() -> {
         link(html, "missing.html");
         cursor[0] = html.getCursor().getType();
      });
      // The wait cursor must already be set when the link event returns.
      assertEquals(Cursor.WAIT_CURSOR, cursor[0]);
      // After the failed load, the first page must still show and the cursor must be back to
      // default.
      Thread.sleep(500);
      Gui.edt(() -> {});
      assertTrue(Gui.text(html).contains("First page"));
      assertEquals(Cursor.DEFAULT_CURSOR, html.getCursor().getType());

      Gui.edt(() -> link(html, "next.html"));
      Gui.until("linked page", () -> Gui.text(html).contains("Second page"));
   }

   static void link (JEditorPane html, String href) {
      try {
         // The href is resolved against the page shown now, just as a relative link in it would
         // be.
         URL url = new URL(html.getPage(), href);
         html.fireHyperlinkUpdate(new HyperlinkEvent(html, HyperlinkEvent.EventType.ACTIVATED, url));
      } catch (Exception e) {
         // Wraps checked exceptions so that this can run inside a Runnable lambda.
         throw new AssertionError(e);
      }
   }
}
