/*
 * Decrypts one AES-128 encrypted HLS segment. decrypt looks for the key at up to three addresses,
 * and fetchKey downloads it or reuses the last one. updateKeys stores the key, its address and
 * this segment's IV in companion fields that every instance shares. decrypt then builds an AES/CBC
 * cipher from those shared fields and reads the whole decrypted segment into memory, returning it
 * with its byte count. clear empties the shared fields, so the next fetchKey downloads the key
 * again.
 */
package lib.server

import android.util.Log
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.util.UriUtil
import lib.media.MediaItem
import okhttp3.Headers
import okhttp3.Request
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class SegmentDecryptor(private val segment: HlsMediaPlaylist.Segment,
                       private val media: MediaItem,
                       private val baseUrl: String) {

    /**
     * Holds the last loaded key and IV for all instances; keyUri is what fetchKey compares against
     * to skip a download.
     */
    companion object {
        private val TAG = SegmentDecryptor::class.java.simpleName

        private var keyUri: String? = null
        private var secretKey: ByteArray? = null
        private var ivString: String? = null
        private var iv: ByteArray? = null

        /**
         * decrypt calls this after a failed cipher init, so the key that failed is not reused.
         */
        fun clear() {
            setKeyUri(null)
            setSecretKey(null)
            setIvString(null)
            setIv(null)
        }

        fun setKeyUri(keyUri: String?) {
            this.keyUri = keyUri
        }

        fun setSecretKey(secretKey: ByteArray?) {
            this.secretKey = secretKey
        }

        fun setIvString(ivString: String?) {
            Companion.ivString = ivString
        }

        fun setIv(iv: ByteArray?) {
            Companion.iv = iv
        }
    }

    @Synchronized
    @Throws(IOException::class)
    private fun readDecrypted(input: CipherInputStream): Pair<InputStream, Long> {
        val inputStream: InputStream
        // Reads the decrypted stream to its end, so the whole segment is in memory before its size
        // is known. Closing the CipherInputStream also closes the source stream given to decrypt.
        val bytes = input.readBytes()
        input.close()
        val size = bytes.size.toLong()
        inputStream = ByteArrayInputStream(bytes)
        return Pair(inputStream, size)
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun createCipher(): Cipher {
        // A new Cipher is made on each call because a Cipher holds state between init and final.
        return Cipher.getInstance("AES/CBC/PKCS7Padding")
    }

    @Synchronized
    private fun updateKeys(secretKey: ByteArray?, url: String) {
        Log.i(TAG, "secretKey: ${secretKey?.size}")

        // A null key passes this check, but an empty one throws a plain Exception rather than
        // IOException.
        if (secretKey != null) {
            if (secretKey.isEmpty()) {
                throw java.lang.Exception("secretKey is empty!")
            }
        }

        // The segment must carry an IV string; the !! throws otherwise.
        val encryptionIVString = segment.encryptionIV
        // The 0x prefix is tested in lower case but cut from the original string, so 0X works as
        // well.
        val ivStringNormalized = encryptionIVString!!.lowercase().let {
            if (it.startsWith("0x")) {
                encryptionIVString!!.substring(2)
            } else {
                encryptionIVString
            }
        }

        // BigInteger can give fewer than 16 bytes, or 17 with a leading sign byte, and the copy
        // right-aligns the value into 16 bytes. Example: 0x1 gives one byte, placed at index 15
        // after 15 zeros. Thirty-two hex digits with the top bit set give 17 bytes, so start is 1
        // and the copy goes to offset 0.
        val ivBytes = BigInteger(ivStringNormalized, 16).toByteArray()
        val encryptionIv = ByteArray(16)
        val start = if (ivBytes.size > 16) ivBytes.size - 16 else 0
        System.arraycopy(
            ivBytes,
            start,
            encryptionIv,
            encryptionIv.size - ivBytes.size + start,
            ivBytes.size - start,
        )

        // Stored in the companion, so the IV of the latest segment replaces any earlier one for
        // every instance.
        setKeyUri(url)
        setSecretKey(secretKey)
        setIvString(encryptionIVString)
        setIv(encryptionIv)

        Log.i(TAG, "encryptionKey: ${secretKey?.size}")
        Log.i(TAG, "encryptionIvString: $encryptionIVString")
        Log.i(TAG, "encryptionIv: ${encryptionIv.size}")

    }

    @Throws(Exception::class)
    @Synchronized
    private fun fetchKey(url: String?): Boolean {
        Log.i(TAG, "setSecretKey url: $url")
        // With no address there is no key, and decrypt then tries its next candidate.
        if (url == null) return false

        // A URL equal to the stored key URI counts as already loaded and is not downloaded again;
        // only this segment's IV is taken.
        if (keyUri == url) {
            updateKeys(secretKey, url)
            return true
        }

        // Headers.of needs a map, so a missing header map is replaced with an empty one on the
        // media object itself.
        if (this.media.headers() == null) {
            this.media.headers(emptyMap())
        }

        try {
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(Headers.of(this.media.headers()))
                .build()

            val keyBytes = StreamServer.client.newCall(request).execute().body()?.bytes()
            Log.i(TAG, "setSecretKey: bytes=${keyBytes?.size}")

            // Only a 16-byte response counts as a key; any other size returns false and decrypt
            // moves on.
            if (keyBytes != null && keyBytes.size == 16) {
                updateKeys(keyBytes, url)
                return true
            }

            return false
        } catch (ex: Exception) {
            // Errors are logged and rethrown, so a network failure ends decrypt at once instead of
            // trying the next address.
            Log.e(TAG, "${ex.message}")
            ex.printStackTrace()
            throw ex
        }
    }

    @Synchronized
    @Throws(IOException::class)
    fun decrypt(inputStream: InputStream): Pair<InputStream, Long> {
        // key URL given with the media, if any
        var keyUrl = this.media.anyObject()?.toString()
        // Each successful fetchKey has already stored the key and IV, so the chain stops at the
        // first address that yields a 16-byte key.
        if (!fetchKey(keyUrl)) {

            // resolve key relative to the media URL
            keyUrl = this.media.id().let {
                // The second address is the segment's key URI resolved against media.id().
                UriUtil.resolve(it, this.segment.fullSegmentEncryptionKeyUri)
            }
            if (!fetchKey(keyUrl)) {

                // Try to resolve key relative to the base URL
                // if that gives a different address
                UriUtil.resolve(
                    baseUrl,
                    this.segment.fullSegmentEncryptionKeyUri
                ).apply {
                    // Without this segment's key there is nothing to decrypt with: the segment
                    // fails instead of going on with another media's key or none.
                    if (this == keyUrl || !fetchKey(this)) throw IOException("no key: $this")
                }
            }
        }


        // A missing AES/CBC/PKCS7Padding provider is turned into an unchecked exception.
        val cipher = try {
            createCipher()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: NoSuchPaddingException) {
            throw RuntimeException(e)
        }

        // Uses the shared key and IV, which fetchKey sets for this segment when it finds the key.
        // SecretKeySpec throws IllegalArgumentException for a null or empty key.
        val cipherKey = SecretKeySpec(secretKey, "AES")
        val params: AlgorithmParameterSpec = IvParameterSpec(iv)

        try {
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, params)
        } catch (e: InvalidKeyException) {
            // Clearing drops keyUri, so the next decrypt downloads the key instead of reusing the
            // one that failed here.
            clear()
            throw RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            clear()
            throw RuntimeException(e)
        }

        // Decryption runs while readDecrypted reads, so errors from the source stream surface
        // there.
        return readDecrypted(CipherInputStream(inputStream, cipher))
    }
}
