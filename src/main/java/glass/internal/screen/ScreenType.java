package glass.internal.screen;

/**
 * ASYNC: the glass shows a display of its own; SYNC: the glass mirrors the phone screen.
 */
public enum ScreenType {
    ASYNC,
    SYNC
}
