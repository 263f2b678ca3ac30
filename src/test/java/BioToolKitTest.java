/*
 * Drives the one running BioToolKit from the outside, from the repository root, so relative paths
 * such as lib, temp and license.txt resolve. start() runs main once, with a local HTTP server set
 * as the HTTP proxy; that server records each request URI in asked and answers each one with "2".
 * Tests then read private fields through field(), follow links on the event thread through
 * click(), and wait through shown() for pages that load in the background. All tests share kit,
 * its history and its current recipe, so a test that needs a known page calls home() or clicks one
 * first. Tests that overwrite shared files restore them in finally.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** What BioToolKit does, run as the program joins it, from the repository root. */
public class BioToolKitTest
{
	/**
	 * The single instance started in start(); every test acts on it.
	 */
	static BioToolKit kit;
	static JEditorPane view;
	static URL startPage;
	/** What the ad servers were asked: a test's own server, on 127.0.0.1, is the programs' proxy. */
	static Vector asked = new Vector();

	/**
	 * Order matters here: the proxy properties must be set before BioToolKit.main, so its first ad
	 * request (keywords=new) already goes to the local server.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back below for http.proxyPort.
		HttpServer ads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ads.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				asked.add(ex.getRequestURI().toString());
				ex.getResponseHeaders().set("Content-Type", "text/plain");
				// The declared length 2 matches the two bytes of "2\n" written next.
				ex.sendResponseHeaders(200, 2);
				ex.getResponseBody().write("2\n".getBytes());
				ex.close();
			}
		});
		ads.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + ads.getAddress().getPort());
		BioToolKit.main(new String[0]);
		kit = BioToolKit.getBioToolKit();
		view = (JEditorPane) field("view");
		// Captured before any test moves the view, so it is the page shown at launch.
		startPage = view.getPage();
	}

	/**
	 * Reads a private field of kit by reflection; a renamed field fails with NoSuchFieldException.
	 */
	static Object field(String name) throws Exception
	{
		Field f = BioToolKit.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(kit);
	}

	/**
	 * Depth-first: each child is checked, then searched inside, before its next sibling. A null
	 * text accepts the first component of the type; otherwise the match is cast to AbstractButton,
	 * so a text may only be given for button types.
	 */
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

	/** The newest window on screen that holds a button with this text. */
	static Frame window(String button)
	{
		// Walks the frames backwards and skips hidden ones; returns null when no showing frame
		// holds a matching button.
		Frame[] fs = Frame.getFrames();
		for (int i = fs.length - 1; i >= 0; i--)
			if (fs[i].isShowing() && find(fs[i], AbstractButton.class, button) != null)
				return fs[i];
		return null;
	}

	/** Follows a link as the page view does, on the event thread. */
	static void click(final URL url) throws Exception
	{
		// invokeAndWait returns once the handler has run, but the page it starts may still be
		// loading, hence shown().
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				kit.hyperlinkUpdate(new HyperlinkEvent(view, HyperlinkEvent.EventType.ACTIVATED, url));
			}
		});
	}

	/** The page the view shows once it has loaded the expected one (pages load in the background). */
	static URL shown(URL expected) throws Exception
	{
		// Polls at most 100 times, 50 ms apart, about 5 seconds, then returns whatever is shown,
		// so a timeout shows the actual page in the failed assertion.
		for (int i = 0; i < 100 && !expected.equals(view.getPage()); i++)
			Thread.sleep(50);
		return view.getPage();
	}

	static URL lib(String name) throws Exception
	{
		// A file URL built from the working directory, matching how the view names its pages.
		return new File("lib", name).toURL();
	}

	@Test
	public void startWritesTheIndexAndAsksForTheLicence() throws Exception
	{
		// The index is written at startup; (?s) lets .* cross lines, and the pattern needs Primo,
		// with its star image and execute link, between the PCR and Protein headings.
		String index = new String(Files.readAllBytes(new File("lib", "index.htm").toPath()));
		assertTrue(index.matches("(?s).*<b>PCR</b>.*star1.gif\"><a href=\"!executePlugIn1\\+primo.jar\">Primo.*<b>Protein</b>.*"));
		assertEquals(lib("index.htm"), startPage);
		assertTrue(kit.isShowing());
		assertEquals("Registration", window("Later").getTitle());
		assertTrue(asked.contains("http://www.labvendor.example/ad/bk300.pl?keywords=new"));

		// ProgramInfo must still find the help line when an empty info line comes before it.
		File info = File.createTempFile("info", ".txt");
		Files.write(info.toPath(), "name: Gel\nRuns on any gel image\ninfo:\nhelp: http://www.helixlabs.example/gel.htm\n".getBytes());
		assertEquals("http://www.helixlabs.example/gel.htm", new ProgramInfo(info).helpf);
	}

	@Test
	public void browseFollowsLinksAndHistory() throws Exception
	{
		// Starts from home, since other tests may have left the view elsewhere.
		kit.home();
		click(lib("help.htm"));
		assertEquals(lib("help.htm"), shown(lib("help.htm")));
		kit.back();
		assertEquals(lib("index.htm"), shown(lib("index.htm")));
		kit.forward();
		assertEquals(lib("help.htm"), shown(lib("help.htm")));
		kit.home();
		assertEquals(lib("index.htm"), shown(lib("index.htm")));
		// The arrow actions come from the focused-window map and run with a null event. After
		// home() follows help.htm, left goes back to help.htm and right forward to index.htm.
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
		// Predicts the result file: currentHistory 3 before the search gives temp/temp4.html.
		URL page = new File("temp", "temp" + ((Integer) field("currentHistory") + 1) + ".html").toURL();
		((AbstractButton) field("search")).doClick();
		assertEquals(page, shown(page));
		String result = new String(Files.readAllBytes(new File(page.toURI()).toPath()));
		assertTrue(result.indexOf("<a href=\"!executePlugIn1+primo.jar\">Primo") > -1);
		// Result pages live in temp, so their links into lib start with ../.
		assertTrue(result.indexOf("<a href=../lib/help.htm>Help</a>") > -1);

		query.setText("zebra");
		// Releasing Enter in the field also searches; a query with no hit shows temp/notfound.htm.
		query.dispatchEvent(new KeyEvent(query, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		URL notFound = new File("temp", "notfound.htm").toURL();
		assertEquals(notFound, shown(notFound));

		// A one-entry index from a temporary info directory; the search only has to finish without
		// throwing. The finally block rebuilds the real index from lib/info, which other tests
		// rely on.
		File info = Files.createTempDirectory("info").toFile();
		Files.write(new File(info, "gel").toPath(), "name: Gel\ntitle: Gel\ncatagory: DNA\nkeywords: gel\n".getBytes());
		try
		{
			BioToolKit.createIndex(info);
			kit.search("gel");
		}
		finally
		{
			BioToolKit.createIndex(new File("lib", "info"));
		}
	}

	@Test
	public void noteAndRecipeLinksShowUnderThePage() throws Exception
	{
		// A !recipe= link is not a page: the recipe fills the note pane under the view, and both
		// stay showing.
		click(lib("!recipe=TE"));
		assertTrue(kit.note.getText().matches("(?s).*TE.*Tris-HCl.*1.211.*gram \\(g\\).*Total volume.*pH 8.0.*"));
		assertTrue(((JComponent) field("notePane")).isShowing());
		assertTrue(view.isShowing());
		click(lib("!note=Tris"));
		assertTrue(kit.note.getText().matches("(?s).*Tris.*Note: The pH of a Tris buffer.*"));
	}

	static void cook(String volume, String unit) throws Exception
	{
		((AbstractButton) find((Container) field("notePane"), AbstractButton.class, "calculator")).doClick();
		Frame calculator = window("Cook");
		((JTextField) find(calculator, JTextField.class, null)).setText(volume);
		((JComboBox) find(calculator, JComboBox.class, null)).setSelectedItem(unit);
		((AbstractButton) find(calculator, AbstractButton.class, "Cook")).doClick();
		assertFalse(calculator.isDisplayable());
	}

	@Test
	public void calculatorScalesTheRecipeAndChangesUnits() throws Exception
	{
		click(lib("!recipe=PBS"));
		String recipe = kit.currentRecipe.toString();
		// A blank or non-numeric volume leaves the recipe unchanged. So does a CookListener built
		// by hand with its own frame and a null event.
		cook(" ", "litre (l)");
		assertEquals(recipe, kit.currentRecipe.toString());
		cook("abc", "litre (l)");
		assertEquals(recipe, kit.currentRecipe.toString());
		String[] units = { "litre (l)" };
		new CookListener(kit, new JTextField("abc"), new JComboBox(units), units, new double[] { 1000 }, new JFrame()).actionPerformed(null);
		assertEquals(recipe, kit.currentRecipe.toString());

		// Worked numbers: 10 l is 200000 times 50 ul, so 0.4 mg becomes 80000 mg, shown as 80.0 g,
		// and 0.05 ml becomes 10.0 l; units change along with the amounts.
		cook("50", "microlitre (ul)");
		assertEquals("[0.4, 0.01, 0.072, 0.012, 0.05]", kit.currentRecipe.componentsAmout.toString());
		assertEquals("[milligram (mg), milligram (mg), milligram (mg), milligram (mg), millilitre (ml)]", kit.currentRecipe.componentsUnits.toString());
		assertTrue(kit.note.getText().indexOf("0.072") > -1);

		cook("10", "litre (l)");
		assertEquals("[80.0, 2.0, 14.4, 2.4, 10.0]", kit.currentRecipe.componentsAmout.toString());
		assertEquals("[gram (g), gram (g), gram (g), gram (g), litre (l)]", kit.currentRecipe.componentsUnits.toString());
	}

	@Test
	public void tutorialStepsThroughItsPagesInOrder() throws Exception
	{
		URL page1 = lib("tutorial/index.htm");
		URL page2 = lib("tutorial/page2.htm");
		// The first tutorial click appends both tutorial pages to history at once, and maps page2
		// to its sound in wavOrder.
		click(page1);
		assertEquals(Arrays.asList(new URL[] { lib("index.htm"), page1, page2 }), field("history"));
		assertEquals(lib("tutorial/sound/two.wav"), ((HashMap) field("wavOrder")).get(page2));
		((AbstractButton) field("forward")).doClick();
		assertEquals(page2, shown(page2));
		((AbstractButton) field("back")).doClick();
		assertEquals(page1, shown(page1));
		JTextField pageNumber = (JTextField) field("pNumber");
		// A page number jumps straight to that page; "two" is not a number and is posted before
		// play, which then shows page1 and moves on to page2.
		pageNumber.setText("2");
		pageNumber.postActionEvent();
		assertEquals(page2, shown(page2));
		pageNumber.setText("two");
		pageNumber.postActionEvent();
		((AbstractButton) field("play")).doClick();
		assertEquals(page1, shown(page1));
		assertEquals(page2, shown(page2));
		// Leaving the tutorial appends index.htm after the tutorial pages instead of cutting
		// history short.
		click(lib("index.htm"));
		assertEquals(Arrays.asList(new URL[] { lib("index.htm"), page1, page2, lib("index.htm") }), field("history"));
	}

	@Test
	public void soundLinkPlaysWithoutLeavingThePage() throws Exception
	{
		kit.home();
		// Kept as text, because the history list itself is the same object that would change.
		Object history = field("history").toString();
		// A .wav link plays the sound only: the page and history stay as they were.
		click(lib("tutorial/sound/one.wav"));
		assertEquals(lib("index.htm"), shown(lib("index.htm")));
		assertEquals(history, field("history").toString());
	}

	@Test
	public void licenceCheckRefusesTheShippedLicence() throws Exception
	{
		byte[] licence = Files.readAllBytes(new File("license.txt").toPath());
		// With the shipped license.txt both checks fail. A bad key is cleared, the dialog stays
		// open and license.txt stays byte for byte the same.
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

	/** How many plug-in windows are on screen. */
	static int plugInWindows()
	{
		// Plug-in windows are recognised only by their title, PlugIn1.
		int n = 0;
		Frame[] fs = Frame.getFrames();
		for (int i = 0; i < fs.length; i++)
			if (fs[i].isShowing() && fs[i].getTitle().equals("PlugIn1"))
				n++;
		return n;
	}

	@Test
	public void executeRunsAPlugInFromItsJarBehindTheLicenceCheck() throws Exception
	{
		int windows = plugInWindows();
		Frame registration = window("Later");
		// While unregistered, an execute link opens another registration window instead of running
		// the plug-in.
		click(lib("!executePlugIn1+primo.jar"));
		assertNotSame(registration, window("Later"));
		assertEquals(windows, plugInWindows());

		try
		{
			// The class must not load from the classpath, so the window counted afterwards proves
			// that execute loaded it from the jar.
			Class.forName("PlugIn1");
			fail("PlugIn1 must come from plugins/primo.jar, not the classpath");
		}
		catch (ClassNotFoundException e)
		{
		}
		kit.execute("PlugIn1+primo.jar");
		assertEquals(windows + 1, plugInWindows());
		// A jar name that climbs out of the plug-in directory opens no window.
		kit.execute("PlugIn1+../primo.jar");
		assertEquals(windows + 1, plugInWindows());
	}

	@Test
	public void launchIsCountedInTheUsageLogSortedByUse() throws Exception
	{
		// Log lines are a name, a tab and a count; the finally block restores both the log and the
		// real index.
		File log = new File("lib/usr/usrlog.txt");
		byte[] saved = Files.readAllBytes(log.toPath());
		File info = Files.createTempDirectory("info").toFile();
		Files.write(new File(info, "gel").toPath(), "name: Gel\ntitle: Gel\ncatagory: DNA\n".getBytes());
		Files.write(new File(info, "primo").toPath(), "name: Primo\nclass: PlugIn1\njar: primo.jar\ntitle: Primo\ncatagory: PCR\n".getBytes());
		try
		{
			// Equal seeds of 3.0; both outcomes below are accepted, the log rewritten with Primo
			// first or left as it was.
			Files.write(log.toPath(), "Gel\t3.0\nPrimo\t3.0\n".getBytes());
			BioToolKit.createIndex(info);
			kit.updateLog(lib("!executePlugIn1+primo.jar"));
			// Primo counts 4, then one entry, either, decays by one
			String after = new String(Files.readAllBytes(log.toPath()));
			assertTrue(after, after.equals("Primo\t4.0\nGel\t2.0\n") || after.equals("Gel\t3.0\nPrimo\t3.0\n"));
		}
		finally
		{
			Files.write(log.toPath(), saved);
			BioToolKit.createIndex(new File("lib", "info"));
		}
	}

	@Test
	public void plugInsWindowRunsThePlugIn() throws Exception
	{
		int windows = plugInWindows();
		// PlugIns opens a window whose "Press this" button runs the plug-in.
		PlugIns.main(new String[0]);
		((AbstractButton) find(window("Press this"), AbstractButton.class, "Press this")).doClick();
		assertEquals(windows + 1, plugInWindows());
	}

	@Test
	public void createFAQLinksEachQuestionToItsAnswer() throws Exception
	{
		File faq = Files.createTempDirectory("faq").toFile();
		// The Q: line gives the link text and the A: line its target; lines in between do not
		// appear in the link. createFAQ writes faqi.htm into the same directory.
		Files.write(new File(faq, "pcr.txt").toPath(), "Q: What is PCR?\nSome text\nA: pcr.htm\n".getBytes());
		BioToolKit.createFAQ(faq);
		String page = new String(Files.readAllBytes(new File(faq, "faqi.htm").toPath()));
		assertTrue(page.indexOf("<a href=pcr.htm>What is PCR?</a><br>") > -1);
	}

	@Test
	public void openWebAsksTheAdServerWithItsKeyword()
	{
		// OpenWeb's ad request carries the keyword antibody.
		OpenWeb.main(new String[0]);
		assertTrue(asked.contains("http://www.labvendor.example/ad/bk300.pl?keywords=antibody"));
	}

	@Test
	public void bannerOpensTheSponsorPageAndIsPickedFromTheServedCount() throws Exception
	{
		((AbstractButton) field("cbio")).doClick();
		assertTrue(asked.contains("http://www.labvendor.example/ad/bk300.pl?keywords=top_banner"));

		// get_cbio is called at most 60 times, until two different banners have come back; with
		// the server answering 2, only img0 and img1 may appear.
		HashSet banners = new HashSet();
		for (int i = 0; i < 60 && banners.size() < 2; i++)
			banners.add(kit.get_cbio());
		assertEquals(new HashSet(Arrays.asList(new String[] { "cimages/img0.gif", "cimages/img1.gif" })), banners);
		assertTrue(asked.contains("http://www.helixlabs.example/ad/btk320/ad.txt"));

		String port = System.getProperty("http.proxyPort");
		// Opening and closing a socket yields a port with nothing listening, so the proxy call
		// fails and get_cbio must fall back to img0. The old port comes back in finally.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		closed.close();
		try
		{
			assertEquals("cimages/img0.gif", kit.get_cbio());
		}
		finally
		{
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void getTimePrintsTheTimeInMilliseconds()
	{
		// Captures standard output; the printed number must lie between the times taken before and
		// after, so it is the current time in milliseconds.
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
		// Runs main below in a separate JVM, with the same proxy and classpath, because the
		// program ends its JVM on close and would end this test run too. Waits up to 60 seconds
		// for exit status 0; destroyForcibly ends a hung child.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(new String[] { java, "-Dhttp.proxyHost=127.0.0.1",
			"-Dhttp.proxyPort=" + System.getProperty("http.proxyPort"), "-cp", System.getProperty("java.class.path"), "BioToolKitTest" }).start();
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
		// Sends the close event straight to the frame, as a user closing it would, and the calling
		// test expects status 0 in response.
		k.dispatchEvent(new WindowEvent(k, WindowEvent.WINDOW_CLOSING));
	}
}
