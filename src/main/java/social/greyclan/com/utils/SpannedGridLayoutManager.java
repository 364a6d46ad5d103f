package social.greyclan.com.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import social.greyclan.com.R;

/**
 * A layout manager that allows you to create grid layouts with cells that can span multiple rows and/or columns.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {
	// config
	private int spanCount = 1;
	/**
	 * Cell width divided by cell height. A ratio of 2 makes a 200 px wide cell 100 px tall.
	 */
	private float aspectRatio = 1f;

	// layout state
	private SparseArray<CellInfo> cellInfos; // maps adapter positions to [row, column] of first spot
	/**
	 * Rows covered only by the lower part of a tall cell repeat the start position of the row
	 * where that cell begins. getNextRowStart relies on this to skip them.
	 */
	private List<Integer> rowStartPositions; // maps row to the first adapter position laid out in that row
	private int cellHeight; // (approximate) height of each cell in the RecyclerView

	// visible pages state
	private int firstVisiblePosition;
	private int firstVisibleRowStart;
	private int lastVisiblePosition;
	private int lastVisibleRowStart;

	// grid geometry
	private int[] columnOffsets; // x coordinate of the left end of each column
	private int rowCount; // total rows in this data set

	// reused to hold the item decoration insets while measuring a child
	private final Rect itemDecorRect = new Rect();
	private SpanSizeLookup spanSizeLookup = position -> SpanSize.DEFAULT; // 1x1 cells until one is set

	@Keep
	public SpannedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpannedGridLayoutManager, defStyleAttr, defStyleRes);
		spanCount = array.getInt(R.styleable.SpannedGridLayoutManager_gridSpanCount, spanCount);
		// Throws if the attribute is missing or not in "w:h" form, so inflation fails without a
		// valid ratio.
		parseAspectRatio(array.getString(R.styleable.SpannedGridLayoutManager_aspectRatio));
		array.getInt(R.styleable.SpannedGridLayoutManager_android_orientation, 1); // orientation, read but not used

		array.recycle();

		setAutoMeasureEnabled(true);
	}

	/**
	 * Gives out the remainder of availableWidth / spanCount one pixel at a time, so the last
	 * offset ends exactly at the right edge. With width 11 and 3 columns, the widths are 4, 3, 4.
	 * The array holds spanCount + 1 entries.
	 */
	private void computeColumnOffsets() {
		columnOffsets = new int[spanCount + 1];
		final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		columnOffsets[0] = getPaddingLeft();

		int widthPerCell = availableWidth / spanCount; // width of any fixed cell
		int forwardError = 0; // keeps track of round off errors

		for (int i = 1; i <= spanCount; i++) {
			int cellWidth = widthPerCell;
			forwardError += availableWidth % spanCount;

			if (forwardError > 0 && spanCount - forwardError < availableWidth % spanCount) {
				cellWidth++;
				forwardError -= spanCount;
			}

			columnOffsets[i] = columnOffsets[i - 1] + cellWidth;
		}
	}

	/**
	 * Places items in adapter order, left to right. The current row only moves forward, so gaps
	 * left behind are never filled. columnFreeRow[c] is the first row in column c that is not
	 * covered by a taller cell.
	 */
	private void assignCellPositions(RecyclerView.Recycler recycler, RecyclerView.State state) {
		int itemCount = state.getItemCount();
		cellInfos = new SparseArray<>(itemCount);
		rowStartPositions = new ArrayList<>();
		addRowStart(0, 0);

		SpanSize spanSize;
		int row = 0;
		int column = 0;
		int[] columnFreeRow = new int[spanCount]; // keeps track of the first free row in each column

		for (int position = 0; position < itemCount; position++) {
			int adapterPosition = recycler.convertPreLayoutPositionToPostLayout(position);
			// NO_POSITION falls back to the span stored on an attached child, or to 1x1.
			if (adapterPosition != RecyclerView.NO_POSITION) {
				spanSize = spanSizeLookup.getSpanSize(adapterPosition);
			} else {
				spanSize = getSpanSize(position);
			}

			// Clamping lets an over-wide cell still fit in one row, so the placement loop can
			// finish.
			if (spanSize.spanX > spanCount) {
				spanSize.spanX = spanCount;
			}

			if (column + spanSize.spanX > spanCount) { // the cell doesn't fit in the current row
				row++;
				addRowStart(row, position);
				column = 0;
			}

			boolean placed = false;
			while (!placed) {
				// This column is still covered by a tall cell from an earlier row, so try the next
				// column.
				if (columnFreeRow[column] > row) {
					column++;

					if (column + spanSize.spanX > spanCount) {
						row++;
						addRowStart(row, position);
						column = 0;
					}
				} else { // found a big enough spot
					cellInfos.put(position, new CellInfo(row, spanSize.spanY, column, spanSize.spanX));

					for (int d = 0; d < spanSize.spanX; d++) {
						columnFreeRow[column + d] = row + spanSize.spanY;
					}

					// Rows reached only by this tall cell get the same start position, so
					// getNextRowStart treats them as part of this row.
					if (spanSize.spanY > 1) {
						int startPosition = getRowStartPosition(row);
						for (int spannedRow = 1; spannedRow < spanSize.spanY; spannedRow++) {
							int nextRow = row + spannedRow;
							addRowStart(nextRow, startPosition);
						}
					}

					column += spanSize.spanX;
					placed = true;
				}
			}
		}

		// The row count is the deepest occupied row over all columns, including tall cells that
		// reach below the last row start.
		rowCount = columnFreeRow[0];
		for (int i = 1; i < spanCount; i++) {
			if (columnFreeRow[i] > rowCount) {
				rowCount = columnFreeRow[i];
			}
		}
	}

	/**
	 * Cell height is the cell width divided by the aspect ratio. For example, 1080 px over 3 spans
	 * at ratio 1.5 gives 360 px wide and 240 px tall.
	 */
	private void updateCellSize() {
		int widthAvailable = (getWidth() - getPaddingLeft() - getPaddingRight());
		int widthPerCell = (int) Math.floor(widthAvailable / spanCount);
		float heightPerCell = (int) Math.floor(widthPerCell * (1f / aspectRatio));
		cellHeight = (int) heightPerCell;

		computeColumnOffsets();
	}

	private int getRowStartPosition(int row) {
		return rowStartPositions.get(row);
	}

	/**
	 * Returns the last position before the next distinct row start, or the last item for the final
	 * row. With starts [0, 3, 3, 5], row 0 ends at 2 and row 1 ends at 4.
	 */
	private int getRowEndPosition(int row, RecyclerView.State state) {
		int nextRow = getNextRowStart(row);
		int rowEndPosition = nextRow != getRowStartCount() ? getRowStartPosition(nextRow) : state.getItemCount();
		return rowEndPosition - 1;
	}

	/**
	 * Finds the latest row that can be first while still filling the view: ceil(getHeight() / cellHeight)
	 * rows plus one spare.
	 */
	private int findAnchorPosition() {
		int visibleRows = (int) Math.ceil((float) getHeight() / cellHeight) + 1;
		if (rowCount < visibleRows) {
			return 0;
		} else {
			return getRowOf(getRowStartPosition(rowCount - visibleRows));
		}
	}

	/**
	 * Skips rows that repeat the same start position. Past the last row it returns
	 * getRowStartCount().
	 */
	private int getNextRowStart(int row) {
		int start = getRowStartPosition(row);
		do {
			row++;
		} while (row < getRowStartCount() && getRowStartPosition(row) == start);

		return row;
	}

	private int getRowOf(int position) {
		// Every position from 0 up is put in order, so size() equals the number of placed items.
		return position < cellInfos.size() ? cellInfos.get(position).row : -1;
	}

	/**
	 * Only attached children are found here. Their spans are the ones fillRow wrote during the
	 * previous layout. Any other position gets 1x1.
	 */
	private SpanSize getSpanSize(int position) {
		for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
			View child = getChildAt(childIndex);

			if (position == getPosition(child)) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				return new SpanSize(lp.spanX, lp.spanY);
			}
		}
		return SpanSize.DEFAULT;
	}

	private int getRowStartCount() {
		return rowStartPositions.size();
	}

	/**
	 * Lays out every item that starts in this row and returns the pixel height used, measured from
	 * the row top to the bottom of its last item. A last item two rows tall gives 2 * cellHeight.
	 */
	private int fillRow(int row, int offsetY, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int startPosition = getRowStartPosition(row);
		int endPosition = getRowEndPosition(row, state);
		// Rows above the first visible one are inserted at index 0. This keeps child index equal
		// to position - firstVisiblePosition, which findViewByPosition, recycleRow and scrollVerticallyBy depend on.
		int childIndex = row < firstVisibleRowStart ? 0 : getChildCount();

		boolean removed = false;
		for (int position = startPosition; position <= endPosition; position++) {

			View view = recycler.getViewForPosition(position);
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			removed |= lp.isItemRemoved();

			CellInfo cellInfo = cellInfos.get(position);
			addView(view, childIndex);
			// Width is the pixel span of the covered columns. Height is rowSpan * cellHeight.
			measureChildWithDecorationsAndMargin(view,
					          getChildMeasureSpec(columnOffsets[cellInfo.column + cellInfo.columnSpan]
					            - columnOffsets[cellInfo.column], View.MeasureSpec.EXACTLY, 0, lp.width, false),
					          getChildMeasureSpec(cellInfo.rowSpan * cellHeight, View.MeasureSpec.EXACTLY, 0, lp.height, true));

			int left = lp.leftMargin + columnOffsets[cellInfo.column];
			// offsetY is the top of row 0, so every row is placed relative to the same origin.
			int top = offsetY + lp.topMargin + cellInfo.row * cellHeight;
			layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));

			// Stored spans are read back by getSpanSize in the next layout pass.
			lp.spanX = cellInfo.columnSpan;
			lp.spanY = cellInfo.rowSpan;
			childIndex++;
		}

		if (startPosition < firstVisiblePosition) {
			firstVisiblePosition = startPosition;
			firstVisibleRowStart = getRowOf(startPosition);
		}

		if (endPosition > lastVisiblePosition) {
			lastVisiblePosition = endPosition;
			lastVisibleRowStart = getRowOf(endPosition);
		}

		// Returning 0 leaves the caller's remaining space unchanged, so one more row gets filled.
		if (removed) {
			return 0;
		}

		final CellInfo startPositionInfo = cellInfos.get(startPosition);
		final CellInfo endPositionInfo = cellInfos.get(endPosition);
		return (endPositionInfo.row + endPositionInfo.rowSpan - startPositionInfo.row) * cellHeight;
	}

	private void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec) {
		calculateItemDecorationsForChild(child, itemDecorRect);

		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

		widthSpec = getChildMeasureSpec(widthSpec, lp.leftMargin + itemDecorRect.left, lp.rightMargin + itemDecorRect.right);
		heightSpec = getChildMeasureSpec(heightSpec, lp.topMargin + itemDecorRect.top, lp.bottomMargin + itemDecorRect.bottom);

		child.measure(widthSpec, heightSpec);
	}

	/**
	 * Supplies the {@link SpanSize} of the cell at a given adapter position.
	 */
	public interface SpanSizeLookup {
		SpanSize getSpanSize(int position);
	}

	public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
		this.spanSizeLookup = spanSizeLookup;
	}

	/**
	 * Parse and set the aspect ratio.
	 */
	private void parseAspectRatio(String aspectRatio) {
		// Accepts "w:h" with both parts positive numbers. "16:9" gives about 1.78. Anything else,
		// including null, throws.
		if (aspectRatio != null) {
			int colon = aspectRatio.indexOf(':');
			if (colon >= 0 && colon < aspectRatio.length() - 1) {
				String nominatorStr = aspectRatio.substring(0, colon);
				String denominatorStr = aspectRatio.substring(colon + 1);
				if (nominatorStr.length() > 0 && denominatorStr.length() > 0) {
					try {
						float nominator = Float.parseFloat(nominatorStr);
						float denominator = Float.parseFloat(denominatorStr);
						if (nominator > 0 && denominator > 0) {
							this.aspectRatio = Math.abs(nominator / denominator);
							return;
						}
					} catch (NumberFormatException e) {
						// handled by the exception below
					}
				}
			}
		}

		throw new IllegalArgumentException("Could not parse aspect ratio: '" + aspectRatio + "'");
	}

	/**
	 * Only appends, so the first start position recorded for a row is kept and later calls for
	 * that row are ignored.
	 */
	private void addRowStart(int row, int startPosition) {
		if (getRowStartCount() < row + 1) {
			rowStartPositions.add(startPosition);
		}
	}

	private void recycleRow(int row, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int startPosition = getRowStartPosition(row);
		int endPosition = getRowEndPosition(row, state);

		// Goes from the row's last position backwards, with child indices taken as position -
		// firstVisiblePosition.
		for (int position = endPosition; position >= startPosition; position--)
			removeAndRecycleViewAt(position - firstVisiblePosition, recycler);

		// After dropping the top row, the visible range starts at the next position.
		if (row == firstVisibleRowStart) {
			firstVisiblePosition = endPosition + 1;
			firstVisibleRowStart = getRowOf(firstVisiblePosition);
		}

		// After dropping the bottom row, the visible range ends just before this row.
		if (row == lastVisibleRowStart) {
			lastVisiblePosition = startPosition - 1;
			lastVisibleRowStart = getRowOf(lastVisiblePosition);
		}
	}

	/**
	 * The top-left grid spot and spans of one item, fixed once assignCellPositions places it.
	 */
	private static class CellInfo {
		final int row;
		final int rowSpan;
		final int column;
		final int columnSpan;

		CellInfo(int row, int rowSpan, int column, int columnSpan) {
			this.row = row;
			this.rowSpan = rowSpan;
			this.column = column;
			this.columnSpan = columnSpan;
		}
	}

	/**
	 * Mutable: assignCellPositions may clamp spanX in place on the instance it receives.
	 */
	public static class SpanSize {
		public static final SpanSize DEFAULT = new SpanSize(1, 1);

		public int spanX;
		public int spanY;

		public SpanSize(int spanX, int spanY) {
			this.spanX = spanX;
			this.spanY = spanY;
		}
	}

	private void resetState() {
		// computeVerticalScrollRange returns 0 while rowStartPositions is null.
		cellInfos = null;
		rowStartPositions = null;
		firstVisiblePosition = 0;
		firstVisibleRowStart = 0;
		lastVisiblePosition = 0;
		lastVisibleRowStart = 0;
		cellHeight = 0;
		pendingScroll = false;
	}

	/**
	 * Clamps the first visible row to the anchor row and resets the first and last visible
	 * items to the start of that row.
	 */
	private void updateAnchors() {
		int anchor = findAnchorPosition();

		// Clamping keeps the first row from moving so far down that empty space shows below the
		// last row.
		if (firstVisibleRowStart > anchor) {
			firstVisibleRowStart = anchor;
		}

		firstVisiblePosition = getRowStartPosition(firstVisibleRowStart);
		lastVisibleRowStart = firstVisibleRowStart;
		lastVisiblePosition = firstVisiblePosition;
	}

	/**
	 * Returns the spec unchanged when there is nothing to subtract. UNSPECIFIED specs pass
	 * through. At the call sites both ints are margin plus inset, so EXACTLY 300 with 8 and 8
	 * becomes EXACTLY 284.
	 */
	private int getChildMeasureSpec(int parentSize, int padding, int childDimension) {
		if (padding == 0 && childDimension == 0) {
			return parentSize;
		}

		final int specMode = View.MeasureSpec.getMode(parentSize);
		final int specSize = View.MeasureSpec.getSize(parentSize);

		switch (specMode) {
			case View.MeasureSpec.EXACTLY:
			case View.MeasureSpec.AT_MOST:
				return View.MeasureSpec.makeMeasureSpec(specSize - padding - childDimension, specMode);
		}

		return parentSize;
	}

	// scrolls the content by delta pixels, filling and recycling rows as needed
	@Override
	public int scrollVerticallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (getChildCount() == 0 || delta == 0) {
			return 0;
		}

		int top = getDecoratedTop(getChildAt(0));
		int bottom = getDecoratedBottom(getChildAt(getChildCount() - 1));

		if (delta < 0) {
			if (firstVisibleRowStart == 0) {
				// make sure you only scroll until the current set of views has reached the top
				delta = Math.max(delta, -(getPaddingTop() - top));
			}

			// Fill the row above before shifting, so no gap opens at the top.
			if (top - delta >= 0) { // we're hitting the top before the bottom...
				if (firstVisibleRowStart - 1 >= 0) {
					int newRow = firstVisibleRowStart - 1;
					// The origin of row 0, derived from the first child's current top.
					int newY = top - firstVisibleRowStart * cellHeight;
					fillRow(newRow, newY, recycler, state);
				}
			}

			// Child index of the first item in the last visible row.
			int firstVisibleTop = getDecoratedTop(getChildAt(getRowStartPosition(lastVisibleRowStart) - firstVisiblePosition));
			if (firstVisibleTop - delta > getHeight()) { // last visible one is now below bottom edge
				recycleRow(lastVisibleRowStart, recycler, state);
			}
		} else { // scrolling down
			if (lastVisiblePosition == getItemCount() - 1) {
				// if at the end, make sure you can't scroll past the bottom of views
				delta = Math.min(delta, Math.max(bottom - getHeight() + getPaddingBottom(), 0));
			}

			if (bottom - delta < getHeight()) { // we're hitting the bottom before the top...
				if (lastVisibleRowStart + 1 < getRowStartCount()) {
					int newRow = lastVisibleRowStart + 1;
					int newY = top - firstVisibleRowStart * cellHeight;
					fillRow(newRow, newY, recycler, state);
				}
			}

			// Child index of the last item in the first visible row.
			int lastVisibleBottom = getDecoratedBottom(getChildAt(getRowEndPosition(firstVisibleRowStart, state) - firstVisiblePosition));
			if (lastVisibleBottom - delta < 0) { // first visible one is now above top
				recycleRow(firstVisibleRowStart, recycler, state);
			}
		}

		offsetChildrenVertical(-delta);
		// Returns the clamped delta, which is the distance actually scrolled.
		return delta;
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		return true;
	}

	@Override
	public View findViewByPosition(int position) {
		// Visible children are ordered by adapter position, so the child index is the offset from
		// firstVisiblePosition.
		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			return getChildAt(position - firstVisiblePosition);
		} else {
			return null;
		}
	}

	@Override
	public boolean canScrollVertically() {
		return true;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
		return new LayoutParams(context, attrs);
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
		} else {
			return new LayoutParams(lp);
		}
	}

	@Override
	public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
		removeAllViews();
		resetState();
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		// Only items placed by the last layout have a row: before it, or with no items, there is nothing to scroll to.
		if (cellInfos == null || cellInfos.size() == 0) {
			return;
		}
		if (position >= cellInfos.size()) {
			position = cellInfos.size() - 1;
		}

		RecyclerView.SmoothScroller scroller = new androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				// The vector is the row distance in pixels. A positive value means the target lies
				// further down.
				int rowDiff = getRowOf(targetPosition) - firstVisibleRowStart;
				return new PointF(0, rowDiff * cellHeight);
			}
		};

		scroller.setTargetPosition(position);
		startSmoothScroll(scroller);
	}

	// lays out the rows that fit on screen, starting at the first visible row
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Cell size and placement are rebuilt from scratch on every layout pass, and fillRow needs
		// both.
		updateCellSize();
		assignCellPositions(recycler, state);

		int count = state.getItemCount();
		// With no items, return to the first row so a later layout starts at the top.
		if (count == 0) {
			detachAndScrapAttachedViews(recycler);
			firstVisibleRowStart = 0;
			updateAnchors();
			return;
		}

		int top;
		int lastTop = 0;
		int remainingSpace;
		// Set by scrollToPosition: the first visible row is placed at the top edge.
		if (pendingScroll) {
			top = -firstVisibleRowStart * cellHeight;
			pendingScroll = false;
		} else if (getChildCount() != 0) {
			lastTop = getDecoratedTop(getChildAt(0));
			top = lastTop - firstVisibleRowStart * cellHeight;
			updateAnchors();
		} else {
			top = getPaddingTop();
		}

		detachAndScrapAttachedViews(recycler);
		remainingSpace = getHeight() - lastTop;
		lastVisiblePosition = firstVisiblePosition - 1; // nothing is laid out until fillRow places a row

		int row = firstVisibleRowStart;
		// Stops once the space is used up or the last item has been placed.
		while (remainingSpace > 0 && lastVisiblePosition < count - 1) {
			remainingSpace -= fillRow(row, top, recycler, state);
			// Moves past rows covered only by tall cells started earlier.
			row = getNextRowStart(row);
		}

		finishLayout(recycler, state, top);
	}

	@Override
	public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
		return lp instanceof LayoutParams;
	}

	@Override
	public int computeVerticalScrollExtent(RecyclerView.State state) {
		return getHeight();
	}

	@Override
	public int computeVerticalScrollOffset(RecyclerView.State state) {
		if (getChildCount() == 0) {
			return 0;
		}

		// The offset is the pixel distance of the first visible row from row 0, adjusted by the
		// first child's current top.
		return getPaddingTop() + firstVisibleRowStart * cellHeight - getDecoratedTop(getChildAt(0));
	}

	@Override
	public int computeVerticalScrollRange(RecyclerView.State state) {
		if (rowStartPositions == null) {
			return 0;
		}

		// Counts every recorded row at cellHeight. Returns 0 before the first layout and after an
		// adapter change.
		return getPaddingTop() + getRowStartCount() * cellHeight + getPaddingBottom();
	}

	// Hook for item change animations; nothing is done here.
	private void finishLayout(RecyclerView.Recycler recycler, RecyclerView.State state, int top) {
	}

	/**
	 * Set by scrollToPosition, consumed by the next onLayoutChildren and cleared by resetState.
	 */
	private boolean pendingScroll;

	@Override
	public void scrollToPosition(int position) {
		// Only items placed by the last layout have a row: before it, or with no items, there is nothing to scroll to.
		if (cellInfos == null || cellInfos.size() == 0) {
			return;
		}
		if (position >= cellInfos.size()) {
			position = cellInfos.size() - 1;
		}

		// Jumps to the target's row, clamped by updateAnchors. The pixel offset is applied in the
		// next layout.
		firstVisibleRowStart = getRowOf(position);
		updateAnchors();
		pendingScroll = true;
		removeAllViews();
		requestLayout();
	}

	/**
	 * Holds layout parameters of a single item.
	 */
	public static class LayoutParams extends RecyclerView.LayoutParams {
		// the dimensions in units of grid cells
		int spanX;
		/**
		 * Written by fillRow after each layout and read by getSpanSize.
		 */
		int spanY;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
