// Stand-in for the outside native media player: the flight screens only load its libraries and
// switch its native profiler, which this JVM build has neither of, so these calls do nothing.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    /** No native libraries to load: does nothing. Callers pass null (the default loader). */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** No native profiler: does nothing. */
    public static void native_profileBegin(String libName) {
    }

    /** No native profiler: does nothing. */
    public static void native_profileEnd() {
    }
}
