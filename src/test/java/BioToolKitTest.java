import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of BioToolKit, run as the program joins them, from the repository root. */
public class BioToolKitTest
{
	static BioToolKit kit;
	static JEditorPane view;
	static URL startPage;

	@BeforeClass
	public static void start() throws Exception
	{
		BioToolKit.main(new String[0]);
		kit = BioToolKit.getBioToolKit();
		view = (JEditorPane) field("view");
		startPage = view.getPage();
	}

	static Object field(String name) throws Exception
	{
		Field f = BioToolKit.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(kit);
	}

	static Component find(Container c, Class type, String text)
	{
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (type.isInstance(cs[i]) && (text == null || ((AbstractButton) cs[i]).getText().indexOf(text) > -1))
				return cs[i];
			if (cs[i] instanceof Container)
			{
				Component f = find((Container) cs[i], type, text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	static Frame frame(String title)
	{
		Frame[] fs = Frame.getFrames();
		for (int i = 0; i < fs.length; i++)
			if (fs[i].isShowing() && fs[i].getTitle().equals(title))
				return fs[i];
		return null;
	}

	static void click(URL url)
	{
		kit.hyperlinkUpdate(new HyperlinkEvent(view, HyperlinkEvent.EventType.ACTIVATED, url));
	}

	/** The page the view shows once it has loaded the expected one (pages load in the background). */
	static URL shown(URL expected) throws Exception
	{
		for (int i = 0; i < 100 && !expected.equals(view.getPage()); i++)
			Thread.sleep(50);
		return view.getPage();
	}

	static URL lib(String name) throws Exception
	{
		return new File("lib", name).toURL();
	}

	@Test
	public void startWritesTheIndexAndAsksForTheLicence() throws Exception
	{
		String index = new String(Files.readAllBytes(new File("lib", "index.htm").toPath()));
		assertTrue(index.matches("(?s).*<b>PCR</b>.*star1.gif\"><a href=\"!executePlugIn1\\+primo.jar\">Primo.*<b>Protein</b>.*"));
		assertEquals(lib("index.htm"), startPage);
		assertTrue(kit.isShowing());
		assertNotNull(frame("Registration"));
	}

	@Test
	public void browseFollowsLinksAndHistory() throws Exception
	{
		kit.home();
		click(lib("help.htm"));
		assertEquals(lib("help.htm"), shown(lib("help.htm")));
		kit.back();
		assertEquals(lib("index.htm"), shown(lib("index.htm")));
		kit.forward();
		assertEquals(lib("help.htm"), shown(lib("help.htm")));
		kit.home();
		assertEquals(lib("index.htm"), shown(lib("index.htm")));
		Object left = view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		view.getActionMap().get(left).actionPerformed(null);
		assertEquals(lib("help.htm"), shown(lib("help.htm")));
		Object right = view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		view.getActionMap().get(right).actionPerformed(null);
		assertEquals(lib("index.htm"), shown(lib("index.htm")));
	}

	@Test
	public void searchRanksHitsOrShowsNotFound() throws Exception
	{
		JTextField query = (JTextField) field("querytf");
		query.setText("PCR primer");
		URL page = new File("temp", "temp" + ((Integer) field("currentHistory") + 1) + ".html").toURL();
		((AbstractButton) field("search")).doClick();
		assertEquals(page, shown(page));
		String result = new String(Files.readAllBytes(new File("temp", new File(page.getPath()).getName()).toPath()));
		assertTrue(result.indexOf("<a href=\"!executePlugIn1+primo.jar\">Primo") > -1);
		assertTrue(result.indexOf("<a href=../lib/help.htm>Help</a>") > -1);

		query.setText("zebra");
		query.dispatchEvent(new KeyEvent(query, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		URL notFound = new File("temp", "notfound.htm").toURL();
		assertEquals(notFound, shown(notFound));
	}

	@Test
	public void licenceCheckRefusesTheShippedLicence() throws Exception
	{
		byte[] licence = Files.readAllBytes(new File("license.txt").toPath());
		assertFalse(BioToolKit.getRegistration0());
		assertFalse(BioToolKit.getRegistration());

		RegistrationMenu reg = new RegistrationMenu();
		JTextField key = (JTextField) find(reg.getContentPane(), JTextField.class, null);
		key.setText("NOT-A-KEY");
		((AbstractButton) find(reg.getContentPane(), AbstractButton.class, "OK")).doClick();
		assertEquals("", key.getText().trim());
		assertTrue(reg.isDisplayable());
		assertArrayEquals(licence, Files.readAllBytes(new File("license.txt").toPath()));
		((AbstractButton) find(reg.getContentPane(), AbstractButton.class, "Later")).doClick();
		assertFalse(reg.isDisplayable());
	}

	@Test
	public void createFAQLinksEachQuestionToItsAnswer() throws Exception
	{
		File faq = Files.createTempDirectory("faq").toFile();
		FileWriter fw = new FileWriter(new File(faq, "pcr.txt"));
		fw.write("Q: What is PCR?\nSome text\nA: pcr.htm\n");
		fw.close();
		BioToolKit.createFAQ(faq);
		String page = new String(Files.readAllBytes(new File(faq, "faqi.htm").toPath()));
		assertTrue(page.indexOf("<a href=pcr.htm>What is PCR?</a><br>") > -1);
	}

	@Test
	public void getTimePrintsTheTimeInMilliseconds()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		long before = System.currentTimeMillis();
		System.setOut(new PrintStream(buf));
		try
		{
			GetTime.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		long printed = Long.parseLong(buf.toString().trim());
		assertTrue(printed >= before && printed <= System.currentTimeMillis());
	}

	@Test
	public void closingTheMainWindowEndsTheProgram() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(new String[] { java, "-cp", System.getProperty("java.class.path"), "BioToolKitTest" }).start();
		try
		{
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		}
		finally
		{
			p.destroyForcibly();
		}
	}

	/** Starts the program and closes its main window: used by closingTheMainWindowEndsTheProgram. */
	public static void main(String[] args)
	{
		BioToolKit.main(args);
		BioToolKit k = BioToolKit.getBioToolKit();
		k.dispatchEvent(new WindowEvent(k, WindowEvent.WINDOW_CLOSING));
	}
}
