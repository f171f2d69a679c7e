package in.wellenix.sellqwik.mex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
