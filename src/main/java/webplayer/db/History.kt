/*
 * Stores playback positions per item in a SugarORM table and mirrors them in a shared in-memory
 * map of _id to position. save writes a row stamped with the current time, updates the map and
 * sometimes trims old rows. updatePosition changes the map and an existing row in a background
 * task. getAllFull reads rows newest first, turns them into Media and copies cached positions onto
 * them. getPositions fills the map from the table on first use, and deleteAll empties both.
 */
package webplayer.db

import bolts.Task
import com.google.gson.annotations.Expose
import com.orm.SugarRecord
import com.orm.dsl.Table
import com.orm.dsl.Unique
import com.orm.query.Select
import lib.media.MediaItem
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Random

/**
 * One row per _id: a save for a stored _id replaces its row.
 */
@Table
open class History : SugarRecord() {

    /**
     * Also the key of positionsMap and the value matched by has and updatePosition.
     */
    @field:Unique
    var _id: String? = null

    var position: Long = 0

    /**
     * Milliseconds of the last save; listing and trimming both sort on it descending, so a larger
     * value means newer. Gson neither writes nor reads it.
     */
    @Expose(serialize = false, deserialize = false)
    var orderNumber: Long = 0

    companion object {
        /**
         * Null until getPositions first loads it from the table.
         */
        var positionsMap: MutableMap<String, Long>? = null

        fun deleteAll() {
            SugarRecord.deleteAll(History::class.java)
            // A cache that was never loaded stays null, so the next getPositions reads the now
            // empty table.
            positionsMap?.clear()
        }

        fun fillPositions(medias: List<MediaItem>) {
            val positions = getPositions()
            for (media in medias) {
                if (positions.containsKey(media.id())) {
                    media.position(positions[media.id()] as Long)
                }
            }
        }

        fun getAllFull(): Task<List<Media>> {
            return Task.callInBackground<List<Media>> {
                val list = Select.from(History::class.java).orderBy("ORDER_NUMBER DESC").list()
                // Rows whose Media.get returns null are dropped.
                val media: Media.Companion = Media.Companion
                val collection = list.map { media.get(it._id) }.filterNotNull()
                fillPositions(collection)
                collection
            }
        }

        // Loads the saved positions from the database when no cache is present.
        fun getPositions(): MutableMap<String, Long> {
            if (positionsMap == null) {
                // Synchronized because it is filled and written from callInBackground tasks in
                // getAllFull and updatePosition as well as from save.
                positionsMap = Collections.synchronizedMap(HashMap())
                for (history in Select.from(History::class.java).list()) {
                    // Each stored row needs a non-null _id, or this throws.
                    positionsMap!!.put(history._id!!, history.position)
                }
            }
            return positionsMap as MutableMap<String, Long>
        }

        fun has(_id: String): Boolean {
            return !SugarRecord.find(History::class.java, "_id = ?", _id).isEmpty()
        }

        internal var MAX_COUNT = 200

        // Now and then trims the stored entries once the history has grown large.
        fun maintain() {
            // True on about one call in twenty; a negative nextInt that is a multiple of 20 also
            // gives 0.
            if (Random().nextInt() % 20 == 0) {
                // The count is of cached ids, not of rows in the table.
                if (positionsMap!!.size >= MAX_COUNT) {
                    val list = Select.from(History::class.java).orderBy("ORDER_NUMBER DESC").list()
                    // Deletes from the end down to index 101, so the 102 newest rows remain; 250
                    // rows lose their 148 oldest.
                    for (i in list.size - 1 downTo 101)
                        list[i].delete()
                }
            }
        }

        fun save(_id: String, position: Long) {
            val history = History()
            history._id = _id
            history.position = position
            // Saving an _id again gives it a new time and moves it to the front of the list.
            history.orderNumber = Calendar.getInstance().getTimeInMillis()
            history.save()

            // Loads the cache first if it is still null, which keeps positionsMap non-null for
            // maintain.
            getPositions()[_id] = position

            maintain()

        }

        /**
         * The cache is set first; when no row has this _id, the UPDATE changes nothing and the
         * position stays only in the cache.
         */
        fun updatePosition(_id: String, position: Long): Task<*> {
            return Task.callInBackground {
                getPositions()[_id] = position
                SugarRecord.executeQuery("UPDATE HISTORY SET POSITION = ? WHERE _id = ?", "" + position.toString(), _id)
                null
            }
        }
    }
}
