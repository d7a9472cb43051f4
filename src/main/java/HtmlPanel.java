import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
  * Class <b>HtmlPanel</b> is a simple browser, which
  * is not that exiting since HTML browsing is built in
  * anyway.  But it contains most of the necessary code
  * to display HTML text.
  */
  
public class HtmlPanel extends JPanel implements HyperlinkListener
{
  private JEditorPane html;
  private boolean valid = false;
  @Override
  protected void finalize() throws Throwable {
	  html = null;
	  super.finalize();
  }

  public HtmlPanel( String url )
  {
    // unfixSpaces(false, ...) turns backslashes into slashes and "%20" into spaces before the URL
    // is built.
    String s = unfixSpaces(false,url);
    setLayout( new BorderLayout() );

    try
    {
	    URL u = null;
        try {
  		  
  		  // A "jar:" string is already a full URL; any other string is taken as a file path and
  		  // prefixed with "file:".
  		  if (s.startsWith("jar:")) u = new URL(s);
  		  else		  u = new URL("file:"+s);
        }
        catch ( MalformedURLException e )
        {
           JOptionPane.showMessageDialog(this.getTopLevelAncestor(), e.toString() );
        }

        // If the URL could not be built, the panel stays empty and isValid() returns false.
        if (u != null){
            html = new JEditorPane();
            html.setDragEnabled(true);
            html.setEditable(false);
            // The page is set after setEditable, which rebuilds the views and so would race with
            // the page loading in the background.
            html.setPage(u);
            html.addHyperlinkListener( this );
            JScrollPane scroller =  new JScrollPane();
            scroller.getViewport().add( html );
            add( scroller, BorderLayout.CENTER );
            // valid is set only after the page has loaded, so an IOException from the editor pane
            // also leaves it false.
            valid = true;
        }
    }
    catch ( IOException e )
    {
      JOptionPane.showMessageDialog(this.getTopLevelAncestor(), e.toString() );
    }
  }

  /**
   * Null or empty input comes back unchanged. Example: "C:\a%20b\x.htm" becomes "C:/a b/x.htm";
   * with abs true, the path is first made absolute.
   */
  public static String unfixSpaces(boolean abs, String file) {
	  
	  if (file == null || file.equals("")) return file;
	  
	  String f = file.replace('\\','/');
	  
	  if (abs) {
		  f = new File(f).getAbsolutePath();
	  }
	  
	  // check for %20
	  return f.replaceAll("%20", " ");
	  		  
	  
  }
  public boolean isValid() {
	  // Before the panel is shown this tells whether the page could be opened; once it is
	  // displayable, Swing's own validity is asked too, so that the panel can be laid out.
	  return this.valid && (!isDisplayable() || super.isValid());
  }
  public void hyperlinkUpdate( HyperlinkEvent evt )
  {
    if ( evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
    {
      linkActivated( evt.getURL() );
    }
  }

  protected void linkActivated( URL u )
  {
    // Keep the current cursor so PageLoader can restore it after loading.
    Cursor cursor = html.getCursor();
    Cursor waitCursor = Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR );
    html.setCursor( waitCursor );

    EventQueue.invokeLater( new PageLoader( u, cursor ) );
  }

  class PageLoader implements Runnable
  {

    PageLoader( URL url, Cursor cursor )
    {
      this.url = url;
      this.cursor = cursor;
    }

    /**
     * Runs twice: first with a URL to load the page, then with url set to null to restore the
     * cursor and repaint.
     */
    public void run()
    {
      if ( url == null )
      {
        // restore the original cursor
        html.setCursor( cursor );

        html.getParent().repaint();
      }
      else
      {
        Document doc = html.getDocument();
        try
        {
          html.setPage( url );
        }
        catch ( IOException ioe )
        {
          // On failure the previous document is put back, so the view does not go blank.
          html.setDocument( doc );
          getToolkit().beep();
        }
        finally
        {
          // reset the cursor on SwingThread
          url = null;
          // Requeue so the cursor is restored in a later event, after the setPage call.
          EventQueue.invokeLater( this );
        }
      }
    }

    URL url;
    Cursor cursor;
  }

}
