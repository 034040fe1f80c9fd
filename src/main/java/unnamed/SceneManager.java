/*
 * Loads screen layouts from binary resources, keeps a global image cache and a stack of earlier
 * screens, and drives screen changes. The constructor reads a shared table of typed properties.
 * readWidget applies that table as defaults to every widget, then uses it as the id table for
 * decoding per-widget overrides. Changing screen pushes the current one on the stack and parks the
 * new one in nextScreen; update swaps it in once the current screen's phase reads 1. runCommands
 * turns comma-separated nav targets into stack moves, screen loads, visibility toggles and focus
 * changes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class SceneManager implements Constants{

	public MathUtil game;
	/**
	 * Property table read by loadProperties, used both as defaults for every widget and as the id
	 * table for override decoding.
	 */
	private Attribute[] properties;
	
	/** current scene */
	public Panel currentScreen;
	/** scene scheduled to become active soonish */
	public Panel nextScreen;
	/** currently loaded images */
	public Hashtable imageCache;
	/** scene history */
	public Stack screenStack;

	/**
	 * Name recorded by requestScene; loadRequestedScreen consumes it and sets it back to null.
	 */
	public String sceneName;
	public boolean transitioning = false;
	public int screenWidth, screenHeight;

	public ImageWrapper backgroundTile;

	public int viewWidth, viewHeight;

	/**
	 * Offsets Game.random's result by lowerBound, so randomRange(5, 10, s) returns 5 plus
	 * Game.random(5, s).
	 */
	public static int randomRange(int lowerBound, int upperBound, int seed) {
		int range = upperBound - lowerBound;
		int randomValue = Game.random(range, seed);
		return lowerBound + randomValue;
	}

	public int loadStatus;
	/**
	 * Decodes a little-endian base-128 integer: each byte with the high bit set adds its low seven
	 * bits at the current shift, and the first byte without it ends the value. The bytes 0x96 0x01
	 * give 22, then 1 shifted by 7, which makes 150. A read error is printed rather than thrown.
	 */
	static int readVarInt(DataInputStream stream) {
		int result = 0;
		int shift = 0;
		byte b = 0;
		try {
			while (((b = stream.readByte()) & 0x80) != 0) {
				result |= (b & 0x7F) << shift;
				shift += 7;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		result |= b << shift;
		return result;
	}

	/**
	 * Reads one value whose encoding is chosen by the type name. A long is read and dropped, so
	 * the Attribute holds only its key, and an unknown type reads nothing and stores an empty
	 * string. The type name is kept in secondary so that readWidget can decode later overrides of
	 * the same key.
	 */
	private static Attribute readProperty(DataInputStream stream, String key, String type) {
		Attribute variable = null;
		try {
			if (type.compareTo("string") == 0) {
				variable = new Attribute(key, stream.readUTF().intern());
			} else if (type.compareTo("byte") == 0) {
				variable = new Attribute(key, stream.readByte());
			} else if (type.compareTo("short") == 0) {
				variable = new Attribute(key, stream.readShort());
			} else if (type.compareTo("int") == 0) {
				variable = new Attribute(key, stream.readInt());
			} else if (type.compareTo("long") == 0) {
				stream.readLong();
				variable = new Attribute(key);
			} else if (type.compareTo("number") == 0) {
				variable = new Attribute(key, readVarInt(stream));
			} else if (type.compareTo("boolean") == 0 || type.compareTo("bool") == 0) {
				variable = new Attribute(key, stream.readBoolean());
			} else {
				variable = new Attribute(key, "");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		variable.secondary = type;
		return variable;
	}

	public SceneManager(MathUtil game, int screenWidth, int screenHeight) {
		this.game = game;
		this.screenStack = new Stack();
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		// loadProperties must run before any loadScreen, because readWidget needs the property
		// table.
		loadProperties();
	}

	/**
	 * The format is a varint count of type names, then the names, then a varint count of
	 * properties, then for each property a key, a one-byte index into the type names and the
	 * value. The call also resets imageCache, dropping every cached image. Errors are printed, not
	 * thrown.
	 */
	public final void loadProperties() {
		this.imageCache = new Hashtable(20);
		try {
			ResourceLoader stream = new ResourceLoader(139);
			DataInputStream dataIn = new DataInputStream(stream);			
			int typeCount = readVarInt(dataIn);
			String[] typeNames = new String[typeCount];
			for (int i = 0; i < typeCount; i += 1) {
				typeNames[i] = dataIn.readUTF().intern();
			}
			int propertyCount = readVarInt(dataIn);
			this.properties = new Attribute[propertyCount];
			for (int i = 0; i < propertyCount; i += 1) {
				String key = dataIn.readUTF().intern();
				byte typeIndex = dataIn.readByte();
				String type = typeNames[typeIndex];
				this.properties[i] = readProperty(dataIn, key, type);
			}
			dataIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name is not used here, so every screen comes back as a plain Panel unless a subclass
	 * overrides this method.
	 */
	public Panel createScreen(String name) {
		Panel screen = new Panel(this);
		return screen;
	}

	/**
	 * Reads name.bin: the screen width, the height and a root child count, then each root widget
	 * tree. Roots are relaid out only after the whole file is read; then onLoad runs and the focus
	 * found while reading is focused. On an exception the trace is printed and the partly filled
	 * screen is still returned.
	 */
	public final Panel loadScreen(String name) {
		Panel screen = createScreen(name);
		screen.label = name;
		// onBlur runs before any widget exists, so it cannot rely on the layout.
		screen.onBlur();

		screen.screenWidth = this.screenWidth;
		screen.screenHeight = this.screenHeight;

		Vector rootChildren = new Vector();
		int sceneItemIndex = Game.findResource(new StringBuffer().append(name).append(".bin").toString());
		try {
			ResourceLoader stream = new ResourceLoader(sceneItemIndex);
			DataInputStream dataIn = new DataInputStream(stream);
			screen.width = readVarInt(dataIn);
			screen.height = readVarInt(dataIn);
			int sceneChildCount = readVarInt(dataIn);
			for (int i = 0; i < sceneChildCount; i++) {
				Widget child = this.readWidget(dataIn, screen, this.properties, null);
				rootChildren.addElement(child);
			}
			dataIn.close();

			screen.children = new Widget[rootChildren.size()];
			for (int i = 0; i < rootChildren.size(); i++) {
				Widget child = (Widget)rootChildren.elementAt(i);
				
				child.relayout();
				screen.children[i] = child;
			}
			screen.onLoad();
		} catch (Exception e) {			
			e.printStackTrace();
		}
		if (screen.focus != null) {
			screen.focus.focus();
		}
		return screen;
	}

	private Widget readWidget(DataInputStream stream, Panel screen, Attribute[] properties, Widget parent) {
		Widget widget = new Widget("");
		widget.panel = screen;
		widget.parent = parent;
		// Every widget starts from all the shared defaults, which the values read next override.
		for (int i = 0; i < properties.length; i++) {
			Attribute property = properties[i];
			widget.applyAttribute(property);
		}

		int prId;
		// Each override is a property id, an index into the shared table that supplies the name
		// and type, followed by the value; reading stops when readVarInt yields -1.
		while ((prId = readVarInt(stream)) != -1) {
			Attribute prototypeProp = properties[prId];
			Attribute property = readProperty(stream, prototypeProp.name, prototypeProp.secondary);
			widget.applyAttribute(property);
		}

		// A widget without an image name skips all asset loading.
		if (widget.image.length() == 0) {
			widget.type = -1;
		}

		switch (widget.type) {
			case -1: {
				break;
				}
			case 0: // plain image
				// Type 0 looks in the global cache, then in the screen's own registry, and loads
				// and caches the png globally only when neither has it.
				if (this.imageCache.containsKey(widget.image)) {
					CacheEntry entry = (CacheEntry)this.imageCache.get(widget.image);
					widget.content = entry.image;
				} else if (screen.registry.containsKey(widget.image)) {
					CacheEntry entry = (CacheEntry)screen.registry.get(widget.image);
					widget.content = entry.image;
				} else {
					int resource = Game.findResource(new StringBuffer().append(widget.image).append(".png").toString());
					System.out.println(new StringBuffer().append("loading image : ").append(widget.image).append(" returned : ").append(resource).toString());
					widget.content = ResourceLoader.loadImage(resource);
					this.imageCache.put(widget.image, new CacheEntry(widget.content));
				}
				
				break;
			case 1: // packed image (.png + .pck)
			case 5:
				if (this.imageCache.containsKey(widget.image)) {
					// Here the cache holds the PackedImage itself, not a CacheEntry, so this cast
					// holds only for names cached by type 1 or 5 widgets; likewise the CacheEntry
					// casts hold only for names cached by the other types.
					widget.animation = (PackedImage)this.imageCache.get(widget.image);
				} else {
					int pngIndex = Game.findResource(new StringBuffer().append(widget.image).append(".png").toString());
					int pckIndex = Game.findResource(new StringBuffer().append(widget.image).append(".pck").toString());
					System.out.println(new StringBuffer().append("loading image : ").append(widget.image).toString());
					System.out.println(new StringBuffer().append("PNG : ").append(pngIndex).append(" PCK : ").append(pckIndex).toString());
					widget.animation = new PackedImage(pngIndex, pckIndex);					
					this.imageCache.put(widget.image, widget.animation);
				}
				break;
			case 2: // image with .rff data
			case 3:
			case 4:
				// A cache hit copies only the font Holder, while a fresh load also sets content
				// from the png and caches both. A failure prints the screen label and image name
				// and leaves the widget without a font.
				if (this.imageCache.containsKey(widget.image)) {
					CacheEntry entry = (CacheEntry)this.imageCache.get(widget.image);
					widget.textSource = entry.sprite;
				} else {
					try {
						int pngIndex = Game.findResource(new StringBuffer().append(widget.image).append(".png").toString());
						int rffIndex = Game.findResource(new StringBuffer().append(widget.image).append(".rff").toString());
						byte[] rffData = ResourceLoader.loadBytes(rffIndex);
						widget.content = ResourceLoader.loadImage(pngIndex);
						widget.textSource = new Holder(TextLoader.createFont(widget.content, rffData));
						this.imageCache.put(widget.image, new CacheEntry(widget.textSource, widget.content));
					} catch (Exception e) {
						System.out.println(new StringBuffer().append("error in menu ").append(screen.label).toString());
						System.out.println(new StringBuffer().append("with image ").append(widget.image).toString());
					}
				}
				break;
			default:
				break;
		}

		// Children are read after the parent's own values, so the parent chain is complete when a
		// child checks visibility. Each child is also stored in properties under its name, for
		// lookups such as properties.get("text").
		int childCount = readVarInt(stream);
		for (int i = 0; i < childCount; i++) {
			Widget child = this.readWidget(stream, screen, properties, widget);
			widget.children.addElement(child);
			widget.properties.put(child.name, child);
		}

		// A widget registers only after its whole subtree, so when names repeat, the widget that
		// finishes first keeps the name.
		if (!screen.widgetsByName.containsKey(widget.name)) {
			screen.widgetsByName.put(widget.name, widget);
		}

		// the first visible type 5 widget gets the focus
		if (widget.type == 5 && screen.focus == null) {
			// A widget counts as visible only when it and every ancestor have visible set. Because
			// widgets finish in post-order, a qualifying descendant takes the focus before its
			// ancestors.
			Widget ancestor = widget.parent;
			boolean visible = widget.visible;
			while (ancestor != null) {
				if (!ancestor.visible) {
					visible = false;
					break;
				}
				ancestor = ancestor.parent;
			}
			if (visible) {
				screen.focus = widget;
				widget.focus();
			}
		}
		return widget;
	}

	/**
	 * ingame loads at once. Any other name is only recorded, and the current screen gets phase 2
	 * with finished cleared; sceneName stays set until loadRequestedScreen consumes it.
	 */
	public final void requestScene(String sceneName) {
		if (sceneName.equals("ingame")) {
			this.sceneName = sceneName;
			this.loadRequestedScreen();
		} else {
			this.sceneName = sceneName;
			this.transitioning = false;
			if (this.currentScreen != null) {
				this.currentScreen.finished = false;
				this.currentScreen.phase = 2;
			}
		}
	}

	public final void loadRequestedScreen() {
		// The new screen is loaded now. If one is already showing, the new screen waits in
		// nextScreen while the current one transitions out, and update performs the swap.
		Panel screen = this.loadScreen(this.sceneName);
		if (this.currentScreen != null) {
			this.screenStack.push(this.currentScreen);
			this.nextScreen = screen;
			this.currentScreen.transitionOut();
		} else {
			this.showScreen(screen);
		}
		this.sceneName = null;
	}

	/**
	 * With no current screen the new one is shown immediately through onShow and transitionIn;
	 * otherwise it waits in nextScreen, as in loadRequestedScreen.
	 */
	public final void showScreen(Panel screen) {
		System.out.println(new StringBuffer().append("Setting ").append(screen.label).toString());
		if (this.currentScreen != null) {
			this.currentScreen.transitionOut();
			this.screenStack.push(this.currentScreen);
			this.nextScreen = screen;
		} else {
			this.currentScreen = screen;
			screen.onShow();
			this.currentScreen.transitionIn();
		}
	}

	/**
	 * Does nothing on an empty stack. The popped screen becomes nextScreen and the current one
	 * transitions out; the current screen is not pushed back.
	 */
	public final void popScreen() {
		if (this.screenStack.size() > 0) {
			this.currentScreen.onHide();
			this.nextScreen = (Panel)this.screenStack.pop();
			this.currentScreen.active = true;
			this.currentScreen.transitionOut();
		}
	}

	public final void update(int delta) {
		if (this.currentScreen != null) {
			this.currentScreen.update(delta);
			// The swap happens only while nextScreen is set and the current screen's phase is 1,
			// and onShow then transitionIn run on the new screen.
			if (this.nextScreen != null && this.currentScreen.phase == 1) {
				this.currentScreen = this.nextScreen;
				this.currentScreen.onShow();
				this.currentScreen.transitionIn();
				this.nextScreen = null;
			}
		}
	}

	public void render(Painter painter) {
		// Stack elements are painted from index 0, the oldest, upward, and only those with active
		// set; the current screen is painted last, on top.
		for (int i = 0; i < this.screenStack.size(); i++) {
			Panel screen = (Panel)this.screenStack.elementAt(i);
			if (screen.active) {
				screen.paint(painter, 0, 0, 255);
			}
		}

		if (this.currentScreen != null) {
			this.currentScreen.paint(painter, 0, 0, 255);
		}
	}

	public final void handleInput(Coordinate input) {
		if (this.currentScreen != null) {
			// Input goes only to the current screen, and its result is ignored.
			this.currentScreen.handleButton(input);
		}
	}
	
	/**
	 * Splits navTarget on commas and runs each item in order. The screen's handleCommand sees each
	 * item first, and unclaimed items are matched against the built-in verbs; play and exit return
	 * true at once and skip any remaining items.
	 */
	public final boolean runCommands(Panel screen, Widget widget, String navTarget) {
		boolean handled = false;
		// itemCount is one plus the commas found by the scan. For "set menu,toggle box" the comma
		// at 8 is found, the next search returns -1, and the count is 2.
		int itemCount = 1;
		int itemIndex = navTarget.indexOf((int)',');
		while (itemIndex > 0 && itemIndex < navTarget.length() - 1) {
			itemIndex = navTarget.indexOf((int)',', itemIndex + 1);
			itemCount ++;
		}

		String[] items = new String[itemCount];
		int start = 0;
		int end = navTarget.indexOf((int)',');
		if (end == -1) {
			end = navTarget.length();
		}

		// Each slice ends at the next comma or at the end of the string, so the example yields
		// "set menu" and "toggle box".
		for (int i = 0; i < itemCount; i++) {
			items[i] = navTarget.substring(start, end);
			start = end + 1;
			end = navTarget.indexOf((int)',', start);
			if (end == -1) {
				end = navTarget.length();
			}
		}

		for (int i = 0; i < itemCount; i++) {
			String item = items[i];
			if (screen.handleCommand(widget, item)) {
				handled = true;
				continue;
			}
			if (item.compareTo("play") == 0) {
				return true;
			}
			if (item.compareTo("exit") == 0) {
				return true;
			} 
			// "back" alone pops one screen. "back name" drops screens until the current one is
			// labelled name or the stack is empty, calling onHide on each one it leaves, then runs
			// transitionIn on the screen it reached without going through nextScreen.
			if (item.startsWith("back")) {
				int l = item.length();
				if (l > 5) {
					String targetName = item.substring(5);
					SceneManager manager = this;

					while (manager.screenStack.size() > 0 && manager.currentScreen.label.compareTo(targetName) != 0) {
						manager.currentScreen.onHide();
						manager.currentScreen = (Panel)manager.screenStack.pop();
					}
					manager.currentScreen.transitionIn();
				} else {
					this.popScreen();
				}
				handled = true;
				continue;
			} 
			if (item.startsWith("set ")) {
				this.showScreen(this.loadScreen(item.substring(4)));
				handled = true;
				continue;
			}
			if (item.startsWith("toggle ")) {
				String targetName = item.substring(7);
				Widget target = (Widget)screen.widgetsByName.get(targetName);
				if (target != null) {
					if (target.hiding) {
						target.show();
					} else {
						target.hide();
					}
				}
				handled = true;
				continue;
			} 
			// select does not mark the command handled. It stores the old focus on the target and
			// passes the target to pushWidget when the target is not visible.
			if (item.startsWith("select ")) {
				String targetName = item.substring(7);
				Widget target = (Widget)screen.widgetsByName.get(targetName);
				if (target != null) {
					target.previousFocus = screen.focus;
					if (screen.focus != null) screen.focus.unfocus();
					target.focus();
					screen.focus = target;
					if (!target.visible) {
						screen.pushWidget(target);
					}
				}
				continue;
			} 
			// Runs the focused widget's navSelect string as a nested command list, so a focused
			// widget must exist.
			if (item.compareTo("activate") == 0) {
				this.runCommands(screen, screen.focus, screen.focus.navSelect);
				continue;
			}
			// scroll_x only calls Game.scrollStep and discards its result, while scroll_y stores
			// the result on the widget.
			if (item.startsWith("scroll_x ")) {
				Game.scrollStep(Integer.parseInt(item.substring(9)));
				continue;
			}
			if (item.startsWith("scroll_y ")) {
				widget.scrollSpeed = Game.scrollStep(Integer.parseInt(item.substring(9)));
				continue;
			}
		}
		return handled;
	}

	/**
	 * Loads name.png into the global cache; a negative resource index leaves the cache unchanged.
	 */
	public final void cacheImage(String imageName) {
		int resource = Game.findResource(new StringBuffer().append(imageName).append(".png").toString());
		if (resource >= 0) {
			this.imageCache.put(imageName, new CacheEntry(ResourceLoader.loadImage(resource)));
		}
	}
}
