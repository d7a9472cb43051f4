/*
 * Shows a chosen file inside a panel and picks the viewer by file extension: HTML goes to
 * HtmlPanel, jpg, jpe, gif and png images go into a scrollable label that can be panned by
 * dragging, and any other file is read as text into a wrapping read-only text area. The Frame
 * constructor builds the Load and Close buttons and hands the panel to WerksPlugIn.addMapPanel.
 * Close passes it to removeMapPanel. Load keeps curDir and content between pushes, so each load
 * replaces the previous view and opens the chooser where the last file was found.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <b>ViewerPane</b> provides a nice interface to the file system.
 * Choose <i>Load...</i> to see image, HTML, or text files.
 */
public class ViewerPane extends JPanel {
   private Frame parent  = null;
   /**
    * Starts at the working directory and is replaced by the folder of each file that is loaded.
    */
   private File curDir   = new File(System.getProperty("user.dir"));
   private JTextArea noteText = new JTextArea();
   /**
    * The viewer currently in the CENTER region, or null before the first load.
    */
   private Component content = null;
   /**
    * The last pointer position seen by the image pan listeners, shared by the press and drag
    * handlers.
    */
   private int mouseX;
   private int mouseY;
   
	/**
	 * Builds no controls and registers nothing, unlike the Frame constructor.
	 */
	public ViewerPane () {
		super();
	}

	public static int getType () {
		return 3;
	}
	
	public static String getDescription () {
	   return "ViewerPane";
	}
	
	public void setParentFrame (Frame f) {
	   parent = f;
	}

    public JMenuItem getMenuItem () {
       JMenuItem menuItem = new JMenuItem("New Viewer Pane");
       menuItem.setMnemonic('V');
       menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) //implements ActionListener
          {
             newPaneAction();
          }
       });
       return menuItem;
	}
	
    /**
     * The new pane is not stored here; its constructor registers it through
     * WerksPlugIn.addMapPanel.
     */
    private void newPaneAction () {
       new ViewerPane(parent);
    }

    public ViewerPane (Frame f) {
       parent = f;
       setLayout(new BorderLayout());
       initComponents();
    }

    private void initComponents () {
       // Create action buttons
       final JButton loadButton = new JButton("Load...");
       JButton closeButton      = new JButton("Close");
       JPanel controlPanel      = new JPanel();

       // Add some listeners to the buttons
       loadButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             String path;
             JFileChooser fc = new JFileChooser();
             fc.setCurrentDirectory(curDir);
             fc.setDialogTitle("Load File to View");
             // On cancel the current view stays as it is.
             if (fc.showOpenDialog(parent)!=JFileChooser.APPROVE_OPTION)
                return;
             // Only one viewer is in CENTER at a time, so the old one is removed before a new one
             // is added.
             if (content != null) {
                remove(content);
                content = null;
             }
             curDir = fc.getSelectedFile().getParentFile();
             
             path = fc.getSelectedFile().getPath();
             // Can we load it?
             String lowerPath = path.toLowerCase();
             // The extension test is done on a lower-cased copy, so names such as PAGE.HTML also
             // match.
             if (lowerPath.endsWith(".htm") || lowerPath.endsWith(".html")) {
               

                content =  new HtmlPanel(path);
                add(content,BorderLayout.CENTER);
            
             } else if (lowerPath.endsWith(".jpg") ||lowerPath.endsWith(".jpe") || lowerPath.endsWith(".gif") || lowerPath.endsWith(".png")) {
               
                ImageIcon image  = new ImageIcon(path);
                JLabel    label  = new JLabel(image);
                
                JScrollPane scrollPane = new JScrollPane(label);
                content =  scrollPane;
                add(content,BorderLayout.CENTER);
                
                scrollPane.addMouseListener (new MouseListener () {
                	
                	public void mouseClicked(MouseEvent e) {
						
					}
					public void mouseEntered(MouseEvent e) {
						
					}
					public void mouseExited(MouseEvent e) {
						
					}
					// Records where a drag starts, so that the first mouseDragged measures its
					// offset from this point.
					public void mousePressed(MouseEvent e) {
						mouseX = e.getX();
						mouseY = e.getY();
						
					}
					public void mouseReleased(MouseEvent e) {
						
					}
                	
                });
                
                scrollPane.addMouseMotionListener(new MouseMotionListener () {

					public void mouseDragged(MouseEvent e) {
						JScrollPane c = (JScrollPane)e.getSource();
						 JScrollBar hsb = c.getHorizontalScrollBar();
					       JScrollBar vsb = c.getVerticalScrollBar();
						// The scroll bars move by the opposite of the pointer's motion. If the
						// press was at x=100 and the drag reaches x=80, then ox=20 and the
						// horizontal value grows by 20. Storing 80 afterwards makes the next drag
						// event count only its own step.
						int ox = mouseX - e.getX();
						int oy = mouseY - e.getY();
						hsb.setValue(hsb.getValue()+ox);
						vsb.setValue(vsb.getValue()+oy);
						mouseX = e.getX();
						mouseY = e.getY();
						
						 
						
					}

					public void mouseMoved(MouseEvent e) {
						
					}
                	
                });
                     
             } else {
                // Attempt to display text components
                JScrollPane scrollPane = new JScrollPane();
                content =  scrollPane;
                add(content,BorderLayout.CENTER);
                JTextArea textView = new JTextArea();
                textView.setEditable(false);
                textView.setWrapStyleWord(true);
                textView.setLineWrap(true);
                FileInputStream fin = null;
                try {
                   fin = new FileInputStream(path);
                   // available() sets the buffer size. For an empty file the handler returns at
                   // once, leaving an empty scroll pane and skipping configureMapPanel.
                   int size = fin.available();
                   if (size <= 0) {
                      fin.close();
                      return;
                   }
                   byte buf[] = new byte[size];
                   // Each read fills at most buf.length bytes and appends that many, decoded with
                   // the platform default charset, until read returns -1.
                   while ((size=fin.read(buf))!=-1)
                      textView.append(new String(buf,0,size));
                   fin.close();
                   scrollPane.getViewport().add(textView);
                } catch (FileNotFoundException fe) {
                   // Both error paths return before configureMapPanel, so a failed text load is
                   // not configured.
                   JOptionPane.showMessageDialog(ViewerPane.this,"File could not be found:\n"+path);
                   return;
                } catch (IOException ioe) {
                   try { fin.close(); } catch (IOException ce) { }
                   JOptionPane.showMessageDialog(ViewerPane.this,"Error reading file:\n"+ioe);
                   return;
                }
              }
             // Reached after an HTML or image view and after a text file that was read fully; any
             // exception is swallowed.
             try {
          		WerksPlugIn.configureMapPanel(fc.getSelectedFile().getName(),null,
          				ViewerPane.this,null);
          } catch (Exception e1) {
          } 
          } // button push action
       });
       
       controlPanel.add(loadButton);
       closeButton.addActionListener(new ActionListener () {
          public void actionPerformed(ActionEvent e) {
             try {
               	WerksPlugIn.removeMapPanel(ViewerPane.this);
             } catch (Exception e1) {
             }
          }
       });    
       controlPanel.add(closeButton);
       add(controlPanel,BorderLayout.SOUTH);
       try {
       	// Registration happens during construction, so a pane built with a Frame is handed over to
       	// WerksPlugIn at once.
       	WerksPlugIn.addMapPanel("File Viewer", null,	this,null);
       } catch (Exception e) {
       	e.printStackTrace();
       }
    }
}
