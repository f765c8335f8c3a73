/*
 * Stand-in for GalleryFinal's FunctionConfig (not served on Maven Central): how many pictures one
 * pick may return.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private final int maxSize;

    public FunctionConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
