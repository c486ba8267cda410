package app.core;

import java.util.Arrays;

/**
 * A byte string that points at the arrays of a Buffer's segments instead of one copied array.
 */
final class SegmentedByteString extends ByteString {
    private transient int[] directory;
    private transient byte[][] segments;

    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        ByteUtil.checkOffsetAndCount(buffer.size, 0, ((long) byteCount));
        int offset = 0;
        int segmentCount = 0;
        Segment s = buffer.head;
        while (offset < byteCount) {
            // An empty segment would add a directory entry that covers no bytes.
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            offset += s.limit - s.pos;
            segmentCount++;
            s = s.next;
        }
        segments = new byte[segmentCount][];
        // The first half of directory holds each segment's cumulative end offset, and the second
        // half holds its start pos. E.g. 3 bytes at pos 10, then 5 bytes at pos 0, give {3, 8, 10,
        // 0}.
        directory = new int[(segmentCount * 2)];
        s = buffer.head;
        int segmentIndex = 0;
        offset = 0;
        while (offset < byteCount) {
            segments[segmentIndex] = s.data;
            offset += s.limit - s.pos;
            // The last segment may hold more than byteCount needs. Clamping makes the final entry
            // equal the size.
            if (offset > byteCount) {
                offset = byteCount;
            }
            directory[segmentIndex] = offset;
            directory[segments.length + segmentIndex] = s.pos;
            // Flagged because the segment's array is now also referenced by this string.
            s.shared = true;
            segmentIndex++;
            s = s.next;
        }
    }

    /**
     * Text and substring operations first copy into one flat ByteString and then delegate to it.
     */
    @Override
    public final String utf8() {
        return new ByteString(toByteArray()).utf8();
    }

    @Override
    public final String base64() {
        return new ByteString(toByteArray()).base64();
    }

    @Override
    public final String hex() {
        return new ByteString(toByteArray()).hex();
    }

    @Override
    public final ByteString toAsciiLowercase() {
        return new ByteString(toByteArray()).toAsciiLowercase();
    }

    @Override
    public final ByteString substring(int beginIndex, int endIndex) {
        return new ByteString(toByteArray()).substring(beginIndex, endIndex);
    }


    @Override
    public final byte getByte(int pos) {
        ByteUtil.checkOffsetAndCount(directory[segments.length - 1], ((long) pos), 1);
        // Searching for pos + 1 finds the first segment whose end offset is greater than pos. A
        // miss returns the complemented insertion point. E.g. with ends {3, 8} and pos 3, the
        // search for 4 gives -2, and ~(-2) = 1.
        int segment = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        if (segment < 0) {
            segment ^= -1;
        }

        int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
        // The index is the segment's start pos plus the distance past that segment's first offset.
        return segments[segment][(directory[segments.length + segment] + (pos - segmentOffset))];
    }

    @Override
    public final int size() {
        return directory[segments.length - 1];
    }

    @Override
    public final byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        int segmentCount = this.segments.length;
        int s;
        for(s = 0; s < segmentCount; ++s) {
            int segmentPos = this.directory[segmentCount + s];
            int nextSegmentOffset = this.directory[s];
            System.arraycopy(segments[s], segmentPos, result, segmentOffset, nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }

        return result;
    }

    @Override
    final void write(Buffer buffer) {
        int segmentOffset = 0;
        int segmentCount = this.segments.length;
        int s;
        for(s = 0; s < segmentCount; ++s) {
            int segmentPos = this.directory[segmentCount + s];
            int nextSegmentOffset = this.directory[s];
            // Each new segment shares its array. Its limit is pos plus that segment's byte count.
            Segment segment = new Segment(segments[s], segmentPos, segmentPos + nextSegmentOffset - segmentOffset);
            if (buffer.head == null) {
                segment.next = segment;
                segment.prev = segment;
                buffer.head = segment;
            }
            else {
                // Inserting before head puts the segment at the tail of the circular list.
                segment.prev = buffer.head.prev;
                segment.next = segment.prev.next;
                segment.next.prev = segment;
                segment.prev.next = segment;
            }

            segmentOffset = nextSegmentOffset;
        }

        buffer.size += ((long) segmentOffset);
    }

    @Override
    public final boolean rangeEquals(int offset, byte[] bytes, int bytesOffset, int byteCount) {
        // Out-of-range requests return false instead of throwing. The subtraction form avoids int
        // overflow.
        boolean inBounds = !(offset < 0 || offset > directory[segments.length - 1] - byteCount || bytesOffset < 0 || bytesOffset > bytes.length - byteCount);
        if (!inBounds) {
            return false;
        }

        int segment = Arrays.binarySearch(directory, 0, segments.length, offset + 1);
        if (segment < 0) {
            segment ^= -1;
        }

        while (true) {
            if (byteCount <= 0) {
                return true;
            }

            int segmentOffset = 0;
            if (segment != 0) {
                segmentOffset = this.directory[segment - 1];
            }

            // Each step reaches at most the end of the current segment, and the rest continues in
            // the next one.
            int stepSize = Math.min(byteCount, segmentOffset + (this.directory[segment] - segmentOffset) - offset);
            if (!ByteUtil.arrayRangeEquals(segments[segment], (offset - segmentOffset) + this.directory[segments.length + segment], bytes, bytesOffset, stepSize)) {
                return false;
            }

            offset += stepSize;
            bytesOffset += stepSize;
            byteCount -= stepSize;
            ++segment;
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Only a ByteString of the same size can match. Its range is checked against each of this
        // string's segments in turn.
        if (object instanceof ByteString && ((ByteString)object).size() == this.directory[this.segments.length - 1]) {
            ByteString other = (ByteString) object;
            int byteCount = this.directory[this.segments.length - 1];
            int otherOffset = 0;
            int offset = 0;
            boolean equal;
            // byteCount equals the size here, so this check always passes.
            if (0 <= this.directory[this.segments.length - 1] - byteCount) {
                int segment = Arrays.binarySearch(directory, 0, segments.length, 1);
                if (segment < 0) {
                    segment ^= -1;
                }
                while (true) {
                    if (byteCount <= 0) {
                        equal = true;
                        break;
                    }
                    int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
                    int stepSize = Math.min(byteCount, segmentOffset + (this.directory[segment] - segmentOffset) - offset);
                    int arrayOffset = offset - segmentOffset + this.directory[segments.length + segment];
                    if (!other.rangeEquals(otherOffset, segments[segment], arrayOffset, stepSize)) {
                        equal = false;
                        break;
                    }
                    offset += stepSize;
                    otherOffset += stepSize;
                    byteCount -= stepSize;
                    ++segment;
                }
            } else {
                equal = false;
            }
            if (equal) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        int cached = this.hash;
        // Zero means not yet computed. A string whose real hash is zero is hashed again on every
        // call.
        if (cached != 0) {
            return cached;
        }
        int segmentOffset = 0;
        int result = 1;
        int segmentCount = this.segments.length;
        int s;
        for(s = 0; s < segmentCount; ++s) {
            byte[] data = this.segments[s];
            int segmentPos = this.directory[segmentCount + s];
            int nextSegmentOffset = this.directory[s];
            int i;
            // Bytes are hashed in order across segments, so where the boundaries fall doesn't
            // change the result.
            for(i = segmentPos; i < nextSegmentOffset - segmentOffset + segmentPos; ++i) {
                result = (result * 31) + data[i];
            }

            segmentOffset = nextSegmentOffset;
        }

        this.hash = result;
        return result;
    }

    @Override
    public final String toString() {
        return new ByteString(toByteArray()).toString();
    }

    /**
     * Serializes as a plain ByteString because directory and segments are transient.
     */
    private Object writeReplace() {
        return new ByteString(toByteArray());
    }
}
