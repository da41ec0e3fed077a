/*
 * Reads and writes rows of a "chord" table over JDBC connections from a Tracker, opening one
 * connection per call and closing it in a finally block. A row holds full, root and alt values
 * followed by fixed-width slots. Each slot is columnCount position cells followed by columnCount
 * finger cells, starting at column 6. readChord decodes one slot into a Chord, and insertChord
 * encodes one in the same reversed order. Query methods build their SQL in a SqlBuilder, return
 * null when no connection opens, and print SQLExceptions instead of rethrowing them. Chord ids
 * come from the in-process IdGenerator, not from the table.
 */
package app.core;

import com.badlogic.gdx.utils.Array;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChordDao {

    /**
     * Number of position cells, and of finger cells, in one slot: 6 in phone mode, 4 otherwise.
     * Slot strides, the readChord loop and the insertChord column list all derive from it, so the
     * table layout has to match the mode.
     */
    static final int columnCount = Platform.isPhoneMode() ? 6 : 4;

    static final Column idColumn = new Column(1, "id");
    static final Column fullColumn = new Column(2, "full");
    static final Column rootColumn = new Column(3, "root");
    static final Column modColumn = new Column(4, "mod");
    static final Column altColumn = new Column(5, "alt");
    /**
     * Only the index of these two entries is read in this class. 6 is the first column of the
     * first slot, and finger cells start columnCount columns later, at 10 or 12.
     */
    static final Column slotNameFormat = new Column(6, "C%dS%d");
    static final Column fretNameFormat = new Column(slotNameFormat.index + columnCount, "C%dF%d");

    /**
     * Matched by getDiatonicChords, whose query refers to each of the five entries by position.
     */
    static final String[] chordNames = { "F", "Am", "Em", "C", "G" };

    final private Tracker databaseResolver;

    /**
     * Turns a stored cell into an int, giving -1 when FileUtils.isEmpty reports the value empty.
     * Any other non-numeric text throws NumberFormatException from Integer.valueOf.
     */
    public static int parseNullableInt(String value) {
        return !FileUtils.isEmpty(value)
                ? Integer.valueOf(value)
                : -1;
    }

    static final class Column {

        int index;
        String name;

        public Column(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    /**
     * Hands out process-local ids from 1 to 0xFFFFFF (16777215) and then wraps back to 1, so ids
     * repeat once that many chords have been read.
     */
    static final class IdGenerator {

        private static final AtomicInteger counter = new AtomicInteger(1);

        public static int next() {
            // If another thread moves the counter between get and compareAndSet, the attempt is
            // retried, so each caller receives a distinct current value. Example: with the counter
            // at 0xFFFFFF, the call returns 0xFFFFFF and stores 1.
            for (;;) {
                int current = counter.get();
                int next = current + 1;
                if (next > 0xFFFFFF)
                    next = 1;
                if (counter.compareAndSet(current, next))
                    return current;
            }
        }
    }

    /**
     * Rejects a null resolver up front so the query methods can call it without checks.
     */
    public ChordDao (Tracker databaseResolver) {
        if (databaseResolver == null) {
            throw new NullPointerException("Database resolver can not be null");
        }

        this.databaseResolver = databaseResolver;
    }

    /**
     * Returns the distinct root values ordered by id. It returns an empty array when the table has
     * no rows, and null when no connection opens or the query fails.
     */
    public final String[] getDistinctRoots() {
        String[] result = null;

        Connection c;
        if ((c = databaseResolver.openConnection()) != null) {
            SqlBuilder sb;
            Statement st = null;
            ResultSet rs = null;
            try {
                sb = new SqlBuilder();

                String rootName = rootColumn.name;

                //first String in builder for insert DISTINCT in
                sb.builder.append("SELECT ")
                          .append(rootName)
                          .append(" ");

                // Here we already check replaces correctness
                int index = sb.builder.indexOf("SELECT");
                // Offset 7 skips "SELECT " so that DISTINCT lands just before the column name.
                if (-1 != index) {
                    index += 7; // length("SELECT ");
                } else {
                    throw new SQLException("DISTINCT must be after SELECT");
                }

                // Both inserts use the same offset, so the space goes in first and "DISTINCT" then
                // pushes it right: "SELECT root " becomes "SELECT DISTINCT root ".
                sb.builder.insert(index, " ")
                          .insert(index, "DISTINCT");

                sb.builder.append("FROM ")
                          .append("chord")
                          .append(" ");

                String idName = idColumn.name;
                sb.builder.append("ORDER BY ")
                          .append(idName)
                          .append(" ");

                // trim drops the trailing space each append leaves, giving "SELECT DISTINCT root
                // FROM chord ORDER BY id".
                String sql = sb.builder.toString().trim();

                st = c.createStatement();
                rs = st.executeQuery(sql);
                if (rs != null) {

                    Array<String> names = new Array<>();

                    while (rs.next()) {
                        String rootValue;

                        rootValue = rs.getString(rootColumn.name);

                        names.add(rootValue);
                    }

                    result = names.toArray(String.class);
                }

            } catch (SQLException e) {
                // Failures are only printed, and result stays null because it is assigned only
                // after all rows were read.
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                if (c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns one Chord for each non-empty slot of every row, in id order, so a row contributes up
     * to four chords. Returns null when no connection opens.
     */
    public final Vector<Chord> getAllChords() {
        Vector<Chord> result = null;

        Connection c;
        if ((c = databaseResolver.openConnection()) != null) {
            SqlBuilder sb;
            Statement st = null;
            ResultSet rs = null;
            try {
                sb = new SqlBuilder();

                sb.builder.append("SELECT ")
                          .append("*")
                          .append(" ");

                sb.builder.append("FROM ")
                          .append("chord")
                          .append(" ");

                String idName = idColumn.name;
                sb.builder.append("ORDER BY ")
                          .append(idName)
                          .append(" ");

                String sql;
                sql = sb.builder.toString().trim();

                st = c.createStatement();
                rs = st.executeQuery(sql);

                if (rs != null) {

                    // The vector exists before any row is read, so an SQLException partway through
                    // returns the chords decoded so far.
                    result = new Vector<Chord>();

                    boolean valid;
                    int slot;
                    int index = slotNameFormat.index;
                    while (rs.next()) {
                        slot = 0;
                        // Each row is checked for four slots whatever the mode. A slot spans
                        // columnCount * 2 columns, so slots start at 6, 14, 22 and 30 with
                        // columnCount 4, or at 6, 18, 30 and 42 with 6.
                        while (slot < 4) {
                            String slotName;

                            slotName = rs.getString(index);

                            // A slot whose first position cell is empty is skipped, but the stride
                            // still advances past it.
                            valid = !FileUtils.isEmpty(slotName);
                            if (valid) {
                                result.add(readChord(rs, index));
                            }

                            ++slot;
                            index += (columnCount * 2);
                        }
                        // Reset so that the next row starts again at its first slot.
                        index = slotNameFormat.index;
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the first-slot chord of each row whose full name equals one of chordNames, in id
     * order; the other slots are not read.
     */
    public final Vector<Chord> getDiatonicChords() {
        Vector<Chord> result = null;

        Connection c;
        if ((c = databaseResolver.openConnection()) != null) {
            SqlBuilder sb;
            Statement st = null;
            ResultSet rs = null;
            try {
                sb = new SqlBuilder();

                sb.builder.append("SELECT ")
                          .append("*")
                          .append(" ");

                sb.builder.append("FROM ")
                    .append("chord")
                    .append(" ");

                // The five terms below produce WHERE full IS 'F' OR full IS 'Am' OR full IS 'Em'
                // OR full IS 'C' OR full IS 'G'.
                sb.builder.append("WHERE ");

                String fullName = fullColumn.name;

                sb.builder.append(fullName)
                          .append(" IS '")
                          .append(chordNames[0])
                          .append("' ");

                sb.builder.append("OR ");

                fullName = fullColumn.name;

                sb.builder.append(fullName)
                          .append(" IS '")
                          .append(chordNames[1])
                          .append("' ");

                sb.builder.append("OR ");

                fullName = fullColumn.name;

                sb.builder.append(fullName)
                          .append(" IS '")
                          .append(chordNames[2])
                          .append("' ");

                sb.builder.append("OR ");

                fullName = fullColumn.name;

                sb.builder.append(fullName)
                          .append(" IS '")
                          .append(chordNames[3])
                          .append("' ");

                sb.builder.append("OR ");

                fullName = fullColumn.name;

                sb.builder.append(fullName)
                          .append(" IS '")
                          .append(chordNames[4])
                          .append("' ");

                fullName = idColumn.name;
                sb.builder.append("ORDER BY ")
                          .append(fullName)
                          .append(" ");

                String sql;
                sql = sb.builder.toString().trim();

                st = c.createStatement();
                rs = st.executeQuery(sql);

                if (rs != null) {

                    result = new Vector<Chord>();

                    boolean valid;
                    // index never changes, so for each row only the slot starting at column 6 is
                    // checked and decoded.
                    int index = slotNameFormat.index;
                    while (rs.next()) {
                        String slotName = rs.getString(index);

                        valid = !FileUtils.isEmpty(slotName);
                        if (valid) {
                            result.add(readChord(rs, index));
                        }

                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Writes one chord as a new row holding name, root and one slot. Returns true only when
     * executeUpdate completes, and false for a null chord, a missing connection or an
     * SQLException.
     */
    public final boolean insertChord(Chord chord) {

        if (chord == null) {
            return false;
        }

        boolean result = false;

        Connection c = databaseResolver.openConnection();
        if (c != null) {
            PreparedStatement ps = null;
            try {

                String defaultColumnName = "C1S%d";
                String defaultFretColumnName = "C1F%d";

                String [] columnNames;
                // Two fixed columns plus columnCount position names and columnCount finger names:
                // 10 names with columnCount 4, or 14 with 6.
                columnNames = new String[(columnCount * 2) + 1 + 1];

                columnNames[0] = fullColumn.name;
                columnNames[1] = rootColumn.name;

                int slotIndex = 1;
                // Fills positions and fingers together. With columnCount 4, i runs from 2 to 5,
                // giving C1S1..C1S4 at those slots and C1F1..C1F4 at 6..9.
                for (int i = 2; i < columnNames.length - columnCount; ++i) {
                    columnNames[i] = String.format(defaultColumnName, slotIndex);
                    int fretIndex = i + columnCount;
                    columnNames[fretIndex] = String.format(defaultFretColumnName, slotIndex);
                    slotIndex++;
                }

                String sql;

                SqlBuilder sb = new SqlBuilder();

                sb.builder.append("INSERT ");

                sb.builder.append("INTO ")
                          .append("chord")
                          .append(" (");
                for (int i = 0; i < columnNames.length; ++i) {
                    sb.builder.append(columnNames[i]).append(",");
                }
                // Removes the comma left after the last column name before closing the list; the
                // VALUES list gets the same treatment below.
                int lastIdx = sb.builder.lastIndexOf(",");
                sb.builder.deleteCharAt(lastIdx)
                          .append(") ");

                int len = columnNames.length;
                sb.builder.append("VALUES (");
                // One placeholder per column name, so parameter n binds columnNames[n-1].
                for (int i = 0; i < len; ++i) {
                    sb.builder.append("?,");
                }
                lastIdx = sb.builder.lastIndexOf(",");
                sb.builder.deleteCharAt(lastIdx)
                          .append(") ");
                sql = sb.builder.toString().trim();

                ps = c.prepareStatement(sql);
                ps.setString(1, chord.name);
                ps.setString(2, chord.root);
                // strings[0] goes to the last position parameter (C1Sn), as readChord reads it
                // back, and each finger is columnCount parameters later. chord.strings is
                // expected to hold columnCount entries so every placeholder is bound.
                int index = 2 + columnCount;

                int positionIndex;
                for (int i = 0; i < chord.strings.length; ++i) {
                    positionIndex = chord.strings[i].position;
                    String value;
                    // A negative position is stored as "*", one above 100 as "s" plus the
                    // remainder (103 becomes "s3"), and anything else as its decimal text.
                    // readChord reverses each of these cases.
                    if (positionIndex < 0) {
                        value = "*";
                    } else if (positionIndex > 100) {
                        value = "s" + (positionIndex - 100);
                    } else {
                        value = String.valueOf(positionIndex);
                    }

                    ps.setString(index, value);

                    value = "";
                    int fingerIndex = chord.strings[i].finger;
                    // A finger of zero or below is stored as an empty string, which
                    // parseNullableInt reads back as -1.
                    if (fingerIndex > 0) {
                        value = String.valueOf(fingerIndex);
                    }
                    ps.setString(index + ChordDao.columnCount, value);

                    --index;
                }

                ps.executeUpdate();

                result = true;

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Decodes the slot whose first column is index into a Chord with columnCount strings. Name,
     * root and alt come from the row itself, and the id is freshly generated, so reading the same
     * row twice gives different ids.
     */
    private static Chord readChord(ResultSet rs, int index) throws SQLException {
        int columns = ChordDao.columnCount;
        String altName = rs.getString(altColumn.name);
        String fullName = rs.getString(fullColumn.name);
        String root = rs.getString(rootColumn.name);

        Chord result = new Chord(columns);

        result.id = ChordDao.IdGenerator.next();
        result.name = fullName;
        result.root = root;
        result.altName = altName;

        String value;
        for (int i = 0; i < columns; ++i) {
            // Walks the slot backwards, matching the reversed binding in insertChord. With index 6
            // and 4 columns, strings[0] reads column 9 and strings[3] reads column 6.
            int reverseIdx = i + 1;
            reverseIdx = index + columns - reverseIdx;

            value = rs.getString(reverseIdx);
            int position;
            // The first character selects the decoding, so each position cell is expected to hold
            // at least one character.
            char firstChar = value.charAt(0);

            int len = value.length();
            if ('*' == firstChar) {
                position = -1;
            } else if (Character.isLetter(firstChar)) {
                position = Integer.valueOf(value.substring(1, len));
                if ('s' == firstChar) {
                    position += 100;
                }
            } else {
                position = parseNullableInt(value);
            }
            result.strings[i].position = position;

            // The finger cell sits columnCount columns after its position cell, and an empty one
            // yields -1.
            value = rs.getString(reverseIdx + columns);
            int fret = parseNullableInt(value);
            result.strings[i].finger = fret;
        }

        return result;
    }
}
