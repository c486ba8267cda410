/*
 * Shows an error screen with a retry button and, as a nested helper, reads attribute types and
 * values from an RFC 2253 distinguished name. The fragment inflates its layout, routes retry
 * clicks to itself, and fills the error text according to errorType. X500NameParser walks one
 * shared char buffer with a moving pos and reuses beg, end and cur as scratch indices.
 * readAttributeType leaves pos at the start of a value; readHexValue or readEscapedValue then
 * reads that value and stops at the next separator, so type and value reads alternate.
 */
package app.core

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import javax.security.auth.x500.X500Principal

/**
 * Error fragment class for all types of errors
 * @property errorType ErrorType
 * @property retryListener RetryListener?
 */
class ErrorFragment : Fragment(), View.OnClickListener {

    enum class ErrorType {
        INITIAL_POINTS,
        GET_USER
    }

    /**
     * Called on each retry click; when it is null, clicks do nothing.
     */
    var retryListener: RetryListener? = null

    /**
     * Must be set before the view is created; when it is null, no branch in onViewCreated matches
     * and the error text stays as the layout defines it.
     */
    var errorType: ErrorType? = null

    /**
     * Listener for onRetry event
     */
    interface RetryListener {
        fun onRetry()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is the click listener, so onClick handles the retry.
        val btnRetry = view.findViewById<Button>(ViewIds.FirstTimeViewIds.btnRetry)
        btnRetry.setOnClickListener(this)

        // The cast needs the fragment to be attached and the application to be a MainApplication;
        // otherwise this line throws.
        val user = (activity?.applicationContext as MainApplication).user
        val userId = user.id * 3

        when (errorType) {
            ErrorType.INITIAL_POINTS -> {
                val cardManager = (activity!!.applicationContext as MainApplication).fidelityCardService
                // The card score, or 0 when there is no card, is shifted left by 2 (multiplied by
                // 4): user id 5 and score 10 give the argument "15-40".
                val pts = (if (cardManager.card != null) cardManager.card!!.score else 0) shl 2

                val tvError = view.findViewById<TextView>(ViewIds.FirstTimeViewIds.tvError)
                // The "id-points" text fills the single format argument of the sync error string.
                tvError.text = String.format(activity?.resources!!.getString(R.string.splash_sync_error), "$userId-$pts")
            }
            ErrorType.GET_USER -> {
                val tvError = view.findViewById<TextView>(ViewIds.FirstTimeViewIds.tvError)
                // GET_USER shows only the tripled user id, with no card data.
                tvError.text = String.format(activity?.resources!!.getString(R.string.splash_error_user), "GetUser - $userId")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Any click on the registered button is forwarded, whatever view it came from.
     */
    override fun onClick(v: View) {
        retryListener?.onRetry()
    }

    /**
     * Reads attribute types and values from an RFC 2253 distinguished name.
     * [chars] has to be filled before reading.
     */
    class X500NameParser private constructor() {
        /**
         * end, beg, pos and cur are shared between the read methods, so each call continues where
         * the previous one stopped.
         */
        var end: Int = 0
        var beg: Int = 0
        var pos: Int = 0
        var cur: Int = 0
        lateinit var chars: CharArray
        lateinit var dn: String
        var length: Int = 0

        /**
         * Sets only dn and length; chars is filled separately, and reads index it up to length.
         */
        constructor(principal: X500Principal) : this() {
            dn = principal.getName("RFC2253")
            length = dn.length
        }

        /**
         * Skips leading spaces and returns null once the name is used up. The type ends at '=' or
         * a space, and any spaces after it must lead to '='. pos then moves past '=' and the
         * spaces that follow it.
         */
        fun readAttributeType(): String? {
            while (pos < length && chars[pos] == ' ') {
                pos++
            }
            if (pos == length) {
                return null
            }
            beg = pos
            pos++
            while (pos < length && chars[pos] != '=' && chars[pos] != ' ') {
                pos++
            }
            if (pos >= length) {
                throw IllegalStateException("Unexpected end of DN: $dn")
            }
            end = pos
            if (chars[pos] == ' ') {
                while (pos < length && chars[pos] != '=' && chars[pos] == ' ') {
                    pos++
                }
                if (chars[pos] != '=' || pos == length) {
                    throw IllegalStateException("Unexpected end of DN: $dn")
                }
            }
            do {
                pos++
            } while (pos < length && chars[pos] == ' ')
            // Drop an "OID." prefix from the attribute type
            if (end - beg > 4 && chars[beg + 3] == '.' && (chars[beg] == 'O' || chars[beg] == 'o')
                && (chars[beg + 1] == 'I' || chars[beg + 1] == 'i') && (chars[beg + 2] == 'D' || chars[beg + 2] == 'd')) {
                beg += 4
            }
            return String(chars, beg, end - beg)
        }

        /**
         * Expects pos on the leading '#'. The value ends at a separator or a space, and spaces
         * after it are skipped. Letters A to F are lowercased in place.
         */
        fun readHexValue(): String {
            if (pos + 4 >= length) {
                throw IllegalStateException("Unexpected end of DN: $dn")
            }
            beg = pos
            pos++
            while (true) {
                if (pos == length || chars[pos] == '+' || chars[pos] == ',' || chars[pos] == ';') {
                    end = pos
                    break
                }
                if (chars[pos] != ' ') {
                    if (chars[pos] >= 'A' && chars[pos] <= 'F') {
                        chars[pos] = chars[pos] + 32
                    }
                    pos++
                    continue
                }
                end = pos
                pos++
                while (pos < length && chars[pos] == ' ') {
                    pos++
                }
                break
            }
            val len = end - beg
            // The length counts the '#' plus the digits, so it must be odd and at least 5, which
            // means at least two digit pairs: "#0403" has a length of 5.
            if (len < 5 || (len and 1) == 0) {
                throw IllegalStateException("Unexpected end of DN: $dn")
            }
            // Decoded only to check the hex digits
            val bytes = ByteArray(len / 2)
            var index = beg + 1
            // Each pair goes through readHexByte, which throws on any non-hex digit; the decoded
            // bytes themselves are not used.
            for (i in bytes.indices) {
                bytes[i] = readHexByte(index).toByte()
                index += 2
            }
            return String(chars, beg, len)
        }

        /**
         * Unescapes into chars in place from beg. This works because end never passes pos, as an
         * escape is always shorter than its source text. Stops on a separator without consuming
         * it.
         */
        fun readEscapedValue(): String {
            beg = pos
            end = pos
            while (pos < length) {
                when (chars[pos]) {
                    ' ' -> {
                        // cur marks where this run of spaces began, so the spaces are dropped if
                        // they turn out to be trailing and kept if more value follows.
                        cur = end
                        pos++
                        chars[end++] = ' '
                        while (pos < length && chars[pos] == ' ') {
                            chars[end++] = ' '
                            pos++
                        }
                        if (pos == length || chars[pos] == ',' || chars[pos] == '+' || chars[pos] == ';') {
                            return String(chars, beg, cur - beg)
                        }
                    }
                    '+', ',', ';' -> return String(chars, beg, end - beg)
                    '\\' -> {
                        chars[end++] = readEscapedChar()
                        pos++
                    }
                    else -> {
                        chars[end++] = chars[pos]
                        pos++
                    }
                }
            }
            return String(chars, beg, end - beg)
        }

        /**
         * Steps past the backslash. A listed special character stands for itself; anything else is
         * read as a hex-encoded UTF-8 byte sequence.
         */
        fun readEscapedChar(): Char {
            pos++
            if (pos == length) {
                throw IllegalStateException("Unexpected end of DN: $dn")
            }
            return when (chars[pos]) {
                ' ', '"', '#', '%', '*', '+', ',', ';', '<', '=', '>', '\\', '_' -> chars[pos]
                else -> readUtf8Char()
            }
        }

        /**
         * Starts with pos on the first hex digit and leaves it on the last digit it read. A lead
         * byte from 192 to 223 expects 1 continuation byte, one up to 239 expects 2, and one up to
         * 247 expects 3. Any other lead byte, a missing backslash or a bad continuation byte
         * returns '?'.
         */
        private fun readUtf8Char(): Char {
            val first = readHexByte(pos)
            pos++
            if (first < 128) {
                return first.toChar()
            }
            if (first >= 192 && first <= 247) {
                val count: Int
                var code: Int
                if (first <= 223) {
                    count = 1
                    code = first and 0x1f
                } else if (first <= 239) {
                    count = 2
                    code = first and 0xf
                } else {
                    count = 3
                    code = first and 7
                }
                for (i in 0 until count) {
                    pos++
                    if (pos == length || chars[pos] != '\\') {
                        return '?'
                    }
                    pos++
                    val next = readHexByte(pos)
                    pos++
                    if ((next and 0xc0) != 128) {
                        return '?'
                    }
                    // "\C3\A9" gives a lead byte of 195, so code is 3; the continuation byte 0xA9
                    // then gives (3 shl 6) + 0x29 = 233.
                    code = (code shl 6) + (next and 0x3f)
                }
                return code.toChar()
            }
            return '?'
        }

        /**
         * Both digits must be inside the name. 0-9, a-f and A-F map to 0 to 15, so "3F" gives 3 *
         * 16 + 15 = 63.
         */
        private fun readHexByte(index: Int): Int {
            if (index + 1 >= length) {
                throw IllegalStateException("Malformed DN: $dn")
            }
            var high = chars[index].toInt()
            if (high >= 48 && high <= 57) {
                high -= 48
            } else if (high >= 97 && high <= 102) {
                high -= 87
            } else {
                if (high < 65 || high > 70) {
                    throw IllegalStateException("Malformed DN: $dn")
                }
                high -= 55
            }
            var low = chars[index + 1].toInt()
            if (low >= 48 && low <= 57) {
                low -= 48
            } else if (low >= 97 && low <= 102) {
                low -= 87
            } else {
                if (low < 65 || low > 70) {
                    throw IllegalStateException("Malformed DN: $dn")
                }
                low -= 55
            }
            return (high shl 4) + low
        }
    }

}
