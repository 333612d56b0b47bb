/*
 * Computes which waypoints fit in a scrolled list of one or more columns and the screen rectangle
 * of each, then hit-tests points against those rectangles. create clamps its inputs, derives
 * column and row counts, clamps the scroll and builds cells only for the visible window. at and
 * contains read only the stored results.
 */
package io.github.lorbera.xaerobinding.feature;

import java.util.ArrayList;
import java.util.List;

/** Pure grid arithmetic for waypoint list rendering and hit testing. */
public record WaypointGridLayout(
    int columns, int visibleRows, int maxScroll, int scroll, List<Cell> cells,
    int left, int top, int width, int height) {
    public record Cell(int index, int x, int y, int width, int height) {
        public boolean contains(double pointX, double pointY) {
            return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
        }
    }

    public static WaypointGridLayout create(int count, int left, int top, int width, int height,
        boolean compact, int fontHeight, int requestedScroll) {
        count = Math.max(0, count);
        width = Math.max(0, width);
        height = Math.max(0, height);
        final int gap = 4;
        final int minimumCellWidth = 148;
        // Each column needs its minimum width plus one gap, and the last column gets no trailing
        // gap, so width 300 gives 304 / 152 = 2 columns.
        int columns = compact ? Math.max(1, (width + gap) / (minimumCellWidth + gap)) : 1;
        // With font height 9, compact rows are max(22, 17) = 22 and normal rows are max(30, 28) =
        // 30.
        int rowHeight = Math.max(compact ? 22 : 30, fontHeight + (compact ? 8 : fontHeight + 10));
        int rowStride = rowHeight + gap;
        // Adding one gap accounts for the last row having no gap below it: height 100 with stride
        // 26 gives 104 / 26 = 4 rows.
        int visibleRows = width == 0 ? 0 : (height + gap) / rowStride;
        // Ceiling division done in long so a count near Integer.MAX_VALUE cannot overflow.
        int totalRows = (int) (((long) count + columns - 1L) / columns);
        int maxScroll = Math.max(0, totalRows - visibleRows);
        int scroll = Math.max(0, Math.min(requestedScroll, maxScroll));

        List<Cell> cells = new ArrayList<>();
        long firstIndex = (long) scroll * columns;
        long boundedLast = Math.min(count, firstIndex + (long) visibleRows * columns);
        for (long index = firstIndex; index < boundedLast; index++) {
            int column = (int) (index % columns);
            // Splitting width plus gap evenly puts the last cell's right edge exactly at left plus
            // width. With width 300 and 2 columns, cells span 0 to 148 and 152 to 300.
            int cellLeft = left + column * (width + gap) / columns;
            int cellRight = left + (column + 1) * (width + gap) / columns - gap;
            int row = (int) ((index - firstIndex) / columns);
            cells.add(new Cell((int) index, cellLeft, top + row * rowStride, Math.max(0, cellRight - cellLeft), rowHeight));
        }
        return new WaypointGridLayout(columns, visibleRows, maxScroll, scroll, List.copyOf(cells), left, top, width, height);
    }

    public Cell at(double x, double y) {
        // Returns null for points in the gaps or outside every visible cell.
        return cells.stream().filter(cell -> cell.contains(x, y)).findFirst().orElse(null);
    }

    public boolean contains(double x, double y) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }
}
