/* Stand-in for the YouTube extractor library (not served): the video's metadata, of which no caller reads anything. */
package a.a.a;

public class b_2 {
}
