/*
 * Runs a background loop that triggers an RSSI refresh and a chart update on each cycle, posting
 * both to the Swing event thread. Each cycle sleeps according to the split that setDelay computes,
 * posts RSSIProductData.refreshRssiProductList, waits 100 ms or 1 s, and then posts the display
 * runnable. That runnable adds each client's value to its TraceDialog time series and updates the
 * chart title. When a client's BSSID changes, it also shades the period spent on the previous
 * BSSID and may add a color legend. One index, cnt_client, is walked in the same product and
 * client order as data_1s, and it ties together the series, charts, old_BSSID, currentTime and
 * bssid_list_client.
 */
package fr.melvonor.rssi;

import fr.melvonor.ndm.product.Product;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.block.EmptyBlock;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.title.CompositeTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleEdge;

public class TraceThread extends Thread { 
	
	/**
	 * Longest single sleep in milliseconds; longer periods are split into several sleeps of this
	 * length.
	 */
	private final int MAXWAIT = 3000;
	/**
	 * The loop runs while this is true; only setDelay changes it, and delay 0 clears it.
	 */
	private boolean continu;		
	public int delay;
	private int maxWait;	
	private int compt;
	private List<Product> selectedList;	
	
	/**
	 * Keeps a reference to the caller's list, not a copy, and computes the timing at once; with
	 * delay 0, run returns without doing anything.
	 */
	public TraceThread (int delay, List<Product> SelectedproductList) {		
		selectedList = SelectedproductList;
		 setDelay(delay);
	}
	
	public void run() {		
		
			// continu is checked once per cycle, so setDelay(0) stops the loop only at the next
			// check.
			while(continu==true) { 
				try {			
				// Because of <=, this performs compt + 1 sleeps of maxWait; with maxWait 0 they
				// return at once.
				for (int i = 0 ; i <=compt;i++) {	  
					Thread.sleep(maxWait);		   
			}		
				 Thread.sleep(delay);
				 // Refreshing runs on the event thread and is posted before the display runnable,
				 // so queue order puts it first.
				 Runnable TraceRssiRunable = new Runnable() {
					public void run() {
						RSSIProductData.refreshRssiProductList(selectedList);			
					}
				 };
				 SwingUtilities.invokeLater(TraceRssiRunable);
				 // This wait is a fixed part of the period; setDelay subtracts 1000 for it, except
				 // in 100 ms mode.
				 if (delay == 100)
					 Thread.sleep(100);	 
				 else 
					 Thread.sleep(1000);
				 Runnable AffichageRunable = new Runnable() {
				  public void run() {
					// All clients share one timestamp per cycle, so their points line up on the
					// time axis.
					Millisecond millisecond = new Millisecond ();					
					int cnt_client = 0;					
				   for(int cnt_pro=0; cnt_pro<selectedList .size(); cnt_pro++) {
					  Product Spr = selectedList.get(cnt_pro); 						
					  if(Spr.canMultifunction) {											
						// The loop bound getClientCount must equal the number of client-flagged
						// WLANs that the refresh walked, or the indexes into data_1s drift.
						for (int cnt_clt_1wln = 0; cnt_clt_1wln < Spr.getClientCount(); cnt_clt_1wln++) {									
							String new_bssid = RSSIProductData.data_1s[cnt_client].val_BSSID; 						
									if (Spr.is_snmprespond) {										
										// Only a product that responded adds a real value; for a
										// timeout, see the else branch.
										TraceDialog.timeserie[cnt_client].add(millisecond,RSSIProductData.data_1s[cnt_client].val_RSSI);	
										if(!TraceDialog.timeserie[cnt_client].isEmpty()) {
											TextTitle log =new TextTitle(Spr.toDisplayMac() +
											 			" ("+Spr.getUniqueIdString().toUpperCase()+")  ||  SSID= "+RSSIProductData.data_1s[cnt_client].val_SSID+"  ||  BSSID= "+ new_bssid+"  (client."+(cnt_clt_1wln + 1)+")");
											// For an all-zero BSSID the title replaces the BSSID
											// part with "Disconnected".
											if(new_bssid.equals("00:00:00:00:00:00")){
												 log = new TextTitle(Spr.toDisplayMac() +" ("+Spr.getUniqueIdString().toUpperCase()+")  ||  SSID= "+RSSIProductData.data_1s[cnt_client].val_SSID+"  ||  Disconnected");
									    	}
											TraceDialog. les_charts[cnt_client].setTitle(log);										
	//HANDOVER				
											TraceDialog.les_charts[cnt_client].getTitle().setBackgroundPaint(Color.YELLOW);
													// A handover is detected when the BSSID differs from
													// the one stored for this client in the previous
													// cycle.
													if(!TraceDialog.old_BSSID[cnt_client].equals(new_bssid)) {
														// A random color is only the default; if the old
														// BSSID already has a stored color, that color is
														// reused, so each BSSID keeps one band color across
														// handovers.
														Color handover_color = TraceDialog.createRandomColor() ; 
														boolean is_list = false;											
														 ArrayList<Bssid_colr> bssid_list_un = TraceDialog.bssid_list_client.get(cnt_client);
														 for (Bssid_colr val : bssid_list_un) {
															if(val.BSSID.equals(TraceDialog.old_BSSID[cnt_client])) {													
															handover_color= val.get_color(TraceDialog.old_BSSID[cnt_client]);
															is_list = true;
															break;
														}
														 }
														if(!is_list) {
															// An all-zero BSSID seen for the first time gets red
															// instead of a random color.
															if(TraceDialog.old_BSSID[cnt_client].equals("00:00:00:00:00:00")){
																handover_color = Color.RED;
									    					   	}
												    		bssid_list_un.add(new Bssid_colr(TraceDialog.old_BSSID[cnt_client],handover_color));
												    		TraceDialog.bssid_list_client.set(cnt_client,bssid_list_un);
														}
														// Shades the span from currentTime, where the old
														// BSSID began, to now in the old BSSID's color, then
														// moves currentTime forward to start the next span.
														Marker mrk = new IntervalMarker(TraceDialog.currentTime[cnt_client],(millisecond.getLastMillisecond()) ,handover_color);
														TraceDialog.currentTime[cnt_client] = millisecond.getLastMillisecond();
														TraceDialog.les_charts[cnt_client].getXYPlot().addDomainMarker(mrk, Layer.BACKGROUND);														
														// Adds a legend subtitle when the old BSSID was
														// newly listed, or when the list holds just one
														// entry.
														if(!is_list || bssid_list_un.size() == 1) {						
															TextTitle left = new TextTitle("BSSID : "+(TraceDialog.old_BSSID[cnt_client]));
															if(TraceDialog.old_BSSID[cnt_client].equals("00:00:00:00:00:00")){
																left.setText("BSSID disconnected          ");
												    		}
															// The text is only blanks, so the background paint
															// shows as a color swatch beside the label.
															TextTitle right = new TextTitle ("                    ");
															right.setBackgroundPaint(handover_color);
															BorderArrangement arrangement = new BorderArrangement();
															BlockContainer container = new BlockContainer(arrangement);
															container.add(left, RectangleEdge.LEFT);
															container.add(right, RectangleEdge.RIGHT);
															container.add(new EmptyBlock(20.0, 1.0));
															CompositeTitle main = new CompositeTitle(container);
															main.setPosition(RectangleEdge.BOTTOM);
															TraceDialog.les_charts[cnt_client].addSubtitle(main);	
														}
														// old_BSSID changes only here, after the band and
														// legend for the previous BSSID are drawn.
														TraceDialog.old_BSSID[cnt_client] = new_bssid;
													}
										}
									}
									else { //command time out
										// A null value leaves a gap in the series, and the title
										// turns grey with an SNMP timeout note.
										TraceDialog.timeserie[cnt_client].add(millisecond, ((Integer) null));
										TextTitle log_nosignal =new TextTitle(Spr.toDisplayMac()
												+" ("+Spr.getUniqueIdString().toUpperCase()+") SNMP : Timeout");
										TraceDialog.les_charts[cnt_client].setTitle(log_nosignal);
										TraceDialog.les_charts[cnt_client].getTitle().setPaint(Color.gray);
									}
								// The counter advances for every client, whether or not it
								// answered, so indexes stay aligned.
								cnt_client++;
						 }													
						}
				 
						else//Simple Client	
						{
							// A single client uses the same handover logic, but its title shows
							// the location label found during refresh, with the BSSID in
							// parentheses.
							if (Spr.is_snmprespond) {
								TraceDialog.timeserie[cnt_client].add(millisecond, RSSIProductData.data_1s[cnt_client].val_RSSI);					
								if(!TraceDialog.timeserie[cnt_client].isEmpty()){
										 String new_bssid = RSSIProductData.data_1s[cnt_client].val_BSSID;
										 if (!new_bssid.equals("00:00:00:00:00:00")) {
											 TraceDialog. les_charts[cnt_client].setTitle(new TextTitle(Spr.toDisplayMac()
														 +" ("+Spr.getUniqueIdString().toUpperCase()+")  ||  SSID= "+RSSIProductData.data_1s[cnt_client].val_SSID+
														 "  ||  BSSID= "+RSSIProductData.data_1s[cnt_client].location+" ("+new_bssid+")")); 
										 }	else {
											 TraceDialog. les_charts[cnt_client].setTitle(new TextTitle(Spr.toDisplayMac()
												 +" ("+Spr.getUniqueIdString().toUpperCase()+")  ||  SSID= "+RSSIProductData.data_1s[cnt_client].val_SSID+
												 "  ||  Disconnected"));
									 		}
										 
			//*HANDOVER*********************************************************************										 
										TraceDialog.les_charts[cnt_client].getTitle().setBackgroundPaint(Color.YELLOW);
										// Same band-and-legend steps as the multifunction branch,
										// applied to this product's one entry.
										if(!TraceDialog.old_BSSID[cnt_client].equals(new_bssid)) {
											Color handover_color = TraceDialog.createRandomColor() ; 
											boolean is_list = false;
											ArrayList<Bssid_colr> bssid_list_un = TraceDialog.bssid_list_client.get(cnt_client);
											for (Bssid_colr val : bssid_list_un) {
												if(val.BSSID.equals(TraceDialog.old_BSSID[cnt_client])) {													
												handover_color= val.get_color(TraceDialog.old_BSSID[cnt_client]);		
												is_list = true;
												break;
												}
											}
											if(!is_list) {
												if(TraceDialog.old_BSSID[cnt_client].equals("00:00:00:00:00:00")){
													handover_color = Color.RED;
						    					   	}
												bssid_list_un.add(new Bssid_colr(TraceDialog.old_BSSID[cnt_client],handover_color));
												TraceDialog.bssid_list_client.set(cnt_client,bssid_list_un);
											}
											Marker mrk = new IntervalMarker(TraceDialog.currentTime[cnt_client],
													(millisecond.getLastMillisecond()) ,handover_color);
											TraceDialog.currentTime[cnt_client] = millisecond.getLastMillisecond();
											TraceDialog.les_charts[cnt_client].getXYPlot().addDomainMarker(mrk, Layer.BACKGROUND);												
											if(!is_list || bssid_list_un.size() == 1) {													
												TextTitle left = new TextTitle("BSSID : "+(TraceDialog.old_BSSID[cnt_client]));
												if(TraceDialog.old_BSSID[cnt_client].equals("00:00:00:00:00:00")){
													left.setText("BSSID disconnected          ");
					    					   		}											
												TextTitle right = new TextTitle ("                    ");
												right.setBackgroundPaint(handover_color);													
												BorderArrangement arrangement = new BorderArrangement();
												BlockContainer container = new BlockContainer(arrangement);														
												container.add(left, RectangleEdge.LEFT);
												container.add(right, RectangleEdge.RIGHT);
												container.add(new EmptyBlock(20.0, 1.0));
												CompositeTitle main = new CompositeTitle(container);
												main.setPosition(RectangleEdge.BOTTOM);
												TraceDialog.les_charts[cnt_client].addSubtitle(main);						
											}
											TraceDialog.old_BSSID[cnt_client] = new_bssid;
										}
								}								
							}
							else 
							{
								TraceDialog.timeserie[cnt_client].add(millisecond, ((Integer) null));
								TextTitle log_nosignal =new TextTitle(Spr.toDisplayMac()
										+" ("+Spr.getUniqueIdString().toUpperCase()+") SNMP : Timeout");
								TraceDialog.les_charts[cnt_client].setTitle(log_nosignal);
								TraceDialog.les_charts[cnt_client].getTitle().setPaint(Color.gray);
							}
							// Each non-multifunction product consumes exactly one index, matching
							// the refresh.
							cnt_client++;
							}
						}						
					}
				};
				SwingUtilities.invokeLater(AffichageRunable);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Rethrowing unchecked ends run, and with it the thread, when a sleep is
				// interrupted.
				throw new RuntimeException("Interrupted",e);
			}						
		} 
	}
	
	/**
	 * Splits the period into compt + 1 sleeps of maxWait, a remainder sleep, and the fixed
	 * post-refresh wait. Example: 8000 gives 7000 after subtracting 1000, so compt = 7000/3000 - 1
	 * = 1 and the remainder is 1000; the cycle is 2×3000 + 1000 + 1000 = 8000.
	 */
	public void setDelay(int delay) {
		// Zero stops the loop; the other fields are still reset.
		if(delay == 0) {
			continu=false;
			maxWait = MAXWAIT; 
			compt = 0;		
			this.delay=0;	
		}
		else if(delay == 100){
			continu=true;
			maxWait = 0; 
			compt = 0;
			this.delay=delay;			
		}
		else {
			continu=true;
			// When the period minus 1000 is at most 3000, a single remainder sleep is used; for
			// example, 2500 gives 1500 + 1000.
			if((delay - 1000)> MAXWAIT) {
				maxWait = MAXWAIT; 
				compt = (delay-1000) / MAXWAIT - 1;		
				this.delay = (delay-1000) % MAXWAIT;
			}
			else{
				maxWait = 0; 
				compt = 0;		
				this.delay = delay-1000;
			}
				
		}
	}
}
