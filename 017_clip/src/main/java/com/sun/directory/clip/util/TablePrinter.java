/*
 * Collects rows of string cells and prints them as a table, either justified into columns or
 * joined by a mark character. Cells are appended with print, and println closes the current row
 * and opens the next. flush measures every row, prints the leading header rows and an optional
 * dashed separator, sorts the remaining rows by one or two columns, then prints them. flush then
 * empties the buffer and reopens a row. _rowList always ends with an open row, so print and
 * getCurrentColumnIndex can always read its last element. Alignment, sort, header and layout
 * settings are not reset by flush and apply to every later table.
 */
package com.sun.directory.clip.util;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TablePrinter {

    /**
     * Values that can be passed to {@link #setAlignment setAlignment}
     * and returned by {@link #getAlignment getAlignment} to represent
     * the alignment for a given column.
     */
    public final static int ALIGNMENT_LEFT = 0;
    public final static int ALIGNMENT_RIGHT = 1;

    /**
     * Values that can be passed to {@link #setSortMode setSortMode}
     * and returned by {@link #getSortMode getSortMode}.
     */
    public final static int SORT_MODE_ASCENDING = 0;
    public final static int SORT_MODE_DESCENDING = 1;

    /* List of all rows.
       Each list contains a row; each String in the row
       is a column; values in the row have not been processed
       (that is, truncated or padded). */
    List _rowList = new ArrayList();

    /* Alignment of column values
       Key is column index; values ALIGNMENT_LEFT/ALIGNMENT_RIGHT */
    Map _alignmentMap = new HashMap();

    /* Index of column used to sort the output;
       -1 if no column used to sort */
    int _sortColIndex = -1;

    /* Index of second column used to sort the output;
       -1 if no column used to sort */
    int _secondarySortColIndex = -1;

    /* Ascending or descending (ignored if no sort column) */
    int _sortMode = SORT_MODE_ASCENDING;

    /* True if numeric sorting is used (default is string sorting) */
    boolean _numericSortEnabled = false;

    /* True if numeric sorting is used for second sort column (if any) */
    boolean _secondaryNumericSortEnabled = false;

    /* Number of leading rows printed as table header */
    int _headerSize = 0;

    /* True if separator to be printed between header elements and rows */
    boolean _separatorPrinted = true;

    /* True if columns should be separated by a character
       rather than justified.  The separator character is specified in
       _compactLayoutMark.
       This provides a more compact table display. */
    boolean _compactLayoutEnabled = false;

    /* Mark in compact layout mode.  Irrelevant if _compactLayoutEnabled
       is false */
    char _compactLayoutMark = ':';

    PrintStream printStream = null;

    public TablePrinter() {
        this(System.out);
    }

    /**
     * The println call opens the first row so that print works before any println. Without it, the
     * first print would index an empty list.
     */
    public TablePrinter(PrintStream printStream) {
        if (printStream==null)
            throw new IllegalArgumentException(
                "Null PrintStream passed to constructor");
        this.printStream = printStream;
        println();
    }

    /**
     * Appends to whatever row is open, so cells go into columns left to right in call order. For
     * example, print("a") then print(null) gives ["a", "<null>"]. Because null is replaced, stored
     * cells are never null.
     */
    public void print(String val) {
        List lastRow = (List)_rowList.get(_rowList.size()-1);

        val = (val!=null)? val: "<null>";
        lastRow.add(val);
    }

    /**
     * Rows may end up with different cell counts. Missing cells are treated as null when sorting
     * and are simply not printed.
     */
    public void println() {
        _rowList.add(new ArrayList());
    }

    public void flush() {

        // Widths are computed before header rows are removed, so header text widens its columns
        // too. The empty open row adds no columns.
        int columnSizes[] = computeColumnSizes();
 
        // Dropping the trailing empty open row keeps it from being sorted or printed as a blank
        // line. A partial row with cells but no println after it is kept and printed.
        List lastRow = (List)_rowList.get(_rowList.size()-1);
        if (lastRow.size()==0)
            _rowList.remove(_rowList.size()-1);

        /* Flush rows that are part of table header, if any */
        if (_headerSize >= 1) {
            // Header rows are taken from the front and removed before sorting, so they keep their
            // position. The loop stops early if there are fewer rows than _headerSize.
            for (int count=_headerSize;
                 count>0 && _rowList.size()>=1;
                 count--) {
                flushRow((List)_rowList.get(0), columnSizes);
                printStream.println();
                _rowList.remove(0);
            }

            if (_separatorPrinted)
                flushSeparatorRow(columnSizes);
        }
        
        /* Sort non-header rows if necessary */
        if (_sortColIndex!=-1) {
            // Collections.sort is stable, so rows that compare equal keep their input order. The
            // comparator reads the sort fields at this moment.
            Collections.sort(_rowList, new TablePrinterComparator());
        }

        /* Flush table */
        Iterator rowIt = _rowList.iterator();
        while (rowIt.hasNext()) {
            List row = (List)rowIt.next();
            flushRow(row, columnSizes);
            printStream.println();
        }

        /* Clean up and get ready for next table */
        _rowList.clear();
        // Reopening a row restores the invariant that _rowList ends with an open row. Sort,
        // alignment and header settings are kept for the next table.
        println();
    }

    /**
     * Any int is stored. justifyStringBuffer treats every value other than ALIGNMENT_LEFT as right
     * alignment.
     */
    public void setAlignment(int colIndex, int alignment) {
        _alignmentMap.put(new Integer(colIndex), new Integer(alignment));
    }

    /**
     * Columns never configured default to ALIGNMENT_LEFT.
     */
    public int getAlignment(int colIndex) {
        Object alignmentObj = _alignmentMap.get(new Integer(colIndex));
        int result;

        result = (alignmentObj==null)?
                     ALIGNMENT_LEFT:
                     ((Number)alignmentObj).intValue();
        return result;
    }

    /**
     * The secondary column is cleared here, so setSecondarySortColumnIndex has to be called after
     * this method to take effect.
     */
    public void setSortColumnIndex(int colIndex) {
        _sortColIndex = colIndex;
        _secondarySortColIndex = -1;
    }

    public int getSortColumnIndex() {
        return _sortColIndex;
    }

    public void setSecondarySortColumnIndex(int colIndex) {
        // A secondary column equal to the primary would add nothing. For example, with primary 1,
        // setSecondarySortColumnIndex(1) stores -1.
        _secondarySortColIndex = (colIndex==_sortColIndex)? -1: colIndex;
    }

    public int getSecondarySortColumnIndex() {
        return _secondarySortColIndex;
    }

    /**
     * This is the number of cells already in the open row, which is also the column index the next
     * print fills.
     */
    public int getCurrentColumnIndex() {
        List lastRow = (List)_rowList.get(_rowList.size()-1);
        return lastRow.size();
    }

    /**
     * A value of 0 or less prints no header rows and no separator.
     */
    public void setHeaderSize(int count) {
        _headerSize = count;
    }

    public int getHeaderSize() {
        return _headerSize;
    }

    /**
     * compareCell only checks for SORT_MODE_DESCENDING, so any other value sorts ascending.
     */
    public void setSortMode(int sortMode) {
        _sortMode = sortMode;
    }

    public int getSortMode() {
        return _sortMode;
    }

    public void setNumericSortEnabled(boolean enabled) {
        _numericSortEnabled = enabled;
    }

    public boolean isNumericSortEnabled() {
        return _numericSortEnabled;
    }

    public void setSecondaryNumericSortEnabled(boolean enabled) {
        _secondaryNumericSortEnabled = enabled;
    }

    public boolean isSecondaryNumericSortEnabled() {
        return _secondaryNumericSortEnabled;
    }

    public void setSeparatorPrinted(boolean visible) {
        _separatorPrinted = visible;
    }

    public boolean isSeparatorPrinted() {
        return _separatorPrinted;
    }

    /**
     * In compact mode, flushRow ignores column widths and alignment. A separator row, if printed,
     * is still sized from the widths.
     */
    public void setCompactLayoutEnabled(boolean enabled) {
        _compactLayoutEnabled = enabled;
    }

    public boolean isCompactLayoutEnabled() {
        return _compactLayoutEnabled;
    }

    public void setCompactLayoutMark(char mark) {
        _compactLayoutMark = mark;
    }

    public char getCompactLayoutMark() {
        return _compactLayoutMark;
    }

    /*****************************************************************/
    /* Non-public methods                                            */
    /*****************************************************************/

    void flushRow(List row, int[] columnSizes) {
        // cellBuffer is reused for each cell, and replace overwrites its whole content. In
        // justified mode every cell, including the last, is followed by two spaces.
        StringBuffer cellBuffer = new StringBuffer();
        int cellCount = row.size();

        for (int i=0; i<cellCount; i++) {
            if (_compactLayoutEnabled) {
                printStream.print(row.get(i));
                if (i < cellCount-1) {
                    /* Not last column */
                    printStream.print(_compactLayoutMark);
                }
            } else {
                cellBuffer.replace(0, cellBuffer.length(), (String)row.get(i));
                justifyStringBuffer(cellBuffer, columnSizes[i],
                                    getAlignment(i),
                                    (i==cellCount-1)? true: false);
                printStream.print(cellBuffer);
                printStream.print("  ");
            }
        }
    }

    /**
     * The separator repeats the justified layout: one dash per character of width, then two
     * spaces. Widths [5,6] print "-----  ------  ". With no columns, only a newline is printed.
     */
    void flushSeparatorRow(int[] columnSizes) {
        int i;

        for (i=0; i<columnSizes.length; i++) {
            int j;

            for (j=0; j<columnSizes[i]; j++)
                printStream.print("-");
            printStream.print("  ");
        }
        printStream.println();

    }

    void justifyStringBuffer(StringBuffer buffer, int size, int alignment,
                             boolean lastColumn) {
        int i;

        // A left-aligned last cell gets no trailing spaces, so a long value there adds no padding
        // to other rows.
        if (alignment==ALIGNMENT_LEFT) {
            if (!lastColumn)
                /* No padding needed for last column */
                for (i=buffer.length(); i<size; i++)
                    buffer.append(' ');
        } else {
            // i tracks the original length, so exactly size minus length spaces are inserted. For
            // example, "10001" at width 9 becomes "    10001". A cell already at full width is
            // unchanged.
            for (i=buffer.length(); i<size; i++)
                buffer.insert(0, ' ');
        }
    }

    /**
     * The first pass finds the largest row length. The second pass takes, for each column, the
     * longest cell length among rows that have that column. For rows ["Nom","Prenom"] and
     * ["Smith","Alice","10001"], the widths are [5,6,5].
     */
    int[] computeColumnSizes() {
        int columnCount = 0;
        Iterator rowIt = _rowList.iterator();

        while (rowIt.hasNext()) {
            List row = (List)rowIt.next();
            if (row.size()>columnCount)
                columnCount = row.size();
        }

        int result[] = new int[columnCount];

        for (int i=0; i<columnCount; i++)
            result[i] = 0;

        rowIt = _rowList.iterator();
        while (rowIt.hasNext()) {
            List row = (List)rowIt.next();

            for (int i=0; i<row.size(); i++) {
                String cellValue = (String)row.get(i);
                if (cellValue.length()>result[i])
                    result[i] = cellValue.length();
            }
        }

        return result;
    }

    /*****************************************************************/
    /* comparator used for sorting                                   */
    /*****************************************************************/

    class TablePrinterComparator implements Comparator {

        /**
         * Null means the row has no cell at that index, and such a row sorts first. Because the
         * sign is flipped afterwards, missing cells sort last in descending mode.
         */
        private int compareCell(Object cell1, Object cell2,
                                boolean numericSortEnabled) {
            int result;

            if (cell1==null && cell2==null) {
                result = 0;
            } else if (cell1==null) {
                result = -1;
            } else if (cell2==null) {
                result = 1;
            } else if (!numericSortEnabled) {
                // String order compares character codes, so "10001" sorts before "9" and "001"
                // before "10001".
                result = ((String)cell1).compareTo((String)cell2);
            } else {
                double num1;
                try {
                    // Text that is not a number counts as 0, so "abc" ties with "0". A tie can
                    // then be decided by the secondary column.
                    num1 = Double.parseDouble((String)cell1);
                } catch (NumberFormatException x) {
                    num1 = (double)0;
                }
                double num2;
                try {
                    num2 = Double.parseDouble((String)cell2);
                } catch (NumberFormatException x) {
                    num2 = (double)0;
                }

                if (num1 < num2) {
                    result = -1;
                } else if (num1 > num2) {
                    result = 1;
                } else {
                    result = 0;
                }
            }

            if (_sortMode==SORT_MODE_DESCENDING ) {
                result = -result;
            }
            return result;
        }

        /**
         * The primary column decides the order. The secondary column is consulted only when the
         * primary cells tie, using its own numeric flag but the same sort mode.
         */
        public int compare(Object o1, Object o2) {
            List row1 = (List)o1;
            List row2 = (List)o2;
            Object cell1 = _sortColIndex>=row1.size()?
                                       null:
                                       row1.get(_sortColIndex);
            Object cell2 = _sortColIndex>=row2.size()?
                                       null:
                                       row2.get(_sortColIndex);
            int result = compareCell(cell1, cell2, _numericSortEnabled);

            if (result==0 && _secondarySortColIndex!=-1) {
                Object secCell1 = _secondarySortColIndex>=row1.size()?
                                           null:
                                           row1.get(_secondarySortColIndex);
                Object secCell2 = _secondarySortColIndex>=row2.size()?
                                           null:
                                           row2.get(_secondarySortColIndex);
                result = compareCell(secCell1, secCell2,
                                     _secondaryNumericSortEnabled);
            }
            return result;
        }

    }

    /*****************************************************************/
    /* Driver                                                        */
    /*****************************************************************/

    public static void main(String arg[]) {
        // One instance is reused across all tests, so each test inherits the settings of the
        // previous ones.
        TablePrinter tp = new TablePrinter();

        /***** TEST 1: Empty table *****/
        System.out.println("Empty table");
        System.out.println("===========");
        System.out.println();

        // Only the open empty row exists, so nothing is printed.
        tp.flush();

        /***** TEST 2: Basic table test *****/
        System.out.println("Basic table");
        System.out.println("===========");
        System.out.println();

        tp.print("Smith");
        tp.print("Alice");
        tp.print("10001");
        tp.println();

        tp.print("Jones");
        tp.print("Bruno");
        tp.print("10002");
        tp.println();

        tp.print("Martin-Ortiz");
        tp.print("Carla");
        tp.print("10003");
        tp.println();

        tp.print("Novak");
        tp.print("David");
        tp.print("10004");
        tp.println();

        tp.print("Petit");
        tp.print("Emma");
        tp.print("10005");
        tp.println();

        tp.print("Du Bois");
        tp.print("Felix");
        tp.print("10006");
        tp.println();

        tp.setAlignment(2, ALIGNMENT_RIGHT);
        // This sorts by first name ascending and right-aligns the third column.
        tp.setSortColumnIndex(1);

        tp.flush();

        /***** TEST 3: Table with column headers *****/
        System.out.println();
        System.out.println();
        System.out.println("Table with column headers");
        System.out.println("=========================");
        System.out.println();

        tp.print("Nom");
        tp.print("Prenom");
        tp.print("Telephone");
        tp.println();

        tp.print("Smith");
        tp.print("Alice");
        tp.print("10001");
        tp.println();

        tp.print("Jones");
        tp.print("Bruno");
        tp.print("10002");
        tp.println();

        tp.print("Martin-Ortiz");
        tp.print("Carla");
        tp.print("10003");
        tp.println();

        tp.print("Novak");
        tp.print("David");
        tp.print("10004");
        tp.println();

        tp.print("Petit");
        tp.print("Emma");
        tp.print("10005");
        tp.println();

        tp.print("Du Bois");
        tp.print("Felix");
        tp.print("10006");
        tp.println();

        // The first row becomes the header and is printed above a dashed separator. Sorting is
        // still on column 1, now descending.
        tp.setHeaderSize(1);
        tp.setSortMode(TablePrinter.SORT_MODE_DESCENDING);

        tp.flush();

        /***** TEST 4: Table with column headers and two-columns sorting *****/
        System.out.println();
        System.out.println();
        System.out.println("Table with column headers and two-columns sorting");
        System.out.println("=================================================");
        System.out.println();

        tp.print("Nom");
        tp.print("Prenom");
        tp.print("Telephone");
        tp.println();

        tp.print("Smith");
        tp.print("Alice");
        tp.print("10001");
        tp.println();

        tp.print("Smith");
        tp.print("Alice");
        tp.print("001");
        tp.println();

        tp.print("Martin-Ortiz");
        tp.print("Carla");
        tp.print("002");
        tp.println();

        tp.print("Martin-Ortiz");
        tp.print("Carla");
        tp.print("10003");
        tp.println();

        tp.print("Du Bois");
        tp.print("Felix");
        tp.print("10006");
        tp.println();

        tp.print("Du Bois");
        tp.print("Felix");
        tp.print("003");
        tp.println();

        tp.setHeaderSize(1);
        // Column 1 is still the primary sort. Duplicate first names are then ordered by the third
        // column as strings, so "001" comes before "10001".
        tp.setSecondarySortColumnIndex(2);
        tp.setSortMode(TablePrinter.SORT_MODE_ASCENDING);

        tp.flush();

        /***** TEST 5: Table with one long value in the last column *****/
        System.out.println();
        System.out.println();
        System.out.println("Table with one long value in the last column");
        System.out.println("============================================");
        System.out.println();

        tp.print("Nom");
        tp.print("Prenom");
        tp.print("Telephone");
        tp.println();

        tp.print("Smith");
        tp.print("Alice");
        tp.print("10001777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777777");
        tp.println();

        tp.print("Jones");
        tp.print("Bruno");
        tp.print("10002");
        tp.println();

        tp.print("Martin-Ortiz");
        tp.print("Carla");
        tp.print("10003");
        tp.println();

        tp.print("Novak");
        tp.print("David");
        tp.print("10004");
        tp.println();

        tp.print("Petit");
        tp.print("Emma");
        tp.print("10005");
        tp.println();

        tp.print("Du Bois");
        tp.print("Felix");
        tp.print("10006");
        tp.println();

        tp.setHeaderSize(1);
        // The long third cell sets the width of column 2, so the separator under it is equally
        // long. Left alignment keeps the other rows from being padded to that width.
        tp.setAlignment(2, ALIGNMENT_LEFT);
        tp.flush();

        /***** TEST 6: Example of compact display *****/
        System.out.println();
        System.out.println();
        System.out.println("Table using compact layout");
        System.out.println("==========================");
        System.out.println();

        tp.print("Nom");
        tp.print("Prenom");
        tp.print("Telephone");
        tp.println();

        tp.print("Smith");
        tp.print("Alice");
        tp.print("10001");
        tp.println();

        tp.print("Smith");
        tp.print("Alice");
        tp.print("001");
        tp.println();

        tp.print("Martin-Ortiz");
        tp.print("Carla");
        tp.print("002");
        tp.println();

        tp.print("Martin-Ortiz");
        tp.print("Carla");
        tp.print("10003");
        tp.println();

        tp.print("Du Bois");
        tp.print("Felix");
        tp.print("10006");
        tp.println();

        tp.print("Du Bois");
        tp.print("Felix");
        tp.print("003");
        tp.println();

        // With no header rows, the "Nom" row is sorted with the others. Each row is printed as
        // cells joined by ','.
        tp.setHeaderSize(0);
        tp.setSecondarySortColumnIndex(2);
        tp.setSortMode(TablePrinter.SORT_MODE_ASCENDING);
        tp.setCompactLayoutEnabled(true);
        tp.setCompactLayoutMark(',');

        tp.flush();
    }
}
