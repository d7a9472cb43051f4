import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

/**
 * <b>WerksPlugIn</b> is a plain stand-in for the host desktop program that loads ViewerPane as a
 * plug-in; that program cannot be had here. It holds only the part of the host's plug-in API that
 * ViewerPane calls, and main() does the host's part of loading the plug-in.
 */
public class WerksPlugIn {
   private static final JTabbedPane panels = new JTabbedPane();

   /** Shows the panel in the host window under the title. */
   public static void addMapPanel (String title, Icon icon, Component panel, String tip) {
      panels.addTab(title, icon, panel, tip);
      panels.setSelectedComponent(panel);
   }

   /** Retitles the panel and lays it out again, so that its new content shows. */
   public static void configureMapPanel (String title, Icon icon, Component panel, String tip) {
      int i = panels.indexOfComponent(panel);
      panels.setTitleAt(i, title);
      panels.setIconAt(i, icon);
      panels.setToolTipTextAt(i, tip);
      panel.revalidate();
      panel.repaint();
   }

   /** Takes the panel out of the host window. */
   public static void removeMapPanel (Component panel) {
      panels.remove(panel);
   }

   /** Makes the host window and loads the plug-in into its menu bar, as the host does. */
   public static void main (String[] args) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            JFrame window = new JFrame("Plug-in Host");
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            JMenu menu = new JMenu(ViewerPane.getDescription());
            ViewerPane plugIn = new ViewerPane();
            plugIn.setParentFrame(window);
            menu.add(plugIn.getMenuItem());
            JMenuBar menuBar = new JMenuBar();
            menuBar.add(menu);
            window.setJMenuBar(menuBar);
            window.add(panels, BorderLayout.CENTER);
            window.setSize(800, 600);
            window.setVisible(true);
         }
      });
   }
}
