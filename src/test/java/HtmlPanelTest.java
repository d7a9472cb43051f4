/*
 * Checks HtmlPanel built straight from a path or URL, with no host program around it. Each panel
 * is made on the event thread, and the shows helper then finds its JEditorPane and polls the page
 * text under the document's read lock until the expected words appear, since pages load in the
 * background. Bad inputs are built from a later event instead, so the test thread is not held
 * while the message is open and can find and close it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JEditorPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** HtmlPanel as other callers use it, on its own. */
public class HtmlPanelTest {
   @Rule
   public TemporaryFolder dir = new TemporaryFolder();

   static void shows (String url, String text) throws Exception {
      HtmlPanel[] panel = new HtmlPanel[1];
      Gui.edt(() -> panel[0] = new HtmlPanel(url));
      assertTrue(panel[0].isValid());
      JEditorPane html = Gui.find(panel[0], JEditorPane.class);
      Gui.until(text, () -> Gui.text(html).contains(text));
   }

   @Test
   public void opensMendedFilePathsAndJarUrls () throws Exception {
      File page = new File(dir.newFolder("a b"), "p.html");
      Files.writeString(page.toPath(), "<html><body>Spaced page</body></html>");
      // The path mixes a percent-encoded space with a backslash, and the page must still be found
      // in the folder "a b".
      shows(dir.getRoot() + "/a%20b\\p.html", "Spaced page");

      File jar = dir.newFile("pages.jar");
      try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
         out.putNextEntry(new ZipEntry("x.html"));
         out.write("<html><body>Jarred page</body></html>".getBytes(StandardCharsets.UTF_8));
      }
      shows("jar:" + jar.toURI() + "!/x.html", "Jarred page");
   }

   @Test
   public void badPathOrUrlGivesMessageAndEmptyPanel () throws Exception {
      // The second input is a jar URL with no "!/" separator, so it names no entry.
      for (String url : new String[] { dir.getRoot() + "/absent.html", "jar:no-separator" }) {
         HtmlPanel[] panel = new HtmlPanel[1];
         EventQueue.invokeLater(() -> panel[0] = new HtmlPanel(url));
         Gui.closeMessage();
         // This empty run returns only after the constructor's event has finished, so panel[0] is
         // set before it is read.
         Gui.edt(() -> {});
         assertFalse(panel[0].isValid());
         assertEquals(0, panel[0].getComponentCount());
      }
   }

   @Test
   public void unfixSpacesMendsSlashesAndSpaces () {
      assertEquals("C:/a b/x.htm", HtmlPanel.unfixSpaces(false, "C:\\a%20b\\x.htm"));
      assertNull(HtmlPanel.unfixSpaces(true, null));
      assertEquals("", HtmlPanel.unfixSpaces(true, ""));
      // With true, a relative path is also resolved against the working directory.
      assertEquals(new File("a b/x.htm").getAbsolutePath(), HtmlPanel.unfixSpaces(true, "a%20b\\x.htm"));
   }
}
