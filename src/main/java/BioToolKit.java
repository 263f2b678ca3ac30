/*
 * Runs a desktop window that browses a catalog of bundled programs as local HTML and launches them
 * from jar files. At construction it reads every file in lib/info into the static pinfo array,
 * writes lib/index.htm from it, and lays out the toolbar and page view. Hyperlink clicks are
 * routed by markers in the URL: note and recipe links fill a lower pane, .wav links play a sound,
 * execute links update the usage log and load a plug-in class, and any other link is shown as a
 * page. Navigation, search and slide play share the history list and its currentHistory index, and
 * order.txt can replace that history with a slide sequence. Launch counts kept in
 * lib/usr/usrlog.txt decide the quick-launch links and star images that the page writers print.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class BioToolKit extends JFrame implements ActionListener, HyperlinkListener{
	private final String version="320";

	private JEditorPane view;
	/**
	 * Shows the HTML of the current note or recipe; setNote fills it and showNote places it under
	 * the page.
	 */
	JEditorPane note;

	//interface by JButton
	private JButton home;
	private JButton back;
	/**
	 * Typing a number here and pressing Enter jumps to that history index; the text is parsed as a
	 * double and truncated, so "3.7" goes to entry 3.
	 */
	private JTextField pNumber;
	private JButton forward;
	private JButton calculator;
	private JButton play;
	private JButton close;
	private JButton search;
	private JButton cbio;

	private JTextField querytf;

	/**
	 * URLs of visited pages, with currentHistory as the index of the page on screen; index 0 is
	 * the start page that home() re-inserts.
	 */
	private LinkedList history;
	private int currentHistory;

	/**
	 * Set by setNote for recipe links; calculator() only opens its frame when this is non-null.
	 */
	ARecipe currentRecipe;
	private ANote currentNote;

	private int screenHeight;
	private int screenWidth;
	private int readerHeight;
	private int readerWidth;

	private static BioToolKit _instance;

	private JScrollPane scrollPane;
	private JScrollPane scrollPane2;

	private JPanel notePane;

	/**
	 * Slide pages in the order read from order.txt, and a map from each page URL to its sound URL;
	 * both stay null until changeHistory reads an index.htm link.
	 */
	private Vector htmlOrder;
	private HashMap wavOrder;

	private AudioClip audioClip;

	/**
	 * One entry per file in lib/info, shared by search, updateLog, userLog and the page writers.
	 */
	private static ProgramInfo[] pinfo;

	private static String textColor="black";
	/**
	 * Section order of the generated index; a program whose catagory matches none of these appears
	 * only in the alphabetical list.
	 */
	private static String [] categories = {"PCR","Protein","DNA","RNA","Biochemistry","Genetics","Genomics","Statistics","Miscellaneous"};

	private Color navy= new Color(0, 0, 128);

	/**
	 * Program name to star image tag, filled by userLog and read by every page writer when it
	 * prints a program row.
	 */
	private static HashMap log_rank = new HashMap();
	
	
	/**
	 * The first call builds the window with the given title and start URL; later calls ignore both
	 * arguments and return the same instance.
	 */
	public static BioToolKit getBioToolKit(String title, URL url){
		if(_instance==null)
			_instance= new BioToolKit(title, url);
		return _instance;
	}
	/**
	 * Returns null until getBioToolKit(title, url) has run once.
	 */
	public static BioToolKit getBioToolKit(){
		return _instance;
	}
	private BioToolKit(String title, URL url){
	    super(title);

		//create index
		createIndex(new File("lib", "info"));
		history = new LinkedList();

		Toolkit tk=Toolkit.getDefaultToolkit();
		Dimension d=tk.getScreenSize();
		screenHeight=d.height;
		screenWidth=d.width;
		// Sizes the reader at the 11 by 8.5 landscape ratio inside the screen; on 1024x768, height
		// is min(750, 708) = 708, width is 7788 / 8.5 = 916, and the window is placed at (54, 20).
		readerHeight=Math.min(750,screenHeight-60);
		readerWidth=(int)((readerHeight*11)/8.5);
		readerWidth=Math.min(readerWidth, screenWidth-60);
		setSize(readerWidth,readerHeight);
		setLocation((screenWidth-readerWidth)/2,(screenHeight-readerHeight)/2-10);
		setIconImage(tk.getImage("icon.gif"));

		addWindowListener(new WindowCloser());

		//view panel
		view = new JEditorPane();
		view.setEditable(false);
		scrollPane=new JScrollPane(view);
		scrollPane.setPreferredSize(new Dimension(readerWidth,(int)(readerHeight*0.9)));

		getContentPane().add(scrollPane,BorderLayout.CENTER);
		view.addHyperlinkListener(this);

		//function panel
		JPanel panel = new JPanel();

	     ImageIcon ii1 = new ImageIcon(tk.getImage("home.gif"));
	     ImageIcon ii2 = new ImageIcon(tk.getImage("left.gif"));
	     ImageIcon ii3 = new ImageIcon(tk.getImage("right.gif"));
	 	 ImageIcon ii5 = new ImageIcon(tk.getImage("search.gif"));
	     // get_cbio fetches a remote text, so building the window waits on that network request.
	     ImageIcon iiCbio = new ImageIcon(tk.getImage(this.get_cbio()));

	     search = new JButton(ii5);
	     querytf = new JTextField(24);
	     home = new JButton(ii1);
	     back = new JButton(ii2);
	     pNumber = new JTextField(4);
	     forward = new JButton(ii3);
		 cbio = new JButton(iiCbio);
	     calculator=new JButton("<html><FONT face=Verdana size=3 color=Navy>calculator</font></html>");
		 play=new JButton("<html><FONT face=Verdana size=3 color=Navy>play</font></html>");

	     // Pressing Enter in the query field searches the trimmed text, which is the same as
	     // clicking the search button.
	     querytf.addKeyListener(new KeyListener(){
	     	public void keyTyped(KeyEvent e){}
	     	public void keyPressed(KeyEvent e){}
	     	public void keyReleased(KeyEvent e){
	     		if(e.getKeyChar()=='\n'){
					search(querytf.getText().trim());
				}
	     	}
	     });
		home.addActionListener(this);
		back.addActionListener(this);
		forward.addActionListener(this);
		pNumber.addActionListener(this);
		calculator.addActionListener(this);
		play.addActionListener(this);
		search.addActionListener(this);
		cbio.addActionListener(this);

		panel.setBackground(navy);
		home.setBackground(navy);
		forward.setBackground(navy);
		search.setBackground(navy);
		back.setBackground(navy);
		cbio.setBackground(navy);

		panel.add(home);
		panel.add(back);
		panel.add(pNumber);
		panel.add(forward);
		panel.add(play);

		panel.add(querytf);
		panel.add(search);
		panel.add(cbio);

		getContentPane().add(panel,BorderLayout.NORTH);

		//note panel, shown under the page by showNote()
		note = new JEditorPane("text/html","");
		note.setEditable(false);
		scrollPane2=new JScrollPane(note);
		notePane = new JPanel(new BorderLayout());
		notePane.add(scrollPane2,BorderLayout.CENTER);
		notePane.add(calculator,BorderLayout.SOUTH);

		//launch the web page
		try{
			view.setPage(url);
		}catch(MalformedURLException m){
		}catch(IOException ioe){
		}

		//provide keystroke navigation
		String forwardKey= "forward";
		view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),forwardKey);
		view.getActionMap().put(forwardKey, new PlayForward(this));

		String backwardKey= "backward";
		view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),backwardKey);
		view.getActionMap().put(backwardKey,new PlayBackward(this));

		this.show();
	}

	/**
	 * Order of the tests matters: a URL holding both a note marker and ".wav" is treated as a
	 * note. Index pages reset history through changeHistory, while other pages are inserted after
	 * the current entry by updateHistory, which shifts later entries rather than removing them.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e){
		if(e.getEventType()!=HyperlinkEvent.EventType.ACTIVATED)return;
		try{
			URL url=e.getURL();
			if(url.toString().indexOf("!note",0)>-1
			||url.toString().indexOf("!recipe",0)>-1){
				setNote(url);
				showNote();
			}else if(url.toString().indexOf(".wav",0)>-1){
				play(url);
			}else if(url.toString().indexOf("!execute",0)>-1){
				// A program is launched, and its use counted, only when the license check passes;
				// otherwise the registration dialog opens.
				if(!this.getRegistration()){
					RegistrationMenu reg=new RegistrationMenu();
					reg.show();
				}else{
					updateLog(url);
					execute(url);
				}
			}else{
				view.setPage(url);
				if(url.toString().indexOf("index.htm",0)>0){//clear history
					changeHistory(url);
				}else{
					currentHistory++;
					updateHistory(currentHistory, url);
				}
			}
		}catch(IOException ioe){
		}
	}
	/**
	 * Dispatches by the component that fired; a page number that is not numeric is ignored.
	 */
	public void actionPerformed(ActionEvent e){
		if(e.getSource() == home)home();
		else if(e.getSource() == back)back();
		else if(e.getSource() == forward)forward();
		else if(e.getSource() == calculator)calculator();
		else if(e.getSource() == play)play();
		else if(e.getSource() == pNumber)try{goToPage(new Double(pNumber.getText()).intValue());}catch(NumberFormatException nfe){}
		else if(e.getSource() == search)search(querytf.getText());
		else if(e.getSource() == cbio)new OpenWeb("top_banner");
	}
	/**
	 * Inserts a second copy of the start page right after the current entry and shows it, so
	 * entries after it move up one place instead of being dropped.
	 */
	public void home(){
		currentHistory++;
		history.add(currentHistory,history.get(0));
		try{
			view.setPage((URL)history.get(currentHistory));
		}catch(IOException ioe){
		};
	}
	/**
	 * At index 0 the page does not change. In either case the sound mapped to the page now current
	 * is replayed once a slide order is loaded; pages without a sound map to null, which play(URL)
	 * ignores.
	 */
	public void back(){
		if(currentHistory>0){
			currentHistory--;
			try{
				view.setPage((URL)history.get(currentHistory));
			}catch(IOException ioe){
			};
		}
		if(wavOrder!=null)play((URL)wavOrder.get(history.get(currentHistory)));
	}
	/**
	 * Mirrors back(): it stops at the last entry and then replays the current page's sound.
	 */
	public void forward(){
		if(currentHistory<history.size()-1){
			currentHistory++;
			try{
				view.setPage((URL)history.get(currentHistory));
			}catch(IOException ioe){
			};
		}
		if(wavOrder!=null)play((URL)wavOrder.get(history.get(currentHistory)));
	}
	/**
	 * Scores each program by how many query tokens equal one of its keyword tokens, ignoring case;
	 * "dna primer" against keywords "PCR primer DNA" scores 2. The matches are written in ranked
	 * order to temp/tempN.html, with N one past the current history index, and that page is
	 * inserted into history and shown.
	 */
	public void search(String q){
		q=q.toLowerCase();
		StringTokenizer st=new StringTokenizer(q);
		Vector order=new Vector(10);
		Vector res=new Vector(20);
		String fileName="temp"+(currentHistory+1)+".html";
		URL url=null;
		// hit[i] is the score of pinfo[i].
		int[] hit=new int[this.pinfo.length];
		while(st.hasMoreTokens()){
			order.add(st.nextToken());
		}
		for(int j=0;j<order.size();j++){
			String key=(String)order.get(j);
			for(int i=0;i<this.pinfo.length;i++){
				StringTokenizer wds=new StringTokenizer(this.pinfo[i].keywords);
				while(wds.hasMoreTokens()){
					if(wds.nextToken().toLowerCase().equals(key))hit[i]++;
				}
			}
		}
		int max=max(hit);
		// An empty query also scores zero everywhere and leads to temp/notfound.htm.
		if(max==0){//not found
			fileName="notfound.htm";
		}
		else{
			// Each program taken must equal the current maximum and is then zeroed, and the
			// maximum is recomputed, so the scores in res never rise; scores 1, 2, 2 come out as
			// 2, 2, 1. The loop ends when every score is zero.
			while(max>0){
				for(int i=0;i<hit.length;i++){
					if(max==hit[i]&&max>0){
						res.add(this.pinfo[i]);
						hit[i]=0;
						max=max(hit);
					}
				}
			}
			ProgramInfo[] pi= new ProgramInfo[res.size()];
			for(int i=0;i<pi.length;i++){
				pi[i]=(ProgramInfo)res.get(i);
			}
			// writeHtml keeps this ranked order and points help links at ../lib/, because the
			// result page lives in temp.
			writeHtml(pi,"temp",fileName);
		}
		try{
			url= new File("temp",fileName).toURL();
		}catch(MalformedURLException m){};
		updateHistory(currentHistory+1,url);
		try{
			view.setPage(url);
		}catch(MalformedURLException m){
		}catch(IOException ioe){}
	}
	/**
	 * Moves the page's scroll pane to the top of notePane and puts notePane in the frame's center,
	 * shrinking the page to 70% of the reader height so the note fits below it.
	 */
	public void showNote(){
		notePane.add(scrollPane,BorderLayout.NORTH);
		getContentPane().add(notePane,BorderLayout.CENTER);
		scrollPane.setPreferredSize(new Dimension(readerWidth,(int)(readerHeight*0.7)));
		this.validate();
		this.repaint();
	}
	public void calculator(){
		if(currentRecipe!=null){
			// Each scale factor gives the unit in millilitres: 0.001 for ul, 1 for ml, 1000 for l.
			String [] units={"microlitre (ul)","millilitre (ml)","litre (l)"};
			double [] uScale={0.001,1,1000};
			JFrame calFrame=new JFrame();
			calFrame.setSize(300,80);
			calFrame.setLocation(this.screenWidth/2-150, this.screenHeight/2-40);
			JLabel la1=new JLabel("<html><font face=chiller color=maroon>Total volume</font></html>");
			final JTextField jtf1= new JTextField(5);
			final JComboBox jcb2=new JComboBox(units);
			JButton jb=new JButton("<html><font face=chiller color=maroon>Cook</font></html>");
			JPanel jp=(JPanel)calFrame.getContentPane();
			jp.setLayout(new FlowLayout());
			jp.add(la1);
			jp.add(jtf1);
			jp.add(jcb2);
			jp.add(jb);
			calFrame.show();
			jb.addActionListener(new CookListener(this,jtf1,jcb2,units,uScale,calFrame));
		}
	}
	public void play(){
		// Runs on its own thread so the window keeps responding while each slide page is shown and
		// its clip plays in turn.
		new Thread(){public void run(){
		for(int i=0;i<htmlOrder.size();i++){
			try{
				view.setPage((URL)htmlOrder.get(i));
			}catch(MalformedURLException m){
			}catch(IOException ioe){}
			audioClip=Applet.newAudioClip((URL)wavOrder.get(htmlOrder.get(i)));
			audioClip.play();
			//stay on the page while its clip plays
			try{
				AudioInputStream ais=AudioSystem.getAudioInputStream((URL)wavOrder.get(htmlOrder.get(i)));
				// Waits for the clip's length in milliseconds, frames * 1000 / frame rate; 220500
				// frames at 22050 frames per second give 10000 ms. If the length cannot be read,
				// the next slide follows at once.
				Thread.sleep((long)(ais.getFrameLength()*1000/ais.getFormat().getFrameRate()));
			}catch(Exception e){}
		}
		}}.start();
	}
	/**
	 * A null URL, as for a page with no mapped sound, plays nothing.
	 */
	public void play(URL fi){
		if(fi!=null){
			audioClip=Applet.newAudioClip(fi);
			audioClip.play();
		}
	}
	public void play(File fi){
		if(fi!=null&&fi.exists()){
			try{
				audioClip=Applet.newAudioClip(fi.toURL());
			}catch(MalformedURLException m){}
			audioClip.play();
		}
	}
	/**
	 * An index outside the history leaves the page unchanged, but the current page's sound is
	 * still replayed.
	 */
	public void goToPage(int i){
		if(i>=0&&i<history.size()){
			currentHistory=i;
			try{
				view.setPage((URL)history.get(currentHistory));
			}catch(IOException ioe){
			};
		}
		if(wavOrder!=null)play((URL)wavOrder.get(history.get(currentHistory)));
	}
	/**
	 * The key is the text after the marker and one more character: "!note" is 5 characters, hence
	 * +6, and "!recipe" is 7, hence +8. So ".../!note/pcr" gives the key "pcr".
	 */
	public void setNote(URL url){
		String feed=null;
		if(url.toString().indexOf("!note",0)>-1){
			String key=url.toString().substring(url.toString().indexOf("!note",0)+6);
			currentNote= new ANote(key);
		    note.setText(currentNote.toString());
		}else if(url.toString().indexOf("!recipe",0)>-1){
			String key=url.toString().substring(url.toString().indexOf("!recipe",0)+8);
			currentRecipe= new ARecipe(key);
		    note.setText(currentRecipe.toString());
		}else{
		    note.setText("<html>"+feed+"</html>");
		}
	}
	/**
	 * Reads the "name<TAB>count" lines of usrlog.txt into counts parallel to pinfo, then adds one
	 * for the launched program. It lowers one random program's positive count by one, sorts the
	 * names by count from highest to lowest and rewrites the file. If the file is missing, every
	 * count starts at zero. Lines whose name matches no program are not written back.
	 */
	public void updateLog(URL url){
		StringTokenizer st=null;
		String name=null;
		String[] names=new String[pinfo.length];
		double[] nums=new double[pinfo.length];
		double num=0;

		for(int i=0;i<pinfo.length;i++){
			names[i]=pinfo[i].name;
		}
		//read the log
		File usrD= new File("lib","usr");
		File usrLog=new File(usrD,"usrlog.txt");
		try{
			FileReader fr=new FileReader(usrLog);
			LineNumberReader lnr=new LineNumberReader(fr);
			String line=null;
			while((line=lnr.readLine())!=null){
				st=new StringTokenizer(line,"\t");
				while(st.hasMoreTokens()){
					name=st.nextToken();
					// When a line holds more than one pair, the last pair wins.
					num=new Double(st.nextToken());
				}
				for(int i=0;i<pinfo.length;i++){
					if(names[i].equals(name)){
						nums[i]=num;
					}
				}
			}
		}catch(IOException io){}

		//check if a program is launched
		if(url.toString().indexOf("!execute",0)>-1){
			// Removes the 8-character "!execute" marker, leaving "ClassName+file.jar".
			name=url.toString().substring(url.toString().indexOf("!execute",0)+8).trim();
		}
		if(name!=null){
			st=new StringTokenizer(name,"+");
			String jar=null;
			String classs=null;
			if(st.hasMoreTokens()){
				classs=st.nextToken();
			}
			if(st.hasMoreTokens()){
				jar=st.nextToken();
			}
			for(int i=0;i<pinfo.length;i++){
				if(classs.equals(pinfo[i].className)&&jar.equals(pinfo[i].jarName)){
					nums[i]+=1.0;
				}
			}
		}
		// Picks one program at random and lowers its count, so programs that are no longer
		// launched slowly sink in the ranking.
		int j=(int)(Math.random()*pinfo.length);
		if(nums[j]>0){
			nums[j]=nums[j]-1.0;
		}
		//sort the log
		for(int i=0;i<pinfo.length-1;i++){
			for(int k=i+1;k<pinfo.length;k++){
				if(nums[i]<nums[k]){
					double d=nums[k];
					nums[k]=nums[i];
					nums[i]=d;
					String s=names[k];
					names[k]=names[i];
					names[i]=s;
				}
			}
		}
		//write new usrLog
		try{
			// Every program is written, including those with a count of 0, as in "Align\t3.0".
			FileWriter fr=new FileWriter(usrLog);
			BufferedWriter bw=new BufferedWriter(fr);
			String line=null;
			for(int i=0;i<names.length;i++){
				line=names[i]+"\t"+nums[i]+"\n";
				bw.write(line, 0,line.length());
			}
			bw.close();
		}catch(IOException io){}
	}
	public void execute(URL url){
		String name=null;
	//check if a program is launched
		if(url.toString().indexOf("!execute",0)>-1){
			name=url.toString().substring(url.toString().indexOf("!execute",0)+8).trim();
			this.execute(name);
		}
	}
	/**
	 * Splits "ClassName+file.jar" at '+', loads the class from that jar in the plugins folder
	 * through a new URLClassLoader on every call, creates it with its no-argument constructor and
	 * runs its PlugInI.execute().
	 */
	public void execute(String name){
		StringTokenizer st=new StringTokenizer(name,"+");
		String jar=null;
		String classs=null;
		if(st.hasMoreTokens()){
			classs=st.nextToken();
		}
		if(st.hasMoreTokens()){
			jar=st.nextToken();
		}
		Class cls=null;
		PlugInI util=null;
		URL[]  url= new URL[1];
		File plugins=new File("plugins");
		File jjar=new File(plugins,jar);
		// A jar name that resolves outside the plugins folder, such as "../x.jar", ends the call
		// without loading anything.
		if(!isInFolder(plugins,jjar)){
			return;
		}
		try{
			url[0]=jjar.toURL();
		}catch(MalformedURLException m){}
		URLClassLoader cl=new URLClassLoader(url);
		try{
			cls=cl.loadClass(classs);
		}catch(ClassNotFoundException c){}
		Object ob=null;
		try{
			ob=cls.newInstance();
		}catch(Exception e){}
		util=(PlugInI)ob;
		util.execute();

	}
	/**
	 * Canonical paths resolve ".." and links before the prefix test. Appending the separator stops
	 * a sibling such as "plugins2/x.jar" from matching "plugins".
	 */
	private static boolean isInFolder(File base, File f){
		try{
			String basePath=base.getCanonicalPath();
			String filePath=f.getCanonicalPath();
			return filePath.startsWith(basePath+File.separator);
		}catch(IOException io){
			return false;
		}
	}
	/**
	 * Inserts at cur and shifts later entries up by one, so nothing ahead of cur is removed.
	 */
	public void updateHistory(int cur,URL url){
		history.add(cur,url);
		currentHistory=cur;
	}
	/**
	 * Drops every entry after the current one. For an index.htm URL it then reads order.txt from
	 * the same folder: each line is "page<TAB>sound", the page relative to that folder and the
	 * sound relative to its sound/ subfolder. With more than one slide, history becomes the start
	 * page followed by the slides, with the first slide current; otherwise the URL is appended.
	 */
	public void changeHistory(URL url){
		for(int i=history.size()-1;i>currentHistory;i--){
			history.remove(i);
		}
		String address=url.toString();
		if(address.indexOf("index.htm",0)>-1){
			// For file:/x/lesson/index.htm, order.txt is read from file:/x/lesson/order.txt, and
			// file:/x/lesson/ becomes the base for the page and sound names.
			address=address.substring(0,address.indexOf("index.htm",0))+"order.txt";
			String wavAddress=null;
			StringTokenizer st=null;
			URL htmlO=null;
			URL wavO=null;
			wavAddress=address.substring(0, address.indexOf("order.txt",0));
			String orderStr=fetchURL(address);
			this.htmlOrder= new Vector();
			this.wavOrder = new HashMap();
			if(orderStr!=null){
				st=new StringTokenizer(orderStr,"\n");
				String line=null;
				while(st.hasMoreTokens()){
					line=st.nextToken();
					StringTokenizer st2=new StringTokenizer(line,"\t");
					// Tokens are taken two at a time, a page name and then its sound name.
					while(st2.hasMoreTokens()){
						htmlO=null;
						try{
							htmlO=new URL(wavAddress+st2.nextToken());
						}catch(MalformedURLException m){}
						htmlOrder.add(htmlO);
						wavO=null;
						try{
							wavO=new URL(wavAddress+"sound/"+st2.nextToken());
						}catch(MalformedURLException m){}
						wavOrder.put(htmlO,wavO);
					}
				}
			}
		}
		if(htmlOrder!=null&&htmlOrder.size()>1){
			URL h=(URL)history.get(0);
			history= new LinkedList();
			history.add(0,h);
			currentHistory=1;
			for(int i=0;i<htmlOrder.size();i++){
				history.add(currentHistory+i,htmlOrder.get(i));
			}
		}else{
			currentHistory++;
			updateHistory(currentHistory, url);
		}
	}
	/**
	 * Collects "Q:" and "A:" lines from every file in the folder and writes faqi.htm, where each
	 * question links to its answer text used as the href. If the question and answer counts differ
	 * after any file, every pair gathered so far is discarded, including pairs from earlier files.
	 */
	public static void createFAQ(File faq){
		String[] names=faq.list();
		File element=null;
		FileReader fr=null;
		LineNumberReader lr=null;
		Vector questions= new Vector(100);
		Vector answers= new Vector(100);
		for(int i=0;i<names.length;i++){
			element=new File(faq,names[i]);
			if(element.exists()){
				try{
					fr= new FileReader(element);
					lr= new LineNumberReader(fr);
					String line=null;
					while((line=lr.readLine())!=null){
						if(line.indexOf("Q:")==0){
							questions.add(line.substring(2).trim());
						}
						if(line.indexOf("A:")==0){
							answers.add(line.substring(2).trim());
						}
					}
					if(questions.size()!=answers.size()){
						questions= new Vector(100);
						answers= new Vector(100);
					}

				}catch(IOException io){}
			}
		}
		File outfile=new File(faq,"faqi.htm");
			FileWriter fw=null;
			BufferedWriter bf=null;
			String line=null;
			try{
				fw= new FileWriter(outfile);
				bf= new BufferedWriter(fw);
				line="<html><body text="+textColor+" bgColor=white><b>Frequently Asked Questions</b><br><table bgColor=white><tr><td><font size=+0>";
				bf.write(line,0,line.length());
				for(int i=0;i<questions.size();i++){
					line="<a href="+answers.get(i)+">"+questions.get(i)+"</a><br>";
					bf.write(line,0,line.length());
				}
				line="</font></td></tr></table></body></html>";
				bf.write(line,0,line.length());
				bf.close();
			}catch(IOException io){
			}
	}
	/**
	 * Builds one ProgramInfo per file in lib_info, replacing the static pinfo array, and
	 * regenerates lib/index.htm from it.
	 */
	public static void createIndex(File lib_info){
		String[] names=lib_info.list();
		File element=null;
		pinfo= new ProgramInfo[names.length];
		for(int i=0;i<names.length;i++){
			element=new File(lib_info,names[i]);
			if(element.exists()){
				pinfo[i]=new ProgramInfo(element);
			}
		}
		writeIndex(pinfo,"lib","index.htm");
	}
	/**
	 * Sorts the array in place by title, then writes the favorites bar, one section per category
	 * and a full alphabetical list with each program's info.
	 */
	public static void writeIndex(ProgramInfo[] pi, String path,String fName){
		pi=sort(pi);
		File outfile=new File(path,fName);
		FileWriter fw=null;
		BufferedWriter bf=null;
		String line=null;
		try{
			fw= new FileWriter(outfile);
			bf= new BufferedWriter(fw);
			line="<html><body text="+textColor+" bgColor=white>";
			// userLog must run before any program row is built, because it fills the log_rank star
			// tags those rows read.
			line+=userLog();
			bf.write(line,0,line.length());

			for(int ii=0;ii<categories.length;ii++){
				 if(ii==0){
					 line="<tr><td><b>"+categories[ii]+"</b></td></tr>";
				 }else{
					 line="<tr><td><br><b>"+categories[ii]+"</b></td></tr>";
				 }
				 for(int i=0;i<pi.length;i++){
					if(pi[i].name==null)continue;
					if(pi[i].catagory.equals(categories[ii])){
						 // The link is "!execute" + className + "+" + jarName, the same form that
						 // updateLog and execute(String) split at '+'.
						 line=line+"<tr><td>&nbsp;&nbsp;"+log_rank.get(pi[i].name)+"<a href=\"!execute"+pi[i].className+"+"+pi[i].jarName+"\">"+pi[i].title+"<img border=0 src=run.gif></a>";
						 if(pi[i].helpf!=null&&pi[i].helpf.trim().length()>0){
							 line+=" <a href="+pi[i].helpf+"><img border=0 src=q.gif></a>";
						 }
						 line+="</font></td></tr>\n";
					}
				}
				bf.write(line);
			}
			line="<tr><td><br><b>Alphabet order</b><br></td></tr>";
			bf.write(line);
			for(int i=0;i<pi.length;i++){
				if(pi[i].name==null)continue;
				 line="<tr><td>"+log_rank.get(pi[i].name)+"<a href=\"!execute"+pi[i].className+"+"+pi[i].jarName+"\">"+pi[i].title+"<img border=0 src=run.gif></a><br><font size=+0>"+pi[i].info;
				 if(pi[i].helpf!=null&&pi[i].helpf.trim().length()>0){
					 line+=" <a href="+pi[i].helpf+">Help</a>";
				 }
				 line+="</font></td></tr>\n";
				bf.write(line);
			}
			line="<tr><td align=left><font size=-1>Copyright \u00a9 2005 Helix Labs Inc. All rights reserved. <a href=disclaim.htm>Disclaim</a> <br>We appreciate your feedback! Please send your feedback to info@helixlabs.example. Thank you!</font></td></tr></table>";
			line+="<body></html>";
			bf.write(line);
			bf.close();
		}catch(IOException io){
		}
	}
	/**
	 * Keeps the order given by the caller, which for search is the ranking, and writes one row per
	 * named program.
	 */
	public static void writeHtml(ProgramInfo[] pi, String dirPath,String fName){
		File outfile=new File(dirPath,fName);
		FileWriter fw=null;
		BufferedWriter bf=null;
		String line=null;
		try{
			fw= new FileWriter(outfile);
			bf= new BufferedWriter(fw);
			line="<html><body text="+textColor+" ><table><tr><td width=850><br><table bgColor=white>";
			bf.write(line);
			for(int i=0;i<pi.length;i++){
				if(pi[i].name==null)continue;
				 line="<tr><td>"+log_rank.get(pi[i].name)+"<a href=\"!execute"+pi[i].className+"+"+pi[i].jarName+"\">"+pi[i].title+"<img border=0 src=run.gif></a><br><font size=+0>"+pi[i].info;
				 if(pi[i].helpf!=null&&pi[i].helpf.trim().length()>0){
					 line+=" <a href=../lib/"+pi[i].helpf+">Help</a>";
				 }
				 line+="</font></td></tr>\n";
				bf.write(line);
			}
			line="</table></td></tr></table></body></html>";
			bf.write(line);
			bf.close();
		}catch(IOException io){
		}
	}
	public static String userLog(){
		File usr= new File("lib","usr");
		File usrlog= new File(usr,"usrlog.txt");
		FileReader fr=null;
		LineNumberReader lr=null;
		String line=null;
		StringTokenizer st=null;
		String name=null;
		int nn=0;
		int ii=0;
		String html="<hr>";
		try{
			fr= new FileReader(usrlog);
			lr=new LineNumberReader(fr);
			while((line=lr.readLine())!=null){
				ii++;
				st=new StringTokenizer(line,"\t");
				name=st.nextToken();
				nn=new Double(st.nextToken()).intValue();
				if(ii<8){
					for(int j=0;j<pinfo.length;j++){
						if(pinfo[j].name.equals(name)){
							html+="<a href=\"!execute"+pinfo[j].className+"+"+pinfo[j].jarName+"\"><b><font color=#993300>"+pinfo[j].name+"</font></b></a>&nbsp;&nbsp;";
						}
					}
				}
				if(ii<15){
					if(nn>5)log_rank.put(name,"<img border=0 src=\"star5.gif\">");
					else if(nn>2)log_rank.put(name,"<img border=0 src=\"star3.gif\">");
					else if(nn>0)log_rank.put(name,"<img border=0 src=\"star2.gif\">");
					else log_rank.put(name,"<img border=0 src=\"star1.gif\">");
				}else if(ii<30){
					if(nn>5)log_rank.put(name,"<img border=0 src=\"star4.gif\">");
					else if(nn>2)log_rank.put(name,"<img border=0 src=\"star3.gif\">");
					else if(nn>0)log_rank.put(name,"<img border=0 src=\"star2.gif\">");
					else log_rank.put(name,"<img border=0 src=\"star1.gif\">");
				}else if(ii<45){
					if(nn>5)log_rank.put(name,"<img border=0 src=\"star3.gif\">");
					else log_rank.put(name,"<img border=0 src=\"star1.gif\">");
				}else if(ii<60){
					if(nn>5)log_rank.put(name,"<img border=0 src=\"star2.gif\">");
					else log_rank.put(name,"<img border=0 src=\"star1.gif\">");
				}else log_rank.put(name,"<img border=0 src=\"star1.gif\">");
			}
		}catch(IOException io){}
	return html+"<hr>";
}
/**
 * Exchange sort by title with String.compareTo, so uppercase titles come before lowercase ones;
 * the array is changed in place and also returned.
 */
public static ProgramInfo[] sort(ProgramInfo[] pi){
	ProgramInfo temp=null;
	for(int i=0;i<pi.length-1;i++){
		for(int j=i+1;j<pi.length;j++){
			if(pi[i].title.compareTo(pi[j].title)>0){
				temp=pi[i];
				pi[i]=pi[j];
				pi[j]=temp;
			}

		}
	}
	return pi;
}
/**
 * Bound to the right arrow in the constructor; PlayBackward is bound to the left arrow.
 */
public static class PlayForward extends AbstractAction {
	private final BioToolKit kit;
	public PlayForward(BioToolKit kit){
		this.kit=kit;
	}
	public void actionPerformed(ActionEvent ae){
		kit.forward();
	}
}
public static class PlayBackward extends AbstractAction {
	private final BioToolKit kit;
	public PlayBackward(BioToolKit kit){
		this.kit=kit;
	}
	public void actionPerformed(ActionEvent ae){
		kit.back();
	}
}
/**
 * Returns the content as text with each line ended by "\n", or the content object's toString when
 * it is not a stream. It returns null for a malformed URL or a failed connection; a read error
 * partway through keeps the lines read so far.
 */
public static String fetchURL(String address){
	URL url=null;
	String contents=null;
	try{
		url=new URL(address);
		try{
			Object ob=url.getContent();
			if(ob instanceof InputStream){
				StringBuffer buf=new StringBuffer();
				try{
					BufferedReader in=new BufferedReader(new InputStreamReader((InputStream)ob));
					String line=null;
					while((line=in.readLine())!=null){
						buf.append(line+"\n");
					}
				}catch(IOException ioe){
					System.out.println(ioe.toString());
				}
				contents=buf.toString();
			}else{
				contents=ob.toString();
			}
		}catch(IOException io){
			contents=null;
		}catch(NullPointerException ne){
			contents=null;
		}
	}catch(MalformedURLException m){
		contents=null;
	}
	return contents;
}
/**
 * Passes when the first line of license.txt matches one of the fixed codes. Otherwise an 18-digit
 * line passes its digit rules while the home-folder marker file is absent and its counter is under
 * 99; each such call advances the counter and rewrites the line with fresh random digits.
 */
public static boolean getRegistration(){
	boolean rv=false;
	File useROfLoad=new File(System.getProperty("user.home"),"winmac05x");
	HashMap map=new HashMap();
	String codes[]={"ACTcRRcNgNgYAAcTYg","YRccTARcgYcTcTAgYA","AcATgANTcNTgYRNcgc","gAYTcYTTgRAAgcNcRT","ccARgNTccTNAgYYRcA","cAgYTYNAgANcRcTgTc","gTgTYcRAcAYgNcNNRA"};
    for(int i=0;i<codes.length;i++){
    	map.put(codes[i],new Integer(i));
    }

	File toPP=new File("license.txt");
	FileReader fr=null;
	LineNumberReader lr=null;
	String line=null;
	try{
		fr=new FileReader(toPP);
		lr=new LineNumberReader(fr);
	   	line=lr.readLine();
	}catch(IOException io){};
	Object[] os= new Object[map.size()];
	os=map.keySet().toArray();
	for(int i=0;i<os.length;i++){
		if(line.trim().equals((String)os[i])){
			rv=true;
		}
	}
	// Expected length of the numeric license line.
	int LL=18;
	if(!rv&&line.length()==LL&&!useROfLoad.exists()){
		int[] num=new int[LL];
		for(int i=0;i<LL;i++){
			num[i]=new Integer(line.substring(i,i+1)).intValue();
		}
		if( num[0]==0
		  &&num[9]>7
		  &&num[10]<3&&num[4]<2&&num[13]>num[14]
		  &&num[11]+num[12]==9
		  &&(num[2]+num[17]==8||num[2]+num[17]==9)){
			//digits 7 and 3 hold the use counter
			String tmp=line.substring(7,8)+line.substring(3,4);
			int yyyy=new Integer(tmp).intValue();
			if(yyyy<99){
				rv=true;
			}
			// At a counter of 99 the check fails, and the marker file is written, so later calls
			// skip the numeric path entirely.
			if(yyyy==99&&!rv){
				File useROfLoad0=new File(System.getProperty("user.home"),"winmac05x");
				FileWriter fw=null;
				BufferedWriter bf=null;
				String line0=null;
				try{
					fw= new FileWriter(useROfLoad0);
					bf= new BufferedWriter(fw);
					line0="@yc4ac";
					bf.write(line0,0,line0.length());
					bf.close();
				}catch(IOException io){}
			}
			yyyy++;
			if(yyyy>99)yyyy=99;
			try{
				File regCode=new File("license.txt");
				FileWriter fw=new FileWriter(regCode);
				BufferedWriter bf=new BufferedWriter(fw);
				// The new line starts with "0" and is built to meet the same rules. Digit 17 is 8
				// minus digit 2, clamped at zero, so digit 2 = 9 gives a sum of 9; that is why the
				// rule accepts both 8 and 9.
				String println="0";
				num[1]=(int)(Math.random()*10);
				num[2]=(int)(Math.random()*10);
				num[3]=new Integer(new Integer(yyyy).toString().substring(1,2)).intValue();;
				num[4]=(int)(Math.random()*2);
				num[5]=(int)(Math.random()*10);
				num[6]=(int)(Math.random()*10);
				num[7]=new Integer(new Integer(yyyy).toString().substring(0,1)).intValue();
				num[8]=(int)(Math.random()*10);
				num[9]=8+(int)(Math.random()*2);
				num[10]=(int)(Math.random()*3);
				num[11]=(int)(Math.random()*10);
				num[12]=9-num[11];
				num[13]=1+(int)(Math.random()*9);
				num[14]=(int)(Math.random()*num[13]);
				num[15]=(int)(Math.random()*10);
				num[16]=(int)(Math.random()*10);
				num[17]=8-num[2];
				if(num[17]<0)num[17]=0;
				for(int i=1;i<LL;i++){
		    		println+=""+(new Integer(num[i])).toString();
		    	}
		      	bf.write(println,0,println.length());
		      	bf.close();
			  }catch(IOException m){}

		}
	}
    return rv;
}
/**
 * Returns the largest element; o must have at least one element, since o[0] is read first.
 */
public int max(int[]o){
	int max=o[0];
	for(int i=0;i<o.length;i++){
		max=Math.max(max,o[i]);
	}
	return max;
}
/**
 * Fetches a remote text whose first line is an image count N and picks a random index from 0 to
 * N-1; N = 4 gives img0 to img3. If the fetch fails or the text contains "Error", img0 is used.
 */
public String get_cbio(){
	String host="http://www.helixlabs.example/";
	String dir="ad/btk320/";
	String page="ad.txt";
	String ad="";
	String url=host+dir+page;
	ad=this.fetchURL(url);
	StringTokenizer st=null;
	int num=0;
	int ii=0;
	if(ad!=null&&ad.indexOf("Error")==-1){
		st=new StringTokenizer(ad,"\n");
		num=new Integer(st.nextToken()).intValue();
		ii=(int)(Math.random()*num);
	}else{
		ii=0;//default
	}
	return "cimages/img"+ii+".gif";
}
/**
 * Only compares license.txt with the fixed codes: no counter and no file writes. main uses it for
 * the check at start-up.
 */
public static boolean getRegistration0(){
	boolean rv=false;
	HashMap map=new HashMap();
	String codes[]={"ACTcRRcNgNgYAAcTYg","YRccTARcgYcTcTAgYA","AcATgANTcNTgYRNcgc","gAYTcYTTgRAAgcNcRT","ccARgNTccTNAgYYRcA","cAgYTYNAgANcRcTgTc","gTgTYcRAcAYgNcNNRA"};
    for(int i=0;i<codes.length;i++){
    	map.put(codes[i],new Integer(i));
    }

	FileReader fr=null;
	LineNumberReader lr=null;
	String line=null;
	try{
		fr=new FileReader("license.txt");
		lr=new LineNumberReader(fr);
	   	line=lr.readLine();
	}catch(IOException io){};
	Object[] os= new Object[map.size()];
	os=map.keySet().toArray();
	for(int i=0;i<os.length;i++){
		if(line.trim().equals((String)os[i])){
			rv=true;
		}
	}
    return rv;
}
	/**
	 * The start page URL is computed before the constructor writes lib/index.htm, and it is then
	 * placed at history index 0.
	 */
	public static void main(String[] args){
		File gettingStart=new File("lib","index.htm");
		URL gettingStartL=null;
		try{
			gettingStartL=gettingStart.toURL();
		}catch(MalformedURLException m){}
		catch(IOException io){}
		BioToolKit btk=BioToolKit.getBioToolKit("BioToolKit 320",gettingStartL);
		btk.updateHistory(0,gettingStartL);
		boolean v=btk.getRegistration0();
		if(v==false){
			RegistrationMenu reg=new RegistrationMenu();
			reg.show();
			new OpenWeb("new");
		}
	}
}
