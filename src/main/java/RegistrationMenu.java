/*
 * Shows a registration window that checks a typed license key against a fixed list of keys. A
 * match writes the key to license.txt and closes the window; "Later" closes it without saving.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RegistrationMenu extends JFrame
{
	public RegistrationMenu()
	{
		this.setTitle("Registration");
		this.setSize (400, 150);
		this.addWindowListener (new WindowAdapter ()
		{
			public void windowClosing (WindowEvent e)
			{
				RegistrationMenu.this.dispose ();
			}
		}
			);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension d = toolkit.getScreenSize();
		Image icon;
		icon = toolkit.getImage("icon.gif");
		this.setIconImage(icon);
		int height=d.height;
		// Places the left edge 150 pixels left of the screen's horizontal centre and the top edge
		// at half the screen height.
		this.setLocation(d.width/2-150,height/2);

		Container cp = this.getContentPane();
		JLabel kl = new JLabel("License Key");
		JLabel ot = new JLabel("Please order your license from Sample Labs, Inc.");
		final JTextField tf = new JTextField(10);
		JButton okBtn = new JButton("OK");
		okBtn.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				HashMap keyChain = new HashMap();

				String[] ks = {"LICENSE_KEY_1", "LICENSE_KEY_2", "LICENSE_KEY_3",
					"LICENSE_KEY_4", "LICENSE_KEY_5", "LICENSE_KEY_6",
					"LICENSE_KEY_7"};

				// Only the map's key set is used below; the index values are never read.
				for (int i = 0; i < ks.length; i++)
					keyChain.put(ks[i], new Integer(i));

				Object[] ksv = new Object[keyChain.size()];
				Object[] ksk = keyChain.keySet().toArray();

				boolean iRegistered = false;
				// Compares the trimmed input with every listed key by exact, case-sensitive
				// equality.
				for (int i = 0; i < ksk.length; i++)
					if (tf.getText().trim().equals((String)ksk[i]))
						iRegistered = true;

				if (iRegistered)
				{
					try
					{
						FileWriter fw = new FileWriter("license.txt");
						BufferedWriter bw = new BufferedWriter(fw);

						// Writes the trimmed key to license.txt in the working directory,
						// replacing any earlier content. The window closes even if the write
						// fails.
						bw.write(tf.getText().trim(), 0, tf.getText().trim().length());
						bw.close();
					}
					catch(IOException ioe){}
					RegistrationMenu.this.dispose ();
				}
				else
					tf.setText(" ");
			}
		}
			);
		JButton laBtn = new JButton("Later");
		laBtn.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				RegistrationMenu.this.dispose ();
			}
		}
			);
		JPanel keyPanel = new JPanel();
		JPanel btnPanel = new JPanel();
		JPanel otPanel = new JPanel();
		keyPanel.add(kl);
		keyPanel.add(tf);
		btnPanel.add(okBtn);
		btnPanel.add(laBtn);
		otPanel.add(ot);
		// The key label and field go at the top, the two buttons in the centre and the ordering
		// message at the bottom.
		cp.add(keyPanel, BorderLayout.NORTH);
		cp.add(btnPanel, BorderLayout.CENTER);
		cp.add(otPanel, BorderLayout.SOUTH);
		// Shown only after every component is added, so the window first appears complete.
		this.show();
	}
}
