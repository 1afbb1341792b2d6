/* Stand-in for the YouTube extractor library (not served): a stream's format. */
package a.a.a;

public class a_2 {

    private final int height;

    public a_2(int height) {
        this.height = height;
    }

    public int b() {
        return height;
    }
}
