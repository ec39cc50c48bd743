/*
 * Panel that paints a vertical colour gradient and a line of text giving the current number of
 * products in ProductManager, followed by the translated word for products. The text is built in
 * the constructor, and each of the four refresh callbacks rebuilds it the same way. None of the
 * callbacks uses its Product argument; each re-reads the count from the manager and then repaints.
 * paint draws the whole panel itself and does not call the superclass.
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
 * Class which represent the status bar.
 */
public class StatusBar extends JPanel implements RefreshableInterface
{
    /**Serial UID for this class */
    private static final long serialVersionUID = 2511201839286453590L;

    /** Text displayed on the status bar */
    private String text;

    public StatusBar()
    {
        // Builds the text once at construction. With 12 products it reads "12 " plus the
        // translated word.
        text = ProductManager.getInstance().sizeProduct() + " " + TranslateEnum.PRODUCTS.get();
    }

    /* (non-Javadoc)
     * @see fr.melvonor.ndm.ig.RefreshableInterface#refreshAdd(fr.melvonor.ndm.product.Product)
     */
    @Override
    public void refreshAdd(Product product)
    {
        // The count is read again from the manager, so the text shows whatever size the list has
        // when this callback runs. repaint only schedules paint, which reads the new text.
        text = ProductManager.getInstance().sizeProduct() + " " + TranslateEnum.PRODUCTS.get();
        this.repaint();
    }

    /* (non-Javadoc)
     * @see fr.melvonor.ndm.ig.RefreshableInterface#refreshClearList()
     */
    @Override
    public void refreshClearList()
    {
        // This does the same recomputation as the other callbacks; after a clear, the text shows
        // whatever count the manager reports at this moment.
        text = ProductManager.getInstance().sizeProduct() + " " + TranslateEnum.PRODUCTS.get();
        this.repaint();

    }

    /* (non-Javadoc)
     * @see fr.melvonor.ndm.ig.RefreshableInterface#refreshProduct(fr.melvonor.ndm.product.Product)
     */
    @Override
    public void refreshProduct(Product product)
    {
        text = ProductManager.getInstance().sizeProduct() + " " + TranslateEnum.PRODUCTS.get();
        this.repaint();
    }

    /* (non-Javadoc)
     * @see fr.melvonor.ndm.ig.RefreshableInterface#refreshRemove(fr.melvonor.ndm.product.Product)
     */
    @Override
    public void refreshRemove(Product product)
    {
        text = ProductManager.getInstance().sizeProduct() + " " + TranslateEnum.PRODUCTS.get();
        this.repaint();
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g)
    {
        int width = getWidth();
        int height = getHeight();

        // vertical gradient from STATUS_BAR_COLOR1 to STATUS_BAR_COLOR2
        int red1 = Company.STATUS_BAR_COLOR1.getRed();
        int green1 = Company.STATUS_BAR_COLOR1.getGreen();
        int blue1 = Company.STATUS_BAR_COLOR1.getBlue();
        int red2 = Company.STATUS_BAR_COLOR2.getRed();
        int green2 = Company.STATUS_BAR_COLOR2.getGreen();
        int blue2 = Company.STATUS_BAR_COLOR2.getBlue();
        int x = 0;
        int y = 0;
        // Each pixel row mixes the two colours in a straight line from COLOR1 at the top toward
        // COLOR2 at the bottom. With height 20, red1 200 and red2 100, row 10 gets (2000+1000)/20
        // = 150. Integer division rounds down. When height is 0 the loop does not run, so nothing
        // is divided by zero.
        for(int i=0; i < height; i++) {
            g.setColor(new Color((red1*(height - i) + red2 * i)/height,
                                 (green1*(height - i) + green2 * i)/height,
                                 (blue1*(height - i) + blue2 * i)/height));
            g.drawLine(x, y+i, x+width, y+i);
        }
        g.setColor(Color.WHITE);
        // The white highlight is drawn after the gradient, so it covers pixel row 1.
        g.drawLine(0, 1, width, 1);
        g.setColor(Color.BLACK);
        // The text is drawn at x 20 with its baseline at y 15, whatever the panel's height.
        g.drawString(text, 20, 15);
    }

}
