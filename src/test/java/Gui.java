import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives Swing from the tests as a person would: waits for what shows, and clicks it. */
class Gui {
   static void edt (Runnable r) throws Exception {
      SwingUtilities.invokeAndWait(r);
   }

   /** Waits up to five seconds for the condition. */
   static void until (String what, Callable<Boolean> condition) throws Exception {
      for (int i = 0; i < 100 && !condition.call(); i++)
         Thread.sleep(50);
      assertTrue(what, condition.call());
   }

   static <T extends Component> T find (Container c, Class<T> type) {
      if (type.isInstance(c))
         return type.cast(c);
      for (Component k : c.getComponents()) {
         T found = k instanceof Container ? find((Container) k, type) : null;
         if (found != null)
            return found;
      }
      return null;
   }

   /** Waits for a showing window that holds a component of the type. */
   static <T extends Component> T showing (Class<T> type) throws Exception {
      Object[] found = new Object[1];
      until(type.getSimpleName() + " showing", () -> {
         for (Window w : Window.getWindows())
            if (w.isShowing() && (found[0] = find(w, type)) != null)
               return true;
         return false;
      });
      return type.cast(found[0]);
   }

   /** Reads the page under the document's read lock, since it loads in the background. */
   static String text (JEditorPane html) {
      String[] text = new String[1];
      html.getDocument().render(() -> text[0] = html.getText());
      return text[0];
   }

   /** Closes the showing message with its OK button and tells its text. */
   static String closeMessage () throws Exception {
      JOptionPane message = showing(JOptionPane.class);
      edt(() -> find(message, JButton.class).doClick());
      return String.valueOf(message.getMessage());
   }
}
