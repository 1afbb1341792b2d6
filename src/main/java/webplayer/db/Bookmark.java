/*
 * Stores bookmarks with the fields inherited from the base type, in the table named BOOKMARK_BASE.
 */
package webplayer.db;

import com.orm.dsl.Table;

import lib.browser.BookmarkBase;

@Table(
    name = "BOOKMARK_BASE"
)
public class Bookmark extends BookmarkBase {
}
