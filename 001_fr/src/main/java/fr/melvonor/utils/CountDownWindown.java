/*
 * Shows a modal two-minute countdown dialog that the user cannot close, with a background thread
 * updating the label once a second and disposing the dialog when time reaches zero.
 */
package fr.melvonor.utils;

import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class CountDownWindown extends JDialog{

	private static final long serialVersionUID = 1L;
	private JLabel label = new JLabel();
	public JLabel InfoLabel = new JLabel(ImageManager.INFO.getImageIcon());
	private int time = 120;

	public CountDownWindown() {
		super();
		this.setTitle("Information");
		this.setIconImage(ImageManager.ICON.getImage());
		this.setSize(410, 100);
		this.setMaximumSize(new Dimension(410, 100));
		this.setMinimumSize(new Dimension(410, 100));
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setModal(true);
		this.setLayout(new FlowLayout());
		this.add(InfoLabel);
		this.add(label);
		// The thread starts here because a modal dialog's setVisible(true) blocks its caller until
		// the dialog closes.
		new Thread(new MyThread()).start();
	}
	
	class MyThread implements Runnable{

		@Override
		public void run() {
			while (time>0){
				// Minutes and seconds come from the value before the decrement: 120 shows 2 and 0,
				// 75 shows 1 and 15.
				int minutes= time / 60;
				int seconds = time % 60;
				time= time - 1;
				String lable = String.format(TranslateEnum.UPGRADE_COUNTDOWN.get(), minutes, seconds);
				label.setText(lable);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			CountDownWindown.this.dispose();
		}
		
	}

	public static void main(String[] args) {
		ImageManager.initMapImage();
		CountDownWindown test = new CountDownWindown();
		test.setVisible(true);
	}

}
