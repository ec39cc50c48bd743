package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.table.JTableHeader;

/**
 * Composant pour le Renderer de la JTable
 *  - prend en compte l'index pour les couleurs (fleche pour le tri)
 *  - la taille du texte
 */
public class TableProductHeader extends JTableHeader
{
	private static final long serialVersionUID = -2144755500343357089L;
	
	/** Texte du composant */
	private String text;
	/** Boolean pour savoir comment on affiche le composant (gestion des flèches) */
	private boolean sortIndex;
	/** Ordre du tri */
	private boolean alreadySort;
	
	/**
	 * sortIndex marks the column that draws the arrow. alreadySort picks the up arrow when true
	 * and the down arrow when false.
	 */
	public TableProductHeader(String text, boolean sortIndex, boolean alreadySort)
	{
		this.text = text;
		this.sortIndex = sortIndex;
		this.alreadySort = alreadySort;
	}
	
	/**
	 * Permet d'afficher l'entête des colonnes de la table
	 * affichage : gradient vertical. Les flèches pour les tris
	 */
	public void paint(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();
		
		int r1 = Company.COLUMN_TITLE_COLOR1.getRed();
		int g1 = Company.COLUMN_TITLE_COLOR1.getGreen();
		int b1 = Company.COLUMN_TITLE_COLOR1.getBlue();
		int r2 = Company.COLUMN_TITLE_COLOR2.getRed();
		int g2 = Company.COLUMN_TITLE_COLOR2.getGreen();
		int b2 = Company.COLUMN_TITLE_COLOR2.getBlue();
		
		int positionX = 0;
		int positionY = 0;
		
		// police de l'entête
		Font headerFont = new Font("table header", Font.BOLD, 12);
		FontMetrics fm = getFontMetrics(headerFont);

		// dessins du dégradé de couleurs
		for(int i = 0; i < height; i++)
		{
			// Linear blend per row from COLUMN_TITLE_COLOR1 at the top toward COLOR2 at the
			// bottom. The loop never runs when height is 0.
			g.setColor(new Color((r1*(height-i)+r2*i)/height, 
					(g1*(height-i)+g2*i)/height, 
					(b1*(height-i)+b2*i)/height));
			g.drawLine(positionX, positionY + i, positionX + width, positionY + i);
		}
		
		// Dessin des bordures
		g.setColor(Color.BLACK);
		// The right and bottom borders are on the last pixel column and row, so adjacent headers
		// show a single dividing line.
		g.drawLine(width-1, 0, width-1, height);
		g.drawLine(0, height-1, width, height-1);
		
		// dessin du nom de la colonne
		g.setFont(headerFont);
		
		// The sorted column reserves 30 px on the right for the arrow.
		int customWidth = width;
		if (sortIndex)
			customWidth -= 30;
		
		int textWidth = fm.stringWidth(text);
		// Half the font height is used to centre the baseline. For example, height 20 and font
		// height 16 give baseline (20+8)/2 = 14.
		int textHeight = fm.getHeight()/2;
		StringBuilder sb = new StringBuilder();
		
		if (textWidth > customWidth)
		{
			String str = "...";
			int length = fm.stringWidth(str);
			// Characters are kept while "..." plus the kept text plus the next character stays
			// under customWidth. The ellipsis is appended afterwards.
			for (int i = 0; i < text.length() && length + fm.charWidth(text.charAt(i)) < customWidth; i++) 
			{
				length += fm.charWidth(text.charAt(i));
				sb.append(text.charAt(i));
			}
			sb.append("...");
			if (sortIndex)
				g.drawString(sb.toString(), (customWidth+15-fm.stringWidth(sb.toString()))/2, (height+textHeight)/2);
			else
				g.drawString(sb.toString(), (width-fm.stringWidth(sb.toString()))/2, (height+textHeight)/2);
		}
		else
		{
			// Text that fits is centred on the full width, even when an arrow is drawn.
			g.drawString(text, (width-textWidth)/2, (height+textHeight)/2);
		}
		
		// dessin de la flèche de tri
		if (sortIndex)
		{
			// The arrow is drawn around x = width-12, inside the reserved 30 px, and vertically at
			// mid-height.
			if (alreadySort)
				drawTriangleUp(g, width-12, height/2);
			else
				drawTriangleDown(g, width-12, height/2);
		}
	}
	
	/**
	 * Dessine une flèche vers le bas à la position voulue
	 */
	private void drawTriangleDown(Graphics g, int x1, int y1)
	{
		// The down arrow is 10 px wide and 5 px tall with the tip at the bottom, shifted 2 px up
		// and left from the given point.
		int x = x1 - 2, y = y1 - 2;
		g.drawLine(0 + x, 0 + y, 10 + x, 0 + y);
		g.drawLine(0 + x, 0 + y, 5 + x, 5 + y);
		g.drawLine(5 + x, 5 + y, 10 + x, 0 + y);
	}
	
	/**
	 * Dessine une flèche vers le haut à la position voulu
	 */
	private void drawTriangleUp(Graphics g, int x1, int y1)
	{
		// The up arrow is the same shape flipped, with the tip at the top, shifted 3 px up and
		// left.
		int x = x1 - 3, y = y1 - 3;
		g.drawLine(0 + x, 5 + y, 10 + x, 5 + y);
		g.drawLine(0 + x, 5 + y, 5 + x, 0 + y);
		g.drawLine(5 + x, 0 + y, 10 + x, 5 + y);
	}
}
