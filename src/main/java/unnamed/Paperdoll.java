/*
 * Loads a paperdoll, a set of layers whose frames are lists of positioned parts, and draws one
 * frame of one layer by drawing each part from a PackedImage. The constructor reads a string
 * symbol table and then the layers. Parts refer to symbols by index for both their image name and
 * their frame name. Images are attached afterwards with addPart under a symbol name, and draw
 * skips any part whose image was not added. copyFrom shares the loaded arrays, table and symbols
 * with the source rather than duplicating them.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class Paperdoll implements ExtendedCodeTables
{
	int width;
	int height;

	/**
	 * Holds the largest part count found in any single frame.
	 */
	private int maxFrameCount;

	Layer[] layers;
	/**
	 * Maps symbol names to the PackedImage drawn for them; only the loading constructor creates
	 * this table, and addPart needs it.
	 */
	private Hashtable parts;
	// (String symbolName, PackedImage imageData)

	private Vector symbols;



	public Paperdoll() { }

	public Paperdoll(int resourcePaperDoll)
	{
		parts = new Hashtable(0);
		maxFrameCount = 0;

		try
		{
			DataInputStream dataBuffer = new DataInputStream(new ResourceLoader(resourcePaperDoll));
			System.out.println("Loading paperdoll... res id: " + resourcePaperDoll);

			readSymbols(dataBuffer);
			readLayers(dataBuffer);
			dataBuffer.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public final void copyFrom(Paperdoll source)
	{
		width = source.width;
		height = source.height;
		maxFrameCount = source.maxFrameCount;

		layers = source.layers;
		parts = source.parts;
		symbols = source.symbols;
	}


	public final void addPart(String partName, PackedImage part)
	{
		parts.put(partName, part);
	}


	public final void draw(Painter g, int layer, int frame, int x, int y, int anchor, int transform)
	{
		// Out-of-range layer and frame numbers are clamped to the last one; frame 9 of a 6-frame
		// layer draws frame 5.
		int l = Math.min(layer, layers.length - 1);

		// Anchoring uses the whole doll's width and height, not the size of any single part.
		if ((anchor & 0x01) != 0)
		{
			x -= width / 2;
		}
		else if ((anchor & 0x08) != 0)
		{
			x -= width;
		}
		if ((anchor & 0x02) != 0)
		{
			y -= height / 2;
		}
		else if ((anchor & 0x20) != 0)
		{
			y -= height;
		}

		Layer currentLayer = layers[l];

		int f = Math.min(frame, currentLayer.frames.length - 1);
		Frame frame1 = currentLayer.frames[f];

		Part[] part = frame1.parts;
		int i;
		// Under transform 2, x is shifted by the full width first, so the mirrored offsets x -
		// part.x stay inside the doll's box.
		if (transform == 2)
		{
			x += width;
		}

		for (i = 0; i < part.length; i++)
		{
			Part thisPart = part[i];

			// imageName and frameName are indices into the symbol table, not strings.
			String symbolName = (String)symbols.elementAt(thisPart.imageName);

			PackedImage packedImg = (PackedImage)parts.get(symbolName);
			if (packedImg == null)
			{
				continue;
			}

			int shiftX = 0;
			int shiftY = 0;

			switch (transform)
			{
				case 0:
				{
					shiftX = x + thisPart.x;
					shiftY = y + thisPart.y;
					break;
				}

				case 2:
				{
					shiftX = x - thisPart.x;
					shiftY = y + thisPart.y;
					break;
				}

				case 3:
				{
					shiftX = x + (width - thisPart.x);
					shiftY = y + (height - thisPart.y);
					break;
				}

				case 5:
				{
					shiftX = x + (height - thisPart.y);
					shiftY = y + thisPart.x;
					break;
				}

				case 6:
				{
					shiftX = x + thisPart.y;
					shiftY = y + (width - thisPart.x);
					break;
				}

				default:
				{
					break;
				}
			}

			String partName = (String)symbols.elementAt(thisPart.frameName);

			// The frame name selects a grid in the image, whose first cell is drawn centred on
			// both axes (anchor 3). A name missing from namedFrames yields null, and intValue then
			// throws.
			Integer frameNdx = (Integer)packedImg.namedFrames.get(partName);
			packedImg.drawCell(g, shiftX, shiftY, frameNdx.intValue(), 0, 0, 3, transform);
		}
	}


	private void readSymbols(DataInputStream dataBuffer)
	{
		try
		{
			int symbolsCount = MathUtil.readInt(dataBuffer);
			symbols = new Vector(symbolsCount);

			String symbol;

			for (int i = 0; i < symbolsCount; i++)
			{
				symbol = dataBuffer.readUTF();
				symbols.addElement(symbol);
			}
		}
		catch (Exception e)
		{
			// The error is only printed; symbols keeps whatever was read before the failure.
			System.out.println("readSymbolsTable() threw an exception");
		}
	}


	/**
	 * Each part is read as imageName, frameName, x and y, in the order the Part constructor takes
	 * them, and each frame's part list is followed by its duration.
	 */
	private void readLayers(DataInputStream dataBuffer)
	{
		width = MathUtil.readInt(dataBuffer);
		height = MathUtil.readInt(dataBuffer);

		int layersCount = MathUtil.readInt(dataBuffer);
		layers = new Layer[layersCount];

		Layer[] currLayers = layers;

		for (int i = 0; i < layersCount; i++)
		{
			currLayers = layers;
			int ndx = i;

			int framesCount = MathUtil.readInt(dataBuffer);

			Layer layer = new Layer();
			layer.frames = new Frame[framesCount];
			Frame[] layerFrames = layer.frames;

			for (int j = 0; j < framesCount; j++)
			{
				layerFrames = layer.frames;
				int frameNdx = j;

				int partsCount = MathUtil.readInt(dataBuffer);

				Frame frame = new Frame();
				frame.parts = new Part[partsCount];
				Part[] frameParts = frame.parts;

				for (int k = 0; k < partsCount; k++)
				{
					frameParts = frame.parts;

					frameParts[k] =
						new Part((short)MathUtil.readInt(dataBuffer),
										(short)MathUtil.readInt(dataBuffer),
										(short)MathUtil.readInt(dataBuffer),
										(short)MathUtil.readInt(dataBuffer));
				}

				frame.duration = MathUtil.readInt(dataBuffer);

				layerFrames[j] = frame;
				maxFrameCount = Math.max(layer.frames[j].parts.length, maxFrameCount);
			}

			currLayers[ndx] = layer;
		}
	}
}
