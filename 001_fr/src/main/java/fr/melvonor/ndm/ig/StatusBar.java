/*
 * Panel that draws a vertical colour gradient, a white line near the top and a product count text,
 * kept in step through RefreshableInterface callbacks. Each callback adjusts productCount and
 * rebuilds the text via changeText, which repaints. The initial text uses ProductManager's count,
 * while productCount starts at 0 and then moves by one per add or remove.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Cette barre fait apparaitre le nombre de produits dans la liste.
 */
public class StatusBar extends JPanel implements RefreshableInterface
{
	private static final long serialVersionUID = 2511201839286453590L;

	private String text = ProductManager.getInstance().sizeProduct() + " " + TranslateEnum.PRODUCTS.get();

	private int productCount = 0;
	
    /**
     * Met à jour le texte avec le nombre de produits et redessine la barre.
     */
	private void changeText()
	{
	    text = productCount + " " + TranslateEnum.PRODUCTS.get();
	    super.repaint();
	}
	
	public void refreshAdd(final Product p)
	{
	    productCount++;
	    changeText();
	}
	
	public void refreshClearList()
	{
	    productCount = 0;
	    changeText();
	}
	
	public void refreshProduct(final Product p)
	{
	    changeText();
	}

	public void refreshRemove(final Product p)
	{
	    productCount--;
	    changeText();
	}
	
	public void paint(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();

		int r1 = Company.STATUS_BAR_COLOR1.getRed();
		int g1 = Company.STATUS_BAR_COLOR1.getGreen();
		int b1 = Company.STATUS_BAR_COLOR1.getBlue();
		int r2 = Company.STATUS_BAR_COLOR2.getRed();
		int g2 = Company.STATUS_BAR_COLOR2.getGreen();
		int b2 = Company.STATUS_BAR_COLOR2.getBlue();
		
		int positionX = 0;
		int positionY = 0;

		// background
		for(int i = 0; i < height; i++){
			// Each row blends the two colours linearly: row 0 is COLOR1, and with height 20, row
			// 10 is their midpoint (red values of 200 and 100 give 150). With height 0 the loop
			// never runs, so there is no division by zero.
			g.setColor(new Color((r1*(height-i)+r2*i)/height, (g1*(height-i)+g2*i)/height, (b1*(height-i)+b2*i)/height));
			g.drawLine(positionX, positionY + i, positionX + width, positionY + i);
		}
		
		// top line
		g.setColor(Color.WHITE);
		g.drawLine(0, 1, width, 1);

		// text
		g.setColor(Color.BLACK);
		// The text position is fixed at x = 20, baseline y = 15, whatever the panel height.
		g.drawString(text, 20, 15);
	}

}
