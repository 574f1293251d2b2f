package renrelor.life.hrmigrationtool;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
