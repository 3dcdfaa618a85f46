/*
 * Divides a width by height area into a list of tile rectangles for a requested tile count.
 * GetCombineVideoRect works on a coarse grid one eighth of the pixel size. It rounds the count to
 * a supported layout, picks a square grid for it, and places cell edges with RPOS so the integer
 * remainder goes to the leading rows and columns. Some layouts merge several cells into larger
 * tiles framed by single cells. At the end each rectangle is shifted by the offset and scaled back
 * up by eight, so every edge lands on a multiple of eight pixels.
 */
package com.lanrator.android.ActiveIM.util;

import android.graphics.Rect;
import java.util.ArrayList;
import java.util.List;

public class RectUtil {
	// Start of cell c when size w is split into equal parts and the remainder r is spread over the first r cells
	private static int RPOS(int c, int w, int r){
		// With 125 grid units over 4 columns, the base is 31 and the remainder is 1. Cell starts
		// are then 0, 32, 63 and 94, and RPOS(4) is 125, so the first cell is one unit wider and
		// the last edge meets the full width.
		return ((w * c) + ((r <= c) ? r : c ));
	}

	/**
	 * The returned list is in pixels and its size is the normalized count, which can exceed the
	 * request: 7 yields 8 rectangles and 11 yields 16. isLandScape only changes the layouts for 6,
	 * 8, 12 and 14.
	 */
	public static List<Rect> GetCombineVideoRect(int width, int height, int count, boolean isLandScape)
	{
		int columns, rows;
		Offset offset = new Offset();
		offset.offsetX = 0;
		offset.offsetY = 0;

		GridSize gridSize = new GridSize();
		// Shifting right by 3 divides by eight and rounds down, so up to 7 trailing pixels per
		// axis fall outside every tile. For example, width 1003 gives 125 units and a final right
		// edge of 1000.
		gridSize.width = width >> 3;
		gridSize.height = height >> 3;
		// Zero or negative counts become a single tile covering the whole area.
		if(count <= 1)
		{
			columns = rows = 1;
			count = 1;
		}
		else if(count == 2)
		{
			columns = 2;
			rows = 1;
		}
		else if(count == 3)
		{
			columns = 2;
			rows = 2;
		}
		else if(count == 4)
		{
			count = 4;
			columns = 2;
			rows = 2;
		}//5
		else if(count == 5)
		{
			count = 5;
			// Five tiles use a 4x4 grid, filled later by one tile three columns wide and four rows
			// tall plus four cells down the right column.
			columns = rows = 4;

		}
		else if(count <= 6)
		{
			count = 6;
			columns = rows = 3;
		}
		else if(count <= 8)
		{
			count = 8;
			columns = rows = 4;
		}
		else if(count <= 9)
		{
			count = 9;
			columns = rows = 3;
		}//10 12 14
		else if(count == 10)
		{
			count = 10;
			columns = rows = 4;
		}
		else if(count == 10 || count == 12 || count == 14)
		{
			// Count 12 gets a 6x6 grid and count 14 a 7x7 grid, which the columns*2 layout below
			// fills.
			columns = rows = count / 2;
		}//13 17 21
		else if(count == 13 || count == 17 || count == 21)
		{
			// Counts 13, 17 and 21 get sides of 4, 5 and 6, matching the (columns-1)*4+1 ring
			// layout below.
			columns = rows = (count - 1) / 4 + 1;
		}
		else if(count <= 16)
		{
			// Counts 11 and 15 round up to a full 4x4 grid of 16 tiles.
			count = 16;
			columns = rows = 4;
		}//24
		else if(count == 24)
		{
			count = 24;
			columns = rows = 6;
		}
		else if(count <= 25)
		{
			// Counts 18 to 20, 22 and 23 also round up to a full 5x5 grid.
			count = 25;
			columns = rows = 5;
		}
		else if(count <= 36)
		{
			count = 36;
			columns = rows = 6;
		}
		else if(count <= 49)
		{
			count = 49;
			columns = rows = 7;
		}
		else
		{
			count = 64;
			columns = rows = 8;
		}

		// Every layout branch below adds exactly count rectangles, which the final loop relies on
		// when it calls list.get(i).
		List<Rect> list = new ArrayList<Rect>(count);

		// Sizes are in grid units. RPOS spreads each remainder one unit per cell over the first
		// cells.
		int base_w = gridSize.width / columns;
		int reminder_w = gridSize.width % columns;

		int base_h = gridSize.height / rows;
		int reminder_h = gridSize.height % rows;

		Rect rect;
		int x1,y1,x2,y2;
		int i = 0,j = 0;

		if(count == 2)
		{
			// The two tiles sit side by side at 16:9, centered vertically, and the second runs to
			// gridSize.width, so it takes any odd unit. For a 160x90 grid, base_w is 80, h is 45
			// and the tiles span rows 22 to 67.
			int h = (base_w*9)/16;
			int tmp1 = (gridSize.height - h)/2;
			int tmp2 = (gridSize.height + h)/2;
			rect = new Rect(0, tmp1, base_w, tmp2);
			list.add(rect);
			rect = new Rect(base_w, (gridSize.height - h)/2, gridSize.width, (gridSize.height + h)/2);
			list.add(rect);
		}
		else if(count == 3)
		{
			x1 = RPOS(0,base_w, reminder_w);
			y1 = RPOS(0,base_h, reminder_h);
			x2 = RPOS(1,base_w, reminder_w);
			y2 = RPOS(1,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			x1 = RPOS(1,base_w, reminder_w);
			y1 = RPOS(0,base_h, reminder_h);
			x2 = RPOS(2,base_w, reminder_w);
			y2 = RPOS(1,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			// The third tile moves right by half a cell so it sits roughly centered under the top
			// two.
			x1 = RPOS(0,base_w, reminder_w) + base_w / 2;
			y1 = RPOS(1,base_h, reminder_h);
			x2 = RPOS(1,base_w, reminder_w) + base_w / 2;
			y2 = RPOS(2,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);
		}
		else if(count == 5)
		{
			x1 = RPOS(0,base_w, reminder_w);
			y1 = RPOS(0,base_h, reminder_h);
			x2 = RPOS(3,base_w, reminder_w);
			y2 = RPOS(4,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			for(j = 0; j < rows; j++ )
			{
				x1 = RPOS(columns-1,base_w, reminder_w);
				y1 = RPOS(j,base_h, reminder_h);
				x2 = RPOS(columns,base_w, reminder_w);
				y2 = RPOS(j+1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}
		}
		else if(count == 10)
		{
			// Ten tiles: two 2x2 tiles fill the middle two rows of the 4x4 grid, with full top and
			// bottom rows of four cells around them.
			x1 = RPOS(0,base_w, reminder_w);
			y1 = RPOS(1,base_h, reminder_h);
			x2 = RPOS(2,base_w, reminder_w);
			y2 = RPOS(3,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			x1 = RPOS(2,base_w, reminder_w);
			y1 = RPOS(1,base_h, reminder_h);
			x2 = RPOS(4,base_w, reminder_w);
			y2 = RPOS(3,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			for(i = 0; i < columns; i++)
			{
				x1 = RPOS(i,base_w, reminder_w);
				y1 = RPOS(0,base_h, reminder_h);
				x2 = RPOS(i+1,base_w, reminder_w);
				y2 = RPOS(1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}

			for(i = 0; i < columns; i++)
			{
				x1 = RPOS(i,base_w, reminder_w);
				y1 = RPOS(rows-1,base_h, reminder_h);
				x2 = RPOS(i+1,base_w, reminder_w);
				y2 = RPOS(rows,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}
		}
		else if(count == 24)
		{
			// Twenty-four tiles: four 2x2 tiles fill the centre 4x4 block of the 6x6 grid, ringed
			// by 20 single cells (6 on top, 4 on the left, 4 on the right and 6 at the bottom).
			x1 = RPOS(1,base_w, reminder_w);
			y1 = RPOS(1,base_h, reminder_h);
			x2 = RPOS(3,base_w, reminder_w);
			y2 = RPOS(3,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			x1 = RPOS(3,base_w, reminder_w);
			y1 = RPOS(1,base_h, reminder_h);
			x2 = RPOS(5,base_w, reminder_w);
			y2 = RPOS(3,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			x1 = RPOS(1,base_w, reminder_w);
			y1 = RPOS(3,base_h, reminder_h);
			x2 = RPOS(3,base_w, reminder_w);
			y2 = RPOS(5,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			x1 = RPOS(3,base_w, reminder_w);
			y1 = RPOS(3,base_h, reminder_h);
			x2 = RPOS(5,base_w, reminder_w);
			y2 = RPOS(5,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			for(i = 0; i < columns; i++)
			{
				x1 = RPOS(i,base_w, reminder_w);
				y1 = RPOS(0,base_h, reminder_h);
				x2 = RPOS(i+1,base_w, reminder_w);
				y2 = RPOS(1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}
			for(i = 1; i <= 4; i++)
			{
				x1 = RPOS(0,base_w, reminder_w);
				y1 = RPOS(i,base_h, reminder_h);
				x2 = RPOS(1,base_w, reminder_w);
				y2 = RPOS(i+1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}
			for(i = 1; i <= 4; i++)
			{
				x1 = RPOS(5,base_w, reminder_w);
				y1 = RPOS(i,base_h, reminder_h);
				x2 = RPOS(6,base_w, reminder_w);
				y2 = RPOS(i+1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}
			for(i = 0; i < columns; i++)
			{
				x1 = RPOS(i,base_w, reminder_w);
				y1 = RPOS(5,base_h, reminder_h);
				x2 = RPOS(i+1,base_w, reminder_w);
				y2 = RPOS(6,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}
		}
		else if(count == columns * rows)
		{
			// A plain full grid, used for counts 1, 4, 9, 16, 25, 36, 49 and 64.
			for(i = 0; i < rows; i++)
			{
				for(int n = 0; n < columns; n++)
				{
					x1 = RPOS(n,base_w, reminder_w);
					y1 = RPOS(i,base_h, reminder_h);
					x2 = RPOS(n+1,base_w, reminder_w);
					y2 = RPOS(i+1,base_h, reminder_h);
					rect = new Rect(x1,y1,x2,y2);
					list.add(rect);
				}
			}
		}
		else if(count == columns*2)
		{
			// Counts 6, 8, 12 and 14 come here. One tile spans (columns-1) by (rows-1) cells, a
			// column of rows-1 single cells sits beside it, and a full row runs along the bottom;
			// for 8 on a 4x4 grid that is 1+3+4. Landscape puts the column on the left.
			if(isLandScape)
			{
				x1 = RPOS(1,base_w, reminder_w);
				y1 = RPOS(0,base_h, reminder_h);
				x2 = RPOS(columns,base_w, reminder_w);
				y2 = RPOS(rows-1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);

				for(j = 0; j < rows-1; j++ )
				{
					x1 = RPOS(0,base_w, reminder_w);
					y1 = RPOS(j,base_h, reminder_h);
					x2 = RPOS(1,base_w, reminder_w);
					y2 = RPOS(j+1,base_h, reminder_h);
					rect = new Rect(x1,y1,x2,y2);
					list.add(rect);
				}
			}
			else
			{
				x1 = RPOS(0,base_w, reminder_w);
				y1 = RPOS(0,base_h, reminder_h);
				x2 = RPOS(columns-1,base_w, reminder_w);
				y2 = RPOS(rows-1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);

				for(j = 0; j < rows-1; j++ )
				{
					x1 = RPOS(columns-1,base_w, reminder_w);
					y1 = RPOS(j,base_h, reminder_h);
					x2 = RPOS(columns,base_w, reminder_w);
					y2 = RPOS(j+1,base_h, reminder_h);
					rect = new Rect(x1,y1,x2,y2);
					list.add(rect);
				}
			}

			for(i = 0; i < columns; i++)
			{
				x1 = RPOS(i,base_w, reminder_w);
				y1 = RPOS(rows-1,base_h, reminder_h);
				x2 = RPOS(i+1,base_w, reminder_w);
				y2 = RPOS(rows,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}
		}
		else if(count == (columns-1)*4+1)
		{

			// The ring layout for 13, 17 and 21 has one centre tile inside a one-cell border. For
			// 17 on a 5x5 grid that is a 3x3 centre tile plus 5 top, 3 left, 3 right and 5 bottom
			// cells.
			x1 = RPOS(1,base_w, reminder_w);
			y1 = RPOS(1,base_h, reminder_h);
			x2 = RPOS(columns-1,base_w, reminder_w);
			y2 = RPOS(rows-1,base_h, reminder_h);
			rect = new Rect(x1,y1,x2,y2);
			list.add(rect);

			for(i = 0; i < columns; i++)
			{
				x1 = RPOS(i,base_w, reminder_w);
				y1 = RPOS(0,base_h, reminder_h);
				x2 = RPOS(i+1,base_w, reminder_w);
				y2 = RPOS(1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}

			for(j = 1; j < rows-1; j++ )
			{
				x1 = RPOS(0,base_w, reminder_w);
				y1 = RPOS(j,base_h, reminder_h);
				x2 = RPOS(1,base_w, reminder_w);
				y2 = RPOS(j+1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}

			for(j = 1; j < rows-1; j++ )
			{
				x1 = RPOS(columns-1,base_w, reminder_w);
				y1 = RPOS(j,base_h, reminder_h);
				x2 = RPOS(columns,base_w, reminder_w);
				y2 = RPOS(j+1,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}

			for(i = 0; i < columns; i++)
			{
				x1 = RPOS(i,base_w, reminder_w);
				y1 = RPOS(rows-1,base_h, reminder_h);
				x2 = RPOS(i+1,base_w, reminder_w);
				y2 = RPOS(rows,base_h, reminder_h);
				rect = new Rect(x1,y1,x2,y2);
				list.add(rect);
			}
		}

		// Each Rect is changed in place. The offset is added in grid units, so a shift of 1 moves
		// a tile by eight pixels after scaling.
		for(i = 0; i < count; i++)
		{
			rect = list.get(i);
			if(offset.offsetX != 0 || offset.offsetY != 0)
			{
				rect.left += offset.offsetX;
				rect.right += offset.offsetX;
				rect.top += offset.offsetY;
				rect.bottom += offset.offsetY;
			}
			// Shifting left by 3 multiplies by eight and restores pixel units.
			rect.left <<= 3;
			rect.right <<= 3;
			rect.top <<= 3;
			rect.bottom <<= 3;
		}
		return list;
	}
}
