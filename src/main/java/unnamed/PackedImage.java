/*
 * Loads one texture and a binary frame table, then draws single frames from that texture by grid,
 * row and column. load reads sheet sizes, named grids (each grid holds cols × rows consecutive
 * frames), and one record per frame. A frame with bit 7 set copies an earlier frame's geometry and
 * adds its own transform. drawCell turns grid, row and column into a frame index, combines the
 * caller's transform with the frame's own through permutationTable, positions the trimmed region
 * inside the full frame box, applies the anchor, and hands the region to Painter.drawRegion.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

public final class PackedImage implements ExtendedCodeTables
{
	private ImageWrapper	texture;
	public Hashtable		namedFrames;		// <String, Integer>

	private int				frameCount;

	/**
	 * Full frame size copied from the sheet size table; drawCell uses it as the box for anchoring
	 * and flipping.
	 */
	public short[]			sheetX, sheetY;
	/**
	 * Passed to drawRegion in the source x and y slots, while offsetX and offsetY fill the width
	 * and height slots; this matches the argument order LevelObject.paint uses.
	 */
	private short[]		frameWidth, frameHeight;
	private short[]		offsetX, offsetY;
	private short[]		trimX, trimY;
	private short[]		transformType;

	public short[]			gridCols;
	public short[]			gridRows;
	/**
	 * Index of each grid's first frame. Grids of 3×2 and 4×1 give offsets 0 and 6, with the next
	 * grid starting at 10.
	 */
	private short[]		gridOffsets;


	public PackedImage(int imageId, int binId)
	{
		texture = ResourceLoader.loadImage(imageId);
		load(binId);
	}


	private void load(int binId)
	{
		try
		{
			DataInputStream in = new DataInputStream(new ResourceLoader(binId));

			int i, sheetCount = MathUtil.readInt(in);
			short[] sheetWidth	= new short[sheetCount];
			short[] sheetHeight	= new short[sheetCount];

			for (i = 0; i < sheetCount; i++)
			{
				sheetWidth[i] = (short)MathUtil.readInt(in);
				sheetHeight[i] = (short)MathUtil.readInt(in);
			}


			int gridCount = MathUtil.readInt(in);
			namedFrames = new Hashtable(gridCount);
			gridCols = new short[gridCount];
			gridRows = new short[gridCount];
			gridOffsets = new short[gridCount];

			int gridOffset = 0;

			String name;
			for (i = 0; i < gridCount; i++)
			{
				name = in.readUTF();
				// Grids with an empty name can only be reached by index.
				if (name.length() != 0)
				{
					namedFrames.put(name, new Integer(i));
				}

				gridCols[i] = (short)MathUtil.readInt(in);
				gridRows[i] = (short)MathUtil.readInt(in);

				if (i > 0)
				{
					gridOffset += gridCols[i - 1] * gridRows[i - 1];
					gridOffsets[i] = (short)gridOffset;
				}
			}


			frameCount = MathUtil.readInt(in);
			sheetX = new short[frameCount];
			sheetY = new short[frameCount];
			frameWidth = new short[frameCount];
			frameHeight = new short[frameCount];
			offsetX = new short[frameCount];
			offsetY = new short[frameCount];
			trimX = new short[frameCount];
			trimY = new short[frameCount];
			transformType = new short[frameCount];

			int transform, sheetIndex;
			for (i = 0; i < frameCount; i++)
			{
				transform = MathUtil.readInt(in);

				// Bit 7 clear means a full record with its own sheet index, source rectangle and
				// size.
				if (((transform >> 7) & 0x01) == 0)
				{
					sheetIndex = MathUtil.readInt(in);
					sheetX[i] = sheetWidth[sheetIndex];
					sheetY[i] = sheetHeight[sheetIndex];
					frameWidth[i] = (short)MathUtil.readInt(in);
					frameHeight[i] = (short)MathUtil.readInt(in);
					offsetX[i] = (short)MathUtil.readInt(in);
					offsetY[i] = (short)MathUtil.readInt(in);
				}
				else
				{
					// Here the index refers to an earlier frame whose arrays are already filled,
					// and the low three bits of the flag word become this frame's transform.
					sheetIndex = MathUtil.readInt(in);
					transformType[i] = (short)(transform & 0x07);
					sheetX[i] = sheetX[sheetIndex];
					sheetY[i] = sheetY[sheetIndex];
					frameWidth[i] = frameWidth[sheetIndex];
					frameHeight[i] = frameHeight[sheetIndex];
					offsetX[i] = offsetX[sheetIndex];
					offsetY[i] = offsetY[sheetIndex];
				}

				// Both kinds of record end with their own trim offsets.
				trimX[i] = (short)MathUtil.readInt(in);
				trimY[i] = (short)MathUtil.readInt(in);
			}
			in.close();
		}
		catch (Exception e)
		{
			// A read failure leaves the arrays partly filled; drawing an unfilled frame draws a
			// zero-sized region.
			System.out.println("Failed creating PackedImage");
			e.printStackTrace();
		}
	}


	public final void drawFrame(Painter g, int x, int y, int frame)
	{
		// Grid 0 always starts at index 0, so row 0 plus a column gives a flat frame index; anchor
		// 1 centres horizontally.
		drawCell(g, x, y, 0, 0, frame, 1, -1);
	}


	public final void drawCell(Painter g, int x, int y, int grid, int row, int col, int anchor, int transform)
	{
		int i = row;
		int j = col;
		int k = grid;
		// Example: grid 1 at offset 6 with 4 columns, row 0, column 2 gives frame 8.
		int cell = gridOffsets[k] + (i * gridCols[k] + j);

		int sw = sheetX[cell];
		int sh = sheetY[cell];
		int ox = offsetX[cell];
		int oy = offsetY[cell];

		if (transform == -1)
		{
			transform = 0;
		}
		// A transform of -1 means none and becomes 0 before it is combined with the frame's stored
		// transform.
		transform = CodeTables.permutationTable[transform][transformType[cell]];

		int rx = 0;
		int ry = 0;
		int tx = sw;
		int ty = sh;

		// Cases 0–3 keep the box as width × height, and flipped axes measure the trim from the far
		// edge. Cases 4–7 swap the box dimensions.
		switch (transform)
		{
			case 0:
			{
				rx = trimY[cell];
				ry = trimX[cell];
				tx = sw;
				ty = sh;
				break;
			}

			case 1:
			{
				rx = trimY[cell];
				ry = (sh - (offsetY[cell] + trimX[cell])     );
				tx = sw;
				ty = sh;
				break;
			}

			case 2:
			{
				rx = (sw - (offsetX[cell] + trimY[cell])     );
				ry = trimX[cell];
				tx = sw;
				ty = sh;
				break;
			}

			case 3:
			{
				rx = (sw - (offsetX[cell] + trimY[cell])     );
				ry = (sh - (offsetY[cell] + trimX[cell])     );
				tx = sw;
				ty = sh;
				break;
			}

			case 4:
			{
				rx = trimX[cell];
				ry = trimY[cell];
				tx = sh;
				ty = sw;
				break;
			}

			case 5:
			{
				rx = (sh - (offsetY[cell] + trimX[cell])     );
				ry = trimY[cell];
				tx = sh;
				ty = sw;
				break;
			}

			case 6:
			{
				rx = trimX[cell];
				ry = (sw - (offsetX[cell] + trimY[cell])     );
				tx = sh;
				ty = sw;
				break;
			}

			case 7:
			{
				rx = (sh - (offsetY[cell] + trimX[cell])     );
				ry = (sw - (offsetX[cell] + trimY[cell])     );
				tx = sh;
				ty = sw;
				break;
			}
		}

		// Alignment
		if ((anchor & 0x01) != 0)
		{
			x -= tx >> 1;
		}
		else if ((anchor & 0x08) != 0)
		{
			x -= tx - 1;
		}
		if ((anchor & 0x02) != 0)
		{
			y -= ty >> 1;
		}
		else if ((anchor & 0x20) != 0)
		{
			y -= ty - 1;
		}

		g.drawRegion(texture, frameWidth[cell], frameHeight[cell], ox, oy, transform, x + rx, y + ry, 20);
	}


	public final void drawFrameWithFlags(Painter g, int x, int y, int frame, int anchor)
	{
		drawCell(g, x, y, 0, 0, frame, anchor, -1);
	}
}
