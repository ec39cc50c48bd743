/*
 * Builds a window that plots live RSSI as one time-series chart per traced client, with controls
 * for the sampling interval, the visible time window, an optional text log and pausing the main
 * refresh threads. The constructor counts clients, sizes the static per-client arrays to that
 * count and fills them by a shared running index, so the series, chart, panel, BSSID and colour
 * list at one index all belong to one client. Start clears every series, stamps each start time
 * and launches a TraceThread. Stop and window closing set that thread's delay to 0 and close the
 * log. Suspend and window close change the delays of the main refresh threads.
 */
package fr.melvonor.rssi;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.RefreshAssociationThread;
import fr.melvonor.ndm.RefreshProductThread;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.ListenerFactory;
import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * Most per-client state is static and reassigned by the constructor, so building a second window
 * replaces the arrays the first one was using.
 */
public class TraceDialog extends JFrame{
	/*----------------------------------------------------*/
	/*					Attributs						  */
	
	public static int total_client;
	/**
	 * BSSID read for each client index while the charts are built.
	 */
	public static String old_BSSID[];
	/**
	 * Computed once at class load; it is the BSSID column within the association table.
	 */
	private static final int assocBssidIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_BSSID);
	/**
	 * True between Start and Stop; the Stop handler and windowClosing do nothing to the trace
	 * thread or the log unless it is set.
	 */
	private boolean ispressed=false;
	/**
	 * True while no log file is open. It is cleared once a file is chosen and set back after an
	 * IOException or after the log is closed.
	 */
	public static boolean pastext = true;
	private static final long serialVersionUID = -8015959655164559470L;
	/**
	 * Still false when the charts are built, so it is passed to ChartPanel as the print-menu flag.
	 * windowClosed uses it so the refresh delays are restored only once.
	 */
	private boolean isClosed = false;
	static TraceThread TraceRssiThread;
	/**
	 * Log writer shared through a static field; it is non-null only between choosing a file and
	 * Stop or close.
	 */
	public static BufferedWriter out=null;
	File newfile=null;
	/**
	 * Seconds between samples and visible minutes; they start at the spinners' initial values of 1
	 * and 5.
	 */
	int my_intval=1;
	int my_AxeX=5;
	
	/**
	 * Delays of the main refresh threads, saved at construction so that unchecking Suspend or
	 * closing the window can put them back.
	 */
	int delay=RefreshProductThread.getDelay();
	int delay_asso = RefreshAssociationThread.getDelay();
	UserParameters userParam = UserParameters.getInstance();
	/**
	 * Chart count above which the charts go into a scroll pane. Integer.parseInt throws
	 * NumberFormatException if the parameter is missing or not numeric.
	 */
	int maxTrace=Integer.parseInt(userParam.getParam("RSSI_MAX_NOM"));
	public static boolean isRSSI_dBm;
	private JButton commence = new JButton(TranslateEnum.COMMENCE.get());
	private JButton arret = new JButton(TranslateEnum.STOP_TRACE.get());
	private JCheckBox suspend = new JCheckBox(TranslateEnum.SUSPEND.get());
	
	/**
	 * Interval in seconds, minimum 0 with no upper bound; 0 is turned into a 100 ms delay.
	 */
	SpinnerNumberModel model_Interv = new SpinnerNumberModel(1, 0, null, 1);
	/**
	 * Visible window in minutes, minimum 1.
	 */
	SpinnerNumberModel model_AxeX = new SpinnerNumberModel(5, 1, null, 1);
	private JSpinner IntervSpin = new JSpinner(model_Interv);
	private JSpinner AxeXSpin = new JSpinner(model_AxeX);
	private JButton Interv_refresh = new JButton(TranslateEnum.APPLY.get());
	
	private JButton select_log = new JButton(TranslateEnum.SELECT_LOG.get());
	private JTextField logName = new JTextField(20);
	
	/**
	 * Start time of each client's trace, reset for every index when Start is pressed.
	 */
	public static long[] currentTime;
	public static long oldTime;
	
	/**
	 * One list of BSSID/colour pairs per client, at the same index as its chart; each list starts
	 * with the BSSID read at construction.
	 */
	public static ArrayList<ArrayList<Bssid_colr>> bssid_list_client;
	static JFreeChart[] les_charts;
	private ChartPanel[] C_Panel;
	TimeSeriesCollection[] dataset;
	public static TimeSeries[] timeserie;
		
	/**
	 * REMAINDER gridwidth puts each chart on its own row, and the BOTH fill with weights of 1 lets
	 * the charts share the extra space.
	 */
	GridBagConstraints gbc_chart = new GridBagConstraints();
	JPanel jp_chart=new JPanel(new GridBagLayout());
	
	/*----------------------------------------------------*/
	/*					Constructeur					  */
	public TraceDialog(Frame owner, final List<Product> selectedList)
	{	
		// Read once; it picks the series label, the axis label, the Y range and the log header.
		isRSSI_dBm = UserParameters.getBooleanUserParam("RSSI_UNITE");
		// Cleared again in windowClosing.
		MainFrame.traceopend = true;
		setTitle(TranslateEnum.RSSI_TRACE.get());
		setIconImage(ImageManager.ICON.getImage());
		setBackground(Company.BACK_COLOR);
		pack();
		if (Main.os_name.equals("Linux")){
			setPreferredSize(new Dimension(1000, 600)); 
		}
		else{
			setPreferredSize(new Dimension(900, 500)); 
		}
		setMinimumSize(new Dimension(1000, 500));
		setMaximumSize(MainFrame.screen);
		addWindowListener(onClose());
		
		total_client=selectedList.size(); //nombre de produit selectionne
		// This first pass only sizes the arrays below; the second loop fills them.
		for(int i=0;i<selectedList.size();i++)
		{
			Product Spr=selectedList.get(i);
			if(Spr.canMultifunction)
				total_client += Spr.getClientCount()-1;
		}	
		// The initial capacity does not set the size; the list is filled by add(index, ...) in
		// increasing index order.
		bssid_list_client=new ArrayList<ArrayList<Bssid_colr>>(total_client);
		timeserie=new TimeSeries[total_client];
		dataset=new TimeSeriesCollection[total_client];
		les_charts=new JFreeChart[total_client];
		currentTime=new long[total_client];
		C_Panel=new ChartPanel[total_client];
		old_BSSID=new String[total_client];
		
		gbc_chart.insets = new Insets(2,0,2,0);
		gbc_chart.fill=GridBagConstraints.BOTH;
		gbc_chart.weightx=1.0;
		gbc_chart.weighty=1.0;
		gbc_chart.anchor=GridBagConstraints.WEST;
		gbc_chart.gridwidth=GridBagConstraints.REMAINDER;
		jp_chart.setBorder(BorderFactory.createLoweredBevelBorder());
		
		bssid_list_client.clear();
		int cnt_client=0;
		// cnt_client runs across all products, so indices stay aligned across every per-client
		// array.
		for(int cnt_pro=0;cnt_pro<selectedList.size();cnt_pro++){
			  Product Spr=selectedList.get(cnt_pro);
			  if(Spr.canMultifunction){
					int n_wlnclient=1;
						  // Each WLAN slot whose client flag is set gets its own chart, and
						  // n_wlnclient numbers those charts from 1 in their titles.
						  for(int cnt_role_1wln=0;cnt_role_1wln<Spr.getmaxWlans();cnt_role_1wln++){
								  if(Spr.getClientFlag()[cnt_role_1wln] == true){
									  // BSSID comes from the association table column at this
									  // WLAN's index; the cast requires the stored value to be a
									  // String.
									  old_BSSID[cnt_client]= (String)Spr.parameters.get(Oid.ASSOC_TABLE).getParameterValue(assocBssidIndex).getValue(cnt_role_1wln);
									  new Bssid_colr(old_BSSID[cnt_client], Color.RED);
									  // dBm charts span -100 to 0 and percentage charts span 0 to
									  // 105.
									  if(isRSSI_dBm){
											timeserie[cnt_client]=new TimeSeries("(Time , RSSI dBm)=");
									  }else{
											timeserie[cnt_client]=new TimeSeries("(Time , RSSI %)=");
									  }
									  dataset[cnt_client]= new TimeSeriesCollection(timeserie[cnt_client]);
									  if(isRSSI_dBm){
										  les_charts[cnt_client]=createChart(dataset[cnt_client], TranslateEnum.RSSI_AXE_Y_db.get(), -100,0);
									  }else{
										  les_charts[cnt_client]=createChart(dataset[cnt_client], TranslateEnum.RSSI_AXE_Y.get(), 0,105);
									  }
									  les_charts[cnt_client].setTitle(Spr.getModel()+"   "+Spr.toDisplayMac()+"	("+Spr.getUniqueIdString().toUpperCase()+")        "+"client-"+n_wlnclient);
									  C_Panel[cnt_client]= new ChartPanel(les_charts[cnt_client], true, true, isClosed, false, true);
										// Panel height: with more clients than maxTrace each panel
										// gets 600/maxTrace, otherwise 900/total_client. With
										// maxTrace 4 and 6 clients that is 150 px inside the
										// scroll pane; with 3 clients it is 300 px.
										if(total_client>maxTrace){
											C_Panel[cnt_client].setPreferredSize(new Dimension(600,600/maxTrace));
										}else{
											C_Panel[cnt_client].setPreferredSize(new Dimension(600,900/total_client));
										}
									  C_Panel[cnt_client].setMinimumSize(new Dimension(600,900));
									  // Turns off drag-to-zoom on both axes so the fixed auto
									  // range controls the view.
									  C_Panel[cnt_client].setMouseZoomable(false, false);
									  jp_chart.add(C_Panel[cnt_client],gbc_chart);
									  // A random light colour, replaced by red when the BSSID is
									  // all zeros, becomes the first entry of this client's list.
									  Bssid_colr old_Bssid_colr_wln=new Bssid_colr(old_BSSID[cnt_client], createRandomColor());
									  if(old_BSSID[cnt_client].equals("00:00:00:00:00:00")){
											old_Bssid_colr_wln=new Bssid_colr(old_BSSID[cnt_client], Color.RED);
									  }
									  ArrayList<Bssid_colr> bssid_list_un=new ArrayList<Bssid_colr>(10);
									  if(!bssid_list_un.contains(old_Bssid_colr_wln)){
										     bssid_list_un.add(old_Bssid_colr_wln);
									  }
									  // add(index, ...) needs cnt_client to equal the list's
									  // current size, which holds because entries are appended in
									  // order.
									  bssid_list_client.add(cnt_client, bssid_list_un);
									  cnt_client++;
									  n_wlnclient++;
								  }
						  }
			  }else{
				   // A product that is not multifunction has a single client, whose BSSID is read
				   // from the WIFI_BRIDGE_MAC_AP parameter.
				   old_BSSID[cnt_client]= (String)Spr.getParam(Oid.WIFI_BRIDGE_MAC_AP).getValue();
					if(isRSSI_dBm ){
						timeserie[cnt_client]=new TimeSeries("(Time , RSSI dBm)=");
					}else{
						timeserie[cnt_client]=new TimeSeries("(Time , RSSI %)=");
					}
					dataset[cnt_client]= new TimeSeriesCollection(timeserie[cnt_client]);
					
					if(isRSSI_dBm){
						les_charts[cnt_client]=createChart(dataset[cnt_client], TranslateEnum.RSSI_AXE_Y_db.get(), -100,0);
					}else{
						les_charts[cnt_client]=createChart(dataset[cnt_client], TranslateEnum.RSSI_AXE_Y.get(), 0,105);
					}
					
					  Bssid_colr old_Bssid_colr=new Bssid_colr(old_BSSID[cnt_client], createRandomColor());
					  if(old_BSSID[cnt_client].equals("00:00:00:00:00:00")){
							old_Bssid_colr=new Bssid_colr(old_BSSID[cnt_client], Color.RED);
					  }
					  ArrayList<Bssid_colr> bssid_list_un=new ArrayList<Bssid_colr>(10);
					  if(!bssid_list_un.contains(old_Bssid_colr)){
						     bssid_list_un.add(old_Bssid_colr);
					  }
					  bssid_list_client.add(cnt_client, bssid_list_un);
					
					// No client suffix here, because the product has only one chart.
					les_charts[cnt_client].setTitle(Spr.getModel()+"   "+Spr.toDisplayMac()+"	("+Spr.getUniqueIdString().toUpperCase()+")");
					C_Panel[cnt_client]= new ChartPanel(les_charts[cnt_client], true, true, isClosed, false, true);
					if(total_client>maxTrace){
						C_Panel[cnt_client].setPreferredSize(new Dimension(600,600/maxTrace));
					}else{
						C_Panel[cnt_client].setPreferredSize(new Dimension(600,900/total_client));
					}
					C_Panel[cnt_client].setMinimumSize(new Dimension(600,900));
					C_Panel[cnt_client].setMouseZoomable(false, false);
					jp_chart.add(C_Panel[cnt_client],gbc_chart);
				    cnt_client++;
			  }
		}
		validate();
		// 20 and 30 are the Swing constants for showing the vertical and horizontal scroll bars
		// only as needed. The scroll pane is used only when total_client exceeds maxTrace.
		final JScrollPane jp_scrol = new JScrollPane(jp_chart, 20, 30);

		jp_chart.setMinimumSize(new Dimension(300,500));;   
		jp_chart.setSize(new Dimension(300,500));
		jp_chart.revalidate();
		
		
		// The path is set only by the Select button and cleared by Stop.
		logName.setEditable(false);
		       select_log.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The default file name is the current time; the hh pattern gives a
						// 12-hour clock.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");
						String  now=sdf.format(new Date())+ ".txt";
						FileDialog Savedialog = new FileDialog(owner, TranslateEnum.SAVE_BTN.get(), FileDialog.SAVE);
						Savedialog.setFile(now);
						Savedialog.setVisible(true);
						// When the dialog is cancelled, getDirectory returns null and nothing
						// below runs.
						String file =  Savedialog.getDirectory()+ Savedialog.getFile();
						if(Savedialog.getDirectory()!=null){
							// Marks the log as open before the file is created; an IOException
							// sets it back to true.
							pastext=false;
							logName.setText(file);
							File newfile=new File(file);
							File newfile2=new File(file);
							// For a new file: create it, open it for appending and write a header
							// line followed by a rule.
							if(!newfile.exists()){
								try {
									newfile.createNewFile();
									out = new BufferedWriter(new FileWriter(newfile,true));
										if(isRSSI_dBm){
											out.write("        TIME         |         MAC         | RSSI(dBm) |        BSSID        |    SSID");
										}else{
											out.write("        TIME         |         MAC         |  RSSI(%) |        BSSID        |    SSID");
										}
										out.newLine();
										out.write("---------------------------------------------------------------------------------------------------");
										out.newLine();
								} catch (IOException e1) {
									e1.printStackTrace();
									pastext=true;
								}
							}
							else{
								// For an existing file: it is deleted and recreated, so the log
								// starts empty with a fresh header.
								if(Savedialog.getFile()!=null){
									newfile.delete();
										try {
											newfile2.createNewFile();
											out = new BufferedWriter(new FileWriter(newfile,true));
												if(isRSSI_dBm){
													out.write("        TIME         |         MAC         | RSSI(dBm) |        BSSID        |    SSID");
												}else{
													out.write("        TIME         |         MAC         |  RSSI(%) |        BSSID        |    SSID");
												}
												out.newLine();
												out.write("---------------------------------------------------------------------------------------------");
												out.newLine();
										} catch (IOException e1) {
											e1.printStackTrace();
											pastext=true;
										}
								}else{
									return;
								}
							}
						}
					}   
			   });
		
		       // Apply sets the window of every chart, in milliseconds, and changes the delay of a
		       // running trace thread. For example, 3 s gives 3000 ms and 5 minutes gives 300000
		       // ms.
		       Interv_refresh.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The Integer casts hold because the spinner models were built with
						// Integer values.
						my_intval=(Integer)IntervSpin.getValue();
						my_AxeX=(Integer)AxeXSpin.getValue();
						   for (int j = 0; j < total_client; j++){
							   les_charts[j].getXYPlot().getDomainAxis().setFixedAutoRange((double)(my_AxeX)*60000);
						   }
						// Null until Start has been pressed once, so before that only the chart
						// windows change.
						TraceThread refreshRssiThread = getRefreshRssiThread();
						if (refreshRssiThread != null){
							if(my_intval!=0){
								refreshRssiThread.setDelay(1000*my_intval);
							}
							else
							{
								refreshRssiThread.setDelay(100);
							}
						}
					}   
			   });
		       
		       suspend.setBackground(Company.BACK_COLOR);
		       // While Suspend is checked, both main refresh threads get a delay of 0. Unchecking
		       // it restores the delays saved at construction.
		       suspend.addItemListener(new ItemListener() {
		    	   @Override
					public void itemStateChanged(ItemEvent e) {
		    	   		if (suspend.isSelected()){
		    	   			RefreshProductThread refreshProductThread = MainFrame.getRefreshProductThread();
		    	   			RefreshAssociationThread refreshRssiThread = MainFrame.getRefreshRssiThread();
			   				if (refreshProductThread != null)
			   					refreshProductThread.setDelay(0);
			   				if (refreshRssiThread != null)
			   					refreshRssiThread.setDelay(0);
		    	   		}
		    	   		else
		    	   		{
		    	   			RefreshProductThread refreshProductThread = MainFrame.getRefreshProductThread();
		    	   			RefreshAssociationThread refreshRssiThread = MainFrame.getRefreshRssiThread();
			   				if (refreshProductThread != null)
			   					refreshProductThread.setDelay(delay);
			   				if (refreshRssiThread != null)
			   					refreshRssiThread.setDelay(delay_asso);
		    	   		}
		    	   }
		       });	
		
		// Start resets each chart and starts a new TraceThread. The buttons then switch so Start
		// cannot run twice and the log file cannot change mid-trace.
		commence.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ispressed=true;    //如果无信息显示，单击停止按钮无反应，否则可能报空指针异常
					my_intval=(Integer)IntervSpin.getValue();
					my_AxeX=(Integer)AxeXSpin.getValue();
					for (int j = 0; j < total_client; j++){
						// Drops points from the previous run, so every trace starts from an empty
						// series.
						if (!timeserie[j].isEmpty())
						{
							timeserie[j].clear();
						}
						les_charts[j].getXYPlot().getDomainAxis().setFixedAutoRange((double)(my_AxeX)*60000);
						// Removes subtitles and domain markers left over from the previous run.
						les_charts[j].clearSubtitles();
						les_charts[j].getXYPlot().clearDomainMarkers();
						// Each client's start time is stamped just before the thread is created.
						currentTime[j]=System.currentTimeMillis();
					}
					if(my_intval!=0){
						// The interval in seconds becomes a delay in milliseconds, and 0 becomes
						// 100 ms, the same mapping the Apply button uses.
						TraceRssiThread = new TraceThread(1000*my_intval, selectedList);
					}
					else
					{
						TraceRssiThread = new TraceThread(100, selectedList);
					}
					TraceRssiThread.start();
					commence.setEnabled(false);
					arret.setEnabled(true);
					select_log.setEnabled(false);
				}   
			});
		arret.setEnabled(false);
		// Stop acts only after Start. It sets the trace thread's delay to 0, closes any open log
		// and resets the log state so a new file can be chosen.
		arret.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(ispressed){
						TraceThread refreshRssiThread = getRefreshRssiThread();
						if (refreshRssiThread != null)
							refreshRssiThread.setDelay(0);
						if (!pastext){
							try {
								out.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							out=null;
							newfile=null;
							pastext=true;
							logName.setText("");
						}
						commence.setEnabled(true);
						arret.setEnabled(false);
						select_log.setEnabled(true);
						ispressed=false;
				}
			}   
		});
		
		//画panel数据
		final JPanel intervPanel = new JPanel(new GridBagLayout());
		// Rows: window label and spinner, interval label and spinner, the warning label, then
		// Apply.
		Border intervBorder= new TitledBorder(TranslateEnum.PARAMETRE_AFFICHAGE.get());
		intervPanel.setBorder(intervBorder);
		JLabel Period_axeX=new JLabel(TranslateEnum.DUREE_AFFICHAGE.get());
		JLabel Interval=new JLabel(TranslateEnum.INTERVAL.get());
		
		JLabel warningLab=new JLabel("<html><i>(minimum)</i></html>"); 
		// Starts drawn in the background colour; the listener from ListenerFactory reacts to
		// changes of the interval spinner.
		warningLab.setForeground(Company.BACK_COLOR);
		IntervSpin.addChangeListener(ListenerFactory.getIntervalleSpinnerPeriodListener(IntervSpin, warningLab));

		GridBagConstraints gbc2=new GridBagConstraints();
		gbc2.insets=new Insets(5,5,5,5);
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.gridwidth=1;
		gbc2.weightx=0.0;
		gbc2.weighty=0.0;
		if (Main.os_name.equals("Linux")){
			intervPanel.setPreferredSize(new Dimension(250, 120));
			IntervSpin.setPreferredSize(new Dimension(70, 20));
			AxeXSpin.setPreferredSize(new Dimension(70, 20));
		}else{
			intervPanel.setPreferredSize(new Dimension(200, 125));
			IntervSpin.setMinimumSize(new Dimension(50, 20));
			AxeXSpin.setMinimumSize(new Dimension(50, 20));
		}
		intervPanel.setMinimumSize(new Dimension(200, 120));
		Interv_refresh.setPreferredSize(new Dimension(90, 30));
		
		intervPanel.add(Period_axeX,gbc2);
		gbc2.anchor = GridBagConstraints.EAST;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		intervPanel.add(AxeXSpin,gbc2);
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.gridwidth=GridBagConstraints.RELATIVE;
		intervPanel.add(Interval,gbc2);
		gbc2.anchor = GridBagConstraints.EAST;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		intervPanel.add(IntervSpin,gbc2);
		gbc2.anchor = GridBagConstraints.WEST;
		// Negative insets pull the warning label up close to the interval spinner.
		gbc2.insets = new Insets(-6,5,-6,5);
		intervPanel.add(warningLab, gbc2);
		gbc2.insets = new Insets(5,5,5,5);
		gbc2.anchor = GridBagConstraints.EAST;
		intervPanel.add(Interv_refresh,gbc2);
		intervPanel.setOpaque(false);
		
		//log
		final JPanel logPanel = new JPanel(new GridBagLayout());
		Border logBorder= new TitledBorder(TranslateEnum.PARAMETRE_LOG.get());
		logPanel.setBorder(logBorder);
		JLabel log_name=new JLabel(TranslateEnum.LOG_NAME.get());
		
		GridBagConstraints gbc_log=new GridBagConstraints();
		gbc_log.insets=new Insets(5,5,5,5);
		gbc_log.anchor = GridBagConstraints.WEST;
		gbc_log.gridwidth=1;
		gbc_log.weightx=0.0;
		gbc_log.weighty=0.0;
		if (Main.os_name.equals("Linux")){
			logPanel.setPreferredSize(new Dimension(300, 100));
			logName.setPreferredSize(new Dimension(100, 20));
		}else{
			logPanel.setPreferredSize(new Dimension(200, 100));
			// On non-Linux systems the minimum width of the file-name field depends on the
			// interface language.
			if (Main.language.equals("fr")){
				logName.setMinimumSize(new Dimension(95, 20));
			}else{
				logName.setMinimumSize(new Dimension(115, 20));
			}
		}
		select_log.setPreferredSize(new Dimension(90, 30));
		
		logPanel.add(log_name,gbc_log);
		gbc_log.anchor = GridBagConstraints.EAST;
		gbc_log.gridwidth = GridBagConstraints.REMAINDER;
		logPanel.add(logName,gbc_log);
		logPanel.add(select_log,gbc_log);
		logPanel.setOpaque(false);
		
		GridBagConstraints gbc=new GridBagConstraints();
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBackground(Company.BACK_COLOR);
		
		JPanel affichePanel = new JPanel(new GridBagLayout());
		affichePanel.setBackground(Company.BACK_COLOR);
		
		JPanel mainPanel= new JPanel(new GridBagLayout());
		
		gbc.insets=new Insets(5,5,5,5);
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth=GridBagConstraints.REMAINDER;

		// REMAINDER gridwidth stacks the settings panels and the two buttons in a single column.
		buttonPanel.add(intervPanel, gbc);
		buttonPanel.add(logPanel, gbc);
		if (Main.os_name.equals("Linux")){
			commence.setPreferredSize(new Dimension(120, 30));
			arret.setPreferredSize(new Dimension(150, 30));
		}else{
			commence.setPreferredSize(new Dimension(110, 30));
			arret.setPreferredSize(new Dimension(110, 30));
		}
		buttonPanel.add(commence, gbc);
		buttonPanel.add(arret, gbc);
		

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		gbc.fill=GridBagConstraints.BOTH;

		// With more charts than maxTrace, the chart panel goes inside the scroll pane; otherwise
		// it is added directly.
		if(total_client>maxTrace){
			jp_scrol.setPreferredSize(new Dimension(600,600));
			jp_scrol.setMinimumSize(new Dimension(600,300));
			affichePanel.add(jp_scrol, gbc);
	    }else{
	    	affichePanel.add(jp_chart, gbc);
		}
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		affichePanel.add(suspend, gbc);
		
		gbc.insets=new Insets(0,0,0,0);
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		gbc.anchor = GridBagConstraints.WEST;
		// RELATIVE makes the chart area take every column but the last, which the button column
		// fills.
		gbc.gridwidth=GridBagConstraints.RELATIVE;
		mainPanel.add(affichePanel,gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		buttonPanel.setPreferredSize(new Dimension(500, 700));
		mainPanel.add(buttonPanel, gbc);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Second pack, after every component has been added, so the frame sizes to the finished
		// layout.
		pack();
	}

	
	/*----------------------------------------------------*/
	/*					Methodes						  */
	public WindowListener onClose(){
		// windowClosing repeats the Stop cleanup and disposes the frame. windowClosed then
		// restores the main refresh delays, guarded by isClosed so this happens once.
		return new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				// Cleared before cleanup, matching the flag set in the constructor.
				MainFrame.traceopend = false;
				if(ispressed){
						TraceThread refreshRssiThread = getRefreshRssiThread();
						if (refreshRssiThread != null)
							refreshRssiThread.setDelay(0);
						if (!pastext){
							try {
								out.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							out=null;
							newfile=null;
							pastext=true;
						}
				}
				dispose();
			}
			@Override
			public void windowClosed(WindowEvent e) {
				if (!isClosed){
					isClosed=true;
					RefreshProductThread refreshProductThread = MainFrame.getRefreshProductThread();
					RefreshAssociationThread refreshRssiThread = MainFrame.getRefreshRssiThread();
					if (refreshProductThread != null)
						refreshProductThread.setDelay(delay);
					if (refreshRssiThread != null) 
						refreshRssiThread.setDelay(delay_asso);
				}
			}
		};
	}
	
	

	/**
	 * Returns the thread most recently started by Start, or null before the first Start; it is
	 * shared by every instance.
	 */
	public static TraceThread getRefreshRssiThread() {
		return TraceRssiThread;
	}

	/**
	 * Builds a time-series chart with no legend, with tooltips and URL generation on, and a fixed
	 * Y range of min_value to max_value.
	 */
	public static JFreeChart createChart(XYDataset dataset, String valueAxisLabel, double min_value, double max_value){
		final JFreeChart chart=ChartFactory.createTimeSeriesChart(
				TranslateEnum.RSSI_TITLE.get(),
				TranslateEnum.RSSI_AXE_X.get(),
				valueAxisLabel,
				dataset,            
				false,               
				true,            
				true);         

			//setting
			final XYPlot plot =chart.getXYPlot();
			
			XYLineAndShapeRenderer lineRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
			lineRenderer.setBaseShapesVisible(false);
			// Tooltips read "series: (HH:mm:ss, value)", with the value formatted by the default
			// NumberFormat.
			StandardXYToolTipGenerator ToolTipGene = new StandardXYToolTipGenerator("{0}: ({1}, {2})", new SimpleDateFormat("HH:mm:ss"), NumberFormat.getInstance());
			lineRenderer.setBaseToolTipGenerator( ToolTipGene );
			
			((AbstractRenderer) plot.getRenderer()).setAutoPopulateSeriesPaint(false);
			plot.getRenderer().setBasePaint(Color.black);
			plot.setBackgroundPaint(Color.lightGray);
			plot.setDomainGridlinePaint(Color.WHITE);
			plot.setDomainCrosshairVisible(true);
			
			final ValueAxis value_Xaxis = plot.getDomainAxis();
			value_Xaxis.setAutoRange(true);
			// A 300000 ms (5 minute) default window, the same as the initial my_AxeX of 5; Start
			// and Apply replace it.
			value_Xaxis.setFixedAutoRange(300000);
			DateAxis Xaxis=(DateAxis) plot.getDomainAxis();
			Xaxis.setDateFormatOverride(new SimpleDateFormat("HH:mm:ss"));
			
			plot.setRangeGridlinePaint(Color.WHITE);
			plot.setRangeCrosshairVisible(true);
			final ValueAxis value_Yaxis = plot.getRangeAxis();
			// Auto range is turned off so the Y axis keeps the given bounds whatever the data is.
			value_Yaxis.setAutoRange(false);
			value_Yaxis.setRange(min_value, max_value);
			return chart;
	}
	
	public static Color createRandomColor(){
		Color randomcolor;
		do{
			// Each RGB component is (int)(random * 128) + 128, which falls in 128..255, so the
			// colour is always light.
			randomcolor=new Color(new Double(Math.random()*128).intValue()+128,new Double(Math.random()*128).intValue()+128,new Double(Math.random()*128).intValue()+128);
		}while(randomcolor==Color.red&&randomcolor==Color.black);
		return randomcolor;
	}
}
