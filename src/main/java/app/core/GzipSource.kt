package app.core

import java.io.EOFException
import java.io.IOException
import java.util.zip.CRC32
import java.util.zip.Inflater

class GzipSource : Source2 {
    private var reader: InflaterSource? = null
    private lateinit var source: BufferedSource
    private lateinit var inflater: Inflater

    /** Current step of reading the gzip stream; starts with the header. */
    private var state = STATE_HEADER
    private val crc = CRC32()

    override fun timeout(): Timeout {
        return source.timeout()
    }

    constructor(source: Source2?) {
        if (source == null) {
            throw IllegalArgumentException("source == null")
        }
        // Inflater in nowrap mode expects raw deflate data, because this class parses the gzip
        // header and trailer itself.
        inflater = Inflater(true)
        this.source = BufferFactory.buffer(source)
        reader = InflaterSource(this.source, inflater)
    }

    /**
     * Updates the CRC with the given bytes.
     */
    private fun updateCrc(buffer: Buffer, offset: Long, byteCount: Long) {
        // Skip segments that we aren't checksumming.
        var s = buffer.head!!
        var offset = offset
        var byteCount = byteCount
        // Walk past whole segments until the offset falls inside one. For example, offset 70 with
        // segments of 64 and 64 bytes starts at byte 6 of the second segment.
        while (offset >= s.limit - s.pos) {
            offset -= (s.limit - s.pos).toLong()
            s = s.next!!
        }

        // Checksum one segment at a time.
        while (byteCount > 0) {
            val pos = (s.pos + offset).toInt()
            val toUpdate = Math.min((s.limit - pos).toLong(), byteCount).toInt()
            crc.update(s.data, pos, toUpdate)
            byteCount -= toUpdate.toLong()
            // Only the first segment starts mid-way; later segments are read from their start.
            offset = 0
            s = s.next!!
        }
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer?, byteCount: Long): Long {

        if (byteCount < 0) {
            throw IllegalArgumentException("byteCount < 0: $byteCount")
        }
        // A zero-byte request returns at once, before the header is parsed.
        if (byteCount == 0L) {
            return 0L
        }

        // If we haven't consumed the header, we must consume it before anything else.
        if (state == STATE_HEADER) {
            // Eat the 10-byte header.
            source.require(10)
            // FLG is peeked at byte index 3 before anything is consumed, so the header CRC can
            // still cover all 10 header bytes.
            val flags = source.buffer().byteAt(FLG).toInt()
            val fhcrc = flags shr 1 and 1 == 1
            // The CRC is taken over bytes still in the buffer before they are skipped, so it must
            // run before each read or skip.
            if (fhcrc) updateCrc(source.buffer(), 0, 10)

            val id1id2 = source.readShort().toInt()
            checkValue("ID1ID2", 0x1f8b, id1id2)
            // This skips the other 8 fixed bytes: CM, FLG, MTIME (4), XFL and OS.
            source.skip(8)

            // Skip optional extra.
            if (flags shr 2 and 1 == 1) {
                source.require(2)
                if (fhcrc) updateCrc(source.buffer(), 0, 2)
                // XLEN is little-endian, unlike the big-endian magic read above.
                val xlen = source.buffer().readShortLe().toInt()
                source.require(xlen.toLong())
                if (fhcrc) updateCrc(source.buffer(), 0, xlen.toLong())
                source.skip(xlen.toLong())
            }

            // Skip an optional 0-terminated name.
            if (flags shr 3 and 1 == 1) {
                val index = source.indexOfZero()
                if (index == -1L) throw EOFException()
                // Adds one to include the terminating zero byte in both the CRC and the skip.
                if (fhcrc) updateCrc(source.buffer(), 0, index + 1)
                source.skip(index + 1)
            }

            // Skip an optional 0-terminated comment.
            if (flags shr 4 and 1 == 1) {
                val index = source.indexOfZero()
                if (index == -1L) throw EOFException()
                if (fhcrc) updateCrc(source.buffer(), 0, index + 1)
                source.skip(index + 1)
            }

            // Confirm the optional header CRC.
            if (fhcrc) {
                // The stored header CRC is the low 16 bits of the CRC32 of the header bytes. The
                // reset makes the body CRC start fresh.
                checkValue("FHCRC", source.readShortLe().toInt(), crc.value.toShort().toInt())
                crc.reset()
            }

            state = STATE_DEFLATE
        }

        // Inflate the deflated data.
        if (state == STATE_DEFLATE) {
            // Sink size before inflating, so only the newly appended bytes are checksummed. For
            // example, if the sink holds 100 bytes and 50 are inflated, the CRC covers bytes 100
            // to 149.
            val offset = sink!!.size
            val result = reader!!.read(sink, byteCount)
            if (result != -1L) {
                updateCrc(sink, offset, result)
                return result
            }
            // -1 means the deflate stream has ended. The same call then falls through to read the
            // trailer.
            state = STATE_TRAILER
        }

        // Confirm the CRC and size.
        if (state == STATE_TRAILER) {
            // The trailer holds CRC32 and then ISIZE, each 4 bytes little-endian. The CRC
            // comparison uses the low 32 bits.
            checkValue("CRC", source.readIntLe(), crc.value.toInt())
            checkValue("ISIZE", source.readIntLe(), inflater.totalOut)
            state = STATE_END
            // Bytes after the trailer are rejected, so only a single gzip member is accepted.
            if (!source.exhausted()) {
                throw IOException("gzip finished without exhausting source")
            }
        }

        // Once STATE_END is reached, every later call returns -1.
        return -1L
    }


    @Throws(IOException::class)
    override fun close() {
        reader!!.close()
    }

    companion object {

        private const val FLG = 3L
        private const val STATE_HEADER = 0x0
        private const val STATE_DEFLATE = 0x1
        private const val STATE_TRAILER = 0x2
        private const val STATE_END = 0x3

        @Throws(IOException::class)
        private fun checkValue(name: String, expected: Int, actual: Int) {
            if (actual != expected) {
                throw IOException(String.format("%s: actual 0x%08x != expected 0x%08x", name, actual, expected))
            }
        }
    }
}
