/*
 * Loads class PlugIn1 from plugins/primo.jar through a URLClassLoader and creates one instance of
 * it. It then shows a one-button window, and each press calls that instance's execute method
 * through the PlugInI interface.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Example of loading a plug-in with URLClassLoader and calling it
 * through an interface from an action listener.
 **/
public class PlugIns
{

/**
 * Set in main to the class loaded from the jar.
 */
protected static Class c;

public static void main(String[] args)
{
  final PlugInI plugIn;
  URL[] urls = new URL[1];

  File jarFile = new File("plugins/primo.jar");

  try
  {
    urls[0] = jarFile.toURL();
    System.out.println(urls[0]);
  }

  catch (MalformedURLException malformURL) {System.out.println("Wrong " + malformURL);}

  URLClassLoader loader = new URLClassLoader(urls);

  try
  {
    c = loader.loadClass("PlugIn1");
  }
  catch (ClassNotFoundException clco){};

  Object o = null;
  try
  {
    o = c.newInstance();
  }
  catch (Exception e){}

  // The cast is done once; the final local lets the anonymous listener below capture the instance.
  plugIn = (PlugInI) o;

  JFrame jf = new JFrame();
  JButton jb = new JButton("<html><font color=blue>Press this</font></html>");
  jf.getContentPane().add(jb);
  jf.show();
  jf.pack();
  jb.addActionListener(new ActionListener()
			 {
			   public void actionPerformed(ActionEvent ae)
			   {
			     plugIn.execute();
			   }
			 }

			);

}
}
