package heb.apps.tanach;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
