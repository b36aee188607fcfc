package app.pager;

import app.ads.App;
import app.crossword.market.GlobalSettings;
import app.ui.Canvas2;
import app.ui.TouchEvent;
import app.ui2.Widget;

import java.util.ArrayList;

/**
 * LinearLayoutPanel: lays out its children one after another.
 *
 * Value types of a child:
 * - 1: the value is a weight of the remaining space
 * - 2: the value is a size in dp or a special size value
 * - 3: the value is a weight, the child is measured after sizing
 *
 * Special size values:
 * - -1: the min size of the child is used
 * - -2: the size of the panel is used
 * - -3: the sum of the sizes of the children of a nested panel
 * - -4: the child gets the full panel size and is measured
 * - -5: the min size of the child is used
 */
public class LayoutPanel extends Widget {

	/** value types of a child: a weight of the remaining space, a size in dp */
	public static final int STRETCH_RATIO = 1, STRETCH_HORIZONTAL = 2;

	/**
	 * Holds ChildView entries in layout order.
	 */
	protected ArrayList children = new ArrayList();
	/** should the panel refresh the layout while a setPosition operation ? */
	private boolean dirty = false;

	/**
	 * true or false: layout children vertical (on top of each other)
	 */
	protected boolean layoutVertical;

	/** sum of preferred height of all children */
	private int contentsHeight;

	private int paddingStart;
	private int spacing;

	private int paddingEnd;

	private boolean fillRest;

	private boolean weighted;

	/**
	 * a child widget with its size value and value type
	 */
	private class ChildView {
		/** the value - different meaning dependent on the type*/
		int value;
		/** type of the value*/
		int valueType;
		/** the resolved size in pixels or a special size value */
		int resolvedSize;
		/** a measured size */
		int measuredSize;
		/**
		 * the child widget
		 */
		Widget view;

		/**
		 * resolve runs here, so the dp conversion uses the panel's direction at add time.
		 */
		public ChildView(Widget view, int val, int valType) {
			this.view = view;
			this.value = val;
			this.valueType = valType;
			resolve();

		}
		void resolve() {
			// Only type 2 values are resolved. Negative values pass through unchanged as the
			// special codes.
			if (valueType == 2) {
				if(value >= 0) {
					// only resolve when not special
					if (layoutVertical) {
						resolvedSize = App.platform.getScreenMetrics().dpToPxVertical(value);
					} else {
						resolvedSize = App.platform.getScreenMetrics().dpToPx(value);
					}
				} else {
					resolvedSize = value;
				}
			}
		}
		@Override
		public String toString() {
			return "ChildView [value=" + value + ", valType="
					+ valueType + ", " + view.toString() + "]";
		}

	}

	public LayoutPanel(Widget parent, boolean vertical){
		super(parent);
		layoutVertical = vertical;
	}

	/**
	 * measure the size of a child along the layout direction.
	 *
	 * @param child the child
	 * @return the desired size
	 */
	private int measureChild(ChildView child)  {
		int result = 0;

		// In a vertical panel -1 yields the child's min width, and in a horizontal one its min
		// height.
		if (child.resolvedSize == -1) {
			if (child.view instanceof ButtonRow) {
				ButtonRow buttonRow = (ButtonRow) child.view;
				// A vertical ButtonRow is first given the panel height so it can derive its own
				// width.
				if (buttonRow.isVertical()) {
					// vertical button panel
					// must determine the width
					child.view.setSize(0, height);
				}
			}

			if (layoutVertical) {
				// measure the width if the elements layout horizontal
				result = measureHorizontal(child);
			} else {
				result = measureVertical(child);
			}
		} else if(child.resolvedSize == -2) {
			result =layoutVertical ? getWidth2() : getHeight();
		} else if(child.resolvedSize == -3) {
			// sum of all children of the nested panel
			for (ChildView subChild: (ArrayList<ChildView>) ((LayoutPanel) child.view).children) {
				result += measureChild(subChild);
			}
		} else if(child.resolvedSize == -4) {
			// size dependent text:
			// apply the full size and measure the child
			child.view.setSize(width, height);
			if(child.view instanceof LayoutPanel) {
				// A setSize leaves a nested panel marked dirty. Positioning it runs its layout
				// before its min size is read.
				child.view.setPosition(0, 0);

			}
			int size = layoutVertical ? child.view.getMinWidth() : child.view.getMinHeight();
			child.measuredSize = size;
			result =  size;
		} else if(child.resolvedSize == -5) {
			// use the known size
			if (layoutVertical) {
				result = child.view.getMinWidth();
			} else {
				// The height must be applied before the min height depends on it.
				child.view.setHeight(height);
				result = child.view.getMinHeight();
			}
		} else {
			result = child.resolvedSize;
		}

		return result;
	}

	private int measureHorizontal(ChildView child) {
		int result = child.view.getMinWidth();
		// A min width of zero or less falls back to the current height.
		if (result <= 0) {
			// no minimum width
			result = child.view.getHeight();
		}
		return result;

	}

	private int measureVertical(ChildView child) {
		int result = child.view.getMinHeight();
		if (result <= 0) {
			// no minimum height
			result = child.view.getWidth2();
		}
		return result;
	}

	/**
	 * set the padding at start and end along the layout direction
	 *
	 * @param i
	 */
	public final void setPaddingStart(int i) {
		this.paddingStart = i;
	}

	@Override
	public int getPreferredHeight() {
		// Zero until the first full layout.
		return contentsHeight;
	}

	/**
	 * minimal height: for a vertical panel the maximum of the children,
	 * else the sum of the min heights of all children
	 */
	@Override
	public int getMinHeight() {
		int result = 0;
		for (int i = 0; i < children.size(); i++) {
			ChildView child = (ChildView) children.get(i);
			if (layoutVertical) {
				if (child.view  instanceof ButtonRow) {
					ButtonRow buttonRow = (ButtonRow) child.view;
					if (buttonRow.isVertical()) {
						// vertical button panel
						// must determine the width
						child.view.setSize(0, height);
						// Reads the width the row set for itself in setSize.
						result = Math.max(result, child.view.width);

					} else {
						result = Math.max(result, child.view.getMinHeight());
					}
				} else {
					result = Math.max(result, child.view.getMinHeight());
				}
			} else {
				result += child.view.getMinHeight();
			}
		}
		return result;
	}

	//
	// widget contract
	//
	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		for (int i = 0; i < children.size(); i++) {
			ChildView child = (ChildView) children.get(i);
			if (child.view.isVisible()) {
				child.view.draw(canvas);
			}
		}

	}

	/**
	 * layout the children after a size change, else move them with the panel
	 */
	@Override
	public void setPosition(int x, int y) {
		// A full layout runs only after setSize marked the panel dirty. Otherwise children are
		// shifted by the move delta.
		if(!dirty) {
			layoutChildren(x, y);
			return;
		}
		dirty=false;
		super.setPosition(x, y);
		int childWidth = width;
		int childHeight = height;

		if (GlobalSettings.isDebug) {
			// resolve again
			for (int i = 0; i < children.size(); i++) {
				ChildView child = (ChildView) children.get(i);
				child.resolve();
			}
		}

		int numVisible = 0;
		// the size of all children with a dp size
		int weightRest = 0;
		// sum of the weights of the children with value type 1
		double sumWeights = 0;
		// sum of the weights of the children with value type 3
		double sumMinHeightUnlimited = 0;
		for (int i = 0; i < children.size(); i++) {
			ChildView child = (ChildView) children.get(i);
			if (child.view.isVisible()) {
				numVisible++;
				// measureChild may resize children (-4, -5) as a side effect.
				if (child.valueType == 2) {
					weightRest += measureChild(child);
				}
				if (child.valueType == 1) {
					sumWeights += child.value;
				}
				if (child.valueType == 3) {
					sumMinHeightUnlimited += child.value;

				}
			}
		}
		// Each padding is taken from both ends: paddingStart on the layout axis, paddingEnd across
		// it. Example: height 500, paddingStart 10 leaves 480.
		if (paddingStart > 0) {
			// safe space at start and end
			if (layoutVertical) {
				childHeight -= 2 * paddingStart;
			} else {
				childWidth -= 2 * paddingStart;
			}
		}
		if (paddingEnd > 0) {
			// safe space at start and end
			if (layoutVertical) {
				childWidth -= 2 * paddingEnd;
			} else {
				childHeight -= 2 * paddingEnd;
			}
		}
		if (spacing > 0) {
			if (layoutVertical) {
				childHeight -= spacing * (numVisible - 1); 
			} else {
				childWidth -= spacing * (numVisible - 1); 
			}
		}
		int y2 = 0;
		int allUnlimited = 0;
		if (layoutVertical) {
			y2 = y + paddingStart;
			// Space left on the layout axis after the fixed-size children. It is negative when
			// they overflow.
			allUnlimited = childHeight - weightRest;
		} else {
			y2 = x + paddingStart;
			allUnlimited = childWidth - weightRest;
		}

		/////////////////////////
		//  compute the stretch factor
		/////////////////////////
		double factor = 1;
		// Scales the fixed-size children when space remains, otherwise the measured ones.
		if (weighted) {
			// sum of the sizes of children with a dp size
			int layoutGroupHeightHoriz = 0;
			// the other children
			int sumMinHeightOther = 0;
			int workHeight = layoutVertical ? childHeight : childWidth;
			for (int i = 0; i < children.size(); i++) {
				ChildView child = (ChildView) children.get(i);
				if (child.view.isVisible()) {
					if (child.valueType == 2 && child.resolvedSize > 0) {
						layoutGroupHeightHoriz += child.resolvedSize;
					} else {
						// measure the size
						sumMinHeightOther += measureChild(child);
					}
				}
			}
			// factor for the children with a dp size
			if (allUnlimited >= 0) {
				factor = (workHeight - sumMinHeightOther) / (double)layoutGroupHeightHoriz;
			} else {
				// or other items
				factor = (workHeight - layoutGroupHeightHoriz) / (double)sumMinHeightOther;
			}
		} else {
			// Example: fixed sizes 600 in 500 px give a factor of 500 / 600 ≈ 0.83. Weighted
			// children then get 0.
			if (!fillRest && allUnlimited < 0) {
				// shrink the children to fit into the panel
				int availableSize = weightRest + allUnlimited;
				factor = availableSize / (double) weightRest;
				allUnlimited = 0;
			}
		}
		/////////////////////////
		// size the children with value type 3
		/////////////////////////
		if (sumMinHeightUnlimited > 0 && allUnlimited > 0) {
			// there is space for limited height elements
			double sumAllWeights = sumMinHeightUnlimited + sumWeights;
			for (int i = 0; i < children.size(); i++) {
				ChildView child = (ChildView) children.get(i);
				if (child.view.isVisible()) {
					if (child.valueType == 3) {
						// Type 3 and type 1 weights share the space. Example: 300 px with weights
						// 1 and 2 gives 100. allUnlimited then drops by the measured size, so
						// later children divide what is left.
						int height = (int) Math.floor(allUnlimited * (double) child.value / sumAllWeights);
						if (layoutVertical) {
							child.view.setSize(this.width, height);
						} else {
							child.view.setSize(height, this.height);
						}
						if(child.view instanceof LayoutPanel) {
							child.view.setPosition(0, 0);

						}

						int size = layoutVertical ? child.view.getMinWidth() : child.view.getMinHeight();
						child.measuredSize = size;
						allUnlimited -= child.measuredSize;
						// Overrides the child's height with the measured size in both directions.
						child.view.height = child.measuredSize;
					} 
				}
			}
		}

		/////////////////////////
		// resize all 'stretchable' widgets: set the actual size depending on the given weight
		/////////////////////////
		// fill the rest
		contentsHeight = 0;
		for (int i = 0; i < children.size(); i++) {
			ChildView child = (ChildView) children.get(i);
			if (child.view.isVisible()) {
				if (child.valueType == 1) {
					// number of pixels for a weighted item, not negative
					child.resolvedSize = Math.max((int)Math.round(child.value / sumWeights * allUnlimited), 0);
				}
				// and now the position and the size
				int size = child.measuredSize;
				// measuredSize is never reset here, so a value from an earlier layout also skips
				// sizing.
				if (size == 0) {
					// was not set yet
					if (weighted) {
						// When shrinking, negative values are scaled and others keep their size.
						// When growing, the roles swap.
						if (factor < 1.0) {
							if (child.value >= 0) {
								// keep the measured size
								size = measureChild(child);
							} else {
								// apply factor
								size = (int)(measureChild(child) * factor);
							}
						} else {
							if (child.value < 0) {
								// keep the measured size
								size = measureChild(child);
							} else {
								// apply factor
								size = (int)(measureChild(child) * factor);
							}	
						}
					} else {
						size = (int)(measureChild(child) * factor);
					}
					if (layoutVertical) {
						child.view.setSize(childWidth, size);
						child.view.setPosition(x + paddingEnd, y2);
					} else {
						child.view.setSize(size, childHeight);
						child.view.setPosition(y2, y + paddingEnd);
					}
					// A -4 child is measured again at its new size so the advance matches it.
					if (size == 0 || child.resolvedSize == -4) {
						size = (int)(measureChild(child) * factor);
					}
					// y2 is the running offset on the layout axis, x for a horizontal panel.
					y2 += (size + spacing);
				} else {
					// the size was measured before
					if (layoutVertical) {
						child.view.setPosition(x + paddingEnd, y2);
					} else {
						child.view.setPosition(y2, y + paddingEnd);
					}
					y2 += (child.measuredSize + spacing);
				}
				// get the effective height 
				if(layoutVertical) {
					// Vertical panels add up the heights, horizontal ones keep the tallest.
					if(child.valueType == 3) {
						// the size was measured before
						contentsHeight += child.measuredSize;
					} else {
						// use the preferred height of the child
						contentsHeight += child.view.getPreferredHeight();
					}
				} else {
					contentsHeight = Math.max(child.view.getPreferredHeight(), contentsHeight);
				}
			}
		}
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// The next setPosition runs a full layout.
		this.dirty=true;
	}

	public final void setSpacing(int trackSpacing) {
		this.spacing = trackSpacing;
	}

	public void addChild(Widget view, int value, int type) {
		children.add(new ChildView(view, value, type));
	}

	public void insertChild(Widget view, int value, int type, int index) {
		children.add(index, new ChildView(view, value, type));
	}
	/**
	 * The change is applied at the next setSize followed by setPosition.
	 */
	public void updateChild(int index, int value, int type) {
		ChildView child = (ChildView) children.get(index);
		child.value = value;
		child.valueType = type;
		child.resolve();
	}

	public void updateChildByView(Widget view, int value, int type) {
		for (int i = 0; i < children.size(); i++) {
			ChildView child = (ChildView) children.get(i);
			if(child.view == view) {
				child.value = value;
				child.valueType = type;
				child.resolve();
				break;
			}
		}
	}

	@Override
	public String toString() {
		return "LayoutPanel [numChildren=" + children.size() + ", layoutVertical="
		+ layoutVertical + ", contentsHeight="
		+ contentsHeight + ", " + super.toString() + "]";
	}
	public void clearChildren() {
		children.clear();

	}
	/**
	 * replace the widget of the first child showing oldWidget
	 */
	public void replaceChild(Widget oldWidget, Widget newWidget) {
		for (int i = 0; i < children.size(); i++) {
			ChildView child = (ChildView) children.get(i);
			if (child.view == oldWidget) {
				child.view = newWidget;
				break;
			}
		}

	}
	@Override
	public void onTouchEvent(TouchEvent event) {
		// When the content is taller than the panel, touches outside its bounds are still passed
		// on.
		if(containsPointer(event) ||  height < contentsHeight) {
			for (int i = 0; i < children.size(); i++) {
				ChildView child = (ChildView) children.get(i);
				if (child.view.isVisible()) {
					child.view.onTouchEvent(event);
					if(event.isConsumed()) {
						return;
					}
				}
			}
		}
	}
	
	public final void setPaddingEnd(int i) {
		this.paddingEnd =  i;
	}


	/**
	 * true: the children are not shrunk when they do not fit into the panel
	 * @param b
	 */
	public void setFillRest(boolean b) {
		fillRest = b;
	}

	/**
	 * move the children with the panel. Called from setPosition
	 */
	public void layoutChildren(int x, int y) {
		// Delta from the old position. Dirty children do a full layout at their new place.
		int deltaX = x - posX;
		int deltaY = y - posY;
		super.setPosition(x, y);
		for (int i = 0; i < children.size(); i++) {
			ChildView child = (ChildView) children.get(i);
			Widget view = child.view;
			view.setPosition(view.posX + deltaX, view.posY + deltaY);
		}
	}
	
}
