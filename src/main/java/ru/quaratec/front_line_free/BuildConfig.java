package ru.quaratec.front_line_free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
